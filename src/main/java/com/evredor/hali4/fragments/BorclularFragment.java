/*
 * Shows orders fetched by getBorclular in a searchable list, with a header giving the order count
 * and the summed unpaid remainder, plus a button that prints a receipt over Bluetooth.
 * onCreateView requests the orders through Retrofit, keeps the full response in orders and fills
 * the RecyclerView. Each search change filters orders on a worker thread and posts the result to
 * updateSet on the main looper, which rebuilds the adapter and the header. Printing always uses
 * the full orders list and the paired devices captured in btList, after a language choice dialog
 * when extra languages exist.
 */
package com.evredor.hali4.fragments;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.adapters.BorclularAdapter;
import com.evredor.hali4.models.Order;
import com.evredor.hali4.printing.AllPrinter;
import com.evredor.hali4.printing.PrintHPRT;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BorclularFragment extends DialogFragment {

    /**
     * Full server list, null until a 200 response arrives; the filter always reads from it, so
     * narrowing a search and then widening it brings back hidden orders.
     */
    private ArrayList<Order> orders;
    private ArrayList<Order> ordersFiltered = new ArrayList<>();
    private RecyclerView rclrvwcustsrch;
    private SearchView edt_ara;
    private TextView btn_toplam_text;
    private RelativeLayout btn_yazdir;
    private MainActivity mainActivity;
    private String api_key;
    /**
     * Self reference for the anonymous listeners, where this would mean the listener, so updateSet
     * can hand the fragment to the adapter.
     */
    private BorclularFragment fragment;
    private Button search;
    private EditText searchView;
    private RelativeLayout ekle;
    private SearchView.OnQueryTextListener listener;
    /**
     * Snapshot of the bonded devices taken once in onCreateView; a printer paired later is not
     * seen until the view is created again.
     */
    private ArrayList<BluetoothDevice> btList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_borclular,container,false);
        mainActivity = (MainActivity) getActivity();
        // The progress bar shown here is hidden only in the 200 branch of the order request.
        mainActivity.displayProgressBar();
        try{
            mainActivity.getActionBarMain().setTitle(R.string.str_borclular);
        }catch (Exception e){
            // Reached when setting the action bar title throws; the title bar of this fragment's
            // dialog window is turned off instead.
            Objects.requireNonNull(this.getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        }

        api_key = mainActivity.getUserData().getApiKey();
        fragment = this;
        rclrvwcustsrch = (RecyclerView) view.findViewById(R.id.rv_musteriler);
        edt_ara = (SearchView) view.findViewById(R.id.edt_ara);
        btn_toplam_text = (TextView) view.findViewById(R.id.btn_toplam_text);
        btn_yazdir = (RelativeLayout) view.findViewById(R.id.btn_yazdir);

        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = bt.getBondedDevices();
        btList = new ArrayList<BluetoothDevice>(pairedDevices);

        listener = new SearchView.OnQueryTextListener(){
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Filter off the UI thread, then refresh the list on the main looper
                new Thread(new Runnable() {
                    public void run() {
                        // A fresh local list for each query, shadowing the field, so the main
                        // thread only ever receives a finished list.
                        final ArrayList<Order> ordersFiltered = new ArrayList<>();

                        // Before the first response orders is null; nothing is filtered or posted
                        // and the list on screen stays as it is.
                        if(orders != null){
                            for (int i = 0; i < orders.size(); i++) {
                                // Orders with no order number never appear in a filtered result.
                                if(orders.get(i).getOrderNumber() != null){
                                    String orderNo = orders.get(i).getOrderNumber().toLowerCase();
                                    String customerName = orders.get(i).getCustomer().getName().toLowerCase();
                                    String customerAdres = orders.get(i).getCustomer().getAddress().toLowerCase();
                                    String phone = orders.get(i).getCustomer().getPhoneNumber();
                                    String deliveryDate = orders.get(i).getDeliveryDate();
                                    String shipping = orders.get(i).getShipping();
                                    String phoneNumber2 = orders.get(i).getCustomer().getPhoneNumber2();
                                    String status = orders.get(i).getSaleStatus().toLowerCase();
                                    String phoneNumber3 = orders.get(i).getCustomer().getPhoneNumber3();
                                    String customerCode = orders.get(i).getCustomer().getCode().toLowerCase();
                                    // Order number, name, address, status and code are lowercased
                                    // and matched against the lowercased query; the phone fields,
                                    // delivery date and shipping are matched against the query as
                                    // typed. An empty query matches every field, so all numbered
                                    // orders come back.
                                    if (orderNo.contains(query.toLowerCase()) ||
                                            customerName.contains(query.toLowerCase()) ||
                                            customerAdres.contains(query.toLowerCase()) ||
                                            phone.contains(query)||
                                            deliveryDate.contains(query) ||
                                            shipping.contains(query) ||
                                            phoneNumber2.contains(query) ||
                                            status.contains(query.toLowerCase()) ||
                                            phoneNumber3.contains(query.toLowerCase()) ||
                                            customerCode.contains(query.toLowerCase())) {
                                        ordersFiltered.add(orders.get(i));
                                    }
                                }
                            }
                            // Views may only be changed on the main thread, so the filtered list
                            // is posted to the main looper before updateSet touches the
                            // RecyclerView.
                            Handler handler = new Handler(getContext().getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateSet(ordersFiltered, fragment);
                                }
                            });
                        }
                    }
                }).start();


                // True marks the change as handled, while the list itself is updated later by the
                // posted runnable.
                return true;
            }
        };
        edt_ara.setOnQueryTextListener(listener);

        edt_ara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expands the search field when it is tapped anywhere, not only on its icon.
                edt_ara.onActionViewExpanded();
            }
        });

        btn_yazdir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The language dialog is offered only when the user has a positive language
                    // count and the activity holds at least one language; any exception during
                    // printing setup is dropped without a message.
                    if (mainActivity.getUserData().getDilSayisi() > 0 && mainActivity.getBLanguages().size()>0) {
                        DilSecenegiyleFisYazdir();
                    } else {
                        Fis_Yazdir(mainActivity.getUserData().getSistemDili());
                    }
                }catch (Exception e){

                }
            }
        });
            // Captured so the Retrofit callback can pass the fragment to the adapter, since this
            // inside the callback is the callback.
            BorclularFragment tempcs = this;
        try {
            Retrofit retrofit = new RetrofitHelper().getRetrofit();

        RetrofitHelper.ApiEndpoints apiendpoints = retrofit.create(RetrofitHelper.ApiEndpoints.class);
            // enqueue returns at once; on Android, Retrofit delivers onResponse and onFailure on
            // the main thread, so the views can be set inside them.
            apiendpoints.getBorclular(api_key).enqueue(new Callback<ArrayList<Order>>() {
                @Override
                public void onResponse(Call<ArrayList<Order>> call, Response<ArrayList<Order>> response) {
                    int responseCode = response.code();
                    if (responseCode == 200){

                        ArrayList<Order> orderss = response.body();
                        // The response body is copied into a new list that becomes the source for
                        // filtering and printing.
                        orders = new ArrayList<>(orderss);
                        BorclularAdapter adp = new BorclularAdapter(mainActivity,getContext(),orders,tempcs);
                        rclrvwcustsrch.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
                        rclrvwcustsrch.setAdapter(adp);

                        double totalCekilen = 0;
                        int orderCount = orders.size();
                        for (int i = 0;i < orders.size();i++) {
                            // Each order adds its grand total minus the amount paid, both parsed
                            // from strings; for example totals of 150 and 80 with payments of 100
                            // and 0 give 50 + 80 = 130.
                            totalCekilen += Double.parseDouble(orders.get(i).getGrand_total()) - Double.parseDouble(orders.get(i).getPaid());
                        }

                        // Header reads as the total label, the order count, the order label, the
                        // rounded sum and the currency, for example "<total> 2 <orders>, 130
                        // <currency>".
                        btn_toplam_text.setText(mainActivity.getResources().getText(R.string.str_toplam) + " " + orderCount + " " + mainActivity.getResources().getText(R.string.str_siparis) + ", " + mainActivity.round(totalCekilen) + " " + mainActivity.getParaBirimi());
                        mainActivity.hideProgressBar();
                    }else{
                        Toast.makeText(getContext(),getResources().getString(R.string.str_hata),Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<ArrayList<Order>> call, Throwable t) {
                    Toast.makeText(getContext(),getResources().getString(R.string.str_internet_hatasi),Toast.LENGTH_SHORT).show();

                }
            });


        }catch (Exception e){

        }

        return view;
    }
    /**
     * Replaces the adapter and layout manager instead of updating the existing adapter; must run
     * on the main thread because it changes views.
     */
    public void updateSet(ArrayList<Order> ordersFiltered, BorclularFragment fragment) {

        BorclularAdapter adp = new BorclularAdapter(mainActivity,getContext(),ordersFiltered,fragment);
        rclrvwcustsrch.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        rclrvwcustsrch.setAdapter(adp);

        // Like the initial header, the total is the unpaid remainder of the orders listed.
        double total = 0;
        int orderCount = ordersFiltered.size();
        for (int i = 0;i < ordersFiltered.size();i++) {
            total += Double.valueOf(ordersFiltered.get(i).getGrand_total()) - Double.valueOf(ordersFiltered.get(i).getPaid());
        }

        btn_toplam_text.setText(getResources().getText(R.string.str_toplam) + " " + orderCount + " " + getResources().getText(R.string.str_siparis) + ", " + mainActivity.round(total) + " " + mainActivity.getParaBirimi());



    }

    /**
     * Prints the complete orders list, not the filtered one, in the language code dil; printing
     * runs on a new thread so the UI stays responsive.
     */
    private void Fis_Yazdir(String dil) {
        if (!orders.isEmpty()) {
            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_fis_yazdiriliyor), Toast.LENGTH_LONG).show();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Gives the worker thread its own Looper so the printing calls and the
                        // Toast in the catch can run here.
                        Looper.prepare();

                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
                        // Name of the chosen receipt printer from default preferences, empty when
                        // none has been saved.
                        String yazici = pref.getString("fis_ad","");

                        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
                        if (bt != null) {
                            // Each paired device is checked; a device named "HOI-3" uses PrintHPRT
                            // and one matching the saved name uses AllPrinter, so with both paired
                            // the receipt prints twice and with neither nothing prints and no
                            // message appears.
                            for (int i = 0; i < btList.size(); i++) {
                                if(btList.get(i).getName().equals("HOI-3")){
                                    PrintHPRT.yazdirHOI3_Siparis_Dil(mainActivity,getContext(),orders,dil);
                                }else if(btList.get(i).getName().equals(yazici)){
                                    new AllPrinter().yazdirFis_Siparis_Dil(mainActivity,yazici,orders,dil);
                                }
                            }
                        }
                        // quitSafely lets loop() deliver the messages already due and then return,
                        // so the thread ends after printing.
                        Looper.myLooper().quitSafely();
                        Looper.loop();

                    } catch (Exception e) {
                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_fis_yazdirma_hatasi), Toast.LENGTH_LONG).show();
                    }

                }
            }).start();
        } else {
            // Shown when the fetched list is empty.
            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_urun_yok), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds two lists kept in step by index, labels for the dialog and the language codes behind
     * them, then prints with the code at the tapped index.
     */
    private void DilSecenegiyleFisYazdir() {
        final List<String> dilAdlari = new ArrayList<>();
        final List<String> typesString2 = new ArrayList<>();

        // The system language comes first when it is not empty; for example a system language S
        // plus extra languages A and B gives three entries, and tapping index 1 prints in A.
        if (!mainActivity.getUserData().getSistemDili().equals("")) {
            dilAdlari.add(mainActivity.DilAdiAl(mainActivity.getUserData().getSistemDili()) + " " + mainActivity.getResources().getString(R.string.str_fis_yazdir));
            typesString2.add(mainActivity.getUserData().getSistemDili());
        }

        // Repeats the check made before this method is called, so here it always holds.
        if (mainActivity.getUserData().getDilSayisi() > 0 && mainActivity.getBLanguages().size()>0) {
            for (int i = 0; i < mainActivity.getBLanguages().size(); i++) {
                dilAdlari.add(mainActivity.DilAdiAl(mainActivity.getBLanguages().get(i).getDilAdi()) + " " + mainActivity.getResources().getString(R.string.str_fis_yazdir));
                typesString2.add(mainActivity.getBLanguages().get(i).getDilAdi());
            }
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(mainActivity, R.layout.dialog_select_options, dilAdlari);
        androidx.appcompat.app.AlertDialog.Builder builder;
        builder = new androidx.appcompat.app.AlertDialog.Builder(mainActivity);
        builder.setAdapter(adapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Fis_Yazdir(typesString2.get(which));
                    }
                });

        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

}
