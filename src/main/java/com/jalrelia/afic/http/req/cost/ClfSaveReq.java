package com.jalrelia.afic.http.req.cost;

/**
 * 说明: 差旅费报销保存，与 ClfSaveRequest 同一接口
 */
public class ClfSaveReq extends ClfSaveRequest {
}
