/*
 * Controls screen brightness through Settings.System: fadeTo writes the target as the system value
 * and then, on a worker thread, moves the local level toward it in steps of 3 every 20 ms, posting
 * each step through UiUtil.post to the listener. setLevel sets the system value and the starting
 * level without animating, and release ends a running fade at its next step and drops the
 * listener. Reads fall back to defaults when the setting cannot be read.
 */
package com.lorlatix.ahy.util.display;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.lorlatix.ahy.util.UiUtil;

public class BrightnessController {

	public int level = 0;
	private int targetLevel;
	private boolean running = false;
	private Activity activity;
	private BrightnessListener listener;
	private final ContentResolver resolver;

	public BrightnessController(Activity activity) {
		this.activity = activity;
		this.resolver = activity.getContentResolver();
	}

	public BrightnessController(Context context) {
		this.resolver = context.getContentResolver();
	}

	public interface BrightnessListener {
		public void onBrightnessChanged(int brightness);
	}

	Runnable animator = new Runnable() {

		@Override
		public void run() {
			// Integer division truncates toward zero, so the remainder is never stepped: from 100
			// to 110 delta is 3 and level stops at 109; from 100 to 95 delta is −1 and level ends
			// at 97.
			int delta = (targetLevel - level) / 3;
			if (delta > 0) {
				for (int i = 1; i <= delta; i++) {
					if (!running) {
						break;
					}
					level = level + 3;
					if (level > 255) {
						level = 255;
					} else if (level < 0) {
						level = 0;
					}
					UiUtil.post(new Runnable() {
						public void run() {
							if (listener != null) {
								listener.onBrightnessChanged(level);
							}
						};
					});
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else {
				for (int i = -1; i >= delta; i--) {
					if (!running) {
						break;
					}
					level = level - 3;
					if (level > 255) {
						level = 255;
					} else if (level < 0) {
						level = 0;
					}
					UiUtil.post(new Runnable() {
						public void run() {
							if (listener != null) {
								listener.onBrightnessChanged(level);
							}
						};
					});
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			running = false;
		}

	};

	public boolean isAutoBrightness() {
		boolean automaticBrightness = false;
		try {
			// Reports false when the brightness-mode setting is absent.
			automaticBrightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return automaticBrightness;
	}

	public int getBrightness() {
		int nowBrightnessValue = 0;
		try {
			// Any read failure leaves 0 as the result.
			nowBrightnessValue = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	public void setSystemBrightness(int brightness) {
		Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);

		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);// 设置属性后需要让resolver发出ContentObserver
		resolver.notifyChange(uri, null);
	}

	public void setListener(BrightnessListener listener) {
		this.listener = listener;
	}

	public void fadeTo(int target) {
		targetLevel = target;
		// The system value jumps to the target at once, also while a fade runs; only the listener
		// sees the gradual steps.
		setSystemBrightness(target);
		if (!running) {
			running = true;
			new Thread(animator).start();
		}
	}

	/**
	 * 设置基准亮度
	 * 
	 * @param level
	 *            0-255
	 */
	public void setLevel(int level) {
		// Resets the base for the next fade's step count without notifying the listener.
		setSystemBrightness(level);
		this.level = level;
	}

	public boolean isRunning() {
		return running;
	}

	public void release() {
		// Steps already posted still run but then find the listener null and report nothing.
		running = false;
		listener = null;
	}

}
