/*
 * Shows a splash screen that starts background jobs and then moves on to MainActivity. onCreate
 * runs init and schedules skipRunnable after 500 ms; tapping skip or destroying the activity
 * cancels that timer. init resets statistics on first run, then uploads device info, binds a
 * default device, sets the push alias through a Handler message and uploads any saved crash log.
 * The device upload and the bind are skipped once their success flags are stored in SwitchPrefs.
 */
package com.lorlatix.ahy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lorlatix.ahy.R;
import com.lorlatix.ahy.api.ApiClient;
import com.lorlatix.ahy.manager.BaseApplication;
import com.lorlatix.ahy.manager.CrashHandler;
import com.lorlatix.ahy.models.BaseResult;
import com.lorlatix.ahy.util.DateUtil;
import com.lorlatix.ahy.util.DeviceIds;
import com.lorlatix.ahy.util.Logger;
import com.lorlatix.ahy.util.UiUtil;
import com.lorlatix.ahy.util.sysprop.SysPropUtil;
import com.lorlatix.ahy.util.prefs.StatisticsPrefs;
import com.lorlatix.ahy.util.prefs.SwitchPrefs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WelActivity extends BaseActivity {
	
	private StatisticsPrefs statistics;
	private SwitchPrefs preferences;


    /**
     * Posted with a 500 ms delay in onCreate and removed in skip and onDestroy, so a skip tap or
     * destruction stops the delayed launch.
     */
    Runnable skipRunnable = new Runnable() {
        @Override
        public void run() {
			openMainActivity();
        }
    };

	//初始化数据
	private void init() {
		statistics = BaseApplication.getHelper();
		preferences = new SwitchPrefs(this);
		// The flag is cleared only after the reset and start time are recorded, so later runs skip
		// this block while it stays false.
		if (preferences.isFirst()) {
			statistics.reset();
			statistics.setThisStartTime(System.currentTimeMillis());
			preferences.setFirst(false);
		}

		uploadDeviceInfo();

		//先绑定设备
		bindDefaultDevice();

		//极光推送设置
		setJPushAlias();

		uploadCrashLog();
	}

	/**
	 * 绑定默认的设备
	 */
	private void bindDefaultDevice() {
		// Skipped once an earlier bind returned status 200. Any other status or an error leaves
		// the flag false, so the bind runs again the next time init does.
		if (!preferences.isBindDefaultSucc()) {
			addSubscription(ApiClient.getApiService().bind(DeviceIds.getDeviceId(), "BIND_KEY_PLACEHOLDER").subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResult>() {
						@Override
						public void call(BaseResult result) {
							if (result.getStatus() == 200) {
								preferences.setBindDefaultSucc(true);
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable t) {
						}
					}));
		}
	}

	private void uploadDeviceInfo() {
		if (!preferences.isUploadDeviceInfoSucc()) {
			addSubscription(ApiClient.getApiService().uploadDeviceInfo(DeviceIds.getDeviceId(), "androidMobile")
					.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<BaseResult>() {
						@Override
						public void call(BaseResult result) {
							if(result.getStatus() == 200){
								Logger.info("deviceInfo upload success");
								preferences.setUploadDeviceInfoSucc(true);
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							Logger.info("deviceInfo upload fail");
						}
					}));
		}
	}

	/**
	 * JPush Aliase设置，使用拼装的设备ID
	 */
	private void setJPushAlias() {
		String deviceId = DeviceIds.getDeviceId();
		// The alias is the device id, sent as a message so that the push call runs in
		// handleMessage on the handler's thread.
		handler.sendMessage(handler.obtainMessage(MSG_SET_ALIAS, deviceId));
	}

	private final static int MSG_SET_ALIAS = 1001;
	private final TagAliasCallback aliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// Code 0 stores success, 6002 is ignored without logging, and every other code is only
			// logged; no branch retries.
			switch (code) {
			case 0:
				Logger.info("jpush, Set tag and alias success");
				preferences.setBindAliasSucc(true); // 设置成功
				break;

			case 6002:
				break;

			default:
				Logger.info("jpush, Failed with errorCode = " + code);
				break;
			}

		}
	};

	/**
	 * Built by the no-argument constructor during field setup, so it uses the looper of the thread
	 * that creates the activity.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Logger.debug("Set alias in handler.");
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, aliasCallback);
				break;
			default:
				Logger.info("Unhandled msg - " + msg.what);
			}
		}
	};

	private void uploadCrashLog() {
		// The path is plain concatenation, so CrashHandler.logDir must end with a separator.
		final File file = new File(CrashHandler.logDir + "crash.trace");
		if (file.exists()) {
			InputStreamReader reader = null;
			try {
				reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				return;
			} catch (FileNotFoundException e2) {
				e2.printStackTrace();
				return;
			}
			BufferedReader bufferReader = new BufferedReader(reader);
			StringBuffer builder = new StringBuffer("");
			String line = "";
			try {
				// Each line gets a trailing newline, so lines a and b become "a\nb\n". An empty
				// file uploads an empty string, and after a read error the part read so far is
				// still sent.
				while (null != (line = bufferReader.readLine())) {
					builder.append(line);
					builder.append("\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					bufferReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			addSubscription(ApiClient.getApiService().uploadBug(DeviceIds.getDeviceId(), builder.toString(),
					SysPropUtil.getDeviceInfo(), DateUtil.formatDateTime(System.currentTimeMillis()))
					.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<BaseResult>() {
						@Override
						public void call(BaseResult result) {
							if (result.getStatus() == 200) {
								Logger.info("bug upload success");

								// The log is deleted only after a 200 reply; any other status or
								// error keeps it, so it is sent again on the next init.
								file.delete();
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable t) {
						}
					}));

		}
	}

	//打开主页面
	private void openMainActivity(){
		Intent in = new Intent(this, MainActivity.class);
		// A launchBundle extra is forwarded unchanged, and finish afterwards keeps the splash
		// screen out of the back stack.
		if(getIntent().getBundleExtra("launchBundle")!=null){
			in.putExtra("launchBundle", getIntent().getBundleExtra("launchBundle"));
		}
		startActivity(in);
		finish();
	}

	@OnClick(R.id.wel_skip)
	void skip() {
        // Cancels the pending timer first so MainActivity is not opened again by skipRunnable.
        UiUtil.removeCallbacks(skipRunnable);
        openMainActivity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wel);
        ButterKnife.bind(this);
		init();
        UiUtil.postDelayed(skipRunnable, 500L);
	}
	
	@Override
    protected void onDestroy() {
        UiUtil.removeCallbacks(skipRunnable);
        super.onDestroy();
    }

}
