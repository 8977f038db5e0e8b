/*
 * Shows a dialog that edits one language entry of a biller: its language code plus company name,
 * phone, city, district, address and invoice footer. The host first calls callMeMaybe to pass in
 * the settings fragment, the biller list, the entry being edited and its list index. onCreateView
 * then fills the form and builds a spinner holding only languages not already used by the system
 * language or by the other list entries. Saving posts the form through Retrofit. On a 200 reply
 * the returned biller replaces its list slot, and the list goes back to the settings fragment
 * before the dialog closes.
 */
package com.evredor.hali4.fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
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

public class DilGuncelleFragment extends DialogFragment {

   private EditText firma_adi, firma_tel, firma_sehir, firma_semt, firma_adres, fatura_alti_yazisi;
    private Button btn_kaydet, btn_iptal;
    private Gson gson;
    private Spinner spn_dil;
    private TextView txt_baslik;
    /**
     * Entry being edited: its getDilID picks the server record to change, and its getDilAdi sets
     * the first spinner position.
     */
    private Biller main_biller;


    /**
     * Demo flag, where "1" blocks saving. onCreateView overwrites it with the "DemoDurum"
     * preference.
     */
    private String demoDurum = "0";
    private SettingsFragment fragment;
    /**
     * Same list object the caller passed in, not a copy. A successful save overwrites slot arr_id
     * in place.
     */
    private ArrayList<Biller> biller_arr;
    private MainActivity mainActivity;
    /**
     * System language code from the settings fragment. The spinner never offers it.
     */
    private String sistem_dili = "";
    /**
     * Language codes of list entries 0 and 1, each kept only when that entry is not the one being
     * edited. Empty means none; both are left out of the spinner.
     */
    private String dil1 = "";
    private String dil2 = "";
    private int arr_id;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Rebuilt by the system without callMeMaybe (after a rotation, say), it has nothing to
        // show, so it closes.
        if (main_biller == null) { dismiss(); return null; }
        View view = inflater.inflate(R.layout.fragment_dil_ekle, container, false);

        // Cast to MainActivity, which supplies resources, user data and the toast context for
        // everything below.
        mainActivity = (MainActivity) getActivity();
        gson = new Gson();



        firma_adi= view.findViewById(R.id.edttxt_name);
        firma_tel= view.findViewById(R.id.edttxt_tel);
        firma_sehir= view.findViewById(R.id.edttxt_sehir);
        firma_semt= view.findViewById(R.id.edttxt_semt);
        firma_adres= view.findViewById(R.id.edttxt_adres);
        fatura_alti_yazisi= view.findViewById(R.id.edttxt_fatura);

        btn_kaydet= view.findViewById(R.id.btn_kaydet);
        btn_iptal= view.findViewById(R.id.btn_iptal);
        spn_dil= view.findViewById(R.id.spn_dil);
        txt_baslik= view.findViewById(R.id.txt_baslik);

        // Window styling is best effort: any exception is ignored and the dialog still shows.
        try {
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }catch (Exception ignored){}
        txt_baslik.setText(mainActivity.getResources().getString(R.string.str_dil_guncelle));

        // Read once per view creation; the save listener uses this copy.
        demoDurum= PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("DemoDurum","0");


        // Only positions 0 and 1 are looked at. Entries past index 1 never block a language.
        if (biller_arr!=null && biller_arr.size()>0){
            for (int i = 0; i < biller_arr.size(); i++) {
                if (!biller_arr.get(i).getDilAdi().equals("")){
                    // The i!=arr_id test keeps the edited entry from blocking its own language. So
                    // with arr_id 0 only dil2 can be set, and with arr_id 1 only dil1.
                    if (i==0 && i!=arr_id){
                        dil1 = biller_arr.get(i).getDilAdi();
                    }
                }
                if (!biller_arr.get(i).getDilAdi().equals("")){
                    if (i==1 && i!=arr_id){
                        dil2 = biller_arr.get(i).getDilAdi();
                    }
                }
                Log.e("eeeee",dil1 + "___" + dil2);
            }
        }

