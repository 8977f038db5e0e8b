/*
 * Shows one customer's stored location as a marker on a map in a dialog, and hands that point to
 * an external navigation app. setMainOrders must be called before the dialog's view is created,
 * because onCreateView reads the customer right away in configureLayoutElements. getGps both
 * builds map points and stores the target coordinates used by the "Git" button. The MapView's
 * lifecycle is driven by forwarding this fragment's callbacks to it.
 */
package com.evredor.hali4.fragments;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.Customer;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Locale;
import java.util.Objects;

public class HaritadaGorFragment extends DialogFragment {
    private MapView mapView;
    private GoogleMap map;
    private RelativeLayout btn_kapat;
    private Button btn_git;
    private MainActivity mainActivity;
    /**
     * Kept so configureLayoutElements can pass the saved state to MapView.onCreate.
     */
    private Bundle tempSavedInsState;
    private Customer mainOrders;
    protected Location location;
    protected double latitude = 0;
    protected double longitude = 0;
    /**
     * Target point for navigation, written only by getGps; it stays 0,0 until a location string
     * parses.
     */
    private double PMLatitude = 0;
    private double PMLongitude = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle tempSavedInsState) {
        View rootView = inflater.inflate(R.layout.fragment_rota_gor, container, false);

        mainActivity = (MainActivity) getActivity();

        // Drops the dialog title bar and uses the rounded background drawable.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);

        mapView=rootView.findViewById(R.id.mapView);
        btn_kapat=rootView.findViewById(R.id.btn_kapat);
        btn_git=rootView.findViewById(R.id.btn_git);

        this.tempSavedInsState=tempSavedInsState;

        configureLayoutElements();

        btn_kapat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // startActivity throws when no app handles the URI. Each catch then tries the next option:
        // Google Maps, then the yandexmaps scheme, then the mapapp scheme.
        btn_git.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Try Google Maps first, then Yandex, then a generic navigation app
                try {
                    String geoUri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?q=loc:%f,%f", PMLatitude, PMLongitude);
                    Intent mapCall = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                    startActivity(mapCall);
                }catch (Exception e1){
                    try {
                        // This URI gives longitude before latitude.
                        Uri gmmIntentUri = Uri.parse("yandexmaps://maps.yandex.ru/?pt="+PMLongitude+","+ PMLatitude +"&z=15&l=map");
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        startActivity(mapIntent);
                    }catch (Exception e2){
                        // The last fallback also sends the device position as the start point; it
                        // is 0,0 when no location fix was available.
                        String url = "mapapp://navigation?saddr="+longitude+","+latitude+"&daddr=" + PMLongitude + "," + PMLatitude +"&language=en&type=drive";
                        String geoUri = String.format(Locale.ENGLISH, url, PMLatitude, PMLongitude);
                        Intent mapCall = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                        startActivity(mapCall);
                    }
                }
            }
        });

        return rootView;
    }

    private void configureLayoutElements() {
        // The device position is reset to 0,0 first, so a missing fix never leaves an older value
        // in place.
        location = mainActivity.getCurrentLocation();
        longitude = 0;
        latitude = 0;
        if(location!=null) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }

        final String merkezzz = mainOrders.getLocation();

        // An empty location string hides the map and the "Git" button and shows a notice instead
        // of a map at 0,0.
        if(!merkezzz.equals("")) {
            // Called here, before the map is ready, so the "Git" coordinates are set even if the
            // map never loads.
            getGps(merkezzz);
            // MapView needs onCreate before getMapAsync; the later lifecycle forwards depend on
            // this call.
            mapView.onCreate(tempSavedInsState);
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;
                    map.getUiSettings().setMyLocationButtonEnabled(false);
                    // Zoom 18 is a close street-level view centred on the customer.
                    CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(getGps(mainOrders.getLocation()), 18);
                    map.addMarker(new MarkerOptions().position(getGps(merkezzz)).title(mainOrders.getName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.placeholder)));
                    map.animateCamera(camera);
                }
            });
            MapsInitializer.initialize(mainActivity);
        } else {
            mapView.setVisibility(View.GONE);
            btn_git.setVisibility(View.GONE);
            Toast.makeText(getContext(), getResources().getString(R.string.str_musteri_konumu_yok), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Parses "lat,lng" into a LatLng and keeps it as the point "Git" navigates to. Missing parts or
     * text that is not a number gives 0,0 rather than an exception.
     */
    public LatLng getGps(String konum){
        LatLng loc;

        try {
            String[] parts = konum.split(",");
            PMLatitude = Double.valueOf(parts[0]);
            PMLongitude = Double.valueOf(parts[1]);
            loc = new LatLng(PMLatitude,PMLongitude);
        } catch (Exception e) {
            loc = new LatLng(0.0,0.0);
        }
        return loc;
    }

    /**
     * Must be called before the dialog is shown; configureLayoutElements reads this customer
     * during onCreateView.
     */
    public void setMainOrders(Customer mainOrders) {
        this.mainOrders = mainOrders;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView only draws while it receives resume and pause from its host. The dialog
        // window is then widened to full screen width, with height fitting its content.
        mapView.onResume();
            Window window = getDialog().getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
    }

    /**
     * Forwarded so the MapView frees its resources together with the dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
