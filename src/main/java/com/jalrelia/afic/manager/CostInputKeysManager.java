/*
 * Builds preset lists of ExpendCostDetail items for the travel, training and meeting cost forms.
 * Each item holds a fee code, a label and the starting value "0". Every call creates a new
 * ArrayList with new items, so a caller can change the list it gets without affecting later calls.
 */
package com.jalrelia.afic.manager;

import com.jalrelia.afic.http.bean.ExpendCostDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用：用于添加费用报销中，部分输入框中，常规出现的输入内容
 */
public class CostInputKeysManager {

    /**
     * 收费标准表中编码为e，交通费/住宿费/伙食补助费/公杂费/其他 为从小城市到大城市分五个等级给出补贴金额。
     *
     * @return
     */
    public static List<ExpendCostDetail> getTravelCostInputKeys() {
        // Five travel items with codes C0101 to C0105, returned in this order.
        List<ExpendCostDetail> list = new ArrayList<>();
        list.add(new ExpendCostDetail("C0101", "城市间交通费", "0"));
        list.add(new ExpendCostDetail("C0102", "住宿费", "0"));
        list.add(new ExpendCostDetail("C0103", "伙食补助费", "0"));
        list.add(new ExpendCostDetail("C0104", "公杂费", "0"));
        list.add(new ExpendCostDetail("C0105", "其他", "0"));
        return list;
    }

    /**
     * 收费标准表中编码为a，按国家范围还是省内范围2种分了类。其中培训费只有非国家级
     *
     * @return
     */
    public static List<ExpendCostDetail> getTrainCostInputKeys() {
        // Five training items; the codes extend A0101 with a three-digit suffix from 001 to 005.
        List<ExpendCostDetail> list = new ArrayList<>();
        list.add(new ExpendCostDetail("A0101001", "住宿费", "0"));
        list.add(new ExpendCostDetail("A0101002", "伙食费", "0"));
        list.add(new ExpendCostDetail("A0101003", "场地费", "0"));
        list.add(new ExpendCostDetail("A0101004", "资料交通费", "0"));
        list.add(new ExpendCostDetail("A0101005", "专家讲课费", "0"));
        return list;
    }

    /**
     * 收费标准表中编码为B，虽然比日常培训费少几个选项，但实际走流程上，判定还是和那个日常培训费一样，用它对应的国家范围还是省内范围2种
     *
     * @return
     */
    public static List<ExpendCostDetail> getMeetCostInputKeys() {
        // Only three items here, B0101 to B0103, compared with five in the other two lists.
        List<ExpendCostDetail> list = new ArrayList<>();
        list.add(new ExpendCostDetail("B0101", "住宿费", "0"));
        list.add(new ExpendCostDetail("B0102", "伙食费", "0"));
        list.add(new ExpendCostDetail("B0103", "其他", "0"));
        return list;
    }
}
