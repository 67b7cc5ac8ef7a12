/*
 * Callbacks for a share's outcome, each carrying the media name and its matching code.
 */
package com.base.socializelib.interfcace;

/**
 * Share results: 200 success, 201 cancel, 202 fail.
 */
public interface ShareLisener {

    void onSuccess(String media, int code);

    void onFailure(String media, int code, String msg);

    void onCancel(String media, int code);
}
