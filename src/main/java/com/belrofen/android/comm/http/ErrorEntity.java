/*
 * Gson target for server error bodies; XtHttpManager treats any filled field as a failure.
 */
package com.belrofen.android.comm.http;

/**
 * Http 错误信息实体
 */

public class ErrorEntity {

    public String reason;
    public String message;
    public Error[] errors;

    public class Error {
        public String errorCode;
        public String reason;

    }


}
