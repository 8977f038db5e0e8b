/*
 * Shows a dialog that asks for a label count and a note, then prints labels for an order on a
 * paired Bluetooth printer. callMeMaybe supplies the order and, in its two-argument form, the
 * language code. Both fields are read only when the print thread runs, so they must be set before
 * the user taps print. The print handler checks the count on the main thread, then starts a worker
 * thread that calls PrintTSC.yazdirTSC_Dil for each bonded device named "TSC-BT", and closes the
 * dialog without waiting for that thread.
 */
package com.evredor.hali4.fragments;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.Order;
import com.evredor.hali4.printing.PrintTSC;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;

public class AdetliKumasEtiketYazdirFragment extends DialogFragment {

    private MainActivity mainActivity;
    private Context context;

    private RelativeLayout yazdir,btn_iptal;
    /**
     * Order to print; it stays null until callMeMaybe sets it.
     */
    private Order order = null;
    private EditText adet,not;
    /**
     * Busy flag: the print handler acts only while this is 0. It is set to 1 while a tap is
     * handled and back to 0 on the refused-input, parse-failure and started-print paths, so a tap
     * that arrives while it is 1 does nothing.
     */
    private int bas=0;

    /**
     * Language code passed through to PrintTSC; only the two-argument callMeMaybe sets it, so on a
     * fresh instance it otherwise stays null.
     */
    private String dil;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_coklu_etiket_yazdir, container, false);

        mainActivity = (MainActivity) getActivity();
        context = mainActivity.getApplicationContext();

        try{
            // The background and the no-title request are applied before the view becomes the
            // dialog's content, because requestFeature is accepted only before that; any exception
            // is swallowed so the layout still inflates.
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }catch (Exception e) {
        }

        // The paired devices are copied once, when the view is created, into an indexed list that
        // the print thread scans later; a printer paired while the dialog is open is not seen
        // until the view is built again.
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bondedDevices = btAdapter.getBondedDevices();
        final ArrayList<BluetoothDevice> btList = new ArrayList<BluetoothDevice>(bondedDevices);

        yazdir = v.findViewById(R.id.btn_yazdir);
        btn_iptal = v.findViewById(R.id.btn_iptal);

        adet = v.findViewById(R.id.edttxt_adet);
        not = v.findViewById(R.id.edttxt_not);

        btn_iptal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The default count is 1, so tapping print without editing passes a count of one.
        adet.setText("1");

        yazdir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                if (bas == 0) {
                    bas = 1;

                    final Editable adet_text = adet.getText();

                    // Empty or blank text, or text starting with "." or "_", is refused. Other
                    // non-numeric text is refused below when Integer.parseInt fails.
                    if ((adet_text != null) && (!adet_text.toString().trim().equals("")) && (!adet_text.toString().substring(0, 1).equals(".")) && (!adet_text.toString().substring(0, 1).equals("_"))) {

                        final int adetSayi;
                        try {
                            // Parsing is strict: " 5" passes the blank and first-character checks
                            // above, but Integer.parseInt rejects the leading space and the
                            // parse-failure branch runs, while "12" gives 12.
                            adetSayi = Integer.parseInt(adet_text.toString());
                        } catch (NumberFormatException nfe) {
                            bas = 0;
                            Toast.makeText(getContext(), mainActivity.getResources().getString(R.string.str_alanlari_doldur), Toast.LENGTH_LONG).show();
                            return;
                        }

                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_etiket_yazdiriliyor), Toast.LENGTH_LONG).show();

                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    // Looper.prepare gives the worker thread a message queue,
                                    // which Toast needs when it is created off the main thread.
                                    Looper.prepare();

                                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                                    if (bluetoothAdapter != null){
                                        for(int i=0;i<btList.size();i++) {
                                            // Each bonded device whose name equals "TSC-BT" gets
                                            // its own print call, so two such printers both
                                            // receive the job; if none matches, nothing is sent
                                            // and no message is shown.
                                            if(btList.get(i).getName().equals("TSC-BT"))
                                            {
                                                // The note is read from its field at this moment, on
                                                // the worker thread, and the printer is addressed by
                                                // its Bluetooth hardware address.
                                                PrintTSC.yazdirTSC_Dil(mainActivity,order,adetSayi, not.getText().toString() ,btList.get(i).getAddress(), dil);
                                            }
                                        }
                                    }

                                    // quitSafely lets Looper.loop() deliver the messages already
                                    // due and then return, so the thread ends.
                                    Looper.myLooper().quitSafely();
                                    Looper.loop();
                                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_etiket_yazdiriliyor), Toast.LENGTH_LONG).show();
                                } catch (Exception e){
                                }
                            }
                        }).start();
                        // The flag is reset and the dialog closed right after start(), so the
                        // dialog is gone while the job may still be running.
                        bas =0;
                        dismiss();
                    }else{
                        bas =0;
                        Toast.makeText(getContext(), mainActivity.getResources().getString(R.string.str_alanlari_doldur), Toast.LENGTH_LONG).show();
                    }
                }
                } catch (Exception e) {
                }
            }
        });

        return v;

    }

    /**
     * Sets only the order; dil keeps whatever it held before.
     */
    public void callMeMaybe(Order order) {
        this.order = order;
    }

    public void callMeMaybe(Order order, String dil) {
        this.order = order;
        this.dil = dil;
    }

    /**
     * Stretches the dialog to full screen width, with height following the content. This happens
     * in onResume because the dialog window exists by then.
     */
    @Override
    public void onResume() {
        super.onResume();

        final Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }

        final WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

}
