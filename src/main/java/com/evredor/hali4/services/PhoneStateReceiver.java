/*
 * Reacts to phone state broadcasts for a logged-in user whose "PopupIzni" setting is "1". It
 * reduces the incoming number to ten digits and asks the server who it belongs to. A 200 response
 * is shown both as the CallerIDService overlay and as a notification. Mode 2, with the number
 * standing in for the name, is used when the server returns an empty name; otherwise mode 1. The
 * normalized number is kept in the field telefon, which bildirimGonder reads alongside its own
 * parameters. showPopUp falls back to a mode 2 notification when starting the overlay service
 * throws.
 */
package com.evredor.hali4.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.evredor.hali4.BildirimMusteriEkleActivity;
import com.evredor.hali4.BildirimSiparisEkleActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.CustomerTelephone;
import com.evredor.hali4.models.Flags;
import com.evredor.hali4.retrofit.RetrofitHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PhoneStateReceiver extends BroadcastReceiver {

    /**
     * Set in onReceive before the request is queued, then read later by the response callback and
     * by bildirimGonder.
     */
    public String telefon;
    public String api_key;

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            Boolean giris = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Login",false);
            if (giris){
                // Both RINGING and IDLE trigger a lookup while OFFHOOK does not, so one incoming
                // call can produce a lookup when it rings and another when it ends.
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

                if (state.equals(TelephonyManager.EXTRA_STATE_RINGING) || state.equals(TelephonyManager.EXTRA_STATE_IDLE)){
                    // A null number makes the next call throw. The outer catch absorbs it, so
                    // nothing is shown.
                    String aranan = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    // strip formatting and country code, keep the last 10 digits
                    String alinan = aranan.replace(" ", "").replace("(", "").replace(")", "").replace("-", "").replace("+90", "").replace("+", "").
                            replace("/", "").replace(",", "").replace(";", "").replace("#", "").replace(".", "").replace("*", "");
                    // Example: "+90 (555) 000-11-22" becomes "5550001122", length 10, kept whole.
                    // "05550001122" has length 11 and keeps its last ten. Fewer than ten digits
                    // makes substring throw, which the outer catch absorbs.
                    int len = alinan.length();
                    telefon =alinan.substring(len-10,len);
                    String apiKey = PreferenceManager.getDefaultSharedPreferences(context).getString("ApiKey","");
                    String url = PreferenceManager.getDefaultSharedPreferences(context).getString("URL","");
                    // "PopupIzni" defaults to "0"; only the exact value "1" enables the lookup.
                    String izin = PreferenceManager.getDefaultSharedPreferences(context).getString("PopupIzni","0");
                    // The stored "URL" is placed into the global Flags.BASE_URL before the
                    // Retrofit client is created below.
                    Flags.BASE_URL = "https://" + url + ".company.example/api/v1/";
                    if (izin.equals("1")){
                        RetrofitHelper retrofitHelper = new RetrofitHelper();
                        Retrofit retrofit = retrofitHelper.getRetrofit();
                        RetrofitHelper.ApiEndpoints apiEndpoints = retrofit.create(RetrofitHelper.ApiEndpoints.class);

                        final Call<CustomerTelephone> customerTelephoneCall = apiEndpoints.getCustomerTelephone(apiKey, telefon);
                        customerTelephoneCall.enqueue(new Callback<CustomerTelephone>() {
                            @Override
                            public void onResponse(Call<CustomerTelephone> call, Response<CustomerTelephone> response) {
                                // A 200 response is displayed, codes 401 through 409 show a login
                                // toast, and every other code and any failure are ignored.
                                int statusCode = response.code();
                                if (statusCode == 200){
                                    String ad = response.body().getCTName();
                                    String adres = response.body().getCTaddress();
                                    String not = response.body().getCf1();
                                    String bakiye = response.body().getBakiye();
                                    String tutar = response.body().getGTotal();
                                    String durum = response.body().getSaleStatus();
                                    if (durum.equals("")){
                                        durum = "-";
                                    }
                                    String tarih = response.body().getSaleDate();
                                    if (tarih.equals("")){
                                        tarih = "-";
                                    } else {
                                        // A value in the form YYYY-MM-DD hh:mm:ss keeps the part
                                        // before the first space and is rearranged as DD/MM/YYYY.
                                        tarih = tarih.split(" ")[0];
                                        String[] tarih1 = tarih.split("-");
                                        tarih = tarih1[2]+"/"+tarih1[1]+"/"+tarih1[0];
                                    }

                                    // An empty name means an unknown caller. The number fills both
                                    // tel and name, a fixed text fills the address, the note is
                                    // empty and mode 2 is used.
                                    if (ad.equals("")){
                                        showPopUp(context,telefon,telefon,"Adres Yok!","",durum,tarih,bakiye,tutar,2);
                                        // The notification is posted in addition to the overlay,
                                        // so both appear for the same call.
                                        bildirimGonder(context,telefon,telefon,"Adres Yok!",durum,tarih,bakiye,tutar,2);
                                    } else {
                                        showPopUp(context,telefon,ad,adres,not,durum,tarih,bakiye,tutar,1);
                                        bildirimGonder(context,telefon,ad,adres,durum,tarih,bakiye,tutar,1);
                                    }
                                } else if (statusCode > 400 && statusCode < 410){
                                    Toast.makeText(context,"Caller ID için lütfen giriş yapınız",Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<CustomerTelephone> call, Throwable t) {
                            }
                        });
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds both tap targets up front and then posts one of them. Mode 1 opens the order form
     * with name, address and number; mode 2 opens the customer form with the number. The "tel"
     * extra comes from the field telefon, not the tel parameter; in the calls from onReceive both
     * hold the same number. Both modes post with id 1, so a newer caller notice replaces the older
     * one.
     */
    public void bildirimGonder(Context context,String tel, String name, String address, String durum, String tarih, String bakiye, String tutar,  int i){
        Intent snoozeIntent1 = new Intent(context.getApplicationContext(), BildirimSiparisEkleActivity.class);
        snoozeIntent1.putExtra("name", name);
        snoozeIntent1.putExtra("address", address);
        snoozeIntent1.putExtra("tel", telefon);
        PendingIntent snoozePendingIntent1 =
                PendingIntent.getActivity(context.getApplicationContext(), (int) System.currentTimeMillis(), snoozeIntent1, 0);

        Intent snoozeIntent2 = new Intent(context.getApplicationContext(), BildirimMusteriEkleActivity.class);
        snoozeIntent2.putExtra("giden", tel);
        PendingIntent snoozePendingIntent2 =
                PendingIntent.getActivity(context.getApplicationContext(), (int) System.currentTimeMillis(), snoozeIntent2, 0);


        String yrc1 = context.getResources().getString(R.string.str_arayan) +" " + name;
        String yrc2 = context.getResources().getString(R.string.str_telefon) +" : " + tel;
        String yrc3 = context.getResources().getString(R.string.str_adres) +" : " + address;
        // The balance is shown here as received, unlike the overlay, which rounds it to two
        // decimals.
        String yrc4 = context.getResources().getString(R.string.str_bakiye) +" "+ bakiye;
        String yrc5 = context.getResources().getString(R.string.str_son_islem_statusu)+" : " + durum;
        String yrc6 = context.getResources().getString(R.string.str_son_islem_tarihi)+" : " + tarih;
        String yrc7 = context.getResources().getString(R.string.str_son_islem_tutari)+ " : " + tutar;


        // Mode 1 repeats the seven lines in a BigTextStyle so all of them are visible when the
        // notice is expanded. Mode 2 shows only the number and a fixed text.
        if (i == 1) {
            try {
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context.getApplicationContext())
                                .setSmallIcon(R.drawable.ustapos2)
                                .setContentTitle(context.getResources().getString(R.string.app_name))
                                .setContentText(yrc1 + "\n" + yrc2 + "\n" + yrc3 + "\n" + yrc4 + "\n"  + yrc5 + "\n" + yrc6 + "\n" + yrc7)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(yrc1 + "\n" + yrc2 + "\n" + yrc3 + "\n" + yrc4 + "\n" + yrc5 + "\n" + yrc6+ "\n" + yrc7))
                                .setAutoCancel(true)
                                .setContentIntent(snoozePendingIntent1)
                                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                NotificationManager mNotificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= 26) {
                    String CHANNEL_ID = "com.myApp";
                    mBuilder.setChannelId(CHANNEL_ID);
                }
                if (Build.VERSION.SDK_INT >= 26) {
                    String CHANNEL_ID = "com.myApp";
                    NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                            "My App",
                            NotificationManager.IMPORTANCE_DEFAULT);

                    mNotificationManager.createNotificationChannel(channel);
                }
                // Id 1 is also NotificationService's delivery-order id, so the two replace each
                // other.
                mNotificationManager.notify(1, mBuilder.build());
            } catch (Exception e) {
                // If building or posting fails, the user gets a toast instead of the notification.
                Toast.makeText(context,context.getResources().getString(R.string.str_bildirim_hatasi),Toast.LENGTH_SHORT).show();
            }
        } else if (i == 2) {
            try {
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context.getApplicationContext())
                                .setSmallIcon(R.drawable.ustapos2)
                                .setContentTitle(context.getResources().getString(R.string.app_name))
                                .setContentText(tel + " " + context.getResources().getString(R.string.str_arama_islem))
                                .setAutoCancel(true)
                                .setContentIntent(snoozePendingIntent2)
                                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

                NotificationManager mNotificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                if (Build.VERSION.SDK_INT >= 26) {
                    String CHANNEL_ID = "com.myApp";
                    mBuilder.setChannelId(CHANNEL_ID);
                }

                if (Build.VERSION.SDK_INT >= 26) {
                    String CHANNEL_ID = "com.myApp";
                    NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                            "My App",
                            NotificationManager.IMPORTANCE_DEFAULT);

                    mNotificationManager.createNotificationChannel(channel);
                }

                mNotificationManager.notify(1, mBuilder.build());
            } catch (Exception e) {
                Toast.makeText(context,context.getResources().getString(R.string.str_bildirim_hatasi),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Passes each value under the key CallerIDService reads it from, plus the mode as an int. On
     * API 26 and above, starting a service while the app is in the background can throw
     * IllegalStateException. The catch then posts a mode 2 notification whatever i was, which
     * opens the customer form.
     */
    public void showPopUp(Context context, String tel, String name, String address, String not, String sale_status, String date, String bakiye, String tutar, int i) {
        try {
            Intent intent = new Intent(context, CallerIDService.class);
            intent.putExtra("name", name);
            intent.putExtra("address", address);
            intent.putExtra("tel", tel);
            intent.putExtra("cf1", not);
            intent.putExtra("sale_status", sale_status);
            intent.putExtra("date", date);
            intent.putExtra("bakiye", bakiye);
            intent.putExtra("tutar", tutar);
            intent.putExtra("i", i);
            context.startService(intent);

        } catch (Exception e) {
            bildirimGonder(context,tel, name, address,sale_status,date, bakiye,tutar, 2);
        }
    }

}
