/*
 * Defines the shared base for cloud-game message handlers: subclasses supply the provider name,
 * command sending, custom-message handling and teardown, while this base keeps the general and pay
 * listeners and drives startup. doYYXInitLogic starts a pooled loop that resends the init and
 * initLogin commands every second while either loop flag is set. The main-looper handler from
 * getMainDelayHandler turns a delivered timeout message into a failure callback, and for the two
 * init codes it also clears the matching flag. Timeout and tracking reports go to the pay listener
 * first, falling back to the general listener.
 */
package com.vallerex.cloudgame.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vallerex.cloudgame.message.utils.LogUtils;
import com.vallerex.cloudgame.message.utils.RealTimeThreadPool;

import java.util.HashMap;

public abstract class BaseCloudGameMessageHandler {
    public Context mContext;
    /**
     * Volatile because the resend loop reads these flags on a pool thread while other threads
     * clear them; each one true means its command is still being resent.
     */
    public volatile boolean mInitLoop = true;
    public volatile boolean mInitLoginLoop = true;
    public static final int DELAY_MILLIS = 5000;
    /**
     * Not final, unlike the other delays, so its value can be reassigned at runtime.
     */
    public static int YYX_PAY_DELAY_MILLIS = 300000;
    /**
     * Message codes handled by the delay handler; each picks which listener callback gets the
     * timeout failure.
     */
    public static final int PAY_MESSAGE_DELAY = 1111;
    public static final int INIT_MESSAGE_DELAY = 2110;
    public static final int INIT_LOGIN_MESSAGE_DELAY = 2111;
    public static final int PAY_FINISH_MESSAGE_DELAY = 1112;
    public static final int DELAY_FIX_MILLIS = 45000;
    public String rsa_key = null;
    public String TAG = "BaseCloudGameMessageHandler";

    public static final String COMMAND = "biligame";
    public static final String COMMAND_INIT = "init";
    public static final String COMMAND_ACCESS_KEY = "bilibili_gamecenter_yyx_access_key";
    public static final String COMMAND_ENABLE_PAY = "bilibili_gamecenter_yyx_enable_pay";
    public static final String COMMAND_INIT_LOGIN = "initLogin";
    public static final String COMMAND_LOGIN = "login";
    public static final String COMMAND_PAY = "pay";
    public static final String COMMAND_PAY_FINISH = "pay_finish";
    public static final String COMMAND_PAY_TYPE = "pay_type";
    public static final String COMMAND_RSA_KEY = "rsa_key";
    public static final String COMMAND_BUIVD = "buvid";
    public static final String COMMAND_DATA = "data";
    public static final String COMMAND_CUSTOM = "custom";
    public static final String COMMAND_TYPE = "type";
    public static final String COMMAND_DESTROY = "Destroy";
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILURE = -1;
    public CloudGameMessageListener mCloudGameMessageListener = null;
    public CloudGamePayMessageListener mCloudGamePayMessageListener = null;

    /**
     * The context may be null; getMainDelayHandler then falls back to the process main looper.
     */
    public BaseCloudGameMessageHandler(Context context) {
        mContext = context;
    }

    public void setAccessKeyId(String accessKeyId) {

    }

    public abstract void customMessage(String json);

    public abstract void appDestroy();

    public void setCloudGameMessageListener(CloudGameMessageListener cloudGameMessageListener) {
        mCloudGameMessageListener = cloudGameMessageListener;
    }

    public void removeCloudGameMessageListener() {
        mCloudGameMessageListener = null;
    }

    public void setCloudGamePayMessageListener(CloudGamePayMessageListener cloudGamePayMessageListener) {
        mCloudGamePayMessageListener = cloudGamePayMessageListener;
    }

    public void removeCloudGamePayMessageListener() {
        mCloudGamePayMessageListener = null;
    }


    /**
     * 获取渠道名
     */
    public abstract String getProvideName();

    /**
     * 初始化监听
     */
    public void init(CloudGameMessageListener cloudGameMessageListener) {
        mCloudGameMessageListener = cloudGameMessageListener;
    }

    public Handler delayHandler = null;

