/*
 * Adapts the stats events to the Tea analytics agent. init reads the app id and name from manifest
 * meta-data, and only when both are valid does it open the preferences and start the agent.
 * Registration, payment and resume/pause are forwarded, while app start and login are ignored.
 * Payment reports are capped by a counter kept in the "tea" preferences.
 */
package com.valmelor.sdk.stats.tea;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfig;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;
import com.valmelor.sdk.internal.stats.KYSDKEventStats;
import com.valmelor.sdk.util.Logger;
import com.valmelor.sdk.util.MetaUtils;

public class TeaStatsImpl implements KYSDKEventStats {

  private static final String TAG = "TeaStatsImpl";
  private static final String PREFS_NAME = "tea";
  private static final String KEY_APP_ID = "TEA_APP_ID";
  private static final String KEY_APP_NAME = "TEA_APP_NAME";
  private static final String KEY_REPORT_COUNT = "REPORT_COUNT";
  /**
   * Stays null until init finds valid meta-data, and onPay checks it before use.
   */
  private SharedPreferences prefs;

  @Override
  public void init(Context context) {
    Logger.i(TAG, "init: 初始化头条统计");
    int appId = MetaUtils.getInt(context, KEY_APP_ID);
    String appName = MetaUtils.getString(context, KEY_APP_NAME);
    // Both values are required: an id of 0 or less, or an empty name, skips setup.
    if (appId > 0 && !TextUtils.isEmpty(appName)) {
      prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
      TeaConfig teaConfig =
          TeaConfigBuilder.create(context)
              .setAppName(appName)
              .setAid(appId)
              .setChannel("gamevendor")
              .createTeaConfig();
      TeaAgent.init(teaConfig);
    } else {
      Log.e(TAG, "init: 头条统计初始化失败，未配置AppId和AppName");
    }
  }

  @Override
  public void onAppStart() {}

  @Override
  public void onLogged() {}

  @Override
  public void onRegister() {
    Logger.i(TAG, "onRegister: 上报头条注册事件");
    EventUtils.setRegister("mobile", true);
  }

  @Override
  public void onPay(int money) {
    Logger.i(TAG, "onPay: 上报头条支付事件");
    // 默认单位是分，需要转成元
    int payMoney = money / 100;
    Logger.i(TAG, "onPay: 上报头条支付事件,支付金额== " + payMoney);
    // Without init's meta-data prefs stays null and there is no Tea to report to.
    if (prefs == null) {
      return;
    }
    // 限制上报次数
    int reportCount = prefs.getInt(KEY_REPORT_COUNT, 0);
    // The counter is stored in preferences, so it survives restarts. Reports go out for stored
    // counts 0 through 3, so at most four purchases are sent while the preferences are kept; the
    // fifth and later payments are only logged.
    if (reportCount < 4) {
      prefs.edit().putInt(KEY_REPORT_COUNT, ++reportCount).apply();
      Logger.i(TAG, "onPay: 上报头条支付事件，实际支付金额==" + payMoney);
      EventUtils.setPurchase(null, null, null, 1, null, null, true, payMoney);
    } else {
      Logger.i(TAG, "onPay: 上报支付超过3次，忽略");
    }
  }

  @Override
  public void onGameResume(Activity activity) {
    Logger.i(TAG, "onGameResume: 头条-onResume");
    TeaAgent.onResume(activity);
  }

  @Override
  public void onGamePause(Activity activity) {
    Logger.i(TAG, "onGamePause: 头条-onPause");
    TeaAgent.onPause(activity);
  }
}
