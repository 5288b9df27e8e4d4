package com.belrofen.android.comm.event;

/**
 * 描述：eventBus 事件分发
 */

public class DefaultEvent {
}