    /**
     * Creates the handler on first call and returns the same instance afterwards, so it always
     * runs handleMessage on the main thread.
     */
    public Handler getMainDelayHandler() {
        if (delayHandler == null) {
            Looper looper;
            if (mContext != null) {
                looper = mContext.getMainLooper();
            } else {
                looper = Looper.getMainLooper();
            }
            delayHandler = new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    // Every delivered message is treated as a timeout: it is logged and tracked
                    // before dispatch, including codes the switch ignores.
                    log(CODE_FAILURE, TAG + msg.what + " time out");
                    reportTrackT(getProvideName() + " : time out :" + msg.what);
                    switch (msg.what) {
                        case PAY_MESSAGE_DELAY:
                            if (mCloudGamePayMessageListener != null) {
                                mCloudGamePayMessageListener.messagePayStart(CODE_FAILURE, "message time out", null);
                            }
                            break;
                        case PAY_FINISH_MESSAGE_DELAY:
                            if (mCloudGamePayMessageListener != null) {
                                mCloudGamePayMessageListener.messagePayFinish(CODE_FAILURE, "message time out", null);
                            }
                            break;
                        case INIT_MESSAGE_DELAY:
                            // Clearing this flag ends the init resend; the loop keeps running if
                            // initLogin is still pending.
                            mInitLoop = false;
                            if (mCloudGamePayMessageListener != null) {
                                mCloudGamePayMessageListener.messageInit(CODE_FAILURE, "message time out", null);
                            }
                            break;
                        case INIT_LOGIN_MESSAGE_DELAY:
                            // The general listener, not the pay listener, receives this failure,
                            // with null data, a second null and false.
                            mInitLoginLoop = false;
                            if (mCloudGameMessageListener != null) {
                                mCloudGameMessageListener.messageInitLogin(CODE_FAILURE, "message time out", null, null, false);
                            }
                            break;
                    }
                }
            };
        }
        return delayHandler;
    }

    /**
     * The base only records the listener so later pay timeouts reach it; goodsSign and orderId are
     * unused here.
     */
    public void pay(String goodsSign, String orderId, final CloudGamePayMessageListener cloudGamePayMessageListener) {
        mCloudGamePayMessageListener = cloudGamePayMessageListener;
    }

    /**
     * Sends one report with the provider name and message; if neither listener is set it is
     * silently dropped, and any exception is caught and printed rather than thrown.
     */
    public void reportTrackT(String ext) {
        try {
            HashMap<String, String> classify = new HashMap<>();
            classify.put("cloud_provide", getProvideName());
            classify.put("cloud_message", ext);
            if (mCloudGamePayMessageListener != null) {
                mCloudGamePayMessageListener.reportTrackT("", classify);
            } else if (mCloudGameMessageListener != null) {
                mCloudGameMessageListener.reportTrackT("", classify);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both flags are set to true before the task is queued, so a fresh call restarts both resends;
     * the method returns without waiting for the loop.
     */
    public void doYYXInitLogic() {
        log(CODE_SUCCESS, TAG + " : doYYXInitLogic start");
        mInitLoop = true;
        mInitLoginLoop = true;
        RealTimeThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 每秒重发初始化命令，直到对应标志被清除
                while (mInitLoop || mInitLoginLoop) {
                    if (mInitLoop) {
                        doYYXSendCommand(COMMAND_INIT, null, null);
                    }
                    if (mInitLoginLoop) {
                        doYYXSendCommand(COMMAND_INIT_LOGIN, null, null);
                    }
                    try {
                        // An interrupt is ignored, so it cannot end the loop; only clearing both
                        // flags does.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        });
        log(CODE_SUCCESS, TAG + " : doYYXInitLogic end");
    }

    /**
     * Subclasses deliver the command; the init loop passes null for type and data.
     */
    public abstract void doYYXSendCommand(String command, String type, String data);

    /**
     * Prefixes the message with its code and writes it under this handler's TAG.
     */
    public void log(int code, String msg) {
        LogUtils.log(TAG, "code:" + code + "   msg:" + msg);
    }

}
