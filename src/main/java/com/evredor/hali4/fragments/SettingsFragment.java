/*
 * Builds and runs the company settings screen. On creation it wires every widget, restores six
 * switches and three label radio buttons from default SharedPreferences, and starts an
 * asynchronous request that fills the text fields, the delivery-date and distribution switches,
 * the language spinner and the alternative-language list from the returned Biller. Saving reads
 * the widgets, joins the option flags into one "#"-separated string and posts everything with the
 * stored API key. Only a 200 reply copies the values into the activity's user data and writes the
 * per-option preference keys and the Gson-serialized user data. Buttons open dialogs, each refused
 * when the DemoDurum preference is "1", and setDil and ListeYenile keep the language list, its
 * adapter and the activity's copy in step.
 */
package com.evredor.hali4.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.adapters.AlternatifDilAdapter;
import com.evredor.hali4.models.Biller;
import com.evredor.hali4.retrofit.RetrofitHelper;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment whose state lives in fields shared by onCreateView, its anonymous listeners and the two
 * network callbacks. biller and the language adapter stay null until the load reply has been
 * handled, so code that reads them depends on that reply having arrived.
 */
public class SettingsFragment extends Fragment{

    /**
     * Holds this fragment so that anonymous listeners and setupRecyclerView can hand it to the
     * language dialog and the adapter. Inside an anonymous class, this refers to the listener, not
     * the fragment.
     */
    private SettingsFragment fragmentm;
    private MainActivity mainActivity;
    private Gson gson;
    private String sistemDili;
    /**
     * Read once from the activity's user data in onCreateView and sent with both the load request
     * and the save request.
     */
    private String api_key;
    private boolean login;
    private SwitchCompat switchsettingsotodagit,switchsettingsteslimtarihi;
    /**
     * The first three hold the raw "0"/other values from the server for the delivery-date option,
     * its day count and distribution. sirket_izinleri is rebuilt from the widgets on each save
     * and, after a 200 reply, stored in the user data as it was sent.
     */
    private String otoayar,otoayargun,otodagitim,sirket_izinleri;
    /**
     * Integer forms of the delivery-date flag, day count and distribution flag that the save
     * handler computes and posts. bas is the re-entry guard described in the save listener.
     */
    private int otoayarson = 0,otoayargunson = 0,otodagitimson = 0,bas = 0;
    /**
     * Stays "0" until onCreateView reads the DemoDurum preference. The value "1" blocks saving and
     * every button that opens a dialog.
     */
    private String demoDurum = "0";
    private SwitchCompat switch_settings_sset8, switch_settings_sset9, switch_settings_sset10, switch_settings_sset11, switch_settings_sset12, switch_settings_sset13;
    private RadioButton rb_etiket1, rb_etiket2, rb_etiket3;

    private EditText edttxtsettingsdays;
    private TextView txtsettingsdays;

    private LinearLayout rg_settings_sset14;
    private EditText name, tel, sehir, semt, adres, fatura, yetkili;
    private RelativeLayout btnsettingssave,konum_guncelle,odeme,btn_logo,btn_odeme_bildir;
    /**
     * Null until a 200 load reply sets it. The add-language button reads it directly.
     */
    private Biller biller;

    private EditText edttxt_para_birimi, edttxt_alan_kodu, edttxt_telefon_formati;
    private Spinner spn_sistem_dili;
    private AlternatifDilAdapter alternatifDilAdapter;
    private CardView cv_dil, cv_musteri_adres;
    private Button btn_dil_ekle;
    private RecyclerView rv_diller;
    /**
     * The list the adapter shows. The load reply replaces it with the server's list, and setDil
     * and ListeYenile change it afterwards.
     */
    private ArrayList<Biller> alternatif_dil_listesi;
    private LinearLayout ll_birim, ll_telefon;


