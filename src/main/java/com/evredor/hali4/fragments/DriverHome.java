/*
 * Builds the driver's home screen inside MainActivity and picks one of two layouts from the stored
 * theme preference. With theme "1" it shows three horizontal order lists whose visibility follows
 * stored permission flags. It fills a team spinner either from the server or with the user's own
 * team, and reloads the lists through filtrele whenever a team is selected. filtrele runs three
 * getUserOrders6 requests one after another, each started only when the previous one succeeds, and
 * fills the all, delivery and take-in lists with their counts. With any other theme value it shows
 * a plain button grid with no network calls.
 */
package com.evredor.hali4.fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.adapters.AESiparisMiniAdapter;
import com.evredor.hali4.models.Order;
import com.evredor.hali4.models.UserPS;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Depends on being hosted by MainActivity: onCreateView casts getActivity() directly, and every
 * navigation, progress bar and user data access goes through that activity.
 */
public class DriverHome extends Fragment {
    private MainActivity mainActivity;
    /**
     * Permission and theme flags are kept as strings and compared with "0" or "1". Preference
     * reads default to "0", so a missing key hides the matching list and selects the grid layout.
     */
    private String api_key,tum_sip_gor,al_sip_gor,dag_sip_gor,tema,patron_izni,oto_dagitim;
    /**
     * Not every field is bound in each layout: btn_all_orders, btn_alinacaklar, btn_dagitilacaklar
     * and btn_online_siparis are found only in driver_home2. For that reason each layout must call
     * its own listener method.
     */
    private RelativeLayout btn_teslimalinan, btn_siparis_ekle, btn_teslimedilenler,btn_yikamadakiler,btn_teslim_edilecekler,btn_siparis_bul,btn_all_orders,btn_alinacaklar,btn_dagitilacaklar,btn_online_siparis;
    private TextView txt_all,txt_takein,txt_delivery,txt_all_adet,txt_takein_adet,txt_delivery_adet;
    private RecyclerView rc_all,rc_takein,rc_delivery;
    private Button img_all,img_takein,img_delivery;

    /**
     * Latest team list returned by getUsersPS; it is only read inside the response callback that
     * sets it.
     */
    private ArrayList<UserPS> types;
    private Spinner spn_ekip;
    /**
     * Status arguments for filtrele: orderstat fills the delivery list and orderstat2 the
     * all-orders list. The defaults equal the non-automatic case and are rewritten in onCreateView
     * for the list layout.
     */
    private int orderstat = 2;
    private int orderstat2 = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        mainActivity = (MainActivity) getActivity();
        mainActivity.displayProgressBar();


        mainActivity.getActionBarMain().setTitle(R.string.str_siparis_islemleri);

        api_key = mainActivity.getUserData().getApiKey();
        // These three flags decide which of the all, take-in and delivery sections stay visible in
        // the list layout.
        tum_sip_gor = PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("AlimDagitimIzni","0");
        al_sip_gor = PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("AlinacakIzni","0");
        dag_sip_gor = PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("DagitilacakIzni","0");
        // String.valueOf turns the automatic distribution setting into a string so it can be
        // compared with "1" like the preference flags.
        oto_dagitim = String.valueOf(mainActivity.getUserData().getOtodagitim());
        tema = PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("TemaIzni","0");
        patron_izni = mainActivity.getUserData().getDriverNumber();

