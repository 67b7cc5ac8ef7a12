/*
 * Each getter calls the same lookup for one resource type, so layouts, views, strings and
 * drawables are found by name at run time.
 */
package com.base.socializelib.utils;

import android.content.Context;

/**
 * Resource ids by name, in the context's package; 0 when there is none.
 */
public class ResourceUtil {

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Searches only the context's own package; a name absent there gives 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
