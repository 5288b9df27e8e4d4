/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.BaseQuickAdapter),
 * written from this app's calls; inflates one item layout per row, binds it through convert, and
 * adds a load-more footer row that asks the listener for the next page when it is bound (after a
 * failed page, when it is tapped).
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** The footer row's view type (the rows of mData are type 0). */
    private static final int FOOTER_TYPE = 1;

    private static final int FOOTER_IDLE = 0;
    private static final int FOOTER_ASKING = 1;
    private static final int FOOTER_NO_MORE = 2;
    private static final int FOOTER_FAIL = 3;

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private RecyclerView mRecyclerView;
    private boolean mLoadMoreEnable = false;
    private boolean mNextLoadEnable = false;
    private boolean mLoading = false;
    private int mLoadMoreStatus = FOOTER_IDLE;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
    }

    protected abstract void convert(K helper, T item);

    /** The adapter's list. */
    @NonNull
    public List<T> getData() {
        return mData;
    }

    /**
     * Replaces the list (the adapter keeps the caller's list, not a copy) and resets the load-more state.
     */
    public void setNewData(@Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (mRequestLoadMoreListener != null) {
            mNextLoadEnable = true;
            mLoadMoreEnable = true;
            mLoading = false;
            mLoadMoreStatus = FOOTER_IDLE;
        }
        notifyDataSetChanged();
    }

    /************************************************
     * 加载更多
     ***************************************************/
    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener, RecyclerView recyclerView) {
        mRequestLoadMoreListener = requestLoadMoreListener;
        mRecyclerView = recyclerView;
        mNextLoadEnable = true;
        mLoadMoreEnable = true;
        mLoading = false;
        mLoadMoreStatus = FOOTER_IDLE;
        notifyDataSetChanged();
    }

    public void setEnableLoadMore(boolean enable) {
        int oldCount = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        if (oldCount != getLoadMoreViewCount()) {
            notifyDataSetChanged();
        }
    }

    /**
     * The page arrived and more may follow. Like the library, only the footer row is redrawn: rows
     * the caller added to its list must be notified by the caller.
     */
    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = true;
        mLoadMoreStatus = FOOTER_IDLE;
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /**
     * The last page arrived: the footer shows "没有更多数据" and no further page is asked for; as
     * in loadMoreComplete only the footer row is redrawn.
     */
    public void loadMoreEnd() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mNextLoadEnable = false;
        mLoadMoreStatus = FOOTER_NO_MORE;
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /** The page failed: the footer shows "加载失败，请点我重试" and asks again when tapped. */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mLoadMoreStatus = FOOTER_FAIL;
        notifyItemChanged(getLoadMoreViewPosition());
    }

    private int getLoadMoreViewPosition() {
        return mData.size();
    }

    private int getLoadMoreViewCount() {
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable) {
            return 0;
        }
        if (mData.size() == 0) {
            return 0;
        }
        return 1;
    }

    private void autoLoadMore() {
        if (mLoadMoreStatus != FOOTER_IDLE || !mNextLoadEnable) {
            return;
        }
        mLoadMoreStatus = FOOTER_ASKING;
        if (!mLoading) {
            mLoading = true;
            // Posted so the listener never changes the list while RecyclerView is binding.
            if (mRecyclerView != null) {
                mRecyclerView.post(() -> mRequestLoadMoreListener.onLoadMoreRequested());
            } else {
                mRequestLoadMoreListener.onLoadMoreRequested();
            }
        }
    }

    /************************************************
     * RecyclerView.Adapter
     ***************************************************/
    @Override
    public int getItemCount() {
        return mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= mData.size()) {
            return FOOTER_TYPE;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        if (viewType == FOOTER_TYPE) {
            return createBaseViewHolder(createLoadMoreView());
        }
        return createBaseViewHolder(mLayoutInflater.inflate(mLayoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        if (holder.getItemViewType() == FOOTER_TYPE) {
            autoLoadMore();
            TextView footer = (TextView) holder.itemView;
            footer.setText(mLoadMoreStatus == FOOTER_NO_MORE ? "没有更多数据"
                    : mLoadMoreStatus == FOOTER_FAIL ? "加载失败，请点我重试" : "加载中...");
            footer.setOnClickListener(v -> {
                if (mLoadMoreStatus == FOOTER_FAIL) {
                    mLoadMoreStatus = FOOTER_IDLE;
                    notifyItemChanged(getLoadMoreViewPosition());
                }
            });
            return;
        }
        convert(holder, mData.get(position));
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    private View createLoadMoreView() {
        TextView footer = new TextView(mContext);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                mContext.getResources().getDisplayMetrics());
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setPadding(0, padding, 0, padding);
        footer.setGravity(Gravity.CENTER);
        footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footer.setTextColor(Color.GRAY);
        return footer;
    }
}
