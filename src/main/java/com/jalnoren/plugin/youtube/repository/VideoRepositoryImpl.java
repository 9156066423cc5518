/*
 * Keeps a list of VideoItem in memory, seeded at construction from JSON stored in prefs under
 * "YOUTUBE_JSON". It fetches fresh lists through a Retrofit call, merges fetched items into the
 * held list by videoId, and writes the whole list back as JSON. loadVideos only starts the
 * request; the caller's callback receives the result, and only data passed to saveVideos is kept.
 */
package com.jalnoren.plugin.youtube.repository;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.plugin.youtube.dl.VideoApi;
import com.jalnoren.plugin.youtube.dl.YouTuBeBean;
import com.jalnoren.plugin.youtube.dl.YouTuBeBean.VideoItem;
import com.jalnoren.util.AppLog;
import com.jalnoren.util.PrefsUtils;
import com.jalnoren.util.ThreadUtils;
import com.jalnoren.util.UrlConfig;
import com.jalnoren.download.ResultCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import retrofit2.Call;

/**
 * 数据仓库实现类
 */

public class VideoRepositoryImpl implements VideoRepository {
    /**
     * Holds the most recent request, so it can be cancelled when a new one starts; Retrofit
     * reports a cancelled call to its callback as a failure.
     */
    private Call<YouTuBeBean> call;
    private List<VideoItem> videos;
    private Gson gson;

    /**
     * Created lazily and reused for both reading and writing the stored JSON.
     */
    private Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public VideoRepositoryImpl() {
        //获取本地存储的视频列表
        String localJson = PrefsUtils.getString("YOUTUBE_JSON", "");
        // When nothing is stored, videos stays null, and getVideos returns null until the first
        // saveVideos call.
        if (!TextUtils.isEmpty(localJson)) {
            AppLog.logTest(localJson);
            // The anonymous TypeToken keeps the generic List<VideoItem> type, so Gson builds
            // VideoItem elements instead of plain maps.
            videos = getGson().fromJson(localJson, new TypeToken<List<VideoItem>>() {
            }.getType());
        }
    }

    @Override
    public List<VideoItem> getVideos() {
        return videos;
    }

    @Override
    public void loadVideos(ResultCallback<YouTuBeBean> resultCallback) {
        if (call != null) {
            // Any request still in flight is cancelled before a new one starts.
            call.cancel();
        }
        //请求视频列表
        call = VideoApi.getInstance().getVideoList(UrlConfig.getInternationalVideoListUrl(), ThreadUtils.getRequestParam(), App.getInstance().requestParam);
        // enqueue runs the request asynchronously and delivers the result to the given callback.
        call.enqueue(resultCallback);
    }

    @Override
    public void saveVideos(YouTuBeBean youTuBeBean) {
        // The first save adopts the fetched list as is. Later saves keep the existing order and
        // append only the fetched items whose videoId is not already held; for example, held [a,
        // b] plus fetched [b, c] gives [a, b, c]. The full list is then written back to prefs.
        if (videos == null) {
            videos = youTuBeBean.getData();
        } else {
            // 将最新获取到的视频列表与本地的做对比，将不存在的添加到本地的列表中
            for (VideoItem videoItem : youTuBeBean.getData()) {
                boolean exists = false;
                for (VideoItem item : videos) {
                    // TextUtils.equals treats two null ids as equal. Because videos grows during
                    // the loop, a second copy of an id within the same batch is also skipped.
                    if (TextUtils.equals(videoItem.getVideoId(), item.getVideoId())) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    videos.add(videoItem);
                }
            }
        }
        //存本地
        PrefsUtils.putString("YOUTUBE_JSON", getGson().toJson(videos));
    }
}