    /**
     * Inflates the layout and fills the widget fields. It reads the key, login and demo state,
     * sets up the language spinner, starts the Biller load, restores the stored switches and
     * attaches every listener. It returns before the load reply arrives, so the server-driven
     * fields fill in later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        mainActivity = (MainActivity) getActivity();
        // The progress bar is hidden only in the 200 branch of the load reply.
        mainActivity.displayProgressBar();
        try{
            // Any exception while setting the title is ignored so that building the screen still
            // goes on.
            mainActivity.getActionBarMain().setTitle(R.string.str_sirket_ayarlari);
        }catch (Exception ignored){

        }
        gson = new Gson();
        fragmentm = this;
        switchsettingsotodagit = view.findViewById(R.id.switch_settings_otodagit);
        switchsettingsteslimtarihi = view.findViewById(R.id.switch_settings_teslimtarihi);
        switch_settings_sset8 = view.findViewById(R.id.switch_settings_sset8);
        switch_settings_sset9 = view.findViewById(R.id.switch_settings_sset9);
        switch_settings_sset10 = view.findViewById(R.id.switch_settings_sset10);
        switch_settings_sset11 = view.findViewById(R.id.switch_settings_sset11);
        switch_settings_sset12 = view.findViewById(R.id.switch_settings_sset12);
        switch_settings_sset13 = view.findViewById(R.id.switch_settings_sset13);

        rg_settings_sset14 = view.findViewById(R.id.rg_settings_sset14);

        rb_etiket1 = view.findViewById(R.id.rb_etiket1);
        rb_etiket2 = view.findViewById(R.id.rb_etiket2);
        rb_etiket3 = view.findViewById(R.id.rb_etiket3);

        edttxtsettingsdays = view.findViewById(R.id.edttxt_settings_days);
        txtsettingsdays = view.findViewById(R.id.txt_settings_gun);
        name = view.findViewById(R.id.edttxt_name);
        tel = view.findViewById(R.id.edttxt_tel);
        sehir = view.findViewById(R.id.edttxt_sehir);
        semt = view.findViewById(R.id.edttxt_semt);
        adres = view.findViewById(R.id.edttxt_adres);
        fatura = view.findViewById(R.id.edttxt_fatura);
        btnsettingssave = view.findViewById(R.id.btn_kaydet);
        konum_guncelle = view.findViewById(R.id.btn_konum);
        odeme = view.findViewById(R.id.btn_odeme);
        btn_logo = view.findViewById(R.id.btn_logo);
        yetkili = view.findViewById(R.id.edttxt_yetkili);
        btn_odeme_bildir = view.findViewById(R.id.btn_odeme_bildir);
        edttxt_para_birimi = view.findViewById(R.id.edttxt_para_birimi);
        edttxt_alan_kodu = view.findViewById(R.id.edttxt_alan_kodu);
        edttxt_telefon_formati = view.findViewById(R.id.edttxt_telefon_formati);
        spn_sistem_dili = view.findViewById(R.id.spn_sistem_dili);
        cv_dil = view.findViewById(R.id.cv_dil);
        btn_dil_ekle = view.findViewById(R.id.btn_dil_ekle);
        rv_diller = view.findViewById(R.id.rv_diller);
        cv_musteri_adres = view.findViewById(R.id.cv_musteri_adres);
        ll_birim = view.findViewById(R.id.ll_birim);
        ll_telefon = view.findViewById(R.id.ll_telefon);

        api_key = mainActivity.getUserData().getApiKey();

        login = PreferenceManager.getDefaultSharedPreferences(mainActivity).getBoolean("Login", false);//login olup olmadığın kontrol için
        // A missing key reads as "0", which leaves every action allowed.
        demoDurum = PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("DemoDurum","0");

        // The user cannot open the spinner. Its selection changes only through setSelection,
        // either here or in initSistemDili.
        spn_sistem_dili.setEnabled(false);
        spn_sistem_dili.setBackground(mainActivity.getDrawable(R.drawable.edittext_normal));
        // The order of these nine entries must match the indices 0 to 8 that initSistemDili
        // selects for each language code.
        ArrayList<String> dil = new ArrayList<>();
        dil.add(getResources().getString(R.string.str_turkce));
        dil.add(getResources().getString(R.string.str_ingilizce));
        dil.add(getResources().getString(R.string.str_almanca));
        dil.add(getResources().getString(R.string.str_fransizca));
        dil.add(getResources().getString(R.string.str_rusca));
        dil.add(getResources().getString(R.string.str_arapca));
        dil.add(getResources().getString(R.string.str_azerice));
        dil.add(getResources().getString(R.string.str_arnavutca));
        dil.add(getResources().getString(R.string.str_makedonca));
        try {
            //spinner adaptörü oluşturuluyor
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mainActivity, R.layout.spinner_default_text2, dil);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            spn_sistem_dili.setAdapter(adapter);
            spn_sistem_dili.setSelection(0);
        } catch (Exception ignored) {
        }

        // Also runs when setSelection changes the selection from code. For any entry other than
        // the str_turkce text, it forces sset8 off and hides the customer-address card. For
        // example, a load reply with "almanca" selects index 2, so sset8 is unchecked and the next
        // save starts the option string with "0".
        spn_sistem_dili.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(spn_sistem_dili.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_turkce))){
                    cv_musteri_adres.setVisibility(View.VISIBLE);
                }else{
                    initSet8("0");
                    cv_musteri_adres.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Keeps the list non-null and empty until the load reply replaces it, which the null and
        // empty check in ListeYenile relies on.
        alternatif_dil_listesi = new ArrayList<>();

        try {
            RetrofitHelper retrofitHelper = new RetrofitHelper();
            RetrofitHelper.ApiEndpoints api = retrofitHelper.getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
            Call<Biller> call = api.getBillerData(api_key);
            // Asynchronous. The callbacks change widgets directly, which works because Retrofit on
            // Android delivers callbacks on the main thread.
            call.enqueue(new Callback<Biller>() {
                @Override
                public void onResponse(Call<Biller> call, Response<Biller> response) {
                    // Any other status code leaves the fields empty and only shows the generic
                    // error toast.
                    if(response.code() == 200){
                        biller = response.body();

                        name.setText(biller.getCompanyName());
                        tel.setText(biller.getCompanyNumber());
                        sehir.setText(biller.getCompanyCity());
                        semt.setText(biller.getCompanyState());
                        adres.setText(biller.getCompanyAdress());
                        fatura.setText(biller.getInvoiceFooter());
                        yetkili.setText(biller.getCompanyNumberBoss());
                        // These three values are read as "0" for off and anything else for on by
                        // initTeslimTarihi and initDagitim.
                        otoayar = biller.getOtoAyar();
                        otoayargun = biller.getOtoAyarGun();
                        otodagitim = biller.getOtoDagitim();
                        initTeslimTarihi(otoayar, otoayargun);
                        initDagitim(otodagitim);

                        edttxt_para_birimi.setText(biller.getParaBirimi());
                        edttxt_alan_kodu.setText(biller.getAlanKodu());
                        edttxt_telefon_formati.setText(String.valueOf(biller.getTelefonKarakterSayisi()));

                        // Replaced before setupRecyclerView below, so the new adapter is built on
                        // the server's list.
                        alternatif_dil_listesi = biller.getBillerLanguage();

                        // Also stores the code in sistemDili through setSistemDili, and sets the
                        // address card and the unit and phone rows.
                        initSistemDili(biller.getSistemDili());

                        // getDilSayisi acts as the number of alternative languages allowed. The
                        // language card is shown only when it is above zero.
                        if(biller.getDilSayisi() > 0){
                            cv_dil.setVisibility(View.VISIBLE);
                        }else{
                            cv_dil.setVisibility(View.GONE);
                        }
                        // Creates the adapter. setDil calls notifyDataSetChanged on it, so setDil
                        // needs this step to have run first.
                        setupRecyclerView();
                        mainActivity.hideProgressBar();

                    }else{
                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Biller> call, Throwable t) {
                    // A network failure only shows a toast. The fields stay empty and no retry is
                    // made.
                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {

        }

        // Opens the add-language dialog only while the allowance is above the current list size.
        // For example, getDilSayisi 3 with 2 languages leaves 1, so the dialog opens; 3 with 3
        // does nothing and shows no message. The dialog gets this fragment, the biller's language
        // list and its system language.
        btn_dil_ekle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!demoDurum.equals("1")){
                    if((biller.getDilSayisi() - alternatif_dil_listesi.size()) > 0){
                        DilEkleFragment dilEkleFragment = new DilEkleFragment();
                        dilEkleFragment.callMeMaybe(fragmentm, biller.getBillerLanguage(), biller.getSistemDili());
                        dilEkleFragment.setCancelable(false);
                        dilEkleFragment.show(mainActivity.getSupportFragmentManager(), "DilEkleFragment");
                    }
                }else{
                    Toast.makeText(getContext(), getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //Onaylarda başlangıç
        initSet8(PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("DetayliMusteri", "0"));
        // Each stored value is "0" for off and anything else for on, and a missing key reads as
        // "0". These are the keys that a successful save writes, so the switches show the last
        // state saved on this device.
        initSet9(PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("FisAdres", "0"));

        initSet10(PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("FisLogo", "0"));
        initSet11(PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("TekrarMusteriKaydi", "0"));

        initSet12(PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("EtiketLogo", "0"));
        initSet13(PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("EtiketTarih", "0"));
        // "0" checks rb_etiket1, "1" checks rb_etiket2, and any other value checks rb_etiket3.
        initSet14(PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("YapiskanliEtiketTipi", "0"));

        //Onaylarda bitiş

        switchsettingsteslimtarihi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Shows the day label and field only while the delivery-date switch is on.
            // initTeslimTarihi also sets their visibility itself, so the result is the same
            // whether or not this listener runs when that method changes the switch.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    txtsettingsdays.setVisibility(View.VISIBLE);
                    edttxtsettingsdays.setVisibility(View.VISIBLE);
                }else{
                    txtsettingsdays.setVisibility(View.GONE);
                    edttxtsettingsdays.setVisibility(View.GONE);
                }
            }
        });

        // The three radio buttons sit in a LinearLayout rather than a RadioGroup, so these
        // listeners enforce exclusivity: clicking one clears the other two. Only clicks go through
        // this. initSet14 checks one button without clearing the others.
        rb_etiket1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    rb_etiket2.setChecked(false);
                    rb_etiket3.setChecked(false);
                }catch (Exception ignored){}
            }
        });

        rb_etiket2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    rb_etiket1.setChecked(false);
                    rb_etiket3.setChecked(false);
                }catch (Exception ignored){}
            }
        });

        rb_etiket3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    rb_etiket1.setChecked(false);
                    rb_etiket2.setChecked(false);
                }catch (Exception ignored){}
            }
        });

        // Opens the location dialog as non-cancelable unless demo mode is on. Exceptions from
        // showing it are ignored.
        konum_guncelle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if(!demoDurum.equals("1")){
                        SirketKonumGuncelleFragment sirketKonumGuncelleFragment = new SirketKonumGuncelleFragment();
                        sirketKonumGuncelleFragment.setCancelable(false);
                        sirketKonumGuncelleFragment.show(mainActivity.getSupportFragmentManager(),"SirketKonumGuncelleFragment");
                    }else{
                        Toast.makeText(getContext(), getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ignored){

                }
            }
        });

        // Opens a fixed web page through ACTION_VIEW. If no activity can handle it, the exception
        // that startActivity throws is ignored.
        odeme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/hali-ve-kuru-temizleme-sistemleri"));
                    startActivity(intent);
                }catch (Exception ignored){

                }
            }
        });

        // Same demo-mode rule as the location button, for the logo dialog.
        btn_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(!demoDurum.equals("1")){
                        SirketLogoGuncelleFragment sirketLogoGuncelleFragment = new SirketLogoGuncelleFragment();
                        sirketLogoGuncelleFragment.setCancelable(false);
                        sirketLogoGuncelleFragment.show(mainActivity.getSupportFragmentManager(),"SirketLogoGuncelleFragment");
                    }else{
                        Toast.makeText(getContext(), getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ignored){

                }
            }
        });

        // Same demo-mode rule, for the payment-report dialog.
        btn_odeme_bildir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if(!demoDurum.equals("1")){
                        OdemeBildirFragment odemeBildirFragment = new OdemeBildirFragment();
                        odemeBildirFragment.setCancelable(false);
                        odemeBildirFragment.show(mainActivity.getSupportFragmentManager(),"OdemeBildirFragment");
                    }else{
                        Toast.makeText(getContext(), getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ignored){

                }
            }
        });

        // Collects every setting, validates the name and phone fields and posts them in one
        // request. The shared fields and the preferences change only after a 200 reply.
        btnsettingssave.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // bas guards against double submission. It is set to 1 before any work starts, and
                // every exit path that finishes (demo refusal, missing name or phone, server
                // error, network failure, success) puts it back to 0. An exception caught by the
                // surrounding try also puts it back to 0 and shows an error.
                if(bas == 0){
                    bas = 1;
                    if(!demoDurum.equals("1")){
                        try {
                            //Auto Data 1
                            if(!switchsettingsteslimtarihi.isChecked()){
                                // With the switch off, a zero day count is sent whatever the day
                                // field holds.
                                otoayarson = 0;
                                otoayargunson = 0;
                            }else{
                                otoayarson = 1;
                                // A blank day count is sent as 0. The trimmed text is both checked
                                // for blankness and parsed.
                                if(!edttxtsettingsdays.getText().toString().trim().equals("")){
                                    // Text that is not an integer, for example "5g", makes
                                    // Integer.valueOf throw. The catch at the end then resets bas
                                    // and shows an error, and nothing is sent.
                                    otoayargunson = Integer.valueOf(edttxtsettingsdays.getText().toString().trim());
                                }else{
                                    otoayargunson = 0;
                                }
                            }
                            //Auto Data 2
                            if(!switchsettingsotodagit.isChecked()){
                                // The server gets 1 for on and 0 for off, matching the "0"/other
                                // reading in initDagitim.
                                otodagitimson = 0;
                            }else{
                                otodagitimson = 1;
                            }

                            //Settings

                            String f_izin9, f_izin10, f_izin11, f_izin12, f_izin13, f_izin14;
                            // sirket_izinleri is restarted with sset8's flag here, so no earlier
                            // save leaks into the new string. Each later flag is appended after a
                            // "#". For example, sset8 on, 9 off, 10 on, 11 off, 12 off, 13 on and
                            // rb_etiket2 checked give "1#0#1#0#0#1#1".
                            String f_izin8 = "0";
                            if (!switch_settings_sset8.isChecked()) {
                                f_izin8 = "0";
                                sirket_izinleri = f_izin8;
                            } else {
                                f_izin8 = "1";
                                sirket_izinleri = f_izin8;
                            }

                            if (!switch_settings_sset9.isChecked()) {
                                f_izin9 = "0";
                                sirket_izinleri += "#" + f_izin9;
                            } else {
                                f_izin9 = "1";
                                sirket_izinleri += "#" + f_izin9;
                            }
                            if (!switch_settings_sset10.isChecked()) {
                                f_izin10 = "0";
                                sirket_izinleri += "#" + f_izin10;
                            } else {
                                f_izin10 = "1";
                                sirket_izinleri += "#" + f_izin10;
                            }
                            if (!switch_settings_sset11.isChecked()) {
                                f_izin11 = "0";
                                sirket_izinleri += "#" + f_izin11;
                            } else {
                                f_izin11 = "1";
                                sirket_izinleri += "#" + f_izin11;
                            }
                            if (!switch_settings_sset12.isChecked()) {
                                f_izin12 = "0";
                                sirket_izinleri += "#" + f_izin12;
                            } else {
                                f_izin12 = "1";
                                sirket_izinleri += "#" + f_izin12;
                            }
                            if (!switch_settings_sset13.isChecked()) {
                                f_izin13 = "0";
                                sirket_izinleri += "#" + f_izin13;
                            } else {
                                f_izin13 = "1";
                                sirket_izinleri += "#" + f_izin13;
                            }

                            // etiket tipi: 0, 1 veya 2
                            f_izin14 = "1";
                            // Traced per button: rb_etiket1 appends "#0" and f_izin14 ends "0"
                            // through the else below. rb_etiket2 appends "#1" and f_izin14 stays
                            // "1". rb_etiket3 appends "#2", and f_izin14 becomes "0", then "2".
                            // With none checked, nothing is appended, the string has six parts and
                            // f_izin14 is "0".
                            if (rb_etiket1.isChecked()) {
                                sirket_izinleri += "#0";
                            }
                            if (rb_etiket2.isChecked()) {
                                sirket_izinleri += "#1";
                            } else {
                                f_izin14 = "0";
                            }
                            if (rb_etiket3.isChecked()) {
                                sirket_izinleri += "#2";
                                f_izin14 = "2";
                            }

                            String sistem_dili;
                            // Maps the displayed entry back to the code that initSistemDili reads,
                            // by comparing text with the same string resources the spinner was
                            // filled from. Text that matches none of them is sent as "turkce".
                            if(!spn_sistem_dili.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_turkce))){
                                if (spn_sistem_dili.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_ingilizce))) {
                                    sistem_dili = "ingilizce";
                                }else if (spn_sistem_dili.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_almanca))) {
                                    sistem_dili = "almanca";
                                }else if (spn_sistem_dili.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_fransizca))) {
                                    sistem_dili = "fransizca";
                                }else if (spn_sistem_dili.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_rusca))) {
                                    sistem_dili = "rusca";
                                }else if (spn_sistem_dili.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_arapca))) {
                                    sistem_dili = "arapca";
                                }else if (spn_sistem_dili.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_azerice))) {
                                    sistem_dili = "azerice";
                                }else if (spn_sistem_dili.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_arnavutca))) {
                                    sistem_dili = "arnavutca";
                                }else if (spn_sistem_dili.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_makedonca))) {
                                    sistem_dili = "makedonca";
                                }
                                else {
                                    sistem_dili = "turkce";
                                }
                            }else{
                                sistem_dili = "turkce";
                            }

                            Editable namee = name.getText();
                            Editable tell = tel.getText();
                            Editable sehirr = sehir.getText();
                            Editable semtt = semt.getText();
                            Editable adresss = adres.getText();
                            Editable faturaa = fatura.getText();
                            Editable yetkilii = yetkili.getText();
                            String para_birimi = edttxt_para_birimi.getText().toString();
                            String alan_kodu = edttxt_alan_kodu.getText().toString();
                            String telefon_formati_str = edttxt_telefon_formati.getText().toString();
                            // An empty phone-format field is sent as 10 characters. Any other
                            // non-numeric text makes parseInt throw, and the catch below shows an
                            // error, so nothing is sent.
                            if(telefon_formati_str.equals("")){
                                telefon_formati_str = "10";
                            }
                            // Throws on text that is not numeric. The catch below handles it
                            // before any request is built.
                            int telefon_formati_int = Integer.parseInt(telefon_formati_str);

                            // The check runs on untrimmed text, so only a completely empty name or
                            // phone is refused, with its own toast and bas reset.
                            if(!name.getText().toString().equals("") && !tel.getText().toString().equals("")){


                                RetrofitHelper retrofitHelper = new RetrofitHelper();
                                RetrofitHelper.ApiEndpoints api = retrofitHelper.getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
                                // The values are passed in the order the endpoint declares them.
                                // The three auto flags come from the integer fields computed
                                // above, and sirket_izinleri is the string just built.
                                Call<Void> call = api.postUpBillerData(api_key,namee.toString(),tell.toString(),sehirr.toString(),semtt.toString(),adresss.toString(),faturaa.toString(),yetkilii.toString(),otoayarson,otoayargunson,otodagitimson, para_birimi, alan_kodu, telefon_formati_int, sistem_dili, sirket_izinleri);
                                // f_izin8 is assigned more than once, so it is not effectively
                                // final and the anonymous callback cannot capture it. The final
                                // copies give the callback fixed values for all seven flags.
                                String finalF_izin8 = f_izin8;
                                String finalF_izin9 = f_izin9;
                                String finalF_izin10 = f_izin10;
                                String finalF_izin11 = f_izin11;
                                String finalF_izin12 = f_izin12;
                                String finalF_izin13 = f_izin13;
                                String finalF_izin14 = f_izin14;
                                call.enqueue(new Callback<Void>() {
                                    @Override
                                    public void onResponse(Call<Void> call, Response<Void> response) {
                                        // Only a 200 reply updates local state. Until then the
                                        // user data and the preference keys keep their old values.
                                        if(response.code() == 200){

                                            // The user-data flags are rebuilt from the switches
                                            // and the day field at reply time, with the same rules
                                            // as before sending.
                                            if(!switchsettingsteslimtarihi.isChecked()){
                                                mainActivity.getUserData().setOtoayar(0);
                                                mainActivity.getUserData().setOtoayargunu(0);
                                            }else{
                                                mainActivity.getUserData().setOtoayar(1);
                                                if(!edttxtsettingsdays.getText().toString().trim().equals("")){
                                                    mainActivity.getUserData().setOtoayargunu(Integer.valueOf(edttxtsettingsdays.getText().toString().trim()));
                                                }else{
                                                    mainActivity.getUserData().setOtoayargunu(0);
                                                }
                                            }
                                            //Auto Data 2
                                            if(!switchsettingsotodagit.isChecked()){
                                                mainActivity.getUserData().setOtodagitim(0);
                                            }else{
                                                mainActivity.getUserData().setOtodagitim(1);
                                            }
                                            mainActivity.getUserData().setCompanyName(namee.toString());
                                            mainActivity.getUserData().setCompanyNumber(tell.toString());
                                            mainActivity.getUserData().setCompanyCity(sehirr.toString());
                                            mainActivity.getUserData().setCompanyState(semtt.toString());
                                            mainActivity.getUserData().setCompanyAdress(adresss.toString());
                                            mainActivity.getUserData().setInvoiceFooter(faturaa.toString());
                                            mainActivity.getUserData().setCompanyNumberBoss(yetkilii.toString());

                                            mainActivity.getUserData().setParaBirimi(para_birimi);
                                            mainActivity.getUserData().setAlanKodu(alan_kodu);
                                            mainActivity.getUserData().setTelefonKarakterSayisi(telefon_formati_int);
                                            mainActivity.getUserData().setSistemDili(sistem_dili);
                                            mainActivity.getUserData().setSirketIzinleri(sirket_izinleri);

                                            // Each key is written with commit, which writes
                                            // synchronously. These are the keys the restore step
                                            // in onCreateView reads.
                                            PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("DetayliMusteri", finalF_izin8).commit();
                                            PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("FisAdres", finalF_izin9).commit();

                                            PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("FisLogo", finalF_izin10).commit();
                                            PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("TekrarMusteriKaydi", finalF_izin11).commit();

                                            PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("EtiketLogo", finalF_izin12).commit();
                                            PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("EtiketTarih", finalF_izin13).commit();
                                            PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("YapiskanliEtiketTipi", finalF_izin14).commit();

                                            // Stores the whole updated user data as JSON under
                                            // "UserData" after the individual setters above have
                                            // run.
                                            PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("UserData", gson.toJson(mainActivity.getUserData())).commit();

                                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();
                                            // The guard is cleared before onItemSelected(18) hands
                                            // control back to the activity.
                                            bas = 0;
                                            mainActivity.onItemSelected(18);
                                        }else{
                                            bas = 0;
                                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Void> call, Throwable t) {
                                        // A network failure re-enables saving and changes neither
                                        // the user data nor the preferences.
                                        bas = 0;
                                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }else{
                                bas = 0;
                                Toast.makeText(getContext(), getResources().getString(R.string.str_ad_ve_tel_gerekli), Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception ignored){
                            // Also catches NumberFormatException from the day and phone-format
                            // fields and any failure while building the call, so the button never
                            // stays locked.
                            bas = 0;
                            Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // Demo mode refuses the save and clears the guard at once.
                        bas =0;
                        Toast.makeText(getContext(), getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        return view;
    }

    /**
     * Called by initSistemDili with the code the server returned.
     */
    public void setSistemDili(String dil){
        sistemDili = dil;
    }

