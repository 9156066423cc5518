/*
 * Reply of the video list request as Gson fills it. data stays null when the reply lacks it, and
 * VideoItem has only getters.
 */
package com.jalnoren.plugin.youtube.dl;

import java.util.List;

/**
 * 视频列表接口的返回，data 为视频列表
 */
public class YouTuBeBean {
    private List<VideoItem> data;

    public List<VideoItem> getData() {
        return data;
    }

    /**
     * 一个视频：YouTube 视频 id、标题和缩略图地址
     */
    public static class VideoItem {
        private String videoId;
        private String title;
        private String thumbnailUrl;

        public String getVideoId() {
            return videoId;
        }

        public String getTitle() {
            return title;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }
    }
}
