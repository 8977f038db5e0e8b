/*
 * Shows region entries kept as dash-separated strings, each with a delete button. The `id` passed
 * at construction chooses which dash-separated segment is shown, or the whole string. Deleting
 * removes the entry from the list the caller passed in and redraws every row.
 */
package com.evredor.hali4.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.fragments.BolgeAyarFragment;

import java.util.ArrayList;

public class BolgeAyarAdapter extends RecyclerView.Adapter<BolgeAyarAdapter.HizmetHolder> {
    private ArrayList<String> cities;
    private MainActivity mainActivity;
    private BolgeAyarFragment fragment;
    private String api_key;
    /**
     * 1, 2 or 3 picks that index of the dash-split entry to display; any other value shows the
     * entry unsplit.
     */
    private int idm=0;
    public BolgeAyarAdapter(MainActivity mainActivity,ArrayList<String> city_req, BolgeAyarFragment fragment,int id) {
        this.cities = city_req;
        this.mainActivity = mainActivity;
        this.fragment=fragment;
        this.idm=id;
    }

    @Override
    public BolgeAyarAdapter.HizmetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_bolge_ayar, (ViewGroup) parent.getParent(), false);
        BolgeAyarAdapter.HizmetHolder cityHolder = new BolgeAyarAdapter.HizmetHolder(view);
        return cityHolder;
    }

    @Override
    public void onBindViewHolder(BolgeAyarAdapter.HizmetHolder holder, int position) {
        api_key =mainActivity.getUserData().getApiKey();
        String city = cities.get(position);
        // With "a-b-c-d" and `idm` 2 the text is "c"; an entry with too few segments for the
        // chosen index throws ArrayIndexOutOfBoundsException here.
        String[] degerler = city.split("-");
        if(idm==1)
            holder.txt_isim.setText(degerler[1]);
        else if(idm==2)
            holder.txt_isim.setText(degerler[2]);
        else if(idm==3)
            holder.txt_isim.setText(degerler[3]);
        else
            holder.txt_isim.setText(city);
        holder.btn_sil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes from the caller's own list, because the constructor stores it without
                // copying.
                cities.remove(position);
                // A full refresh rebinds every row, so each delete button is rebuilt with its
                // row's current position.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero items.
        if(cities!=null)
            return cities.size();
        else
            return 0;
    }

    class HizmetHolder extends RecyclerView.ViewHolder {
        TextView txt_isim;
        Button btn_sil;
        CardView cardView;

        HizmetHolder(View itemView) {
            super(itemView);
            this.txt_isim=itemView.findViewById(R.id.txt_isim);
            this.btn_sil=itemView.findViewById(R.id.btn_sil);
            this.cardView =itemView.findViewById(R.id.cardvw_notifcrdvw_main);
        }
    }
}
