/*
 * Builds the splash screen in code: a full-screen image from assets, a bottom row of five dots
 * with a status line, and a hidden download panel with a progress bar. As the SplashView, it is
 * handed to a SplashPresenterImpl created in onCreate. That presenter reports loading, update and
 * download states back, and each report changes the status text, resets the dots, swaps panels, or
 * opens a non-cancelable dialog whose buttons continue, update or exit. onStop pauses the
 * presenter's loading, onRestart resumes it, and onDestroy releases it. Fields without private,
 * such as mDelegator, are also read by the listener classes in this package.
 */
package com.valmelor.sdk.delegate.impl;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.delegate.KYSplashDelegate;
import com.valmelor.sdk.internal.SdkCore;
import com.valmelor.sdk.util.DensityUtils;
import com.valmelor.sdk.widget.AlertDialogBuilder;
import com.valmelor.sdk.widget.ProgressBarView;
import com.valmelor.sdk.widget.SplashImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 闪屏页委托实现<br>
 */
public class KYSplashDelegateImpl implements KYSplashDelegate, SplashView {

    /**
     * A fixed id lets recoverIndicators and the dot animation find the dot row through findViewById.
     */
    final static int            ID_DOTS           = 0xE9;
    private final static String TAG              = "KYSplashDelegateImpl";
    /**
     * Default status texts: "Loading resources…" under the dots and "Downloading new version…"
     * above the progress bar.
     */
    final static String         REMIND_LOADING   = "资源加载中…";
    final static String         REMIND_DOWNLOADING   = "新版本下载中…";

    /**
     * The host Activity, set in onCreate. Every view lookup, dialog and Activity start here needs
     * it, so no callback may run before onCreate.
     */
    Activity           mDelegator;
    /**
     * Created in onCreate and set to null in onDestroy after release.
     */
    SplashPresenter    mPresenter;
    ProgressBarView    mProgress;
    TextView           mRemindText;
    TextView           mDownloadRemindText;
    /**
     * Created by startIndicatorsAnim; cancelled on pause and whenever the dots are reset.
     */
    ValueAnimator      mIndicatorsAnimator;
    private LinearLayout mIndicatorRoot;
    private LinearLayout mDownloadRoot;

    /**
     * Set to true by showConnectFailed and showLoadPluginFailed; nothing in this class sets it
     * back.
     */
    boolean mConnectFailed = false;
    /**
     * Set to true by onDownloadError.
     */
    boolean mDownloadFailed = false;

    /**
     * 添加下载 View（进度条等）
     *
     * @param root 父布局对象
     * @param context 上下文对象
     */
    private void addDownloadViews(RelativeLayout root, Context context) {
        mDownloadRoot = new LinearLayout(context);
        mDownloadRoot.setOrientation(LinearLayout.VERTICAL);
        mDownloadRoot.setGravity(Gravity.CENTER_HORIZONTAL);
        // The download panel starts hidden. It shares the bottom edge with the dot row, and
        // onDownloadStart shows it while hiding the dots, so only one of the two is visible.
        mDownloadRoot.setVisibility(View.GONE);

        // 下载提示文字
        mDownloadRemindText = new TextView(context);
        mDownloadRemindText.setText(REMIND_DOWNLOADING);
        mDownloadRemindText.setTextColor(0xff999999);
        mDownloadRemindText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);

        mDownloadRoot.addView(mDownloadRemindText, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // 添加进度条
        mProgress = new ProgressBarView(context);
        LinearLayout.LayoutParams progressParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bar spans the width minus 24dp on each side, with 10dp of space below the text.
        progressParams.setMargins(DensityUtils.dip2px(24),
                DensityUtils.dip2px(10),
                DensityUtils.dip2px(24), 0);
        mDownloadRoot.addView(mProgress, progressParams);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sits 16dp above the bottom edge; the dot row uses 8dp.
        params.bottomMargin = DensityUtils.dip2px(16);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        root.addView(mDownloadRoot, params);
    }

    /**
     * 添加屏幕底部的提示圆点和提示文字
     *
     * @param root 主布局
     * @param context 上下文对象
     */
    private void addIndicatorViews(RelativeLayout root, Context context) {
        mIndicatorRoot = new LinearLayout(context);
        mIndicatorRoot.setGravity(Gravity.CENTER_HORIZONTAL);
        mIndicatorRoot.setOrientation(LinearLayout.VERTICAL);

        // 提示圆点横向显示
        LinearLayout dotsContainer = new LinearLayout(context);
        // The fixed id is what lets recoverIndicators find this row again through the Activity.
        dotsContainer.setId(ID_DOTS);

        dotsContainer.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        // 添加五个圆点
        for (int size = 5, i = 0; i < size; ++i) {
            View dot = new View(context);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(DensityUtils.dip2px(8), DensityUtils.dip2px(8));
            // Each dot is 8dp square with a 6dp gap on its left, so the row is 5 × (8 + 6) = 70dp
            // wide.
            params.leftMargin = DensityUtils.dip2px(6);
            // Each dot gets its own drawable, because a Drawable instance tracks the state of only
            // one view.
            dot.setBackgroundDrawable(createDotDrawable());
            dotsContainer.addView(dot, params);
        }
        mIndicatorRoot.addView(dotsContainer);

        // 资源加载中
        mRemindText = new TextView(context);
        mRemindText.setText(REMIND_LOADING);
        mRemindText.setTextColor(0xff999999);
        mRemindText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);

