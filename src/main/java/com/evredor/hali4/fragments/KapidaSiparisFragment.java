/*
 * Builds or edits one carpet order. It fetches item types from the server, lets the user add,
 * resize, reprice and clear items, and keeps the price, area, count and amount-due labels in step
 * with the item list and with the order's discount, extra and paid strings. The caller hands over
 * the order and a mode flag through callMeMaybe before the view is built. onCreateView reads them
 * to choose the title, the visible controls and the request each finish button sends. SiparisEkle
 * posts a new sale and SiparisGuncelle updates an existing one, each after GPS, network and yes/no
 * checks, and Fis_Yazdir prints the order on a paired Bluetooth printer.
 */
package com.evredor.hali4.fragments;

import com.evredor.hali4.models.Flags;

import android.Manifest;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.adapters.KapidaSiparisAdapter;
import com.evredor.hali4.models.Biller;
import com.evredor.hali4.models.Carpet;
import com.evredor.hali4.models.CarpetType;
import com.evredor.hali4.models.ConnectivityChecks;
import com.evredor.hali4.models.DeliveryDateCount;
import com.evredor.hali4.models.Order;
import com.evredor.hali4.printing.AllPrinter;
import com.evredor.hali4.printing.PrintHPRT;
import com.evredor.hali4.retrofit.RetrofitHelper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Most state lives in fields because the click handlers and network callbacks created in
 * onCreateView read it later. flag starts at -21, which matches none of the mode checks for 0, 1,
 * 17 and 19. Without a callMeMaybe call that sets flag, only the modeflag argument decides how the
 * finish buttons are wired. page starts at 11 and is read only as the screen to open after a
 * successful update in mode 17.
 */
public class KapidaSiparisFragment extends DialogFragment {
    private RecyclerView rvurunler;
    private MainActivity mainActivity;
    private Button sifirla, urun_ekle, fiyat_duzenle, fiyat_duzenle2, tum_fiyat, btn_urun_ekle_popup, btn_not_kapat,btn_odeme_kapat,btn_odeme_bitir;
    private TextView txt_teslim_tarihi, topfiyat, topm2, adet, indirim, ekstra, alinan, alinacak, txt_genel, txt_bitir, txt_musteri;
    private LinearLayout rl_odeme, rl_notes;
    private RelativeLayout rl_oto_m2, iptal, fisyazdir, bitir, btn_tam_bitir, rl_ust_not, rl_ust_odeme;
    private EditText edttxtadet, edttxtm2, edttxtboy, edttxten, not, teslim_tarihi,odenen_tutar;
    private Button btn_1, btn_2;
    private Context context;
    /**
     * api_key goes with every request. oto_m2_kutusu and oto_ayar switch a feature on when they
     * equal "1", and oto_ayar_gun is the day offset for the automatic delivery date. modeflag
     * comes from the "mode" argument and stays null when no arguments were given.
     */
    private String api_key, oto_m2_kutusu, oto_ayar, oto_ayar_gun, modeflag, patron_izni;
    /**
     * Items shown in the list and sent to the server. When the order already has items, this field
     * refers to the order's own list object, so additions and removals change that list too.
     */
    private ArrayList<Carpet> carpets;
    private KapidaSiparisAdapter kapidaSiparisAdapter;
    private Order order;
    private MusteriFragment musteriFragment;
    /**
     * urun_tipi lists item type codes. spn_siparis_durumu holds the status labels read by
     * SiparisGuncelle. odeme_tipi holds the three payment labels that the send paths turn into
     * codes.
     */
    private Spinner urun_tipi, spn_siparis_durumu, odeme_tipi;
    /**
     * Filled only by the item-type response and null until then. While it is null, the add
     * button's loop throws and its catch adds nothing.
     */
    private ArrayList<CarpetType> types;
    /**
     * Same object as this, kept in a field so anonymous listeners can pass the fragment to the
     * adapter and the child dialogs without qualifying this.
     */
    private KapidaSiparisFragment thisFragment;
    /**
     * flag selects which mode block in onCreateView runs and which adapter mode setupRecyclerView
     * uses. page is the menu index opened after a successful update in mode 17. Both are set only
     * through callMeMaybe.
     */
    private int flag = -21, page = 11;
    protected GoogleApiClient mGoogleApiClient;
    /**
     * The last fix read from the activity. Every send path resets longitude and latitude to 0
     * before reading it, so a null location goes out as "0.0,0.0".
     */
    protected Location location;
    protected double longitude = 0, latitude = 0;
    /**
     * Recreated on each tap of the delivery-date field.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Discount and extra amounts sent with each request. They start at 0.0 and are loaded from the
     * order when it has values. Only FiyatDuzenle and FiyatDuzenle2 change them, and those also
     * write the same values into the order so that updateDebt sees them.
     */
    private Double fiyat_indirim = 0.0, fiyat_ekstra = 0.0;
    /**
     * Notes sent beside the discount and extra amounts; they stay empty strings when the order has
     * none.
     */
    private String indirim_notu = "", ekstra_notu = "";

    /**
     * A public no-argument constructor lets the framework recreate the fragment. Such an instance
     * has a null order and keeps flag at -21 until callMeMaybe runs.
     */
    public KapidaSiparisFragment() {
        // Required empty public constructor
    }


