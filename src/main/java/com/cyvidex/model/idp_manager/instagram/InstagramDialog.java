/*
 * A dialog holding a WebView that loads the given authorisation URL and watches each navigation.
 * When the page heads for the redirect URL, the dialog reads the code or error_description from
 * its query, hands it to the listener and closes. Backing out cancels the dialog, which reports
 * "Login canceled" through the same listener.
 */
package com.cyvidex.model.idp_manager.instagram;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows Instagram's authorisation page and reports the code (or the error) that the redirect carries.
 */
public class InstagramDialog extends Dialog {

    private final String url;
    private final String redirectUrl;
    private final InstagramIDPProvider.OAuthAuthenticationListener listener;

    public InstagramDialog(Context context, String url, String redirectUrl, InstagramIDPProvider.OAuthAuthenticationListener listener) {
        super(context);
        this.url = url;
        this.redirectUrl = redirectUrl;
        this.listener = listener;
        setOnCancelListener(dialog -> listener.onFail("Login canceled"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL that does not start with the redirect URL returns false, so the WebView
                // loads it itself. Only the redirect is intercepted.
                if (!url.startsWith(redirectUrl))
                    return false;
                Uri uri = Uri.parse(url);
                String code = uri.getQueryParameter("code");
                if (code != null)
                    listener.onSuccess(code);
                else
                    listener.onFail(uri.getQueryParameter("error_description"));
                // dismiss, unlike cancel, does not run the cancel listener, so a redirect reaches
                // the listener once and is not followed by "Login canceled".
                dismiss();
                return true;
            }
        });
        webView.loadUrl(url);
        setContentView(webView);
    }
}
