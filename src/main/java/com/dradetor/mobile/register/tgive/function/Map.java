/*
 * Shows a map screen with a back button. When the map fragment delivers its map, a marker with a
 * title and snippet is placed at fixed coordinates, and the camera zooms onto it.
 */
package com.dradetor.mobile.register.tgive.function;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;

import com.dradetor.mobile.register.tgive.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class Map extends FragmentActivity implements OnMapReadyCallback  {
    /**
     * Set only in onMapReady; addMarker depends on it being set first.
     */
    private GoogleMap mMap;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.map);
        final ImageButton ret = findViewById(R.id.ret);
        ret.setOnClickListener(returnToLastPage);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // If the layout has no fragment with this id, getMapAsync is never called and no marker
        // appears.
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }
    private final View.OnClickListener returnToLastPage = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            returnSelectPage();
        }
    };
    /**
     * Zoom level 15 on the marker position; the marker is added before the camera moves.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;
        double latitude = 25.04969;
        double longitude = 121.452132;
        String target = "示範醫院";
        String address = "示範縣範例鎮測試街1號\n電話:(00)0000-0000";
        LatLng aboutHereLatLng = new LatLng(latitude, longitude);
        addMarker(aboutHereLatLng, target, address);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(aboutHereLatLng, 15);
        mMap.animateCamera(cameraUpdate);
    }
    private void returnSelectPage() {
        finish();
    }
    /**
     * The snippet is shown under the title in the marker's info window; here it carries a line
     * break between its two lines.
     */
    private void addMarker(LatLng latLng, String title, String snippet) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng)
                .title(title)
                .snippet(snippet);
        mMap.addMarker(markerOptions);
    }
}
