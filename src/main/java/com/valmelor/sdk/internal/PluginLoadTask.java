/*
 * Background task that makes each plugin in the server's list available in the plugin manager. For
 * every plugin not yet loaded, it tries a local APK in the private plugins directory first, then
 * one bundled in assets, and finally a download. A local or bundled copy is accepted only if its
 * version code reaches the server's version. Progress text and the final result go to a
 * PluginLoadListener on the UI thread, and the first plugin that cannot be installed ends the run
 * with failure.
 */
package com.valmelor.sdk.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.utils.Reflector.ReflectedException;
import com.valmelor.sdk.bean.Version.Plugin;
import com.valmelor.sdk.util.CloseUtils;
import com.valmelor.sdk.util.FileIOUtils;
import com.valmelor.sdk.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 依次从本地、assets或网络加载插件
 */

public final class PluginLoadTask extends AsyncTask<List<Plugin>, String, Boolean> {

    private static final String TAG = "KYPluginLoader";

    @SuppressLint("StaticFieldLeak")
    private final Context context;
    private PluginLoadListener listener;
    private OkHttpClient httpClient;
    /**
     * Maps the short plugin names from the server to package names, which getLoadedPlugin needs;
     * PluginLoader uses the same base package name.
     */
    private Map<String, String> pluginNames = new HashMap<>();

    public PluginLoadTask(Context context) {
        this.context = context;
        pluginNames.put("base", "com.valmelor.sdk.plugin.base");
        pluginNames.put("login", "com.valmelor.sdk.plugin.login");
        pluginNames.put("pay", "com.valmelor.sdk.plugin.pay");
        pluginNames.put("center", "com.valmelor.sdk.plugin.center");
    }

    private int getVersionCode(File apkFile) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        // An unreadable archive counts as version 1, so it passes when the server's version is 1
        // or lower.
        return packageInfo == null ? 1 : packageInfo.versionCode;
    }

    private File getPluginDir() {
        return context.getDir("plugins", Context.MODE_PRIVATE);
    }

    private boolean installPlugin(Plugin plugin) throws PackageManager.NameNotFoundException, ReflectedException, IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchFieldException {
        String pluginName = plugin.getName();
        File pluginApk = new File(getPluginDir(), getApkFileName(plugin));
        // A local file that is too old is not replaced from assets; it goes straight to deletion
        // and download.
        if (pluginApk.exists()) {
            if (loadIfUpToDate(pluginName, pluginApk, plugin.getVersion())) {
                return true;
            }
        } else {
            Logger.d(TAG, "检测模块" + pluginName + "是否存在assets");
            if (copyFromAssets(pluginName, pluginApk)
                    && loadIfUpToDate(pluginName, pluginApk, plugin.getVersion())) {
                return true;
            }
        }
        // Reached when the local or assets copy is missing or stale; the file is removed so the
        // download starts clean.
        pluginApk.delete();
        return downloadPlugin(pluginName, pluginApk, plugin.getDownloadUrl());
    }

    private boolean copyFromAssets(String pluginName, File pluginApk) {
        Logger.d(TAG, "copyPluginToLocal: 从assets复制" + pluginName + "到本地");
        try {
            // Assets are looked up as plugins/<name> with no .apk suffix; a missing asset throws
            // IOException and yields false.
            InputStream is = context.getAssets().open("plugins/" + pluginName);
            return FileIOUtils.writeFileFromIS(pluginApk, is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean loadIfUpToDate(String pluginName, File pluginApk, int latestVersion)
            throws PackageManager.NameNotFoundException, ReflectedException, IOException,
            ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchFieldException {
        int apkVersion = getVersionCode(pluginApk);
        // Example: with server version 3, a local version code of 3 or 4 loads the file, while a
        // version code of 2 returns false and triggers a download.
        if (apkVersion >= latestVersion) {
            Logger.d(TAG, "loadPluginSingle: 插件 " + pluginName + "是最新版");
            publishProgress("开始加载" + pluginName + "模块");
            PluginManager.getInstance(context).loadPlugin(pluginApk);
            return true;
        }
        return false;
    }

    private boolean downloadPlugin(String pluginName, File pluginApk, String downloadUrl) {
        // Data is written to a .temp file and renamed only after a successful write, so a failed
        // write never touches the final APK name.
        File tempFile = new File(getPluginDir(), pluginName + ".temp");
        if (tempFile.exists()) {
            tempFile.delete();
        }
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        Request request = new Request.Builder().url(downloadUrl).build();
        publishProgress("开始更新" + pluginName + "模块");
        Response response = null;
        try {
            response = httpClient.newCall(request).execute();
            // A non-success status or a missing body returns false; exceptions are caught below
            // and also give false, and the response is closed either way.
            if (response != null && response.isSuccessful() && response.body() != null) {
                if (FileIOUtils.writeFileFromIS(tempFile, response.body().byteStream())) {
                    Logger.d(TAG, "downloadPlugin: rename-----" + tempFile.renameTo(pluginApk));
                    PluginManager.getInstance(context).loadPlugin(pluginApk);
                    publishProgress("开始加载" + pluginName + "模块");
                    return true;
                }
            } else {
                Logger.d(TAG, "downloadPlugin: 网络错误...");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(response);
        }
        return false;
    }

    private String getApkFileName(Plugin plugin) {
        return plugin.getName() + ".apk";
    }

    @SafeVarargs
    protected final Boolean doInBackground(List<Plugin>... params) {
        // Only the first argument list is used; startLoad always passes exactly one.
        List<Plugin> plugins = params[0];
        try {
            for (Plugin plugin : plugins) {
                String pluginName = pluginNames.get(plugin.getName());
                PluginManager manager = PluginManager.getInstance(context);
                // Plugins that are already loaded are skipped, and the loop stops at the first
                // install that returns false.
                if (manager.getLoadedPlugin(pluginName) == null && !installPlugin(plugin)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    protected void onProgressUpdate(String... values) {
        Logger.d(TAG, "onProgressUpdate: " + values[0]);
        // Runs on the UI thread; listener has no null check, so setListener must be called before
        // startLoad.
        listener.onLoadProgress(values[0]);
    }

    @Override
    protected void onPreExecute() {
        Logger.d(TAG, "onPreExecute: 开始加载插件...");
    }

    protected void onPostExecute(Boolean success) {
        if (success) {
            listener.onLoadCompleted();
        } else {
            listener.onLoadFailed();
        }
    }

    public void setListener(PluginLoadListener listener) {
        this.listener = listener;
    }

    /**
     * An AsyncTask runs only once, so each load needs a new PluginLoadTask.
     */
    public void startLoad(List<Plugin> plugins) {
        execute(plugins);
    }
}
