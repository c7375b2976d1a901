/*
 * Reads Android system properties through the getprop command and builds a short device
 * description from the manufacturer and the vendor version properties.
 */
package com.lorlatix.ahy.util.sysprop;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 系统属性Build.Prop的读取工具类.
 */
public class SysPropUtil {

	private static String logTag = "rom";// log标记

	/*
	 * rom版本信息
	 */
	public static String versionV5 = "V5";
	public static String versionV6 = "V6";
	public static String versionV7 = "V7";
	public static String versionV8 = "V8";

	/**
	 * 获得当前属性的值，读取失败时返回null.
	 */
	public static String getSystemProperty(final String pProp) {
		String line = null;
		BufferedReader input = null;
		try {
			// Runs "getprop <name>" as a separate process and keeps only the first line of its
			// output; readLine gives null when there is no output, and an IOException also yields
			// null.
			final Process p = Runtime.getRuntime().exec("getprop " + pProp);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			line = input.readLine();
			input.close();
			p.destroy();
		} catch (IOException ex) {
			Log.e(logTag, "Unable to read sysprop " + pProp, ex);
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Log.e(logTag, "Exception while closing InputStream", e);
				}
			}
		}
		return line;
	}

	/**
	 * 判断是否是小米系统.
	 */
	public static boolean isXiaomi(){
		// Manufacturer checks are exact, case-sensitive string matches.
		return "Xiaomi".equals(Build.MANUFACTURER);
	}

	/**
	 * 判断是否是华为系统
	 */
	public static boolean isHuawei(){
		return "HUAWEI".equals(Build.MANUFACTURER);
	}

	public static boolean isLenovo(){
		return "LENOVO".equals(Build.MANUFACTURER);
	}

	/**
	 * 获得MIUI的版本
	 */
	public static String getMiuiVersionName() {
		return getSystemProperty("ro.miui.ui.version.name");
	}


	/**
	 * 获取emui 版本
	 */
	public static String getEmuiApiLevel() {
		return getSystemProperty("ro.build.hw_emui_api_level");
	}

    /**
     * Huawei and Xiaomi devices get a lowercase brand followed by the vendor version property,
     * e.g. "xiaomi" plus the MIUI version name, and a failed read appends the text "null". Other
     * devices get the model and manufacturer joined by a comma.
     */
    public static String getDeviceInfo(){
        String deviceInfo ="";
        if(isHuawei()){
            deviceInfo +="huawei"+getEmuiApiLevel();
        }else if(isXiaomi()){
            deviceInfo +="xiaomi"+getMiuiVersionName();
        }else{
            deviceInfo = Build.MODEL+","+Build.MANUFACTURER;//手机型号
        }
        return deviceInfo;
    }
}