        LinearLayout.LayoutParams remindParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        remindParams.topMargin = DensityUtils.dip2px(8);

        mIndicatorRoot.addView(mRemindText, remindParams);

        // 添加提示至根布局
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DensityUtils.dip2px(8);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        root.addView(mIndicatorRoot, params);

        // 设置第一个圆点为高亮（橙色）
        View firstDot = dotsContainer.getChildAt(0);
        // In createDotDrawable, the disabled state maps to the highlight colour, so disabling a
        // dot is what lights it up.
        firstDot.setEnabled(false);
    }

    private View createContentView(Context context) {
        RelativeLayout root = new RelativeLayout(context);
        // The whole screen is clickable, which matches the "tap the screen to retry" texts shown
        // on failure.
        root.setOnClickListener(new RetryClickListener(this, context));

        SplashImageView imageView = new SplashImageView(context);
        // FIT_XY stretches the image to fill the screen whatever its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        root.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // getSplashBitmap returns null when the asset cannot be read; the image view is then left
        // empty and the rest of the screen is still built.
        imageView.setImageBitmap(getSplashBitmap(context));

        // 添加圆点和提示文字
        addIndicatorViews(root, context);

        // 添加下载 views
        addDownloadViews(root, context);

        return root;
    }

    /**
     * 生成提示圆点
     *
     * @return 圆点 Drawable 对象
     */
    private Drawable createDotDrawable() {
        GradientDrawable enabledDrawable = new GradientDrawable();
        enabledDrawable.setShape(GradientDrawable.OVAL);
        enabledDrawable.setColor(0xff999999);

        GradientDrawable disabledDrawable = new GradientDrawable();
        disabledDrawable.setShape(GradientDrawable.OVAL);
        disabledDrawable.setColor(0xffff8200);

        StateListDrawable stateDrawable = new StateListDrawable();
        // The normal (enabled) state gets the first colour, and the highlighted (disabled) state
        // gets the orange one. setEnabled switches between them.
        stateDrawable.addState(new int[] {android.R.attr.state_enabled}, enabledDrawable);
        stateDrawable.addState(new int[] {-android.R.attr.state_enabled}, disabledDrawable);

        return stateDrawable;
    }

    private Bitmap getSplashBitmap(Context context) {
        Bitmap result = null;

        String imageName = SdkCore.getInstance()
                .getConfig()
                .getSplashImage();

        String path;

        // A configured image name takes priority, so "a.png" gives "splash/a.png". With no name,
        // portrait gives "splash/splash_portrait.png".
        if (!TextUtils.isEmpty(imageName)) {
            path = "splash" + "/" + imageName;
        } else {
            // 加载 assets/splash/splash_XXX.png
            int orientation = context.getResources()
                    .getConfiguration().orientation;
            // Any orientation other than portrait, including undefined, falls back to the
            // landscape image.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                path = "splash" + "/" + "splash_portrait" + ".png";
            } else {
                path = "splash" + "/" + "splash_landscape" + ".png";
            }
        }

        // try-with-resources closes the asset stream. An IOException is only printed, and the
        // method returns null.
        try (InputStream stream = context.getAssets()
                    .open(path)) {
            result = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 恢复提示圆点
     */
    private void recoverIndicators() {
        // Stops the dot animation, then rebuilds the starting look of the row: all dots normal and
        // the first one highlighted.
        mIndicatorsAnimator.cancel();

        // The lookup goes through the Activity's content view, so this only works after onCreate
        // has set it.
        LinearLayout dotsContainer = mDelegator.findViewById(ID_DOTS);
        for (int i = 0; i < dotsContainer.getChildCount(); ++i) {
            View view = dotsContainer.getChildAt(i);
            view.setEnabled(true);
        }
        View firstDot = dotsContainer.getChildAt(0);
        firstDot.setEnabled(false);
    }

    /**
     * 显示没有连接 Wifi 提示
     */
    final void showNoWifiAlert() {
        // The dialog cannot be dismissed by back or outside touch; the user must either continue
        // the download on mobile data or exit.
        new AlertDialogBuilder(mDelegator)
                .setTitle("流量警告")
                .setMessage("WIFI未连接，是否使用移动网络下载？")
                .setCancelable(false)
                .setPositiveButton("继续下载", new ContinueClickListener(this))
                .setNegativeButton("取消", new ExitClickListener(this))
                .show();
    }

    /**
     * 开启提示圆点动画
     */
    private void startIndicatorsAnim() {
        // The value runs linearly from 0 to 5 over 1500ms and repeats without end, so it advances
        // one step about every 300ms.
        mIndicatorsAnimator = ValueAnimator.ofInt(0, 5);
        mIndicatorsAnimator.setDuration(1500);
        mIndicatorsAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mIndicatorsAnimator.setInterpolator(new LinearInterpolator());
        mIndicatorsAnimator.addUpdateListener(new IndicatorAnimatorListener(this));
        mIndicatorsAnimator.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /**
     * Left empty, and the host Activity does not call super, so the back key has no effect on the
     * splash.
     */
    @Override
    public void onBackPressed() {}

    @Override
    public void onCreate(Activity activity) {
        mDelegator = activity;
        // The content view is set first, because both the animation and the presenter callbacks
        // touch these views.
        mDelegator.setContentView(createContentView(activity));
        startIndicatorsAnim();

        // The presenter is given this object as its view, and all of its results come back through
        // the SplashView methods below.
        mPresenter = new SplashPresenterImpl(this);
        mPresenter.startLoading(activity);
    }

    @Override
    public void onDestroy() {
        mIndicatorsAnimator = null;
        // The presenter is released and then cleared, so any later lifecycle call that reaches it
        // would fail.
        mPresenter.release();
        mPresenter = null;
    }

    @Override
    public void onDownloadCompleted(File file) {
        // 安装程序
        Intent it = new Intent(Intent.ACTION_VIEW);
        // Hands the downloaded file to the package installer using the APK MIME type. The splash
        // is then finished and the process ends at once.
        it.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mDelegator.startActivity(it);
        mDelegator.finish();
        System.exit(0);
    }

    @Override
    public void onDownloadError() {
        mDownloadFailed = true;
        // Shows "Download failed, tap the screen to retry" in place of the download text.
        mDownloadRemindText.setText("下载失败，轻触屏幕重试。");
    }

    @Override
    public void onDownloadProgress(float progress) {
        // The value is multiplied by 100 before it reaches the bar, so 0.42 becomes 42.
        mProgress.setProgress(progress * 100);
    }

    @Override
    public void onDownloadStart() {
        // Swaps the bottom area from the dot row to the download panel.
        mIndicatorRoot.setVisibility(View.GONE);
        mDownloadRoot.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onPause() {
        // Only the dot animation stops here; loading is paused separately in onStop.
        mIndicatorsAnimator.cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {

    }

    @Override
    public void onRestart() {
        // Resumes loading with the host Activity as the context, mirroring pauseLoading in onStop.
        mPresenter.resumeLoading(mDelegator);
    }

    @Override
    public void onResume() {}

    @Override
    public void onStop() {
        mPresenter.pauseLoading();
    }

    @Override
    public void showConnectFailed() {
        // The connection failure is flagged, the dots are reset, and the status line asks for a
        // tap to retry.
        mConnectFailed = true;
        recoverIndicators();
        mRemindText.setText("资源加载失败，轻触屏幕重试。");
    }

    @Override
    public void showDownloadUrlIsNull() {
        recoverIndicators();

        // With no download URL there is nothing to update from. The dialog asks the user to
        // contact the business team to fill in the game information, and its only button exits.
        new AlertDialogBuilder(mDelegator)
                .setTitle("错误提示")
                .setMessage("连联系商务填写游戏信息")
                .setCancelable(false)
                .setPositiveButton("确定", new ExitClickListener(this))
                .show();
    }

    /**
     * 通知插件初始化完成，进入游戏
     */
    @Override
    public void showInitCompleted() {
        // The status line shows "resource module loaded". The game Activity is started before the
        // splash finishes, so the task is never left without a screen.
        mRemindText.setText("资源模块加载完成");

        // 打开游戏界面，销毁启动页
        KYInnerApi.startGameActivity(mDelegator);
        mDelegator.finish();
    }

    @Override
    public void showLoadPluginFailed() {
        // A short toast is shown, then the same retry state as a connection failure is set up.
        Toast.makeText(mDelegator, "资源加载失败", Toast.LENGTH_SHORT).show();
        mConnectFailed = true;
        recoverIndicators();
        mRemindText.setText("资源加载失败，轻触屏幕重试。");
    }

    @SuppressLint("MissingPermission")
    @Override
    public void showNewVersion() {
        recoverIndicators();

        new AlertDialogBuilder(mDelegator)
                .setTitle("版本更新")
                .setMessage("游戏有更新，若取消更新将无法进入游戏。")
                .setCancelable(false)
                .setPositiveButton("更新", new WifiCheckClickListener(this))
                .setNegativeButton("取消", new ExitClickListener(this))
                .show();
    }

    @Override
    public void showNotConnectedAlert() {
        recoverIndicators();

        // The no-network dialog has one button, and it finishes the splash and ends the process.
        new AlertDialogBuilder(mDelegator)
                .setTitle("无网络连接")
                .setMessage("当前无网络连接，请检查后重试。")
                .setCancelable(false)
                .setPositiveButton("确定", new ExitOnClickListener(this))
                .show();
    }

    @Override
    public void showPluginLoadProgress(String progress) {
        // Shows the plugin's load progress text as the status text.
        mRemindText.setText(progress);
    }
}
