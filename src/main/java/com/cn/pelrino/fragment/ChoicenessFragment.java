/*
 * Shows the home page: a rotating banner of ads in a list header above recommended books grouped
 * by section. Two requests feed it: "adImage/getAdImagesAtHome" for the banner and
 * "recommend/home" for the sections. Each successful response replaces the in-memory list and
 * rewrites the database tables that loadLocalData reads back. On first view creation both requests
 * are issued and loadLocalData fills the lists from those tables. dataLoaded, set after a
 * successful recommendation response, stops later view recreations from reloading, and the
 * retained lists are shown instead.
 */
package com.cn.pelrino.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.cn.pelrino.R;
import com.cn.pelrino.adapter.ChoicenessAdapter;
import com.cn.pelrino.activity.NovelDetailActivity;
import com.cn.pelrino.activity.WebViewActivity;
import com.cn.pelrino.application.MyApplication;
import com.cn.pelrino.bean.Book;
import com.cn.pelrino.bean.ChoicenessItem;
import com.cn.pelrino.bean.ChoicenessItemBook;
import com.cn.pelrino.bean.LbtBean;
import com.cn.pelrino.bean.RootListBean;
import com.cn.pelrino.db.BookController;
import com.cn.pelrino.db.ChoicenessItemBookController;
import com.cn.pelrino.db.ChoicenessItemController;
import com.cn.pelrino.db.LbtBeanController;
import com.cn.pelrino.db.OrmDBHelper;
import com.cn.pelrino.network.ApiCallback;
import com.cn.pelrino.network.ApiClient;
import com.cn.pelrino.view.BannerViewHolder;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class ChoicenessFragment extends BaseFragment implements View.OnClickListener {

    private XRecyclerView recyclerView;
    private ChoicenessAdapter adapter;
    private ConvenientBanner banner;
    /**
     * Flat list of Book objects; the first book of each section carries its ChoicenessItem, set in
     * both loadRecommendations and loadLocalData.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private MaterialRefreshLayout refreshLayout;
    /**
     * Holds LbtBean entries; the banner keeps this list, so it is changed in place and followed by
     * banner.notifyDataSetChanged().
     */
    private ArrayList<Object> bannerItems = new ArrayList<>();

    /**
     * Lives on the fragment instance, so it survives view destruction and recreation as long as
     * the fragment is kept.
     */
    boolean dataLoaded = false;

    /**
     * Built from the application context at construction; only loadLocalData uses it, to join
     * books to their section.
     */
    OrmDBHelper dbHelper = new OrmDBHelper(MyApplication.getContext());

    /**
     * Pull-to-refresh on the outer layout. It reloads both banner and recommendations; only the
     * recommendation callbacks call finishRefresh.
     */
    MaterialRefreshListener refreshListener = new MaterialRefreshListener() {

        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            loadBanners();
            loadRecommendations();
        }

    };

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment ChoicenessFragment.
     */
    public static ChoicenessFragment newInstance() {
        ChoicenessFragment fragment = new ChoicenessFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_choiceness;
    }

    /**
     * Left empty because onCreateView below calls initContentViews instead of the base inflate path.
     */
    @Override
    public void initViews(View contentView) {

    }

    /**
     * Replaces BaseFragment.onCreateView, so the base contentView field is never set and
     * getLayoutId is not used by this path.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_choiceness, container, false);
        initContentViews(contentView);
        return contentView;
    }

    public void initContentViews(View contentView) {
        refreshLayout = (MaterialRefreshLayout) contentView.findViewById(R.id.materialRefreshLayout);
        // The banner lives in a header view inflated without a parent; it is given both to the
        // XRecyclerView and to ChoicenessAdapter.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_fragment_choiceness, null);
        banner = (ConvenientBanner) headerView.findViewById(R.id.convenientBanner);
        recyclerView = (XRecyclerView) contentView.findViewById(R.id.xRecyclerView_choiceness);
        recyclerView.addHeaderView(headerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setLoadingMoreProgressStyle(25);
        // Paging is off, so onLoadMore below is never expected to fire.
        recyclerView.setLoadingMoreEnabled(false);
        adapter = new ChoicenessAdapter(getActivity(), items, headerView);
        recyclerView.setAdapter(new ScaleInAnimationAdapter(adapter));
        // The XRecyclerView's own refresh does the same reload as the outer layout; recommendation
        // callbacks end it with refreshComplete.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadBanners();
                loadRecommendations();
            }

            @Override
            public void onLoadMore() {

            }
        });
        refreshLayout.setMaterialRefreshListener(refreshListener);
        // Binds the banner to bannerItems, auto-advances every 2000 ms, and shows custom dot
        // indicators for normal and selected pages.
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return newHolder();
            }

            public BannerViewHolder newHolder() {
                return new BannerViewHolder();
            }
        }, bannerItems)
                .startTurning(2000L)
                .setPointViewVisible(true)
                .setPageIndicator(new int[]{R.drawable.shape_home_banner_indicator_normal,
                        R.drawable.shape_home_banner_indicator_selected})
                .setCustomPageIndicatorAlign()
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // customType picks the action and customValue, trimmed, is its argument.
                        int type = ((LbtBean) bannerItems.get(position)).getCustomType();
                        String customValue = ((LbtBean) bannerItems.get(position)).getCustomValue().trim();
                        switch (type) {
                            // Type 1 opens the book detail screen with customValue as the book id
                            // and flags that the call comes from the home page.
                            case 1:
                                Intent intent = new Intent(getActivity(), NovelDetailActivity.class);
                                intent.putExtra("bookId", customValue);
                                intent.putExtra("isFromHome", true);
                                startActivity(intent);
                                break;
                            // Type 20 opens the in-app WebViewActivity with customValue as the
                            // URL.
                            case 20:
                                Intent webViewIntent = new Intent(getActivity(), WebViewActivity.class);
                                webViewIntent.putExtra("url", customValue);
                                startActivity(webViewIntent);
                                break;
                            // Type 21 hands customValue to whatever app handles ACTION_VIEW for
                            // that URI; other types do nothing on tap.
                            case 21:
                                Intent browserIntent = new Intent();
                                browserIntent.setAction(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse(customValue));
                                startActivity(browserIntent);
                                break;
                            default:
                                break;
                        }
                    }
                });
        // Skipped once a recommendation response has succeeded, so returning to a recreated view
        // keeps the retained lists without new requests.
        if(!dataLoaded) {
            loadBanners();
            loadRecommendations();
            // Fills the lists from the database tables written by earlier responses; whichever of
            // this and a successful response runs later decides what is shown.
            loadLocalData();
        }
    }

    @Override
    public void handleArguments(Bundle arguments) {

    }

    private void loadBanners() {
        ApiClient<LbtBean> apiClient = new ApiClient<LbtBean>();
        apiClient.addParam("r", "adImage/getAdImagesAtHome");
        apiClient.execute(LbtBean.class, new ApiCallback<RootListBean<LbtBean>>() {
            @Override
            public void onSuccess(RootListBean<LbtBean> responseBean) {
                // A null or empty result leaves both the banner and its stored copy unchanged.
                if (responseBean != null) {
                    ArrayList<LbtBean> ads = (ArrayList<LbtBean>) responseBean.getResults();
                    if (responseBean.getResults() != null && responseBean.getResults().size() > 0) {
                        bannerItems.clear();
                        bannerItems.addAll(responseBean.getResults());
                        banner.notifyDataSetChanged();
                    }
                    if (ads != null && ads.size() > 0) {
                        // The stored home ads are deleted by id before the new set is written, so
                        // the table holds only the latest response.
                        List<LbtBean> oldAds = LbtBeanController.queryChoicenessAd();
                        if (oldAds != null && oldAds.size() > 0) {
                            for (int i = 0; i < oldAds.size(); i++) {
                                LbtBeanController.delete(oldAds.get(i).getId());
                            }
                        }
                        LbtBeanController.addOrUpdate(ads);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        }, true);
    }

    private void loadLocalData() {
        // Same query that loadBanners clears before saving, so it returns the ads from the last
        // successful response.
        ArrayList<LbtBean> ads = (ArrayList<LbtBean>) LbtBeanController.queryChoicenessAd();
        if (ads != null && ads.size() > 0) {
            bannerItems.clear();
            bannerItems.addAll(ads);
            banner.notifyDataSetChanged();
        }

        // Cleared even when no sections are stored, though the adapter is notified only when some
        // exist.
        items.clear();
        ArrayList<ChoicenessItem> choicenessItems = (ArrayList<ChoicenessItem>)ChoicenessItemController.queryAll();
        if(choicenessItems != null && choicenessItems.size() > 0){
            for(ChoicenessItem item : choicenessItems){
                try {
                    // Books for a section come through the ChoicenessItemBook join rows written in
                    // loadRecommendations; a SQLException skips just that section.
                    ArrayList<Book> books = (ArrayList<Book>)dbHelper.lookupBooksForChoicenessItem(item);
                    if(books != null && books.size() > 0){
                        // Marks the first book with its section, matching what loadRecommendations
                        // does before storing.
                        books.get(0).setChoicenessItem(item);
                    }
                    items.addAll(books);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void loadRecommendations() {//推荐
        ApiClient<ChoicenessItem> apiClient = new ApiClient<ChoicenessItem>();
        apiClient.addParam("r", "recommend/home");
        apiClient.execute(ChoicenessItem.class, new ApiCallback<RootListBean<ChoicenessItem>>() {
            @Override
            public void onSuccess(RootListBean<ChoicenessItem> responseBean) {
                if (responseBean != null) {
                    // Ends both refresh indicators, since either pull path may have started this
                    // request.
                    refreshLayout.finishRefresh();
                    recyclerView.refreshComplete();
                    items.clear();
                    // Join rows are removed before sections; an empty result still leaves the list
                    // and both tables empty.
                    ChoicenessItemBookController.deleteAll();
                    ChoicenessItemController.deleteAll();
                    if (responseBean.getResults() != null && responseBean.getResults().size() > 0) {
                        for(ChoicenessItem choicenessItem : responseBean.getResults()){
                            // Sections without books are neither stored nor shown.
                            if(choicenessItem.getBookList() != null && choicenessItem.getBookList().size() > 0){
                                // The section is attached to its first book before saving, so it
                                // is saved with that link.
                                choicenessItem.getBookList().get(0).setChoicenessItem(choicenessItem);
                                ChoicenessItemController.addOrUpdate(choicenessItem);
                                for(Book book : choicenessItem.getBookList()){
                                    // loadLocalData reads the books back from the Book table, so a
                                    // book not stored yet is stored; a stored one keeps its progress.
                                    if (BookController.queryById(book.getId()) == null) {
                                        BookController.addOrUpdate(book);
                                    }
                                    // One join row per book ties it to its section; loadLocalData
                                    // reads these back through dbHelper.
                                    ChoicenessItemBook itemBook = new ChoicenessItemBook();
                                    itemBook.setBook(book);
                                    itemBook.setChoicenessItem(choicenessItem);
                                    ChoicenessItemBookController.addOrUpdate(itemBook);
                                    // Books are appended in response order, so sections stay
                                    // contiguous in the flat list.
                                    items.add(book);
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Set only on a non-null response, so a failed or empty first load lets the
                    // next view creation try again.
                    dataLoaded = true;
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On error only the indicators stop; the current list and stored data are kept.
                refreshLayout.finishRefresh();
                recyclerView.refreshComplete();
            }
        }, true);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }

}
