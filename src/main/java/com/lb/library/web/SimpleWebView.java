/*
 * A FrameLayout that inflates a layout holding a WebView, a progress bar and an error panel,
 * configures the WebView, and switches between the page and the error panel as loads start and
 * fail. The WebChromeClient shows the progress bar only while progress lies strictly between 0 and
 * 100, and the WebViewClient hides it on finish or error. When an error arrives and showErrorView
 * is set, the error panel replaces the WebView and shows either the custom failure message or a
 * default string. The next page start brings the WebView back, and every load event also queues a
 * message on a main-thread handler.
 */
package com.lb.library.web;

import base.Ids;
import base.Layouts;
import base.Strings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import listener.OnStackChangedListener;
import listener.OnWebLongClickListener;

public class SimpleWebView extends FrameLayout {

    private boolean showErrorView = true;
    private ProgressBar progressBar;
    private int lastErrorCode = -1;
    private int lastProgress = -1;
    private WebView webView;
    private TextView errorText;
    private View errorView;
    private String loadFailedMessage;

    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
        }
    };

    private void postRefresh() {
        // Removing any pending what-0 message before sending keeps at most one such message
        // queued, so a burst of load events collapses into one.
        uiHandler.removeMessages(0);
        uiHandler.sendEmptyMessage(0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public SimpleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating into this view must come first: the findViewById calls below search this
        // view's children.
        inflate(context, Layouts.layout_simple_web_view, this);
        progressBar = findViewById(Ids.web_progress);
        errorView = findViewById(Ids.web_error_layout);
        errorText = findViewById(Ids.web_error_text);
        webView = findViewById(Ids.web_view);

        final WebSettings settings = webView.getSettings();
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Example: 45 makes the bar visible; 0 or 100 hides it, so the bar is not shown
                // before loading begins or after it completes.
                if (newProgress == 0 || newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.INVISIBLE);
                postRefresh();
            }

            @Override
            public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Starting any load clears a previous error state, so a retry or a new navigation
                // shows the WebView again.
                showErrorState(false);
                postRefresh();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The progress bar is hidden even when showErrorView is false; in that case the
                // WebView stays visible and only the handler message is queued.
                progressBar.setVisibility(View.INVISIBLE);
                if (showErrorView) {
                    showErrorState(true);
                    // A null loadFailedMessage selects the default string resource.
                    if (loadFailedMessage != null) {
                        errorText.setText(loadFailedMessage);
                    } else {
                        errorText.setText(Strings.web_load_failed);
                    }
                }
                postRefresh();
            }
        });
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * The message is read only when the next error arrives; text already on screen is not changed,
     * and null restores the default string.
     */
    public void setLoadFailedMessage(String loadFailedMessage) {
        this.loadFailedMessage = loadFailedMessage;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Keeps exactly one of the error panel and the WebView visible; GONE also removes the hidden
     * one from layout.
     */
    private void showErrorState(boolean isShowErrorView) {
        if (isShowErrorView) {
            errorView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            return;
        }
        errorView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Checked only in onReceivedError; turning it off does not hide an error panel that is already
     * showing.
     */
    public void setShowErrorView(boolean showErrorView) {
        this.showErrorView = showErrorView;
    }

    public void setOnWebLongClickListener(final OnWebLongClickListener mListener) {
    }

    public void setOnStackChangedListener(final OnStackChangedListener mOnStackChangedListener) {
    }

    private final OnLongClickListener longClickListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    };
}
