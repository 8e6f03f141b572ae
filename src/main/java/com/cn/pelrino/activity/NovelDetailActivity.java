/*
 * Shows one book's details: cover, name, author, introduction, a read or continue button, a
 * bookshelf toggle, and a catalogue fragment in a pager under a sticky header. Book data is loaded
 * from the local database at setup and on every resume, then requested from the server. The server
 * answer keeps the local reading progress and chapter caches and is written back to the database.
 * When opened from the home screen the views just fade in; otherwise the cover is a shared
 * element, the other views fade in when the enter transition ends, and the return plays explode,
 * scale and circular hide animations.
 */
package com.cn.pelrino.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.transition.Explode;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cn.pelrino.R;
import com.cn.pelrino.adapter.FragmentAdapter;
import com.cn.pelrino.bean.Book;
import com.cn.pelrino.bean.Chapter;
import com.cn.pelrino.bean.RootBean;
import com.cn.pelrino.db.BookController;
import com.cn.pelrino.db.ChapterController;
import com.cn.pelrino.network.ApiCallback;
import com.cn.pelrino.network.ApiClient;
import com.cn.pelrino.fragment.NovelCatalogueFragment;
import com.cn.pelrino.view.StickyNavLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Function: 小说详情
 */
public class NovelDetailActivity extends BaseActivity  implements View.OnClickListener{
	private RelativeLayout rootLayout;
	private StickyNavLayout stickyNavLayout;
	private RelativeLayout indicatorLayout;
	private LinearLayout backLayout;
	private ImageView coverImage;
	private TextView nameText, authorText, introduceText, readStartText, bookshelfText, catalogueText;

	private ViewPager viewPager;

	private Book book;
	private NovelCatalogueFragment catalogueFragment;
	public ArrayList<Fragment> fragments;

	/**
	 * Both are read from Intent extras in initViews: fromAdvert makes back reopen MainActivity
	 * first, and fromHome skips the shared element setup.
	 */
	private boolean fromAdvert,fromHome;

