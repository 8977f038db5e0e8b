/*
 * Shows a dialog that edits one note of an order and saves it with postUpdateSiparisNot. flag
 * picks which text is loaded and which field code nt is sent. A successful save dismisses the
 * dialog and calls MainActivity.onItemSelected with fid.
 */
package com.evredor.hali4.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.Order;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dialog that edits a single note field of an order. callMeMaybe must run before onCreateView,
 * which reads flag and order; a dialog rebuilt without it closes.
 */
public class SiparisNotGuncelleFragment extends DialogFragment {
    private EditText notem;
    private MainActivity mainActivity;
    private RelativeLayout guncelle, iptal;
    private String api_key;
    private Order order;
    private String flag;
    private int nt=0;
    /**
     * Screen id passed to MainActivity.onItemSelected after a successful save.
     */
    private int fid=0;
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilt by the system without callMeMaybe (after a rotation, say), it has nothing to
        // show, so it closes.
        if (order == null) { dismiss(); return null; }

        View rootView = inflater.inflate(R.layout.fragment_siparis_not_guncelle, container, false);

        notem = rootView.findViewById(R.id.edttxt_note);
        guncelle = rootView.findViewById(R.id.btn_guncelle);
        iptal = rootView.findViewById(R.id.btn_iptal);
        mainActivity = (MainActivity) getActivity();
        try {
            // Any exception from the window setup is caught, and the action bar title is set
            // instead.
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        }catch (Exception ex){mainActivity.getActionBarMain().setTitle(R.string.str_siparis_guncelle);}
        api_key = mainActivity.getUserData().getApiKey();

        // nt tells the server which note field is edited: 1 = details, 2 = note
        if(flag.equals("TA")){
            notem.setText(order.getDetails());
            nt = 1;
        }else {
            notem.setText(order.getNote());
            nt = 2;
        }

        try {
            guncelle.setOnClickListener(v -> {
                // Hidden while the request runs, so it cannot be sent twice. It reappears only on
                // an error or a failure.
                guncelle.setVisibility(View.GONE);
                // Sends the current text of the field even if it is unchanged or empty.
                new RetrofitHelper().getRetrofit()
                        .create(RetrofitHelper.ApiEndpoints.class)
                        .postUpdateSiparisNot(mainActivity.getUserData().getApiKey(),order.getId(),nt,notem.getText().toString())
                        .enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                                if(response.code() == 200){
                                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi),Toast.LENGTH_SHORT).show();
                                    // Dismissed before onItemSelected is called; mainActivity
                                    // stays valid, so the call still works afterwards.
                                    dismiss();
                                    mainActivity.onItemSelected(fid);
                                }else {
                                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata),Toast.LENGTH_SHORT).show();
                                    guncelle.setVisibility(View.VISIBLE);
                                }
                            }
                            @Override
                            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi),Toast.LENGTH_SHORT).show();
                                guncelle.setVisibility(View.VISIBLE);
                            }
                        });
            });
        }catch (Exception ignored){}
        try {
            iptal.setOnClickListener(v -> dismiss());
        }catch (Exception ignored){}
        return rootView;
    }

    /**
     * Must run before the dialog is shown. If order is null, onCreateView closes the dialog, and
     * flag is read without a null check.
     */
    public void callMeMaybe(Order order,String flag,int fid){
        this.order = order;
        this.flag=flag;
        this.fid=fid;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume sets the window to full screen width, and its height wraps the note field
        // and buttons.
        Window window = getDialog().getWindow();
        if (window == null) return;

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
    }

}
