/*
 * Shows a dialog with a map that marks the company location, the device's current position and the
 * customer of every order handed in through setMainOrders. When the map is ready, its callback
 * places the markers, picks the target for the "Git" button from the orders and zooms the camera
 * onto the device, falling back to the company location. The "Git" button then tries up to three
 * external map links in turn, each one only if the one before it failed to start. setMainOrders
 * must be called before the map becomes ready, and the MapView is kept running by forwarding the
 * fragment's lifecycle calls to it.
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

import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.Order;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class RotaGorFragment extends DialogFragment {

    private RelativeLayout btn_kapat;
    private Button btn_git;

    /**
     * Device position from the last map-ready callback; both coordinates stay 0 when no location
     * was available.
     */
    protected Location location;
    protected double latitude = 0D;
    protected double longitude = 0D;
    /**
     * Target of the "Git" button; the pair 0,0 means no target has been picked yet, and that is
     * also what the links use if the map never became ready.
     */
    private double PMLatitude = 0D;
    private double PMLongitude = 0D;

    private MainActivity mainActivity;
    /**
     * Kept only so configureLayoutElements can pass the saved state on to mapView.onCreate.
     */
    private Bundle tempSavedInsState;
    private MapView mapView;
    private GoogleMap map;
    /**
     * Set from outside through setMainOrders and read in the map callback without a null check.
     */
    private ArrayList<Order> mainOrders;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = layoutInflater.inflate(R.layout.fragment_rota_gor, container, false);
        mainActivity = (MainActivity) getActivity();
        // Objects.requireNonNull throws right away if the dialog has no window, rather than
        // failing later on.
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
        // Window.requestFeature has to be called before the window gets its content, which is why
        // it runs here in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        mapView = (MapView) layout.findViewById(R.id.mapView);
        btn_kapat = (RelativeLayout) layout.findViewById(R.id.btn_kapat);
        btn_git = (Button) layout.findViewById(R.id.btn_git);

        btn_kapat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // startActivity throws when no installed app can handle a URI, and each catch reacts to
        // that by trying the next link. If the third attempt also fails, its exception is not
        // caught here.
        btn_git.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // This link puts longitude before latitude in its pt parameter.
                    Uri uri = Uri.parse("yandexmaps://maps.yandex.ru/?pt="+PMLongitude+","+PMLatitude+"&z=15&l=map");
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(mapIntent);
                } catch (Exception ign) {
                    try {
                        // Locale.ENGLISH makes %f always use a dot as the decimal separator, so a
                        // device locale with a comma cannot break the coordinates in the URL.
                        String url = String.format(Locale.ENGLISH, "http://maps.google.com/maps?q=loc:%f,%f", PMLatitude, PMLongitude);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception ignby) {
                        String url = String.format(Locale.ENGLISH, "mapapp://navigation?saddr="+longitude+","+latitude+"&daddr="+PMLongitude+","+PMLatitude+"&language=en&type=drive", PMLatitude, PMLongitude);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                }
            }
        });

        tempSavedInsState = savedInstanceState;

        configureLayoutElements();

        return layout;
    }

    /**
     * Must run after mapView is looked up and tempSavedInsState is stored, since both are used
     * here.
     */
    private void configureLayoutElements() {
        mapView.onCreate(tempSavedInsState);
        final String merkezzz = mainActivity.getUserData().getCompanyLocation();
        // An empty company location hides the map and only shows a message, so no markers or
        // target are set up and the "Git" links point to 0,0.
        if (!merkezzz.equals(""))  {
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // The camera aims at the company location unless the device position is known;
                    // for example, location 41.0,29.0 turns this into "41.0,29.0".
                    String lastLocation = merkezzz;
                    map = googleMap;
                    map.getUiSettings().setMyLocationButtonEnabled(false);

                    // Latitude and longitude are reset on every callback so a position from an
                    // earlier call is not reused when the location is now null.
                    location = mainActivity.getCurrentLocation();
                    longitude = 0D;
                    latitude = 0D;
                    if (location != null) {
                        longitude = location.getLongitude();
                        latitude = location.getLatitude();

                        map.addMarker(new MarkerOptions().position(getGps(latitude+","+longitude)).title(mainActivity.getUserData().getUserName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.truck)));
                        lastLocation = latitude+","+longitude;
                    }

                    // The camera update is built here but applied only after all markers are
                    // added.
                    CameraUpdate yourLocation = CameraUpdateFactory.newLatLngZoom(getGps(lastLocation), 18);

                    map.addMarker(new MarkerOptions().position(getGps(merkezzz)).title(mainActivity.getUserData().getCompanyName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.locationhome)));

                    // Each order adds a marker built from its customer's location string; if that
                    // string cannot be parsed, the marker lands at 0,0.
                    if (mainOrders.size() > 0) {
                        for (Order o : mainOrders) {
                            map.addMarker(new MarkerOptions().position(getGps(o.getCustomer().getLocation())).title(o.getOrderNumber()+" / "+o.getCustomer().getName()+"\n"+o.getSaleStatus()+"\n"+o.getPersonalStatus()).icon(BitmapDescriptorFactory.fromResource(R.drawable.placeholder)));
                            // "Git" leads to the first stop of the route that has a location.
                            if (PMLatitude == 0D && PMLongitude == 0D) {
                                PMLatitude = getGps(o.getCustomer().getLocation()).latitude;
                                PMLongitude = getGps(o.getCustomer().getLocation()).longitude;
                            }
                        }
                    }

                    map.animateCamera(yourLocation);
                }
            });
            // Initialises the maps library so that BitmapDescriptorFactory can be used for the
            // marker icons.
            MapsInitializer.initialize(mainActivity);
        } else {
            mapView.setVisibility(View.GONE);
            Toast.makeText(getContext(), getResources().getString(R.string.str_once_sirket_konumu_secmelisiniz), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Splits on commas and parses the first two parts as latitude and longitude. Any extra parts
     * are ignored, so "1,2,3" gives (1,2), and any exception, such as a null string, a missing
     * second part or text that is not a number, gives (0,0).
     */
    public LatLng getGps(String con) {
        try {
            String[] add = con.split(",");
            double lat;
            double lng;

            lat = Double.valueOf(add[0]);
            lng = Double.valueOf(add[1]);
            return new LatLng(lat, lng);
        } catch (Exception ignored) {}

        return new LatLng(0D, 0D);
    }

    /**
     * Stores the caller's list itself, so later changes to it are seen by the next map-ready
     * callback; it must be set before that callback runs.
     */
    public void setMainOrders(ArrayList<Order> mainOrders) {
        this.mainOrders = mainOrders;
    }

    /**
     * MapView needs the host to forward each lifecycle event to it; without these calls the map
     * would not resume, pause, save its state or free its resources correctly.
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Once the dialog window exists, it is widened to the full screen width while its height stays
     * fitted to the content; if there is no window, the map is still resumed and the sizing is
     * skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        Window window = getDialog().getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
