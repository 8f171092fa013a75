/*
 * Bridges version-check results from GameUpdater to the splash presenter's view. A failure shows a
 * toast and a connect-failed state, a newer build shows either a new-version prompt or a
 * missing-URL prompt, and an up-to-date build goes on to plugin loading.
 */
package com.valmelor.sdk.delegate.impl;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.valmelor.sdk.bean.Version.Plugin;
import com.valmelor.sdk.internal.UpdateCheckListener;
import com.valmelor.sdk.util.Logger;

import java.util.List;

class PresenterCheckListener implements UpdateCheckListener {

    final SplashPresenterImpl presenter;
    final Context context;

    PresenterCheckListener(SplashPresenterImpl presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public void onCheckFailed() {
        Logger.d(SplashPresenterImpl.TAG, "onLoadFailure: 游戏检查更新失败");
        // The toast uses the stored context and is shown even after release; only the view call is
        // guarded.
        Toast.makeText(context, "网络连接失败!", Toast.LENGTH_SHORT).show();
        if (presenter.view != null) {
            presenter.view.showConnectFailed();
        }
    }

    @Override
    public void onUpdateFound(String url) {
        if (presenter.view == null) {
            return;
        }
        // Null and empty URLs both count as missing.
        if (TextUtils.isEmpty(url)) {
            presenter.view.showDownloadUrlIsNull();
        } else {
            presenter.view.showNewVersion();
        }
    }

    @Override
    public void onLatestVersion(List<Plugin> plugins) {
        Logger.d(SplashPresenterImpl.TAG, "onLatest: 最新版");
        // A null view means the presenter was released, so plugin loading is skipped.
        if (presenter.view != null) {
            presenter.loadPlugins(context, plugins);
        }
    }

}
