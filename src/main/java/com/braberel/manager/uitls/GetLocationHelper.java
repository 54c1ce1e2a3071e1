/*
 * Runs one location lookup and reports it through LiveData. startLocating marks the helper busy
 * and signals the start, prefers the network provider and falls back to GPS, and uses the last
 * known fix if there is one; otherwise it requests updates on the main looper. The first fix
 * unregisters the listener and is reverse-geocoded on the io scheduler, and then either the
 * address or a failure message is published. isLocating stays true from startLocating until a
 * result or a failure arrives.
 */
package com.braberel.manager.uitls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.braberel.manager.app.LMmanagerApplicaotion;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

/**
 * Locates once through the platform's LocationManager and turns the fix into an address with
 * Geocoder. Observes its owner's lifecycle, so locating stops when the owner is destroyed.
 */
public class GetLocationHelper implements DefaultLifecycleObserver, LocationListener {

    /**
     * setValue may only be called on the main thread, which is why the geocode subscriber is moved
     * there with observeOn.
     */
    private final MutableLiveData<LocationResult> locationResult = new MutableLiveData<>();
    private final MutableLiveData<String> locationFailure = new MutableLiveData<>();
    private final MutableLiveData<Boolean> locationStart = new MutableLiveData<>();
    private final LocationManager locationManager =
            (LocationManager) LMmanagerApplicaotion.context.getSystemService(Context.LOCATION_SERVICE);
    private boolean locating;
    private Disposable geocoding;

    public LiveData<LocationResult> getLocationResult() {
        return locationResult;
    }

    public LiveData<String> getLocationFailure() {
        return locationFailure;
    }

    public LiveData<Boolean> getLocationStart() {
        return locationStart;
    }

    public boolean isLocating() {
        return locating;
    }

    /**
     * Callers hold the location permission.
     */
    @SuppressLint("MissingPermission")
    public void startLocating() {
        locating = true;
        locationStart.setValue(true);
        // If the network provider is off, GPS is chosen and then checked, so fail runs only when
        // both providers are disabled.
        String provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        if (!locationManager.isProviderEnabled(provider)) {
            fail("定位服务未开启");
            return;
        }
        Location lastKnown = locationManager.getLastKnownLocation(provider);
        if (lastKnown != null) {
            onLocationChanged(lastKnown);
        } else {
            // A minimum time and distance of 0 ask for fixes as soon as they are available;
            // onLocationChanged removes the updates after the first one.
            locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        // Removing the updates first keeps later fixes from starting a second geocode.
        locationManager.removeUpdates(this);
        Geocoder geocoder = new Geocoder(LMmanagerApplicaotion.context, Locale.CHINA);
        // The geocoder blocks while it works, so it runs on io. With at most 1 result requested,
        // the list holds zero or one address.
        geocoding = Single.fromCallable(() -> geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(addresses -> {
                    if (addresses.isEmpty()) {
                        fail("未找到地址");
                    } else {
                        locating = false;
                        locationResult.setValue(new LocationResult(addresses));
                    }
                }, error -> fail(error.getMessage()));
    }

    private void fail(String message) {
        locating = false;
        locationFailure.setValue(message);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Cancelling both the location updates and any pending geocode keeps callbacks from
        // writing to the LiveData after the owner is gone.
        locationManager.removeUpdates(this);
        if (geocoding != null) {
            geocoding.dispose();
        }
    }

    public static class LocationResult {
        private final String address;

        LocationResult(List<Address> addresses) {
            // Only the first line of the first address is kept, so the list must not be empty;
            // onLocationChanged checks this before building the result.
            this.address = addresses.get(0).getAddressLine(0);
        }

        public String getAddress() {
            return address;
        }
    }
}
