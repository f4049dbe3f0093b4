package com.lanviria.ggcq;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The game page's WebView (webView1 in activity_x5view).
 */
public class Pmxy_Google_X5WebView extends WebView {
    public Pmxy_Google_X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
