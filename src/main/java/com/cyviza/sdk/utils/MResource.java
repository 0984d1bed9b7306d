/*
 * Finds resource IDs at runtime from a resource name and type, using Resources.getIdentifier in
 * the context's own package. The className argument is the resource type, such as layout or id. A
 * missing resource gives 0, which is logged and returned instead of thrown, so callers must check
 * for 0.
 */
package com.cyviza.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

/**
 * 通过SDK对应的资源名获取其ID号
 *
 */
public class MResource {
    /**
     * This overload looks the resource up through the application context of the Activity.
     */
    public static int getIdByName(Activity activity, String className, String name) {
        Context context = activity.getApplication().getApplicationContext();
        String packageName = context.getPackageName();
        Resources r = context.getResources();
        int id = r.getIdentifier(name, className, packageName);
        if (id == 0) {
            Utils.E("getIdByName err=>  name  "+name+"  className  "+className);
        }
        return id;
    }

    public static int getIdByName(Context context, String className, String name) {
        String packageName = context.getPackageName();
        Resources r = context.getResources();
        int id = r.getIdentifier(name, className, packageName);
        if (id == 0) {
            Utils.E("getIdByName err=>  name  "+name+"  className  "+className);
        }
        return id;
    }
}
