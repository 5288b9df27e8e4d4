package com.jalrelia.afic;

import com.baidu.location.service.LocationService;
import com.belrofen.android.comm.config.XtBaseApp;
import com.blankj.utilcode.util.Utils;
import com.umeng.commonsdk.UMConfigure;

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
        // 友盟统计：AppKey、渠道取自 AndroidManifest 的 meta-data
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public static LocalApplication instance() {
        return (LocalApplication) xtBaseApp;
    }
}
