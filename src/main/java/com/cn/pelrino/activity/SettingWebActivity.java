/*
 * Shows one of two pages under a shared title bar, chosen by the title string extra: an about page
 * whose three rows copy a contact string to the clipboard on long press, or a user-agreement page
 * loaded in a WebView. The chosen layout is inflated without a parent, added into the container,
 * and the title bar shows the same title text.
 */
package com.cn.pelrino.activity;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.cn.pelrino.R;
import com.cn.pelrino.application.MyApplication;
import com.cn.pelrino.config.ApiConfig;
import com.cn.pelrino.display.DensityUtils;

public class SettingWebActivity extends BaseActivity implements
		View.OnClickListener, View.OnLongClickListener {

	private RelativeLayout titleLayout;
	private RelativeLayout containerLayout;
	private ImageView backImage;
	private TextView titleText;
	private WebView webView;

	/**
	 * The android.content ClipboardManager, whose setText replaces the current clip with plain
	 * text.
	 */
	private ClipboardManager clipboardManager;
	private RippleView qqRippleView;
	private RippleView weiboRippleView;
	private RippleView qqEmailRippleView;
	private String title;
	private View contentView;
	private TextView versionNameText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		setContentView(R.layout.activity_setting_web);
		// The title extra selects the content below and must be present, since equals is called on
		// it.
		title = getIntent().getStringExtra("title");
		clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

		titleLayout = (RelativeLayout) findViewById(R.id.rlayout_title);
		containerLayout = (RelativeLayout) findViewById(R.id.rlayout_container);
		backImage = (ImageView) findViewById(R.id.image_back);
		titleText = (TextView) findViewById(R.id.text_title);

		// Matching is by exact text against string resources, so the caller has to pass the same
		// localized string.
		if (title.equals(getString(R.string.text_about_us))) {
			// 关于我们
			contentView = LayoutInflater.from(this).inflate(
					R.layout.activity_about_us, null);
			qqRippleView = (RippleView) contentView.findViewById(R.id.rv_qq);
			weiboRippleView = (RippleView) contentView.findViewById(R.id.rv_weibo);
			qqEmailRippleView = (RippleView) contentView.findViewById(R.id.rv_qq_email);
			versionNameText = (TextView) contentView.findViewById(R.id.text_version_name);
			// These rows respond only to long presses, and onLongClick tells them apart by id.
			qqRippleView.setOnLongClickListener(this);
			weiboRippleView.setOnLongClickListener(this);
			qqEmailRippleView.setOnLongClickListener(this);
			versionNameText.setText(MyApplication.getVersionName());
		} else if (title.equals(getString(R.string.text_user_agreement))) {
			// 用户协议
			contentView = LayoutInflater.from(this).inflate(
					R.layout.activity_user_agreement, null);
			webView = (WebView) contentView.findViewById(R.id.mWebView);
			// The agreement page loads from a fixed address in the API config.
			webView.loadUrl(ApiConfig.AGREEMENT_URL);
		}

		containerLayout.addView(contentView);

		ViewCompat.setElevation(this.titleLayout, DensityUtils.dpToPx(this, 5.0F));

		backImage.setOnClickListener(this);

		titleText.setText(title);
	}

	@Override
	public void loadData() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_back:
			finish();
			break;
		}
	}

	@Override
	public boolean onLongClick(View view) {
		switch (view.getId()) {
		case R.id.rv_qq:// QQ群
			clipboardManager.setText(getString(R.string.text_qq_number));
			showToast("成功复制星河书屋官方QQ群号！");
			break;
		case R.id.rv_weibo:// 微博
			clipboardManager.setText(getString(R.string.app_name));
			showToast("成功复制星河书屋官方微博！");
			break;
		case R.id.rv_qq_email:// QQ邮箱
			clipboardManager.setText(getString(R.string.text_email_number));
			showToast("成功复制星河书屋官方邮箱！");
			break;
		}
		// Returns true for every view, including ids outside the switch, so the long press is
		// consumed and no click follows it.
		return true;
	}
}
