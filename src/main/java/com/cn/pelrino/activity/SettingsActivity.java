/*
 * Runs the settings screen: it shows the version name and the size of the temp directory, clears
 * that directory, checks the server for an update, and opens feedback or one of two web pages once
 * the tapped row's ripple finishes. Cache sizing and clearing run on plain background threads that
 * post to a main-thread Handler by message code: 1 carries the formatted size, 2 reports a
 * finished clear and starts a new size count. The Handler marks each task as not running when its
 * message arrives.
 */
package com.cn.pelrino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.android.volley.VolleyError;
import com.cn.pelrino.R;
import com.cn.pelrino.application.MyApplication;
import com.cn.pelrino.bean.AutoUpdateBean;
import com.cn.pelrino.bean.AutoUpdateRoot;
import com.cn.pelrino.display.DensityUtils;
import com.cn.pelrino.display.NetworkUtils;
import com.cn.pelrino.display.StoragePaths;
import com.cn.pelrino.network.ApiCallback;
import com.cn.pelrino.network.GsonApiClient;

import java.io.File;

public class SettingsActivity extends BaseActivity implements
		View.OnClickListener {

	private RippleView clearCacheRipple;
	private TextView cacheSizeText;
	private RippleView checkUpdateRipple;
	private RippleView helpFeedbackRipple;
	private RippleView userAgreementRipple;
	private RippleView aboutUsRipple;
	private TextView versionNameText;

	private RelativeLayout titleLayout;
	private ImageView backImage;
	private TextView titleText;

	/**
	 * Hold the latest task of each kind so the Handler can mark it done; each start replaces the
	 * reference.
	 */
	private CacheSizeTask cacheSizeTask;
	private ClearCacheTask clearCacheTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		this.setContentView(R.layout.activity_settings);
		clearCacheRipple = (RippleView) findViewById(R.id.rlayout_clear_cache);
		checkUpdateRipple = (RippleView) findViewById(R.id.rlayout_check_update);
		helpFeedbackRipple = (RippleView) findViewById(R.id.rlayout_help_feedback);
		userAgreementRipple = (RippleView) findViewById(R.id.rlayout_user_agreement);
		aboutUsRipple = (RippleView) findViewById(R.id.rlayout_about_us);

		titleLayout = (RelativeLayout) findViewById(R.id.rlayout_title);
		backImage = (ImageView) findViewById(R.id.image_back);
		titleText = (TextView) findViewById(R.id.text_title);
		cacheSizeText = (TextView) findViewById(R.id.text_cache_size);
		versionNameText = (TextView) findViewById(R.id.text_version_name);

		ViewCompat.setElevation(this.titleLayout, DensityUtils.dpToPx(this, 5.0F));

		backImage.setOnClickListener(this);
		clearCacheRipple.setOnClickListener(this);
		checkUpdateRipple.setOnClickListener(this);
		helpFeedbackRipple.setOnClickListener(this);
		userAgreementRipple.setOnClickListener(this);
		aboutUsRipple.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		// Needs initViews to have run first, since it writes to views found there; the size count
		// runs off the main thread because it lists the temp directory.
		titleText.setText(getString(R.string.title_settings));
		versionNameText.setText(MyApplication.getVersionName());
		cacheSizeTask = new CacheSizeTask();
		new Thread(cacheSizeTask).start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_back:
			finish();
			break;
		case R.id.rlayout_clear_cache:// 清除缓存
			// Each tap starts its own clearing thread and replaces clearCacheTask.
			clearCacheTask = new ClearCacheTask();
			new Thread(clearCacheTask).start();
			break;
		case R.id.rlayout_check_update:// 检查更新
			checkUpdate();
			break;
		case R.id.rlayout_help_feedback:// 帮助与反馈
			// The move to feedback is registered as the ripple's completion listener, so it runs
			// when the ripple animation ends, not on the click itself.
			helpFeedbackRipple
					.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
						@Override
						public void onComplete(RippleView rippleView) {
							startActivity(new Intent(SettingsActivity.this,
									FeedBackActivity.class));
						}
					});
			break;
		case R.id.rlayout_user_agreement:// 用户协议
			openWebPage((RippleView) view, getString(R.string.text_user_agreement));
			break;
		case R.id.rlayout_about_us:// 关于我们
			openWebPage((RippleView) view, getString(R.string.text_about_us));
			break;
		}
	}

	/**
	 * 检查更新
	 */
	private void checkUpdate() {
		GsonApiClient gsonApiClient = new GsonApiClient();
		gsonApiClient.addParam("r", "appVersion/checkUpdate");
		// The installed version code is sent so the server can compare it with its latest build.
		gsonApiClient.addParam("versionCode", MyApplication.getVersionCode());
		gsonApiClient.execute(AutoUpdateRoot.class,
				new ApiCallback<AutoUpdateRoot>() {
					@Override
					public void onSuccess(AutoUpdateRoot root) {
						if (root != null) {
							// Status 0 with data opens the update dialog, passing the bean as an
							// extra; any other status shows the server message only when it is
							// non-empty.
							if (root.getStatus() == 0) {
								AutoUpdateBean autoUpdateBean = root.getData();
								if (autoUpdateBean != null) {
									// The non-WiFi warning is only a toast and does not stop the
									// dialog from opening.
									if (!NetworkUtils.isWifiConnected(SettingsActivity.this)) {
										showToast("当前非WIFI网络，下载将消耗流哦！");
									}
									Intent intent = new Intent(
											SettingsActivity.this,
											AutoUpdateDialog.class);
									intent.putExtra("autoUpdateBean",
											autoUpdateBean);
									startActivity(intent);
								}
							} else {
								if (!TextUtils.isEmpty(root.getMessage())) {
									showToast(root.getMessage());
								}
							}
						}
					}

					@Override
					public void onError(VolleyError error) {
						showToast("VolleyError = " + error.getMessage());
					}
				});
	}

	/**
	 * 打开WEB页面
	 */
	private void openWebPage(RippleView rippleView, final String title) {
		// Only registers a completion listener on the tapped ripple; the intent fires when the
		// animation ends, and its title has to match a string SettingWebActivity compares against.
		rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public void onComplete(RippleView rippleView) {
				Intent intent = new Intent(SettingsActivity.this,
						SettingWebActivity.class);
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});
	}

	class CacheSizeTask implements Runnable {
		public volatile boolean running = true; // 如果此变量在一个线程中被改变，则改变对所有其他线程也会立即生效。

		public CacheSizeTask() {
			running = true;
		}

		@Override
		public void run() {
			// running is checked once, at start, so cancel() after that point does not stop the
			// work.
			if (running) {
				String cacheSize = calculateCacheSize();
				Message msg = new Message();
				// Code 1 tells the Handler that obj holds the size string.
				msg.what = 1;
				msg.obj = cacheSize;
				handler.sendMessage(msg);
			}
		}

		public void cancel() {
			running = false;
		}
	}

	class ClearCacheTask implements Runnable {
		public volatile boolean running = true; // 如果此变量在一个线程中被改变，则改变对所有其他线程也会立即生效。

		public ClearCacheTask() {
			running = true;
		}

		@Override
		public void run() {
			if (running) {
				clearCache();
				// Code 2 carries no data; the Handler recounts the size after it.
				handler.sendEmptyMessage(2);
			}
		}

		public void cancel() {
			running = false;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				cacheSizeTask.cancel();
				String cacheSize = (String) msg.obj;
				cacheSizeText.setText(cacheSize);
				break;
			case 2:// 清除缓存
				clearCacheTask.cancel();
				showToast("清除成功");
				// After a clear, the size is recounted on a fresh thread so the label shows the
				// remaining total.
				cacheSizeTask = new CacheSizeTask();
				new Thread(cacheSizeTask).start();
				break;
			}
		}
	};

	/**
	 * 计算缓存大小
	 */
	public String calculateCacheSize() {
		// Sums File.length() of each direct entry of the temp directory without recursion and
		// formats the total with the platform formatter, so 1536 bytes becomes a kilobyte figure
		// of about 1.5; a missing or unreadable directory lists as null and gives 0.
		long cacheSize = 0;
		String tmpDirPath = StoragePaths.getTmpDirPath();
		String[] fileNames = new File(tmpDirPath).list();
		if (fileNames != null && fileNames.length > 0) {
			for (String name : fileNames) {
				if (!new File(tmpDirPath + "/" + name).exists()) {// 如果不存在则创建
					new File(tmpDirPath + "/" + name).mkdirs();
				}
				cacheSize += new File(tmpDirPath + "/" + name).length();
			}
		}
		return Formatter.formatFileSize(this, cacheSize);
	}

	/**
	 * 清除缓存
	 */
	private void clearCache() {
		String tmpDirPath = StoragePaths.getTmpDirPath();
		// Deletes only direct entries, and the result of each delete is ignored; a non-empty
		// subdirectory stays, since delete removes only empty directories.
		File[] files = new File(tmpDirPath).listFiles();
		if (files != null && files.length > 0) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
