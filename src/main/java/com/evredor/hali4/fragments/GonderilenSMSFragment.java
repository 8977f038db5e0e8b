/*
 * Shows, in a dialog fragment, the list of sent SMS messages that the server returns for the
 * user's API key. onCreateView shows the progress bar, sets a title and starts one asynchronous
 * request. On a 200 answer the list goes to a new adapter on the recycler view; other answers and
 * network failures show a toast.
 */
package com.evredor.hali4.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.adapters.GonderilenSMSAdapter;
import com.evredor.hali4.models.SMSModel;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GonderilenSMSFragment extends DialogFragment  {

    private RecyclerView rclrvwnotiffragment;
    private MainActivity mainActivity;
    private GonderilenSMSAdapter gonderilenSMSAdapter;
    private String api_key;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gonderilen_sms, container, false);

        rclrvwnotiffragment = view.findViewById(R.id.rclrvw_notiffragment);

        mainActivity= (MainActivity) getActivity();
        // The progress bar is hidden when the answer or a network failure arrives.
        mainActivity.displayProgressBar();
        // If setting the action-bar title throws, the dialog window's title bar is removed
        // instead; that fallback itself throws when getDialog() or its window is null.
        try {
            mainActivity.getActionBarMain().setTitle(R.string.str_gonderilen_smsler);
        } catch (Exception e) {
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        }
        try {
            // Kept in a local because inside the anonymous Callback, this refers to the callback
            // rather than the fragment.
            GonderilenSMSFragment tempfrg = this;
            api_key = mainActivity.getUserData().getApiKey();
            new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class).getGonderilenSMS(api_key).enqueue(new Callback<ArrayList<SMSModel>>() {
                @Override
                public void onResponse(Call<ArrayList<SMSModel>> call, Response<ArrayList<SMSModel>> response) {
                    mainActivity.hideProgressBar();
                    // The answer can arrive after the fragment was removed, so views and resources
                    // are touched only while it is still attached.
                    if (!isAdded()) return;
                    if (response.code() == 200) {

                        // The body is handed to a new adapter with a vertical layout manager on
                        // each successful answer.
                        ArrayList<SMSModel> gonderileanSMSleir = response.body();
                        gonderilenSMSAdapter = new GonderilenSMSAdapter(getContext(), gonderileanSMSleir,tempfrg);
                        rclrvwnotiffragment.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                        rclrvwnotiffragment.setAdapter(gonderilenSMSAdapter);
                    } else {
                        Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<SMSModel>> call, Throwable t) {
                    mainActivity.hideProgressBar();
                    if (!isAdded()) return;
                    Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();

                }
            });
        } catch (Exception ignored) {

        }
        return view;
    }

}
