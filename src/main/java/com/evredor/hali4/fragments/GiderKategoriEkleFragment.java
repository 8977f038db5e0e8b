/*
 * Asks for a new expense category name in a dialog and posts it with the user's API key. It reuses
 * an existing layout, replacing its title text and clearing the input's hint. The confirm button
 * is hidden while a request runs. After a successful post it closes and calls onItemSelected(30),
 * the same call the category list's refresh button makes, so the list reloads.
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
import retrofit2.Retrofit;

public class GiderKategoriEkleFragment extends DialogFragment {

    private MainActivity mainActivity;
    private Button iptal, tamam;
    private EditText adet;
    private TextView txt_baslik;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is shared with another dialog, so its title and hint are overwritten below
        // rather than taken from the XML.
        View view = inflater.inflate(R.layout.fragment_sifre_degistir, container, false);
        tamam = (Button) view.findViewById(R.id.btn_tamam);
        iptal = (Button) view.findViewById(R.id.btn_iptal);
        adet = (EditText) view.findViewById(R.id.edttxt_adet);
        txt_baslik = (TextView) view.findViewById(R.id.txt_baslik);
        mainActivity = ((MainActivity) getActivity());

        try {
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            // The window was already checked for null on the line above; any exception from
            // requestFeature is ignored, and the dialog keeps its title area.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ignored) {
        }

        txt_baslik.setText(mainActivity.getResources().getString(R.string.str_gider_kategorisi_ekle));
        adet.setHint("");

        try {
            iptal.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dismiss();
                }
            });
        } catch (Exception ignored) {
        }

        try {
            tamam.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    try {
                        // The confirm button is hidden on the first tap to block repeat posts; a
                        // name refused as too short shows it again, while a failed request needs
                        // the dialog reopened.
                        tamam.setVisibility(View.INVISIBLE);
                        Editable text = adet.getText();

                        // The length test uses the untrimmed text, so "abc" is refused while
                        // "abcd" and "   a" are accepted. Only text that is empty or blank after
                        // trimming fails the trim test.
                        if (text == null || text.toString().trim().equals("") || text.toString().length() <= 3) {
                            tamam.setVisibility(View.VISIBLE);
                            Toast.makeText(getContext(), getResources().getString(R.string.str_3_karakter), Toast.LENGTH_SHORT).show();

                        } else {
                            Retrofit retrofit = new RetrofitHelper().getRetrofit();
                            // The name is sent exactly as typed, surrounding spaces included.
                            Call<Void> call = retrofit.create(RetrofitHelper.ApiEndpoints.class).postGiderKategorisiEkle(mainActivity.getUserData().getApiKey(), text.toString());
                            call.enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {
                                    if (response.code() == 200) {
                                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();
                                        dismiss();
                                        // Called after dismiss so that the category screen reloads
                                        // and shows the new entry.
                                        mainActivity.onItemSelected(30);
                                    } else {
                                        // On a non-200 reply or a failed request, the button stays
                                        // hidden, so the only way out is the cancel button.
                                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {
                                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    } catch (Exception ignored) {

                    }

                }
            });
        } catch (Exception ignored) {
        }


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();

        if (window == null) {
            return;
        }
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(windowParams);
    }
}
