/*
 * Runs Robolectric tests of caller ID, the call log, the notifications inbox, help and the
 * background new-order check, after a demo login as boss or team. Server data is seeded and read
 * back through the app's own Retrofit client, using the ApiKey the login stored, so tests and app
 * see the same server. A ring is a PHONE_STATE broadcast. Its lookup ends in a queued
 * CallerIDService start, which a test replays into a service built by Robolectric before
 * inspecting the popup among the window manager's views. Screens open through MainActivity item
 * ids, and NotificationService runs one round through handleIntent. Shared default
 * SharedPreferences carry login, permission and seen-order state between the app and the tests.
 */
package com.evredor.hali4;

import static com.evredor.hali4.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.broadcastReceivers.BootupReceiver;
import com.evredor.hali4.fragments.BildirimFragment;
import com.evredor.hali4.fragments.CallerIDKayitFragment;
import com.evredor.hali4.fragments.YardimFragment;
import com.evredor.hali4.models.CalleridModel;
import com.evredor.hali4.models.NotificationModel;
import com.evredor.hali4.models.Order;
import com.evredor.hali4.models.SiparisSayisi;
import com.evredor.hali4.models.VideoModel;
import com.evredor.hali4.retrofit.RetrofitHelper;
import com.evredor.hali4.services.CallerIDService;
import com.evredor.hali4.services.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Caller ID, the call log, adding a caller and his pickup order outside the main screen,
 * the notifications inbox, help and the new-order alerts. Calls come as the
 * PHONE_STATE broadcast the system sends; every number here belongs to this class alone.
 */
@RunWith(RobolectricTestRunner.class)
public class CallerIdTest {

    // ---- calls and the popup

    /** The system's broadcast for a ringing phone. */
    static void ring(String number) {
        // The number goes in exactly as given, with spaces, brackets or a country prefix, so the
        // tests also check how the app reduces it to ten digits.
        Intent call = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        call.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app().sendBroadcast(call);
        // Idling delivers the broadcast to the registered receivers before ring returns; any
        // server lookup they start may still be running, which is why callers then wait with
        // started().
        idle();
    }

