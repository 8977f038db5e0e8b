/*
 * Displays a full-screen dialog with a map that marks the company location and places one truck
 * marker for each user position returned by the server. onCreateView first starts an asynchronous
 * request for those positions, then configureLayoutElements creates the MapView and, when a
 * company location exists, centres the camera on it. When the reply arrives, createMapObjects adds
 * the truck markers to the ready map. The fragment forwards its own lifecycle calls to the
 * MapView, as MapView requires.
 */
package com.evredor.hali4.fragments;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.UserPS;
import com.evredor.hali4.retrofit.RetrofitHelper;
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
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AracGorFragment extends DialogFragment {

    private RelativeLayout btn_kapat;
    private MainActivity mainActivity;
    private GoogleMap map;
    private MapView mapView;
    private Bundle tempSavedInsState;
    /**
     * User positions from the last successful reply; this is null until the reply callback sets
     * it.
     */
    private ArrayList<UserPS> types;

    protected Location location;
    protected double latitude = 0, longitude = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rota_gor, container, false);

        mainActivity = (MainActivity) getActivity();
        mapView = v.findViewById(R.id.mapView);

        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
        btn_kapat = v.findViewById(R.id.btn_kapat);

        try {
            mainActivity.displayProgressBar();
            RetrofitHelper retrofitHelper = new RetrofitHelper();
            RetrofitHelper.ApiEndpoints apiEndpoints = retrofitHelper.getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
            // The request carries the signed-in user's API key. Retrofit delivers the callback on
            // the main thread, after onCreateView has returned.
            Call<ArrayList<UserPS>> call = apiEndpoints.getUsersPS(mainActivity.getUserData().getApiKey());
            call.enqueue(new Callback<ArrayList<UserPS>>() {
                @Override
                public void onResponse(Call<ArrayList<UserPS>> call, Response<ArrayList<UserPS>> response) {
                    // Only status 200 counts as success; any other code, including other 2xx
                    // codes, shows the generic error toast.
                    if (response.code() == 200){
                        types = response.body();
                        if(types != null) {
                            // A 200 reply with no body leaves the map with only the company
                            // marker.
                            createMapObjects();
                        }
                        // The progress bar is hidden on a 200 reply as well as on other codes
                        // and failures.
                        mainActivity.hideProgressBar();
                    } else {
                        mainActivity.hideProgressBar();
                        Toast.makeText(mainActivity, mainActivity.getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(Call<ArrayList<UserPS>> call, Throwable t) {
                    mainActivity.hideProgressBar();
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
        }

        btn_kapat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The saved state is kept in a field because configureLayoutElements hands it to
        // mapView.onCreate, which must run before the other MapView lifecycle calls.
        this.tempSavedInsState = savedInstanceState;
        configureLayoutElements();

        return v;
    }

    /**
     * Adds a truck marker for each loaded user once the map is ready. It is reached only from the
     * reply callback, so mapView.onCreate has already run by then.
     */
    private void createMapObjects() {

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                if(types != null){
                    for(UserPS userPS : types){
                        // The marker title joins the user's getPS value and username with a
                        // newline; a location string that getGps cannot parse places the marker at
                        // 0,0.
                        map.addMarker(new MarkerOptions().position(getGps(userPS.getLocation())).title(userPS.getPS()+"\n"+userPS.getUsername()).icon(BitmapDescriptorFactory.fromResource(R.drawable.truck)));
                    }
                }
            }
        });
        MapsInitializer.initialize(mainActivity);
    }

    /**
     * Creates the MapView from the saved state and, when a company location is set, adds the
     * company marker and moves the camera to it.
     */
    private void configureLayoutElements() {
        mapView.onCreate(tempSavedInsState);
        // The company location is a comma-separated latitude and longitude string; an empty string
        // means no location has been chosen.
        final String merkezzz = mainActivity.getUserData().getCompanyLocation();
        if (!merkezzz.equals("")) {
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    final String merk = merkezzz;
                    map = googleMap;
                    map.getUiSettings().setMyLocationButtonEnabled(false);
                    // Zoom 18 gives a close view centred on the company; the camera moves only
                    // after the markers are added.
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(getGps(merk), 18);
                    map.addMarker(new MarkerOptions().position(getGps(merkezzz)).title(mainActivity.getUserData().getCompanyName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.locationhome)));
                    // On a fresh view this is still null, because the reply arrives after
                    // onCreateView returns; the truck markers then come from createMapObjects.
                    if(types != null){
                        for(UserPS userPS : types){
                            map.addMarker(new MarkerOptions().position(getGps(userPS.getLocation())).title(userPS.getPS()+"\n"+userPS.getUsername()).icon(BitmapDescriptorFactory.fromResource(R.drawable.truck)));
                        }
                    }
                    map.animateCamera(cameraUpdate);
                }
            });
            MapsInitializer.initialize(mainActivity);
        } else {
            // Without a company location the map is hidden and the user is told to pick one first;
            // the position request still runs.
            mapView.setVisibility(View.GONE);
            Toast.makeText(getContext(), getResources().getString(R.string.str_once_sirket_konumu_secmelisiniz), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses "lat,lng" into a LatLng. "41.01,28.97" gives (41.01, 28.97), fields after the second
     * are ignored and Double.valueOf accepts spaces around each number. A null string, a single
     * field or a non-number gives (0, 0).
     */
    public LatLng getGps(String guzere) {
        try {
            String[] guz = guzere.split(",");
            return new LatLng(Double.valueOf(guz[0]), Double.valueOf(guz[1]));
        } catch (Exception e) {
            return new LatLng(Double.valueOf("0"), Double.valueOf("0"));
        }
    }

    /**
     * Forwards onResume to the MapView and stretches the dialog window to full screen in both
     * directions.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        final Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        final WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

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
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The MapView stores its own state in the same bundle that onCreateView later passes back
        // through tempSavedInsState.
        mapView.onSaveInstanceState(bundle);
    }


}
