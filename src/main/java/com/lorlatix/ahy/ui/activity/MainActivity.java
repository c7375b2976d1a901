/*
 * Hosts five bottom tabs, each a fragment added on first selection under a fixed tag and then
 * hidden or shown; every switch goes through onCheckedChanged when a radio button is checked.
 * onCreate wires the radio group and starts the background services, with the filtering layer
 * started only when overlay permission is granted or not required. It then picks the starting tab
 * from the saved index or a push type in the launch intent, and finally asks the server for the
 * latest version. Push types 2 and 3 also open a detail page in WebActivity. The selected index is
 * saved with the instance state, and the back key must be pressed twice within two seconds to
 * finish.
 */
package com.lorlatix.ahy.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.lorlatix.ahy.R;
import com.lorlatix.ahy.api.ApiClient;
import com.lorlatix.ahy.manager.BaseApplication;
import com.lorlatix.ahy.models.UpdataVersion;
import com.lorlatix.ahy.ui.fragment.FxFragment;
import com.lorlatix.ahy.ui.fragment.HyFragment;
import com.lorlatix.ahy.ui.fragment.JrFragment;
import com.lorlatix.ahy.ui.fragment.ScFragment;
import com.lorlatix.ahy.ui.fragment.WdFragment;
import com.lorlatix.ahy.ui.service.DownloadService;
import com.lorlatix.ahy.ui.service.FilteringLayerService;
import com.lorlatix.ahy.ui.service.OperateService;
import com.lorlatix.ahy.util.AppUtils;
import com.lorlatix.ahy.util.OperationSyncManager;
import com.lorlatix.ahy.util.rxbus.RxBus;
import com.lorlatix.ahy.util.rxbus.StopMCEvent;

