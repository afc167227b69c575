/*
 * Small lookups on a Context: the package name, the screen size, and resource ids found by name in
 * the app's own package.
 */
package com.dratalix.sdk.tools;

import android.content.Context;

public class SqTool {

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /** Screen width in pixels. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in pixels. */
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getLayoutId(Context context, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers must
        // check for 0 before using the id.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /** The id of a view, by its name. */
    public static int getResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
