/*
 * In onCreate, records the main thread's id, thread, looper and a Handler in static fields,
 * creates one shared StatisticsPrefs, then starts JPush and installs CrashHandler. The static
 * getters return null, or -1 for the thread id, until onCreate has run.
 */
package com.lorlatix.ahy.manager;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.lorlatix.ahy.util.prefs.StatisticsPrefs;

/**
 * 1.系统第一个被呼叫的组建 2. 作用：初始化资源
 *
 */
public class BaseApplication extends Application {
	private static BaseApplication instance;
	private static int tid = -1;
	private static Handler mainHandler;
	private static Thread mainThread;
	private static Looper mainLooper;
	private static StatisticsPrefs helper;
	public static BaseApplication getInstance() {
		return instance;
	}
	public static int getTid() {
		return tid;
	}

	public static Handler getMainHandler() {
		return mainHandler;
	}

	public static StatisticsPrefs getHelper(){
		return helper;
	}
	
	@Override
	public void onCreate() {
		tid = android.os.Process.myTid();
		mainThread = Thread.currentThread();
		// Built without a Looper argument, so it binds to the main thread that runs onCreate.
		mainHandler = new Handler();
		mainLooper = getMainLooper();
		instance = this;
		helper = new StatisticsPrefs(this);
		super.onCreate();
		JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
		JPushInterface.init(this);     		// 初始化 JPush
		CrashHandler.getInstance().init(this);
	}
	
}
