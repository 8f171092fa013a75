/*
 * Receives the result of the role-report request; on success it only writes a log line under the
 * game delegate's tag.
 */
package com.valmelor.sdk.delegate.impl;

import com.valmelor.sdk.internal.http.HttpCallback;
import com.valmelor.sdk.util.Logger;

class ReportRoleCallback extends HttpCallback<Void> {

    final KYGameDelegateImpl gameDelegate;

    ReportRoleCallback(KYGameDelegateImpl gameDelegate) {
        this.gameDelegate = gameDelegate;
    }

    @Override
    protected void onSuccess(Void data) {
        Logger.d(KYGameDelegateImpl.TAG, "reportRoleInfo: 上报游戏角色数据成功");
    }
}
