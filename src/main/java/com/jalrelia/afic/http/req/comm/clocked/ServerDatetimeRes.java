package com.jalrelia.afic.http.req.comm.clocked;

import com.jalrelia.afic.ui.salary.bean.ResultBean;

/**
 * 服务器时间，时间在 msg 中
 */
public class ServerDatetimeRes extends ResultBean {
}
