/*
 * Shows a full-screen portrait splash for about 1.5 seconds, then opens the screen picked by the
 * launching intent. onCreate starts an ad download in the background and, on Android M and later,
 * asks for storage and camera access before starting the countdown. The countdown is a Timer whose
 * ticks go to a main-thread Handler, and the last tick calls navigateNext. navigateNext reads the
 * ads that loadAds stored to decide between the ad screen and the main screen. startCountdown may
 * be called more than once, and the shared timer field makes every call after the first do
 * nothing.
 */
package com.cn.pelrino.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.android.volley.VolleyError;
import com.cn.pelrino.R;
import com.cn.pelrino.bean.LbtBean;
import com.cn.pelrino.bean.RootListBean;
import com.cn.pelrino.db.LbtBeanController;
import com.cn.pelrino.network.ApiCallback;
import com.cn.pelrino.network.ApiClient;
import com.cn.pelrino.log.LogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 闪屏页
 */
public class SplashActivity extends Activity {

  private final static String prefFileName = null;

  /**
   * Picks the target in navigateNext: 1 opens a novel detail, 20 an in-app web page, 21 the system
   * browser, 999 the ad flow, and any other value the main screen; 999 is also used when the extra
   * is absent.
   */
  private int intentType = 999;// 由外部跳转类型决定跳转的页面
  private String intentUrl = "";// 链接的地址
  private SharedPreferences preferences;
  /**
   * Cleared only in navigateNext, when the image file of the stored ad is not on external storage.
   */
  private boolean showAdvert = true; // 判断广告是否需要展示 true展示  false不展示

