/*
 * Shows a dialog for editing one item's count, area and, optionally, width and length, and hands
 * the edited values back to the screen that opened it. onCreateView reads the current values and
 * the caller's name from the arguments, finds the caller by its fragment tag, and shows only the
 * inputs the unit mode needs. Typing a width or length recomputes the area as their product,
 * resets the count to 1 and locks the count controls. Confirming passes every value as a string,
 * with the item's index, to the caller's done method and closes the dialog. onResume then
 * stretches the dialog window to full width.
 */
package com.evredor.hali4.fragments;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;

import java.util.Objects;

public class UrunGuncelleFragment extends DialogFragment {
    private EditText m2,adet,edttxt_en,edttxt_boy;
    private FiyatHesaplamaFragment fiyatHesaplamaFragment;
    private KapidaSiparisFragment kapidaSiparisFragment;
    private RelativeLayout tamam,iptal;
    private LinearLayout llcountedithalipop,llm2edithalipop,ll_en,ll_boy;
    private Button arti,eksi;
    private TextView txt_m2;
    /**
     * Names the caller and doubles as its tag in the activity's fragment manager. Only
     * "FiyatHesaplamaFragment" and "KapidaSiparisFragment" get a result.
     */
    private String fragment;
    /**
     * carpet_unit_mode picks the inputs: 1 shows the count only, 3 shows the area only with the
     * metre label, and any other value shows both. indexcarpet is passed back unchanged so the
     * caller knows which entry was edited.
     */
    private int carpet_count = 1,indexcarpet=0,carpet_unit_mode=0;
    private double carpet_m2 = 0,carpet_en=0,carpet_boy=0;

