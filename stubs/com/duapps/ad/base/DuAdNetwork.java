/*
 * Stand-in for DU ads' DuAdNetwork: the DU ads SDK is not served by Maven Central.
 * Only what PluginDuappsad calls; init talks to no server and does nothing.
 */
package com.duapps.ad.base;

import android.content.Context;

public class DuAdNetwork {

    public static void init(Context context, String configJson) {
    }
}