    /**
     * Returns the last stored code, or null before the load reply has been handled.
     */
    public String getSistemDili(){
        return sistemDili;
    }

    /**
     * Replaces the list reference, then notifies the adapter and passes the same list to the
     * activity. It needs setupRecyclerView to have run, because alternatifDilAdapter is null
     * before then.
     */
    public void setDil(ArrayList<Biller> alternatif_dil_listesi){
        this.alternatif_dil_listesi = alternatif_dil_listesi;
        alternatifDilAdapter.notifyDataSetChanged();
        mainActivity.setBLanguages(this.alternatif_dil_listesi);
    }

    /**
     * Removes entries whose getDilID equals dil_id and notifies the adapter after each removal.
     * For example, ids 4, 7, 9 with dil_id 7 leave 4, 9. The activity then gets the list, even
     * when it was empty.
     */
    public void ListeYenile(int dil_id){
        if(alternatif_dil_listesi != null && !alternatif_dil_listesi.isEmpty()){
            for (int i = 0; i < alternatif_dil_listesi.size(); i++){
                if(alternatif_dil_listesi.get(i).getDilID() == dil_id){
                    alternatif_dil_listesi.remove(i);
                    alternatifDilAdapter.notifyDataSetChanged();
                }
            }
        }
        mainActivity.setBLanguages(this.alternatif_dil_listesi);
    }

