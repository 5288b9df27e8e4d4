/*
 * Supplies the option lists for the type grid: expense types keyed by fixed codes, and purchase
 * types keyed "0" to "3". Each call returns a new list of new beans, so check marks set on one
 * list never carry into another.
 */
package com.jalrelia.afic.manager;

import com.jalrelia.afic.bean.TypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 类型管理
 */
public class TypeManager {
    public final static String TYPE_APPLY_PXF     = "A01";
    public final static String TYPE_APPLY_HYF     = "B01";
    public final static String TYPE_APPLY_CLF     = "C01";
    public final static String TYPE_APPLY_PTBX    = "D01";
    public final static String TYPE_APPLY_ZYZF    = "E01";

    // hasOther 为 true 时额外包含普通报销和转移支付
    public static List<TypeBean> getApplyTypeList(boolean hasOther) {
        // With hasOther true the order is 普通报销, 会议费, 培训费, 差旅费, 转移支付. With false, only the middle
        // three remain.
        List<TypeBean> list = new ArrayList<>();
        if (hasOther)
            list.add(new TypeBean(TYPE_APPLY_PTBX, "普通报销"));
        list.add(new TypeBean(TYPE_APPLY_HYF, "会议费"));
        list.add(new TypeBean(TYPE_APPLY_PXF, "培训费"));
        list.add(new TypeBean(TYPE_APPLY_CLF, "差旅费"));
        if (hasOther)
            list.add(new TypeBean(TYPE_APPLY_ZYZF, "转移支付"));
        return list;
    }

    public static List<TypeBean> getPurchaseTypeList() {
        // The value codes are plain digit strings, matched against the filter type by string
        // equality.
        List<TypeBean> list = new ArrayList<>();
        list.add(new TypeBean("0", "不采购"));
        list.add(new TypeBean("1", "集中采购"));
        list.add(new TypeBean("2", "一般采购"));
        list.add(new TypeBean("3", "分散采购"));
        return list;
    }

}
