// Plain stand-in for the TalkingData analytics service (com.tendcloud.tenddata), not rebuilt:
// takes the calls the app makes and sends nothing.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    public static void init(Context context, String appId, String channel) {
    }

    /**
     * Empty, so no crash handler is installed even when passed true, unlike the real SDK, which
     * then catches and reports uncaught exceptions.
     */
    public static void setReportUncaughtExceptions(boolean report) {
    }
}
