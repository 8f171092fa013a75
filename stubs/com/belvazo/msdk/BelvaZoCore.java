package com.belvazo.msdk;

import android.content.Context;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.sdk.Platform;

/**
 * Stand-in for the aggregator SDK's core, the program that loads a channel platform: it creates the
 * platform class that the InitBean names and initialises it.
 */
public class BelvaZoCore extends BaseBelvaZoCore {

    public static Platform init(Context context, InitBean initBean, SQResultListener initListener)
            throws ReflectiveOperationException {
        Platform platform = (Platform) Class.forName(initBean.getPlatform())
                .getConstructor(Context.class, InitBean.class, SQResultListener.class)
                .newInstance(context, initBean, initListener);
        platform.init();
        return platform;
    }
}
