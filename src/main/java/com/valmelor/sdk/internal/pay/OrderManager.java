/*
 * Builds the order parameters from a pay request, merges in optional extra fields, and posts them
 * to the order endpoint. It then passes either the order or the error message to the caller.
 */
package com.valmelor.sdk.internal.pay;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.valmelor.sdk.bean.Order;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.internal.http.ApiRequestFactory;
import com.valmelor.sdk.internal.http.HttpCallback;
import com.valmelor.sdk.internal.http.ResponseError;

import java.util.Map;

/**
 * 下单: 支付参数加上额外参数请求下单接口
 */
public final class OrderManager {

    private OrderManager() {
    }

    public static void order(@NonNull PayRequest payRequest, @NonNull OrderCallback callback) {
        // This form sends the same request with no extra fields.
        order(payRequest, null, callback);
    }

    public static void order(@NonNull PayRequest payRequest, @Nullable Map<String, Object> extraParams,
                             @NonNull final OrderCallback callback) {
        Map<String, Object> params = payRequest.toMap();
        if (extraParams != null) {
            // putAll replaces existing values, so an extra key that toMap also produced wins over
            // the request's own value.
            params.putAll(extraParams);
        }
        ApiRequestFactory.getApi()
                .order(params)
                .enqueue(new HttpCallback<Order>() {
                    @Override
                    protected void onSuccess(Order order) {
                        callback.onSuccess(order);
                    }

                    @Override
                    protected void onFailure(ResponseError error) {
                        callback.onFailure(error.getMessage());
                    }
                });
    }
}
