/*
 * Shows the app name and installed version, and on tap asks the server for the latest version. A
 * progress bar stays visible until the request succeeds or fails. If the server's number is higher
 * than the installed versionCode, a dialog shows the release notes. Confirming it starts
 * DownloadService with the URL and posts a StopMCEvent on RxBus; otherwise a toast says no update
 * is needed.
 */
package com.lorlatix.ahy.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorlatix.ahy.R;
import com.lorlatix.ahy.api.ApiClient;
import com.lorlatix.ahy.models.UpdataVersion;
import com.lorlatix.ahy.ui.service.DownloadService;
import com.lorlatix.ahy.util.AppUtils;
import com.lorlatix.ahy.util.UiUtil;
import com.lorlatix.ahy.util.rxbus.RxBus;
import com.lorlatix.ahy.util.rxbus.StopMCEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VersionActivity extends BaseActivity {

    @BindView(R.id.version_progressBar)
    ProgressBar progressBar;
    @BindView(R.id.vision)
    TextView vision;

    /**
     * Builds a fresh Dialog for each call; the notes view scrolls via ScrollingMovementMethod.
     */
    private void showUpdateDialog(final String url, String content) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_updata_dialog, null);
        TextView tv_content = (TextView) view.findViewById(R.id.updatacontent);
        View cancel =  view.findViewById(R.id.cancel);
        View submit =  view.findViewById(R.id.submit);

        tv_content.setText(content);
        tv_content.setMovementMethod(new ScrollingMovementMethod());

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog first, then starts the download.
                dialog.dismiss();

                Intent intent = new Intent(VersionActivity.this, DownloadService.class);
                intent.putExtra("url",url);
                startService(intent);
                // Posts a StopMCEvent with "1" to RxBus subscribers right after the download
                // service is started.
                RxBus.getInstance().post(StopMCEvent.getInstance("1"));
            }
        });

        dialog.setContentView(view);
        dialog.show();

    }

    @OnClick(R.id.vision_need_update_rltlt)
    void checkVision() {
        // Both callbacks below hide the progress bar again.
        progressBar.setVisibility(View.VISIBLE);

        addSubscription(ApiClient.getApiService().versionInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UpdataVersion>() {
                    @Override
                    public void call(UpdataVersion updataVersion) {
                        progressBar.setVisibility(View.GONE);
                        UpdataVersion.ResponseBean response = updataVersion.getResponse();
                        int versionCode = AppUtils.getVersionCode(VersionActivity.this);
                        // The version number arrives as a string and is parsed as an int. For
                        // example, an installed code of 12 with "13" from the server shows the
                        // dialog, while "12" shows the no-update toast.
                        if (versionCode >= Integer.parseInt(response.getVersionNo())) {
                            UiUtil.showLongResToast(R.string.title_vesion_notneed);
                        } else {
                            showUpdateDialog(response.getUrl(), response.getRemark());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressBar.setVisibility(View.GONE);
                        UiUtil.showLongResToast(R.string.loading_failed);
                    }
                }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        ButterKnife.bind(this);

        setTitleBarText(R.string.title_vesion);
        // Displays the app name, a space, then the installed version name.
        vision.setText(getResources().getString(R.string.app_name) +" "+ AppUtils.getVersionName(this));
    }
}
