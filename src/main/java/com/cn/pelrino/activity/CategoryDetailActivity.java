/*
 * Shows the books of one bookstore category in three swipeable tabs: all, completed and
 * serializing. Each tab is a pull-to-refresh XRecyclerView with its own list, adapter and page
 * counter. initView reads the category from the intent, builds the pages and fires one first
 * request per tab. Refresh resets a tab's counter to 1 and load-more raises it. loadBooks then
 * asks the server for the category id with a page size of 3 and an isOver filter, which also picks
 * that tab's counter, list and recycler. Replies replace the list on refresh and are appended on
 * load-more, and a failed load-more rolls its counter back.
 */
package com.cn.pelrino.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cn.pelrino.R;
import com.cn.pelrino.adapter.NovelAdapter;
import com.cn.pelrino.bean.Book;
import com.cn.pelrino.bean.BookstoreCategoriesBean;
import com.cn.pelrino.bean.RootListBean;
import com.cn.pelrino.display.DensityUtils;
import com.cn.pelrino.network.ApiCallback;
import com.cn.pelrino.network.ApiClient;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class CategoryDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout titleLayout;

    private ImageView backImage;

    private TextView titleText;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    private View allPageView;

    private View completedPageView;

    private View serializingPageView;

    private XRecyclerView allRecycler;

    private XRecyclerView completedRecycler;

    private XRecyclerView serializingRecycler;

    private NovelAdapter allAdapter;

    private NovelAdapter completedAdapter;

    private NovelAdapter serializingAdapter;

    /**
     * Category from the launching intent; it must be present, since its name sets the title and
     * its id goes into every request.
     */
    private BookstoreCategoriesBean categoryBean;

    /**
     * These lists back the adapters; loadBooks changes them in place, so each adapter keeps seeing
     * the same list object.
     */
    private ArrayList<Object> allBooks = new ArrayList<>();

    private ArrayList<Object> completedBooks = new ArrayList<>();

    private ArrayList<Object> serializingBooks = new ArrayList<>();

    /**
     * One-based page number per tab; the request carries whatever value the counter holds when
     * loadBooks builds it.
     */
    private int allPage = 1;

    private int completedPage = 1;

    private int serializingPage = 1;

    /**
     * Books per request, sent as the size parameter.
     */
    private int pageSize = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // The layout is set here rather than in onCreate, so every view lookup depends on initView
        // having run.
        categoryBean = (BookstoreCategoriesBean) getIntent().getSerializableExtra("BookstoreCategoriesBean");
        setContentView(R.layout.activity_classification_detail);

        titleLayout = (RelativeLayout) findViewById(R.id.rlayout_title);
        backImage = (ImageView) findViewById(R.id.image_back);
        titleText = (TextView) findViewById(R.id.text_title);
        tabLayout = (TabLayout) findViewById(R.id.tab_category_indicator);
        viewPager = (ViewPager) findViewById(R.id.category_viewPager);
        // With three pages, a limit of 2 keeps all of them attached wherever the user is, so no
        // tab's list view is removed while swiping.
        viewPager.setOffscreenPageLimit(2);
        initViewPager();
        // This runs after initViewPager has set the adapter, so the tabs take their labels from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        ViewCompat.setElevation(titleLayout, DensityUtils.dpToPx(this,
                5.0F));
        ViewCompat.setElevation(tabLayout, DensityUtils.dpToPx(this,
                3.0F));

        backImage.setOnClickListener(this);
        titleText.setText(categoryBean.getName());
    }

    private void initViewPager() {
        // 初始化第一个页面
        allPageView = LayoutInflater.from(this).inflate(R.layout.layout_category_viewpager_item, null);
        allRecycler = (XRecyclerView) allPageView.findViewById(R.id.category_xRecyclerView);
        allRecycler.setLayoutManager(new LinearLayoutManager(this));
        allRecycler.setPullRefreshEnabled(true); // 下拉刷新
        allRecycler.setLoadingMoreEnabled(true); // 上拉加载更多
        allRecycler.setRefreshProgressStyle(22);
        allRecycler.setLoadingMoreProgressStyle(25);
        // Each adapter is wrapped in ScaleInAnimationAdapter, which animates items as they appear.
        allAdapter = new NovelAdapter(this, allBooks);
        allRecycler.setAdapter(new ScaleInAnimationAdapter(allAdapter));
        // The listener fields are initialised with the object, before initView can run, so they
        // are already non-null here.
        allRecycler.setLoadingListener(allListener);

        // 初始化第二个页面
        completedPageView = LayoutInflater.from(this).inflate(R.layout.layout_category_viewpager_item, null);
        completedRecycler = (XRecyclerView) completedPageView.findViewById(R.id.category_xRecyclerView);
        completedRecycler.setLayoutManager(new LinearLayoutManager(this));
        completedRecycler.setPullRefreshEnabled(true); // 下拉刷新
        completedRecycler.setLoadingMoreEnabled(true); // 上拉加载更多
        completedRecycler.setRefreshProgressStyle(22);
        completedRecycler.setLoadingMoreProgressStyle(25);
        completedAdapter = new NovelAdapter(this, completedBooks);
        completedRecycler.setAdapter(new ScaleInAnimationAdapter(completedAdapter));
        completedRecycler.setLoadingListener(completedListener);

        // 初始化第三个页面
        serializingPageView = LayoutInflater.from(this).inflate(R.layout.layout_category_viewpager_item, null);
        serializingRecycler = (XRecyclerView) serializingPageView.findViewById(R.id.category_xRecyclerView);
        serializingRecycler.setLayoutManager(new LinearLayoutManager(this));
        serializingRecycler.setPullRefreshEnabled(true); // 下拉刷新
        serializingRecycler.setLoadingMoreEnabled(true); // 上拉加载更多
        serializingRecycler.setRefreshProgressStyle(22);
        serializingRecycler.setLoadingMoreProgressStyle(25);
        serializingAdapter = new NovelAdapter(this, serializingBooks);
        serializingRecycler.setAdapter(new ScaleInAnimationAdapter(serializingAdapter));
        serializingRecycler.setLoadingListener(serializingListener);

        // 网络请求进行更新数据
        loadBooks("", false);
        // The three first loads are asynchronous, so their replies may fill the lists before or
        // after the pager adapter is attached below.
        loadBooks("0", false);
        loadBooks("1", false);

        // Pages must be added before setAdapter, because getCount reads the list size and no
        // change notice follows. The completed tab pairs with isOver "1" and the serializing tab
        // with "0".
        CategoryPagerAdapter pagerAdapter = new CategoryPagerAdapter();
        pagerAdapter.addPage(allPageView, "全部");
        pagerAdapter.addPage(completedPageView, "完结");
        pagerAdapter.addPage(serializingPageView, "连载");
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
        }
    }

    XRecyclerView.LoadingListener allListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            // Refresh restarts from page 1; the old items stay until a reply arrives and clears
            // the list.
            allPage = 1;
            loadBooks("", false);
        }

        @Override
        public void onLoadMore() {
            // The counter is raised before the request, and onError lowers it again so a retry
            // asks for the same page.
            allPage++;
            loadBooks("", true);
        }
    };

    XRecyclerView.LoadingListener serializingListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            serializingPage = 1;
            loadBooks("0", false);
        }

        @Override
        public void onLoadMore() {
            serializingPage++;
            loadBooks("0", true);
        }
    };

    XRecyclerView.LoadingListener completedListener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            completedPage = 1;
            loadBooks("1", false);
        }

        @Override
        public void onLoadMore() {
            completedPage++;
            loadBooks("1", true);
        }
    };

    /**
     * Pages over a fixed set of prebuilt views: each view is its own key object, added to the
     * container when instantiated and removed when destroyed.
     */
    class CategoryPagerAdapter extends PagerAdapter {

        private ArrayList<View> pageViews = new ArrayList<>();

        private ArrayList<String> pageTitles = new ArrayList<>();

        public void addPage(View page, String title) {
            pageViews.add(page);
            pageTitles.add(title);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the page view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }
    }

    /**
     * isOver picks the tab: "" for all, "0" for serializing, "1" for completed, and is also sent
     * as search_isOver. Any other value sends no page number and updates no list. Example: on the
     * completed tab with completedPage 2, load-more makes it 3 and asks for page 3 with size 3. A
     * reply of three books is then appended, giving nine if the first two pages were full.
     */
    private void loadBooks(final String isOver,final boolean isLoadMore) {
        ApiClient<RootListBean<Book>> apiClient = new ApiClient<>();
        apiClient.addParam("r", "category/getBookListByCategory");
        apiClient.addParam("id", categoryBean.getId());
        apiClient.addParam("size",pageSize);
        switch (isOver) {
            case "":
                apiClient.addParam("page", allPage);
                break;
            case "0":
                apiClient.addParam("page",serializingPage);
                break;
            case "1":
                apiClient.addParam("page",completedPage);
                break;
        }
        apiClient.addParam("search_isOver", isOver);
        apiClient.enqueue(Book.class, new ApiCallback<RootListBean<Book>>() {
            @Override
            public void onSuccess(RootListBean<Book> result) {
                dismissLoading();
                if (result != null) {
                    List<Book> list = result.getResults();
                    if (list != null) {
                        switch (isOver) {
                            case "":
                                // On a refresh the old items are dropped only here, after data has
                                // arrived.
                                if (!isLoadMore) {
                                    allBooks.clear();
                                }
                                allBooks.addAll(list);
                                allAdapter.notifyDataSetChanged();
                                // Both completion calls are made so that whichever indicator is
                                // showing, refresh or load-more, gets stopped.
                                allRecycler.refreshComplete();
                                allRecycler.loadMoreComplete();
                                break;
                            case "0":
                                if (!isLoadMore) {
                                    serializingBooks.clear();
                                }
                                serializingBooks.addAll(list);
                                serializingAdapter.notifyDataSetChanged();
                                serializingRecycler.refreshComplete();
                                serializingRecycler.loadMoreComplete();
                                break;
                            case "1":
                                if (!isLoadMore) {
                                    completedBooks.clear();
                                }
                                completedBooks.addAll(list);
                                completedAdapter.notifyDataSetChanged();
                                completedRecycler.refreshComplete();
                                completedRecycler.loadMoreComplete();
                                break;
                        }
                    } else {
                        // A null result list is treated as the end of the data for that tab, and
                        // its indicators are cleared.
                        Toast.makeText(CategoryDetailActivity.this, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                        // Picks the recycler the same way the switch does; "" and any other value
                        // fall back to allRecycler.
                        XRecyclerView recycler = isOver.equals("0") ? serializingRecycler : isOver.equals("1") ? completedRecycler : allRecycler;
                        recycler.refreshComplete();
                        recycler.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoading();
                // On failure the list is kept; a failed load-more undoes its increment, e.g. page
                // 3 goes back to 2, and a failed refresh only stops its spinner.
                switch (isOver) {
                    case "":
                        if (isLoadMore) {
                            allPage--;
                            allRecycler.loadMoreComplete();
                        } else {
                            allRecycler.refreshComplete();
                        }
                        break;
                    case "0":
                        if (isLoadMore) {
                            serializingPage--;
                            serializingRecycler.loadMoreComplete();
                        } else {
                            serializingRecycler.refreshComplete();
                        }
                        break;
                    case "1":
                        if (isLoadMore) {
                            completedPage--;
                            completedRecycler.loadMoreComplete();
                        } else {
                            completedRecycler.refreshComplete();
                        }
                        break;
                }
            }
        }, true);
    }
}