    /**
     * Silences lint's check for suspicious repeated findViewById lookups.
     */
    @SuppressLint("CutPasteId")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_urun_guncelle, container, false);

        tamam = view.findViewById(R.id.btn_tamam);
        iptal = view.findViewById(R.id.btn_iptal);
        m2 = view.findViewById(R.id.edttxt_m2);
        llm2edithalipop = view.findViewById(R.id.llm2_edithalipop);
        llcountedithalipop = view.findViewById(R.id.llcount_edithalipop);
        ll_en = view.findViewById(R.id.ll_en);
        ll_boy = view.findViewById(R.id.ll_boy);
        eksi = view.findViewById(R.id.btn_eksi);
        arti = view.findViewById(R.id.btn_arti);
        adet = view.findViewById(R.id.edttxt_adet);
        edttxt_boy = view.findViewById(R.id.edttxt_boy);
        edttxt_en = view.findViewById(R.id.edttxt_en);
        txt_m2 = view.findViewById(R.id.txt_m2);
        final MainActivity mainActivity = (MainActivity) getActivity();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        // With "1" the width and length fields are shown and their values are kept on confirm. A
        // missing key reads as "0", which hides them.
        final String metre2izni = sharedPreferences.getString("Metre2Izni", "0");

        try {
            // Any failure here, such as having no dialog window when the fragment is shown inline,
            // lands in the catch, which puts the title on the action bar instead.
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }catch (Exception e){mainActivity.getActionBarMain().setTitle(R.string.str_urun);}

        // Each read falls back to the default given when the key is absent. The first exception
        // skips the remaining reads, and the fields keep their initial values.
        try {
            carpet_count =getArguments().getInt("carpet_count",1);
            carpet_m2 =getArguments().getDouble("carpet_m2",0);
            carpet_en =getArguments().getDouble("carpet_en",0);
            carpet_boy =getArguments().getDouble("carpet_boy",0);
            carpet_unit_mode =getArguments().getInt("carpet_unit_mode",0);
            indexcarpet =getArguments().getInt("indexcarpet",0);
            fragment =getArguments().getString("fragment","KapidaSiparisFragment");
        }catch (Exception ignored){}

        try {
            FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
            // findFragmentByTag returns the caller that is already on screen, so done() later
            // updates that instance rather than a new one.
            if(fragment.equals("FiyatHesaplamaFragment")) {
                fiyatHesaplamaFragment = (FiyatHesaplamaFragment) fragmentManager.findFragmentByTag("FiyatHesaplamaFragment");
            }else if(fragment.equals("KapidaSiparisFragment")) {
                kapidaSiparisFragment = (KapidaSiparisFragment) fragmentManager.findFragmentByTag("KapidaSiparisFragment");
            }
            // Example: mode 1 with count 3 shows only the count row holding "3"; mode 3 with area
            // 12.5 shows only the area row holding "12.5" under the metre label.
            if(carpet_unit_mode == 1){
                llm2edithalipop.setVisibility(View.GONE);
                llcountedithalipop.setVisibility(View.VISIBLE);
                adet.setText(String.valueOf(carpet_count));
                ll_en.setVisibility(View.GONE);
                ll_boy.setVisibility(View.GONE);
            } else if (carpet_unit_mode==3){
                llm2edithalipop.setVisibility(View.VISIBLE);
                llcountedithalipop.setVisibility(View.GONE);
                m2.setText(String.valueOf(carpet_m2));
                txt_m2.setText(getResources().getString(R.string.str_metre));
                ll_en.setVisibility(View.GONE);
                ll_boy.setVisibility(View.GONE);
            } else {
                txt_m2.setText(getResources().getString(R.string.str_m2));
                llm2edithalipop.setVisibility(View.VISIBLE);
                llcountedithalipop.setVisibility(View.VISIBLE);
                m2.setText(String.valueOf(carpet_m2));
                adet.setText(String.valueOf(carpet_count));
                // Only in the combined mode can width and length appear, and only when the setting
                // allows them.
                if(metre2izni.equals("1")) {
                    ll_en.setVisibility(View.VISIBLE);
                    ll_boy.setVisibility(View.VISIBLE);
                    edttxt_en.setText(String.valueOf(carpet_en));
                    edttxt_boy.setText(String.valueOf(carpet_boy));
                } else {
                    ll_en.setVisibility(View.GONE);
                    ll_boy.setVisibility(View.GONE);
                }
            }
        } catch (Exception ignored){}

        try {
            iptal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }catch (Exception ignored){}

        try {
            arti.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Integer.valueOf throws on an empty or non-numeric field. The surrounding
                    // try only guards listener registration, so the click leaves the field as is.
                    int adett;
                    try { adett = Integer.valueOf(adet.getText().toString()); } catch (NumberFormatException e) { return; }
                    // Caps the count at 100: clicking at 100 writes 100 back.
                    if(adett<100) {adett++;}
                    adet.setText(String.valueOf(adett));
                }
            });
        }catch (Exception ignored){}

        try {
            eksi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int adett;
                    try { adett = Integer.valueOf(adet.getText().toString()); } catch (NumberFormatException e) { return; }
                    // Keeps the count at least 1: clicking at 1 writes 1 back.
                    if(adett>1) {adett--;}
                    adet.setText(String.valueOf(adett));
                }
            });
        }catch (Exception ignored){}

        try {
            TextWatcher edittextWatcherYunMetre = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                @Override
                public void afterTextChanged(Editable editable) {
                    String boy = edttxt_boy.getText().toString();
                    String en = edttxt_en.getText().toString();
                    if(boy.equals("")){boy="0";}
                    if(en.equals("")){en="0";}
                    // After any edit to width or length, the area is derived and the count is
                    // fixed, so their manual inputs stay locked for the rest of the dialog.
                    m2.setFocusable(false);
                    adet.setFocusable(false);
                    arti.setEnabled(false);
                    eksi.setEnabled(false);
                    // A lone "." is skipped because Double.valueOf cannot parse it. Partial input
                    // such as "2." still parses.
                    if(!boy.equals(".") && !en.equals(".")) {
                        // Example: length "2.5" and width "3" give 7.5, so the area field shows
                        // "7.5" and the count shows "1".
                        Double m2degeri = (Double.valueOf(boy) * Double.valueOf(en));
                        m2.setText(String.valueOf(m2degeri));
                        adet.setText("1");
                    }
                }
            };
            edttxt_boy.addTextChangedListener(edittextWatcherYunMetre);
        }catch (Exception ignored){}

        try {
            // Mirrors the length watcher on the width field, so editing either dimension
            // recomputes the area.
            TextWatcher edittextWatcherYunMetreEn = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                @Override
                public void afterTextChanged(Editable editable) {
                    String boy = edttxt_boy.getText().toString();
                    String en = edttxt_en.getText().toString();
                    if(boy.equals("")){boy="0";}
                    if(en.equals("")){en="0";}
                    m2.setFocusable(false);
                    adet.setFocusable(false);
                    arti.setEnabled(false);
                    eksi.setEnabled(false);
                    if(!boy.equals(".") && !en.equals(".")) {
                        Double m2degeri = (Double.valueOf(boy) * Double.valueOf(en));
                        m2.setText(String.valueOf(m2degeri));
                        adet.setText("1");
                    }
                }
            };
            edttxt_en.addTextChangedListener(edittextWatcherYunMetreEn);
        }catch (Exception ignored){}

        try {
            tamam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String miktar;
                    // This local shadows the area field, so the field is reached through
                    // UrunGuncelleFragment.this.m2.
                    String m2;
                    String en;
                    String boy;
                    // Values a mode hides are sent as "0". The combined mode sends all four fields
                    // as typed.
                    if(carpet_unit_mode ==1 ){
                        miktar = adet.getText().toString();
                        m2 = "0";
                        en = "0";
                        boy = "0";
                    } else if(carpet_unit_mode==3){
                        miktar = "0";
                        m2 = UrunGuncelleFragment.this.m2.getText().toString();
                        en = "0";
                        boy = "0";
                    } else {
                        miktar = adet.getText().toString();
                        m2 = UrunGuncelleFragment.this.m2.getText().toString();
                        en = edttxt_en.getText().toString();
                        boy = edttxt_boy.getText().toString();
                    }
                    // Without the width and length permission, those two values are always sent as
                    // "0", whatever the fields hold.
                    if(!metre2izni.equals("1")) {
                        en="0";boy="0";
                    }
                    // The caller gets the values before dismiss(), so it can update its list while
                    // this dialog is still attached.
                    if(fragment.equals("FiyatHesaplamaFragment")) {
                        fiyatHesaplamaFragment.done(miktar, m2, en, boy, indexcarpet);
                    }else if(fragment.equals("KapidaSiparisFragment")) {
                        kapidaSiparisFragment.done(miktar, m2, en, boy, indexcarpet);
                    }
                    dismiss();
                }
            });
        }catch (Exception ignored){}

        // Clears focus from the area field so it is not focused when the dialog opens.
        UrunGuncelleFragment.this.m2.clearFocus();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no dialog, or no window yet, the layout is left unchanged.
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();

        if (window == null) {
            return;
        }

        // The window attributes are changed after super.onResume(), when the dialog has been shown
        // and its window exists.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
