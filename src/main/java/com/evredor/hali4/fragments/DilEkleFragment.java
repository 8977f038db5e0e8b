/*
 * Shows a dialog where the user picks a language not yet in use and enters a company name, phone,
 * city, district, address and invoice footer text for it, then posts them with Retrofit.
 * callMeMaybe passes in the owning SettingsFragment, the current Biller list and the system
 * language. onCreateView uses them to filter the spinner choices, and the save button maps the
 * chosen label back to a language key. On HTTP 200 the returned Biller is appended to the caller's
 * list, that list goes back through SettingsFragment.setDil, and the dialog closes; any other
 * outcome only shows a toast.
 */
package com.evredor.hali4.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.Biller;
import com.evredor.hali4.retrofit.RetrofitHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Dialog for adding one more language entry for the company's details. callMeMaybe must be called
 * before the dialog is shown, because onCreateView reads biller_arr and sistem_dili to build the
 * list; without it the dialog closes. The save callback also uses fragment and biller_arr.
 */
public class DilEkleFragment extends DialogFragment {

    /**
     * Form inputs read as raw text on save; all but city and district must be non-empty for the
     * request to be sent.
     */
    private EditText firma_adi, firma_tel, firma_sehir, firma_semt, firma_adres, fatura_alti_yazisi;
    private Button btn_iptal, btn_kaydet;
    private Spinner spn_dil;
    private MainActivity mainActivity;
    private Gson gson;
    /**
     * Read from the default SharedPreferences in onCreateView, with "0" when the key is missing;
     * "1" blocks saving entirely.
     */
    private String demoDurum = "0";
    /**
     * Holds the same list object the caller passed to callMeMaybe, not a copy, so a successful
     * save appends to the caller's list as well.
     */
    private ArrayList<Biller> biller_arr;
    private SettingsFragment fragment;
    /**
     * Language key of the system language; the spinner never offers it. The empty default excludes
     * no language.
     */
    private String sistem_dili = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilt by the system without callMeMaybe (after a rotation, say), it has nothing to
        // show, so it closes.
        if (fragment == null) { dismiss(); return null; }
        View view = inflater.inflate(R.layout.fragment_dil_ekle, container, false);

        // The cast assumes the host activity is MainActivity; any other host throws
        // ClassCastException here. The activity also supplies the API key when saving.
        mainActivity = ((MainActivity)getActivity());
        gson = new Gson();


        firma_adi = view.findViewById(R.id.edttxt_name);
        firma_tel = view.findViewById(R.id.edttxt_tel);
        firma_sehir = view.findViewById(R.id.edttxt_sehir);
        firma_semt = view.findViewById(R.id.edttxt_semt);
        firma_adres = view.findViewById(R.id.edttxt_adres);
        fatura_alti_yazisi = view.findViewById(R.id.edttxt_fatura);
        btn_kaydet = view.findViewById(R.id.btn_kaydet);
        btn_iptal = view.findViewById(R.id.btn_iptal);
        spn_dil = view.findViewById(R.id.spn_dil);

        try
        {
            // Sets the rounded background and removes the title bar. Any exception is swallowed so
            // that a styling failure still lets the dialog appear.
            Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }catch (Exception ignored){}

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        demoDurum = sharedPreferences.getString("DemoDurum","0");

        // Holds display labels, not keys, in the fixed order the blocks below add them, which is
        // the order the spinner shows.
        ArrayList<String> dil_arr = new ArrayList<>();

        // Each of the nine blocks applies the same rule: a language is offered only if it is not
        // sistem_dili and no Biller already has it as getDilAdi. For example, with sistem_dili
        // "turkce" and one Biller for "ingilizce", the list starts with the almanca label. Every
        // entry and its getDilAdi must be non-null, since equals is called on them.
        if(!sistem_dili.equals("turkce"))
        {
            boolean dil_var = false;

            if(biller_arr != null && biller_arr.size()>0)
            {

                // The scan runs to the end even after a match; dil_var only ever flips from false
                // to true.
                for(int i= 0;i<biller_arr.size();i++)
                {
                    if(biller_arr.get(i).getDilAdi().equals("turkce"))
                        dil_var = true;
                }

            }

            // The localized label is stored, so the save handler has to compare against the same
            // string resources to recover the key.
            if(!dil_var)
                dil_arr.add(getResources().getString(R.string.str_turkce));

        }

