/*
 * Callback reporting an ad load's outcome, success or failure, with a message.
 */
package com.jalnoren.ads;

public interface AdCallback {

    void onAdLoaded(String msg);

    void onAdFailed(String msg);
}
