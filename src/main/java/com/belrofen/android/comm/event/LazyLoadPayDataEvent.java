package com.belrofen.android.comm.event;

/**
 * 描述：付款相关模块事件分发
 */

public class LazyLoadPayDataEvent {


}
