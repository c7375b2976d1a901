/*
 * Runs the eye-care screen: five mode buttons and two seek bars drive a filtering overlay and the
 * system screen brightness. onViewCreated binds the views and asks for the filtering service. Only
 * when the service connects does applyServiceState create the controllers, restore the saved mode
 * and attach the seek bar listeners, so mode taps are ignored until then. The chosen mode and
 * blue-light level persist under blueray_mode and blueray_progress. Controller callbacks and a
 * content observer keep the seek bars in step, and onDestroy unbinds and releases everything.
 */
package com.lorlatix.ahy.ui.fragment;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorlatix.ahy.R;
import com.lorlatix.ahy.ui.activity.MainActivity;
import com.lorlatix.ahy.ui.activity.WebActivity;
import com.lorlatix.ahy.ui.service.FilteringLayerService;
import com.lorlatix.ahy.ui.widget.RhRipple;
import com.lorlatix.ahy.util.AppUtils;
import com.lorlatix.ahy.util.Logger;
import com.lorlatix.ahy.util.UiUtil;
import com.lorlatix.ahy.util.display.BackgroundFader;
import com.lorlatix.ahy.util.display.BlueLightSettings;
import com.lorlatix.ahy.util.display.BrightnessController;
import com.lorlatix.ahy.util.prefs.RulePrefs;
import com.lorlatix.ahy.util.prefs.SwitchPrefs;

public class HyFragment extends BaseFragment {
    //声明
    @BindView(R.id.modeImg1)
    ImageView modeImg1;
    @BindView(R.id.modeImg2)
    ImageView modeImg2;
    @BindView(R.id.modeImg3)
    ImageView modeImg3;
    @BindView(R.id.modeImg4)
    ImageView modeImg4;
    @BindView(R.id.modeImg5)
    ImageView modeImg5;
    @BindView(R.id.modeRipple1)
    RhRipple modeRipple1;
    @BindView(R.id.modeRipple2)
    RhRipple modeRipple2;
    @BindView(R.id.modeRipple3)
    RhRipple modeRipple3;
    @BindView(R.id.modeRipple4)
    RhRipple modeRipple4;
    @BindView(R.id.modeRipple5)
    RhRipple modeRipple5;
    @BindView(R.id.modeNotice)
    TextView modeNotice;
    @BindView(R.id.problemHelpll)
    LinearLayout problemHelpll;
    @BindView(R.id.seekBar_blue)
    AppCompatSeekBar seekBar_blue;    //蓝光的进度条
    @BindView(R.id.seekBar_light)
    AppCompatSeekBar seekBar_bright;  //亮度的进度条
    @BindView(R.id.ll_bg)
    LinearLayout ll_bg;
    @BindView(R.id.tv_bright_notice)
    TextView tvBrightAutoNotice;
    /**
     * Holds the ripple of the active mode; the click guard compares against it to ignore a tap on
     * the mode already shown. It is reassigned by applyServiceState and by each accepted tap.
     */
    private RhRipple selectedRipple = modeRipple5;
    /**
     * Result of bindService; onDestroy unbinds only when this is true.
     */
    private boolean serviceBound = false;
    private MainActivity mainActivity;
    private RulePrefs settingsStore;
    /**
     * Null until the service connection is made; the mode click listener returns early while it is
     * null.
     */
    private FilteringLayerService filteringService;
    /**
     * Created in applyServiceState, so it stays null if the service never connects; onDestroy
     * checks for that.
     */
    private BrightnessController brightnessController;
    /**
     * Supplied by the service and possibly null, which is why every use of it is guarded.
     */
    private BackgroundFader blueLightController;
    private SwitchPrefs helpStore;  //定义了help按钮是否在显示

