/*
 * Checks the logging entry points. Logged beans must end up as one JSON object per line in the
 * file that LogPaths names, and a null bean must write nothing. LogManager's init and initOrDetach
 * must also accept both an activity and an application without throwing.
 */
package com.cn.pelrino.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.cn.pelrino.host.AppHost;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {

    @Test
    public void eachLoggedBeanIsOneJsonLineInTheLogFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(LogManager.getInstance(app).isReady());
        LogManager.log(new LogBean(app, "home", "h", "c", "read", "r", "o", "x", 7));
        LogManager.log(null);
        LogManager.log(new LogBean(app, "read", "r", "o", "home", "h", "c", "", 8));
        File log = new File(LogPaths.getLogFilePath(app));
        // The file is polled because the lines need not be written yet when log returns. Two lines
        // rather than three means the null bean added nothing.
        AppHost.idleUntil(() -> log.exists() && Files.readAllLines(log.toPath()).size() == 2);

        List<String> lines = Files.readAllLines(log.toPath());
        assertEquals(2, lines.size());
        JsonObject first = JsonParser.parseString(lines.get(0)).getAsJsonObject();
        assertEquals("home", first.get("fromPage").getAsString());
        assertEquals(7, first.get("id").getAsInt());
        // None of the constructor's arguments is "1.0", so the version field is filled in by the
        // bean or the logger itself.
        assertEquals("1.0", first.get("version").getAsString());
        assertEquals(8, JsonParser.parseString(lines.get(1)).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    public void activitiesAttachAndDetach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LogHandler handler = LogManager.getInstance(activity);
        LogManager.init(activity);
        // The test expects attachActivity to return false once init has been given the activity,
        // and detachActivity to return false once initOrDetach has. The last two calls only check
        // that an Application is accepted without an exception.
        assertFalse(handler.attachActivity(activity));
        LogManager.initOrDetach(activity);
        assertFalse(handler.detachActivity(activity));
        LogManager.init(activity.getApplication());
        LogManager.initOrDetach(activity.getApplication());
    }
}
