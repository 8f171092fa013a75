/*
 * A horizontal ProgressBar fixed to a 0..100 scale, with a float overload that truncates toward
 * zero, so 42.9 shows as 42.
 */
package com.valmelor.sdk.widget;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * 下载进度条, 进度 0..100
 */
public class ProgressBarView extends ProgressBar {

    public ProgressBarView(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void setProgress(float progress) {
        setProgress((int) progress);
    }
}