    /**
     * Builds a fresh adapter on the current list and this fragment, with a vertical, non-reversed
     * layout. It runs from the load reply.
     */
    private void setupRecyclerView(){
        alternatifDilAdapter = new AlternatifDilAdapter(mainActivity, alternatif_dil_listesi, fragmentm);
        rv_diller.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
        rv_diller.setAdapter(alternatifDilAdapter);
    }

    /**
     * Each known code selects its spinner index, 0 to 8 in the order the list was built. For
     * example, "rusca" selects 4. "turkce" and any unknown code select 0, show the
     * customer-address card and hide the unit and phone rows; every other known code does the
     * reverse. A null code throws here.
     */
    private void initSistemDili(String sistem_dili){
        if(sistem_dili.equals("turkce")){
            spn_sistem_dili.setSelection(0);
            cv_musteri_adres.setVisibility(View.VISIBLE);
            ll_birim.setVisibility(View.GONE);
            ll_telefon.setVisibility(View.GONE);
        }else if(sistem_dili.equals("ingilizce")){
            spn_sistem_dili.setSelection(1);
            cv_musteri_adres.setVisibility(View.GONE);
            ll_birim.setVisibility(View.VISIBLE);
            ll_telefon.setVisibility(View.VISIBLE);
        }else if(sistem_dili.equals("almanca")){
            spn_sistem_dili.setSelection(2);
            cv_musteri_adres.setVisibility(View.GONE);
            ll_birim.setVisibility(View.VISIBLE);
            ll_telefon.setVisibility(View.VISIBLE);
        }else if(sistem_dili.equals("fransizca")){
            spn_sistem_dili.setSelection(3);
            cv_musteri_adres.setVisibility(View.GONE);
            ll_birim.setVisibility(View.VISIBLE);
            ll_telefon.setVisibility(View.VISIBLE);
        }else if(sistem_dili.equals("rusca")){
            spn_sistem_dili.setSelection(4);
            cv_musteri_adres.setVisibility(View.GONE);
            ll_birim.setVisibility(View.VISIBLE);
            ll_telefon.setVisibility(View.VISIBLE);
        }else if(sistem_dili.equals("arapca")){
            spn_sistem_dili.setSelection(5);
            cv_musteri_adres.setVisibility(View.GONE);
            ll_birim.setVisibility(View.VISIBLE);
            ll_telefon.setVisibility(View.VISIBLE);
        }else if(sistem_dili.equals("azerice")){
            spn_sistem_dili.setSelection(6);
            cv_musteri_adres.setVisibility(View.GONE);
            ll_birim.setVisibility(View.VISIBLE);
            ll_telefon.setVisibility(View.VISIBLE);
        }else if(sistem_dili.equals("arnavutca")){
            spn_sistem_dili.setSelection(7);
            cv_musteri_adres.setVisibility(View.GONE);
            ll_birim.setVisibility(View.VISIBLE);
            ll_telefon.setVisibility(View.VISIBLE);
        }else if(sistem_dili.equals("makedonca")){
            spn_sistem_dili.setSelection(8);
            cv_musteri_adres.setVisibility(View.GONE);
            ll_birim.setVisibility(View.VISIBLE);
            ll_telefon.setVisibility(View.VISIBLE);
        }else{
            spn_sistem_dili.setSelection(0);
            cv_musteri_adres.setVisibility(View.VISIBLE);
            ll_birim.setVisibility(View.GONE);
            ll_telefon.setVisibility(View.GONE);
        }
        setSistemDili(sistem_dili);
    }

