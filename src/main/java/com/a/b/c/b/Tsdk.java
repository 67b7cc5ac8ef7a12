/*
 * Adapts BaseSdk to the GSCPubCommon game SDK through one lazily created shared instance.
 * getParams copies channel keys into fields that init, the pay call and submitExtraData later pass
 * on. init registers lifecycle forwarding before starting GSCPubCommon init, whose success calls
 * initSucc. A successful login stores uid and username, which the pay call needs, then reports a
 * JSON login parameter to XXSDK. Paying takes two steps: pay builds an extension string,
 * getPaySign asks the account server for a signature, and only with that signature does
 * bilibiliPay start the GSCPubCommon payment, reporting through paySucc or payFail.
 */
package com.a.b.c.b;

import android.os.Bundle;
import android.util.Log;

import com.bsgamesdk.android.callbacklistener.AccountCallBackListener;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;
import com.gsc.pub.GSCPubCommon;
import com.xinxin.game.sdk.XXActivityCallbackAdapter;
import com.xinxin.game.sdk.XXPayParams;
import com.xinxin.game.sdk.XXSDK;
import com.xinxin.game.sdk.XXSDKParams;
import com.xinxin.game.sdk.XXUserExtraData;
import com.xinxin.game.sdk.utils.XXHttpUtils;
import com.xinxin.gamesdk.base.CommonFunctionUtils;
import com.xinxin.gamesdk.net.http.CommomCallBack;
import com.xinxin.gamesdk.net.http.XxHttpRequest;
import com.xinxin.gamesdk.net.http.XxHttpUtils;
import com.xinxin.gamesdk.net.service.BaseService;
import com.xinxin.gamesdk.statistics.util.ToastUtils;

import org.json.JSONObject;

public class Tsdk extends BaseSdk {
    /**
     * Created on the first getInstance call; the private constructor means all callers share this
     * instance and the fields it stores.
     */
    private static Tsdk mInstance;

    private final String TAG = "xinxin";
    private String merchant_id;
    private String app_id;
    private String server_id;
    private String app_key;
    private String server_name;
    /**
     * uid and username are set only in the login success callback; bilibiliPay parses uid with
     * Long.parseLong, so paying needs a prior successful login.
     */
    private String uid;
    private String username;

    private Tsdk() {
    }

    public static Tsdk getInstance() {
        if (mInstance == null) {
            mInstance = new Tsdk();
        }
        return mInstance;
    }

    @Override
    public void getParams(XXSDKParams xxsdkParams) {
        // Because initSDK calls getParams before init, these fields are filled before GSCPubCommon
        // init receives merchant_id, app_id, server_id and app_key. server_id and server_name are
        // used again by the pay call and notifyZone.
        merchant_id = xxsdkParams.getString("bili_merchant_id");
        app_id = xxsdkParams.getString("bili_app_id");
        server_id = xxsdkParams.getString("bili_server_id");
        app_key = xxsdkParams.getString("bili_app_key");
        server_name = xxsdkParams.getString("bili_server_name");
        Log.e(TAG, "merchant_id = " + merchant_id);
        Log.e(TAG, "app_id = " + app_id);
        Log.e(TAG, "server_id = " + server_id);
        Log.e(TAG, "server_name = " + server_name);
    }


    @Override
    public void init() {
        Log.i(TAG, "s init sdk");


        // Forwards host resume, stop and destroy to appOnline, appOffline and appDestroy. It is
        // registered each time init runs, including the init that loginSDK starts.
        XXSDK.getInstance().setActivityCallback(new XXActivityCallbackAdapter() {


            @Override
            public void onResume() {
                GSCPubCommon.getInstance().appOnline(activity);
            }

            @Override
            public void onStop() {
                GSCPubCommon.getInstance().appOffline(activity);
            }

            @Override
            public void onDestroy() {
                GSCPubCommon.getInstance().appDestroy(activity);
            }
        });

        GSCPubCommon.getInstance().init(activity, merchant_id, app_id, server_id, app_key, new InitCallbackListener() {
            @Override
            public void onSuccess() {
                // initSucc marks the state inited and may replay a deferred login. The account
                // listener is attached afterwards, and it reports an invalidated account through
                // logoutSucc.
                initSucc();

                GSCPubCommon.getInstance().setAccountListener(new AccountCallBackListener() {
                    @Override
                    public void onAccountInvalid() {
                        logoutSucc();
                    }
                });
            }

            @Override
            public void onFailed() {
                // On failure the state stays before StateInited and nothing is reported to XXSDK,
                // so a deferred login stays pending until a later init succeeds.
                Log.e(TAG, "onFailed: init fail");
            }
        }, new ExitCallbackListener() {

            @Override
            public void onExit() {
                // Finishing the activity and then calling System.exit(0) ends the whole process,
                // not just this screen; exit() uses the same pair.
                activity.finish();
                System.exit(0);
            }
        });
    }

