/*
 * Plays the first video held by a PlaybackController by loading its YouTube watch page in a
 * WebView. The activity also serves as the controller's PlayerView, so the controller can call
 * back into it. On each resume, loadVideo shows the loading state and loads the URL for list item
 * 0. If the list is null or empty, it asks the controller to fetch the list, and onDataLoaded then
 * runs loadVideo again. Pause handling, link handling, error handling, the SSL dialog and retry
 * follow the same pattern as the channel screen, plus callbacks for the controller's loading and
 * error states.
 */
package com.jalnoren.plugin.youtube.act;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnoren.base.BaseActivity;
import com.jalnoren.plugin.youtube.R;
import com.jalnoren.plugin.youtube.presenter.PlaybackController;
import com.jalnoren.plugin.youtube.view.PlayerView;
import com.jalnoren.util.AppLog;
import com.jalnoren.util.DeviceState;
import com.jalnoren.util.ErrorReporter;
import com.jalnoren.util.NetworkUtil;
import com.jalnoren.util.ThreadUtils;

/**
 * <p>通过WebView加载Youtube视频的WebUrl</p>
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebPlayAct extends BaseActivity implements View.OnClickListener, PlayerView {
    private static final String YOUTUBE_URL_PREFIX = "http://www.youtube.com/watch?v=";
    private static final String BLANK_URL = "about:blank";
    private WebView webView;
    private ImageView loadingView;
    private Button backButton;
    private RelativeLayout errorView;
    /**
     * Created in initView with this activity as its view, so its callbacks arrive at onDataLoaded,
     * showErrorView and showLoading.
     */
    private PlaybackController controller;

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.act_youtube_play_web, null);
    }

    @Override
    protected void initView() {
        // The controller is built before the views are looked up, but it is first used only in
        // onResume.
        controller = new PlaybackController(this);
        keepScreenOn();

        webView = (WebView) findView(R.id.wv);
        configWebView();

        loadingView = (ImageView) findView(R.id.iv_loading);
        ((AnimationDrawable) loadingView.getDrawable()).start();

        errorView = (RelativeLayout) findView(R.id.rl_error);
        backButton = (Button) findView(R.id.btn_back);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        errorView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // Runs on every resume because onPause replaced the page with about:blank.
        loadVideo();
    }

    private void loadVideo() {
        // The views are reset to the loading state before either branch, so a fetch also starts
        // with the spinner visible.
        webView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        // Only the first item of the list is ever played; the list is read from the controller on
        // each access.
        if (controller.getVideos() != null && !controller.getVideos().isEmpty()) {
            AppLog.logTest(YOUTUBE_URL_PREFIX + controller.getVideos().get(0).getVideoId());
            webView.loadUrl(YOUTUBE_URL_PREFIX + controller.getVideos().get(0).getVideoId());
        } else {
            // The fetch completes asynchronously, and its result comes back through onDataLoaded,
            // which runs loadVideo again.
            requestVideos();
        }
    }

    private void requestVideos() {
        controller.loadVideos();
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();// 加载空白页面，释放占用资源
            // Pausing alone does not unload the page; the blank URL drops the playing page.
            webView.loadUrl(BLANK_URL);
        }
        super.onPause();
    }

    private void keepScreenOn() {
        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void configWebView() {
        WebSettings settings = webView.getSettings();
        // JavaScript is on; the class-level SuppressLint covers the lint warning for this call.
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        // With a wide viewport, the WebView honours the page's viewport meta tag.
        settings.setUseWideViewPort(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The URL is loaded in this same WebView and true is returned, so navigation stays
                // inside the activity.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onPageFinished(view, failingUrl);

                // The error is reported, then the WebView and the loading view are hidden and the
                // tappable error panel is shown.
                ErrorReporter.report("Oh~ The page is not work!");
                webView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading view is hidden when any page finishes loading.
                loadingView.setVisibility(View.GONE);
            }

            /**
             * 这个回调方法会在WebView接收SSL错误时被调用。
             * 如果没有直接被重写，默认行为是取消请求。
             * 我们重写的这个方法将会告诉用户发生了安全错误，然后取消请求，两个按钮都不会继续加载。
             */
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // One " - " line is added per flag present, in a fixed order: untrusted, name
                // mismatch, expired, not yet valid. Any other flags add no line.
                String message = "There are problems with the security certificate for this site.";
                message += "\n\n";
                if (error.hasError(SslError.SSL_UNTRUSTED)) {
                    message += " - ";
                    message += "This certificate is not from a trusted authority.";
                    message += "\n";
                }
                if (error.hasError(SslError.SSL_IDMISMATCH)) {
                    message += " - ";
                    message += "The name of the site does not match the name on the certificate.";
                    message += "\n";
                }
                if (error.hasError(SslError.SSL_EXPIRED)) {
                    message += " - ";
                    message += "This certificate has expired.";
                    message += "\n";
                }
                if (error.hasError(SslError.SSL_NOTYETVALID)) {
                    message += " - ";
                    message += "This certificate is not valid yet.";
                    message += "\n";
                }

                // The handler is final so both dialog listeners can call cancel after this
                // callback has returned.
                DeviceState.showDialog(view.getContext(), android.R.drawable.ic_dialog_info,
                        "Security warning", message,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                handler.cancel();
                            }
                        }, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                handler.cancel();
                            }
                        });
            }

        });
    }

    @Override
    public void onClick(View v) {
        // The views are compared by identity against the fields set in initView.
        if (v == backButton) {
            finish();
        } else if (v == errorView) {
            retryLoad();
        }
    }

    private void retryLoad() {
        // With no network, only the tip is shown and the error panel stays; otherwise loadVideo
        // either plays item 0 or fetches the list again.
        if (!NetworkUtil.isNetworkAvailable()) {
            showNoWifiTip();

        } else {
            loadVideo();
        }
    }

    @Override
    public void onDataLoaded() {
        // Called when the controller has data; loadVideo reads the list from the controller again
        // to get item 0.
        loadVideo();
    }

    @Override
    public void showErrorView() {
        // Unlike onReceivedError, this leaves the WebView's visibility unchanged, and it also
        // shows the no-network tip.
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        showNoWifiTip();
    }

    @Override
    public void showLoading() {
        // Shows the spinner and hides the error panel without touching the WebView.
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void showNoWifiTip() {
        // The text comes from the no_wifi string resource and is shown through ErrorReporter.
        ErrorReporter.report(ThreadUtils.getString(R.string.no_wifi));
    }

}
