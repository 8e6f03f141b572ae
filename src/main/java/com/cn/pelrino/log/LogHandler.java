package com.cn.pelrino.log;

import android.app.Activity;

/**
 * A interface for writing log to somewhere
 * @ClassName: LogHandler
 */
public interface LogHandler
{
    void start();

    void stop();

    boolean isReady();

    boolean isClosed();

    boolean attachActivity(Activity activity);

    boolean detachActivity(Activity activity);

    /**
     * option is a bit set. LogManager always passes 3, which sets bits 1 and 2.
     */
    boolean writeLine(String line,
                      int option);

}
