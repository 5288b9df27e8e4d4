/*
 * Answers role questions by searching a static list of RoleFuncRes entries for fixed authKey
 * codes. The list is read from SharedUtils when the class initializes, emptied by clearPermission
 * and replaced by refreshPermission, and every check reads this one shared list. Each public
 * single-code check tests for a null or empty list before calling hasPermission. Composite checks
 * such as canAudit and isLeaderModel are built from those. The leader roles also depend on the
 * exact list size, so one extra unrelated code changes their outcome.
 */
package com.jalrelia.afic.manager;

import com.jalrelia.afic.http.res.comm.RoleFuncRes;
import com.jalrelia.afic.utils.SharedUtils;

import java.util.List;

public class AuthPermissionManager {
    /**
     * 权限用常量保存，便于快速修改
     */
    private static final String AUTH_CONTRACT_AUDIT = "M610";            //合同审批
    private static final String AUTH_PURCHASE_AUDIT = "M5_20";           //采购审批

    /**
     * These three reply codes also decide the boss, proxy boss and leader roles below.
     */
    private static final String AUTH_REPLY_AUDIT = "M4_52";              //批复发起人审批
    private static final String AUTH_REPLY_AUDIT2 = "M4_160";            //批复部门领导审批
    private static final String AUTH_REPLY_AUDIT3 = "M4_170";            //批复最终审批

    private static final String AUTH_CONTRACT_LIST = "M620";             //合同列表

    private static final String AUTH_COST_AUDIT = "M4_140";             //费用报销审批(财务)
    private static final String AUTH_COST_AUDIT2 = "M4_150";             //费用报销审批(强制财务主任)

    /**
     * Read once at class initialization; refreshPermission replaces it with a fresh read.
     */
    private static List<RoleFuncRes> mRoleFuncResList = SharedUtils.getRoleFunc();

    /**
     * 清理权限列表
     */
    public static void clearPermission() {
        // The list is emptied in place rather than set to null, so afterwards every check sees
        // size 0 and returns false.
        if (mRoleFuncResList != null) {
            mRoleFuncResList.clear();
        }
    }

    /**
     * 重新读取保存的权限列表
     */
    public static void refreshPermission() {
        mRoleFuncResList = SharedUtils.getRoleFunc();
    }

    /**
     * 判断列表里，是否包含传进来的权限key；列表的非空判定由调用方负责
     *
     * @param authId
     * @return
     */
    private static boolean hasPermission(String authId) {
        // A null list would throw here, which is why each caller tests it first; the loop stops at
        // the first matching authKey, so duplicate entries make no difference.
        for (RoleFuncRes roleFuncRes : mRoleFuncResList) {
            if (authId.equals(roleFuncRes.authKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否可以显示审核
     *
     * @return
     */
    public static boolean canAudit() {
        return canAuditCost() || canAuditReply();
    }

    /**
     * 是否可以显示费用报销审核
     *
     * @return
     */
    public static boolean canAuditCost() {
        // Either finance code or any leader role is enough; a null or empty list gives false
        // because every branch guards it.
        return hasCostAuditPermission() || hasCostAudit2Permission() || isLeaderModel();
    }

    /**
     * 是否可以合同审批
     *
     * @return
     */
    public static boolean canAuditContract() {
        return mRoleFuncResList != null && mRoleFuncResList.size() != 0
                && hasPermission(AUTH_CONTRACT_AUDIT);
    }

    /**
     * 是否有权限显示审核下合同列表
     *
     * @return
     */
    public static boolean canLoadContractList() {
        // The leader case also opens the contract list even without the M620 code.
        return mRoleFuncResList != null && mRoleFuncResList.size() != 0
                && (hasPermission(AUTH_CONTRACT_LIST) || isLeaderModel());
    }

    /**
     * 是否可以采购审批
     *
     * @return
     */
    public static boolean canAuditPurchase() {
        return mRoleFuncResList != null && mRoleFuncResList.size() != 0
                && hasPermission(AUTH_PURCHASE_AUDIT);
    }

    /**
     * 可以批复审核
     *
     * @return
     */
    public static boolean canAuditReply() {
        return hasReplyAuditPermission() || hasReplyAudit2Permission()
                || hasReplyAudit3Permission() || isLeaderModel();
    }

    /**
     * 是否拥有费用报销审批(财务)的权限
     *
     * @return
     */
    public static boolean hasCostAuditPermission() {
        return mRoleFuncResList != null && mRoleFuncResList.size() != 0
                && hasPermission(AUTH_COST_AUDIT);
    }

    /**
     * 是否拥有费用报销审批(财务主任)的权限
     *
     * @return
     */
    public static boolean hasCostAudit2Permission() {
        return mRoleFuncResList != null && mRoleFuncResList.size() != 0
                && hasPermission(AUTH_COST_AUDIT2);
    }

    /**
     * 是否拥有批复发起人审批的权限
     *
     * @return
     */
    public static boolean hasReplyAuditPermission() {
        return mRoleFuncResList != null && mRoleFuncResList.size() != 0
                && hasPermission(AUTH_REPLY_AUDIT);
    }

    /**
     * 是否拥有批复部门领导审批的权限
     *
     * @return
     */
    public static boolean hasReplyAudit2Permission() {
        return mRoleFuncResList != null && mRoleFuncResList.size() != 0
                && hasPermission(AUTH_REPLY_AUDIT2);
    }

    /**
     * 是否拥有最终审批的权限
     *
     * @return
     */
    public static boolean hasReplyAudit3Permission() {
        return mRoleFuncResList != null && mRoleFuncResList.size() != 0
                && hasPermission(AUTH_REPLY_AUDIT3);
    }

    /**
     * 是boss
     *
     * @return
     */
    public static boolean isBoss() {
        // The final-approval code must be the only entry: [M4_170] gives true, while [M4_170,
        // M4_52] gives false because the size is 2.
        return mRoleFuncResList != null && mRoleFuncResList.size() == 1
                && hasReplyAudit3Permission();
    }

    /**
     * 是代理boss
     *
     * @return
     */
    public static boolean isProxyBoss() {
        // There must be exactly two entries, and they must be the department-leader and final
        // codes: [M4_160, M4_170] passes, but [M4_170, M4_170] fails because M4_160 is missing.
        return mRoleFuncResList != null && mRoleFuncResList.size() == 2
                && hasReplyAudit2Permission() && hasReplyAudit3Permission();
    }

    /**
     * 是领导
     *
     * @return
     */
    public static boolean isLeader() {
        // [M4_160] on its own is a leader; [M4_160, M4_52] is not.
        return mRoleFuncResList != null && mRoleFuncResList.size() == 1
                && hasReplyAudit2Permission();
    }

    /**
     * 是领导模式
     *
     * @return
     */
    public static boolean isLeaderModel() {
        // At most one of the three can hold for a given list, since each needs a different size or
        // a different single code.
        return isBoss() || isProxyBoss() || isLeader();
    }

    /**
     * 拥有2没有1时，就是强制财务主管
     *
     * @return
     */
    public static boolean isFinanceLeader() {
        // [M4_150] gives true; [M4_140, M4_150] gives false; a null or empty list gives false
        // through the guard in hasCostAudit2Permission.
        return !hasCostAuditPermission() && hasCostAudit2Permission();
    }
}
