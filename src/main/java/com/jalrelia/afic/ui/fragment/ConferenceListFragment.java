/*
 * Shows a paged list of conferences that the user can pull to refresh, page through and tap to
 * open. onCreate binds each ConferenceRowBean to a row, attaches swipe-refresh and load-more
 * through the base class, and then starts the first visible load. getDataFromNet asks HttpManager
 * for page currPage with PAGE_SIZE rows and merges the reply into mItems, the list the adapter
 * draws from. A Handler re-requests page 1 quietly every 60 seconds while the fragment is shown.
 * It stops when the fragment is paused or hidden, and starts again on resume or unhide only if the
 * list sits on page 1 and has items.
 */
package com.jalrelia.afic.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belrofen.android.comm.adapter.CommonRecyclerAdapter;
import com.belrofen.android.comm.http.HttpCallBack;
import com.belrofen.android.comm.ui.BaseSwipeRefreshFragment;
import com.belrofen.android.comm.utils.JColors;
import com.belrofen.android.comm.utils.JLogUtil;
import com.jalrelia.afic.R;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.req.conference.ConferenceListReq;
import com.jalrelia.afic.http.res.conference.ConferenceListResponse;
import com.jalrelia.afic.http.res.conference.ConferenceRowBean;
import com.jalrelia.afic.ui.conference.ConferenceDetailActivity_;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议列表
 */
public class ConferenceListFragment extends BaseSwipeRefreshFragment {
	private static final String TAG = "ConferenceListFragment";

	/**
	 * The adapter reads this same list, so every change made to it here must be followed by a
	 * notify call on mAdapter.
	 */
	private List<ConferenceRowBean> mItems = new ArrayList<>();
	private CommonRecyclerAdapter<ConferenceRowBean> mAdapter;

	@Override
	protected int getContentView() {
		return R.layout.fragment_list_common;
	}

	@Override
	protected boolean useEventBus() {
		return false;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RecyclerView listView = findViewById(R.id.id_rv_common_list);
		mAdapter = new CommonRecyclerAdapter<ConferenceRowBean>(R.layout.item_conference, mItems) {
			@Override
			protected void convert(BaseViewHolder helper, ConferenceRowBean item) {
				helper.setText(R.id.conferenceName, item.getName());
				helper.setText(R.id.conferenceDate, String.format("会议时间：%s %s", item.getConfDate(), item.getConfTime()));

				helper.setText(R.id.creatorName, String.format("发起人：%s", item.getCreateUserName()));

				//会议状态
				switch (item.getStatus()) {
					// Each status code sets the label, the text color and the color of the side
					// line: "1" is yellow, "2" is green, and any other value is gray. Every branch
					// sets all three, so a reused row view never keeps a color from an earlier
					// row.
					case "1":
						helper.setText(R.id.conferenceStatus, "● 预览中");
						helper.setBackgroundColor(R.id.conferenceStatusLine, JColors.yellowDark);
						helper.setTextColor(R.id.conferenceStatus, JColors.yellowDark);
						break;
					case "2":
						helper.setText(R.id.conferenceStatus, "● 进行中");
						helper.setBackgroundColor(R.id.conferenceStatusLine, JColors.green);
						helper.setTextColor(R.id.conferenceStatus, JColors.green);
						break;
					default:
						//其他未知状态
						helper.setText(R.id.conferenceStatus, "● 未知状态");
						helper.setBackgroundColor(R.id.conferenceStatusLine, JColors.gray);
						helper.setTextColor(R.id.conferenceStatus, JColors.gray);
						break;
				}
				//备注
				if (!TextUtils.isEmpty(item.getMemo())) {
					// In this holder the second argument means visible: true shows the memo row
					// and false removes it from the layout, so rows with no memo take no space.
					helper.setGone(R.id.memoTxt, true);
					helper.setText(R.id.memoTxt, String.format("备注：%s", item.getMemo()));
				} else {
					helper.setGone(R.id.memoTxt, false);
				}

				// The listener looks up the position when the row is tapped, not when it is bound,
				// because row views are reused for other items as the list scrolls.
				helper.getView(R.id.itemView).setOnClickListener(v -> {
					int adapterPosition = helper.getAdapterPosition();
					// The position is negative when the row is no longer tied to an adapter item,
					// for example while the list is being reloaded, so the tap is ignored then.
					if (adapterPosition >= 0) {
						ConferenceRowBean conferenceRowBean = mItems.get(adapterPosition);
						Intent intent = new Intent(mContext, ConferenceDetailActivity_.class);
						intent.putExtra("ConferenceRowBean", conferenceRowBean);
						startActivity(intent);
					}
				});
			}
		};

		listView.setLayoutManager(new LinearLayoutManager(context));
		listView.setAdapter(mAdapter);

		SwipeRefreshLayout refreshLayout = findViewById(R.id.id_swipe_common);
		// The refresh and load-more hooks come from the base class; load-more needs the adapter
		// that was already set on the list above.
		addSwipeRefreshAbility(refreshLayout);
		addLoadMoreAbility(mAdapter, listView);

		// The first load is a visible one, so the loading view and the status layout are shown.
		getDataFromNet(false);
	}

