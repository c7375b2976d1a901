/*
 * Static helpers for the running app: reading its own version name and code, checking installed
 * packages, running processes and running services for a name, mapping a usage duration in
 * milliseconds to one of five drawables or status strings, choosing blue-light filter settings
 * from a light reading, and turning the UI locale's language into a numeric code string. The
 * methods share no state and each draws only on the passed Context or on UiUtil's resources.
 */
package com.lorlatix.ahy.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import com.lorlatix.ahy.R;
import com.lorlatix.ahy.util.display.BlueLightSettings;

import java.util.List;

/**
 * 与App相关的工具类
 *
 */
public class AppUtils {

	/**
	 * 封装App的版本名的方法
	 * 
	 * @param context
	 *            指定包的上下文
	 * @return 返回指定包的版本名
	 */
	public static String getVersionName(Context context) {
		String pkName = context.getPackageName();
		// Returned unchanged when the package lookup throws any exception, so a failure yields
		// this default rather than propagating.
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 封装App的版本号的方法
	 * 
	 * @param context
	 *            指定包的上下文
	 * @return 返回指定包的版本号
	 */
	public static int getVersionCode(Context context) {
		String pkName = context.getPackageName();
		// Fallback of 1 when the package is not found; only NameNotFoundException is caught, so
		// other exceptions propagate.
		int versionCode = 1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static boolean isPackageInstalled(Context context, String pkgName) {

		boolean result = false;
		PackageManager pm = context.getPackageManager();
		// Walks every installed package and compares names ignoring letter case; a null pkgName
		// never matches.
		List<PackageInfo> pkgs = pm.getInstalledPackages(0);
		for (int i = 0; i < pkgs.size(); i++) {
			PackageInfo pkg = pkgs.get(i);
			if (pkg.packageName.equalsIgnoreCase(pkgName)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public static boolean isAppAlive(Context context, String packageName) {
		boolean isAppRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
		for (int i = 0; i < appProcessInfoList.size(); i++) {
			// Exact match on the process name, so a process named with a suffix after the package
			// does not count; the first match returns at once and both outcomes are logged.
			if (appProcessInfoList.get(i).processName.equals(packageName)) {
				Log.i("NotificationLaunch", String.format("the %s is running, isAppAlive return true", packageName));
				isAppRunning = true;
				return isAppRunning;
			}
		}
		Log.i("NotificationLaunch", String.format("the %s is not running, isAppAlive return false", packageName));
		return isAppRunning;
	}

	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// 0x100 caps the result at 256 services; an empty list returns false, and matching is on
		// the component's full class name.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(0x100);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * Maps a duration in milliseconds to a drawable in 10-minute bands.
	 * Exactly 0 ms, and any negative value, fall through
	 * to the first drawable.
	 */
	public static int getStateDrawable(long timeIn) {

		int drawNum = R.drawable.sc_jr_1zc;

		// Upper bounds are exclusive: 25 minutes is 1,500,000 ms, inside [1,200,000, 1,800,000),
		// and selects the third drawable.
		if (timeIn > 0 && timeIn < 10 * 60 * 1000) {
			drawNum = R.drawable.sc_jr_1zc;
		} else if (timeIn >= 10 * 60 * 1000 && timeIn < 20 * 60 * 1000) {
			drawNum = R.drawable.sc_jr_2spl;
		} else if (timeIn >= 20 * 60 * 1000 && timeIn < 30 * 60 * 1000) {
			drawNum = R.drawable.sc_jr_3pl;
		} else if (timeIn >= 30 * 60 * 1000 && timeIn < 40 * 60 * 1000) {
			drawNum = R.drawable.sc_jr_4pcpl;
		} else if (timeIn >= 40 * 60 * 1000) {
			drawNum = R.drawable.sc_jr_jdpl;
		}

		return drawNum;
	}

	// 按使用时长(毫秒)返回对应的状态文字
	public static String getStateText(long timeIn) {

		// Same bands as getStateDrawable, so a duration's text and drawable stay
		// paired.
		String stateText = UiUtil.getString(R.string.sc_state1);

		// 45 minutes (2,700,000 ms) reaches the open-ended last band and yields sc_state5.
		if (timeIn > 0 && timeIn < 10 * 60 * 1000) {
			stateText = UiUtil.getString(R.string.sc_state1);
		} else if (timeIn >= 10 * 60 * 1000 && timeIn < 20 * 60 * 1000) {
			stateText = UiUtil.getString(R.string.sc_state2);
		} else if (timeIn >= 20 * 60 * 1000 && timeIn < 30 * 60 * 1000) {
			stateText = UiUtil.getString(R.string.sc_state3);
		} else if (timeIn >= 30 * 60 * 1000 && timeIn < 40 * 60 * 1000) {
			stateText = UiUtil.getString(R.string.sc_state4);
		} else if (timeIn >= 40 * 60 * 1000) {
			stateText = UiUtil.getString(R.string.sc_state5);
		}

		return stateText;
	}

	/**
	 * Within each of the first four bands the second constructor argument falls linearly across
	 * the band: 50 to 40 up to 60, 40 to 30 up to 120, 30 to 20 up to 400, 20 to 0 up to 800, then
	 * a fixed 5. Example: light 260 gives 30 − (140/280)·10 = 25 after the int cast. A NaN reading
	 * fails every comparison and returns null.
	 */
	public static BlueLightSettings getFilterLevel(float light) {
		BlueLightSettings filterSettings = null;
		if (light <= 60) {
			// 挡位4,过滤20%
			filterSettings = new BlueLightSettings(4, (int) (50 - light / 60 * 10), 51);
		} else if (light > 60 && light <= 120) {
			// 挡位2,过滤40%
			filterSettings = new BlueLightSettings(2, (int) (40 - (light - 60) / 60 * 10), 102);
		} else if (light > 120 && light <= 400) {
			// 挡位1,过滤60%
			filterSettings = new BlueLightSettings(1, (int) (30 - (light - 120) / 280 * 10), 153);
		} else if (light > 400 && light <= 800) {
			// 挡位3,过滤100%
			filterSettings = new BlueLightSettings(3, (int) (20 - (light - 400) / 400 * 20), 255);
		} else if (light > 800) {
			// 挡位3,过滤100%
			filterSettings = new BlueLightSettings(3, 5, 255);
		}
		return filterSettings;
	}

	public static String getLanguageCode() {
		Configuration config = UiUtil.getResources().getConfiguration();
		String lang = config.locale.getLanguage();
		String language = "1";
		// Matches on the end of the language code; any language other than "zh" or "en", such as
		// "fr", gets "1".
		if (lang.endsWith("zh")) {
			language = "1";
		} else if (lang.endsWith("en")) {
			language = "2";
		} else {
			language = "1"; // 默认是中文
		}

		return language;
	}
}
