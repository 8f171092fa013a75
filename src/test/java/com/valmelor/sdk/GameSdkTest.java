/*
 * Calls KYGameSdk and KYInnerApi as the game and its plugins do, and checks three outputs. These
 * are the SDK events collected by the base class receiver, the activities started on the
 * application and the request bodies the server records. Tea statistics are checked through
 * messages under the "TeaAgent" log tag. Each test starts from the state SdkTestBase resets, so
 * the order of steps matters: installed plugins, a started game and a logged user decide which
 * branch a call takes.
 */
package com.valmelor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belvazo.msdk.api.sdk.KuiYouApplication;
import com.obmelor.xianxia.UnityPlayerActivity;
import com.valmelor.sdk.bean.Order;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.RoleInfo;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.SdkConfig;
import com.valmelor.sdk.internal.SdkCore;
import com.valmelor.sdk.internal.floater.KYFloater;
import com.valmelor.sdk.internal.pay.OrderCallback;
import com.valmelor.sdk.internal.stats.DurationStats;
import com.valmelor.sdk.stats.tea.TeaStatsImpl;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The game SDK as the game and its plugins call it.
 */
public class GameSdkTest extends SdkTestBase {

    private static final String LOGIN_ACTIVITY = "com.valmelor.sdk.plugin.login.LoginActivity";

