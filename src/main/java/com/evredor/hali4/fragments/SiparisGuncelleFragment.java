/*
 * Shows a dialog that edits an order and posts the chosen status, team, date and note to the
 * server. onCreateView fills the form from the Order set by callMeMaybe, and flag decides which
 * date and note fields are shown. It builds the status choices locally and loads the team choices
 * asynchronously from getUsersPS. The update button turns the selected status label back into the
 * server's Turkish value and sends postUpdateSiparis. On success it offers to send an SMS, then
 * hands fragment_id back to MainActivity; the activity, api key and spinner fields set up here are
 * read again by those later callbacks.
 */
package com.evredor.hali4.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.Order;
import com.evredor.hali4.models.UserPS;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dialog for changing an order's status, team, date and note. callMeMaybe must run before the view
 * is created, because onCreateView reads order and flag right away; rebuilt without it, the dialog
 * closes.
 */
public class SiparisGuncelleFragment extends DialogFragment {
    /**
     * siparis_durumu gets its choices straight away from string resources, while ekibi stays empty
     * until the team request answers.
     */
    private Spinner siparis_durumu, ekibi;
    private MainActivity mainActivity;
    private RelativeLayout guncelle, iptal;
    private String api_key;
    private String isyerindeislem;
    private TextView txt_siparis_durumu,txt_teslim_tarihi;
    private DatePickerDialog datePickerDialog2;
    private EditText spn_teslim_tarihi;
    /**
     * Index into the seven-entry status list, taken from the order's current status so the spinner
     * opens on it.
     */
    private int siparis_durumu_id = 0;
    /**
     * Position in the team list that matches the order's current team; stays 0, the first entry,
     * when nothing matches.
     */
    private int ekibi_id = 0;
    private Order order;
    /**
     * "TA" and "ONL" show the pickup date and the details text, and any other value shows the
     * delivery date and the note.
     */
    private String flag;
    private EditText etNot;
    /**
     * Passed to MainActivity.onItemSelected once the user answers the SMS question after a
     * successful save.
     */
    private int fragment_id=0;
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilt by the system without callMeMaybe (after a rotation, say), it has nothing to show, so it closes.
        if (order == null) { dismiss(); return null; }

        View rootView = inflater.inflate(R.layout.fragment_siparis_guncelle, container, false);

        spn_teslim_tarihi = rootView.findViewById(R.id.spn_teslim_tarihi);
        siparis_durumu = rootView.findViewById(R.id.spn_siparis_durumu);
        txt_siparis_durumu = rootView.findViewById(R.id.txt_siparis_durumu);
        txt_teslim_tarihi = rootView.findViewById(R.id.txt_teslim_tarihi);
        ekibi = rootView.findViewById(R.id.spn_ilgili_ekip);
        etNot = rootView.findViewById(R.id.edttxt_not);
        guncelle = rootView.findViewById(R.id.btn_guncelle);
        iptal = rootView.findViewById(R.id.btn_iptal);
        mainActivity = (MainActivity) getActivity();
        try {
            // Both calls need the dialog's window, and requestFeature runs here before the dialog
            // gets its content; any exception is caught and the action bar title is set instead.
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        }catch (Exception ex){mainActivity.getActionBarMain().setTitle(R.string.str_siparis_guncelle);}
        api_key = mainActivity.getUserData().getApiKey();
        // Defaults to "0" when the preference is unset; only "1" adds the workplace entry at the
        // top of the team list.
        isyerindeislem = PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("IsyerindeIslem","0");
        // Provisional only, because each flag branch below sets the date text again.
        spn_teslim_tarihi.setText(order.getDeliveryDate());
        // The indices follow the order of the seven-label list built below, and "Online Sipariş"
        // shares index 0 with "Teslim Alınacak". A status not listed here leaves the index at 0.
        switch (order.getSaleStatus()){
            case "Teslim Alınacak":
                siparis_durumu_id = 0;
                break;
            case "Teslim Alındı":
                siparis_durumu_id = 1;
                break;
            case "Depoda Sırada":
                siparis_durumu_id = 2;
                break;
            case "Yıkandı Hazır":
                siparis_durumu_id = 3;
                break;
            case "Dağıtımda":
                siparis_durumu_id = 4;
                break;
            case "Teslim Edildi":
                siparis_durumu_id = 5;
                break;
            case "İptal Edildi":
                siparis_durumu_id = 6;
                break;
            case "Online Sipariş":
                siparis_durumu_id = 0;
                break;
                
        }
        
