/*
 * Shows a dialog where the user picks a date and, after a yes/no confirmation, posts an update for
 * one order with the fixed status text "Dağıtımda" and that date. The order comes from
 * callMeMaybe, which must run before the dialog is shown. onCreateView captures the api key from
 * MainActivity and wires three click handlers on the inflated layout. A 200 response opens a
 * second prompt that may call MainActivity.SMSGonder, shows a success toast and closes this
 * dialog. Any other response code, or a network failure, only shows a toast and leaves the dialog
 * open so the user can try again.
 */
package com.evredor.hali4.fragments;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.Order;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.Calendar;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A dialog fragment that is only useful after callMeMaybe has handed it an order.
 */
public class FiltreleFragment extends DialogFragment {

    private RelativeLayout tamam,iptal;
    private EditText tarih;
    private MainActivity mainActivity;
    /**
     * A new picker is created on every tap of the date field, and this field holds the most recent
     * one.
     */
    private DatePickerDialog datePickerDialog2;
    private Order order;
    /**
     * Assigned on the worker thread started from the confirmation; it holds the most recent update
     * request.
     */
    private Call<Void> call4;

    /**
     * Read once in onCreateView from MainActivity's user data; the update request sends api_key as
     * it was at that moment.
     */
    private String api_key,patron_izni;

    private String fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilt by the system without callMeMaybe (after a rotation, say), it has nothing to
        // show, so it closes.
        if (order == null) { dismiss(); return null; }
        View view = inflater.inflate(R.layout.fragment_filtrele, container, false);

        tamam = (RelativeLayout) view.findViewById(R.id.btn_tamam);
        iptal = (RelativeLayout) view.findViewById(R.id.btn_iptal);
        tarih = (EditText) view.findViewById(R.id.edtx_tarih);

        // The host activity must be a MainActivity, or this cast throws a ClassCastException.
        mainActivity = ((MainActivity)getActivity());
        // The progress bar is hidden again at the end of this same method, so it only spans the
        // synchronous setup.
        mainActivity.displayProgressBar();

        try {
            // Failures here, such as a null dialog or window, are swallowed so the view is still
            // returned with the default frame.
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            // Title removal is requested here, before the dialog's content view is attached.
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        }
        catch (Exception e){
        }

        //getUserData
        try {

            // If the user data is missing and this throws, the catch also skips the date listener
            // below, so tapping the field then does nothing.
            api_key = mainActivity.getUserData().getApiKey();
            patron_izni = mainActivity.getUserData().getDriverNumber();

            tarih.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens on today's date; Calendar.MONTH is 0-based, matching what
                    // DatePickerDialog expects.
                    final Calendar cldr = Calendar.getInstance();
                    int day = cldr.get(Calendar.DAY_OF_MONTH);
                    int month = cldr.get(Calendar.MONTH);
                    int year = cldr.get(Calendar.YEAR);
                    // date picker dialog
                    datePickerDialog2 = new DatePickerDialog(mainActivity,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    // Pads single-digit days, so 5 becomes "05" and 12 stays "12".
                                    String duzgun_gun = dayOfMonth<10?"0"+String.valueOf(dayOfMonth):String.valueOf(dayOfMonth);
                                    // monthOfYear is 0-based, so 1 is added: monthOfYear 2 becomes
                                    // "03" and 11 becomes "12".
                                    String dusgun_ay = (monthOfYear+1)<10?"0"+String.valueOf(monthOfYear+1):String.valueOf(monthOfYear+1);
                                    // Builds dd/MM/yyyy, e.g. day 5 and monthOfYear 2 of year Y
                                    // give "05/03/Y"; this text later goes into the request.
                                    String ekle = duzgun_gun+"/"+dusgun_ay+"/"+year;
                                    tarih.setText(ekle);
                                }
                            }, year, month, day);
                    datePickerDialog2.show();
                }
            });

        }
        catch (Exception e){

        }

        try {
            // iptal closes the dialog without sending anything.
            iptal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
        catch (Exception e){

        }

        try {
            tamam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AlertDialog alert = null;
                        // First confirmation; setCancelable(false) means only the yes or no button
                        // can close it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity,R.style.AppTheme_PopupOverlay)
                                .setMessage(mainActivity.getResources().getString(R.string.str_siparisi_dagitima_cikarmak_istiyormusunuz))
                                .setCancelable(false)
                                .setPositiveButton(mainActivity.getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int id) {

                                        // The request is built on a new thread, but enqueue runs
                                        // it asynchronously and Retrofit on Android delivers the
                                        // callbacks on the main thread, so the toasts and dialogs
                                        // inside them run on the UI thread.
                                        Thread thread = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                RetrofitHelper retrofitHelpers = new RetrofitHelper();
                                                RetrofitHelper.ApiEndpoints api4 = retrofitHelpers.getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
                                                // order is set: a dialog rebuilt without callMeMaybe
                                                // has closed in onCreateView. The date is sent as the
                                                // text typed or picked, with no format check.
                                                call4 = api4.postUpdateSiparis(api_key,order.getId(),"Dağıtımda",order.getPersonalStatus(),tarih.getText().toString(),order.getNote());
                                                call4.enqueue(new Callback<Void>() {
                                                    @Override
                                                    public void onResponse(Call<Void> call, Response<Void> response) {
                                                        // Only exactly 200 counts as success; any other
                                                        // code, including other 2xx codes, shows the error
                                                        // toast.
                                                        if(response.code() == 200){

                                                            AlertDialog alert = null;
                                                            // This prompt is built on mainActivity rather than
                                                            // on the fragment, so it stays on screen after
                                                            // dismiss() below closes this dialog.
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay)
                                                                    .setMessage(mainActivity.getResources().getString(R.string.str_sms_gondermek_istediginize_emin_misiniz))
                                                                    .setCancelable(false)
                                                                    .setPositiveButton(mainActivity.getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                                                        public void onClick(final DialogInterface dialog, int id) {
                                                                            // Passes the order id and the number 2 to the
                                                                            // activity's SMS routine.
                                                                            mainActivity.SMSGonder(order.getId(),2);
                                                                        }
                                                                    })
                                                                    .setNegativeButton(mainActivity.getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                                                        public void onClick(final DialogInterface dialog, int id) {
                                                                            dialog.cancel();
                                                                        }
                                                                    });
                                                            alert = builder.create();
                                                            if (alert != null) {
                                                                alert.show();
                                                            }

                                                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();
                                                            // Closes this dialog right after showing the SMS
                                                            // prompt, whichever answer the user later gives.
                                                            dismiss();
                                                        }
                                                        else {
                                                            // The dialog stays open, so the user can correct the
                                                            // date and confirm again.
                                                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                    @Override
                                                    public void onFailure(Call<Void> call, Throwable t) {
                                                        // Reached when there is no response at all, for
                                                        // example when the network is down.
                                                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        });
                                        thread.start();
                                        // The confirmation closes at once; the result arrives
                                        // later as a toast.
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(mainActivity.getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        alert = builder.create();
                        if (alert != null) {
                            alert.show();
                        }

                    } catch (Exception e) {

                    }
                }
            });

        }
        catch (Exception e){

        }


        mainActivity.hideProgressBar();

        return view;
    }

    /**
     * Sets the order the update acts on; call this before the dialog is shown, or it closes.
     */
    public void callMeMaybe(Order order){
        // There is no null check; a null order makes onCreateView close the dialog.
        this.order= order;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stretch the dialog to the full width of the parent
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // Full parent width with height fitted to the content, overriding the narrower default
        // dialog width.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }


}