    /** The next start of the given service, once the server has answered (other starts are passed over). */
    static Intent started(Class<?> service) {
        // A one-element array lets the lambda hand back its result, since captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // getNextStartedService removes each start from the shadow's queue, so starts of other
            // services drained here are gone for later callers.
            for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; )
                if (i.getComponent().getClassName().equals(service.getName()))
                    return (found[0] = i) != null;
            // Returning false makes waitUntil idle, sleep 50 ms and ask again, for up to 900
            // rounds.
            return false;
        });
        return found[0];
    }

    /**
     * This does not wait: it only sees starts already queued, and it drains them, so callers idle
     * first.
     */
    static boolean anyStarted(Class<?> service) {
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; )
            if (i.getComponent().getClassName().equals(service.getName()))
                return true;
        return false;
    }

    /** The popups shown over other apps, oldest first. */
    static List<View> popups() {
        // The shadow lists every view added through the window manager, including overlays added
        // by services.
        ShadowWindowManagerImpl wm = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        List<View> out = new ArrayList<>();
        for (View v : wm.getViews())
            if (v.findViewById(R.id.btn_newcustomer_send) != null)
                out.add(v);
        return out;
    }

    /** The caller-ID popup added last. */
    static View overlay() {
        List<View> shown = popups();
        assertFalse("no caller-ID popup", shown.isEmpty());
        // The last element is the newest popup; after two rings with neither popup destroyed, this
        // is the second one.
        return shown.get(shown.size() - 1);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String s(int id) {
        return app().getString(id);
    }

    static Notification notification(int id) {
        // The shadow returns null when nothing was posted under that id; assertAlert relies on
        // this for its zero case.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    static String today() {
        // The same dd/MM/yyyy pattern is expected in the popup's last-operation date and in the
        // call log's rows.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    // ---- the server, through the app's own client

    static String key() {
        // The key is saved by the login; without a login the empty default is sent.
        return PreferenceManager.getDefaultSharedPreferences(app()).getString("ApiKey", "");
    }

    static RetrofitHelper.ApiEndpoints api() {
        return new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
    }

    static <T> T body(retrofit2.Call<T> call) {
        try {
            retrofit2.Response<T> response = call.execute();
            // Any status other than 200 fails the test here, rather than handing back a null or
            // error body.
            assertEquals(200, response.code());
            return response.body();
        } catch (IOException e) {
            // I/O failures are rethrown unchecked, so the helpers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    static void newCustomer(String name, String tel, String address, String note) {
        // Only the name, the first phone, the address and the note are filled; every other
        // positional field is sent as an empty string.
        body(api().postNewCustomer(key(), name, tel, "", "", address, "", "", "", "", note, ""));
    }

    static List<Order> ordersOf(String tel) {
        return body(api().postSearchSiparis(key(), 0, tel));
    }

    static boolean logged(String number) {
        // An exact string match against the server's call log, so the number must be in the stored
        // ten-digit form; the first test finds "5447100001" after ringing "+90 (544) 710-00-01".
        for (CalleridModel c : body(api().getCaller(key())))
            if (c.getNumber().equals(number))
                return true;
        return false;
    }

    // ---- lists

    /**
     * Logs in and waits until the home screen has loaded its order strips where it shows them (the
     * team's theme), as a user sees them before going on: DriverHome's answers, arriving once it
     * is replaced, would find it detached.
     */
    static MainActivity home(int button) {
        MainActivity main = loginDemo(button);
        // findViewById returns null when the current home layout has no such strip, and then
        // nothing is awaited.
        RecyclerView takein = main.findViewById(R.id.rclrvw_driverhome_takein);
        if (takein != null)
            waitUntil(() -> takein.getAdapter() != null);
        return main;
    }

    /** The list's row views, all laid out. */
    static List<View> rows(RecyclerView list) {
        waitUntil(() -> list.getAdapter() != null);
        // Robolectric does not lay views out on its own. Measuring at 1080 by 40000 px lets the
        // RecyclerView create a child for every row that fits into 40000 px, so the rows below the
        // first screen are also returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(list.getChildAt(i));
        return out;
    }

    static View row(RecyclerView list, String title) {
        for (View r : rows(list))
            if (text(r, R.id.txt_notifcrdvw_title).equals(title))
                return r;
        throw new AssertionError("no row " + title);
    }

    static DialogFragment dialog(MainActivity main, String tag) {
        DialogFragment[] d = new DialogFragment[1];
        // The fragment can already be found by its tag before its dialog exists, so both must hold
        // before callers use getDialog().
        waitUntil(() -> (d[0] = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)) != null && d[0].getDialog() != null);
        return d[0];
    }

    // ========================================================= Caller-ID popup on an incoming call

    @Test
    public void aKnownCallerShowsThePopupAndANotificationWithHisData() {
        loginDemo(R.id.bt_patron);
        newCustomer("Kemal Sunal", "5447100001", "Yeşilçam Sok. No:1", "Kapı zili bozuk");
        // A pickup order for today gives the caller a last status and a last date for the popup to
        // show.
        body(api().postNewSale2(key(), "Kemal Sunal", "5447100001", today(), "Ekip 1", ""));

        // Formatted with "+90", spaces, brackets and dashes; the checks below expect the bare ten
        // digits.
        ring("+90 (544) 710-00-01");
        Intent start = started(CallerIDService.class);
        // Robolectric queues started services without running them, so the captured intent is
        // replayed into a built service; startCommand passes flags 0 and start id 1.
        ServiceController<CallerIDService> popup = Robolectric.buildService(CallerIDService.class, start).create().startCommand(0, 1);
        View v = overlay();
        assertEquals(s(R.string.str_arayan) + " Kemal Sunal", text(v, R.id.txt_newcustomer_name));
        assertEquals(s(R.string.str_telefon) + " : 5447100001", text(v, R.id.txt_newcustomer_tel));
        assertEquals(s(R.string.str_adres) + " : Yeşilçam Sok. No:1", text(v, R.id.txt_newcustomer_adres));
        assertEquals(s(R.string.str_musteri_notu) + " : Kapı zili bozuk", text(v, R.id.txt_newcustomer_cf1));
        assertEquals(s(R.string.str_son_islem_statusu) + " : Teslim Alınacak", text(v, R.id.txt_newcustomer_durum));
        assertEquals(s(R.string.str_son_islem_tarihi) + " : " + today(), text(v, R.id.txt_newcustomer_tarih));
        // The balance shows as "0.0", the form a double takes in string concatenation.
        assertEquals(s(R.string.str_musterinin_eski_borcu) + " : 0.0", text(v, R.id.txt_newcustomer_bakiye));

        // Caller notifications use id 1 here and in the next test.
        Notification n = notification(1);
        String shown = shadowOf(n).getBigText().toString();
        assertTrue(shown, shown.contains("Kemal Sunal") && shown.contains("5447100001") && shown.contains("Yeşilçam Sok. No:1"));
        // getSavedIntent gives the intent wrapped inside the notification's PendingIntent.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(BildirimSiparisEkleActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("5447100001", tap.getStringExtra("tel"));

        // the popup's action: a new order for him; it closes the popup
        v.findViewById(R.id.btn_newcustomer_send).performClick();
        // The service starts the order screen, so the start is read from the application's shadow
        // rather than from an activity.
        Intent order = shadowOf(app()).getNextStartedActivity();
        assertEquals(BildirimSiparisEkleActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("Kemal Sunal", order.getStringExtra("name"));
        assertEquals("Yeşilçam Sok. No:1", order.getStringExtra("address"));
        assertEquals("5447100001", order.getStringExtra("tel"));
        // isStoppedBySelf is true only if the service called stopSelf.
        assertTrue(shadowOf(popup.get()).isStoppedBySelf());
        // Destroying the service removes its overlay, which the next line confirms.
        popup.destroy();
        assertTrue(popups().isEmpty());
        // The lookup itself wrote the call to the server's log.
        assertTrue(logged("5447100001"));
    }

    @Test
    public void anUnknownCallerIsOfferedToBeAddedAndTheOtherButtonJustClosesThePopup() {
        loginDemo(R.id.bt_ekip);
        // Leading 0 and spaces: the popup below shows "5447100002".
        ring("0544 710 00 02");
        ServiceController<CallerIDService> popup = Robolectric.buildService(CallerIDService.class, started(CallerIDService.class)).create().startCommand(0, 1);
        View v = overlay();
        assertEquals(s(R.string.str_arayan) + " 5447100002", text(v, R.id.txt_newcustomer_name));
        assertEquals(s(R.string.str_adres) + " : Adres Yok!", text(v, R.id.txt_newcustomer_adres));

        Notification n = notification(1);
        assertEquals("5447100002 " + s(R.string.str_arama_islem), shadowOf(n).getContentText().toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(BildirimMusteriEkleActivity.class.getName(), tap.getComponent().getClassName());
        // The number travels to the add screen in the "giden" extra, both from the notification
        // and from the popup button.
        assertEquals("5447100002", tap.getStringExtra("giden"));

        v.findViewById(R.id.btn_newcustomer_send).performClick();
        Intent add = shadowOf(app()).getNextStartedActivity();
        assertEquals(BildirimMusteriEkleActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("5447100002", add.getStringExtra("giden"));

        // the next call's popup: "continue" only closes it
        ring("5447100002");
        ServiceController<CallerIDService> again = Robolectric.buildService(CallerIDService.class, started(CallerIDService.class)).create().startCommand(0, 1);
        // The first popup is still shown, so overlay() returns this second one.
        overlay().findViewById(R.id.btn_newcustomer_cancel).performClick();
        assertTrue(shadowOf(again.get()).isStoppedBySelf());
        // Null shows that the cancel button starts no activity.
        assertNull(shadowOf(app()).getNextStartedActivity());
        popup.destroy();
        again.destroy();
        assertTrue(popups().isEmpty());
    }

    @Test
    public void noLookUpWithoutALoginOrThePopupPermissionOrAFullNumberAndABadKeyAsksToLogIn() {
        loginDemo(R.id.bt_patron);
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());

        // Three rings, each blocked for its own reason: no saved login, the popup permission set
        // to "0", and a seven-digit number.
        prefs.edit().putBoolean("Login", false).commit();
        ring("5447100003");
        prefs.edit().putBoolean("Login", true).putString("PopupIzni", "0").commit();
        ring("5447100004");
        prefs.edit().putString("PopupIzni", "1").commit();
        ring("4471005");
        idle();
        // After the extra idle, any start would already be queued; anyStarted finds none, and the
        // server logged neither full number.
        assertFalse(anyStarted(CallerIDService.class));
        assertFalse(logged("5447100003"));
        assertFalse(logged("5447100004"));

        // A key the server rejects: the lookup answers with a request to log in instead of a
        // popup.
        prefs.edit().putString("ApiKey", "expired-key").commit();
        ring("5447100006");
        // This toast text comes as a literal, not from a string resource.
        waitUntil(() -> "Caller ID için lütfen giriş yapınız".equals(toast()));
        assertFalse(anyStarted(CallerIDService.class));
        assertNull(notification(1));
    }

    // ================================================================ Call log

    @Test
    public void theCallLogOpensTheCardAndANewOrderForAKnownCallerAndAddsAnUnknownOne() {
        MainActivity main = home(R.id.bt_patron);
        newCustomer("Şener Şen", "5447100011", "Kemerburgaz Cad. No:7", "");
        ring("5447100011");
        // Each start is waited for only so that the lookup, and with it the logged call, finishes
        // before the next ring; the popup service itself is never built here.
        started(CallerIDService.class);
        ring("5447100012");
        started(CallerIDService.class);

        // Item 7 is handed to MainActivity as the menu would hand it; the call-log button is then
        // clicked on the screen it shows.
        main.onOptionsItemSelected(new RoboMenuItem(7));
        idle();
        main.findViewById(R.id.btn_arama_kayitlari).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.root_of_fragment) instanceof CallerIDKayitFragment);
        RecyclerView list = main.findViewById(R.id.rclrvw_notiffragment);

        View unknown = row(list, "5447100012");
        // An unknown number shows the unknown-person string, a line break and the mobile label.
        assertEquals(s(R.string.str_bilinmeyen_kisi) + "\n" + s(R.string.str_mobil), text(unknown, R.id.txt_notifcrdvw_text));
        assertEquals(today(), text(unknown, R.id.txt_notifcrdvw_date));
        // Only unknown numbers hide the customer-card button, and their add button reads as add
        // customer rather than add order.
        assertEquals(View.GONE, unknown.findViewById(R.id.btn_musteri_karti).getVisibility());
        assertEquals(s(R.string.str_musteri_ekle), text(unknown, R.id.btn_ekle));
        unknown.findViewById(R.id.btn_ekle).performClick();
        DialogFragment add = dialog(main, "MusteriEkleFragment");
        // The new-customer form is opened with the caller's number already filled in.
        assertEquals("5447100012", ((EditText) add.getDialog().findViewById(R.id.edttxt_newcustomer_tel)).getText().toString());
        // The dismissal is idled through so the fragment is gone before the next row is used.
        add.dismiss();
        idle();

        View known = row(list, "5447100011");
        assertEquals("Şener Şen\n" + s(R.string.str_mobil), text(known, R.id.txt_notifcrdvw_text));
        assertEquals(s(R.string.str_siparis_ekle), text(known, R.id.btn_ekle));
        known.findViewById(R.id.btn_musteri_karti).performClick();
        DialogFragment card = dialog(main, "MusteriDetayFragment");
        String card_name = text(card.getDialog().getWindow().getDecorView(), R.id.txt_ad_soyad);
        // endsWith because the card shows the name in upper case, after a leading part not checked
        // here.
        assertTrue(card_name, card_name.endsWith("ŞENER ŞEN"));
        RecyclerView history = card.getDialog().findViewById(R.id.rv_siparisler);
        // Waiting for the order history lets its answer arrive while the card is still open.
        waitUntil(() -> history.getAdapter() != null);
        card.dismiss();
        idle();

        known.findViewById(R.id.btn_ekle).performClick();
        DialogFragment order = dialog(main, "SiparisEkleFragment");
        View form = order.getDialog().getWindow().getDecorView();
        assertEquals("Şener Şen", text(form, R.id.txt_ad_soyad));
        assertEquals("Kemerburgaz Cad. No:7", text(form, R.id.txt_adres));
        assertEquals("5447100011", text(form, R.id.txt_telefon));
    }

    @Test
    public void theCallLogsButtonsFollowTheUsersPermissions() {
        MainActivity main = home(R.id.bt_patron);
        newCustomer("Adile Naşit", "5447100013", "Kuzguncuk", "");
        ring("5447100013");
        started(CallerIDService.class);
        ring("5447100014");
        started(CallerIDService.class);
        // Both permissions are revoked after the rings, so the rows exist, but their add buttons
        // are refused.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("alinacak_siparis_ekleme", "0").putString("musteri_ekleme", "0").commit();

        // Item 17 opens the call log directly.
        main.onItemSelected(17);
        idle();
        RecyclerView list = main.findViewById(R.id.rclrvw_notiffragment);
        row(list, "5447100013").findViewById(R.id.btn_ekle).performClick();
        // A known caller's add-order button and an unknown caller's add-customer button answer
        // with two different refusal strings.
        assertEquals(s(R.string.str_izinsiz_giris), toast());
        row(list, "5447100014").findViewById(R.id.btn_ekle).performClick();
        assertEquals(s(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), toast());
        idle();
        // Neither refusal opened a form.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("SiparisEkleFragment"));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("MusteriEkleFragment"));
    }

    // ============================ Add the caller as a customer, then an order, outside the main UI

    /** The add-customer screen the unknown caller's popup opens. */
    static BildirimMusteriEkleActivity addCustomerScreen(String number) {
        ring(number);
        ServiceController<CallerIDService> popup = Robolectric.buildService(CallerIDService.class, started(CallerIDService.class)).create().startCommand(0, 1);
        // On an unknown caller's popup the send button starts the add-customer screen; the popup
        // is destroyed before that screen is built from the queued intent.
        overlay().findViewById(R.id.btn_newcustomer_send).performClick();
        popup.destroy();
        BildirimMusteriEkleActivity screen = Robolectric.buildActivity(BildirimMusteriEkleActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        idle();
        return screen;
    }

    static void fill(android.app.Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    @Test
    public void theCallerAddedFromThePopupGetsHisPickupOrder() {
        loginDemo(R.id.bt_patron);
        BildirimMusteriEkleActivity add = addCustomerScreen("5447100021");
        EditText tel = add.findViewById(R.id.edttxt_newcustomer_tel);
        assertEquals("5447100021", tel.getText().toString());
        // The field is disabled, so the caller's number cannot be changed on this screen.
        assertFalse(tel.isEnabled());
        fill(add, R.id.edttxt_newcustomer_name, "Münir Özkul");
        fill(add, R.id.edttxt_newcustomer_adres, "Arnavutköy Cad. No:3");
        fill(add, R.id.edttxt_newcustomer_semt2, "Arnavutköy");
        add.findViewById(R.id.btn_kaydet).performClick();

        // Saving goes to the server first, so the start of the order screen is awaited.
        Intent next = waitForStart(add);
        assertEquals(BildirimSiparisEkleActivity.class.getName(), next.getComponent().getClassName());
        // The add screen finishes itself when it hands over to the order screen.
        assertTrue(add.isFinishing());
        BildirimSiparisEkleActivity order = Robolectric.buildActivity(BildirimSiparisEkleActivity.class, next).setup().get();
        assertEquals("Münir Özkul", text(order.getWindow().getDecorView(), R.id.txt_ad_soyad));
        assertEquals("Arnavutköy Cad. No:3", text(order.getWindow().getDecorView(), R.id.txt_adres));
        assertEquals("5447100021", text(order.getWindow().getDecorView(), R.id.txt_telefon));
        Spinner team = order.findViewById(R.id.sp_ilgili_ekip);
        // The team list is filled from a server answer, so its adapter appears later.
        waitUntil(() -> team.getAdapter() != null);
        // Every match is selected; if no team is named "Ekip 2" the default selection stays.
        for (int i = 0; i < team.getCount(); i++)
            if (team.getItemAtPosition(i).equals("Ekip 2"))
                team.setSelection(i);
        fill(order, R.id.edttxt_tarih, "20/12/2026");
        fill(order, R.id.edttxt_note, "Üç halı, bir yolluk");
        order.findViewById(R.id.btn_ekle).performClick();
        // The method reference serves as the BooleanSupplier: the order screen closes only after a
        // successful save.
        waitUntil(order::isFinishing);
        assertEquals(s(R.string.str_basariyla_kaydedildi), toast());

        // The server copy confirms status, date, team and note; the getter names are matched to
        // these fields by the checks alone.
        List<Order> orders = ordersOf("5447100021");
        assertEquals(1, orders.size());
        assertEquals("Teslim Alınacak", orders.get(0).getSaleStatus());
        assertEquals("20/12/2026", orders.get(0).getShipping());
        assertEquals("Ekip 2", orders.get(0).getPersonalStatus());
        assertEquals("Üç halı, bir yolluk", orders.get(0).getDetails());

        // his next call is a known one
        ring("5447100021");
        // The service is left alive; overlay() still returns the newest popup.
        Robolectric.buildService(CallerIDService.class, started(CallerIDService.class)).create().startCommand(0, 1);
        View v = overlay();
        assertEquals(s(R.string.str_arayan) + " Münir Özkul", text(v, R.id.txt_newcustomer_name));
        assertEquals(s(R.string.str_son_islem_statusu) + " : Teslim Alınacak", text(v, R.id.txt_newcustomer_durum));

        // a landline caller lands in the second field and is handed on without a phone; the
        // firm's check for repeated customers is on, and a blank first phone skips it
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app()).getString("TekrarMusteriKaydi", ""));
        // This number lands in the second phone field and leaves the first one empty.
        add = addCustomerScreen("2125550022");
        assertEquals("", ((EditText) add.findViewById(R.id.edttxt_newcustomer_tel)).getText().toString());
        assertEquals("2125550022", ((EditText) add.findViewById(R.id.edttxt_newcustomer_tel2)).getText().toString());
        fill(add, R.id.edttxt_newcustomer_name, "Cem Uysal");
        add.findViewById(R.id.btn_kaydet).performClick();
        order = Robolectric.buildActivity(BildirimSiparisEkleActivity.class, waitForStart(add)).setup().get();
        // The order screen receives no phone, yet the order is saved and found under the second
        // number.
        assertEquals("", text(order.getWindow().getDecorView(), R.id.txt_telefon));
        Spinner team2 = order.findViewById(R.id.sp_ilgili_ekip);
        waitUntil(() -> team2.getAdapter() != null);
        fill(order, R.id.edttxt_tarih, "21/12/2026");
        order.findViewById(R.id.btn_ekle).performClick();
        waitUntil(order::isFinishing);
        assertEquals(s(R.string.str_basariyla_kaydedildi), toast());
        orders = ordersOf("2125550022");
        assertEquals(1, orders.size());
        assertEquals("21/12/2026", orders.get(0).getShipping());
    }

    @Test
    public void aCallerWithoutANameOrWithAKnownNameOrAnOrderWithoutADateIsNotSaved() {
        loginDemo(R.id.bt_patron);
        newCustomer("Ayşen Gruda", "5447100031", "", "");

        BildirimMusteriEkleActivity add = addCustomerScreen("5447100032");
        // Spaces only: the name counts as missing, and the fill-the-fields toast appears.
        fill(add, R.id.edttxt_newcustomer_name, "   ");
        add.findViewById(R.id.btn_kaydet).performClick();
        waitForToast(add, R.string.str_alanlari_doldur);
        // the firm checks for a customer of the same name or phone first
        fill(add, R.id.edttxt_newcustomer_name, "Ayşen Gruda");
        add.findViewById(R.id.btn_kaydet).performClick();
        // A name already on file is refused even with a new phone, and no order screen starts.
        waitForToast(add, R.string.str_bu_ad_ve_telefona_ait_musteri_kaydi_mevcuttur);
        assertNull(shadowOf(add).getNextStartedActivity());
        // Nothing was saved under the new number.
        assertTrue(body(api().postSearchCustomer(key(), "5447100032")).isEmpty());

        // The order screen is opened directly with an empty address, without the popup, and the
        // date is left blank.
        Intent intent = new Intent(app(), BildirimSiparisEkleActivity.class)
                .putExtra("name", "Ayşen Gruda").putExtra("address", "").putExtra("tel", "5447100031");
        BildirimSiparisEkleActivity order = Robolectric.buildActivity(BildirimSiparisEkleActivity.class, intent).setup().get();
        Spinner team = order.findViewById(R.id.sp_ilgili_ekip);
        waitUntil(() -> team.getAdapter() != null);
        // Counting toasts proves the click shows exactly one at once, with no waiting for a
        // server.
        int toasts = ShadowToast.shownToastCount();
        order.findViewById(R.id.btn_ekle).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(s(R.string.str_alanlari_doldur), toast());
        assertFalse(order.isFinishing());
        // The refused click saved no order for this phone.
        assertTrue(ordersOf("5447100031").isEmpty());
    }

    // ================================================================ Notifications inbox

    @Test
    public void theInboxListsTheNotificationsAndOneOpensItsWholeText() {
        MainActivity main = home(R.id.bt_patron);
        // The same list is fetched independently, so the rows can be compared one to one in server
        // order.
        List<NotificationModel> sent = body(api().getNotifications(key()));
        main.onOptionsItemSelected(new RoboMenuItem(19));
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.root_of_fragment) instanceof BildirimFragment);
        List<View> rows = rows(main.findViewById(R.id.rclrvw_notiffragment));
        assertEquals(sent.size(), rows.size());
        for (int i = 0; i < rows.size(); i++) {
            NotificationModel m = sent.get(i);
            // The row title is the server title in upper case, and the date is shown as sent.
            assertEquals(m.getTitle().toUpperCase(), text(rows.get(i), R.id.txt_notifcrdvw_title));
            assertEquals(m.getSentdate(), text(rows.get(i), R.id.txt_notifcrdvw_date));
            String preview = text(rows.get(i), R.id.txt_notifcrdvw_text);
            // The preview is shown without paragraph tags and is never longer than 88 characters.
            assertFalse(preview, preview.contains("<p>"));
            assertTrue(preview, preview.length() <= 88);
        }

        rows.get(0).findViewById(R.id.cardvw_notifcrdvw_main).performClick();
        DialogFragment popup = dialog(main, "BildirimPopupFragment");
        // the whole text, shown as HTML: its paragraph tags are not seen
        assertEquals(sent.get(0).getText().replaceAll("</?p>", ""), ((TextView) popup.getDialog().findViewById(R.id.txt_msgfragment_message)).getText().toString().trim());
        popup.getDialog().findViewById(R.id.btn_msgfragment_dismiss).performClick();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("BildirimPopupFragment"));
    }

    // ======================================================= Call log, inbox and help without a server

    @Test
    public void theCallLogInboxAndHelpHideTheProgressBarOfflineEvenWhenLeftBeforeTheAnswer() {
        MainActivity main = home(R.id.bt_patron);
        // 17, 19 and 21 are the call log, the inbox and help.
        for (int screen : new int[]{17, 19, 21})
            hidesTheProgressBarOffline(main, screen);

        // without the saved login flag the call log asks nothing, and shows no loading
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("Login", false).commit();
        main.onItemSelected(17);
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals(View.GONE, main.findViewById(R.id.progress_bar).getVisibility());
    }

    // ================================================================ Help and contact

    @Test
    public void helpListsTheVideosThatOpenTheirLinksAndContactDialsTheVendor() {
        MainActivity main = home(R.id.bt_ekip);
        // Fetched first, for comparison in order with the help list.
        List<VideoModel> videos = body(api().getVideos(key()));
        main.onOptionsItemSelected(new RoboMenuItem(21));
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.root_of_fragment) instanceof YardimFragment);
        LinearLayout list = main.findViewById(R.id.ll_videolar);
        // Each video becomes one child view, added once the answer arrives.
        waitUntil(() -> list.getChildCount() == videos.size());
        for (int i = 0; i < videos.size(); i++) {
            assertEquals(videos.get(i).getSoru(), ((TextView) list.getChildAt(i)).getText().toString());
            list.getChildAt(i).performClick();
            // Each tap starts ACTION_VIEW on that video's URL.
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(videos.get(i).getUrl(), open.getDataString());
        }

        // This button opens the contact dialog, whose phone entry dials the number held in the
        // string resource.
        main.findViewById(R.id.btn_ac_kapat1).performClick();
        DialogFragment contact = dialog(main, "BizeUlasinFragment");
        contact.getDialog().findViewById(R.id.tx_ustapos_tel1).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + s(R.string.str_ustapos_tel1), dial.getDataString());
        contact.getDialog().findViewById(R.id.tx_altf4_mail).performClick();
        assertEquals("mailto:info@vendor.example", shadowOf(main).getNextStartedActivity().getDataString());
        contact.getDialog().findViewById(R.id.btn_kapat).performClick();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("BizeUlasinFragment"));
    }

    // ========================================================== New-order alerts in the background

    /** One round of the new-order check, as the system runs the service for the given start. */
    static void check(Intent start) {
        // handleIntent runs one round synchronously on the test thread; server answers it waits
        // for may still arrive through the looper.
        Robolectric.buildIntentService(NotificationService.class, start).create().handleIntent();
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    static void clearNotifications() {
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    static int count(String ids) {
        // "".split(",") yields one empty element, so the empty case is handled first; "12,15"
        // gives 2.
        return ids.isEmpty() ? 0 : ids.split(",").length;
    }

    /** The alert of the given kind (0 to collect, 1 to deliver) is about count new orders, or none when 0. */
    static void assertAlert(int id, int count) {
        // A count of 0 means no notification of that kind at all.
        if (count == 0)
            assertNull(notification(id));
        else
            assertEquals(alert(id == 0 ? R.string.str_teslim_alinacak : R.string.str_dagitilacak, count), shadowOf(notification(id)).getContentText().toString());
    }

    static String alert(int kind, int count) {
        // The kind's string, the count and the new-order string, joined by single spaces.
        return s(kind) + " " + count + " " + s(R.string.str_yeni_siparis_eklendi);
    }

    @Test
    public void newOrderAlertsCountTheNewOrdersAndTheAlarmStartsTheCheckAgain() {
        loginDemo(R.id.bt_patron);
        body(api().postNewSale2(key(), "Halit Akçatepe", "5447100041", today(), "Ekip 1", ""));
        // Snapshot of the order ids of both kinds, as comma-separated lists.
        SiparisSayisi now = body(api().getSiparisSayisi(key()));
        check(started(NotificationService.class));
        // arr_al is written when the round ends. With nothing seen yet, every current id counts as
        // new.
        waitUntil(() -> !PreferenceManager.getDefaultSharedPreferences(app()).getString("arr_al", "").isEmpty());
        assertAlert(0, count(now.getTASiparisler()));
        assertAlert(1, count(now.getTESiparisler()));

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(BootupReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        long in = alarm.getTriggerAtMs() - System.currentTimeMillis();
        // The alarm is due between 100 and 120 s ahead; the lower bound leaves room for the time
        // the test itself takes.
        assertTrue(String.valueOf(in), in > 100_000 && in <= 120_000);

        // a new order to collect comes in; the alarm goes off
        body(api().postNewSale2(key(), "Halit Akçatepe", "5447100041", today(), "Ekip 2", ""));
        // Clearing first means the notification awaited below can only come from the next round.
        clearNotifications();
        // Firing the alarm delivers its PendingIntent to the boot receiver, which starts the check
        // again.
        alarms().fireAlarm(alarm);
        idle();
        check(started(NotificationService.class));
        waitUntil(() -> notification(0) != null);
        // Only the order added after the snapshot is new, so the collect alert says 1 and no
        // deliver alert exists.
        assertEquals(alert(R.string.str_teslim_alinacak, 1), shadowOf(notification(0)).getContentText().toString());
        assertNull(notification(1));
        // Tapping the alert opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(notification(0).contentIntent).getSavedIntent().getComponent().getClassName());
        assertNotNull(alarms().peekNextScheduledAlarm());

        // after a reboot the check starts again
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNotNull(started(NotificationService.class));
    }

    @Test
    public void anOrderWhoseIdIsPartOfASeenIdCountsAsNew() {
        loginDemo(R.id.bt_patron);
        body(api().postNewSale2(key(), "Tarık Akan", "5447100042", today(), "Ekip 1", ""));
        SiparisSayisi now = body(api().getSiparisSayisi(key()));
        String[] ids = now.getTASiparisler().split(",");
        // every order seen before but the first, whose id is only a part of one seen ("4" in "40")
        StringBuilder seen = new StringBuilder(ids[0] + "0");
        for (int i = 1; i < ids.length; i++)
            seen.append(",").append(ids[i]);
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("arr_al", seen.toString()).putString("arr_dagit", now.getTESiparisler()).commit();

        // A plain intent is enough to run one round.
        check(new Intent(app(), NotificationService.class));
        waitUntil(() -> notification(0) != null);
        assertEquals(alert(R.string.str_teslim_alinacak, 1), shadowOf(notification(0)).getContentText().toString());
        assertNull(notification(1));
        // After the round, arr_al holds exactly the server's current list.
        assertEquals(now.getTASiparisler(), PreferenceManager.getDefaultSharedPreferences(app()).getString("arr_al", ""));
    }

    @Test
    public void afterLogoutTheCheckPostsNothingAndSetsNoAlarm() {
        MainActivity main = loginDemo(R.id.bt_patron);
        // Item 100 logs out before the round runs.
        main.onOptionsItemSelected(new RoboMenuItem(100));
        check(new Intent(app(), NotificationService.class));
        idle();
        // After logout the round sets no alarm, posts no alert and stores no seen ids.
        assertNull(alarms().peekNextScheduledAlarm());
        assertNull(notification(0));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app()).getString("arr_al", ""));
    }
}
