/*
 * Stand-in for the QQ sign-in SDK (a sign-in service): the error handed to b_2.a(d).
 */
package com.tencent.tauth;

public class d {
    public final int errorCode;
    public final String errorMessage;

    public d(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
