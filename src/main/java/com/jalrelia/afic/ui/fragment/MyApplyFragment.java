/*
 * Hosts the user's own applications in three fixed tabs: outings, expenses and attendance. Each
 * title list and fragment list is filled in the same order, so the same index means the same tab.
 * The fragment posts a ListPageChangedEvent with 0 and the first title before the pager is set up.
 * Each later page change posts the lazy-load event for that tab followed by a new
 * ListPageChangedEvent with 0.
 */
package com.jalrelia.afic.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.belrofen.android.comm.event.LazyLoadClockedDataEvent;
import com.belrofen.android.comm.event.LazyLoadOutDataEvent;
import com.belrofen.android.comm.event.LazyLoadPayDataEvent;
import com.belrofen.android.comm.ui.BaseFragment;
import com.jalrelia.afic.R;
import com.jalrelia.afic.adapter.XtVpFragAdapter;
import com.jalrelia.afic.event.ListPageChangedEvent;
import com.jalrelia.afic.ui.fragment.apply.ClockListFragment;
import com.jalrelia.afic.ui.fragment.apply.OutListFragment;
import com.jalrelia.afic.ui.fragment.apply.PayListFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyApplyFragment extends BaseFragment {
	ViewPager viewPager;

	XtVpFragAdapter xtVpFragAdapter;
	List<BaseFragment> viewPagerList = new ArrayList<>();
	List<String> viewPagerTitleList = new ArrayList<>();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		viewPager = findViewById(R.id.viewPager);

		TabLayout tabs = findViewById(R.id.tabs);
		// The TabLayout is bound before the pager has an adapter; its tabs fill in when the
		// adapter is set below.
		tabs.setupWithViewPager(viewPager);

		// These fragments must be added in the same order as the titles below, because the adapter
		// pairs them by index.
		viewPagerList.add(new OutListFragment());
		viewPagerList.add(new PayListFragment());
		viewPagerList.add(new ClockListFragment());

		viewPagerTitleList.add("外出");
		viewPagerTitleList.add("支出");
		viewPagerTitleList.add("考勤");

		//默认第一页
		EventBus.getDefault().post(new ListPageChangedEvent(0, viewPagerTitleList.get(0)));

		xtVpFragAdapter = new XtVpFragAdapter(getChildFragmentManager(), viewPagerList, viewPagerTitleList);
		viewPager.setAdapter(xtVpFragAdapter);
		// The limit equals the tab count, so every tab's fragment stays alive while the user
		// switches between them.
		viewPager.setOffscreenPageLimit(viewPagerTitleList.size());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Here the position is mapped to a fixed title, so this chain must match the order
				// in which tabs are added above.
				String title = "";
				if (position == 0) {
					//外出
					EventBus.getDefault().post(new LazyLoadOutDataEvent());
					title = "外出";
				} else if (position == 1) {
					//支出
					EventBus.getDefault().post(new LazyLoadPayDataEvent());
					title = "支出";

				} else if (position == 2) {
					//考勤
					EventBus.getDefault().post(new LazyLoadClockedDataEvent());
					title = "考勤";
				}

				// Posted after the lazy-load event on every selection.
				EventBus.getDefault().post(new ListPageChangedEvent(0, title));
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});
	}

	@Override
	protected int getContentView() {
		return R.layout.frag_main_apply;
	}
}
