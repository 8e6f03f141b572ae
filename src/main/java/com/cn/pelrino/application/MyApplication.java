/*
 * Sets up process-wide state once, when the process starts, and exposes it through static fields
 * and getters that the rest of the app reads. onCreate starts the log manager, then stores the
 * application context, builds a Volley request queue, reads the channel, starts TalkingData
 * analytics, records the screen size and configures Universal Image Loader. Every static getter
 * returns null or zero until onCreate has run. scaleHeight and the version getters depend on the
 * stored context and screen height.
 */
package com.cn.pelrino.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cn.pelrino.config.ScreenConfig;
import com.cn.pelrino.display.StoragePaths;
import com.cn.pelrino.log.LogManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.a;

import java.io.File;

public class MyApplication extends Application {
    public static Context applicationContext;
    public static int screenWidth;
    public static int screenHeight;
    private static String channelId;
    private static RequestQueue requestQueue;


    @Override
    public void onCreate() {
        super.onCreate();

        LogManager.getInstance(getApplicationContext()).start();

        applicationContext = getApplicationContext();
        // getContext() returns the static field assigned just above, so that assignment has to
        // come first or the window service lookup would run on null.
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        /** 用于获取网络请求数据 */
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        /** 获取渠道 */
        channelId = a.b(this);
        /** 数据分析 */
        TCAgent.init(getApplicationContext(), "YOUR_TALKINGDATA_APP_ID", channelId);
        // Uncaught exceptions are also reported to TalkingData, so crashes after this point reach
        // the analytics service.
        TCAgent.setReportUncaughtExceptions(true);

        // Both values are pixel sizes of the default display. They are copied into ScreenConfig so
        // code reading that class sees the same numbers.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();

        ScreenConfig.width  = screenWidth;
        ScreenConfig.height = screenHeight;

        initImageLoader();
    }

    /**
     * Default display options cache each image in memory and on disk, scale it exactly to the
     * target view, and decode it as RGB_565, which uses 2 bytes per pixel instead of 4.
     */
    public void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        String tmpDirPath = StoragePaths.getTmpDirPath();
        // Priority is NORM_PRIORITY - 2, which is 3. The disk cache lives in the StoragePaths temp
        // directory with MD5-hashed file names and an 80 MiB cap (80 * 1024 * 1024 = 83,886,080
        // bytes). LIFO order loads the most recently requested image first.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getApplicationContext());
        //线程优先级
        builder.threadPriority(Thread.NORM_PRIORITY - 2);
        //不缓存多个大小图片到内存中
        builder.denyCacheImageMultipleSizesInMemory();
        //缓存到内存的方式
        builder.memoryCache(new WeakMemoryCache());
        //缓存到本地的目录
        builder.diskCache(new UnlimitedDiskCache(new File(tmpDirPath)));
        //缓存到本地文件名的方式
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        //本地缓存的最大值
        builder.diskCacheSize(80 * 1024 * 1024);
        //任务处理顺序
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        builder.writeDebugLogs();
        builder.defaultDisplayImageOptions(options);

        // ImageLoader is a singleton, so init has to run before any image is displayed.
        ImageLoader.getInstance().init(builder.build());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, so on a device the log
        // manager is not stopped here.
        LogManager.getInstance(getApplicationContext()).stop();
    }

    public static Context getContext() {
        return applicationContext;
    }

    /**
     * Looks up this app's own package with flags 0. It prints the stack trace and returns null if
     * the lookup fails.
     */
    public static PackageInfo getPackageInfo() {
        PackageManager packageManager = getContext().getPackageManager();
        PackageInfo pi = null;
        try {
            pi = packageManager.getPackageInfo(getContext().getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    public static int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    public static String getChannel() {
        return channelId;
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * Scales a height given against a 1920-pixel-tall layout to the real screen, truncating toward
     * zero. For example, 100 on a 1280-pixel screen gives 100 / 1920.0 * 1280 = 66.67, which
     * becomes 66. It returns 0 before onCreate sets screenHeight.
     */
    public static int scaleHeight(int unit) {

        return (int) (unit / 1920.0 * screenHeight);
    }
}
