/*
 * Lists the carpets of one order as small cards with price and count, metre or square-metre
 * details. When built with a fragment, tapping a card starts label printing: a language picker
 * first if extra label languages exist, then a choice between a single label and a counted-label
 * dialog. Single labels print on a background thread that matches each bonded Bluetooth device
 * name against the saved "etiket_ad" preference and passes the order to the matching printer
 * class. The bonded-device list is shared state: onBindViewHolder refreshes it and the print
 * thread reads it, and the error Toast is posted back through mUiHandler.
 */
package com.evredor.hali4.adapters;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.fragments.AdetliEtiketYazdirFragment;
import com.evredor.hali4.fragments.AdetliKumasEtiketYazdirFragment;
import com.evredor.hali4.models.Carpet;
import com.evredor.hali4.models.Order;
import com.evredor.hali4.printing.PrintHPRT;
import com.evredor.hali4.printing.PrintMHT;
import com.evredor.hali4.printing.PrintRongta;
import com.evredor.hali4.printing.PrintTSC;
import com.evredor.hali4.printing.PrintZebra;

import java.util.ArrayList;
import java.util.Set;

public class SiparisMiniAdapter extends RecyclerView.Adapter<SiparisMiniAdapter.CarpetHolder> {

    private ArrayList<Carpet> carpets;
    private Context context;
    private Fragment fragment;
    private MainActivity mainActivity;
    private ArrayList<BluetoothDevice> btList;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds the adapter; the print thread uses it to show the error Toast there.
     */
    private Handler mUiHandler = new Handler();
    private Order order;
    public SiparisMiniAdapter(Context context, ArrayList<Carpet> carpets, Order order, Fragment fragment) {
        this.carpets = carpets;
        this.context = context;
        this.fragment = fragment;
        this.order = order;
        // The context is cast to MainActivity, so passing any other Context throws
        // ClassCastException at construction.
        this.mainActivity = (MainActivity) context;
    }
    @Override
    public CarpetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        view = inflater.inflate(R.layout.cardview_siparis_mini, (ViewGroup)parent.getParent(), false);
        return new CarpetHolder(view);
    }

    @Override
    public void onBindViewHolder(CarpetHolder holder, int position) {

        // Refreshes the bonded device list on every bind; the print thread later reads this shared
        // field. getDefaultAdapter returns null on devices without Bluetooth, which leaves the list empty.
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        btList = new ArrayList<BluetoothDevice>();
        if (bluetooth != null) {
            Set<BluetoothDevice> set = bluetooth.getBondedDevices();
            btList = new ArrayList<BluetoothDevice>(set);
        }
        final Carpet carpet = carpets.get(position);

        // Without a fragment the card is display-only: no click listener is set and the unit mode
        // is ignored, so count and square metres are always shown.
        if (fragment != null )
        {
            final String str_para = mainActivity.round( carpet.getPrice())+" "+mainActivity.getParaBirimi();
            holder.price.setText(str_para);

            String str_detay;
            // Unit mode 1 shows count only, mode 3 shows the square-metre value labelled as
            // metres, and any other mode shows both count and square metres.
            if(carpet.getUnitMode()==1){
                str_detay = context.getResources().getString(R.string.str_adet) + " : " +  carpet.getCount() + "\n" +  carpet.getType();
            }
            else if(carpet.getUnitMode()==3){
                str_detay = context.getResources().getString(R.string.str_metre) + " : " + carpet.getSquareMeter() + "\n" + carpet.getType();
            }
            else{
                str_detay = context.getResources().getString(R.string.str_adet) + " : " +  carpet.getCount() + "\n" +
                        context.getResources().getString(R.string.str_m2) + " : " +  carpet.getSquareMeter()+ "\n" + carpet.getType();
            }


            holder.details.setText(str_detay);

            holder.relativeLayout.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The language picker is shown only when the user has a language count above
                    // zero and the language list is non-empty; otherwise printing goes straight to
                    // the option dialog in the system language.
                    if(mainActivity.getUserData().getDilSayisi()>0 && mainActivity.getBLanguages().size()>0)
                        DilSecenegiyleEtiketYazdir(carpet);
                    else
                        Etiket_Yazdir(mainActivity.getUserData().getSistemDili(),carpet);
                }
            });
        }else{
            final String str_para = mainActivity.round( carpet.getPrice())+" "+mainActivity.getParaBirimi();
            holder.price.setText(str_para);

            String str_detay;
            str_detay = context.getResources().getString(R.string.str_adet) + " : " +  carpet.getCount() + "\n" +
                    context.getResources().getString(R.string.str_m2) + " : " +  carpet.getSquareMeter()+ "\n" + carpet.getType();

            holder.details.setText(str_detay);
        }
    }

    /**
     * Offers two options whose positions matter: 0 prints single labels for this carpet's count
     * over Bluetooth, 1 opens a counted-label dialog for the whole order; both carry the chosen
     * language code.
     */
    public void Etiket_Yazdir(String str_dil_adi,Carpet carpet) {
        final String[]options=new String[2];
        final String xdil=str_dil_adi;
        final Carpet mcarpet=carpet;
        options[0] = context.getResources().getString(R.string.str_etiket_yazdir);
        options[1] = context.getResources().getString(R.string.str_adetli_etiket_yazdir);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.dialog_select_options,options);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setAdapter(adapter,new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

                //Bluetooth
                if (which == 0) {
                    // The "printing" popup stays up for 2500 ms per piece, so a carpet with count
                    // 3 keeps it open for 7.5 seconds.
                    etiketPopup(mainActivity, mcarpet.getCount());
                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_etiket_yazdiriliyor), Toast.LENGTH_SHORT).show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Gives the worker thread a Looper so printer code and Toasts that
                                // need one can run there. quitSafely lets Looper.loop() deliver
                                // the messages already due and then return, so the thread ends.
                                Looper.prepare();
                                SharedPreferences prefs3 = PreferenceManager
                                        .getDefaultSharedPreferences(context);
                                String etiket_ad = prefs3
                                        .getString("etiket_ad", "");
                                BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
                                if (bluetooth != null) {
                                    // Devices are checked in bonded-set order and most branches
                                    // break on the first match, so only one printer is used;
                                    // HM-E300 gives mode 1 on an exact name match and mode 2 when
                                    // the name only contains it, and USTAPOSK gives mode 3. A
                                    // device whose getName() returns null throws inside the try
                                    // and shows the error Toast.
                                    for (int i = 0; i < btList.size(); i++) {
                                        if (btList.get(i).getName().equals("HM-E300") && etiket_ad.equals("HM-E300")) {
                                            PrintHPRT.yazdirHME300_Dil(mainActivity, context, order,mcarpet.getCount(), 1,xdil);
                                            break;
                                        } else if(btList.get(i).getName().contains("HM-E300") && etiket_ad.contains("HM-E300")) {
                                            PrintHPRT.yazdirHME300_Dil(mainActivity, context, order,mcarpet.getCount(), 2,xdil);
                                            break;
                                        }else if(btList.get(i).getName().contains("USTAPOSK") && etiket_ad.contains("USTAPOSK")) {
                                            PrintHPRT.yazdirHME300_Dil(mainActivity, context, order,mcarpet.getCount(), 3,xdil);
                                            break;
                                        }
                                        else if (btList.get(i).getName().equals("USTAPOSM") && etiket_ad.equals("USTAPOSM")) {
                                            new PrintMHT().yazdirMHT80P_Dil(mainActivity, btList.get(i), order, mcarpet.getCount(),xdil);
                                            break;
                                        }
                                        else if (btList.get(i).getName().equals("USTAPOS") && etiket_ad.equals("USTAPOS")) {
                                            PrintZebra.yazdirZebra_Dil(mainActivity, btList.get(i), context, order, mcarpet.getCount(),xdil);
                                            break;
                                        }
                                        else if (btList.get(i).getName().contains("USTAPOSR") && etiket_ad.contains("USTAPOSR")) {
                                            new PrintRongta().yazdirRongta_Dil(mainActivity, btList.get(i), order, mcarpet.getCount(),xdil);
                                            break;
                                        }
                                        else if (btList.get(i).getName().equals("TSC-BT") && etiket_ad.equals("TSC-BT")) {
                                            PrintTSC.yazdirTSC_Dil(mainActivity,order,mcarpet.getCount(), btList.get(i).getAddress(),xdil);
                                        }
                                    }
                                }
                                Looper.myLooper().quitSafely();
                                Looper.loop();
                            } catch (Exception e) {
                                // Any exception on the worker thread is turned into a long error
                                // Toast posted to mUiHandler's thread, and no label is printed.
                                mUiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_etiket_yazdirma_hatasi), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    }).start();
                }else if (which == 1) {
                    SharedPreferences prefs3 = PreferenceManager
                            .getDefaultSharedPreferences(mainActivity);
                    String etiket_ad = prefs3
                            .getString("etiket_ad", "");
                    // Printer names matching the single-label printers open
                    // AdetliEtiketYazdirFragment, TSC-BT opens AdetliKumasEtiketYazdirFragment,
                    // and any other saved name does nothing.
                    if (( etiket_ad.equals("HM-E300") ||  etiket_ad.contains("HM-E300") || etiket_ad.equals("USTAPOSM")|| etiket_ad.equals("USTAPOS")|| etiket_ad.contains("USTAPOSR") || etiket_ad.contains("USTAPOSK"))) {

                        AdetliEtiketYazdirFragment frgminiBaski = new AdetliEtiketYazdirFragment();
                        // The order and language are passed in before show, and the dialog is
                        // non-cancelable, so the user has to leave it through its own controls.
                        frgminiBaski.callMeMaybe(order,xdil);
                        frgminiBaski.setCancelable(false);
                        frgminiBaski.show(mainActivity.getSupportFragmentManager(), "AdetliEtiketYazdirFragment");

                    }else if (etiket_ad.equals("TSC-BT")) {

                        AdetliKumasEtiketYazdirFragment frgminiBaski = new AdetliKumasEtiketYazdirFragment();
                        frgminiBaski.callMeMaybe(order,xdil);
                        frgminiBaski.setCancelable(false);
                        frgminiBaski.show(mainActivity.getSupportFragmentManager(), "AdetliKumasEtiketYazdirFragment");

                    }
                }
            }
        });
         alertDialog.create().show();
    }

    /**
     * Builds two parallel lists whose indexes match: display labels and language codes, so the
     * tapped position picks the code to print with. With system language "tr" and one extra
     * language "en", the codes are ["tr", "en"] and tapping the second row prints in "en"; an
     * empty system language leaves only the extra languages.
     */
    private void DilSecenegiyleEtiketYazdir(Carpet carpet) {
        final Carpet mcarpet=carpet;
        final ArrayList<String>  languages = new ArrayList<>();
        final ArrayList<String>  languages2 = new ArrayList<>();

        if( !mainActivity.getUserData().getSistemDili().equals("") )
        {
            languages.add(mainActivity.DilAdiAl(mainActivity.getUserData().getSistemDili())+" "+mainActivity.getResources().getString(R.string.str_etiket_yazdir));
            languages2.add(mainActivity.getUserData().getSistemDili());
        }

        if(mainActivity.getUserData().getDilSayisi()>0 && mainActivity.getBLanguages().size()>0)
        {
            for (int i=0; i<mainActivity.getBLanguages().size();i++)
            {
                languages.add(mainActivity.DilAdiAl(mainActivity.getBLanguages().get(i).getDilAdi())+" "+mainActivity.getResources().getString(R.string.str_etiket_yazdir));
                languages2.add(mainActivity.getBLanguages().get(i).getDilAdi());
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(mainActivity, R.layout.dialog_select_options,languages);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mainActivity);
        alertDialog.setAdapter(adapter,new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

                String align = languages2.get(which);
                Etiket_Yazdir(align,mcarpet);
            }
        });
        alertDialog.create().show();
    }

    /**
     * Shows a non-cancelable popup and dismisses it with a Handler on the calling thread, so it
     * must be called from a thread with a Looper, as the dialog click handler is.
     */
    public void etiketPopup(MainActivity mainActivity, int adet){
        try {
            int yanit_bekleme_suresi = 2500;

            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
            builder.setMessage(mainActivity.getResources().getString(R.string.str_etiket_yazdiriliyor))
                    .setCancelable(false)
                    .setTitle("");
            final AlertDialog alert = builder.create();
            alert.show();
            final Handler handler  = new Handler();
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    alert.dismiss();
                }
            };
            // The delay is 2500 ms times the piece count; a count of 0 dismisses the popup at
            // once, and any exception while showing it is only logged.
            handler.postDelayed(runnable,yanit_bekleme_suresi*adet);

        }catch(Exception e){
            Log.e("etiketPopup",  "str_etiket_yazdiriliyor");
        }
    }
    @Override
    public int getItemCount() {
        // A null carpet list shows no rows.
        return carpets!=null?carpets.size():0;
    }


    class CarpetHolder extends RecyclerView.ViewHolder{

        TextView        price;
        TextView        details;
        RelativeLayout  relativeLayout;

        CarpetHolder(View itemView) {
            super(itemView);
            price = itemView.findViewById(R.id.txt_para);
            details = itemView.findViewById(R.id.txt_detay);
            relativeLayout = itemView.findViewById(R.id.rl_main);
        }
    }
}
