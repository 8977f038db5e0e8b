/*
 * Shows the same form as the add dialog, reusing its layout, but titled for updating and prefilled
 * from one CarpetType, then sends the edited values together with that type's id. The caller must
 * pass the type through callMeMaybe before the view is built, because onCreateView reads
 * carpetType for the spinner, the text boxes and the price. Saving follows the add dialog's path:
 * empty-field check, unit lookup and request setup on a worker thread, an enqueued Retrofit call,
 * and on 200 closing the dialog and selecting item 14 in MainActivity. onResume stretches the
 * window to full width.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.CarpetType;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HizmetGuncelleFragment extends DialogFragment {

    private RelativeLayout iptal, kaydet;
    private EditText name, code, fiyat;
    private Spinner birim;
    private MainActivity mainActivity;
    private String api_key;
    /**
     * Set only through callMeMaybe; onCreateView and the save handler both read it, so it must be
     * non-null by the time the view is created.
     */
    private CarpetType carpetType;
    /**
     * Bound to the layout's txt_cost view, which this dialog uses as its title.
     */
    private TextView baslik;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Same layout as the add dialog; only the title text and the prefilled values tell the two
        // apart.
        View rootView = inflater.inflate(R.layout.fragment_hizmet_ekle, container, false);

        mainActivity = (MainActivity) getActivity();
        mainActivity.displayProgressBar();

        iptal = rootView.findViewById(R.id.btn_iptal);
        kaydet = rootView.findViewById(R.id.btn_kaydet);
        name = rootView.findViewById(R.id.edttxt_name);
        code = rootView.findViewById(R.id.edttxt_code);
        birim = rootView.findViewById(R.id.spn_birim);
        fiyat = rootView.findViewById(R.id.edttxt_fiyat);

        baslik = rootView.findViewById(R.id.txt_cost);

        try {
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
            // The title is set inside the same try, so if either window call throws, the title
            // keeps the layout's own text.
            baslik.setText(R.string.str_hizmet_guncelle);
        }catch (Exception ignore){}

        api_key = mainActivity.getUserData().getApiKey();

        List<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.str_adet));
        list.add(getResources().getString(R.string.str_metrekare));
        list.add(getResources().getString(R.string.str_metre));

        try{
            ArrayAdapter<String> adapter = new ArrayAdapter<>(mainActivity, R.layout.spinner_default_text2, list);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            birim.setAdapter(adapter);

            // Maps the stored unit number back to a spinner index, the reverse of the save
            // mapping: 1 to 0, 2 to 1, 3 to 2; any other value leaves the spinner on its first
            // item.
            if (carpetType.getUnitMode() == 1){
                birim.setSelection(0);
            }else if (carpetType.getUnitMode() == 2){
                birim.setSelection(1);
            }else if (carpetType.getUnitMode() == 3){
                birim.setSelection(2);
            }

        }catch (Exception ignore){}

        // Each box shows its own value, as the add dialog fills them; the request sends them back
        // as name and code.
        name.setText(carpetType.getName());
        code.setText(carpetType.getCode());
        // The price string goes through parseDouble so it is shown in Java's double form, for
        // example "15" becomes "15.0"; a non-numeric or null price throws here, outside any try,
        // and view creation fails.
        fiyat.setText(String.valueOf(Double.parseDouble(carpetType.getPrice())));

        kaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    // Hidden so a second tap can't start another request; each failure path below
                    // shows it again.
                    kaydet.setVisibility(View.INVISIBLE);

                    if (name.getText().toString().equals("") || code.getText().toString().equals("")
                            || fiyat.getText().toString().equals("")){
                        Toast.makeText(getContext(), getResources().getString(R.string.str_alanlari_doldur), Toast.LENGTH_SHORT).show();
                        kaydet.setVisibility(View.VISIBLE);
                    }else{
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    // Same label-to-number mapping as the add dialog: first label
                                    // 1, second 2, third 3, anything else 0.
                                    int birimLine;
                                    if (birim.getSelectedItem().toString().equals(getResources().getString(R.string.str_adet))){birimLine = 1;}
                                    else if (birim.getSelectedItem().toString().equals(getResources().getString(R.string.str_metrekare))){birimLine = 2;}
                                    else if (birim.getSelectedItem().toString().equals(getResources().getString(R.string.str_metre))){birimLine = 3;}
                                    else{birimLine = 0;}

                                    Retrofit retrofit = new RetrofitHelper().getRetrofit();
                                    RetrofitHelper.ApiEndpoints api = retrofit.create(RetrofitHelper.ApiEndpoints.class);

                                    // carpetType.getId() selects the record the server updates;
                                    // the other arguments mirror the add request, and parseDouble
                                    // throws on text such as "abc", which the catch below handles.
                                    Call<Void> call = api.postHizmetGuncelle(api_key, carpetType.getId(), name.getText().toString(), code.getText().toString(), birimLine, Double.parseDouble(fiyat.getText().toString()));

                                    call.enqueue(new Callback<Void>() {
                                        @Override
                                        public void onResponse(Call<Void> call, Response<Void> response) {
                                            if (response.code() == 200){
                                                Toast.makeText(getContext(), getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();
                                                dismiss();
                                                // Same follow-up as the add dialog: close first,
                                                // then have MainActivity select item 14.
                                                mainActivity.onItemSelected(14);
                                            }else{
                                                Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                                kaydet.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<Void> call, Throwable t) {
                                            Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                                            kaydet.setVisibility(View.VISIBLE);
                                        }
                                    });


                                }catch (Exception e){
                                    // This catch takes any exception from the worker, including a
                                    // bad price; it runs off the main thread, so the message and
                                    // the button change go through runOnUiThread.
                                    mainActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                            kaydet.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }
                        });
                        thread.start();
                    }
                }catch (Exception ignore){}
            }
        });

        iptal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mainActivity.hideProgressBar();
        return rootView;
    }

    /**
     * Must be called before the dialog is shown; the object is kept as passed, and its fields are
     * read when the view is built and again when saving.
     */
    public void callMeMaybe(CarpetType response) {
        carpetType = response;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // Set a specific width and height
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Full width with the height fitted to the form, as in the add dialog.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }


}
