/*
 * Runs a book search screen: each non-empty change in the search box asks the server for
 * suggestions, and an editor action sends a full search whose results fill one list or, when there
 * are none, reveal a second list of recommended books loaded once at start. The three lists are
 * filled in place from their backing ArrayLists, which are cleared and refilled before the adapter
 * is notified. The text watcher and the search callback switch which of the result list, the
 * empty-result layouts and the suggestion list are visible. Cancel, the back key and the delete
 * icon all clear the box; cancel and back also leave through the shared-element transition.
 */
package com.cn.pelrino.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cn.pelrino.R;
import com.cn.pelrino.adapter.NovelAdapter;
import com.cn.pelrino.adapter.SearchSuggestionAdapter;
import com.cn.pelrino.bean.Book;
import com.cn.pelrino.bean.RootListBean;
import com.cn.pelrino.display.DensityUtils;
import com.cn.pelrino.network.ApiCallback;
import com.cn.pelrino.network.ApiClient;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class SearchActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout searchLayout;
	private LinearLayout noResultLayout;
	private XRecyclerView searchResultList;
	/**
	 * Filled in place, never reassigned, so the adapter it was passed to sees new items once
	 * notified.
	 */
	private ArrayList<Object> searchResults = new ArrayList<>();
	private NovelAdapter searchResultAdapter;

	private RecyclerView autocompleteList;// 自动补全
	/**
	 * After each accepted answer, holds only the server strings that contain the typed keyword.
	 */
	private ArrayList<Object> autocompleteItems = new ArrayList<>();// 自动补全数据集
	private SearchSuggestionAdapter autocompleteAdapter;

	private XRecyclerView noResultList;// 搜索结果为空时为你推荐列表
	private ArrayList<Object> noResultItems = new ArrayList<>();
	private NovelAdapter noResultAdapter;

	private LinearLayout noResultTipLayout;
	private ImageView deleteImage;
	private Button cancelButton;
	private EditText searchEditText;
	/**
	 * Set to each non-empty keyword passed to search before its request is sent.
	 */
	public String searchKeyword;// 搜索关键字
	/**
	 * Latest non-empty text seen by loadAutoComplete; each suggestion callback compares its own
	 * keyword against this value.
	 */
	public String autocompleteKeyword;// 自动填充字

	/**
	 * Neither paging value changes here, so every search asks for page 1 with size 999 in one
	 * request, and the result list has load-more turned off.
	 */
	private int pageNumber = 1;
	private int pageSize = 999;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		// The layout must be set before the findViewById calls below, or each lookup returns null.
		setContentView(R.layout.activity_search);

		searchLayout = (RelativeLayout) findViewById(R.id.rlayout_search);
		noResultLayout = (LinearLayout) findViewById(R.id.llayout_search_noResult);
		noResultTipLayout = (LinearLayout) findViewById(R.id.llayout_tip_noResult);
		deleteImage = (ImageView) findViewById(R.id.image_search_delete);
		cancelButton = (Button) findViewById(R.id.btn_search_cancel);
		searchEditText = (EditText) findViewById(R.id.editText_search);

		searchResultList = (XRecyclerView) findViewById(R.id.xRecyclerView_search_result);
		searchResultList.setLayoutManager(new LinearLayoutManager(this));
		// Pull-to-refresh and load-more are both off, so only search fills this list.
		searchResultList.setPullRefreshEnabled(false);
		searchResultList.setLoadingMoreEnabled(false);

		searchResultList.setRefreshProgressStyle(22);// 下拉刷新动画效果
		searchResultList.setLoadingMoreProgressStyle(25);// 加载更多动画效果
		searchResultAdapter = new NovelAdapter(this, searchResults);
		// The wrapper adds a scale-in item animation; later data changes are notified on the inner
		// searchResultAdapter, not on the wrapper.
		searchResultList.setAdapter(new ScaleInAnimationAdapter(searchResultAdapter));

		noResultList = (XRecyclerView) findViewById(R.id.xRecyclerView_search_noResult);
		noResultList.setLayoutManager(new LinearLayoutManager(this));
		noResultList.setPullRefreshEnabled(false);
		noResultList.setLoadingMoreEnabled(false);

		noResultList.setRefreshProgressStyle(22);// 下拉刷新动画效果
		noResultList.setLoadingMoreProgressStyle(25);// 加载更多动画效果
		noResultAdapter = new NovelAdapter(this, noResultItems);
		noResultList.setAdapter(new ScaleInAnimationAdapter(noResultAdapter));

		autocompleteList = (RecyclerView) findViewById(R.id.recyclerView_autocomplete);
		autocompleteList.setLayoutManager(new LinearLayoutManager(this));
		autocompleteAdapter = new SearchSuggestionAdapter(this,
				autocompleteItems);
		autocompleteList.setAdapter(new ScaleInAnimationAdapter(autocompleteAdapter));

		// 设置搜索框的过渡名称
		View searchBoxLayout = findViewById(R.id.rlayout_edittext);
		// Names the search box for a shared-element transition; a launching screen has to use the
		// same name for the box to animate between screens.
		ViewCompat.setTransitionName(searchBoxLayout,
				getString(R.string.searchView));

		// 5dp of elevation is converted to pixels for the screen's density.
		ViewCompat.setElevation(searchLayout, DensityUtils.dpToPx(this, 5.0F));

		deleteImage.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// Listeners are attached last, after every list and adapter exists, because the watcher
		// and the editor action both touch them.
		searchEditText.addTextChangedListener(searchTextWatcher);
		searchEditText.setOnEditorActionListener(editorActionListener);
	}

	@Override
	public void loadData() {
		// Only the recommendation list is fetched up front; search and suggestions wait for input.
		loadInterestList();
	}

	/**
	 * 读取搜索结果为空时的item
	 */
	private void loadInterestList() {
		ApiClient<Book> apiClient = new ApiClient<Book>();
		apiClient.addParam("r", "book/getInterestList");
		apiClient.execute(Book.class, new ApiCallback<RootListBean<Book>>() {
			@Override
			public void onSuccess(RootListBean<Book> root) {
				// A null root leaves the previous recommendations in place, and an error changes
				// nothing either.
				if (root != null) {
					noResultItems.clear();
					noResultItems.addAll(root.getResults());
					noResultAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(VolleyError error) {

			}
		}, true);
	}

	/**
	 * 根据关键字检索
	 */
	private void search(String keyword) {
		// A null or empty keyword sends nothing and leaves the current views as they are.
		if (!TextUtils.isEmpty(keyword)) {
			this.searchKeyword = keyword;
			ApiClient<Book> apiClient = new ApiClient<Book>();
			apiClient.addParam("r", "book/search");
			apiClient.addParam("search_keyword", keyword);
			apiClient.addParam("page", pageNumber);
			apiClient.addParam("size", pageSize);
			apiClient
					.execute(Book.class, new ApiCallback<RootListBean<Book>>() {
						@Override
						public void onSuccess(RootListBean<Book> root) {
							// Suggestions are hidden as soon as any answer arrives, even a null
							// one.
							autocompleteList.setVisibility(View.GONE);
							if (root != null) {
								List<Book> results = root.getResults();
								// Example: 3 books shows the result list with those 3; 0 books or
								// a null list hides it and shows both no-result layouts, leaving
								// the old items in searchResults.
								if (results != null && results.size() > 0) {
									noResultLayout.setVisibility(View.GONE);
									noResultTipLayout.setVisibility(View.GONE);
									searchResultList.setVisibility(View.VISIBLE);
									searchResults.clear();
									searchResults.addAll(root.getResults());
									searchResultAdapter.notifyDataSetChanged();
								} else {
									searchResultList.setVisibility(View.GONE);
									noResultLayout.setVisibility(View.VISIBLE);
									noResultTipLayout.setVisibility(View.VISIBLE);
								}
							}
						}

						@Override
						public void onError(VolleyError error) {

						}
					}, true);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_search_cancel:
			// Clearing the text fires the watcher first, which hides the result views before the
			// screen exits.
			searchEditText.setText("");
			// Plays the reverse shared-element transition where the platform supports it,
			// otherwise just finishes.
			ActivityCompat.finishAfterTransition(this);
			break;
		case R.id.image_search_delete:
			searchEditText.setText("");
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here; held-key repeats, with a count above zero,
		// fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			searchEditText.setText("");
			ActivityCompat.finishAfterTransition(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 隐藏输入法
	 */
	public static void hideKeyboard(View view) {
		// Static, so it works from any view; the window token comes from that same view.
		InputMethodManager manager = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive() with no argument is true when any view is the input target; hiding with flags
		// 0 then closes the soft keyboard for this window.
		if (manager.isActive()) {
			manager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		}
	}

	TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Runs before afterTextChanged on the same edit, so suggestion visibility and the
			// delete icon change together.
			loadAutoComplete(s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Clearing the box hides the delete icon and the result areas. The suggestion list is
			// hidden by loadAutoComplete on the same change.
			if (TextUtils.isEmpty(s.toString())) {
				deleteImage.setVisibility(View.GONE);
				searchResultList.setVisibility(View.GONE);
				noResultLayout.setVisibility(View.GONE);
				noResultTipLayout.setVisibility(View.GONE);
			} else {
				deleteImage.setVisibility(View.VISIBLE);
			}
		}
	};

	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Every editor action, whatever its actionId, searches the current text; returning
			// false leaves the default handling of the action in place.
			submitSearch(v.getText().toString());
			return false;
		}
	};

	/**
	 * 自动补全
	 */
	private void loadAutoComplete(String keyword) {
		// Empty text hides the suggestions and sends no request.
		if (TextUtils.isEmpty(keyword)) {
			autocompleteList.setVisibility(View.GONE);
		} else {
			autocompleteList.setVisibility(View.VISIBLE);
			// Recorded before the request, so a later keystroke can overwrite it while this
			// request is still in flight.
			this.autocompleteKeyword = keyword;
			ApiClient<String> apiClient = new ApiClient<String>();
			// The request carries only the route; the keyword is applied on the device by the
			// contains filter below.
			apiClient.addParam("r", "book/autocomplete");
			apiClient.execute(String.class,
					new ApiCallback<RootListBean<String>>() {
						@Override
						public void onSuccess(RootListBean<String> root) {
							// An answer for a keyword typed over since is dropped.
							if (root != null && keyword.equals(autocompleteKeyword)) {
								List<String> results = root.getResults();
								// An accepted answer always clears the old suggestions, so an
								// answer with no matches shows an empty list.
								autocompleteItems.clear();
								if (results != null && results.size() > 0) {
									for (String str : results) {
										// Example: typing ab keeps abc and cab but drops ba;
										// String.contains is case-sensitive, so AB is dropped too.
										if (str.contains(keyword)) {
											autocompleteItems.add(str);
										}
									}
								}
								autocompleteAdapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onError(VolleyError error) {

						}
					}, true);
		}
	}

	/**
	 * 根据关键字搜索
	 */
	public void submitSearch(String query) {
		// The search runs before the keyboard is hidden, and both steps run even for an empty
		// query, though search then does nothing.
		search(query);
		hideKeyboard(searchEditText);
	}
}
