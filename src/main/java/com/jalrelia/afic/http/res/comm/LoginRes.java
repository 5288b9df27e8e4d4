/*
 * Login result with the user identity behind getters and the tokens plus work-time and location
 * settings as public fields; _URL is transient, so the path is not serialized.
 */
package com.jalrelia.afic.http.res.comm;

/**
 * 说明: 登录返回的用户信息、令牌和考勤配置
 */
public class LoginRes {

    public final transient String _URL = "/v0/login";

    private String userId;
    private String name;
    private String stationId;

    public String authToken;
    public String authTokenSSL;

    public String startWorkTime;
    public String endWorkTime;
    public String signInTime;
    public String signOutTime;
    /**
     * Coordinates arrive as strings and must be parsed before any numeric use.
     */
    public String addressLatitude;
    public String addressLongitude;
    public int signRange;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getStationId() {
        return stationId;
    }
}
