package com.belrofen.android.comm.event;

/**
 * 描述：加载已签到事件分发
 */

public class LazyLoadClockedDataEvent {
}
