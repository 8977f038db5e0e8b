/*
 * Fetches the user list through getUsersPS, authenticated by the API key from the activity's user
 * data, and shows it in a vertical RecyclerView. The request is queued asynchronously. Its
 * callback first hides the progress bar, then acts only while the fragment is still attached: it
 * binds a MobilKullanicilarAdapter on a 200 reply or shows an error toast otherwise. The fragment
 * can run inside a dialog or as a normal screen, and that decides how the title is handled.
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
import com.evredor.hali4.adapters.MobilKullanicilarAdapter;
import com.evredor.hali4.models.UserPS;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobilKullanicilarFragment extends DialogFragment {
    private MainActivity mainActivity;
    /**
     * Holds the response body from the last 200 reply; null before then.
     */
    private ArrayList<UserPS> types;

    private RecyclerView rv_users;
    private String api_key;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_bildirim,container,false);
        mainActivity= (MainActivity) getActivity();
        // Shown before the request and hidden on both callback paths, even when the fragment has
        // been detached, so it is not left visible.
        mainActivity.displayProgressBar();
        try{
            mainActivity.getActionBarMain().setTitle(R.string.str_mobil_kullanicilar);
        }catch (Exception e){
            // Shown as a dialog: no action bar, so hide the dialog title instead
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        }

        api_key =mainActivity.getUserData().getApiKey();

        rv_users=view.findViewById(R.id.rclrvw_notiffragment);

        try{
            RetrofitHelper retrofitHelper=new RetrofitHelper();
            RetrofitHelper.ApiEndpoints api=retrofitHelper.getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
            Call<ArrayList<UserPS>> call = api.getUsersPS(api_key);


            call.enqueue(new Callback<ArrayList<UserPS>>() {
                @Override
                public void onResponse(Call<ArrayList<UserPS>> call, Response<ArrayList<UserPS>> response) {
                    mainActivity.hideProgressBar();
                    // Checked after hiding the bar because getContext and getResources below need
                    // an attached fragment.
                    if (!isAdded()) return;

                    // Any status other than 200, including other 2xx codes such as 204, is
                    // reported with the generic error toast.
                    if(response.code()==200){
                        types=response.body();
                        MobilKullanicilarAdapter adapter=new MobilKullanicilarAdapter(mainActivity,types);
                        rv_users.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
                        rv_users.setAdapter(adapter);

                    }else
                        Toast.makeText(getContext(),getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<ArrayList<UserPS>> call, Throwable t) {
                    // Network-level failures such as no connection or a timeout end here and show
                    // the internet error message, which is separate from the server-error toast
                    // above.
                    mainActivity.hideProgressBar();
                    if (!isAdded()) return;
                    Toast.makeText(getContext(),getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){

        }

        return  view;
    }
}
