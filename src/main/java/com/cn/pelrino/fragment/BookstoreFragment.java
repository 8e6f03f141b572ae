/*
 * Lists the bookstore channels fetched from the server with the "category/getChannelList" request.
 * loadChannels fills the channels list shared with BookstoreItemAdapter. It runs once from
 * handleArguments during onCreate and again on each pull-to-refresh. Unlike the bookshelf, nothing
 * is stored locally, and a failed request leaves the previous list on screen.
 */
package com.cn.pelrino.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.cn.pelrino.R;
import com.cn.pelrino.adapter.BookstoreItemAdapter;
import com.cn.pelrino.bean.BookstoreItemBean;
import com.cn.pelrino.bean.RootListBean;
import com.cn.pelrino.network.ApiCallback;
import com.cn.pelrino.network.ApiClient;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class BookstoreFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private BookstoreItemAdapter adapter;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Handed to BookstoreItemAdapter in initViews; loadChannels replaces its contents in place and
     * notifies the adapter.
     */
    private ArrayList<Object> channels = new ArrayList<>();

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            loadChannels();
        }

    };

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment BookstoreFragment.
     */
    public static BookstoreFragment newInstance() {
        BookstoreFragment fragment = new BookstoreFragment();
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
        return R.layout.fragment_bookstore;
    }

    @Override
    public void initViews(View contentView) {
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.materialRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.red, R.color.blue, R.color.yellow, R.color.green);
        refreshLayout.setOnRefreshListener(refreshListener);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.xRecyclerView_book_classification);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BookstoreItemAdapter(getActivity(), channels);
        recyclerView.setAdapter(new ScaleInAnimationAdapter(adapter));

    }

    @Override
    public void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);
        // handleArguments is called from BaseFragment.onCreate, so the request is issued before
        // onCreateView builds the list and refresh layout.
        loadChannels();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadChannels() {
        ApiClient<BookstoreItemBean> apiClient = new ApiClient<BookstoreItemBean>();
        apiClient.addParam("r", "category/getChannelList");
        // The final true argument is passed straight through to ApiClient.execute.
        apiClient.execute(BookstoreItemBean.class, new ApiCallback<RootListBean<BookstoreItemBean>>() {
            @Override
            public void onSuccess(RootListBean<BookstoreItemBean> responseBean) {
                // Stops the refresh spinner for both outcomes, including a null response.
                refreshLayout.setRefreshing(false);
                if (responseBean != null) {
                    // The old channels are dropped only when a response arrives, so a null
                    // response keeps the current list.
                    channels.clear();
                    channels.addAll(responseBean.getResults());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On error the list is left unchanged and only the spinner stops.
                refreshLayout.setRefreshing(false);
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

}
