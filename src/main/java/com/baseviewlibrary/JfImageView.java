package com.baseviewlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view the sign-in chooser's icons are.
 */
public class JfImageView extends ImageView {
    public JfImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
