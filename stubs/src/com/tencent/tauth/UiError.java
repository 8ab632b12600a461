/*
 * Stand-in for the QQ sign-in SDK (a sign-in service): the error handed to IUiListener.onError.
 */
package com.tencent.tauth;

public class UiError {
    public final int errorCode;
    public final String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