    /**
     * Binds the views, wires every listener and starts the item-type request, then returns before
     * that request answers. The order of steps matters: user settings and the order's values are
     * read before the mode blocks, because those blocks test oto_ayar and modeflag and read the
     * order. Each mode block wraps its wiring in its own try, so a missing order or status only
     * skips that block and leaves earlier wiring in place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_kapida_siparis, container, false);
        urun_ekle = view.findViewById(R.id.btn_urun_ekle);
        urun_tipi = view.findViewById(R.id.sp_urun_tipi);
        rl_oto_m2 = view.findViewById(R.id.rl_oto_m2);
        edttxtadet = view.findViewById(R.id.edttxt_kutu_adet);
        edttxtm2 = view.findViewById(R.id.edttxt_metrekare);
        edttxtboy = view.findViewById(R.id.edttxt_boy);
        edttxten = view.findViewById(R.id.edttxt_en);
        rvurunler = view.findViewById(R.id.rv_urunler);
        sifirla = view.findViewById(R.id.btn_sifirla);
        topfiyat = view.findViewById(R.id.txt_topfiyat);
        adet = view.findViewById(R.id.txt_adet);
        topm2 = view.findViewById(R.id.txt_topm2);
        indirim = view.findViewById(R.id.txt_indirim);
        ekstra = view.findViewById(R.id.txt_ekstra);
        alinan = view.findViewById(R.id.txt_alinan);
        alinacak = view.findViewById(R.id.txt_alinacak_tutar);
        odeme_tipi = view.findViewById(R.id.spinner_odeme_tipi);
        odenen_tutar = view.findViewById(R.id.edttxt_odenen_tutar);
        rl_odeme = view.findViewById(R.id.rl_odeme);
        txt_teslim_tarihi = view.findViewById(R.id.txt_teslim_tarihi);
        teslim_tarihi = view.findViewById(R.id.edttx_teslim_tarihi);
        not = view.findViewById(R.id.edttxt_not);
        iptal = view.findViewById(R.id.btn_iptal);
        fisyazdir = view.findViewById(R.id.btn_fis_yazdir);
        bitir = view.findViewById(R.id.btn_bitir);
        fiyat_duzenle = view.findViewById(R.id.btn_fiyat_duzenle);
        fiyat_duzenle2 = view.findViewById(R.id.btn_fiyat_duzenle2);
        tum_fiyat = view.findViewById(R.id.btn_tum_fiyat);
        btn_1 = view.findViewById(R.id.btn_1);
        btn_2 = view.findViewById(R.id.btn_2);
        rl_notes = view.findViewById(R.id.rl_notes);
        btn_urun_ekle_popup = view.findViewById(R.id.btn_urun_ekle_popup);
        btn_tam_bitir = view.findViewById(R.id.btn_tam_bitir);
        txt_genel = view.findViewById(R.id.txt_genel);
        txt_bitir = view.findViewById(R.id.txt_bitir);
        txt_musteri = view.findViewById(R.id.txt_musteri);
        spn_siparis_durumu = view.findViewById(R.id.spn_siparis_durumu);
        rl_ust_not = view.findViewById(R.id.rl_ust_not);
        rl_ust_odeme =view.findViewById(R.id.rl_ust_odeme);
        btn_not_kapat = view.findViewById(R.id.btn_not_kapat);
        btn_odeme_kapat = view.findViewById(R.id.btn_odeme_kapat);
        btn_odeme_bitir = view.findViewById(R.id.btn_odeme_bitir);
        // en and boy start at "0" so the area product and the parsing in the add button have
        // numbers even when the user edits only one of them.
        edttxten.setText("0");
        edttxtboy.setText("0");
        mainActivity = (MainActivity) getActivity();
        // The progress bar shows while the views are set up. hideProgressBar at the end of this
        // method runs right after the item-type request is queued, not when it answers.
        mainActivity.displayProgressBar();

        context = (MainActivity) getContext();
        carpets = new ArrayList<>();
        thisFragment = this;
        // The close buttons only hide the note and payment panels; btn_1 and btn_2 further down
        // toggle the same panels.
        btn_not_kapat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_ust_not.setVisibility(View.GONE);
            }
        });

        btn_odeme_kapat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_ust_odeme.setVisibility(View.GONE);
            }
        });

        // When the fragment is shown as a dialog, this removes the dialog's title bar. When it is
        // embedded as a plain fragment, getDialog() is null, the call throws, and the catch sets
        // the action-bar title instead.
        try {
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            mainActivity.getActionBarMain().setTitle(R.string.str_kapida_siparis);
        }
        modeflag = null;
        // Reads the launch mode, with "tempVoid" when the key is absent. If there are no arguments
        // at all, the call throws and modeflag stays null, which setupRecyclerView treats as its
        // own case and which makes the new-order block below throw and skip.
        try {
            modeflag = getArguments().getString("mode", "tempVoid");
        } catch (Exception e) {

        }

        // Fine and coarse location are requested separately, each with its own request code from
        // Flags, and only the ones not yet granted are asked for. The results are not awaited
        // here. The send paths fall back to 0,0 coordinates when the activity has no location.
        if (ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Flags.FINELOCATION);
            }
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, Flags.COARSELOCATION);
            }

        }


        Retrofit retrofit;
        RetrofitHelper.ApiEndpoints apiService;
        Call<ArrayList<CarpetType>> call;
        try {
            api_key = mainActivity.getUserData().getApiKey();
            // Metre2Izni set to "1" shows the rl_oto_m2 panel and makes UrunEkle add each piece as
            // its own item. The default "0" hides the panel and adds one item per entry.
            oto_m2_kutusu = PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("Metre2Izni", "0");
            // Stored as strings so they can be compared with "1" and parsed with Integer.valueOf
            // when the delivery date is filled in automatically.
            oto_ayar = String.valueOf(mainActivity.getUserData().getOtoayar());
            oto_ayar_gun = String.valueOf(mainActivity.getUserData().getOtoayargunu());
            patron_izni = mainActivity.getUserData().getDriverNumber();
            // Unless indirim_ve_ekleme_izni is "1", both buttons that open the price dialog are
            // hidden. The discount and extra can then still come from the order but cannot be
            // changed on this screen.
            String izin = PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("indirim_ve_ekleme_izni", "0");
            if (!izin.equals("1")) {
                fiyat_duzenle.setVisibility(View.GONE);
                fiyat_duzenle2.setVisibility(View.GONE);
            }


            // A new Retrofit instance is built here and again for each later request.
            retrofit = new RetrofitHelper().getRetrofit();
            apiService = retrofit.create(RetrofitHelper.ApiEndpoints.class);
            // getTypes runs asynchronously. Everything that needs the type list, including the
            // list adapter and the first refresh of the totals, happens in onResponse.
            call = apiService.getTypes(api_key);
            call.enqueue(new Callback<ArrayList<CarpetType>>() {
                @Override
                public void onResponse(Call<ArrayList<CarpetType>> call, Response<ArrayList<CarpetType>> response) {
                    if (response.code() == 200) {

                        types = response.body();
                        ArrayList<String> array_spinner = new ArrayList<>();
                        // Spinner labels are the type codes in the order the server sent them. The
                        // add button later finds a type again by matching the selected label
                        // against each code.
                        for (CarpetType temp : types) {
                            array_spinner.add(temp.getCode());
                        }
                        try {
                            // Any exception while building the spinner or the list is swallowed,
                            // which leaves the list without an adapter.
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(mainActivity, R.layout.spinner_default_text2, array_spinner);
                            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                            urun_tipi.setAdapter(adapter);
                            // The panel's visibility depends only on the Metre2Izni setting, not
                            // on which type is chosen; the listener reapplies it on every
                            // selection.
                            urun_tipi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    if (oto_m2_kutusu.equals("1")) {
                                        rl_oto_m2.setVisibility(View.VISIBLE);
                                    } else {
                                        rl_oto_m2.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                            urun_tipi.setSelection(0);
                            // The adapter and the totals exist only from this point. additem,
                            // removeitem, done, done2 and notifyDataSetChanged all call
                            // kapidaSiparisAdapter and rely on this having run.
                            setupRecyclerView();
                        } catch (Exception e) {
                        }


                    } else {
                        // Any status other than 200 shows a generic error toast and leaves the
                        // list without an adapter.
                        Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<CarpetType>> call, Throwable t) {
                    // A network failure shows the connection-error toast, and the type list stays
                    // null.
                    Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {

        }

        try {
            // Fills the form from an existing order. The order's values are strings, and an empty
            // string means not set. They must not be null, because equals is called on them; a
            // throw lands in the catch below, which zeroes the amount labels.
            if (order != null) {
                txt_musteri.setText(mainActivity.getResources().getString(R.string.str_musteri) + " : " + "(" + order.getCustomer().getCode() + ")" + " " + order.getCustomer().getName().toUpperCase());
                String da = order.getDeliveryDate();

                // A stored delivery date wins. When there is none and oto_ayar is "1", the date
                // becomes today plus oto_ayar_gun days in dd/MM/yyyy, the same format the date
                // picker writes. For example, an offset of "3" gives the date three days ahead.
                if (!da.equals("")) {
                    teslim_tarihi.setText(da);
                } else {

                    if (oto_ayar.equals("1")) {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                        Calendar c = Calendar.getInstance();
                        c.add(Calendar.DAY_OF_YEAR, Integer.valueOf(oto_ayar_gun));
                        String zaman = sdf.format(c.getTime());
                        teslim_tarihi.setText(zaman);
                    }
                }


                String nt = order.getNote();
                if (nt != null) {
                    not.setText(nt);
                }
                // Only a non-empty list replaces the fresh one created above. From then on the
                // field refers to the same list object as the order.
                if (!order.getCarpets().isEmpty()) {
                    carpets = order.getCarpets();
                }
                // Parsing and reprinting normalizes the text, so "20" shows as "20.0", and keeps
                // fiyat_indirim in step with the label. A value that is not a number throws, and
                // the catch zeroes the labels.
                if (!order.getTotal_discount().equals("")) {
                    Double indirimx = Double.valueOf(order.getTotal_discount());
                    String indirimxx = String.valueOf(indirimx);
                    indirim.setText(indirimxx);
                    fiyat_indirim = indirimx;
                }
                // The note is copied only when it is non-empty; otherwise indirim_notu keeps its
                // initial empty string.
                if (!order.getIndirimNotu().equals("")) {
                    indirim_notu = order.getIndirimNotu();
                }
                // Handled like the discount: the label and fiyat_ekstra take the parsed value, and
                // the extra note is copied only when it is non-empty.
                if (!order.getEkstraTutar().equals("")) {
                    Double ekstrax = Double.valueOf(order.getEkstraTutar());
                    String ekstraxx = String.valueOf(ekstrax);
                    ekstra.setText(ekstraxx);
                    fiyat_ekstra = ekstrax;
                }
                if (!order.getEkstraNotu().equals("")) {
                    ekstra_notu = order.getEkstraNotu();
                }
                // The paid amount is only displayed. It needs no field, because updateDebt and
                // TamFiyatAl read it straight from the order.
                if (!order.getPaid().equals("")) {
                    Double alix = Double.valueOf(order.getPaid());
                    String alixx = String.valueOf(alix);
                    alinan.setText(alixx);
                }
            } else {
                String da = order.getDeliveryDate();
                if (da != null) {
                    teslim_tarihi.setText(da);
                } else {
                    if (oto_ayar.equals("1")) {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                        Calendar c = Calendar.getInstance();
                        c.add(Calendar.DAY_OF_YEAR, Integer.valueOf(oto_ayar_gun));
                        String zaman = sdf.format(c.getTime());
                        teslim_tarihi.setText(zaman);
                    }
                }
                String nt = order.getNote();
                if (nt != null) {
                    not.setText(nt);
                }

                indirim.setText("0.0");
                ekstra.setText("0.0");
                alinan.setText("0.0");
            }
        } catch (Exception e) {
            indirim.setText("0.0");
            ekstra.setText("0.0");
            alinan.setText("0.0");
        }

        // btn_1 and btn_2 each switch their panel between visible and gone on every tap.
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rl_ust_not.getVisibility() == View.GONE) {
                    rl_ust_not.setVisibility(View.VISIBLE);
                } else {
                    rl_ust_not.setVisibility(View.GONE);
                }
            }
        });

        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rl_ust_odeme.getVisibility() == View.GONE) {
                    rl_ust_odeme.setVisibility(View.VISIBLE);
                } else {
                    rl_ust_odeme.setVisibility(View.GONE);
                }
            }
        });

        // The three labels are added in this order. SiparisEkle and SiparisGuncelle compare the
        // selected label against the same resource strings to send "cash", "CC" or "other". The
        // first label is preselected.
        try {
            ArrayList<String> array_spinner = new ArrayList<>();
            array_spinner.add(getResources().getString(R.string.str_nakit));
            array_spinner.add(getResources().getString(R.string.str_kredi_karti));
            array_spinner.add(getResources().getString(R.string.str_diger));

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_default_text2, array_spinner);

            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            odeme_tipi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            odeme_tipi.setAdapter(adapter);
            odeme_tipi.setSelection(0);
        } catch (Exception e) {

        }


        try {
            // Recomputes the area field as boy times en whenever the boy text changes. Empty text
            // counts as 0, so clearing one field shows 0.0; for example, boy "2.5" and en "3" show
            // 7.5. Text that does not parse, such as a lone ".", throws a NumberFormatException
            // out of the watcher, because the surrounding try only covers registration.
            TextWatcher tw = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {//edttxtboy edttxten
                    String iki = edttxtboy.getText().toString();
                    String uc = edttxten.getText().toString();
                    if (iki.equals("")) {
                        iki = "0";
                    }
                    if (uc.equals("")) {
                        uc = "0";
                    }
                    Double sonuc = Double.valueOf(iki) * Double.valueOf(uc);
                    edttxtm2.setText(String.valueOf(sonuc));
                }
            };
            edttxtboy.addTextChangedListener(tw);
        } catch (Exception e) {

        }
        try {
            // The same calculation attached to the en field, so editing either dimension updates
            // the area. The area field can still be typed over afterwards, and UrunEkle checks for
            // that.
            TextWatcher tw2 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {//edttxtboy edttxten
                    String ikinci = edttxtboy.getText().toString();
                    String ucuncu = edttxten.getText().toString();
                    if (ikinci.equals("")) {
                        ikinci = "0";
                    }
                    if (ucuncu.equals("")) {
                        ucuncu = "0";
                    }
                    Double sonuc = Double.valueOf(ikinci) * Double.valueOf(ucuncu);
                    edttxtm2.setText(String.valueOf(sonuc));
                }
            };
            edttxten.addTextChangedListener(tw2);
        } catch (Exception e) {

        }
        try {
            // Tapping the delivery-date field opens a date picker that starts on today's date.
            teslim_tarihi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Get Current Date
                    final Calendar c = Calendar.getInstance();
                    int mYear = c.get(Calendar.YEAR);
                    int mMonth = c.get(Calendar.MONTH);
                    int mDay = c.get(Calendar.DAY_OF_MONTH);

                    datePickerDialog = new DatePickerDialog(mainActivity,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {

                                    String gun, ay, tarih;
                                    // Day and month are zero-padded to two digits, and the month
                                    // index is raised by one because Calendar months start at 0.
                                    // Day 5 with month index 0 becomes "05" and "01", giving
                                    // "05/01/" followed by the year: the same dd/MM/yyyy form as
                                    // the automatic date.
                                    if (dayOfMonth < 10) {
                                        gun = "0" + String.valueOf(dayOfMonth);
                                    } else {
                                        gun = String.valueOf(dayOfMonth);
                                    }
                                    if ((monthOfYear + 1) < 10) {
                                        ay = "0" + String.valueOf(monthOfYear + 1);
                                    } else {
                                        ay = String.valueOf(monthOfYear + 1);
                                    }

                                    tarih = gun + "/" + ay + "/" + year;
                                    teslim_tarihi.setText(tarih);

                                    //TESLİM EDİLECEĞİ GÜN KAÇ SİPARİŞ VAR
                                    Retrofit retrofit1 = new RetrofitHelper().getRetrofit();
                                    // After each pick, the server is asked how many orders fall on
                                    // that date, and the count is shown in a long toast. The
                                    // chosen date stays in the field whatever the answer.
                                    RetrofitHelper.ApiEndpoints apiService1 = retrofit1.create(RetrofitHelper.ApiEndpoints.class);
                                    Call<DeliveryDateCount> call1 = apiService1.postGetDeliveryDateCount(api_key, tarih);

                                    call1.enqueue(new Callback<DeliveryDateCount>() {
                                        @Override
                                        public void onResponse(Call<DeliveryDateCount> call, Response<DeliveryDateCount> response) {
                                            if (response.code() == 200) {

                                                // A 200 response with a null body shows nothing. A
                                                // body with a null count shows the generic error.
                                                if (response.body() != null) {
                                                    String counts = response.body().getCount();
                                                    if (counts != null) {
                                                        Toast.makeText(getActivity(), getResources().getString(R.string.str_teslim_edilecek_siparis_sayisi) + counts, Toast.LENGTH_LONG).show();
                                                    } else {
                                                        Toast.makeText(getActivity(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<DeliveryDateCount> call, Throwable t) {
                                            Toast.makeText(getActivity(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    //TESLİM EDİLECEĞİ GÜN KAÇ SİPARİŞ VAR

                                }
                            }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                }
            });
        } catch (Exception e) {

        }
        // Adds the typed entry for each type whose code matches the spinner label. The count must
        // parse as an integer and the area, en and boy as decimals. Any parse failure, or a type
        // list not yet loaded, is swallowed and nothing is added. If several types share a code,
        // each one adds an entry.
        urun_ekle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    for (CarpetType b : types) {
                        if (urun_tipi.getSelectedItem().toString().equals(b.getCode())) {
                            UrunEkle(b, Integer.valueOf(edttxtadet.getText().toString()), Double.valueOf(edttxtm2.getText().toString()), Double.valueOf(edttxten.getText().toString()), Double.valueOf(edttxtboy.getText().toString()));
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        // The popup gets the current order, this fragment and the type list, which is still null
        // if the type request has not answered.
        btn_urun_ekle_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UrunEkleFragment uef = new UrunEkleFragment();
                uef.callMeMaybe(order, thisFragment, types);
                uef.setCancelable(false);
                uef.show(mainActivity.getSupportFragmentManager(), "UrunEkleFragment");
            }
        });

        try {
            // Fills the paid field with TamFiyatAl, the same value the payment buttons compare
            // against to choose between sending the remaining amount and sending the typed one.
            tum_fiyat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    odenen_tutar.setText(String.valueOf(TamFiyatAl()));
                }
            });
        } catch (Exception e) {

        }
        try {
            // Both buttons open the same price dialog, with the current order and this fragment.
            // They differ only in the first argument, 1 or 2.
            fiyat_duzenle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SiparisFiyatGuncelleFragment sfgf = new SiparisFiyatGuncelleFragment();
                    sfgf.callMeMaybe(1, order, thisFragment);
                    sfgf.setCancelable(false);
                    sfgf.show(mainActivity.getSupportFragmentManager(), "SiparisFiyatGuncelleFragment");
                }
            });
            fiyat_duzenle2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SiparisFiyatGuncelleFragment sfgf = new SiparisFiyatGuncelleFragment();
                    sfgf.callMeMaybe(2, order, thisFragment);
                    sfgf.setCancelable(false);
                    sfgf.show(mainActivity.getSupportFragmentManager(), "SiparisFiyatGuncelleFragment");
                }
            });
        } catch (Exception e) {

        }
        try {
            // Clears all items after a yes/no dialog. With an empty list the button does nothing.
            sifirla.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!carpets.isEmpty()){
                        AlertDialog.Builder start = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
                        start.setMessage(getResources().getString(R.string.str_tum_urunleri_silmek_istediginize_emin_misiniz))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog2, int id2) {
                                        if (carpets.size() > 0) {
                                            int i2 = carpets.size();
                                            // Removes items from the last index down so the
                                            // remaining indices stay valid. Each removeitem call
                                            // also refreshes the adapter and every total, so a
                                            // list of n items causes n refreshes.
                                            for (; i2 > 0; i2--) {
                                                removeitem(i2 - 1);

                                            }
                                        }
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog2, int id2) {
                                        dialog2.cancel();
                                    }
                                });
                        AlertDialog alert2 = start.create();

                        if (alert2 != null) {
                            alert2.show();
                        }
                    }

                }
            });
        } catch (Exception e) {

        }
        // Wiring for the "FROMCUSTOMER" mode. Every finish button here ends in SiparisEkle, where
        // a first argument of 1 sends the whole remaining amount as paid and 2 sends the typed
        // amount. When modeflag is null, equals throws and this whole block is skipped.
        try {
            if (modeflag.equals("FROMCUSTOMER")) {
                mainActivity.getActionBarMain().setTitle(R.string.str_siparis_ekle);
                // Whenever oto_ayar is "1", the date set here overwrites any date filled in from
                // the order above.
                if (oto_ayar.equals("1")) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DAY_OF_YEAR, Integer.valueOf(oto_ayar_gun));
                    String zaman = sdf.format(c.getTime());
                    teslim_tarihi.setText(zaman);
                }
                // With siparis_islemlerinde_konum_sorma set to "1", each finish first shows a
                // yes/no dialog. Yes sends the current coordinates, and no sends the literal "###"
                // in place of coordinates. Either answer still sends the order.
                if (PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("siparis_islemlerinde_konum_sorma", "0").equals("1")){
                    bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            AlertDialog.Builder start = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
                            start.setMessage(getResources().getString(R.string.str_musteri_konumunu_guncellemek_istermisiniz))
                                    .setCancelable(false)
                                    .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog2, int id2) {

                                            // The activity's location is read at the moment of the
                                            // answer. Coordinates go out as "latitude,longitude",
                                            // so having no location yields "0.0,0.0".
                                            location = mainActivity.getCurrentLocation();
                                            longitude = 0;
                                            latitude = 0;
                                            if (location != null) {
                                                longitude = location.getLongitude();
                                                latitude = location.getLatitude();
                                            }
                                            SiparisEkle(2 , String.valueOf(latitude) + "," + String.valueOf(longitude));
                                        }
                                    })
                                    .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog2, int id2) {
                                            SiparisEkle(2 ,  "###");
                                        }
                                    });
                            AlertDialog alert2 = start.create();
                            if (alert2 != null) {
                                alert2.show();
                            }
                        }
                    });

                    // btn_tam_bitir goes through the same dialog but calls SiparisEkle with 1, so
                    // the remaining amount is sent as paid whatever is typed.
                    btn_tam_bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            AlertDialog.Builder start = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
                            start.setMessage(getResources().getString(R.string.str_musteri_konumunu_guncellemek_istermisiniz))
                                    .setCancelable(false)
                                    .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog2, int id2) {

                                            location = mainActivity.getCurrentLocation();
                                            longitude = 0;
                                            latitude = 0;
                                            if (location != null) {
                                                longitude = location.getLongitude();
                                                latitude = location.getLatitude();
                                            }
                                            SiparisEkle(1 , String.valueOf(latitude) + "," + String.valueOf(longitude));
                                        }
                                    })
                                    .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog2, int id2) {
                                            SiparisEkle(1 ,  "###");
                                        }
                                    });
                            AlertDialog alert2 = start.create();
                            if (alert2 != null) {
                                alert2.show();
                            }
                        }
                    });


                    // The typed amount decides the path. An empty field counts as 0, and text that
                    // is not a number throws from parseDouble.
                    btn_odeme_bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The button is hidden while the dialog is open and shown again once
                            // either answer has started the send.
                            btn_odeme_bitir.setVisibility(View.INVISIBLE);

                            double sSX = 0;
                            if (odenen_tutar.getText() != null && !odenen_tutar.getText().toString().trim().equals("")) {

                                sSX = Double.parseDouble(odenen_tutar.getText().toString());

                            }

                            // Exact equality with the remaining amount picks 1; anything else
                            // picks 2. For example, with 140 remaining, typing 140 gives
                            // SiparisEkle(1, ...), typing 100 or 150 gives SiparisEkle(2, ...),
                            // and an empty field matches only when nothing remains.
                            if (sSX == TamFiyatAl()) {
                                AlertDialog.Builder start = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
                                start.setMessage(getResources().getString(R.string.str_musteri_konumunu_guncellemek_istermisiniz))
                                        .setCancelable(false)
                                        .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog2, int id2) {

                                                location = mainActivity.getCurrentLocation();
                                                longitude = 0;
                                                latitude = 0;
                                                if (location != null) {
                                                    longitude = location.getLongitude();
                                                    latitude = location.getLatitude();
                                                }
                                                SiparisEkle(1 ,  String.valueOf(latitude) + "," + String.valueOf(longitude));
                                                // The button reappears when SiparisEkle returns,
                                                // which is when its own yes/no dialog opens, not
                                                // when the server answers.
                                                btn_odeme_bitir.setVisibility(View.VISIBLE);
                                            }
                                        })
                                        .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog2, int id2) {
                                                SiparisEkle(1 ,  "###");
                                                btn_odeme_bitir.setVisibility(View.VISIBLE);
                                            }
                                        });
                                AlertDialog alert2 = start.create();
                                if (alert2 != null) {
                                    alert2.show();
                                }
                            } else {
                                AlertDialog.Builder start = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
                                start.setMessage(getResources().getString(R.string.str_musteri_konumunu_guncellemek_istermisiniz))
                                        .setCancelable(false)
                                        .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog2, int id2) {

                                                location = mainActivity.getCurrentLocation();
                                                longitude = 0;
                                                latitude = 0;
                                                if (location != null) {
                                                    longitude = location.getLongitude();
                                                    latitude = location.getLatitude();
                                                }
                                                SiparisEkle(2 ,  String.valueOf(latitude) + "," + String.valueOf(longitude));
                                                btn_odeme_bitir.setVisibility(View.VISIBLE);
                                            }
                                        })
                                        .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog2, int id2) {
                                                SiparisEkle(2 ,  "###");
                                                btn_odeme_bitir.setVisibility(View.VISIBLE);
                                            }
                                        });
                                AlertDialog alert2 = start.create();
                                if (alert2 != null) {
                                    alert2.show();
                                }
                            }

                        }
                    });
                } else {
                    // Without the yes/no dialog, every finish reads the current location and sends
                    // it straight away.
                    bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            location = mainActivity.getCurrentLocation();
                            longitude = 0;
                            latitude = 0;
                            if (location != null) {
                                longitude = location.getLongitude();
                                latitude = location.getLatitude();
                            }
                            SiparisEkle(2 ,  String.valueOf(latitude) + "," + String.valueOf(longitude));
                        }
                    });

                    btn_tam_bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            location = mainActivity.getCurrentLocation();
                            longitude = 0;
                            latitude = 0;
                            if (location != null) {
                                longitude = location.getLongitude();
                                latitude = location.getLatitude();
                            }
                            SiparisEkle(1 ,  String.valueOf(latitude) + "," + String.valueOf(longitude));
                        }
                    });


                    btn_odeme_bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            btn_odeme_bitir.setVisibility(View.INVISIBLE);

                            double sSX = 0;
                            if (odenen_tutar.getText() != null && !odenen_tutar.getText().toString().trim().equals("")) {

                                sSX = Double.parseDouble(odenen_tutar.getText().toString());
                            }

                            // The location is read before the comparison, so both paths send the
                            // same coordinates.
                            location = mainActivity.getCurrentLocation();
                            longitude = 0;
                            latitude = 0;
                            if (location != null) {
                                longitude = location.getLongitude();
                                latitude = location.getLatitude();
                            }

                            if (sSX == TamFiyatAl()) {
                                SiparisEkle(1 ,  String.valueOf(latitude) + "," + String.valueOf(longitude));
                                // As with the dialog variant, the button is shown again as soon as
                                // SiparisEkle returns.
                                btn_odeme_bitir.setVisibility(View.VISIBLE);

                            } else {
                                SiparisEkle(2 ,  String.valueOf(latitude) + "," + String.valueOf(longitude));
                                btn_odeme_bitir.setVisibility(View.VISIBLE);
                            }

                        }
                    });



                }


                // In this mode the status spinner holds one hidden entry. Only SiparisGuncelle
                // reads that spinner; SiparisEkle does not.
                ArrayList<String> array_spinner = new ArrayList<>();
                array_spinner.add(getResources().getString(R.string.str_teslim_alindi));
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_default_text2, array_spinner);
                adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                spn_siparis_durumu.setAdapter(adapter);
                spn_siparis_durumu.setSelection(0);
                spn_siparis_durumu.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

        // Mode 1. All three finish buttons call SiparisGuncelle with a status of 5 and a dstatu of
        // 1. The first argument again separates sending the remaining amount (1) from sending the
        // typed amount (2). The dialog and no-dialog variants follow the same pattern as the block
        // above.
        try {
            if (flag == 1) {
                mainActivity.getActionBarMain().setTitle(R.string.str_siparisi_teslim_al);

                if (PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("siparis_islemlerinde_konum_sorma", "0").equals("1")){
                    bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            AlertDialog.Builder start = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
                            start.setMessage(getResources().getString(R.string.str_musteri_konumunu_guncellemek_istermisiniz))
                                    .setCancelable(false)
                                    .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog2, int id2) {

                                            location = mainActivity.getCurrentLocation();
                                            longitude = 0;
                                            latitude = 0;
                                            if (location != null) {
                                                longitude = location.getLongitude();
                                                latitude = location.getLatitude();
                                            }

                                            // With 2, the amount typed in the payment field is
                                            // sent as paid, or 0 when the field is empty.
                                            SiparisGuncelle(2 ,  5 , 1 , String.valueOf(latitude) + "," + String.valueOf(longitude));
                                        }
                                    })
                                    .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog2, int id2) {
                                            SiparisGuncelle(2 ,  5 , 1 , "###");
                                        }
                                    });
                            AlertDialog alert2 = start.create();
                            if (alert2 != null) {
                                alert2.show();
                            }
                        }
                    });
                    btn_tam_bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            AlertDialog.Builder start = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
                            start.setMessage(getResources().getString(R.string.str_musteri_konumunu_guncellemek_istermisiniz))
                                    .setCancelable(false)
                                    .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog2, int id2) {

                                            location = mainActivity.getCurrentLocation();
                                            longitude = 0;
                                            latitude = 0;
                                            if (location != null) {
                                                longitude = location.getLongitude();
                                                latitude = location.getLatitude();
                                            }

                                            SiparisGuncelle(1 ,  5 , 1 , String.valueOf(latitude) + "," + String.valueOf(longitude));
                                        }
                                    })
                                    .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog2, int id2) {
                                            SiparisGuncelle(1 ,  5 , 1 , "###");
                                        }
                                    });
                            AlertDialog alert2 = start.create();
                            if (alert2 != null) {
                                alert2.show();
                            }
                        }
                    });


                    // Here the location is read before the dialog as well as inside each answer.
                    // The answer's own read is the one whose coordinates are sent.
                    btn_odeme_bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            btn_odeme_bitir.setVisibility(View.INVISIBLE);

                            location = mainActivity.getCurrentLocation();
                            longitude = 0;
                            latitude = 0;
                            if (location != null) {
                                longitude = location.getLongitude();
                                latitude = location.getLatitude();
                            }

                            double sSX = 0;
                            if (odenen_tutar.getText() != null && !odenen_tutar.getText().toString().trim().equals("")) {

                                sSX = Double.parseDouble(odenen_tutar.getText().toString());

                            }

                            if (sSX == TamFiyatAl()) {
                                AlertDialog.Builder start = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
                                start.setMessage(getResources().getString(R.string.str_musteri_konumunu_guncellemek_istermisiniz))
                                        .setCancelable(false)
                                        .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog2, int id2) {

                                                location = mainActivity.getCurrentLocation();
                                                longitude = 0;
                                                latitude = 0;
                                                if (location != null) {
                                                    longitude = location.getLongitude();
                                                    latitude = location.getLatitude();
                                                }
                                                SiparisGuncelle(1 ,  5 , 1 ,  String.valueOf(latitude) + "," + String.valueOf(longitude));
                                                btn_odeme_bitir.setVisibility(View.VISIBLE);
                                            }
                                        })
                                        .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog2, int id2) {
                                                SiparisGuncelle(1 ,  5 , 1 ,  "###");
                                                btn_odeme_bitir.setVisibility(View.VISIBLE);
                                            }
                                        });
                                AlertDialog alert2 = start.create();
                                if (alert2 != null) {
                                    alert2.show();
                                }
                            } else {
                                AlertDialog.Builder start = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
                                start.setMessage(getResources().getString(R.string.str_musteri_konumunu_guncellemek_istermisiniz))
                                        .setCancelable(false)
                                        .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog2, int id2) {

                                                location = mainActivity.getCurrentLocation();
                                                longitude = 0;
                                                latitude = 0;
                                                if (location != null) {
                                                    longitude = location.getLongitude();
                                                    latitude = location.getLatitude();
                                                }
                                                SiparisGuncelle(2 ,  5 , 1 ,  String.valueOf(latitude) + "," + String.valueOf(longitude));
                                                btn_odeme_bitir.setVisibility(View.VISIBLE);
                                            }
                                        })
                                        .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog2, int id2) {
                                                SiparisGuncelle(2 ,  5 , 1 ,  "###");
                                                btn_odeme_bitir.setVisibility(View.VISIBLE);
                                            }
                                        });
                                AlertDialog alert2 = start.create();
                                if (alert2 != null) {
                                    alert2.show();
                                }
                            }


                        }
                    });

                } else {
                    bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            location = mainActivity.getCurrentLocation();
                            longitude = 0;
                            latitude = 0;
                            if (location != null) {
                                longitude = location.getLongitude();
                                latitude = location.getLatitude();
                            }

                            SiparisGuncelle(2 ,  5 , 1 , String.valueOf(latitude) + "," + String.valueOf(longitude));
                        }
                    });
                    btn_tam_bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            location = mainActivity.getCurrentLocation();
                            longitude = 0;
                            latitude = 0;
                            if (location != null) {
                                longitude = location.getLongitude();
                                latitude = location.getLatitude();
                            }

                            SiparisGuncelle(1 ,  5 , 1 ,  String.valueOf(latitude) + "," + String.valueOf(longitude));
                        }
                    });


                    btn_odeme_bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            btn_odeme_bitir.setVisibility(View.INVISIBLE);

                            location = mainActivity.getCurrentLocation();
                            longitude = 0;
                            latitude = 0;
                            if (location != null) {
                                longitude = location.getLongitude();
                                latitude = location.getLatitude();
                            }

                            double sSX = 0;
                            if (odenen_tutar.getText() != null && !odenen_tutar.getText().toString().trim().equals("")) {

                                sSX = Double.parseDouble(odenen_tutar.getText().toString());

                            }

                            if (sSX == TamFiyatAl()) {
                                // No dialog follows here, so the coordinates read before the
                                // comparison are the ones sent.
                                SiparisGuncelle(1 ,  5 , 1 , String.valueOf(latitude) + "," + String.valueOf(longitude));
                                btn_odeme_bitir.setVisibility(View.VISIBLE);

                            } else {
                                SiparisGuncelle(2 ,  5 , 1 , String.valueOf(latitude) + "," + String.valueOf(longitude));
                                btn_odeme_bitir.setVisibility(View.VISIBLE);
                            }

                        }
                    });

                }


                // The single hidden entry makes the spinner match in SiparisGuncelle pick 5, the
                // same status these buttons pass.
                ArrayList<String> array_spinner = new ArrayList<>();
                array_spinner.add(getResources().getString(R.string.str_teslim_alindi));
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_default_text2, array_spinner);
                adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                spn_siparis_durumu.setAdapter(adapter);
                spn_siparis_durumu.setSelection(0);
                spn_siparis_durumu.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

        // Mode 19. The spinner offers four status labels, and the switch below preselects the
        // order's current one. The finish buttons send the derived code with a dstatu of 2, using
        // the same yes/no pattern when the location preference is "1".
        try {
            if (flag == 19) {
                mainActivity.getActionBarMain().setTitle(R.string.str_siparis_guncelle);
                ArrayList<String> array_spinner = new ArrayList<>();
                array_spinner.add(getResources().getString(R.string.str_teslim_alindi));
                array_spinner.add(getResources().getString(R.string.str_depoda_sirada));
                array_spinner.add(getResources().getString(R.string.str_yikandi_hazir));
                array_spinner.add(getResources().getString(R.string.str_dagitimda));
                int tx = 0, positions = 0;
                // Maps the order's status text to a code and a spinner position. "Teslim
                // Alınacak", "Teslim Edildi" and "İptal Edildi" have no spinner entry and
                // preselect position 0. An unknown text keeps 0 for both, and a null status
                // throws, skipping the rest of the block, including the button wiring.
                switch (order.getSaleStatus()) {
                    case "Teslim Alınacak":
                        tx = 6;
                        positions = 0;
                        break;
                    case "Teslim Alındı":
                        tx = 5;
                        positions = 0;
                        break;
                    case "Depoda Sırada":
                        tx = 4;
                        positions = 1;
                        break;
                    case "Yıkandı Hazır":
                        tx = 3;
                        positions = 2;
                        break;
                    case "Dağıtımda":
                        tx = 2;
                        positions = 3;
                        break;
                    case "Teslim Edildi":
                        tx = 1;
                        positions = 0;
                        break;
                    case "İptal Edildi":
                        tx = 7;
                        positions = 0;
                        break;
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_default_text2, array_spinner);
                adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                spn_siparis_durumu.setAdapter(adapter);
                // For example, an order in "Yıkandı Hazır" gets tx 3 and starts with the third
                // entry selected.
                spn_siparis_durumu.setSelection(positions);

                // The code must be held in a final local so the listeners can capture it. It is
                // what gets sent only when the selected spinner label matches none of those
                // checked in SiparisGuncelle.
                final int finalTx = tx;
                if (PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("siparis_islemlerinde_konum_sorma", "0").equals("1")){
                    bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            AlertDialog.Builder start = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
                            start.setMessage(getResources().getString(R.string.str_musteri_konumunu_guncellemek_istermisiniz))
                                    .setCancelable(false)
                                    .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog2, int id2) {

                                            location = mainActivity.getCurrentLocation();
                                            longitude = 0;
                                            latitude = 0;
                                            if (location != null) {
                                                longitude = location.getLongitude();
                                                latitude = location.getLatitude();
                                            }

                                            // Sends the typed amount, with the order's derived
                                            // code as the fallback status and 2 as dstatu.
                                            SiparisGuncelle(2 ,  finalTx , 2 ,  String.valueOf(latitude) + "," + String.valueOf(longitude));
                                        }
                                    })
                                    .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog2, int id2) {
                                            SiparisGuncelle(2 ,  finalTx , 2 , "###");
                                        }
                                    });
                            AlertDialog alert2 = start.create();
                            if (alert2 != null) {
                                alert2.show();
                            }
                        }
                    });
                    btn_tam_bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            AlertDialog.Builder start = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
                            start.setMessage(getResources().getString(R.string.str_musteri_konumunu_guncellemek_istermisiniz))
                                    .setCancelable(false)
                                    .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog2, int id2) {

                                            location = mainActivity.getCurrentLocation();
                                            longitude = 0;
                                            latitude = 0;
                                            if (location != null) {
                                                longitude = location.getLongitude();
                                                latitude = location.getLatitude();
                                            }

                                            SiparisGuncelle(1 ,  finalTx , 2 ,  String.valueOf(latitude) + "," + String.valueOf(longitude));
                                        }
                                    })
                                    .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog2, int id2) {
                                            SiparisGuncelle(1 ,  finalTx , 2 , "###");
                                        }
                                    });
                            AlertDialog alert2 = start.create();
                            if (alert2 != null) {
                                alert2.show();
                            }
                        }
                    });
                    btn_odeme_bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            btn_odeme_bitir.setVisibility(View.INVISIBLE);

                            double sSX = 0;
                            if (odenen_tutar.getText() != null && !odenen_tutar.getText().toString().trim().equals("")) {

                                sSX = Double.parseDouble(odenen_tutar.getText().toString());

                            }

                            if (sSX == TamFiyatAl()) {
                                AlertDialog.Builder start = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
                                start.setMessage(getResources().getString(R.string.str_musteri_konumunu_guncellemek_istermisiniz))
                                        .setCancelable(false)
                                        .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog2, int id2) {

                                                location = mainActivity.getCurrentLocation();
                                                longitude = 0;
                                                latitude = 0;
                                                if (location != null) {
                                                    longitude = location.getLongitude();
                                                    latitude = location.getLatitude();
                                                }
                                                SiparisGuncelle(1 ,  finalTx , 2 ,  String.valueOf(latitude) + "," + String.valueOf(longitude));
                                                btn_odeme_bitir.setVisibility(View.VISIBLE);
                                            }
                                        })
                                        .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog2, int id2) {
                                                SiparisGuncelle(1 ,  finalTx , 2 ,  "###");
                                                btn_odeme_bitir.setVisibility(View.VISIBLE);
                                            }
                                        });
                                AlertDialog alert2 = start.create();
                                if (alert2 != null) {
                                    alert2.show();
                                }
                            } else {
                                AlertDialog.Builder start = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
                                start.setMessage(getResources().getString(R.string.str_musteri_konumunu_guncellemek_istermisiniz))
                                        .setCancelable(false)
                                        .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog2, int id2) {

                                                location = mainActivity.getCurrentLocation();
                                                longitude = 0;
                                                latitude = 0;
                                                if (location != null) {
                                                    longitude = location.getLongitude();
                                                    latitude = location.getLatitude();
                                                }
                                                SiparisGuncelle(2 ,  finalTx , 2 ,  String.valueOf(latitude) + "," + String.valueOf(longitude));
                                                btn_odeme_bitir.setVisibility(View.VISIBLE);
                                            }
                                        })
                                        .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog2, int id2) {
                                                SiparisGuncelle(2 ,  finalTx , 2 ,  "###");
                                                btn_odeme_bitir.setVisibility(View.VISIBLE);
                                            }
                                        });
                                AlertDialog alert2 = start.create();
                                if (alert2 != null) {
                                    alert2.show();
                                }
                            }


                        }
                    });

                } else {
                    // Without the dialog, these buttons send "###" and never read the location,
                    // unlike the no-dialog wiring of mode 1 and of "FROMCUSTOMER". bitir sends the
                    // typed amount, and btn_tam_bitir sends the remaining amount.
                    bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SiparisGuncelle(2 ,  finalTx , 2 ,  "###");
                        }
                    });
                    btn_tam_bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SiparisGuncelle(1 ,  finalTx , 2 ,  "###");
                        }
                    });
                    // The same equality test between the typed amount and TamFiyatAl, still
                    // without location.
                    btn_odeme_bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            btn_odeme_bitir.setVisibility(View.INVISIBLE);
                            double sSX = 0;
                            if (odenen_tutar.getText() != null && !odenen_tutar.getText().toString().trim().equals("")) {

                                sSX = Double.parseDouble(odenen_tutar.getText().toString());

                            }

                            if (sSX == TamFiyatAl()) {
                                SiparisGuncelle(1 ,  finalTx , 2 ,  "###");
                                btn_odeme_bitir.setVisibility(View.VISIBLE);

                            } else {
                                SiparisGuncelle(2 ,  finalTx , 2 ,  "###");
                                btn_odeme_bitir.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }


            }
        } catch (Exception e) {

        }

        // Mode 0. The date, type, add, clear and rl_oto_m2 controls are hidden so the item list
        // cannot change, and btn_tam_bitir is shown next to bitir with bitir's label replaced.
        // Every finish sends status 1 with a dstatu of 1.
        try {
            if (flag == 0) {
                mainActivity.getActionBarMain().setTitle(R.string.str_siparisi_teslim_et);
                txt_teslim_tarihi.setVisibility(View.GONE);
                teslim_tarihi.setVisibility(View.GONE);
                urun_tipi.setVisibility(View.GONE);
                urun_ekle.setVisibility(View.GONE);
                sifirla.setVisibility(View.GONE);
                rl_oto_m2.setVisibility(View.GONE);
                btn_urun_ekle_popup.setVisibility(View.GONE);
                btn_tam_bitir.setVisibility(View.VISIBLE);
                txt_bitir.setText(getResources().getString(R.string.str_borclu_bitir));

                if (PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("siparis_islemlerinde_konum_sorma", "0").equals("1")){
                    bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            AlertDialog.Builder start = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
                            start.setMessage(getResources().getString(R.string.str_musteri_konumunu_guncellemek_istermisiniz))
                                    .setCancelable(false)
                                    .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog2, int id2) {

                                            location = mainActivity.getCurrentLocation();
                                            longitude = 0;
                                            latitude = 0;
                                            if (location != null) {
                                                longitude = location.getLongitude();
                                                latitude = location.getLatitude();
                                            }

                                            // Every path in mode 0 passes the same status and
                                            // dstatu; only the paid value and the coordinates
                                            // differ.
                                            SiparisGuncelle(2 , 1 , 1  , String.valueOf(latitude) + "," + String.valueOf(longitude));
                                        }
                                    })
                                    .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog2, int id2) {
                                            SiparisGuncelle(2 , 1 , 1 , "###");
                                        }
                                    });
                            AlertDialog alert2 = start.create();
                            if (alert2 != null) {
                                alert2.show();
                            }
                        }
                    });

                    btn_tam_bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            AlertDialog.Builder start = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
                            start.setMessage(getResources().getString(R.string.str_musteri_konumunu_guncellemek_istermisiniz))
                                    .setCancelable(false)
                                    .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog2, int id2) {

                                            location = mainActivity.getCurrentLocation();
                                            longitude = 0;
                                            latitude = 0;
                                            if (location != null) {
                                                longitude = location.getLongitude();
                                                latitude = location.getLatitude();
                                            }

                                            SiparisGuncelle(1 , 1 , 1  , String.valueOf(latitude) + "," + String.valueOf(longitude));
                                        }
                                    })
                                    .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog2, int id2) {
                                            SiparisGuncelle(1 , 1 , 1 , "###");
                                        }
                                    });
                            AlertDialog alert2 = start.create();
                            if (alert2 != null) {
                                alert2.show();
                            }
                        }
                    });


                    btn_odeme_bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            btn_odeme_bitir.setVisibility(View.INVISIBLE);

                            double sSX = 0;
                            if (odenen_tutar.getText() != null && !odenen_tutar.getText().toString().trim().equals("")) {

                                sSX = Double.parseDouble(odenen_tutar.getText().toString());

                            }

                            if (sSX == TamFiyatAl()) {
                                AlertDialog.Builder start = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
                                start.setMessage(getResources().getString(R.string.str_musteri_konumunu_guncellemek_istermisiniz))
                                        .setCancelable(false)
                                        .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog2, int id2) {

                                                location = mainActivity.getCurrentLocation();
                                                longitude = 0;
                                                latitude = 0;
                                                if (location != null) {
                                                    longitude = location.getLongitude();
                                                    latitude = location.getLatitude();
                                                }
                                                SiparisGuncelle(1 , 1 , 1  ,  String.valueOf(latitude) + "," + String.valueOf(longitude));
                                                btn_odeme_bitir.setVisibility(View.VISIBLE);
                                            }
                                        })
                                        .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog2, int id2) {
                                                SiparisGuncelle(1 , 1 , 1  ,  "###");
                                                btn_odeme_bitir.setVisibility(View.VISIBLE);
                                            }
                                        });
                                AlertDialog alert2 = start.create();
                                if (alert2 != null) {
                                    alert2.show();
                                }
                            } else {
                                AlertDialog.Builder start = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
                                start.setMessage(getResources().getString(R.string.str_musteri_konumunu_guncellemek_istermisiniz))
                                        .setCancelable(false)
                                        .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog2, int id2) {

                                                location = mainActivity.getCurrentLocation();
                                                longitude = 0;
                                                latitude = 0;
                                                if (location != null) {
                                                    longitude = location.getLongitude();
                                                    latitude = location.getLatitude();
                                                }
                                                SiparisGuncelle(2 , 1 , 1  ,  String.valueOf(latitude) + "," + String.valueOf(longitude));
                                                btn_odeme_bitir.setVisibility(View.VISIBLE);
                                            }
                                        })
                                        .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog2, int id2) {
                                                SiparisGuncelle(2 , 1 , 1  , "###");
                                                btn_odeme_bitir.setVisibility(View.VISIBLE);
                                            }
                                        });
                                AlertDialog alert2 = start.create();
                                if (alert2 != null) {
                                    alert2.show();
                                }
                            }

                        }
                    });

                } else {
                    bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SiparisGuncelle(2 , 1 , 1 , "###");
                        }
                    });
                    btn_tam_bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SiparisGuncelle(1 , 1 , 1 , "###");
                        }
                    });

                    btn_odeme_bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            btn_odeme_bitir.setVisibility(View.INVISIBLE);

                            double sSX = 0;
                            if (odenen_tutar.getText() != null && !odenen_tutar.getText().toString().trim().equals("")) {

                                sSX = Double.parseDouble(odenen_tutar.getText().toString());

                            }

                            if (sSX == TamFiyatAl()) {
                                SiparisGuncelle(1 , 1 , 1 , "###");
                                btn_odeme_bitir.setVisibility(View.VISIBLE);

                            } else {
                                SiparisGuncelle(2 , 1 , 1 , "###");
                                btn_odeme_bitir.setVisibility(View.VISIBLE);
                            }

                        }
                    });
                }


                // The one hidden entry maps to status 1 in SiparisGuncelle, matching the status
                // these buttons pass.
                ArrayList<String> array_spinner = new ArrayList<>();
                array_spinner.add(getResources().getString(R.string.str_teslim_edildi));
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_default_text2, array_spinner);
                adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                spn_siparis_durumu.setAdapter(adapter);
                spn_siparis_durumu.setSelection(0);
                spn_siparis_durumu.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

        try {
            // Mode 17 repeats mode 19's spinner, switch and button wiring. The two differ only
            // after a successful update, where mode 17 opens the screen numbered by page instead
            // of 12.
            if (flag == 17) {
                mainActivity.getActionBarMain().setTitle(R.string.str_siparis_guncelle);
                ArrayList<String> array_spinner = new ArrayList<>();
                array_spinner.add(getResources().getString(R.string.str_teslim_alindi));
                array_spinner.add(getResources().getString(R.string.str_depoda_sirada));
                array_spinner.add(getResources().getString(R.string.str_yikandi_hazir));
                array_spinner.add(getResources().getString(R.string.str_dagitimda));
                int tx = 0, positions = 0;
                switch (order.getSaleStatus()) {
                    case "Teslim Alınacak":
                        tx = 6;
                        positions = 0;
                        break;
                    case "Teslim Alındı":
                        tx = 5;
                        positions = 0;
                        break;
                    case "Depoda Sırada":
                        tx = 4;
                        positions = 1;
                        break;
                    case "Yıkandı Hazır":
                        tx = 3;
                        positions = 2;
                        break;
                    case "Dağıtımda":
                        tx = 2;
                        positions = 3;
                        break;
                    case "Teslim Edildi":
                        tx = 1;
                        positions = 0;
                        break;
                    case "İptal Edildi":
                        tx = 7;
                        positions = 0;
                        break;
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_default_text2, array_spinner);
                adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                spn_siparis_durumu.setAdapter(adapter);
                spn_siparis_durumu.setSelection(positions);

                final int finalTx = tx;

                if (PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("siparis_islemlerinde_konum_sorma", "0").equals("1")){
                    bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            AlertDialog.Builder start = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
                            start.setMessage(getResources().getString(R.string.str_musteri_konumunu_guncellemek_istermisiniz))
                                    .setCancelable(false)
                                    .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog2, int id2) {

                                            location = mainActivity.getCurrentLocation();
                                            longitude = 0;
                                            latitude = 0;
                                            if (location != null) {
                                                longitude = location.getLongitude();
                                                latitude = location.getLatitude();
                                            }

                                            SiparisGuncelle(2 ,  finalTx , 2 ,  String.valueOf(latitude) + "," + String.valueOf(longitude));
                                        }
                                    })
                                    .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog2, int id2) {
                                            SiparisGuncelle(2 ,  finalTx , 2 , "###");
                                        }
                                    });
                            AlertDialog alert2 = start.create();
                            if (alert2 != null) {
                                alert2.show();
                            }
                        }
                    });
                    btn_tam_bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            AlertDialog.Builder start = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
                            start.setMessage(getResources().getString(R.string.str_musteri_konumunu_guncellemek_istermisiniz))
                                    .setCancelable(false)
                                    .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog2, int id2) {

                                            location = mainActivity.getCurrentLocation();
                                            longitude = 0;
                                            latitude = 0;
                                            if (location != null) {
                                                longitude = location.getLongitude();
                                                latitude = location.getLatitude();
                                            }

                                            SiparisGuncelle(1 ,  finalTx , 2 ,  String.valueOf(latitude) + "," + String.valueOf(longitude));
                                        }
                                    })
                                    .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog2, int id2) {
                                            SiparisGuncelle(1 ,  finalTx , 2 , "###");
                                        }
                                    });
                            AlertDialog alert2 = start.create();
                            if (alert2 != null) {
                                alert2.show();
                            }
                        }
                    });
                    btn_odeme_bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            btn_odeme_bitir.setVisibility(View.INVISIBLE);

                            double sSX = 0;
                            if (odenen_tutar.getText() != null && !odenen_tutar.getText().toString().trim().equals("")) {

                                sSX = Double.parseDouble(odenen_tutar.getText().toString());

                            }

                            if (sSX == TamFiyatAl()) {
                                AlertDialog.Builder start = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
                                start.setMessage(getResources().getString(R.string.str_musteri_konumunu_guncellemek_istermisiniz))
                                        .setCancelable(false)
                                        .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog2, int id2) {

                                                location = mainActivity.getCurrentLocation();
                                                longitude = 0;
                                                latitude = 0;
                                                if (location != null) {
                                                    longitude = location.getLongitude();
                                                    latitude = location.getLatitude();
                                                }
                                                SiparisGuncelle(1 ,  finalTx , 2 ,  String.valueOf(latitude) + "," + String.valueOf(longitude));
                                                btn_odeme_bitir.setVisibility(View.VISIBLE);
                                            }
                                        })
                                        .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog2, int id2) {
                                                SiparisGuncelle(1 ,  finalTx , 2 ,  "###");
                                                btn_odeme_bitir.setVisibility(View.VISIBLE);
                                            }
                                        });
                                AlertDialog alert2 = start.create();
                                if (alert2 != null) {
                                    alert2.show();
                                }
                            } else {
                                AlertDialog.Builder start = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
                                start.setMessage(getResources().getString(R.string.str_musteri_konumunu_guncellemek_istermisiniz))
                                        .setCancelable(false)
                                        .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog2, int id2) {

                                                location = mainActivity.getCurrentLocation();
                                                longitude = 0;
                                                latitude = 0;
                                                if (location != null) {
                                                    longitude = location.getLongitude();
                                                    latitude = location.getLatitude();
                                                }
                                                SiparisGuncelle(2 ,  finalTx , 2 ,  String.valueOf(latitude) + "," + String.valueOf(longitude));
                                                btn_odeme_bitir.setVisibility(View.VISIBLE);
                                            }
                                        })
                                        .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog2, int id2) {
                                                SiparisGuncelle(2 ,  finalTx , 2 ,  "###");
                                                btn_odeme_bitir.setVisibility(View.VISIBLE);
                                            }
                                        });
                                AlertDialog alert2 = start.create();
                                if (alert2 != null) {
                                    alert2.show();
                                }
                            }


                        }
                    });

                } else {
                    // The same wiring as mode 19 without the dialog: "###" as coordinates, with no
                    // location read.
                    bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SiparisGuncelle(2 ,  finalTx , 2 ,  "###");
                        }
                    });
                    btn_tam_bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SiparisGuncelle(1 ,  finalTx , 2 ,  "###");
                        }
                    });
                    btn_odeme_bitir.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            btn_odeme_bitir.setVisibility(View.INVISIBLE);
                            double sSX = 0;
                            if (odenen_tutar.getText() != null && !odenen_tutar.getText().toString().trim().equals("")) {

                                sSX = Double.parseDouble(odenen_tutar.getText().toString());

                            }

                            if (sSX == TamFiyatAl()) {
                                SiparisGuncelle(1 ,  finalTx , 2 ,  "###");
                                btn_odeme_bitir.setVisibility(View.VISIBLE);

                            } else {
                                SiparisGuncelle(2 ,  finalTx , 2 ,  "###");
                                btn_odeme_bitir.setVisibility(View.VISIBLE);
                            }

                        }
                    });
                }


            }
        } catch (Exception e) {

        }
        try {
            // When the user has a language count above 0 and the activity's language list is
            // non-empty, a chooser picks the print language. Otherwise the order prints in the
            // system language.
            fisyazdir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mainActivity.getUserData().getDilSayisi() > 0 && mainActivity.getBLanguages().size() > 0) {
                        DilSecenegiyleFisYazdir();
                    } else {
                        Fis_Yazdir(mainActivity.getUserData().getSistemDili());
                    }

                }
            });
        } catch (Exception e) {

        }
        try {


            // Resets the activity's selected item id to 0 and navigates back without sending
            // anything.
            iptal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mainActivity.setUrunID(0);
                    mainActivity.onBackPressed();
                }
            });
        } catch (Exception e) {

        }

        mainActivity.hideProgressBar();
        return view;
    }

    /**
     * Offers one print option per language and prints in the one tapped. Two lists are built side
     * by side, labels for the dialog and language codes for printing, so the tapped index picks
     * the matching code. The system language comes first when it is set.
     */
    private void DilSecenegiyleFisYazdir() {

        final ArrayList<String> array_spinner = new ArrayList<>();
        final ArrayList<String> array_spinner_dil_kodlari = new ArrayList<>();

        //Sistem Dili
        if (!mainActivity.getUserData().getSistemDili().equals("")) {
            // DilAdiAl turns the code into the label text. A blank system language is left out, so
            // the lists then start with the first extra language.
            array_spinner.add(mainActivity.DilAdiAl(mainActivity.getUserData().getSistemDili()) + " " + mainActivity.getResources().getString(R.string.str_fis_yazdir));
            array_spinner_dil_kodlari.add(mainActivity.getUserData().getSistemDili());
        }
        //Sistem Dili

        //Diller
        if (mainActivity.getUserData().getDilSayisi() > 0 && mainActivity.getBLanguages().size() > 0) {

            // Each extra language is a Biller entry. Its getDilAdi value is used both for the
            // label and as the code passed to printing.
            for (int i = 0; i < mainActivity.getBLanguages().size(); i++) {

                array_spinner.add(mainActivity.DilAdiAl(((Biller) mainActivity.getBLanguages().get(i)).getDilAdi()) + " " + mainActivity.getResources().getString(R.string.str_fis_yazdir));
                array_spinner_dil_kodlari.add(((Biller) mainActivity.getBLanguages().get(i)).getDilAdi());
            }
        }
        //Diller

        ArrayAdapter<String> adapter = new ArrayAdapter<>(mainActivity, R.layout.dialog_select_options, array_spinner);
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Fis_Yazdir(array_spinner_dil_kodlari.get(which));
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Prints the current items in the given language, and does nothing when there are no items.
     * The typed paid amount, note and delivery date are passed as shown; empty values become 0.0
     * or an empty string, and a paid text that does not parse throws from Double.valueOf.
     */
    private void Fis_Yazdir(String lang_code) {

        if (!carpets.isEmpty()) {
            Double alin = 0.0;
            if (!odenen_tutar.getText().toString().trim().equals("")) {
                alin = Double.valueOf(odenen_tutar.getText().toString().trim());
            }
            String not1 = "";
            if (!not.getText().toString().trim().equals("")) {
                not1 = not.getText().toString().trim();
            }

            String tarih1 = "";
            if (!teslim_tarihi.getText().toString().trim().equals("")) {
                tarih1 = teslim_tarihi.getText().toString().trim();
            }
            // fis_ad holds the saved printer name and defaults to an empty string.
            String macce = PreferenceManager.getDefaultSharedPreferences(context).getString("fis_ad", "");
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Without a Bluetooth adapter nothing is printed; otherwise every bonded device is
            // checked.
            if (adapter != null) {
                Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
                ArrayList<BluetoothDevice> list = new ArrayList<BluetoothDevice>(pairedDevices);
                for (int i = 0; i < list.size(); i++) {
                    // A device named "HOI-3" prints through PrintHPRT, and a device whose name
                    // equals the saved one prints through AllPrinter. Each matching device starts
                    // its own print, so two matches print twice.
                    if (list.get(i).getName().equals("HOI-3")) {
                        PrintHPRT.yazdirHOI3_2_Dil(mainActivity, context, order, carpets, alin, not1, tarih1,lang_code);
                    } else if (list.get(i).getName().equals(macce)) {
                        AllPrinter printer = new AllPrinter();
                        printer.yazdirFis_Dil(mainActivity, context, order, carpets, alin, not1, tarih1, macce,lang_code);
                    }
                }
            }
        }


    }

    /**
     * Creates the list adapter once the types are known, with a mode string chosen in this order.
     * Flag 0 gives "order" and flag 1 gives "takein". After that, a null modeflag gives null,
     * "FROMCUSTOMER" gives "takein", and any other modeflag gives null. The flag checks come
     * first, so they win over modeflag. Every branch then fills all the total labels.
     */
    private void setupRecyclerView() {


        if (flag == 0) {
            kapidaSiparisAdapter = new KapidaSiparisAdapter(mainActivity, getContext(), (ArrayList<Carpet>) carpets, thisFragment, "order", types);
            rvurunler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            rvurunler.setAdapter(kapidaSiparisAdapter);
            updatePrice();
            updateCount();
            updateDebt();
        } else if (flag == 1) {
            kapidaSiparisAdapter = new KapidaSiparisAdapter(mainActivity, getContext(), (ArrayList<Carpet>) carpets, thisFragment, "takein", types);
            rvurunler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            rvurunler.setAdapter(kapidaSiparisAdapter);
            updatePrice();
            updateCount();
            updateDebt();
        } else if (modeflag == null) {
            kapidaSiparisAdapter = new KapidaSiparisAdapter(mainActivity, getContext(), (ArrayList<Carpet>) carpets, thisFragment, null, types);
            rvurunler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            rvurunler.setAdapter(kapidaSiparisAdapter);
            updatePrice();
            updateCount();
            updateDebt();
        } else if (modeflag.equals("FROMCUSTOMER")) {

            kapidaSiparisAdapter = new KapidaSiparisAdapter(mainActivity, getContext(), (ArrayList<Carpet>) carpets, thisFragment, "takein", types);
            rvurunler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            rvurunler.setAdapter(kapidaSiparisAdapter);
            updatePrice();
            updateCount();
            updateDebt();
        } else {
            kapidaSiparisAdapter = new KapidaSiparisAdapter(mainActivity, getContext(), (ArrayList<Carpet>) carpets, thisFragment, null, types);
            rvurunler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            rvurunler.setAdapter(kapidaSiparisAdapter);
            updatePrice();
            updateCount();
            updateDebt();
        }

    }


    /**
     * Replaces the count, area, en and boy of the item at position with the parsed strings, then
     * refreshes the list and the totals. The position must be in range. A value that does not
     * parse throws part way, after the fields before it have already been set.
     */
    public void done(String count, String m2, String en, String boy, int position) {
        Carpet carpet = carpets.get(position);
        carpet.setCount(Integer.valueOf(count));
        carpet.setSquareMeter(Double.valueOf(m2));
        carpet.setEn(Double.valueOf(en));
        carpet.setBoy(Double.valueOf(boy));
        // set puts back the same object, which the setters above have already changed in place.
        carpets.set(position, carpet);
        kapidaSiparisAdapter.notifyDataSetChanged();
        updatePrice();
        updateCount();
        updateDebt();
    }

    /**
     * Sets a new unit price on one item, then refreshes the list and every total so the labels
     * follow the change.
     */
    public void done2(String price, int position) {
        Carpet carpet = carpets.get(position);
        carpet.setUnitPrice(Double.valueOf(price));
        carpets.set(position, carpet);
        kapidaSiparisAdapter.notifyDataSetChanged();
        updatePrice();
        updateCount();
        updateDebt();
    }

    /**
     * Applies a discount from the price dialog. The field, the note and the order's own strings
     * are all updated, because updateDebt and TamFiyatAl read the order while the send paths read
     * fiyat_indirim and indirim_notu. The order and the amount must not be null. For example, 20
     * becomes "20.0" in both the label and the order.
     */
    public void FiyatDuzenle(Double indirimx, String indirimnotu) {
        double indirimxx = indirimx;
        fiyat_indirim = indirimxx;
        indirim_notu = indirimnotu;
        order.setIndirimNotu(indirimnotu);
        order.setTotal_discount(String.valueOf(indirimxx));

        String indirimxxx = String.valueOf(indirimxx);
        indirim.setText(indirimxxx);
        updateDebt();
    }

    /**
     * Does what FiyatDuzenle does, for the extra amount and its note.
     */
    public void FiyatDuzenle2(Double ekstra1, String ekstra_not) {
        double ekstraxx = ekstra1;
        fiyat_ekstra = ekstraxx;
        ekstra_notu = ekstra_not;
        order.setEkstraNotu(ekstra_not);
        order.setEkstraTutar(String.valueOf(ekstraxx));
        String ekstraxxx = String.valueOf(ekstraxx);
        this.ekstra.setText(ekstraxxx);
        updateDebt();

    }

    /**
     * Keeps the first argument as the customer fragment; it must be a MusteriFragment or the cast
     * throws. The flag parameter hides the field of the same name and is not read.
     */
    public void objectDrop(int flag, Object... obj) {
        musteriFragment = (MusteriFragment) obj[0];
    }

    /**
     * These overloads must run before the view is created, since onCreateView reads order and
     * flag. This one leaves flag at -21, so only modeflag decides the wiring.
     */
    public void callMeMaybe(Order order) {
        this.order = order;
    }

    /**
     * Sets the order and the mode flag read by onCreateView and setupRecyclerView. The values 0,
     * 1, 17 and 19 each have their own block there, and any other value enables none of them.
     */
    public void callMeMaybe(Order order, int flag) {
        this.order = order;
        this.flag = flag;
    }

    /**
     * Also sets page, the menu index opened after a successful update in mode 17.
     */
    public void callMeMaybe(Order order, int flag, int page) {
        this.order = order;
        this.flag = flag;
        this.page = page;
    }

    /**
     * Appends an item, then refreshes the list and all three groups of totals. It needs the
     * adapter created by setupRecyclerView.
     */
    private void additem(Carpet carpet) {
        carpets.add(carpet);
        kapidaSiparisAdapter.notifyDataSetChanged();
        updatePrice();
        updateCount();
        updateDebt();
    }

    /**
     * Removes the item at position, which shifts later items down one index, then refreshes the
     * list and totals like additem.
     */
    private void removeitem(int position) {
        carpets.remove(position);
        kapidaSiparisAdapter.notifyDataSetChanged();
        updatePrice();
        updateCount();
        updateDebt();
    }


    /**
     * Sums getPrice over all items for the price label, and getSquareMeter for the area label,
     * leaving out unit modes 1 and 3. For example, an item of 4.0 in another mode plus one of 6.0
     * in mode 1 shows an area of 4.0. Only the price goes through the activity's round. An empty
     * or null list shows zero totals.
     */
    public void updatePrice() {
        Double toplamfiyat = 0.0, m2 = 0.0;
        if (carpets != null && !carpets.isEmpty()) {
            for (Carpet temp : carpets) {
                toplamfiyat = toplamfiyat + temp.getPrice();
                if (temp.getUnitMode() == 1 || temp.getUnitMode() == 3) {
                    m2 = m2 + 0.0;
                } else {
                    m2 = m2 + temp.getSquareMeter();
                }
            }
        }
        String x1 = ": " + String.valueOf(mainActivity.round(toplamfiyat));
        String x2 = ": " + String.valueOf(m2);
        topfiyat.setText(x1);
        topm2.setText(x2);
    }

    /**
     * Adds up getCount over every item. Items added in unit mode 3 carry a count of 0, and each
     * piece added with Metre2Izni "1" counts 1, so three pieces show 3.
     */
    public void updateCount() {
        int count = 0;
        if (carpets != null && !carpets.isEmpty()) {
            for (Carpet temp : carpets) {
                count = count + temp.getCount();
            }
        }
        String x1 = ": " + String.valueOf(count);
        adet.setText(x1);
    }

    /**
     * Refreshes the grand total and the amount-to-collect labels. The order's discount, extra and
     * paid strings are parsed here; an empty string counts as 0.
     */
    public void updateDebt() {
        Double toplamfiyat = 0.0;
        if (carpets != null && !carpets.isEmpty()) {
            for (Carpet temp : carpets) {
                toplamfiyat = toplamfiyat + temp.getPrice();
            }
        }
        if (order != null) {
            // Grand total is the rounded item total minus discount plus extra, rounded again; the
            // amount due also subtracts paid. For example, items of 300 with discount 50, extra 15
            // and paid 200 show 265 and 65.
            String x1 = String.valueOf( mainActivity.round(mainActivity.round(toplamfiyat) - sayiAl(order.getTotal_discount()) + sayiAl(order.getEkstraTutar())));
            txt_genel.setText(x1);
            String x2 = String.valueOf(mainActivity.round(mainActivity.round(toplamfiyat) - sayiAl(order.getPaid()) - sayiAl(order.getTotal_discount()) + sayiAl(order.getEkstraTutar())));
            alinacak.setText(x2);
        } else {
            // Without an order, both labels show "0.0 " with a trailing space.
            txt_genel.setText("0.0" + " ");
            alinacak.setText("0.0" + " ");
        }
    }

    /**
     * Redraws the list for callers that changed items directly. It does not refresh the totals.
     */
    public void notifyDataSetChanged() {
        kapidaSiparisAdapter.notifyDataSetChanged();
    }

    /**
     * An empty string means 0. Other text must parse as a decimal, and null throws from equals.
     */
    private static double sayiAl(String s) {
        return s.equals("") ? 0.0 : Double.valueOf(s);
    }

    /**
     * Turns one typed entry into list items according to the type's unit mode. A count of 0 adds
     * nothing in every mode.
     */
    public void UrunEkle(CarpetType carpetType, int adet, double m2, double en, double boy) {
        if (adet != 0) {
            if (carpetType.getUnitMode() == 1) {

                // Unit mode 1 keeps the count and fixes area, en and boy at 1. updatePrice leaves
                // this item out of the area total.
                additem(new Carpet(carpetType, adet, Double.valueOf("1"), Double.valueOf("1"), Double.valueOf("1")));
            } else if (carpetType.getUnitMode() == 3) {
                // Unit mode 3 keeps the typed area but stores a count of 0, with en and boy of 1.
                additem(new Carpet(carpetType, 0, m2, Double.valueOf("1"), Double.valueOf("1")));
            } else if (oto_m2_kutusu.equals("1")) {
                // With Metre2Izni "1", the count is split into separate items of count 1, each
                // with the same area, en and boy. A count of 3 adds three items and refreshes the
                // totals three times.
                for (int i = 0; i < adet; i++) {
                    additem(new Carpet(carpetType, 1, m2, en, boy));


                }
            } else {
                // en and boy are kept only when they reproduce the area exactly. When both are
                // zero, or the area was typed over, they are stored as 0. For example, en 2 and
                // boy 3 with an area of 6.0 keep 2 and 3, while an area of 5.0 stores 0 and 0.
                if (((String.valueOf(en).equals("0.0")) && (String.valueOf(boy).equals("0.0"))) || (m2 != en * boy)) {
                    additem(new Carpet(carpetType, adet, m2, 0, 0));
                } else {
                    additem(new Carpet(carpetType, adet, m2, en, boy));
                }

            }
        }

    }

    /**
     * Sums item prices the same way as updateDebt but skips the final rounding. Without an order
     * it returns 0 whatever items exist.
     */
    private Double TamFiyatAl() {
        Double toplamfiyat = 0.0;
        if (carpets != null && !carpets.isEmpty()) {
            for (Carpet temp : carpets) {
                toplamfiyat = toplamfiyat + temp.getPrice();
            }
        }
        if (order != null) {

            // Remaining amount due = rounded item total − paid − discount + extra. For example,
            // 250 − 100 − 20 + 10 = 140. Empty paid, discount or extra strings count as 0.
            toplamfiyat = mainActivity.round(toplamfiyat) - sayiAl(order.getPaid()) - sayiAl(order.getTotal_discount()) + sayiAl(order.getEkstraTutar());
            return toplamfiyat;
        } else {
            return 0.0;
        }
    }

    /**
     * Posts the whole item list as a new sale for the order's customer, and does nothing with an
     * empty list. GPS must be on, or the location-settings request opens. The network must be up,
     * or a settings dialog opens. The parameter flag hides the field of the same name: 1 sends the
     * remaining amount as paid and toggles btn_tam_bitir, while any other value sends the typed
     * amount and toggles bitir.
     */
    private void SiparisEkle(int flag , String coords) {
        if (!carpets.isEmpty()) {

            // The typed amount is parsed once here, only to choose the dialog message. A value
            // that does not parse throws before any dialog appears.
            double sS = 0;
            if (odenen_tutar.getText() != null && !odenen_tutar.getText().toString().trim().equals("")) {

                sS = Double.valueOf(odenen_tutar.getText().toString());

            }

            double finalSS = sS;
            if (ConnectivityChecks.isGPSenabled(mainActivity)) {
                if (ConnectivityChecks.isNetworkAvailable(mainActivity)) {

                    // The pressed button stays hidden until the user answers no or the server
                    // answers. An invisible view takes no taps, so the same button cannot send
                    // twice meanwhile.
                    if(flag == 1){
                        btn_tam_bitir.setVisibility(View.INVISIBLE);
                    } else {
                        bitir.setVisibility(View.INVISIBLE);
                    }


                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity,R.style.AppTheme_PopupOverlay);

                    // The message depends on how the typed amount compares with TamFiyatAl: lower,
                    // higher and equal each get their own text, and an empty field uses the
                    // equal-case text. For example, with 140 due, 100 picks the first message and
                    // 150 the second.
                    if (!odenen_tutar.getText().toString().trim().equals("")) {

                        if(finalSS < TamFiyatAl()){
                            builder.setMessage(getResources().getString(R.string.str_eksik_fiyat_alarak_bitirmek_istediginize_emin_misiniz));
                        } else if(finalSS > TamFiyatAl()){
                            builder.setMessage(getResources().getString(R.string.str_fazla_fiyat_alarak_bitirmek_istediginize_emin_misiniz));
                        } else {
                            builder.setMessage(getResources().getString(R.string.str_bitirmek_istediginize_emin_misiniz));
                        }

                    }else {
                        builder.setMessage(getResources().getString(R.string.str_bitirmek_istediginize_emin_misiniz));
                    }

                    builder.setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The request is built on a new thread, and enqueue then runs
                                    // the call asynchronously. Retrofit on Android delivers the
                                    // callback on the main thread, where the toasts and dialogs
                                    // are created.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Retrofit retrofit = new RetrofitHelper().getRetrofit();
                                            RetrofitHelper.ApiEndpoints apiService = retrofit.create(RetrofitHelper.ApiEndpoints.class);
                                            String parameterCarpetCode = "";
                                            String parameterM2 = "";
                                            String parameterPrice = "";
                                            String parameterCarpetName = "";
                                            String parameterCarpetType = "";
                                            String parameterCarpetMode = "";
                                            String parameterCount = "";
                                            String parameteren = "";
                                            String parameterboy = "";
                                            String parameterOdemeTipi = "";


                                            // Each item adds its value plus a comma to nine
                                            // parallel strings, so the k-th value in every string
                                            // belongs to the k-th item. For example, ids 4 and 7
                                            // build "4,7,", and the subSequence below drops the
                                            // last comma to send "4,7". The empty-list check at
                                            // the top keeps that cut from going below zero.
                                            for (Carpet carpet : carpets) {
                                                parameterCarpetCode = parameterCarpetCode + carpet.getId() + ",";
                                                parameterM2 = parameterM2 + carpet.getSquareMeter() + ",";
                                                parameterPrice = parameterPrice + carpet.getUnitPrice() + ",";
                                                parameteren = parameteren + carpet.getEn() + ",";
                                                parameterboy = parameterboy + carpet.getBoy() + ",";
                                                parameterCount = parameterCount + carpet.getCount() + ",";
                                                parameterCarpetName = parameterCarpetName + carpet.getName() + ",";
                                                parameterCarpetType = parameterCarpetType + carpet.getType() + ",";
                                                parameterCarpetMode = parameterCarpetMode + carpet.getUnitMode() + ",";
                                            }

                                            String paremetre_alinan = "";
                                            // With 1, TamFiyatAl is sent as paid regardless of the
                                            // field; otherwise the typed text is sent, or "0" when
                                            // the field is empty.
                                            if (flag == 1) {
                                                paremetre_alinan = String.valueOf(TamFiyatAl());
                                            } else {
                                                if(odenen_tutar.getText()!= null && !odenen_tutar.getText().toString().trim().equals("")){
                                                    paremetre_alinan = odenen_tutar.getText().toString();
                                                } else {
                                                    paremetre_alinan = "0";
                                                }
                                            }



                                            // A blank note is sent as a single space, and a blank
                                            // delivery date as an empty string.
                                            String parameter_not = " ";
                                            String parameter_teslim_tarih = "";
                                            if(not.getText()!= null && !not.getText().toString().trim().equals("")){
                                                parameter_not = not.getText().toString();
                                            }
                                            if(teslim_tarihi.getText()!= null && !teslim_tarihi.getText().toString().trim().equals("")){
                                                parameter_teslim_tarih = teslim_tarihi.getText().toString();
                                            }
                                            // Maps the displayed payment label back to a code by
                                            // comparing it with the same three resource strings
                                            // the spinner was built from. A label that matches
                                            // none is sent unchanged.
                                            if(odeme_tipi.getSelectedItem()!= null && !odeme_tipi.getSelectedItem().toString().equals("") && !odeme_tipi.getSelectedItem().toString().trim().equals("")){
                                                parameterOdemeTipi = odeme_tipi.getSelectedItem().toString();
                                            }
                                            if (parameterOdemeTipi.equals(KapidaSiparisFragment.this.getResources().getString(R.string.str_nakit))){
                                                parameterOdemeTipi = "cash";
                                            } else if(parameterOdemeTipi.equals(KapidaSiparisFragment.this.getResources().getString(R.string.str_kredi_karti))){
                                                parameterOdemeTipi = "CC";
                                            } else if(parameterOdemeTipi.equals(KapidaSiparisFragment.this.getResources().getString(R.string.str_diger))){
                                                parameterOdemeTipi = "other";
                                            }
                                            // Discount and extra go out as the field values, so
                                            // only values loaded from the order or set through
                                            // FiyatDuzenle and FiyatDuzenle2 are sent.
                                            Call<Integer> call = apiService.postNewSale(api_key, order.getCustomer().getId(),
                                                    (String) parameterCarpetCode.subSequence(0, parameterCarpetCode.length() - 1),
                                                    (String) parameterM2.subSequence(0, parameterM2.length() - 1),
                                                    (String) parameterPrice.subSequence(0, parameterPrice.length() - 1),
                                                    (String) parameterCarpetName.subSequence(0, parameterCarpetName.length() - 1),
                                                    (String) parameterCarpetType.subSequence(0, parameterCarpetType.length() - 1),
                                                    (String) parameterCarpetMode.subSequence(0, parameterCarpetMode.length() - 1),
                                                    (String) parameterCount.subSequence(0, parameterCount.length() - 1),
                                                    (String) parameteren.subSequence(0, parameteren.length() - 1),
                                                    (String) parameterboy.subSequence(0, parameterboy.length() - 1),
                                                    coords,
                                                    parameter_not,
                                                    parameter_teslim_tarih,
                                                    parameterOdemeTipi,
                                                    paremetre_alinan,
                                                    fiyat_indirim,
                                                    indirim_notu,
                                                    fiyat_ekstra,
                                                    ekstra_notu
                                            );

                                            call.enqueue(new Callback<Integer>() {
                                                @Override
                                                public void onResponse(Call<Integer> call, Response<Integer> response) {
                                                    // On 200, a yes/no dialog offers SMSGonder with the
                                                    // response body and type 1. The button reappears and
                                                    // the activity switches to menu item 4 right away,
                                                    // without waiting for the answer.
                                                    if (response.code() == 200) {
                                                        Toast.makeText(getContext(), getResources().getString(R.string.str_alinanlar_bolumunden_fis_yazdir), Toast.LENGTH_SHORT).show();

                                                        AlertDialog alert2 = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay)
                                                                .setMessage(getResources().getString(R.string.str_sms_gondermek_istediginize_emin_misiniz))
                                                                .setCancelable(false)
                                                                .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                        mainActivity.SMSGonder(response.body(), 1);
                                                                    }
                                                                })
                                                                .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                        dialog.cancel();
                                                                    }
                                                                })
                                                                .create();
                                                        if (alert2 != null) {
                                                            alert2.show();
                                                        }
                                                        if(flag == 1){
                                                            btn_tam_bitir.setVisibility(View.VISIBLE);
                                                        } else {
                                                            bitir.setVisibility(View.VISIBLE);
                                                        }

                                                        mainActivity.setUrunID(0);
                                                        mainActivity.onItemSelected(4);
                                                    } else {
                                                        // Other status codes, and network failures in
                                                        // onFailure, only restore the button and show an
                                                        // error. The form stays as it was, so the user can
                                                        // send again.
                                                        if(flag == 1){
                                                            btn_tam_bitir.setVisibility(View.VISIBLE);
                                                        } else {
                                                            bitir.setVisibility(View.VISIBLE);
                                                        }
                                                        Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<Integer> call, Throwable t) {
                                                    if(flag == 1){
                                                        btn_tam_bitir.setVisibility(View.VISIBLE);
                                                    } else {
                                                        bitir.setVisibility(View.VISIBLE);
                                                    }
                                                    Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                                                }
                                            });


                                        }
                                    }).start();
                                    // The dialog is dismissed right after the thread starts,
                                    // without waiting for the request.
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Answering no restores the hidden button without sending
                                    // anything.
                                    if(flag == 1){
                                        btn_tam_bitir.setVisibility(View.VISIBLE);
                                    } else {
                                        bitir.setVisibility(View.VISIBLE);
                                    }
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();

                    if (alert != null) {
                        alert.show();
                    }
                } else {
                    buildAlertMessageNoNetwork();
                }
            } else {
                displayLocationSettingsRequest(getContext());
            }
        }

    }

    /**
     * Sends the current items and form values as an update of the existing order, with the same
     * empty-list, GPS, network, button and dialog handling as SiparisEkle. mstatu is the status
     * used when the spinner label matches none of the checks, and dstatu is passed through
     * unchanged. Unlike SiparisEkle, the request is built in the click handler itself rather than
     * on a new thread.
     */
    private void SiparisGuncelle(int flag , int mstatu , int dstatu , String coords) {
        if (!carpets.isEmpty()) {

            double sS = 0;
            if (odenen_tutar.getText() != null && !odenen_tutar.getText().toString().trim().equals("")) {

                sS = Double.valueOf(odenen_tutar.getText().toString());

            }

            double finalSS = sS;
            if (ConnectivityChecks.isGPSenabled(mainActivity)) {
                if (ConnectivityChecks.isNetworkAvailable(mainActivity)) {

                    if(flag == 1){
                        btn_tam_bitir.setVisibility(View.INVISIBLE);
                    } else {
                        bitir.setVisibility(View.INVISIBLE);
                    }


                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity,R.style.AppTheme_PopupOverlay);

                    if (!odenen_tutar.getText().toString().trim().equals("")) {

                        if(finalSS < TamFiyatAl()){
                            builder.setMessage(getResources().getString(R.string.str_eksik_fiyat_alarak_bitirmek_istediginize_emin_misiniz));
                        } else if(finalSS > TamFiyatAl()){
                            builder.setMessage(getResources().getString(R.string.str_fazla_fiyat_alarak_bitirmek_istediginize_emin_misiniz));
                        } else {
                            builder.setMessage(getResources().getString(R.string.str_bitirmek_istediginize_emin_misiniz));
                        }

                    }else {
                        builder.setMessage(getResources().getString(R.string.str_bitirmek_istediginize_emin_misiniz));
                    }

                    builder.setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Retrofit retrofit = new RetrofitHelper().getRetrofit();
                                    RetrofitHelper.ApiEndpoints apiService = retrofit.create(RetrofitHelper.ApiEndpoints.class);
                                    String parameterCarpetCode = "";
                                    String parameterM2 = "";
                                    String parameterPrice = "";
                                    String parameterCarpetName = "";
                                    String parameterCarpetType = "";
                                    String parameterCarpetMode = "";
                                    String parameterCount = "";
                                    String parameteren = "";
                                    String parameterboy = "";
                                    String parameterOdemeTipi = "";


                                    for (Carpet carpet : carpets) {
                                        parameterCarpetCode = parameterCarpetCode + carpet.getId() + ",";
                                        parameterM2 = parameterM2 + carpet.getSquareMeter() + ",";
                                        parameterPrice = parameterPrice + carpet.getUnitPrice() + ",";
                                        parameteren = parameteren + carpet.getEn() + ",";
                                        parameterboy = parameterboy + carpet.getBoy() + ",";
                                        parameterCount = parameterCount + carpet.getCount() + ",";
                                        parameterCarpetName = parameterCarpetName + carpet.getName() + ",";
                                        parameterCarpetType = parameterCarpetType + carpet.getType() + ",";
                                        parameterCarpetMode = parameterCarpetMode + carpet.getUnitMode() + ",";

                                    }

                                    location = mainActivity.getCurrentLocation();
                                    longitude = 0;
                                    latitude = 0;
                                    if (location != null) {
                                        longitude = location.getLongitude();
                                        latitude = location.getLatitude();
                                    }



                                    String paremetre_alinan = "";
                                    if (flag == 1) {
                                        paremetre_alinan = String.valueOf(TamFiyatAl());
                                    } else {
                                        if(odenen_tutar.getText()!= null && !odenen_tutar.getText().toString().trim().equals("")){
                                            paremetre_alinan = odenen_tutar.getText().toString();
                                        } else {
                                            paremetre_alinan = "0";
                                        }
                                    }



                                    String parameter_not = " ";
                                    String parameter_teslim_tarih = "";
                                    if(not.getText()!= null && !not.getText().toString().trim().equals("")){
                                        parameter_not = not.getText().toString();
                                    }
                                    if(teslim_tarihi.getText()!= null && !teslim_tarihi.getText().toString().trim().equals("")){
                                        parameter_teslim_tarih = teslim_tarihi.getText().toString();
                                    }
                                    if(odeme_tipi.getSelectedItem()!= null && !odeme_tipi.getSelectedItem().toString().equals("") && !odeme_tipi.getSelectedItem().toString().trim().equals("")){
                                        parameterOdemeTipi = odeme_tipi.getSelectedItem().toString();
                                    }
                                    if (parameterOdemeTipi.equals(KapidaSiparisFragment.this.getResources().getString(R.string.str_nakit))){
                                        parameterOdemeTipi = "cash";
                                    } else if(parameterOdemeTipi.equals(KapidaSiparisFragment.this.getResources().getString(R.string.str_kredi_karti))){
                                        parameterOdemeTipi = "CC";
                                    } else if(parameterOdemeTipi.equals(KapidaSiparisFragment.this.getResources().getString(R.string.str_diger))){
                                        parameterOdemeTipi = "other";
                                    }

                                    // The status chosen in the spinner overrides the one passed in
                                    int statu = mstatu;
                                    // Labels map to codes 5, 4, 3, 2 and 1, in the order checked.
                                    // Every mode fills the spinner from these same resource
                                    // strings, so the selected label normally decides the code.
                                    // For example, picking the third of mode 19's four entries
                                    // sends 3.
                                    if ( spn_siparis_durumu.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_teslim_alindi))){
                                        statu = 5;
                                    } else if (spn_siparis_durumu.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_depoda_sirada))){
                                        statu = 4;
                                    } else if (spn_siparis_durumu.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_yikandi_hazir))){
                                        statu = 3;
                                    } else if (spn_siparis_durumu.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_dagitimda))){
                                        statu = 2;
                                    } else if (spn_siparis_durumu.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_teslim_edildi))){
                                        statu = 1;
                                    }



                                    // A final copy so that the yes handler of the follow-up dialog
                                    // can read the code that was actually sent.
                                    int statumm = statu;

                                    // Carries the order's id, plus the customer id after the note,
                                    // which the new-sale call passes first instead.
                                    Call<Integer> call = apiService.postUpdateSale(api_key, order.getId(),
                                            (String) parameterCarpetCode.subSequence(0, parameterCarpetCode.length() - 1),
                                            (String) parameterM2.subSequence(0, parameterM2.length() - 1),
                                            (String) parameterPrice.subSequence(0, parameterPrice.length() - 1),
                                            (String) parameterCarpetName.subSequence(0, parameterCarpetName.length() - 1),
                                            (String) parameterCarpetType.subSequence(0, parameterCarpetType.length() - 1),
                                            (String) parameterCarpetMode.subSequence(0, parameterCarpetMode.length() - 1),
                                            (String) parameterCount.subSequence(0, parameterCount.length() - 1),
                                            (String) parameteren.subSequence(0, parameteren.length() - 1),
                                            (String) parameterboy.subSequence(0, parameterboy.length() - 1),
                                            coords,
                                            parameter_not,
                                            order.getCustomer().getId(),
                                            parameter_teslim_tarih,
                                            parameterOdemeTipi,
                                            paremetre_alinan,
                                            fiyat_indirim,
                                            indirim_notu,
                                            fiyat_ekstra,
                                            ekstra_notu,
                                            statu,
                                            dstatu

                                    );

                                    call.enqueue(new Callback<Integer>() {
                                        @Override
                                        public void onResponse(Call<Integer> call, Response<Integer> response) {
                                            if (response.code() == 200) {
                                                Toast.makeText(getContext(), getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();

                                                AlertDialog alert2 = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay)
                                                        .setMessage(getResources().getString(R.string.str_sms_gondermek_istediginize_emin_misiniz))
                                                        .setCancelable(false)
                                                        .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                // Only codes 1, 2, 5 and 6 send a message, with
                                                                // types 3, 2, 1 and 4 respectively. Any other code
                                                                // makes yes do nothing.
                                                                if(statumm == 1){
                                                                    mainActivity.SMSGonder(order.getId(), 3);
                                                                } else if(statumm == 2){
                                                                    mainActivity.SMSGonder(order.getId(), 2);
                                                                } else if(statumm == 5){
                                                                    mainActivity.SMSGonder(order.getId(), 1);
                                                                } else if(statumm == 6){
                                                                    mainActivity.SMSGonder(order.getId(), 4);
                                                                }
                                                            }
                                                        })
                                                        .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.cancel();
                                                            }
                                                        })
                                                        .create();
                                                if (alert2 != null) {
                                                    alert2.show();
                                                }


                                                if(flag == 1){
                                                    btn_tam_bitir.setVisibility(View.VISIBLE);
                                                } else {
                                                    bitir.setVisibility(View.VISIBLE);
                                                }

                                                mainActivity.setUrunID(0);
                                                // The field, not the parameter, chooses the next
                                                // screen. Mode 1 opens item 4, mode 19 item 12, mode
                                                // 0 item 0, and mode 17 the stored page. With flag
                                                // -21 no screen change is requested.
                                                if (KapidaSiparisFragment.this.flag == 1){
                                                    mainActivity.onItemSelected(4);
                                                } else if(KapidaSiparisFragment.this.flag == 19){
                                                    mainActivity.onItemSelected(12);
                                                } else if (KapidaSiparisFragment.this.flag == 0){
                                                    mainActivity.onItemSelected(0);
                                                } else if (KapidaSiparisFragment.this.flag == 17){
                                                    mainActivity.onItemSelected(page);
                                                }

                                            } else {
                                                if(flag == 1){
                                                    btn_tam_bitir.setVisibility(View.VISIBLE);
                                                } else {
                                                    bitir.setVisibility(View.VISIBLE);
                                                }
                                                Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<Integer> call, Throwable t) {
                                            if(flag == 1){
                                                btn_tam_bitir.setVisibility(View.VISIBLE);
                                            } else {
                                                bitir.setVisibility(View.VISIBLE);
                                            }
                                            Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if(flag == 1){
                                        btn_tam_bitir.setVisibility(View.VISIBLE);
                                    } else {
                                        bitir.setVisibility(View.VISIBLE);
                                    }
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();

                    if (alert != null) {
                        alert.show();
                    }
                } else {
                    buildAlertMessageNoNetwork();
                }
            } else {
                displayLocationSettingsRequest(getContext());
            }
        }

    }




    /**
     * Creates the Google API client on first use and reuses it afterwards. It then asks Play
     * services whether the settings allow high-accuracy location requests every 10 seconds, at
     * most every 5. When the user can resolve the problem, the system dialog is launched with
     * request code 1.
     */
    private void displayLocationSettingsRequest(Context context) {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API).build();
        }
        mGoogleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);


        builder.setAlwaysShow(true);


        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(getActivity(), 1);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied and cannot be fixed here,
                        // so no dialog is shown.
                        break;
                }
            }
        });
    }

    /**
     * Shown when GPS is on but no network is found. The settings button opens the device's main
     * settings screen. The finish buttons were not hidden yet at this point, so the user can retry
     * after returning.
     */
    private void buildAlertMessageNoNetwork() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setMessage(getResources().getString(R.string.str_error_network))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.str_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        KapidaSiparisFragment.this.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                    @Override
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
     * onStart and onStop only call the superclass.
     */
    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
