/*
 * Splits Retrofit's two callbacks into onSuccess with the body for 2xx replies and onFailure with
 * a ResponseError for anything else. Subclasses must implement onSuccess; the default onFailure
 * only logs.
 */
package com.valmelor.sdk.internal.http;

import com.google.gson.Gson;
import com.valmelor.sdk.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 把接口应答分成 onSuccess(数据) 和 onFailure(错误); 错误应答的内容是 {"code":..,"message":..}
 */
public abstract class HttpCallback<T> implements Callback<T> {

    private static final String TAG = "HttpCallback";

    protected abstract void onSuccess(T data);

    protected void onFailure(ResponseError error) {
        Logger.e(TAG, "onFailure: " + error);
    }

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            // A successful reply with no body passes null to onSuccess.
            onSuccess(response.body());
            return;
        }
        ResponseError error = null;
        try {
            // Any parse failure, or a body that yields null, falls back to the HTTP status code
            // and reason phrase.
            error = new Gson().fromJson(response.errorBody().charStream(), ResponseError.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onFailure(error != null ? error : new ResponseError(response.code(), response.message()));
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        // Transport failures get code -1, and String.valueOf turns a null message into the text
        // "null".
        onFailure(new ResponseError(-1, String.valueOf(t.getMessage())));
    }
}
