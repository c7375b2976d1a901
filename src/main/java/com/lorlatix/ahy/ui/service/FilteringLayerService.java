/*
 * Runs a full-screen overlay window that carries the blue-light filter and a short-lived notice
 * banner, plus an ongoing notification whose button toggles that overlay. onStartCommand builds
 * everything once: the inflated layer added to WindowManager, the notification, an RxBus
 * subscription, a light-sensor listener, the button receiver, and finally the BackgroundFader over
 * the layer. Bus events and button taps then call showLayer and hideLayer, which keep layerVisible
 * in step with whether noticeLayer is attached. applyBlueLightMode maps the latest light reading
 * to a filter level and a brightness and saves them. onDestroy tears all of this down.
 */
package com.lorlatix.ahy.ui.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v7.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.lorlatix.ahy.R;
import com.lorlatix.ahy.ui.activity.MainActivity;
import com.lorlatix.ahy.ui.widget.CircleImageView;
import com.lorlatix.ahy.util.AppUtils;
import com.lorlatix.ahy.util.Logger;
import com.lorlatix.ahy.util.UiUtil;
import com.lorlatix.ahy.util.display.BackgroundFader;
import com.lorlatix.ahy.util.display.BlueLightSettings;
import com.lorlatix.ahy.util.display.BrightnessController;
import com.lorlatix.ahy.util.prefs.RulePrefs;
import com.lorlatix.ahy.util.rxbus.JpushEvent;
import com.lorlatix.ahy.util.rxbus.RxBus;
import com.lorlatix.ahy.util.rxbus.StartMCEvent;
import com.lorlatix.ahy.util.rxbus.StopMCEvent;
import com.lorlatix.ahy.util.rxbus.ZnModeEvent;
import com.lorlatix.ahy.util.sysprop.SysPropUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import overlay.permission.check.OverlayCheckPolicy;

