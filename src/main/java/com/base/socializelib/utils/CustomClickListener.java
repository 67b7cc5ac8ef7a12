package com.base.socializelib.utils;

import android.view.View;

/**
 * A click listener whose clicks go to onCustomClick.
 */
public abstract class CustomClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        onCustomClick(view);
    }

    protected abstract void onCustomClick(View view);
}
