/*
 * Downloads an update APK on a background thread when the service is started with a URL, and
 * reports progress in a notification. FileDownloader writes into the directory under external
 * storage and reports byte counts, which NotifBar(int) turns into a percentage. The result then
 * replaces the progress notification with a "done" one, whose tap opens the APK for install, or a
 * "failed" one. Each outcome is broadcast with the file, or null, as an extra. The static MM
 * methods drive a second, independent progress notification, but they read app_name and
 * str_downloading, which only onStart sets.
 */
package com.alvarex.updateapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.alvarex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateApkService extends Service
{
  /**
   * Progress, done and failure notifications all share this id, so each one replaces the one
   * before it.
   */
  private int UpdateNotifId = 1011;
  /**
   * Holds the package name once onCreate has run, and downLoadApk uses it to name its file, e.g.
   * "com.example.app" becomes "com.example.app.apk".
   */
  private String fileName = "";
  /**
   * startTime and currTime throttle progress updates in downLoadApk.
   */
  private long startTime = 0L;
  private long currTime = 0L;
  /**
   * Computed once when the class loads, so both paths below are fixed for the life of the process.
   */
  public static String RootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
  public static final String DEFAULT_DATA_BASEPATH = RootPath + "/jinyinghua/";
  /**
   * FileDownloader is given this directory, and the done notification expects the file to be at
   * this path plus the appName extra.
   */
  public static final String DEFAULT_DATE_APK = DEFAULT_DATA_BASEPATH;
  public static final String UPDATEURL = "UPDATE_URL";
  public static final String UPDATE_APK_FILE = "updateApkFile";
  public static final String UPDATE_APK = "android.intent.action.updateapk";
  private NotificationManager notifiManager;
  private Notification notif;
  private String str_download = "";
  /**
   * Static, along with app_name, because the static NotifDownMMBar reads it; onStart is the only
   * place that assigns either one.
   */
  private static String str_downloading = "";
  private String downloadDone = "";
  private String setUp = "";
  private String downloadfail = "";
  private String tryAgain = "";
  private static String app_name;
  /**
   * The static notification state is kept apart from the instance's notifiManager and notif, and
   * uses id 1 rather than UpdateNotifId.
   */
  private static NotificationManager MMnotifiManager = null;
  private static Notification MMnotif = null;
  static int MMUpdateNotifId = 1;

  public void onCreate()
  {
    super.onCreate();
    this.fileName = getPackageName();
  }

  /**
   * Returning null means the service can only be started, never bound.
   */
  public IBinder onBind(Intent intent)
  {
    return null;
  }

  private String[] fileSize(long l)
  {
    return null;
  }

  /**
   * The labels are assigned before the URL check, so NotifDownMMBar has text even when no download
   * starts.
   */
  public void onStart(Intent intent, int i)
  {
    super.onStart(intent, i);
    if (intent == null)
      return;
    final String updateurl = intent.getStringExtra("updataURL");
    app_name = intent.getStringExtra("appName");
    Log.e("UpdateApkService", updateurl + "///" + app_name);
    this.str_download = "点击下载";
    str_downloading = "正在下载…";
    this.downloadDone = "下载完成";
    this.setUp = "点击安装";
    this.downloadfail = "下载失败";
    this.tryAgain = "请重试";
    if ((updateurl == null) || (updateurl.equals("")))
      return;
    Log.d("update", "start update Service!");
    Log.d("update", "update_url:" + updateurl);
    Thread updateApkThread = new Thread(new Runnable()
    {
      public void run()
      {
        // The directory and the count 3 are passed through unchanged.
        final FileDownloader loader = new FileDownloader(UpdateApkService.this, updateurl, new File(UpdateApkService.DEFAULT_DATE_APK), 3);
        try
        {
          loader.download(new DownloadProgressListener()
          {
            public void onDownloadSize(int size)
            {
              // size is widened to long before the multiply; e.g. 30,000,000 bytes of 60,000,000
              // gives 3,000,000,000 / 60,000,000 = 50, where int math would overflow.
              int p = (int) (size * 100L / loader.getFileSize());
              UpdateApkService.this.NotifBar(p);
            }
          });

          UpdateApkService.this.NotifBar(new File(UpdateApkService.DEFAULT_DATE_APK + UpdateApkService.app_name));
        }
        catch (Exception e)
        {
          // Any exception from the download or from the progress callback ends up here and shows
          // the failure notification.
          UpdateApkService.this.NotifBar();
          e.printStackTrace();
        }
        finally
        {
          // Running in finally makes the service stop after success or failure alike.
          UpdateApkService.this.stopSelf();
        }
      }
    });
    updateApkThread.start();
  }

  /**
   * Uses a plain Apache HttpClient GET and reads 100 KB chunks, updating progress at most once a
   * second and showing the done notification when the stream ends.
   */
  private void downLoadApk(Context context, String apkurl)
  {
    HttpClient httpClient = new DefaultHttpClient();
    HttpGet httpGet = new HttpGet(apkurl);
    try
    {
      HttpResponse httpResponse = httpClient.execute(httpGet);
      HttpEntity entity = httpResponse.getEntity();
      long length = entity.getContentLength();
      Log.isLoggable("DownTag", (int)length);
      InputStream is = entity.getContent();
      if (is == null)
        throw new Exception("stream is null");
      File file = new File(DEFAULT_DATE_APK);
      if ((file != null) && (!file.isDirectory()))
        file.mkdir();
      File myTempFile = new File(DEFAULT_DATE_APK, this.fileName + ".apk");
      Log.d("apk文件在sdcard上的位置", myTempFile.getAbsolutePath().toString());
      // The old file is deleted first because createNewFile returns false for an existing file,
      // and the copy below would then be skipped.
      if (myTempFile != null && myTempFile.exists())
          myTempFile.delete();
      if (myTempFile.createNewFile())
      {
        FileOutputStream fos = new FileOutputStream(myTempFile);
        int total = (int)length;
        int readlen = 0;
        int loadlen = 0;
        startTime = System.currentTimeMillis();
        byte[] updatePBar = new byte[102400];
        while (true)
        {
          currTime = System.currentTimeMillis();
          readlen = is.read(updatePBar);
          loadlen += readlen;
          
          // Percentage of the Content-Length, e.g. 512,000 of 2,048,000 bytes gives 25.
          int l = loadlen * 100 / total;
          // refresh the progress notification at most once per second
          if (currTime - startTime > 1000L)
          {
            startTime = currTime;
            NotifBar(l);
          }
          // read returns -1 at end of stream, which ends the loop and hands the finished file to
          // NotifBar(File).
          if (readlen <= 0)
          {
            NotifBar(myTempFile);
            break;
          }
          fos.write(updatePBar, 0, readlen);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      NotifBar();
    }
  }

  /**
   * The notification is built lazily on the first call, and every call then updates the same bar
   * and percent text under UpdateNotifId.
   */
  private void NotifBar(int intCurrBar)
  {
    if (this.notifiManager == null)
    {
      this.notifiManager = ((NotificationManager)getSystemService("notification"));
    }
    if (this.notif == null)
    {
      this.notif = new Notification(R.drawable.software_update, str_downloading, System.currentTimeMillis());
      RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.download_act);
      contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
      contentView.setTextViewText(R.id.notificationPercent, str_downloading + "0%");
      // Takes the text after the last underscore: "shop_MyApp" gives "MyApp", and a name with no
      // underscore is kept whole, since -1 + 1 is 0.
      String title_name=app_name.substring(app_name.lastIndexOf("_")+1, app_name.length());
      contentView.setTextViewText(R.id.notificationTitle, title_name+str_downloading);
      this.notif.contentView = contentView;
      // 8 is Notification.FLAG_ONLY_ALERT_ONCE, so repeated progress updates do not sound or
      // vibrate again.
      this.notif.flags = 8;
      Intent intent = new Intent();
      PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
      this.notif.contentIntent = contentIntent;
    }
    this.notif.contentView.setProgressBar(R.id.notificationProgress, 100, intCurrBar, false);
    this.notif.contentView.setTextViewText(R.id.notificationPercent, intCurrBar + "%");
    this.notifiManager.notify(this.UpdateNotifId, this.notif);
  }

  private void NotifBar(File file)
  {
    if (this.notifiManager == null)
    {
      this.notifiManager = ((NotificationManager)getSystemService("notification"));
    }
    // The progress notification is cancelled and the field cleared, so a later NotifBar(int) would
    // build a fresh progress notification.
    this.notifiManager.cancel(this.UpdateNotifId);
    if (this.notif != null)
    {
      this.notif = null;
    }
    this.notif = new Notification(R.drawable.software_update, this.downloadDone, System.currentTimeMillis());
    // 24 is FLAG_AUTO_CANCEL plus FLAG_ONLY_ALERT_ONCE, so tapping dismisses it.
    this.notif.flags = 24;
    Intent installIntent = new Intent();
    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which an activity started from a non-activity
    // context needs.
    installIntent.addFlags(268435456);
    installIntent.setAction("android.intent.action.VIEW");
    installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, installIntent, PendingIntent.FLAG_IMMUTABLE);
    this.notif.contentIntent = contentIntent;
    this.notif.extras.putCharSequence(Notification.EXTRA_TITLE, this.downloadDone);
    this.notif.extras.putCharSequence(Notification.EXTRA_TEXT, this.setUp);
    this.notifiManager.notify(this.UpdateNotifId, this.notif);
    sendBroadcast(file);
  }

  private void NotifBar()
  {
    if (this.notifiManager == null)
    {
      this.notifiManager = ((NotificationManager)getSystemService("notification"));
    }
    this.notifiManager.cancel(this.UpdateNotifId);
    if (this.notif != null)
    {
      this.notif = null;
    }
    this.notif = new Notification(R.drawable.software_update, this.downloadfail, System.currentTimeMillis());
    this.notif.contentView = new RemoteViews(getPackageName(), R.layout.download_act);
    // An indeterminate bar is shown, since no progress value applies after a failure.
    this.notif.contentView.setProgressBar(R.id.notificationProgress, 100, 0, true);
    this.notif.flags = 24;
    Intent intent = new Intent();
    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    this.notif.contentIntent = contentIntent;
    this.notif.extras.putCharSequence(Notification.EXTRA_TITLE, this.downloadfail);
    this.notif.extras.putCharSequence(Notification.EXTRA_TEXT, this.tryAgain);
    this.notifiManager.notify(this.UpdateNotifId, this.notif);
    File file = null;
    // A null file in the broadcast is how receivers can tell a failure from a finished download.
    sendBroadcast(file);
  }

  /**
   * The action and extra key match UPDATE_APK and UPDATE_APK_FILE; the File goes in as a
   * Serializable extra.
   */
  private void sendBroadcast(File file)
  {
    Intent intentUpdateBroadcast = new Intent();
    intentUpdateBroadcast.setAction("android.intent.action.updateapk");
    if (file != null)
    {
      Log.d("安装apk", file.getAbsolutePath().toString());
    }
    intentUpdateBroadcast.putExtra("updateApkFile", file);
    sendBroadcast(intentUpdateBroadcast);
  }

  /**
   * The first call only builds the notification at 0% and ignores processValue, while later calls
   * set only the bar, not the percent text.
   */
  public static void NotifDownMMBar(Context mContext, int processValue)
  {
    if (MMnotifiManager == null)
    {
      MMnotifiManager = (NotificationManager)mContext.getSystemService("notification");
    }
    if (MMnotif == null)
    {
      MMnotif = new Notification(R.drawable.software_update, str_downloading, System.currentTimeMillis());
      RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.download_act);
      contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
      contentView.setTextViewText(R.id.notificationPercent, str_downloading + "0%");
      String title_name=app_name.substring(app_name.lastIndexOf("_")+1, app_name.length());
      contentView.setTextViewText(R.id.notificationTitle, title_name+str_downloading);
      MMnotif.contentView = contentView;
      MMnotif.flags = 8;
      Intent intent = new Intent();

      PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
      MMnotif.contentIntent = contentIntent;
    }
    else
    {
      MMnotif.contentView.setProgressBar(R.id.notificationProgress, 100, processValue, false);
    }
    MMnotifiManager.notify(MMUpdateNotifId, MMnotif);
  }

  /**
   * The static notification object is kept, so the next NotifDownMMBar call skips building and
   * goes straight to the update branch.
   */
  public static void RemoveNotifMMBar()
  {
    if (MMnotifiManager != null)
      MMnotifiManager.cancel(MMUpdateNotifId);
  }
}
