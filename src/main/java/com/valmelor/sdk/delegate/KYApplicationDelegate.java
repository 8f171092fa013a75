/*
 * Declares a single hook, onCreate, that receives the Application object.
 */
package com.valmelor.sdk.delegate;

import android.app.Application;

public interface KYApplicationDelegate {

    void onCreate(Application application);
}
