// Plain stand-in for the TalkingData analytics service (com.tendcloud.tenddata), not rebuilt:
// keeps the settings it is given and sends nothing.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    private static Context context;
    private static String appId;
    private static String channel;
    private static boolean reportUncaughtExceptions;

    public static void init(Context context, String appId, String channel) {
        TCAgent.context = context.getApplicationContext();
        TCAgent.appId = appId;
        TCAgent.channel = channel;
    }

    public static void setReportUncaughtExceptions(boolean report) {
        reportUncaughtExceptions = report;
    }
}