        if(!sistem_dili.equals("ingilizce"))
        {

            boolean dil_var = false;

            if(biller_arr != null && biller_arr.size()>0)
            {

                for(int i= 0;i<biller_arr.size();i++)
                {
                    if(biller_arr.get(i).getDilAdi().equals("ingilizce"))
                        dil_var = true;
                }

            }

            if(!dil_var)
                dil_arr.add(getResources().getString(R.string.str_ingilizce));

        }

        if(!sistem_dili.equals("almanca"))
        {
            boolean dil_var = false;


            if(biller_arr != null && biller_arr.size()>0)
            {

                for(int i= 0;i<biller_arr.size();i++)
                {
                    if(biller_arr.get(i).getDilAdi().equals("almanca"))
                        dil_var = true;
                }

            }

            if(!dil_var)
                dil_arr.add(getResources().getString(R.string.str_almanca));

        }

        if(!sistem_dili.equals("fransizca"))
        {
            boolean dil_var = false;


            if(biller_arr != null && biller_arr.size()>0)
            {

                for(int i= 0;i<biller_arr.size();i++)
                {
                    if(biller_arr.get(i).getDilAdi().equals("fransizca"))
                        dil_var = true;
                }

            }

            if(!dil_var)
                dil_arr.add(getResources().getString(R.string.str_fransizca));

        }

        if(!sistem_dili.equals("rusca"))
        {
            boolean dil_var = false;


            if(biller_arr != null && biller_arr.size()>0)
            {

                for(int i= 0;i<biller_arr.size();i++)
                {
                    if(biller_arr.get(i).getDilAdi().equals("rusca"))
                        dil_var = true;
                }

            }

            if(!dil_var)
                dil_arr.add(getResources().getString(R.string.str_rusca));

        }

        if(!sistem_dili.equals("arapca"))
        {
            boolean dil_var = false;


            if(biller_arr != null && biller_arr.size()>0)
            {

                for(int i= 0;i<biller_arr.size();i++)
                {
                    if(biller_arr.get(i).getDilAdi().equals("arapca"))
                        dil_var = true;
                }

            }

            if(!dil_var)
                dil_arr.add(getResources().getString(R.string.str_arapca));

        }

        if(!sistem_dili.equals("azerice"))
        {
            boolean dil_var = false;


            if(biller_arr != null && biller_arr.size()>0)
            {

                for(int i= 0;i<biller_arr.size();i++)
                {
                    if(biller_arr.get(i).getDilAdi().equals("azerice"))
                        dil_var = true;
                }

            }

            if(!dil_var)
                dil_arr.add(getResources().getString(R.string.str_azerice));

        }

        if(!sistem_dili.equals("arnavutca"))
        {
            boolean dil_var = false;


            if(biller_arr != null && biller_arr.size()>0)
            {

                for(int i= 0;i<biller_arr.size();i++)
                {
                    if(biller_arr.get(i).getDilAdi().equals("arnavutca"))
                        dil_var = true;
                }

            }

            if(!dil_var)
                dil_arr.add(getResources().getString(R.string.str_arnavutca));

        }

        // Last of the nine languages; a language added here must also get a branch in the save
        // handler's label-to-key mapping, or saving it falls back to "turkce".
        if(!sistem_dili.equals("makedonca"))
        {
            boolean dil_var = false;


            if(biller_arr != null && biller_arr.size()>0)
            {

                for(int i= 0;i<biller_arr.size();i++)
                {
                    if(biller_arr.get(i).getDilAdi().equals("makedonca"))
                        dil_var = true;
                }

            }

            if(!dil_var)
                dil_arr.add(getResources().getString(R.string.str_makedonca));

        }


        // If every language is already taken, dil_arr is empty, and save leaves dilAdi empty.
        try
        {
            // The spinner_default_text2 layout styles the closed spinner and
            // simple_spinner_dropdown_item styles the open list.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(mainActivity, R.layout.spinner_default_text2,dil_arr);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            spn_dil.setAdapter(adapter);
            // With an empty list there is nothing to select, and getSelectedItem later returns
            // null.
            spn_dil.setSelection(0);

        }catch (Exception e){}