    @Override
    public void login() {
        Log.i(TAG, "s login sdk");

        GSCPubCommon.getInstance().login(new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                // The heartbeat starts here on login success and is stopped in the logout success
                // callback.
                GSCPubCommon.getInstance().startHeart(activity);
                // The fields and the XXSDK notification are updated on the UI thread, whatever
                // thread GSCPubCommon calls back on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uid = bundle.getString("uid");
                        username = bundle.getString("username");
                        String accessToken = bundle.getString("access_token");

                        Log.i(TAG, "uid: " + uid + ",,,username：" + username);
                        // Wraps uid and the access token with device, agent and site data.
                        // loginSucc sets StateLogined before onLoginResult hands the JSON to
                        // XXSDK.
                        String thirdLoginParam = getThirdLoginParam(uid, accessToken);
                        loginSucc();
                        XXSDK.getInstance().onLoginResult(thirdLoginParam);

                    }
                });

            }

            @Override
            public void onError(BSGameSdkError bsGameSdkError) {
                // Login errors and failures are only logged. The state stays StateLogin, so
                // isInvokeLogin is true while isLogined is false.
                Log.e(TAG, "bilibili login error = " + bsGameSdkError.getErrorCode() + "  " + bsGameSdkError.getErrorMessage());
            }

            @Override
            public void onFailed(BSGameSdkError bsGameSdkError) {
                Log.e(TAG, "bilibili login fail = " + bsGameSdkError.getErrorCode() + "  " + bsGameSdkError.getErrorMessage());
            }
        });
    }


    @Override
    public void pay(final XXPayParams xxPayParams) {

        // Builds the pipe-separated extension, for example
        // "mtype:5|appid:100|agent_id:2|site_id:3|order_id:A1" for channel 5, game 100, agent 2,
        // site 3 and order A1. It is passed through getPaySign to the pay call as extInfo.
        StringBuilder builder = new StringBuilder();
        builder.append("mtype:")
                .append(XXHttpUtils.getIntFromMateData(activity, "XINXIN_CHANNELID") + "|");//平台id
        builder.append("appid:")
                .append(XXHttpUtils.getIntFromMateData(activity, "XINXIN_GAME_ID") + "|");//游戏id
        builder.append("agent_id:")
                .append(CommonFunctionUtils.getAgentId(activity) + "|");//代理id
        builder.append("site_id:")
                .append(CommonFunctionUtils.getSiteId(activity) + "|");
        builder.append("order_id:")
                .append(xxPayParams.getOrderID());//订单号
        Log.i(TAG, "Extension:" + builder.toString());
        getPaySign(xxPayParams, builder.toString());
    }

    private void bilibiliPay(final XXPayParams xxPayParams, String sign, String extInfo) {
        Log.e(TAG, "bilibili 发起支付");

        // The amount uses the same (int)(price * 100) as getPaySign, so it matches the amount sent
        // to the server for signing; for example, 6.0 becomes 600, and the cast drops any
        // fraction. A null or non-numeric uid makes Long.parseLong throw.
        GSCPubCommon.getInstance().pay(Long.parseLong(uid), username, xxPayParams.getRoleName(), server_id, (int) (xxPayParams.getPrice() * 100), xxPayParams.getCoinNum(), xxPayParams.getOrderID(), xxPayParams.getProductName(), xxPayParams.getProductDesc(), extInfo, "", sign, new OrderCallbackListener() {

            @Override
            public void onSuccess(String outTradeNo, String bsTradeNo) {
                // Each outcome is posted to the UI thread. onError and onFailed both map to
                // payFail and also log the trade number and error code.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        paySucc();
                    }
                });
            }

            @Override
            public void onError(String outTradeNo, BSGameSdkError bsGameSdkError) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        payFail();
                    }
                });
                Log.e(TAG, "bilibili pay error s = " + outTradeNo + " " + bsGameSdkError.getErrorCode() + "  " + bsGameSdkError.getErrorMessage());
            }

            @Override
            public void onFailed(String outTradeNo, BSGameSdkError bsGameSdkError) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        payFail();
                    }
                });
                Log.e(TAG, "bilibili pay fail s = " + outTradeNo + " " + bsGameSdkError.getErrorCode() + "  " + bsGameSdkError.getErrorMessage());
            }
        });
    }

    public void submitExtraData(XXUserExtraData xxUserExtraData) {
        // 3: entering a server, 2: role created
        if (xxUserExtraData.getDataType() == 3) {
            Log.e(TAG, "bilibili notifyZone 设置区服信息");
            GSCPubCommon.getInstance().notifyZone(server_id, server_name, xxUserExtraData.getRoleID(), xxUserExtraData.getRoleName());
        } else if (xxUserExtraData.getDataType() == 2) {
            Log.e(TAG, "submitExtraData: submit createRole");
            GSCPubCommon.getInstance().createRole(xxUserExtraData.getRoleName(), xxUserExtraData.getRoleID());
        }
    }


    @Override
    public void logout() {
        Log.i(TAG, "s logout sdk");

        // On success, logout is reported before the heartbeat started at login is stopped. Errors
        // and failures are only logged.
        GSCPubCommon.getInstance().logout(new CallbackListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                logoutSucc();
                GSCPubCommon.getInstance().stopHeart(activity);
            }

            @Override
            public void onError(BSGameSdkError bsGameSdkError) {
                Log.e(TAG, "bilibili logout error s =  " + bsGameSdkError.getErrorCode() + "  " + bsGameSdkError.getErrorMessage());
            }

            @Override
            public void onFailed(BSGameSdkError bsGameSdkError) {
                Log.e(TAG, "bilibili logout fail s = " + bsGameSdkError.getErrorCode() + "  " + bsGameSdkError.getErrorMessage());
            }
        });
    }

    @Override
    public void exit() {
        Log.i(TAG, "exit sdk");

        // GSCPubCommon decides when to call onExit. Only then are the activity finished and the
        // process ended; no exitSucc result is sent.
        GSCPubCommon.getInstance().exit(new ExitCallbackListener() {
            @Override
            public void onExit() {
                activity.finish();
                System.exit(0);
            }
        });
    }


    private void getPaySign(final XXPayParams xxPayParams, final String extInfo) {
        // The price is converted to cents with the same expression as bilibiliPay, so the signed
        // totalFree equals the amount later passed to the pay call.
        int price = (int) (xxPayParams.getPrice() * 100.0);
        Log.i(TAG, "getPaySign price: " + price);
        XxHttpUtils.getInstance().post().
                url(BaseService.getInstance().BASE_ACCOUNT_URL()).
                addDo("getPaySign").
                addParams("gameMoney", xxPayParams.getCoinNum() + "").//兑换数（虚拟币兑换数量）
                addParams("totalFree", price + "").//货币价格*100（单位分，例如1元是100分）
                addParams("outTradeNo", xxPayParams.getOrderID()).build().execute(new CommomCallBack() {
            // A request failure shows the message in a toast and reports pay fail.
            @Override
            public void onFailure(int ret, String msg) {
                Log.e(TAG, "onFailure ret：" + ret + ",,,msg:" + msg);
                ToastUtils.toastShow(activity, msg);
                payFail();
            }

            @Override
            public void onSucceed(String result, String msg, XxHttpRequest request) {
                // If ret is 1 but data is missing, optJSONObject returns null and the chained call
                // throws; the catch prints the trace and reports pay fail, as a refused sign does.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt returns 0 when ret is missing or not numeric, so such a reply takes
                    // the refused branch.
                    int retCode = jsonObject.optInt("ret");
                    if (retCode == 1) {
                        String sig = jsonObject.optJSONObject("data").optString("sig");
                        Log.i(TAG, "onSucceed: sig" + sig);
                        // bilibiliPay runs inside this try, so an exception raised while it builds
                        // the pay call, such as a uid that cannot be parsed, also ends in payFail.
                        bilibiliPay(xxPayParams, sig, extInfo);
                    } else {
                        ToastUtils.toastShow(activity, "getPaySign:下单失败");
                        payFail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    payFail();
                }
            }

        });
    }

}
