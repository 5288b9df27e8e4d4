/*
 * Fixes BaseQuickAdapter's holder type to BaseViewHolder, so each list adapter passes only an item
 * layout resource and a data list, which may be null.
 */
package com.belrofen.android.comm.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 描述: CommonAdapter 继承 BaseQuickAdapter
 */

public abstract class CommonRecyclerAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public CommonRecyclerAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }


}
