/*
 * Forwards each stats event to one optional backend, found at runtime by class name, so the host
 * app works whether or not a backend module is on the classpath. The single instance comes from a
 * lazily loaded holder class. Every event method logs and then calls the backend only when one was
 * loaded, so each call does nothing otherwise.
 */
package com.valmelor.sdk.internal.stats;

import android.app.Activity;
import android.content.Context;

import com.valmelor.sdk.util.Logger;

public final class KYSDKStatsDispatcher implements KYSDKEventStats {
  private static final String TAG = "KYSDKStatsDispatcher";
  private static final String GDT_CLASS_NAME = "com.valmelor.sdk.stats.gdt.GDTStatsImpl";
  private static final String TEA_CLASS_NAME = "com.valmelor.sdk.stats.tea.TeaStatsImpl";

  private KYSDKEventStats mEventStats;

  /**
   * Both lookups write the same field, so when both classes load, the Tea instance replaces the
   * GDT one. A missing class or a failed instantiation only logs, and the field keeps its previous
   * value.
   */
  KYSDKStatsDispatcher() {
    // 反射获取 广点通统计实现类
    try {
      Class<?> clazz = Class.forName(GDT_CLASS_NAME);
      if (clazz != null) {
        mEventStats = (KYSDKEventStats) clazz.newInstance();
      }
    } catch (Exception e) {
      Logger.e(TAG, "KYSDKStatsDispatcher: 广点通统计未集成。");
    }

    // 反射获取 头条 统计实现类
    try {
      Class<?> clazz = Class.forName(TEA_CLASS_NAME);
      if (clazz != null) {
        mEventStats = (KYSDKEventStats) clazz.newInstance();
      }
    } catch (Exception e) {
      Logger.e(TAG, "KYSDKStatsDispatcher: 头条统计未集成。");
    }
  }

  public static KYSDKStatsDispatcher get() {
    return DispatcherHolder.instance;
  }

  /**
   * The JVM initialises this holder on the first call to get(), which builds the instance once
   * without explicit locking.
   */
  private static final class DispatcherHolder {
    static final KYSDKStatsDispatcher instance = new KYSDKStatsDispatcher();
  }

  @Override
  public void init(Context context) {
    Logger.d(TAG, "init: 统计==初始化");
    if (mEventStats != null) {
      mEventStats.init(context);
    }
  }

  @Override
  public void onAppStart() {
    Logger.d(TAG, "onAppStart: 统计==APP启动事件");
    if (mEventStats != null) {
      mEventStats.onAppStart();
    }
  }

  @Override
  public void onLogged() {
    Logger.d(TAG, "onLogged: 统计==登录事件");
    if (mEventStats != null) {
      mEventStats.onLogged();
    }
  }

  @Override
  public void onRegister() {
    Logger.d(TAG, "onRegister: 统计==注册事件");
    if (mEventStats != null) {
      mEventStats.onRegister();
    }
  }

  @Override
  public void onPay(int money) {
    Logger.d(TAG, "onPay: 统计==支付事件");
    if (mEventStats != null) {
      mEventStats.onPay(money);
    }
  }

  @Override
  public void onGameResume(Activity activity) {
    Logger.d(TAG, "onGameResume: 统计==游戏恢复");
    if (mEventStats != null) {
      mEventStats.onGameResume(activity);
    }
  }

  @Override
  public void onGamePause(Activity activity) {
    Logger.d(TAG, "onGamePause: 统计==游戏暂停");
    if (mEventStats != null) {
      mEventStats.onGamePause(activity);
    }
  }
}
