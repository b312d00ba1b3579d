package com.zenrania.educationapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.zenrania.educationapp.comp.BDialog;

/**
 * The device's last known position from Android's LocationManager (GPS or network, the newer
 * fix wins). When a provider is on but has no fix yet, one update is asked for, so a later call
 * finds it. Used by buy_now_address and SOS; the caller holds the location permission.
 */
public class GPSTracker implements LocationListener {
    private final Context context;
    private LocationManager locationManager;
    private Location location;

    public GPSTracker(Context context) {
        this.context = context;
        getLocation();
    }

    private void getLocation() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            try {
                if (!locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                Location last = locationManager.getLastKnownLocation(provider);
                if (last == null) {
                    locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
                } else if (location == null || last.getTime() > location.getTime()) {
                    location = last;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Offers to open the location settings, for when no position is known.
     */
    public void showSettingsAlert() {
        BDialog.showPrompt(context, context.getString(R.string.location_settings), context.getString(R.string.location_not_available),
                context.getString(R.string.settings), context.getString(R.string.cancel), new BDialog.OnClickListener() {
                    @Override
                    public void onPositive(AlertDialog dialog) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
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
}
