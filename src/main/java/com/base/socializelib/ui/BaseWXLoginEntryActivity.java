/*
 * Abstract entry Activity that receives WeChat OpenSDK callbacks for login and share and relays
 * them as a broadcast. On creation it builds the IWXAPI from the static app id and hands the
 * launching Intent to the SDK, which calls back onReq or onResp on this activity. onNewIntent does
 * the same for later intents. onResp maps the error code to a status and then finishes.
 */
package com.base.socializelib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.base.socializelib.ui.wx.WxLoginAssistActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class BaseWXLoginEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "BSocialize.wx.entryAct";
    private IWXAPI mIWXAPI;
    /**
     * Static and read in initWXApi, so setmAppId has to be called before this activity is created.
     */
    private static String mAppId;

    public static void setmAppId(String appId) {
        mAppId = appId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mIWXAPI is an instance field, so it is null on every fresh creation and each new
        // instance builds its own API object.
        if (mIWXAPI == null) {
            initWXApi();
            Log.d(TAG, "wxApi init");
        }
    }

    private void initWXApi() {
        mIWXAPI = WXAPIFactory.createWXAPI(this, mAppId, true);
        // The app is registered only when WeChat is installed. The intent is still handed to the
        // SDK either way.
        if(mIWXAPI.isWXAppInstalled()){
            mIWXAPI.registerApp(mAppId);
        }
        try {
            mIWXAPI.handleIntent(getIntent(), this);
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "handle intent fail：" + e.getMessage());
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
        // Replacing the stored Intent keeps getIntent in step with the intent being handled now.
        setIntent(intent);
        if(mIWXAPI != null){
            mIWXAPI.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d(TAG, "onReq");
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(TAG, "onResp");
        // Responses of any other type produce no broadcast. Every response still finishes the
        // activity.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {//授权
            parseLoginResult(baseResp);
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {//分享
            parseShareResult(baseResp);
        }
        finish();
    }

    private void parseLoginResult(BaseResp baseResp) {
        // For login, denied, cancelled and any other non-OK code all send 202 with no message.
        // Only ERR_OK sends 200 with the auth code from SendAuth.Resp.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //授权拒绝
                sendResult(202, null);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                sendResult(202, null);
                break;
            case BaseResp.ErrCode.ERR_OK:
                //用户同意
                String code = ((SendAuth.Resp) baseResp).code;
                sendResult(200, code);
                break;
            // Any other error code is a failure too.
            default:
                sendResult(202, null);
                break;
        }

    }

    private void parseShareResult(BaseResp resp) {
        // For share, a cancel maps to 201, kept apart from failure. A send failure and any
        // unlisted code both send 202 with the SDK's error text.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Log.d(TAG, "parse resp: success");
                sendResult(200, null);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.d(TAG, "parse resp: cancel");
                sendResult(201, null);
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                Log.d(TAG, "parse resp: fail");
                sendResult(202, resp.errStr);
                break;
            default:
                sendResult(202, resp.errStr);
                break;
        }
    }

    private void sendResult(int statusCode, String result) {
        Intent callbackIntent = new Intent(WxLoginAssistActivity.ACTION_RESULT);
        // The package is set to this app, so only receivers inside the same app get the broadcast.
        // The action and extra keys are the ones WxLoginAssistActivity defines.
        callbackIntent.setPackage(getPackageName());
        callbackIntent.putExtra(WxLoginAssistActivity.BUNDLE_STATUS_CODE, statusCode);
        callbackIntent.putExtra(WxLoginAssistActivity.BUNDLE_STATUS_MSG, result);
        sendBroadcast(callbackIntent);
    }
}
