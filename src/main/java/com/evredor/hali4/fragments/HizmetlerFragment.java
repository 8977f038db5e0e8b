/*
 * Shows a list of carpet types fetched from the server, with buttons to add a type, reorder the
 * list, or pass a number to the host activity. onCreateView reads the API key from the activity's
 * user data and queues an asynchronous Retrofit call. The RecyclerView is filled from the callback
 * once a 200 reply arrives. The loaded list is kept in carpetTypes so the reorder dialog can
 * receive it later. The add and reorder dialogs each open only when a stored preference flag reads
 * "1".
 */
package com.evredor.hali4.fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.adapters.HizmetlerAdapter;
import com.evredor.hali4.models.CarpetType;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HizmetlerFragment extends DialogFragment {
    private MainActivity mainActivity;
    private RelativeLayout ekle, sirala,btn_yenile;
    private RecyclerView rv_hizmetler;
    /**
     * Null until a 200 response arrives; the reorder click passes whatever this holds at click
     * time, so a click before loading hands over null.
     */
    private ArrayList<CarpetType> carpetTypes;
    /**
     * Set to this in onCreateView and handed to the adapter from inside the callback, where a bare
     * this would mean the callback object.
     */
    private HizmetlerFragment hizmetlerFragment;

    private String api_key;
    /**
     * The progress bar is shown here and hidden on any answer, also one that comes after the
     * screen was left.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =inflater.inflate(R.layout.fragment_hizmetler,container,false);
        mainActivity= (MainActivity) getActivity();
        mainActivity.displayProgressBar();
        try{
            mainActivity.getActionBarMain().setTitle(R.string.str_hizmetler);
        }catch (Exception e){
            // Shown as a dialog: no action bar, so hide the dialog title instead
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        }

        // Read once here and sent with the request below; getUserData must return a non-null
        // object at this point or the call throws before any view is wired.
        api_key=mainActivity.getUserData().getApiKey();

        rv_hizmetler=view.findViewById(R.id.rv_hizmetler);
        ekle=view.findViewById(R.id.btn_hizmet_ekle);
        sirala=view.findViewById(R.id.btn_hizmet_sirala);
        btn_yenile=view.findViewById(R.id.btn_yenile);
        hizmetlerFragment=this;

        try {
            RetrofitHelper retrofitHelper=new RetrofitHelper();
            RetrofitHelper.ApiEndpoints api=retrofitHelper.getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
            // A fresh RetrofitHelper is made on each onCreateView; getTypes only builds the call,
            // which does not run until it is enqueued.
            Call<ArrayList<CarpetType>> call = api.getTypes(api_key);

            // Runs asynchronously; the callback may arrive after the fragment is detached, and
            // then stops once the bar is hidden.
            call.enqueue(new Callback<ArrayList<CarpetType>>() {
                @Override
                public void onResponse(Call<ArrayList<CarpetType>> call, Response<ArrayList<CarpetType>> response) {
                    mainActivity.hideProgressBar();
                    if (!isAdded()) return;
                    // Only status 200 counts as success; any other code, such as 401 or 500, shows
                    // the generic error toast and leaves the RecyclerView without an adapter.
                    if(response.code()==200){
                        carpetTypes=response.body();
                        HizmetlerAdapter adapter=new HizmetlerAdapter(mainActivity,carpetTypes,hizmetlerFragment);
                        // The layout manager is attached here together with the adapter, so the
                        // list shows nothing until data is bound.
                        rv_hizmetler.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
                        rv_hizmetler.setAdapter(adapter);
                    }else
                        Toast.makeText(getContext(),getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onFailure(Call<ArrayList<CarpetType>> call, Throwable t) {
                        mainActivity.hideProgressBar();
                        if (!isAdded()) return;
                        Toast.makeText(getContext(),getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){

        }


        try {
            ekle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The permission comes from default shared preferences: "1" opens the dialog,
                    // while any other value, or a missing key that defaults to "0", shows the
                    // no-permission toast.
                    if(PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("hizmet_ekleme","0").equals("1")){
                        HizmetEkleFragment hizmetEkleFragment=new HizmetEkleFragment();
                        // Not cancelable, so back presses and outside taps do not dismiss the
                        // dialog.
                        hizmetEkleFragment.setCancelable(false);
                        hizmetEkleFragment.show(mainActivity.getSupportFragmentManager(),"HizmetEkleFragment");
                    }else
                        Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                }
            });

        }catch (Exception e){

        }
        try{
            sirala.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as adding, but it reads the "hizmet_siralama" key.
                    if(PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("hizmet_siralama","0").equals("1")){
                        HizmetSiralaFragment hizmetSiralaFragment=new HizmetSiralaFragment();
                        hizmetSiralaFragment.callMeMaybe(carpetTypes);
                        hizmetSiralaFragment.setCancelable(false);
                        hizmetSiralaFragment.show(mainActivity.getSupportFragmentManager(),"HizmetEkleFragment");
                    }else
                        Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                }
            });

            btn_yenile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes 14 to the activity's onItemSelected; what that number selects is
                    // decided in MainActivity.
                    mainActivity.onItemSelected(14);
                }
            });



        }catch (Exception e){

        }



        return view;
    }
}
