/*
 * A dialog form for creating a customer. It collects a name, up to three phone numbers, a street
 * address, a region, a note and an optional geocoded position, then posts them with Retrofit.
 * Region entry has two forms, chosen by the "DetayliMusteri" preference held in detay: a city,
 * town, district and neighbourhood cascade (il_sec, then ilce_sec, then semt_sec, which fetches
 * neighbourhoods from the server), or a single free-text district field. Microphone buttons call
 * speak, and onActivityResult writes the recognised text into the matching field. After a
 * successful save, the "mode" argument decides whether the main activity navigates, an order flow
 * opens, or the dialog just closes.
 */
package com.evredor.hali4.fragments;

import static android.app.Activity.RESULT_OK;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.util.Log;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.CityModel;
import com.evredor.hali4.models.Customer;
import com.evredor.hali4.models.Order;
import com.evredor.hali4.retrofit.RetrofitHelper;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MusteriEkleFragment extends DialogFragment {

    /**
     * A new, unattached instance that is only handed to KapidaSiparisFragment.objectDrop in the
     * "KAS" flow after saving.
     */
    private MusteriFragment musteriFragment;

    private RelativeLayout btnnewcustomercancel, btnnewcustomersend;
    private EditText edttxtnewcustomername, edttxtnewcustomeradres, edttxtnewcustomertel, edttxtnewcustomertel2, edttxtnewcustomertel3, edttxtnewcustomernote;
    private AutoCompleteTextView spn_newcustomer_ilce, spn_newcustomer_semt, spn_newcustomer_mahalle, spn_newcustomer_sehir;
    private Button img1, img2, img3, img4, img5, img6, img7, img8;
    private TextView txt_newcustomer_adres;
    private EditText edttxtnewcustomersemt;
    private RelativeLayout rl_semt, rl_detay;
    /**
     * Only types2 is assigned in this class: semt_sec stores in it the neighbourhood list the
     * server last returned.
     */
    private ArrayList<CityModel> types, types2, types3;

    /**
     * Read once in onCreateView and used for the save call. The duplicate check and the
     * neighbourhood query read the key again from the user data.
     */
    private String api_key;
    /**
     * Taken from the "mode" argument. It is "tempVoid" when the bundle lacks the key, and stays
     * null when there is no arguments bundle at all. After a save it routes to "ADD"/"EDIT", "KAS"
     * or "CALLER"; any other value only shows the success toast and dismisses.
     */
    private String modeflag;

    /**
     * Only "1" turns on the region cascade and sends the four picker values. Any other value sends
     * only the free-text district field, even when the Turkish-language layout shows the detail
     * section.
     */
    private String detay;

    /**
     * Each speech button gets its own request code so onActivityResult knows which field to fill.
     * There is no code for 7 because img7 fills the address from the device location instead.
     */
    private int REQUEST_CODE_SPEECH_INPUT1 = 551;
    private int REQUEST_CODE_SPEECH_INPUT2 = 552;
    private int REQUEST_CODE_SPEECH_INPUT3 = 553;
    private int REQUEST_CODE_SPEECH_INPUT4 = 554;
    private int REQUEST_CODE_SPEECH_INPUT5 = 555;
    private int REQUEST_CODE_SPEECH_INPUT6 = 556;
    private int REQUEST_CODE_SPEECH_INPUT8 = 558;
    private Button img9;
    private TextView txt_newcustomer_konum1;
    private TextView txt_newcustomer_konum2;
    /**
     * Set once in onCreateView by reverse-geocoding the current position. It stays null when the
     * geocoder returns nothing or throws IOException.
     */
    private Address fetchedAddress;
    /**
     * These stay 0 when the main activity has no current location, so reverse geocoding and the
     * position label then use 0, 0.
     */
    protected double latitude = 0d, longitude = 0d;
    protected Location location;
    /**
     * A "latitude,longitude" string filled only by the img9 forward geocode and sent as the last
     * save parameter. It is empty until a lookup succeeds, and a failed lookup keeps the previous
     * value.
     */
    private String mkonumu = "";
    private boolean tekrar = false;
    /**
     * The caller-supplied "tel" argument after TelefonDonustur, used only to prefill one of the
     * phone fields.
     */
    private String phonem = "";

    /**
     * The host activity. It supplies user data, resources, location and navigation, and it is
     * still used after this dialog has been dismissed.
     */
    private MainActivity mainActivity;


    /**
     * Inflates the form, binds the views and picks the layout variant from preferences and system
     * language. It also resolves the device position, wires the speech, location and geocode
     * buttons, seeds the region cascade in detailed mode and installs the save and cancel
     * handlers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_musteri_ekle, container, false);

        mainActivity = (MainActivity) getActivity();
        musteriFragment = new MusteriFragment();
        btnnewcustomercancel = view.findViewById(R.id.btn_iptal);
        btnnewcustomersend = view.findViewById(R.id.btn_kaydet);
        edttxtnewcustomeradres = view.findViewById(R.id.edttxt_newcustomer_adres);
        edttxtnewcustomertel = view.findViewById(R.id.edttxt_newcustomer_tel);
        edttxtnewcustomertel2 = view.findViewById(R.id.edttxt_newcustomer_tel2);
        edttxtnewcustomertel3 = view.findViewById(R.id.edttxt_newcustomer_tel3);
        edttxtnewcustomername = view.findViewById(R.id.edttxt_newcustomer_name);
        edttxtnewcustomernote = view.findViewById(R.id.edttxt_newcustomer_note);
        spn_newcustomer_sehir = view.findViewById(R.id.spn_newcustomer_sehir);
        spn_newcustomer_ilce = view.findViewById(R.id.spn_newcustomer_ilce);
        spn_newcustomer_semt = view.findViewById(R.id.spn_newcustomer_semt);
        spn_newcustomer_mahalle = view.findViewById(R.id.spn_newcustomer_mahalle);

        img1 = view.findViewById(R.id.img1);
        img2 = view.findViewById(R.id.img2);
        img3 = view.findViewById(R.id.img3);
        img4 = view.findViewById(R.id.img4);
        img5 = view.findViewById(R.id.img5);
        img7 = view.findViewById(R.id.img7);
        img6 = view.findViewById(R.id.img6);
        img8 = view.findViewById(R.id.img8);
        txt_newcustomer_adres = view.findViewById(R.id.txt_newcustomer_adres);
        edttxtnewcustomersemt = view.findViewById(R.id.edttxt_newcustomer_semt2);
        rl_semt = view.findViewById(R.id.rl_semt);
        rl_detay = view.findViewById(R.id.rl_detay);

        img9 = view.findViewById(R.id.img9);
        txt_newcustomer_konum1 = view.findViewById(R.id.txt_newcustomer_konum1);
        txt_newcustomer_konum2 = view.findViewById(R.id.txt_newcustomer_konum2);

        // titleler
        try {
            // When the fragment is shown without a dialog, getDialog() is null and these calls
            // throw. The catch then puts the title on the action bar instead.
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);

        } catch (Exception e) {
            mainActivity.getActionBarMain().setTitle(R.string.str_musteri_ekle);
        }

        api_key = mainActivity.getUserData().getApiKey();

        modeflag = null;
        try {
            // With no arguments bundle this line throws. The empty catch then leaves modeflag null
            // and prefills no phone.
            modeflag = getArguments().getString("mode", "tempVoid");

            phonem = getArguments().getString("tel", "");
            // A normalised number starting with "5" goes to the first phone field and anything
            // else to the second. For example, "+90 (532) 111-22-33" becomes "5321112233" and
            // lands in the first field, while "0212 555 00 00" becomes "02125550000" and lands in
            // the second. An empty number throws inside substring, and the catch skips prefilling.
            phonem = TelefonDonustur(phonem);

            if (phonem.substring(0, 1).equals("5")) {
                edttxtnewcustomertel.setText(phonem);
            } else {
                edttxtnewcustomertel2.setText(phonem);
            }

        } catch (Exception e) {

        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        // Missing preference defaults to "0", the simple form.
        detay = prefs.getString("DetayliMusteri", "0");

        // With detay "0", a Turkish system language still shows the detail section and the
        // street-and-code label, while other languages show the free-text district row and the
        // plain address label. Detailed mode always uses the detail section.
        if (detay.equals("0")) {
            if (mainActivity.getUserData().getSistemDili().equals("turkce")){
                rl_detay.setVisibility(View.VISIBLE);
                rl_semt.setVisibility(View.GONE);
                txt_newcustomer_adres.setText(R.string.str_sokak_ve_apt_kodu);
            } else {
                rl_detay.setVisibility(View.GONE);
                rl_semt.setVisibility(View.VISIBLE);
                txt_newcustomer_adres.setText(R.string.str_adres);
            }
        } else {
            rl_detay.setVisibility(View.VISIBLE);
            rl_semt.setVisibility(View.GONE);
            txt_newcustomer_adres.setText(R.string.str_sokak_ve_apt_kodu);
        }


        Context mContext = mainActivity.getApplicationContext();
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());


        // The location may be null. The coordinates are then reset to 0 so a previous value is not
        // reused.
        location = mainActivity.getCurrentLocation();
        longitude = 0d;
        latitude = 0d;
        if (location != null) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }
        Log.e("www", longitude + "__" + latitude);


        try {
            // Asks for at most one address. Only an IOException is caught, and on an empty result
            // fetchedAddress stays null.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                fetchedAddress = addresses.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Shows the raw coordinates, which read "0.0, 0.0" when no location was available.
        String lbl = mainActivity.getResources().getString(R.string.str_konumunuz) + " : \n" + latitude + ", " + longitude;
        txt_newcustomer_konum1.setText(lbl);

        String lbl2 = mainActivity.getResources().getString(R.string.str_mkonum) + " -";
        // The geocoded-position label starts as a dash until img9 finds coordinates.
        txt_newcustomer_konum2.setText(lbl2);


        // The number passed to speak selects the request code and therefore the target field; 7 is
        // skipped because img7 is the location button.
        img1.setOnClickListener(v -> speak(1));
        img2.setOnClickListener(v -> speak(2));
        img3.setOnClickListener(v -> speak(3));
        img4.setOnClickListener(v -> speak(4));
        img5.setOnClickListener(v -> speak(5));
        img6.setOnClickListener(v -> speak(6));
        img8.setOnClickListener(v -> speak(8));
        img7.setOnClickListener(view1 -> {
            // konum adresi alinamadiysa doldurulacak bir sey yok
            if (fetchedAddress == null) {
                return;
            }
            // The address line is split on commas. Detailed mode keeps only the second part, since
            // city and region come from the pickers. Otherwise the first two parts are joined. For
            // example, "Street 5, Centre, City" gives " Centre" in detailed mode and "Street 5
            // Centre" otherwise, because split keeps the leading space.
            if (detay.equals("1")) {
                String addressLine = fetchedAddress.getAddressLine(0);
                String[] addressLines = addressLine.split(",");
                edttxtnewcustomeradres.setText((addressLines[1]));
            } else {
                String addressLine = fetchedAddress.getAddressLine(0);
                String[] addressLines = addressLine.split(",");
                edttxtnewcustomeradres.setText((addressLines[0] + " " + addressLines[1]));
            }
        });
        img9.setOnClickListener(view1 -> {
            // Forward-geocodes the typed address to set mkonumu and the second position label.
            // Detailed mode needs city, town, neighbourhood and street all non-empty and joins
            // them as "city,town,neighbourhood,street"; the district picker is not part of the
            // query. Otherwise only the street text is sent.
            if (detay.equals("1")) {
                if (spn_newcustomer_sehir.getText() != null && spn_newcustomer_ilce.getText() != null && spn_newcustomer_mahalle.getText() != null && edttxtnewcustomeradres.getText() != null) {
                    if (!spn_newcustomer_sehir.getText().toString().equals("") && !spn_newcustomer_ilce.getText().toString().equals("") && !spn_newcustomer_mahalle.getText().toString().equals("") && !edttxtnewcustomeradres.getText().toString().equals("")) {
                        String addressName = spn_newcustomer_sehir.getText().toString() + "," + spn_newcustomer_ilce.getText().toString() + "," + spn_newcustomer_mahalle.getText().toString() + "," + edttxtnewcustomeradres.getText().toString();
                        List<Address> address;
                        try {
                            address = geocoder.getFromLocationName(addressName, 1);
                            // Only the first match is used. No match leaves both the label and
                            // mkonumu unchanged.
                            if (address != null && address.size() > 0) {
                                Address location = address.get(0);
                                String mkonumLbl = getResources().getString(R.string.str_mkonum);
                                double langt = location.getLatitude();
                                double lngt = location.getLongitude();
                                txt_newcustomer_konum2.setText(mkonumLbl + "\n" + langt + "," + lngt);
                                mkonumu = location.getLatitude() + "," + location.getLongitude();
                            }
                        } catch (IOException e) {
                            Log.e("TAG", "Unable to connect to Geocoder", e);
                        }
                    } else {
                        Toast.makeText(getContext(), getResources().getString(R.string.str_adresi_detayli_girmelisiniz), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.str_adresi_detayli_girmelisiniz), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (!edttxtnewcustomeradres.getText().toString().equals("")) {
                    String addressName = edttxtnewcustomeradres.getText().toString();
                    List<Address> address;
                    try {
                        address = geocoder.getFromLocationName(addressName, 1);
                        if (address != null && address.size() > 0) {
                            Address location = address.get(0);
                            String mkonumLbl = getResources().getString(R.string.str_mkonum);
                            double langt = location.getLatitude();
                            double lngt = location.getLongitude();
                            txt_newcustomer_konum2.setText(mkonumLbl + "\n" + langt + "," + lngt);
                            mkonumu = location.getLatitude() + "," + location.getLongitude();
                        }
                    } catch (IOException e) {
                        Log.e("TAG", "Unable to connect to Geocoder", e);
                    }
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.str_adresi_detayli_girmelisiniz), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // User data stores cities as comma-separated "id-name" pairs, and only the names go into
        // the picker. For example, "1-A,2-B" yields ["A", "B"].
        if (detay.equals("1")) {
            ArrayList<String> cities = new ArrayList<>();
            if (!mainActivity.getUserData().getCities().equals("")) {
                String[] cities2 = mainActivity.getUserData().getCities().split(",");
                for (int s = 0; s < cities2.length; s++) {
                    String[] cities_temp_row = cities2[s].split("-");
                    cities.add(cities_temp_row[1]);
                }
            }
            try {
                ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.spinner_default_text2, cities);
                adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

                spn_newcustomer_sehir.setThreshold(1);
                spn_newcustomer_sehir.setAdapter(adapter);
                // Preselecting the first city and calling il_sec starts the cascade, so town,
                // district and neighbourhood are filled down the chain on first display.
                if (cities.size() > 0) {
                    spn_newcustomer_sehir.setText(cities.get(0));
                    il_sec();
                }
            } catch (Exception e) {

            }

            // Picking an item at any level re-runs the cascade from that level downward.
            spn_newcustomer_sehir.setOnItemClickListener((parent, arg1, position, id) -> il_sec());

            spn_newcustomer_ilce.setOnItemClickListener((parent, arg1, position, id) -> ilce_sec());

            spn_newcustomer_semt.setOnItemClickListener((parent, arg1, position, id) -> semt_sec());
        }

        btnnewcustomersend.setOnClickListener(view1 -> {

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            // When "TekrarMusteriKaydi" is "1" and a name is typed, the server first checks for an
            // existing customer with this name and first phone. Note that the phone is sent here
            // as typed, not normalised. An empty name skips the check so MusteriEkle can show the
            // required-field warning.
            String tekrar_kaydi = preferences.getString("TekrarMusteriKaydi", "0");
            if (tekrar_kaydi.equals("1")) {
                String name = edttxtnewcustomername.getText().toString();
                String phone = edttxtnewcustomertel.getText().toString();

                if (!name.equals("")) {
                    RetrofitHelper retrofitHelper = new RetrofitHelper();
                    Retrofit retrofit = retrofitHelper.getRetrofit();
                    RetrofitHelper.ApiEndpoints apiEndpoints = retrofit.create(RetrofitHelper.ApiEndpoints.class);
                    Call<String> call = apiEndpoints.postMusteriKontrol(mainActivity.getUserData().getApiKey(), name, phone);
                    call.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                            // Only a 200 response with body "TRUE" blocks the save. Any other body
                            // or status code saves anyway.
                            if (response.code() == 200) {
                                if (response.body().equals("TRUE")) {
                                    Toast.makeText(getContext(), getResources().getString(R.string.str_bu_ad_ve_telefona_ait_musteri_kaydi_mevcuttur), Toast.LENGTH_LONG).show();
                                } else {
                                    MusteriEkle();
                                }
                            } else {
                                MusteriEkle();
                            }
                        }

                        @Override
                        public void onFailure(@NotNull Call<String> call, @NotNull Throwable t) {
                            // A network failure on the check only shows a toast; the customer is
                            // not saved.
                            Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    MusteriEkle();
                }
            } else {
                MusteriEkle();
            }
        });
        btnnewcustomercancel.setOnClickListener(v -> {
            dismiss();
        });

        return view;
    }

    /**
     * Finds the id of the typed city by name, then lists the towns of that city. Towns are stored
     * as "cityId-townId-name". For example, with cities "1-A" and towns "1-10-X,2-20-Y", choosing
     * "A" gives id 1 and the list ["X"]. If several entries match, the last one wins; if none
     * match, the id stays 0.
     */
    private void il_sec() {
        String[] iller = mainActivity.getUserData().getCities().split(",");
        int sehir_id = 0;
        for (int i = 0; i < iller.length; i++) {
            String[] temp1 = iller[i].split("-");
            if (spn_newcustomer_sehir.getText().toString().equals(temp1[1])) {
                sehir_id = Integer.valueOf(temp1[0]);
            }
        }

        ArrayList<String> towns = new ArrayList<>();
        if (!mainActivity.getUserData().getTowns().equals("")) {
            String[] townsall = mainActivity.getUserData().getTowns().split(",");
            for (int k = 0; k < townsall.length; k++) {
                String[] temp2 = townsall[k].split("-");
                if (sehir_id == Integer.valueOf(temp2[0])) {
                    towns.add(temp2[2]);
                }

            }
        }

        try {
            ArrayAdapter adapterTown = new ArrayAdapter(getActivity(), R.layout.spinner_default_text2, towns);
            adapterTown.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

            spn_newcustomer_ilce.setThreshold(1);
            spn_newcustomer_ilce.setAdapter(adapterTown);
            // The first town is preselected and ilce_sec is called so the next level follows. With
            // no towns, ilce_sec is not called.
            if (towns.size() > 0) {
                spn_newcustomer_ilce.setText(towns.get(0));
                ilce_sec();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same lookup one level down. The town id is index 1 and the name is index 2 of each town
     * entry. States are stored with the town id at index 1, their own id at index 2 and the name
     * at index 3. For example, the town entry "1-10-X" and the state entry "1-10-100-S" give town
     * id 10 and the list ["S"].
     */
    private void ilce_sec() {
        String[] towns = mainActivity.getUserData().getTowns().split(",");
        int ilce_id = 0;
        for (int i = 0; i < towns.length; i++) {
            String[] temp1 = towns[i].split("-");
            if (spn_newcustomer_ilce.getText().toString().equals(temp1[2])) {
                ilce_id = Integer.valueOf(temp1[1]);
            }
        }

        ArrayList<String> states = new ArrayList<>();
        if (!mainActivity.getUserData().getStates().equals("")) {
            String[] statesall = mainActivity.getUserData().getStates().split(",");
            for (int k = 0; k < statesall.length; k++) {
                String[] temp2 = statesall[k].split("-");
                if (ilce_id == Integer.valueOf(temp2[1])) {
                    states.add(temp2[3]);
                }

            }
        }

        try {
            ArrayAdapter adapterState = new ArrayAdapter(getActivity(), R.layout.spinner_default_text2, states);
            adapterState.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

            spn_newcustomer_semt.setThreshold(1);
            spn_newcustomer_semt.setAdapter(adapterState);
            if (states.size() > 0) {
                spn_newcustomer_semt.setText(states.get(0));
                semt_sec();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Resolves the district id by name (index 2 when the name at index 3 matches; 0 if none
     * match). It then asks the server for that district's neighbourhoods, because neighbourhoods
     * are not held in user data.
     */
    private void semt_sec() {
        String[] states = mainActivity.getUserData().getStates().split(",");
        int semt_id = 0;
        for (int s = 0; s < states.length; s++) {
            String[] temp1 = states[s].split("-");
            if (spn_newcustomer_semt.getText().toString().equals(temp1[3])) {
                semt_id = Integer.valueOf(temp1[2]);
            }

        }

        RetrofitHelper retrofitHelper = new RetrofitHelper();
        Retrofit retrofit = retrofitHelper.getRetrofit();
        RetrofitHelper.ApiEndpoints apiEndpoints = retrofit.create(RetrofitHelper.ApiEndpoints.class);
        Call<ArrayList<CityModel>> call = apiEndpoints.getNeigh(mainActivity.getUserData().getApiKey(), String.valueOf(semt_id));
        call.enqueue(new Callback<ArrayList<CityModel>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<CityModel>> call, @NonNull Response<ArrayList<CityModel>> response) {
                // On 200, the first neighbourhood is preselected. The progress bar is hidden only
                // on this path; other status codes show a generic error toast.
                if (response.code() == 200) {
                    types2 = response.body();
                    ArrayList<String> neighs = new ArrayList<>();
                    for (CityModel city : types2) {
                        neighs.add(city.getName());

                    }
                    // If the fragment is no longer attached when the reply arrives, getActivity()
                    // is null. The exception is then swallowed and the picker stays unchanged.
                    try {
                        ArrayAdapter adapterNeigh = new ArrayAdapter(getActivity(), R.layout.spinner_default_text2, neighs);
                        adapterNeigh.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

                        spn_newcustomer_mahalle.setThreshold(1);
                        spn_newcustomer_mahalle.setAdapter(adapterNeigh);

                        if (neighs.size() > 0) {
                            spn_newcustomer_mahalle.setText(neighs.get(0));
                        }

                        mainActivity.hideProgressBar();

                    } catch (Exception e) {

                    }
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NotNull Call<ArrayList<CityModel>> call, @NotNull Throwable t) {
                Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Validates the form, normalises the phones, gathers the region values for the active mode and
     * posts the new customer. It then routes by modeflag. The send button is hidden while a
     * request is pending, to stop repeated taps.
     */
    private void MusteriEkle() {
        try {

            btnnewcustomersend.setVisibility(View.INVISIBLE);
            Editable name1 = edttxtnewcustomername.getText();
            Editable phone1 = edttxtnewcustomertel.getText();
            Editable phone2 = edttxtnewcustomertel2.getText();
            Editable phone3 = edttxtnewcustomertel3.getText();
            Editable address = edttxtnewcustomeradres.getText();
            Editable note = edttxtnewcustomernote.getText();

            if (name1 == null) {
                return;
            }

            String name2 = name1.toString();
            String tempphone1 = phone1.toString();
            String tempphone2 = phone2.toString();
            String tempphone3 = phone3.toString();

            String phone1s = "";
            String phone2s = "";
            String phone3s = "";
            // The name is required once trimmed. Each phone is optional: a blank one is sent as an
            // empty string, and a non-blank one goes through TelefonDonustur.
            if (name2.trim().equals("")) {
                Toast.makeText(getContext(), getResources().getString(R.string.str_alanlari_doldur), Toast.LENGTH_SHORT).show();
                btnnewcustomersend.setVisibility(View.VISIBLE);
                return;
            } else {
                if (!tempphone1.trim().equals("")) {
                    phone1s = TelefonDonustur(tempphone1);
                }
                if (!tempphone2.trim().equals("")) {
                    phone2s = TelefonDonustur(tempphone2);
                }
                if (!tempphone3.trim().equals("")) {
                    phone3s = TelefonDonustur(tempphone3);
                }
            }

            boolean devam = true;
            String semtn = "", sehirn = "", ilcen = "", mahallen = "";

            // Detailed mode sends the four picker texts. The simple mode sends only the free-text
            // district, and city, town and neighbourhood go as empty strings.
            if (detay.equals("1")) {
                try {
                    sehirn = spn_newcustomer_sehir.getText().toString();
                    ilcen = spn_newcustomer_ilce.getText().toString();
                    semtn = spn_newcustomer_semt.getText().toString();
                    mahallen = spn_newcustomer_mahalle.getText().toString();
                } catch (Exception e) {
                    devam = false;
                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_calisma_bolgelerini_ayarlamaniz_gerekiyor), Toast.LENGTH_SHORT).show();
                }
            } else {
                semtn = edttxtnewcustomersemt.getText().toString();
            }

            if (devam) {
                RetrofitHelper retrofitHelper = new RetrofitHelper();
                Retrofit retrofit = retrofitHelper.getRetrofit();
                RetrofitHelper.ApiEndpoints apiEndpoints = retrofit.create(RetrofitHelper.ApiEndpoints.class);
                // Positional order matters here: key, name, three phones, address, neighbourhood,
                // district, town, city, note, then the "lat,lng" string, which may be empty.
                Call<Customer> call = apiEndpoints.postNewCustomer(api_key, name2, phone1s, phone2s, phone3s, address.toString(), mahallen, semtn, ilcen, sehirn, note.toString(), mkonumu);
                call.enqueue(new Callback<Customer>() {
                    @Override
                    public void onResponse(@NonNull Call<Customer> call, @NonNull Response<Customer> response) {
                        int spCode = response.code();
                        Customer tempcustomer = response.body();
                        // On 200 the form closes at once, and the returned Customer, which may be
                        // null, is what the follow-up screens receive.
                        if (spCode == 200) {
                            Toast.makeText(getContext(), getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();
                            dismiss();
                            if ("ADD".equals(modeflag) || "EDIT".equals(modeflag)) {
                                // musteri ekleme veya duzenlemeden geliriz
                                mainActivity.onItemSelected(13);
                                dismiss();
                            } else if ("KAS".equals(modeflag)) {

                                // The two-option chooser is built on the activity rather than this
                                // fragment, which was dismissed just above.
                                String[] siparisOptions = {mainActivity.getResources().getString(R.string.str_siparisi_hemen_teslim_al), mainActivity.getResources().getString(R.string.str_alinacak_olarak_ekle)};

                                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mainActivity, R.layout.dialog_select_options, siparisOptions);

                                //Alert Dialog Oluşturuldu
                                final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

                                builder.setAdapter(arrayAdapter, (dialog, which) -> {
                                    if (which == 0) {
                                        // siparisi hemen teslim al
                                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mainActivity);
                                        // Opening the on-the-spot order screen needs the
                                        // "yeni_siparis_ekleme" preference set to "1". It receives
                                        // mode "FROMCUSTOMER" and an Order carrying the new
                                        // customer, and replaces the main content container.
                                        String kaydi_yetki = preferences.getString("yeni_siparis_ekleme", "0");
                                        if (kaydi_yetki.equals("1")) {
                                            KapidaSiparisFragment kapidaSiparisFragment = new KapidaSiparisFragment();
                                            Order order = new Order();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("mode", "FROMCUSTOMER");
                                            kapidaSiparisFragment.setArguments(bundle);
                                            order.setCustomer(tempcustomer);
                                            kapidaSiparisFragment.objectDrop(0, musteriFragment);
                                            kapidaSiparisFragment.callMeMaybe(order);
                                            FragmentManager v = mainActivity.getSupportFragmentManager();
                                            FragmentTransaction t = v.beginTransaction();
                                            t.replace(R.id.root_of_fragment, kapidaSiparisFragment, "KapidaSiparisFragment");
                                            t.commit();
                                            dismiss();
                                        } else {
                                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (which == 1) {
                                        // siparisi alinacak olarak ekle
                                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mainActivity);
                                        // Adding the order as to-be-collected needs
                                        // "alinacak_siparis_ekleme" set to "1". It opens the order
                                        // dialog pre-bound to the new customer and not cancellable
                                        // by outside taps.
                                        String kaydi_yetki = preferences.getString("alinacak_siparis_ekleme", "0");
                                        if (kaydi_yetki.equals("1")) {
                                            SiparisEkleFragment orderAddFragment = new SiparisEkleFragment();
                                            orderAddFragment.callMeMaybe(tempcustomer);
                                            orderAddFragment.setCancelable(false);
                                            orderAddFragment.show(mainActivity.getSupportFragmentManager(), "SiparisEkleFragment");
                                            dismiss();
                                        } else {
                                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });


                                //AlertDialog nesnemiz oluşturuldu
                                AlertDialog alertDialog = builder.create();

                                //Alert dialog gösterme komutu
                                alertDialog.show();
                            }
                            // This is a separate if, but the modes are distinct strings, so at
                            // most one routing branch runs. "CALLER" opens screen 17.
                            if ("CALLER".equals(modeflag)) {
                                mainActivity.onItemSelected(17);
                                dismiss();
                            }
                            // Restored on both outcomes so the button works if the dialog is shown
                            // again.
                            btnnewcustomersend.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                            btnnewcustomersend.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<Customer> call, @NotNull Throwable t) {
                        // No save happened, so the button comes back for a retry.
                        Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                        btnnewcustomersend.setVisibility(View.VISIBLE);

                    }
                });
            } else {
                // Reached only when reading the detailed pickers threw.
                Toast.makeText(getContext(), mainActivity.getResources().getString(R.string.str_calisma_bolgelerini_ayarlamaniz_gerekiyor), Toast.LENGTH_SHORT).show();
                btnnewcustomersend.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Strips spacing and punctuation and the "+90" prefix from a phone number. "+90" must go
     * before the lone "+", or "+905321112233" would become "905321112233". The replacements apply
     * anywhere in the string, not only at the start. A leading 0 is kept, so "0 (532) 111 22 33"
     * gives "05321112233".
     */
    public String TelefonDonustur(String telefon) {
        telefon = telefon.replace(" ", "");
        telefon = telefon.replace("(", "");
        telefon = telefon.replace(")", "");
        telefon = telefon.replace("-", "");
        telefon = telefon.replace("+90", "");
        telefon = telefon.replace("+", "");
        telefon = telefon.replace("/", "");
        telefon = telefon.replace(",", "");
        telefon = telefon.replace(";", "");
        telefon = telefon.replace("#", "");
        telefon = telefon.replace(".", "");
        telefon = telefon.replace("*", "");

        return telefon;
    }


    /**
     * Starts free-form speech recognition in the default locale with a prompt, under the request
     * code that matches field i. A value of i without a code, such as 7, launches nothing. If no
     * recogniser can be started, the exception is caught and a generic error toast is shown.
     */
    public void speak(int i) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        // on below line we are specifing
        // language as the default language
        // for out voice input.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());

        // on below line we are specif
        // a prompt message as speak to text
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(R.string.str_konusarak_doldur));

        try {
            if (i == 1) {
                startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT1);
            } else if (i == 2) {
                startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT2);
            } else if (i == 3) {
                startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT3);
            } else if (i == 4) {
                startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT4);
            } else if (i == 5) {
                startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT5);
            } else if (i == 6) {
                startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT6);
            } else if (i == 8) {
                startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT8);
            }

        } catch (Exception e) {


            Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Maps each request code back to its field and writes the top recognition hypothesis.
        // Phone fields are normalised first, so a spoken "532 111 22 33" is stored as
        // "5321112233". Cancelled or empty results are ignored.
        if (requestCode == REQUEST_CODE_SPEECH_INPUT1) {
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // after that we are setting recognized
                // speech data to our text view.
                edttxtnewcustomername.setText(result.get(0));
            }
        } else if (requestCode == REQUEST_CODE_SPEECH_INPUT2) {
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                // after that we are setting recognized
                // speech data to our text view.
                edttxtnewcustomertel.setText(TelefonDonustur(result.get(0)));
            }
        } else if (requestCode == REQUEST_CODE_SPEECH_INPUT3) {
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // after that we are setting recognized
                // speech data to our text view.
                edttxtnewcustomertel2.setText(TelefonDonustur(result.get(0)));
            }
        } else if (requestCode == REQUEST_CODE_SPEECH_INPUT4) {
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // after that we are setting recognized
                // speech data to our text view.
                edttxtnewcustomertel3.setText(TelefonDonustur(result.get(0)));
            }
        } else if (requestCode == REQUEST_CODE_SPEECH_INPUT5) {
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // after that we are setting recognized
                // speech data to our text view.
                edttxtnewcustomeradres.setText(result.get(0));
            }
        } else if (requestCode == REQUEST_CODE_SPEECH_INPUT6) {
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // after that we are setting recognized
                // speech data to our text view.
                edttxtnewcustomersemt.setText(result.get(0));
            }
        } else if (requestCode == REQUEST_CODE_SPEECH_INPUT8) {
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // after that we are setting recognized
                // speech data to our text view.
                edttxtnewcustomernote.setText(result.get(0));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When embedded without a dialog there is no window to size, so it returns.
        if (getDialog() == null) return;
        Window window = getDialog().getWindow();
        if (window == null) return;
        // Widens the dialog to the full screen width with content height. setAttributes is needed
        // for the changed values to take effect.
        window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(window.getAttributes());
    }

}