    /**
     * "0" turns the switch off and hides the day widgets. Any other value turns it on, shows them
     * and puts gun into the day field as given.
     */
    private void initTeslimTarihi(String oto,String gun){
        if(oto.equals("0")){
            switchsettingsteslimtarihi.setChecked(false);
            edttxtsettingsdays.setVisibility(View.GONE);
            txtsettingsdays.setVisibility(View.GONE);
        }else{
            switchsettingsteslimtarihi.setChecked(true);
            edttxtsettingsdays.setVisibility(View.VISIBLE);
            txtsettingsdays.setVisibility(View.VISIBLE);
            edttxtsettingsdays.setText(gun);
        }
    }

    /**
     * "0" leaves distribution off and any other value turns it on, the reverse of the 0/1 that the
     * save handler sends.
     */
    private void initDagitim(String dagitim){
        if(dagitim.equals("0")){
            switchsettingsotodagit.setChecked(false);
        }else{
            switchsettingsotodagit.setChecked(true);
        }
    }

    /**
     * "0" unchecks the switch and any other value checks it. initSet9 to initSet13 follow the same
     * rule for their own switches.
     */
    private void initSet8(String onay){
        if (onay.equals("0")) {
            switch_settings_sset8.setChecked(false);
        } else {
            switch_settings_sset8.setChecked(true);
        }
    }

