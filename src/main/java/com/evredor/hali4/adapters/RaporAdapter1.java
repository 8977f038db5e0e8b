/*
 * Shows one report card per GiderModel in a RecyclerView. Each card holds the creator text, the
 * amount rounded by MainActivity.round followed by the text from getParaBirimi, and a count
 * followed by the str_adet label. It fills only three of the card's views.
 */
package com.evredor.hali4.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.GiderModel;
import com.evredor.hali4.models.OdemeModel;
import com.evredor.hali4.models.SiparisModel;

import java.util.ArrayList;

@SuppressWarnings("CanBeFinal")
public class RaporAdapter1 extends RecyclerView.Adapter<RaporAdapter1.HizmetHolder> {

    private ArrayList<GiderModel> giderModels;
    private ArrayList<OdemeModel> odemeModels;
    private ArrayList<SiparisModel> siparisModels;
    private MainActivity mainActivity;

    public RaporAdapter1(MainActivity mainActivity, ArrayList<GiderModel> post) {
        this.giderModels = post;
        this.mainActivity = mainActivity;
    }

    @NonNull
    @Override
    public HizmetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_rapor, (ViewGroup) parent.getParent(), false);
        return new HizmetHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HizmetHolder holder, int position) {
        GiderModel m1 = giderModels.get(position);
        holder.isim.setText(m1.getGiderCreatedBy());
        // Double.parseDouble throws NumberFormatException for a non-numeric amount, and nothing in
        // this method catches it.
        holder.fiyat.setText(mainActivity.round(Double.parseDouble(m1.getGiderOdeme())) + " " + mainActivity.getParaBirimi());
        holder.code.setText(m1.getGiderToplamIslem() + " " + mainActivity.getResources().getString(R.string.str_adet));
    }

    /**
     * Caches the cardview_rapor child views once per card so each bind reuses them.
     */
    class HizmetHolder extends RecyclerView.ViewHolder {
        TextView isim;
        TextView fiyat;
        TextView code;
        TextView mode;
        CardView cardView;
        RelativeLayout rl_main;

        HizmetHolder(View itemView) {
            super(itemView);
            isim = itemView.findViewById(R.id.txt_isim);
            fiyat = itemView.findViewById(R.id.txt_fiyat);
            code = itemView.findViewById(R.id.txt_code);
            mode = itemView.findViewById(R.id.txt_mode);
            cardView = itemView.findViewById(R.id.cardvw_main);
            rl_main = itemView.findViewById(R.id.rl_main);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return (giderModels != null) ? giderModels.size() : 0;
    }
}
