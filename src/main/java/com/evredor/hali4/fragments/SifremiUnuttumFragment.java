/*
 * Shows a small dialog for recovering a password by username. On send, the trimmed username is
 * posted through the app's Retrofit endpoint, and the outcome is shown as a toast. An HTTP 200
 * answer closes the dialog; any other answer or a network failure leaves it open for another try.
 * An empty field shows a fill-the-fields toast and sends nothing. The cancel button only dismisses
 * the dialog.
 */
package com.evredor.hali4.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.R;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * "Forgot password" dialog: the username goes to the fixed server, which sends the password by SMS
 * to the phone on record.
 */
public class SifremiUnuttumFragment extends DialogFragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sifremi_unuttum, container, false);
        try {
            // Both window calls sit inside the try, so a missing window only skips the rounded
            // background and the title removal; the dialog still opens with its default look.
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            // Android requires requestFeature to run before the window gets its content, which is
            // why it happens here during view creation.
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }

        // It is final so the anonymous click listener below can read it.
        final EditText edttxt_kullanici_adi = v.findViewById(R.id.edttxt_kullanici_adi);
        Button btn_gonder = v.findViewById(R.id.btn_gonder);
        Button btn_iptal = v.findViewById(R.id.btn_iptal);

        btn_gonder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String username = edttxt_kullanici_adi.getText().toString().trim();
                // The value is trimmed first, so whitespace alone counts as empty: "   " becomes
                // "" and only the toast appears.
                if (username.equals("")) {
                    Toast.makeText(getContext(), getResources().getString(R.string.str_alanlari_doldur), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A new client and endpoint proxy are built on every send click.
                RetrofitHelper.ApiEndpoints api = new RetrofitHelper().getRetrofit2().create(RetrofitHelper.ApiEndpoints.class);
                // The answer is shown through the button's context, which stays valid if the dialog
                // was closed before it came.
                api.postSifreSMS(username).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // Only exactly 200 counts as success; statuses such as 404 or 500 take the
                        // else branch, and the dialog stays open.
                        if (response.code() == 200) {
                            Toast.makeText(view.getContext(), view.getResources().getString(R.string.str_sifre_sms_gonderildi), Toast.LENGTH_SHORT).show();
                            dismiss();
                        } else
                            Toast.makeText(view.getContext(), view.getResources().getString(R.string.str_giris_hatasi), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        // Retrofit calls onFailure only when no HTTP answer arrives, for example
                        // with no connection; server error codes reach onResponse instead.
                        Toast.makeText(view.getContext(), view.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        btn_iptal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Dismissing does not cancel a request that is already enqueued; its callback
                // still shows its toast later.
                dismiss();
            }
        });
        return v;
    }
}
