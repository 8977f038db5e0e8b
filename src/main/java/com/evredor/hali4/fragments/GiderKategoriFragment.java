/*
 * Lists the expense categories in a RecyclerView using a layout shared with the services screen.
 * The sort button is hidden and the add button is relabelled for categories. The list comes from
 * one asynchronous request made as the view is created. Add opens GiderKategoriEkleFragment only
 * for users whose driver number is "1". Refresh calls onItemSelected(30) to rebuild the screen.
 */
package com.evredor.hali4.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.adapters.GiderKategoriAdapter;
import com.evredor.hali4.models.GiderKategori;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class GiderKategoriFragment extends DialogFragment {

    private MainActivity mainActivity;
    private ArrayList<GiderKategori> types;
    private RecyclerView rv_hizmetler;
    private RelativeLayout ekle, sirala, btn_yenile;
    private TextView txt_ekle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_hizmetler, container, false);
        mainActivity = ((MainActivity) getActivity());
        // The progress bar is hidden only when the categories arrive with HTTP 200. On an error
        // code or a failure it stays visible.
        mainActivity.displayProgressBar();

        try {
            // Sets the activity's action bar title. If that throws, the title bar of the dialog
            // window is removed instead.
            mainActivity.getActionBarMain().setTitle(R.string.str_gider_kategorileri);
        } catch (Exception ignored) {
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        }


        rv_hizmetler = (RecyclerView) view.findViewById(R.id.rv_hizmetler);
        ekle = (RelativeLayout) view.findViewById(R.id.btn_hizmet_ekle);
        sirala = (RelativeLayout) view.findViewById(R.id.btn_hizmet_sirala);
        txt_ekle = (TextView) view.findViewById(R.id.txt_ekle);
        btn_yenile = (RelativeLayout) view.findViewById(R.id.btn_yenile);

        txt_ekle.setText(getResources().getString(R.string.str_kategori_ekle));
        // The sort control belongs to the shared layout and is unused here.
        sirala.setVisibility(View.GONE);

        try {
            Retrofit retrofit = new RetrofitHelper().getRetrofit();
            Call<ArrayList<GiderKategori>> call = retrofit.create(RetrofitHelper.ApiEndpoints.class).getGiderKategori(mainActivity.getUserData().getApiKey());
            call.enqueue(new Callback<ArrayList<GiderKategori>>() {
                @Override
                public void onResponse(Call<ArrayList<GiderKategori>> call, Response<ArrayList<GiderKategori>> response) {
                    if (response.code() == 200) {
                        types = response.body();
                        // Built with the list exactly as returned; a null body is passed straight
                        // to the adapter.
                        GiderKategoriAdapter adapter = new GiderKategoriAdapter(mainActivity, types);
                        rv_hizmetler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                        rv_hizmetler.setAdapter(adapter);
                        mainActivity.hideProgressBar();

                    } else {
                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<GiderKategori>> call, Throwable t) {
                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ignored) {
        }


        try {
            ekle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the string "1" grants access; any other value, including an empty one,
                    // shows the no-permission message.
                    if (mainActivity.getUserData().getDriverNumber().equals("1")) {
                        GiderKategoriEkleFragment giderKategoriEkleFragment = new GiderKategoriEkleFragment();
                        // Not cancelable, so the add dialog closes only through its own buttons.
                        giderKategoriEkleFragment.setCancelable(false);
                        giderKategoriEkleFragment.show(mainActivity.getSupportFragmentManager(), "GiderKategoriEkleFragment");
                    } else {
                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            btn_yenile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilds the screen through the activity; it does not repeat the request
                    // made inside this fragment.
                    mainActivity.onItemSelected(30);
                }
            });
        } catch (Exception ignored) {
        }

        return view;
    }

}
