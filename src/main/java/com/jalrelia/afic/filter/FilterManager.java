/*
 * Remembers the filter passed to displayFilterDialog and shows a short toast with its list type.
 * filterBean must not be null, since its getListType is called.
 */
package com.jalrelia.afic.filter;

import android.content.Context;
import android.widget.Toast;

public class FilterManager {
    private FilterBean mFilterBean;
    private Context mContext;

    public FilterManager(Context context) {
        this.mContext = context;
    }

    public void displayFilterDialog(FilterBean filterBean) {
        this.mFilterBean = filterBean;

        Toast.makeText(mContext, "getListType = " + filterBean.getListType(), Toast.LENGTH_SHORT).show();

    }
}
