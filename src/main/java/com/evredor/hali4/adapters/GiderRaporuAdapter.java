/*
 * Shows expense records as cards with the reference and category, the creator, and a reformatted
 * date with the amount below it. The amount is passed through MainActivity's round and followed by
 * the currency text. The "see" button opens GiderGorFragment, which gets the whole Expenses object
 * through callMeMaybe.
 */
package com.evredor.hali4.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.fragments.GiderGorFragment;
import com.evredor.hali4.fragments.GiderRaporlariFragment;
import com.evredor.hali4.models.Expenses;

import java.util.ArrayList;

public class GiderRaporuAdapter extends RecyclerView.Adapter<GiderRaporuAdapter.HizmetHolder> {

    private MainActivity mainActivity;
    private ArrayList<Expenses> expenses;
    private String api_key;
    private int sayi;
    private GiderRaporlariFragment fragment;


    public GiderRaporuAdapter(MainActivity mainActivity, ArrayList<Expenses> expenses, GiderRaporlariFragment master) {
        this.expenses = expenses;
        this.mainActivity = mainActivity;
        this.fragment = master;
    }

    class HizmetHolder extends RecyclerView.ViewHolder {
        TextView isim;
        TextView fiyat;
        TextView code;
        TextView mode;
        Button btn_gor;
        CardView cardView;
        RelativeLayout rl_main;



        HizmetHolder(View view) {
            super(view);
            isim = view.findViewById(R.id.txt_isim);
            fiyat = view.findViewById(R.id.txt_fiyat);
            code = view.findViewById(R.id.txt_code);
            mode = view.findViewById(R.id.txt_mode);
            btn_gor = view.findViewById(R.id.btn_gor);
            cardView = view.findViewById(R.id.cardvw_main);
            rl_main = view.findViewById(R.id.rl_main);
        }
    }

    @Override
    public GiderRaporuAdapter.HizmetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_gider_raporu, (ViewGroup) parent.getParent(), false);
        return new GiderRaporuAdapter.HizmetHolder(view);
    }

    @Override
    public void onBindViewHolder(final GiderRaporuAdapter.HizmetHolder holder, int position) {

        api_key = mainActivity.getUserData().getApiKey();
        final Expenses expense = expenses.get(position);

        // date comes as "yyyy-MM-dd HH:mm:ss" and is shown as "dd/MM/yyyy HH:mm:ss"
        String[] parts = expense.getDate().split(" ");
        // The date must contain a space and a date part with at least three hyphen-separated
        // pieces. Otherwise parts[1] or parts2[2] throws ArrayIndexOutOfBoundsException.
        String[] parts2 = parts[0].split("-");

        holder.isim.setText(expense.getReference()+" / "+expense.getCategory());
        holder.code.setText(expense.getCreatedBy());
        // The date pieces are printed in reverse order (parts2[2]/parts2[1]/parts2[0]) with the
        // time appended. A newline puts the amount line below the date.
        holder.mode.setText(parts2[2]+"/"+parts2[1]+"/"+parts2[0]+" "+parts[1]+"\n"+mainActivity.getResources().getString(R.string.str_tutar)+" : "+mainActivity.round(Double.valueOf(expense.getAmount()))+" "+mainActivity.getParaBirimi());



        holder.btn_gor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GiderGorFragment giderGorFragment = new GiderGorFragment();
                // The Expenses object itself is handed over rather than its ID, so no new request
                // is built here.
                giderGorFragment.callMeMaybe(expense);
                // Back and outside taps will not close the details dialog.
                giderGorFragment.setCancelable(false);
                giderGorFragment.show(mainActivity.getSupportFragmentManager(), "GiderGorFragment");

            }
        });

    }

    @Override
    public int getItemCount() {
        return expenses != null ? expenses.size() : 0;
    }


}
