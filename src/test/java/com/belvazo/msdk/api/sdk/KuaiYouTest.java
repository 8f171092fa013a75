/*
 * Drives KuaiYou through BelvaZoCore.init as the game would, against the shared server and plugin
 * APKs, and checks what the game's SQResultListener instances receive. Each listener appends a
 * named line to answers, so tests assert exact order: the init answer comes first, the login
 * answer second and later calls after that. Most tests call init and then login, because pay, role
 * reports and logout need a game activity, installed plugins and a logged user.
 */
package com.belvazo.msdk.api.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.SQResultListener;
import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.SdkTestBase;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.UserInfo;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The channel adapter, created and driven as the game does through the aggregator stand-in.
 */
public class KuaiYouTest extends SdkTestBase {

    private static final String LOGIN_ACTIVITY = "com.valmelor.sdk.plugin.login.LoginActivity";

    /** What reached the game's listeners, as "name:onSuccess:bundle" or "name:onFailture:code:msg". */
    private final List<String> answers = new CopyOnWriteArrayList<>();
    private Activity game;

    private SQResultListener listener(final String name) {
        return new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                // TreeMap sorts the keys so the recorded text is stable, e.g. "{puid=...,
                // puname=carol, token=<token>}".
                answers.add(name + ":onSuccess:" + new java.util.TreeMap<>(toMap(bundle)));
            }

