/*
 * Shows each CarpetType from a shared list as a card in a RecyclerView and turns a tap on the card
 * into an update-or-delete menu. onBindViewHolder fills the holder's text views and sets the click
 * handler, which reads permission flags from the default SharedPreferences before opening
 * HizmetGuncelleFragment or asking to confirm a delete. A confirmed delete sends postHizmetSil
 * through RetrofitHelper with the api_key field, which each bind refreshes from MainActivity.
 * Depending on the response, it shows a toast and, on success, calls
 * mainActivity.onItemSelected(14).
 */
package com.evredor.hali4.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.fragments.HizmetGuncelleFragment;
import com.evredor.hali4.fragments.HizmetlerFragment;
import com.evredor.hali4.models.CarpetType;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HizmetlerAdapter extends RecyclerView.Adapter<HizmetlerAdapter.HizmetHolder> {
    /**
     * The list is kept by reference, not copied, so getItemCount and onBindViewHolder always read
     * the caller's current contents.
     */
    private ArrayList<CarpetType> carpetType;
    private MainActivity mainActivity;
    /**
     * Written on every bind from the activity's user data and read later by the delete request, so
     * a delete sends whatever key the latest bind stored.
     */
    private String api_key;
    private HizmetlerFragment fragment;

    /**
     * Caches the card's views so binding does not repeat findViewById; isim ends up showing the
     * item's code and code its name, as set in onBindViewHolder.
     */
    class HizmetHolder extends RecyclerView.ViewHolder {

        TextView isim,fiyat, code, mode;
        CardView cardView;
        HizmetHolder(View view) {
            super(view);
            isim = (TextView)view.findViewById(R.id.txt_isim);
            fiyat = (TextView)view.findViewById(R.id.txt_fiyat);
            code = (TextView)view.findViewById(R.id.txt_code);
            mode = (TextView)view.findViewById(R.id.txt_mode);
            cardView = (CardView)view.findViewById(R.id.cardvw_main);
        }
    }

    public HizmetlerAdapter(MainActivity mainActivity, ArrayList<CarpetType> carpetType, HizmetlerFragment fragment) {
        this.carpetType=carpetType;
        this.mainActivity=mainActivity;
        this.fragment=fragment;
    }

    @Override
    public HizmetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_hizmet,(ViewGroup) parent.getParent(),false);
        return new HizmetHolder(view);
    }

    @Override
    public void onBindViewHolder(final HizmetHolder holder, int position) {
        // Refreshed here rather than in the constructor, so the key is read from the user data
        // each time a row is bound.
        api_key=mainActivity.getUserData().getApiKey();
        final CarpetType carpetTypes=carpetType.get(position);
        holder.isim.setText(carpetTypes.getCode().toUpperCase());
        // parseDouble normalises the stored price string, so "12" is shown as "12.0" followed by a
        // space and the getParaBirimi() value; a null or non-numeric price throws here.
        String price=Double.parseDouble(carpetTypes.getPrice())+" "+mainActivity.getParaBirimi();
        holder.fiyat.setText(price);
        holder.code.setText(carpetTypes.getName());

        // Starts empty so a unit mode other than 1, 2 or 3 clears the label, and a recycled holder
        // does not keep the previous row's unit.
        String unitMode="";
        // Mode 1 uses str_adet, 2 uses str_metrekare and 3 uses str_metre, each after the
        // str_birim label and " : ".
        if(carpetTypes.getUnitMode()==1){
            unitMode=mainActivity.getResources().getString(R.string.str_birim)
                    +" : "
                    +mainActivity.getResources().getString(R.string.str_adet);
        } else if(carpetTypes.getUnitMode()==2){
            unitMode=mainActivity.getResources().getString(R.string.str_birim)
                    +" : "
                    +mainActivity.getResources().getString(R.string.str_metrekare);
        } else if(carpetTypes.getUnitMode()==3){
            unitMode=mainActivity.getResources().getString(R.string.str_birim)
                    +" : "
                    +mainActivity.getResources().getString(R.string.str_metre);
        }

        holder.mode.setText(unitMode);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order of this array fixes the menu indices checked below: 0 opens the update
                // dialog and 1 starts a delete.
                final String[] options = {mainActivity.getResources().getString(R.string.str_hizmet_guncelle),mainActivity.getResources().getString(R.string.str_hizmet_sil)};
                ArrayAdapter<String> adapter1 = new ArrayAdapter<>(mainActivity, R.layout.dialog_select_options, options);
                AlertDialog.Builder builder2 = new AlertDialog.Builder(mainActivity);
                builder2.setAdapter(adapter1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        if(id==0){
                            // Editing needs the "hizmet_duzenleme" preference to be exactly "1";
                            // when the key is missing the default "0" sends the user to the
                            // no-permission toast.
                            if(PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("hizmet_duzenleme", "0").equals("1")){
                                HizmetGuncelleFragment hizmetGuncelleFragment=new HizmetGuncelleFragment();
                                // The tapped item is handed to the fragment before show, so the
                                // dialog opens with this row's data.
                                hizmetGuncelleFragment.callMeMaybe(carpetTypes);
                                // Turns off back-press and outside-touch dismissal, so the update
                                // dialog closes only through its own controls.
                                hizmetGuncelleFragment.setCancelable(false);
                                hizmetGuncelleFragment.show(mainActivity.getSupportFragmentManager(), "HizmetGuncelleFragment");
                            }else {
                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                            }
                        } else if(id==1){
                            // A "DemoDurum" value of "1" blocks deletion before the "hizmet_silme"
                            // flag is even checked; both denial paths show the same toast.
                            if(!PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("DemoDurum", "0").equals("1")){
                                if(PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("hizmet_silme", "0").equals("1")){
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
                                    builder.setMessage(mainActivity.getResources().getString(R.string.str_silmek_istediginize_emin_misiniz));
                                    builder.setCancelable(false)
                                            .setPositiveButton(mainActivity.getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface d, final int id) {

                                                    // The thread only builds the service and queues the
                                                    // call; enqueue runs the request itself, and
                                                    // Retrofit on Android delivers onResponse and
                                                    // onFailure on the main thread, where the Toast
                                                    // calls run.
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                           RetrofitHelper retrofitHelper=new RetrofitHelper();
                                                           RetrofitHelper.ApiEndpoints service=retrofitHelper.getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
                                                           // Uses the item captured at bind time and the
                                                           // api_key field as it stands when Yes is pressed.
                                                           Call<Void> call= service.postHizmetSil(api_key,carpetTypes.getId());

                                                           call.enqueue(new Callback<Void>() {
                                                               @Override
                                                               public void onResponse(Call<Void> call, Response<Void> response) {
                                                                   int code=response.code();
                                                                   // Only 200 counts as success; 202 means the server
                                                                   // refused because the service is in use, and every
                                                                   // other status gets the generic error toast.
                                                                   if (code==200){
                                                                       Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi),Toast.LENGTH_SHORT).show();
                                                                       // Reloads the screen through the activity's item
                                                                       // selection, so the list is rebuilt from the server
                                                                       // rather than edited in place.
                                                                       mainActivity.onItemSelected(14);
                                                                   } else if(code==202){
                                                                       Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.str_hizmet_kullaniliyor),Toast.LENGTH_SHORT).show();
                                                                   } else {
                                                                       Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.str_hata),Toast.LENGTH_SHORT).show();
                                                                   }
                                                               }

                                                               @Override
                                                               public void onFailure(Call<Void> call, Throwable t) {
                                                                   // Runs when no HTTP response arrives at all, for
                                                                   // example on a network error, as opposed to an error
                                                                   // status code.
                                                                   Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.str_internet_hatasi),Toast.LENGTH_SHORT).show();
                                                               }
                                                           });
                                                        }
                                                    }).start();

                                                    // Closes the confirmation at once without waiting
                                                    // for the server, so the result appears only as a
                                                    // later toast.
                                                    d.dismiss();
                                                }
                                            })
                                            .setNegativeButton(mainActivity.getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface d, final int id) {
                                                    // cancel rather than dismiss, so any cancel listener
                                                    // would also run; nothing is sent.
                                                    d.cancel();
                                                }
                                            });
                                    // Create the AlertDialog object
                                    AlertDialog alertDialog = builder.create();

                                    if (alertDialog != null)
                                        alertDialog.show();
                                }else {
                                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                });
                AlertDialog alertDialog = builder2.create();
                alertDialog.show();
            }
        });

    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so the RecyclerView shows no rows instead of throwing.
        return (carpetType!=null)?carpetType.size():0;
    }

}
