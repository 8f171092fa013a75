/*
 * A plain ImageView subclass that adds no behavior of its own.
 */
package com.valmelor.sdk.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * 闪屏图片
 */
public class SplashImageView extends ImageView {

    public SplashImageView(Context context) {
        super(context);
    }
}
