package com.valmelor.sdk.internal.floater;

/**
 * 游戏实现的悬浮球, 通过 KYInnerApi.registerFloaterImpl 注册
 */
public interface KYFloater {

    /**
     * 显示或隐藏悬浮球
     */
    void toggle();

    /**
     * 刷新悬浮球
     */
    void update();
}
