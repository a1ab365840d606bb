/*
 * Reports the device's city once. startLocation either takes the newest cached fix or registers a
 * listener for one fix, and both paths reach findCity. findCity geocodes on a background thread
 * and posts the name to the main thread. The reported flag, touched only on the main thread, lets
 * only the first result through; onDestroy stops updates and drops the listener so later results
 * go nowhere.
 */
package cn.briritia.mobile.culture.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.briritia.mobile.culture.MyApplication;
import cn.briritia.mobile.culture.interfaces.ILocationListener;

import java.util.List;
import java.util.Locale;

/**
 * Finds the device's city with Android's LocationManager and Geocoder and reports it once, on the
 * main thread, through ILocationListener. The caller holds the location permission before
 * startLocation. The name is the Chinese one without the trailing "市" (长沙市 gives 长沙), the
 * form of the server's city names.
 */
public class LocationClientService {
    private static final String TAG = "LocationClientService";
    private ILocationListener listener;
    private LocationManager locationManager;
    private LocationListener locationListener;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Once true, later results are ignored for the life of this object.
     */
    private boolean reported = false;

    public void setListener(ILocationListener listener) {
        this.listener = listener;
    }

    /**
     * Uses the newest last known location; without one, waits for the first fix of the network
     * (else GPS) provider.
     */
    @SuppressLint("MissingPermission")
    public void startLocation() {
        final Context context = MyApplication.getInstance();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are listed.
        List<String> providers = locationManager.getProviders(true);
        Location last = null;
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            // Keeps the fix with the latest timestamp across all providers.
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        // A cached fix is used at once and no updates are requested.
        if (last != null) {
            findCity(context, last);
            return;
        }
        String provider = providers.contains(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                : providers.contains(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
        // With neither network nor GPS enabled, the listener is never called.
        if (provider == null) {
            MyLog.i(TAG, "no location provider enabled");
            return;
        }
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Updates stop on the first fix, so only one geocode starts from them.
                stopUpdates();
                findCity(context, location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // Zero interval and zero distance ask for the first fix as soon as possible; callbacks
        // arrive on the main looper.
        locationManager.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
    }

    /** Geocoding may wait on the network, so it runs off the main thread. */
    private void findCity(final Context context, final Location location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String city = null;
                try {
                    List<Address> addresses = new Geocoder(context, Locale.SIMPLIFIED_CHINESE)
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        // Uses the locality, else the administrative area when the geocoder gives
                        // no locality.
                        city = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
                    }
                } catch (Exception e) {
                    // On failure city stays null, and the listener is still called, with null.
                    MyLog.e(TAG, "geocoder: " + e);
                }
                // Only a trailing 市 is cut; other names and null pass through unchanged.
                if (city != null && city.endsWith("市")) {
                    city = city.substring(0, city.length() - 1);
                }
                final String result = city;
                // The flag check and the listener call both run on the main thread, so two
                // geocodes that finish together still report only once.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // listener is null after onDestroy, so a geocode that finishes later
                        // reports nothing.
                        if (!reported && listener != null) {
                            reported = true;
                            listener.onCity(result);
                        }
                    }
                });
            }
        }).start();
    }

    private void stopUpdates() {
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
    }

    public void onDestroy() {
        stopUpdates();
        listener = null;
        // Removes result posts that are already queued.
        handler.removeCallbacksAndMessages(null);
    }
}
