/*
 * Shows the SMS notification settings screen, where five message texts each pair with an on/off
 * switch. On creation it looks up the views and reads the user's API key and the stored DemoDurum
 * flag, then asynchronously fetches the current settings from the server to fill the fields. The
 * save button posts every switch state and text back. The reset button asks the server for its
 * reset values and fills the fields with them. Both buttons do nothing but show a permission toast
 * when DemoDurum is "1". The initSettingsN helpers turn each server value into a switch state.
 */
package com.evredor.hali4.fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.SMSAyarModel;
import com.evredor.hali4.retrofit.RetrofitHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SMSAyarFragment extends Fragment {
    
    /**
     * Taken from getActivity() in onCreateView and used for progress, titles, user data and
     * navigation, so this fragment only works when hosted by MainActivity.
     */
    private MainActivity mainActivity;
    private String api_key;
    private EditText edttxt_settings1, edttxt_settings2, edttxt_settings3, edttxt_settings4, edttxt_settings5;
    private SwitchCompat switchsettings1, switchsettings2, switchsettings3, switchsettings4, switchsettings5;
    private RelativeLayout btnsettingssave, btn_sifirla;
    /**
     * Defaults to "0" and is overwritten from shared preferences in onCreateView; the value "1"
     * disables saving and resetting.
     */
    private String demoDurum = "0";
    /**
     * Filled in order from switches 1 to 5 just before each save request, as "1" for checked and
     * "0" for unchecked; they only hold the last values sent.
     */
    private String izin1, izin2, izin3, izin4, izin5;

    public SMSAyarFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_sms_ayarlari,container,false);
        mainActivity = (MainActivity) getActivity();
        // The loading indicator is shown before the settings request is queued.
        mainActivity.displayProgressBar();

        switchsettings1 = v.findViewById(R.id.switch_settings1);
        switchsettings2 = v.findViewById(R.id.switch_settings2);
        switchsettings3 = v.findViewById(R.id.switch_settings3);
        switchsettings4 = v.findViewById(R.id.switch_settings4);
        switchsettings5 = v.findViewById(R.id.switch_settings5);

        edttxt_settings1 = v.findViewById(R.id.edttxt_settings1);
        edttxt_settings2 = v.findViewById(R.id.edttxt_settings2);
        edttxt_settings3 = v.findViewById(R.id.edttxt_settings3);
        edttxt_settings4 = v.findViewById(R.id.edttxt_settings4);
        edttxt_settings5 = v.findViewById(R.id.edttxt_settings5);

        btnsettingssave = v.findViewById(R.id.btn_settings_save);
        btn_sifirla = v.findViewById(R.id.btn_sifirla);

        // A failure to set the action bar title is swallowed so that the rest of the screen still
        // gets built.
        try {
            mainActivity.getActionBarMain().setTitle(R.string.str_sms_ayarlari);
        } catch (Exception e) {

        }

        // The same key is sent with the load, save and reset requests below.
        api_key = mainActivity.getUserData().getApiKey();
        // The flag is read once per view creation, so a change to DemoDurum only applies the next
        // time this view is created.
        demoDurum = PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("DemoDurum","0");

        // Any exception while building Retrofit or queuing the call is swallowed; the fields then
        // keep their layout defaults.
        try {
            Retrofit retrofit = new RetrofitHelper().getRetrofit();
            RetrofitHelper.ApiEndpoints api = retrofit.create(RetrofitHelper.ApiEndpoints.class);

            // enqueue runs the request in the background and delivers onResponse or onFailure on
            // the main thread, so the views can be touched directly there.
            api.getSMSData(api_key).enqueue(new Callback<SMSAyarModel>() {
                @Override
                public void onResponse(Call<SMSAyarModel> call, Response<SMSAyarModel> response) {
                    // Only status 200 fills the screen; any other status leaves the fields as they
                    // were and shows a generic error toast.
                    if (response.code() == 200){
                        SMSAyarModel smsAyarModel = response.body();

                        // Texts go to edit fields 1 to 5 in this order, and the matching flags go
                        // to switches 1 to 5 below, so field N and switch N describe the same
                        // message.
                        edttxt_settings1.setText(smsAyarModel.getTesAlinacakText());
                        edttxt_settings2.setText(smsAyarModel.getTesAlindiText());
                        edttxt_settings3.setText(smsAyarModel.getDagitilacakText());
                        edttxt_settings4.setText(smsAyarModel.getTesEdildiText());
                        edttxt_settings5.setText(smsAyarModel.getEvdeYokText());

                        // Each flag is turned into a string so initSettingsN can compare it with
                        // "0"; for example a value of 0 becomes "0" and unchecks the switch.
                        initSettings1(String.valueOf(smsAyarModel.getTesAlinacak()));
                        initSettings2(String.valueOf(smsAyarModel.getTesAlindi()));
                        initSettings3(String.valueOf(smsAyarModel.getDagitilacak()));
                        initSettings4(String.valueOf(smsAyarModel.getTesEdildi()));
                        initSettings5(String.valueOf(smsAyarModel.getEvdeYok()));

                        mainActivity.hideProgressBar();
                    }else {
                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<SMSAyarModel> call, Throwable t) {
                    Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.str_internet_hatasi),Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {

        }

        // enqueue has already returned, so this runs before any response arrives; the 200 branch
        // above also hides the indicator.
        mainActivity.hideProgressBar();

        btnsettingssave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The save button is hidden while the request runs so it cannot be tapped twice;
                // each branch below shows it again.
                btnsettingssave.setVisibility(View.INVISIBLE);

                // In demo mode no request is sent; the else branch restores the button and shows a
                // permission toast.
                if (!demoDurum.equals("1")){

                    // Each checked state becomes the string "1" or "0", which is the form the save
                    // endpoint receives.
                    if (!switchsettings1.isChecked()){
                        izin1 = "0";
                    }else {
                        izin1 = "1";
                    }

                    if (!switchsettings2.isChecked()){
                        izin2 = "0";
                    }else {
                        izin2 = "1";
                    }

                    if (!switchsettings3.isChecked()){
                        izin3 = "0";
                    }else {
                        izin3 = "1";
                    }

                    if (!switchsettings4.isChecked()){
                        izin4 = "0";
                    }else {
                        izin4 = "1";
                    }

                    if (!switchsettings5.isChecked()){
                        izin5 = "0";
                    }else {
                        izin5 = "1";
                    }

                    Retrofit retrofit = new RetrofitHelper().getRetrofit();
                    RetrofitHelper.ApiEndpoints api = retrofit.create(RetrofitHelper.ApiEndpoints.class);

                    // The arguments follow the endpoint's order: the key, the five flags, then the
                    // five texts, each group in field order 1 to 5.
                    api.postUpSMSData(api_key, izin1, izin2, izin3, izin4, izin5, edttxt_settings1.getText().toString(), edttxt_settings2.getText().toString(), edttxt_settings3.getText().toString(), edttxt_settings4.getText().toString(), edttxt_settings5.getText().toString()).enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            int durumKodu = response.code();
                            // On 200 the button comes back and the activity is asked to select
                            // item 27.
                            if (durumKodu == 200){
                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();
                                btnsettingssave.setVisibility(View.VISIBLE);
                                mainActivity.onItemSelected(27);
                            }else {
                                btnsettingssave.setVisibility(View.VISIBLE);
                                // The status code is put in front of the failure text, so a 500
                                // reply shows "500" directly followed by the failure string.
                                Toast.makeText(mainActivity, durumKodu + mainActivity.getResources().getString(R.string.str_basarisiz_oldu),Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi),Toast.LENGTH_SHORT).show();
                            btnsettingssave.setVisibility(View.VISIBLE);
                        }
                    });
                }else {
                    btnsettingssave.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur),Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_sifirla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset uses the same demo check as save but never hides its button.
                if (!demoDurum.equals("1")){
                    Retrofit retrofit = new RetrofitHelper().getRetrofit();
                    RetrofitHelper.ApiEndpoints api = retrofit.create(RetrofitHelper.ApiEndpoints.class);

                    // The server answers the reset with a full settings model, and it is applied
                    // to the views just like the initial load.
                    api.getSMSSifirla(api_key).enqueue(new Callback<SMSAyarModel>() {
                        @Override
                        public void onResponse(Call<SMSAyarModel> call, Response<SMSAyarModel> response) {
                            // The success toast comes before the model is read; a non-200 reply
                            // changes no fields.
                            if (response.code() == 200){
                                Toast.makeText(getContext(), mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();

                                SMSAyarModel smsAyarModel = response.body();

                                edttxt_settings1.setText(smsAyarModel.getTesAlinacakText());
                                edttxt_settings2.setText(smsAyarModel.getTesAlindiText());
                                edttxt_settings3.setText(smsAyarModel.getDagitilacakText());
                                edttxt_settings4.setText(smsAyarModel.getTesEdildiText());
                                edttxt_settings5.setText(smsAyarModel.getEvdeYokText());

                                initSettings1(String.valueOf(smsAyarModel.getTesAlinacak()));
                                initSettings2(String.valueOf(smsAyarModel.getTesAlindi()));
                                initSettings3(String.valueOf(smsAyarModel.getDagitilacak()));
                                initSettings4(String.valueOf(smsAyarModel.getTesEdildi()));
                                initSettings5(String.valueOf(smsAyarModel.getEvdeYok()));

                                mainActivity.hideProgressBar();
                            }else {
                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata),Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<SMSAyarModel> call, Throwable t) {
                            Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.str_internet_hatasi),Toast.LENGTH_SHORT).show();
                        }
                    });
                }else {
                    Toast.makeText(getContext(), getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur),Toast.LENGTH_SHORT).show();
                }
            }
        });

        return v;
    }

    /**
     * Any value other than exactly "0" checks the switch, so "1", "2" or "null" all turn it on;
     * the other four helpers follow the same rule for their own switches.
     */
    private void initSettings1(String durum){
        if (durum.equals("0")){
            switchsettings1.setChecked(false);
        }else {
            switchsettings1.setChecked(true);
        }
    }

    private void initSettings2(String durum){
        if (durum.equals("0")){
            switchsettings2.setChecked(false);
        }else {
            switchsettings2.setChecked(true);
        }
    }

    private void initSettings3(String durum){
        if (durum.equals("0")){
            switchsettings3.setChecked(false);
        }else {
            switchsettings3.setChecked(true);
        }
    }

    private void initSettings4(String durum){
        if (durum.equals("0")){
            switchsettings4.setChecked(false);
        }else {
            switchsettings4.setChecked(true);
        }
    }

    private void initSettings5(String durum){
        if (durum.equals("0")){
            switchsettings5.setChecked(false);
        }else {
            switchsettings5.setChecked(true);
        }
    }
}
