package com.belvazo.msdk.api;

/**
 * Stand-in for the aggregator SDK's request callback.
 */
public interface MRequestCallBack {

    void onRequestSuccess(String result);

    void onRequestError(String msg);
}
