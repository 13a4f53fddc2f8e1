/*
 * Finds the device's country code from the SIM, then the network, then the location provider's
 * stored code, and starts an asynchronous location fetch when all three are empty. The single
 * instance is built on first use and keeps the best code found. A session-start notification
 * retries the fetch while the code is still empty, and a successful fetch fills it in.
 * getCountryCode rechecks telephony on every call and falls back to the default locale's country.
 */
package com.ralraria.ad.task;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tormerio.commons.location.HSLocationProvider;
import com.tormerio.commons.notification.NotificationCenter;
import com.tormerio.commons.notification.NotificationObserver;
import com.tormerio.commons.utils.HSMessage;

import java.util.Locale;

public class CountryDetector {
    private static CountryDetector instance = null;
    private TelephonyManager telephony;
    private String countryCode;
    private HSLocationProvider countryProvider;
    /**
     * Bound to the constructing thread's looper and passed to each location fetch.
     */
    private Handler handler = new Handler();

    private CountryDetector(Context context) {
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        countryProvider = new HSLocationProvider(context);
        countryCode = detectCountry();

        if (TextUtils.isEmpty(countryCode)) {
            countryCode = countryProvider.getCountryCode();
        }

        if (TextUtils.isEmpty(countryCode)) {
            countryProvider.fetchLocation(countryListener, handler);
        }

        NotificationCenter.addObserver("hs.app.session.SESSION_START", sessionListener);
    }

    public static CountryDetector getInstance(Context context) {
        // Only the first call's context is used; later calls return the existing instance whatever
        // context they pass.
        if (instance == null) {
            instance = new CountryDetector(context);
        }

        return instance;
    }

    public String getCountryCode() {
        // A telephony value, when present, replaces the stored code, so a SIM or network value
        // wins over an earlier location result.
        String detectedCode = detectCountry();

        if (!TextUtils.isEmpty(detectedCode)) {
            countryCode = detectedCode;
        }

        if (TextUtils.isEmpty(countryCode)) {
            // The locale fallback is returned but not stored, so a later fetch can still set the
            // code.
            String locale = Locale.getDefault().getCountry();
            return locale.trim();
        }
        return countryCode;
    }

    private String detectCountry() {
        String countryCode = "";

        if (telephony != null) {
            if (!TextUtils.isEmpty(telephony.getSimCountryIso())) {
                countryCode = telephony.getSimCountryIso().trim();
            } else if (!TextUtils.isEmpty(telephony.getNetworkCountryIso())) {
                countryCode = telephony.getNetworkCountryIso().trim();
            }
        }

        return countryCode;
    }

    // Retries the lookup at session start while no country is known yet.
    private NotificationObserver sessionListener = new NotificationObserver() {
        @Override
        public void onReceive(String name, HSMessage message) {
            if ("hs.app.session.SESSION_START".equals(name) && TextUtils.isEmpty(countryCode)) {
                countryProvider.fetchLocation(countryListener, handler);
            }
        }
    };

    private HSLocationProvider.Listener countryListener = new HSLocationProvider.Listener() {
        @Override
        public void onLocationFetched(boolean succeed, HSLocationProvider provider) {
            if (succeed) {
                String code = provider.getCountryCode();

                if (!TextUtils.isEmpty(code) && !TextUtils.equals(code, countryCode)) {
                    countryCode = code;
                }
            }
        }
    };
}
