package com.tencent.tauth;

/**
 * Stand-in for the QQ sign-in SDK's listener: how a sign-in ends.
 */
public interface IUiListener {
    /** The response's toString() is JSON with "ret" and "openid". */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
