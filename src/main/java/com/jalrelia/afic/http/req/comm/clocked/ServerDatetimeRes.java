package com.jalrelia.afic.http.req.comm.clocked;

import com.jalrelia.afic.ui.salary.bean.Thired;

/**
 * 服务器时间，时间在 msg 中
 */
public class ServerDatetimeRes extends Thired {
}