    /**
     * Collects the messages logged under the TeaAgent tag, in log order.
     */
    private static List<String> teaLogs() {
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TeaAgent")) {
            logs.add(item.msg);
        }
        return logs;
    }

    /**
     * A complete request that passes validation, priced 600; tests null one field to reach a
     * specific refusal.
     */
    static PayRequest payRequest() {
        PayRequest request = new PayRequest();
        request.setProductId("p1");
        request.setProductName("元宝");
        request.setProductDesc("60 元宝");
        request.setPrice(600);
        request.setOrderId("o1");
        request.setServerId("s1");
        request.setServerName("一区");
        request.setRoleId("r1");
        request.setRoleName("剑仙");
        return request;
    }

    @Test
    public void appStartInitialisesSdkAndStats() {
        assertTrue(app instanceof KuiYouApplication);
        assertSame(app, KYInnerApi.getInstance().appContext());
        assertSame(UnityPlayerActivity.class, SdkCore.getInstance().getGameActivityClass());
        // The Application subclass initialises the SDK and Tea at app start, so these hold before
        // any test step.
        assertTrue(teaLogs().contains("init aid=3001 app=xianxia channel=gamevendor"));
    }

    @Test
    public void loginStartsLoginPluginOnceLoadedAndIsSkippedWhileLogged() throws Exception {
        installPlugins("base", "login");
        startGame();
        KYGameSdk.login();
        Intent intent = nextStartedActivity();
        assertEquals(LOGIN_ACTIVITY, intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        pluginLogin("alice", "pw1");
        KYGameSdk.login();
        // A second login while a user is kept starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loginWithoutLoadablePluginTellsReceivers() {
        startGame();
        KYGameSdk.login();
        // Without a login plugin installed, the call reports loginFailure to receivers instead of
        // starting an activity.
        assertEquals(Collections.singletonList("loginFailure"), events);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pluginLoginKeepsUserAndReachesReceivers() throws Exception {
        UserInfo user = (UserInfo) pluginLogin("alice", "pw1");
        assertEquals("alice", user.getUsername());
        assertTrue(KYGameSdk.isLogged());
        assertSame(user, KYGameSdk.loggedUser());
        // pluginLogin keeps the user but sends no event; only these explicit inner calls reach
        // receivers, in call order.
        KYInnerApi.getInstance().onLoginSuccess(user);
        KYInnerApi.getInstance().onLoginFailure();
        assertEquals(Arrays.asList("loginSuccess:" + user.getUserId(), "loginFailure"), events);
    }

    @Test
    public void emptyPasswordGetsServersRefusal() throws Exception {
        // The refusal text comes from the server and is returned as a String instead of a
        // UserInfo.
        assertEquals("密码不能为空", pluginLogin("bob", ""));
        assertFalse(KYGameSdk.isLogged());
    }

    @Test
    public void logoutForgetsUserAndOnlyInnerApiTellsReceivers() throws Exception {
        startGame();
        pluginLogin("alice", "pw1");
        KYGameSdk.logout();
        assertFalse(KYGameSdk.isLogged());
        // KYGameSdk.logout forgets the user silently; receivers hear logout only from
        // KYInnerApi.logout.
        assertTrue(events.isEmpty());
        KYInnerApi.getInstance().logout();
        assertEquals(Collections.singletonList("logout"), events);
    }

    @Test
    public void payChecksRequestLoginAndPlugin() throws Exception {
        startGame();
        PayRequest invalid = payRequest();
        invalid.setProductName(null);
        KYGameSdk.pay(invalid);
        KYGameSdk.pay(payRequest());
        pluginLogin("alice", "pw1");
        KYGameSdk.pay(payRequest());
        // Checks run in order: request validity first (6002 with the null field's name), then
        // login (6001), then a loadable pay plugin (6007). Each refusal goes to receivers and
        // starts nothing.
        assertEquals(Arrays.asList("payFailure:6002:productName is null.", "payFailure:6001:未登录",
                "payFailure:6007:未知错误"), events);

        installPlugins("base", "pay");
        KYGameSdk.pay(payRequest());
        Intent intent = nextStartedActivity();
        assertEquals("com.valmelor.sdk.plugin.pay.PayActivity", intent.getComponent().getClassName());
        // Once the pay plugin is installed, the request travels to PayActivity as the PAY_REQUEST
        // extra.
        assertEquals("o1", ((PayRequest) intent.getParcelableExtra("PAY_REQUEST")).getOrderId());
    }

    @Test
    public void orderIsCreatedByServerWithExtraParams() throws Exception {
        final Object[] answer = new Object[1];
        // The extra params are merged into the order request body, as the channel field in the
        // server's record shows.
        KYInnerApi.getInstance().order(payRequest(), Collections.<String, Object>singletonMap("channel", "ky"),
                new OrderCallback() {
                    @Override
                    public void onSuccess(Order order) {
                        answer[0] = order;
                    }

                    @Override
                    public void onFailure(String message) {
                        answer[0] = message;
                    }
                });
        idleUntil(() -> answer[0] != null);
        Order order = (Order) answer[0];
        // The server issues the order ID, beginning with "T"; the price comes back as 600 and is
        // compared as a double.
        assertTrue(order.getID().startsWith("T"));
        assertEquals("元宝", order.getProductName());
        assertEquals(600, order.getPrice(), 0);
        Map<String, Object> sent = server.received("/pay/order");
        assertEquals("ky", sent.get("channel"));
        assertEquals("s1", sent.get("serverID"));
    }

    @Test
    public void payResultsReachReceiversAndTeaReportsAtMostFour() {
        // Receivers get all five successes, but Tea logs at most four purchases, each with amount
        // 6 for a price of 600.
        for (int i = 0; i < 5; i++) {
            KYInnerApi.getInstance().onPaySuccess(600);
        }
        KYInnerApi.getInstance().onPayFailure(6003, "未支付");
        assertEquals(Arrays.asList("paySuccess", "paySuccess", "paySuccess", "paySuccess", "paySuccess",
                "payFailure:6003:未支付"), events);
        int purchases = 0;
        for (String log : teaLogs()) {
            if (log.startsWith("purchase")) {
                assertEquals("purchase num=1 success=true amount=6", log);
                purchases++;
            }
        }
        assertEquals(4, purchases);

        // Tea without its meta-data takes a pay without breaking the pay flow.
        setMeta("TEA_APP_ID", null);
        TeaStatsImpl tea = new TeaStatsImpl();
        tea.init(app);
        tea.onPay(600);
    }

    @Test
    public void roleReportCarriesReleaseAndUserOnlyWhenLogged() throws Exception {
        startGame();
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        Map<String, Object> before = server.received("/game/role");
        KYGameSdk.reportRoleInfo(role);
        // Without a logged user nothing is posted; the sleep gives a stray request time to arrive
        // before the reference check.
        Thread.sleep(100);
        assertSame(before, server.received("/game/role"));

        UserInfo user = (UserInfo) pluginLogin("alice", "pw1");
        KYGameSdk.reportRoleInfo(role);
        idleUntil(() -> server.received("/game/role") != before);
        Map<String, Object> sent = server.received("/game/role");
        // isid carries the release ID 2001 and issue_uid the logged user's ID.
        assertEquals(2001, ((Number) sent.get("isid")).intValue());
        assertEquals(user.getUserId(), sent.get("issue_uid"));
        assertEquals("r1", sent.get("roleID"));
    }

    @Test
    public void gameCallsReachTheConfiguredGameDelegate() {
        // The delegate is chosen when the game starts, so setMeta must come first.
        setMeta("KY_GAME_DELEGATE", RecordingDelegate.class.getName());
        Activity game = startGame();
        assertSame(game, KYInnerApi.getInstance().getGameActivity());
        KYGameSdk.onResume();
        KYGameSdk.onPause();
        KYGameSdk.onStop();
        KYGameSdk.onReStart();
        KYGameSdk.onNewIntent(new Intent());
        KYGameSdk.onActivityResult(7, 0, null);
        KYGameSdk.onRequestPermissionsResult(8, new String[0], new int[0]);
        KYGameSdk.reportCreatedRole(new RoleInfo());
        KYGameSdk.reportEnterGame("r1");
        KYGameSdk.pay(payRequest());
        KYGameSdk.login();
        KYGameSdk.onExit();
        KYGameSdk.onDestroy();
        // Every game-facing call is forwarded in order, and onExit arrives as onBackPressed.
        assertEquals(Arrays.asList("onCreate", "onResume", "onPause", "onStop", "onRestart", "onNewIntent",
                "onActivityResult:7", "onRequestPermissionsResult:8", "reportCreatedRole", "reportEnterGame:r1",
                "pay:p1", "login", "onBackPressed", "onDestroy"), RecordingDelegate.calls);
        // onDestroy clears the SDK's game activity.
        assertNull(KYInnerApi.getInstance().getGameActivity());
        // Tea logs onResume with the activity's string form.
        assertTrue(teaLogs().contains("onResume " + game));
    }

    @Test
    public void playTimeUnderFiveSecondsIsCarriedIntoTheNextReport() throws Exception {
        startGame();
        UserInfo user = (UserInfo) pluginLogin("alice", "pw1");
        // The static fields are reached by reflection so the test can backdate resumeTime instead
        // of waiting.
        java.lang.reflect.Field resumeTime = field(DurationStats.class, "resumeTime");
        java.lang.reflect.Field total = field(DurationStats.class, "totalDuration");
        total.set(null, 0L);
        Map<String, Object> before = server.received("/userinfoingame/gameDuration");
        KYGameSdk.onResume();
        // Backdating by 3000 ms makes this pause add about three seconds; the total is kept and
        // nothing is sent yet.
        resumeTime.set(null, System.currentTimeMillis() - 3000);
        KYGameSdk.onPause();
        assertTrue((Long) total.get(null) >= 3000);
        KYGameSdk.onResume();
        resumeTime.set(null, System.currentTimeMillis() - 4000);
        // The second session adds about 4000 ms, bringing the total to about 7000; this pause
        // sends a report and resets the total to 0.
        KYGameSdk.onPause();
        idleUntil(() -> (Long) total.get(null) == 0);
        Map<String, Object> sent = server.received("/userinfoingame/gameDuration");
        assertTrue(sent != before);
        // Duration is sent in whole seconds as a string, so about 7000 ms becomes "7".
        assertEquals("7", sent.get("duration"));
        assertEquals(user.getUserId(), sent.get("uid"));
        // app_id is the configured app ID 1001.
        assertEquals("1001", sent.get("app_id"));
    }

    @Test
    public void exitOpensCenterExitScreenOrFinishesGame() throws Exception {
        Activity game = startGame();
        // Without the center plugin, exit finishes the game activity directly.
        KYGameSdk.onExit();
        assertTrue(game.isFinishing());

        installPlugins("base", "center");
        KYGameSdk.onExit();
        assertEquals("com.valmelor.sdk.plugin.exit.ExitHandleAct", nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void floaterCallsReachTheGamesFloater() {
        final List<String> calls = new ArrayList<>();
        KYInnerApi.getInstance().registerFloaterImpl(new KYFloater() {
            @Override
            public void toggle() {
                calls.add("toggle");
            }

            @Override
            public void update() {
                calls.add("update");
            }
        });
        // toggle and update pass straight through to the registered floater.
        KYInnerApi.getInstance().floaterToggle();
        KYInnerApi.getInstance().updateFloater();
        assertEquals(Arrays.asList("toggle", "update"), calls);
    }

    @Test
    public void configComesFromMetaDataAndMissingValueIsAClearError() throws Exception {
        KYInnerApi api = KYInnerApi.getInstance();
        assertEquals(1001, api.appId());
        assertEquals("key-valmelor-app", api.appKey());
        assertEquals(2001, api.releaseId());
        assertEquals("key-release-2001", api.releaseKey());
        assertEquals(1, api.releaseVersion());

        // A new SdkConfig is built by reflection so that the removed meta value is read by a fresh
        // instance rather than the SDK's own.
        Constructor<SdkConfig> constructor = SdkConfig.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        SdkConfig config = constructor.newInstance();
        config.setContext(app);
        setMeta("VALMELOR_ID", null);
        try {
            config.getAppId();
            fail();
        } catch (IllegalArgumentException e) {
            // A missing value throws IllegalArgumentException with this exact message instead of
            // returning a default.
            assertEquals("请在<meta>标签中正确配置XINKUAI_ID", e.getMessage());
        }
    }

    @Test
    public void newRegisterAndStartGameActivity() {
        KYInnerApi.getInstance().newRegister();
        // newRegister is reported to Tea as a successful mobile registration.
        assertTrue(teaLogs().contains("register method=mobile success=true"));
        Activity game = startGame();
        // startGameActivity starts the configured game activity class, here UnityPlayerActivity.
        KYInnerApi.startGameActivity(game);
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
