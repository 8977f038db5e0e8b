/*
 * Shows a dialog summarising the SMS service and program licence: active state, remaining SMS
 * quota, expiry date, days left, balance and app version. It shows the activity's progress bar,
 * then fetches an SMSModel for the API key and the "URL" preference. Only a 200 response fills the
 * fields and hides the bar. The expiry comes from the user data's SKT string in yyyy-MM-dd form.
 * The buttons close the dialog, open an external purchase page in a browser, or open
 * OdemeBildirFragment unless the stored DemoDurum flag is "1".
 */
package com.evredor.hali4.fragments;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.SMSModel;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmsPopupFragment extends DialogFragment {

    private RelativeLayout iptal, odeme_yap, btn_odeme_bildir;
    private TextView sms_aciklama, kalan_sms_aciklama, son_tarih_aciklama, kalan_gun_aciklama, txt_bakiye_ac, txt_versiyon;
    private MainActivity mainActivity;
    private String api_key, skt;
    /**
     * Taken from the DemoDurum preference; "1" blocks the payment notification dialog, and the
     * default "0" allows it.
     */
    private String demoDurum = "0";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sms_popup, container, false);

        mainActivity = (MainActivity) getActivity();
        // Hidden again in the 200 branch, after every field has been filled.
        mainActivity.displayProgressBar();
        try{
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e){}

        iptal = view.findViewById(R.id.btn_iptal);
        odeme_yap = view.findViewById(R.id.btn_odeme_yap);
        sms_aciklama = view.findViewById(R.id.txt_sms_aciklama);
        kalan_sms_aciklama = view.findViewById(R.id.txt_kalan_sms_aciklama);
        son_tarih_aciklama = view.findViewById(R.id.txt_son_tarih_aciklama);
        kalan_gun_aciklama = view.findViewById(R.id.txt_kalan_gun_aciklama);
        txt_bakiye_ac = view.findViewById(R.id.txt_bakiye_ac);
        txt_versiyon = view.findViewById(R.id.txt_versiyon);
        btn_odeme_bildir = view.findViewById(R.id.btn_odeme_bildir);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        demoDurum = sharedPref.getString("DemoDurum", "0");

        try {
            // versionName comes from the app's own manifest; the exception is only logged and
            // leaves the version text unset.
            PackageInfo pInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
            String version = pInfo.versionName;
            txt_versiyon.setText(getResources().getString(R.string.str_versiyon) + " : " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try{
            api_key = mainActivity.getUserData().getApiKey();
            skt = mainActivity.getUserData().getSKT();

            RetrofitHelper retrofitHelper = new RetrofitHelper();
            RetrofitHelper.ApiEndpoints apiEndpoints = retrofitHelper.getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
            // The API key and the "URL" preference (default "hali") are both sent, matching the
            // subdomain used elsewhere to build host names.
            Call<SMSModel> call = apiEndpoints.getSMSAndProgramDetay2(api_key, PreferenceManager.getDefaultSharedPreferences(getContext()).getString("URL", "hali"));
            call.enqueue(new Callback<SMSModel>() {
                @Override
                public void onResponse(Call<SMSModel> call, Response<SMSModel> response) {

                    if(response.code() == 200){
                        SMSModel smsModel = response.body();

                        // An Aktivite of 1 shows active; any other value shows passive.
                        if(smsModel.getAktivite() == 1)sms_aciklama.setText(getResources().getString(R.string.str_aktif));
                        else sms_aciklama.setText(getResources().getString(R.string.str_pasif));
                        kalan_sms_aciklama.setText(String.valueOf(smsModel.getKota()));

                        //Son tarih formatining düzenlenmesi
                        String[] skt_parts = skt.split("-");
                        // The yyyy-MM-dd parts are reassembled as dd/MM/yyyy, so an SKT with fewer
                        // than three dash-separated parts throws here.
                        String duzenlenmis_skt = skt_parts[2] + "/" + skt_parts[1] + "/" + skt_parts[0];
                        son_tarih_aciklama.setText(duzenlenmis_skt);

                        Date bugun = null, bit_tarih = null;

                        // Today is formatted and then parsed with the same pattern to drop the
                        // time of day, so both dates sit at midnight.
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String strDate = sdf.format(c.getTime());
                        try {
                            bugun = sdf.parse(strDate);
                            bit_tarih = sdf.parse(skt);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        long diff = bit_tarih.getTime() - bugun.getTime();

                        // Dividing by 86,400,000 ms per day turns the gap into days, e.g.
                        // 864,000,000 ms gives 10; an expiry already passed gives a negative
                        // count.
                        int fark = (int) (diff/(24*60*60*1000));

                        kalan_gun_aciklama.setText(String.valueOf(fark));

                        // The balance arrives as a string, is parsed to a double, is rounded by
                        // the activity and is shown with the activity's currency.
                        txt_bakiye_ac.setText(mainActivity.round(Double.parseDouble(smsModel.getBakiye())) + " " + mainActivity.getParaBirimi());

                        mainActivity.hideProgressBar();
                    }   else {
                        Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(Call<SMSModel> call, Throwable t) {
                    Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e){}

        iptal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        odeme_yap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the external purchase page in whatever app handles ACTION_VIEW for web
                // links.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor-site.example/products/cleaning-systems"));
                startActivity(intent);

            }
        });

        btn_odeme_bildir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if(!demoDurum.equals("1")) {
                        OdemeBildirFragment odemeBildirFragment = new OdemeBildirFragment();
                        // Not cancelable, so it can only be closed by its own controls.
                        odemeBildirFragment.setCancelable(false);
                        odemeBildirFragment.show(mainActivity.getSupportFragmentManager(), "OdemeBildirFragment");
                    } else {
                        Toast.makeText(getContext(), getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {

                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same sizing as the logo dialog: the width fills the screen, and the height wraps the
        // content once the window exists.
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = MATCH_PARENT;
        params.height = WRAP_CONTENT;
        window.setAttributes(params);
    }
}
