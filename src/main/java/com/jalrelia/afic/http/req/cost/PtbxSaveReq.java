package com.jalrelia.afic.http.req.cost;

/**
 * 说明: 普通报销保存，与 PtbxSaveRequest 同一接口
 */
public class PtbxSaveReq extends PtbxSaveRequest {
}