    /**
     * Needs helpStore and the bound views, so onViewCreated calls it only after ButterKnife.bind
     * and after helpStore is created.
     */
    private void initViews() {
//        initialize help button
        if (helpStore.isCancelHelpBtn()) {
            problemHelpll.setVisibility(View.GONE);
        } else {
            problemHelpll.setVisibility(View.VISIBLE);
        }
//        initialize ripple effects
        modeRipple1.setRippleStyle(UiUtil.dpToPx(33), 190, UiUtil.getColor(R.color.mode1_color));
        modeRipple2.setRadiusAndColor(UiUtil.dpToPx(39), UiUtil.getColor(R.color.mode2_color));
        modeRipple5.setRadiusAndColor(UiUtil.dpToPx(55), UiUtil.getColor(R.color.mode5_color));
        modeRipple3.setRadiusAndColor(UiUtil.dpToPx(39), UiUtil.getColor(R.color.mode3_color));
        modeRipple4.setRippleStyle(UiUtil.dpToPx(33), 190, UiUtil.getColor(R.color.mode4_color));

        modeImg1.setOnClickListener(modeClickListener);
        modeImg2.setOnClickListener(modeClickListener);
        modeImg3.setOnClickListener(modeClickListener);
        modeImg4.setOnClickListener(modeClickListener);
        modeImg5.setOnClickListener(modeClickListener);
    }

    /**
     * Stops all five ripples so that only the one the caller starts next keeps animating.
     */
    private void resetRipples() {
        modeRipple1.stop();
        modeRipple2.stop();
        modeRipple3.stop();
        modeRipple4.stop();
        modeRipple5.stop();
    }

