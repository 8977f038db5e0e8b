/*
 * Lists expense categories by name, each with an update button and a delete button. Both actions
 * are refused with a toast when the "DemoDurum" preference is "1" or when the user's driver number
 * is not "1". Update opens GiderKategoriGuncelleFragment with the category's ID and name. Delete
 * asks for confirmation and then sends a delete request through Retrofit with the API key and the
 * category ID. The response code picks the toast: 200 means success and also calls MainActivity's
 * onItemSelected(30), 202 means the category is in use, and any other code is an error.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.fragments.GiderKategoriGuncelleFragment;
import com.evredor.hali4.models.GiderKategori;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class GiderKategoriAdapter extends RecyclerView.Adapter<GiderKategoriAdapter.HizmetHolder> {

    private MainActivity mainActivity;
    private ArrayList<GiderKategori> types;
    /**
     * Refreshed on every bind and read when the delete request is built, so it holds whichever key
     * the most recent bind fetched.
     */
    private String api_key;

    public GiderKategoriAdapter(MainActivity mainActivity, ArrayList<GiderKategori> types) {
        this.types = types;
        this.mainActivity = mainActivity;
    }

    class HizmetHolder extends RecyclerView.ViewHolder {
        TextView title;
        Button btn_sil;
        Button btn_guncelle;
        CardView cardView;

        HizmetHolder(View view) {
            super(view);
            title = view.findViewById(R.id.txt_isim);
            btn_sil = view.findViewById(R.id.btn_sil);
            btn_guncelle = view.findViewById(R.id.btn_guncelle);
            cardView = view.findViewById(R.id.cardvw_notifcrdvw_main);
        }
    }

    @Override
    public HizmetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_gider_kategorisi, (ViewGroup) parent.getParent(), false);
        return new HizmetHolder(view);
    }

    @Override
    public void onBindViewHolder(final HizmetHolder holder, int position) {

        // Read here rather than in the constructor, so each bind picks up the current user data.
        api_key = mainActivity.getUserData().getApiKey();

        final GiderKategori type = types.get(position);
        holder.title.setText(type.getName());

        holder.btn_guncelle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Demo mode is on only when the stored value is exactly "1". A missing key
                // defaults to "0" and counts as not demo.
                String s = PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("DemoDurum","0");
                if(!s.equals("1")){
                    // Only driver number "1" may update. Other users get str_izinsiz_giris, which
                    // differs from the demo-mode message.
                    if(mainActivity.getUserData().getDriverNumber().equals("1")) {

                        GiderKategoriGuncelleFragment giderKategoriGuncelleFragment = new GiderKategoriGuncelleFragment();
                        giderKategoriGuncelleFragment.callMeMaybe(type.getID(),type.getName());
                        giderKategoriGuncelleFragment.setCancelable(false);
                        giderKategoriGuncelleFragment.show(mainActivity.getSupportFragmentManager(), "GiderKategoriGuncelleFragment");

                    } else{
                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_izinsiz_giris), Toast.LENGTH_SHORT).show();
                    }
                } else{
                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.btn_sil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String s = PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("DemoDurum","0");
                // Same two gates as update. Here, though, a driver number other than "1" gets the
                // same str_bu_islemi_yapma_yetkiniz_yoktur message as demo mode.
                if(!s.equals("1")){
                    if(mainActivity.getUserData().getDriverNumber().equals("1")) {

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
                        alertDialogBuilder.setMessage(mainActivity.getResources().getString(R.string.str_silmek_istediginize_emin_misiniz));
                        alertDialogBuilder.setCancelable(false)
                                .setPositiveButton(mainActivity.getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                        // The thread only builds the service and enqueues the
                                        // call. enqueue itself sends the request asynchronously
                                        // and reports the result through the callback.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {

                                                RetrofitHelper retrofitHelper = new RetrofitHelper();
                                                Retrofit retrofit = retrofitHelper.getRetrofit();

                                                RetrofitHelper.ApiEndpoints service = retrofit.create(RetrofitHelper.ApiEndpoints.class);
                                                Call<Void> callUpdate = service.postGiderKategoriSil(api_key,type.getID());
                                                callUpdate.enqueue(new Callback<Void>() {
                                                    @Override
                                                    public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                                                        int code = response.code();
                                                        // 200 and 202 are told apart: 202 means the server
                                                        // kept the category because it is in use, so no
                                                        // navigation happens.
                                                        if(code==200){
                                                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();
                                                            // types is not changed here, so the deleted category
                                                            // stays in this adapter's list. What is shown next
                                                            // is left to onItemSelected(30).
                                                            mainActivity.onItemSelected(30);
                                                        } else if(code==202){
                                                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_kategori_kullaniliyor), Toast.LENGTH_SHORT).show();
                                                        } else{
                                                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                                                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        }).start();
                                        // The dialog closes as soon as the request is started,
                                        // without waiting for the response.
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(mainActivity.getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert11 = alertDialogBuilder.create();
                        if (alert11 != null) {
                            alert11.show();
                        }
                    } else{
                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                    }
                } else{
                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return types != null ? types.size() : 0;
    }
}
