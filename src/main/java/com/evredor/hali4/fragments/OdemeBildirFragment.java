/*
 * Dialog that sends a payment notice for a company through a second API client, getRetrofit3. When
 * the view is built, the company URL field is filled from the "URL" preference if one is stored,
 * and the category list is fetched asynchronously into the spinner. The save button hides itself,
 * requires every text field and the category to be non-blank, and posts URL, company name, person
 * name, amount, description and category name. HTTP 200 closes the dialog; other codes, network
 * failures and blank fields show a toast and bring the button back.
 */
package com.evredor.hali4.fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.R;
import com.evredor.hali4.models.GiderKategori;
import com.evredor.hali4.retrofit.RetrofitHelper;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class OdemeBildirFragment extends DialogFragment {

    private RelativeLayout btn_iptal;
    private RelativeLayout btn_kaydet;

    private EditText edttxtfirmaadi;      // Firma Ad
    private EditText edttxt_firma_url;      // Firma Url
    private EditText edttxtadsoyad;       // Kullanıcı Ad Soyad
    private EditText edttxt_odenen_tutar;   // Odenen tutar
    private EditText edttxt_aciklama;     // açıklama
    private Spinner spn_kategori;        // Ödeme kategorisi

    /**
     * Category objects from the last 200 reply; only their names reach the spinner and the
     * request.
     */
    ArrayList<GiderKategori> types;

    /**
     * Overwritten by the "URL" preference, which reads as an empty string when none is stored.
     */
    private String userWebsite = "hali";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Bind the view
        View view = inflater.inflate(R.layout.fragment_odeme_bildir, container, false);

        btn_iptal = view.findViewById(R.id.btn_iptal);
        btn_kaydet = view.findViewById(R.id.btn_kaydet);
        edttxtfirmaadi = view.findViewById(R.id.edttxt_firma_adi);
        edttxt_firma_url = view.findViewById(R.id.edttxt_firma_url);
        edttxtadsoyad = view.findViewById(R.id.edttxt_ad_soyad);
        edttxt_odenen_tutar = view.findViewById(R.id.edttxt_odenen_tutar);
        edttxt_aciklama = view.findViewById(R.id.edttxt_aciklama);
        spn_kategori = view.findViewById(R.id.spn_kategori);


        // Remove Dialog Title
        try {

            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);

        }catch (Exception ignored){}

        try {

            userWebsite = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("URL","");

            // Example: a stored value "abc" puts "abc.firma.example" in the field; with no stored
            // value the field stays empty and editable.
            if (!userWebsite.equals("")) {

                edttxt_firma_url.setText(userWebsite + ".firma.example");
                // Non-focusable keeps the prefilled URL from being edited, yet its text is still
                // read when saving.
                edttxt_firma_url.setFocusable(false);
            }
        }catch (Exception ignored){}

        // The category request starts as soon as the view is created, before any button is wired.
        RetrofitHelper retrofitHelper = new RetrofitHelper();
        Retrofit retrofit = retrofitHelper.getRetrofit3();

        RetrofitHelper.ApiEndpoints apiEndpoints = retrofit.create(RetrofitHelper.ApiEndpoints.class);

        Call<ArrayList<GiderKategori>> call = apiEndpoints.getOdemeKategori();

        call.enqueue(new Callback<ArrayList<GiderKategori>>() {
            @Override
            public void onResponse(@NotNull Call<ArrayList<GiderKategori>> call, @NotNull Response<ArrayList<GiderKategori>> response) {
                // The reply can arrive after the dialog has closed; getResources() and
                // getActivity() fail on a detached fragment, so late replies are dropped.
                if (!isAdded()) return;

                if (response.code() == 200) {

                    // The spinner gets a parallel list of these names in the same order.
                    types = response.body();

                    ArrayList<String> kategori = new ArrayList<>();

                    for (GiderKategori type : types) kategori.add(type.getName());

                    try {
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_default_text2, kategori);

                        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

                        spn_kategori.setAdapter(adapter);
                        // Position 0 is preselected, so once a non-empty list loads a save always
                        // has a category name to send.
                        spn_kategori.setSelection(0);

                    }catch (Exception ignored){
                    }

                } else {

                    // The spinner stays empty here, so a later save gets no selected item and
                    // lands in the catch that restores the button.
                    Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NotNull Call<ArrayList<GiderKategori>> call, @NotNull Throwable t) {
                if (!isAdded()) return;

                Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
            }
        });


        btn_kaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Hidden first so a second tap cannot send the notice twice while the request
                    // runs.
                    btn_kaydet.setVisibility(View.INVISIBLE);

                    Editable firma_adi_text = edttxtfirmaadi.getText();
                    Editable firma_url_text = edttxt_firma_url.getText();
                    Editable ad_soyad_text = edttxtadsoyad.getText();
                    Editable odenen_tutar_text = edttxt_odenen_tutar.getText();
                    Editable aciklama_text = edttxt_aciklama.getText();
                    // The category is sent as its displayed name, not as an index or object.
                    String kategori = spn_kategori.getSelectedItem().toString();

                    // Check all EditText's are filled
                    if (firma_adi_text != null && firma_url_text != null && ad_soyad_text != null && odenen_tutar_text != null && aciklama_text != null) {

                        String firma_adi = firma_adi_text.toString();
                        String firma_url = firma_url_text.toString();
                        String ad_soyad = ad_soyad_text.toString();
                        // The amount is sent as typed text; nothing here parses it as a number.
                        String odenen_tutar = odenen_tutar_text.toString();
                        String aciklama = aciklama_text.toString();

                        // All five fields and the category must contain more than whitespace; the
                        // values are posted untrimmed.
                        if (!firma_adi.trim().equals("") && !firma_url.trim().equals("") && !ad_soyad.trim().equals("") && !odenen_tutar.trim().equals("") && !aciklama.trim().equals("") && !kategori.trim().equals("")) {

                            RetrofitHelper retrofitHelper = new RetrofitHelper();
                            Retrofit retrofit = retrofitHelper.getRetrofit3();

                            RetrofitHelper.ApiEndpoints apiEndpoints = retrofit.create(RetrofitHelper.ApiEndpoints.class);

                            // Argument order differs from the on-screen order: URL first, then
                            // company name, person name, amount, description and category.
                            Call<Void> call = apiEndpoints.postOdemeBildir(firma_url, firma_adi, ad_soyad, odenen_tutar, aciklama, kategori);

                            call.enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(@NotNull Call<Void> call, @NotNull Response<Void> response) {

                                    int code = response.code();

                                    if (code == 200) {
                                        // Context and resources come from the tapped view, so
                                        // these toasts do not depend on the fragment still being
                                        // attached.
                                        Toast.makeText(v.getContext(), v.getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();

                                        dismiss();

                                    } else {

                                        // Example: a 500 reply shows "500__" followed by the error
                                        // text.
                                        Toast.makeText(v.getContext(), String.valueOf(code) + "__" + v.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                        btn_kaydet.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onFailure(@NotNull Call<Void> call, @NotNull Throwable t) {

                                    Toast.makeText(v.getContext(), v.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                                    btn_kaydet.setVisibility(View.VISIBLE);
                                }
                            });

                        } else {
                            // No request is made; the button comes back for another try.
                            Toast.makeText(getContext(), getResources().getString(R.string.str_alanlari_doldur), Toast.LENGTH_SHORT).show();
                            btn_kaydet.setVisibility(View.VISIBLE);
                        }
                    }
                }catch (Exception e){
                    // e.g. no category loaded yet: keep the save button usable
                    btn_kaydet.setVisibility(View.VISIBLE);
                }
            }
        });

        btn_iptal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel operation
                dismiss();
            }
        });

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }

        // Full screen width with wrapped height, applied again on each resume; a null window keeps
        // the default size.
        WindowManager.LayoutParams params =  window.getAttributes();
        params.width=WindowManager.LayoutParams.MATCH_PARENT;
        params.height=WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

}
