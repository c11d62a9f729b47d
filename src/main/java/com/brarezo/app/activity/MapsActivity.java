/*
 * Finds the device's last known location and shows its geocoded name. Once the user confirms, it
 * passes the place back through UserSessionSingleton.valueFromMaps with RESULT_OK. The location is
 * read only after the fine-location permission is held, either at start or when the request is
 * granted. When no location is known, the confirm button stays disabled.
 */
package com.brarezo.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brarezo.app.R;
import com.brarezo.app.api.UserSessionSingleton;
import com.brarezo.app.common.Helper;
import com.brarezo.app.model.ValueFromMaps;

/**
 * Picks the place of a new event: the device's last known location, named by the geocoder,
 * which the user confirms. No map library can be had, so no map is drawn.
 */
public class MapsActivity extends AppCompatActivity {
    private TextView locationName;
    private Button confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        locationName = (TextView) findViewById(R.id.maps_location_name);
        confirm = (Button) findViewById(R.id.maps_confirm);
        // Stays disabled until showMyLocation finds a place, so confirm cannot be pressed before
        // there is a place to hand back.
        confirm.setEnabled(false);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            showMyLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or cancelled request (empty results) leaves the location text as it was and
        // confirm disabled.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showMyLocation();
        }
    }

    @SuppressWarnings("MissingPermission")
    private void showMyLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // GPS is tried first, and the network provider only when GPS has no last fix.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            locationName.setText(R.string.maps_location_unknown);
            return;
        }
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        // Helper.getNameMyLocation takes longitude before latitude.
        final String name = Helper.getNameMyLocation(this, longitude, latitude);
        locationName.setText(name);
        confirm.setEnabled(true);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The place travels through the session singleton, not the result Intent, which
                // carries no extras.
                UserSessionSingleton.getInstance().valueFromMaps = new ValueFromMaps(name, latitude, longitude);
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
    }
}
