package com.belvazo.msdk.api;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the aggregator SDK's sign-in server requests: the token check succeeds for a token
 * that is present, answering the request value with the token added, and fails for an empty one.
 */
public class MRequestManager {

    public MRequestManager(Context context) {
    }

    public void verifyTokenRequst(String value, String token, MRequestCallBack callBack, boolean showProgress) {
        if (TextUtils.isEmpty(token)) {
            callBack.onRequestError("token is empty");
            return;
        }
        try {
            JSONObject result = new JSONObject(value);
            result.put("token", token);
            callBack.onRequestSuccess(result.toString());
        } catch (JSONException e) {
            callBack.onRequestError(e.getMessage());
        }
    }
}
