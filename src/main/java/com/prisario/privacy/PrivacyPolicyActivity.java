/*
 * Shows a page named in the intent. start builds that intent from a PrivacyPolicyBuilder. onCreate
 * reads the title, URL and colour extras and builds the layout in code: a 56 dp title bar above a
 * WebView that fills the rest of the screen.
 */
package com.prisario.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import m7.PrivacyPolicyBuilder;

/**
 * Shows the privacy policy or the terms of use in a web view under a plain title bar.
 */
public class PrivacyPolicyActivity extends Activity {

    public static void start(Activity activity, PrivacyPolicyBuilder builder) {
        activity.startActivity(builder.toIntent(activity, PrivacyPolicyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // A missing extra gives a white page, a white bar and a black title.
        root.setBackgroundColor(intent.getIntExtra("pageColor", 0xFFFFFFFF));
        TextView title = new TextView(this);
        title.setText(intent.getStringExtra("title"));
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER_VERTICAL);
        // Padding and bar height are given in dp and converted with the display density.
        title.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
        title.setBackgroundColor(intent.getIntExtra("toolbarColor", 0xFFFFFFFF));
        title.setTextColor(intent.getIntExtra("toolbarTitleColor", 0xFF000000));
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (56 * density)));
        WebView webView = new WebView(this);
        // A zero height with weight 1 makes the web view take all the space below the bar.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        String url = intent.getStringExtra("url");
        // Without a URL the page shows only the title bar over an empty web view.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
