/*
 * Runs the app end to end under Robolectric and prints each step. Every wait polls for up to 20
 * seconds. Each round runs the main looper's queued work through idle, then checks a condition: a
 * started activity through nextStarted, or a listener answer in answers through waitFor. The steps
 * must run in order. The server URL is set before the app starts, init is answered before login,
 * and login is answered before role info and pay. In each plugin step the test takes the plugin's
 * part itself, calling KYInnerApi to reach the server and to report the outcome back to the SDK.
 */
package com.obmelor.xianxia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.sdk.Platform;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.Order;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.internal.http.ApiRequestFactory;
import com.valmelor.sdk.internal.login.LoginCallback;
import com.valmelor.sdk.internal.pay.OrderCallback;
import com.valmelor.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: the app under Robolectric from its manifest, against the server stand-in. It launches the
 * LAUNCHER activity, follows the splash to the game activity, then drives the channel adapter as the
 * game would (init, login, a pay), taking each plugin's part, and prints what each step shows or answers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Holds the names of the game listeners that have answered, whether with success or failure.
     * waitFor polls this list.
     */
    private final List<String> answers = new ArrayList<>();

    @Test
    public void start() throws Exception {
        GameServer server = new GameServer(new File(System.getProperty("server.dir", "target/server")), 2001);
        // The server URL is set as a system property before any activity starts, so every request
        // the SDK builds goes to this server.
        System.setProperty(ApiRequestFactory.SERVER_KEY, server.url());
        // OkDownload needs this provider registered under Robolectric before any download can
        // start.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        Application app = RuntimeEnvironment.getApplication();
        print("application " + app.getClass().getName() + ", server " + server.url());

        // The launcher activity comes from the manifest and is loaded by its class name, so this
        // code does not depend on the splash class.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        print("launched " + splash.getClass().getName());
        String shown = "";
        Intent game = null;
        // This loop prints the splash's visible texts only when they change. It idles the looper
        // until the splash has started another activity or 20 seconds have passed.
        for (long end = System.currentTimeMillis() + 20000; game == null && System.currentTimeMillis() < end; ) {
            String texts = texts(splash.getWindow().getDecorView());
            if (!texts.equals(shown)) {
                print("splash shows " + texts);
                shown = texts;
            }
            idle();
            game = shadowOf(app).getNextStartedActivity();
        }
        print("splash opened " + game.getComponent().getClassName() + ", splash finishing: " + splash.isFinishing());
        // Robolectric only records a started intent; it does not create the activity. The test
        // builds the game activity from that intent itself.
        Activity gameActivity = Robolectric.buildActivity(UnityPlayerActivity.class, game).setup().get();

        // init creates the platform named in the InitBean by reflection. Nothing else may run
        // until the init listener has answered.
        Platform platform = BelvaZoCore.init(gameActivity, new InitBean("com.belvazo.msdk.api.sdk.KuaiYou"), listener("init"));
        waitFor("init");

        platform.login(listener("login"));
        // login starts a plugin activity. The test then does the plugin's work: it logs in on the
        // server and reports the outcome through onLoginSuccess or onLoginFailure.
        Intent loginPlugin = nextStarted(app);
        print("SDK started plugin " + loginPlugin.getComponent().getClassName());
        Map<String, Object> params = new HashMap<>();
        params.put("username", "player1");
        params.put("password", "secret1");
        KYInnerApi.getInstance().login(params, new LoginCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                print("login plugin: server logged in " + userInfo.getUsername() + " as " + userInfo.getUserId());
                KYInnerApi.getInstance().onLoginSuccess(userInfo);
            }

            @Override
            public void onFailure(String message) {
                print("login plugin: server refused: " + message);
                KYInnerApi.getInstance().onLoginFailure();
            }
        });
        waitFor("login");

        HashMap<String, String> role = new HashMap<>();
        role.put("roleId", "r1");
        role.put("roleName", "剑仙");
        role.put("roleLevel", "12");
        role.put("serverId", "s1");
        role.put("serverName", "一区");
        role.put("balance", "30");
        // Role info is submitted before pay, in the same order the game would use.
        platform.submitRoleInfo(role);
        // The product id is "66" and the price "6". The role level is 12, the recharge amount 6.0,
        // serverCallbackLevel 0, moid "m-1", and callbackInfo empty.
        platform.pay(gameActivity, "66", "元宝", "6", "s1", "一区", "kuaiyou", "r1", "剑仙", 12, 6.0f, 0, "m-1", "", listener("pay"));
        Intent payPlugin = nextStarted(app);
        // The pay plugin gets its request as a parcelable extra under "PAY_REQUEST". That same
        // request is used to place the order on the server.
        PayRequest request = payPlugin.getParcelableExtra("PAY_REQUEST");
        print("SDK started plugin " + payPlugin.getComponent().getClassName() + " with " + request);
        KYInnerApi.getInstance().order(request, new OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                print("pay plugin: server made order " + order.getID() + ", which the stand-in never pays");
                // The order is never paid, so both branches end in onPayFailure. The game's pay
                // listener is therefore expected to answer through onFailture, not onSuccess.
                KYInnerApi.getInstance().onPayFailure(6003, "订单 " + order.getID() + " 未支付");
            }

            @Override
            public void onFailure(String message) {
                print("pay plugin: order failed: " + message);
                KYInnerApi.getInstance().onPayFailure(6007, message);
            }
        });
        waitFor("pay");
        print("done: " + answers);
    }

    /**
     * The listener records its name on either outcome, so waitFor ends on a failure too.
     * onFailture is spelled as the interface declares it.
     */
    private SQResultListener listener(final String name) {
        return new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                answers.add(name);
                print("game's " + name + " listener: onSuccess " + bundle);
            }

            @Override
            public void onFailture(int code, String msg) {
                answers.add(name);
                print("game's " + name + " listener: onFailture " + code + " " + msg);
            }
        };
    }

    private static void print(String line) {
        System.out.println("[start] " + line);
    }

    private static void idle() throws InterruptedException {
        // This runs everything queued on the main looper. The short sleep gives other threads time
        // to post work between polling rounds.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(5);
    }

    private void waitFor(String answer) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !answers.contains(answer); ) {
            if (System.currentTimeMillis() > end) {
                // After 20 seconds with no answer of that name, the run fails with the missing
                // name.
                throw new AssertionError("no " + answer + " answer");
            }
            idle();
        }
    }

    private static Intent nextStarted(Application app) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            // getNextStartedActivity takes the intent out of Robolectric's record. Each started
            // activity is therefore returned only once.
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            idle();
        }
        throw new AssertionError("no activity started");
    }

    /**
     * This walks the view tree depth first and puts each visible TextView's text in brackets. A
     * group with visible "A" and hidden "B" gives "[A]". Views under a TextView are not walked,
     * and a hidden group is skipped with everything under it. The root's own visibility is not
     * checked.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
                    texts.append(texts(group.getChildAt(i)));
                }
            }
        }
        return texts.toString();
    }
}