        ArrayList<String> stringArrayList = new ArrayList<>();
        // Online orders are offered only two statuses, to be picked up or cancelled, instead of
        // the full seven.
        if(flag.equals("ONL")){
            stringArrayList.add(getResources().getString(R.string.str_teslim_alinacak));
            stringArrayList.add(getResources().getString(R.string.str_iptal_edildi));
        } else {
            stringArrayList.add(getResources().getString(R.string.str_teslim_alinacak));
            stringArrayList.add(getResources().getString(R.string.str_teslim_alindi));
            stringArrayList.add(getResources().getString(R.string.str_depoda_sirada));
            stringArrayList.add(getResources().getString(R.string.str_yikandi_hazir));
            stringArrayList.add(getResources().getString(R.string.str_dagitimda));
            stringArrayList.add(getResources().getString(R.string.str_teslim_edildi));
            stringArrayList.add(getResources().getString(R.string.str_iptal_edildi));
        }
        try {
            ArrayAdapter adapter = new ArrayAdapter<>(mainActivity, R.layout.spinner_default_text2, stringArrayList);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            siparis_durumu.setAdapter(adapter);
            siparis_durumu.setSelection(siparis_durumu_id);
        }catch (Exception ignored){}
        
        // "TA" hides the status spinner and its label and relabels the date as a pickup date. The
        // status sent on update is then whatever the hidden spinner holds, which is the order's
        // current status.
        if(flag.equals("TA")){
            siparis_durumu.setVisibility(View.GONE);
            txt_siparis_durumu.setVisibility(View.GONE);
            txt_teslim_tarihi.setText(getResources().getString(R.string.str_teslim_alinma_tarihi));
            spn_teslim_tarihi.setHint(getResources().getString(R.string.str_teslim_alinma_tarihi));
            spn_teslim_tarihi.setText(order.getShipping());
            etNot.setText(order.getDetails());
        }else if(flag.equals("ONL")){
            txt_teslim_tarihi.setText(getResources().getString(R.string.str_teslim_alinma_tarihi));
            spn_teslim_tarihi.setHint(getResources().getString(R.string.str_teslim_alinma_tarihi));
            spn_teslim_tarihi.setText(order.getShipping());
            etNot.setText(order.getDetails());
        }else {
            spn_teslim_tarihi.setText(order.getDeliveryDate());
            etNot.setText(order.getNote());
        }
        try {
            // The team list arrives asynchronously, so the spinner is filled only inside the
            // callback, possibly after the user has already tapped update.
            new RetrofitHelper().getRetrofit()
                    .create(RetrofitHelper.ApiEndpoints.class)
                    .getUsersPS(api_key)
                    .enqueue(new Callback<ArrayList<UserPS>>() {
                        @Override
                        public void onResponse(@NonNull Call<ArrayList<UserPS>> call, @NonNull Response<ArrayList<UserPS>> response) {
                            // A response can arrive after the dialog is closed, when getResources
                            // would throw, so late answers are dropped.
                            if (!isAdded()) return;
                            if(response.code() == 200) {
                                ArrayList<UserPS> items = response.body();
                                ArrayList<String> stringArrayList = new ArrayList<>();


                                if (isyerindeislem.equals("1")){
                                    stringArrayList.add(getResources().getString(R.string.str_isyerinde_islem));
                                }
                                for (UserPS item : items) {
                                    stringArrayList.add(item.getPS());
                                }

                                // drop duplicate team names
                                for (int i = 0; i < stringArrayList.size(); i++) {
                                    for (int j = 0; j < stringArrayList.size(); j++) {
                                        if (j != i) {
                                            if (stringArrayList.get(i).equals(stringArrayList.get(j))) {
                                                stringArrayList.remove(stringArrayList.get(j));
                                            }
                                        }
                                    }
                                }
                                // If several entries match the order's team, the last one wins.
                                for (int i = 0; i < stringArrayList.size(); i++) {
                                    if (stringArrayList.get(i).equals(order.getPersonalStatus())) {
                                        ekibi_id = i;
                                    }
                                }
                                try {
                                    ArrayAdapter adapter = new ArrayAdapter<>(mainActivity, R.layout.spinner_default_text2, stringArrayList);
                                    adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                                    ekibi.setAdapter(adapter);
                                    ekibi.setSelection(ekibi_id);
                                } catch (Exception ignored) {
                                }

                            }else {Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi),Toast.LENGTH_SHORT).show();}
                        }

                        @Override
                        public void onFailure(@NonNull Call<ArrayList<UserPS>> call, @NonNull Throwable t) {
                            if (!isAdded()) return;
                            Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi),Toast.LENGTH_SHORT).show();
                        }
                    });
            // Tapping the date field opens a picker that starts on today's date; the chosen date
            // replaces the field's text.
            spn_teslim_tarihi.setOnClickListener(v -> {
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DATE);

                datePickerDialog2 = new DatePickerDialog(mainActivity, new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SetTextI18n")
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {

                        // Day and month are zero-padded, and month is zero-based, so day 5 with
                        // month 2 becomes "05/03/" followed by the year.
                        String dayss = String.valueOf(((day < 10) ? "0"+ day : day));
                        String monthsss = String.valueOf(((month+1 < 10) ? "0"+ (month+1) : (month+1)));
                        String datesaa = dayss+"/"+monthsss+"/"+year;
                        spn_teslim_tarihi.setText(datesaa);

                    }
                }, year, month, day);
                // The limit is one second before now, so today can still be picked while earlier
                // days cannot.
                datePickerDialog2.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog2.show();
            });
        }catch (Exception ignored){}

        try {
            guncelle.setOnClickListener(v -> {
                // The button stays hidden while the request runs, which blocks a second
                // submission; it only comes back on an error or a failure.
                guncelle.setVisibility(View.GONE);
                // map the localized spinner label back to the status value the server expects
                String sp_sip_durum = siparis_durumu.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_teslim_alinacak)) ? "Teslim Alınacak" : siparis_durumu.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_teslim_alindi)) ? "Teslim Alındı" : siparis_durumu.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_depoda_sirada)) ? "Depoda Sırada" : siparis_durumu.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_yikandi_hazir)) ? "Yıkandı Hazır" : siparis_durumu.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_dagitimda)) ? "Dağıtımda" : siparis_durumu.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_teslim_edildi)) ? "Teslim Edildi" : siparis_durumu.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_iptal_edildi)) ? "İptal Edildi" : siparis_durumu.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_online_siparis)) ? "Online Sipariş" : "";
                // When the team list has not loaded, ekibi has no selected item, so the order's
                // existing team is sent back unchanged.
                new RetrofitHelper().getRetrofit()
                        .create(RetrofitHelper.ApiEndpoints.class)
                        .postUpdateSiparis(api_key,order.getId(),sp_sip_durum,ekibi.getSelectedItem() == null ? order.getPersonalStatus() : ekibi.getSelectedItem().toString(),String.valueOf(spn_teslim_tarihi.getText()),etNot.getText().toString())
                        .enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                                if(response.code() == 200){
                                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi),Toast.LENGTH_SHORT).show();
                                    // The question is built on the activity, so it stays on screen
                                    // after dismiss() below closes this dialog. Both answers end
                                    // in onItemSelected(fragment_id).
                                    AlertDialog alertDialog = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay)
                                            .setMessage(mainActivity.getResources().getString(R.string.str_sms_gondermek_istediginize_emin_misiniz))
                                            .setCancelable(false)
                                            .setPositiveButton(mainActivity.getResources().getString(R.string.str_yes), (dialog, id) -> {
                                                // The SMS code comes from the selected status: 1
                                                // picked up, 2 out for delivery, 3 delivered, 4 to
                                                // be picked up. Any other status sends no SMS.
                                                if (siparis_durumu.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_teslim_alindi))){
                                                    mainActivity.SMSGonder(order.getId(),1);
                                                }else if(siparis_durumu.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_dagitimda))){
                                                    mainActivity.SMSGonder(order.getId(),2);
                                                }else if(siparis_durumu.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_teslim_edildi))){
                                                    mainActivity.SMSGonder(order.getId(),3);
                                                }else if(siparis_durumu.getSelectedItem().toString().equals(mainActivity.getResources().getString(R.string.str_teslim_alinacak))){
                                                    mainActivity.SMSGonder(order.getId(),4);
                                                }
                                                mainActivity.onItemSelected(fragment_id);
                                            })
                                            .setNegativeButton(mainActivity.getResources().getString(R.string.str_no), (dialog, id) -> {
                                                dialog.cancel();
                                                mainActivity.onItemSelected(fragment_id);
                                            }).create();
                                    if (alertDialog != null) {
                                        alertDialog.show();
                                    }

                                    // Runs right after show(), so only the SMS question remains on
                                    // screen; the spinner field is still read later when the user
                                    // answers.
                                    dismiss();
                                }
                                else {
                                    // On a non-200 answer the dialog stays open with its input
                                    // intact, and the button comes back so the user can retry.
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
     * Must be called before the dialog is shown, since onCreateView reads order and flag without
     * null checks. order drives the date and note fields; flag picks the form variant and the
     * status choices.
     */
    public void callMeMaybe(Order order,String flag,int fragment_id){
        this.order = order;
        this.flag=flag;
        this.fragment_id = fragment_id;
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
        // Done in onResume, once the dialog window exists, to widen the dialog to full screen
        // width while its height follows the content.
        Window window = getDialog().getWindow();
        if (window == null) return;

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
    }

}
