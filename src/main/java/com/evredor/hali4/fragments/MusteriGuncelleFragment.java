/*
 * Edits one existing customer inside a dialog. callMeMaybe must hand in the Customer before the
 * view is built, because onCreateView reads its fields straight away. The form is filled from that
 * customer and shows the device position, its reverse-geocoded address and the stored location.
 * Users can dictate fields through speech recognition or geocode a typed address into a new
 * location. When detay is "1", cascading city, town, state and neighbourhood pickers are built
 * from dash-and-comma lists in the user data plus a neighbourhood request. Saving normalizes the
 * phones and posts everything through Retrofit, then closes the dialog on HTTP 200.
 */
package com.evredor.hali4.fragments;

import static android.app.Activity.RESULT_OK;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.CityModel;
import com.evredor.hali4.models.Customer;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Inflates R.layout.fragment_musteri_ekle and relabels its heading and send button with update
 * strings, so the same form serves editing an existing record.
 */
public class MusteriGuncelleFragment extends DialogFragment {
    private TextView btntxt_cost;

    private RelativeLayout btnnewcustomersend, btnnewcustomercancel;

    private TextView btnnewcustomertext;

    /**
     * Free-text inputs; edttxtnewcustomersemt is only read and written when detay is not "1".
     */
    private EditText edttxtnewcustomername, edttxtnewcustomertel, edttxtnewcustomertel2, edttxtnewcustomertel3, edttxtnewcustomeradres , edttxtnewcustomernote, edttxtnewcustomersemt;

    /**
     * Picker chain; each one's text drives the list built for the next one in Il_Sec, Ilce_Sec and
     * Semt_Sec.
     */
    private AutoCompleteTextView  spn_newcustomer_sehir,   spn_newcustomer_ilce,  spn_newcustomer_semt, spn_newcustomer_mahalle;

    private String api_key;

    private MainActivity mainActivity;

    private Button img1 ,img2 , img3 ,  img4 , img5,  img6 , img7 , img8 , img9;

    private RelativeLayout rl_semt, rl_detay;

    private TextView txt_newcustomer_adres, txt_newcustomer_konum1, txt_newcustomer_konum2;

    /**
     * First reverse-geocode result for the current position, taken once in onCreateView; it stays
     * null if the lookup found nothing or threw, and img7 then does nothing.
     */
    private Address fetchedAddress;

    /**
     * One request code per dictation button; onActivityResult uses the code to pick the target
     * field. There is no code for 7 because img7 fills the address from fetchedAddress instead of
     * starting dictation.
     */
    private int REQUEST_CODE_SPEECH_INPUT1 = 551;
    private int REQUEST_CODE_SPEECH_INPUT2 = 552;
    private int REQUEST_CODE_SPEECH_INPUT3 = 553;
    private int REQUEST_CODE_SPEECH_INPUT4 = 554;
    private int REQUEST_CODE_SPEECH_INPUT5 = 555;
    private int REQUEST_CODE_SPEECH_INPUT6 = 556;
    private int REQUEST_CODE_SPEECH_INPUT8 = 558;

    /**
     * Only types2 is assigned here, from the neighbourhood response in Semt_Sec.
     */
    private ArrayList<CityModel> types, types2, types3;
    protected Location location;
    /**
     * Remain 0.0 when MainActivity has no current location, so the label and the reverse geocode
     * then use 0.0, 0.0.
     */
    protected double latitude = 0.0, longitude = 0.0;
    /**
     * detay is "1" for detailed address mode and "0" otherwise; mkonumu is the location string
     * sent on save, seeded from the customer and replaced by a "lat,lon" geocode result.
     */
    private String detay, mkonumu = "", flagy;

    /**
     * Must be set through callMeMaybe before the dialog is shown; onCreateView dereferences it
     * without a check.
     */
    private Customer customer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the form, pre-fills it from customer and wires every button; the progress bar
        // shown below is hidden again at the end and, in detailed mode, once more when the
        // neighbourhood list arrives.
        View view = inflater.inflate(R.layout.fragment_musteri_ekle, container, false);

