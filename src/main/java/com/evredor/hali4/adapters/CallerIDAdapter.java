/*
 * Binds caller-ID entries to cards showing the number, the name or an unknown-caller label, a web
 * or mobile source label, and the date and time. The customer id decides the buttons: when it is
 * non-zero, a customer-card button is shown and the add button offers a new order; when it is
 * zero, the add button offers a new customer instead. The customer-card button fetches the
 * customer over Retrofit and opens MusteriDetayFragment when the server returns 200. Both add
 * actions are gated by string preferences that must equal "1". The context must be a MainActivity,
 * because it is cast to one.
 */
package com.evredor.hali4.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.fragments.CallerIDKayitFragment;
import com.evredor.hali4.fragments.MusteriDetayFragment;
import com.evredor.hali4.fragments.MusteriEkleFragment;
import com.evredor.hali4.fragments.SiparisEkleFragment;
import com.evredor.hali4.models.CalleridModel;
import com.evredor.hali4.models.Customer;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CallerIDAdapter extends RecyclerView.Adapter<CallerIDAdapter.CallerIDHolder> {
    private ArrayList<CalleridModel> calls;
    private Context context;
    private CallerIDKayitFragment fragment;
    /**
     * A field reused as scratch space, rebuilt from scratch in each onBindViewHolder call.
     */
    private String temptext;

    public CallerIDAdapter(Context context, ArrayList<CalleridModel> callerID, CallerIDKayitFragment fragment) {
        this.calls = callerID;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public CallerIDHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_callerid, (ViewGroup) parent.getParent(), false);

        return new CallerIDHolder(view);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final CallerIDHolder holder, final int position) {
        // This throws ClassCastException if the adapter was built with a context that is not a
        // MainActivity.
        final MainActivity mainActivity = (MainActivity) context;
        final CalleridModel singleNotification = calls.get(position);

        holder.title.setText(singleNotification.getNumber());
        // The name must not be null; an empty name shows the str_bilinmeyen_kisi resource instead.
        if (singleNotification.getName().equals(""))
            temptext = context.getResources().getString(R.string.str_bilinmeyen_kisi);
        else
            temptext = singleNotification.getName();

        // Only type "1" gets the str_web label; any other value, including empty, gets str_mobil,
        // placed on the second line.
        if (singleNotification.getType().equals("1"))
            temptext = temptext + "\n" + mainActivity.getResources().getString(R.string.str_web);
        else
            temptext = temptext + "\n" + mainActivity.getResources().getString(R.string.str_mobil);

        holder.text.setText(temptext);

        String tarih = singleNotification.getDate();
        // A non-empty date must contain a space and have three hyphen-separated fields before it,
        // or the array indexing below throws. The three date fields are reversed and joined with
        // slashes.
        if (!tarih.equals("")) {
            // "yyyy-MM-dd HH:mm:ss" -> date shown as dd/MM/yyyy, time in date2
            String[] parts = tarih.split(" ");
            String tarihimiz = parts[0];
            String[] dateParts = tarihimiz.split("-");
            tarihimiz = dateParts[2] + "/" + dateParts[1] + "/" + dateParts[0];
            holder.date.setText(tarihimiz);
            holder.date2.setText(parts[1]);
        }


        // A customer id of 0 marks a call with no linked customer, which drives both the button
        // visibility and the add button's label and background.
        if (singleNotification.getCustomerId() != 0) {
            holder.btn_musteri_karti.setVisibility(View.VISIBLE);
            holder.btn_ekle.setText(context.getResources().getString(R.string.str_siparis_ekle));
            holder.btn_ekle.setBackground(context.getResources().getDrawable(R.drawable.button_shape13));
        } else {
            holder.btn_musteri_karti.setVisibility(View.GONE);
            holder.btn_ekle.setText(context.getResources().getString(R.string.str_musteri_ekle));
            holder.btn_ekle.setBackground(context.getResources().getDrawable(R.drawable.button_shape17));
        }


        holder.btn_musteri_karti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A Retrofit instance and service are built on every tap, and the request runs
                    // asynchronously through enqueue.
                    Retrofit retrofit = new RetrofitHelper().getRetrofit();
                    RetrofitHelper.ApiEndpoints service = retrofit.create(RetrofitHelper.ApiEndpoints.class);
                    Call<Customer> call = service.getCustomerByID(mainActivity.getUserData().getApiKey(), singleNotification.getCustomerId());

                    call.enqueue(new Callback<Customer>() {
                        @Override
                        public void onResponse(Call<Customer> call, Response<Customer> response) {

                            // Only status 200 opens the detail dialog; any other status shows the
                            // str_hata toast.
                            if (response.code() == 200) {
                                Customer customer = response.body();
                                MusteriDetayFragment factory = new MusteriDetayFragment();
                                factory.setMainCustomer(customer, "");
                                factory.setCancelable(false);
                                factory.show(mainActivity.getSupportFragmentManager(), "MusteriDetayFragment");
                            } else {
                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<Customer> call, Throwable t) {
                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                        }

                    });
                } catch (Exception e) {
                }
            }
        });

        holder.btn_ekle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This re-checks the customer id, so the same button adds an order for a linked
                // customer or a new customer otherwise, matching the label set during the bind.
                if (singleNotification.getCustomerId() != 0) {
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

                    // The default "0" means a missing preference denies adding an order.
                    if (sharedPref.getString("alinacak_siparis_ekleme", "0").equals("1")) {
                        SiparisEkleFragment addFragment = new SiparisEkleFragment();
                        // The order form receives the caller's customer id, name, address and
                        // number.
                        addFragment.callMeMaybe2(singleNotification.getCustomerId(), singleNotification.getName(), singleNotification.getAddress(), singleNotification.getNumber());
                        addFragment.setCancelable(false);
                        addFragment.show(mainActivity.getSupportFragmentManager(), "SiparisEkleFragment");
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.str_izinsiz_giris), Toast.LENGTH_SHORT).show();
                    }
                } else if (PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("musteri_ekleme", "0").equals("1")) {
                    MusteriEkleFragment addFragment = new MusteriEkleFragment();
                    // The new-customer dialog gets its arguments as a Bundle with mode "CALLER"
                    // and the caller's number under "tel".
                    Bundle bundle = new Bundle();
                    bundle.putString("mode", "CALLER");
                    bundle.putString("tel", singleNotification.getNumber());
                    addFragment.setArguments(bundle);
                    addFragment.setCancelable(false);
                    // Unlike the other branches, this uses the hosting fragment's activity, and
                    // requireNonNull throws if the fragment is not attached at the moment of the
                    // tap.
                    addFragment.show(Objects.requireNonNull(fragment.getActivity()).getSupportFragmentManager(), "MusteriEkleFragment");

                } else {
                    // This denial uses a different message resource from the one in the order
                    // branch.
                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero items.
        return (calls != null) ? calls.size() : 0;
    }

    /**
     * Caches the card's text views and both buttons once per inflated view for reuse across binds.
     */
    class CallerIDHolder extends RecyclerView.ViewHolder {
        TextView title, text, date, date2;
        CardView cardView;
        Button btn_musteri_karti, btn_ekle;


        CallerIDHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txt_notifcrdvw_title);
            text = itemView.findViewById(R.id.txt_notifcrdvw_text);
            date = itemView.findViewById(R.id.txt_notifcrdvw_date);
            date2 = itemView.findViewById(R.id.txt_notifcrdvw_date2);
            cardView = itemView.findViewById(R.id.cardvw_notifcrdvw_main);

            btn_musteri_karti = itemView.findViewById(R.id.btn_musteri_karti);
            btn_ekle = itemView.findViewById(R.id.btn_ekle);
        }
    }
}
