// Working replacement of xUtils' HttpException for this app: the failure handed to
// RequestCallBack.onFailure, with the HTTP status code (0 when no response came).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
