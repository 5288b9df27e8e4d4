/*
 * Keeps login data, settings and drafts in SharedPreferences through SharedPreferencesUtil, as one
 * string entry per key. Objects are stored as JSON via XtGson and booleans as their text, and a
 * null value removes the entry. Every accessor reaches storage through the private get and put
 * pair, which uses the application instance as context. Readers turn a missing entry into null, an
 * empty string, false, -1 or an empty list, depending on the key.
 */
package com.jalrelia.afic.utils;

import android.content.Context;
import android.text.TextUtils;

import com.belrofen.android.comm.utils.SharedPreferencesUtil;
import com.belrofen.android.comm.utils.XtGson;
import com.google.gson.reflect.TypeToken;
import com.jalrelia.afic.LocalApplication;
import com.jalrelia.afic.http.req.comm.LoginReq;
import com.jalrelia.afic.http.req.comm.clocked.Save2Req;
import com.jalrelia.afic.http.res.comm.LoginRes;
import com.jalrelia.afic.http.res.comm.RoleFuncRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存（SharedPreferences，对象以 Json 保存）
 */
public class SharedUtils {
    private static final String KEY_LOGIN        = "KEY_LOGIN";
    private static final String KEY_AUTO_LOGIN   = "KEY_AUTO_LOGIN";
    private static final String KEY_LOGIN_NAME   = "KEY_LOGIN_NAME";
    private static final String KEY_LOGIN_PWD    = "KEY_LOGIN_PWD";
    private static final String KEY_STATION_ID   = "KEY_STATION_ID";
    private static final String KEY_ROLE_FUNC    = "KEY_ROLE_FUNC";
    private static final String KEY_SERVICE_TIME = "KEY_SERVICE_TIME";
    private static final String KEY_LEAVE        = "KEY_LEAVE";
    private static final String KEY_LATER_TEXT   = "KEY_LATER_TEXT";

    // 修改密码后缓存的密码置为此值，登录页据此清空密码框
    private static final String PWD_HAS_MODIFY = "hasModify";

    private static Context context() {
        return LocalApplication.instance();
    }

    private static String get(String key, String defValue) {
        return SharedPreferencesUtil.getString(context(), key, defValue);
    }

    // value 为 null 时删除该项
    private static void put(String key, String value) {
        SharedPreferencesUtil.setParam(context(), key, value);
    }

    /**
     * 登录信息，null 清除
     */
    public static void putLogin(LoginRes login) {
        // Null removes the entry, so getLogin returns null afterwards.
        put(KEY_LOGIN, login == null ? null : XtGson.toJson(login));
    }

    public static LoginRes getLogin() {
        String json = get(KEY_LOGIN, null);
        // Both a missing entry and an empty entry read as not logged in.
        return TextUtils.isEmpty(json) ? null : XtGson.fromJson(json, LoginRes.class);
    }

    /**
     * 当前登录用户 id，未登录时为 -1
     */
    public static int getUserId() {
        LoginRes login = getLogin();
        if (login == null || TextUtils.isEmpty(login.getUserId())) {
            return -1;
        }
        // A non-numeric id makes parseInt throw NumberFormatException.
        return Integer.parseInt(login.getUserId());
    }

    /**
     * 自动登录
     */
    public static void putAutoLogin(boolean autoLogin) {
        put(KEY_AUTO_LOGIN, String.valueOf(autoLogin));
    }

    public static boolean getAutoLogin() {
        // Stored as "true" or "false"; parseBoolean turns a missing or any other value into false.
        return Boolean.parseBoolean(get(KEY_AUTO_LOGIN, "false"));
    }

    /**
     * 登录账号、密码
     */
    public static void putLoginAccount(String loginName, String password) {
        put(KEY_LOGIN_NAME, loginName);
        put(KEY_LOGIN_PWD, password);
    }

    // 未保存过账号时返回 null
    public static LoginReq getLoginAccount() {
        // The name alone decides whether an account exists; a missing password reads as an empty
        // string.
        String loginName = get(KEY_LOGIN_NAME, null);
        if (loginName == null) {
            return null;
        }
        LoginReq account = new LoginReq();
        account.loginName = loginName;
        account.password = get(KEY_LOGIN_PWD, "");
        return account;
    }

    /**
     * 修改密码后清除缓存的密码
     */
    public static void clearCachePwd() {
        // The account name is kept, so getLoginAccount still returns an account, now carrying the
        // marker as its password.
        put(KEY_LOGIN_PWD, PWD_HAS_MODIFY);
    }

    /**
     * 岗位 id
     */
    public static void putStationId(String stationId) {
        put(KEY_STATION_ID, stationId);
    }

    public static String getStationId() {
        return get(KEY_STATION_ID, "");
    }

    /**
     * 角色权限列表
     */
    public static void putRoleFunc(List<RoleFuncRes> list) {
        put(KEY_ROLE_FUNC, list == null ? null : XtGson.toJson(list));
    }

    // 未保存时返回空列表
    public static List<RoleFuncRes> getRoleFunc() {
        String json = get(KEY_ROLE_FUNC, null);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken subclass keeps the generic element type, so the items come back
        // as RoleFuncRes.
        List<RoleFuncRes> list = XtGson.fromJson(json, new TypeToken<ArrayList<RoleFuncRes>>() {
        }.getType());
        // A JSON null parses to null, which is also turned into an empty list.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * 服务器时间
     */
    public static void putServiceTime(String serviceTime) {
        put(KEY_SERVICE_TIME, serviceTime);
    }

    public static String getServiceTime() {
        return get(KEY_SERVICE_TIME, "");
    }

    /**
     * 保存请假草稿，成功返回 true
     */
    public static boolean putLeave(Save2Req leave) {
        String json = XtGson.toJson(leave);
        put(KEY_LEAVE, json);
        // Reads the entry back and compares it with what was written, so true means the stored
        // draft equals the new JSON.
        return json.equals(get(KEY_LEAVE, null));
    }

    /**
     * 考勤弹窗中未提交的原因
     */
    public static void putLaterText(String text) {
        put(KEY_LATER_TEXT, text);
    }

    public static String getLaterText() {
        // Null when no text is stored; after an empty string has been saved it returns "".
        return get(KEY_LATER_TEXT, null);
    }

    public static void removeLaterText() {
        put(KEY_LATER_TEXT, null);
    }
}
