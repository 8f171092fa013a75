/*
 * Drives a loading-dot indicator: the integer value of each animation frame picks a child of the
 * ID_DOTS layout to disable, and the child just before it is enabled.
 */
package com.valmelor.sdk.delegate.impl;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.LinearLayout;

class IndicatorAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final KYSplashDelegateImpl delegate;

    IndicatorAnimatorListener(KYSplashDelegateImpl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        LinearLayout layout = delegate.mDelegator.findViewById(KYSplashDelegateImpl.ID_DOTS);
        View child = layout.getChildAt(value);
        if (child != null) {
            child.setEnabled(false);
        }
        // The index wraps, so a value of 0 enables child 4; any child index the layout does not
        // have is skipped by the null checks.
        value = value - 1;
        if (value < 0) {
            value = 4;
        }
        child = layout.getChildAt(value);
        if (child != null) {
            child.setEnabled(true);
        }
    }

}