    /**
     * One listener serves all five mode images. It picks targets by view id, fades the overlay
     * level and the brightness, then updates the ripple, background, notice text and saved
     * settings.
     */
    View.OnClickListener modeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (filteringService == null) {  //如果服务没有在运行，就返回
                return;
            }
            // Values the switch leaves unset keep these defaults. For example, mode 3 keeps level
            // 10, so tapping modeImg3 fades the overlay to 10 and the brightness to 255.
            int bgIdx = R.drawable.hy_bj_1sn;
            int level = 10, mode = 1, brightness = 20, noticeIdx = R.string.hy_mode_notice1;
            RhRipple targetRipple = null;
            switch (v.getId()) {
                case R.id.modeImg1:
                    level = 25;
                    brightness = 153;
                    mode = 1;
                    noticeIdx = R.string.hy_mode_notice1;
                    targetRipple = modeRipple1;
                    bgIdx = R.drawable.hy_bj_1sn;
                    break;
                case R.id.modeImg2:
                    level = 35;
                    brightness = 102;
                    mode = 2;
                    noticeIdx = R.string.hy_mode_notice2;
                    targetRipple = modeRipple2;
                    bgIdx = R.drawable.hy_bj_2td;
                    break;
                case R.id.modeImg3:
                    brightness = 255;
                    mode = 3;
                    noticeIdx = R.string.hy_mode_notice3;
                    targetRipple = modeRipple3;
                    bgIdx = R.drawable.hy_bj_3hw;
                    break;
                case R.id.modeImg4:
                    level = 45;
                    brightness = 51;
                    mode = 4;
                    noticeIdx = R.string.hy_mode_notice4;
                    targetRipple = modeRipple4;
                    bgIdx = R.drawable.hy_bw_bj;
                    break;
                case R.id.modeImg5:
                    mode = 5;
                    noticeIdx = R.string.hy_mode_notice5;
                    targetRipple = modeRipple5;
                    // Mode 5 takes its level and brightness from the service's lightLevel rather
                    // than fixed numbers.
                    BlueLightSettings settings = AppUtils.getFilterLevel(filteringService.lightLevel);
                    level = settings.getLevel();
                    brightness = settings.getBrightness();
                    bgIdx = R.drawable.hy_bj_1sn;
                    break;
            }
            //change background
            if (targetRipple == selectedRipple || (blueLightController != null && blueLightController.isRunning())
                    || brightnessController.isRunning()) {
                // Ignores a tap on the already active mode and any tap while either fade is still
                // running, so fades never overlap.
                return;
            }
            if (blueLightController != null) {
                blueLightController.fadeTo(level);
            }

//          修改屏幕亮度至适合模式
            if (Build.VERSION.SDK_INT >= 23) {
                // Writing system brightness requires the WRITE_SETTINGS grant on API 23 and later.
                if (Settings.System.canWrite(mainActivity)) {
                    brightnessController.fadeTo(brightness);
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                            Uri.parse("package:" + mainActivity.getPackageName()));
                    // Opens the system page for granting that permission. The rest of this handler
                    // still runs, so the mode is switched and saved while the brightness stays
                    // where it was.
                    startActivityForResult(intent, 201);
                }
            } else {
                brightnessController.fadeTo(brightness);
            }

            resetRipples();
            targetRipple.start();
            selectedRipple = targetRipple;
            ll_bg.setBackgroundResource(bgIdx);
            modeNotice.setText(noticeIdx);
            //        save to settings store
            settingsStore.saveInt("blueray_mode", mode);
            // Together with the mode saved above, this level is what applyServiceState reads back
            // on the next connection.
            settingsStore.saveInt("blueray_progress", level);
        }
    };

    /**
     * Called as the overlay fades, so the blue seek bar follows the animation. The seek bar
     * listener ignores these updates because no drag is in progress.
     */
    BackgroundFader.FadeListener blueLightListener = new BackgroundFader.FadeListener() {
        @Override
        public void onValueChanged(int newValue) {
            seekBar_blue.setProgress(newValue);
        }
    };

    /**
     * Keeps the brightness bar following the controller's fade; these updates are likewise ignored
     * by the seek bar listener.
     */
    BrightnessController.BrightnessListener brightnessListener = new BrightnessController.BrightnessListener() {
        @Override
        public void onBrightnessChanged(int newValue) {
            seekBar_bright.setProgress(newValue);
        }
    };

    /**
     * Called only from onServiceConnected, after filteringService is set, so the service can be
     * used without a null check.
     */
    private void applyServiceState() {
//        get controllers
        blueLightController = filteringService.getBlueLightOverlay();
        if (blueLightController != null) {
            blueLightController.setListener(blueLightListener);
        }
        // Created here rather than in onViewCreated, which is why onDestroy checks it for null.
        brightnessController = new BrightnessController(this.mainActivity);
        brightnessController.setListener(brightnessListener);

//        initialize modes seek bar
        int selectedMode;
        int seekBarProgress;
        int bgIdx = R.drawable.hy_bj_1sn;
        int noticeIdx = R.string.hy_mode_notice1;
        // A stored mode of 0 means nothing was saved yet. It falls back to mode 5, with the level
        // derived from the service's lightLevel replacing any saved progress.
        selectedMode = settingsStore.getInt("blueray_mode", 0);
        seekBarProgress = settingsStore.getInt("blueray_progress", 0);
        if (selectedMode == 0) {
            selectedMode = 5;
            BlueLightSettings settings = AppUtils.getFilterLevel(filteringService.lightLevel);
            seekBarProgress = settings.getLevel();
        }

        //initialize ripple effects (if configured)
        switch (selectedMode) {
            // Mode 1 keeps the default background and first notice. A stored value outside 1 to 5
            // starts no ripple and leaves selectedRipple unchanged.
            case 1:
                modeRipple1.start();
                selectedRipple = modeRipple1;
                break;
            case 2:
                modeRipple2.start();
                selectedRipple = modeRipple2;
                bgIdx = R.drawable.hy_bj_2td;
                noticeIdx = R.string.hy_mode_notice2;
                break;
            case 3:
                modeRipple3.start();
                selectedRipple = modeRipple3;
                bgIdx = R.drawable.hy_bj_3hw;
                noticeIdx = R.string.hy_mode_notice3;
                break;
            case 4:
                modeRipple4.start();
                selectedRipple = modeRipple4;
                bgIdx = R.drawable.hy_bw_bj;
                noticeIdx = R.string.hy_mode_notice4;
                break;
            case 5:
                modeRipple5.start();
                selectedRipple = modeRipple5;
                noticeIdx = R.string.hy_mode_notice5;
                break;
        }
//        fade in the overlay from zero, or just show the saved progress
        if (blueLightController != null && blueLightController.value == 0) {
            // An overlay still at 0 is faded up to the saved level, and blueLightListener moves
            // the seek bar along with it. Otherwise the bar is set directly, without touching the
            // overlay.
            blueLightController.fadeTo(seekBarProgress);
        } else {
            seekBar_blue.setProgress(seekBarProgress);
        }
//                init background image resource
        ll_bg.setBackgroundResource(bgIdx);

//                init mode notice text
        modeNotice.setText(noticeIdx);

        // Listeners are attached only here, so dragging either bar does nothing until the service
        // has connected.
        seekBar_blue.setOnSeekBarChangeListener(seekBarListener);
        seekBar_bright.setOnSeekBarChangeListener(seekBarListener);

//        监听系统亮度的变化
        this.mainActivity.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),
                true, brightnessObserver);

