/*
 * Tests AutoUpdateDialog, which receives an AutoUpdateBean as its "autoUpdateBean" extra; show
 * parses that bean from JSON and builds the dialog through setup. With an update address, the
 * button finishes the dialog and queues DownloadService with "apkUrl". The test then runs that
 * service by hand against the local ApiServer and waits for the file and for the completed
 * notification. Without an address, the button does nothing and only the dismiss image closes the
 * dialog.
 */
package com.cn.pelrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.cn.pelrino.R;
import com.cn.pelrino.autoupdate.DownloadService;
import com.cn.pelrino.bean.AutoUpdateBean;
import com.cn.pelrino.display.StoragePaths;
import com.cn.pelrino.host.ApiServer;
import com.cn.pelrino.host.AppHost;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AutoUpdateDialogTest {

    private static AutoUpdateDialog show(String bean) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoUpdateDialog.class)
                .putExtra("autoUpdateBean", new Gson().fromJson(bean, AutoUpdateBean.class));
        return Robolectric.buildActivity(AutoUpdateDialog.class, intent).setup().get();
    }

    @Test
    public void theButtonDownloadsTheFileWithANotification() throws Exception {
        ApiServer server = AppHost.startServer();
        String url = server.getBaseUrl() + "/files/pelrino-1.1.apk";
        AutoUpdateDialog dialog = show("{versionName:'1.1',apkSize:'12KB',updateContent:'修复问题',updateUrl:'" + url + "'}");
        // The header joins versionName and apkSize with a slash after its fixed prefix, giving
        // "1.1/12KB" for this bean.
        assertEquals("新版本：1.1/12KB", ((TextView) dialog.findViewById(R.id.text_apk_informaiton)).getText().toString());
        assertEquals("修复问题", ((TextView) dialog.findViewById(R.id.text_update_content)).getText().toString());

        dialog.findViewById(R.id.btn_auto_update).performClick();
        assertTrue(dialog.isFinishing());
        // Robolectric records a service start without running it, so the recorded intent is read
        // here and the service is built and given a start command (flags 0, start id 1)
        // explicitly.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(url, start.getStringExtra("apkUrl"));
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        // The expected name matches the last path segment of the download address.
        File apk = new File(StoragePaths.getAppDirPath(), "pelrino-1.1.apk");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // 12288 bytes is 12 × 1024, in line with the bean's "12KB". The wait ends only when both
        // the file length and the first notification's "android.text" extra show completion.
        AppHost.idleUntil(() -> apk.length() == 12288 && "下载完成".equals(
                shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.text")));
        assertEquals(12288, apk.length());
        assertEquals("下载完成", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.text"));
        server.stop();
    }

    @Test
    public void noUrlDoesNothingAndDismissCloses() {
        AutoUpdateDialog dialog = show("{versionName:'1.1'}");
        dialog.findViewById(R.id.btn_auto_update).performClick();
        // Without "updateUrl" the click neither finishes the dialog nor queues any service.
        assertFalse(dialog.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        dialog.findViewById(R.id.image_dismiss).performClick();
        assertTrue(dialog.isFinishing());
    }
}
