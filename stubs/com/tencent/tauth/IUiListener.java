/*
 * Replacement for the QQ SDK (com.tencent.tauth), which no registry serves. Not the real SDK: written
 * from this project's calls, it starts the QQ app (com.tencent.mobileqq) for result with the call's
 * values and reads QQ's reply intent.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
