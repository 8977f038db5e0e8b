/*
 * A rounded dialog for writing and sending an SMS, either to one phone number or to everyone at
 * once, chosen by the fid mode field. The caller sets the mode and number through callMeMaybe
 * before the dialog is shown; both are saved to the instance state and restored when the view is
 * recreated. The send button checks the note, calls the single or bulk endpoint, and closes the
 * dialog only after a 200 reply. onResume widens the dialog window to the full screen width.
 */
package com.evredor.hali4.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SMSGonderFragment extends DialogFragment {

    private MainActivity mainActivity;
    private EditText notem;
    private RelativeLayout guncelle;
    private RelativeLayout iptal;

    /**
     * Mode 1 sends to the number in tel, mode 2 sends to all; with the default 0 or any other
     * value the send button does nothing once the note is filled.
     */
    private int fid = 0;
    /**
     * Only used in mode 1, where an empty string blocks sending with a toast.
     */
    private String tel = "";

    public SMSGonderFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_sms_gonder,container,false);
        notem = v.findViewById(R.id.edttxt_note);
        guncelle = v.findViewById(R.id.btn_guncelle);
        iptal = v.findViewById(R.id.btn_iptal);

        mainActivity = (MainActivity) getActivity();

        // After a configuration change the values saved in onSaveInstanceState replace the
        // defaults; each key falls back to the current field value if it is missing.
        if (savedInstanceState != null) {
            fid = savedInstanceState.getInt("fid", fid);
            tel = savedInstanceState.getString("tel", tel);
        }

        // The window must exist here: requireNonNull throws if getWindow() returns null, and that
        // exception is not caught.
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);

        try {
            guncelle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty note is rejected before the mode is checked, so even mode 0 shows
                    // the fill-in-fields toast when the note is empty.
                    if (!notem.getText().toString().equals("")){

                        if (fid == 1){

                            if (!tel.equals("")){
                                // The send button is removed from the layout while the request
                                // runs and comes back on any error, so the user can retry.
                                guncelle.setVisibility(View.GONE);
                                Retrofit retrofit = new RetrofitHelper().getRetrofit();
                                RetrofitHelper.ApiEndpoints api = retrofit.create(RetrofitHelper.ApiEndpoints.class);

                                // The API key is read from the activity at click time, and the
                                // number and note go to the single-recipient endpoint.
                                api.postTekSMS(mainActivity.getUserData().getApiKey(),tel,notem.getText().toString()).enqueue(new Callback<Void>() {
                                    @Override
                                    public void onResponse(Call<Void> call, Response<Void> response) {
                                        if (response.code() == 200){
                                            Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi),Toast.LENGTH_SHORT).show();
                                            // Only a 200 reply closes the dialog; the note stays
                                            // in place after any failure.
                                            dismiss();
                                        }else {
                                            Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.str_hata),Toast.LENGTH_SHORT).show();
                                            guncelle.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Void> call, Throwable t) {
                                        Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.str_internet_hatasi),Toast.LENGTH_SHORT).show();
                                        guncelle.setVisibility(View.VISIBLE);
                                    }
                                });
                            }else {
                                Toast.makeText(getContext(),getResources().getString(R.string.str_musteri_telefonu_gerekli),Toast.LENGTH_SHORT).show();
                            }

                        }else if (fid == 2){
                            // Bulk mode needs no phone number, only the note text.
                            guncelle.setVisibility(View.GONE);
                            Retrofit retrofit = new RetrofitHelper().getRetrofit();
                            RetrofitHelper.ApiEndpoints api = retrofit.create(RetrofitHelper.ApiEndpoints.class);

                            api.postTopluSMS(mainActivity.getUserData().getApiKey(),notem.getText().toString()).enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {
                                    if (response.code() == 200){
                                        Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi),Toast.LENGTH_SHORT).show();
                                        dismiss();
                                    }else {
                                        Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.str_hata),Toast.LENGTH_SHORT).show();
                                        guncelle.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {
                                    Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.str_internet_hatasi),Toast.LENGTH_SHORT).show();
                                    guncelle.setVisibility(View.VISIBLE);
                                }
                            });
                        }

                    }else {
                        Toast.makeText(getContext(),getResources().getString(R.string.str_alanlari_doldur),Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {

        }

        try {
            iptal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } catch (Exception e) {

        }

        return v;
    }

    /**
     * Must be called before the dialog is shown, because the send button reads these fields at
     * click time; for example callMeMaybe(1, number) selects a single SMS.
     */
    public void callMeMaybe(int fid, String tel) {
        this.fid = fid;
        this.tel = tel;
    }

    /**
     * Stores the mode and number under the same keys onCreateView reads them from, so they survive
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("fid", fid);
        outState.putString("tel", tel);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The size is set in onResume because a width set in the layout alone does not stretch a
     * dialog window; with no window the method leaves the size as it is.
     */
    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();

        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
    }
}
