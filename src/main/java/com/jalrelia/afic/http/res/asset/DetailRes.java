package com.jalrelia.afic.http.res.asset;

/**
 * 说明: 采购中心请求对象
 */
public class DetailRes {

    public final transient String _URL  = "/v0/s/purchase/detail";

    /**
     * id : 0
     * sn :
     * name :
     * emo :
     * parameter : 0
     * createDatetime :
     * price : 0
     * flag : 0
     * parentId : 0
     * type : 0
     * departmentId : 0
     * departmentName :
     * itemId : 0
     * itemName :
     * budgetId : 0
     * budgetName : 0
     * brand : 0
     * status : 0
     * childrenCount :
     * childrens :
     * attachments : 0
     * createUserId : 0
     * createUserName :
     * quantity : 0
     * amount : 0
     * quoteId :
     * childPurchases :
     */

    public String attachments;
    public int    brand;
    public int    budgetId;
    public int budgetName;
    public String childPurchases;
    public String childrenCount;
    public String childrens;
    public String createDatetime;
    public int    createUserId;
    public String createUserName;
    public int    departmentId;
    public String departmentName;
    public String emo;
    public int    flag;
    public int    id;
    public int    itemId;
    public String itemName;
    public String name;
    public int    parameter;
    public int    parentId;
    public int    price;
    public int quantity;
    public int    amount;
    public String quoteId;
    public String sn;
    public int    status;
    public int    type;


}
