/*
 * Adds paging to BaseFragment: swipe-to-refresh resets currPage to 1, and adapter load-more
 * advances it by one. Both paths then call the abstract getDataFromNet, which is expected to read
 * currPage. dismissLoading also stops the refresh spinner, and showStatusLayout shows a status
 * panel with an optional reload button that calls the same fetch.
 */
package com.belrofen.android.comm.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belrofen.android.comm.R;
import com.belrofen.android.comm.adapter.CommonRecyclerAdapter;
import com.belrofen.android.comm.utils.JColors;

public abstract class BaseSwipeRefreshFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * One-based page number read by getDataFromNet.
     */
    protected int currPage = 1;//分页初始位置
    protected boolean hasMoreData = false;//是否还有更多数据
    protected static final int PAGE_SIZE = 20;
    protected boolean isLoading = false;//是否正在加载

    /************************************************
     * 网络数据操作模块
     ***************************************************/
    protected abstract void getDataFromNet();

    /********************************************
     * 下拉刷新控件
     *********************************************************/
    protected void addSwipeRefreshAbility(SwipeRefreshLayout swipeRefreshLayout) {
        // The layout is stored even when null; in that case no refresh listener is attached.
        mSwipeRefreshLayout = swipeRefreshLayout;
        if (mSwipeRefreshLayout == null) {
            return;
        }
        mSwipeRefreshLayout.setColorSchemeColors(JColors.colorPrimary, JColors.red);// 设置进度的颜色
        mSwipeRefreshLayout.setOnRefreshListener(this);// 刷新
    }

    @Override
    public void onRefresh() {
        // Reset before fetching so the request asks for the first page, for example going from
        // page 3 back to 1.
        currPage = 1;
        getDataFromNet();
    }

    /************************************************
     * RecycleView项目控制操作模块
     **************************************************/
    protected void addLoadMoreAbility(CommonRecyclerAdapter adapter, RecyclerView recyclerView) {
        // Each load-more trigger increments currPage before fetching, so page 1 becomes page 2.
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(() -> {
            currPage++;
            getDataFromNet();
        }, recyclerView);
    }

    @Override
    public void dismissLoading() {
        // Stops the swipe spinner as well as the dialog, so one call ends either kind of loading
        // indicator.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        super.dismissLoading();
    }

    /********************************************
     * 显示状态布局;SUCCESS 不显示
     **********************************************/
    protected void showStatusLayout(String status, boolean showReload) {
        View statusLayout = findViewById(R.id.id_status_layout_root);
        if (statusLayout == null) {
            return;
        }
        if ("SUCCESS".equals(status)) {//Success
            statusLayout.setVisibility(View.GONE);
            return;
        }
        statusLayout.setVisibility(View.VISIBLE);
        TextView tips = statusLayout.findViewById(R.id.id_status_layout_tips);
        if (tips != null && !TextUtils.isEmpty(status)) {
            tips.setText(status);
        }
        TextView reLoad = statusLayout.findViewById(R.id.id_status_layout_reload);
        if (reLoad != null) {
            reLoad.setVisibility(showReload ? View.VISIBLE : View.GONE);
            reLoad.setOnClickListener((v) -> {
                getDataFromNet();
            });
        }
    }

}
