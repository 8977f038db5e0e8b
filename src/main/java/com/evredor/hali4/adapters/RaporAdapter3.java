/*
 * Shows one report card per SiparisModel in a RecyclerView. Each card holds the code, the total, a
 * quantity line whose form depends on the unit value, and the paid amount. Amounts go through
 * Double.parseDouble and MainActivity.round, with the getParaBirimi text appended. The sayi value
 * passed to the constructor picks which bind branch runs.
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
import com.evredor.hali4.models.SiparisModel;

import java.util.ArrayList;

@SuppressWarnings("CanBeFinal")
public class RaporAdapter3 extends RecyclerView.Adapter<RaporAdapter3.HizmetHolder> {

    private ArrayList<SiparisModel> siparisModels;
    private MainActivity mainActivity;
    /**
     * Fixed at construction; only the value 3 selects the first branch of onBindViewHolder.
     */
    private int sayi = 0;

    public RaporAdapter3(MainActivity mainActivity, ArrayList<SiparisModel> post, int sayi) {
        this.siparisModels = post;
        this.mainActivity = mainActivity;
        this.sayi = sayi;
    }

    @NonNull
    @Override
    public HizmetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_rapor, (ViewGroup) parent.getParent(), false);
        return new HizmetHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HizmetHolder holder, int position) {
        // Every sayi value other than 3 goes to the else branch.
        if (sayi == 3) {
            SiparisModel m1 = siparisModels.get(position);
            holder.isim.setText(m1.getSipPCode());
            holder.fiyat.setText(mainActivity.round(Double.parseDouble(m1.getSipUTotal())) + " " + mainActivity.getParaBirimi());

            // Unit "1" shows only a count, for example 4 plus the str_adet label. Unit "3" shows
            // the rounded metre value with str_metre. Any other unit, including an unexpected one,
            // shows the count and the rounded m2 value joined by " / ".
            if (m1.getUnit().equals("1")) {
                holder.code.setText(m1.getSipToplamIslem() + " " + mainActivity.getResources().getString(R.string.str_adet));
            } else if (m1.getUnit().equals("3")) {
                holder.code.setText(mainActivity.round(Double.parseDouble(m1.getMetre())) + " " + mainActivity.getResources().getString(R.string.str_metre));
            } else {
                holder.code.setText(m1.getSipToplamIslem() + " " + mainActivity.getResources().getString(R.string.str_adet) + " / " +
                        mainActivity.round(Double.parseDouble(m1.getSipm2())) + " " + mainActivity.getResources().getString(R.string.str_m2));
            }

            // The fourth view shows the paid amount, while fiyat above shows the total.
            holder.mode.setText(mainActivity.round(Double.parseDouble(m1.getSipUPaid())) + " " + mainActivity.getParaBirimi());
        } else {
            SiparisModel m1 = siparisModels.get(position);
            holder.isim.setText(m1.getSipPCode());

            holder.fiyat.setText(mainActivity.round(Double.parseDouble(m1.getSipUTotal())) + " " + mainActivity.getParaBirimi());
            // The same unit rules apply here: "1" gives a count, "3" gives metres, and anything
            // else gives count plus m2.
            if (m1.getUnit().equals("1")) {
                holder.code.setText(m1.getSipToplamIslem() + " " + mainActivity.getResources().getString(R.string.str_adet));
            } else if (m1.getUnit().equals("3")) {
                holder.code.setText(mainActivity.round(Double.parseDouble(m1.getMetre())) + " " + mainActivity.getResources().getString(R.string.str_metre));
            } else {
                holder.code.setText(m1.getSipToplamIslem() + " " + mainActivity.getResources().getString(R.string.str_adet) + " / " +
                        mainActivity.round(Double.parseDouble(m1.getSipm2())) + " " + mainActivity.getResources().getString(R.string.str_m2));
            }

            // Like the other amounts, the paid value must parse as a double or the bind throws.
            holder.mode.setText((mainActivity.round(Double.parseDouble(m1.getSipUPaid())) + " " + mainActivity.getParaBirimi()));
        }
    }

    /**
     * Caches the cardview_rapor views once per card; all four text views are filled on each bind.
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
        // A null list reports zero rows, so no bind runs.
        return (siparisModels != null) ? siparisModels.size() : 0;
    }
}
