/*
 * Keeps the context and init listener from the constructor and ignores the InitBean. Forwards
 * init, login and pay to the subclass's abstract hooks. changeAccount, showExitDailog and logout
 * only log and never call their listener, and the lifecycle methods do nothing. A JSON login
 * answer is turned into a Bundle for the login listener, which fails with code 203 when the JSON
 * does not parse.
 */
package com.belvazo.msdk.api.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvazo.msdk.BaseBelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.SQResultListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the aggregator SDK's channel platform base class: the entry points through which the
 * game drives a platform, and the members that a platform uses.
 */
public abstract class Platform {

    protected Context context;
    protected SQResultListener initListener;
    protected SQResultListener back2GameListener;
    protected boolean upingData25g;

    public Platform(Context context, InitBean initBean, SQResultListener initListener) {
        this.context = context;
        this.initListener = initListener;
    }

    protected abstract void initPlatform();

    protected abstract void loginPlatform(SQResultListener loginListener);

    protected abstract void payPlatform(Context context, String productId, String productName, String productPrice,
                                        String serverId, String serverName, String channelID, String roleId,
                                        String roleName, int roleLevel, float rechargeAmount, int serverCallbackLevel,
                                        String moid, String callbackInfo, SQResultListener payListener);

    public void init() {
        initPlatform();
    }

    public void login(SQResultListener loginListener) {
        loginPlatform(loginListener);
    }

    public void pay(Context context, String productId, String productName, String productPrice, String serverId,
                    String serverName, String channelID, String roleId, String roleName, int roleLevel,
                    float rechargeAmount, int serverCallbackLevel, String moid, String callbackInfo,
                    SQResultListener payListener) {
        payPlatform(context, productId, productName, productPrice, serverId, serverName, channelID, roleId, roleName,
                roleLevel, rechargeAmount, serverCallbackLevel, moid, callbackInfo, payListener);
    }

    public void setBack2GameListener(SQResultListener back2GameListener) {
        this.back2GameListener = back2GameListener;
    }

    public void changeAccount(Context context, SQResultListener changeAccountListener) {
        BaseBelvaZoCore.sendLog("changeAccount");
    }

    public void showExitDailog(Context context, SQResultListener exitListener) {
        BaseBelvaZoCore.sendLog("showExitDailog");
    }

    public void logout(Context context, SQResultListener logoutListener) {
        BaseBelvaZoCore.sendLog("logout");
    }

    public void submitRoleInfo(HashMap<String, String> roleInfo) {
        BaseBelvaZoCore.sendLog("submitRoleInfo " + roleInfo);
    }

    public void upgradeRoleInfo(HashMap<String, String> roleUpgrade) {
        BaseBelvaZoCore.sendLog("upgradeRoleInfo " + roleUpgrade);
    }

    public void onNewIntent(Intent intent) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected String mapToJson(Map<String, String> map) {
        return new JSONObject(map).toString();
    }

    /**
     * Hands the sign-in server's answer to the game's login listener, one Bundle entry a field.
     */
    protected void loginSuccessCallBack(String result, SQResultListener loginListener) {
        Bundle bundle = new Bundle();
        try {
            JSONObject json = new JSONObject(result);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                bundle.putString(key, json.getString(key));
            }
        } catch (JSONException e) {
            loginListener.onFailture(203, e.getMessage());
            return;
        }
        loginListener.onSuccess(bundle);
    }
}
