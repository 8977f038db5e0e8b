/*
 * Dialog that saves the device's current position as a customer's location. The host calls
 * callMeMaybe with the Customer, and optionally a flag, before the dialog is shown. onCreateView
 * then reads the activity's location once, shows it, asks for any missing location permission and
 * wires the buttons. The save button posts "latitude,longitude" with the user's API key and the
 * customer id. On HTTP 200 it closes, writes the same string into the Customer and, when flag is
 * 0, has the activity select item 13; onResume stretches the dialog to full width.
 */
package com.evredor.hali4.fragments;

import com.evredor.hali4.models.Flags;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.Customer;
import com.evredor.hali4.retrofit.RetrofitHelper;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MusteriKonumGuncelleFragment extends DialogFragment {

    /**
     * Set only through callMeMaybe; onCreateView closes the dialog when it is still null.
     */
    private Customer customer;

    /**
     * Both stay 0 when the activity has no location, and the save button reads that as having no
     * position.
     */
    private double latitude = 0;
    private double longitude = 0;
    private Location location;
    private MainActivity mainActivity;
    private String api_key;

    private RelativeLayout guncelle;
    private RelativeLayout iptal;
    private TextView konum;

    private int bas = 0;
    /**
     * Stays 0 unless the two-argument callMeMaybe sets it; any non-zero value skips the navigation
     * after a successful save.
     */
    private int flag = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilt by the system without callMeMaybe (after a rotation, say), it has nothing to
        // show, so it closes.
        if (customer == null) { dismiss(); return null; }

        View view = inflater.inflate(R.layout.fragment_konum_guncelle, container, false);

        try {
            // Remove Dialog Title
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        }catch (Exception e){

            // When getDialog() returns null, as it does when the fragment is embedded instead of
            // shown as a dialog, the calls above throw and the title goes on the activity's action
            // bar instead.
            mainActivity = (MainActivity) getActivity();
            mainActivity.getActionBarMain().setTitle(R.string.str_musteri_guncelle);
        }

        konum = view.findViewById(R.id.txt_konum);

        guncelle = view.findViewById(R.id.btn_guncelle);
        iptal = view.findViewById(R.id.btn_iptal);

        mainActivity = (MainActivity) getActivity();

        // The spinner is shown and hidden within this method, so it covers only the setup; the
        // save request later runs without it.
        mainActivity.displayProgressBar();

        try {
            api_key = mainActivity.getUserData().getApiKey();
            // Coordinates are taken once here, so a permission granted from the request below does
            // not refresh them in this dialog.
            location = mainActivity.getCurrentLocation();
            // Reset so that a repeated onCreateView without a location shows and sends 0 rather
            // than older coordinates.
            longitude = 0;
            latitude = 0;
            if(location != null){
                longitude = location.getLongitude();
                latitude = location.getLatitude();
            }

            // Example: latitude 41.0 and longitude 29.0 show as the label text followed by " :
            // 41.0 , 29.0".
            String konum_text = getResources().getString(R.string.str_konumunuz) + " : " +   String.valueOf(latitude)+" , "+ String.valueOf(longitude);
            konum.setText(konum_text);


            // Fine and coarse location are requested separately, with request codes FINELOCATION
            // and COARSELOCATION, and only for whichever is missing. The result is handled by the
            // activity, not here.
            if (ActivityCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            Flags.FINELOCATION);
                }

                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                            Flags.COARSELOCATION);
                }
            }
        }catch (Exception ignored){

        }

        try {

            guncelle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Built like the label but without spaces, so 41.0 and 29.0 give "41.0,29.0",
                    // which is the value posted.
                    String konum = String.valueOf(latitude)+","+ String.valueOf(longitude);

                    // Only exact zeros on both axes fail: with no location both fields are 0,
                    // giving "0.0,0.0" and the invalid-location toast, while 41.0 with 0.0 gives
                    // "41.0,0.0" and is sent.
                    if (!konum.equals("0.0,0.0")) {

                        // Hiding the button blocks a second tap while the request is in flight;
                        // the error paths show it again and the success path closes the dialog.
                        guncelle.setVisibility(View.INVISIBLE);

                        RetrofitHelper retrofitHelper = new RetrofitHelper();
                        Retrofit retrofit = retrofitHelper.getRetrofit();
                        RetrofitHelper.ApiEndpoints apiEndpoints = retrofit.create(RetrofitHelper.ApiEndpoints.class);

                        Call<Void> call = apiEndpoints.postUpdateMusteriKonum(api_key, customer.getId(), konum);

                        call.enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(@NotNull Call<Void> call, @NotNull Response<Void> response) {
                                if (response.code() == 200) {
                                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();

                                    // The steps after dismiss use only stored fields, so they
                                    // still run while the dialog closes.
                                    dismiss();

                                    // Stores the posted latitude,longitude string on the Customer
                                    // object the caller passed in.
                                    customer.setLocation(String.valueOf(latitude)+","+ String.valueOf(longitude));

                                    // With the default flag 0 the activity is asked to select item
                                    // 13; callers passing another flag get no navigation call.
                                    if(flag == 0) {
                                        mainActivity.onItemSelected(13);
                                    }


                                } else {
                                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();

                                    guncelle.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onFailure(@NotNull Call<Void> call, @NotNull Throwable t) {
                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();

                                guncelle.setVisibility(View.VISIBLE);
                            }
                        });

                    }else{

                        Toast.makeText(getContext(), getResources().getString(R.string.str_gecersiz_konum), Toast.LENGTH_SHORT).show();

                    }

                }
            });
        }catch (Exception ignored){}

        try {

            iptal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }catch (Exception ignored){}

        mainActivity.hideProgressBar();

        return view;
    }

    /**
     * Must be called before the dialog is shown; flag keeps its value, which is 0 on a fresh
     * instance.
     */
    public void callMeMaybe(Customer customer) {
        this.customer = customer;
    }

    /**
     * Same as the one-argument form, but flag decides whether a successful save calls
     * onItemSelected(13).
     */
    public void callMeMaybe(Customer customer , int flag ) {
        this.customer = customer;
        this.flag = flag;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A null window leaves the default dialog size.
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params =  window.getAttributes();
        // Full screen width and only as tall as the content, applied again on every resume.
        params.width=WindowManager.LayoutParams.MATCH_PARENT;
        params.height=WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

}
