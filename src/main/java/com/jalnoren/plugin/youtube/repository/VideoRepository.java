/*
 * Declares the video list store: an asynchronous fetch reported to a callback, a save that keeps a
 * fetched result, and read access to the held list.
 */
package com.jalnoren.plugin.youtube.repository;

import com.jalnoren.plugin.youtube.dl.YouTuBeBean;
import com.jalnoren.plugin.youtube.dl.YouTuBeBean.VideoItem;
import com.jalnoren.download.ResultCallback;

import java.util.List;

/**
 * 数据仓库
 */

public interface VideoRepository {
    void loadVideos(ResultCallback<YouTuBeBean> callback);

    void saveVideos(YouTuBeBean youTuBeBean);

    List<VideoItem> getVideos();
}
