/*
 * Lists users fetched from the server as tappable rows, lets the user toggle a selection, and on
 * the save menu returns it both as the activity result and as a CheckUserResultEvent. checkList
 * starts from the intent's "data" preselection; row state is matched with List.contains, so a
 * preselected entry appears ticked only if UserChoseRes equality matches the fetched object.
 * Fetching starts at the end of onCreate, and the adapter renders recyclerList once the response
 * fills it.
 */
package com.jalrelia.afic.ui.comm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belrofen.android.comm.adapter.CommonRecyclerAdapter;
import com.belrofen.android.comm.constant.MenuConstant;
import com.belrofen.android.comm.http.HttpCallBack;
import com.belrofen.android.comm.ui.BaseActivity;
import com.jalrelia.afic.R;
import com.jalrelia.afic.event.CheckUserResultEvent;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.req.comm.UserChoseReq;
import com.jalrelia.afic.http.res.comm.UserChoseRes;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class UserActivity extends BaseActivity {
    RecyclerView recyclerView;
    CommonRecyclerAdapter<UserChoseRes> recyclerAdapter;
    List<UserChoseRes> recyclerList = new ArrayList<>();
    /**
     * Selected users, shared by the row click handlers and the save menu; order follows tap order
     * after the preselection.
     */
    ArrayList<UserChoseRes> checkList = new ArrayList<>();

    @Override
    protected void onMenuBtnClick(View btn, int menuIndex) {
        // The same list goes both to the caller's result and to EventBus subscribers.
        setResult(RESULT_OK, new Intent().putExtra("data", checkList));
        EventBus.getDefault().post(new CheckUserResultEvent(checkList));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择出行人员");
        this.setRightMenu(MenuConstant.MENU_SAVE);
        ArrayList<UserChoseRes> list = (ArrayList<UserChoseRes>) getIntent().getSerializableExtra("data");
        if (list != null && list.size() > 0) {
            this.checkList.addAll(list);
        }
        recyclerView = findViewById(R.id.id_rv_common_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerAdapter = new CommonRecyclerAdapter<UserChoseRes>(R.layout.dialog_multiple_item, recyclerList) {
            @Override
            protected void convert(BaseViewHolder holder, final UserChoseRes item) {
                holder.setText(R.id.nameBox, item.name);
                // Hides the divider on the last row only.
                holder.setVisible(R.id.line, holder.getAdapterPosition() != recyclerList.size() - 1);
                holder.setChecked(R.id.nameBox, checkList.contains(item));
                holder.getView(R.id.nameBox).setOnClickListener(v -> {
                    if (checkList.contains(item)) {
                        checkList.remove(item);
                    } else {
                        checkList.add(item);
                    }
                    // The save menu shows only while at least one user is ticked; it is not
                    // updated until the first tap.
                    if (mMenuContainer != null) {
                        mMenuContainer.setVisibility(checkList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                    }
                });
            }
        };
        recyclerView.setAdapter(recyclerAdapter);
        user();
    }


    void user() {
        UserChoseReq req = new UserChoseReq();
        HttpManager.instance().user(context, req, new HttpCallBack<UserChoseReq, List<UserChoseRes>>() {
            @Override
            public void onStart(UserChoseReq req) {
                showLoading();
            }

            @Override
            public void onResult(UserChoseReq req, List<UserChoseRes> res) {
                // A null or empty response keeps the current rows and shows a toast instead.
                if (res != null && res.size() > 0) {
                    recyclerList.clear();
                    recyclerList.addAll(res);
                    recyclerAdapter.notifyDataSetChanged();
                } else {
                    showToast("未获取到数据");
                }
            }

            @Override
            public void onFail(UserChoseReq req, String code, String msg) {
                showToast(msg);
            }

            @Override
            public void onFinish(UserChoseReq req) {
                dismissLoading();
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_user;
    }
}
