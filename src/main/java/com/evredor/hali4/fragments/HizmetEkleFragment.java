/*
 * Shows a dialog form for adding a service with a name, a code, a unit and a price, and sends it
 * to the server through Retrofit. onCreateView binds the views, fills the unit spinner with three
 * fixed labels and wires the two buttons. The save handler checks that no text box is empty, then
 * on a worker thread turns the chosen label into a unit number and enqueues the request with the
 * user's API key. A 200 reply closes the dialog and asks MainActivity to select item 14; any other
 * outcome shows a message and brings the save button back. onResume widens the dialog window to
 * the screen width.
 */
package com.evredor.hali4.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HizmetEkleFragment extends DialogFragment {

    /**
     * kaydet is hidden while a save is in flight and shown again on each failure path, so its
     * visibility also keeps a second request from being sent.
     */
    private RelativeLayout iptal, kaydet;
    private EditText name, code, fiyat;
    private Spinner birim;
    private MainActivity mainActivity;
    /**
     * Read once in onCreateView from MainActivity's user data and sent as the first argument of
     * the request.
     */
    private String api_key;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_hizmet_ekle, container, false);

        // The cast assumes the host activity is MainActivity; the progress bar shown here is
        // hidden at the end of this method, since nothing in between waits on the network.
        mainActivity = (MainActivity) getActivity();
        mainActivity.displayProgressBar();

        iptal = rootView.findViewById(R.id.btn_iptal);
        kaydet = rootView.findViewById(R.id.btn_kaydet);

        name = rootView.findViewById(R.id.edttxt_name);
        code = rootView.findViewById(R.id.edttxt_code);
        birim = rootView.findViewById(R.id.spn_birim);
        fiyat = rootView.findViewById(R.id.edttxt_fiyat);

        // Styling the window is cosmetic, so any exception here is swallowed and the dialog opens
        // with its default framing.
        try {
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);

        }catch (Exception ignore){}

        api_key = mainActivity.getUserData().getApiKey();

        // Order matters: the save handler sends 1, 2 and 3 for these three labels in this order,
        // so adding or reordering an entry means changing that mapping too, and the reverse
        // mapping in the update dialog.
        List<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.str_adet));
        list.add(getResources().getString(R.string.str_metrekare));
        list.add(getResources().getString(R.string.str_metre));

        try{
            ArrayAdapter<String> adapter = new ArrayAdapter<>(mainActivity, R.layout.spinner_default_text2, list);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            birim.setAdapter(adapter);
            // Index 0 makes the first label the default unit.
            birim.setSelection(0);
        }catch (Exception ignore){}


        kaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    // Hiding the button first blocks a second tap while validation or the request
                    // runs.
                    kaydet.setVisibility(View.INVISIBLE);

                    // Only empty text is rejected; text made only of spaces passes and is sent as
                    // typed.
                    if (name.getText().toString().equals("") || code.getText().toString().equals("")
                            || fiyat.getText().toString().equals("")){
                        Toast.makeText(getContext(), getResources().getString(R.string.str_alanlari_doldur), Toast.LENGTH_SHORT).show();
                        kaydet.setVisibility(View.VISIBLE);
                    }else{
                        // The unit lookup and request setup run off the main thread; enqueue is
                        // itself asynchronous, so this thread ends right after starting the call.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    int birimLine;
                                    // The selected label is compared with the same string
                                    // resources that filled the spinner, so picking the second
                                    // item yields 2; a label matching none of them yields 0.
                                    if (birim.getSelectedItem().toString().equals(getResources().getString(R.string.str_adet))){birimLine = 1;}
                                    else if (birim.getSelectedItem().toString().equals(getResources().getString(R.string.str_metrekare))){birimLine = 2;}
                                    else if (birim.getSelectedItem().toString().equals(getResources().getString(R.string.str_metre))){birimLine = 3;}
                                    else{birimLine = 0;}

                                    Retrofit retrofit = new RetrofitHelper().getRetrofit();
                                    RetrofitHelper.ApiEndpoints api = retrofit.create(RetrofitHelper.ApiEndpoints.class);

                                    // Double.valueOf throws on text such as "12,5" or "abc"; the
                                    // catch below shows the error message and the button again.
                                    Call<Void> call = api.postHizmetEkle(api_key, name.getText().toString(), code.getText().toString(), birimLine, Double.valueOf(fiyat.getText().toString()));

                                    call.enqueue(new Callback<Void>() {
                                        @Override
                                        public void onResponse(Call<Void> call, Response<Void> response) {
                                            // Only status 200 counts as success; any other code,
                                            // including other 2xx codes, is shown as an error.
                                            if (response.code() == 200){
                                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();
                                                dismiss();
                                                // Same follow-up as the update dialog: close first,
                                                // then have MainActivity select item 14.
                                                mainActivity.onItemSelected(14);
                                            }else{
                                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                                kaydet.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<Void> call, Throwable t) {
                                            // onFailure covers transport problems such as no
                                            // connection, as opposed to an error status from the
                                            // server.
                                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                                            kaydet.setVisibility(View.VISIBLE);
                                        }
                                    });


                                }catch (NumberFormatException e){
                                    // This catch runs on the worker thread, so the toast and the
                                    // button change are posted to the UI thread through kaydet,
                                    // since Android views may only be touched from that thread.
                                    kaydet.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(kaydet.getContext(), R.string.str_hata, Toast.LENGTH_SHORT).show();
                                            kaydet.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }catch (Exception ignore){}
                            }
                        });
                        thread.start();
                    }
                }catch (Exception ignore){}
            }
        });

        // Cancel only closes the dialog; nothing has been sent.
        iptal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mainActivity.hideProgressBar();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs once the dialog is shown, so the new size applies to a live window; with
        // no window the method returns without changes.
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // Set a specific width and height
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Full screen width, with the height fitted to the form.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }


}
