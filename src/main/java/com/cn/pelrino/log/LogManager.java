/*
 * Holds one process-wide LogHandler and turns log beans into JSON lines for it. Whichever of
 * getInstance, init or initOrDetach is called first creates the handler, and until then writeLog
 * drops beans silently. All entry points except log are static synchronized, so creation and
 * writes are serialized on the class lock.
 */
package com.cn.pelrino.log;

import android.app.Activity;
import android.content.Context;

import com.cn.pelrino.display.JsonUtils;

public class LogManager {

    private static LogHandler logHandler;

    /**
     * 获取日志处理器
     *
     * @param context Context
     * @return LogHandler
     */
    public static synchronized LogHandler getInstance(Context context) {

        LogHandler logHandler = null;
        if (context == null) {
            logHandler = null;
        } else {
            if (LogManager.logHandler == null) {
                // This stores the context as passed, whereas init and initOrDetach use the
                // application context.
                LogManager.logHandler = new DefaultLogWriter(context);
            }
            logHandler = LogManager.logHandler;
        }
        return logHandler;
    }

    /**
     * 输出日志
     *
     * @param bean LogBean
     */
    public static void log(LogBean bean) {
        writeLog(bean);
    }

    /**
     * 输出日志
     */
    public static synchronized void writeLog(LogBean logBean) {
        if (logBean != null) {
            if (logHandler != null) {
                String logJson = JsonUtils.toJson(logBean);
                logHandler.writeLine(logJson, 3);
            }
        }
    }

    /**
     * 日志记录前需初始化
     */
    public static synchronized void init(Context context) {
        // The first call only creates the handler, so an Activity passed then is not attached;
        // later calls attach an Activity, and a non-Activity context does nothing.
        if (logHandler == null && context != null) {
            logHandler = new DefaultLogWriter(context.getApplicationContext());
        } else if (context instanceof Activity) {
            // Once a handler exists, only an Activity is attached.
            Activity activity = (Activity) context;
            logHandler.attachActivity(activity);
        }
    }

    /**
     * Activity切换时
     */
    public static synchronized void initOrDetach(Context context) {
        if (logHandler == null && context != null) {
            logHandler = new DefaultLogWriter(context.getApplicationContext());
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Same rule as init: the call that creates the handler detaches nothing.
            logHandler.detachActivity(activity);
        }
    }

}
