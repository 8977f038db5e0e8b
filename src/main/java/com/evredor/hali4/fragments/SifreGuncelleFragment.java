/*
 * Edits one mobile user through a single text box. In mode 1 it sends a new password; in any other
 * mode it sends a new team name, prefilled with the current one. The caller sets mode, user id and
 * team name through callMeMaybe before showing the dialog, and onSaveInstanceState together with
 * onCreateView carries them across recreation. The OK button posts the request that fits the mode,
 * using the session key from MainActivity. On a 200 it closes and reopens the mobile users list so
 * the change shows.
 */
package com.evredor.hali4.fragments;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

/**
 * Dialog of the mobile users list: mode 1 sets a user's new password, mode 2 renames the user's
 * team. callMeMaybe must run before it is shown.
 */
public class SifreGuncelleFragment extends DialogFragment {
    private MainActivity mainActivity;
    /**
     * mode is 0 until callMeMaybe runs, and any value other than 1 acts as the rename mode.
     */
    private int mode, userId;
    private String ps = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sifre_degistir, container, false);
        final Button tamam = view.findViewById(R.id.btn_tamam);
        Button iptal = view.findViewById(R.id.btn_iptal);
        final EditText deger = view.findViewById(R.id.edttxt_adet);
        TextView txt_baslik = view.findViewById(R.id.txt_baslik);
        // The activity supplies the key, the toasts and navigation; the callbacks use it because
        // they run after this dialog may be gone.
        mainActivity = (MainActivity) getActivity();
        // A recreated fragment starts with default fields, so what callMeMaybe set is read back
        // here.
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt("mode");
            userId = savedInstanceState.getInt("userId");
            ps = savedInstanceState.getString("ps", "");
        }
        try {
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ignored) {
        }

        // Only mode 1 masks the input and leaves the box unfilled; other modes change the title
        // and fill in the current team name.
        if (mode == 1)
            deger.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        else {
            txt_baslik.setText(R.string.str_ekip_adi_degistir);
            deger.setText(ps);
        }

        iptal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tamam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a blank or spaces-only entry is refused.
                String text = deger.getText().toString().trim();
                if (text.equals("")) {
                    Toast.makeText(getContext(), getResources().getString(R.string.str_alanlari_doldur), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Hidden while the request runs so it can't be sent twice; both error paths show
                // it again.
                tamam.setVisibility(View.INVISIBLE);
                RetrofitHelper.ApiEndpoints api = new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
                String apiKey = mainActivity.getUserData().getApiKey();
                // One endpoint object, with the call picked by mode; neither request returns a
                // body, only the status code counts.
                Call<Void> call = mode == 1 ? api.postSifreDegistir(apiKey, userId, text) : api.postPSDegistir(apiKey, userId, text);
                call.enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.code() == 200) {
                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();
                            dismiss();
                            // Screen 29 is built anew, so the mobile users list reloads with the
                            // change.
                            mainActivity.onItemSelected(29);
                        } else {
                            tamam.setVisibility(View.VISIBLE);
                            Toast.makeText(mainActivity, response.code() + mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        tamam.setVisibility(View.VISIBLE);
                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match the ones read back in onCreateView.
        outState.putInt("mode", mode);
        outState.putInt("userId", userId);
        outState.putString("ps", ps);
    }

    /**
     * Must run before the dialog is shown; these values survive recreation only through
     * onSaveInstanceState.
     */
    public void callMeMaybe(int mode, int userId, String ps) {
        this.mode = mode;
        this.userId = userId;
        this.ps = ps;
    }
}
