/*
 * Installs itself as the process-wide default uncaught-exception handler. For each uncaught
 * throwable it appends a crash record to crash.txt on external storage and, in debug builds, posts
 * the same details as a JSON text message to a chat robot webhook. init must run before any crash
 * arrives, because it stores the previous default handler and the application context that both
 * writers depend on. After logging and reporting, control passes to the previous handler or the
 * process is killed only when RxScheduler is enabled and the throwable is not a TimeoutException;
 * otherwise uncaughtException simply returns.
 */
package com.dalvario.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.dalvario.common.base.app.AppContext;
import com.dalvario.common.bean.CrashModel;
import com.dalvario.common.file.FileUtils;
import com.dalvario.common.rxutil2.scheduler.RxScheduler;
import com.dalvario.common.util.BuildEnv;
import com.dalvario.common.util.DateUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.concurrent.TimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

  /**
   * Resolved once at class load from the external storage root; on rollover crash.txt and
   * everything else in this directory are deleted together.
   */
  private static final String LOG_DIR = Environment.getExternalStorageDirectory()
      .getPath() + "/CrashTest/log/";
  /**
   * Default handler from before init, kept so crashes can be passed on to it; null when none was
   * set.
   */
  private Thread.UncaughtExceptionHandler defaultHandler;
  private Context context;
  /**
   * Created eagerly; with the private constructor this is the only instance.
   */
  private static CrashHandler INSTANCE = new CrashHandler();

  private CrashHandler() {
  }

  public static CrashHandler getInstance() {
    return INSTANCE;
  }

  public void init(Context context) {
    defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
    // Keeps the application context, which lives as long as the process, rather than whatever
    // context the caller passed in.
    this.context = context.getApplicationContext();
  }

  @Override
  public void uncaughtException(Thread thread, Throwable e) {
    // Logging and reporting run first because the hand-off below may end the process.
    saveCrashLog(e);
    reportCrashToDingTalk(e);
    if (RxScheduler.isEnabled() && !(e instanceof TimeoutException)) {
      if (defaultHandler != null) {
        defaultHandler.uncaughtException(thread, e);
      } else {
        try {
          // Gives the asynchronously enqueued report and other threads two seconds before the
          // process is killed; an interrupt just shortens the wait.
          Thread.sleep(2000);
        } catch (InterruptedException e1) {
        }
        android.os.Process.killProcess(android.os.Process.myPid());
      }
    }
  }

  public void saveCrashLog(Throwable ex) {
    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      // 外存储卡不存在,直接退出
      return;
    }

    File file = new File(LOG_DIR);
    if (!file.exists()) {
      file.mkdirs();
    }
    String date = DateUtil.currentChineseDateTime();
    File logFile = new File(LOG_DIR + "crash.txt");

    // 日志文件超过100KB时清空日志目录
    if (logFile.exists() && logFile.isFile() && logFile.length() > 100 * 1024) {
      // Rollover: once crash.txt exceeds 100 * 1024 = 102400 bytes the whole log directory is
      // emptied, so the next record starts a new file.
      try {
        FileUtils.clearDirectory(file);
        logFile = new File(LOG_DIR + "crash.txt");
      } catch (Exception e1) {
        e1.printStackTrace();
      }
    }
    PrintWriter pw;
    try {
      // Append mode keeps earlier records; if writeDeviceInfo throws, the rest of this record is
      // skipped and the exception is swallowed.
      pw = new PrintWriter(new BufferedWriter(new FileWriter(logFile, true)));
      pw.println("DATE: " + date);
      writeDeviceInfo(pw);
      // writeDeviceInfo leaves the CPU ABI line unterminated, so this println ends it before the
      // stack trace starts.
      pw.println();
      ex.printStackTrace(pw);
      pw.print("\n");
      pw.close();
    } catch (Exception e) {
    }
  }

  /**
   * Writes one field per line, e.g. "App Version: 1.2_12" for versionName 1.2 and versionCode 12;
   * throws NameNotFoundException if the package lookup fails.
   */
  private void writeDeviceInfo(PrintWriter pw) throws PackageManager.NameNotFoundException {
    PackageManager pm = context.getPackageManager();
    PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
    pw.print("App Version: ");
    pw.print(pi.versionName);
    pw.print('_');
    pw.print(pi.versionCode);
    pw.print("\n");
    pw.print("OS Version: ");
    pw.print(Build.VERSION.RELEASE);
    pw.print("\n");
    pw.print("Android SDK  Version: ");
    pw.print(Build.VERSION.SDK_INT);
    pw.print("\n");
    pw.print("Vendor: ");
    pw.print(Build.MANUFACTURER);
    pw.print("\n");
    pw.print("Model: ");
    pw.print(Build.MODEL);
    pw.print("\n");
    pw.print("CPU ABI: ");
    pw.print(Build.CPU_ABI);
  }

  private void reportCrashToDingTalk(Throwable ex){
    // Only debug builds report; other builds return straight to uncaughtException.
    if (BuildEnv.isDebugBuild()){
      PackageManager pm = context.getPackageManager();
      try {
        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        CrashModel crashModel = new CrashModel();
        // May be null, since getAppName returns null on any lookup failure.
        crashModel.appName = CrashHandler.getAppName(AppContext.getInstance().getApplication());
        crashModel.date = DateUtil.currentChineseDateTime();
        crashModel.appVersion = pi.versionName;
        crashModel.appVersionCode = String.valueOf(pi.versionCode);
        crashModel.osVersion = Build.VERSION.RELEASE;
        crashModel.sdkVersion = Build.VERSION.SDK_INT + "";
        crashModel.vendor = Build.MANUFACTURER;
        crashModel.model = Build.MODEL;
        crashModel.cpuAbi = Build.CPU_ABI;


        // Only this throwable's own frames are joined, one per line; causes are not part of
        // reason.
        StackTraceElement[] stacks = ex.getStackTrace();
        int length = stacks.length;
        StringBuffer stackTrace = new StringBuffer();
        for (int i = 0;i < length;i ++){
          stackTrace.append(stacks[i]+"\n");
        }
        String exceptionDesc = ex.toString() + "\n分析=\n" +stackTrace.toString();
        crashModel.reason = exceptionDesc;

        //生成json数据
        JSONObject parent = new JSONObject();
        // Resulting body has the shape
        // {"msgtype":"text","text":{"content":...},"at":{"atMobiles":[...]}}, with content taken
        // from CrashModel's toString.
        parent.put("msgtype","text");
        JSONObject text = new JSONObject();
        text.put("content",crashModel.toString());
        parent.putOpt("text",text);

        JSONObject at = new JSONObject();
        JSONArray atMobiles = new JSONArray();
        atMobiles.put("13000000001");
        atMobiles.put("13000000002");
        at.putOpt("atMobiles",atMobiles);
        parent.putOpt("at",at);

        //上报到钉钉接口
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), parent.toString());
        Request request = new Request.Builder()
            .url("https://oapi.dingtalk.com/robot/send?access_token=YOUR_ACCESS_TOKEN")//钉钉自定义机器人的Webhook
            .post(body)
            .build();
        Call call = client.newCall(request);
        // enqueue sends the request on OkHttp's dispatcher thread and returns at once; both
        // callbacks discard the outcome.
        call.enqueue(new Callback() {
          @Override
          public void onFailure(Call call, IOException e) {

          }

          @Override
          public void onResponse(Call call, Response response) throws IOException {

          }
        });
      } catch (Exception e) {
        // Any failure while building or enqueuing the report is printed and crash handling
        // continues.
        e.printStackTrace();
      }
    }
  }

  /**
   * Resolves the application's label resource id to a string; any exception yields null, e.g. when
   * labelRes is 0 because the label is a literal string, getString throws
   * Resources.NotFoundException.
   */
  public synchronized static String getAppName(Context context) {
    try {
      int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
          .applicationInfo.labelRes;
      return context.getResources().getString(labelRes);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
