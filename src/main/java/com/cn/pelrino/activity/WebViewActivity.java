/*
 * Shows one http or https page in a WebView with JavaScript and DOM storage on, and keeps every
 * link inside the view. The page title goes into the header, shortened. The back button and the
 * back key first step back through the page history. When started with isFromAdvert, leaving also
 * opens the main screen. Lifecycle callbacks pause, resume and tear down the WebView.
 */
package com.cn.pelrino.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.pelrino.R;

/**
 * 链接跳转的H5页面
 */
public class WebViewActivity extends BaseActivity {

  private WebView webView;
  private ImageView backButton;
  private TextView titleView;
  private TitleChromeClient chromeClient;
  private String url;
  /**
   * Set from the isFromAdvert extra. When true, leaving the page also starts MainActivity.
   */
  private boolean returnToMain;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview);
    webView = (WebView) findViewById(R.id.mWebView);
    backButton = (ImageView) findViewById(R.id.back);
    titleView = (TextView) findViewById(R.id.title);
    webView.getSettings().setDefaultTextEncodingName("UTF-8");
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (webView.canGoBack()) {
          webView.goBack();
        } else {
          if (returnToMain) {
            startActivity(new Intent(WebViewActivity.this, MainActivity.class));
          }
          finish();
        }
      }
    });
    configureWebView(webView);
    url = getIntent().getStringExtra("url");
    returnToMain = getIntent().getBooleanExtra("isFromAdvert", false);
    // A missing URL, or one with another scheme such as file: or javascript:, leaves the view
    // blank.
    if (url != null && isWebUrl(url)) {
      webView.loadUrl(url);
    }
  }

  /**
   * Trims first, so a URL with leading spaces still gets its scheme parsed. Scheme matching
   * ignores case, so HTTPS passes.
   */
  private static boolean isWebUrl(String value) {
    String scheme = Uri.parse(value.trim()).getScheme();
    return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
  }

  @Override
  public void initView() {
  }

  @SuppressLint("SetJavaScriptEnabled")
  private void configureWebView(final WebView webView) {
    WebSettings webSettings = webView.getSettings();
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setSupportMultipleWindows(false);
    webSettings.setDomStorageEnabled(true);
    webSettings.setSupportMultipleWindows(false);
    // Before KitKat, images stay off until onPageFinished turns them on, so text renders first.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      webView.getSettings().setLoadsImagesAutomatically(true);
    } else {
      webView.getSettings().setLoadsImagesAutomatically(false);
    }
    chromeClient = new TitleChromeClient();
    webView.setWebViewClient(new PageWebViewClient());
    webView.setWebChromeClient(chromeClient);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
      webView.goBack();
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (returnToMain) {
        startActivity(new Intent(WebViewActivity.this, MainActivity.class));
        finish();
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  private class TitleChromeClient extends WebChromeClient {
    @Override
    public void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);
      // Titles longer than 10 characters keep their first 10 and get "..": "Chapter One Review"
      // becomes "Chapter On..".
      if (title != null && title.length() > 10) {
        title = title.substring(0, 10) + "..";
      }
      setTitle(title);
      titleView.setText(title);
    }
  }

  private class PageWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      view.loadUrl(url);
      return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // Turns images on after the first page on pre-KitKat devices. Later it does nothing, since
      // the setting stays true.
      if (!webView.getSettings().getLoadsImagesAutomatically()) {
        webView.getSettings().setLoadsImagesAutomatically(true);
      }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
    }
  }

  @Override
  public void initData() {
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Blanking and stopping the page, then detaching both clients before destroy, keeps late
    // callbacks from touching views that are being torn down.
    webView.loadUrl("about:blank");
    webView.stopLoading();
    webView.setWebChromeClient(null);
    webView.setWebViewClient(null);
    webView.destroy();
    webView = null;
  }

  @Override
  protected void onPause() {
    super.onPause();
    webView.onPause();
    // pauseTimers is global to all WebViews in the process, so it must be matched by resumeTimers
    // in onResume.
    webView.pauseTimers();
  }

  @Override
  protected void onResume() {
    super.onResume();
    webView.onResume();
    webView.resumeTimers();
  }
}
