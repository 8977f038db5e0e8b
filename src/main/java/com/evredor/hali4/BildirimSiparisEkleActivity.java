/*
 * Takes one pickup order for a caller. It reads the stored key and the caller's extras, fills the
 * header and loads the team picker from the server while the user picks a date and writes a note.
 * The save button posts name, phone, date, team and note through the same endpoint object built in
 * onCreate. Saving needs the team list to have arrived, because an empty spinner has no selected
 * item. The screen closes itself on success and stays open for another try after any error.
 */
package com.evredor.hali4;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.evredor.hali4.models.UserPS;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes a pickup order for a caller, outside the app's main screen: opened from the caller-ID
 * popup or its notification, or after the caller was added as a customer. The extras name,
 * address and tel say who; the order goes to the server that the caller look-up used, with the
 * stored key.
 */
public class BildirimSiparisEkleActivity extends AppCompatActivity {

    /**
     * tarih holds the picked date as dd/MM/yyyy text and stays empty until the picker sets it; the
     * save check depends on that.
     */
    private EditText tarih, edttxtnote;
    private Spinner ekip;
    private RelativeLayout ekle;
    private String api_key, name, tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_siparis_ekle);

        api_key = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("ApiKey", "");
        // name and tel are kept in fields because the save request sends them; the address is only
        // shown, never sent.
        name = getIntent().getStringExtra("name");
        tel = getIntent().getStringExtra("tel");

        ((TextView) findViewById(R.id.txt_ad_soyad)).setText(name);
        ((TextView) findViewById(R.id.txt_adres)).setText(getIntent().getStringExtra("address"));
        ((TextView) findViewById(R.id.txt_telefon)).setText(tel);
        tarih = findViewById(R.id.edttxt_tarih);
        ekip = findViewById(R.id.sp_ilgili_ekip);
        edttxtnote = findViewById(R.id.edttxt_note);
        ekle = findViewById(R.id.btn_ekle);
        findViewById(R.id.img1).setVisibility(View.GONE);
        findViewById(R.id.btn_iptal).setOnClickListener(view -> finish());

        // The picker opens on today's date. monthOfYear is zero-based, so day 5 with monthOfYear 2
        // is written as 05/03/ followed by the year.
        tarih.setOnClickListener(view -> {
            Calendar cldr = Calendar.getInstance();
            new DatePickerDialog(this, (view1, year, monthOfYear, dayOfMonth) ->
                    tarih.setText(String.format("%02d/%02d/%d", dayOfMonth, monthOfYear + 1, year)),
                    cldr.get(Calendar.YEAR), cldr.get(Calendar.MONTH), cldr.get(Calendar.DAY_OF_MONTH)).show();
        });

        // One endpoint object serves both the team request below and the save request in the click
        // listener.
        RetrofitHelper.ApiEndpoints api = new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
        api.getUsersPS(api_key).enqueue(new Callback<ArrayList<UserPS>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<UserPS>> call, @NonNull Response<ArrayList<UserPS>> response) {
                // An optional in-shop entry comes first when IsyerindeIslem is "1". Then each
                // distinct team name follows in server order, so users with teams A, B, A give A,
                // B.
                if (response.code() == 200) {
                    ArrayList<String> ekipler = new ArrayList<>();
                    if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("IsyerindeIslem", "0").equals("1"))
                        ekipler.add(getResources().getString(R.string.str_isyerinde_islem));
                    for (UserPS user : response.body())
                        if (!ekipler.contains(user.getPS()))
                            ekipler.add(user.getPS());
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(BildirimSiparisEkleActivity.this, R.layout.spinner_default_text2, ekipler);
                    adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                    // On a non-200 answer or a failure no adapter is set, so the spinner has no
                    // selected item and the save check below refuses to send.
                    ekip.setAdapter(adapter);
                } else
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_izinsiz_giris), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<UserPS>> call, @NonNull Throwable t) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
            }
        });

        ekle.setOnClickListener(view -> {
            // Both a date and a team are required; the note may be empty and is sent trimmed.
            if (tarih.getText().toString().equals("") || ekip.getSelectedItem() == null) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_alanlari_doldur), Toast.LENGTH_SHORT).show();
                return;
            }
            // Hidden while the request runs so a second tap can't send the order twice; both error
            // paths show it again.
            ekle.setVisibility(View.INVISIBLE);
            api.postNewSale2(api_key, name, tel, tarih.getText().toString(), ekip.getSelectedItem().toString(), edttxtnote.getText().toString().trim())
                    .enqueue(new Callback<Integer>() {
                @Override
                public void onResponse(@NonNull Call<Integer> call, @NonNull Response<Integer> response) {
                    if (response.code() == 200) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();
                        // Closing on success returns to whatever opened this screen.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), response.code() + getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                        ekle.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Integer> call, @NonNull Throwable t) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                    ekle.setVisibility(View.VISIBLE);
                }
            });
        });
    }
}