  Timer timer;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with LogManager.initOrDetach in onDestroy.
    LogManager.init(this);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setContentView(R.layout.activity_splash);
    preferences = getSharedPreferences("sharefs_new_user", Context.MODE_PRIVATE);
    // Runs before the permission check, and the countdown never waits for its callback.
    loadAds();
    intentType = getIntent().getIntExtra("intentType", 999);
    // Null when the launcher gave no URL.
    intentUrl = getIntent().getStringExtra("intentUrl");
    // Before M, permissions are granted at install time, so the countdown can start at once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      checkPermissions();
    } else {
      startCountdown();
    }
  }

  /**
   * 判断权限集合
   */
  private void checkPermissions() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      List<String> needApplyList = new ArrayList<String>();
      List<String> permissions = new ArrayList<String>();
      // Every permission not yet granted goes into permissions. needApplyList only gets the names
      // for which no rationale is due. Both branches below request the same permissions list.
      if (!checkAndCollectPermission(permissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        needApplyList.add("READ_EXTERNAL_STORAGE");
      }
      if (!checkAndCollectPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        needApplyList.add("WRITE_EXTERNAL_STORAGE");
      }
      if (!checkAndCollectPermission(permissions, Manifest.permission.CAMERA)) {
        needApplyList.add("CAMERA");
      }

      // With all three permissions granted, no request is made and the countdown starts here.
      if (permissions.size() > 0) {
        if (needApplyList.size() > 0) {
          String permissionsStr = "You need to grant access to ";
          permissionsStr += needApplyList.get(0);
          for (int i = 1; i < needApplyList.size(); i++) {
            permissionsStr = permissionsStr + ", " + needApplyList.get(i);
          }
          // The answer arrives in onRequestPermissionsResult under request code 124.
          requestPermissions(permissions.toArray(new String[permissions.size()]), permissionRequestCode);
        } else {
          requestPermissions(permissions.toArray(new String[permissions.size()]), permissionRequestCode);
        }
      } else {
        startCountdown();
      }
    }
  }

  /**
   * Returns false only on M or later when the permission is missing and
   * shouldShowRequestPermissionRationale is false, for example before the first request. A granted
   * permission adds nothing and returns true.
   */
  private boolean checkAndCollectPermission(List<String> permissions, String permission) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if ((checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)) {
        permissions.add(permission);
        if (!shouldShowRequestPermissionRationale(permission)) {
          return false;
        }
      }
    }
    return true;
  }

  private final int permissionRequestCode = 124;

  /**
   * 权限申请回调处理
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case permissionRequestCode:

        // Seeding all three as granted makes permissions left out of this request, because they
        // were granted earlier, count as granted. Results then overwrite them: if only CAMERA was
        // asked for and denied, CAMERA maps to PERMISSION_DENIED (-1) and the other two stay 0.
        Map<String, Integer> perm = new HashMap<String, Integer>();
        perm.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        perm.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        perm.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

        for (int i = 0; i < permissions.length; i++) {
          perm.put(permissions[i], grantResults[i]);
        }
        if (perm.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            || perm.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            || perm.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
        } else {
          startCountdown();
        }
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    startCountdown();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  /**
   * 启动倒计时
   */
  private void startCountdown() {
    // 倒计时已启动时不再重复启动，避免重复跳转
    if (timer != null) {
      return;
    }
    // Built on the main thread (from onCreate or the permission callback), so handleMessage runs
    // there and may start activities.
    final Handler mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what > 0) {
        } else if (msg.what == 0) {
          timer.cancel();
          navigateNext();
        }
      }
    };
    timer = new Timer();
    // Trace with n starting at 1: the tick at 0 ms posts what=1, which is ignored. The tick at
    // 1500 ms posts what=0, which cancels the timer and calls navigateNext, so no tick with a
    // negative value ever posts.
    timer.schedule(new TimerTask() {
      int n = 1;

      @Override
      public void run() {
        Message msg = new Message();
        msg.what = n--;
        mHandler.sendMessage(msg);
      }
    }, 0, 1500);
  }

  /**
   * 倒计时结束跳转到下一个页面
   */
  private void navigateNext() {
    boolean isFirstOpen = getSharedPreferences(prefFileName, Context.MODE_PRIVATE).getBoolean("FIRST", true);
    Log.i("intentType", "intentType:"+intentType+"intentUrl"+intentUrl);
    Log.i("lbBean", "222");
    Log.i("intentType", "intentType:"+intentType);
    switch (intentType) {
      case 1:// 小说
        Intent intent = new Intent(this, NovelDetailActivity.class);
        intent.putExtra("bookId", intentUrl);
        intent.putExtra("isFromHome", true);
        startActivity(intent);
        finish();
        break;
      case 20:// 内链
        Intent webViewIntent = new Intent(SplashActivity.this, WebViewActivity.class);
        webViewIntent.putExtra("url", intentUrl);
        startActivity(webViewIntent);
        finish();
        break;
      case 21:// 外链
        Intent browserIntent = new Intent();
        browserIntent.setAction(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(intentUrl));
        startActivity(browserIntent);
        finish();
        break;
      case 999:// 为空或其他时 走广告流程
        // Reads the stored ad that loadAds may have written. An ad without a cached image opens
        // the main screen with needDownload=true, and no ad opens the main screen plain.
        LbtBean lbBean = LbtBeanController.queryAdds();
        if (lbBean != null) {
          // The file name is the ad id, e.g. id 7 gives <external storage>/pelrino/ad/7.jpg.
          String imgAddr = Environment.getExternalStorageDirectory() + "/pelrino/ad/" + lbBean.getId() + ".jpg";
          File f = new File(imgAddr);
          if (!f.exists()) {
            showAdvert = false;
          }
        }
        if (lbBean != null) {
          if (showAdvert) {// 广告显示
            Intent advertIntent = new Intent(SplashActivity.this, AdvertActivity.class);
            advertIntent.putExtra("lbBean", lbBean);
            startActivity(advertIntent);
          } else {// 跳过广告
            Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
            mainIntent.putExtra("needDownload", true);
            startActivity(mainIntent);
          }
        } else {
          startActivity(new Intent(SplashActivity.this, MainActivity.class));
        }
        finish();
        break;
      default:// 默认 跳过广告
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
        break;
    }
  }

  /**
   * Fetches the boot ad list (page 1, size 999). On success it inserts unseen ads by id and
   * rewrites a stored ad only when its shortNum differs. Errors are dropped, so the store keeps
   * its earlier contents.
   */
  private void loadAds() {
    ApiClient<LbtBean> lbClient = new ApiClient<LbtBean>();
    lbClient.addParam("r", "adImage/getAdImagesAtBoot");
    lbClient.addParam("page", 1);
    lbClient.addParam("size", 999);
    lbClient.execute(LbtBean.class, new ApiCallback<RootListBean<LbtBean>>() {

      @Override
      public void onSuccess(RootListBean<LbtBean> result) {
        List<LbtBean> ads = result.getResults();
        // A null or empty list leaves the store unchanged.
        if (ads != null && ads.size() > 0) {
          for (LbtBean lb : ads) {
            LbtBean savedLb = LbtBeanController.queryById(lb.getId());
            if (savedLb != null) {
              // 已存在的广告只有在 shortNum 改变时才更新
              if (lb.getShortNum() != savedLb.getShortNum()) {
                LbtBeanController.addOrUpdate(lb);
              }
            } else {
              LbtBeanController.addOrUpdate(lb);
            }
          }
        }
      }

      @Override
      public void onError(VolleyError error) {

      }
    }, true);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // timer is still null if the countdown never started, for example while the permission dialog
    // was open. Cancelling stops further ticks.
    if (timer != null) {
      timer.cancel();
    }
    LogManager.initOrDetach(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

}
