/*
 * Lists the language entries (`Biller` items) in settings, showing a localised name for each with
 * an update button and a delete button. Both buttons are refused when the stored "DemoDurum"
 * preference is "1", and otherwise only work for a user whose driver number is "1". Update opens
 * `DilGuncelleFragment` with the settings fragment, the whole list, the tapped item and its
 * position. Delete asks for confirmation, then posts a delete request for the entry's language ID
 * through Retrofit; on a 200 answer it has the settings fragment reload its list with
 * `ListeYenile`.
 */
package com.evredor.hali4.adapters;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.fragments.DilGuncelleFragment;
import com.evredor.hali4.fragments.SettingsFragment;
import com.evredor.hali4.models.Biller;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlternatifDilAdapter extends RecyclerView.Adapter<AlternatifDilAdapter.HizmetHolder> {
    private ArrayList<Biller> types;
    private MainActivity mainActivity;
    private SettingsFragment fragmentm;
    /**
     * Refreshed from the current user data on every bind, and read by the delete request when the
     * user confirms.
     */
    private String api_key;
    public AlternatifDilAdapter(MainActivity mainActivity,ArrayList<Biller> times_req, SettingsFragment fragmentm) {
        this.types = times_req;
        this.mainActivity = mainActivity;
        this.fragmentm=fragmentm;
    }

    @Override
    public AlternatifDilAdapter.HizmetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_gider_kategorisi, (ViewGroup) parent.getParent(), false);
        AlternatifDilAdapter.HizmetHolder hizmetHolder = new AlternatifDilAdapter.HizmetHolder(view);
        return hizmetHolder;
    }

    @Override
    public void onBindViewHolder(AlternatifDilAdapter.HizmetHolder holder, int position) {
        // The key is taken again on each bind, so a delete sends whatever key the user data held
        // at the last bind.
        api_key =mainActivity.getUserData().getApiKey();
        // Kept as final locals so the click listeners below can capture the item and its position.
        final Biller type=types.get(position);
        final int posit=position;
        String title="";
        // Each known language key maps to its own string resource; the keys are distinct, so at
        // most one branch matches, and an unknown key leaves the title empty.
        if(type.getDilAdi().equals("turkce")){
            title= mainActivity.getResources().getString(R.string.str_turkce);
        }
        if(type.getDilAdi().equals("ingilizce")){
            title=mainActivity.getResources().getString(R.string.str_ingilizce);
        }if(type.getDilAdi().equals("almanca")){
            title= mainActivity.getResources().getString(R.string.str_almanca);
        }if(type.getDilAdi().equals("fransizca")){
            title= mainActivity.getResources().getString(R.string.str_fransizca);
        }if(type.getDilAdi().equals("rusca")){
            title= mainActivity.getResources().getString(R.string.str_rusca);
        }if(type.getDilAdi().equals("arapca")){
            title= mainActivity.getResources().getString(R.string.str_arapca);
        }if(type.getDilAdi().equals("azerice")){
            title= mainActivity.getResources().getString(R.string.str_azerice);
        }if(type.getDilAdi().equals("arnavutca")){
            title= mainActivity.getResources().getString(R.string.str_arnavutca);
        }if(type.getDilAdi().equals("makedonca")){
            title= mainActivity.getResources().getString(R.string.str_makedonca);
        }
        holder.title.setText(title);
        holder.btn_guncelle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Demo mode is checked first: with "DemoDurum" equal to "1", the no-permission
                // toast is shown whatever the driver number is; a missing preference counts as
                // "0".
                if (!PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("DemoDurum", "0").equals("1")) {
                    // Outside demo mode, only driver number "1" may edit; others get the
                    // unauthorised-access toast.
                    if(mainActivity.getUserData().getDriverNumber().equals("1")){
                        DilGuncelleFragment popupFragment = new DilGuncelleFragment();
                        // The popup receives the full list and the position as well as the item,
                        // along with the settings fragment.
                        popupFragment.callMeMaybe(fragmentm,types,type,posit);
                        popupFragment.setCancelable(false);
                        popupFragment.show(mainActivity.getSupportFragmentManager(), "DilGuncelleFragment");
                    }
                    else{
                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_izinsiz_giris), Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();

                }
            }
        });
        holder.btn_sil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same demo-mode gate as the update button.
                if (!PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("DemoDurum", "0").equals("1")) {
                    // Unlike update, a non-"1" driver here gets the same no-permission message as
                    // demo mode.
                    if(mainActivity.getUserData().getDriverNumber().equals("1")){

                        // The confirmation dialog cannot be cancelled from outside; only the yes
                        // or no buttons close it.
                        AlertDialog.Builder cikis_onay = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
                        cikis_onay.setMessage(mainActivity.getResources().getString(R.string.str_silmek_istediginize_emin_misiniz));
                        cikis_onay.setCancelable(false)
                                .setPositiveButton(mainActivity.getResources().getString(R.string.str_yes),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, int id) {
                                                // The request is only queued from this thread;
                                                // `enqueue` runs the call in the background and, on
                                                // Android, Retrofit delivers the callbacks on the
                                                // main thread, so the toasts and the list reload run
                                                // on the UI thread.
                                                Thread t = new Thread(new Runnable() {
                                                    public void run() {
                                                        // The entry is identified to the server by its
                                                        // language ID together with the user's API key.
                                                        new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class).postDeleteBillerLanguage(api_key,type.getDilID()).enqueue(new Callback<Void>() {
                                                            @Override
                                                            public void onResponse(Call<Void> call, Response<Void> response) {
                                                                // Only status 200 counts as success; any other
                                                                // status, including other 2xx codes, shows the
                                                                // generic error toast.
                                                                if(response.code()==200){
                                                                    Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();
                                                                    // The list is reloaded through the settings
                                                                    // fragment, not changed here, so the row disappears
                                                                    // only after a confirmed delete.
                                                                    fragmentm.ListeYenile(type.getDilID());
                                                                }
                                                                else{
                                                                    Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                            @Override
                                                            public void onFailure(Call<Void> call, Throwable t) {
                                                                // Called when no HTTP response arrives at all, for
                                                                // example on a network error, as opposed to a
                                                                // non-200 reply.
                                                                Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                                    }
                                                });
                                                t.start();
                                                // The dialog closes right after the request is
                                                // started and does not wait for the server's answer.
                                                dialog.dismiss();
                                            }
                                        }).setNegativeButton(mainActivity.getResources().getString(R.string.str_no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int id) {
                                        // Declining just cancels the dialog; no request is made.
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = cikis_onay.create();
                        if(alert!=null) {
                            alert.show();
                        }
                    }
                    else{
                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero items.
        if(types!=null)
            return types.size();
        else
            return 0;
    }

    /**
     * Finds the title, both buttons and the card once per inflated view; the layout is shared with
     * other lists, hence the general view IDs.
     */
    class HizmetHolder extends RecyclerView.ViewHolder {
        TextView title;
        Button btn_sil,btn_guncelle;
        CardView cardView;

        HizmetHolder(View itemView) {
            super(itemView);
            this.title=itemView.findViewById(R.id.txt_isim);
            this.btn_sil=itemView.findViewById(R.id.btn_sil);
            this.btn_guncelle=itemView.findViewById(R.id.btn_guncelle);
            this.cardView =itemView.findViewById(R.id.cardvw_notifcrdvw_main);
        }
    }
}
