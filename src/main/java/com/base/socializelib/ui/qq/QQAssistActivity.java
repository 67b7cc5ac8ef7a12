/*
 * Relays QQ and QZONE shares to a handler picked by media name in resolveHandler. QQ's answer
 * arrives as this screen's activity result, and it goes to that handler after the base class has
 * seen it. Teardown runs the base onDestroy before release.
 */
package com.base.socializelib.ui.qq;

import android.content.Intent;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.handler.qq.BaseQQShareHandler;
import com.base.socializelib.handler.qq.QQShareHandler;
import com.base.socializelib.handler.qq.QQZoneShareHandler;
import com.base.socializelib.ui.BaseAssistActivity;

/**
 * Relay screen of the "QQ" and "QZONE" shares: QQ's reply comes back as this screen's activity
 * result.
 */
public class QQAssistActivity extends BaseAssistActivity<BaseQQShareHandler> {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mShareHandler.onActivityResult(this, requestCode, resultCode, data, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    protected BaseQQShareHandler resolveHandler(String socializeMedia, SocializeConfig shareConfig) {
        if ("QQ".equals(socializeMedia)) {
            return new QQShareHandler(this, shareConfig);
        } else if ("QZONE".equals(socializeMedia)) {
            return new QQZoneShareHandler(this, shareConfig);
        }
        // Any other media name gets null. Only "QQ" and "QZONE" are matched, and the match is
        // case-sensitive.
        return null;
    }
}
