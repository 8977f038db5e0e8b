/*
 * A dialog that asks for a label count and a note, then prints labels for the order set through
 * callMeMaybe. The printer is the bonded Bluetooth device whose name matches the "etiket_ad"
 * preference. callMeMaybe has to run before the print button is pressed, because order and dil are
 * read only at print time. Printing validates the count and shows a popup timed to that count. It
 * then picks the printer class on a background thread and dismisses the dialog right away.
 * onResume stretches the dialog's window to full width.
 */
package com.evredor.hali4.fragments;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.util.Log;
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
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.Order;
import com.evredor.hali4.printing.PrintHPRT;
import com.evredor.hali4.printing.PrintMHT;
import com.evredor.hali4.printing.PrintRongta;
import com.evredor.hali4.printing.PrintZebra;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;

public class AdetliEtiketYazdirFragment extends DialogFragment {

    private EditText adet, not;
    private Context context;
    private MainActivity mainActivity;
    private RelativeLayout yazdir, btn_iptal;
    private Order order;
    private String dil;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_coklu_etiket_yazdir, container, false);
        mainActivity = (MainActivity) getActivity();
        // The application context is used for preference lookups and is passed to some printer
        // calls.
        context = mainActivity.getApplicationContext();
        // Window styling is best effort; any exception leaves the dialog with its default window.
        try {
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ex) {
        }

        //Bluetooth Init
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Bonded devices are read once when the view is created, so a printer paired later appears
        // only after the dialog is opened again.
        Set<BluetoothDevice> bt = bluetoothAdapter.getBondedDevices();
        final ArrayList<BluetoothDevice> btList = new ArrayList<>(bt);

        yazdir = (RelativeLayout) v.findViewById(R.id.btn_yazdir);
        btn_iptal = (RelativeLayout) v.findViewById(R.id.btn_iptal);
        adet = (EditText) v.findViewById(R.id.edttxt_adet);
        not = (EditText) v.findViewById(R.id.edttxt_not);
        // Pre-fills a count of 1.
        adet.setText("1");

        btn_iptal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        yazdir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Hiding the button blocks a second press while printing starts; it is shown
                    // again only when validation fails.
                    yazdir.setVisibility(View.INVISIBLE);
                    Editable txt_adet = adet.getText();
                    // Accepts a count that is not blank and does not start with "." or "_". A
                    // count that parseInt cannot read, such as "2x", throws into the empty catch
                    // at the end, so nothing is printed.
                    if (txt_adet != null && !txt_adet.toString().trim().equals("") && !txt_adet.toString().substring(0, 1).equals(".") && !txt_adet.toString().substring(0, 1).equals("_")) {
                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_etiket_yazdiriliyor), Toast.LENGTH_LONG).show();
                        // The popup stays up for 2500 ms per label, e.g. 3 labels keep it for 7.5
                        // seconds.
                        etiketPopup(Integer.parseInt(txt_adet.toString()));
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    Looper.prepare();//must call Looper.prepare() to instantiates a Looper object and associates with the current thread
                                    // The printer class is chosen only when both the saved name
                                    // and the device name pass the same check.
                                    String yaziciAd = PreferenceManager.getDefaultSharedPreferences(context).getString("etiket_ad", "");
                                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                                    if (mBluetoothAdapter != null) {
                                        // Checks run in order and the first matching device ends
                                        // the loop. An exact "HM-E300" passes mode 1; a name only
                                        // containing "HM-E300", such as "HM-E300-2" on both sides,
                                        // passes 2; "USTAPOSK" passes 3.
                                        for (int i = 0; i < btList.size(); i++) {
                                            if (btList.get(i).getName().equals("USTAPOS") && yaziciAd.equals("USTAPOS")) {
                                                //Zebra
                                                PrintZebra.yazdirZebra_2_Dil(mainActivity, btList.get(i), context, order, Integer.parseInt(txt_adet.toString()), not.getText().toString(), dil);
                                                break;
                                            } else if (btList.get(i).getName().equals("USTAPOSM") && yaziciAd.equals("USTAPOSM")) {
                                                //MHT80P
                                                PrintMHT printerMHT80P = new PrintMHT();
                                                printerMHT80P.yazdirMHT80P_2_Dil(mainActivity, btList.get(i), order, Integer.parseInt(txt_adet.toString()), not.getText().toString(), dil);
                                                break;
                                            } else if (btList.get(i).getName().equals("HM-E300") && yaziciAd.equals("HM-E300")) {
                                                PrintHPRT.yazdirHME300_2_Dil(mainActivity, context, order, Integer.parseInt(txt_adet.toString()), not.getText().toString(), 1, dil);
                                                break;
                                            } else if (btList.get(i).getName().contains("HM-E300") && yaziciAd.contains("HM-E300")) {
                                                PrintHPRT.yazdirHME300_2_Dil(mainActivity, context, order, Integer.parseInt(txt_adet.toString()), not.getText().toString(), 2, dil);
                                                break;
                                            } else if (btList.get(i).getName().contains("USTAPOSK") && yaziciAd.contains("USTAPOSK")) {
                                                PrintHPRT.yazdirHME300_2_Dil(mainActivity, context, order, Integer.parseInt(txt_adet.toString()), not.getText().toString(), 3, dil);
                                                break;
                                            } else if (btList.get(i).getName().contains("USTAPOSR") && yaziciAd.contains("USTAPOSR")) {
                                                // Rongta
                                                new PrintRongta().yazdirRongta_2_Dil(mainActivity, btList.get(i), order, Integer.parseInt(txt_adet.toString()), not.getText().toString(), dil);
                                                break;
                                            }
                                        }
                                    }
                                    // Looper.loop blocks this thread while it processes messages
                                    // until its looper is quit, so the toast below runs only after
                                    // that.
                                    Looper.loop(); //Loop in the message queue

                                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_etiket_yazdiriliyor), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                }
                            }
                        }).start();

                        // The dialog closes right after the thread starts, and the thread keeps
                        // using mainActivity, context and the fields read above.
                        dismiss();
                    } else {
                        yazdir.setVisibility(View.VISIBLE);
                        Toast.makeText(getContext(), mainActivity.getResources().getString(R.string.str_alanlari_doldur), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {

                }
            }
        });

        return v;
    }

    /**
     * Leaves dil unchanged, so it stays null unless the two-argument form was called earlier.
     */
    public void callMeMaybe(Order order) {
        this.order = order;
    }

    public void callMeMaybe(Order order, String dil) {
        this.order = order;
        this.dil = dil;
    }

    /**
     * Shows a non-cancelable message and closes it after adet × 2500 ms; a count of 0 closes it on
     * the next main-loop pass. Any exception is logged instead of thrown.
     */
    public void etiketPopup(int adet) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
            builder.setMessage(mainActivity.getResources().getString(R.string.str_etiket_yazdiriliyor))
                    .setCancelable(false)
                    .setTitle("");
            AlertDialog alert = builder.create();
            alert.show();
            final AlertDialog b = alert;
            // A Handler created without a looper binds to the calling thread's looper, which is
            // the main thread when this is called from the click listener.
            final Handler handler = new Handler();
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    b.dismiss();
                }
            };
            handler.postDelayed(runnable, adet * 2500);
        } catch (Exception ex) {
            Log.e("etiketPopup", "str_etiket_yazdiriliyor");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Get existing layout params for the window
        Window window = getDialog().getWindow();

        // Without a window, the dialog keeps its default size.
        if (window == null)
            return;

        WindowManager.LayoutParams params = window.getAttributes();
        // Assign window properties to fill the parent
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
    }
}
