/*
 * Stand-in for the channel game SDK (com.gsc.pub / com.bsgamesdk), a sign-in and billing service.
 * Not the real SDK: it answers locally; pay answers unpaid unless a test sets it paid.
 */
package com.bsgamesdk.android.callbacklistener;

public class BSGameSdkError {
    private final int mErrorCode;
    private final String mErrorMessage;

    public BSGameSdkError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
