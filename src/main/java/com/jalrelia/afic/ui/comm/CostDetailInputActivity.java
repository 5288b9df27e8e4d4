/*
 * Shows an editable list of cost items, one amount field per row, and hands the edited list back
 * to the caller. onCreate reads the "readOnly", "data" and "type" extras. When no items arrive, it
 * asks the server for the item list that matches the type. The adapter writes every typed amount
 * straight into the shared mItems entries. The submit button routes through onMenuBtnClick, which
 * for editable, non-reimbursement types requires one positive price, then posts the whole mItems
 * list in a HyfInputCompleteEvent and closes.
 */
package com.jalrelia.afic.ui.comm;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrofen.android.comm.adapter.CommonRecyclerAdapter;
import com.belrofen.android.comm.http.HttpCallBack;
import com.belrofen.android.comm.ui.BaseActivity;
import com.belrofen.android.comm.utils.JLogUtil;
import com.jalrelia.afic.R;
import com.jalrelia.afic.event.HyfInputCompleteEvent;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.req.cost.ClfInitReq;
import com.jalrelia.afic.http.req.cost.HyfInitReq;
import com.jalrelia.afic.http.req.cost.PxfInitReq;
import com.jalrelia.afic.http.res.comm.CostInputResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CostDetailInputActivity extends BaseActivity {
    /**
     * Type values arrive in the "type" extra. Each *_OUT value loads the same item list as its
     * base type but skips the positive-price check on submit.
     */
    public final static int TYPE_MEETING = 0;
    public final static int TYPE_TRAIN = 1;
    public final static int TYPE_TRAVEL = 2;
    public final static int TYPE_DETAIL = 3; //明细
    public final static int TYPE_MEETING_OUT = 4; //会议费报销
    public final static int TYPE_TRAIN_OUT = 5; //培训费报销
    public final static int TYPE_TRAVEL_OUT = 6; //差旅费报销
    /**
     * Shared list: the adapter renders it, the text watchers change its entries in place, and
     * onMenuBtnClick posts it as is.
     */
    private CommonRecyclerAdapter<CostInputResponse> mAdapter;
    private ArrayList<CostInputResponse> mItems = new ArrayList<>();

    /**
     * -1 means no "type" extra was given, and onCreate closes the screen in that case.
     */
    private int mType = -1;
    private boolean readOnly = false;

    @Override
    protected int getContentView() {
        return R.layout.activity_cost_input;
    }

    @Override
    protected void onMenuBtnClick(View v, int menuIndex) {
        // Read-only screens and the types 4, 5 and 6 go straight to posting. Otherwise a price
        // counts only if it is non-null and above zero: prices [null, 0.0] keep allnull true and
        // block submit, while [null, 3.5] passes.
        if (readOnly || mType == TYPE_MEETING_OUT || mType == TYPE_TRAIN_OUT || mType == TYPE_TRAVEL_OUT) {
        } else {
            boolean allnull = true;

            for (CostInputResponse item : mItems) {
                if (item.getPrice() != null && item.getPrice() > 0) {
                    allnull = false;
                    break;
                }
            }
            if (allnull) {
                showToast("报销费用必须大于0元");
                return;
            }
        }

        // Posted in read-only mode too, so a subscriber receives the unchanged list when the user
        // presses close.
        EventBus.getDefault().post(new HyfInputCompleteEvent(mItems));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("费用明细");
        readOnly = getIntent().getBooleanExtra("readOnly", false);
        try {
            // The cast is unchecked. The try block keeps a bad "data" extra from crashing the
            // screen and leaves mItems empty, so the list is fetched instead.
            ArrayList<CostInputResponse> items = (ArrayList<CostInputResponse>) getIntent().getSerializableExtra("data");
            if (items != null && items.size() > 0) {
                mItems.addAll(items);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Read after "data", so a missing type discards any passed items along with the screen.
        mType = getIntent().getIntExtra("type", -1);
        if (mType == -1) {
            showToast("未知的报销类型");
            finish();
            return;
        }
        // Server items are fetched only when the caller supplied none; supplied items keep their
        // prices.
        if (mItems.size() == 0) {
            getDataFromNet();
        }

        final RecyclerView mRecyclerView = findViewById(R.id.id_rv_common_list);

        Button submitBtn = findViewById(R.id.submitBtn);
        if (readOnly) {
            submitBtn.setText("关闭");
        }
        // The button reuses the menu handler, so both paths run the same check and post.
        submitBtn.setOnClickListener(v -> onMenuBtnClick(v, 0));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new CommonRecyclerAdapter<CostInputResponse>(R.layout.cost_input_item, mItems) {
            @Override
            protected void convert(final BaseViewHolder holder, final CostInputResponse costInputResponse) {
                final EditText costEdit = holder.getView(R.id.costEdit);
                // Rows are recycled, so the watcher left on this EditText by an earlier binding
                // must be removed before setText. Otherwise the setText below would fire it and
                // overwrite the previous item's price.
                if (costEdit.getTag() instanceof TextWatcher) {
                    costEdit.removeTextChangedListener((TextWatcher) costEdit.getTag());
                }
                costEdit.setEnabled(!readOnly);
                // In detail mode the amount is shown and copied into price, so the submit check
                // sees the existing amounts. For example, amount 12.5 displays as "12.50" and sets
                // price to 12.5.
                if (mType == TYPE_DETAIL) {
                    holder.setText(R.id.nameTxt, costInputResponse.getStandardName());
                    costEdit.setText(costInputResponse.getAmount() == null ? null : String.format("%.02f", costInputResponse.getAmount()));
                    costInputResponse.setPrice(costInputResponse.getAmount());
                } else {
                    holder.setText(R.id.nameTxt, costInputResponse.getName());
                    costEdit.setText(costInputResponse.getPrice() == null ? null : String.format("%.02f", costInputResponse.getPrice()));
                }

                // Puts the cursor after the existing text when a field with a price gains focus.
                costEdit.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus && costInputResponse.getPrice() != null) {
                        EditText editText = (EditText) v;
                        editText.setSelection(editText.getText().length());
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
                        // Whitespace-only input clears both fields. Text that fails to parse, such
                        // as "." or "1.2.3", also clears them rather than keeping the last valid
                        // number. Valid text like "80" sets price and amount to 80.0.
                        if (s.toString().trim().length() == 0) {
                            costInputResponse.setPrice(null);
                            costInputResponse.setAmount(null);
                        } else {
                            try {
                                costInputResponse.setPrice(Double.valueOf(s.toString().trim()));
                                costInputResponse.setAmount(Double.valueOf(s.toString().trim()));
                            } catch (Exception e) {
                                costInputResponse.setPrice(null);
                                costInputResponse.setAmount(null);
                            }
                        }
                    }
                };
                // Added only after setText, so the displayed value is not parsed back into the
                // item. The tag lets the next bind find and remove it.
                costEdit.addTextChangedListener(watcher);
                costEdit.setTag(watcher);

                // Hides the divider on the last row: with 3 items, positions 0 and 1 show it and
                // position 2 does not.
                holder.setVisible(R.id.line, holder.getAdapterPosition() != mItems.size() - 1);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getDataFromNet() {
        // TYPE_DETAIL and any unlisted value match no case, so nothing is requested and the list
        // stays empty.
        switch (mType) {
            case TYPE_MEETING:
            case TYPE_MEETING_OUT:
                getMeetingKeys();
                break;
            case TYPE_TRAIN:
            case TYPE_TRAIN_OUT:
                getTrainKeys();
                break;
            case TYPE_TRAVEL:
            case TYPE_TRAVEL_OUT:
                getTravelKeys();
                break;
        }
    }

    // 差旅费 初始化
    private void getTravelKeys() {
        ClfInitReq req = new ClfInitReq();

        HttpManager.instance().clfInit2(context, req, new HttpCallBack<ClfInitReq, List<CostInputResponse>>() {

            @Override
            public void onStart(ClfInitReq request) {
                showLoading();
            }

            @Override
            public void onResult(ClfInitReq request, List<CostInputResponse> result) {
                // An empty or missing result closes the screen, since there are no rows to edit.
                if (result == null || result.size() == 0) {
                    showToast("未获取到数据");
                    finish();
                } else {
                    JLogUtil.d("费用明细字段:" + JSON.toJSONString(result));
                    // Appended to mItems, which is empty here because getDataFromNet is called
                    // only when no items were passed in.
                    mItems.addAll(result);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(ClfInitReq request, String errNo, String errMsg) {
                // Failure only shows the message; the screen stays open with an empty list.
                showToast(errMsg);
            }

            @Override
            public void onFinish(ClfInitReq request) {
                // Hides the loading indicator opened in onStart, after either result or failure.
                dismissLoading();
            }
        });
    }

    // 培训费 初始化
    private void getTrainKeys() {
        PxfInitReq req = new PxfInitReq();

        HttpManager.instance().pxfInit(context, req, new HttpCallBack<PxfInitReq, List<CostInputResponse>>() {

            @Override
            public void onStart(PxfInitReq request) {
                showLoading();
            }

            @Override
            public void onResult(PxfInitReq request, List<CostInputResponse> result) {
                if (result == null || result.size() == 0) {
                    showToast("未获取到数据");
                    finish();
                } else {
                    JLogUtil.d("费用明细字段:" + JSON.toJSONString(result));
                    mItems.addAll(result);

                    // Unlike the meeting and travel loads, prices from the training list are
                    // cleared, so every row starts blank and the user must enter amounts.
                    for (CostInputResponse item : mItems) {
                        item.setPrice(null);
                    }

                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(PxfInitReq request, String errNo, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onFinish(PxfInitReq request) {
                dismissLoading();
            }
        });
    }

    // 会议费 初始化
    private void getMeetingKeys() {
        HyfInitReq req = new HyfInitReq();

        HttpManager.instance().hyfInit(context, req, new HttpCallBack<HyfInitReq, List<CostInputResponse>>() {

            @Override
            public void onStart(HyfInitReq request) {
                showLoading();
            }

            @Override
            public void onResult(HyfInitReq request, List<CostInputResponse> result) {
                if (result == null || result.size() == 0) {
                    showToast("未获取到数据");
                    finish();
                } else {
                    JLogUtil.d("费用明细字段:" + JSON.toJSONString(result));
                    mItems.addAll(result);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(HyfInitReq request, String errNo, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onFinish(HyfInitReq request) {
                dismissLoading();
            }
        });
    }

}