        // Theme "1" selects the list layout with spinner and network loading; every other value,
        // including the "0" default, selects driver_home2.
        if (tema.equals("1")){
            final View view = inflater.inflate(R.layout.driver_home,container,false);
            // Captured so the Retrofit callbacks in filtrele can hand this fragment to the list
            // adapters; inside those anonymous classes this would mean the callback object.
            final DriverHome tempdh = this;
            btn_teslimalinan = (RelativeLayout) view.findViewById(R.id.btn_teslimalinan);
            btn_siparis_ekle = (RelativeLayout) view.findViewById(R.id.btn_siparis_ekle);
            btn_teslimedilenler = (RelativeLayout) view.findViewById(R.id.btn_teslimedilen);
            btn_yikamadakiler = (RelativeLayout) view.findViewById(R.id.btn_yikamadakiler);
            // Here the field is bound to the btn_dagitilacaklar id, while driver_home2 binds it to
            // btn_teslim_edilecekler; both layouts send it to index 12.
            btn_teslim_edilecekler = (RelativeLayout) view.findViewById(R.id.btn_dagitilacaklar);
            btn_siparis_bul = (RelativeLayout) view.findViewById(R.id.btn_siparis_bul);

            txt_all = (TextView) view.findViewById(R.id.txt_driverhome_all);
            txt_all_adet = (TextView) view.findViewById(R.id.txt_driverhome_all_adet);
            img_all = (Button) view.findViewById(R.id.imgvw_driverhome_all);
            rc_all = (RecyclerView) view.findViewById(R.id.rclrvw_driverhome_all);

            txt_delivery = (TextView) view.findViewById(R.id.txt_driverhome_delivery);
            txt_delivery_adet = (TextView) view.findViewById(R.id.txt_driverhome_delivery_adet);
            img_delivery = (Button) view.findViewById(R.id.imgvw_driverhome_deliverypopup);
            rc_delivery = (RecyclerView) view.findViewById(R.id.rclrvw_driverhome_delivery);

            txt_takein = (TextView) view.findViewById(R.id.txt_driverhome_takein);
            txt_takein_adet = (TextView) view.findViewById(R.id.txt_driverhome_takein_adet);
            img_takein = (Button) view.findViewById(R.id.imgvw_driverhome_takeinpopup);
            rc_takein = (RecyclerView) view.findViewById(R.id.rclrvw_driverhome_takein);

            spn_ekip = (Spinner) view.findViewById(R.id.spn_ekip);

            // Each section's list, button, title and count are hidden together when its flag is
            // "0". filtrele still loads and fills the hidden lists, which only makes them
            // invisible.
            if (tum_sip_gor.equals("0")){
                rc_all.setVisibility(View.GONE);
                img_all.setVisibility(View.GONE);
                txt_all.setVisibility(View.GONE);
                txt_all_adet.setVisibility(View.GONE);
            }
            if (al_sip_gor.equals("0")){
                rc_takein.setVisibility(View.GONE);
                img_takein.setVisibility(View.GONE);
                txt_takein.setVisibility(View.GONE);
                txt_takein_adet.setVisibility(View.GONE);
            }
            if (dag_sip_gor.equals("0")){
                rc_delivery.setVisibility(View.GONE);
                img_delivery.setVisibility(View.GONE);
                txt_delivery.setVisibility(View.GONE);
                txt_delivery_adet.setVisibility(View.GONE);
            }

            try {
                String patron_izni2 = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("PatronIzni", "0");
                String baska_ekip_gorme_izni = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("baska_ekip_gorme_izni", "0");
                // Users with either the boss flag or the other-team flag get the full team list
                // from the server. Everyone else is limited to their own team and no request is
                // made.
                if (patron_izni2.equals("1") || baska_ekip_gorme_izni.equals("1")) {
                    // Read once and made final so the asynchronous callback can decide whether to
                    // add the extra on-site entry.
                    final String isyerindeislem = PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("IsyerindeIslem","0");
                    RetrofitHelper retrofitHelper = new RetrofitHelper();
                    RetrofitHelper.ApiEndpoints apiEndpoints = retrofitHelper.getRetrofit().create(RetrofitHelper.ApiEndpoints.class);

                    Call<ArrayList<UserPS>> call = apiEndpoints.getUsersPS(mainActivity.getUserData().getApiKey());
                    call.enqueue(new Callback<ArrayList<UserPS>>() {
                        @Override
                        public void onResponse(Call<ArrayList<UserPS>> call, Response<ArrayList<UserPS>> response) {
                            // The response can arrive after the fragment is detached; getResources
                            // and the views would then be unusable, so the callback returns early.
                            if (!isAdded()) return;
                            int code = response.code();
                            if (code == 200) {
                                types = response.body();
                                // Stays 0, the "all" entry, unless a label below matches the
                                // user's own team.
                                int selectionIndex = 0;
                                ArrayList<String> PSnames = new ArrayList<>();
                                // Position 0 is always the localized "all" label that filtrele
                                // maps to "-". The optional on-site label comes next, and the
                                // server teams follow in response order.
                                PSnames.add(getResources().getString(R.string.str_tumu));

                                if (isyerindeislem.equals("1")){
                                    PSnames.add(getResources().getString(R.string.str_isyerinde_islem));
                                }

                                for (UserPS s : types) {
                                    PSnames.add(s.getPS());
                                }

                                //Liste icinde tekrarli elemanlar silinir
                                for(int i1=0;i1<PSnames.size();i1++){
                                    for(int i2=0;i2<PSnames.size();i2++){
                                        if(i1!=i2 && PSnames.get(i1).equals(PSnames.get(i2))){
                                            PSnames.remove(PSnames.get(i2));
                                        }
                                    }
                                }

                                // Keeps the last position whose label equals the user's own team.
                                // For ["All","A","B"] and team "B" the index ends at 2.
                                for(int i1=0;i1<PSnames.size();i1++){
                                    if (PSnames.get(i1).equals(mainActivity.getUserData().getPersonalStatus())){
                                        selectionIndex = i1;
                                    }
                                }
                                try {
                                    ArrayAdapter<String> adapter = new ArrayAdapter<>(mainActivity, R.layout.spinner_default_text2, PSnames);
                                    adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                                    // Setting the adapter and selection here makes the spinner
                                    // report this selection to the listener registered below,
                                    // which triggers a reload for the chosen team.
                                    spn_ekip.setAdapter(adapter);
                                    spn_ekip.setSelection(selectionIndex);
                                }catch (Exception e){

                                }
                                // The progress bar is hidden only on a 200 response; other codes
                                // and failures show just a toast.
                                mainActivity.hideProgressBar();
                            } else {
                                Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ArrayList<UserPS>> call, Throwable t) {
                            if (!isAdded()) return;
                            Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Without either permission the spinner holds only the user's own team, so
                    // filtrele is always run for that team.
                    ArrayList<String> PSnames = new ArrayList<>();
                    PSnames.add(mainActivity.getUserData().getPersonalStatus());

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(mainActivity, R.layout.spinner_default_text2, PSnames);
                    adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                    spn_ekip.setAdapter(adapter);
                    spn_ekip.setSelection(0);
                    // No request is pending in this branch, so the progress bar can be hidden at
                    // once.
                    mainActivity.hideProgressBar();
                }
            } catch (Exception e){

            }

            // filtrele is started only from this listener. The spinner reports its selection after
            // layout, which is after onCreateView returns, so the first load happens without a tap
            // and the status fields set below are already in place.
            spn_ekip.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                    // The selected label is sent rather than its position, so the "all" entry must
                    // still read str_tumu for filtrele to recognise it.
                    filtrele(view,tempdh,spn_ekip.getSelectedItem().toString());
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Automatic distribution switches both status arguments. filtrele reads these fields
            // on every selection, so they must be assigned before it first runs.
            if (oto_dagitim.equals("1")){
                orderstat = 9;
                orderstat2 = 11;
            } else {
                orderstat = 2;
                orderstat2 = 10;
            }

            // This listener set matches driver_home; defineOnClickListeners2 would touch views
            // this layout never binds.
            defineOnClickListeners();
            return view;
        } else {
            // The grid layout makes no network calls, so the progress bar is hidden right after
            // the views are found.
            View view = inflater.inflate(R.layout.driver_home2,container,false);
            btn_teslimalinan = (RelativeLayout) view.findViewById(R.id.btn_teslimalinan);
            btn_siparis_ekle = (RelativeLayout) view.findViewById(R.id.btn_siparis_ekle);
            btn_all_orders = (RelativeLayout) view.findViewById(R.id.btn_all_orders);
            btn_alinacaklar = (RelativeLayout) view.findViewById(R.id.btn_alinacaklar);
            btn_dagitilacaklar = (RelativeLayout) view.findViewById(R.id.btn_dagitilacaklar);
            btn_teslimedilenler = (RelativeLayout) view.findViewById(R.id.btn_teslimedilenler);
            btn_yikamadakiler = (RelativeLayout) view.findViewById(R.id.btn_yikamadakiler);
            btn_teslim_edilecekler = (RelativeLayout) view.findViewById(R.id.btn_teslim_edilecekler);
            btn_siparis_bul = (RelativeLayout) view.findViewById(R.id.btn_siparis_bul);
            btn_online_siparis = (RelativeLayout) view.findViewById(R.id.btn_online_siparis);

            // Nothing is loaded in this branch, so the progress bar shown at the start is cleared
            // here.
            mainActivity.hideProgressBar();

            // Only this listener set matches driver_home2, because the list layout's text, image
            // and list fields stay unbound here.
            defineOnClickListeners2();
            return view;
        }
    }

    /**
     * Reloads the three lists for one team by running three getUserOrders6 requests in sequence:
     * orderstat2 fills the all list, orderstat the delivery list and the fixed status 6 the
     * take-in list. A non-200 code or failure at any step stops the chain, leaves later lists with
     * their earlier content and keeps the progress bar shown.
     */
    private void filtrele(View view,final DriverHome tempdh,String ilgili_ekip) {
        mainActivity.displayProgressBar();
        RetrofitHelper retrofitHelper = new RetrofitHelper();
        try {
            // The "all" spinner label is sent as "-", the same value passed for the other
            // arguments of getUserOrders6.
            if (ilgili_ekip.equals(getResources().getString(R.string.str_tumu))) {
                ilgili_ekip = "-";
            }

            RetrofitHelper.ApiEndpoints apiEndpoints = retrofitHelper.getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
            // An effectively final copy is required because the reassigned parameter cannot be
            // captured by the nested callbacks.
            String finalIlgili_ekip = ilgili_ekip;
            apiEndpoints.getUserOrders6(api_key, "-", "-", ilgili_ekip, "-", orderstat2).enqueue(new Callback<List<Order>>() {
                @Override
                public void onResponse(Call<List<Order>> call, Response<List<Order>> response) {
                    if (!isAdded()) return;
                    if (response.code() == 200) {
                        List<Order> orders = response.body();
                        // Copied into an ArrayList because that is the type the adapter
                        // constructor takes.
                        ArrayList<Order> orders2 = new ArrayList<>(orders);
                        // Resolved through the root view passed in; these are the same ids that
                        // onCreateView bound to rc_all, rc_delivery and rc_takein.
                        RecyclerView tempRecyclerView = (RecyclerView) view.findViewById(R.id.rclrvw_driverhome_all);
                        // The last adapter argument differs per list: 3 here, 0 for delivery and 1
                        // for take-in. It is passed through unchanged.
                        AESiparisMiniAdapter adapter = new AESiparisMiniAdapter(getContext(), orders2, tempdh, 3);
                        tempRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        tempRecyclerView.setAdapter(adapter);

                        // The count line joins the total label, the size and the order label with
                        // spaces. With 7 orders it reads str_toplam, "7", str_siparis.
                        int adett = orders.size();
                        String adet = getResources().getString(R.string.str_toplam) + " " + adett + " " + getResources().getString(R.string.str_siparis);
                        txt_all_adet.setText(adet);

                        // Started only once the all list has been filled, and it reuses the
                        // captured finalIlgili_ekip.
                        apiEndpoints.getUserOrders6(api_key, "-", "-", finalIlgili_ekip, "-", orderstat).enqueue(new Callback<List<Order>>() {
                            @Override
                            public void onResponse(Call<List<Order>> call, Response<List<Order>> response) {
                                if (!isAdded()) return;
                                if (response.code() == 200) {
                                    List<Order> orders = response.body();
                                    ArrayList<Order> orders2 = new ArrayList<>(orders);
                                    RecyclerView tempRecyclerView = (RecyclerView) view.findViewById(R.id.rclrvw_driverhome_delivery);
                                    AESiparisMiniAdapter adapter = new AESiparisMiniAdapter(getContext(), orders2, tempdh, 0);
                                    tempRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                                    tempRecyclerView.setAdapter(adapter);

                                    int adett = orders.size();
                                    String adet = getResources().getString(R.string.str_toplam) + " " + adett + " " + getResources().getString(R.string.str_siparis);
                                    txt_delivery_adet.setText(adet);

                                    // Take-in uses the fixed status 6 whatever the automatic
                                    // distribution setting is.
                                    apiEndpoints.getUserOrders6(api_key, "-", "-", finalIlgili_ekip, "-", 6).enqueue(new Callback<List<Order>>() {
                                        @Override
                                        public void onResponse(Call<List<Order>> call, Response<List<Order>> response) {
                                            if (!isAdded()) return;
                                            if (response.code() == 200) {
                                                List<Order> orders = response.body();
                                                ArrayList<Order> orders2 = new ArrayList<>(orders);
                                                RecyclerView tempRecyclerView = (RecyclerView) view.findViewById(R.id.rclrvw_driverhome_takein);
                                                AESiparisMiniAdapter adapter = new AESiparisMiniAdapter(getContext(), orders2, tempdh, 1);
                                                tempRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                                                tempRecyclerView.setAdapter(adapter);

                                                int adett = orders.size();
                                                String adet = getResources().getString(R.string.str_toplam) + " " + adett + " " + getResources().getString(R.string.str_siparis);
                                                txt_takein_adet.setText(adet);

                                                // Only the last step of the chain hides the progress
                                                // bar that filtrele showed at its start.
                                                mainActivity.hideProgressBar();
                                            } else {
                                                Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<List<Order>> call, Throwable t) {
                                            if (!isAdded()) return;
                                            Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<List<Order>> call, Throwable t) {
                                if (!isAdded()) return;
                                Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();

                            }
                        });
                    } else {
                        Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<List<Order>> call, Throwable t) {
                    if (!isAdded()) return;
                    Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e){

        }
    }

    /**
     * Binds the list layout's views. The title text and the button of each list send the same
     * index, so both open the same screen.
     */
    public void defineOnClickListeners() {

        btn_teslimalinan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(4);
            }
        });
        btn_siparis_ekle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(6);
            }
        });
        btn_teslimedilenler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(5);
            }
        });

        btn_yikamadakiler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(15);
            }
        });

        btn_siparis_bul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(11);

            }
        });
        btn_teslim_edilecekler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(12);
            }
        });
        // img_all and txt_all send 1, img_takein and txt_takein 2, img_delivery and txt_delivery
        // 3. A section hidden with GONE keeps its listeners but cannot be tapped.
        img_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(1);
            }
        });
        img_takein.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(2);

            }
        });
        img_delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(3);

            }
        });
        txt_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(1);
            }
        });
        txt_takein.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(2);

            }
        });
        txt_delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(3);

            }
        });
    }

    /**
     * Binds driver_home2. Indices 4, 6, 12, 5, 15 and 11 match the list layout; indices 1, 2 and 3
     * sit on grid buttons instead of list headers, and btn_online_siparis adds 34.
     */
    public void defineOnClickListeners2() {

        btn_teslimalinan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(4);
            }
        });
        btn_siparis_ekle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(6);
            }
        });
        btn_teslim_edilecekler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(12);
            }
        });

        // These three grid buttons take over the indices that the list headers send in the other
        // layout.
        btn_all_orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(1);
            }
        });
        btn_alinacaklar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(2);
            }
        });
        btn_dagitilacaklar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(3);
            }
        });
        btn_teslimedilenler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(5);
            }
        });

        btn_yikamadakiler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(15);
            }
        });

        btn_siparis_bul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(11);

            }
        });
        // Index 34 is sent only from this layout; the list layout has no matching view.
        btn_online_siparis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(34);

            }
        });
    }
}
