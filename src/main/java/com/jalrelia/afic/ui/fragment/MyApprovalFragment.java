/*
 * Hosts the approval lists in tabs that depend on the user's permissions. Outings, expenses,
 * purchases and contracts each appear only when AuthPermissionManager allows them, and attendance
 * is always added last. Title and fragment are appended together, so the same index in both lists
 * means the same tab. Because positions shift with permissions, page selection is routed by title,
 * not by position. Each selection posts the matching lazy-load event and then a
 * ListPageChangedEvent with 1.
 */
package com.jalrelia.afic.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.belrofen.android.comm.event.LazyLoadClockedDataEvent;
import com.belrofen.android.comm.event.LazyLoadContractDataEvent;
import com.belrofen.android.comm.event.LazyLoadOutDataEvent;
import com.belrofen.android.comm.event.LazyLoadPayDataEvent;
import com.belrofen.android.comm.event.LazyLoadPurchaseDataEvent;
import com.belrofen.android.comm.ui.BaseFragment;
import com.jalrelia.afic.R;
import com.jalrelia.afic.adapter.XtVpFragAdapter;
import com.jalrelia.afic.event.ListPageChangedEvent;
import com.jalrelia.afic.manager.AuthPermissionManager;
import com.jalrelia.afic.ui.fragment.apply.OutListFragment;
import com.jalrelia.afic.ui.fragment.apply.PayListFragment;
import com.jalrelia.afic.ui.fragment.approval.ClockedApprovalFragment;
import com.jalrelia.afic.ui.fragment.approval.ContractListFragment;
import com.jalrelia.afic.ui.fragment.approval.PurchaseListFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyApprovalFragment extends BaseFragment {
	ViewPager viewPager;

	XtVpFragAdapter xtVpFragAdapter;
	List<BaseFragment> viewPagerList = new ArrayList<>();
	List<String> viewPagerTitleList = new ArrayList<>();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		viewPager = findViewById(R.id.viewPager);

		TabLayout tabs = findViewById(R.id.tabs);
		tabs.setupWithViewPager(viewPager);

		PayListFragment payFrag = new PayListFragment();
		// The expense, outing and attendance fragments are switched to approval mode here; the
		// purchase and contract lists are used as created.
		payFrag.setApproval(true);

		OutListFragment outFrag = new OutListFragment();
		outFrag.setApproval(true);

		// Tabs are appended in a fixed order. For example, a user with only the expense permission
		// gets 支出 at position 0 and 考勤 at position 1.
		if (AuthPermissionManager.canAuditReply()) {
			viewPagerTitleList.add("外出");
			viewPagerList.add(outFrag);
		}
		if (AuthPermissionManager.canAuditCost()) {
			viewPagerTitleList.add("支出");
			viewPagerList.add(payFrag);
		}

		if (AuthPermissionManager.canAuditPurchase()) {
			viewPagerTitleList.add("采购");
			viewPagerList.add(new PurchaseListFragment());
		}
		if (AuthPermissionManager.canLoadContractList()) {
			viewPagerTitleList.add("合同");
			viewPagerList.add(new ContractListFragment());
		}

		// Attendance is added for every user, so the tab list is never empty.
		viewPagerTitleList.add("考勤");
		ClockedApprovalFragment clockedFrag = new ClockedApprovalFragment();
		clockedFrag.setApproval(true);
		viewPagerList.add(clockedFrag);

		//默认第一页
		if (viewPagerTitleList.size() > 0) {
			// The first tab's title is announced with 1 before the pager is built.
			EventBus.getDefault().post(new ListPageChangedEvent(1, viewPagerTitleList.get(0)));
		}

		xtVpFragAdapter = new XtVpFragAdapter(getChildFragmentManager(), viewPagerList, viewPagerTitleList);
		viewPager.setAdapter(xtVpFragAdapter);
		// Because the limit matches the tab count, all tab fragments are kept alive however many
		// tabs the permissions produce.
		viewPager.setOffscreenPageLimit(viewPagerTitleList.size());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// A position of -1 is ignored before the title list is indexed.
				if (position == -1) {
					return;
				}

				// The title comes from the same list that built the tabs, so the checks below stay
				// correct whichever tabs are present.
				String title = viewPagerTitleList.get(position);
				if ("外出".equals(title)) {
					//外出
					EventBus.getDefault().post(new LazyLoadOutDataEvent());
				} else if ("支出".equals(title)) {
					//支出
					EventBus.getDefault().post(new LazyLoadPayDataEvent());
				} else if ("采购".equals(title)) {
					//采购审批
					EventBus.getDefault().post(new LazyLoadPurchaseDataEvent());
				} else if ("合同".equals(title)) {
					//合同审批
					EventBus.getDefault().post(new LazyLoadContractDataEvent());
				} else if ("考勤".equals(title)) {
					//考勤
					EventBus.getDefault().post(new LazyLoadClockedDataEvent());
				}
				EventBus.getDefault().post(new ListPageChangedEvent(1, title));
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
		return R.layout.frag_main_approval;
	}
}
