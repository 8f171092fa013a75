package com.belvazo.msdk.api;

import android.os.Bundle;

/**
 * Stand-in for the aggregator SDK's result listener, which the game hands in.
 */
public interface SQResultListener {

    void onSuccess(Bundle bundle);

    void onFailture(int code, String msg);
}
