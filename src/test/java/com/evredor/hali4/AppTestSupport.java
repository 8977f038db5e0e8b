package com.evredor.hali4;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.core.content.FileProvider;

import com.evredor.hali4.models.Flags;
import com.evredor.hali4.models.UserData;
import com.evredor.hali4.retrofit.RetrofitHelper;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the app started as a user would (permissions granted), and waiting for
 * the main looper until a result shows.
 */
public class AppTestSupport {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The permissions LoginActivity asks for, granted as a user would on the first start. */
    public static void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.SYSTEM_ALERT_WINDOW);
        ShadowSettings.setCanDrawOverlays(true);
    }

    public static LoginActivity startLogin() {
        // Each test has a new data folder, while FileProvider keeps the first one's in a static cache.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        grantPermissions();
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Skips the first-run slides, as a user who has seen them. */
    public static void slidesSeen() {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("Slider", true).commit();
    }

    /**
     * Logs in through a demo button of the login screen (R.id.bt_patron as boss, R.id.bt_ekip as
     * team; the demo request was made before) and starts the MainActivity it asks for.
     */
    public static MainActivity loginDemo(int button) {
        slidesSeen();
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("DemoKayit", 1).commit();
        LoginActivity login = startLogin();
        login.findViewById(button).performClick();
        Intent main = waitForStart(login);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
        return activity;
    }

    /** The prefs a password login writes from the user's permissions, in LoginActivity's order. */
    private static final String[] IZINLER = {"PopupIzni", "AlimDagitimIzni", "AlinacakIzni", "DagitilacakIzni", "Metre2Izni",
            "IsyerindeIslem", "TemaIzni", "teslim_edilenleri_gorme", "yeni_siparis_ekleme", "alinacak_siparis_ekleme",
            "musteri_ekleme", "siparis_guncelleme", "siparis_iptal", "siparis_durumu_degistirme", "siparis_silme", "odeme_alma",
            "gun_ozeti_gorme", "siparis_arama", "yikamadaki_siparisleri_gorme", "dagitima_hazirla_gorme", "dagitima_cikarma",
            "tum_musterileri_gorme", "musteri_duzenleme", "musteri_silme", "musteri_konum_guncelleme", "arama_kayitlarini_gorme",
            "tum_hizmetleri_gorme", "hizmet_ekleme", "hizmet_duzenleme", "hizmet_silme", "hizmet_siralama",
            "calisma_bolgelerini_ayarlama", "gider_raporunu_gorme", "kasa_raporunu_gorme", "sms_ayarlarini_gorme",
            "gonderilen_smsleri_gorme", "indirim_ve_ekleme_izni", "baska_ekip_gorme_izni", "siparis_islemlerinde_konum_sorma"};
    private static final String[] SIRKET_IZINLERI = {"DetayliMusteri", "FisAdres", "FisLogo", "TekrarMusteriKaydi",
            "EtiketLogo", "EtiketTarih", "YapiskanliEtiketTipi"};

    /**
     * Resumes the session that a password login stored before the licence ran out (the stand-in
     * refuses every licence now), and starts the MainActivity that LoginActivity opens for it.
     */
    public static MainActivity loginStored(String tenant, String username) {
        Flags.BASE_URL = "http://" + tenant + ".service.example/api/v1/";
        UserData user;
        try {
            user = new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class).getUserData(username, "1234").execute().body();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        storeSession(tenant, user);
        LoginActivity login = startLogin();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, waitForStart(login)).setup().get();
        idle();
        return activity;
    }

    /** What a password login stores for the next start: the user, the tenant and its permissions. */
    public static void storeSession(String tenant, UserData user) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(app()).edit();
        String[] izinler = user.getIzinler().split("#"), sirket = user.getSirketIzinleri().split("#");
        for (int i = 0; i < IZINLER.length; i++)
            prefs.putString(IZINLER[i], i < izinler.length ? izinler[i] : "0");
        for (int i = 0; i < SIRKET_IZINLERI.length; i++)
            prefs.putString(SIRKET_IZINLERI[i], i < sirket.length ? sirket[i] : "0");
        prefs.putString("Username", user.getUserName()).putString("URL", tenant).putBoolean("Slider", true)
                .putString("UserData", new Gson().toJson(user))
                .putString("LastLogin", new SimpleDateFormat("yyyy-MM-dd hh:mm").format(new Date())).commit();
    }

    /** The next activity that the given one starts, once the server has answered. */
    public static Intent waitForStart(android.app.Activity activity) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Runs the action while nothing answers at the company server's address (its port 9). */
    public static void offline(Runnable action) {
        String server = Flags.BASE_URL;
        Flags.BASE_URL = server.replace(".example/", ".example:9/");
        try {
            action.run();
        } finally {
            Flags.BASE_URL = server;
        }
    }

    /** Turns the phone: Android rebuilds the activity and its open screens from their saved state. */
    public static MainActivity rotate(MainActivity main) {
        ActivityController<MainActivity> controller = ReflectionHelpers.getField(shadowOf(main), "controller");
        controller.recreate();
        idle();
        return controller.get();
    }

    /**
     * Opens the screen offline twice: its failure hides the progress bar, also when the boss menu,
     * which loads nothing, has replaced the screen before the failure arrives.
     */
    public static void hidesTheProgressBarOffline(MainActivity main, int screen) {
        View bar = main.findViewById(R.id.progress_bar);
        ShadowToast.reset();
        offline(() -> {
            main.onItemSelected(screen);
            waitForToast(main, R.string.str_internet_hatasi);
        });
        assertEquals(View.GONE, bar.getVisibility());
        offline(() -> {
            main.onItemSelected(screen);
            main.getSupportFragmentManager().executePendingTransactions();
            assertEquals(View.VISIBLE, bar.getVisibility());
            main.onOptionsItemSelected(new RoboMenuItem(23));
            main.getSupportFragmentManager().executePendingTransactions();
            waitUntil(() -> bar.getVisibility() == View.GONE);
        });
    }

    /** Runs the main looper for the given time, so that answers still on their way arrive. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() >= end);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the given string, as the screen shows it, is the latest toast. */
    public static void waitForToast(Context screen, int stringId) {
        String text = screen.getString(stringId);
        waitUntil(() -> text.equals(toast()));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (server answers arrive on it); fails after
     * 45 s (a label printer keeps its port 3 s a label).
     */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 900; i++) {
            idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
