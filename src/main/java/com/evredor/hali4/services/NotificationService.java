/*
 * Polls the server for two comma-separated lists of order ids and compares each with the list
 * stored from the previous poll. It posts one notification per list giving how many ids are new.
 * On a run that is online and logged in, it starts the request asynchronously and then schedules
 * the next run two minutes later, through an alarm broadcast to BootupReceiver. An offline run
 * only schedules. The preferences "arr_al" and "arr_dagit" carry state between runs: each
 * successful response overwrites them and the next response is compared against them.
 */
package com.evredor.hali4.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.evredor.hali4.LoginActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.broadcastReceivers.BootupReceiver;
import com.evredor.hali4.models.ConnectivityChecks;
import com.evredor.hali4.models.SiparisSayisi;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * IntentService runs onHandleIntent on a worker thread and stops once its queue is empty. The
 * Retrofit callback below can therefore run after this service has already been destroyed, which
 * is why it reads everything through the application context.
 */
public class NotificationService extends IntentService {

    public NotificationService() {
        // The string names the worker thread.
        super("NotificationService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // With no login, nothing is scheduled, so the polling chain stops until
        // something else starts it again.
        Log.i("ii","NotificationService");
        if (ConnectivityChecks.isNetworkAvailable(getApplicationContext())){
            // "Login" defaults to false, so before any login nothing is requested and nothing is
            // scheduled on the online path.
            Boolean g = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("Login", false);
            if (g){
                try {
                    // An absent key yields an empty string, which is sent unchanged with the
                    // request.
                    String api_key = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("ApiKey","");
                    RetrofitHelper retrofitHelper = new RetrofitHelper();
                    Retrofit retrofit = retrofitHelper.getRetrofit();
                    RetrofitHelper.ApiEndpoints apiEndpoints = retrofit.create(RetrofitHelper.ApiEndpoints.class);

                    Call<SiparisSayisi> alSayi = apiEndpoints.getSiparisSayisi(api_key);
                    // enqueue returns at once, so the alarm and stopService below run before the
                    // response arrives, not after it.
                    alSayi.enqueue(new Callback<SiparisSayisi>() {
                        @Override
                        public void onResponse(Call<SiparisSayisi> call, Response<SiparisSayisi> response) {
                            // A response other than 200 changes nothing; the stored lists are kept
                            // and the next successful poll compares against them.
                            int statusCode = response.code();
                            // The stored lists are read when the response arrives, not when the
                            // request was sent.
                            String al = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("arr_al", "");
                            String dagit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("arr_dagit", "");
                            if (statusCode == 200){
                                SiparisSayisi siparisSayisi = response.body();
                                String gelenalsayi = siparisSayisi.getTASiparisler();
                                String gelendagitsayi = siparisSayisi.getTESiparisler();

                                // count orders not seen in the previously stored list
                                if (!gelenalsayi.equals("")){
                                    // Example: stored "5,7" and incoming "5,7,9,10". Ids 9 and 10
                                    // are absent, so cntala is 2 and the notice reports 2. If
                                    // nothing is stored, every incoming id counts.
                                    String[] al2 = gelenalsayi.split(",");
                                    int sizeal = al2.length;
                                    int cntala = 0;
                                    if (sizeal > 0){
                                        for (String a : al2){
                                            // Matching is exact string equality on the split
                                            // pieces, so " 9" and "9" count as different ids.
                                            if (al.equals("") || !Arrays.asList(al.split(",")).contains(a))
                                                cntala++;
                                        }
                                    }
                                    if (cntala > 0){
                                        // yer 1 selects the pickup wording and notification id 0.
                                        bildirimGonder(cntala,1);
                                    }
                                }
                                if (!gelendagitsayi.equals("")){
                                    String[] dagit2 = gelendagitsayi.split(",");
                                    int sizedagit = dagit2.length;
                                    int cntdagit = 0;
                                    if (sizedagit > 0){
                                        for (String a : dagit2){
                                            if (dagit.equals("") || !Arrays.asList(dagit.split(",")).contains(a))
                                                cntdagit++;
                                        }
                                    }
                                    if (cntdagit > 0){
                                        // yer 2 selects the delivery wording and notification id
                                        // 1.
                                        bildirimGonder(cntdagit,2);
                                    }
                                }
                                // Both lists are replaced even when empty. An id that drops out
                                // and later returns is therefore counted as new again. commit
                                // writes synchronously before the callback returns.
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("arr_al",gelenalsayi).commit();
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("arr_dagit",gelendagitsayi).commit();
                            }
                        }

                        @Override
                        public void onFailure(Call<SiparisSayisi> call, Throwable t) {
                        }
                    });

                    // The next run is scheduled whether or not the request later succeeds.
                    alarmKur();

                    Intent i = new Intent(getApplicationContext(), NotificationService.class);
                    getApplicationContext().stopService(i);

                }catch (Exception e){

                }
            }
        } else {
            // offline: still schedule the next check
            try {
                // Offline, nothing is fetched, but the two-minute cycle continues, so polling
                // resumes once the network is back.
                alarmKur();
            }catch (Exception e){

            }
        }
    }

    /** Schedules the next check in two minutes, through BootupReceiver. */
    private void alarmKur() {
        Intent receiverIntent = new Intent(getApplicationContext(), BootupReceiver.class);
        // The same target intent, request code 0 and flags 0 yield the same PendingIntent each
        // time. The new alarm therefore replaces the pending one instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, receiverIntent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The delay is 1000*60*2 = 120000 ms. Before API 19 set is exact; from 19 set may be
        // deferred, so setExact is used. From 23 setExactAndAllowWhileIdle lets the alarm fire
        // during device idle.
        if (Build.VERSION.SDK_INT < 19) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (1000 * 60 * 2), pendingIntent);
        } else if (19 <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < 23) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (1000 * 60 * 2), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= 23) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (1000 * 60 * 2), pendingIntent);
        }
    }

    /**
     * Builds and posts the new-order notice: yer 1 for the pickup list, yer 2 for the delivery
     * list, and any other value posts nothing. The two kinds use different notify ids, so both can
     * show at once, while a later notice of the same kind replaces the earlier one. Any exception
     * is swallowed.
     */
    public void bildirimGonder(int sayi, int yer){
        try {
            if (yer == 1) {
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(getApplicationContext())
                                .setSmallIcon(R.drawable.ustapos2)
                                .setContentTitle(getResources().getString(R.string.app_name))
                                .setContentText(getResources().getString(R.string.str_teslim_alinacak) +" "+sayi+" "+ getResources().getString(R.string.str_yeni_siparis_eklendi))
                                .setAutoCancel(true)
                                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                // Tapping the notice opens LoginActivity. FLAG_UPDATE_CURRENT reuses the pending
                // intent with request code 0, updating it in place.
                Intent resultIntent = new Intent(getApplicationContext(), LoginActivity.class);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
                stackBuilder.addNextIntent(resultIntent);
                PendingIntent resultPendingIntent =
                        stackBuilder.getPendingIntent(
                                0,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );
                mBuilder.setContentIntent(resultPendingIntent);
                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // From API 26 a notice without a valid channel is not shown, so the builder names
                // the channel and the channel is then created. Creating a channel whose id already
                // exists adds no duplicate.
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

                // Id 0 belongs only to pickup notices in this code.
                mNotificationManager.notify(0, mBuilder.build());
            } else if (yer == 2) {
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(getApplicationContext())
                                .setSmallIcon(R.drawable.ustapos2)
                                .setContentTitle(getResources().getString(R.string.app_name))
                                .setContentText(getResources().getString(R.string.str_dagitilacak) +" "+sayi+" "+ getResources().getString(R.string.str_yeni_siparis_eklendi))
                                .setAutoCancel(true)
                                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

                Intent resultIntent = new Intent(getApplicationContext(), LoginActivity.class);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
                stackBuilder.addNextIntent(resultIntent);
                PendingIntent resultPendingIntent =
                        stackBuilder.getPendingIntent(
                                0,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );
                mBuilder.setContentIntent(resultPendingIntent);
                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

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

                // Id 1 is also used by PhoneStateReceiver for caller notices. A caller notice and
                // a delivery notice therefore replace each other.
                mNotificationManager.notify(1, mBuilder.build());
            }
        }catch (Exception e){

        }

    }
}
