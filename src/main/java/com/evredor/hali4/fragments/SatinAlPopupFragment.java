/*
 * A rounded popup, shown without a title, that offers cancel and a payment notification action.
 * The payment button opens OdemeBildirFragment as a dialog that cannot be cancelled and closes
 * this popup, unless the DemoDurum preference is "1", in which case it only shows a permission
 * toast. onResume stretches the dialog to full width.
 */
package com.evredor.hali4.fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;

import java.util.Objects;

public class SatinAlPopupFragment extends DialogFragment {
    
    private MainActivity mainActivity;
    private RelativeLayout iptal, btn_odeme_bildir;
    /**
     * Read from default shared preferences in onCreateView; "1" blocks the payment action.
     */
    private String demoDurum = "0";

    public SatinAlPopupFragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_satinal_popup,container,false);

        // Errors here are swallowed so the popup still appears, for example if requestFeature
        // fails after the window's content is already set.
        try {
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        }catch (Exception e){

        }

        mainActivity = (MainActivity) getActivity();
        demoDurum = PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("DemoDurum","0");

        btn_odeme_bildir = v.findViewById(R.id.btn_odeme_bildir);

        iptal = v.findViewById(R.id.btn_iptal);

        iptal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Any exception while opening the payment dialog is swallowed, which leaves this popup
        // open.
        btn_odeme_bildir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!demoDurum.equals("1")){
                        OdemeBildirFragment odemeBildirFragment = new OdemeBildirFragment();
                        // The payment dialog is made not cancellable, so the back button and taps
                        // outside it do not close it.
                        odemeBildirFragment.setCancelable(false);
                        odemeBildirFragment.show(mainActivity.getSupportFragmentManager(), "OdemeBildirFragment");
                        // This popup is dismissed only after the payment dialog has been handed to
                        // the activity's fragment manager.
                        dismiss();
                    }else {
                        Toast.makeText(getContext(), getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }
        });

        return v;
    }

    /**
     * Runs on every resume, so the full-width size is applied again each time the dialog comes
     * back into view.
     */
    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();

        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
    }
}
