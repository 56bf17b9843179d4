package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets up a WebView from code and reports its loading to a WebViewCallcack. The callback is
 * read when each event happens, so it may be set after openUrl.
 */
public class WebViewView {

    public interface WebViewCallcack {
        void onProgressChanged(WebView webview, int newProgress);

        void onPageFinished(WebView webview, String url);

        void onError(WebView view, int errorCode, String description, String failingUrl);
    }

    private WebView mWebView;
    private Context mContext;
    private WebViewCallcack mCallback;
    private boolean mAlarm404;

    /**
     * Links open inside the view; finished pages and, after alarm404, failed loads go to the
     * callback.
     */
    public void setWebView(WebView webView) {
        mWebView = webView;
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mCallback != null) {
                    mCallback.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (mAlarm404 && mCallback != null) {
                    mCallback.onError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Only the page itself counts; a missing image or script leaves the page shown.
                if (mAlarm404 && mCallback != null && request.isForMainFrame()) {
                    mCallback.onError(view, errorResponse.getStatusCode(), errorResponse.getReasonPhrase(),
                            request.getUrl().toString());
                }
            }
        });
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setJS(boolean enabled) {
        mWebView.getSettings().setJavaScriptEnabled(enabled);
    }

    /** Pages are laid out for the screen width. */
    public void setSelfAdaption() {
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    public void setNoCache() {
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /** Loading progress goes to the callback. */
    public void setProgress() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mCallback != null) {
                    mCallback.onProgressChanged(view, newProgress);
                }
            }
        });
    }

    /** Failed loads and HTTP errors of the page (such as 404) go to the callback's onError. */
    public void alarm404() {
        mAlarm404 = true;
    }

    public void openUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void setCallback(WebViewCallcack callback) {
        mCallback = callback;
    }
}
