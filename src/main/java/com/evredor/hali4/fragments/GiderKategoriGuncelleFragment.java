/*
 * Shows a dialog with one text field prefilled with a category text, and on confirm sends the
 * edited text with an id to the server's expense-category update endpoint. callMeMaybe stores the
 * id and the text, so it has to run before onCreateView, which copies the text into the field. A
 * 200 answer closes the dialog and hands 30 to the activity's onItemSelected. Other answers and
 * network failures show a toast and bring the confirm button back.
 */
package com.evredor.hali4.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiderKategoriGuncelleFragment extends DialogFragment {
    private MainActivity mainActivity;
    private Button tamam, iptal;
    private EditText adet;
    private TextView txt_baslik;
    /**
     * Id sent with the update; it stays 0 unless callMeMaybe sets it first.
     */
    private int uid = 0;
    private String status = "";
    public GiderKategoriGuncelleFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sifre_degistir, container, false);
        tamam = view.findViewById(R.id.btn_tamam);
        iptal = view.findViewById(R.id.btn_iptal);
        adet = view.findViewById(R.id.edttxt_adet);
        txt_baslik = view.findViewById(R.id.txt_baslik);
        mainActivity = (MainActivity) getActivity();

        try {
            // Both window calls share one try, so if getDialog() returns null or requestFeature
            // throws, the rest is skipped silently and the view is still built.
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }catch (Exception ignored){
        }
        txt_baslik.setText(mainActivity.getResources().getString(R.string.str_gider_kategorisini_guncelle));
        adet.setText(status);
        adet.setHint("");

        try {
            iptal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }catch (Exception ignored){

        }
        try {
            tamam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The confirm button is hidden while a request may be pending, so a second
                        // tap cannot send it again; every path except success makes it visible
                        // again.
                        tamam.setVisibility(View.INVISIBLE);

                        Editable text = adet.getText();
                        // Rejects null text, blank text and any text of three characters or fewer,
                        // counted before trimming: "abc" fails, while "  ab" (length 4, not blank
                        // after trim) passes.
                        if (text == null || text.toString().trim().equals("") || text.toString().length() <= 3) {
                            tamam.setVisibility(View.VISIBLE);
                            Toast.makeText(getContext(), getResources().getString(R.string.str_3_karakter), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The untrimmed text is sent with the user's API key and uid; Retrofit
                        // runs the call asynchronously and delivers the callbacks on the main
                        // thread.
                        new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class).postGiderKategoriDegistir(mainActivity.getUserData().getApiKey(),uid,text.toString()).enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                // Only status 200 counts as success; the dialog is dismissed
                                // first, then 30 is passed to the activity's onItemSelected.
                                if (response.code() == 200){
                                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();
                                    dismiss();
                                    mainActivity.onItemSelected(30);
                                } else {
                                    tamam.setVisibility(View.VISIBLE);
                                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                tamam.setVisibility(View.VISIBLE);
                                Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }catch (Exception ignored){

                    }


                }
            });
        }catch (Exception ignored){
        }
        return view;
    }

    /**
     * The text is read only when the view is created, while uid is read at each confirm tap, so a
     * later call changes the id sent but not the text shown.
     */
    public void callMeMaybe(int uid, String status) {
        this.uid = uid;
        this.status = status;

    }


    @Override
    public void onResume() {

        super.onResume();

        // Runs on every resume, once the dialog window exists, and reapplies full width with
        // content height.
        Window window = getDialog().getWindow();

        if (window == null)
            return;

        WindowManager.LayoutParams params = window.getAttributes();

        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);

    }

}
