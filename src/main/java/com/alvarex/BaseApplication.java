/*
 * Starts the app's process-wide services and keeps shared state in static fields. onCreate
 * publishes the context and instance, then starts JPush, the crash handler, the Baidu map SDK with
 * its broadcast receiver, fresh shared lists, Universal Image Loader, the version check and
 * EMChat. It then looks up its own process name and runs hxSDKHelper.onInit only in the process
 * named com.alvarex. The user name and password accessors read and write through that same static
 * hxSDKHelper.
 */
package com.alvarex;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.VersionInfo;
import com.easemob.chat.EMChat;
import com.cydera.securitymonitor.api.ApiHttpClient;
import com.alvarex.bean.Home;
import com.alvarex.bean.scheduleBean;
import com.alvarex.communication.Child;
import com.alvarex.communication.Group;
import com.alvarex.hx.demo.DemoHXSDKHelper;
import com.alvarex.updateapp.CheckVersion;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.system.CrashHandler;
import com.system.VersionUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseApplication extends Application {
    public final static String TAG = "BaseApplication";
    private static BaseApplication instance;
    public static final String INTENT_ACTION_LOGGED_OUT = "com.yh.educomandroid.intent.action.LOGGED_OUT";
    /**
     * applicationContext, CONTEXT and instance stay null until onCreate assigns them, so static
     * callers that run earlier get null, including from getInstance.
     */
    public static Context applicationContext;
    public static Context CONTEXT = null;
    /**
     * onCreate replaces these shared lists with new empty ones, so their contents don't outlive
     * the process.
     */
    public static List<Home> homses;// 家园
    public static String currentUserNick = "";
    public static List<Group> listGroup;// 保存群组
    public static ArrayList<Child> listChild;
    public static String id;
    /**
     * Created when the class loads, before onCreate; onCreate only calls its onInit, and the user
     * name and password accessors delegate to it.
     */
    public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
    public static String baiduMap_Version = ""; // sdk的版本信息
    public static scheduleBean shb;
    /**
     * onCreate reads this before it installs the crash handler, so a subclass can set it to false
     * in its constructor to skip CrashHandler.
     */
    protected boolean isNeedCaughtExeption = true;//是否需要捕获异常
    public final String PREF_USERNAME;


    private static int  oper_student_id= 0;// 0：老师 大于0 为家长

    public static int getOper_student_id() {
        return oper_student_id;
    }

    public static void setOper_student_id(int oper_student_id) {
        BaseApplication.oper_student_id = oper_student_id;
    }



    @Override
    public void onCreate() {
        super.onCreate();
        // These are assigned first because checkVersion and the EMChat init below both use
        // CONTEXT.
        applicationContext = this;
        CONTEXT = getApplicationContext();
        instance = this;

        JPushInterface.setDebugMode(true); 	//设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush

        if (isNeedCaughtExeption) {
            initCarshHandler();//捕获异常
        }

        initEngineManager(this);//初始化百度地图
        homses = new ArrayList<Home>();// 家园
        listGroup = new ArrayList<Group>(); // 群组
        listChild = new ArrayList<Child>();  // 所有孩子
        //=======图片缓存初始化======
        ImageLoader.getInstance().init(getWholeConfig());
        //============版本检测=========
        checkVersion(); //检测版本更新
        //============初始化环信通道==========
            /**
             * 初始化环信
             */
            EMChat.getInstance().init(CONTEXT);
            /**
             * debugMode == true 时为打开，sdk 会在log里输入调试信息
             * 在做代码混淆的时候需要设置成false
             */
            EMChat.getInstance().setDebugMode(false);//在做打包混淆时，关闭debug模式，避免消耗不必要的资源

        // Everything above this point runs in every process that creates this Application; only
        // hxSDKHelper.onInit sits behind the process-name check.
        int pid = android.os.Process.myPid();
        String processAppName = getAppName(pid);
        // 如果app启用了远程的service，此application:onCreate会被调用2次
        // 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
        // 默认的app会在以包名为默认的process name下运行，如果查到的process name不是app的process name就立即返回

        if (processAppName == null ||!processAppName.equalsIgnoreCase("com.alvarex")) {
            // 则此application::onCreate 是被service 调用的，直接返回
            return;
        }
        hxSDKHelper.onInit(applicationContext);
    }


    /**
     * Scans the running app processes for the given pid and returns that process's name, or null
     * when none matches.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    // The label is discarded, but getApplicationInfo must accept the process name;
                    // if it throws, the catch moves on, and since pids are unique the loop then
                    // ends and null comes back, which onCreate treats as another process.
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
                // 查询失败时继续查找下一个进程
            }
        }
        return processName;
    }



    private void initCarshHandler() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
    }



    /**
     * 异步加载图片返回缓存库设置实例(内存count计数+磁盘库)
     * @return ImageLoaderConfiguration
     */
    private ImageLoaderConfiguration getWholeConfig() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "imageloader/Cache");
        // Memory copies are capped at 480x800 and use three loader threads at priority 5 - 2 = 3;
        // LIFO loads the newest request first. The disk cache from limitedDiscCache holds
        // 52,428,800 bytes and 100 MD5-named files, and downloads time out after 5000 ms
        // connecting or 30000 ms reading.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(480, 800) // max width, max height，即保存的每个缓存文件的最大长宽
                .threadPoolSize(3)// 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(2 * 1024 * 1024) // 内存缓存容量
                .discCacheSize(50 * 1024 * 1024) // 50MB
                .discCacheFileNameGenerator(new Md5FileNameGenerator()) // md5生成文件名
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100) // 缓存文件的最大个数
                .discCache(limitedDiscCache(cacheDir, 50 * 1024 * 1024, 100)) // 自定义缓存路径
                .defaultDisplayImageOptions(options)
                .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                .build();
        return config;
    }

    /**
     * 一般配置下载图片
     * @return ImageLoaderConfiguration
     */
    private ImageLoaderConfiguration getSimpleConfig() {
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "imageloader/Cache");
        // Same directory and MD5 naming as getWholeConfig, but an LRU memory cache of 50 MB,
        // 209,715,200 bytes and 200 files on disk, the library's default thread count, and no
        // default display options or custom downloader.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(480, 800)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LRULimitedMemoryCache(50 * 1024 * 1024))
                .memoryCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .discCacheSize(200 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(200)
                .discCache(limitedDiscCache(cacheDir, 200 * 1024 * 1024, 200))
                .build();
        return config;
    }

    /**
     * Disk cache in cacheDir that keeps to maxSize bytes and maxCount files (an explicit disk cache
     * overrides discCacheSize and discCacheFileCount); unlimited if the limited one can't open.
     */
    private DiskCache limitedDiscCache(File cacheDir, long maxSize, int maxCount) {
        try {
            // The null argument gives no reserve directory. If LruDiscCache throws IOException
            // while setting up in cacheDir, the fallback keeps files in that same directory
            // without size or count limits.
            return new LruDiscCache(cacheDir, null, new Md5FileNameGenerator(), maxSize, maxCount);
        } catch (IOException e) {
            return new UnlimitedDiscCache(cacheDir);
        }
    }

    //检测更新
    private void checkVersion() {
        // The installed version code from VersionUtil is passed to getNetVersion.
        CheckVersion checkversion = new CheckVersion(CONTEXT);
        int ver_code = VersionUtil.getCurrentVerCode();
        checkversion.getNetVersion(ver_code);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public BaseApplication() {
        PREF_USERNAME = "username";
    }

    /***
     * 初始化引擎，需要的参数均在AndroidManifest.xml里设置好
     *
     * @param context
     */
    private void initEngineManager(Context context) {
        // The map SDK is initialized before the receiver is registered, and its API version is
        // kept in the static baiduMap_Version.
        SDKInitializer.initialize(this);
        baiduMap_Version = VersionInfo.getApiVersion();
        // 注册百度地图SDK的key验证及网络错误广播

        IntentFilter iFilter = new IntentFilter();
        // These three strings must match the ones SDKReceiver.onReceive compares against.
        iFilter.addAction("permission check ok");
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mReceiver = new SDKReceiver();
        registerReceiver(mReceiver, iFilter);
        // The shared AsyncHttpClient is handed to ApiHttpClient here, so ApiHttpClient gets its
        // client only once initEngineManager has run.
        AsyncHttpClient client = new AsyncHttpClient();
        ApiHttpClient.setHttpClient(client);
    }
    /**
     * Inner, non-static receiver, so it holds a reference to this Application. Only the two error
     * actions show a long Toast; the ok action is logged and nothing more.
     */
    public class SDKReceiver extends BroadcastReceiver { //验证百度地图
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            Log.d(TAG, "action: " + s);
            if (s.equals("permission check error")) {
                Toast.makeText(
                        context,
                        "key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置",
                        Toast.LENGTH_LONG).show();
            } else if (s.equals("permission check ok")) {
            } else if (s.equals("network error")) {
                Toast.makeText(context, "网络出错", Toast.LENGTH_LONG).show();
            }
        }
    }
    private SDKReceiver mReceiver;
    /**
     * Credentials are kept in the static hxSDKHelper rather than in this object.
     */
    public String getUserName() {
        return hxSDKHelper.getHXId();
    }

    public String getPassword() {
        return hxSDKHelper.getPassword();
    }

    public void setUserName(String username) {
        hxSDKHelper.setHXId(username);
    }

    public void setPassword(String pwd) {
        hxSDKHelper.setPassword(pwd);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, so on devices this
        // receiver stays registered until the process ends.
        unregisterReceiver(mReceiver);  //验证百度地图
        System.out.println("TERMINATE!!");
    }

    private static  final String strKey ="YOUR_BAIDU_MAP_KEY"; //百度地图的key

}
