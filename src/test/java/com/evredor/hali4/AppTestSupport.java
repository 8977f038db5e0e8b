package com.evredor.hali4;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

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

    /** The next activity that the given one starts, once the server has answered. */
    public static Intent waitForStart(android.app.Activity activity) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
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

    /** Runs the main looper until the condition holds (server answers arrive on it); fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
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
