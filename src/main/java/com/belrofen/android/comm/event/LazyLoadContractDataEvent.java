package com.belrofen.android.comm.event;

/**
 * 描述：合同相关事件
 */

public class LazyLoadContractDataEvent {


}
