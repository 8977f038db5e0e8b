/*
 * Shows a dialog with the device's current coordinates and lets the user store them as the company
 * location. onCreateView reads the location once into latitude and longitude, requests location
 * permissions if they are missing, and wires two buttons. Update sends the saved coordinates and
 * the user's API key through a Retrofit call. On HTTP 200 it updates the local user data, closes
 * the dialog and calls onItemSelected on the activity. Cancel just closes the dialog.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SirketKonumGuncelleFragment extends DialogFragment {
    private TextView konum;
    private TextView soru;
    private RelativeLayout guncelle,iptal;
    private MainActivity mainActivity;
    /**
     * Read from the user data when the view is created and sent with the update request.
     */
    private String api_key;

    protected Location location;
    /**
     * These stay 0.0 when no location is available, which the update button treats as an invalid
     * location.
     */
    protected double latitude = 0.0;
    protected double longitude = 0.0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_konum_guncelle, container, false);

        try{ //Remove title bar
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            // requestFeature must happen before the dialog's content is set, and any failure here
            // is ignored so the dialog still opens.
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        }catch (Exception e){}

        konum = view.findViewById(R.id.txt_konum);
        soru = view.findViewById(R.id.txt_soru);
        guncelle = view.findViewById(R.id.btn_guncelle);
        iptal = view.findViewById(R.id.btn_iptal);

        mainActivity = (MainActivity) getActivity();

        try{

            api_key = mainActivity.getUserData().getApiKey();
            // The location is read only once, here. Permissions granted later do not refresh the
            // coordinates shown or sent, until the dialog is opened again.
            location = mainActivity.getCurrentLocation();
            longitude = 0;
            latitude = 0;
            if (location!=null){
                longitude =  location.getLongitude();
                latitude = location.getLatitude();
            }
            String s = getResources().getString(R.string.str_konum_kaydemek_istermisin2);
            soru.setText(s);
            // The label reads the location caption, then the coordinates as "lat , lng", using
            // Java's default double-to-text form.
            String k = getResources().getString(R.string.str_konumunuz)+ " : " + String.valueOf(latitude) + " , " +String.valueOf(longitude);
            konum.setText(k);
            // Fine and coarse permissions are checked separately and requested in two calls, each
            // with its own request code from Flags. The result arrives in the activity, not here.
            if (ActivityCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.ACCESS_FINE_LOCATION},Flags.FINELOCATION);
                }
                if (ActivityCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},Flags.COARSELOCATION);
                }
            }

        }catch (Exception e){}



        try{
            guncelle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both zeros turn into "0.0,0.0", so this check rejects only the case where no
                    // location was obtained. A real point on the equator at longitude 0 would be
                    // rejected too.
                    String loc = String.valueOf(latitude) + "," + String.valueOf(longitude);
                    if (!loc.equals("0.0,0.0")){
                        // The button is hidden while the request is in flight, and it comes back
                        // on any non-200 response or network failure so the user can retry.
                        guncelle.setVisibility(View.INVISIBLE);
                        Retrofit retrofit = new RetrofitHelper().getRetrofit();
                        RetrofitHelper.ApiEndpoints postTask = retrofit.create(RetrofitHelper.ApiEndpoints.class);
                        Call<Void> call = postTask.postUpdateSirketKonum(api_key,loc);
                        call.enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {

                                int statusCode = response.code();
                                if (statusCode==200){
                                    // The local company location is updated only after the server
                                    // answers 200, and it uses the same "lat,lng" text that was
                                    // sent.
                                    mainActivity.getUserData().setCompanyLocation(String.valueOf(latitude) + "," + String.valueOf(longitude));
                                    Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi),Toast.LENGTH_SHORT).show();
                                    dismiss();
                                    mainActivity.onItemSelected(18);
                                }else {
                                    // The status code is placed in front of the error text, for
                                    // example 500 followed by the localized error string.
                                    Toast.makeText(mainActivity, statusCode + mainActivity.getResources().getString(R.string.str_hata) ,Toast.LENGTH_SHORT).show();
                                    guncelle.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                // onFailure covers cases where no HTTP response arrived, such as
                                // no connection, which is why it shows the internet error message.
                                Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.str_internet_hatasi),Toast.LENGTH_SHORT).show();
                                guncelle.setVisibility(View.VISIBLE);
                            }
                        });

                    }else {
                        Toast.makeText(getContext(),getResources().getString(R.string.str_gecersiz_konum),Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }catch (Exception e){}

        try {
            iptal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }catch (Exception e){}


        return view;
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
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Unlike the ordering dialogs, this one fills the width but is only as tall as its
        // content.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
