/*
 * Stand-in for the QQ sign-in SDK (a sign-in service): the listener of its calls.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object value);

    void onError(UiError error);

    void onCancel();
}
