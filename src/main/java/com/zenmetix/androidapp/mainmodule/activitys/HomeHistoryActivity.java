/*
 * Shows a vertical list of banners fetched with BannerApi.getBanners and opens a banner's target
 * when it is tapped. onCreate builds the views and starts the first load, and pull-to-refresh
 * repeats the same load. Each successful response replaces both the banners field and the
 * adapter's data. The click handler indexes into that banners field, so clicks resolve against the
 * most recent result.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity;
import com.zenmetix.androidapp.mainmodule.bean2vo.Banner;
import com.zenmetix.androidapp.view.MSTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.BannerApi;
import unnamed.CallbackWrapper;
import unnamed.EventParams;
import unnamed.ImageLoadUtils;
import unnamed.QuickAdapter;
import unnamed.QuickViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import unnamed.ResultCallback2;

/**
 * 首页历史数据
 */
public class HomeHistoryActivity extends BaseActivity implements QuickAdapter.OnItemClickListener {

    private MSTitleBar titleBar;
    private RecyclerView recyclerView;
    private BannerAdapter adapter;
    /**
     * Last list returned by the server. It is null until the first successful load and is read by
     * onItemClick to find the tapped banner.
     */
    private List<Banner> banners;

    private void initViews() {
        titleBar = findViewById(R.id.titlebar_history);
        titleBar.showBackButton().setSubtitle(R.string.data_history_text);

        recyclerView = findViewById(R.id.list_history);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 20 px gap below every row and nothing on the other sides.
                outRect.set(0, 0, 0, 20);
            }
        });

        SmartRefreshLayout refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadBanners();

                // The refresh indicator is closed after 1500 ms, whether the request has answered,
                // failed or is still pending.
                refreshLayout.finishRefresh(1500);
            }
        });

        // The adapter starts empty and is not attached here; loadBanners attaches it on success.
        adapter = new BannerAdapter(R.layout.item_feeds_top_onscreen, new ArrayList<Banner>());
        adapter.setOnItemClickListener(this);
    }

    private void loadBanners(){
        BannerApi.getBanners(0, 20, new CallbackWrapper(new ResultCallback2<List<Banner>>() {
            @Override
            public void onSuccess(List<Banner> result) {
                banners = result;

                adapter.setNewData(banners);
                // The adapter is attached on the first success and set again on each later one,
                // rebinding the list from the new data.
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onError(String msg) {
            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_history);

        initViews();
        loadBanners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, "topic_history_v {专题历史页}", null);
    }

    @Override
    public void onItemClick(QuickAdapter adapter, View view, int position) {
        if (banners.size() < position) return;
        Banner banner = banners.get(position);
        URLParseActivity.start(this, banner.getTarget(), banner.getTarget_type());
        // The event value joins type and target with a pipe, e.g. type 2 and target abc give
        // "2|abc".
        analytics.logEvent("banner_tap",
                EventParams.of("StyleBanner", banner.getTarget_type() + "|" + banner.getTarget()));
    }

    public class BannerAdapter extends QuickAdapter<Banner, QuickViewHolder> {

        public BannerAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(QuickViewHolder helper, Banner item) {
            // Each row binds only the banner image; ImageLoadUtils.loadBanner receives the whole
            // Banner item.
            ImageView icon = (ImageView) helper.getView(R.id.image);

            ImageLoadUtils.loadBanner(HomeHistoryActivity.this, icon, item);
        }

    }
}
