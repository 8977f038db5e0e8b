/*
 * Shows caller details, passed in as intent extras, in a floating window drawn over other apps.
 * Its two buttons either open an order or customer form or just close the window. onStartCommand
 * builds and attaches the view only while the static isRunning flag is false, and within this
 * class that flag is cleared only in onCreate. A second start while the window is up therefore
 * draws nothing new. Every button path ends in stopSelf, which leads to onDestroy, and onDestroy
 * detaches the view through the same WindowManager.
 */
package com.evredor.hali4.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evredor.hali4.BildirimMusteriEkleActivity;
import com.evredor.hali4.BildirimSiparisEkleActivity;
import com.evredor.hali4.R;

public class CallerIDService extends Service {
    /**
     * The inflated overlay; it stays null until onStartCommand builds it, which is how onDestroy
     * knows whether there is anything to detach.
     */
    private View popupView;
    private WindowManager mWindowManager;
    private Bundle extras;

    /**
     * Static, so it is shared by every instance. It is set true before the view is built and
     * cleared in onCreate, and getRunning only reads it.
     */
    public static boolean isRunning;

    public boolean getRunning() {
        return isRunning;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so there is no binder to hand out.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands while the window is showing are ignored. A null intent, which
        // the system sends when it recreates a sticky service, also draws nothing.
        if (!isRunning && intent != null) {
            // Every string extra read below must be present. A missing "bakiye" or "tutar" throws,
            // and that exception escapes onStartCommand after isRunning is already true.
            extras = intent.getExtras();
            isRunning = true;
            LayoutInflater inflater = LayoutInflater.from(this);

            // The root is null because the view goes into its own window; its size and position
            // come from the LayoutParams passed to addView below.
            popupView = inflater.inflate(R.layout.popup_callerid, null);

            // The view with id btn_newcustomer_cancel becomes btncontinue, which only dismisses;
            // btn_newcustomer_send becomes btnbrifing, which opens a form.
            Button btncontinue = (Button) popupView.findViewById(R.id.btn_newcustomer_cancel);
            Button btnbrifing = (Button) popupView.findViewById(R.id.btn_newcustomer_send);
            TextView txtName = popupView.findViewById(R.id.txt_newcustomer_name);
            TextView txtTel = popupView.findViewById(R.id.txt_newcustomer_tel);
            TextView txtAddress = popupView.findViewById(R.id.txt_newcustomer_adres);
            TextView txtDurum = popupView.findViewById(R.id.txt_newcustomer_durum);
            TextView txtTarih = popupView.findViewById(R.id.txt_newcustomer_tarih);
            TextView txtCf1 = popupView.findViewById(R.id.txt_newcustomer_cf1);
            TextView txtTutar = popupView.findViewById(R.id.txt_newcustomer_tutar);
            TextView txtBakiye = popupView.findViewById(R.id.txt_newcustomer_bakiye);

            String name = extras.getString("name");
            String address = extras.getString("address");
            String tel = extras.getString("tel");
            String cf1 = extras.getString("cf1");
            String sale_status = extras.getString("sale_status");
            String date = extras.getString("date");
            String bakiye = extras.getString("bakiye");
            String tutar = extras.getString("tutar");
            // Bundle.getInt gives 0 when "i" is absent. With 0 the action button matches neither
            // branch and does nothing.
            int i = extras.getInt("i");

            // Each line is a string-resource label followed by the value. A null extra is
            // concatenated as the text "null".
            String yrc1 = getResources().getString(R.string.str_arayan) + " " + name;
            String yrc2 = getResources().getString(R.string.str_telefon) + " : " + tel;
            String yrc3 = getResources().getString(R.string.str_adres) + " : " + address;
            String yrc7 =  getResources().getString(R.string.str_musteri_notu)+ " : " + cf1;

            // Balance and last amount arrive as strings and are shown rounded to two decimals, for
            // example "12.345" is shown as 12.35; an empty value is shown as "-".
            String yrcbakiye = getResources().getString(R.string.str_musterinin_eski_borcu) + " : " + (bakiye.isEmpty() ? "-" : round(Double.parseDouble(bakiye)));
            String yrc4 = getResources().getString(R.string.str_son_islem_statusu)+ " : " + sale_status;
            String yrctarih = getResources().getString(R.string.str_son_islem_tarihi)+ " : " +date;
            String yrctutar = getResources().getString(R.string.str_son_islem_tutari)+ " : " + (tutar.isEmpty() ? "-" : round(Double.parseDouble(tutar)));

            txtName.setText(yrc1);
            txtTel.setText(yrc2);
            txtAddress.setText(yrc3);
            txtCf1.setText(yrc7);
            txtDurum.setText(yrc4);
            txtTarih.setText(yrctarih);
            txtTutar.setText(yrctutar);
            txtBakiye.setText(yrcbakiye);

            // The listener captures the effectively final locals name, address, tel and i, so the
            // form gets the values from the start command that built this window.
            btnbrifing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 1: known customer -> new order, 2: unknown caller -> new customer
                    if (i == 1) {
                        Intent startapp = new Intent(getApplicationContext(), BildirimSiparisEkleActivity.class);
                        startapp.putExtra("name", name);
                        startapp.putExtra("address", address);
                        startapp.putExtra("tel", tel);
                        // A Service context has no activity task, so starting an activity from it
                        // needs FLAG_ACTIVITY_NEW_TASK.
                        startapp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startapp);
                        // Stopping right after the launch runs onDestroy, which removes the window
                        // so it does not cover the form.
                        stopSelf();
                    } else if (i == 2) {
                        Intent startapp = new Intent(getApplicationContext(), BildirimMusteriEkleActivity.class);
                        // The customer form gets only the "giden" extra, filled from name. For an
                        // unknown caller PhoneStateReceiver passes the phone number as name, so
                        // that is what arrives here.
                        startapp.putExtra("giden", name);
                        startapp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startapp);
                        stopSelf();
                    }
                }
            });

            btncontinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopSelf();
                }
            });

            mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

            // Below API 26 the legacy TYPE_PHONE window type is used. From 26 on, apps must use
            // TYPE_APPLICATION_OVERLAY. Either way, addView needs the draw-over-other-apps
            // permission.
            if (Build.VERSION.SDK_INT < 26) {
                // NOT_FOCUSABLE leaves key focus with the app underneath, NOT_TOUCH_MODAL lets
                // touches outside the window reach that app, and the other flags keep the screen
                // on and show the window over the lock screen.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                        PixelFormat.TRANSLUCENT);

                params.gravity = Gravity.CENTER;
                // Once attached, the view stays on screen until onDestroy removes it; stopping the
                // service is the only way this code takes it down.
                mWindowManager.addView(popupView, params);
            } else {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                        PixelFormat.TRANSLUCENT);

                params.gravity = Gravity.CENTER;
                mWindowManager.addView(popupView, params);
            }
        }

        // Service's default result asks the system to recreate the service after it is killed. In
        // that case the intent arrives null, which the guard above skips.
        return super.onStartCommand(intent, flags, startId);
    }
    // rounds to two decimal places
    public double round (double value) {
        // The scale is 100, so 3.14159 becomes 314.159, rounds to 314 and returns 3.14. Math.round
        // rounds halves upward, so -0.125 gives -12.5, then -12, then -0.12. Whole results print
        // with one decimal, as in 5.0.
        int scale = (int) Math.pow(10, 2);
        return (double) Math.round(value * scale) / scale;
    }

    @Override
    public void onCreate() {
        // Clearing the flag here lets a freshly created instance build a new window on its first
        // start command.
        isRunning = false;
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This guard covers a service destroyed before any window was built.
        if (popupView != null) {
            mWindowManager.removeViewImmediate(popupView);
        }
    }

}
