/*
 * Shows a dialog form that collects a demo request (company, contact name, two phones, city,
 * district, address) and posts it to a server through RetrofitHelper. onCreateView binds the
 * views, reads the usernamem and urlem arguments and wires seven microphone buttons to speak,
 * which launches the system speech recognizer with a per-field request code; onActivityResult maps
 * that code back to its field and fills it. The save button checks the required fields, cleans the
 * phone numbers with TelefonDonustur and sends the call asynchronously. On HTTP 200 it sets
 * DemoKayit in the default shared preferences, passes usernamem and urlem to the host
 * LoginActivity and closes the dialog.
 */
package com.evredor.hali4.fragments;

import static android.app.Activity.RESULT_OK;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.LoginActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DemoTalebiFragment extends DialogFragment {

    /**
     * Cast from getActivity() in onCreateView, so this dialog must be hosted by a LoginActivity or
     * the cast throws ClassCastException; used only after a successful save.
     */
    private LoginActivity loginActivity;
    /**
     * Defaults kept when the arguments bundle is absent or lacks these keys; both are forwarded
     * unchanged to loginActivity.loginClicked2 after a successful save.
     */
    private String usernamem="demo",urlem="hali";
    private RelativeLayout btn_iptal, btn_kaydet;
    private EditText edttxtfirmaadi,edttxtadsoyad,edttxttel,edttxttel2,edttxtsehir,edttxtilce,edttxtadres;
    private Button img1,img2,img3,img4,img5,img6,img7;
    /**
     * Request codes 551 to 557 pair one-to-one with speak ids 1 to 7 and with the fields
     * onActivityResult fills, so all three places must change together.
     */
    private int REQUEST_CODE_SPEECH_INPUT1 =551;
    private int REQUEST_CODE_SPEECH_INPUT2 =552;
    private int REQUEST_CODE_SPEECH_INPUT3 =553;
    private int REQUEST_CODE_SPEECH_INPUT4 =554;
    private int REQUEST_CODE_SPEECH_INPUT5 =555;
    private int REQUEST_CODE_SPEECH_INPUT6 =556;
    private int REQUEST_CODE_SPEECH_INPUT7 =557;

    public @Override
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_demo_ekle, container, false);
        loginActivity = (LoginActivity) getActivity();
        btn_iptal = (RelativeLayout)view.findViewById(R.id.btn_iptal);
        btn_kaydet = (RelativeLayout)view.findViewById(R.id.btn_kaydet);
        edttxtfirmaadi = (EditText) view.findViewById(R.id.edttxt_firma_adi);
        edttxtadsoyad = (EditText) view.findViewById(R.id.edttxt_ad_soyad);
        edttxttel = (EditText) view.findViewById(R.id.edttxt_tel);
        edttxttel2 = (EditText) view.findViewById(R.id.edttxt_tel2);
        edttxtsehir = (EditText) view.findViewById(R.id.edttxt_sehir);
        edttxtilce = (EditText) view.findViewById(R.id.edttxt_ilce);
        edttxtadres = (EditText) view.findViewById(R.id.edttxt_adres);
        img1 = (Button) view.findViewById(R.id.img1);
        img2 = (Button) view.findViewById(R.id.img2);
        img3 = (Button) view.findViewById(R.id.img3);
        img4 = (Button) view.findViewById(R.id.img4);
        img5 = (Button) view.findViewById(R.id.img5);
        img6 = (Button) view.findViewById(R.id.img6);
        img7 = (Button) view.findViewById(R.id.img7);

        // Window styling is done here, before the view is returned; any exception is swallowed and
        // the dialog keeps its default look. requestFeature only works if it runs before the
        // window gets its content.
        try {
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {

        }

        // If getArguments() is null the resulting exception is caught and the field defaults stay
        // in place.
        try {
            usernamem = getArguments().getString("usernamem", "demo");
            urlem = getArguments().getString("urlem", "hali");
        } catch (Exception e) {

        }

        // Each microphone button passes its own id to speak; id 1 ends up filling the company name
        // field and id 7 the address field.
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speak(1);
            }
        });

        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speak(2);
            }
        });

        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speak(3);
            }
        });

        img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speak(4);
            }
        });

        img5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speak(5);
            }
        });

        img6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speak(6);
            }
        });

        img7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speak(7);
            }
        });

        btn_kaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // Hiding the button blocks repeat taps while a request is in flight; every
                    // path that stops without dismissing the dialog makes it visible again.
                    btn_kaydet.setVisibility(View.INVISIBLE);

                    Editable editabletxtfirmaadi = edttxtfirmaadi.getText();
                    Editable editabletxtadsoyad = edttxtadsoyad.getText();
                    Editable editabletxttel = edttxttel.getText();
                    Editable editabletxttel2 = edttxttel2.getText();
                    Editable editabletxtadres = edttxtadres.getText();
                    Editable editabletxtsehir = edttxtsehir.getText();
                    Editable editabletxtilce = edttxtilce.getText();

                    String firmaadi = "",adsoyad ="", tel="", tel2="", adres="", sehir="", ilce="";

                    // Only the Editables of the four required fields are null-checked; tel2, adres
                    // and ilce are converted without a check.
                    if ((editabletxtadsoyad != null) &&
                            (editabletxttel != null) &&
                            (editabletxtfirmaadi != null) &&
                            (editabletxtsehir != null)) {

                        firmaadi = editabletxtfirmaadi.toString();
                        adsoyad = editabletxtadsoyad.toString();
                        tel = editabletxttel.toString();
                        tel2 = editabletxttel2.toString();
                        adres= editabletxtadres.toString();
                        sehir = editabletxtsehir.toString();
                        ilce = editabletxtilce.toString();

                        // Company name, contact name, first phone and city must be non-blank after
                        // trimming; district, address and the second phone may be empty.
                        if (!firmaadi.trim().equals("") && !adsoyad.trim().equals("") && !tel.trim().equals("") && !sehir.trim().equals("")) {

                            String telefonstr ="", telefon2str = "";

                            if (!tel.trim().equals("")) {
                                telefonstr = TelefonDonustur(tel);
                            }

                            // A blank second phone is sent as an empty string instead of being
                            // cleaned.
                            if (!tel2.trim().equals("")) {
                                telefon2str = TelefonDonustur(tel2);
                            }

                            RetrofitHelper retrofitHelper = new RetrofitHelper();
                            RetrofitHelper.ApiEndpoints api = retrofitHelper.getRetrofit3().create(RetrofitHelper.ApiEndpoints.class);
                            // Argument order matters because it is positional: name, phone, second
                            // phone, company, city, district, address, then a fixed product label.
                            Call<Void> call = api.postDemoTalebi(adsoyad,telefonstr,telefon2str,firmaadi,sehir,ilce,adres, "Halı Yıkama Programı");

                            call.enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {

                                    // Only exactly 200 counts as success; any other status,
                                    // including other 2xx codes, shows the code with the generic
                                    // error text and re-enables saving.
                                    final int code = response.code();
                                    if (code == 200){
                                        Toast.makeText(getContext(), getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();
                                        // commit() writes synchronously, so the DemoKayit flag is
                                        // stored before the login call and the dismiss that
                                        // follow.
                                        PreferenceManager.getDefaultSharedPreferences(getContext())
                                                .edit().putInt("DemoKayit", 1).commit();
                                        loginActivity.loginClicked2(usernamem,urlem);
                                        dismiss();
                                    } else {
                                        Toast.makeText(getContext(), code + "__" + getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                        btn_kaydet.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {
                                    // Reached on network or conversion errors with no HTTP
                                    // response at all, so a separate internet error message is
                                    // shown.
                                    Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                                    btn_kaydet.setVisibility(View.VISIBLE);
                                }
                            });

                        } else {
                            Toast.makeText(getContext(), getResources().getString(R.string.str_alanlari_doldur), Toast.LENGTH_SHORT).show();
                            btn_kaydet.setVisibility(View.VISIBLE);
                        }
                    }


                } catch (Exception e) {

                }

            }
        });

        // Cancelling only closes the dialog; nothing is sent and no preference is written.
        btn_iptal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;

    }

    // Strips formatting characters and the +90 country code from a phone number
    public String TelefonDonustur(String telefon) {
        // Removals run in order, so formatting goes before the country code is matched: "+90 (532)
        // 123-45-67" loses spaces, then parentheses, then dashes to become "+905321234567", and
        // dropping "+90" leaves "5321234567". Every "+90" occurrence is removed, a leading "0"
        // stays, and "90" without a plus is kept.
        String cleansTel = telefon.replace(" ", "").replace("(", "").replace(")", "").replace("-", "")
                .replace("+90", "")
                .replace("+", "")
                .replace("/", "").replace(",", "").replace(";", "")
                .replace("#", "").replace(".", "").replace("*", "");
        return cleansTel;
    }

    /**
     * Builds a free-form recognition intent in the device's default locale with a prompt string,
     * then starts it with the request code that matches id; ids outside 1 to 7 start nothing.
     */
    public void speak(int id) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(R.string.str_konusarak_doldur));
        // If the recognizer cannot be started, for example when no activity handles the intent,
        // the exception is caught and a generic error toast is shown.
        try {
            if (id == 1) {
                startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT1);
            } else if (id == 2) {
                startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT2);
            } else if (id == 3) {
                startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT3);
            } else if (id == 4) {
                startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT4);
            } else if (id == 5) {
                startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT5);
            } else if (id == 6) {
                startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT6);
            } else if (id == 7) {
                startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT7);
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the matching branch only for RESULT_OK with a non-null Intent and puts the first,
     * top-ranked recognition into the paired field, replacing any text already there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SPEECH_INPUT1) {
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                edttxtfirmaadi.setText((result.get(0)));
            }
        } else if (requestCode == REQUEST_CODE_SPEECH_INPUT2) {
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                edttxtadsoyad.setText(result.get(0));
            }
        } else if (requestCode == REQUEST_CODE_SPEECH_INPUT3) {
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Spoken phone numbers are cleaned before display, so a result such as "0532 123
                // 45 67" is shown as "05321234567"; the save path cleans them again.
                edttxttel.setText(TelefonDonustur(result.get(0)));
            }
        } else if (requestCode == REQUEST_CODE_SPEECH_INPUT4) {
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                edttxttel2.setText(TelefonDonustur(result.get(0)));
            }
        } else if (requestCode == REQUEST_CODE_SPEECH_INPUT5) {
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                edttxtsehir.setText(result.get(0));
            }
        } else if (requestCode == REQUEST_CODE_SPEECH_INPUT6) {
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                edttxtilce.setText(result.get(0));
            }
        } else if (requestCode == REQUEST_CODE_SPEECH_INPUT7) {
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                edttxtadres.setText(result.get(0));
            }
        }
    }

    /**
     * Window size is set on each resume so the dialog spans the full screen width and is only as
     * tall as its content.
     */
    @Override
    public void onResume() {
        super.onResume();
        final Window window = getDialog().getWindow();
        // Without a window there are no attributes to change, so the method returns and leaves the
        // default size.
        if (window == null) {
            return;
        }
        final WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

}
