/*
 * Plays a list of YouTube videos with a scrolling list of thumbnails beside the player. Each
 * onResume initializes the YouTubePlayerView. On a fresh player, onPlayerReady installs the
 * fullscreen, playlist, playback and state listeners and asks the PlaybackController to load
 * videos; its onDataLoaded callback then cues every video id, starting at currentIndex.
 * currentIndex is shared by the player callbacks, the title view and the list adapter. Pausing
 * shows the list and a pulsing recommend view, and playing hides the recommend view again. Three
 * Handler subclasses run the timed UI: the overlay hides after 1 s, the system UI is re-hidden
 * every 5 s, and the recommend icon pulses every 10 s.
 */
package com.jalnoren.plugin.youtube.act;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.plugin.youtube.R;
import com.jalnoren.plugin.youtube.dl.YouTuBeBean.VideoItem;
import com.jalnoren.plugin.youtube.presenter.PlaybackController;
import com.jalnoren.plugin.youtube.view.PlayerView;
import com.jalnoren.util.AppLog;
import com.jalnoren.util.DeviceState;
import com.jalnoren.util.ErrorReporter;
import com.jalnoren.util.MarketUtils;
import com.jalnoren.util.MusicPlayer;
import com.jalnoren.util.NetworkUtil;
import com.jalnoren.util.ThreadUtils;
import com.jalnoren.device.DeviceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.ErrorReason;
import com.google.android.youtube.player.YouTubePlayer.OnFullscreenListener;
import com.google.android.youtube.player.YouTubePlayer.PlaybackEventListener;
import com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener;
import com.google.android.youtube.player.YouTubePlayer.PlaylistEventListener;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerView;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayAct extends BBYouTubeAct implements OnClickListener, OnTouchListener, PlayerView {
    /**
     * Serves both as the analytics value for the recommend events and as the package that
     * launchCartoonApp checks for or opens in the market.
     */
    private static final String cartoonPackage = "com.sinyee.jalnoren.cartoon";

    private View fullOverlay;
    private RecyclerView videoList;
    /**
     * Position in videoManager.getVideos(). It is the start index for cueVideos, the highlighted
     * row in the list and the source of the title text.
     */
    private int currentIndex = 0;

    private TranslateAnimation slideOutAnimation;
    private OverlayHandler overlayHandler;
    private SystemUiHandler systemUiHandler;
    private VideoListAdapter listAdapter;
    private PlaybackController videoManager;
    private ImageView loadingView;
    private RelativeLayout errorView;
    private RelativeLayout recommendView;
    private RelativeLayout recommendAppView;

    private TranslateAnimation slideInAnimation;
    private TextView titleView;
    /**
     * Playback position in milliseconds, captured before the player is released. The next cue with
     * a live player consumes it and resets it to 0.
     */
    private int savedPosition = 0;
    private ImageView backButton;
    private ImageView playButton;
    private ImageView fullScreenButton;

    private PulseHandler pulseHandler;
    /**
     * Set when the player reports an ad and cleared again when the video itself starts.
     */
    private boolean adPlaying = false;
    /**
     * Time of the last previous/next callback; -1 makes the first switch always fall outside the
     * 2000 ms window in switchVideo.
     */
    private long lastSwitchTime = -1;

    private YouTubePlayerView playerView;
    private YouTubePlayer player;
    /**
     * Consecutive initialization failures. Only onPlayerReady resets it, so the limit in
     * onPlayerFailed counts failures since the last success.
     */
    private int retryCount = 0;

    /**
     * Looks up and sizes the recommend views lazily on first use. Because of that, the show event
     * is logged once per activity instance, on that first lookup, not every time the view becomes
     * visible.
     */
    private RelativeLayout getRecommendView() {
        if (recommendView == null) {
            logRecommendShow();
            recommendView = (RelativeLayout) findViewById(R.id.rl_video_recommend);
            recommendAppView = (RelativeLayout) findViewById(R.id.rl_video_recommend_app);
            layoutView(recommendView, 245, 183);
            layoutViewWithMargins(recommendAppView, 164, 164, 22, 9, 0, 0);
            recommendView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    logRecommendClick();
                    launchCartoonApp();
                }
            });
        }
        return recommendView;
    }

    /**
     * Sends the click event with cartoonPackage as its value.
     */
    private void logRecommendClick() {
        UmengAnalytics.getInstance().onEventSession("0C5E747773C58CBB2948AC5FEBD12C56", cartoonPackage);
    }

    /**
     * Sends the show event with cartoonPackage as its value.
     */
    private void logRecommendShow() {
        UmengAnalytics.getInstance().onEventSession("1026475C47F4402CF5E4CE4EB9767A03", cartoonPackage);
    }

    private PulseHandler getPulseHandler() {
        if (pulseHandler == null) {
            pulseHandler = new PulseHandler();
        }
        return pulseHandler;
    }

    /**
     * The position is read before release() because the player can't be queried afterwards.
     * Nulling the field makes the next cueCurrentVideo call initialize a new player instead of
     * using the released one.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLog.logTest("onSaveInstanceState");
        if (player != null) {
            savedPosition = player.getCurrentTimeMillis();
            player.release();
        }
        player = null;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        AppLog.logTest("onRestoreInstanceState");
        // player is null here after onSaveInstanceState, so cueCurrentVideo takes its
        // initPlayerView branch and savedPosition is kept until the new player cues.
        cueCurrentVideo(savedPosition);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending 10 s pulse runnable so it can't fire against the views after
        // destruction.
        if (pulseHandler != null) {
            pulseHandler.stop();
        }
        if (player != null) {
            player.release();
        }
        player = null;
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        AppLog.logTest("getLayoutId" + System.currentTimeMillis());
        return R.layout.act_youtube_play;
    }

    private void initPlayerView() {
        // Passes this activity as the initialization listener; success arrives in onPlayerReady
        // and failure in onPlayerFailed.
        playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    protected void initPlayer() {
        // The handlers and views are created here because onStart, onResume and the player
        // callbacks use them without null checks.
        videoManager = new PlaybackController(this);
        systemUiHandler = new SystemUiHandler();
        overlayHandler = new OverlayHandler();
        playerView = (YouTubePlayerView) findViewById(R.id.player);
        backButton = (ImageView) findViewById(R.id.iv_back);
        playButton = (ImageView) findViewById(R.id.iv_play);
        fullScreenButton = (ImageView) findViewById(R.id.iv_full_screen);
        fullOverlay = findViewById(R.id.v_full);
        titleView = (TextView) findViewById(R.id.tv_title);
        videoList = (RecyclerView) findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        videoList.setLayoutManager(layoutManager);
        listAdapter = new VideoListAdapter();
        videoList.setAdapter(listAdapter);
        loadingView = (ImageView) findViewById(R.id.iv_loading);
        ((AnimationDrawable) loadingView.getDrawable()).start();
        errorView = (RelativeLayout) findViewById(R.id.rl_error);
    }

    @Override
    protected void initListeners() {
        // Sizes and positions the views in the units given by App.getScreenInfo, where dp is the
        // unit step added to each base size.
        int dp = App.getScreenInfo().getUnit();
        ImageView bg = (ImageView) findViewById(R.id.iv_bg_list);
        layoutView(bg, App.getScreenInfo().getScreenWidth() / 2 + 420, 0);
        float windowedWidth = 736 + 0.6f * dp;
        // Same left margin as layoutWindowed computes for the player. For example, with a unit of
        // 0 the width is 1.7777777 × 736 ≈ 1308.4, so the margin is screenWidth/4 + 0.5 × (1500 −
        // 1308.4) ≈ screenWidth/4 + 95.8.
        float videoLeftMargin = App.getScreenInfo().getScreenWidth() / 4 + 0.5f * (1500 - 1.7777777f * windowedWidth);
        layoutWindowed();
        layoutViewWithMargins(videoList, 0, 0, 0, 80 + 0.5f * dp,
                App.getScreenInfo().getScreenWidth() / 8, 80 + 0.5f * dp);
        int playTool = (int) (136 + 0.2 * dp);
        // Offsets the buttons 10 + 0.25·dp inside the player's left edge. Back and play share this
        // margin and differ only in which vertical margin is set.
        float bottomLeftMargin = (float) (10 + 0.25 * dp + videoLeftMargin);
        layoutViewWithMargins(backButton, playTool, playTool, bottomLeftMargin, (float) (10 + 0.25 * dp), 0, 0);
        layoutViewWithMargins(playButton, playTool, playTool, bottomLeftMargin, 0, 0, (float) (10 + 0.25 * dp));
        DeviceUtils.getUniqueId(App.getContext());
        int full = (int) (90 + 0.1 * dp);
        layoutViewWithMargins(fullScreenButton, full, full, 0, 0, bottomLeftMargin, (float) (30 + 0.35 * dp));
        // Width left for the title after the play tool and its margin, less the 40 used as the
        // title's own left margin.
        float title = 1500 - playTool - bottomLeftMargin;
        layoutViewWithMargins(titleView, title - 40, 0, 40, 45 + 0.4f * dp, 0, 0);
        setScaledTextSize(titleView, 16);
    }

    private void layoutFullscreen() {
        RelativeLayout player = (RelativeLayout) findViewById(R.id.rl_play);
        // The player container is sized to the full play area plus 1 in each direction, and the
        // back button is hidden while fullscreen.
        layoutView(player, App.getScreenInfo().getPlayWidth() + 1, App.getScreenInfo().getPlayHeight() + 1);
        backButton.setVisibility(View.GONE);
    }

    private void layoutWindowed() {
        int dp = App.getScreenInfo().getUnit();
        RelativeLayout player = (RelativeLayout) findViewById(R.id.rl_play);
        float windowedHeight = 736 + 0.6f * dp;
        // Keeps a 16:9 frame. With a unit of 0 the height is 736 and the width is ≈ 1308.4.
        float windowedWidth = 1.7777777f * windowedHeight;
        float videoLeftMargin = App.getScreenInfo().getScreenWidth() / 4 + 0.5f * (1500 - windowedWidth);
        layoutViewWithMargins(player, windowedWidth, windowedHeight, videoLeftMargin, 172 + 0.7f * dp, 0, 0);
        backButton.setVisibility(View.VISIBLE);
    }

    private void launchCartoonApp() {
        // If the app is installed, only its state is marked. Otherwise the market page opens with
        // the referrer string ref.
        boolean isCartoonInstalled = DeviceState.isAppInstalled(cartoonPackage);
        if (isCartoonInstalled) {
            DeviceState.markAppState(cartoonPackage, false);
        } else {
            String ref = "900_产品内MV推荐";
            MarketUtils.openMarketWithReferrer(cartoonPackage, ref);
        }
    }

    @Override
    protected void initData() {
        // The touch listener only scales the buttons and returns false, so the same views still
        // receive the click listener below.
        backButton.setOnTouchListener(this);
        playButton.setOnTouchListener(this);
        fullScreenButton.setOnTouchListener(this);
        playButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        errorView.setOnClickListener(this);
        fullOverlay.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back plays the click sound, logs an event and closes the activity.
        if (v == backButton) {
            MusicPlayer.getInstance().play(R.raw.click);
            if (adPlaying) {
            }
            UmengAnalytics.getInstance().onEvent("6c9c184cfc0f47979441a25a81a27913");
            finish();
        } else if (v == errorView) {
            // Tapping the error view asks the controller to load again.
            videoManager.retry();
        } else if (v == playButton) {
            AppLog.logTest("mIvPlay click");
            if (player != null) {
                // Toggles play and pause on the current player; taps do nothing until
                // onPlayerReady has stored a player.
                if (player.isPlaying()) {
                    AppLog.logTest("mIvPlay pause");
                    player.pause();
                } else {
                    AppLog.logTest("mIvPlay play");
                    player.play();
                }
            }
        } else if (v == fullScreenButton) {
            // Fullscreen requests are ignored while the error or loading view is showing, or
            // before a player exists.
            if (errorView.getVisibility() == View.VISIBLE || loadingView.getVisibility() == View.VISIBLE) {
            } else {
                if (player != null) {
                    player.setFullscreen(true);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.logTest("onResume");
        // The player view is initialized on every resume, so each return to the foreground goes
        // through onPlayerReady or onPlayerFailed again.
        initPlayerView();
        systemUiHandler.start();
        // onPageStart and onPageEnd are paired by name, and both take it from
        // getPlayDurationTitle, which embeds the current language.
        UMGameAgent.onPageStart(getPlayDurationTitle());
    }

    @Override
    protected void onPause() {
        AppLog.logTest("onPause");
        // Stops the 5 s system UI loop while the activity isn't in the foreground.
        systemUiHandler.stop();
        UMGameAgent.onPageEnd(getPlayDurationTitle());
        super.onPause();
    }

    private String getPlayDurationTitle() {
        // The page name built for the duration tracking includes the language from ThreadUtils.
        return "MV（" + ThreadUtils.getLanguage() + "语言）播放时长";
    }

    @Override
    protected void onPlayerFailed() {
        // Allows up to three re-initializations. For example, after three failures retryCount is 3
        // and a retry still runs; the fourth failure makes it 4 and no retry is attempted.
        retryCount++;
        if (retryCount <= 3) {
            initPlayerView();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The overlay covers the player and hides itself 1 s later.
        overlayHandler.showOverlay();
    }

    @Override
    protected void onStop() {
        // Shows the overlay without scheduling a hide, so it stays up until the next showOverlay
        // call.
        fullOverlay.setVisibility(View.VISIBLE);
        super.onStop();
    }

    @Override
    protected void onPlayerReady(Provider provider, YouTubePlayer player, boolean wasRestored) {
        AppLog.logTest("initYouTubePlayer");
        // A successful initialization clears the failure count used by onPlayerFailed.
        retryCount = 0;
        overlayHandler.showOverlay();
        this.player = player;
        player.setFullscreenControlFlags(8);
        player.setShowFullscreenButton(true);
        // Listeners and the video load are only set up for a fresh player. A restored player keeps
        // its earlier listeners and state, so loadVideos isn't called again.
        if (!wasRestored) {
            player.setOnFullscreenListener(new OnFullscreenListener() {
                public void onFullscreen(boolean isFullscreen) {
                    AppLog.logTest("onFullscreen:" + isFullscreen);
                    // Swaps the container between the full play area and the 16:9 windowed frame.
                    if (isFullscreen) {
                        layoutFullscreen();
                    } else {
                        layoutWindowed();
                    }
                }
            });
            player.setPlaylistEventListener(new PlaylistEventListener() {
                @Override
                public void onPrevious() {
                    // The player has already moved within the cued list. switchVideo moves
                    // currentIndex by the same step to keep the title and highlight in line.
                    switchVideo(-1);
                    UmengAnalytics.getInstance().onEvent("f609b521d0134cce998e109c00aabf0d");
                }

                @Override
                public void onPlaylistEnded() {

                }

                @Override
                public void onNext() {
                    switchVideo(1);
                    UmengAnalytics.getInstance().onEvent("3c269c24db204fc6a3ff9e6bc183cc9c");
                }
            });
            player.setPlaybackEventListener(new PlaybackEventListener() {
                @Override
                public void onPlaying() {
                    // Hides the recommend view, stops its pulse and shows the pause icon.
                    onPlaybackStarted();
                    UmengAnalytics.getInstance().onEvent("1e11ecba25a846e4b637e7e8491be555");
                    playButton.setImageResource(R.mipmap.iv_ytb_pause);
                }

                @Override
                public void onSeekTo(int i) {
                }

                @Override
                public void onPaused() {
                    // A pause also leaves fullscreen, so the list and recommend view shown by
                    // onPlaybackPaused are visible in the windowed layout.
                    onPlaybackPaused();
                    YouTubePlayAct.this.player.setFullscreen(false);
                    UmengAnalytics.getInstance().onEvent("b2b0431302c543ad9d46daa14f870475");
                    playButton.setImageResource(R.mipmap.iv_ytb_play);
                }

                @Override
                public void onStopped() {
                }

                @Override
                public void onBuffering(boolean b) {
                }
            });
            player.setPlayerStateChangeListener(new PlayerStateChangeListener() {
                @Override
                public void onLoading() {
                    AppLog.logTest("onLoading");
                }

                @Override
                public void onLoaded(String s) {
                    AppLog.logTest("onLoaded");
                }

                @Override
                public void onAdStarted() {
                    AppLog.logTest("onAdStarted");
                    adPlaying = true;
                }

                @Override
                public void onVideoStarted() {
                    AppLog.logTest("onVideoStarted");
                    if (!adPlaying) {
                    }
                    adPlaying = false;
                }

                @Override
                public void onVideoEnded() {
                    // Wraps to the first video only when the last cued video ends.
                    playNextIfNeeded();
                }

                @Override
                public void onError(ErrorReason errorReason) {
                    AppLog.logTest("onError");
                    // On any player error, the tip is reported, the list and recommend view are
                    // shown, and fullscreen is exited.
                    showNoWifiTip();
                    onPlaybackPaused();
                    if (YouTubePlayAct.this.player != null) {
                        // The player may no longer accept calls after an error, so a failure here
                        // is only logged.
                        try {
                            YouTubePlayAct.this.player.setFullscreen(false);
                        } catch (Exception e) {
                            AppLog.logTest("player dead");
                        }
                    }
                }
            });
            // The controller answers through onDataLoaded or showErrorView.
            videoManager.loadVideos();
        }
    }

    private void switchVideo(int offset) {
        // Keeps the index in range. Offsets are ±1 from a valid index, so only −1 and size can
        // occur: −1 becomes 0 and size becomes size − 1.
        currentIndex = currentIndex + offset;
        if (currentIndex < 0) {
            currentIndex = 0;
        } else if (currentIndex == videoManager.getVideos().size()) {
            currentIndex = currentIndex - 1;
        }
        long newTime = System.currentTimeMillis();
        // A second switch within 2000 ms of the previous one re-cues the list at currentIndex from
        // time 0 and shows the list. A slower switch only refreshes the highlight and title and
        // leaves playback to the player. For example, next at t=0 takes the second branch; next
        // again at t=1500 takes the first.
        if (newTime - lastSwitchTime < 2000) {
            lastSwitchTime = newTime;
            selectVideo(currentIndex);
            onPlaybackPaused();
            updateTitleAndScroll();
        } else {
            lastSwitchTime = newTime;
            listAdapter.notifyDataSetChanged();
            updateTitleAndScroll();
        }
    }

    private void cueCurrentVideo(int startMillis) {
        // Without a network the error view replaces the player and nothing is cued.
        if (!NetworkUtil.isNetworkAvailable()) {
            showErrorView();
            return;
        }
        overlayHandler.showOverlay();
        if (videoManager.getVideos() == null || videoManager.getVideos().size() == 0) {
            return;
        }
        playerView.setVisibility(View.VISIBLE);
        // The ids of every video are cued, not just the current one, so the player's own next and
        // previous controls walk the whole list.
        List<String> ids = new ArrayList<String>();
        for (VideoItem item : videoManager.getVideos()) {
            ids.add(item.getVideoId());
        }
        // "&#39;" in titles is turned back into an apostrophe; the same replacement is applied in
        // updateTitleAndScroll and bindItem.
        String title = videoManager.getVideos().get(currentIndex).getTitle().replaceAll("&#39;", "'");
        titleView.setText(title);
        if (player != null) {
            // cueVideos loads without playing, which is why the play icon is set below.
            // savedPosition is consumed here so later cues start at 0.
            player.cueVideos(ids, currentIndex, startMillis);
            savedPosition = 0;
        } else {
            // Without a player, the view is initialized instead. The fresh player's onPlayerReady
            // loads the videos and reaches this method again through onDataLoaded, and
            // savedPosition is still set at that point.
            initPlayerView();
        }
        playButton.setImageResource(R.mipmap.iv_ytb_play);
    }

    private void onPlaybackStarted() {
        getRecommendView().setVisibility(View.GONE);
        getPulseHandler().stop();
    }

    private void onPlaybackPaused() {
        // The list only slides in when it is hidden and there is at least one video to show.
        if (videoList.getVisibility() == View.GONE &&
                videoManager.getVideos() != null && videoManager.getVideos().size() > 0) {
            videoList.setVisibility(View.VISIBLE);
            videoList.startAnimation(getSlideInAnimation());
        }
        getRecommendView().setVisibility(View.VISIBLE);
        // start clears any earlier pulse loop first, so repeated pauses don't add loops.
        getPulseHandler().start();
    }

    /**
     * Returns a cached 1 s slide of the view to the right by its own width.
     */
    public TranslateAnimation getSlideOutAnimation() {
        if (slideOutAnimation == null) {
            slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            slideOutAnimation.setDuration(1000);
        }
        return slideOutAnimation;
    }

    /**
     * Returns a cached 1 s slide in from one own-width to the right back to place; it is used when
     * the list reappears.
     */
    public TranslateAnimation getSlideInAnimation() {
        if (slideInAnimation == null) {
            slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            slideInAnimation.setDuration(1000);
        }
        return slideInAnimation;
    }

    @Override
    public void onDataLoaded() {
        // Refreshes the list, swaps loading for the player and cues at savedPosition. It then
        // shows the list and recommend view, since nothing plays until the user presses play.
        listAdapter.notifyDataSetChanged();
        loadingView.setVisibility(View.GONE);
        playerView.setVisibility(View.VISIBLE);
        cueCurrentVideo(savedPosition);
        updateTitleAndScroll();
        onPlaybackPaused();
    }

    @Override
    public void showErrorView() {
        // Hides both the player and the loading image so only the tappable error view remains.
        playerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        showNoWifiTip();
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void showNoWifiTip() {
        // Always reports the no-wifi string. The spoken tip is skipped only for the "ko" and "ja"
        // language codes.
        ErrorReporter.report(ThreadUtils.getString(R.string.no_wifi));
        String lang = ThreadUtils.getLanguageCode();
        switch (lang) {
            case "ko":
            case "ja":
                break;
            default:
                MusicPlayer.getInstance().play(R.raw.nowifi);
                break;
        }
    }

    private void updateTitleAndScroll() {
        // A null list or an out-of-range index is logged instead of thrown, so a title update
        // never interrupts the caller.
        try {
            VideoItem item  = videoManager.getVideos().get(currentIndex);
            String title = item.getTitle().replaceAll("&#39;", "'");
            titleView.setText(title);
            videoList.scrollToPosition(currentIndex);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void playNextIfNeeded() {
        // Acts only after the last cued video. For example, with 5 videos and index 4, the index
        // becomes 5 and wraps to 0, and the list is re-cued from the start. When the player still
        // has a next video, nothing happens here.
        if (!player.hasNext()) {
            currentIndex++;
            if (currentIndex >= videoManager.getVideos().size()) {
                currentIndex = 0;
            }
            selectVideo(currentIndex);
            updateTitleAndScroll();
            onPlaybackPaused();
        }
    }

    private void selectVideo(int index) {
        // Sets the index first, because cueCurrentVideo and the adapter both read currentIndex.
        currentIndex = index;
        cueCurrentVideo(0);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Shrinks a button to 80% while pressed and restores it on release. Returning
                // false lets the click listener still receive the tap.
                view.setScaleX(0.8f);
                view.setScaleY(0.8f);
                break;
            case MotionEvent.ACTION_UP:
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                break;
        }
        return false;
    }

    /**
     * Handler that pulses the recommend-app view: start posts run immediately, and run
     * reschedules itself every 10000 ms until stop clears every pending message.
     */
    private class PulseHandler extends Handler implements Runnable {
        /**
         * Built once: it scales to 105% around the bottom centre for 100 ms and repeats twice,
         * about 300 ms per pulse.
         */
        ScaleAnimation pulseAnimation;

        public void stop() {
            this.removeCallbacksAndMessages(null);
        }

        public void start() {
            // Clearing pending callbacks first keeps repeated start calls from stacking several
            // 10 s loops.
            this.removeCallbacksAndMessages(null);
            // 脉冲动画
            if (pulseAnimation == null) {
                pulseAnimation = new ScaleAnimation(1.0f, 1.05f, 1.0f, 1.05f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
                pulseAnimation.setDuration(100);
                pulseAnimation.setRepeatCount(2);
            }
            // Makes sure recommendAppView has been looked up before run animates it.
            getRecommendView();
            post(this);
        }

        @Override
        public void run() {
            // Rescheduling happens before the animation starts, so the loop continues even if
            // startAnimation throws; only stop or start ends it.
            postDelayed(this, 10000); // pulse every 10s
            recommendAppView.startAnimation(pulseAnimation);
        }
    }

    /**
     * Each showOverlay call cancels the pending hide, so the overlay disappears 1 s after the most
     * recent call.
     */
    private class OverlayHandler extends Handler implements Runnable {
        public void showOverlay() {
            this.removeCallbacksAndMessages(null);
            fullOverlay.setVisibility(View.VISIBLE);
            postDelayed(this, 1000); // hide after 1s
        }

        @Override
        public void run() {
            fullOverlay.setVisibility(View.GONE);
        }
    }

    private class SystemUiHandler extends Handler implements Runnable {
        /**
         * Removes the pending repeat so hideSystemUi stops running while paused.
         */
        public void stop() {
            this.removeCallbacksAndMessages(null);
        }

        public void start() {
            // Clearing first keeps repeated resumes from running several 5 s loops at once.
            this.removeCallbacksAndMessages(null);
            post(this);
        }

        @Override
        public void run() {
            // Rescheduling before hideSystemUi keeps the 5 s loop going until stop.
            postDelayed(this, 5000); // repeat every 5s
            hideSystemUi();
        }
    }

    /**
     * Binds rows straight from videoManager.getVideos(), so notifyDataSetChanged must follow any
     * change to the list or to currentIndex.
     */
    private class VideoListAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItem(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((VideoViewHolder) holder, position);
        }

        public VideoViewHolder inflateItem(ViewGroup parent, int viewType) {
            // Inflated without a parent; VideoViewHolder sets the row sizes through
            // layoutViewWithMargins.
            View view = View.inflate(App.getContext(), R.layout.item_video_play, null);
            return new VideoViewHolder(view);
        }

        public void bindItem(VideoViewHolder holder, final int position) {
            VideoItem item = videoManager.getVideos().get(position);
            // Glide loads the thumbnail into the row, with a placeholder until it arrives and both
            // original and resized images kept in the disk cache.
            Glide.with(App.getContext())
                    .load(item.getThumbnailUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.ic_default_rect)
                    .into(holder.thumb);
            String title = item.getTitle().replaceAll("&#39;", "'");
            holder.title.setText(title);
            // The current row gets text colour argb(FF, 33, 1F, 00) and a selected card; every
            // other row gets white text.
            holder.title.setTextColor(currentIndex == position ? Color.argb(0xFF, 0x33, 0x1F, 0x00)
                    : Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
            holder.card.setSelected(currentIndex == position);
            holder.thumb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed when the row is bound. Tapping the current video does
                    // nothing, and without a network only the tip is given.
                    if (currentIndex != position) {
                        if (!NetworkUtil.isNetworkAvailable()) {
                            showNoWifiTip();
                            return;
                        }
                        MusicPlayer.getInstance().play(R.raw.click);
                        selectVideo(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reports no rows until the controller has a list.
            return videoManager.getVideos() == null ? 0 : videoManager.getVideos().size();
        }
    }

    private class VideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumb;
        public TextView title;
        public View card;

        /**
         * Holds the card, thumbnail and title of one row and sizes them for the list: the card at
         * 320 × 256, the thumbnail at 260 × 146 and the title at a width of 260 with text size 8.
         */
        public VideoViewHolder(View view) {
            super(view);
            card = view;
            thumb = (ImageView) view.findViewById(R.id.iv_icon);
            title = (TextView) view.findViewById(R.id.tv);
            layoutViewWithMargins(view, 320, 256, 0, 20, 0, 30);
            layoutViewWithMargins(thumb, 260, 146, 0, 32, 0, 0);
            layoutViewWithMargins(title, 260, 0, 0, 8, 0, 0);
            layoutViewWithMargins(title, 260, 0, 0, 8, 0, 0);
            setScaledTextSize(title, 8);
        }
    }
}
