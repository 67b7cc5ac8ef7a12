/*
 * Base Activity that runs one share through a platform handler and finishes with a result Intent.
 * onCreate reads the config and share param, checks both, asks the subclass for a handler, calls
 * checkConfig and then init on it, and only then starts the share. The first step that fails
 * finishes the activity with a fail result, and every later step is skipped. The activity passes
 * itself to the handler as the ShareLisener, so the handler's success, failure or cancel callback
 * logs a tracking event and finishes with the matching status.
 */
package com.base.socializelib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.socializelib.SocializeAPI;
import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.data.SocializeData;
import com.base.socializelib.handler.BaseShareHandler;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;

public abstract class BaseAssistActivity<H extends BaseShareHandler> extends Activity implements ShareLisener {
    public static final String KEY_PARAM = "share_param";
    public static final String KEY_TYPE = "share_type";
    //分享配置
    protected SocializeConfig mShareConfig;
    //分享参数
    protected BaseShareParam mShareParam;
    //分享平台类型
    protected String mSocializeMedia;
    //分享处理类
    protected H mShareHandler;

    /**
     * Set to true on every finish path, including the cancel, fail and success helpers and the
     * listener callbacks.
     */
    protected boolean mHasGetResult = false;

    protected boolean checkConfigArgs() {
        if (mShareConfig == null) {
            finishWithFailResult("null share config");
            return false;
        } else {
            return true;
        }
    }

    protected boolean checkSocializeArgs() {
        if (this.mSocializeMedia == null) {
            finishWithFailResult("null media type");
            return false;
        } else {
            return true;
        }
    }

    public void finish() {
        super.finish();
        // Zero for both animations turns off the exit transition for every finish path.
        this.overridePendingTransition(0, 0);
    }

    protected void finishWithCancelResult() {
        this.mHasGetResult = true;
        // The activity result code is always 0. The outcome travels in the Intent as status 0 for
        // cancel, 1 for success or 2 for fail with a message.
        Intent result = ShareDelegateActivity.createResult(0);
        this.setResult(0, result);
        this.finish();
    }

    protected void finishWithFailResult(String msg) {
        this.mHasGetResult = true;
        Intent result = ShareDelegateActivity.createResult(2, msg);
        this.setResult(0, result);
        this.finish();
    }

    protected void finishWithSuccessResult() {
        this.mHasGetResult = true;
        Intent result = ShareDelegateActivity.createResult(1);
        this.setResult(0, result);
        this.finish();
    }

    protected boolean initHandler(Bundle savedInstanceState) {
        try {
            // checkConfig runs before init. Any exception from either finishes with a fail result
            // and returns false, so onCreate does not start the share.
            this.mShareHandler.checkConfig();
            this.mShareHandler.init();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            this.finishWithFailResult("share handler init failed");
            return false;
        }
    }

    public void onCancel(String socializeMedia, int requestCode) {
        SocializeData.trackMediaData(socializeMedia, "3");
        this.mHasGetResult = true;
        this.finishWithCancelResult();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run first, because both checks below read the fields it fills.
        resolveParams();
        boolean initSuccess = this.checkConfigArgs();
        if (initSuccess) {
            initSuccess = this.checkSocializeArgs();
        }

        if (initSuccess) {
            // A null handler means the subclass does not support this media type, so the activity
            // finishes with that type in the message.
            this.mShareHandler = this.resolveHandler(this.mSocializeMedia, this.mShareConfig);
            if (this.mShareHandler == null) {
                initSuccess = false;
                this.finishWithFailResult(String.format("media type is not correct:%s", this.mSocializeMedia));
            } else {
                initSuccess = true;
            }
        }

        if (initSuccess) {
            initSuccess = this.initHandler(savedInstanceState);
        }

        if (initSuccess) {
            this.startShare(savedInstanceState);
        }

    }

    public void onFailure(String socializeMedia, int requestCode, String error) {
        SocializeData.trackMediaData(socializeMedia, "2");
        this.mHasGetResult = true;
        this.finishWithFailResult(error);
    }

    public void onSuccess(String socializeMedia, int requestCode) {
        SocializeData.trackMediaData(socializeMedia, "1");
        this.mHasGetResult = true;
        this.finishWithSuccessResult();
    }

    protected void release() {
        if (this.mShareHandler != null) {
            this.mShareHandler.release();
        }

    }

    protected abstract H resolveHandler(String socializeMedia, SocializeConfig shareConfig);

    protected void resolveParams() {
        Intent arguments = this.getIntent();
        // The config comes from a static field on SocializeAPI, not from the Intent, so it must be
        // set before this activity launches.
        this.mShareConfig = SocializeAPI.msocializeconfig;
        this.mShareParam = (BaseShareParam) arguments.getSerializableExtra(KEY_PARAM);
        String socializeMedia = arguments.getStringExtra(KEY_TYPE);
        // An empty or missing type leaves mSocializeMedia null, so checkSocializeArgs then fails
        // with "null media type".
        if (!TextUtils.isEmpty(socializeMedia)) {
            this.mSocializeMedia = socializeMedia;
        }

    }

    protected boolean startShare(Bundle savedInstanceState) {
        // The share starts only on a fresh launch. A recreated activity with saved state returns
        // true without sharing again.
        if (savedInstanceState == null) {
            try {
                if (this.mShareParam == null) {
                    this.onFailure(this.mSocializeMedia, 202, "share param error");
                    return false;
                }

                this.mShareHandler.share(this.mShareParam, this);
            } catch (Exception e) {
                // Errors thrown by the handler are reported through onFailure, which tracks the
                // event and finishes the activity with the exception message.
                this.onFailure(this.mSocializeMedia, 202, e.getMessage());
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }
}