    private void initSet9(String onay){
        if (onay.equals("0")) {
            switch_settings_sset9.setChecked(false);
        } else {
            switch_settings_sset9.setChecked(true);
        }
    }

    private void initSet10(String onay){
        if (onay.equals("0")) {
            switch_settings_sset10.setChecked(false);
        } else {
            switch_settings_sset10.setChecked(true);
        }
    }

    private void initSet11(String onay){
        if (onay.equals("0")) {
            switch_settings_sset11.setChecked(false);
        } else {
            switch_settings_sset11.setChecked(true);
        }
    }

    private void initSet12(String onay){
        if (onay.equals("0")) {
            switch_settings_sset12.setChecked(false);
        } else {
            switch_settings_sset12.setChecked(true);
        }
    }

    private void initSet13(String onay){
        if (onay.equals("0")) {
            switch_settings_sset13.setChecked(false);
        } else {
            switch_settings_sset13.setChecked(true);
        }
    }

    /**
     * Only the matching button is checked. The others keep whatever state they had, since the
     * click listeners that clear them do not run here.
     */
    private void initSet14(String onay){
        if (onay.equals("0")) {
            rb_etiket1.setChecked(true);
        } else {
            if(onay.equals("1")){
                rb_etiket2.setChecked(true);
            }else{
                rb_etiket3.setChecked(true);
            }
        }
    }
}