import overlay.permission.check.OverlayCheckPolicy;
import overlay.permission.check.OverlayPermission;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Built once on first use and reused by later calls to showPermissionDialog.
     */
    private AlertDialog permissionDialog;

    /**
     * Each tab field stays null until that tab is first selected or is found by tag after a
     * restore.
     */
    private HyFragment hyFragment;
    private ScFragment scFragment;
    private FxFragment fxFragment;
    private JrFragment jrFragment;
    private WdFragment wdFragment;

    /**
     * The order matches tab indexes 0-4 and radio buttons radio1-radio5.
     */
    private String[] fragmentTags = {"hyfragment", "scfragment", "fxfragment", "jrfragment", "wdfragment"};
    private FragmentManager fragmentManager;

    private RadioGroup radioGroup;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RadioButton radioButton4;
    private RadioButton radioButton5;


    /**
     * 启动打开时的处理工具
     */
    private OperationSyncManager startupHelper;

    /**
     * Reads the push type from a "launchBundle" extra, or else from a top-level "pushType" int
     * that defaults to 0. It then chooses the tab: push type 1 selects tab 3, types 2 and 3 select
     * tab 2, and anything else selects tab 0, or the saved tab when restoring.
     */
    private void handleLaunchIntent(Bundle savedInstanceState) {
        int pushType = 0;
        String msgId, parentId, url;
        Intent intent = getIntent();
        Bundle launchBundle = intent.getBundleExtra("launchBundle");
        if (launchBundle != null) {
            // getInt returns 0 when the key is absent, which leads to no detail page and no forced
            // tab.
            pushType = launchBundle.getInt("pushType");
            //打开详情网页
            if (pushType == 2 || pushType == 3) {
                Intent in = new Intent(this, WebActivity.class);
                msgId = launchBundle.getString("msgId");
                url = "http://203.0.113.10:8093/api/h6/RsysDetail.html";
                in.putExtra("url", url);

                // Type 2 passes parentId and sends type 2; type 3 sends type 1 with only msgId.
                if (pushType == 2) {
                    parentId = launchBundle.getString("parentId");
                    in.putExtra("type", 2);
                    in.putExtra("msgId", msgId);
                    in.putExtra("parentId", parentId);
                } else if (pushType == 3) {
                    in.putExtra("type", 1);
                    in.putExtra("msgId", msgId);
                }
                startActivity(in);
            }
        } else {
            //接受intent中pushType
            pushType = intent.getIntExtra("pushType", 0);
        }

        //如果是重启应动，则强制显示为之前所停留的标签页
        //但是如果存在通知推送，则需要再次进行判断显示哪个标签页
        if (savedInstanceState != null) {
            // The saved index is used unless a push type overrides it below.
            selectedIndex = savedInstanceState.getInt(saveIndexKey, selectedIndex);

            if (pushType == 1)
                selectedIndex = 3;
            else if (pushType == 2 || pushType == 3)
                selectedIndex = 2;

            // Fragments survive a restore inside the FragmentManager, and reattaching them by tag
            // keeps onCheckedChanged from adding a second copy of a tab.
            hyFragment = (HyFragment) fragmentManager.findFragmentByTag(fragmentTags[0]);
            scFragment = (ScFragment) fragmentManager.findFragmentByTag(fragmentTags[1]);
            fxFragment = (FxFragment) fragmentManager.findFragmentByTag(fragmentTags[2]);
            jrFragment = (JrFragment) fragmentManager.findFragmentByTag(fragmentTags[3]);
            wdFragment = (WdFragment) fragmentManager.findFragmentByTag(fragmentTags[4]);


            // Checking a button fires onCheckedChanged, which hides every tab and shows or adds
            // the chosen one.
            if (selectedIndex == 0) {
                radioButton1.setChecked(true);
            } else if (selectedIndex == 1) {
                radioButton2.setChecked(true);
            } else if (selectedIndex == 2) {
                radioButton3.setChecked(true);
            } else if (selectedIndex == 3) {
                radioButton4.setChecked(true);
            } else if (selectedIndex == 4) {
                radioButton5.setChecked(true);
            }
        } else {
            //表示是点击通知进来的需要显示指定的标签页
            if (pushType == 1) {
                selectedIndex = 3;
                radioButton4.setChecked(true);
            } else if (pushType == 2 || pushType == 3) {
                selectedIndex = 2;
                radioButton3.setChecked(true);
            } else {
                // With no push type the home tab, index 0, is selected.
                radioButton1.setChecked(true);
            }
        }
    }

    /**
     * Runs at the start of each switch so only the chosen tab is visible after commit; null fields
     * are tabs never opened, which are skipped.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (hyFragment != null)
            transaction.hide(hyFragment);
        if (scFragment != null)
            transaction.hide(scFragment);
        if (fxFragment != null)
            transaction.hide(fxFragment);
        if (jrFragment != null)
            transaction.hide(jrFragment);
        if (wdFragment != null)
            transaction.hide(wdFragment);


    }

    /**
     * Shows the release notes in a custom dialog. Cancel only dismisses it, while confirm starts
     * DownloadService with the url and posts StopMCEvent "1" on the RxBus.
     */
    private void showUpdateDialog(final String url, String content) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_updata_dialog, null);
        TextView updataContent = (TextView) view.findViewById(R.id.updatacontent);
        View cancelBtn = view.findViewById(R.id.cancel);
        View submitBtn = view.findViewById(R.id.submit);
        updataContent.setText(content);
        // Lets long release notes scroll inside the TextView.
        updataContent.setMovementMethod(new ScrollingMovementMethod());
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(MainActivity.this, DownloadService.class);
                intent.putExtra("url", url);
                startService(intent);
                RxBus.getInstance().post(StopMCEvent.getInstance("1"));
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    private void initRadioGroup() {
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioButton1 = (RadioButton) findViewById(R.id.radio1);
        radioButton2 = (RadioButton) findViewById(R.id.radio2);
        radioButton3 = (RadioButton) findViewById(R.id.radio3);
        radioButton4 = (RadioButton) findViewById(R.id.radio4);
        radioButton5 = (RadioButton) findViewById(R.id.radio5);
        // Must run before handleLaunchIntent, which checks these buttons and so relies on the
        // listener being set.
        radioGroup.setOnCheckedChangeListener(this);
    }

    // the key for get saved state
    private String saveIndexKey = "save_index";
    /**
     * Index 0-4 of the current tab, matching fragmentTags. onCheckedChanged writes it and
     * onSaveInstanceState stores it.
     */
    private int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The helper receives the subscriptions field as it is now, before this activity adds any
        // subscription.
        startupHelper = new OperationSyncManager(this, BaseApplication.getHelper(), subscriptions);
        fragmentManager = getSupportFragmentManager();
        initRadioGroup();

        // fragmentManager and the radio buttons are set above because the steps after this use
        // them.
        startBackgroundServices();

        handleLaunchIntent(savedInstanceState);
        checkVersion();
    }


    /**
     * Starts FilteringLayerService if overlay permission is not required or already granted, and
     * otherwise shows the permission dialog. OperateService is started, with a statistics sync
     * first, only when it is not already running.
     */
    private void startBackgroundServices() {
        //过滤层服务需要悬浮窗权限
        if (OverlayCheckPolicy.isCheckRequired()) {
            //权限判断
            if (!OverlayPermission.isGranted(this)) {
                showPermissionDialog();
            } else {
                // The running check matches by this string, so it must stay equal to the service's
                // fully qualified class name.
                if (!AppUtils.isServiceRunning(this, "com.lorlatix.ahy.ui.service.FilteringLayerService"))
                    startService(new Intent(this, FilteringLayerService.class));
            }
        } else {
            if (!AppUtils.isServiceRunning(this, "com.lorlatix.ahy.ui.service.FilteringLayerService"))
                startService(new Intent(this, FilteringLayerService.class));
        }
        if (!AppUtils.isServiceRunning(this, "com.lorlatix.ahy.ui.service.OperateService")) {
            startupHelper.syncStatistics();
            startService(new Intent(this, OperateService.class));
        }
    }

    /**
     * Compares the local version code with the server's versionNo parsed as an int. For example,
     * local 12 against "13" shows the update dialog, while 13 or lower shows nothing. Request
     * errors are ignored silently.
     */
    private void checkVersion() {
        Subscription s = ApiClient.getApiService().versionInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UpdataVersion>() {
                               @Override
                               public void call(UpdataVersion updataVersion) {
                                   UpdataVersion.ResponseBean response = updataVersion.getResponse();
                                   if (AppUtils.getVersionCode(MainActivity.this)
                                           < Integer.parseInt(response.getVersionNo()))
                                       showUpdateDialog(response.getUrl()
                                               , response.getRemark());
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        });
        addSubscription(s);
    }


    public void showPermissionDialog() {
        if (permissionDialog == null) {
            // Has only a positive button, which dismisses the dialog and opens the overlay
            // settings screen.
            permissionDialog = new AlertDialog.Builder(MainActivity.this)
                    .setTitle("跳转至权限设置页面")
                    .setMessage("app需要打开悬浮窗权限，才能开启护眼功能，请务必打开!")
                    .setPositiveButton("去打开设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            permissionDialog.dismiss();
                            OverlayPermission.openSettings(MainActivity.this);
                        }
                    })
                    .create();
        }
        permissionDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 is handled. After returning, it rechecks overlay permission and
        // either asks again or starts the filtering service and has the home tab bind to it.
        if (requestCode == 2) {
            //从权限设置页面返回后再次判断悬浮窗权限
            if (OverlayCheckPolicy.isCheckRequired() && !OverlayPermission.isGranted(this)) {
                showPermissionDialog();
            } else {
                // Unlike startBackgroundServices, this path starts the service without checking
                // whether it is already running.
                startService(new Intent(this, FilteringLayerService.class));
                if (hyFragment != null)
                    hyFragment.bindFilteringService();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab switch is one transaction: hide every tab, then add or show the chosen one.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);

        switch (checkedId) {
            case R.id.radio1:
                if (hyFragment == null) {
                    hyFragment = new HyFragment();
                    // Added to the R.id.fragment container under its tag so a restore can find it
                    // again.
                    transaction.add(R.id.fragment, hyFragment, fragmentTags[0]);
                } else {
                    transaction.show(hyFragment);
                }
                selectedIndex = 0;
                break;
            case R.id.radio2:
                if (scFragment == null) {
                    scFragment = new ScFragment();
                    transaction.add(R.id.fragment, scFragment, fragmentTags[1]);
                } else {
                    transaction.show(scFragment);
                }
                selectedIndex = 1;
                break;
            case R.id.radio3:
                if (fxFragment == null) {
                    fxFragment = new FxFragment();
                    transaction.add(R.id.fragment, fxFragment, fragmentTags[2]);
                } else {
                    transaction.show(fxFragment);
                }
                selectedIndex = 2;
                break;
            case R.id.radio4:
                if (jrFragment == null) {
                    jrFragment = new JrFragment();
                    transaction.add(R.id.fragment, jrFragment, fragmentTags[3]);
                } else {
                    transaction.show(jrFragment);
                }
                selectedIndex = 3;
                break;
            case R.id.radio5:
                if (wdFragment == null) {
                    wdFragment = new WdFragment();
                    transaction.add(R.id.fragment, wdFragment, fragmentTags[4]);
                } else {
                    transaction.show(wdFragment);
                }
                selectedIndex = 4;
                break;
            default:
                break;
        }
        // commit schedules the transaction rather than running it immediately.
        transaction.commit();
    }

    /**
     * Starts at 0, so the first back press always shows the toast, since the current time minus 0
     * is far above 2000.
     */
    private long lastBackPressTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //两秒内再按一次返回键才退出
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Consumes the back key so the default handling does not finish the activity on the
            // first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The index saved here is read back in handleLaunchIntent under saveIndexKey.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //记录下当前的位置
        outState.putInt(saveIndexKey, this.selectedIndex);
        super.onSaveInstanceState(outState);
    }
}
