/*
 * Loads the user's notifications from the server and lists them in a RecyclerView through
 * BildirimAdapter, which receives this fragment as well as the list. A progress bar is shown while
 * the single request is in flight and is hidden on any reply or failure. The view is returned at
 * once and filled later from the callback.
 */
package com.evredor.hali4.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.adapters.BildirimAdapter;
import com.evredor.hali4.models.NotificationModel;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BildirimFragment extends DialogFragment {
    private BildirimAdapter bildirimAdapter;
    private RecyclerView rclrvwnotiffragment;
    private String api_key;
    private MainActivity mainActivity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bildirim, container, false);
        rclrvwnotiffragment = v.findViewById(R.id.rclrvw_notiffragment);
        mainActivity = (MainActivity) getActivity();
        mainActivity.displayProgressBar();
        try {
            // If setting the action bar title throws, the dialog window is asked for no title
            // instead.
            mainActivity.getActionBarMain().setTitle(R.string.str_bildirimler);
        } catch (Exception e) {
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        }

        try {
            api_key = mainActivity.getUserData().getApiKey();
            // Inside the anonymous Callback, this would mean the callback, so the fragment is kept
            // in a local for the adapter.
            final BildirimFragment tempfrg  = this;
            RetrofitHelper retrofitHelper = new RetrofitHelper();
            RetrofitHelper.ApiEndpoints apiEndpoints = retrofitHelper.getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
            Call<ArrayList<NotificationModel>> call = apiEndpoints.getNotifications(api_key);
            call.enqueue(new Callback<ArrayList<NotificationModel>>() {
                @Override
                public void onResponse(Call<ArrayList<NotificationModel>> call, Response<ArrayList<NotificationModel>> response) {
                    // The progress bar is hidden before the isAdded check so it goes away even if
                    // the fragment left while waiting. The check then keeps getContext and
                    // getResources from running on a detached fragment, where getResources would
                    // throw.
                    mainActivity.hideProgressBar();
                    if (!isAdded()) return;
                    if (response.code() == 200){

                        ArrayList<NotificationModel> notificationModels = response.body();
                        bildirimAdapter = new BildirimAdapter(getContext(), notificationModels, tempfrg);
                        // The layout manager is set together with the adapter, so the list stays
                        // empty until a 200 reply arrives.
                        rclrvwnotiffragment.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        rclrvwnotiffragment.setAdapter(bildirimAdapter);
                    }
                    else
                        Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onFailure(Call<ArrayList<NotificationModel>> call, Throwable t) {
                    mainActivity.hideProgressBar();
                    if (!isAdded()) return;
                    Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
        }
        return v;
    }
}