	/**
	 * isAuto marks a background refresh from the timer. It still updates the list but skips every
	 * loading indicator and status screen, so the user sees no flicker; a false value drives all
	 * of the UI feedback.
	 */
	protected void getDataFromNet(final boolean isAuto) {

		JLogUtil.d(TAG, "getDataFromNet() called with: isAuto = [" + isAuto + "]");

		ConferenceListReq requestBean = new ConferenceListReq();
		// The page number is read when the request is built, so it must be set first; the timer
		// sets it to 1 before calling.
		requestBean.page = currPage;
		requestBean.rows = PAGE_SIZE;

		HttpManager.instance().conferenceList(context, requestBean, new HttpCallBack<ConferenceListReq, ConferenceListResponse>() {
			@Override
			public void onStart(ConferenceListReq requestBean) {
				if (isAuto) {
					return;
				}
				isLoading = true;
				// The full loading view appears only when there is nothing on screen yet; when
				// rows already exist, the swipe layout shows the progress instead.
				if (mSwipeRefreshLayout == null || mItems == null || mItems.size() == 0) {
					//首次加载
					showLoading();
				}
			}

			@Override
			public void onResult(ConferenceListReq requestBean, ConferenceListResponse responseBean) {
				// A missing reply or missing rows changes nothing in the list. A visible load
				// shows the error state, and a background refresh silently keeps the old rows.
				if (responseBean == null || responseBean.rows == null) {
					if (isAuto) {
						return;
					}
					showStatusLayout("", true);
					return;
				}

				// Page 1 replaces the list and any later page appends to it, so a refresh or timer
				// reload never duplicates rows.
				if (requestBean.page == 1) {
					mItems.clear();
				}
				mItems.addAll(responseBean.rows);

				mAdapter.notifyDataSetChanged();

				// A full page means more may follow. If PAGE_SIZE were 10, a reply of 10 rows
				// keeps load-more enabled, while a reply of 7 rows ends it.
				hasMoreData = responseBean.rows.size() == PAGE_SIZE;
				if (hasMoreData) {
					mAdapter.loadMoreComplete();
				} else {
					mAdapter.loadMoreEnd();
				}

				if (isAuto) {
					return;
				}

				// Only visible loads reach this point. An empty list gets the no-data message, and
				// otherwise the status layout is switched to its success form.
				if (mItems.size() == 0) {
					showStatusLayout("暂无相关数据!", true);
				} else {
					showStatusLayout("SUCCESS", false);
				}
			}

			@Override
			public void onFail(ConferenceListReq requestBean, String errorCode, String errorMessage) {
				// If a later page failed, currPage is stepped back by one, so page 3 failing
				// leaves it at 2, and the adapter is told that the load-more failed.
				isLoading = false;
				if (currPage > 1) {
					currPage--;
					mAdapter.loadMoreFail();
				}
				if (isAuto) {
					return;
				}
				showStatusLayout(errorMessage, true);
			}

			@Override
			public void onFinish(ConferenceListReq requestBean) {
				// The flag is cleared here as well as on failure, so the timer can start a new
				// request after any finished one.
				isLoading = false;
				if (isAuto) {
					return;
				}
				dismissLoading();
			}
		});
	}

	@Override
	protected void getDataFromNet() {
		getDataFromNet(false);
	}

	/**
	 * The timer skips a tick while a request is running, but it always books the next tick, so the
	 * refresh cycle continues until stopAutoRefresh removes the pending message.
	 */
	private Handler mHandler = new Handler(msg -> {
		if (msg.what == WHAT_AUTO_REFRESH) {
			if (!isLoading) {
				//重新请求第一页
				currPage = 1;
				getDataFromNet(true);
			}
			//再次开启自动刷新
			startAutoRefresh();
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	});

	private static final int WHAT_AUTO_REFRESH = 1;

	private void startAutoRefresh() {
		JLogUtil.d(TAG, "startAutoRefresh() called");
		// Removing any pending tick before booking a new one keeps at most one scheduled refresh
		// from this path.
		mHandler.removeMessages(WHAT_AUTO_REFRESH);
		mHandler.sendEmptyMessageDelayed(WHAT_AUTO_REFRESH, 60 * 1000);
	}

	private void stopAutoRefresh() {
		JLogUtil.d(TAG, "停止刷新");
		mHandler.removeMessages(WHAT_AUTO_REFRESH);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		JLogUtil.d(getClass().getSimpleName(), "onHiddenChanged() called with: hidden = [" + hidden + "]");
		//当隐藏的时候停止自动刷新
		if (hidden) {
			stopAutoRefresh();
		} else {
			// Auto-refresh only restarts when the user is still on the first page and it has data,
			// so rows loaded by load-more are not replaced by the page-1 reload.
			if (currPage == 1 && mItems != null && mItems.size() > 0) {
				JLogUtil.d(TAG, "开始自动刷新");
				mHandler.sendEmptyMessage(WHAT_AUTO_REFRESH);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		JLogUtil.d(TAG, "onPause() called");
		stopAutoRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		JLogUtil.d(TAG, "onResume() called");
		//恢复的时候重新进行自动刷新
		if (currPage == 1 && mItems != null && mItems.size() > 0) {
			JLogUtil.d(TAG, "开始自动刷新");
			// Sending the message at once triggers an immediate quiet reload, and the handler then
			// books the next one 60 seconds later.
			mHandler.sendEmptyMessage(WHAT_AUTO_REFRESH);
		}
	}
}
