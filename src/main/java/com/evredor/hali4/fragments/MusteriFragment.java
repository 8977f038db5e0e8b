/*
 * Shows a list of customers, either as a dialog or inside the main screen. The "mode" argument
 * picks the request used to load it, the action-bar title and the mode handed to
 * MusteriEkleFragment. onCreateView reads the mode, sets the title, shows the progress bar and
 * starts an asynchronous Retrofit fetch. Each HTTP 200 response builds a new MusteriAdapter bound
 * to this fragment and hides the progress bar. A search button replaces the list with server
 * search results, and the bas flag lets only one search run at a time. The add button opens
 * MusteriEkleFragment only when a stored preference grants the right; all fields are set in
 * onCreateView and shared by the callbacks.
 */
package com.evredor.hali4.fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.adapters.MusteriAdapter;
import com.evredor.hali4.models.Customer;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusteriFragment extends DialogFragment {
    /**
     * Holds the mode from the arguments: "tempVoid" when the key is absent, and null when
     * getArguments() throws. The code below handles EDIT, ADD, KADDN and KADDP.
     */
    private String modeflag;
    private MainActivity mainActivity;
    private String api_key;
    private ArrayList<Customer> customers;
    private MusteriFragment musteriFragment;
    private MusteriAdapter musteriAdapter;

    private EditText searchView;
    private Button search;
    private RecyclerView rclrvwcustsrch;
    private RelativeLayout ekle;

    /**
     * Search guard: 0 means no search is pending and 1 means one is in flight. Every outcome of
     * the search click resets it to 0, so the user can search again.
     */
    private int bas = 0;

    private RelativeLayout rl_ara2 ,btn_arama;

    @Override
   public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view;
       view = inflater.inflate(R.layout.fragment_musteri, container, false);
       mainActivity = (MainActivity) getActivity();
       // Hidden again by the load callbacks below. A mode outside ADD/EDIT/KADDN/KADDP starts no
       // request, so nothing hides it on that path.
       mainActivity.displayProgressBar();
       modeflag = null;
       try{
           // With no arguments the call throws, the exception is ignored and modeflag stays null.
           modeflag = getArguments().getString("mode", "tempVoid");
       } catch (Exception ignored){ }
       // EDIT and the two KADD modes set their own titles; ADD and "tempVoid" leave the title
       // unchanged.
       try{
          if(modeflag.equals("EDIT")){
              mainActivity.getActionBarMain().setTitle(R.string.str_tum_musterileriniz);
          } else if( modeflag.equals("KADDN") || modeflag.equals("KADDP")){
              mainActivity.getActionBarMain().setTitle(R.string.str_yeni_siparis_al);
          }
       } catch (Exception e){
           // Reached when the title step throws, for example with a null modeflag. It asks for a
           // title-less dialog window instead.
           Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
       }
       api_key = mainActivity.getUserData().getApiKey();
       rclrvwcustsrch = view.findViewById(R.id.rv_musteriler);
       searchView = view.findViewById(R.id.edt_ara);
       search = view.findViewById(R.id.bt_ara);
       ekle = view.findViewById(R.id.btn_musteri_ekle);
       rl_ara2 = view.findViewById(R.id.rl_ara2);
       btn_arama = view.findViewById(R.id.btn_arama);
       musteriFragment = this;

       try{
       // ADD, EDIT and KADDP all load through getCustomersEdit; only KADDN uses getCustomers.
       if(modeflag.equals("ADD") || modeflag.equals("EDIT")) {
           // Captured because inside the anonymous Callback "this" is the callback, while the
           // adapter needs the fragment.
           MusteriFragment tempcs = this;
           new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class).getCustomersEdit(api_key).enqueue(new Callback<ArrayList<Customer>>() {
               @Override
               public void onResponse(@NonNull Call<ArrayList<Customer>> call, @NonNull Response<ArrayList<Customer>> response) {
                   // Only HTTP 200 fills the list. Any other code or a failure shows a toast and
                   // hides the progress bar.
                   if(response.code() == 200){
                       customers = response.body();
                       // A fresh adapter and layout manager are set on each response, so the new
                       // list fully replaces the old one.
                       musteriAdapter = new MusteriAdapter(mainActivity, customers, tempcs);
                       rclrvwcustsrch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                       rclrvwcustsrch.setAdapter(musteriAdapter);
                       mainActivity.hideProgressBar();
                   } else{
                       Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                       mainActivity.hideProgressBar();
                   }
               }
               @Override
               public void onFailure(@NonNull Call<ArrayList<Customer>> call, @NonNull Throwable t) {
                   Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                   mainActivity.hideProgressBar();
               }
           });
       }else if(modeflag.equals("KADDN")){
           MusteriFragment tempcs = this;
           new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class).getCustomers(api_key).enqueue(new Callback<ArrayList<Customer>>() { @Override public void onResponse(@NonNull Call<ArrayList<Customer>> call, @NonNull Response<ArrayList<Customer>> response) {
                   if(response.code() == 200){
                       customers = response.body();
                       musteriAdapter = new MusteriAdapter(mainActivity, customers , tempcs);
                       rclrvwcustsrch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                       rclrvwcustsrch.setAdapter(musteriAdapter);
                       mainActivity.hideProgressBar();
                   } else{
                       Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                       mainActivity.hideProgressBar();
                   }
               }
               @Override public void onFailure(@NonNull Call<ArrayList<Customer>> call, @NonNull Throwable t) {
                   Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                   mainActivity.hideProgressBar();
               }
           });
       }else if(modeflag.equals("KADDP")){
           MusteriFragment tempcs = this;
           new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class).getCustomersEdit(api_key).enqueue(new Callback<ArrayList<Customer>>() { @Override public void onResponse(@NonNull Call<ArrayList<Customer>> call, @NonNull Response<ArrayList<Customer>> response) {
                   if(response.code() == 200){
                       customers = response.body();
                       musteriAdapter = new MusteriAdapter(mainActivity, customers , tempcs);
                       rclrvwcustsrch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                       rclrvwcustsrch.setAdapter(musteriAdapter);
                       mainActivity.hideProgressBar();
                   }
                   else {
                       Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                       mainActivity.hideProgressBar();
                   }
               }
               @Override public void onFailure(@NonNull Call<ArrayList<Customer>> call, @NonNull Throwable t) {
                   Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                   mainActivity.hideProgressBar();
               }
           });
       }
       } catch (Exception ignored){ }
       try{
       MusteriFragment tempcs = this;
       // Captured tempcs plays the same role as in the load callbacks: it gives the adapter built
       // from search results a reference to this fragment.
       search.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Taps that arrive while bas is 1 are ignored until the pending search answers.
               if(bas == 0){
               bas = 1;
               // Needs at least three characters after trimming. For example, "  ab " trims to
               // "ab", length 2, so the toast at the else branch shows and no request is sent.
               if(searchView.getText().toString().trim().length()>2) {
                   new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class).postSearchCustomer(api_key, searchView.getText().toString().trim()).enqueue(new Callback<ArrayList<Customer>>() { @Override public void onResponse(@NonNull Call<ArrayList<Customer>> call, @NonNull Response<ArrayList<Customer>> response) {
                           if (response.code() == 200) {
                               bas = 0;
                               customers = response.body();
                               // All three mode branches build the same adapter. A mode outside
                               // them keeps the old list, but bas has already been reset.
                               if (modeflag.equals("ADD") || modeflag.equals("EDIT")) {
                                   musteriAdapter = new MusteriAdapter(mainActivity, customers, tempcs);
                                   rclrvwcustsrch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                                   rclrvwcustsrch.setAdapter(musteriAdapter);
                                   mainActivity.hideProgressBar();
                               }else if(modeflag.equals("KADDN")){
                                   musteriAdapter = new MusteriAdapter(mainActivity, customers, tempcs);
                                   rclrvwcustsrch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                                   rclrvwcustsrch.setAdapter(musteriAdapter);
                                   mainActivity.hideProgressBar();
                               }else if(modeflag.equals("KADDP")){
                                   musteriAdapter = new MusteriAdapter(mainActivity, customers, tempcs);
                                   rclrvwcustsrch.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                                   rclrvwcustsrch.setAdapter(musteriAdapter);
                                   mainActivity.hideProgressBar();
                               }
                           } else {
                               // A non-200 response shows a generic error and clears bas so the
                               // search can be retried.
                               Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                               bas = 0;
                           }
                       }
                       @Override public void onFailure(@NonNull Call<ArrayList<Customer>> call, @NonNull Throwable t) {
                           Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                           bas = 0;
                       }
                   });
               } else{
                   Toast.makeText(getContext(), getResources().getString(R.string.str_3_karakter), Toast.LENGTH_SHORT).show();
                   bas = 0;
               }
             }
           }
       });
       } catch (Exception ignored){ }

        btn_arama.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
               try {
                   // Toggles the search row. A row that is INVISIBLE counts as shown and goes to
                   // GONE.
                   if(rl_ara2.getVisibility() == View.GONE){
                       rl_ara2.setVisibility(View.VISIBLE);
                   }else{
                       rl_ara2.setVisibility(View.GONE);
                   }
               }catch (Exception e){ } } });

       try{
       ekle.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // The preference "musteri_ekleme" must equal "1", and it reads as "0" when unset.
               // The mode passed on is ADD for ADD, EDIT for EDIT, and "KAS" for every other mode.
               if(modeflag.equals("ADD")) {
                   if(PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("musteri_ekleme","0").equals("1")) {
                       MusteriEkleFragment musteriEkleFragment = new MusteriEkleFragment();
                       Bundle args = new Bundle();
                       args.putString("mode", "ADD");
                       musteriEkleFragment.setArguments(args);
                       // Not cancelable, so a back press or an outside touch does not close the
                       // add dialog; only its own controls do.
                       musteriEkleFragment.setCancelable(false);
                       musteriEkleFragment.show(mainActivity.getSupportFragmentManager(), "MusteriEkleFragment");
                   } else{
                       Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                   }
               }else if(modeflag.equals("EDIT")) {
                   if(PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("musteri_ekleme","0").equals("1")) {
                       MusteriEkleFragment musteriEkleFragment = new MusteriEkleFragment();
                       Bundle args = new Bundle();
                       args.putString("mode", "EDIT");
                       musteriEkleFragment.setArguments(args);
                       musteriEkleFragment.setCancelable(false);
                       musteriEkleFragment.show(mainActivity.getSupportFragmentManager(), "MusteriEkleFragment");
                   } else{
                       Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                   }
               } else{
                   if(PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("musteri_ekleme","0").equals("1")) {
                       MusteriEkleFragment musteriEkleFragment = new MusteriEkleFragment();
                       Bundle args = new Bundle();
                       args.putString("mode", "KAS");
                       musteriEkleFragment.setArguments(args);
                       musteriEkleFragment.setCancelable(false);
                       musteriEkleFragment.show(mainActivity.getSupportFragmentManager(), "MusteriEkleFragment");
                   } else{
                       Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                   }
               }
           }
       });
       } catch (Exception ignored){ }
      return view;
    }
}