        btnnewcustomersend = view.findViewById(R.id.btn_kaydet);
        btnnewcustomercancel = view.findViewById(R.id.btn_iptal);

        btnnewcustomertext = view.findViewById(R.id.btn_kaydet_txt);
        btntxt_cost = view.findViewById(R.id.txt_cost);

        edttxtnewcustomeradres = view.findViewById(R.id.edttxt_newcustomer_adres);

        edttxtnewcustomertel = view.findViewById(R.id.edttxt_newcustomer_tel);
        edttxtnewcustomertel2 =  view.findViewById(R.id.edttxt_newcustomer_tel2);
        edttxtnewcustomertel3 =  view.findViewById(R.id.edttxt_newcustomer_tel3);

        edttxtnewcustomername = view.findViewById(R.id.edttxt_newcustomer_name);
        edttxtnewcustomernote = view.findViewById(R.id.edttxt_newcustomer_note);

        spn_newcustomer_sehir =  view.findViewById(R.id.spn_newcustomer_sehir);
        spn_newcustomer_ilce =  view.findViewById(R.id.spn_newcustomer_ilce);
        spn_newcustomer_semt =  view.findViewById(R.id.spn_newcustomer_semt);
        spn_newcustomer_mahalle =  view.findViewById(R.id.spn_newcustomer_mahalle);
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

        // Styling the dialog window only works when the fragment is shown as a dialog; if
        // getDialog() is null the exception path sets the action bar title instead.
        try {
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            ((MainActivity) getActivity()).getActionBarMain().setTitle(R.string.str_musteri_guncelle);
        }

        mainActivity = (MainActivity) getActivity();
        mainActivity.displayProgressBar();

        api_key = mainActivity.getUserData().getApiKey();

        btntxt_cost.setText(R.string.str_musteri_guncelle);
        btnnewcustomertext.setText(R.string.str_guncelle);

        // Missing preference counts as "0", the simple address mode.
        detay = PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("DetayliMusteri", "0");

        // The simple block with a free-text semt field appears only when detay is "0" and the
        // system language is not "turkce"; every other case shows the detailed pickers. The picker
        // lists are only filled further down when detay is "1".
        if(detay.equals("0") && !mainActivity.getUserData().getSistemDili().equals("turkce")) {
            rl_detay.setVisibility(View.GONE);
            rl_semt.setVisibility(View.VISIBLE);
            txt_newcustomer_adres.setText(R.string.str_adres);
        } else {
            rl_detay.setVisibility(View.VISIBLE);
            rl_semt.setVisibility(View.GONE);
            txt_newcustomer_adres.setText(R.string.str_sokak_ve_apt_kodu);
        }

        // One Geocoder is created here and also captured by the img9 listener for forward lookups.
        Geocoder geocoder = new Geocoder(mainActivity.getApplicationContext(), Locale.getDefault());
        location = mainActivity.getCurrentLocation();
        // Resetting on every creation keeps a missing location from reusing coordinates left over
        // from an earlier view.
        longitude = 0.0;
        latitude = 0.0;
        if(location != null){
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }

