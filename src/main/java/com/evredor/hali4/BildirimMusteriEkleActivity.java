/*
 * Collects a new customer's details, saves them on the server and then opens
 * BildirimSiparisEkleActivity with the saved name, address and first phone. The incoming "giden"
 * extra prefills one phone field, and buttons fill fields through speech recognition. The
 * "DetayliMusteri" preference picks one of two address forms. In the detailed form, city, town and
 * district lists come from comma-separated strings in the stored UserData, and neighbourhoods come
 * from the server, each pick feeding the next. A Google API client tracks device location, and a
 * typed address can be geocoded into the coordinates sent with the customer.
 */
package com.evredor.hali4;

import com.evredor.hali4.models.Flags;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.evredor.hali4.models.CityModel;
import com.evredor.hali4.models.ConnectivityChecks;
import com.evredor.hali4.models.Customer;
import com.evredor.hali4.models.UserData;
import com.evredor.hali4.retrofit.RetrofitHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own Google API connection callback, failure listener and fused location
 * listener. myGoogleApiClient is built in onCreate, connected in onStart and disconnected in
 * onStop. onConnected then starts updates that land in onLocationChanged.
 */
public class BildirimMusteriEkleActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * rl_detay holds the city/town/district/neighbourhood selectors and rl_semt the single
     * free-text district field; onCreate shows exactly one of them. The img buttons start speech
     * input for one field each, except img9, which geocodes the address.
     */
    private RelativeLayout btnnewcustomercancel,btnnewcustomersend,rl_detay,rl_semt;
    private TextView txt_newcustomer_adres,txt_newcustomer_konum1,txt_newcustomer_konum2;
    private Button img1,img2,img3,img4,img5,img6,img7,img8,img9;

    private ArrayList<CityModel> types;
    /**
     * Holds the last neighbourhood list returned by getNeigh in semt_sec; only the names are
     * copied into the neighbourhood dropdown.
     */
    private ArrayList<CityModel> types2;

    /**
     * Request codes for startActivityForResult in speak. onActivityResult uses them to tell which
     * field the recognised text belongs to, so each must stay distinct.
     */
    private int REQUEST_CODE_SPEECH_INPUT1 = 551;
    private int REQUEST_CODE_SPEECH_INPUT2 = 552;
    private int REQUEST_CODE_SPEECH_INPUT3 = 553;
    private int REQUEST_CODE_SPEECH_INPUT4 = 554;
    private int REQUEST_CODE_SPEECH_INPUT5 = 555;
    private int REQUEST_CODE_SPEECH_INPUT6 = 556;
    private int REQUEST_CODE_SPEECH_INPUT8 = 558;
    private UserData userDataObject;
    private Gson gson;

    private EditText edttxtnewcustomername,edttxtnewcustomertel,edttxtnewcustomertel2,edttxtnewcustomertel3,edttxtnewcustomeradres,edttxtnewcustomersemt,edttxtnewcustomernote;
    private AutoCompleteTextView spn_newcustomer_sehir,spn_newcustomer_ilce,spn_newcustomer_semt,spn_newcustomer_mahalle;
    /**
     * api_key comes from the "ApiKey" preference and authenticates the duplicate check and the
     * save. detay mirrors "DetayliMusteri". mkonumu stays "" until img9 geocodes an address into
     * "lat,lng", and it is sent as is with the new customer.
     */
    private String api_key,detay,mkonumu;
    /**
     * Keeps a reference to this activity for the location-settings callback. That callback's own
     * context is the application context, and startResolutionForResult needs an activity.
     */
    private BildirimMusteriEkleActivity activy;

    protected GoogleApiClient myGoogleApiClient;

    private LocationRequest locationRequest;

    /**
     * Filled by onCreate and by getCurrentLocation from the known Location; they stay 0.0 when no
     * location has been obtained.
     */
    protected double latitude = 0.0, longitude = 0.0;

    private Geocoder geocoder;

    protected Location location;
    private Address fetchedAddress;
    /**
     * Set to true when the server reports that a customer with the entered name and phone already
     * exists.
     */
    private boolean tekrar=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_musteri_ekle);

        activy=this;
        mkonumu="";
        btnnewcustomercancel=(RelativeLayout) findViewById(R.id.btn_iptal);
        btnnewcustomersend=(RelativeLayout) findViewById(R.id.btn_kaydet);

        edttxtnewcustomeradres=(EditText) findViewById(R.id.edttxt_newcustomer_adres);
        edttxtnewcustomertel=(EditText) findViewById(R.id.edttxt_newcustomer_tel);
        edttxtnewcustomertel2=(EditText) findViewById(R.id.edttxt_newcustomer_tel2);
        edttxtnewcustomertel3=(EditText) findViewById(R.id.edttxt_newcustomer_tel3);
        edttxtnewcustomername=(EditText) findViewById(R.id.edttxt_newcustomer_name);
        edttxtnewcustomernote=(EditText) findViewById(R.id.edttxt_newcustomer_note);

        spn_newcustomer_sehir=(AutoCompleteTextView) findViewById(R.id.spn_newcustomer_sehir);
        spn_newcustomer_ilce=(AutoCompleteTextView) findViewById(R.id.spn_newcustomer_ilce);
        spn_newcustomer_semt=(AutoCompleteTextView) findViewById(R.id.spn_newcustomer_semt);
        spn_newcustomer_mahalle=(AutoCompleteTextView) findViewById(R.id.spn_newcustomer_mahalle);

        img1=(Button) findViewById(R.id.img1);
        img2=(Button) findViewById(R.id.img2);
        img3=(Button) findViewById(R.id.img3);
        img4=(Button) findViewById(R.id.img4);
        img5=(Button) findViewById(R.id.img5);
        img7=(Button) findViewById(R.id.img7);
        img6=(Button) findViewById(R.id.img6);
        img8=(Button) findViewById(R.id.img8);

        txt_newcustomer_adres=(TextView) findViewById(R.id.txt_newcustomer_adres);
        edttxtnewcustomersemt=(EditText) findViewById(R.id.edttxt_newcustomer_semt2);
        rl_semt=(RelativeLayout) findViewById(R.id.rl_semt);
        rl_detay=(RelativeLayout) findViewById(R.id.rl_detay);
        img9=(Button) findViewById(R.id.img9);
        txt_newcustomer_konum1=(TextView) findViewById(R.id.txt_newcustomer_konum1);
        txt_newcustomer_konum2=(TextView) findViewById(R.id.txt_newcustomer_konum2);

        // img7 is hidden, and speak has no request code for number 7 either.
        img7.setVisibility(View.GONE);

        // The device-coordinates label is filled below but kept invisible; only the
        // geocoded-location label is shown.
        txt_newcustomer_konum1.setVisibility(View.INVISIBLE);

        // Fine and coarse location are requested together with code FINELOCATION;
        // onRequestPermissionsResult closes the screen if they are refused.
        if (ActivityCompat.checkSelfPermission(BildirimMusteriEkleActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(BildirimMusteriEkleActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // The request runs asynchronously, so onCreate continues without the permission.
            // Location reads in getCurrentLocation and onConnected catch the SecurityException
            // this can cause.
            ActivityCompat.requestPermissions(BildirimMusteriEkleActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, Flags.FINELOCATION);
        }

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // GPS off leads to the Play services location-settings check. No network shows a blocking
        // dialog. Both checks run once, when the screen is created.
        if (!ConnectivityChecks.isGPSenabled(BildirimMusteriEkleActivity.this)) {
            buildAlertMessageNoGps();
        }

        if (!ConnectivityChecks.isNetworkAvailable(BildirimMusteriEkleActivity.this)) {
            buildAlertMessageNoNetwork();
        }

        myGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

        // The client is only connected later in onStart, so this call relies on getCurrentLocation
        // catching the not-connected case. latitude and longitude are then reset and set again
        // only when a Location came back.
        location = getCurrentLocation();
        latitude = 0.0;
        longitude = 0.0;

        if (location != null) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }

        try {
            // Reverse-geocodes the current coordinates to a single address. A network or service
            // failure throws IOException, which is only printed.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                fetchedAddress = addresses.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        gson = new Gson();

        api_key = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("ApiKey", "");
        String json_user_arr=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("UserData", "");

        try {
            // If the stored JSON cannot be parsed, userDataObject becomes null. The
            // detailed-address code below reads it without a null check.
            userDataObject = gson.fromJson(json_user_arr, UserData.class);
        } catch (Exception e) {
            userDataObject = null;
        }

        String telefon="";
        // The caller must pass a "giden" string extra. After TelefonDonustur it must not be empty,
        // or substring(0,1) throws. A number starting with "5" goes to the first phone field,
        // anything else to the second. For example, "0212 555 00 00" becomes "02125550000" and
        // lands in tel2. The prefilled field is locked.
        telefon=TelefonDonustur(getIntent().getExtras().getString("giden"));
        if(telefon.substring(0,1).equals("5")){
            edttxtnewcustomertel.setText(telefon);
            edttxtnewcustomertel.setEnabled(false);
        }
        else{
            edttxtnewcustomertel2.setText(telefon);
            edttxtnewcustomertel2.setEnabled(false);
        }

        String konumunuz=getResources().getString(R.string.str_konumunuz)+" : \n"+latitude+", "+longitude;
        txt_newcustomer_konum1.setText(konumunuz);

        String mkonum=getResources().getString(R.string.str_mkonum)+" -";
        txt_newcustomer_konum2.setText(mkonum);

        // Only "0" selects the simple form: a free-text district and a plain address label. Any
        // other value shows the detailed selectors and relabels the address as street and
        // apartment code.
        detay=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("DetayliMusteri","0");
        if(detay.equals("0")){
            rl_detay.setVisibility(View.GONE);
            rl_semt.setVisibility(View.VISIBLE);

            txt_newcustomer_adres.setText(R.string.str_adres);
        }
        else{
            rl_detay.setVisibility(View.VISIBLE);
            rl_semt.setVisibility(View.GONE);

            txt_newcustomer_adres.setText(R.string.str_sokak_ve_apt_kodu);
        }

        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speak(1);
            }
        });

        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speak(2);
            }
        });
        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speak(3);
            }
        });
        img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speak(4);
            }
        });
        img5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speak(5);
            }
        });
        img6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speak(6);
            }
        });
        img8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speak(8);
            }
        });
        // Turns the typed address into coordinates for mkonumu. With detay "1", city, town,
        // neighbourhood and street must all be filled, and they are joined with commas, e.g.
        // "CityA,TownB,NeighC,Street 5". Otherwise only the address field is used. The first
        // geocoder match updates both the label and mkonumu. With no match, both keep their
        // earlier values.
        img9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if(detay.equals("1")){
                        if(spn_newcustomer_sehir.getText() != null && spn_newcustomer_ilce.getText() != null&& spn_newcustomer_mahalle.getText() != null&& edttxtnewcustomeradres.getText() != null){
                            if(!spn_newcustomer_sehir.getText().toString().equals("") && !spn_newcustomer_ilce.getText().toString().equals("") && !spn_newcustomer_mahalle.getText().toString().equals("") && !edttxtnewcustomeradres.getText().toString().equals("")){
                                String location = spn_newcustomer_sehir.getText().toString()+","+spn_newcustomer_ilce.getText().toString()+","+spn_newcustomer_mahalle.getText().toString()+","+edttxtnewcustomeradres.getText().toString();

                                try {
                                    List<Address> addressList = geocoder.getFromLocationName(location, 1);
                                    if (addressList != null && addressList.size() > 0) {
                                        Address address = addressList.get(0);
                                        String mkonum=getResources().getString(R.string.str_mkonum);
                                        double latitude = address.getLatitude();
                                        double longitude = address.getLongitude();

                                        txt_newcustomer_konum2.setText(mkonum+"\n"+latitude+","+longitude);

                                        mkonumu=address.getLatitude()+","+address.getLongitude();
                                    }
                                } catch (IOException e) {
                                    Log.e("TAG", "Unable to connect to Geocoder", e);
                                }
                            }
                            else{
                                Toast.makeText(getApplicationContext(),getResources().getString(R.string.str_adresi_detayli_girmelisiniz),Toast.LENGTH_SHORT).show();
                            }
                        }
                        else{
                            Toast.makeText(getApplicationContext(),getResources().getString(R.string.str_adresi_detayli_girmelisiniz),Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        if(!edttxtnewcustomeradres.getText().toString().equals("")){
                            String location = edttxtnewcustomeradres.getText().toString();

                            try {
                                List<Address> addressList = geocoder.getFromLocationName(location, 1);
                                if (addressList != null && addressList.size() > 0) {
                                    Address address = addressList.get(0);
                                    String mkonum=getResources().getString(R.string.str_mkonum);
                                    double latitude = address.getLatitude();
                                    double longitude = address.getLongitude();

                                    txt_newcustomer_konum2.setText(mkonum+"\n"+latitude+","+longitude);

                                    mkonumu=address.getLatitude()+","+address.getLongitude();
                                }
                            } catch (IOException e) {
                                Log.e("TAG", "Unable to connect to Geocoder", e);
                            }
                        }
                        else{
                            Toast.makeText(getApplicationContext(),getResources().getString(R.string.str_adresi_detayli_girmelisiniz),Toast.LENGTH_SHORT).show();
                        }

                    }
            }
        });

        // Each UserData city entry has the form "id-name", and only the name goes into the
        // dropdown. The first city is written into the field and il_sec runs, which cascades down
        // to towns, districts and neighbourhoods. Exceptions while building the adapter are
        // swallowed.
        if(detay.equals("1")) {
            ArrayList<String> cities = new ArrayList<>();
            if (!userDataObject.getCities().equals("")) {
                String[] citilers = userDataObject.getCities().split(",");
                for (int i = 0; i < citilers.length; i++) {
                    String[] degerler = citilers[i].split("-");
                    cities.add(degerler[1]);
                }
            }

            try {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_default_text4, cities);
                adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item2);
                spn_newcustomer_sehir.setThreshold(1);
                spn_newcustomer_sehir.setAdapter(adapter);

                if(cities.size()>0) {
                    spn_newcustomer_sehir.setText(cities.get(0));
                    il_sec();
                }
            } catch (Exception e) {
            }

            // Picking a different city, town or district from a dropdown rebuilds every list below
            // it through the same cascade.
            spn_newcustomer_sehir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                    il_sec();
                }
            });

            spn_newcustomer_ilce.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                    ilce_sec();
                }
            });

            spn_newcustomer_semt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                    semt_sec();
                }
            });
        }

        btnnewcustomersend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With "TekrarMusteriKaydi" set to "1", the server is asked first whether a
                // customer with this name and phone exists. If either field is empty the check
                // is skipped and the save goes ahead.
                String tekyol=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("TekrarMusteriKaydi","0");
                if(tekyol.equals("1")){
                    String isim=edttxtnewcustomername.getText().toString();
                    String tel=edttxtnewcustomertel.getText().toString();

                    if(!isim.equals("") && !tel.equals("")){
                        // The server's body decides the outcome. Exactly "TRUE" blocks the save
                        // with a message. Any other body, or any non-200 status, proceeds to
                        // MusteriEkle. A network failure shows an error and saves nothing.
                        new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class).postMusteriKontrol(api_key,isim,tel).enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                int status = response.code();

                                if (status == 200) {
                                    if(response.body().equals("TRUE")){
                                        tekrar=true;
                                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.str_bu_ad_ve_telefona_ait_musteri_kaydi_mevcuttur),Toast.LENGTH_LONG).show();
                                    }
                                    else{
                                        MusteriEkle();
                                    }
                                }
                                else{
                                    MusteriEkle();
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    else {
                        MusteriEkle();
                    }
                }
                else {
                    MusteriEkle();
                }
            }
        });

        btnnewcustomercancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Finds the selected city's id by matching the field text against the name part of the
     * "id-name" entries. If several entries share a name, the last one wins; with no match the id
     * stays 0. Town entries have the form "cityId-townId-name", and those whose cityId equals the
     * found id are listed. The first town is then selected and ilce_sec continues the chain.
     */
    public void il_sec() {
        int a=0;
        String[] citilers=userDataObject.getCities().split(",");
        for(int i=0;i<citilers.length;i++){
            String[] degerler=citilers[i].split("-");
            if(spn_newcustomer_sehir.getText().toString().equals(degerler[1])){
                a=Integer.parseInt(degerler[0]);
            }
        }

        ArrayList<String> towns = new ArrayList<>();
        if (!userDataObject.getTowns().equals("")) {
            String[] ilceler = userDataObject.getTowns().split(",");
            for (int i = 0; i < ilceler.length; i++) {
                String[] degerler2 = ilceler[i].split("-");
                if(a==Integer.parseInt(degerler2[0])) {
                    towns.add(degerler2[2]);
                }
            }
        }
        try {
            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_default_text4, towns);
            adapter2.setDropDownViewResource(R.layout.simple_spinner_dropdown_item2);
            spn_newcustomer_ilce.setThreshold(1);
            spn_newcustomer_ilce.setAdapter(adapter2);

            if(towns.size()>0) {
                spn_newcustomer_ilce.setText(towns.get(0));
                ilce_sec();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Maps the selected town name to its townId, the middle part of a town entry. It then lists
     * district entries whose second part equals that id; the district name is the fourth part and
     * its id the third. Example: town entry "6-12-TownB" gives b = 12, so a district entry like
     * "x-12-40-DistC" is listed as "DistC". The first district is selected and semt_sec runs.
     */
    public void ilce_sec() {
        int b=0;
        String[] ilceler=userDataObject.getTowns().split(",");
        for(int i=0;i<ilceler.length;i++){
            String[] degerler2=ilceler[i].split("-");
            if(spn_newcustomer_ilce.getText().toString().equals(degerler2[2])){
                b=Integer.parseInt(degerler2[1]);
            }
        }

        ArrayList<String> states = new ArrayList<>();
        if (!userDataObject.getStates().equals("")) {
            String[] semtler = userDataObject.getStates().split(",");
            for (int i = 0; i < semtler.length; i++) {
                String[] degerler3 = semtler[i].split("-");
                if (b == Integer.parseInt(degerler3[1])) {
                    states.add(degerler3[3]);
                }
            }
        }

        try {
            ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_default_text4, states);
            adapter3.setDropDownViewResource(R.layout.simple_spinner_dropdown_item2);
            spn_newcustomer_semt.setThreshold(1);
            spn_newcustomer_semt.setAdapter(adapter3);

            if(states.size()>0) {
                spn_newcustomer_semt.setText(states.get(0));
                semt_sec();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Resolves the selected district name to its id, the third part of the entry, or 0 if none
     * matches. It then asks the server for that district's neighbourhoods. This call uses the API
     * key inside UserData, not the "ApiKey" preference. On HTTP 200 the names fill the
     * neighbourhood dropdown and the first is preselected. Other statuses and network failures
     * only show a toast.
     */
    public void semt_sec() {
        int semt_id=0;

        String[] semtler=userDataObject.getStates().split(",");
        for(int i=0;i<semtler.length;i++){
            String[] degerler3=semtler[i].split("-");
            if(spn_newcustomer_semt.getText().toString().equals(degerler3[3])){
                semt_id=Integer.parseInt(degerler3[2]);
            }
        }

        new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class).getNeigh(userDataObject.getApiKey(),String.valueOf(semt_id)).enqueue(new Callback<ArrayList<CityModel>>() {
            @Override
            public void onResponse(Call<ArrayList<CityModel>> call, Response<ArrayList<CityModel>> response) {
                int status=response.code();

                if (status == 200) {
                    types2 = response.body();
                    ArrayList<String> neighs = new ArrayList<String>();
                    for(CityModel i:types2){
                        neighs.add(i.getName());
                    }
                    try {
                        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_default_text4, neighs);
                        adapter3.setDropDownViewResource(R.layout.simple_spinner_dropdown_item2);
                        spn_newcustomer_mahalle.setThreshold(1);
                        spn_newcustomer_mahalle.setAdapter(adapter3);

                        if(neighs.size()>0)
                            spn_newcustomer_mahalle.setText(neighs.get(0));
                    } catch (Exception e) {
                    }
                }
                else{
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.str_hata),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<CityModel>> call, Throwable t) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Once connected, a last known location may now be available. After that, high-accuracy
        // updates every second keep the location field current through onLocationChanged. A
        // missing permission makes requestLocationUpdates throw SecurityException, which is
        // ignored, so no updates arrive.
        location = getCurrentLocation();

        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000L);
        locationRequest.setFastestInterval(1000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(myGoogleApiClient,locationRequest, (com.google.android.gms.location.LocationListener) this);
        }catch (SecurityException se){

        }
    }

    @Override
    public void onConnectionSuspended(int i) { }
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) { }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // FINELOCATION is the request code used in onCreate for fine and coarse location; refusing
        // it finishes the activity.
        switch (requestCode) {
            case Flags.FINELOCATION: {
                // Only the first result is checked, which is the fine-location permission in the
                // request made by onCreate.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        location = getCurrentLocation();
                    } catch (SecurityException e) {

                    }
                } else {
                    finish();
                }
                return;
            }
            // Handled the same way as FINELOCATION; onCreate itself never requests this code.
            case Flags.COARSELOCATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        location = getCurrentLocation();
                    } catch (SecurityException e) {

                    }
                } else {
                    finish();
                }
                return;
            }
        }
    }

    @Override
    public void onStart() {
        // Connecting here and disconnecting in onStop ties location updates to the visible
        // lifetime of the screen. onConnected fires after each reconnect.
        myGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        myGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the Location object is stored. The latitude and longitude fields and the coordinate
        // label are not refreshed here.
        this.location = location;
    }

    //Check whether the gps is enabled on the device or not
    private LocationManager locationManager;
    private void buildAlertMessageNoGps() {
        displayLocationSettingsRequest(getApplicationContext());
    }

    /**
     * Uses a separate, short-lived client and asks Play services whether current settings satisfy
     * a high-accuracy request at 10 s / 5 s intervals. setAlwaysShow(true) lets the resolution
     * dialog appear even if the user declined before. Only RESOLUTION_REQUIRED shows the system
     * dialog, with request code 1, which onActivityResult does not handle.
     * SETTINGS_CHANGE_UNAVAILABLE and success do nothing.
     */
    private void displayLocationSettingsRequest(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        com.google.android.gms.location.LocationRequest locationRequest = com.google.android.gms.location.LocationRequest.create();
        locationRequest.setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();

                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(activy, 1);
                        } catch (IntentSender.SendIntentException e) {

                        }
                        break;
                }
            }
        });
    }

    private void buildAlertMessageNoNetwork() {
        // The dialog cannot be dismissed by tapping outside. One button opens the general system
        // settings and the other just closes the dialog; neither rechecks the network.
        final AlertDialog.Builder builder = new AlertDialog.Builder(BildirimMusteriEkleActivity.this,R.style.AppTheme_PopupOverlay);
        builder.setMessage(getResources().getString(R.string.str_error_network))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.str_settings), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        BildirimMusteriEkleActivity.this.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();

        if (alert != null) {
            alert.show();
        }
    }

    /**
     * Returns the stored location and copies its coordinates into latitude and longitude. Only
     * when none is stored does it ask the fused provider for the last known fix. That path can
     * throw SecurityException without permission, or IllegalStateException when the client is not
     * connected. Both are swallowed and null is returned.
     */
    public Location getCurrentLocation() {
        if (location != null) {
            longitude = location.getLongitude();
            latitude =  location.getLatitude();
        }else{
            try {
                location = LocationServices.FusedLocationApi.getLastLocation(myGoogleApiClient);
            }catch(SecurityException | IllegalStateException se) {

            }
        }
        return location;
    }

    /**
     * Hides the save button so a second tap cannot send a duplicate request. Every path that does
     * not finish the activity makes it visible again: missing name, missing work areas, server
     * error, network failure. The name is the only required field, and it must be non-blank after
     * trimming.
     */
    private void MusteriEkle(){
        try {
            btnnewcustomersend.setVisibility(View.INVISIBLE);

            Editable temp1 = edttxtnewcustomername.getText();
            Editable temp2 = edttxtnewcustomertel.getText();
            Editable temp3 = edttxtnewcustomertel2.getText();
            Editable temp4 = edttxtnewcustomertel3.getText();
            Editable temp5 = edttxtnewcustomeradres.getText();
            Editable temp6 = edttxtnewcustomernote.getText();

            if(temp1==null)
                return;

            final String tempname=temp1.toString();
            String temptel="";
            String temptel2=temp2.toString();
            String temptel3=temp3.toString();
            String temptel4=temp4.toString();
            final String tempaddress=temp5.toString();
            final String note=temp6.toString();
            String mahalle="";
            String semt="";
            String ilce="";
            String sehir="";

            if(tempname.trim().equals("")){
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_alanlari_doldur), Toast.LENGTH_SHORT).show();
                btnnewcustomersend.setVisibility(View.VISIBLE);
                return;
            }

            // The three phone fields are cleaned with TelefonDonustur and shifted into temptel,
            // temptel2 and temptel3. temptel2 and temptel3 first hold the raw second and third
            // fields and are then overwritten with the cleaned values. A blank field sends "".
            if(!temptel2.trim().equals("")){
                temptel=TelefonDonustur(temptel2);
            }
            else{
                temptel="";
            }

            if(!temptel3.trim().equals("")){
                temptel2=TelefonDonustur(temptel3);
            }
            else{
                temptel2="";
            }

            if(!temptel4.trim().equals("")){
                temptel3=TelefonDonustur(temptel4);
            }
            else{
                temptel3="";
            }

            boolean musteri_ekle=false;
            // In detailed mode all four location values come from the selectors. In simple mode
            // only the free-text district is sent, and city, town and neighbourhood stay "".
            if(detay.equals("1")){
                try {
                    sehir=spn_newcustomer_sehir.getText().toString();
                    ilce=spn_newcustomer_ilce.getText().toString();
                    semt=spn_newcustomer_semt.getText().toString();
                    mahalle=spn_newcustomer_mahalle.getText().toString();
                    musteri_ekle=true;
                }catch (Exception e){
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_calisma_bolgelerini_ayarlamaniz_gerekiyor), Toast.LENGTH_SHORT).show();
                }
            }
            else{
                semt=edttxtnewcustomersemt.getText().toString();
                musteri_ekle=true;
            }

            if(musteri_ekle) {
                // Anonymous callbacks can only capture effectively final locals, hence these
                // copies.
                final String temptel5=temptel;

                String finalTemptel = temptel;
                String finalMahalle = mahalle;
                String finalSemt = semt;
                String finalTemptel1 = temptel2;
                String finalTemptel2 = temptel3;
                String finalIlce = ilce;
                String finalSehir = sehir;
                new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class).postNewCustomer(api_key, tempname, finalTemptel, finalTemptel1, finalTemptel2, tempaddress, finalMahalle, finalSemt, finalIlce, finalSehir,note,mkonumu)
                        .enqueue(new Callback<Customer>() {
                            @Override
                            public void onResponse(Call<Customer> call, Response<Customer> response) {
                                int status = response.code();

                                // On success, the next screen receives the name, the address and
                                // the cleaned first phone, which may be "". finish() removes this
                                // form from the back stack.
                                if (status == 200) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();
                                    Intent i = new Intent(BildirimMusteriEkleActivity.this, BildirimSiparisEkleActivity.class);
                                    i.putExtra("name", tempname);
                                    i.putExtra("address", tempaddress);
                                    i.putExtra("tel", temptel5);
                                    startActivity(i);
                                    finish();
                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                    btnnewcustomersend.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onFailure(Call<Customer> call, Throwable t) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                                btnnewcustomersend.setVisibility(View.VISIBLE);
                            }
                        });
            }
            else{
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_calisma_bolgelerini_ayarlamaniz_gerekiyor), Toast.LENGTH_SHORT).show();
                btnnewcustomersend.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e){

        }
    }

    /**
     * Strips formatting characters in a fixed order. Spaces and brackets go first so that "+90" is
     * adjacent to the digits. "+90" is removed before the lone "+", which would otherwise leave a
     * leading "90". Example: "+90 (532) 123-45-67" becomes "+90(532)123-45-67", then
     * "+90532123-45-67", then "+905321234567", and finally "5321234567". Note that "+90" is
     * removed wherever it appears, not only at the start.
     */
    public String TelefonDonustur(String tel){
        String donen = tel;
        donen = donen.replace(" ", "");
        donen = donen.replace("(", "");
        donen = donen.replace(")", "");
        donen = donen.replace("-", "");
        donen = donen.replace("+90", "");
        donen = donen.replace("+", "");
        donen = donen.replace("/", "");
        donen = donen.replace(",", "");
        donen = donen.replace(";", "");
        donen = donen.replace("#", "");
        donen = donen.replace(".", "");
        donen = donen.replace("*", "");
        return donen;
    }

    /**
     * Launches free-form recognition in the device locale. The field number becomes the request
     * code that onActivityResult uses to route the text. A number without a code, such as 7 or 9,
     * launches nothing. A launch failure, for example no recognizer installed, shows an error
     * toast.
     */
    public void speak(final int i) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(R.string.str_konusarak_doldur));

        try {
            if(i==1)
                startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT1);
            else if(i==2)
                startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT2);
            else if(i==3)
                startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT3);
            else if(i==4)
                startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT4);
            else if(i==5)
                startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT5);
            else if(i==6)
                startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT6);
            else if(i==8)
                startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT8);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The first, highest-ranked transcription fills the field. Phone results go through
        // TelefonDonustur, so a spoken "0 532 123 45 67" is stored as "05321234567". Name,
        // address, district and note are taken verbatim. Cancelled or empty results leave the
        // field unchanged.
        if (requestCode == REQUEST_CODE_SPEECH_INPUT1) {
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> textArrayList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                edttxtnewcustomername.setText(textArrayList.get(0));
            }
        }
        else if (requestCode == REQUEST_CODE_SPEECH_INPUT2) {
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> textArrayList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                edttxtnewcustomertel.setText(TelefonDonustur(textArrayList.get(0)));
            }
        }
        else if (requestCode == REQUEST_CODE_SPEECH_INPUT3) {
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> textArrayList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                edttxtnewcustomertel2.setText(TelefonDonustur(textArrayList.get(0)));
            }
        }
        else if (requestCode == REQUEST_CODE_SPEECH_INPUT4) {
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> textArrayList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                edttxtnewcustomertel3.setText(TelefonDonustur(textArrayList.get(0)));
            }
        }
        else if (requestCode == REQUEST_CODE_SPEECH_INPUT5) {
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> textArrayList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                edttxtnewcustomeradres.setText(textArrayList.get(0));
            }
        }
        else if (requestCode == REQUEST_CODE_SPEECH_INPUT6) {
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> textArrayList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                edttxtnewcustomersemt.setText(textArrayList.get(0));
            }
        }
        else if (requestCode == REQUEST_CODE_SPEECH_INPUT8) {
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> textArrayList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                edttxtnewcustomernote.setText(textArrayList.get(0));
            }
        }
    }
}
