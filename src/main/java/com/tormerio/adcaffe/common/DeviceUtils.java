/*
 * Gathers device facts for ad requests: the locale's country and language, the build's make, model
 * and OS release, the network kind, the operator's MCC and MNC, and an id read off the calling
 * thread. The network, telephony and id readers use the application context from HSApplication, so
 * they need HSApplication.onCreate to have run first.
 */
package com.tormerio.adcaffe.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;

import java.util.Locale;

/**
 * What the ad requests tell about the device.
 */
public class DeviceUtils {

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getMake() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * One of NetworkTypes: the active network, and for a mobile one its generation.
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) HSApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A missing active network, or one not yet connected, reports NONE.
        if (info == null || !info.isConnected()) {
            return NetworkTypes.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkTypes.WIFI;
        }
        // Anything that is not Wi-Fi is classed by its telephony subtype. A subtype not listed
        // here, including an unknown one, counts as 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkTypes.MOBILE_2G;
            // Only LTE counts as 4G, so any newer subtype not listed falls to the default and
            // reports 3G.
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkTypes.MOBILE_4G;
            default:
                return NetworkTypes.MOBILE_3G;
        }
    }

    private static String getNetworkOperator() {
        TelephonyManager telephony = (TelephonyManager) HSApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony == null ? null : telephony.getNetworkOperator();
        // An operator string shorter than five characters is treated as unknown. This means the
        // substrings taken by getMcc and getMnc never run past its end; for "12345", getMcc gives
        // "123" and getMnc gives "45".
        return operator == null || operator.length() < 5 ? "" : operator;
    }

    /**
     * The mobile country code: the first three digits of the network operator, "" when unknown.
     */
    public static String getMcc() {
        String operator = getNetworkOperator();
        return operator.isEmpty() ? "" : operator.substring(0, 3);
    }

    public static String getMnc() {
        String operator = getNetworkOperator();
        // The mobile network code is everything after the first three characters, or "" when the
        // operator is unknown.
        return operator.isEmpty() ? "" : operator.substring(3);
    }

    /**
     * Reads the device's id off the calling thread and answers on the caller's looper.
     */
    public static void getAdvertisingId(final AdvertisingIdListener listener) {
        // The looper is captured here, on the calling thread, so the answer comes back on it. A
        // thread without a looper gets its answer on the main thread.
        Looper looper = Looper.myLooper();
        final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The settings lookup runs on the background thread. Only the listener call is
                // posted back.
                final String id = Settings.Secure.getString(HSApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty id is reported as onFailed, never as an empty success.
                        if (TextUtils.isEmpty(id)) {
                            listener.onFailed();
                        } else {
                            listener.onSucceeded(id);
                        }
                    }
                });
            }
        }).start();
    }
}
