package com.base.socializelib.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * A white status bar with dark icons, over which the page's own header sits.
     */
    public static void setStatus(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.WHITE);
        activity.getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
