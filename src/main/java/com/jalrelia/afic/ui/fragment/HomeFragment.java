/*
 * Builds the home screen from three grids of menu icons, three to a row, and opens a different
 * screen when an icon is tapped. Each grid has its own list of MainMenuEntity values and its own
 * adapter. All three adapters hand binding to one shared convert method, which sets the icon and
 * label and picks the target activity from the entry's numeric id.
 */
package com.jalrelia.afic.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belrofen.android.comm.adapter.CommonRecyclerAdapter;
import com.belrofen.android.comm.ui.BaseFragment;
import com.jalrelia.afic.R;
import com.jalrelia.afic.adapter.entity.MainMenuEntity;
import com.jalrelia.afic.ui.outpay.BusinessTripActivity_;
import com.jalrelia.afic.ui.outpay.MeetingReplyActivity_;
import com.jalrelia.afic.ui.outpay.TrainReplyActivity_;
import com.jalrelia.afic.ui.pay.MeetingCostActivity_;
import com.jalrelia.afic.ui.pay.NormalCostActivity_;
import com.jalrelia.afic.ui.pay.ShiftCostActivity_;
import com.jalrelia.afic.ui.pay.TrainCostActivity_;
import com.jalrelia.afic.ui.pay.TravelCostActivity_;
import com.jalrelia.afic.ui.salary.AAskForLeave_;
import com.jalrelia.afic.ui.salary.AClockingIn_;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {

	/**
	 * Each list feeds one grid: the first holds expense entries, the second holds outing requests,
	 * and the third holds attendance and leave.
	 */
	private List<MainMenuEntity> mMenuItems1 = new ArrayList<>();
	private List<MainMenuEntity> mMenuItems2 = new ArrayList<>();
	private List<MainMenuEntity> mMenuItems3 = new ArrayList<>();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RecyclerView rvMain1 = findViewById(R.id.id_rv_main_1);
		RecyclerView rvMain2 = findViewById(R.id.id_rv_main_2);
		RecyclerView rvMain3 = findViewById(R.id.id_rv_main_3);

		// The first constructor argument is the id that convert switches on, so it must match a
		// case there; the label shown is the third argument.
		mMenuItems1.add(new MainMenuEntity(0, R.mipmap.main_pay_general, "普通报销", ""));
		mMenuItems1.add(new MainMenuEntity(4, R.mipmap.main_pay_shift, "转移支付", ""));

		mMenuItems2.add(new MainMenuEntity(5, R.mipmap.main_outpay_meet, "会议申请", ""));
		mMenuItems2.add(new MainMenuEntity(6, R.mipmap.main_outpay_train, "培训申请", ""));
		mMenuItems2.add(new MainMenuEntity(7, R.mipmap.main_outpay_travel, "出差申请", ""));

		mMenuItems3.add(new MainMenuEntity(8, R.mipmap.main_clocked, "考勤", ""));
		mMenuItems3.add(new MainMenuEntity(9, R.mipmap.main_for_leave, "请假", ""));

		// The three adapters differ only in their data list and all bind through
		// HomeFragment.convert, so row behavior changes in one place.
		CommonRecyclerAdapter mainMenuAdapter1 = new CommonRecyclerAdapter<MainMenuEntity>(R.layout.main_menu_item, mMenuItems1) {
			@Override
			protected void convert(BaseViewHolder helper, MainMenuEntity item) {
				HomeFragment.this.convert(helper, item);
			}
		};

		CommonRecyclerAdapter mainMenuAdapter2 = new CommonRecyclerAdapter<MainMenuEntity>(R.layout.main_menu_item, mMenuItems2) {
			@Override
			protected void convert(BaseViewHolder helper, MainMenuEntity item) {
				HomeFragment.this.convert(helper, item);
			}
		};

		CommonRecyclerAdapter mainMenuAdapter3 = new CommonRecyclerAdapter<MainMenuEntity>(R.layout.main_menu_item, mMenuItems3) {
			@Override
			protected void convert(BaseViewHolder helper, MainMenuEntity item) {
				HomeFragment.this.convert(helper, item);
			}
		};


		// Every grid uses three columns; for example, the second grid's three entries fill exactly
		// one row.
		rvMain1.setLayoutManager(new GridLayoutManager(context, 3));
		rvMain2.setLayoutManager(new GridLayoutManager(context, 3));
		rvMain3.setLayoutManager(new GridLayoutManager(context, 3));

		rvMain1.setAdapter(mainMenuAdapter1);
		rvMain2.setAdapter(mainMenuAdapter2);
		rvMain3.setAdapter(mainMenuAdapter3);

	}

	/**
	 * Binds one menu cell: it sets the icon and name and wires the tap to the activity chosen by
	 * the entry's id.
	 */
	void convert(BaseViewHolder helper, MainMenuEntity item) {

		helper.getView(R.id.itemView).setOnClickListener(v -> {
			// The id is read when the cell is tapped. An id with no matching case does nothing, so
			// adding a new menu entry also needs a case here.
			switch (item.id) {
				case 0: //普通报销
					startActivity(new Intent(context, NormalCostActivity_.class));
					break;
				case 1: //会议费
					startActivity(new Intent(context, MeetingCostActivity_.class));
					break;
				case 2: //培训费
					startActivity(new Intent(context, TrainCostActivity_.class));
					break;
				case 3:// 出差费
					startActivity(new Intent(context, TravelCostActivity_.class));
					break;
				case 4: // 转移支付
					startActivity(new Intent(context, ShiftCostActivity_.class));
					break;
				case 5: // 会议外出申请
					startActivity(new Intent(context, MeetingReplyActivity_.class));
					break;
				case 6: //培训外出申请
					startActivity(new Intent(context, TrainReplyActivity_.class));
					break;
				case 7: //出差外出申请
					startActivity(new Intent(context, BusinessTripActivity_.class));
					break;
				case 8: // 考勤打卡
					startActivity(new Intent(context, AClockingIn_.class));
					break;
				case 9: // 请假
					startActivity(new Intent(context, AAskForLeave_.class));
					break;
			}

		});

		helper.setImageResource(R.id.icoImg, item.imgResId);
		helper.setText(R.id.nameTxt, item.name);
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_main_home;
	}
}
