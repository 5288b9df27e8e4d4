/*
 * Application entry point. After base setup it initializes the utility library and creates the
 * location service kept in a public field. It then optionally overrides the HTTP host from a
 * system property.
 */
package com.jalrelia.afic;

import com.baidu.location.service.LocationService;
import com.belrofen.android.comm.config.XtBaseApp;
import com.blankj.utilcode.util.Utils;
import com.jalrelia.afic.http.HttpManager;

/**
 * 应用入口
 */
public class LocalApplication extends XtBaseApp {

    // 百度定位服务，考勤打卡页（MapHelper）使用
    public LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        locationService = new LocationService(getApplicationContext());
        // 服务器地址：设置 afic.server 指向本机的服务器时，用它替换 HttpUri 的地址
        String server = System.getProperty("afic.server");
        // Without the property, the host stays whatever HttpManager already holds.
        if (server != null) {
            HttpManager.instance().getHttpManager().setHost(server);
        }
    }

    public static LocalApplication instance() {
        return (LocalApplication) xtBaseApp;
    }
}
