/*
 * Starts QQ login through a helper screen that opens with no animation. start stores the listener
 * and app id in static fields, then checks that the mobile QQ app is installed at version 4.1 or
 * later, and then launches this activity for a result. onCreate builds a QQLoginHandler from the
 * stored app id and starts login. The activity result that comes back is handed to that handler,
 * and then the screen closes. Because onCreate reads the statics, start must run first.
 */
package com.base.socializelib.ui.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.base.socializelib.handler.qq.QQLoginHandler;
import com.base.socializelib.interfcace.ILoginListener;
import com.base.socializelib.utils.ResourceUtil;

public class QQLoginAssistActivity extends Activity {

    private static ILoginListener loginListener;
    private static int REQCODE = 2;
    private static String appId;
    private QQLoginHandler qqLoginHandler;

    public static void start(Activity context, String appId, ILoginListener loginListener) {
        QQLoginAssistActivity.loginListener =loginListener;
        QQLoginAssistActivity.appId = appId;
        // If the QQ package is missing or older than 4.1 and a listener is set, the failure is
        // reported with a localized message and nothing is launched; when no listener is set, the
        // code goes on to launch the screen anyway.
        if(context != null && !isMobileQQSupportLogin(context.getApplicationContext())){
            String msg = context.getString(ResourceUtil.getStringId(context,"login_sdk_not_install"));
            if (loginListener != null) {
                loginListener.onFailure("QQ",msg);
                return;
            }
        }
        Intent intent = new Intent(context, QQLoginAssistActivity.class);
        context.startActivityForResult(intent, REQCODE);
        context.overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The handler passes the outcome to the listener; the screen then closes whatever the
        // result code was.
        qqLoginHandler.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qqLoginHandler = new QQLoginHandler(this,appId);
        qqLoginHandler.login("QQ", loginListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static listener is let go once login has ended, not when the screen is recreated.
        if (isFinishing()) {
            loginListener = null;
        }
    }

    /**
     * 版本比较
     *
     * @param version1
     * @param version2
     * @return 0 相同，1 version1 > version2，-1 version1 < version2
     */
    private static int compareVersion(String version1, String version2) {
        if (version1 == null && version2 == null) {
            return 0;
        } else if (version1 != null && version2 == null) {
            return 1;
        } else if (version1 == null && version2 != null) {
            return -1;
        }

        // Each dotted segment is compared as an integer, so "4.10" ranks above "4.9"; a segment
        // that is not a number makes the whole comparison fall back to plain string order.
        String[] versionArr1 = version1.split("\\.");
        String[] versionArr2 = version2.split("\\.");
        int idx = 0;
        int minLength = Math.min(versionArr1.length, versionArr2.length);// 取最小长度值
        int diff = 0;
        try {
            while (idx < minLength
                    && (diff = Integer.compare(Integer.parseInt(versionArr1[idx]),
                    Integer.parseInt(versionArr2[idx]))) == 0) {// 逐段比较数值
                ++idx;
            }
        } catch (NumberFormatException e) {
            return version1.compareTo(version2);
        }
        // When all shared segments match, the longer version wins: "4.1.2" against "4.1" gives 3 -
        // 2 = 1.
        diff = (diff != 0) ? diff : versionArr1.length - versionArr2.length;

        if (diff == 0) {
            return 0;
        } else if (diff > 0) {
            return 1;
        } else {
            return -1;
        }

    }

    private static boolean isMobileQQSupportLogin(Context context) {
        boolean supportLogin = false;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo("com.tencent.mobileqq", 0);
            String version = info.versionName;
            // A result above -1 means equal or newer. For example, "4.0.5" stops at 0 < 1 and
            // gives -1, so login is refused; a null versionName also gives -1.
            if (compareVersion(version, "4.1") > -1) {
                // 手机QQ 4.1及以上才支持登录
                supportLogin = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return supportLogin;
    }
}
