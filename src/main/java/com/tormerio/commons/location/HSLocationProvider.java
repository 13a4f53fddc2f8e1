/*
 * Looks up the device's country code. A background thread takes the last known location from the
 * first enabled provider that has one, reverse-geocodes it, stores the code and posts the result
 * to the given handler. A failed fetch leaves the earlier code in place.
 */
package com.tormerio.commons.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.text.TextUtils;

import com.tormerio.commons.utils.HSLogger;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The device's country from its last known location, through the Geocoder. getCountryCode gives
 * the country of the last successful fetch, null before one.
 */
public class HSLocationProvider {

    public interface Listener {
        void onLocationFetched(boolean succeed, HSLocationProvider provider);
    }

    private final Context context;
    /**
     * Volatile because the fetch thread writes it and callers read it from other threads. Only a
     * non-empty code replaces it.
     */
    private volatile String countryCode;

    public HSLocationProvider(Context context) {
        this.context = context;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Looks the country up on a thread of its own and tells the listener through the handler.
     */
    public void fetchLocation(final Listener listener, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String code = lookUpCountry();
                // A null or empty code counts as failure, for example when no provider has a fix
                // or the geocoder finds no address.
                final boolean succeed = !TextUtils.isEmpty(code);
                if (succeed) {
                    // Written before the post, so the listener already sees the new value through
                    // getCountryCode.
                    countryCode = code;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLocationFetched(succeed, HSLocationProvider.this);
                    }
                });
            }
        }).start();
    }

    private String lookUpCountry() {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // The true argument limits the list to enabled providers. The loop stops at the first
            // provider with a location, even if geocoding that location then gives nothing.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    List<Address> addresses = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    // Only one address is requested, and its country code is used.
                    return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getCountryCode();
                }
            }
        } catch (SecurityException | IOException e) {
            // A missing location permission surfaces as SecurityException and a geocoder service
            // failure as IOException. Both are logged and give null.
            HSLogger.error("HSLocationProvider", e.toString());
        }
        return null;
    }
}
