/*
 * Connects a PlayerView to a VideoRepository. loadVideos puts the view in its loading state, asks
 * the repository to fetch, saves the reply and then reports success or error on the main thread.
 * getVideos reads whatever the repository currently holds, so it reflects the last saved reply.
 * retry just runs the same load again.
 */
package com.jalnoren.plugin.youtube.presenter;

import com.jalnoren.download.ResultCallback;
import com.jalnoren.plugin.youtube.dl.YouTuBeBean;
import com.jalnoren.plugin.youtube.dl.YouTuBeBean.VideoItem;
import com.jalnoren.plugin.youtube.repository.VideoRepository;
import com.jalnoren.plugin.youtube.repository.VideoRepositoryImpl;
import com.jalnoren.plugin.youtube.view.PlayerView;
import com.jalnoren.util.AppLog;
import com.jalnoren.util.ThreadUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 播放页面的视频列表：从仓库取本地列表，请求最新列表后通知页面
 */
public class PlaybackController {
    private final PlayerView view;
    private final VideoRepository repository = new VideoRepositoryImpl();

    public PlaybackController(PlayerView view) {
        this.view = view;
    }

    public List<VideoItem> getVideos() {
        return repository.getVideos();
    }

    /** An empty list after loading counts as an error, so the page offers a retry. */
    public void loadVideos() {
        // Called before the request starts, so the view stays in its loading state until show
        // posts a result.
        view.showLoading();
        repository.loadVideos(new ResultCallback<YouTuBeBean>() {
            @Override
            protected void onSuccess(Call<YouTuBeBean> call, Response<YouTuBeBean> response) {
                // The reply is saved first so that getVideos in the next line checks the new list
                // rather than the old one.
                repository.saveVideos(response.body());
                show(!getVideos().isEmpty());
            }

            @Override
            protected void onError(String errorStr) {
                AppLog.logError(errorStr);
                show(false);
            }
        });
    }

    /** Tells the view on the main thread, whichever thread the reply comes on. */
    private void show(final boolean loaded) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (loaded) {
                    view.onDataLoaded();
                } else {
                    view.showErrorView();
                }
            }
        });
    }

    public void retry() {
        loadVideos();
    }
}
