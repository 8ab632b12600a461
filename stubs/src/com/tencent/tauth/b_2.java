/*
 * Stand-in for the QQ sign-in SDK (a sign-in service): the listener of its calls, under the name
 * the app calls. a(Object) = complete, a(d) = error, a() = cancel.
 */
package com.tencent.tauth;

public interface b_2 {
    void a(Object value);

    void a(d error);

    void a();
}
