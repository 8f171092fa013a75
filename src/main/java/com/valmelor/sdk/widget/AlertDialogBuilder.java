/*
 * A stock AlertDialog.Builder under the SDK's own type name; it adds no behavior.
 */
package com.valmelor.sdk.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 闪屏页的提示对话框
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

    public AlertDialogBuilder(Context context) {
        super(context);
    }
}
