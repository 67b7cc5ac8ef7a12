package com.base.socializelib.interfcace;

/**
 * Login results; each success callback belongs to one login screen.
 */
public interface ILoginListener {

    void onFailure(String media, String msg);

    void onWeChatLoginSuccess(String code);

    /**
     * response: what QQ returned, as JSON text.
     */
    void onQQLoginSuccess(String response);

    void onBiliLoginSuccess(String code);

    void onAppLoginSuccess(String code);
}
