/*
 * Opens the booking page in a full-screen WebView with JavaScript enabled, covering the screen
 * with a loading notice until a page finishes. The URL comes from getBook_url on the shared memo
 * item. Back navigation steps through the WebView's history before leaving the screen, and a
 * certificate error shows a dialog whose only button cancels the load.
 */
package com.dradetor.mobile.register.tgive.function;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.tgive.R;

// 開啟網路訂購
public class WebBooking extends CommonFunctionCallBackActivity {
    /**
     * Kept as a field because backToMenu checks its history.
     */
    private WebView base;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webview);
        // The cover is shown before loading starts and removed in onPageFinished.
        showCover("", "載入中...");
        base = findViewById(R.id.base);
        base.getSettings().setJavaScriptEnabled(true);
        // Together with the wide viewport, overview mode zooms pages out to fit the screen width.
        base.getSettings().setLoadWithOverviewMode(true);
        base.getSettings().setUseWideViewPort(true);
        base.setWebViewClient(new MyWebViewClient());
        base.loadUrl(share.getMemoList.getMemoItem().getBook_url());
    }

    @Override
    protected void backToMenu() {
        // Re-show the cover because goBack starts a new page load, whose onPageFinished hides it
        // again.
        if (base.canGoBack()) {
            showCover("", "載入中...");
            base.goBack();
        } else {
            super.backToMenu();
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideCover();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String message = "取得的網頁憑證發生問題";
            // Only three error kinds get their own message; any other primary error keeps the
            // generic text.
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "取得的網頁憑證是不被信任(SSL_UNTRUSTED)";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "取得的網頁憑證已經失效(SSL_EXPIRED)";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "取得的網頁憑證與主機名稱不符(SSL_IDMISMATCH).";
                    break;
            }
            builder.setTitle("SSL憑證問題");
            builder.setMessage(message);
            // The dialog's only button cancels the load.
            builder.setNegativeButton("取消載入", (dialog, which) -> handler.cancel());
            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView wview, String url) {
            // Returning false for every URL makes links open inside this WebView.
            return false;
        }
    }
}
