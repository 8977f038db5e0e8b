/*
 * Dialog that records a payment for an order. The host passes the Order, and optionally the name
 * of the calling screen, through callMeMaybe before showing it. onCreateView fills a spinner with
 * three localized payment types. The add button maps the chosen label to an API code, checks the
 * amount, and posts the order id, type, amount and note with the user's API key. The bas field
 * blocks repeated taps until the request ends; on HTTP 200 the dialog closes and, when opened from
 * "BorclularFragment", the activity selects item 9.
 */
package com.evredor.hali4.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.Order;
import com.evredor.hali4.retrofit.RetrofitHelper;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class OdemeAlFragment extends DialogFragment {

    private RelativeLayout iptal;
    private RelativeLayout ekle;

    private EditText not;
    private EditText fiyat;
    private Spinner odeme_tipi;

    private String api_key;
    private MainActivity mainActivity;
    /**
     * Set by callMeMaybe; a tap without it fails on order.getId() and ends in the error toast of
     * the outer catch.
     */
    private Order order;
    /**
     * Name of the opening screen; the one-argument callMeMaybe leaves it empty, so no navigation
     * follows a save.
     */
    private String fragment = "";

    /**
     * 0 when idle, 1 while a payment is being checked or sent; every exit path of the add handler
     * sets it back to 0.
     */
    private int bas = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_odeme_al, container, false);

        mainActivity = (MainActivity) getActivity();

        // Shown and hidden within onCreateView, so it spans only the setup.
        mainActivity.displayProgressBar();

        try {
            // requireNonNull throws when the window is missing, and the catch then skips the
            // styling quietly.
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        }catch (Exception ignored){}

        iptal = view.findViewById(R.id.btn_iptal);
        ekle = view.findViewById(R.id.btn_ekle);

        not = view.findViewById(R.id.edttxt_not);
        fiyat = view.findViewById(R.id.edttxt_fiyat);
        odeme_tipi = view.findViewById(R.id.spinner_odeme_tipi);

        api_key = mainActivity.getUserData().getApiKey();

        try {

            // The order matters: position 0 is cash, so the default selection below sends "cash".
            ArrayList<String> mode = new ArrayList<>();
            mode.add(getResources().getString(R.string.str_nakit));
            mode.add(getResources().getString(R.string.str_kredi_karti));
            mode.add(getResources().getString(R.string.str_diger));

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_default_text2, mode);

            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

            // The listener does nothing; the choice is read from the spinner when the add button
            // is tapped.
            odeme_tipi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {}

                public void onNothingSelected(AdapterView<?> parent) {}

            });

            odeme_tipi.setAdapter(adapter);
            odeme_tipi.setSelection(0);

        }catch (Exception ignored){
        }

        ekle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Taps while a request is pending are ignored, not queued.
                    if (bas == 0) {
                        bas = 1;

                        Editable fiyat_txt = fiyat.getText();
                        Editable not_txt = OdemeAlFragment.this.not.getText();
                        String odeme_tipi_txt = "";
                        // Without a selected, non-blank item the type stays empty and is posted as
                        // an empty string.
                        if (odeme_tipi.getSelectedItem() != null && !odeme_tipi.getSelectedItem().toString().equals("") && !odeme_tipi.getSelectedItem().toString().trim().equals("")) {
                            odeme_tipi_txt = odeme_tipi.getSelectedItem().toString();
                        }

                        // Labels are compared with the current resources, so the str_kredi_karti
                        // text becomes "CC"; a label matching none of the three is posted
                        // unchanged.
                        if (odeme_tipi_txt.equals(getResources().getString(R.string.str_nakit))) {
                            odeme_tipi_txt = "cash";
                        } else if (odeme_tipi_txt.equals(getResources().getString(R.string.str_kredi_karti))) {
                            odeme_tipi_txt = "CC";
                        } else if (odeme_tipi_txt.equals(getResources().getString(R.string.str_diger))) {
                            odeme_tipi_txt = "other";
                        }

                        // The amount must be non-blank and must not start with "." or "_". Any
                        // other text that Double.valueOf cannot parse throws, and the outer catch
                        // shows the error and frees the button.
                        if (fiyat_txt != null && !fiyat_txt.toString().trim().equals("") && !fiyat_txt.toString().substring(0, 1).equals(".") && !fiyat_txt.toString().substring(0, 1).equals("_")) {

                            // A fresh Retrofit client and endpoint proxy are created on each
                            // accepted tap.
                            RetrofitHelper retrofitHelper = new RetrofitHelper();
                            Retrofit retrofit = retrofitHelper.getRetrofit();
                            RetrofitHelper.ApiEndpoints apiEndpoints = retrofit.create(RetrofitHelper.ApiEndpoints.class);

                            // Examples: "12.50" posts 12.5; " 5" passes the first-character test
                            // and Double.valueOf trims it to 5.0; "12,5" throws before any request
                            // is made.
                            Call<Void> call = apiEndpoints.postOdemeEkle(api_key, order.getId(), odeme_tipi_txt, Double.valueOf(fiyat_txt.toString()), not_txt.toString());
                            call.enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(@NotNull Call<Void> call, @NotNull Response<Void> response) {

                                    if (response.code() == 200) {
                                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();

                                        // The steps after dismiss use only fields, so they still
                                        // run while the dialog closes.
                                        dismiss();

                                        // A success calls onItemSelected(9) only when the dialog
                                        // was opened with exactly this screen name.
                                        if (fragment.equals("BorclularFragment")){

                                            mainActivity.onItemSelected(9);

                                        }

                                        bas = 0;

                                    } else {
                                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                        // The add button is never hidden here; bas alone guards
                                        // it, so releasing it allows a retry.
                                        bas = 0;
                                    }
                                }

                                @Override
                                public void onFailure(@NotNull Call<Void> call, @NotNull Throwable t) {
                                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                                    bas = 0;
                                }
                            });
                        } else {
                            // A blank amount, or one starting with "." or "_", ends here without a
                            // request.
                            Toast.makeText(getContext(), getResources().getString(R.string.str_alanlari_doldur), Toast.LENGTH_SHORT).show();
                            bas = 0;
                        }

                    }
                }catch (Exception e){
                    // Reached for unparsable amounts, a missing order or any other throw; the
                    // guard is released so the user can try again.
                    Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                    bas = 0;
                }
            }
        });

        iptal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    dismiss();
                }catch (Exception ignored){}
            }
        });

        mainActivity.hideProgressBar();

        return view;
    }


    /**
     * Must run before the first tap on the add button.
     */
    public void callMeMaybe(Order order) {
        this.order = order;
    }


    /**
     * fragment is compared with "BorclularFragment" after a successful save.
     */
    public void callMeMaybe(Order order, String fragment) {
        this.order = order;
        this.fragment = fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Same sizing as the other dialogs: full width, wrapped height, and nothing done without a
        // window.
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params =  window.getAttributes();
        params.width=WindowManager.LayoutParams.MATCH_PARENT;
        params.height=WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

}
