/*
 * Base class for a channel SDK adapter. Subclasses supply getParams, init, login, pay, logout and
 * exit, and the public initSDK, loginSDK, paySDK and logoutSDK wrap them with logging and a small
 * state machine. Subclasses call initSucc and loginSucc from their own callbacks to move the state
 * on, and the result helpers pass a fixed code and message to XXSDK.onResult. A login asked for
 * before init succeeds is held in loginAfterInit, and initSucc replays it once.
 */
package com.a.b.c.b;

import android.app.Activity;
import android.util.Log;

import com.xinxin.game.sdk.XXPayParams;
import com.xinxin.game.sdk.XXSDK;
import com.xinxin.game.sdk.XXSDKParams;
import com.xinxin.game.sdk.XXSDKTools;
import com.xinxin.gamesdk.base.CommonFunctionUtils;
import com.xinxin.gamesdk.statistics.util.Util;

import org.json.JSONObject;

public abstract class BaseSdk {
    /**
     * The constants are ordered, and isInited, isLogined and isInvokeLogin compare ordinals. For
     * example, StateLogin (ordinal 3) counts as inited because 3 >= 2, so reordering the constants
     * changes all three checks.
     */
    protected enum SDKState {
        StateDefault, StateIniting, StateInited, StateLogin, StateLogined
    };

    protected SDKState state = SDKState.StateDefault;
    protected Activity activity;
    /**
     * Set by loginSDK when it finds the SDK not yet inited, and cleared in initSucc before the
     * login is replayed, so each deferred request is replayed once.
     */
    private boolean loginAfterInit;

    public BaseSdk() {
        // The activity is taken from the XXSDK context once, at construction, and subclasses use
        // it for their SDK calls and UI-thread posts.
        activity = XXSDK.getInstance().getContext();
    }

    private boolean isInited() {
        return state.ordinal() >= SDKState.StateInited.ordinal();
    }

    protected abstract void getParams(XXSDKParams xxsdkParams);

    protected abstract void init();

    protected abstract void login();

    protected abstract void pay(XXPayParams xxPayParams);

    protected abstract void logout();

    protected abstract void exit();

    protected void initSucc() {
        state = SDKState.StateInited;
        XXSDK.getInstance().onResult(1, "init success");
        Log.i("xinxin", "init success");
        // A login asked for before init succeeded runs now.
        if (loginAfterInit) {
            loginAfterInit = false;
            loginSDK();
        }
    }

    protected void loginSucc() {
        // Only the state changes here; the subclass reports the login result to XXSDK itself.
        state = SDKState.StateLogined;
    }

    protected void logoutSucc() {
        XXSDK.getInstance().onResult(8, "logout success");
    }

    protected void paySucc() {
        XXSDK.getInstance().onResult(10, "pay success");
    }

    protected void payCancel() {
        XXSDK.getInstance().onResult(33, "pay cancel");
    }

    protected void payFail() {
        XXSDK.getInstance().onResult(11, "pay fail");
    }

    protected void exitSucc() {
        XXSDK.getInstance().onResult(34, "exit success");
    }

    /**
     * Returns a JSON string with uid, accessKey, uuid, agent_id and site_id. If a put throws, the
     * trace is printed and whatever was filled so far is still returned.
     */
    protected String getThirdLoginParam(String uid, String accessToken) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("uid", uid);
            jo.put("accessKey", accessToken);
            jo.put("uuid", Util.getDeviceParams(XXSDK.getInstance().getContext()));
            jo.put("agent_id", CommonFunctionUtils.getAgentId(XXSDK.getInstance().getContext()));
            jo.put("site_id", CommonFunctionUtils.getSiteId(XXSDK.getInstance().getContext()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public boolean isLogined() {
        return state.ordinal() >= SDKState.StateLogined.ordinal();
    }

    public boolean isInvokeLogin() {
        // True from StateLogin on, meaning login() has been invoked, even if it has not finished.
        return state.ordinal() >= SDKState.StateLogin.ordinal();
    }

    public void initSDK(XXSDKParams params) {
        parseSDKParams(params);
        Log.i("xinxin", "f init sdk");
        init();
        // Set by loginSDK when login was asked for before init succeeded; while that init is still
        // pending, initSucc runs the login.
        if (loginAfterInit && isInited()) {
            loginSDK();
        }
    }

    public void loginSDK() {
        Log.i("xinxin", "f login sdk");
        // Not inited yet: init starts, and the login runs from initSucc once init succeeds.
        if (!isInited()) {
            loginAfterInit = true;
            init();
            return;
        }
        // Without a network the call returns silently, with no state change and no callback.
        if (!XXSDKTools.isNetworkAvailable(XXSDK.getInstance().getContext())) {
            return;
        }
        // The state is set before login() so that isInvokeLogin already holds while the login is
        // in progress.
        state = SDKState.StateLogin;
        login();
    }

    public void paySDK(XXPayParams xxPayParams) {
        Log.i("xinxin", "f pay sdk");
        pay(xxPayParams);
    }

    public void logoutSDK() {
        Log.i("xinxin", "f logout sdk");
        logout();
    }

    private void parseSDKParams(XXSDKParams params) {
        Log.i("xinxin", "f get params");
        getParams(params);
    }
}
