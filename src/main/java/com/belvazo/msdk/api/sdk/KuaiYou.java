/*
 * Bridges the game to KYGameSdk. initPlatform registers one event receiver that turns SDK login,
 * logout and pay events into calls on the listeners stored by loginPlatform and payPlatform, then
 * starts the SDK and reports init success. A successful SDK login is verified by loginTo37 on the
 * main thread before the game's login listener hears of it. Role reports carry the user ID saved
 * at login, and the balance from the last submitRoleInfo feeds the coin count of the next payment.
 * Activity lifecycle calls go to the superclass first, then to the SDK.
 */
package com.belvazo.msdk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.belvazo.msdk.BaseBelvaZoCore;
import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;
import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.KYSDKEventReceiver;
import com.valmelor.sdk.bean.PayRequest;
import com.valmelor.sdk.bean.RoleInfo;
import com.valmelor.sdk.bean.UserInfo;

import java.util.HashMap;

/**
 * 快游对接类
 */
public class KuaiYou extends Platform {
    /**
     * Created in initSDK on the main looper, so initPlatform must run before any login success
     * arrives; that callback posts through it.
     */
    private Handler mHandler;
    /**
     * SDK user ID from the last login success, empty until then, and sent as the gamer uid in
     * every role report.
     */
    private String mUserID = "";
    private String mVipLevel = "0";
    /**
     * Balance string from the last submitRoleInfo; payPlatform parses its default "0" when no role
     * info has been submitted yet.
     */
    private String mBalance = "0";
    /**
     * Set by loginPlatform and so by changeAccount; login success and failure go to whichever
     * listener was stored last.
     */
    private SQResultListener mLoginListener;
    /**
     * Replaced by each payPlatform call, so SDK pay results reach the listener of the latest
     * payment.
     */
    private SQResultListener mPayListener;

    public KuaiYou(final Context context, InitBean initBean, SQResultListener initListener) {
        super(context, initBean, initListener);
    }

    private void sendLog(String log) {
        BelvaZoCore.sendLog("快游-> " + log);
    }

    @Override
    protected void initPlatform() {
        initSDK();
    }


    /**
     * 初始化SDK
     */
    private void initSDK() {
        //1.注册SDK事件接收器
        KYGameSdk.registerSDKEventReceiver(new KYSDKEventReceiver() {
            @Override
            // 登录成功
            public void onLoginSuccess(final UserInfo userInfo) {
                sendLog("登录成功！");
                mUserID = userInfo.getUserId();
                // Moves verification and the listener callbacks onto the main thread, whatever
                // thread the SDK calls back on.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loginTo37(userInfo.getUserId(), userInfo.getUsername(), userInfo.getAccessToken(), mLoginListener);
                    }
                });
            }

            @Override
            // 登录失败
            public void onLoginFailure() {
                sendLog("登录失败！");
                // Code 203 matches the failure code loginTo37 reports when verification fails.
                mLoginListener.onFailture(203, "登录失败");
            }

            @Override
            // 注销，通知游戏返回登录界面
            public void onLogout() {
                sendLog("onLogout");
                // back2GameListener is inherited; when none is set, the logout is only logged.
                if(back2GameListener!=null){
                    back2GameListener.onSuccess(new Bundle());
                }else{
                    sendLog("研发未设置back2GameListener");
                }
            }

            @Override
            //支付失败
            public void onPayFailure(int errorCode, String errorMsg) {
                sendLog("支付失败 code = " + errorCode + " msg = " + errorMsg);
                mPayListener.onFailture(errorCode, errorMsg);
            }

