/*
 * Settings screen with three switches stored in SwitchPrefs: install watching, health warnings and
 * tiredness warnings. The install-watch box is inverted: checked means the installing switch is
 * off. A single shared listener writes each change to preferences. When the activity is bound to
 * OperateService, the listener also starts or stops the watcher and reminder that the service's
 * binder hands back. The screen binds only if the service is already running; otherwise toggles
 * just change preferences. The help, report and version rows each open another activity.
 */
package com.lorlatix.ahy.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorlatix.ahy.R;
import com.lorlatix.ahy.ui.service.OperateService;
import com.lorlatix.ahy.util.AppUtils;
import com.lorlatix.ahy.util.UiUtil;
import com.lorlatix.ahy.util.monitor.InstallWatcher;
import com.lorlatix.ahy.util.monitor.UsageReminder;
import com.lorlatix.ahy.util.prefs.SwitchPrefs;
import com.lorlatix.ahy.util.sysprop.SysPropUtil;

public class SetActivity extends BaseActivity {
    @BindView(R.id.item_sd)
    RelativeLayout item_sd;

    @BindView(R.id.set_checkbox_sd)
    CheckBox checkBox_sd;
    @BindView(R.id.set_checkbox_hw)
    CheckBox checkBox_hw;
    @BindView(R.id.set_checkbox_tw)
    CheckBox checkBox_tw;

    @BindView(R.id.set_sd_description)
    TextView sdDescription;

    /**
     * Set only in onServiceConnected and null until the bind completes, so every use in the
     * listener is null-checked.
     */
    private InstallWatcher installWatcher;
    private UsageReminder usageReminder;
    private SwitchPrefs settings;
    /**
     * Holds the result of bindService so onDestroy unbinds only when a bind was actually made.
     */
    private boolean serviceBound;

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast relies on OperateService returning its OperateServiceBinder from onBind.
            OperateService.OperateServiceBinder serviceBinder = (OperateService.OperateServiceBinder) binder;
            installWatcher = serviceBinder.getInstallWatcher();
            usageReminder = serviceBinder.getUsageReminder();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The three boxes share one listener, so the caller is identified by reference.
            if (buttonView == checkBox_sd) {
                // Stored inverted: unchecking the box stores true, starts the watcher and hides
                // the description; checking stores false, stops it and shows the description.
                settings.setInstallingSwitch(!isChecked);
                if (!isChecked) {
                    if (installWatcher != null) {
                        installWatcher.start();
                    }
                    sdDescription.setVisibility(View.INVISIBLE);
                } else {
                    if (installWatcher != null) {
                        installWatcher.stop();
                    }
                    sdDescription.setVisibility(View.VISIBLE);
                }
            } else if (buttonView == checkBox_hw) {
                settings.setHealthWarnSwitch(isChecked);
            } else if (buttonView == checkBox_tw) {
                settings.setTiredWarnSwitch(isChecked);
                // The preference is already saved above, so the choice persists even when no
                // service is bound.
                if (usageReminder == null) {
                    return;
                }
                if (isChecked) {
                    usageReminder.start();
                } else {
                    usageReminder.stop();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new SwitchPrefs(this);

        setContentView(R.layout.activity_set);
        ButterKnife.bind(this);
        setTitleBarText(R.string.wd_item_set);

        // The description is visible exactly when the installing switch is off, which matches the
        // box being checked on the next line.
        if (!settings.isInstallingSwitch()) {
            sdDescription.setVisibility(View.VISIBLE);
        } else {
            sdDescription.setVisibility(View.INVISIBLE);
        }

        // Initial states are set before any listener is attached below, so restoring them neither
        // writes preferences nor starts or stops watchers.
        checkBox_sd.setChecked(!settings.isInstallingSwitch());
        checkBox_hw.setChecked(settings.isHealthWarnSwitch());
        checkBox_tw.setChecked(settings.isTiredWarnSwitch());

        // On Huawei devices the box is disabled and gets no listener, so its stored value cannot
        // change here, and tapping the row shows a notice instead.
        if (SysPropUtil.isHuawei()) {
            checkBox_sd.setEnabled(false);
            item_sd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtil.showLongResToast(R.string.installing_HuaWei_notice);
                }
            });

        } else {
            checkBox_sd.setEnabled(true);
            checkBox_sd.setOnCheckedChangeListener(checkedChangeListener);
        }


        checkBox_hw.setOnCheckedChangeListener(checkedChangeListener);
        checkBox_tw.setOnCheckedChangeListener(checkedChangeListener);

        // Binding only when the service is already running means this screen never creates it;
        // BIND_AUTO_CREATE has no effect on whether it starts.
        if (AppUtils.isServiceRunning(this, OperateService.class.getName())) {
            Intent i = new Intent(this, OperateService.class);
            serviceBound = bindService(i, serviceConnection, BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding without a successful bind would throw, hence the flag.
        if (serviceBound) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    @OnClick(R.id.wd_help_rltlt)
    void goHelp() {
        Intent intent = new Intent(this, WebActivity.class);
        // The title is passed as an int resource id, not as text.
        intent.putExtra("title", R.string.wd_help_title);
        String url = "http://203.0.113.10:8093/amj.api/h6/help.html";
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @OnClick(R.id.wd_report_rltlt)
    void goReport() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", R.string.wd_report_title);
        String url = "http://203.0.113.10:8093/amj.api/h6/report.html";
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @OnClick(R.id.wd_version_rltlt)
    void goVersionActivity() {
        startActivity(new Intent(this, VersionActivity.class));
    }
}
