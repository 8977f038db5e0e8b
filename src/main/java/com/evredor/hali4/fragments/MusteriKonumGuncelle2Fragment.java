/*
 * Shows one customer's address, geocodes it to a "latitude,longitude" text and, on confirmation,
 * sends that text to the server as the customer's location. callMeMaybe must supply the customer
 * and flg_id before the view is created, because onCreateView reads the customer at once.
 * onCreateView builds the address label and picks the geocoder query from the DetayliMusteri
 * preference. It keeps the first match in mkonumu, which the update button posts. On HTTP 200 the
 * location is also written into the Customer object, and MainActivity's onItemSelected is called
 * with flg_id when that is not 0. onResume stretches the dialog window to full width.
 */
package com.evredor.hali4.fragments;

import com.evredor.hali4.models.Flags;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.Customer;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusteriKonumGuncelle2Fragment extends DialogFragment {
    private MainActivity mainActivity;
    private RelativeLayout guncelle;
    private RelativeLayout iptal;
    private TextView konum;
    private TextView txt_soru;
    private String api_key;
    private Customer customer;

    private String detay;

    private int bas = 0;
    /**
     * Geocoded "lat,lng" text. It stays "" when the address is incomplete, geocoding finds nothing
     * or throws, or the customer is missing; the update button then refuses to send.
     */
    private String mkonumu = "";
    /**
     * 0 means no onItemSelected call follows a successful save.
     */
    private int flg_id = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_konum_guncelle, container, false);
        // When the fragment is not shown as a dialog, getDialog() is null, so the catch sets the
        // action-bar title instead.
        try{
              Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
              getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e){ mainActivity = (MainActivity) getActivity(); mainActivity.getActionBarMain().setTitle(R.string.str_musteri_guncelle);}
        konum = (TextView) view.findViewById(R.id.txt_konum);
        txt_soru = (TextView) view.findViewById(R.id.txt_soru);
        guncelle = (RelativeLayout) view.findViewById(R.id.btn_guncelle);
        iptal = (RelativeLayout) view.findViewById(R.id.btn_iptal);
        mainActivity = (MainActivity) getActivity();
        mainActivity.displayProgressBar();

        // Permission requests here are asynchronous, so the rest of this method runs before the
        // user answers. Fine and coarse location use request codes FINELOCATION and
        // COARSELOCATION.
        if (ActivityCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.ACCESS_FINE_LOCATION},Flags.FINELOCATION);
            }
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},Flags.COARSELOCATION);
            }
        }
        // Everything that reads the customer sits in this try. A null customer or null field skips
        // the rest of the block, leaving mkonumu empty.
        try{
        api_key = mainActivity.getUserData().getApiKey();
        // Empty parts are skipped. For example, address "X", neigh "", state "S", town "", city
        // "C" gives "label : X, S, C".
        String txt_address = getResources().getString(R.string.str_adres) + " : "; txt_address += customer.getAddress();
        if(!customer.getNeigh().equals("")){ txt_address += ", " + customer.getNeigh(); }
        if(!customer.getState().equals("")){ txt_address += ", " + customer.getState(); }
        if(!customer.getTown().equals("")){ txt_address += ", " + customer.getTown(); }
        if(!customer.getCity().equals("")){ txt_address += ", " + customer.getCity(); }
        txt_soru.setText(txt_address);
        Geocoder geocoder = new Geocoder(mainActivity.getApplicationContext(), Locale.getDefault());
        detay = PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("DetayliMusteri","0");
        // Detailed mode needs city, town, neighbourhood and address all non-empty and queries
        // "City,Town,Neigh,Address". Otherwise only the address line is queried.
        if(detay.equals("1")){
            if(!customer.getCity().equals("") && !customer.getTown().equals("") && !customer.getNeigh().equals("") && !customer.getAddress().equals("")){
            String locationName = customer.getCity() + "," + customer.getTown() + "," + customer.getNeigh() + "," + customer.getAddress();
            try {
                // Synchronous lookup asking for at most one result. An IOException is only logged,
                // so konum and mkonumu keep their old values.
                List<Address> addressList = geocoder.getFromLocationName(locationName, 1);
                if (addressList != null && addressList.size() > 0) {
                    Address address = addressList.get(0);
                    String pinText = getResources().getString(R.string.str_konum);
                    konum.setText(pinText + "\n" + address.getLatitude() + "," + address.getLongitude());
                    // The two doubles are joined with a comma, so 41.01 and 28.97 become
                    // "41.01,28.97".
                    mkonumu = address.getLatitude() + "," + address.getLongitude();
                }
            }catch (IOException e){
                Log.e("TAG", "Unable to connect to Geocoder", e);
            }
            } else{ konum.setText(getResources().getString(R.string.str_adresi_detayli_girmelisiniz)); guncelle.setVisibility(View.GONE); }
        }else{
            if(!customer.getAddress().equals("")){
                String locationName = customer.getAddress();
                try {
                    List<Address> addressList = geocoder.getFromLocationName(locationName, 1);
                    if (addressList != null && addressList.size() > 0) {
                        Address address = addressList.get(0);
                        String pinText = getResources().getString(R.string.str_konum);
                        konum.setText(pinText + "\n" + address.getLatitude() + "," + address.getLongitude());
                        mkonumu = address.getLatitude() + "," + address.getLongitude();
                    }
                }catch (IOException e){
                    Log.e("TAG", "Unable to connect to Geocoder", e);
                }
            } else{ konum.setText(getResources().getString(R.string.str_adresi_detayli_girmelisiniz)); guncelle.setVisibility(View.GONE); }
        }
        } catch (Exception ignored){ }
        try{
        guncelle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // INVISIBLE keeps the layout space while blocking repeated taps during the
                // request. It is made visible again on a non-200 response or a failure.
                guncelle.setVisibility(View.INVISIBLE);
                   if(!mkonumu.equals("")) {
                       new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class).postUpdateMusteriKonum(api_key,customer.getId(),mkonumu).enqueue(new Callback<Void>() { @Override public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                               if(response.code() == 200){
                                   Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();
                                   dismiss();
                                   // The Customer passed to callMeMaybe is updated in place with
                                   // the saved value.
                                   customer.setLocation(mkonumu);
                                   if(flg_id != 0){
                                       mainActivity.onItemSelected(flg_id);
                                   }
                               } else{
                                   Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                   guncelle.setVisibility(View.VISIBLE);
                               }
                           }
                           @Override public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                               Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                               guncelle.setVisibility(View.VISIBLE);
                           }
                       });
                   } else{
                       Toast.makeText(getContext(), getResources().getString(R.string.str_adresi_detayli_girmelisiniz), Toast.LENGTH_SHORT).show();
                   }
            }
        });
        }catch (Exception ignored){ }
        try{
        iptal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        }catch (Exception ignored){ }
        mainActivity.hideProgressBar();
        return view;
    }
    /**
     * Must run before the dialog is shown, since onCreateView reads customer immediately. Pass 0
     * as flg_id to skip the follow-up onItemSelected call.
     */
    public void callMeMaybe(Customer cust, int flg_id) {
        this.customer = cust;
        this.flg_id = flg_id;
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
        // A null window returns before any size change. Otherwise the width becomes MATCH_PARENT
        // and the height wraps the content.
        Window window = getDialog().getWindow();
        if (window == null) { return; }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
