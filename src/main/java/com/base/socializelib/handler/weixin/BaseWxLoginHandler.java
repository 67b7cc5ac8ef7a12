/*
 * Starts a WeChat authorization login through the open SDK and reports failures to the login
 * listener kept by the base class. Both constructors resolve an app id, either from the "WEIXIN"
 * platform config entry or directly, and then call init, which creates the API object once and
 * registers the app when the client is installed. login checks for the client, then posts an
 * authorization request on the main thread; this class only sends the request. release detaches
 * the API object.
 */
package com.base.socializelib.handler.weixin;

import android.app.Activity;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.data.SocializeData;
import com.base.socializelib.handler.BaseLoginHandler;
import com.base.socializelib.interfcace.ILoginListener;
import com.base.socializelib.utils.ResourceUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信登录 Handler
 */

public class BaseWxLoginHandler extends BaseLoginHandler{

    /**
     * IWXAPI
     */
    private IWXAPI mIWXAPI;

    /**
     * 应用ID
     */
    private String mAppId;

    public BaseWxLoginHandler(Activity activity, SocializeConfig config){
        super(activity, config);
        // The id comes from the "app_id" key of the "WEIXIN" entry; if the entry is missing,
        // mAppId stays null and init still runs with it.
        Map<String, String> conf = config.getPlatformConfig().getPlatformDevInfo("WEIXIN");
        if (conf != null) {
            mAppId = conf.get("app_id");
        }
        // init must come after the app id is assigned, because it passes mAppId to the SDK factory
        // and to registerApp.
        init();
    }

    public BaseWxLoginHandler(Activity activity, String appId){
        super(activity, appId);
        this.mAppId = appId;
        init();
    }

    @Override
    public String getMedia() {
        return "WEIXIN";
    }

    @Override
    public void init() {
        // The null check makes repeated init calls keep the first API object.
        if (mIWXAPI == null) {
            try {
                mIWXAPI = WXAPIFactory.createWXAPI(getContext(), mAppId, true);
                if (mIWXAPI.isWXAppInstalled()){
                    mIWXAPI.registerApp(mAppId);
                }
            } catch (Exception e) {
                // Creation errors go to the login listener only if one is already set; during
                // construction, with no listener, the error is dropped.
                if (getLoginListener() != null) {
                    String message = getContext().getString(ResourceUtil.getStringId(getContext(), "share_sdk_invalidParam"));
                    getLoginListener().onFailure("WEIXIN", message);
                }
            }
        }
    }

    /**
     * 是否支持微信登录
     * @return 是否安装了微信客户端
     */
    protected boolean isSupportWeCha() {
        // Any exception from the installation check is swallowed, and the method reports not
        // installed.
        boolean isInstall = false;
        try {
            isInstall = mIWXAPI.isWXAppInstalled();
            if (isInstall){
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void login(String token, ILoginListener listener) {
        // super.login runs before the checks below, which report through getLoginListener rather
        // than the listener argument.
        super.login(token, listener);

        // Without the client, the "login_sdk_not_install" message is reported and no request is
        // sent.
        if (!mIWXAPI.isWXAppInstalled()){

            String message = getContext().getString(ResourceUtil.getStringId(getContext(), "login_sdk_not_install"));
            if (getLoginListener() != null){
                getLoginListener().onFailure("WEIXIN", message);
            }
            return;
        }

        doOnMainThread(new Runnable() {
            @Override
            public void run() {
                SendAuth.Req req = new SendAuth.Req();
                // The request asks for the user-info scope and carries a fixed state string.
                req.scope = "snsapi_userinfo";
                req.state = "socialize_wx_login";
                boolean send = mIWXAPI.sendReq(req);
                // A failed send is reported with an empty message; only a sent request is tracked.
                if (!send) {
                    if (getLoginListener() != null) {
                        getLoginListener().onFailure(getMedia(), "");
                    }
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "openWechat");
                    SocializeData.trackData(
                            "pageView",
                            "share_custom",
                            "share",
                            map);
                }
            }
        });
    }

    @Override
    public void release() {
        super.release();
        // Detach only when init managed to create the API object.
        if (mIWXAPI != null) {
            mIWXAPI.detach();
        }
    }
}
