/*
 * Shows one report card per OdemeModel in a RecyclerView. Each card holds the creator text, the
 * amount passed through MainActivity.round with the getParaBirimi text appended, and a count
 * followed by the str_adet label.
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
import com.evredor.hali4.models.OdemeModel;

import java.util.ArrayList;

@SuppressWarnings("CanBeFinal")
public class RaporAdapter2 extends RecyclerView.Adapter<RaporAdapter2.HizmetHolder> {

    private ArrayList<OdemeModel> odemeModels;
    private MainActivity mainActivity;

    public RaporAdapter2(MainActivity mainActivity, ArrayList<OdemeModel> post) {
        this.odemeModels = post;
        this.mainActivity = mainActivity;
    }

    @NonNull
    @Override
    public HizmetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the card to the list itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_rapor, (ViewGroup) parent.getParent(), false);
        return new HizmetHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HizmetHolder holder, int position) {
        OdemeModel m1 = odemeModels.get(position);
        holder.isim.setText(m1.getPersCreatedBy());
        // The payment string must parse as a double; otherwise parseDouble throws and the bind
        // fails.
        holder.fiyat.setText(mainActivity.round(Double.parseDouble(m1.getPersOdeme())) + " " + mainActivity.getParaBirimi());
        holder.code.setText(m1.getPersToplamIslem() + " " + mainActivity.getResources().getString(R.string.str_adet));

    }

    /**
     * Holds the cardview_rapor child views found once per inflated card.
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
        // A null list gives an empty list view rather than an error.
        return (odemeModels != null) ? odemeModels.size() : 0;
    }
}
