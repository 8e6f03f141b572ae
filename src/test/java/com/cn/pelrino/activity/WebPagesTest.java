/*
 * Starts the two web-page activities with hand-built intents and checks them through Robolectric's
 * WebView and activity shadows. The settings page picks its content from the "title" extra: the
 * about page copies contact text on long press, and the agreement page loads
 * ApiConfig.AGREEMENT_URL. The general page loads an https URL, skips a file URL and shortens long
 * titles. On back it starts MainActivity when opened from an advert.
 */
package com.cn.pelrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cn.pelrino.R;
import com.cn.pelrino.config.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * The title extra is the only input, and it alone decides whether the page shows the about
     * rows or loads the agreement.
     */
    private static SettingWebActivity settingPage(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingWebActivity.class).putExtra("title", title);
        return Robolectric.buildActivity(SettingWebActivity.class, intent).setup().get();
    }

    private static WebViewActivity webPage(String url, boolean fromAdvert) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", url).putExtra("isFromAdvert", fromAdvert);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void aboutCopiesOnLongPressAndTheAgreementLoadsItsUrl() {
        SettingWebActivity about = settingPage("关于我们");
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each long press replaces the clipboard text, so each assert reads the value from the row
        // just pressed.
        about.findViewById(R.id.rv_qq).performLongClick();
        assertEquals("123456789", clipboard.getText().toString());
        about.findViewById(R.id.rv_qq_email).performLongClick();
        assertEquals("feedback@example.com", clipboard.getText().toString());
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.text_title)).getText().toString());

        SettingWebActivity agreement = settingPage("用户协议");
        assertEquals(ApiConfig.AGREEMENT_URL, shadowOf((WebView) agreement.findViewById(R.id.mWebView)).getLastLoadedUrl());
    }

    @Test
    public void theWebPageLoadsOnlyWebUrlsAndCutsLongTitles() {
        WebViewActivity page = webPage("https://example.org/a", false);
        WebView web = page.findViewById(R.id.mWebView);
        assertEquals("https://example.org/a", shadowOf(web).getLastLoadedUrl());
        // The chrome client is called directly, as the WebView would call it on a page title; the
        // 12-character title comes back as its first 10 characters followed by "..".
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "一二三四五六七八九十十一");
        assertEquals("一二三四五六七八九十..", ((TextView) page.findViewById(R.id.title)).getText().toString());

        WebViewActivity local = webPage("file:///sdcard/secret.html", false);
        // No URL was loaded at all, so the file URL never reached the WebView.
        assertNull(shadowOf((WebView) local.findViewById(R.id.mWebView)).getLastLoadedUrl());
        local.findViewById(R.id.back).performClick();
        assertTrue(local.isFinishing());
        // Closing a page not opened from an advert starts no other activity, unlike the advert
        // case below.
        assertNull(shadowOf(local).getNextStartedActivity());

        WebViewActivity fromAdvert = webPage("http://example.org/ad", true);
        // onKeyDown is called directly with a back key-down event rather than being sent through
        // the window.
        fromAdvert.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(fromAdvert).getNextStartedActivity().getComponent().getClassName());
    }
}
