/*
 * Resets the shared DurationStats total to zero once a duration report succeeds; a failed report
 * leaves the total in place.
 */
package com.valmelor.sdk.internal.stats;

import com.valmelor.sdk.internal.http.HttpCallback;

/**
 * 游戏时长上报成功后清空累计的时长
 */
class DurationCallback extends HttpCallback<Void> {

    @Override
    protected void onSuccess(Void data) {
        DurationStats.totalDuration = 0;
    }
}
