/*
 * Queues log lines on one worker thread so they are written one at a time in the order given.
 * start creates the worker and stop shuts it down, after which writeLine refuses lines until start
 * is called again. All methods share one lock, so a line cannot be queued on an executor that stop
 * is clearing.
 */
package com.cn.pelrino.log;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes log lines one after another on a background thread, each through a LogWriteTask. Lines
 * are taken only between start and stop.
 */
public class DefaultLogWriter implements LogHandler {

    private final Context context;

    private ExecutorService executor;

    private final List<Activity> activities = new ArrayList<>();

    public DefaultLogWriter(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    public synchronized void stop() {
        if (executor != null) {
            // shutdown lets lines already queued finish but accepts no new ones.
            executor.shutdown();
            executor = null;
        }
    }

    @Override
    public synchronized boolean isReady() {
        return executor != null;
    }

    @Override
    public synchronized boolean isClosed() {
        return executor == null;
    }

    /**
     * False when the activity is already attached.
     */
    @Override
    public synchronized boolean attachActivity(Activity activity) {
        // contains is checked first, so an activity is listed once.
        return !activities.contains(activity) && activities.add(activity);
    }

    @Override
    public synchronized boolean detachActivity(Activity activity) {
        return activities.remove(activity);
    }

    @Override
    public synchronized boolean writeLine(String line, int option) {
        if (executor == null) {
            return false;
        }
        executor.execute(new LogWriteTask(context, line, option));
        return true;
    }
}
