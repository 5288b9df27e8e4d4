package com.jalrelia.afic.http.res.cost;

import com.jalrelia.afic.widget.SingleDialog;

/**
 * 费用报销，目的地接口，新增/编辑功能：目的地下拉框数据集
 *
 */

public class DestinationChoseRes implements SingleDialog.OnItem {


    /**
     * atom : 0
     * childStandards : null
     * code : E0101
     * conditions : null
     * content : null
     * createDatetime : null
     * createUserId : null
     * flag : 1
     * highPrice : 1500
     * id : 1801
     * name : 郑州及以上
     * parentCode : E01
     * parentId : 18
     * parentName : 交通费
     * price :
     * provinceId : 2
     * provinceName : 河南
     * status : 0
     * type : 0
     * unit :
     * zoneId : null
     * zoneName : null
     */

    public int atom;
    public String childStandards;
    public String code;         //用于PV
    public String conditions;
    public String content;
    public String createDatetime;
    public String createUserId;
    public int flag;
    public int highPrice;
    public int id;
    public String name;
    public String parentCode;
    public int parentId;
    public String parentName;
    public double price;
    public int provinceId;      //记录标准id；传接口的补贴标准id
    public String provinceName;
    public int status;
    public int type;
    public String unit;
    public int zoneId;
    public String zoneName;

    public final transient String _URL = "/v0/s/expend/cost/destination/chose";

    @Override
    public CharSequence getItemValue() {
        return name;
    }
}