        try {
            // Asks for at most one address; an IOException is only printed and leaves
            // fetchedAddress null.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0)
                fetchedAddress = addresses.get(0);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // With a location at 41.0, 29.0 the label reads the localized prefix, " : ", a line break,
        // then "41.0, 29.0".
        String s = mainActivity.getResources().getString(R.string.str_konumunuz) + " : \n" + latitude + ", " + longitude;
        txt_newcustomer_konum1.setText(s);

        // Seeding mkonumu with the stored location means a save without pressing img9 sends the
        // location unchanged.
        s = mainActivity.getResources().getString(R.string.str_mkonum) + " " + customer.getLocation();
        mkonumu = customer.getLocation();
        txt_newcustomer_konum2.setText(s);

        // Dictation buttons map to fields through the number passed to speak: 1 name, 2 first
        // phone, 3 second phone, 4 third phone, 5 address, 6 semt, 8 note.
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speak(1);
            }
        });

        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speak(2);
            }
        });

        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speak(3);
            }
        });

        img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speak(4);
            }
        });

        img5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speak(5);
            }
        });

        img6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speak(6);
            }
        });


        img8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speak(8);
            }
        });


        // Fills the address field from the first line of fetchedAddress split on commas, without
        // trimming. For "Main St 5, Central, City", detailed mode keeps only " Central" (leading
        // space included), while simple mode gives "Main St 5  Central"; a line with no comma is
        // used whole.
        img7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fetchedAddress == null) return;
                if(detay.equals("1")) {
                    String [] separated = fetchedAddress.getAddressLine(0).split(",");
                    edttxtnewcustomeradres.setText(separated.length > 1 ? separated[1] : separated[0]);
                } else {
                    String [] separated = fetchedAddress.getAddressLine(0).split(",");
                    edttxtnewcustomeradres.setText(separated.length > 1 ? separated[0] + " " + separated[1] : separated[0]);
                }
            }
        });

        // Forward-geocodes the typed address to replace the customer location shown in
        // txt_newcustomer_konum2 and stored in mkonumu.
        img9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                if(detay.equals("1")) {
                    if(spn_newcustomer_sehir.getText() == null || spn_newcustomer_ilce.getText() == null || spn_newcustomer_mahalle.getText() == null || edttxtnewcustomeradres.getText() == null) {
                        Toast.makeText(mainActivity, getResources().getString(R.string.str_adresi_detayli_girmelisiniz), Toast.LENGTH_SHORT).show();
                    } else {
                        // Detailed mode needs city, town, neighbourhood and street filled; the
                        // semt picker is not required and is left out of the query.
                        if(spn_newcustomer_sehir.getText().toString().equals("") || spn_newcustomer_ilce.getText().toString().equals("") || spn_newcustomer_mahalle.getText().toString().equals("") || edttxtnewcustomeradres.getText().toString().equals("")) {
                            Toast.makeText(mainActivity, getResources().getString(R.string.str_adresi_detayli_girmelisiniz), Toast.LENGTH_SHORT).show();
                        } else {
                            // The query joins the parts as "city,town,neighbourhood,street", for
                            // example "Ankara,Cankaya,Kizilay,Main St 5".
                            String yazilan = spn_newcustomer_sehir.getText().toString() + "," + spn_newcustomer_ilce.getText().toString() + "," + spn_newcustomer_mahalle.getText().toString() + "," + edttxtnewcustomeradres.getText().toString();
                            try {
                                // Only the best match is used; when nothing is found the label and
                                // mkonumu stay as they were and no message is shown.
                                List<Address> addresses = geocoder.getFromLocationName(yazilan, 1);
                                if (addresses != null && addresses.size() > 0) {
                                    Address add = addresses.get(0);
                                    String s;
                                    double lat, lon;
                                    s = getResources().getString(R.string.str_mkonum);
                                    lat = add.getLatitude();
                                    lon = add.getLongitude();
                                    s = s + "\n" + lat + "," + lon;
                                    txt_newcustomer_konum2.setText(s);
                                    // Stored as "lat,lon" with no space, for example
                                    // "39.92,32.85", and sent as-is by the save button.
                                    mkonumu = add.getLatitude() + "," + add.getLongitude();
                                }
                            } catch (IOException ex) {
                                Log.e("TAG", "Unable to connect to Geocoder", ex);
                            }

                        }
                    }
                } else {
                    // In simple mode the address text alone is the query, and only an empty field
                    // is rejected.
                    if(!edttxtnewcustomeradres.getText().toString().equals("")) {
                        String yazilan = edttxtnewcustomeradres.getText().toString();
                        try {
                            List<Address> addresses = geocoder.getFromLocationName(yazilan, 1);
                            if (addresses != null && addresses.size() > 0) {
                                Address add = addresses.get(0);
                                String s;
                                double lat, lon;
                                s = getResources().getString(R.string.str_mkonum);
                                lat = add.getLatitude();
                                lon = add.getLongitude();
                                s = s + "\n" + lat + "," + lon;
                                txt_newcustomer_konum2.setText(s);
                                mkonumu = add.getLatitude() + "," + add.getLongitude();
                            }
                        } catch (IOException ex) {
                            Log.e("TAG", "Unable to connect to Geocoder", ex);
                        }
                    } else {
                        Toast.makeText(mainActivity, getResources().getString(R.string.str_adresi_detayli_girmelisiniz), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Detailed mode: the city list comes from the user data as comma-separated "id-name"
        // entries, and only the name at index 1 is shown. For example "34-Istanbul,6-Ankara" gives
        // ["Istanbul", "Ankara"].
        if(detay.equals("1")) {
            ArrayList<String> listILCE = new ArrayList<>();
            if(!mainActivity.getUserData().getCities().equals("")) {
                String[] split = mainActivity.getUserData().getCities().split(",");
                for (int i = 0; i < split.length; i++) {
                    String[] spl2 = split[i].split("-");
                    if (!customer.getCity().equals("")) {
                        spl2[1].equals(customer.getCity());
                    }
                    listILCE.add(spl2[1]);
                }
            }
            // Threshold 1 makes suggestions appear after one typed character. The three calls must
            // run in this order, because each one reads the picker text set by the one before:
            // city text, then town, then state. Any exception from the setup is swallowed and
            // leaves the later pickers unfilled.
            try {
                ArrayAdapter<String> adapterilce = new ArrayAdapter<String>(getActivity(), R.layout.spinner_default_text2, listILCE);
                adapterilce.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                spn_newcustomer_sehir.setThreshold(1);
                spn_newcustomer_sehir.setAdapter(adapterilce);
                spn_newcustomer_sehir.setText(customer.getCity());

                Il_Sec();
                Ilce_Sec();
                Semt_Sec();
            } catch (Exception e) {

            }

            // Picking a city rebuilds only the town list; Il_Sec puts the customer's stored town
            // back into the town picker and does not itself refresh states or neighbourhoods.
            spn_newcustomer_sehir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                    Il_Sec();
                }
            });

            // Picking a town rebuilds the state list and resets the state text to the customer's
            // stored state.
            spn_newcustomer_ilce.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                    Ilce_Sec();
                }
            });

            // Picking a state fetches that state's neighbourhoods from the server.
            spn_newcustomer_semt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                    Semt_Sec();
                }
            });
        }

        edttxtnewcustomername.setText(customer.getName());
        edttxtnewcustomertel.setText(customer.getPhoneNumber());
        edttxtnewcustomertel2.setText(customer.getPhoneNumber2());
        edttxtnewcustomertel3.setText(customer.getPhoneNumber3());
        edttxtnewcustomeradres.setText(customer.getAddress());
        // The note field is backed by the customer's cf1 value.
        edttxtnewcustomernote.setText(customer.getCf1());

        // The free-text semt field belongs to simple mode, so it is only pre-filled there.
        if(detay.equals("0")) {
            edttxtnewcustomersemt.setText(customer.getState());
        }

        // Collects the form, validates the name, normalizes the phones, chooses the address parts
        // by mode and posts the update.
        btnnewcustomersend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                try {
                    // Hiding the send button blocks a second submit while the request is in
                    // flight; every later exit path that reports a result shows it again.
                    btnnewcustomersend.setVisibility(View.INVISIBLE);
                    Editable telname = edttxtnewcustomername.getText();
                    Editable teltel1 = edttxtnewcustomertel.getText();
                    Editable teltel2 = edttxtnewcustomertel2.getText();
                    Editable teltel3 = edttxtnewcustomertel3.getText();
                    Editable teladres = edttxtnewcustomeradres.getText();
                    Editable teliletiler = edttxtnewcustomernote.getText();

                    String name, tel1, tel2, tel3, city, town, state, neigh, adres, iletiler;
                    boolean Ali = true;

                    if(telname == null)
                        return;
                    name = telname.toString();
                    tel1 = teltel1.toString();
                    tel2 = teltel2.toString();
                    tel3 = teltel3.toString();
                    adres = teladres.toString();
                    iletiler = teliletiler.toString();
                    city = "";
                    town = "";

                    // A blank or whitespace-only name stops the save with a toast.
                    if(name.trim().equals("")) {
                        Toast.makeText(mainActivity, getResources().getString(R.string.str_alanlari_doldur), Toast.LENGTH_SHORT).show();
                        btnnewcustomersend.setVisibility(View.VISIBLE);
                        return;
                    }

                    // Non-blank phones are stripped of separators by TelefonDonustur; blank ones
                    // are sent as empty strings, for example "  " becomes "".
                    if(!tel1.trim().equals("")) {
                        tel1 = TelefonDonustur(tel1);
                    } else {
                        tel1 = "";
                    }

                    if(!tel2.trim().equals("")) {
                        tel2 = TelefonDonustur(tel2);
                    } else {
                        tel2 = "";
                    }

                    if(!tel3.trim().equals("")) {
                        tel3 = TelefonDonustur(tel3);
                    } else {
                        tel3 = "";
                    }

                    // Detailed mode takes all four address parts from the pickers. If reading them
                    // throws, Ali is set to false, so the request is skipped and the work-area
                    // message is shown instead.
                    if(detay.equals("1")) {
                        try {
                            city = spn_newcustomer_sehir.getText().toString();
                            town = spn_newcustomer_ilce.getText().toString();
                            state = spn_newcustomer_semt.getText().toString();
                            neigh = spn_newcustomer_mahalle.getText().toString();
                        } catch (Exception e) {
                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_calisma_bolgelerini_ayarlamaniz_gerekiyor), Toast.LENGTH_SHORT).show();
                            Ali = false;
                            neigh = "";
                            city = "";
                            town = "";
                            state = "";
                        }
                    } else {
                        // Simple mode keeps the customer's stored city, town and neighbourhood and
                        // only takes the state from the free-text semt field.
                        city = customer.getCity();
                        town = customer.getTown();
                        state =  edttxtnewcustomersemt.getText().toString();
                        neigh = customer.getNeigh();
                    }

                    if(Ali) {
                        Retrofit retrofitAli = new RetrofitHelper().getRetrofit();
                        RetrofitHelper.ApiEndpoints apiAli = retrofitAli.create(RetrofitHelper.ApiEndpoints.class);
                        // Argument order is api key, customer id, name, three phones, address,
                        // neighbourhood, state, town, city, note, location; it must match the
                        // ApiEndpoints declaration.
                        apiAli.postUpdateCustomer(api_key, customer.getId(), name, tel1, tel2, tel3, adres, neigh, state, town, city, iletiler, mkonumu)
                                .enqueue(new Callback<Void>() {
                                    @Override
                                    public void onResponse(Call<Void> call, Response<Void> response1) {
                                        int statusCode = response1.code();
                                        // Only status 200 counts as success and closes the dialog;
                                        // any other code shows a generic error and keeps the form
                                        // open for a retry.
                                        if (statusCode == 200) {
                                            Toast.makeText(mainActivity, getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();
                                            btnnewcustomersend.setVisibility(View.VISIBLE);
                                            dismiss();
                                        } else {
                                            Toast.makeText(mainActivity, getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                            btnnewcustomersend.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Void> call, @NonNull Throwable t) {
                                        // Network or conversion failures show the connection error
                                        // and re-enable the send button.
                                        Toast.makeText(mainActivity, getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                                        btnnewcustomersend.setVisibility(View.VISIBLE);
                                    }
                                });
                    } else {
                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_calisma_bolgelerini_ayarlamaniz_gerekiyor), Toast.LENGTH_SHORT).show();
                        btnnewcustomersend.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {

                }
            }
        });

        btnnewcustomercancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mainActivity.hideProgressBar();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stretches the dialog to the full screen width with height following content; this runs
        // on each resume because the window attributes are set after the dialog is shown.
        Window window = getDialog().getWindow();
        if (window == null) return;

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
    }

    /**
     * Finds the id of the city typed in the city picker and lists that city's towns. The town
     * entries are "cityId-townId-name". For example, with cities "34-Istanbul" and towns
     * "34-1-Kadikoy,6-2-Cankaya", the text "Istanbul" gives id 34 and the list ["Kadikoy"]. With
     * no match the id stays 0, so only towns whose city id is 0 are listed. The last matching city
     * entry wins.
     */
    public void Il_Sec() {
        final String[] split = mainActivity.getUserData().getCities().split(",");
        int il = 0;
        for (int i = 0; i < split.length; i++) {
            final String[] spl2 = split[i].split("-");
            if (spn_newcustomer_sehir.getText().toString().equals(spl2[1])) {
                // A non-numeric id makes Integer.valueOf throw; during setup the try in
                // onCreateView absorbs it.
                il = Integer.valueOf(spl2[0]);
            }
        }

        ArrayList<String> listILCE = new ArrayList<>();
        if(!mainActivity.getUserData().getTowns().equals("")) {
            String[] spl = mainActivity.getUserData().getTowns().split(",");
            for (int i = 0; i < spl.length; i++) {
                String[] spl1 = spl[i].split("-");
                if (il == Integer.valueOf(spl1[0])) {
                    listILCE.add(spl1[2]);
                }
            }
        }


        for (int z = 0; z < listILCE.size(); z++) {
            if(!customer.getTown().equals("")) {
                listILCE.get(z).equals(customer.getTown());
            }
        }

        try {
            ArrayAdapter<String> adapterilce = new ArrayAdapter<String>(getActivity(), R.layout.spinner_default_text2, listILCE);
            adapterilce.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            spn_newcustomer_ilce.setThreshold(1);
            spn_newcustomer_ilce.setAdapter(adapterilce);
            // Fills the town text from the customer instead of leaving the user's choice, so later
            // steps start from the stored town.
            spn_newcustomer_ilce.setText(customer.getTown());
        } catch (Exception e) {

        }

    }

    /**
     * Same lookup one level down. The town id is index 1 of the town entry whose name (index 2)
     * matches the picker. State entries are "cityId-townId-stateId-name", matched on index 1 and
     * shown by index 3. For example, town "Kadikoy" from "34-1-Kadikoy" gives id 1, and
     * "34-1-10-Moda" then contributes "Moda".
     */
    public void Ilce_Sec() {
        final String[] spl = mainActivity.getUserData().getTowns().split(",");
        int ilce = 0;
        for (int i = 0; i < spl.length; i++) {
            final String[] spl1 = spl[i].split("-");
            if (spn_newcustomer_ilce.getText().toString().equals(spl1[2])) {
                ilce = Integer.valueOf(spl1[1]);
            }
        }

        ArrayList<String> listSEMT = new ArrayList<>();
        if(!mainActivity.getUserData().getStates().equals("")) {
            String[] spl2 = mainActivity.getUserData().getStates().split(",");
            for (int i = 0; i < spl2.length; i++) {
                String[] spl1 = spl2[i].split("-");
                if (ilce == Integer.valueOf(spl1[1])) {
                    listSEMT.add(spl1[3]);
                }
            }
        }

        for (int z = 0; z < listSEMT.size(); z++) {
            if(!customer.getState().equals("")) {
                listSEMT.get(z).equals(customer.getState());
            }
        }
        try {
            ArrayAdapter<String> adaptersemt = new ArrayAdapter<String>(getActivity(), R.layout.spinner_default_text2, listSEMT);
            adaptersemt.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            spn_newcustomer_semt.setThreshold(1);
            spn_newcustomer_semt.setAdapter(adaptersemt);
            // Resets the state text to the customer's stored state, which Semt_Sec then reads.
            spn_newcustomer_semt.setText(customer.getState());
        } catch (Exception e) {

        }
    }

    /**
     * The state id is index 2 of the state entry whose name (index 3) matches the picker text, or
     * 0 if none matches. That id is sent as a string to getNeigh, and the returned CityModel names
     * become the neighbourhood suggestions.
     */
    public void Semt_Sec() {
        final String[] spl = mainActivity.getUserData().getStates().split(",");
        int semt = 0;
        for (int i = 0; i < spl.length; i++) {
            final String[] spl1 = spl[i].split("-");
            if (spn_newcustomer_semt.getText().toString().equals(spl1[3])) {
                semt = Integer.valueOf(spl1[2]);
            }
        }

        Retrofit retrofit = new RetrofitHelper().getRetrofit();
        RetrofitHelper.ApiEndpoints api = retrofit.create(RetrofitHelper.ApiEndpoints.class);
        api.getNeigh(mainActivity.getUserData().getApiKey(), String.valueOf(semt))
                .enqueue(new Callback<ArrayList<CityModel>>() {
                    @Override
                    public void onResponse(Call<ArrayList<CityModel>> call, Response<ArrayList<CityModel>> response) {
                        int statusCode = response.code();
                        if (statusCode == 200) {
                            // Retrofit delivers this callback on the main thread, so the pickers
                            // can be updated directly here.
                            types2 = response.body();

                            ArrayList<String> listMAHALLE = new ArrayList<>();

                            for (CityModel type : types2) {
                                listMAHALLE.add(type.getName());
                            }

                            for (int z = 0; z < listMAHALLE.size(); z++) {
                                if(!customer.getNeigh().equals("")) {
                                    listMAHALLE.get(z).equals(customer.getNeigh());
                                }
                            }
                            try {
                                ArrayAdapter<String> adaptermahalle = new ArrayAdapter<String>(getActivity(), R.layout.spinner_default_text2, listMAHALLE);
                                adaptermahalle.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                                spn_newcustomer_mahalle.setThreshold(1);
                                spn_newcustomer_mahalle.setAdapter(adaptermahalle);
                                // The customer's stored neighbourhood becomes the visible text
                                // whatever list came back; hiding the progress bar here ends the
                                // loading started in onCreateView.
                                spn_newcustomer_mahalle.setText(customer.getNeigh());
                                mainActivity.hideProgressBar();
                            } catch (Exception e) {

                            }
                        } else {
                            // Non-200 replies leave the neighbourhood picker without suggestions
                            // and only show a generic error.
                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<ArrayList<CityModel>> call, @NonNull Throwable t) {
                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Must be called before the dialog is shown, because onCreateView reads this customer at once.
     */
    public void callMeMaybe(Customer customer) {
        this.customer = customer;
    }

    public void callMeMaybe(Customer customer, String flagy) {
        this.customer = customer;
        this.flagy = flagy;
    }

    /**
     * Strips formatting from a phone number, keeping every other character. "+90" is removed
     * before the lone "+" so the whole country code goes; it is removed wherever it appears, not
     * only at the start. Example: "+90 (532) 123-45.67" loses spaces, brackets and dashes, then
     * "+90", then the dot, giving "5321234567". Letters and other digits pass through unchanged.
     */
    public String TelefonDonustur (String str) {
        str = str.replace(" ", "");
        str = str.replace("(", "");
        str = str.replace(")", "");
        str = str.replace("-", "");
        str = str.replace("+90", "");
        str = str.replace("+", "");
        str = str.replace("/", "");
        str = str.replace(",", "");
        str = str.replace(";", "");
        str = str.replace("#", "");
        str = str.replace(".", "");
        str = str.replace("*", "");
        return str;
    }

    // From Speech to Text to EditText
    public void speak(int i)
    {
        // Asks the installed recognizer for free-form speech in the device's default language,
        // with a localized prompt.
        Intent mintent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        mintent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        mintent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        mintent.putExtra(RecognizerIntent.EXTRA_PROMPT,getResources().getString(R.string.str_konusarak_doldur));

        try {
            // The number from the button picks the request code; any value without a code, such as
            // 7, starts nothing. A missing recognizer activity makes startActivityForResult throw,
            // which is reported with the generic error toast.
            if(i==1)
            {
                startActivityForResult(mintent, REQUEST_CODE_SPEECH_INPUT1);
            } else if(i==2)
            {
                startActivityForResult(mintent, REQUEST_CODE_SPEECH_INPUT2);
            } else if(i==3)
            {
                startActivityForResult(mintent, REQUEST_CODE_SPEECH_INPUT3);
            } else if(i==4)
            {
                startActivityForResult(mintent, REQUEST_CODE_SPEECH_INPUT4);
            } else if(i==5)
            {
                startActivityForResult(mintent, REQUEST_CODE_SPEECH_INPUT5);
            } else if(i==6)
            {
                startActivityForResult(mintent, REQUEST_CODE_SPEECH_INPUT6);
            } else if(i==8)
            {
                startActivityForResult(mintent, REQUEST_CODE_SPEECH_INPUT8);
            }
        }
        catch (Exception e)
        {
            Toast.makeText(mainActivity,getResources().getString(R.string.str_hata).toString(),Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<String> result;
        // Routes the first entry of EXTRA_RESULTS, the recognizer's top guess, into the field tied
        // to the request code. Cancelled results or missing data leave the field untouched.
        if (requestCode == REQUEST_CODE_SPEECH_INPUT1) {
            if (resultCode == RESULT_OK && null != data) {
                result = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                edttxtnewcustomername.setText(result.get(0));
            }
        } else if (requestCode == REQUEST_CODE_SPEECH_INPUT2) {
            if (resultCode == RESULT_OK && null != data) {
                result = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Dictated phones go through TelefonDonustur, so a spoken "0532 123 45 67" is
                // stored as "05321234567".
                edttxtnewcustomertel.setText(TelefonDonustur(result.get(0)));
            }
        }  else if (requestCode == REQUEST_CODE_SPEECH_INPUT3) {
            if (resultCode == RESULT_OK && null != data) {
                result = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                edttxtnewcustomertel2.setText(TelefonDonustur(result.get(0)));
            }
        }  else if (requestCode == REQUEST_CODE_SPEECH_INPUT4) {
            if (resultCode == RESULT_OK && null != data) {
                result = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                edttxtnewcustomertel3.setText(TelefonDonustur(result.get(0)));
            }
        } else if (requestCode == REQUEST_CODE_SPEECH_INPUT5) {
            if (resultCode == RESULT_OK && null != data) {
                result = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                edttxtnewcustomeradres.setText(result.get(0));
            }
        } else if (requestCode == REQUEST_CODE_SPEECH_INPUT6) {
            if (resultCode == RESULT_OK && null != data) {
                result = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                edttxtnewcustomersemt.setText(result.get(0));
            }
        } else if (requestCode == REQUEST_CODE_SPEECH_INPUT8) {
            if (resultCode == RESULT_OK && null != data) {
                result = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                edttxtnewcustomernote.setText(result.get(0));
            }
        }
    }
}