	/**
	 * Replaced by the Intent's bookId extra in initViews; the later bookId+"" turns a null id into
	 * the text null for the database query.
	 */
	private String bookId = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		bookId = getIntent().getStringExtra("bookId");
		int width = getIntent().getIntExtra("width", 0);
		int height = getIntent().getIntExtra("height", 0);
		fromHome = getIntent().getBooleanExtra("isFromHome", false);
		fromAdvert = getIntent().getBooleanExtra("isFromAdvert", false);
		setContentView(R.layout.activity_novel_detail);
		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		stickyNavLayout = (StickyNavLayout) findViewById(R.id.stickyNavLayout);
		indicatorLayout = (RelativeLayout) findViewById(R.id.id_stickynavlayout_indicator);
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		viewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);

		coverImage = (ImageView) findViewById(R.id.cover);
		nameText = (TextView) findViewById(R.id.tv_name);
		authorText = (TextView) findViewById(R.id.tv_author);
		introduceText = (TextView) findViewById(R.id.tv_introduce);
		readStartText = (TextView) findViewById(R.id.tv_novel_read_start);
		bookshelfText = (TextView) findViewById(R.id.tv_novel_bookshelf);
		catalogueText = (TextView) findViewById(R.id.tv_catalogue);

		// initViewPager also loads the local book and starts the network request, so both begin
		// before the transition setup below.
		initViewPager();

		if (fromHome) {
		fadeIn(backLayout);
		fadeIn(viewPager);
		fadeIn(nameText);
		fadeIn(authorText);
		fadeIn(introduceText);
		fadeIn(readStartText);
		fadeIn(bookshelfText);
			fadeIn(indicatorLayout);
		} else {
			// The cover only acts as a shared element when this transition name matches the one on
			// the view in the launching screen.
			ViewCompat.setTransitionName(coverImage, getString(R.string.novel_cover));
		setupTransitions();
		}

		backLayout.setOnClickListener(this);
		readStartText.setOnClickListener(this);
		bookshelfText.setOnClickListener(this);

		// Above 0.8 the catalogue title is shown and scaled and faded by the same value, e.g. 0.9
		// gives 90% size and 90% alpha. At 0.8 or below it is removed from layout.
		stickyNavLayout.setOnScrollScaleListenner(new StickyNavLayout.OnScrollScaleListener() {
			@Override public void onScrollScale(float progress) {
				if (progress > 0.8f) {
					catalogueText.setVisibility(View.VISIBLE);
					catalogueText.setAlpha(progress);
					catalogueText.setScaleX(progress);
					catalogueText.setScaleY(progress);
				} else catalogueText.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 监听返回按键
	 * 如果是从广告界面点击图片进入，则跳转到主界面再返回
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			if (fromAdvert) {
				// 进入主界面
				Intent intent = new Intent(NovelDetailActivity.this, MainActivity.class);
				startActivity(intent);
			}
			// Plays the return transition set up in setupReturnTransition where the platform
			// supports it, then finishes; the event still goes on to the superclass.
			ActivityCompat.finishAfterTransition(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override protected void onResume() {
		super.onResume();

		// Reloads from the database on every resume, so progress or bookshelf changes stored while
		// another screen was on top appear here.
		loadLocalBook();
	}

	@Override
	public void initData() {

	}

	/**
	 * Setup shared element transitions.
	 */
	private void setupTransitions() {
		setupEnterTransition();
		setupReturnTransition();
	}

	/**
	 * Setup the shared element transition to and from this screen.
	 */
	private void setupEnterTransition() {
		// Window transitions start at Lollipop; on older versions the views simply fade in at
		// once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Transition enterTransition = TransitionInflater.from(this)
					.inflateTransition(R.transition.changebounds_with_arcmotion);
			getWindow().setSharedElementEnterTransition(enterTransition);

			// A listener on the enter transition tells us when the shared element
			// transition has finished, so the remaining views can be animated in.
			enterTransition.addListener(new Transition.TransitionListener() {
				@Override
				public void onTransitionStart(Transition transition) {
				}

				@Override
				public void onTransitionEnd(Transition transition) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						// The listener removes itself so the fade-in runs only once.
						transition.removeListener(this);

						fadeIn(backLayout);
						fadeIn(viewPager);
						fadeIn(nameText);
						fadeIn(authorText);
						fadeIn(introduceText);
						fadeIn(readStartText);
						fadeIn(bookshelfText);
						fadeIn(indicatorLayout);

						// The cover is reloaded after the transition only when a book with a
						// non-empty image URL is already known.
						if (book != null && !TextUtils.isEmpty(book.getImages())) {
							imageLoader.displayImage(book.getImages(), coverImage, imageOptions);
						}
					}
				}

				@Override
				public void onTransitionResume(Transition transition) {
				}

				@Override
				public void onTransitionPause(Transition transition) {
				}

				@Override
				public void onTransitionCancel(Transition transition) {
				}
			});
		} else {
			fadeIn(backLayout);
			fadeIn(viewPager);
			fadeIn(nameText);
			fadeIn(authorText);
			fadeIn(introduceText);
			fadeIn(readStartText);
			fadeIn(bookshelfText);
			fadeIn(indicatorLayout);
		}
	}

	/**
	 * Set up the shared element transition back to the outgoing activity.
	 */
	private void setupReturnTransition() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The 300 ms explode matches the duration of the scale and reveal animations started
			// in its start callback.
			Explode explodeTransform = new Explode();
			getWindow().setReturnTransition(explodeTransform);
			explodeTransform.setDuration(300);
			explodeTransform.addListener(new Transition.TransitionListener() {
				@Override
				public void onTransitionStart(Transition transition) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						transition.removeListener(this);

						scaleOut(backLayout);
						scaleOut(viewPager);
						scaleOut(nameText);
						scaleOut(authorText);
						scaleOut(introduceText);
						scaleOut(readStartText);
						scaleOut(bookshelfText);

						hideWithReveal(rootLayout);
						hideWithReveal(indicatorLayout);
					}
				}

				@Override
				public void onTransitionEnd(Transition transition) {
				}

				@Override
				public void onTransitionCancel(Transition transition) {
				}

				@Override
				public void onTransitionPause(Transition transition) {
				}

				@Override
				public void onTransitionResume(Transition transition) {
				}
			});
		}
	}

	private void fadeIn(View view) {
		// Fades from transparent to opaque over 200 ms, and fillAfter keeps the view opaque
		// instead of reverting.
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(200);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	private void scaleOut(View view) {
		// Shrinks the view to zero in both axes over 300 ms, pivoting at the point (1, 1) in
		// pixels near its top left corner; fillAfter keeps it collapsed.
		Animation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, 1f, 1f);
		scaleAnimation.setDuration(300);
		scaleAnimation.setFillAfter(true);
		view.startAnimation(scaleAnimation);
	}

	/**
	 * Runs a circular hide animation centred on the given view.
	 */
	private void hideWithReveal(final View view) {
		// The centre comes from the view's bounds and the start radius is its width. For example,
		// a view from left 0 to right 400 gives centre x 200 and a starting radius of 400.
		int cx = (view.getLeft() + view.getRight()) / 2;
		int cy = (view.getTop() + view.getBottom()) / 2;
		int revealRadius = view.getWidth();

		// Below Lollipop no animation runs and the view stays visible.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, revealRadius, 0);
			anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// The view is hidden only when the animation ends; until then the shrinking
					// circle shows less and less of it.
					view.setVisibility(View.INVISIBLE);
				}
			});
			anim.setDuration(300);
			anim.start();
		}

	}

	/**
	 * 初始化ViewPager
	 * */
	private void initViewPager() {
		fragments = new ArrayList<Fragment>();

		catalogueFragment = new NovelCatalogueFragment();
		fragments.add(catalogueFragment);

		// The adapter gets the same list this activity keeps in the fragments field.
		viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));

		loadLocalBook();

		requestBook();
	}

	/**
	 * 加载本地小说信息
	 * */
	private void loadLocalBook() {
		// A missing record leaves book null, and then onClick ignores every button except back.
		book = BookController.queryById(bookId+"");
		if (book != null) {
			updateViews();
		}
	}

	/**
	 * 访问网络获取小说信息
	 * */
	private void requestBook() {
		// 构造请求对象，将封装好的请求参数传入
		ApiClient<Book> client = new ApiClient<>();
		client.addParam("r", "book/read");
		client.addParam("id", bookId);
		// The request is parsed as Book and the answer arrives wrapped in RootBean; the callback
		// runs after the network reply.
		client.execute(Book.class, new ApiCallback<RootBean<Book>>() {
			/**
			 * 请求成功
			 * */
			@Override
			public void onSuccess(RootBean<Book> response) {
				// A null result leaves the current book and its views unchanged.
				if (response.getResults() != null) {
					book = response.getResults();
					//无条件覆盖本地数据

					//是否需要保留本地的阅读进度信息
					Book bookLocal = BookController.queryById(bookId+"");
					// The server copy replaces the book, but local progress, bookshelf flag and
					// read time are copied onto it, so a refresh keeps where the user stopped.
					if (bookLocal != null) {
						book.setReadChapter(bookLocal.getReadChapter());
						book.setChars(bookLocal.getChars());
						book.setIsInBookshelf(bookLocal.getIsInBookshelf());
						book.setReadTime(bookLocal.getReadTime());


						// Each server chapter is matched by id against the local table. Matches
						// keep their book link, download flag, cached content and previous and
						// next ids; unmatched chapters keep the server values.
						for (Chapter chapter : book.getChapterList()) {
							Chapter chapterLocal = ChapterController.queryById(chapter.getId());
							if (chapterLocal != null) {
								chapter.setBook(chapterLocal.getBook());
								chapter.setIsDownloaded(chapterLocal.getIsDownloaded());
								chapter.setContent(chapterLocal.getContent());
								chapter.setLastChapterID(chapterLocal.getLastChapterID());
								chapter.setNextChapterID(chapterLocal.getNextChapterID());
							}
						}
					}

					// The views show the merged book before it is stored in the database.
					updateViews();

					BookController.addOrUpdate(book);
				}
				Log.i("bookId", bookId+"");

			}
			/**
			 * 请求失败
			 * */
			@Override
			public void onError(VolleyError error) {
				Log.i("bookId", error.toString()+"");
			}
		});
	}

	/**
	 * 刷新视图
	 * */
	private void updateViews() {
		nameText.setText(book.getName());
		authorText.setText(book.getAuthor());
		introduceText.setText("      " + book.getIntroduction());
		imageLoader.displayImage(book.getImages(), coverImage, imageOptions);
		//从未读过且阅读进度为空的才显示“开始阅读”
		if (book.getReadChapter().equals("0") && book.getChars() == 0) {
			readStartText.setText(getResources().getString(R.string.novel_read_start));
		} else {
			readStartText.setText(getResources().getString(R.string.novel_read_continue));
		}

		// Only the value 1 counts as shelved; any other value gets the add label and colour.
		if (book.isInBookshelf == 1) {
			bookshelfText.setText(getResources().getString(R.string.novel_read_bookshelf_remove));
			bookshelfText.setTextColor(getResources().getColor(R.color.text_color_light));
		} else {
			bookshelfText.setText(getResources().getString(R.string.novel_read_bookshelf_add));
			bookshelfText.setTextColor(getResources().getColor(R.color.frame_color));
		}
	}

	@Override
	public void onClick(View v) {
		// Until the book is stored or answered, only back does anything.
		if (book == null && v.getId() != R.id.back_layout) {
			return;
		}
		switch (v.getId()) {
			case R.id.tv_novel_read_start://开始阅读
				Intent intent = new Intent(this, ReadNovelActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("bookId", book.getId());
				// If no chapter has been read yet, the first chapter in the list becomes the start
				// chapter and is stored on the book before its id is sent. A null or empty list
				// sends "0".
				if ("0".equals(book.getReadChapter())&&book.getChapterList()!=null&&book.getChapterList().size()>0) {
					Object[] chapterList = book.getChapterList().toArray();
					//第一章的ID
					List<Object> chapters = Arrays.asList(chapterList);
					book.setReadChapter(((Chapter) chapters.get(0)).getId());
				}
				intent.putExtra("chapterId", book.getReadChapter());
				startActivity(intent);
				break;
			case R.id.tv_novel_bookshelf://添加删除书架
				// The visible label, not the book field, chooses the direction of the toggle, so
				// the label must match isInBookshelf as updateViews sets it.
				if (bookshelfText.getText().toString().equals(getResources().getString(R.string.novel_read_bookshelf_add))) {
					bookshelfText.setText(getResources().getString(R.string.novel_read_bookshelf_remove));
					bookshelfText.setTextColor(getResources().getColor(R.color.text_color_light));
					book.setIsInBookshelf(1);
					book.setReadTime(System.currentTimeMillis());//标记入书架时间

					showToast("已加入书架！");

				} else {
					// Removing the book from the shelf also resets progress to chapter "0" with 0
					// chars. It also clears every chapter's download flag in the database while
					// keeping each chapter linked to this book.
					bookshelfText.setText(getResources().getString(R.string.novel_read_bookshelf_add));
					readStartText.setText(getString(R.string.novel_read_start));
					bookshelfText.setTextColor(getResources().getColor(R.color.frame_color));
					book.setIsInBookshelf(0);
					book.setReadChapter("0");//进度置零
					book.setChars(0);
					book.setReadTime(0L);//销毁入书架时间

					//移除所有章节缓存
					Collection<Chapter> chapterList = book.getChapterList();
					if (chapterList != null && chapterList.size()>0){
						for (Chapter chapter : chapterList) {
							chapter.setIsDownloaded(0);
							chapter.setBook(book);
							ChapterController.addOrUpdate(chapter);
						}
					}

					catalogueFragment.loadChaptersFromServer();

					showToast("已移除书架！");
				}
				// Both branches store the book and hand the same object to the catalogue fragment.
				BookController.addOrUpdate(book);
				catalogueFragment.setBook(book);
				break;

			case R.id.back_layout:
				// Same flow as the back key in onKeyDown: MainActivity is started first only when
				// the screen was opened from an ad.
				if (fromAdvert) {
					Intent toMain = new Intent(NovelDetailActivity.this, MainActivity.class);
					startActivity(toMain);
				}
				ActivityCompat.finishAfterTransition(this);
				break;
		}
	}




}
