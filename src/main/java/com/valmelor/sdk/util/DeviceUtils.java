/*
 * Gathers device identifiers and descriptive strings: Android ID, IMEI, MAC address, user agent,
 * brand and model. Identifiers are cached in the private "device" preferences; each caching getter
 * checks the cache first and stores a freshly read value only when it is usable. MAC lookup tries
 * four sources in turn: Wi-Fi info, the wlan0 interface, the interface of the first IPv4 address,
 * and a shell read of the system file. It accepts the first result that is not the fixed fallback
 * address.
 */
package com.valmelor.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceUtils {

    private static final String PREF_NAME = "device";
    private static final String KEY_ANDROID_ID = "ANDROID_ID";
    private static final String KEY_UA = "UA";
    private static final String KEY_IMEI = "IMEI";
    private static final String KEY_MAC = "MAC";


    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String androidId = pref.getString(KEY_ANDROID_ID, null);
        // Once cached, the stored value is returned without asking the system again.
        if (androidId == null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Only a non-empty system value is cached. An empty or null one becomes an empty
            // string and is not stored, so the next call queries again.
            if (!TextUtils.isEmpty(androidId)) {
                pref.edit().putString(KEY_ANDROID_ID, androidId).apply();
            } else {
                androidId = "";
            }
        }

        return androidId;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String deviceId = pref.getString(KEY_IMEI, null);
        // Unlike getAndroidId, an empty cached value also triggers a new read.
        if (TextUtils.isEmpty(deviceId)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    // API 26 and up calls getImei(slot) directly, API 21 to 25 reaches the same
                    // method by reflection, and older releases use getDeviceId. All three read
                    // slot 0.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        deviceId = tm.getImei(0);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        deviceId = getSimImei(tm, 0);
                    } else {
                        deviceId = tm.getDeviceId();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Any non-null result, even an empty string, is cached. Only a null falls back to the
            // fixed placeholder, which is returned but not stored, so a failed read is retried
            // next time.
            if (deviceId != null) {
                pref.edit().putString(KEY_IMEI, deviceId).apply();
            }

            if (deviceId == null) {
                deviceId = "000000000000000";
            }
        }

        return deviceId;
    }

    /**
     * Returns the first non-loopback address with no colon in its text form, which skips IPv6, on
     * any interface that is up. Returns null if there is none or if listing the interfaces fails.
     */
    private static InetAddress getInetAddress() {
        try {
            Enumeration<NetworkInterface> networks = NetworkInterface.getNetworkInterfaces();
            while (networks.hasMoreElements()) {
                NetworkInterface network = networks.nextElement();
                if (!network.isUp()) {
                    continue;
                }
                Enumeration<InetAddress> addresses = network.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    String addr = address.getHostAddress();
                    // IPV4 address
                    boolean isIPv4Addr = addr.indexOf(':') < 0;
                    if (isIPv4Addr) {
                        return address;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getMacAddress(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String address = pref.getString(KEY_MAC, null);
        if (TextUtils.isEmpty(address)) {
            // Passing null excepts means isAddressNotInExcepts rejects only the fixed fallback
            // address. An empty or null result is returned without being cached.
            address = getMacAddress(context, (String[]) null);
            if (!TextUtils.isEmpty(address)) {
                pref.edit().putString(KEY_MAC, address).apply();
            }
        }
        return address;
    }

    /**
     * Each source returns the fixed fallback address on failure, so a source is skipped when it
     * yields that value or one listed in excepts. An empty string comes back when all four are
     * rejected.
     */
    private static String getMacAddress(Context context, String... excepts) {
        String address = getMacAddressByWifiInfo(context);
        if (isAddressNotInExcepts(address, excepts)) {
            return address;
        }

        address = getMacAddressByNetworkInterface();
        if (isAddressNotInExcepts(address, excepts)) {
            return address;
        }

        address = getMacAddressByInetAddress();
        if (isAddressNotInExcepts(address, excepts)) {
            return address;
        }

        address = getMacAddressByFile();
        if (isAddressNotInExcepts(address, excepts)) {
            return address;
        }

        return "";
    }

    private static String getMacAddressByFile() {
        // The interface name printed by getprop becomes part of the file path read next. A
        // non-zero exit at either step gives the fallback address.
        CommandResult result = ShellExecutor.run("getprop wifi.interface", false);
        if (result.exitCode == 0) {
            String wifiInterface = result.output;
            if (wifiInterface != null) {
                result = ShellExecutor.run("cat /sys/class/net/" + wifiInterface + "/address", false);
                if (result.exitCode == 0) {
                    String mac = result.output;
                    if (mac != null && mac.length() > 0) {
                        return mac;
                    }
                }
            }
        }
        return "02:00:00:00:00:00";
    }

    private static String getMacAddressByInetAddress() {
        String mac = "02:00:00:00:00:00";
        try {
            InetAddress inetAddress = getInetAddress();
            if (inetAddress != null) {
                NetworkInterface ni = NetworkInterface.getByInetAddress(inetAddress);
                if (ni != null) {
                    byte[] macBytes = ni.getHardwareAddress();
                    if (macBytes != null && macBytes.length > 0) {
                        StringBuilder buf = new StringBuilder();
                        for (byte b : macBytes) {
                            // Each byte is printed as two lowercase hex digits plus a colon, so
                            // bytes 0x0a and 0xff give "0a:ff:". The trailing colon is cut off
                            // below.
                            buf.append(String.format("%02x:", b));
                        }
                        return buf.substring(0, buf.length() - 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mac;
    }

    private static String getMacAddressByNetworkInterface() {
        String mac = "02:00:00:00:00:00";
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                // Only the interface named wlan0, compared without case, is read, and the first
                // one with a non-empty hardware address wins.
                if (ni == null || !ni.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = ni.getHardwareAddress();
                if (macBytes != null && macBytes.length > 0) {
                    StringBuilder buf = new StringBuilder();
                    for (byte b : macBytes) {
                        buf.append(String.format("%02x:", b));
                    }
                    return buf.substring(0, buf.length() - 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mac;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    private static String getMacAddressByWifiInfo(Context context) {
        try {
            WifiManager wifiManager = (WifiManager)
                    context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifi = wifiManager.getConnectionInfo();
                if (wifi != null) {
                    // This may return null. isAddressNotInExcepts accepts null when excepts is
                    // null, so getMacAddress can return null.
                    return wifi.getMacAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "02:00:00:00:00:00";
    }

    public static String getModel() {
        // A model "X1" on release "9" gives "X1(9)".
        return Build.MODEL + "(" + Build.VERSION.RELEASE + ")";
    }

    private static String getSimImei(TelephonyManager telephonyManager, int slotId) {
        String imei = null;
        try {
            String telephonyClass = telephonyManager.getClass().getName();
            Class<?> telephonyClazz = Class.forName(telephonyClass);
            // Looks up a public getImei(int) on the manager's runtime class. Any lookup or call
            // failure, or a null result, leaves null.
            Method getImei = telephonyClazz.getMethod("getImei", int.class);
            Object value = getImei.invoke(telephonyManager, slotId);
            if (value != null) {
                imei = (String) value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    @MainThread
    public static String getUA(@NonNull Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String ua = pref.getString(KEY_UA, null);
        if (ua == null) {
            // A WebView must be created on the main thread, which is why the method carries that
            // annotation. The WebView is built only to read its default user agent; the value is
            // cached and the view is then destroyed.
            WebView webView = new WebView(context);
            ua = webView.getSettings().getUserAgentString();
            pref.edit().putString(KEY_UA, ua).apply();
            webView.destroy();
        }

        return ua;
    }

    private static boolean isAddressNotInExcepts(String address, String... excepts) {
        // With no excepts, only the fixed fallback address is rejected. Otherwise only the listed
        // values are rejected, so the fallback then passes.
        if (excepts == null || excepts.length == 0) {
            if ("02:00:00:00:00:00".equals(address)) {
                return false;
            }
            return true;
        }
        for (String filter : excepts) {
            if (address.equals(filter)) {
                return false;
            }
        }
        return true;
    }
}
