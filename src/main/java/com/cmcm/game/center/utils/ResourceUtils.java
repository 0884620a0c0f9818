/*
 * Resolves a resource id by name and type at run time, always looking in the context's own
 * package.
 */
package com.cmcm.game.center.utils;

import android.content.Context;

public class ResourceUtils {

    /** The id of the app's resource name of the given type ("layout", "id", ...), 0 if none. */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type,
                context.getPackageName());
    }
}