        ArrayList<String> language_list = new ArrayList<>();
        // Spinner position of main_biller's language. It stays 0 if that language was filtered out
        // or matches no block.
        int id= 0;
        // spinner position the next added language will get
        int index = 1;
        // Each block adds its language only if the system language, dil1 and dil2 all differ from
        // it, so the order is fixed but gaps close up. Example: with sistem_dili "turkce" and dil2
        // "almanca", Turkish is skipped and index becomes 0. English lands at 0, German is
        // skipped, and French lands at 1, so a French entry gets id 1.
        if (!sistem_dili.equals("turkce") && !dil1.equals("turkce") && !dil2.equals("turkce")) {
            language_list.add(getResources().getString(R.string.str_turkce));

            // main_biller is set here: a dialog rebuilt without callMeMaybe has closed above.
            if (main_biller.getDilAdi().equals("turkce")){
                id = 0;
            }
        }else {
            // Turkish was left out, so the next language added takes position 0 instead of 1.
            index = 0;
        }

        if (!sistem_dili.equals("ingilizce") && !dil1.equals("ingilizce") && !dil2.equals("ingilizce")) {
            language_list.add(getResources().getString(R.string.str_ingilizce));

            if (main_biller.getDilAdi().equals("ingilizce")){
                id = index;
            }
            index++;
        }

        if (!sistem_dili.equals("almanca") && !dil1.equals("almanca") && !dil2.equals("almanca")) {
            language_list.add(getResources().getString(R.string.str_almanca));
            if (main_biller.getDilAdi().equals("almanca")){
                id = index;
            }
            index++;

        }

        if (!sistem_dili.equals("fransizca") && !dil1.equals("fransizca") && !dil2.equals("fransizca")) {
            language_list.add(getResources().getString(R.string.str_fransizca));
            if (main_biller.getDilAdi().equals("fransizca")){
                id = index;
            }
            index++;

        }

        if (!sistem_dili.equals("rusca") && !dil1.equals("rusca") && !dil2.equals("rusca")) {
            language_list.add(getResources().getString(R.string.str_rusca));
            if (main_biller.getDilAdi().equals("rusca")){
                id = index;
            }
            index++;

        }
        if (!sistem_dili.equals("arapca") && !dil1.equals("arapca") && !dil2.equals("arapca")) {
            language_list.add(getResources().getString(R.string.str_arapca));
            if (main_biller.getDilAdi().equals("arapca")){
                id = index;
            }
            index++;

        }
        if (!sistem_dili.equals("azerice") && !dil1.equals("azerice") && !dil2.equals("azerice")) {
            language_list.add(getResources().getString(R.string.str_azerice));
            if (main_biller.getDilAdi().equals("azerice")){
                id = index;
            }
            index++;

        }

        if (!sistem_dili.equals("arnavutca") && !dil1.equals("arnavutca") && !dil2.equals("arnavutca")) {
            language_list.add(getResources().getString(R.string.str_arnavutca));
            if (main_biller.getDilAdi().equals("arnavutca")){
                id = index;
            }
            index++;

        }

        // Last language, so index is not advanced.
        if (!sistem_dili.equals("makedonca") && !dil1.equals("makedonca") && !dil2.equals("makedonca")){
            language_list.add(getResources().getString(R.string.str_makedonca));
            if (main_biller.getDilAdi().equals("makedonca")){
                id = index;
            }

        }

        // Any exception while filling the spinner is ignored; the form is still shown.
        try {
            ArrayAdapter<String> langAdapter = new ArrayAdapter<>(mainActivity, R.layout.spinner_default_text2, language_list);
            langAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            spn_dil.setAdapter(langAdapter);

            // id counts positions in language_list, which is the adapter's order.
            spn_dil.setSelection(id);
        }catch (Exception ignored){}

        // Fields whose stored value is empty are left as the layout has them.
        if (main_biller!=null){
            if (!main_biller.getCompanyName().equals("")){
                firma_adi.setText(main_biller.getCompanyName());
            }
            if (!main_biller.getCompanyNumber().equals("")){
                firma_tel.setText(main_biller.getCompanyNumber());
            }
            if (!main_biller.getCompanyCity().equals("")){
                firma_sehir.setText(main_biller.getCompanyCity());
            }
            if (!main_biller.getCompanyState().equals("")){
                firma_semt.setText(main_biller.getCompanyState());
            }
            if (!main_biller.getCompanyAdress().equals("")){
                firma_adres.setText(main_biller.getCompanyAdress());
            }
            if (!main_biller.getInvoiceFooter().equals("")){
                fatura_alti_yazisi.setText(main_biller.getInvoiceFooter());
            }
        }