public class FilteringLayerService extends BaseService {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layerParams;
    public RelativeLayout noticeLayer;
    private RelativeLayout noticeLayout;
    private CircleImageView noticeHead;
    private TextView noticeContent;
    /**
     * True while noticeLayer is attached, and it starts true because createNoticeLayer adds the
     * view at once. showLayer, hideLayer and onDestroy check it so that addView only meets a
     * detached layer and removeView only an attached one.
     */
    private boolean layerVisible = true;
    private Notification notification;
    public NotificationManager notificationManager;
    private RemoteViews remoteViews;
    private BackgroundFader blueLightOverlay;
    public ButtonBroadcastReceiver buttonReceiver;
    /**
     * Latest ambient light reading from the sensor listener, 0 until the first event arrives;
     * applyBlueLightMode reads it when a ZnModeEvent comes in.
     */
    public float lightLevel;
    private SensorEventListener lightListener;
    /**
     * Hides the banner and clears its text. It is posted 4000 ms after a notice appears and is
     * cancelled when a newer notice or hideLayer takes over.
     */
    Runnable hideNoticeTask = new Runnable() {
        @Override
        public void run() {
            noticeLayout.setVisibility(View.GONE);
            noticeContent.setText("");
        }
    };
    /**
     * Kept in a field because Picasso holds targets only weakly. Both success and failure show the
     * banner, using the error drawable on failure, and schedule its hiding.
     */
    private Target headTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            noticeHead.setImageBitmap(bitmap);
            noticeLayout.setVisibility(View.VISIBLE);
            UiUtil.postDelayed(hideNoticeTask, 4000);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            noticeHead.setImageDrawable(errorDrawable);
            noticeLayout.setVisibility(View.VISIBLE);
            UiUtil.postDelayed(hideNoticeTask, 4000);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return new FilteringLayerBinder();
    }

    /**
     * Gives bound clients a direct reference to this service, for example to call
     * applyBlueLightMode or getBlueLightOverlay.
     */
    public class FilteringLayerBinder extends Binder {
        public FilteringLayerService getService() {
            return FilteringLayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void showNotice(String s, String headUrl) {
        // Cancelling the pending hide and any in-flight image load first lets the latest notice
        // win: an older load cannot set its head image or start a timer that hides the new text
        // early.
        UiUtil.removeCallbacks(hideNoticeTask);
        Picasso.with(this).cancelRequest(headTarget);
        noticeContent.setText(s);
        // An empty headUrl skips Picasso and shows the default head at once. Otherwise the image
        // is scaled to 98 by 98, and the banner appears only when loading ends.
        if (!headUrl.isEmpty()) {
            Picasso.with(this).load(headUrl).resize(98, 98).error(R.drawable.notice_head).into(headTarget);
        } else {
            noticeHead.setImageResource(R.drawable.notice_head);
            noticeLayout.setVisibility(View.VISIBLE);
            UiUtil.postDelayed(hideNoticeTask, 4000);
        }
    }

    @Override
    public void onDestroy() {
        // super.onDestroy ends the RxBus subscription before the views and notification its
        // handler updates are torn down.
        super.onDestroy();
        UiUtil.removeCallbacks(hideNoticeTask);
        if (blueLightOverlay != null) {
            blueLightOverlay.reset();
        }
        Picasso.with(this).cancelRequest(headTarget);
        // The layer is removed only when layerVisible is true, so a layer hideLayer already took
        // off is not removed twice.
        if (layerVisible) {
            windowManager.removeView(noticeLayer);
        }
        // 200 is the id used for every notify of the control notification, so this clears it.
        notificationManager.cancel(200);
        if (buttonReceiver != null) {
            this.unregisterReceiver(buttonReceiver);
        }
        if (lightListener != null) {
            ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(lightListener);
        }
        Logger.info("蒙层service已关闭");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // blueLightOverlay is assigned last below, so a non-null value means an earlier start
        // finished setup. A repeated start therefore adds no second window, receiver or listener.
        if (blueLightOverlay != null) { //已启动：图层、通知和监听都已存在
            return super.onStartCommand(intent, flags, startId);
        }
        // Order matters: the layer must exist before BackgroundFader wraps it. remoteViews and
        // notification must exist before the bus handler or the button receiver update them.
        createNoticeLayer();
        showControlNotification();
        subscribeRxBus();
        registerLightSensor();
        registerButtonReceiver();
        blueLightOverlay = new BackgroundFader(noticeLayer);
        Logger.info("蒙层service已启动");
        return super.onStartCommand(intent, flags, startId);
    }

    private void registerLightSensor() {
        SensorManager manager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_LIGHT);
        manager.registerListener(lightListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // values[0] of a light sensor event is the ambient illuminance in lux.
                lightLevel = event.values[0];
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        }, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void createNoticeLayer() {
        noticeLayer = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_notice, null);
        noticeLayout = (RelativeLayout) noticeLayer.findViewById(R.id.noticelayout);
        noticeHead = (CircleImageView) noticeLayer.findViewById(R.id.noticeHead);
        noticeContent = (TextView) noticeLayer.findViewById(R.id.noticecontent);
        windowManager.addView(noticeLayer, createLayerParams());
    }

    private WindowManager.LayoutParams createLayerParams() {
        // Built once and cached. showLayer passes layerParams directly, so it relies on this
        // having run during createNoticeLayer.
        if (layerParams == null) {
            layerParams = new WindowManager.LayoutParams();
            layerParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layerParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // With these flags the layer takes no focus or touches, so input passes through to the
            // apps beneath; the TRANSLUCENT format lets its alpha show.
            layerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams
                    .FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams
                    .FLAG_NOT_TOUCH_MODAL;
            layerParams.format = PixelFormat.TRANSLUCENT;
            if (OverlayCheckPolicy.isCheckRequired()) {
                layerParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
            } else {
                layerParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
        return layerParams;
    }

    private void subscribeRxBus() {
        // Events are handled on the main thread because each branch changes views, the
        // notification or the window manager.
        addSubscription(RxBus.getInstance().toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof JpushEvent) {
                    showNotice(((JpushEvent) o).getMessage(), ((JpushEvent) o).getHeadUrl());
                } else if (o instanceof StopMCEvent) {
                    StopMCEvent event = (StopMCEvent) o;
                    hideLayer();
                    // A stopMessage of "1" marks a pause that also switches the notification to
                    // its paused look. Any other non-empty text is only toasted, and an empty one
                    // shows nothing. hideLayer has already run in every case, and its layerVisible
                    // guard makes the repeated call a no-op.
                    if ("1".equals(event.stopMessage)) {
                        remoteViews.setImageViewResource(R.id.btn_custom_play, R.drawable.btn_play);
                        remoteViews.setTextViewText(R.id.tv_custom_song_name, "爱护眼已暂停");
                        hideLayer();
                        UiUtil.showToast("护眼模式已关闭");
                        notificationManager.notify(200, notification);
                    } else {
                        if (!"".equals(event.stopMessage)) {
                            UiUtil.showToastAsync(event.stopMessage);
                        }
                    }
                } else if (o instanceof StartMCEvent) {
                    showLayer();
                } else if (o instanceof ZnModeEvent) {
                    applyBlueLightMode();
                }

            }
        }));
    }

    private void showControlNotification() {
        remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layercontrol);
        // On devices matched by this SysPropUtil check, the notification text colours are set
        // explicitly.
        if (SysPropUtil.isLenovo()) {
            remoteViews.setTextColor(R.id.tv_custom_song_singer, UiUtil.getColor(R.color.black1_4));
            remoteViews.setTextColor(R.id.tv_custom_song_name, UiUtil.getColor(R.color.dark1_4));
        }
        remoteViews.setImageViewResource(R.id.custom_app_icon, R.mipmap.ic_launcher);
        remoteViews.setTextViewText(R.id.tv_custom_song_singer, "爱护眼");
        remoteViews.setTextViewText(R.id.tv_custom_song_name, "爱护眼正在保护您的眼睛");
        if (layerVisible) {
            remoteViews.setImageViewResource(R.id.btn_custom_play, R.drawable.btn_pause);
        } else {
            remoteViews.setImageViewResource(R.id.btn_custom_play, R.drawable.btn_play);
        }
        // Tapping the button broadcasts this action with ButtonId 2, which ButtonBroadcastReceiver
        // handles. FLAG_UPDATE_CURRENT keeps one PendingIntent for request code 2 and gives it the
        // latest extras.
        Intent intent = new Intent("com.lorlatix.intent.action.ButtonClick");
        intent.putExtra("ButtonId", 2);
        PendingIntent buttonPendingIntent = PendingIntent.getBroadcast(this, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_custom_play, buttonPendingIntent);
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setComponent(new ComponentName(this, MainActivity.class));
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent mainPendingIntent = PendingIntent.getActivity(this, 88, mainIntent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        notification = new NotificationCompat.Builder(this).setContent(remoteViews).setContentIntent(mainPendingIntent).setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.notification_icon1).build();
        // Assigning the field replaces any flags the builder set, and the ongoing flag keeps the
        // notification from being swiped away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(200, notification);
    }

    public void registerButtonReceiver() {
        buttonReceiver = new ButtonBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lorlatix.intent.action.ButtonClick");
        registerReceiver(buttonReceiver, filter);
    }

    public class ButtonBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.lorlatix.intent.action.ButtonClick")) {
                int buttonId = intent.getIntExtra("ButtonId", 0);
                // Only ButtonId 2 is handled. Each tap flips the layer, rewrites the same
                // RemoteViews and re-posts notification 200 so the new icon and text show.
                switch (buttonId) {
                    case 2:
                        String s;
                        if (!layerVisible) {
                            s = "打开滤蓝光";
                            remoteViews.setImageViewResource(R.id.btn_custom_play, R.drawable.btn_pause);
                            remoteViews.setTextViewText(R.id.tv_custom_song_name, "爱护眼正在保护您的眼睛");
                            showLayer();
                            UiUtil.showToast("护眼模式已打开");
                        } else {
                            s = "停止滤蓝光";
                            remoteViews.setImageViewResource(R.id.btn_custom_play, R.drawable.btn_play);
                            remoteViews.setTextViewText(R.id.tv_custom_song_name, "爱护眼已暂停");
                            hideLayer();
                            UiUtil.showToast("护眼模式已关闭");
                        }
                        Logger.info(s);
                        notificationManager.notify(200, notification);
                        break;
                }
            }
        }
    }

    public void hideLayer() {
        // The pending banner hide and the image load are cancelled before detaching, so neither
        // callback touches a detached layer.
        if (layerVisible) {
            UiUtil.removeCallbacks(hideNoticeTask);
            Picasso.with(this).cancelRequest(headTarget);
            windowManager.removeView(noticeLayer);
            layerVisible = false;
        }
    }

    public void showLayer() {
        if (!layerVisible) {
            // layerParams comes from createLayerParams, so this needs onStartCommand to have run
            // first.
            layerVisible = true;
            windowManager.addView(noticeLayer, layerParams);
        }
    }

    public BackgroundFader getBlueLightOverlay() {
        return blueLightOverlay;
    }

    public void applyBlueLightMode() {
        // Example path: a screen-on ZnModeEvent leads here. AppUtils maps lightLevel to a filter
        // level and a brightness, the overlay fades to that level, and the brightness is applied
        // where allowed.
        BlueLightSettings settings = AppUtils.getFilterLevel(lightLevel);
        int filterLevel = settings.getLevel();
        int brightness = settings.getBrightness();
        blueLightOverlay.fadeTo(filterLevel);
        // From API 23, system brightness is written only when Settings.System.canWrite allows it;
        // otherwise only the filter changes. Older versions write it directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.System.canWrite(this)) {
                new BrightnessController(this).setLevel(brightness);
            }
        } else {
            new BrightnessController(this).setLevel(brightness);
        }
        RulePrefs spf = new RulePrefs(this);
        // Mode 5 is what OperateService checks on screen-on before posting ZnModeEvent again, so
        // this mode is reapplied after the screen wakes.
        spf.saveInt("blueray_mode", 5);
        spf.saveInt("blueray_progress", filterLevel);
    }

}
