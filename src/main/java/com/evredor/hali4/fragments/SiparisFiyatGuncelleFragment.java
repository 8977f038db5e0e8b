/*
 * Shows a dialog to edit one order's price adjustment in one of two modes chosen by statu: 1 edits
 * the discount amount and its note, any other value edits the extra amount and its note.
 * callMeMaybe must run before the view is created, because onCreateView reads the order to prefill
 * both fields. On save, the entered amount is parsed and handed with the note to FiyatDuzenle or
 * FiyatDuzenle2 of the owning KapidaSiparisFragment, and the dialog closes.
 */
package com.evredor.hali4.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.Order;

import java.util.Objects;

public class SiparisFiyatGuncelleFragment extends DialogFragment {

    private MainActivity mainActivity;
    private RelativeLayout iptal, kaydet;
    private EditText fiyat, edttxt_note;
    private TextView btn_yazi;
    private Spinner guncelleme_tipi;
    private KapidaSiparisFragment fragment;
    /**
     * Stays in discount mode unless callMeMaybe passes another value.
     */
    private int statu = 1;

    private Order order;
    private String api_key, note;

    public SiparisFiyatGuncelleFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_fiyat_guncelle, container, false);

        mainActivity = (MainActivity) getActivity();

        try {
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ignored) {
        }

        iptal = rootView.findViewById(R.id.btn_iptal);
        kaydet = rootView.findViewById(R.id.btn_ekle);
        fiyat = rootView.findViewById(R.id.edttxt_fiyat);
        btn_yazi = rootView.findViewById(R.id.txt_ekle);
        guncelleme_tipi = rootView.findViewById(R.id.spinner_odeme_tipi);
        edttxt_note = rootView.findViewById(R.id.edttxt_note);

        api_key = mainActivity.getUserData().getApiKey();

        // Only non-empty stored values are copied in; empty ones leave the inputs as the layout
        // defines them.
        if (statu == 1) {
            if (!order.getTotal_discount().equals("")) {
                fiyat.setText(order.getTotal_discount());
            }
            if (!order.getIndirimNotu().equals("")) {
                edttxt_note.setText(order.getIndirimNotu());
            }
        } else {
            if (!order.getEkstraTutar().equals("")) {
                fiyat.setText(order.getEkstraTutar());
            }
            if (!order.getEkstraNotu().equals("")) {
                edttxt_note.setText(order.getEkstraNotu());
            }
        }

        // The fragment found by this tag replaces the one given to callMeMaybe, and a missing tag
        // stores null; the earlier reference stays only if the lookup or cast throws.
        try {
            fragment = ((KapidaSiparisFragment) mainActivity.getSupportFragmentManager().findFragmentByTag("KapidaSiparisFragment"));
        } catch (Exception ignored) {
        }

        try {
            iptal.setOnClickListener(view -> dismiss());
        } catch (Exception ignored) {
        }

        try {
            kaydet.setOnClickListener(view -> {
                // The emptiness check is on the raw text, so "1.234,5" passes it, becomes
                // "1.234.5" after the comma swap and then fails to parse.
                if (!fiyat.getText().toString().equals("")) {
                    String s = fiyat.getText().toString().replace(',', '.');
                    Double d = 0.0;
                    // A comma is read as the decimal separator. Input that still does not parse,
                    // such as ".", shows the fill-fields message and keeps the dialog open.
                    try {
                        d = Double.valueOf(s);
                    } catch (NumberFormatException e) {
                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_alanlari_doldur), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The mode set by callMeMaybe picks which owner method receives the amount;
                    // the note is passed as typed, without trimming.
                    if (statu == 1) {
                        fragment.FiyatDuzenle(d, edttxt_note.getText().toString());
                    } else {
                        fragment.FiyatDuzenle2(d, edttxt_note.getText().toString());
                    }

                    dismiss();
                } else {
                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_alanlari_doldur), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ignored) {
        }

        return rootView;
    }

    /**
     * Stores the mode, the order and the owner fragment; call it before the dialog is shown so
     * onCreateView finds the order.
     */
    public void callMeMaybe(int statu, Order order, KapidaSiparisFragment fragment) {

        this.statu = statu;
        this.order = order;
        this.fragment = fragment;
    }

    @Override
    public void onResume() {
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