            @Override
            // 支付成功
            public void onPaySuccess() {
                sendLog("支付成功");
                mPayListener.onSuccess(new Bundle());
            }
        });
        //2.初始化方法
        KYGameSdk.onCreate((Activity) context, null);
        mHandler = new Handler(Looper.getMainLooper());
        // onResume is called once here right after onCreate, apart from the forwarding in
        // onResume().
        KYGameSdk.onResume();
        sendLog("初始化完成！");
        if (initListener != null) {
            initListener.onSuccess(new Bundle());
        } else {
            sendLog("游戏未设置初始化回调监听");
        }
    }


    @Override
    protected void loginPlatform(final SQResultListener loginListener) {
        mLoginListener = loginListener;
        upingData25g = false;
        KYGameSdk.login();
    }

    /**
     * 登录37游戏
     */
    private void loginTo37(String uid, String uname, String token, final SQResultListener loginListener) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The SDK user ID and name go into the JSON string as puid and puname, while the access
        // token is passed to verifyTokenRequst separately.
        params.put("puid", uid);
        params.put("puname", uname);
        String svalue = mapToJson(params);
        MRequestManager mRequestManager = new MRequestManager(context);
        mRequestManager.verifyTokenRequst(svalue, token, new MRequestCallBack() {
            @Override
            public void onRequestSuccess(String result) {
                upingData25g = false;
                // The raw server result goes to loginSuccessCallBack, which reports to
                // loginListener; upingData25g is reset whichever way the request ends.
                loginSuccessCallBack(result, loginListener);
            }

            @Override
            public void onRequestError(String msg) {
                upingData25g = false;
                loginListener.onFailture(203, msg);
            }
        }, true);
    }


    @Override
    public void changeAccount(Context context, SQResultListener changeAccountListener) {
        super.changeAccount(context, changeAccountListener);
        // Logs out of the SDK first, then starts a fresh SDK login whose result goes to
        // changeAccountListener.
        KYGameSdk.logout();
        loginPlatform(changeAccountListener);
    }

    @Override
    public void showExitDailog(Context context, SQResultListener exitListener) {
        super.showExitDailog(context, exitListener);
        // Exit runs through logout, so the SDK's onExit is called and exitListener is passed on.
        logout(context, exitListener);
    }

    @Override
    public void logout(Context context, SQResultListener logoutListener) {
        super.logout(context, logoutListener);
        BaseBelvaZoCore.sendLog("快游--退出游戏");
        // logoutListener is only handed to the superclass; onExit is the sole SDK step.
        KYGameSdk.onExit();
    }

    @Override
    protected void payPlatform(Context context, String productId, String productName, String productPrice, String serverId, String serverName, String channelID, String roleId, String roleName, int roleLevel, float rechargeAmount, int serverCallbackLevel, String moid, String callbackInfo, SQResultListener payListener) {
        mPayListener = payListener;
        PayRequest request = new PayRequest();
        // rechargeAmount is scaled by 100 and rounded, so 6.0 becomes 600 and 19.9 becomes 1990.
        request.setPrice(Math.round(rechargeAmount * 100));
        request.setProductId(productId);
        request.setProductName(productName);
        request.setProductDesc(productName);
        request.setOrderId(moid);
        request.setRoleId(roleId);
        request.setRoleName(roleName);
        request.setRoleLevel(roleLevel);
        request.setServerId(serverId);
        request.setServerName(serverName);
        // One unit per order, with the coin count parsed from mBalance and channelID sent as the
        // extension.
        request.setBuyNum(1);
        request.setCoinNum(StringUtils.parseInt(mBalance));
        request.setExtension(channelID);
        KYGameSdk.pay(request);
    }


    @Override
    public void submitRoleInfo(HashMap<String, String> roleInfo) {
        super.submitRoleInfo(roleInfo);
        // Behavior 1 marks a role submission; upgradeRoleInfo sends 2.
        submitInfoToKuaiyou(1,roleInfo);
        // Stored after the report, so the balance only affects later payments.
        mBalance = roleInfo.get("balance");
    }

    @Override
    public void upgradeRoleInfo(HashMap<String, String> roleUpgrade) {
        super.upgradeRoleInfo(roleUpgrade);
        submitInfoToKuaiyou(2, roleUpgrade);
    }

    private void submitInfoToKuaiyou(int behavior, HashMap<String, String> roleInfo) {
        RoleInfo kyRoleInfo = new RoleInfo();
        kyRoleInfo.setBehavior(behavior);
        // Empty if no login has succeeded yet.
        kyRoleInfo.setGamerUid(mUserID);
        kyRoleInfo.setRoleId(roleInfo.get("roleId"));
        kyRoleInfo.setRoleName(roleInfo.get("roleName"));
        kyRoleInfo.setRoleLevel(StringUtils.parseInt(roleInfo.get("roleLevel")));
        kyRoleInfo.setServerId(roleInfo.get("serverId"));
        kyRoleInfo.setServerName(roleInfo.get("serverName"));
        kyRoleInfo.setUnion(roleInfo.get("partyName"));
        // partyName fills the union field; level and VIP strings are turned into ints by
        // StringUtils.parseInt.
        kyRoleInfo.setVip(StringUtils.parseInt(roleInfo.get("vipLevel")));
        KYGameSdk.reportRoleInfo(kyRoleInfo);
    }


    //  ------生命周期------
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KYGameSdk.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        KYGameSdk.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        KYGameSdk.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The SDK spells this method onReStart.
        KYGameSdk.onReStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        KYGameSdk.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KYGameSdk.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KYGameSdk.onActivityResult(requestCode, resultCode, data);
    }
}