//        获取用户设置的亮度值
        int current = brightnessController.getBrightness();
        //        set seek bar state with current brightness level
        seekBar_bright.setProgress(current);
    }

    /**
     * Applies user drags only: tracking is true between onStartTrackingTouch and
     * onStopTrackingTouch. Because of this, setProgress calls from the fade listeners and the
     * brightness observer do not feed back into the controllers.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        boolean tracking = false;
        // The last progress seen during the current drag; it is saved for the blue bar when the
        // drag ends.
        int lastProgress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!tracking) {
                return;
            }
            lastProgress = progress;
            if (seekBar == seekBar_blue) {
                if (blueLightController != null) {
                    blueLightController.setValue(progress);
                }
            } else if (seekBar == seekBar_bright) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (Settings.System.canWrite(mainActivity)) {
                        brightnessController.setLevel(progress);
                    } else {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                Uri.parse("package:" + mainActivity.getPackageName()));
                        startActivityForResult(intent, 201);
                        // Clearing tracking stops later progress events in this same drag from
                        // opening the settings page again.
                        tracking = false; //本次拖动不再重复打开设置页
                    }
                } else {
                    brightnessController.setLevel(progress);
                }
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            tracking = true;
            // When automatic brightness is on, a notice is shown for the length of a drag on the
            // brightness bar.
            if (brightnessController.isAutoBrightness() && seekBar == seekBar_bright) {
                tvBrightAutoNotice.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar == seekBar_blue) {
                // Only the blue level is persisted when a drag ends; releasing the brightness bar
                // saves nothing.
                settingsStore.saveInt("blueray_progress", lastProgress);
            } else if (seekBar == seekBar_bright) {
            }
            tracking = false;
            // Hides the auto-brightness notice that was shown when the drag started.
            if (tvBrightAutoNotice.getVisibility() == View.VISIBLE && seekBar == seekBar_bright) {
                tvBrightAutoNotice.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Fires on changes to the system brightness setting and moves the brightness bar to match. Its
     * callbacks are delivered through a Handler created when the fragment is constructed.
     */
    private ContentObserver brightnessObserver = new ContentObserver(new Handler()) {
        //重写onChange方法
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Logger.debug("获取到的亮度值为" + brightnessController.getBrightness());
//            set seek bar status
            seekBar_bright.setProgress(brightnessController.getBrightness());
        }
    };

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast succeeds only when the service hands back this binder type; any other
            // binder throws ClassCastException.
            FilteringLayerService.FilteringLayerBinder binder = (FilteringLayerService.FilteringLayerBinder) service;
            filteringService = binder.getService();

            applyServiceState();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Binds only if the service is already running. If it is not, onServiceConnected never fires
     * and the screen stays without controllers or seek bar listeners.
     */
    public void bindFilteringService() {
        if (AppUtils.isServiceRunning(mainActivity, "com.lorlatix.ahy.ui.service.FilteringLayerService")) {
            Intent intent = new Intent(mainActivity, FilteringLayerService.class);
            serviceBound = mainActivity.bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hy, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        mainActivity = (MainActivity) getActivity();
        settingsStore = new RulePrefs(mainActivity);
        // initialize help button
        helpStore = new SwitchPrefs(mainActivity);
        // Binding completes asynchronously, so initViews runs before applyServiceState, and the
        // ripple styles are in place before any ripple is started.
        bindFilteringService();
        initViews();
    }

    @OnClick(R.id.problemHelpclose)
    void cancelHelp() {
        // Persisting the choice makes initViews keep the help bar hidden on later visits.
        helpStore.setCancelHelpBtn(true);
        problemHelpll.setVisibility(View.GONE);
    }

    @OnClick(R.id.problemHelp)
    void goHelp() {
        Intent intent = new Intent(mainActivity, WebActivity.class);
        // The title is passed as a string resource id rather than as text.
        intent.putExtra("title", R.string.wd_help_title);
        String url = "http://203.0.113.10:8093/amj.api/h6/help.html";
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only if bindService reported success, and clears the flag so a repeat cannot
        // unbind twice.
        if (serviceBound) {
            mainActivity.unbindService(serviceConnection);
            serviceBound = false;
        }
        if (blueLightController != null) {
            blueLightController.reset();
        }
        if (brightnessController != null) {
            brightnessController.release();
        }
        // Matches the registration made in applyServiceState.
        mainActivity.getContentResolver().unregisterContentObserver(brightnessObserver);
    }
}
