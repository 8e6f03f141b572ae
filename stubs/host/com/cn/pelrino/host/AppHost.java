// The host's part: Robolectric stands in for the device. main() starts the API stand-in
// (ApiServer), points the app's ApiConfig at it, starts the app from its manifest's launcher as a
// launcher would, accepts the permissions it asks for as a user would, follows it past the splash
// and prints what the main screen shows. Run: mvn -q test-compile exec:exec@start
package com.cn.pelrino.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cn.pelrino.R;
import com.cn.pelrino.config.ApiConfig;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

public final class AppHost {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts the API stand-in and points the app at it (ApiConfig's endpoints are settings). */
    public static ApiServer startServer() throws Exception {
        ApiServer server = new ApiServer();
        ApiConfig.BASE_URL = server.getBaseUrl();
        ApiConfig.AGREEMENT_URL = server.getBaseUrl() + "/files/agreement.html";
        return server;
    }

    /** Runs the main looper, letting its clock move, until done; false after ten seconds. */
    public static boolean idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return true;
    }

    /** Creates, starts and shows the activity that the intent names, its window in focus. */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
    }

    /** Waits for the activity to start another one of the app, and starts that. */
    public static Activity follow(Activity from) throws Exception {
        ShadowActivity shadow = shadowOf(from);
        if (!idleUntil(() -> {
            // System screens, such as the permission request, have no component of the app.
            while (shadow.peekNextStartedActivity() != null && shadow.peekNextStartedActivity().getComponent() == null) {
                shadow.getNextStartedActivity();
            }
            return shadow.peekNextStartedActivity() != null;
        })) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return start(shadow.getNextStartedActivity());
    }

    /** Starts the launcher activity, accepts what it asks for and returns the screen after it. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // Screens started before this launch are not followed.
        }
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        if (request != null) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        return follow(splash);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Start {

        @Test
        public void start() throws Exception {
            ApiServer server = startServer();
            Activity screen = launch();
            while (!screen.getClass().getSimpleName().equals("MainActivity")) {
                System.out.println("screen: " + screen.getClass().getSimpleName());
                screen = follow(screen);
            }
            TabLayout tabs = screen.findViewById(R.id.tab_home_indicator);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                System.out.println("tab " + i + ": " + tabs.getTabAt(i).getText());
            }
            RecyclerView featured = screen.findViewById(R.id.xRecyclerView_choiceness);
            idleUntil(() -> featured.getAdapter().getItemCount() > 1 && featured.getChildCount() > 1);
            for (int i = 0; i < featured.getChildCount(); i++) {
                View row = featured.getChildAt(i);
                TextView group = row.findViewById(R.id.text_choiceness_item);
                TextView name = row.findViewById(R.id.text_name);
                if (name != null) {
                    System.out.println("featured: " + (group.isShown() ? "[" + group.getText() + "] " : "")
                            + name.getText());
                }
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                System.out.println("opened: " + next.getComponent().getShortClassName());
            }
            server.stop();
        }
    }
}
