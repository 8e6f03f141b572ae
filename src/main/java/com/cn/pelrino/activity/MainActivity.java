/*
 * Hosts the home screen: three tab fragments in a ViewPager linked to a TabLayout, settings and
 * search buttons, and a server check for a newer app version. At creation, when the launching
 * Intent asks for it and a stored ad record exists, the ad image is fetched on a background task
 * and handed back on the main thread. It is then written to external storage as a JPEG on a
 * separate thread. The download task, the save runnable and saveBitmap share the adBean and
 * adBitmap fields, so the record is read in onCreate before the task starts. The back key first
 * leaves bookshelf edit mode if it is active; otherwise it sends the task to the background
 * instead of finishing.
 */
package com.cn.pelrino.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.cn.pelrino.R;
import com.cn.pelrino.application.MyApplication;
import com.cn.pelrino.bean.AutoUpdateBean;
import com.cn.pelrino.bean.AutoUpdateRoot;
import com.cn.pelrino.bean.LbtBean;
import com.cn.pelrino.db.LbtBeanController;
import com.cn.pelrino.display.DensityUtils;
import com.cn.pelrino.display.NetworkUtils;
import com.cn.pelrino.display.PrefsUtils;
import com.cn.pelrino.network.ApiCallback;
import com.cn.pelrino.network.GsonApiClient;
import com.cn.pelrino.fragment.BaseFragment;
import com.cn.pelrino.fragment.BookshelfFragment;
import com.cn.pelrino.fragment.BookstoreFragment;
import com.cn.pelrino.fragment.ChoicenessFragment;
import com.cn.pelrino.log.LogManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Function: 主页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	/***顶部搜索控件***/
	private LinearLayout titleLayout;
	private ImageView settingsImage;
	public ImageView searchImage;

	private TabLayout tabLayout;
	private ViewPager viewPager;

	public BaseFragment choicenessFragment, bookshelfFragment, bookstoreFragment;

	/**上一次自动升级的时间**/
	private long lastUpdateTime;

	/**
	 * Ad record read from the local database in onCreate; null when none is stored, and then no
	 * download starts.
	 */
	private LbtBean adBean = null;
	private Bitmap adBitmap;
	/**
	 * Taken from the launching Intent's needDownload extra and false by default, so a plain launch
	 * never fetches the ad.
	 */
	private boolean needDownload = false;
	/**
	 * Built once from the external storage root; each saved image is named by the ad record id
	 * plus .jpg.
	 */
	private static final String adDirPath = Environment
			.getExternalStorageDirectory() + "/pelrino/ad/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化Log
		LogManager.init(this);
		needDownload = getIntent().getBooleanExtra("needDownload", false);
		adBean = LbtBeanController.queryAdds();
		// Both checks matter: the task uses adBean's images value as its URL, and the save step
		// later names the file by adBean's id.
		if (adBean != null && needDownload) {
			new DownloadAdTask().execute(adBean.getImages());
		}
	}

	@Override
	public void initViews() {
		setContentView(R.layout.activity_main);
		titleLayout = (LinearLayout) findViewById(R.id.llayout_title);
		settingsImage = (ImageView) findViewById(R.id.image_home_settings);
		searchImage = (ImageView) findViewById(R.id.image_home_search);
		tabLayout = (TabLayout) findViewById(R.id.tab_home_indicator);
		viewPager = (ViewPager) findViewById(R.id.viewPager_main);
		viewPager.addOnPageChangeListener(pageChangeListener);
		// Keeps two pages on each side alive, so with three tabs every fragment stays created
		// while the user swipes.
		viewPager.setOffscreenPageLimit(2);
		ViewCompat.setElevation(titleLayout, DensityUtils.dpToPx(this, 5.0F));
		// The adapter is attached to the pager before setupWithViewPager, so the tabs are built
		// from its titles.
		initFragments();

		//初始化TabLayout
		tabLayout.setupWithViewPager(viewPager);

		settingsImage.setOnClickListener(this);
		searchImage.setOnClickListener(this);

				// Time the last optional update prompt was shown; when nothing is stored yet it is
				// 0, so the first optional prompt fires at once.
				lastUpdateTime = (Long) PrefsUtils.getPreference(MainActivity.this, "lastUpdateTime", 0L);
				checkUpdate();
	}

	@Override
	public void initData() {

	}

	/**
	 * The add order fixes the tab indices: 0 is choiceness, 1 is bookshelf and 2 is bookstore. The
	 * page listener and onKeyDown both rely on the bookshelf being at index 1.
	 */
	private void initFragments() {
		FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());

		choicenessFragment = ChoicenessFragment.newInstance();
		adapter.addFragment(choicenessFragment, getString(R.string.tab_choiceness));

		bookshelfFragment = BookshelfFragment.newInstance();
		adapter.addFragment(bookshelfFragment, getString(R.string.tab_bookshelf));
		bookstoreFragment = BookstoreFragment.newInstance();
		adapter.addFragment(bookstoreFragment, getString(R.string.tab_bookstore));
		viewPager.setAdapter(adapter);
	}



	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.image_home_settings:
				intent = new Intent(MainActivity.this, SettingsActivity.class);
				startActivity(intent);
				break;
			case R.id.image_home_search:
				intent = new Intent(MainActivity.this, SearchActivity.class);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Switches to the given tab index, and does nothing if the pager has not been created yet.
	 */
	public void selectTab(int pos) {
		if (viewPager != null) {
			viewPager.setCurrentItem(pos);
		}
	}

	//====================================================//
	//========================升级相关=====================//
	//====================================================//
	/** 一周的毫秒数 **/
	private static final long WEEK_MILLIS = 1000 * 60 * 60 * 24 * 7;
	/** 升级弹框启动周期：一周提醒一次 **/
	private static final long AUTO_UPDATE_ALERT_CYCLE = WEEK_MILLIS;

	/**
	 * 检查是否有新版本
	 * */
	private void checkUpdate() {

		// The check is skipped entirely when offline, and nothing retries it later.
		if (NetworkUtils.isNetworkConnected(MainActivity.this)) {
			GsonApiClient<AutoUpdateRoot> client = new GsonApiClient<>();
			// The r parameter names the server action, and the current version code lets the
			// server decide whether a newer version exists.
			client.addParam("r", "appVersion/checkUpdate");
			client.addParam("versionCode", MyApplication.getVersionCode());
			client.execute(AutoUpdateRoot.class, new ApiCallback<AutoUpdateRoot>() {
				@Override
				public void onSuccess(AutoUpdateRoot response) {
					// Only status 0 with a non-null data bean can lead to a prompt; any other
					// answer is ignored.
					if (response!=null&&response.getStatus() == 0) {
						AutoUpdateBean autoUpdateBean = response.getData();

						if(autoUpdateBean!=null){
							// force 0 marks an optional update, which is shown at most once per
							// cycle; any other value is a forced update, which is shown on every
							// check.
							if(autoUpdateBean.getForce()==0){//可升级
								// Example: if the last prompt was at time T, a check at T plus six
								// days shows nothing, while a check at T plus eight days opens the
								// dialog and stores the new time.
								if (lastUpdateTime + AUTO_UPDATE_ALERT_CYCLE < System.currentTimeMillis()) {
									// The time is saved when the prompt opens, so the week counts
									// from that moment whatever the user then chooses.
									lastUpdateTime = System.currentTimeMillis();
									PrefsUtils.putPreference(MainActivity.this,
											"lastUpdateTime",
											lastUpdateTime);
									Intent alertIntent = new Intent(MainActivity.this, AutoUpdateDialog.class);
									alertIntent.putExtra("autoUpdateBean", autoUpdateBean);
									startActivity(alertIntent);
								}
							}else{//强制升级
								Intent alertIntent = new Intent(MainActivity.this, AutoUpdateDialog.class);
								alertIntent.putExtra("autoUpdateBean", autoUpdateBean);
								startActivity(alertIntent);
							}
						}

					}
				}

				// A failed check is dropped without any message.
				@Override
				public void onError(VolleyError error) {

				}
			});
		}
	}



	/**
	 * Keeps fragments and titles in two parallel lists that addFragment fills in the same order,
	 * so a position maps to the same entry in both.
	 */
	class FragmentTabAdapter extends FragmentPagerAdapter {

		private final ArrayList<Fragment> fragmentList = new ArrayList<>();
		private final ArrayList<String> titleList = new ArrayList<>();

		public FragmentTabAdapter(FragmentManager fm) {
			super(fm);
		}

		public void addFragment(Fragment fragment, String title) {
			fragmentList.add(fragment);
			titleList.add(title);
		}

		@Override
		public Fragment getItem(int position) {
			// The modulo maps a position back into the list, e.g. position 4 with three fragments
			// gives index 1.
			return fragmentList.get(position % fragmentList.size());
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titleList.get(position % titleList.size());
		}
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Selecting the bookshelf page at index 1 resets its edit mode, so editing state does
			// not survive a tab switch.
			switch (position) {
				case 1:
					((BookshelfFragment)bookshelfFragment).resetEditMode();
					break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/*
	 * 子线程下载广告图片
	 * 返回bitmap,如果失败,含有null
	 */
	class DownloadAdTask extends AsyncTask<String, Integer, Bitmap> {

		InputStream is = null;

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			HttpURLConnection con = null;
			try {
				URL url = null;
				try {
					// Only the first argument is used as the URL; a malformed URL returns null
					// before any connection is opened.
					url = new URL(params[0]);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					return null;
				}
				con = (HttpURLConnection) url.openConnection();
				con.setDoInput(true);
				con.connect();
				is = con.getInputStream();
				// decodeStream gives null when the data is not a decodable image, and that null
				// becomes the task result.
				bitmap = BitmapFactory.decodeStream(is);
				is.close();

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null)
						is.close();
					if (con != null)
						con.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Null after any I/O failure, so the result handling must allow a missing bitmap.
			return bitmap;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the main thread once doInBackground has returned.
			onBitmapLoaded(result);
		}

		/**
		 * @param result
		 * 广告图片下载完成的回调成功
		 */
		protected void onBitmapLoaded(Bitmap result) {
			// The bitmap is stored in the field read by saveAdRunnable, and the file write runs on
			// a new thread to keep disk work off the main thread.
			adBitmap = result;
			new Thread(saveAdRunnable).start();
			super.onPostExecute(result);
		}

	}

	private Runnable saveAdRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				// A failed download leaves adBitmap null, so nothing is written.
				if (adBitmap != null) {
					saveBitmap(adBitmap, adBean.getId() + ".jpg");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 保存图片到选定路径
	 */
	public void saveBitmap(Bitmap bmp, String filename) throws IOException {

		// Creates the ad directory on demand; the FileOutputStream replaces any existing file of
		// the same name.
		File dirFile = new File(adDirPath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File file = new File(adDirPath + filename);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(file));
		try {
			// JPEG quality is 80 out of 100, and the finally block closes the stream even when
			// compress or flush throws.
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
		} finally {
			bos.close();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Back first leaves bookshelf edit mode when the bookshelf tab is showing and editing.
			// Otherwise the app moves to the background and this activity stays alive instead of
			// finishing.
			if (viewPager.getCurrentItem() == 1 && ((BookshelfFragment)bookshelfFragment).isEditing()) {
				((BookshelfFragment)bookshelfFragment).exitEditMode();
			} else {
				moveTaskToBack(false);
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the LogManager.init call made in onCreate.
		LogManager.initOrDetach(this);
	}
}
