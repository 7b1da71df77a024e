/*
 * Dialog that shows the privacy policy web page, whose URL is read from manifest meta-data. A
 * static instance is reused while the dialog stays open. Dismissing it or pressing back clears
 * that instance, so the next request builds a new dialog. Each way of closing or hiding it first
 * hides the system UI again.
 */
package com.ixnotia.android;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.tmgp.huoyu.spidersolitaireclassic.R;
import com.tinypiece.android.common.app.FAppUtil;
import com.tinypiece.android.common.support.UISupport;

public class SpreadPrivacyPolicy extends Dialog {
    /**
     * Set on first request and cleared on dismiss or back, so showPrivacyPolicy reuses it only
     * while it has not been dismissed.
     */
    private static SpreadPrivacyPolicy sInstance;
    /**
     * A call while the previous dialog is merely hidden shows that same dialog again, with its
     * page state kept.
     */
    public static void showPrivacyPolicy(Context ctx) {
        if (sInstance == null) {
            sInstance = new SpreadPrivacyPolicy(ctx);
        }
        sInstance.showPP();
    }

    private Window window = null;
    protected Context context;
    protected static final String PrivacyPolicy_URL_META_DATA_KEY = "PrivacyPolicy_URL";

    public SpreadPrivacyPolicy(Context context) {
        super(context, R.style.spread_dialog);
        this.context = context;
    }

    protected WebView ppWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.spread_privacy_policy);
        this.setCancelable(true);

        Button close = this.findViewById(R.id.pp_close_button);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpreadPrivacyPolicy.this.dismiss();
            }
        });

        TextView title = this.findViewById(R.id.pp_title_textview);
        title.setText(R.string.privacy_policy);

        ppWebView = this.findViewById(R.id.ppWebView);

        // If the meta-data key is absent, the page loaded depends on what getMetaData returns.
        String siteUrl = FAppUtil.getMetaData(context, PrivacyPolicy_URL_META_DATA_KEY);
        ppWebView.loadUrl(siteUrl);
        // Returning true after loading the URL in the same view keeps every followed link inside
        // this dialog.
        ppWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        UISupport.getInstance().hideSystemUI();
        super.onBackPressed();

        // Cleared after super.onBackPressed so the next showPrivacyPolicy creates a new dialog.
        sInstance = null;
    }

    @Override
    public void dismiss() {
        UISupport.getInstance().hideSystemUI();
        super.dismiss();

        sInstance = null;
    }

    public void showPP() {
        window = this.getWindow();
        this.show();
    }

    /**
     * hide() keeps sInstance, unlike dismiss, so a later showPrivacyPolicy brings back the same
     * dialog.
     */
    public void hidePP() {
        UISupport.getInstance().hideSystemUI();
        this.hide();
    }
}
