/*
 * Shows a list of UserPS accounts as cards with the username as the title and getPS as the text.
 * Each card has three buttons: one opens UserSettingsFragment, and the other two open
 * SifreGuncelleFragment with mode 2 or mode 1. Every click runs the same two checks in order. If
 * the "DemoDurum" preference is "1" it shows str_bu_islemi_yapma_yetkiniz_yoktur; otherwise, if
 * the current user's driver number is not "1", it shows str_izinsiz_giris. Only when both checks
 * pass does the dialog open, non-cancelable, on MainActivity's support fragment manager.
 */
package com.evredor.hali4.adapters;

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
import com.evredor.hali4.fragments.SifreGuncelleFragment;
import com.evredor.hali4.fragments.UserSettingsFragment;
import com.evredor.hali4.models.UserPS;

import java.util.ArrayList;

public class MobilKullanicilarAdapter extends RecyclerView.Adapter<MobilKullanicilarAdapter.HizmetHolder> {


    /**
     * The accounts to list, one card per entry. The list is held by reference, not copied.
     */
    private ArrayList<UserPS> types;
    /**
     * Overwritten from MainActivity's user data on every bind.
     */
    private String api_key;
    private MainActivity mainActivity;

    public MobilKullanicilarAdapter(MainActivity mainActivity, ArrayList<UserPS> types) {
        this.types = types;
        this.mainActivity = mainActivity;
    }

    @Override
    public HizmetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_mobil_kullanicilar,
                (ViewGroup) parent.getParent(), false);
        return new HizmetHolder(v);
    }


    class HizmetHolder extends RecyclerView.ViewHolder{
        CardView cardView;
        TextView title;
        TextView text;
        Button btn_izinleri_duzenle;
        Button btn_ekip_adi_degistir;
        Button btn_sifre_guncelle;

        /**
         * Looks up the two texts and three buttons once per inflated card. The card view is also
         * stored but not used during binding.
         */
        HizmetHolder(View v){
            super(v);
            title = v.findViewById(R.id.txt_notifcrdvw_title);
            text = v.findViewById(R.id.txt_notifcrdvw_text);
            btn_izinleri_duzenle = v.findViewById(R.id.btn_izinleri_duzenle);
            btn_ekip_adi_degistir = v.findViewById(R.id.btn_ekip_adi_degistir);
            btn_sifre_guncelle = v.findViewById(R.id.btn_sifre_guncelle);
            cardView = v.findViewById(R.id.cardvw_notifcrdvw_main);
        }
    }

    @Override
    public void onBindViewHolder(HizmetHolder holder, int position) {

        // Requires getUserData() to be non-null whenever any row binds.
        api_key = mainActivity.getUserData().getApiKey();
        // Captured as final so each button acts on the account this card was last bound to.
        final UserPS type = types.get(position);
        holder.title.setText(type.getUsername());
        holder.text.setText(type.getPS());
        holder.btn_izinleri_duzenle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The demo check runs at click time, not at bind time, so a preference change
                // takes effect without rebinding. A missing key counts as "0", which is not demo
                // mode.
                if(!PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("DemoDurum","0").equals("1"))
                {
                    // Only a current user whose driver number is exactly the string "1" may open
                    // the dialog; any other value gets the unauthorized toast.
                    if(mainActivity.getUserData().getDriverNumber().equals("1"))
                    {
                        UserSettingsFragment dialogFragment = new UserSettingsFragment();
                        // Passes the account's id and username together with the constant 1 before
                        // the dialog is shown.
                        dialogFragment.callMeMaybe(type.getId(),type.getUsername(),1);
                        dialogFragment.setCancelable(false);
                        dialogFragment.show(mainActivity.getSupportFragmentManager(), "UserSettingsFragment");
                    }
                    else
                    {
                        Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.str_izinsiz_giris),Toast.LENGTH_SHORT).show();;
                    }
                }
                else
                {
                    Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur),Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.btn_ekip_adi_degistir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("DemoDurum","0").equals("1"))
                {
                    if(mainActivity.getUserData().getDriverNumber().equals("1"))
                    {
                        SifreGuncelleFragment dialogFragment = new SifreGuncelleFragment();
                        // Same dialog class as the password button below, but with 2 as the first
                        // argument instead of 1, plus the account id and its getPS text.
                        dialogFragment.callMeMaybe(2,type.getId(),type.getPS());
                        dialogFragment.setCancelable(false);
                        dialogFragment.show(mainActivity.getSupportFragmentManager(), "SifreGuncelleFragment");
                    }
                    else
                    {
                        Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.str_izinsiz_giris),Toast.LENGTH_SHORT).show();;
                    }
                }
                else
                {
                    Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur),Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.btn_sifre_guncelle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("DemoDurum","0").equals("1"))
                {
                    if(mainActivity.getUserData().getDriverNumber().equals("1"))
                    {
                        SifreGuncelleFragment dialogFragment = new SifreGuncelleFragment();
                        // Mode 1 of SifreGuncelleFragment, with the same id and getPS arguments as
                        // the team-name button.
                        dialogFragment.callMeMaybe(1,type.getId(),type.getPS());
                        dialogFragment.setCancelable(false);
                        dialogFragment.show(mainActivity.getSupportFragmentManager(), "SifreGuncelleFragment");
                    }
                    else
                    {
                        Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.str_izinsiz_giris),Toast.LENGTH_SHORT).show();;
                    }
                }
                else
                {
                    Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur),Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return types != null ? types.size():0;
    }


}
