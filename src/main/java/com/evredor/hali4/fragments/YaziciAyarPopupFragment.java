/*
 * Shows a dialog where the user picks a label printer and a receipt printer from the device's
 * paired Bluetooth devices, and saves each pick's name and address to the default shared
 * preferences. onCreateView lists the bonded devices and builds spinner entries with a localized
 * placeholder at position 0, followed by the device names. It preselects the entries whose names
 * match the stored names, then wires the cancel and save buttons. Save clears a preference pair
 * when the placeholder is chosen, or writes the name and address of the device with the chosen
 * name. onResume widens the dialog to the full screen width.
 */
package com.evredor.hali4.fragments;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;

public class YaziciAyarPopupFragment extends DialogFragment {

    private MainActivity mainActivity;
    private String api_key, skt;
    /**
     * Spinner positions of the stored receipt (fid) and label (eid) printers. They start at 0, the
     * placeholder, and sit one above the matching btList index.
     */
    private int fid=0, eid=0;

    private RelativeLayout btn_iptal, btn_kaydet;
    private Spinner spn_etiket, spn_fis;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_yazici_ayar, container, false);

        mainActivity = (MainActivity) getActivity();
        // Shown before the Bluetooth and preference work; the try below hides it on success, and
        // its catch hides it on failure.
        mainActivity.displayProgressBar();

        // Any exception from styling the window is swallowed, so the dialog still opens, only
        // without the rounded background or without the title removed.
        try{
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        }catch (Exception ex){
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The paired set's iteration order becomes the spinner order. Positions computed below are
        // only valid against this same list.
        Set<BluetoothDevice> bluetoothDevices = bluetoothAdapter.getBondedDevices();
        // Copied into an indexable list that the save listener also captures, so saving resolves
        // names against the same devices that were shown.
        final ArrayList<BluetoothDevice> btList = new ArrayList<>(bluetoothDevices);

        btn_iptal = v.findViewById(R.id.btn_iptal);
        btn_kaydet = v.findViewById(R.id.btn_kaydet);
        spn_etiket = v.findViewById(R.id.spn_etiket);
        spn_fis = v.findViewById(R.id.spn_fis);

        try{
            api_key = mainActivity.getUserData().getApiKey();
            String e_adres = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("etiket_adres", "");
            String e_ad= PreferenceManager.getDefaultSharedPreferences(getContext()).getString("etiket_ad", "");

            String f_adres= PreferenceManager.getDefaultSharedPreferences(getContext()).getString("fis_adres", "");
            String f_ad= PreferenceManager.getDefaultSharedPreferences(getContext()).getString("fis_ad", "");

            ArrayList<String> Etiket_Ad = new ArrayList<>();
            ArrayList<String> Fis_Ad = new ArrayList<>();

            // Position 0 of each list is the localized "select" text, which means no printer
            // chosen.
            Etiket_Ad.add(getResources().getString(R.string.str_seciniz));
            Fis_Ad.add(getResources().getString(R.string.str_seciniz));

            for(int i=0; i<btList.size(); i++){
                Etiket_Ad.add(btList.get(i).getName());
                Fis_Ad.add(btList.get(i).getName());

                // Matching is by device name, not by stored address. If two paired devices share
                // the name, the later one wins. For example, a stored name found at btList index 2
                // gives eid 3, because the placeholder occupies position 0.
                if (e_ad.equals(btList.get(i).getName()))
                    eid = i+1;
                if(f_ad.equals(btList.get(i).getName()))
                    fid = i+1;
            }

            //ETİKET YAZICI
            ArrayAdapter<String> eadapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_default_text2, Etiket_Ad);

            eadapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            spn_etiket.setAdapter(eadapter);

            //FIS YAZICI
            ArrayAdapter<String> fadapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_default_text2, Etiket_Ad);

            fadapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

            spn_fis.setAdapter(fadapter);

            // An empty stored name selects the placeholder. eid also stays 0 when no paired device
            // has the stored name, so that case falls back to the placeholder too.
            if(e_ad.equals(""))
                spn_etiket.setSelection(0);
            else
                spn_etiket.setSelection(eid);

            if(f_ad.equals(""))
                spn_fis.setSelection(0);
            else
                spn_fis.setSelection(fid);


            // The progress bar is hidden here, or in the catch below when an exception is
            // thrown above.
            mainActivity.hideProgressBar();
        }catch (Exception ex){
            mainActivity.hideProgressBar();
        }

        btn_iptal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_kaydet.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // If either spinner has no selection, the dialog closes without writing anything.
                if(spn_etiket.getSelectedItem() == null || spn_fis.getSelectedItem() == null) {
                    dismiss();
                    return;
                }
                // Each putString runs its own edit and synchronous commit, so the preference is
                // written before the dialog closes.
                if(spn_etiket.getSelectedItem().toString().equals(getResources().getString(R.string.str_seciniz))) {
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("etiket_adres", "").commit();
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("etiket_ad", "").commit();
                }

                if(spn_fis.getSelectedItem().toString().equals(getResources().getString(R.string.str_seciniz))) {
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("fis_adres", "").commit();
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("fis_ad", "").commit();
                }


                // Every paired device whose name equals the selection writes its address, so with
                // duplicate names the last one in list order is kept.
                for(int i=0; i<btList.size(); i++) {
                    if(spn_etiket.getSelectedItem().toString().equals(btList.get(i).getName())) {
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("etiket_adres", btList.get(i).getAddress()).commit();
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("etiket_ad", btList.get(i).getName()).commit();
                    }

                    if(spn_fis.getSelectedItem().toString().equals(btList.get(i).getName())) {
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("fis_adres", btList.get(i).getAddress()).commit();
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("fis_ad", btList.get(i).getName()).commit();
                    }

                }
                dismiss();

            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no window, the default dialog size is kept. Otherwise width fills the parent while
        // height follows the content.
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // Get existing layout params for the window
        WindowManager.LayoutParams params = window.getAttributes();
        // Assign window properties to fill the parent
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
    }

}
