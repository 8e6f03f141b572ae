/*
 * Resolves log and crash file locations under the external-storage log tree and holds public
 * on/off switches for logging.
 */
package com.cn.pelrino.log;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class LogPaths
{

    public static boolean logEnabled = true;

    public static boolean debugEnabled = true;

    public static boolean crashEnabled = false;

    private static String logFilePath = null;

    private static String crashFilePath = null;

    /** 获取日志保存路径 */
    public static File getLogDir(Context context) {
        return DeviceUtils.getLogDirectory(context, "log");
    }

    /** 获取崩溃日志保存路径 */
    public static File getCrashDir(Context context) {
        return DeviceUtils.getLogDirectory(context, "crash");
    }

    public static String getLogFilePath(Context context){

            // Rebuilt on every call, so it follows storage being mounted or not; a null directory
            // makes File treat log.txt as a relative name.
            File logFile = new File(getLogDir(context),"log.txt");
            logFilePath = logFile.getAbsolutePath();

        return logFilePath;
    }

    public static String getCrashFilePath(Context context){
        // Cached after the first call, so one process writes all of its crashes to a single
        // crash_<millis>.txt file.
        if(TextUtils.isEmpty(crashFilePath)) {
            File crashFile = new File(getCrashDir(context),"crash_"+System.currentTimeMillis()+".txt");
            crashFilePath = crashFile.getAbsolutePath();
        }
        return crashFilePath;
    }

}
