/*
 * Department tree node from the role dept path that can serve as a SingleDialog option labelled by
 * its name. childDept nests further nodes of the same type, and checked holds the selection state
 * on the client.
 */
package com.jalrelia.afic.http.res.comm;

import com.alibaba.fastjson.annotation.JSONField;
import com.jalrelia.afic.widget.SingleDialog;

import java.util.List;

public class RoleDeptRes implements SingleDialog.OnItem {


    public final transient String _URL  = "/v0/s/role/dept";
    /**
     * id : 3
     * name : 客务部
     * manageUserId : 1
     * memo : 客务
     * status : 1
     * creaetTime : null
     * createUserId : 1
     * parentId : null
     * rank : null
     * childDept : null
     */

    public String             creaetTime;
    public int                createUserId;
    public int                id;
    public int                manageUserId;
    public String             memo;
    public String             name;
    public int                parentId;
    public int                rank;
    public int                status;
    public List<RoleDeptRes> childDept;

    /**
     * Excluded from fastjson output, so the selection state is not sent back when the node is
     * serialized.
     */
    @JSONField(serialize = false)
    public boolean checked;


    @Override
    public CharSequence getItemValue() {
        return name;
    }
}
