/*
 * Reports the result of an order request: either the created order or the failure message.
 */
package com.valmelor.sdk.internal.pay;

import com.valmelor.sdk.bean.Order;

/**
 * 下单回调
 */
public interface OrderCallback {

    void onSuccess(Order order);

    /**
     * @param message 服务器返回的错误提示
     */
    void onFailure(String message);
}
