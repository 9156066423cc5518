package com.jalnoren.listeners;

/**
 * The end of an unzip.
 */
public interface UnzipListener {
    /**
     * Neither callback carries data, so the caller must know which unzip it started.
     */
    void success();

    void fail();
}
