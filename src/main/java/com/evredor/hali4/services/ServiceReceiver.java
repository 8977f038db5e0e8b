/*
 * Reacts to phone-state broadcasts by looking up the calling number on a remote API and showing
 * the caller's details. onReceive passes a non-empty incoming number to TelefonKontrol, which
 * normalizes it, stores it in the telefon field and, when the popup preference is on, sends an
 * asynchronous customer lookup. On a 200 reply the callback formats the fields and calls both
 * showPopUp, which restarts CallerIDService with the data as extras, and bildirimGonder, which
 * posts a notification. The telefon field is the state these steps share: the callback reads the
 * normalized number from it after the reply arrives.
 */
package com.evredor.hali4.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.evredor.hali4.BildirimMusteriEkleActivity;
import com.evredor.hali4.BildirimSiparisEkleActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.CustomerTelephone;
import com.evredor.hali4.models.Flags;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceReceiver extends BroadcastReceiver {

    public String api_key;
    /**
     * Holds the last 10 digits of the most recent caller; TelefonKontrol writes it and the lookup
     * callback and bildirimGonder read it later.
     */
    public String telefon;

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Idle passes as well as ringing, so a lookup can also run when a call ends, as long as
        // the broadcast still carries a number.
        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING) || state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            String
                    incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

            // Broadcasts where the number extra is null or empty are ignored.
            if (incomingNumber != null && !"".equals(incomingNumber)) {
                Log.e("eee",incomingNumber+"___");
                TelefonKontrol(context,  incomingNumber);
            }


        }
    }

    /**
     * Starts CallerIDService with the caller details as extras; i is forwarded unchanged, where
     * the callback passes 1 for a matched customer and 2 for an unknown number.
     */
    public void showPopUp(Context context, String telefon, String ad, String adres, String cf1,String sale_status, String date,String bakiye,String tutar, int i) {
        try {
            Intent in;
            // A running instance is stopped first so the new caller's details go to a freshly
            // started service.
            if (CallerIDService.isRunning) {
                context.stopService(new Intent(context, CallerIDService.class));
            }

            in = new Intent(context, CallerIDService.class);
            in.putExtra("name", ad);
            in.putExtra("address", adres);
            in.putExtra("tel", telefon);
            in.putExtra("cf1", cf1);
            in.putExtra("sale_status", sale_status);
            in.putExtra("date", date);
            in.putExtra("bakiye", bakiye);
            in.putExtra("tutar", tutar);

            in.putExtra("i", i);
            context.startService(in);
        } catch (Exception e) {
            // If starting the service throws, the caller is still reported through a short mode-2
            // notification; cf1 is dropped because bildirimGonder takes no such argument.
            bildirimGonder(context, telefon, ad, adres, sale_status, date, bakiye,tutar,2);
        }
    }

    public void TelefonKontrol(Context context, String telefon) {
        // Strips formatting characters; "+90" is removed before the lone "+", so "+90 (532)
        // 123-45-67" becomes "5321234567" once spaces, brackets and dashes are gone.
        telefon = telefon.replace(" ", "")
                .replace("(", "")
                .replace(")", "")
                .replace("-", "")
                .replace("+90","")
                .replace("+","")
                .replace("/", "")
                .replace(",", "")
                .replace(";", "")
                .replace("#", "")
                .replace(".", "")
                .replace("*", "");


        // keep the last 10 digits (numbers shorter than that are kept whole)
        int s = telefon.length();
        // Keeps the last 10 characters: "05321234567" (11) gives "5321234567", while a 4-digit
        // number gives max(0, -6) = 0 and stays whole.
        this.telefon = telefon.substring(Math.max(0, s - 10), s);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String apiKey = sharedPreferences.getString("ApiKey", "");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String url = preferences.getString("URL", "");
        // PopupIzni defaults to "0", so the lookup runs only after the preference is set to "1";
        // URL defaults to empty.
        String popUp = preferences.getString("PopupIzni","0");
        // The base address is a shared static built with the stored URL as a subdomain, and it is
        // assigned before the API client is created below.
        Flags.BASE_URL = "https://" + url + ".ustapos.com/api/v1/";
        if (popUp.equals("1")) {
            // enqueue makes the request asynchronous, so onReceive returns before the reply and
            // the callback reads this.telefon later.
            new RetrofitHelper()
                    .getRetrofit()
                    .create(RetrofitHelper.ApiEndpoints.class)
                    .getCustomerTelephone(apiKey, this.telefon)
                    .enqueue(new Callback<CustomerTelephone>() {
                        @Override
                        public void onResponse(Call<CustomerTelephone> call, Response<CustomerTelephone> response) {
                            // These start empty; only the 200 branch fills and uses them.
                            String ad = "", adres = "", cf1 = "", bakiye = "",tutar = "";
                            switch (response.code()) {
                                case 200:

                                    ad = response.body().getCTName();
                                    adres = response.body().getCTaddress();
                                    cf1 = response.body().getCf1();
                                    bakiye = response.body().getBakiye();
                                    tutar = response.body().getGTotal();
                                    String sale_status = response.body().getSaleStatus();
                                        // An empty status is shown as "-".
                                        if (sale_status.equals("")){
                                            sale_status = "-";
                                        }
                                    String date = response.body().getSaleDate();
                                    if (date.equals("")){
                                        date ="-";
                                    }else{
                                        // Drops the time part and reorders the date, so
                                        // "YYYY-MM-DD hh:mm:ss" becomes "DD/MM/YYYY"; an empty
                                        // date is shown as "-" instead.
                                        String dateStart =date.split(" ")[0] ;
                                        String yıl = "";
                                        String ay = "";
                                        String gün = "";
                                        String dz[] = dateStart.split("-");
                                        yıl = dz[0];
                                        ay = dz[1];
                                        gün = dz[2];
                                        date = gün+"/"+ay+"/"+yıl ;
                                    }

                                    // An empty name means no customer matched, so the number is
                                    // shown in place of the name, "Adres Yok!" replaces the
                                    // address and mode 2 is chosen; otherwise mode 1 carries the
                                    // full record.
                                    if (ad.equals("")) {
                                        showPopUp(context, ServiceReceiver.this.telefon, ServiceReceiver.this.telefon, "Adres Yok!", "", sale_status,date, bakiye,tutar, 2);
                                        bildirimGonder(context, ServiceReceiver.this.telefon, ServiceReceiver.this.telefon,"Adres Yok!", sale_status, date,bakiye,tutar, 2);
                                    } else {
                                        showPopUp(context, ServiceReceiver.this.telefon, ad, adres, cf1, sale_status,date, bakiye,tutar, 1);
                                        bildirimGonder(context, ServiceReceiver.this.telefon, ad, adres, sale_status,date,bakiye,tutar, 1);
                                    }

                                    break;
                                default:
                                    // Only codes 401 through 409 show the login prompt; 400, 410
                                    // and other non-200 codes end silently.
                                    if (response.code() > 400 && response.code() < 410) {
                                        Toast.makeText(context, "Caller ID için lütfen giriş yapınız", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                            }
                        }

                        // Network failures are not reported to the user.
                        @Override
                        public void onFailure(Call<CustomerTelephone> call, Throwable throwable) {

                        }
                    });
        }
    }

    /**
     * Rounds to two decimal places: 7.456 times 100 is 745.6, Math.round gives 746, and dividing
     * by 100 gives 7.46.
     */
    public double round(double data) {
        long divisor = (long) Math.pow(10, 2);
        return (double) Math.round(data * divisor) / divisor;
    }

    /**
     * Posts a caller notification: i == 1 shows the full record and opens the order screen, i == 2
     * shows only the number and opens the customer screen, and any other value posts nothing.
     */
    public void bildirimGonder(Context context, String telefon, String ad, String adres,String sale_status, String date,String bakiye,String tutar, int i) {
        Intent notifyIntent = new Intent(context.getApplicationContext(), BildirimSiparisEkleActivity.class);
        notifyIntent.putExtra("name", ad);
        notifyIntent.putExtra("address", adres);
        // The order screen receives the normalized number from the field, while the visible text
        // uses the telefon argument.
        notifyIntent.putExtra("tel", this.telefon);
        // The request code is the current time in milliseconds truncated to an int.
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), (int) System.currentTimeMillis(),
                notifyIntent, 0);

        Intent notifyIntent2 = new Intent(context.getApplicationContext(), BildirimMusteriEkleActivity.class);
        notifyIntent2.putExtra("giden", telefon);
        PendingIntent pendingIntent2 = PendingIntent.getActivity(context.getApplicationContext(), (int) System.currentTimeMillis(),
                notifyIntent2, 0);

        // These labelled lines are built for both modes but only mode 1 shows them; a non-empty
        // balance or total that is not a number makes parseDouble throw before either try block is
        // reached.
        String arayan = context.getResources().getString(R.string.str_arayan)+ " "+ad;
        String tel = context.getResources().getString(R.string.str_telefon)+" : "+telefon;
        String adres2 =context.getResources().getString(R.string.str_adres)+" : "+adres;
        // The balance and total are parsed here for both modes; an empty value is shown as "-".
        String bakiye2 = context.getResources().getString(R.string.str_bakiye)+" "+(bakiye.isEmpty() ? "-" : round(Double.parseDouble(bakiye) ));
        String statusu = context.getResources().getString(R.string.str_son_islem_statusu)+" : "+sale_status;
        String tarih = context.getResources().getString(R.string.str_son_islem_tarihi)+" : "+date;
        String tutar2 =context.getResources().getString(R.string.str_son_islem_tutari)+ " : "+(tutar.isEmpty() ? "-" : round(Double.parseDouble(tutar) ));

        // Mode 1 shows all seven labelled lines, with BigTextStyle so the expanded notification
        // shows the whole multi-line text.
        if (i == 1) {
            try {
                NotificationCompat.Builder b = null;
                b = new NotificationCompat.Builder(context.getApplicationContext())
                        .setSmallIcon(R.drawable.ustapos2)
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(arayan+"\n"+tel+"\n"+adres2+"\n"+bakiye2+"\n"+statusu+"\n"+tarih+"\n"+tutar2)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(arayan+"\n"+tel+"\n"+adres2+"\n"+bakiye2+"\n"+statusu+"\n"+tarih+"\n"+tutar2))
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

                final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // From API 26 on, a notification must name a channel; "com.myApp" is created
                // before notify, and creating it again with the same id does not add a duplicate.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                    b.setChannelId("com.myApp");

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel notificationChannel = new NotificationChannel("com.myApp", "My App", importance);
                    notificationManager.createNotificationChannel(notificationChannel);
                }

                // The id is random in 1000 to 9999, so successive callers usually get separate
                // notifications instead of replacing one another.
                notificationManager.notify(new Random().nextInt(9000) + 1000, b.build());
            } catch (Exception e) {
                // Any exception while building or posting the notification is reported as a short
                // toast.
                Toast.makeText(context, context.getResources().getString(R.string.str_bildirim_hatasi), Toast.LENGTH_SHORT).show();
            }

        }else if(i==2){
            // Mode 2 shows only the number and a fixed text, and tapping it opens the customer-add
            // screen with the number in the "giden" extra.
            try{
                NotificationCompat.Builder b =  new NotificationCompat.Builder(context.getApplicationContext())
                        .setSmallIcon(R.drawable.ustapos2)
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(telefon + " "+ context.getResources().getString(R.string.str_arama_islem))
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent2)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

                final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                    b.setChannelId("com.myApp");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel notificationChannel = new NotificationChannel("com.myApp", "My App", importance);
                    notificationManager.createNotificationChannel(notificationChannel);
                }

                // Uses the same random id range as mode 1.
                notificationManager.notify(new Random().nextInt(9000) + 1000, b.build());
            }catch (Exception e){
                Toast.makeText(context, context.getResources().getString(R.string.str_bildirim_hatasi), Toast.LENGTH_SHORT).show();
            }

        }
    }
}
