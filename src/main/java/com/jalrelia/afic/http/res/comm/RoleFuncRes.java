/*
 * Flat permission record from the role func path; any nesting it receives is kept as unparsed
 * text.
 */
package com.jalrelia.afic.http.res.comm;

/**
 * 说明: 角色权限返回对象
 */
public class RoleFuncRes {

    public final transient String _URL = "/v0/s/role/func";
    /**
     * id : 113
     * type : 1
     * name : 系统功能
     * authKey : sys
     * url : null
     * icon : null
     * rank : 1
     * parentKeyId : 0
     * defaultPage : 107
     * childAuth : 【{"authKey":"a-getOneUser","childAuth":"","defaultPage":"","icon":"","id":159,"menuId":1,"name":"获取指定用户信息（实际根据当前登录用户获取对应信息）","parentKeyId":164,"rank":0,"type":1,"url":"/v0/cz/us/getOneUser.do"},{"authKey":"a-getUsList","childAuth":"","defaultPage":"","icon":"","id":234,"menuId":1,"name":"获取用户管理列表","parentKeyId":164,"rank":0,"type":1,"url":"/v0/cz/us/getUsList.do"},{"authKey":"a-bindStation","childAuth":"","defaultPage":"","icon":"","id":236,"menuId":1,"name":"绑定岗位","parentKeyId":164,"rank":0,"type":1,"url":"/v0/cz/us/bindStation.do"},{"authKey":"a-restUsPwd","childAuth":"","defaultPage":"","icon":"","id":239,"menuId":1,"name":"重置用户密码","parentKeyId":164,"rank":0,"type":1,"url":"/v0/cz/us/restUsPwd.do"},{"authKey":"a-lockUser","childAuth":"","defaultPage":"","icon":"","id":240,"menuId":1,"name":"用户锁定和解屏","parentKeyId":164,"rank":0,"type":1,"url":"/v0/cz/us/lockUser.do"},{"authKey":"a-delUserType","childAuth":"","defaultPage":"","icon":"","id":245,"menuId":1,"name":"解除用户岗位绑定","parentKeyId":164,"rank":0,"type":1,"url":"/v0/cz/us/delUserType.do"},{"authKey":"a-statusUpdateItem","childAuth":"","defaultPage":"","icon":"","id":301,"menuId":1,"name":"修改预算状态","parentKeyId":207,"rank":0,"type":1,"url":"/v0/cz/ai/statusUpdateItem.do"},{"authKey":"a-selectItem","childAuth":"","defaultPage":"","icon":"","id":331,"menuId":1,"name":"获取单个预算","parentKeyId":167,"rank":0,"type":1,"url":"/v0/cz/ib/selectItem.do"},{"authKey":"a-selectOfficialSeal","childAuth":"","defaultPage":"","icon":"","id":332,"menuId":1,"name":"查询公章  和合同章","parentKeyId":167,"rank":0,"type":1,"url":"/v0/cz/officialSeal/selectOfficialSeal.do"}]
     */

    public String authKey;
    /**
     * Typed as a String, so a nested list that the server puts here, like the one in the sample
     * above, stays raw JSON text; nothing in this class turns it into RoleFuncRes objects, so a
     * caller must parse it.
     */
    public String childAuth;
    /**
     * defaultPage is a String although the sample shows a number, so it arrives as text.
     */
    public String defaultPage;
    public String icon;
    public int    id;
    public String name;
    /**
     * Holds the parent reference as an int; the top-level entry in the sample has 0 here.
     */
    public int    parentKeyId;
    public int    rank;
    public int    type;
    /**
     * url can be null, as in the top-level entry of the sample, while the nested sample entries
     * carry a path here.
     */
    public String url;

}
