/*
 * Keeps one instance, which init installs as the default uncaught-exception handler while
 * remembering the handler it replaces. On a crash, saveCrashLog rewrites a single crash.trace file
 * under the log directory with a timestamp, app and device details and the stack trace.
 * uncaughtException then passes the throwable to the remembered handler, or exits the app itself
 * when there was none.
 */
package com.lorlatix.ahy.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import com.lorlatix.ahy.util.ConfigPaths;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

// writes uncaught exceptions to a crash log, then passes them on or kills the process
public class CrashHandler implements Thread.UncaughtExceptionHandler {
  public final static String logDir = ConfigPaths.storageDir + "/log/";
  private static CrashHandler instance = new CrashHandler();
  private Thread.UncaughtExceptionHandler defaultHandler;
  private Context context;

  private CrashHandler() {
  }

  public static CrashHandler getInstance() {
    return instance;
  }

  /**
   * A failed package lookup throws NameNotFoundException, which the catch in saveCrashLog turns
   * into a single log line.
   */
  private void writeDeviceInfo(PrintWriter writer)
      throws PackageManager.NameNotFoundException {
    PackageManager pm = context.getPackageManager();
    PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
        PackageManager.GET_ACTIVITIES);
    writer.print("App Version: ");
    writer.print(pi.versionName);
    writer.print('_');
    writer.println(pi.versionCode);

    writer.print("OS Version: ");
    writer.print(Build.VERSION.RELEASE);
    writer.print("_");
    writer.println(Build.VERSION.SDK_INT);

    writer.print("Vendor: ");
    writer.println(Build.MANUFACTURER);

    writer.print("Model: ");
    writer.println(Build.MODEL);

    writer.print("CPU ABI: ");
    writer.println(Build.CPU_ABI);
  }

  // dump crash exception
  private void saveCrashLog(Throwable exception) {
    if (!Environment.getExternalStorageState().equals(
        Environment.MEDIA_MOUNTED)) {
      Log.w("CrashHandler", "sdcard unmounted,skip dump exception");
      return;
    }

    File dir = new File(logDir);
    if (!dir.exists()) {
      dir.mkdirs();
    }

    long current = System.currentTimeMillis();
    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        .format(new Date(current));
    // Uses one fixed file name and deletes it first, so each crash replaces the previous log and
    // only the latest is kept.
    File file = new File(logDir + "crash.trace");
    if (file.exists()) {
      file.delete();
    }

    try {
      PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(
          file)));
      pw.println(time);
      writeDeviceInfo(pw);
      pw.println();
      exception.printStackTrace(pw);
      pw.close();
    } catch (Exception e) {
      // Any failure while writing is only logged, so uncaughtException still goes on to chain or
      // exit.
      Log.e("CrashHandler", "dump crash info failed");
    }
  }

  /**
   * Keeps the application context, so an Activity passed in is not kept referenced.
   */
  public void init(Context context) {
    defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
    this.context = context.getApplicationContext();
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    saveCrashLog(ex);
    
    ex.printStackTrace();
    
    // When a previous handler exists, termination is left to it; otherwise the app shuts itself
    // down below.
    if (defaultHandler != null) {
      // 如果有系统默认的异常处理器，则交给系统默认的异常处理器来进行异常处理
      defaultHandler.uncaughtException(thread, ex);
    } else {
      // 退出应用
      AppExitManager.getInstance().exitApp();
      // Kills the process first; System.exit(0) only runs if the kill has not yet taken effect.
      Process.killProcess(Process.myPid());
      System.exit(0);
    }
  }
}
