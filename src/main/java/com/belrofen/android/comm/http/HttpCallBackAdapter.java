/*
 * Leaves onStart and onFinish as no-ops, so subclasses implement only onResult and onFail.
 */
package com.belrofen.android.comm.http;

/**
 * http 请求回调的适配器，非感兴趣的方法可以不做处理
 */

public abstract class HttpCallBackAdapter<T, V> implements HttpCallBack<T, V> {
    @Override
    public void onStart(T body) {
    }

    @Override
    public void onFinish(T body) {
    }

}
