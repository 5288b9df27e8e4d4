/*
 * Collects a travel-cost amount for each row of a ClfInitRes list and returns the list to the
 * calling activity as its result. Rows come from the "data" extra when it is non-empty, and
 * otherwise from the clfInit request. Each row's EditText writes its parsed value into the item's
 * price field. Pressing submit returns RESULT_OK with the list under "data" and closes, with no
 * check on the amounts.
 */
package com.jalrelia.afic.ui.comm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belrofen.android.comm.adapter.CommonRecyclerAdapter;
import com.belrofen.android.comm.http.HttpCallBack;
import com.belrofen.android.comm.ui.BaseActivity;
import com.jalrelia.afic.R;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.req.cost.ClfInitReq;
import com.jalrelia.afic.http.res.cost.ClfInitRes;

import java.util.ArrayList;
import java.util.List;

// 只用来录入差旅费
public class CostInputActivity extends BaseActivity {


    RecyclerView recyclerView;
    CommonRecyclerAdapter<ClfInitRes> recyclerAdapter;

    /**
     * Backs the adapter and is changed in place by the row text watchers, so the returned list
     * carries the typed prices.
     */
    ArrayList<ClfInitRes> recyclerList = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.activity_cost_input;
    }

    @Override
    protected void onMenuBtnClick(View v, int menuIndex) {
        // No validation: rows left blank come back with a null price.
        setResult(RESULT_OK, new Intent().putExtra("data", recyclerList));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("费用明细");

        // Unchecked cast with no try block, so an extra of another list type is not caught here.
        ArrayList<ClfInitRes> data = (ArrayList<ClfInitRes>) getIntent().getSerializableExtra("data");
        if (data != null && data.size() != 0) {
            recyclerList.addAll(data);

        } else {
            clf();
        }

        recyclerView = findViewById(R.id.id_rv_common_list);
        findViewById(R.id.submitBtn).setOnClickListener(v -> onMenuBtnClick(v, 0));

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        recyclerAdapter = new CommonRecyclerAdapter<ClfInitRes>(R.layout.cost_input_item, recyclerList) {
            @Override
            protected void convert(BaseViewHolder holder, ClfInitRes clfInitRes) {
                holder.setText(R.id.nameTxt, clfInitRes.name);

                EditText editText = holder.getView(R.id.costEdit);
                // Removes the watcher from this recycled view's previous binding before setText,
                // so filling in this row's value does not write into a different item.
                if (editText.getTag() instanceof TextWatcher) {
                    editText.removeTextChangedListener((TextWatcher) editText.getTag());
                }

                // A price of 7.5 shows as "7.50"; a null price leaves the field empty.
                editText.setText(clfInitRes.price == null ? null : String.format("%.02f", clfInitRes.price));

                editText.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus && clfInitRes.price != null) {
                        EditText editText1 = (EditText) v;
                        editText1.setSelection(editText1.getText().length());
                    }

                });

                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Blank input and unparseable text both set price to null; "120" sets it
                        // to 120.0.
                        if (s.toString().trim().length() == 0) {
                            clfInitRes.price = null;
                        } else {
                            try {
                                clfInitRes.price = Double.valueOf(s.toString().trim());
                            } catch (NumberFormatException e) {
                                clfInitRes.price = null;
                            }
                        }
                    }
                };
                // Attached after setText, so the initial display is not parsed back into the item.
                // The tag lets the next bind remove it.
                editText.addTextChangedListener(watcher);
                editText.setTag(watcher);

                // Hides the divider under the last row only.
                holder.setVisible(R.id.line, holder.getAdapterPosition() != recyclerList.size() - 1);

            }
        };
        recyclerView.setAdapter(recyclerAdapter);
    }

    void clf() {
        ClfInitReq req = new ClfInitReq();


        HttpManager.instance().clfInit(context, req, new HttpCallBack<ClfInitReq, List<ClfInitRes>>() {
            @Override
            public void onStart(ClfInitReq request) {
                showLoading();
            }

            @Override
            public void onResult(ClfInitReq request, List<ClfInitRes> result) {

                // There is nothing to edit, so the screen closes.
                if (result == null || result.size() == 0) {
                    showToast("未获取到数据");
                    finish();
                } else {
                    recyclerList.addAll(result);

                    recyclerAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFail(ClfInitReq request, String errNo, String errMsg) {

                // On failure the screen stays open with whatever the list held, which is empty
                // when this request was made.
                showToast(errMsg);
            }

            @Override
            public void onFinish(ClfInitReq request) {
                dismissLoading();

            }
        });
    }

}
