/*
 * Measures play time between a resume and the following pause, and reports it in seconds for the
 * logged-in user through the API request factory. recordResumeTime must run first so resumeTime
 * holds the start stamp. reportGameDuration then adds the elapsed span to any carried-over total,
 * and either stores it back or sends it.
 */
package com.valmelor.sdk.internal.stats;

import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.http.ApiRequestFactory;
import com.valmelor.sdk.util.Logger;

public final class DurationStats {
  private static final String TAG = "DurationStats";
  private static final int MIN_INTERVAL_MS = 5 * 1000;
  static long totalDuration;
  private static long resumeTime;

  private DurationStats() {}

  public static void recordResumeTime() {
    Logger.d(TAG, "onGameResume: 记录当前时间");
    resumeTime = System.currentTimeMillis();
  }

  public static void reportGameDuration() {
    if (KYGameSdk.isLogged()) {
      int appId = KYInnerApi.getInstance().appId();
      UserInfo userInfo = KYGameSdk.loggedUser();
      long pauseTime = System.currentTimeMillis();
      long duration = pauseTime - resumeTime;
      long totalTime = totalDuration + duration;
      Logger.d(TAG, "onGamePause: 本次游戏时长 = " + totalTime + "ms");
      // Spans under five seconds build up instead of being sent. For example, 3000 ms carried over
      // plus a 4000 ms span gives 7000 ms, which passes this check and is reported as 7 seconds.
      if (totalTime < MIN_INTERVAL_MS) {
        totalDuration = totalTime;
        Logger.d(TAG, "onGamePause: 游戏间隔小于5秒，忽略");
        return;
      }
      ApiRequestFactory.getApi()
          .gameDuration(
              (int) totalTime / 1000,
              userInfo.getUserId(),
              appId,
              userInfo.getAccessToken(),
              (int) (pauseTime / 1000),
              false,
              "https://api.sdk-vendor.example/userinfoingame/gameDuration")
          .enqueue(new DurationCallback());
    }
  }
}
