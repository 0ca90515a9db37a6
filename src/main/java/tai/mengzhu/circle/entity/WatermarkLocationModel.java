/*
 * Does the whole lookup in the constructor. It checks location permission, takes the first cached
 * fix from any enabled provider and stores its coordinates as strings. It then asks Geocoder for
 * one address to fill province and city. The getters only return these results, so a fresh reading
 * needs a new instance.
 */
package tai.mengzhu.circle.entity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

import tai.mengzhu.circle.App;

/**
 * The device's last known location and its address, as text. Every text stays empty when there
 * is no location or it is not permitted.
 */
public class WatermarkLocationModel {
    private String latitude = "";
    private String longitude = "";
    private String province = "";
    private String city = "";

    public WatermarkLocationModel() {
        Context context = App.getContext();
        // Either fine or coarse permission is enough; the constructor stops early only when both
        // are denied.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        // Only providers that are enabled right now are used, and the loop stops at the first one
        // with a cached fix, so provider order decides which fix wins. No new fix is requested.
        for (String provider : manager.getProviders(true)) {
            location = manager.getLastKnownLocation(provider);
            if (location != null) {
                break;
            }
        }
        if (location == null) {
            return;
        }
        latitude = String.valueOf(location.getLatitude());
        longitude = String.valueOf(location.getLongitude());
        // Geocoding can fail or throw. Any failure leaves province and city empty while the
        // coordinates stay set.
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                province = textOf(addresses.get(0).getAdminArea());
                city = textOf(addresses.get(0).getLocality());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Address parts can be null; mapping null to "" keeps every getter non-null.
     */
    private static String textOf(String value) {
        return value == null ? "" : value;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