            @Override
            public void onFailture(int code, String msg) {
                answers.add(name + ":onFailture:" + code + ":" + msg);
            }
        };
    }

    private static Map<String, Object> toMap(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            // The token differs per login, so it is masked to keep the expected string fixed.
            map.put(key, key.equals("token") ? "<token>" : bundle.get(key));
        }
        return map;
    }

    private Platform init() throws Exception {
        // Copies the four plugin APKs before the game starts, so login, pay and the exit screen
        // can open their plugin activities.
        installPlugins("base", "login", "pay", "center");
        game = org.robolectric.Robolectric.buildActivity(com.obmelor.xianxia.UnityPlayerActivity.class).setup().get();
        // The adapter is named by class through InitBean; the listener named "init" receives the
        // first answer.
        return BelvaZoCore.init(game, new InitBean(KuaiYou.class.getName()), listener("init"));
    }

    private UserInfo login(Platform platform) throws Exception {
        platform.login(listener("login"));
        // platform.login only starts the login plugin's activity; the helper then plays that
        // plugin's part itself.
        assertEquals(LOGIN_ACTIVITY, nextStartedActivity().getComponent().getClassName());
        UserInfo user = (UserInfo) pluginLogin("carol", "pw");
        // onLoginSuccess starts the asynchronous token check that ends in the game's login
        // listener, hence the wait for a last answer beginning with "login:".
        KYInnerApi.getInstance().onLoginSuccess(user);
        idleUntil(() -> !answers.isEmpty() && answers.get(answers.size() - 1).startsWith("login:"));
        return user;
    }

    /**
     * Builds the role map that submitRoleInfo and upgradeRoleInfo take; only level and balance
     * vary, e.g. role("12", "30") for level 12 with a balance of 30.
     */
    private static HashMap<String, String> role(String level, String balance) {
        HashMap<String, String> role = new HashMap<>();
        role.put("roleId", "r1");
        role.put("roleName", "剑仙");
        role.put("roleLevel", level);
        role.put("serverId", "s1");
        role.put("serverName", "一区");
        role.put("partyName", "青云");
        role.put("vipLevel", "3");
        role.put("balance", balance);
        return role;
    }

    @Test
    public void initStartsSdkOnGameActivityAndAnswers() throws Exception {
        init();
        assertEquals(game, KYInnerApi.getInstance().getGameActivity());
        // init answers success with an empty bundle, exactly once.
        assertEquals(Arrays.asList("init:onSuccess:{}"), answers);
    }

    @Test
    public void loginGoesThroughPluginAndTokenCheckToGame() throws Exception {
        UserInfo user = login(init());
        // Index 1 because index 0 holds the init answer.
        assertEquals("login:onSuccess:{puid=" + user.getUserId() + ", puname=carol, token=<token>}", answers.get(1));

        KYInnerApi.getInstance().onLoginFailure();
        // A failure reported after login reaches the same login listener with code 203.
        assertEquals("login:onFailture:203:登录失败", answers.get(2));
    }

    @Test
    public void logoutChangeAccountAndExit() throws Exception {
        Platform platform = init();
        login(platform);
        platform.setBack2GameListener(listener("back"));
        KYInnerApi.getInstance().logout();
        // The back-to-game listener, not the login one, hears an inner logout.
        assertEquals("back:onSuccess:{}", answers.get(2));

        // Logs in again so changeAccount has a user to drop; changeAccount then clears the login
        // and reopens the login plugin.
        pluginLogin("carol", "pw");
        platform.changeAccount(game, listener("change"));
        assertFalse(KYGameSdk.isLogged());
        assertEquals(LOGIN_ACTIVITY, nextStartedActivity().getComponent().getClassName());

        platform.showExitDailog(game, listener("exit"));
        assertEquals("com.valmelor.sdk.plugin.exit.ExitHandleAct", nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payMapsTheGamesOrderAndAnswersThePayListener() throws Exception {
        Platform platform = init();
        login(platform);
        platform.submitRoleInfo(role("12", "30"));
        // The 6.0f amount arrives in the PayRequest as 600, multiplied by 100. The coin count 30
        // comes from the balance in the role submitted above, not from this call.
        platform.pay(game, "p1", "元宝", "6", "s1", "一区", "kuaiyou", "r1", "剑仙", 12, 6.0f, 0, "m-1", "", listener("pay"));
        PayRequest request = nextStartedActivity().getParcelableExtra("PAY_REQUEST");
        assertEquals(600, request.getPrice());
        assertEquals("p1", request.getProductId());
        assertEquals("元宝", request.getProductDesc());
        assertEquals(30, request.getCoinNum());
        assertEquals("kuaiyou", request.getExtension());
        assertEquals("m-1", request.getOrderId());
        assertEquals(12, request.getRoleLevel());

        KYInnerApi.getInstance().onPaySuccess(600);
        // Both outcomes go to the same pay listener, at answers 2 and 3 after init and login.
        KYInnerApi.getInstance().onPayFailure(6003, "未支付");
        assertEquals(Arrays.asList("pay:onSuccess:{}", "pay:onFailture:6003:未支付"), answers.subList(2, 4));
    }

    @Test
    public void submitAndUpgradeReportTheRole() throws Exception {
        Platform platform = init();
        UserInfo user = login(platform);
        // received returns the last body the server got on that path, so comparing references
        // detects a new report.
        Map<String, Object> before = server.received("/game/role");
        platform.submitRoleInfo(role("12", "30"));
        idleUntil(() -> server.received("/game/role") != before);
        Map<String, Object> submitted = server.received("/game/role");
        // submitRoleInfo reports behavior 1 and upgradeRoleInfo behavior 2; partyName travels as
        // union and vipLevel as vip.
        assertEquals(1, ((Number) submitted.get("behavior")).intValue());
        assertEquals(user.getUserId(), submitted.get("gamerUid"));
        assertEquals("青云", submitted.get("union"));
        assertEquals(3, ((Number) submitted.get("vip")).intValue());

        platform.upgradeRoleInfo(role("13", "30"));
        idleUntil(() -> server.received("/game/role") != submitted);
        assertEquals(2, ((Number) server.received("/game/role").get("behavior")).intValue());
        assertEquals(13, ((Number) server.received("/game/role").get("roleLevel")).intValue());
    }

    @Test
    public void lifecycleCallsReachTheSdk() throws Exception {
        // Set before init so the SDK builds RecordingDelegate in place of its default delegate.
        setMeta("KY_GAME_DELEGATE", RecordingDelegate.class.getName());
        Platform platform = init();
        platform.onPause();
        platform.onStop();
        platform.onRestart();
        platform.onResume();
        platform.onNewIntent(null);
        platform.onActivityResult(5, 0, null);
        platform.onDestroy();
        // onCreate and the first onResume come from activity setup during init; the rest follow
        // the calls above in order, with onActivityResult tagged by its request code.
        assertEquals(Arrays.asList("onCreate", "onResume", "onPause", "onStop", "onRestart", "onResume",
                "onNewIntent", "onActivityResult:5", "onDestroy"), RecordingDelegate.calls);
        assertTrue(answers.contains("init:onSuccess:{}"));
    }
}
