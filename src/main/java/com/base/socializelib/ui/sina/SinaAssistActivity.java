/*
 * Hosts a Sina share in a helper screen built on BaseAssistActivity. start passes the share
 * parameters and the "SINA" type, resolveHandler turns that type into a SinaShareHandler, and
 * results arriving through onActivityResult or onNewIntent are forwarded to it. Each success,
 * failure or cancel callback records the outcome through SocializeData and then calls release.
 * onResume acts as a watchdog: if the user returns without a result, the screen finishes as
 * cancelled, either at once or after five seconds.
 */
package com.base.socializelib.ui.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.data.SocializeData;
import com.base.socializelib.handler.sina.SinaShareHandler;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.ui.BaseAssistActivity;

public class SinaAssistActivity extends
        BaseAssistActivity<SinaShareHandler> {

    private boolean mHasOnNewIntentCalled;
    private boolean mIsFirstIntent;
    private boolean mIsActivityResultCanceled;

    private Handler mHandler = new Handler();

    /**
     * Posted from onResume and removed in onPause, so it fires only if the screen stays in the
     * foreground for the whole delay.
     */
    private Runnable mPendingTask = new Runnable() {

        @Override
        public void run() {
            finishWithCancelResult();
        }

    };


    public static void start(Activity context, BaseShareParam shareParam, int reqCode) {
        Intent intent = new Intent(context, SinaAssistActivity.class);
        intent.putExtra(KEY_PARAM, shareParam);
        intent.putExtra(KEY_TYPE, "SINA");
        context.startActivityForResult(intent, reqCode);
        context.overridePendingTransition(0, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is reset on every result so that a cancel from an earlier round is not carried
        // over; onResume runs after this and reads it.
        mIsActivityResultCanceled = false;
        if (resultCode == RESULT_CANCELED) {
            mIsActivityResultCanceled = true;
        }
        mShareHandler.onActivityResult(this, requestCode,
                resultCode, data, this);
    }


    @Override
    public void onCancel(String shareType, int requestCode) {
        super.onCancel(shareType, requestCode);
        // The tags passed to trackMediaData follow one scheme in this class: "1" on success, "2"
        // on failure, "3" on cancel.
        SocializeData.trackMediaData(shareType, "3");
        release();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            mIsFirstIntent = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(null);
    }

    @Override
    public void onFailure(String shareType, int requestCode, String msg) {
        super.onFailure(shareType, requestCode, msg);
        SocializeData.trackMediaData(shareType, "2");
        release();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mHasOnNewIntentCalled = true;
        mShareHandler.onActivityNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mPendingTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the result came through a new intent, the outcome is left to the handler and no
        // timeout is set.
        if (mHasOnNewIntentCalled) {
        } else {
            if (mHasGetResult || this.isFinishing()) {
                return;
            }
            if (mIsActivityResultCanceled) {
                finishWithCancelResult();
            } else {
                mHandler.postDelayed(mPendingTask, 5 * 1000);
            }
        }
    }

    @Override
    public void onSuccess(String shareType, int requestCode) {
        super.onSuccess(shareType, requestCode);
        SocializeData.trackMediaData(shareType, "1");
        release();
    }


    @Override
    protected SinaShareHandler resolveHandler(String handlerName, SocializeConfig config) {
        // Only the "SINA" type set by start yields a handler; any other name returns null.
        if (handlerName.equals("SINA")) {
            return new SinaShareHandler(this, config);
        }
        return null;
    }


}
