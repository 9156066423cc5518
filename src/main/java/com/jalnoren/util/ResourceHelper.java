/*
 * Resolves a resource id by name and type in the context's own package; getIdentifier returns 0
 * when nothing matches.
 */
package com.jalnoren.util;

import android.content.Context;

public class ResourceHelper {

    public static int getResourceId(Context context,
        String name,
        String defType) {
        return context.getResources()
                      .getIdentifier(name, defType, context.getPackageName());
    }
}
