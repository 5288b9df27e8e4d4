package com.belrofen.android.comm.event;

/**
 * 描述：加载支出相关的事件
 */

public class LazyLoadOutDataEvent {


}
