/*
 * Contract for sharing URLs, text and images to platforms, checking whether a platform is
 * installed, and releasing resources. URL and image shares report through a ShareListener, while
 * text shares take none.
 */
package com.jalnoren.bridge.api;

import com.jalnoren.listeners.ShareListener;

public interface ShareService {
    public boolean isPlatformInstalled(int platform);
    public void shareUrl(String url, String title, String content, String platform, int flag, ShareListener listener);
    public void shareText(int flag, String url, String title, String content, String platform);
    public void shareImages(int[] platforms, String title, String description, String imageRes, String imagePath, ShareListener listener);
    public void release();
}
