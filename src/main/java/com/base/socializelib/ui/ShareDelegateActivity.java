/*
 * Invisible bridge between a caller's activity and a media relay screen. start stores the listener
 * in a static field and launches this activity with the relay class name, the media and the param.
 * onCreate copies its intent, retargets it to the relay and starts it for result, without
 * transition animations. onActivityResult finishes this screen, takes and clears the listener, and
 * reads the result extra. Result 1 gives onSuccess 200 and 2 gives onFailure 202 with the message.
 * Any other result, including a missing intent, gives onCancel 201.
 */
package com.base.socializelib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;

/**
 * Starts a media's relay screen for result and hands the result to the caller's listener:
 * success 200, cancel 201, fail 202 with the message.
 */
public class ShareDelegateActivity extends Activity {
    private static final String KEY_ASSIST = "share_assist";
    private static final String KEY_RESULT = "share_result";
    private static final String KEY_RESULT_MSG = "share_result_msg";
    private static final int REQUEST_CODE = 0x5a;
    /**
     * Static, so only the listener of the latest start is kept; a second start before the first
     * result replaces it.
     */
    private static ShareLisener mListener;
    private String mMedia;

    /**
     * result: 0 cancel, 1 success, 2 fail.
     */
    public static Intent createResult(int result) {
        return createResult(result, null);
    }

    public static Intent createResult(int result, String msg) {
        Intent intent = new Intent();
        intent.putExtra(KEY_RESULT, result);
        intent.putExtra(KEY_RESULT_MSG, msg);
        return intent;
    }

    public static void start(Activity activity, Class<? extends Activity> assist, String media, BaseShareParam params, ShareLisener listener) {
        mListener = listener;
        Intent intent = new Intent(activity, ShareDelegateActivity.class);
        intent.putExtra(KEY_ASSIST, assist.getName());
        intent.putExtra(BaseAssistActivity.KEY_TYPE, media);
        intent.putExtra(BaseAssistActivity.KEY_PARAM, params);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMedia = getIntent().getStringExtra(BaseAssistActivity.KEY_TYPE);
        // Runs only on first creation. When recreated from saved state, the relay has already been
        // started and its result is still expected.
        if (savedInstanceState == null) {
            // Copying the intent carries the media and param extras on to the relay.
            Intent intent = new Intent(getIntent());
            intent.setClassName(this, getIntent().getStringExtra(KEY_ASSIST));
            startActivityForResult(intent, REQUEST_CODE);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
        overridePendingTransition(0, 0);
        ShareLisener listener = mListener;
        // Cleared before the checks, so a listener is used at most once.
        mListener = null;
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        int result = data == null ? 0 : data.getIntExtra(KEY_RESULT, 0);
        if (result == 1) {
            listener.onSuccess(mMedia, 200);
        } else if (result == 2) {
            listener.onFailure(mMedia, 202, data.getStringExtra(KEY_RESULT_MSG));
        } else {
            listener.onCancel(mMedia, 201);
        }
    }
}
