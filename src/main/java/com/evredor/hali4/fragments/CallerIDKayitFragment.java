/*
 * Shows the user's caller-ID records from the server in a RecyclerView under the call-records
 * title. onCreateView inflates the layout, shows the progress bar and, when the saved flag allows,
 * enqueues getCaller with the user's API key. Both callbacks hide the progress bar first and then
 * return early if the fragment is no longer attached, so no Context or resources are read after it
 * has left the activity.
 */
package com.evredor.hali4.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.adapters.CallerIDAdapter;
import com.evredor.hali4.models.CalleridModel;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CallerIDKayitFragment extends Fragment {

    private MainActivity mainActivity;
    private RecyclerView rc_callerID;
    private String api_key;
    /**
     * Copy of the saved "Login" preference read in onCreateView; false keeps the list empty.
     */
    private boolean login = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bildirim,container,false);
        rc_callerID = (RecyclerView) view.findViewById(R.id.rclrvw_notiffragment);
        mainActivity = (MainActivity) getActivity();
        mainActivity.displayProgressBar();
        mainActivity.getActionBarMain().setTitle(R.string.str_arama_kayitlari);
        api_key = mainActivity.getUserData().getApiKey();
        SharedPreferences Pref = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        // The log is requested only when the saved "Login" flag is true. Otherwise the list stays
        // empty and the progress bar is hidden again.
        login = Pref.getBoolean("Login",false);

        if (login){
            try {
                // Fragment reference for the adapter, since this inside the callback would be the
                // callback.
                CallerIDKayitFragment tempfrg = this;
                Retrofit retrofit = new RetrofitHelper().getRetrofit();
                RetrofitHelper.ApiEndpoints apiendpoints = retrofit.create(RetrofitHelper.ApiEndpoints.class);
                apiendpoints.getCaller(api_key).enqueue(new Callback<ArrayList<CalleridModel>>() {
                    @Override
                    public void onResponse(Call<ArrayList<CalleridModel>> call, Response<ArrayList<CalleridModel>> response) {
                        // Hidden before the attach check so the bar is cleared even when the user
                        // has already left this screen.
                        mainActivity.hideProgressBar();
                        if (!isAdded()) return;
                        int responseCode = response.code();
                        // Only HTTP 200 fills the list. Other codes show a toast prefixed with
                        // the numeric status, for example "500" followed by the error text.
                        if (responseCode == 200){
                            ArrayList<CalleridModel> calleridlist = response.body();
                            // The response body is handed to the adapter as is.
                            CallerIDAdapter calleridadp = new CallerIDAdapter(getContext(),calleridlist, tempfrg);
                            rc_callerID.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
                            rc_callerID.setAdapter(calleridadp);
                        }else{
                            Toast.makeText(getContext(),responseCode + getResources().getString(R.string.str_hata),Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<ArrayList<CalleridModel>> call, Throwable t) {
                        mainActivity.hideProgressBar();
                        if (!isAdded()) return;
                        // Network or parsing failures show a generic connection error.
                        Toast.makeText(getContext(),getResources().getString(R.string.str_internet_hatasi),Toast.LENGTH_SHORT).show();
                    }
                });
            }
            catch (Exception e){
            }
        } else mainActivity.hideProgressBar();
        // Returns before the request completes; the list is filled later in onResponse.
        return view;
    }
}
