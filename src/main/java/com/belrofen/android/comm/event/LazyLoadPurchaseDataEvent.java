package com.belrofen.android.comm.event;

/**
 * 描述：采购相关事件
 */

public class LazyLoadPurchaseDataEvent {


}
