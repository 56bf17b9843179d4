/*
 * Shows the check-item guide page in a WebView set up through WebViewView, with a progress bar
 * while it loads and a retry button that replaces the page when the device is offline or loading
 * fails. initView configures the view and loads the page only if a connection is present; the
 * registered callback then swaps visibility between the page, the bar and the button, and tapping
 * the button loads the same address again.
 */
package com.alrebex.roomacceptance.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.NetWorkUtil;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.wiget.WebViewView;

public class CheckGuidActivity extends BaseActivity implements View.OnClickListener {
    private ProgressBar pb;
    private TextView title;
    private View btn_left;
    private WebViewView webViewUtil;
    private WebView mWebView;
    private Button bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_guide);
        initView();
        initEvent();
        title.setText(getResources().getString(R.string.check_guid));
    }

    private void initView() {
        btn_left = (View) findViewById(R.id.btn_left);
        title = (TextView) findViewById(R.id.title);
        pb = (ProgressBar) findViewById(R.id.pb);
        bt = (Button) findViewById(R.id.error_bt);
        mWebView = (WebView) findViewById(R.id.web);

        bt.setOnClickListener(this);
        // The WebView is configured for JavaScript, self-adaption, no cache, progress reporting
        // and 404 alerts before the first openUrl.
        webViewUtil = new WebViewView();
        webViewUtil.setWebView(mWebView);
        webViewUtil.setContext(mContext);
        webViewUtil.setJS(true);
        webViewUtil.setSelfAdaption();
        webViewUtil.setNoCache();
        webViewUtil.setProgress();
        webViewUtil.alarm404();

        // When offline at start nothing is loaded; the page is hidden and the retry button is
        // shown instead.
        if (NetWorkUtil.checkConnectState(ToolUI.getContext())) {
            webViewUtil.openUrl("https://inspection.example/roomacceptance/mobile/checkitem/list.do");
        } else {
            mWebView.setVisibility(View.GONE);
            bt.setVisibility(View.VISIBLE);
        }

        webViewUtil.setCallback(new WebViewView.WebViewCallcack() {
            @Override
            public void onProgressChanged(WebView Webview, int newProgress) {
                // The bar follows progress and hides at 100; for example 40 shows it at 40, 100
                // hides it.
                pb.setProgress(newProgress);
                pb.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                } else {

                    if (View.INVISIBLE == pb.getVisibility()) {
                        pb.setVisibility(View.VISIBLE);
                    }
                    pb.setProgress(newProgress);
                }
            }

            @Override
            public void onPageFinished(WebView Webview, String url) {
                // A finished load hides the retry button and shows the page, which also restores
                // the view after a retry.
                bt.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
            }


            @Override
            public void onError(WebView view, int errorCode, String description, String failingUrl) {

                // An error before progress reaches 100 replaces the page with the retry button;
                // errors after a full load leave the page shown.
                if (pb.getProgress() != 100) {
                    mWebView.setVisibility(View.GONE);
                    bt.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initEvent() {
        btn_left.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // btn_left closes the screen; the retry button reloads the guide address.
        if (v == btn_left) {
            finish();
        }
        if (v == bt) {
            webViewUtil.openUrl("https://inspection.example/roomacceptance/mobile/checkitem/list.do");
        }
    }
}
