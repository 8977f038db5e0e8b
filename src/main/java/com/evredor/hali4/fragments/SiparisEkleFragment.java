/*
 * Shows a dialog for adding an order for one customer. The caller first passes the customer
 * through callMeMaybe or callMeMaybe2, which only store the id, name, address and phone in fields,
 * and onCreateView then reads those fields to fill or hide the header texts. While the view is
 * built, the team list is fetched from the server and loaded into the spinner, led by an
 * on-premises option when a shared preference asks for it. The user picks a date in a date picker
 * and may dictate the note by speech. The add button posts the customer id, date, chosen team and
 * note, and on a 200 reply an SMS prompt is shown and the dialog closes.
 */
package com.evredor.hali4.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.Customer;
import com.evredor.hali4.models.UserPS;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SiparisEkleFragment extends DialogFragment {

    private MainActivity mainActivity;
    private RelativeLayout ekle, iptal;
    private DatePickerDialog datePickerDialog2;
    private TextView adres, tel, name;
    private EditText tarih;
    private Spinner ekip;
    private EditText edttxtnote;
    private Customer customer;
    /**
     * Team list from the last successful server reply; only each entry's getPS value reaches the
     * spinner.
     */
    private ArrayList<UserPS> types;

    private String isyerindeislem;
    private Button img1;
    private int bas = 0;
    /**
     * Ties the speech recognizer's result in onActivityResult back to the note field; speak and
     * onActivityResult both use this same value.
     */
    private int REQUEST_CODE_SPEECH_INPUT1 = 551;

    /**
     * Set by callMeMaybe or callMeMaybe2 before the view exists; an empty string makes
     * onCreateView hide the matching text view, and customer_id stays 0 when neither setter ran.
     */
    private String customer_name = "", customer_adres = "", customer_tel = "";
    private int customer_id = 0;

    private String api_key;

    public SiparisEkleFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_siparis_ekle, container, false);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoActionBar);
        mainActivity = (MainActivity) getActivity();
        // The progress bar shown here is hidden again only after a 200 reply to the team request
        // below.
        mainActivity.displayProgressBar();

        // getDialog() can be null or the feature request can fail; any exception is swallowed so
        // the view is still built, only without the rounded background.
        try {
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ignored) {
        }

        api_key = mainActivity.getUserData().getApiKey();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        // A stored value of "1" adds the on-premises entry to the team spinner; a missing key
        // counts as "0".
        isyerindeislem = prefs.getString("IsyerindeIslem", "0");

        ekle = rootView.findViewById(R.id.btn_ekle);
        iptal = rootView.findViewById(R.id.btn_iptal);
        tel = rootView.findViewById(R.id.txt_telefon);
        adres = rootView.findViewById(R.id.txt_adres);
        name = rootView.findViewById(R.id.txt_ad_soyad);
        tarih = rootView.findViewById(R.id.edttxt_tarih);
        ekip = rootView.findViewById(R.id.sp_ilgili_ekip);
        edttxtnote = rootView.findViewById(R.id.edttxt_note);
        img1 = rootView.findViewById(R.id.img1);

        // Opens a date picker preset to today; the chosen date replaces the field text.
        tarih.setOnClickListener(view -> {
            final Calendar cldr = Calendar.getInstance();
            int mYear = cldr.get(Calendar.YEAR);
            int mMonth = cldr.get(Calendar.MONTH);
            int mDay = cldr.get(Calendar.DAY_OF_MONTH);
            datePickerDialog2 = new DatePickerDialog(mainActivity,
                    (view1, year, monthOfYear, dayOfMonth) -> {
                        String dayString = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
                        // Days and months below 10 get a leading zero and the picker's zero-based
                        // month is shifted by one, so day 5 with month index 2 gives "05/03/"
                        // followed by the year.
                        String monthString = monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : String.valueOf((monthOfYear + 1));
                        String date = dayString + "/" + monthString + "/" + year;
                        tarih.setText(date);
                    }, mYear, mMonth, mDay);
            datePickerDialog2.show();
        });

        img1.setOnClickListener(view -> speak(1));

        // Blank values hide the text view instead of leaving an empty line; only data stored
        // before the view is created shows up here.
        if (!customer_name.trim().equals("")) {
            name.setText(customer_name);
        } else {
            name.setVisibility(View.GONE);
        }

        if (!customer_adres.trim().equals("")) {
            adres.setText(customer_adres);
        } else {
            adres.setVisibility(View.GONE);
        }

        if (!customer_tel.trim().equals("")) {
            tel.setText(customer_tel);
        } else {
            tel.setVisibility(View.GONE);
        }

        try {
            RetrofitHelper.ApiEndpoints apiGetDataService = new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
            Call<ArrayList<UserPS>> call2 = apiGetDataService.getUsersPS(api_key);
            call2.enqueue(new Callback<ArrayList<UserPS>>() {
                @Override
                public void onResponse(@NonNull Call<ArrayList<UserPS>> call, @NonNull Response<ArrayList<UserPS>> response) {
                    // The reply can arrive after the dialog was closed, and getResources needs an
                    // attached fragment, so late replies are dropped.
                    if (!isAdded()) return;
                    if (response.code() == 200) {
                        types = response.body();

                        ArrayList<String> prod = new ArrayList<>();

                        // The on-premises label goes in first, so when enabled it is the item that
                        // setSelection(0) picks.
                        if (isyerindeislem.equals("1")) {
                            prod.add(getResources().getString(R.string.str_isyerinde_islem));
                        }

                        for (UserPS use : Objects.requireNonNull(types)) {
                            prod.add(use.getPS());
                        }

                        // Repeats are removed with List.remove(Object), which deletes the first
                        // equal entry: for [A, B, A], i=0 and j=2 match, index 0 goes and the list
                        // becomes [B, A], so a repeated name keeps its later position.
                        for (int i = 0; i < prod.size(); i++) {
                            for (int j = 0; j < prod.size(); j++) {
                                if (i != j && prod.get(i).equals(prod.get(j))) {
                                    prod.remove(prod.get(j));
                                }
                            }
                        }

                        try {
                            // If setting the adapter throws, the spinner has no selected item, so
                            // a later tap on add shows the fill-fields message.
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(mainActivity, R.layout.spinner_default_text2, prod);
                            dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                            ekip.setAdapter(dataAdapter);
                            ekip.setSelection(0);
                        } catch (Exception ignored) {
                        }

                        mainActivity.hideProgressBar();
                    } else {
                        // Any status other than 200 shows an error and closes the whole dialog.
                        Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ArrayList<UserPS>> call, @NonNull Throwable t) {
                    if (!isAdded()) return;
                    // A network failure only shows a message; the dialog stays open with whatever
                    // the spinner already held.
                    Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ignored) {
        }

        ekle.setOnClickListener(view -> {
            // Hiding the button while the request is pending keeps a second tap from posting the
            // order twice; the error branches below make it visible again.
            ekle.setVisibility(View.INVISIBLE);
            // Only the date and the team are checked, so the note may be empty; the spinner has no
            // selected item until the team list has loaded.
            if (tarih.getText() != null && ekip.getSelectedItem() != null) {

                new Thread(new Runnable() {
                    public void run() {
                        try {
                            RetrofitHelper.ApiEndpoints apiGetDataService = new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
                            // The date goes out as the dd/MM/yyyy text written by the picker, the
                            // team as the spinner's display string, and the note trimmed.
                            Call<Integer> callOsm = apiGetDataService.postNewSale3(api_key, customer_id, tarih.getText().toString(), ekip.getSelectedItem().toString(), edttxtnote.getText().toString().trim());
                            callOsm.enqueue(new Callback<Integer>() {
                                @Override
                                public void onResponse(@NonNull Call<Integer> call, @NonNull Response<Integer> response) {
                                    int statusCode = response.code();
                                    if (statusCode == 200) {
                                        // The SMS prompt is built on the activity, not on this
                                        // fragment, so dismissing the fragment below does not
                                        // close it; Yes hands the Integer reply body to SMSGonder
                                        // together with 4.
                                        AlertDialog dialog = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay)
                                                .setMessage(mainActivity.getResources().getString(R.string.str_sms_gondermek_istediginize_emin_misiniz))
                                                .setCancelable(false)
                                                .setPositiveButton(mainActivity.getResources().getString(R.string.str_yes), (dialog1, which) -> mainActivity.SMSGonder(response.body(), 4))
                                                .setNegativeButton(mainActivity.getResources().getString(R.string.str_no), (dialog12, id) -> dialog12.cancel())
                                                .create();

                                        if (dialog != null) {
                                            dialog.show();
                                        }

                                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();
                                        dismiss();
                                    } else {
                                        // The status code is put in front of the error text, e.g.
                                        // 500 followed by the error message.
                                        Toast.makeText(mainActivity, statusCode + mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                        ekle.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onFailure(@NonNull Call<Integer> call, @NonNull Throwable t) {
                                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                                    ekle.setVisibility(View.VISIBLE);
                                }
                            });

                        } catch (Exception ignored) {
                        }
                    }
                }).start();

            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.str_alanlari_doldur), Toast.LENGTH_SHORT).show();
                ekle.setVisibility(View.VISIBLE);
            }

        });

        iptal.setOnClickListener(view -> dismiss());

        return rootView;
    }

    /**
     * Stores the customer's id and contact fields for onCreateView, so it has to run before the
     * view is created to affect the header. Blank values are stored as "", others as given,
     * including any surrounding spaces.
     */
    public void callMeMaybe(Customer customer) {
        this.customer = customer;
        this.customer_id = customer.getId();

        if (!customer.getName().trim().equals("")) {
            customer_name = customer.getName();
        } else {
            customer_name = "";
        }

        if (!customer.getAddress().trim().equals("")) {
            customer_adres = customer.getAddress();
        } else {
            customer_adres = "";
        }

        if (!customer.getPhoneNumber().trim().equals("")) {
            customer_tel = customer.getPhoneNumber();
        } else {
            customer_tel = "";
        }
    }

    /**
     * Same as callMeMaybe but from separate values; an id of 0 keeps the id already stored instead
     * of overwriting it, and a blank string such as "  " is stored as "".
     */
    public void callMeMaybe2(int customer_id, String customer_name, String customer_adres, String customer_tel) {

        if (customer_id != 0) {
            this.customer_id = customer_id;
        }

        if (!customer_name.trim().equals("")) {
            this.customer_name = customer_name;
        } else {
            this.customer_name = "";
        }

        if (!customer_adres.trim().equals("")) {
            this.customer_adres = customer_adres;
        } else {
            this.customer_adres = "";
        }

        if (!customer_tel.trim().equals("")) {
            this.customer_tel = customer_tel;
        } else {
            this.customer_tel = "";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // Runs on every resume, so the dialog gets the full screen width each time it comes back;
        // its height follows the content.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    //region Speech To Text
    public void speak(int type) {
        // Asks for free-form recognition in the default locale, with a prompt telling the user to
        // speak.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(R.string.str_konusarak_doldur));
        // Only type 1 launches the recognizer; any other value builds the intent and does nothing.
        if (type == 1) {
            try {
                // Throws when no app on the device handles speech recognition; the error then
                // shows as a toast.
                startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT1);
            } catch (Exception e) {
                Toast
                        .makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the note's request code is handled; a cancelled or data-less result leaves the note
        // as it was, while a good result replaces the note text with the first alternative.
        if (requestCode == REQUEST_CODE_SPEECH_INPUT1) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                ArrayList<String> result2 = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                edttxtnote.setText(Objects.requireNonNull(result2).get(0));
            }
        }

    }
    //endregion

}
