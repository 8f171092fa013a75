/*
 * Tests ChannelUtil and DeviceUtils against Robolectric's shadows. The channel test writes a zip
 * whose comment is the channel and points the app's sourceDir at it. It then checks that the value
 * stays cached in sCacheChannel, and that clearing the cache over an unreadable file falls back to
 * the default. The device test checks that the Android id, IMEI, MAC address and UA are each kept
 * in the "device" preferences once read. It also checks that an IMEI read without permission is
 * not kept.
 */
package com.valmelor.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.valmelor.sdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Channel and device helpers.
 */
public class ChannelDeviceTest extends SdkTestBase {

    @Test
    public void channelIsReadFromTheApkOnceOrDefaultsWhenUnreadable() throws Exception {
        // This builds the smallest zip that holds the channel: one empty entry, with the zip
        // comment as the channel.
        File apk = new File(app.getCacheDir(), "channel.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.closeEntry();
        zip.setComment("kuaiyou");
        zip.close();
        // getChannel reads the file at sourceDir, so pointing it here makes the zip above the APK.
        app.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("kuaiyou", ChannelUtil.getChannel(app, "default"));

        Files.write(apk.toPath(), "not a zip".getBytes());
        // The file is no longer a zip, yet the old value comes back. The channel is cached after
        // the first read and the file is not opened again.
        assertEquals("kuaiyou", ChannelUtil.getChannel(app, "default"));
        // Clearing the static cache by reflection forces a new read. The unreadable file then
        // yields the default argument.
        field(ChannelUtil.class, "sCacheChannel").set(null, null);
        assertEquals("default", ChannelUtil.getChannel(app, "default"));
    }

    @Test
    public void deviceIdsAreReadAndCachedInPrefs() {
        SharedPreferences prefs = app.getSharedPreferences("device", Context.MODE_PRIVATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", DeviceUtils.getAndroidId(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
        // The id changed in settings, but the first value read is returned. It is cached and the
        // setting is not read again.
        assertEquals("a1b2", DeviceUtils.getAndroidId(app));

        // Without READ_PHONE_STATE the result is fifteen zeros and nothing is saved under "IMEI".
        // A later call made with the permission therefore reads the real value.
        assertEquals("000000000000000", DeviceUtils.getIMEI(app));
        assertFalse(prefs.contains("IMEI"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "861234567890123");
        assertEquals("861234567890123", DeviceUtils.getIMEI(app));
        // With the permission granted, the IMEI is read from the shadowed TelephonyManager and
        // saved under "IMEI".
        assertEquals("861234567890123", prefs.getString("IMEI", null));

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setMacAddress("aa:bb:cc:dd:ee:ff");
        // The MAC address comes from the Wi-Fi connection info and is saved under "MAC".
        assertEquals("aa:bb:cc:dd:ee:ff", DeviceUtils.getMacAddress(app));
        assertEquals("aa:bb:cc:dd:ee:ff", prefs.getString("MAC", null));

        // getUA saves the string it returns under "UA".
        assertEquals(DeviceUtils.getUA(app), prefs.getString("UA", null));
        ShadowBuild.setBrand("Brand");
        ShadowBuild.setModel("X1");
        ShadowBuild.setVersionRelease("9");
        assertEquals("Brand", DeviceUtils.getBrand());
        // The model is Build.MODEL followed by the release in brackets, so "X1" and "9" give
        // "X1(9)".
        assertEquals("X1(9)", DeviceUtils.getModel());
    }
}