        btn_iptal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_kaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Demo mode is checked before reading any input, so nothing is validated or sent.
                if(demoDurum.equals("1"))
                {
                    Toast.makeText(getContext(), getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Falls back to "turkce" when the selection matches no known language
                String dilAdi = "turkce";

                // A null selection means no language was left to offer. Each remaining branch
                // compares the label with the same string resource that built the list, so the
                // labels must stay distinct from one another.
                if(spn_dil.getSelectedItem() == null)
                    dilAdi = "";
                else if(spn_dil.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_turkce)))
                    dilAdi = "turkce";
                else if(spn_dil.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_ingilizce)))
                    dilAdi = "ingilizce";
                else if(spn_dil.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_almanca)))
                    dilAdi = "almanca";
                else if(spn_dil.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_fransizca)))
                    dilAdi = "fransizca";
                else if(spn_dil.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_rusca)))
                    dilAdi = "rusca";
                else if(spn_dil.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_arapca)))
                    dilAdi = "arapca";
                else if(spn_dil.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_azerice)))
                    dilAdi = "azerice";
                else if(spn_dil.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_arnavutca)))
                    dilAdi = "arnavutca";
                else if(spn_dil.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_makedonca)))
                    dilAdi = "makedonca";


                // The text is not trimmed, so a field holding only spaces counts as filled.
                String firma_adi_str = firma_adi.getText().toString();
                String firma_tel_str = firma_tel.getText().toString();
                String firma_sehir_str = firma_sehir.getText().toString();
                String firma_semt_str = firma_semt.getText().toString();
                String firma_adres_str = firma_adres.getText().toString();
                String fatura_alti_yazisi_str = fatura_alti_yazisi.getText().toString();

                // Only city and district may be empty. dilAdi is empty only when no language is
                // left to offer.
                if(dilAdi.equals("") || firma_adi_str.equals("") || firma_tel_str.equals("") || firma_adres_str.equals("") || fatura_alti_yazisi_str.equals(""))
                {
                    Toast.makeText(getContext(), getResources().getString(R.string.str_alanlari_doldur), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // A Retrofit instance and endpoint proxy are built on each tap of save.
                    RetrofitHelper retrofitHelper = new RetrofitHelper();
                    Retrofit retrofit = retrofitHelper.getRetrofit();

                    RetrofitHelper.ApiEndpoints endpoints;

                    endpoints = retrofit.create(RetrofitHelper.ApiEndpoints.class);


                    // Arguments follow the endpoint's order: API key, language key, name, phone,
                    // city, district, address, footer. City and district may be empty strings.
                    Call<Biller> call = endpoints.postAddBillerLanguage(mainActivity.getUserData().getApiKey(), dilAdi,
                            firma_adi_str, firma_tel_str, firma_sehir_str, firma_semt_str, firma_adres_str, fatura_alti_yazisi_str);

                    // The request runs asynchronously; Retrofit on Android delivers these
                    // callbacks on the main thread, so the toasts and dismiss happen there.
                    call.enqueue(new Callback<Biller>() {
                        @Override
                        public void onResponse(Call<Biller> call, Response<Biller> response) {

                            // Only exactly 200 counts as success; any other status, including
                            // other 2xx codes, shows the generic error toast and leaves the dialog
                            // open.
                            switch (response.code())
                            {
                                case 200:
                                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();

                                    // The server's Biller is appended to the shared list before it
                                    // is handed back, so SettingsFragment sees the new language at
                                    // once.
                                    Biller addedBiller = response.body();
                                    biller_arr.add(addedBiller);
                                    fragment.setDil(biller_arr);
                                    dismiss();
                                    break;

                                default:
                                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(Call<Biller> call, Throwable t) {
                            // Called for network or response-conversion failures; the dialog stays
                            // open with its input, so the user can tap save again.
                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                        }
                    });

                }

            }
        });

        return view;

    }

    /**
     * Stores references only. It must run before the dialog is shown, because onCreateView reads
     * all three values and the success callback uses fragment and biller_arr.
     */
    public void callMeMaybe(SettingsFragment mf, ArrayList<Biller> tmp, String sistem_dilx)
    {
        fragment = mf;
        biller_arr = tmp;
        sistem_dili = sistem_dilx;

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after super.onResume, when the dialog window exists; if the window is null,
        // resizing is skipped.
        Window window = getDialog().getWindow();

        if(window == null)
            return;

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Stretches the dialog to the full screen width while the height follows the content.
        // Doing this on every resume reapplies the size whenever the dialog comes back.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

    }
}
