/*
 * Menu action ids index two parallel arrays: MENU_NAMES gives each action's label and MENU_RES_IDS
 * gives its icon, so an id from 0 to 14 looks up both.
 */
package com.belrofen.android.comm.constant;

import com.belrofen.android.comm.R;

/**
 * 操作项常量
 *
 */

public class MenuConstant {
    public static final int MENU_NONE = 0;
    public static final int MENU_EXIT = 1;
    public static final int MENU_FILTER = 2;
    public static final int MENU_ADD = 3;
    public static final int MENU_SAVE = 4;
    public static final int MENU_UPLOAD = 5;// 上传
    public static final int MENU_SUBMIT = 6;// 提交
    public static final int MENU_COMPLETE = 7;// 完成
    public static final int MENU_AUDIT = 8;// 审批
    public static final int MENU_SUBMIT_PAY = 9;// 提交支出
    public static final int MENU_DELETE_APPLY = 10;// 删除
    public static final int MENU_NEW_ADD = 11;// 新增
    public static final int MENU_CHECKIN = 12;// 签到
    public static final int MENU_CHECKED = 13;// 已签到
    public static final int MENU_LOCKED_RECORD = 14;// 查看记录

    /**
     * Index 0 (MENU_NONE) holds an empty label. A new action needs an entry in both arrays at the
     * index equal to its new id.
     */
    public static final String[] MENU_NAMES = new String[]{"","退出", "筛选", "添加", "保存", "上传", "提交", "完成", "审批", "提交支出", "删除","新增", "签到", "已签到" , "查看记录"};
    /**
     * 0 means no icon, used for MENU_NONE and MENU_LOCKED_RECORD. MENU_SUBMIT_PAY reuses
     * ic_submit, MENU_NEW_ADD reuses ic_add and MENU_CHECKED reuses ic_complete.
     */
    public static final int[] MENU_RES_IDS = new int[]{0, R.mipmap.ic_exit,R.mipmap.ic_filter,R.mipmap.ic_add,R.mipmap.ic_save,
            R.mipmap.ic_upload,R.mipmap.ic_submit,R.mipmap.ic_complete,R.mipmap.ic_audit,R.mipmap.ic_submit,R.mipmap.ic_delete_white
    ,R.mipmap.ic_add,R.mipmap.ic_checkin,R.mipmap.ic_complete,0};
}
