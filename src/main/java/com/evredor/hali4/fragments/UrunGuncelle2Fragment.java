/*
 * Builds a one-field dialog prefilled from the "unit_price" argument and hands the entered text to
 * a host fragment found by tag in the activity's fragment manager. The "fragment" argument decides
 * whether FiyatHesaplamaFragment is looked up, and KapidaSiparisFragment is always looked up as
 * the fallback receiver.
 */
package com.evredor.hali4.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;

import java.util.Objects;

/**
 * Dialog that takes one value for the carpet at indexcarpet and passes it as raw text to done2 of
 * the host named in the "fragment" argument (KapidaSiparisFragment or FiyatHesaplamaFragment).
 */
public class UrunGuncelle2Fragment extends DialogFragment {

    private EditText adet;
    private Button tamam,iptal;
    private KapidaSiparisFragment kapidaSiparisFragment;
    private FiyatHesaplamaFragment fiyatHesaplamaFragment;
    private String fragment;
    /**
     * Index of the carpet in the host's list, taken from the "indexcarpet" argument with a default
     * of 0, and passed back unchanged to done2.
     */
    private int indexcarpet=0;
    /**
     * Prefill value, normalized through Double before it is shown, so "40" appears as "40.0".
     */
    private String birim_fiyat="0.0";

    public UrunGuncelle2Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v =inflater.inflate(R.layout.fragment_urun_guncelle2, container, false);
        tamam=(Button)v.findViewById(R.id.btn_tamam);
        iptal=(Button)v.findViewById(R.id.btn_iptal);
        adet=(EditText)v.findViewById(R.id.edttxt_adet);
        MainActivity activity = (MainActivity) getActivity();
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
        // This lookup runs before the arguments are read, so the fallback host is found even when
        // reading the arguments fails.
        kapidaSiparisFragment = (KapidaSiparisFragment) activity.getSupportFragmentManager().findFragmentByTag("KapidaSiparisFragment");
        // If the arguments are missing or unit_price is not numeric, the exception is swallowed
        // and the input may stay empty. In that case the fiyatHesaplamaFragment field keeps its
        // current value.
        try {
            Bundle extras = getArguments();
            birim_fiyat= extras.getString("unit_price","0.0");
            indexcarpet= extras.getInt("indexcarpet",0);
            fragment= extras.getString("fragment","KapidaSiparisFragment");
            // Only the exact value "FiyatHesaplamaFragment" triggers this lookup. If no fragment
            // has that tag, the result is null and OK falls back to KapidaSiparisFragment.
            if(fragment.equals("FiyatHesaplamaFragment"))
                fiyatHesaplamaFragment = (FiyatHesaplamaFragment) activity.getSupportFragmentManager().findFragmentByTag("FiyatHesaplamaFragment");
            String str=String.valueOf(Double.valueOf(birim_fiyat));
            adet.setText(str);
        }
        catch (Exception ignored){
        }
        try {
            iptal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }catch (Exception e){

        }
        try {
            tamam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A non-null FiyatHesaplamaFragment takes priority. The text is passed
                    // unparsed, so the receiving done2 must handle empty or non-numeric input.
                    if(fiyatHesaplamaFragment!=null)
                        fiyatHesaplamaFragment.done2(adet.getText().toString(),indexcarpet);
                    else
                        kapidaSiparisFragment.done2(adet.getText().toString(),indexcarpet);
                    dismiss();
                }
            });
        }catch (Exception e){

        }
        return v;
    }
    /**
     * Same sizing as the add dialog: full width, height fitting the content, and nothing done
     * without a window.
     */
    @Override
    public void onResume() {
        super.onResume();
        final Window window = getDialog().getWindow();
        if(window == null)
            return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
