/*
 * Keeps a static list of event receivers and sends each login, logout and pay event to all of them
 * in registration order.
 */
package com.valmelor.sdk.internal;

import com.valmelor.sdk.KYSDKEventReceiver;
import com.valmelor.sdk.bean.UserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把 SDK 事件分发给每个已注册的接收器
 */
public final class SdkEventDispatcher {

    /**
     * CopyOnWriteArrayList lets a receiver register during a dispatch: each loop walks a snapshot,
     * so a receiver added mid-dispatch gets only later events.
     */
    private static final List<KYSDKEventReceiver> sReceivers = new CopyOnWriteArrayList<>();

    private SdkEventDispatcher() {
    }

    public static void register(KYSDKEventReceiver receiver) {
        // There is no duplicate check, so a receiver registered twice gets every event twice.
        sReceivers.add(receiver);
    }

    public static void dispatchLoginSuccess(UserInfo userInfo) {
        for (KYSDKEventReceiver receiver : sReceivers) {
            receiver.onLoginSuccess(userInfo);
        }
    }

    public static void dispatchLoginFailure() {
        for (KYSDKEventReceiver receiver : sReceivers) {
            receiver.onLoginFailure();
        }
    }

    public static void dispatchLogout() {
        for (KYSDKEventReceiver receiver : sReceivers) {
            receiver.onLogout();
        }
    }

    public static void dispatchPaySuccess() {
        for (KYSDKEventReceiver receiver : sReceivers) {
            receiver.onPaySuccess();
        }
    }

    public static void dispatchPayFailure(int code, String message) {
        for (KYSDKEventReceiver receiver : sReceivers) {
            receiver.onPayFailure(code, message);
        }
    }
}