        btn_iptal.setOnClickListener(v -> dismiss());

        btn_kaydet.setOnClickListener(v -> {

            // In demo mode ("1") the button only shows a no-permission toast.
            if (!demoDurum.equals("1")) {
                // Maps the shown label back to its code by comparing it with the same string
                // resources used to build the list. If no label matches, the code stays "turkce".
                String dil="turkce";
                if (spn_dil.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_turkce))){
                    dil="turkce";
                }else if (spn_dil.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_ingilizce))){
                    dil="ingilizce";

                }else if (spn_dil.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_almanca))){
                    dil="almanca";

                }else if (spn_dil.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_fransizca))){
                    dil="fransizca";

                }else if (spn_dil.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_rusca))){
                    dil="rusca";

                }
                else if (spn_dil.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_arapca))){
                    dil="arapca";

                }
                else if (spn_dil.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_azerice))){
                    dil="azerice";

                }
                else if (spn_dil.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_arnavutca))){
                    dil="arnavutca";
                }
                else if (spn_dil.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_makedonca))){
                    dil="makedonca";
                }


                // Text is taken as typed, without trimming, so a field holding only spaces passes
                // the check below.
                String firma_adi_s = firma_adi.getText().toString();
                String firma_tel_s = firma_tel.getText().toString();
                String firma_sehir_s = firma_sehir.getText().toString();
                String firma_semt_s = firma_semt.getText().toString();
                String firma_adres_s = firma_adres.getText().toString();
                String fatura_alti_yazisi_s = fatura_alti_yazisi.getText().toString();



                // Name, phone, address and footer are required. City and district may be empty and
                // are sent as they are.
                if (!dil.equals("") && !firma_adi_s.equals("") && !firma_tel_s.equals("") && !firma_adres_s.equals("") && !fatura_alti_yazisi_s.equals("")){

                    RetrofitHelper retrofitHelper = new RetrofitHelper();

                    Retrofit retrofit = retrofitHelper.getRetrofit();

                    RetrofitHelper.ApiEndpoints retrofitRequest;
                    retrofitRequest = retrofit.create(RetrofitHelper.ApiEndpoints.class);


                    // The record is addressed by main_biller's getDilID plus the user's API key.
                    // The new language code and all six form fields travel with it.
                    Call<Biller> retrofitCall = retrofitRequest.postEditBillerLanguage(mainActivity.getUserData().getApiKey(),main_biller.getDilID(),dil,firma_adi_s,firma_tel_s,firma_sehir_s,firma_semt_s,firma_adres_s,fatura_alti_yazisi_s);

                    retrofitCall.enqueue(new Callback<Biller>() {
                        @Override
                        public void onResponse(Call<Biller> call, Response<Biller> response) {
                            // Only status 200 counts as success. Other codes show an error toast
                            // and leave the dialog open, so the user can try again.
                            if (response.code()==200){

                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();
                                Biller biller = response.body();

                                // The server's biller replaces the edited slot, and the whole list
                                // then goes to the settings fragment through setDil before the
                                // dialog closes.
                                biller_arr.set(arr_id,biller);
                                fragment.setDil(biller_arr);

                                dismiss();
                            }else {
                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<Biller> call, Throwable t) {
                            // Reached when no HTTP response arrives. It shows the connection error
                            // toast and leaves the dialog open.
                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                        }
                    });
                }else {
                    Toast.makeText(getContext(), getResources().getString(R.string.str_alanlari_doldur), Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(getContext(), getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();

            }


        });

        return view;
    }

    /**
     * Must be called before the dialog is shown; without it onCreateView closes the dialog. It
     * reads every value stored here, and
     * sistem_dili is taken from the settings fragment at this moment, not when the view is built.
     */
    public void callMeMaybe(SettingsFragment fragment, ArrayList<Biller> biller_arr, Biller main_biller, int arr_id ){
        this.fragment = fragment;
        this.biller_arr = biller_arr;
        this.main_biller = main_biller;
        sistem_dili = fragment.getSistemDili();
        this.arr_id = arr_id;
    }

    @Override
    public void onResume() {
        // Runs on every resume and stretches the dialog to full width with content height. It does
        // nothing if the dialog has no window.
        super.onResume();
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
