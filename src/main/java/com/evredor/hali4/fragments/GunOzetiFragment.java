/*
 * Shows one day's orders with their totals and lets the user step the date one day at a time or
 * switch between two status codes. The date and status controls in onCreateView each call
 * filtrele, which clears the list, shows the progress bar and sends the date, a driver filter and
 * the status to the server. The response handler sums the orders and rebuilds the list adapter.
 * Overlapping requests share the call field, so only the newest answer is applied. The orders,
 * statu and the date shown in btn_tarih_text persist between requests.
 */
package com.evredor.hali4.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.adapters.GunOzetiAdapter;
import com.evredor.hali4.models.Order;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Report screen: the date label is the source of truth for which day is loaded, and statu holds
 * the status code for the next request.
 */
public class GunOzetiFragment extends Fragment {

    private Button btn_1,btn_2,btn_ileri,btn_geri;
    private TextView btn_tarih_text,txt_tahsilat;
    private RecyclerView rc_rapor;
    private GunOzetiAdapter gunOzetiAdapter;
    private MainActivity mainActivity;
    private String api_key,patron_izni;
    private ArrayList<Order> orders;
    /**
     * Status code sent with each request: btn_1 sets 555 and btn_2 sets 111.
     */
    private int statu;
    /**
     * Passed to every new GunOzetiAdapter so the adapter can reach this fragment.
     */
    private GunOzetiFragment fragmnt;
    /** The latest request; an answer to an earlier one is dropped, so it cannot replace the list. */
    private Call<List<Order>> call;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gun_ozeti, container, false);

        txt_tahsilat=rootView.findViewById(R.id.txt_tahsilat);
        btn_1=rootView.findViewById(R.id.btn_1);
        btn_2=rootView.findViewById(R.id.btn_2);
        btn_ileri=rootView.findViewById(R.id.btn_ileri);
        btn_geri=rootView.findViewById(R.id.btn_geri);
        btn_tarih_text=rootView.findViewById(R.id.btn_tarih_text);
        rc_rapor=rootView.findViewById(R.id.rc_rapor);

        // Everything below uses the hosting activity's user data, progress bar and helpers, so
        // this fragment only works inside MainActivity.
        mainActivity=(MainActivity) getActivity();
        try {
            mainActivity.getActionBarMain().setTitle(R.string.str_gun_ozeti);
        } catch (Exception e){

        }

        fragmnt=this;

        api_key=mainActivity.getUserData().getApiKey();
        // A value of "1" lets the user move to any date and request all drivers; any other value
        // limits dates to around today and filters by the user's own driver value.
        patron_izni=mainActivity.getUserData().getDriverNumber();
        btn_1.setBackgroundColor(Color.parseColor("#1B5E20"));

        mainActivity.displayProgressBar();

        Calendar takvim_bugun = Calendar.getInstance();
        int mbugunY = takvim_bugun.get(Calendar.YEAR);
        int mbugunM = takvim_bugun.get(Calendar.MONTH);
        int mbugunD = takvim_bugun.get(Calendar.DAY_OF_MONTH);
        String mbugunDD, mbugunMM;
        // Day and month are zero-padded so the label reads "dd/MM/yyyy" and filtrele can split it
        // into fixed parts.
        if (mbugunD < 10) mbugunDD = "0" + mbugunD;
        else mbugunDD = String.valueOf(mbugunD);
        // Calendar.MONTH is zero-based, so 1 is added before padding.
        mbugunM = mbugunM + 1;
        if (mbugunM < 10) mbugunMM = "0" + mbugunM;
        else mbugunMM = String.valueOf(mbugunM);
        // Today's month and day as "MMdd", used to limit non-boss users to one day around today
        String mmnth = mbugunMM + mbugunDD;

        btn_tarih_text.setText(mbugunDD + "/" + mbugunMM + "/" + mbugunY);

        // Matches btn_1 being highlighted above, so the first load uses the same status the UI
        // shows.
        statu=555;

        btn_ileri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label shows the str_tarih_sec text when no date is chosen; then the else
                // branch jumps to today instead of adding a day.
                if(!btn_tarih_text.getText().toString().equals(getResources().getString(R.string.str_tarih_sec))) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                    String[] parts = btn_tarih_text.getText().toString().split("/");
                    Calendar takvim_tomorrow = Calendar.getInstance();
                    takvim_tomorrow.set(Calendar.YEAR, Integer.valueOf(parts[2]));
                    takvim_tomorrow.set(Calendar.MONTH, Integer.valueOf(parts[1]) - 1);
                    takvim_tomorrow.set(Calendar.DATE, Integer.valueOf(parts[0]));
                    // Calendar.add rolls over month and year, so 31/12 becomes 01/01 of the next
                    // year.
                    takvim_tomorrow.add(Calendar.DATE, 1);
                    String mbugunDD;
                    if (!patron_izni.equals("1")) {
                        if (Integer.valueOf(parts[0]) + 1 < 10) mbugunDD = "0" + (Integer.valueOf(parts[0]) + 1);
                        else mbugunDD = String.valueOf(Integer.valueOf(parts[0]) + 1);

                        // The "MMdd" of the target day is compared as a number with today's plus
                        // 2. Example: today 15 March gives 315; from 15/03 the target "0316" is
                        // 316 < 317 and is allowed; from 16/03 it is 317 and is blocked. This
                        // allows at most one day ahead of today.
                        if (Integer.valueOf(parts[1] + mbugunDD) < Integer.valueOf(mmnth) + 2) {
                            btn_tarih_text.setText(sdf.format(takvim_tomorrow.getTime()));
                            filtrele(btn_tarih_text.getText().toString(), statu);
                        }
                    } else {
                        btn_tarih_text.setText(sdf.format(takvim_tomorrow.getTime()));
                        filtrele(btn_tarih_text.getText().toString(), statu);
                    }
                } else {
                    Calendar takvim_bugun = Calendar.getInstance();
                    int mbugunY = takvim_bugun.get(Calendar.YEAR);
                    int mbugunM = takvim_bugun.get(Calendar.MONTH);
                    int mbugunD = takvim_bugun.get(Calendar.DAY_OF_MONTH);
                    btn_tarih_text.setText(mbugunD+"/"+(mbugunM+1)+"/"+ mbugunY);
                    filtrele(btn_tarih_text.getText().toString(),statu);
                }
            }
        });

        btn_geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!btn_tarih_text.getText().toString().equals(getResources().getString(R.string.str_tarih_sec))) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                    String[] parts = btn_tarih_text.getText().toString().split("/");
                    Calendar takvim_yesterday = Calendar.getInstance();
                    takvim_yesterday.set(Calendar.YEAR, Integer.valueOf(parts[2]));
                    takvim_yesterday.set(Calendar.MONTH, Integer.valueOf(parts[1]) - 1);
                    takvim_yesterday.set(Calendar.DATE, Integer.valueOf(parts[0]));
                    takvim_yesterday.add(Calendar.DATE, -1);
                    String mbugunDD;
                    if (!patron_izni.equals("1")) {
                        if (Integer.valueOf(parts[0]) - 1 < 10) mbugunDD = "0" + (Integer.valueOf(parts[0]) - 1);
                        else mbugunDD = String.valueOf(Integer.valueOf(parts[0]) - 1);

                        // Mirror of the forward check. With today 15 March (315), stepping back
                        // from 15/03 gives 314 >= 314 and is allowed; from 14/03 it gives 313 and
                        // is blocked. This allows one day before today.
                        if (Integer.valueOf(parts[1] + mbugunDD) >= Integer.valueOf(mmnth) - 1) {
                            btn_tarih_text.setText(sdf.format(takvim_yesterday.getTime()));
                            filtrele(btn_tarih_text.getText().toString(), statu);
                        }
                    } else {
                        btn_tarih_text.setText(sdf.format(takvim_yesterday.getTime()));
                        filtrele(btn_tarih_text.getText().toString(), statu);
                    }
                } else {
                    Calendar takvim_bugun = Calendar.getInstance();
                    int mbugunY = takvim_bugun.get(Calendar.YEAR);
                    int mbugunM = takvim_bugun.get(Calendar.MONTH);
                    int mbugunD = takvim_bugun.get(Calendar.DAY_OF_MONTH);
                    btn_tarih_text.setText(mbugunD+"/"+(mbugunM+1)+"/"+ mbugunY);
                    filtrele(btn_tarih_text.getText().toString(),statu);
                }
            }
        });

        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlight the chosen status button, store its code, and reload the same date.
                btn_1.setBackgroundColor(Color.parseColor("#1B5E20"));
                btn_2.setBackgroundColor(Color.parseColor("#757575"));
                statu=555;
                filtrele(btn_tarih_text.getText().toString(),statu);
            }
        });

        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_1.setBackgroundColor(Color.parseColor("#757575"));
                btn_2.setBackgroundColor(Color.parseColor("#1B5E20"));
                statu=111;
                filtrele(btn_tarih_text.getText().toString(),statu);
            }
        });


        // First load for today, built from the same padded parts as the label.
        filtrele(mbugunDD+"/"+mbugunMM+"/"+mbugunY,statu);

        return rootView;
    }


    /**
     * Starts an asynchronous load for a "dd/MM/yyyy" date or the str_tarih_sec placeholder.
     * Results arrive later in onResponse; nothing is returned here.
     */
    private void filtrele(final String tarih, final int statu){
        // Empties the current list first so old rows are not shown while the new request runs.
        clearOrders();
        mainActivity.displayProgressBar();
        try {
            String string_tarih_,string_sofor_;

            if(tarih.equals(getResources().getString(R.string.str_tarih_sec))) string_tarih_="-";
            else {
                String[] parts = tarih.split("/");
                // Reorders "dd/MM/yyyy" into "yyyyMMdd". For example, "07/03/2024" becomes
                // "20240307". A missing date is sent as "-".
                string_tarih_ = parts[2]+parts[1]+parts[0];
            }

            if(!patron_izni.equals("1")) {
                string_sofor_=mainActivity.getUserData().getPersonalStatus();
            } else string_sofor_="-";

            Retrofit retrofit = new RetrofitHelper().getRetrofit();
            RetrofitHelper.ApiEndpoints apiService = retrofit.create(RetrofitHelper.ApiEndpoints.class);
            // Assigning call before enqueue marks this request as the newest. Earlier callbacks
            // then see a different call and return early. The query is "date|driver", for example
            // "20240307|-".
            call = apiService.getUserOrdersGO(mainActivity.getUserData().getApiKey(),string_tarih_+"|"+string_sofor_,statu);
            call.enqueue(new Callback<List<Order>>() {
                @Override
                public void onResponse(@NonNull Call<List<Order>> call, @NonNull Response<List<Order>> response) {
                    // A stale answer returns before touching the progress bar, so the bar stays up
                    // for the newer request.
                    if (call != GunOzetiFragment.this.call) return;
                    mainActivity.hideProgressBar();
                    // Past this point resources and views are used, which needs the fragment to be
                    // attached.
                    if (!isAdded()) return;
                    if(response.code()==200){
                        List<Order> MyOrders_;
                        MyOrders_ = response.body();
                        orders=new ArrayList<>(MyOrders_);
                        int order_total_ = orders.size();

                        double siparis_tutar = 0, siparis_prp = 0, siparis_m2 = 0;
                        int siparis_adet = 0;

                        // Sums grand total, amount paid and m2 per order, plus the count of every
                        // carpet in each order. For example, two orders with carpet counts 2+1 and
                        // 3 give 6 items.
                        for(int i=0;i<orders.size();i++){
                            siparis_tutar = siparis_tutar + Double.valueOf(orders.get(i).getGrand_total());
                            siparis_prp = siparis_prp + Double.valueOf(orders.get(i).getPaid());
                            siparis_m2 = siparis_m2 + orders.get(i).getm2();

                            for(int a=0;a<orders.get(i).getCarpets().size();a++){
                                siparis_adet = siparis_adet + orders.get(i).getCarpets().get(a).getCount();
                            }
                        }

                        // A fresh adapter is built for each response, so gunOzetiAdapter always
                        // matches the latest orders list.
                        gunOzetiAdapter =new GunOzetiAdapter(mainActivity,orders,fragmnt);
                        rc_rapor.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,false));
                        rc_rapor.setAdapter(gunOzetiAdapter);

                        String text="<b>"+getResources().getString(R.string.str_toplam_siparis)+" : </b>"+order_total_
                                +"<br><b>"+getResources().getString(R.string.str_toplam_urun_adedi)+" : </b>"+siparis_adet
                                +"<br><b>"+getResources().getString(R.string.str_toplam_m2)+" : </b>"+mainActivity.round(siparis_m2)
                                +"<br><b>"+getResources().getString(R.string.str_siparis_tutari)+" : </b>"+mainActivity.round(siparis_tutar)+" "+mainActivity.getParaBirimi()
                                +"<br><b>"+getResources().getString(R.string.str_toplam_alinan)+" : </b>"+mainActivity.round(siparis_prp)+" "+mainActivity.getParaBirimi();

                        // The summary is built as HTML so the labels can be bold.
                        txt_tahsilat.setText(Html.fromHtml(text));

                    } else {
                        Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<List<Order>> call, @NonNull Throwable t) {
                    if (call != GunOzetiFragment.this.call) return;
                    mainActivity.hideProgressBar();
                    if (!isAdded()) return;
                    Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e){

        }

    }


    /**
     * Removes rows one by one from the front, then sends a single range notification so the
     * RecyclerView animates them out. The adapter is non-null whenever orders has items, because
     * both are set together in onResponse.
     */
    public void clearOrders() {
        int size = getItemCount();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                orders.remove(0);
            }

            gunOzetiAdapter.notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Returns 0 before the first successful response, while orders is still null.
     */
    public int getItemCount() {
        return orders != null ? orders.size() : 0;
    }
}
