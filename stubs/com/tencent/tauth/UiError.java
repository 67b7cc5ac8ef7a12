/*
 * Replacement for the QQ SDK (com.tencent.tauth), which no registry serves. Not the real SDK: written
 * from this project's calls, it starts the QQ app (com.tencent.mobileqq) for result with the call's
 * values and reads QQ's reply intent.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
