/*
 * Lists orders as report cards, each showing order number and customer name, the summed item count
 * and area with the personal status, the order total and the amount paid. Numbers pass through
 * MainActivity's round and are followed by its currency label.
 */
package com.evredor.hali4.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.fragments.GunOzetiFragment;
import com.evredor.hali4.models.Carpet;
import com.evredor.hali4.models.Order;

import java.util.ArrayList;

/**
 * Holds the caller's order list by reference; a null list shows no rows.
 */
public class GunOzetiAdapter extends RecyclerView.Adapter<GunOzetiAdapter.HizmetHolder> {
    private MainActivity mainActivity;
    private ArrayList<Order> orders;
    private GunOzetiFragment fragment;
    private int sayi = 0;
    private String api_key = "";

    public GunOzetiAdapter(MainActivity mainActivity, ArrayList<Order> models, GunOzetiFragment fragment) {
        this.orders = models;
        this.mainActivity = mainActivity;
        this.fragment = fragment;
    }

    @Override
    public HizmetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_rapor, (ViewGroup) parent.getParent(), false);
        HizmetHolder pItemHolder = new HizmetHolder(v);
        return pItemHolder;

    }

    @Override
    public void onBindViewHolder(final HizmetHolder holder, final int position) {
        api_key = mainActivity.getUserData().getApiKey();

        Order order = orders.get(position);

        holder.isim.setText(order.getOrderNumber() + " - " + order.getCustomer().getName());
        double m2 = order.getm2();
        int adet = 0;
        // Adds up the count of every carpet in the order, e.g. carpets with counts 2 and 3 give 5
        // items; an order with no carpets shows 0.
        for (int i = 0; i < order.getCarpets().size(); i++) {
            adet = adet + ((Carpet) order.getCarpets().get(i)).getCount();
        }
        // Grand total and paid amount arrive as strings and go through Double.parseDouble, so a
        // non-numeric or null value throws and the bind fails.
        holder.fiyat.setText(mainActivity.getResources().getString(R.string.str_siparis_tutari) + " : " + mainActivity.round(Double.parseDouble(order.getGrand_total())) + " " + mainActivity.getParaBirimi());
        holder.code.setText(adet + " " + mainActivity.getResources().getString(R.string.str_urun) + " / " + mainActivity.round(m2) + " " + mainActivity.getResources().getString(R.string.str_m2) + "\n" + order.getPersonalStatus());
        holder.mode.setText(mainActivity.getResources().getString(R.string.str_alinan_tutar) + " : " + mainActivity.round(Double.parseDouble(order.getPaid())) + " " + mainActivity.getParaBirimi());
    }

    class HizmetHolder extends RecyclerView.ViewHolder {
        TextView isim, fiyat, code, mode;
        CardView cardView;
        RelativeLayout rl_main;

        HizmetHolder(View itemView) {
            super(itemView);
            isim = (TextView) itemView.findViewById(R.id.txt_isim);
            fiyat = (TextView) itemView.findViewById(R.id.txt_fiyat);
            code = (TextView) itemView.findViewById(R.id.txt_code);
            mode = (TextView) itemView.findViewById(R.id.txt_mode);
            cardView = (CardView) itemView.findViewById(R.id.cardvw_main);
            rl_main = (RelativeLayout) itemView.findViewById(R.id.rl_main);

        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list so the RecyclerView shows nothing instead of failing.
        return (orders != null) ? orders.size() : 0;
    }
}
