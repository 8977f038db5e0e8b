/*
 * Drives the order screens of a Robolectric-run app against a live server, and checks the outcome
 * through the same server's API rather than through the screens. Two groups of static helpers
 * support the tests. The server helpers create a customer, to-collect or collected orders and
 * status changes, then read orders and the sent-SMS log back. The screen helpers find, tap, type
 * and answer dialogs the way a user would. Each test logs in as a stored user, makes a customer
 * whose unique phone keeps searches and order lists to that test alone, drives a flow, then
 * asserts on what the server holds. Tests share preferences, the global Flags.BASE_URL and the
 * toast log, so the order of resets and restores matters.
 */
package com.evredor.hali4;

import static com.evredor.hali4.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.fragments.DriverHome;
import com.evredor.hali4.fragments.FiltreleFragment;
import com.evredor.hali4.fragments.KapidaSiparisFragment;
import com.evredor.hali4.fragments.MusteriFragment;
import com.evredor.hali4.fragments.MusteriSiparisDetayFragment;
import com.evredor.hali4.fragments.OdemeAlFragment;
import com.evredor.hali4.fragments.SiparisEkleFragment;
import com.evredor.hali4.fragments.SiparisFiyatGuncelleFragment;
import com.evredor.hali4.fragments.SiparisFragment;
import com.evredor.hali4.fragments.SiparisGuncelleFragment;
import com.evredor.hali4.fragments.SiparisNotGuncelleFragment;
import com.evredor.hali4.fragments.UrunEkleFragment;
import com.evredor.hali4.fragments.UrunGuncelle2Fragment;
import com.evredor.hali4.fragments.UrunGuncelleFragment;
import com.evredor.hali4.models.Customer;
import com.evredor.hali4.models.Flags;
import com.evredor.hali4.models.Order;
import com.evredor.hali4.models.SMSModel;
import com.evredor.hali4.retrofit.RetrofitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Taking orders and working on one from the order detail, with the "send SMS?"
 * question after each save. Each test makes its own customer (a unique phone) and orders.
 * Services of "hali" in list order: HALI 25/m², YUN 35/m², IPEK 60/m², KLM 80/piece, YOL 30/metre.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTakingTest {

    /**
     * Spinner positions of the services in the order the class comment lists them, passed to
     * setSelection when an item is added.
     */
    private static final int HALI = 0, YUN = 1, KLM = 3, YOL = 4;

    // ---- the app and the server ----

    /** A stored session, once the home screen has loaded what it shows (its callbacks need the screen). */
    static MainActivity login(String user) {
        // Which user the login uses decides the rights and questions a test meets: the demo user
        // is asked about the customer's location on save, while the demo5 tests go straight to the
        // confirm question.
        MainActivity main = loginStored("hali", user);
        RecyclerView strip = main.findViewById(R.id.rclrvw_driverhome_takein);
        // Waits only when the home strip exists and is on screen; the screen's callbacks need it
        // loaded before the next tap, and any other first screen returns at once.
        if (strip != null && strip.isShown())
            waitUntil(() -> strip.getAdapter() != null);
        return main;
    }

    static void pref(Context c, String key, String value) {
        // commit writes synchronously, so the changed right is in place before the next tap reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString(key, value).commit();
    }

    static RetrofitHelper.ApiEndpoints api() {
        // A fresh Retrofit client on each call picks up the current Flags.BASE_URL, which one test
        // points elsewhere for a while.
        return new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
    }

    static String key(MainActivity main) {
        // The API key of the user logged into this activity; every server call is made as that
        // user.
        return main.getUserData().getApiKey();
    }

    static <T> T call(retrofit2.Call<T> c) {
        try {
            // Runs the request synchronously on the test thread, and treats any status other than
            // 200 as a test failure before the body is used.
            retrofit2.Response<T> r = c.execute();
            assertEquals(200, r.code());
            return r.body();
        } catch (IOException e) {
            // Wraps the checked exception so the test fails without every helper having to declare
            // IOException.
            throw new RuntimeException(e);
        }
    }

    static String newPhone() {
        // Keeps the last seven decimal digits of the nano clock, zero-padded, so for example 123
        // becomes 5420000123; each test gets its own number, and a search by it returns a single
        // customer.
        return "542" + String.format(Locale.US, "%07d", System.nanoTime() % 10000000);
    }

    static Customer newCustomer(MainActivity main, String name, String phone) {
        // The phone goes into the name too, so a list row can be matched to this customer by its
        // name text alone.
        return call(api().postNewCustomer(key(main), name + " " + phone, phone, "", "", "Test Sk. 1", "", "", "", "", "", ""));
    }

    static int toCollect(MainActivity main, Customer c, String date, String team, String note) {
        // Returns the new order's id, which later calls use to open and re-read that order.
        return call(api().postNewSale3(key(main), c.getId(), date, team, note));
    }

    /** A collected order of one 4 m² HALI carpet (100), nothing paid. */
    static int collected(MainActivity main, Customer c, String deliveryDate) {
        // At 4 m² and 25 per m², the order's total is 100, which the payment and status tests
        // start from.
        return call(api().postNewSale(key(main), c.getId(), "1", "4.0", "25.0", "Halı Yıkama", "HALI", "2", "1", "0.0", "0.0",
                "###", "ilk not", deliveryDate, "cash", "0", 0.0, "", 0.0, ""));
    }

    static Order order(MainActivity main, int id) {
        return call(api().getOrderByID(key(main), id));
    }

    static ArrayList<Order> ordersOf(MainActivity main, Customer c) {
        // The order history of one customer; because each test's customer is new, this holds only
        // that test's orders.
        return call(api().getSiparisGecmisi(key(main), c.getId()));
    }

    static boolean smsSent(MainActivity main, String phone, String text) {
        // Scans the whole sent-SMS log for a message to this phone containing the given fragment,
        // so an older message can also match.
        for (SMSModel m : call(api().getGonderilenSMS(key(main))))
            if (m.getTelefon().equals(phone) && m.getMesaj().contains(text))
                return true;
        return false;
    }

    static String day(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plusDays);
        // Same pattern as the date fields on screen, for example 03/05/2024 when the test wants
        // "four days from now", so text and server dates compare as strings.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(c.getTime());
    }

    static void setLocation(double lat, double lng) {
        // A fix stamped with the current time, fed to the shadow location manager so the app reads
        // it as the latest GPS location.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    // ---- the screen ----

    static Fragment shown(MainActivity main) {
        // Runs pending main-thread work first, so the fragment returned is the one left after the
        // last tap.
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.root_of_fragment);
    }

    static View dialog(MainActivity main, Class<? extends DialogFragment> type) {
        idle();
        // Dialog fragments are found by their class's simple name as tag; if none is shown under
        // that tag, getView on null throws and fails the test.
        return main.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()).getView();
    }

    static AlertDialog alert() {
        idle();
        // The latest dialog of any kind; callers expect an AlertDialog here, so this must not
        // follow a date picker still being the latest one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String question() {
        return ((TextView) alert().findViewById(android.R.id.message)).getText().toString();
    }

    static void answer(boolean yes) {
        // Clicks the button and then idles, so the dialog's listener and whatever it starts have
        // run before the test goes on.
        alert().getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    static void choose(int which) {
        // Picks an entry of a list-style alert, such as the choice between taking an order now (0)
        // and adding one to collect later (1).
        alert().getListView().performItemClick(null, which, which);
        idle();
    }

    static void pickDate(int plusDays) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plusDays);
        // Calendar.MONTH is zero-based, as updateDate expects, so the month passes straight
        // through.
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The view of that id in root itself, not in the rows of its lists (the form's total, not an item card's). */
    static View find(View root, int id) {
        // Depth-first: the root itself is checked first, then its children in order, and the first
        // match wins.
        if (root.getId() == id)
            return root;
        // RecyclerView rows are not searched, so an id that appears both in the form and in item
        // cards finds the form's own view.
        if (root instanceof ViewGroup && !(root instanceof RecyclerView))
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), id);
                if (v != null)
                    return v;
            }
        return null;
    }

    /** A tap as the user makes it: only on a view that is on screen. */
    static void tap(View root, int id) {
        View b = find(root, id);
        // Fails with the id's resource name when the view is hidden; a null view (id not found)
        // throws before that check.
        assertTrue(root.getResources().getResourceEntryName(id) + " is not shown", b.isShown());
        b.performClick();
        idle();
    }

    static void type(View root, int id, String text) {
        ((EditText) find(root, id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    static void select(View root, int spinnerId, String item) {
        Spinner s = root.findViewById(spinnerId);
        // Spinners filled from the server have no adapter until the answer arrives, so matching
        // waits for it.
        waitUntil(() -> s.getAdapter() != null);
        for (int i = 0; i < s.getAdapter().getCount(); i++)
            if (s.getAdapter().getItem(i).toString().equals(item)) {
                s.setSelection(i);
                idle();
                return;
            }
        fail(item + " is not offered");
    }

    static View row(RecyclerView rv, int i) {
        // Forces a measure and layout on a 1080 by 5000 box so rows exist as view holders even
        // though no window lays them out; a row beyond that height would not be bound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** "new order" from the home screen, the customer found by search, its order button. */
    static void pickCustomer(MainActivity main, String query, int choice) {
        // Starts on the home screen's new-order button, which opens the customer list.
        tap(shown(main).getView(), R.id.btn_siparis_ekle);
        View v = shown(main).getView();
        // The search field is hidden when the screen opens in some cases, and the search toggle
        // shows it first.
        if (!v.findViewById(R.id.edt_ara).isShown())
            tap(v, R.id.btn_arama);
        type(v, R.id.edt_ara, query);
        tap(v, R.id.bt_ara);
        RecyclerView rv = v.findViewById(R.id.rv_musteriler);
        // Exactly one result is expected because the query is the test's unique phone.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        tap(row(rv, 0), R.id.btn_icon2);
        choose(choice);
    }

    static KapidaSiparisFragment takeNow(MainActivity main, String query) {
        // Choice 0 is the take-now entry; the screen it opens is cast to KapidaSiparisFragment,
        // and the item list waits for its adapter before items are added.
        pickCustomer(main, query, 0);
        KapidaSiparisFragment f = (KapidaSiparisFragment) shown(main);
        RecyclerView items = f.getView().findViewById(R.id.rv_urunler);
        waitUntil(() -> items.getAdapter() != null);
        return f;
    }

    /** An item through "add item": the service, then count and m² (or metres), blank for none. */
    static void addItem(MainActivity main, View form, int service, String count, String amount) {
        tap(form, R.id.btn_urun_ekle_popup);
        // The add-item dialog is looked up by tag right after the tap, so the tap must have shown
        // it.
        View v = dialog(main, UrunEkleFragment.class);
        ((Spinner) v.findViewById(R.id.spinnr_calcprce_carpttype)).setSelection(service);
        // Idle after the service change so the dialog reacts to the new service before count and
        // amount are typed into it.
        idle();
        type(v, R.id.edttxt_calcprce_count, count);
        type(v, R.id.edttxt_calcprce_squaremeter, amount);
        tap(v, R.id.btn_calcprce_next);
    }

    /** The order detail as a list card opens it (SiparisAdapter: getOrderByID, then the dialog with the list's flag). */
    static View openDetail(MainActivity main, int orderId, String flag) {
        // Built directly with the server's current copy of the order and the list flag, as a
        // tapped card would, under the same tag the rotation tests look for.
        MusteriSiparisDetayFragment d = new MusteriSiparisDetayFragment();
        d.setMainCustomer(order(main, orderId), flag);
        d.setCancelable(false);
        d.show(main.getSupportFragmentManager(), "MusteriSiparisDetayFragment");
        idle();
        return d.getView();
    }

    /** The door form an order detail button opened, once its items are listed. */
    static View doorForm(MainActivity main) {
        View v = ((KapidaSiparisFragment) shown(main)).getView();
        RecyclerView items = v.findViewById(R.id.rv_urunler);
        // Opened from a detail button, the form loads the order's items; waiting for the adapter
        // keeps row lookups and totals from running too early.
        waitUntil(() -> items.getAdapter() != null);
        return v;
    }

    /** Confirms the save, waits for the screen it leads to, then answers the "send SMS?" question. */
    static void saveThenSms(MainActivity main, Class<? extends Fragment> next, boolean sms) {
        // The first yes is the save confirmation; the server saves and the app moves on before
        // asking about SMS.
        answer(true);
        waitUntil(() -> next.isInstance(shown(main)));
        // The SMS question must come after the move to the next screen, so the test checks both
        // the screen and the exact question text.
        assertEquals(main.getString(R.string.str_sms_gondermek_istediginize_emin_misiniz), question());
        // Clears older toasts so a success toast from an earlier step cannot satisfy the wait for
        // this send.
        ShadowToast.reset();
        answer(sms);
        if (sms)
            waitForToast(main, R.string.str_sms_basariyla_gonderildi);
    }

    // ---- Start a new order by picking a customer ----

    @Test
    public void theCustomerSearchNeedsThreeCharactersAndEachChoiceItsPermission() {
        MainActivity main = login("demo");
        String phone = newPhone();
        newCustomer(main, "Yetkisiz", phone);
        tap(shown(main).getView(), R.id.btn_siparis_ekle);
        // The action bar title shows that the new-order screen, not another list, is up.
        assertEquals(main.getString(R.string.str_yeni_siparis_al), main.getSupportActionBar().getTitle().toString());
        View v = shown(main).getView();
        tap(v, R.id.btn_arama);
        // Four characters with the spaces, two letters inside them; the search is expected to
        // refuse it with the three-character toast.
        type(v, R.id.edt_ara, " ab ");
        tap(v, R.id.bt_ara);
        assertEquals(main.getString(R.string.str_3_karakter), toast());

        // Both order rights are turned off after the screen is open, and only the two choices in
        // the dialog are checked against them.
        pref(main, "yeni_siparis_ekleme", "0");
        pref(main, "alinacak_siparis_ekleme", "0");
        type(v, R.id.edt_ara, phone);
        tap(v, R.id.bt_ara);
        RecyclerView rv = v.findViewById(R.id.rv_musteriler);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        // Choice 0 is take-now and 1 is collect-later; each is refused with the same toast and the
        // customer list stays on screen.
        for (int choice = 0; choice < 2; choice++) {
            // Reset per round, so the second assertion sees its own toast and not the first
            // round's.
            ShadowToast.reset();
            tap(row(rv, 0), R.id.btn_icon2);
            choose(choice);
            assertEquals(main.getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), toast());
            assertTrue(shown(main) instanceof MusteriFragment);
        }
    }

    @Test
    public void whoMayNotSeeEveryCustomerPicksFromTheNewestOnes() {
        MainActivity main = login("demo5");
        // Without the see-all-customers right, the list fills with no search, and the customer
        // just made is expected on top.
        pref(main, "tum_musterileri_gorme", "0");
        String phone = newPhone();
        newCustomer(main, "En Yeni", phone);
        tap(shown(main).getView(), R.id.btn_siparis_ekle);
        RecyclerView rv = shown(main).getView().findViewById(R.id.rv_musteriler);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        assertTrue(text(row(rv, 0), R.id.txt_custsrch_name).contains(phone));
    }

    // ---- Take an order on the spot (kapıda sipariş) ----

    @Test
    public void anOrderTakenAtTheDoorLandsAsCollectedWithItsPaymentLocationAndSms() {
        MainActivity main = login("demo");
        // The fix set here is the one stored on the customer when the location question is
        // answered yes, checked at the end as "40.98,29.02".
        setLocation(40.98, 29.02);
        String phone = newPhone();
        Customer c = newCustomer(main, "Kapı", phone);
        View v = takeNow(main, phone).getView();
        addItem(main, v, HALI, "1", "4");
        tap(v, R.id.btn_1);
        type(v, R.id.edttxt_not, "kapıda not");
        tap(v, R.id.edttx_teslim_tarihi);
        pickDate(4);
        tap(v, R.id.btn_2);
        // Paying 50 of the 100 total (4 m² at 25) is what brings up the underpaid-finish question
        // after the location one.
        type(v, R.id.edttxt_odenen_tutar, "50");
        tap(v, R.id.btn_bitir);
        assertEquals(main.getString(R.string.str_musteri_konumunu_guncellemek_istermisiniz), question());
        answer(true);
        assertEquals(main.getString(R.string.str_eksik_fiyat_alarak_bitirmek_istediginize_emin_misiniz), question());
        saveThenSms(main, SiparisFragment.class, true);

        Order o = ordersOf(main, c).get(0);
        assertEquals("Teslim Alındı", o.getSaleStatus());
        assertEquals("100.00", o.getGrand_total());
        assertEquals("50.00", o.getPaid());
        assertEquals("kapıda not", o.getNote());
        assertEquals(day(4), o.getDeliveryDate());
        // The customer record is re-read from the server to see the location the yes answer saved.
        assertEquals("40.98,29.02", call(api().getCustomerByID(key(main), c.getId())).getLocation());
        assertTrue(smsSent(main, phone, "teslim alınmıştır"));
    }

    @Test
    public void discountAndExtraChangeTheTotalAndOverpaymentIsAskedAbout() {
        MainActivity main = login("demo5");
        String phone = newPhone();
        Customer c = newCustomer(main, "Tam Ödeme", phone);
        View v = takeNow(main, phone).getView();
        addItem(main, v, HALI, "1", "4");
        tap(v, R.id.btn_fiyat_duzenle);
        View d = dialog(main, SiparisFiyatGuncelleFragment.class);
        // A lone dot is not a number, and the dialog refuses it with the fill-the-fields toast
        // before the real discount is typed.
        type(d, R.id.edttxt_fiyat, ".");
        tap(d, R.id.btn_ekle);
        assertEquals(main.getString(R.string.str_alanlari_doldur), toast());
        type(d, R.id.edttxt_fiyat, "10");
        type(d, R.id.edttxt_note, "sadık müşteri");
        tap(d, R.id.btn_ekle);
        tap(v, R.id.btn_fiyat_duzenle2);
        d = dialog(main, SiparisFiyatGuncelleFragment.class);
        type(d, R.id.edttxt_fiyat, "5,0");        // a comma is the decimal separator
        type(d, R.id.edttxt_note, "leke");
        tap(d, R.id.btn_ekle);
        // 100 for 4 m² at 25, minus 10 discount, plus 5 extra, gives 95.0.
        assertEquals("95.0", text(v, R.id.txt_genel));

        tap(v, R.id.btn_2);
        type(v, R.id.edttxt_odenen_tutar, "120");
        // 120 against a 95 total brings the overpaid-finish question instead of the plain one.
        tap(v, R.id.btn_bitir);
        assertEquals(main.getString(R.string.str_fazla_fiyat_alarak_bitirmek_istediginize_emin_misiniz), question());
        // No leaves nothing saved on the server and keeps the form open for the next try.
        answer(false);
        assertTrue(ordersOf(main, c).isEmpty());

        // The full-finish button takes the 95 total as paid and ignores the 120 still in the
        // field.
        tap(v, R.id.btn_tam_bitir); // the full amount, whatever is typed
        saveThenSms(main, SiparisFragment.class, false);
        Order o = ordersOf(main, c).get(0);
        assertEquals("95.00", o.getGrand_total());
        assertEquals("95.00", o.getPaid());
        assertEquals("sadık müşteri", o.getIndirimNotu());
        assertEquals("leke", o.getEkstraNotu());
    }

    @Test
    public void theAutoDeliveryDateIsFilledAndPayingExactlyAsksNoWarning() {
        MainActivity main = login("demo5");
        // Turns on the automatic delivery date at two days ahead, set on the user data before the
        // form opens so the form fills it in.
        main.getUserData().setOtoayar(1);
        main.getUserData().setOtoayargunu(2);
        String phone = newPhone();
        Customer c = newCustomer(main, "Oto Tarih", phone);
        View v = takeNow(main, phone).getView();
        assertEquals(day(2), text(v, R.id.edttx_teslim_tarihi));
        addItem(main, v, YUN, "1", "2");
        tap(v, R.id.btn_2);
        tap(v, R.id.btn_tum_fiyat);
        // 2 m² of YUN at 35 is 70; the fill-all button copies the total into the paid field.
        assertEquals("70.0", text(v, R.id.edttxt_odenen_tutar));
        tap(v, R.id.btn_odeme_bitir);
        // Paying exactly the total asks only the plain finish question, with no under- or overpaid
        // warning.
        assertEquals(main.getString(R.string.str_bitirmek_istediginize_emin_misiniz), question());
        saveThenSms(main, SiparisFragment.class, false);
        Order o = ordersOf(main, c).get(0);
        assertEquals("70.00", o.getPaid());
        assertEquals(day(2), o.getDeliveryDate());
    }

    @Test
    public void withoutGpsOrItemsNothingIsSent() {
        MainActivity main = login("demo5");
        String phone = newPhone();
        Customer c = newCustomer(main, "GPS Yok", phone);
        View v = takeNow(main, phone).getView();
        // Comparing the latest dialog before and after a tap shows that the tap opened no dialog
        // at all.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        tap(v, R.id.btn_tam_bitir); // no items
        assertSame(before, ShadowDialog.getLatestDialog());

        addItem(main, v, HALI, "1", "3");
        // With the GPS provider off, finishing is expected to stop before any question, leaving
        // the form up and the order list empty.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        before = ShadowDialog.getLatestDialog();
        tap(v, R.id.btn_tam_bitir);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertTrue(shown(main) instanceof KapidaSiparisFragment);
        assertTrue(ordersOf(main, c).isEmpty());
    }

    @Test
    public void afterAFailedSaveTheFinishButtonIsBackForAnotherTry() {
        MainActivity main = login("demo5");
        String phone = newPhone();
        Customer c = newCustomer(main, "Bağlantı", phone);
        View v = takeNow(main, phone).getView();
        addItem(main, v, HALI, "1", "2");
        String server = Flags.BASE_URL;
        // Points the client at a host where nothing answers, so the save fails with the
        // internet-error toast; the finally block restores the server for the later calls.
        Flags.BASE_URL = "http://hali.service.example:9/api/v1/"; // nothing answers there
        try {
            tap(v, R.id.btn_tam_bitir);
            answer(true);
            waitForToast(main, R.string.str_internet_hatasi);
        } finally {
            Flags.BASE_URL = server;
        }
        assertTrue(ordersOf(main, c).isEmpty());
        // The same finish button works again, and the second save goes through: 2 m² at 25 makes
        // the 50 paid.
        tap(v, R.id.btn_tam_bitir);
        saveThenSms(main, SiparisFragment.class, false);
        assertEquals("50.00", ordersOf(main, c).get(0).getPaid());
    }

    // ---- Add and edit items and prices in an order ----

    @Test
    public void itemsByPieceMetreAndWidthTimesLengthAreAddedEditedAndRepriced() {
        MainActivity main = login("demo");
        // With this right the add dialog shows width and length fields that compute m², used for
        // the third item.
        pref(main, "Metre2Izni", "1");
        String phone = newPhone();
        Customer c = newCustomer(main, "Ürünler", phone);
        View v = takeNow(main, phone).getView();
        addItem(main, v, KLM, "2", ""); // 2 pieces x 80
        addItem(main, v, YOL, "", "3"); // 3 metres x 30
        tap(v, R.id.btn_urun_ekle_popup);
        View add = dialog(main, UrunEkleFragment.class);
        // The dialog opens on the service picked last, YOL here.
        assertEquals(YOL, ((Spinner) add.findViewById(R.id.spinnr_calcprce_carpttype)).getSelectedItemPosition()); // the last one picked
        ((Spinner) add.findViewById(R.id.spinnr_calcprce_carpttype)).setSelection(HALI);
        idle();
        type(add, R.id.edttxt_calcprce_en, "2");
        type(add, R.id.edttxt_calcprce_boy, "3");
        // Width 2 by length 3 gives 6.0 m², filled in by the dialog itself.
        assertEquals("6.0", text(add, R.id.edttxt_calcprce_squaremeter));
        tap(add, R.id.btn_calcprce_next); // 6 m2 x 25
        // 2 pieces at 80 (160), 3 metres at 30 (90) and 6 m² at 25 (150) make 400.
        assertEquals(": 400.0", text(v, R.id.txt_topfiyat));
        assertEquals(": 6.0", text(v, R.id.txt_topm2));

        RecyclerView rv = v.findViewById(R.id.rv_urunler);
        tap(row(rv, 0), R.id.btn_duzelt);
        // The plus button in the item editor raises the first item's count from 2 to 3.
        tap(dialog(main, UrunGuncelleFragment.class), R.id.btn_arti);
        tap(dialog(main, UrunGuncelleFragment.class), R.id.btn_tamam);
        tap(row(rv, 0), R.id.btn_fiyat_duzenle);
        View price = dialog(main, UrunGuncelle2Fragment.class);
        // The price editor shows the current unit price of the first item, 80.0, before it is
        // changed to 70.
        assertEquals("80.0", text(price, R.id.edttxt_adet));
        type(price, R.id.edttxt_adet, "70");
        tap(price, R.id.btn_tamam);
        tap(row(rv, 2), R.id.btn_duzelt);
        View edit = dialog(main, UrunGuncelleFragment.class);
        type(edit, R.id.edttxt_en, "2");
        type(edit, R.id.edttxt_boy, "2.5");
        // Width 2 by length 2.5 gives 5.0 m² for the third item.
        assertEquals("5.0", text(edit, R.id.edttxt_m2));
        tap(edit, R.id.btn_tamam);
        assertEquals(": 425.0", text(v, R.id.txt_topfiyat)); // 3 x 70 + 90 + 5 x 25

        tap(v, R.id.btn_tam_bitir);
        // The demo user's location question comes before the finish confirmation.
        answer(true); // the customer's location
        saveThenSms(main, SiparisFragment.class, false);
        Order o = ordersOf(main, c).get(0);
        assertEquals("425.00", o.getGrand_total());
        assertEquals(3, o.getCarpets().size());
        assertEquals(3, o.getCarpets().get(0).getCount());
        assertEquals(70.0, o.getCarpets().get(0).getUnitPrice(), 0.001);
        assertEquals(3.0, o.getCarpets().get(1).getSquareMeter(), 0.001);
        assertEquals(5.0, o.getCarpets().get(2).getSquareMeter(), 0.001);
        assertEquals(2.5, o.getCarpets().get(2).getBoy(), 0.001);
    }

    @Test
    public void itemsAreDeletedOrResetAndTheDateShowsTheOrdersDueThatDay() {
        MainActivity main = login("demo5");
        String phone = newPhone();
        Customer c = newCustomer(main, "Tarih", phone);
        // A collected order due nine days ahead, so that day has at least one delivery when the
        // date is picked below.
        collected(main, c, day(9));
        View v = takeNow(main, phone).getView();
        addItem(main, v, HALI, "1", "4");
        // the form's own panel: service, count, m2, "Ekle"
        ((Spinner) v.findViewById(R.id.sp_urun_tipi)).setSelection(YUN);
        idle();
        type(v, R.id.edttxt_kutu_adet, "1");
        type(v, R.id.edttxt_metrekare, "2");
        tap(v, R.id.btn_urun_ekle);
        RecyclerView rv = v.findViewById(R.id.rv_urunler);
        // 100 for the HALI item plus 2 m² of YUN at 35 (70) make 170.
        assertEquals(": 170.0", text(v, R.id.txt_topfiyat));
        tap(row(rv, 1), R.id.btn_sil);
        answer(true);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(": 100.0", text(v, R.id.txt_topfiyat));
        // Reset asks first and clears every item and the total only on yes.
        tap(v, R.id.btn_sifirla);
        assertEquals(main.getString(R.string.str_tum_urunleri_silmek_istediginize_emin_misiniz), question());
        answer(true);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(": 0.0", text(v, R.id.txt_topfiyat));

        String due = main.getString(R.string.str_teslim_edilecek_siparis_sayisi);
        tap(v, R.id.edttx_teslim_tarihi);
        pickDate(9);
        assertEquals(day(9), text(v, R.id.edttx_teslim_tarihi));
        waitUntil(() -> toast() != null && toast().startsWith(due));
        // The count follows the toast's label text; it must be at least one for the order made
        // nine days ahead, and other orders due that day can make it more.
        assertTrue(Integer.parseInt(toast().substring(due.length()).trim()) >= 1);
    }

    // ---- Add an order to be collected later ----

    @Test
    public void anOrderToCollectLaterKeepsItsTeamDateAndNoteAndSendsItsSms() {
        MainActivity main = login("demo");
        String phone = newPhone();
        Customer c = newCustomer(main, "Alınacak", phone);
        // Choice 1 opens the collect-later dialog for the found customer, with the phone already
        // filled in.
        pickCustomer(main, phone, 1);
        View d = dialog(main, SiparisEkleFragment.class);
        assertEquals(phone, text(d, R.id.txt_telefon));
        select(d, R.id.sp_ilgili_ekip, "Ekip 2");
        tap(d, R.id.edttxt_tarih);
        pickDate(1);
        type(d, R.id.edttxt_note, "zile basın");
        tap(d, R.id.btn_ekle);
        // The SMS question comes only after the add dialog has closed.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("SiparisEkleFragment") == null);
        assertEquals(main.getString(R.string.str_sms_gondermek_istediginize_emin_misiniz), question());
        answer(true);
        waitForToast(main, R.string.str_sms_basariyla_gonderildi);

        Order o = ordersOf(main, c).get(0);
        assertEquals("Teslim Alınacak", o.getSaleStatus());
        assertEquals("Ekip 2", o.getPersonalStatus());
        assertEquals(day(1), o.getShipping());
        assertEquals("zile basın", o.getDetails());
        assertTrue(smsSent(main, phone, "teslim alınacaktır"));
    }

    // ---- Collect an order at the door; deliver an order ----

    @Test
    public void collectingAnOrderAtTheDoorSavesItsItemsAsCollected() {
        MainActivity main = login("demo5");
        String phone = newPhone();
        Customer c = newCustomer(main, "Toplama", phone);
        int id = toCollect(main, c, day(0), "Ekip 2", "");
        // The TANCS flag makes the detail's main button read as collecting the order.
        View d = openDetail(main, id, "TANCS");
        assertEquals(main.getString(R.string.str_siparisi_teslim_al), text(d, R.id.txt_siparis_guncelle));
        tap(d, R.id.btn_siparis_guncelle);
        View v = doorForm(main);
        // 2 m² of YUN at 35 is 70, and finishing in full makes both total and paid 70.
        addItem(main, v, YUN, "1", "2"); // 70
        tap(v, R.id.btn_tam_bitir);
        saveThenSms(main, SiparisFragment.class, true);
        // Re-read by id: the to-collect order itself turns into a collected one, not a new order.
        Order o = order(main, id);
        assertEquals("Teslim Alındı", o.getSaleStatus());
        assertEquals("70.00", o.getGrand_total());
        assertEquals("70.00", o.getPaid());
        assertEquals(1, o.getCarpets().size());
        assertTrue(smsSent(main, phone, "teslim alınmıştır"));
    }

    @Test
    public void deliveringAnOrderTakesThePaymentAndMarksItDelivered() {
        MainActivity main = login("demo5");
        String phone = newPhone();
        Customer c = newCustomer(main, "Teslimat", phone);
        int id = collected(main, c, day(0));
        // Moves the collected order on so the DAGS-flagged detail offers delivery for it.
        call(api().updateOrderStatus(key(main), 2, id));
        View d = openDetail(main, id, "DAGS");
        assertEquals(main.getString(R.string.str_siparisi_teslim_et), text(d, R.id.txt_siparis_guncelle));
        tap(d, R.id.btn_siparis_guncelle);
        View v = doorForm(main);
        // When delivering, items cannot be added and the finish button is labelled as finishing
        // with a debt.
        assertFalse(v.findViewById(R.id.btn_urun_ekle_popup).isShown());
        assertEquals(main.getString(R.string.str_borclu_bitir), text(v, R.id.txt_bitir));
        tap(v, R.id.btn_2);
        type(v, R.id.edttxt_odenen_tutar, "60");
        tap(v, R.id.btn_bitir);
        assertEquals(main.getString(R.string.str_eksik_fiyat_alarak_bitirmek_istediginize_emin_misiniz), question());
        // A delivery leads back to the driver home screen, not to the order list.
        saveThenSms(main, DriverHome.class, true);
        Order o = order(main, id);
        assertEquals("Teslim Edildi", o.getSaleStatus());
        assertEquals("60.00", o.getPaid());
        assertTrue(smsSent(main, phone, "teslim edilmiştir"));
    }

    @Test
    public void theAllOrdersListCollectsAToCollectOrderAndDeliversTheOthers() {
        MainActivity main = login("demo5");
        String phone = newPhone();
        Customer c = newCustomer(main, "Hepsi", phone);
        int id = toCollect(main, c, day(0), "Ekip 2", "");
        // The ALLDA flag offers the same main button for a to-collect order as the collect flag
        // does.
        tap(openDetail(main, id, "ALLDA"), R.id.btn_siparis_guncelle);
        View v = doorForm(main);
        addItem(main, v, HALI, "1", "2");
        tap(v, R.id.btn_tam_bitir);
        saveThenSms(main, SiparisFragment.class, false);
        assertEquals("Teslim Alındı", order(main, id).getSaleStatus());

        call(api().updateOrderStatus(key(main), 2, id));
        tap(openDetail(main, id, "ALLDA"), R.id.btn_siparis_guncelle);
        // After the status change, the same button on the same flag delivers, and the full finish
        // pays the 50 total (2 m² at 25).
        tap(doorForm(main), R.id.btn_tam_bitir);
        saveThenSms(main, DriverHome.class, false);
        Order o = order(main, id);
        assertEquals("Teslim Edildi", o.getSaleStatus());
        assertEquals("50.00", o.getPaid());
    }

    // ---- Edit an order's items, prices and status ----

    @Test
    public void editingACollectedOrderChangesItsPricesAndStatus() {
        MainActivity main = login("demo");
        String phone = newPhone();
        Customer c = newCustomer(main, "Güncelle", phone);
        int id = collected(main, c, day(3));
        tap(openDetail(main, id, "TALS"), R.id.btn_siparis_guncelle);
        View v = doorForm(main);
        RecyclerView rv = v.findViewById(R.id.rv_urunler);
        assertEquals(1, rv.getAdapter().getItemCount());
        tap(row(rv, 0), R.id.btn_fiyat_duzenle);
        View price = dialog(main, UrunGuncelle2Fragment.class);
        // The single item's unit price goes from 25 to 30, so 4 m² makes a total of 120 while paid
        // stays 0.
        type(price, R.id.edttxt_adet, "30");
        tap(price, R.id.btn_tamam);
        select(v, R.id.spn_siparis_durumu, main.getString(R.string.str_depoda_sirada));
        tap(v, R.id.btn_bitir);
        answer(true); // location
        saveThenSms(main, SiparisFragment.class, false);
        Order o = order(main, id);
        assertEquals("Depoda Sırada", o.getSaleStatus());
        assertEquals("120.00", o.getGrand_total());
        assertEquals("0.00", o.getPaid());
    }

    @Test
    public void editingAnOrderReadyForDeliveryCanSendItOutWithItsSms() {
        MainActivity main = login("demo");
        // Turns off the location question, so this demo-user test goes straight from finish to
        // confirmation.
        pref(main, "siparis_islemlerinde_konum_sorma", "0");
        String phone = newPhone();
        Customer c = newCustomer(main, "Hazır", phone);
        int id = collected(main, c, day(3));
        call(api().updateOrderStatus(key(main), 3, id));
        tap(openDetail(main, id, "TEDS"), R.id.btn_siparis_guncelle);
        View v = doorForm(main);
        // The status spinner opens on the order's current status before a new one is picked.
        assertEquals(main.getString(R.string.str_yikandi_hazir), ((Spinner) v.findViewById(R.id.spn_siparis_durumu)).getSelectedItem());
        select(v, R.id.spn_siparis_durumu, main.getString(R.string.str_dagitimda));
        tap(v, R.id.btn_bitir);
        saveThenSms(main, SiparisFragment.class, true);
        assertEquals("Dağıtımda", order(main, id).getSaleStatus());
        assertTrue(smsSent(main, phone, "dağıtıma çıkmıştır"));
    }

    // ---- Change status, team or date; edit the order note ----

    @Test
    public void theStatusTeamAndDeliveryDateChangeAndTheNoteIsEdited() {
        MainActivity main = login("demo");
        String phone = newPhone();
        Customer c = newCustomer(main, "Durum", phone);
        int id = collected(main, c, day(3));
        tap(openDetail(main, id, "TALS"), R.id.btn_siparisin_durumunu_degistir);
        View g = dialog(main, SiparisGuncelleFragment.class);
        // The dialog shows the current delivery date in its date field before any change.
        assertEquals(day(3), text(g, R.id.spn_teslim_tarihi));
        select(g, R.id.spn_ilgili_ekip, "Ekip 2");
        select(g, R.id.spn_siparis_durumu, main.getString(R.string.str_yikandi_hazir));
        tap(g, R.id.spn_teslim_tarihi);
        pickDate(5);
        type(g, R.id.edttxt_not, "acele");
        tap(g, R.id.btn_guncelle);
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        // The save's success toast is followed by the SMS question, answered no here.
        answer(false);
        assertTrue(shown(main) instanceof SiparisFragment);
        Order o = order(main, id);
        assertEquals("Yıkandı Hazır", o.getSaleStatus());
        assertEquals("Ekip 2", o.getPersonalStatus());
        assertEquals(day(5), o.getDeliveryDate());
        assertEquals("acele", o.getNote());

        tap(openDetail(main, id, "TALS"), R.id.btn_not_guncelle);
        View n = dialog(main, SiparisNotGuncelleFragment.class);
        assertEquals("acele", text(n, R.id.edttxt_note));
        type(n, R.id.edttxt_note, "kapıcıya bırak");
        ShadowToast.reset();
        tap(n, R.id.btn_guncelle);
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        assertEquals("kapıcıya bırak", order(main, id).getNote());

        // the phone turned with a dialog open: it closes
        tap(openDetail(main, id, "TALS"), R.id.btn_not_guncelle);
        dialog(main, SiparisNotGuncelleFragment.class);
        // After rotation the open note dialog is gone from the new activity's fragment manager.
        MainActivity turned = rotate(main);
        assertNull(turned.getSupportFragmentManager().findFragmentByTag("SiparisNotGuncelleFragment"));
        tap(openDetail(turned, id, "TALS"), R.id.btn_siparisin_durumunu_degistir);
        dialog(turned, SiparisGuncelleFragment.class);
        assertNull(rotate(turned).getSupportFragmentManager().findFragmentByTag("SiparisGuncelleFragment"));
    }

    @Test
    public void aChangeLandsWithoutTheTeamListAndWhenItsDialogIsClosedBeforeTheAnswer() {
        MainActivity main = login("demo");
        Customer c = newCustomer(main, "Kapanan", newPhone());
        int id = collected(main, c, day(3));
        // The team before the change, to check that a save with no team list loaded leaves it as
        // it was.
        String team = order(main, id).getPersonalStatus();
        View d = openDetail(main, id, "TALS");
        // The team list's request is expected to fail here with the internet-error toast, while
        // the dialog still opens.
        offline(() -> {
            tap(d, R.id.btn_siparisin_durumunu_degistir);
            waitForToast(main, R.string.str_internet_hatasi);
        });
        View g = dialog(main, SiparisGuncelleFragment.class);
        select(g, R.id.spn_siparis_durumu, main.getString(R.string.str_yikandi_hazir));
        tap(g, R.id.btn_guncelle);
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        answer(false);
        assertEquals("Yıkandı Hazır", order(main, id).getSaleStatus());
        assertEquals(team, order(main, id).getPersonalStatus());

        tap(openDetail(main, id, "TALS"), R.id.btn_not_guncelle);
        View n = dialog(main, SiparisNotGuncelleFragment.class);
        offline(() -> {
            // Save is pressed and the dialog is cancelled before the answer arrives; the error
            // toast must still come with no dialog left to show it on.
            find(n, R.id.btn_guncelle).performClick();
            find(n, R.id.btn_iptal).performClick();
            // Runs the dismissal at once, so the dialog is removed before the failed answer lands.
            main.getSupportFragmentManager().executePendingTransactions();
            waitForToast(main, R.string.str_internet_hatasi);
        });

        call(api().updateOrderStatus(key(main), 3, id));
        tap(openDetail(main, id, "TEDS"), R.id.btn_dagitima_cikar);
        View f = dialog(main, FiltreleFragment.class);
        tap(f, R.id.edtx_tarih);
        pickDate(1);
        tap(f, R.id.btn_tamam);
        // Yes to the dispatch question, then the filter dialog is cancelled before the server
        // answers; the save must still land and its toast show.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        find(f, R.id.btn_iptal).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // Cleared here so only the dispatch save's toast can end the wait that follows.
        ShadowToast.reset();
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        answer(false);
        assertEquals("Dağıtımda", order(main, id).getSaleStatus());
    }

    @Test
    public void aToCollectOrdersPickupDateAndNoteChangeWithTheToCollectSms() {
        MainActivity main = login("demo");
        String phone = newPhone();
        Customer c = newCustomer(main, "Ekip", phone);
        int id = toCollect(main, c, day(0), "Ekip 1", "eski");
        View d = openDetail(main, id, "TANCS");
        assertEquals(main.getString(R.string.str_ekip_tarih_degistir), text(d, R.id.txt_siparisin_durumunu_degistir));
        tap(d, R.id.btn_siparisin_durumunu_degistir);
        View g = dialog(main, SiparisGuncelleFragment.class);
        // For a to-collect order the dialog hides the status spinner and offers only team, date
        // and note.
        assertFalse(g.findViewById(R.id.spn_siparis_durumu).isShown());
        assertEquals("eski", text(g, R.id.edttxt_not));
        select(g, R.id.spn_ilgili_ekip, "Ekip 2");
        tap(g, R.id.spn_teslim_tarihi);
        pickDate(2);
        tap(g, R.id.btn_guncelle);
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        ShadowToast.reset();
        answer(true);
        waitForToast(main, R.string.str_sms_basariyla_gonderildi);
        Order o = order(main, id);
        assertEquals("Teslim Alınacak", o.getSaleStatus());
        assertEquals("Ekip 2", o.getPersonalStatus());
        assertEquals(day(2), o.getShipping());
        // The team and date change keeps the order's earlier note.
        assertEquals("eski", o.getDetails());
        assertTrue(smsSent(main, phone, "teslim alınacaktır"));

        tap(openDetail(main, id, "TANCS"), R.id.btn_not_guncelle);
        View n = dialog(main, SiparisNotGuncelleFragment.class);
        type(n, R.id.edttxt_note, "yeni");
        ShadowToast.reset();
        tap(n, R.id.btn_guncelle);
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        assertEquals("yeni", order(main, id).getDetails());
    }

    @Test
    public void anOnlineOrderCanOnlyBeTakenOnOrCancelled() {
        MainActivity main = login("demo");
        String phone = newPhone();
        Customer c = newCustomer(main, "Online", phone);
        int id = toCollect(main, c, day(0), "Ekip 1", "");
        call(api().updateOrderStatus(key(main), 0, id));
        tap(openDetail(main, id, "ONLINE"), R.id.btn_siparisin_durumunu_degistir);
        View g = dialog(main, SiparisGuncelleFragment.class);
        Spinner status = g.findViewById(R.id.spn_siparis_durumu);
        // An online order offers two statuses, with the collect status selected first.
        assertEquals(2, status.getAdapter().getCount());
        assertEquals(main.getString(R.string.str_teslim_alinacak), status.getSelectedItem());
        tap(g, R.id.btn_guncelle);
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        answer(false);
        assertEquals("Teslim Alınacak", order(main, id).getSaleStatus());
    }

    // ---- Send an order out for delivery ("Dağıtıma çıkar") ----

    @Test
    public void sendingAnOrderOutForDeliveryKeepsTheDateAndSendsItsSms() {
        MainActivity main = login("demo");
        String phone = newPhone();
        Customer c = newCustomer(main, "Dağıtım", phone);
        int id = collected(main, c, day(3));
        call(api().updateOrderStatus(key(main), 3, id));
        tap(openDetail(main, id, "TEDS"), R.id.btn_dagitima_cikar);
        View f = dialog(main, FiltreleFragment.class);
        tap(f, R.id.edtx_tarih);
        pickDate(1);
        tap(f, R.id.btn_tamam);
        // Picking a date and confirming in the filter dialog brings up the dispatch question.
        assertEquals(main.getString(R.string.str_siparisi_dagitima_cikarmak_istiyormusunuz), question());
        answer(true);
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        ShadowToast.reset();
        answer(true);
        waitForToast(main, R.string.str_sms_basariyla_gonderildi);
        Order o = order(main, id);
        assertEquals("Dağıtımda", o.getSaleStatus());
        assertEquals(day(1), o.getDeliveryDate());
        // Dispatch changes the delivery date to the picked one and leaves the note from the
        // collected order as it was.
        assertEquals("ilk not", o.getNote());
        assertTrue(smsSent(main, phone, "dağıtıma çıkmıştır"));

        // the phone turned with the dialog open: it closes with the order it stands on
        tap(openDetail(main, id, "TEDS"), R.id.btn_dagitima_cikar);
        dialog(main, FiltreleFragment.class);
        FragmentManager turned = rotate(main).getSupportFragmentManager();
        // After rotation both the filter dialog and the order detail behind it are gone.
        assertNull(turned.findFragmentByTag("FiltreleFragment"));
        assertNull(turned.findFragmentByTag("MusteriSiparisDetayFragment"));
    }

    // ---- Cancel an order; delete an order; the rights they need ----

    @Test
    public void anOrderIsCancelledAndAnotherDeletedOnlyAfterYes() {
        MainActivity main = login("demo");
        String phone = newPhone();
        Customer c = newCustomer(main, "İptal", phone);
        int cancel = collected(main, c, day(3)), delete = collected(main, c, day(3));
        tap(openDetail(main, cancel, "TALS"), R.id.btn_siparisi_iptal_et);
        assertEquals(main.getString(R.string.str_siparisi_iptal_etmek_istiyormusunuz), question());
        answer(true);
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        assertEquals("İptal Edildi", order(main, cancel).getSaleStatus());

        View d = openDetail(main, delete, "TALS");
        tap(d, R.id.btn_siparisi_sil);
        assertEquals(main.getString(R.string.str_siparisi_silmek_istiyormusunuz), question());
        // No leaves the second order as it was; the same detail's delete button is tapped again
        // for the yes.
        answer(false);
        assertEquals("Teslim Alındı", order(main, delete).getSaleStatus());
        tap(d, R.id.btn_siparisi_sil);
        ShadowToast.reset();
        answer(true);
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        ArrayList<Order> left = ordersOf(main, c);
        assertEquals(1, left.size());
        // Of the two orders only the cancelled one is left in the customer's history.
        assertEquals(cancel, left.get(0).getId());
    }

    @Test
    public void aTeamWithoutTheRightsCannotCancelDeleteEditPayOrChangeIt() {
        // The other rights are taken away by preference, so each of the five buttons below meets a
        // missing right.
        MainActivity main = login("demo5"); // no siparis_iptal, no siparis_silme
        pref(main, "siparis_guncelleme", "0");
        pref(main, "odeme_alma", "0");
        pref(main, "siparis_durumu_degistirme", "0");
        String phone = newPhone();
        Customer c = newCustomer(main, "Haksız", phone);
        int id = collected(main, c, day(3));
        View d = openDetail(main, id, "TALS");
        for (int button : new int[]{R.id.btn_siparisi_iptal_et, R.id.btn_siparisi_sil, R.id.btn_siparis_guncelle,
                R.id.btn_odeme_al, R.id.btn_siparisin_durumunu_degistir}) {
            ShadowToast.reset();
            // Each refused tap shows the no-permission toast; the reset before it keeps the toasts
            // apart.
            tap(d, button);
            assertEquals(main.getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), toast());
        }
        pref(main, "dagitima_cikarma", "0");
        call(api().updateOrderStatus(key(main), 3, id));
        ShadowToast.reset();
        tap(openDetail(main, id, "TEDS"), R.id.btn_dagitima_cikar);
        assertEquals(main.getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), toast());
        // The refused dispatch leaves the order at the status the change above gave it.
        assertEquals("Yıkandı Hazır", order(main, id).getSaleStatus());
    }

    // ---- Take a payment ----

    @Test
    public void paymentsAddUpAndAnEmptyOrMalformedAmountIsRefused() {
        MainActivity main = login("demo");
        String phone = newPhone();
        Customer c = newCustomer(main, "Ödeme", phone);
        int id = collected(main, c, day(3));
        View d = openDetail(main, id, "TALS");
        tap(d, R.id.btn_odeme_al);
        View p = dialog(main, OdemeAlFragment.class);
        tap(p, R.id.btn_ekle);
        assertEquals(main.getString(R.string.str_alanlari_doldur), toast());
        // A leading dot is refused the same way as an empty field.
        type(p, R.id.edttxt_fiyat, ".5");
        tap(p, R.id.btn_ekle);
        assertEquals(main.getString(R.string.str_alanlari_doldur), toast());
        // A comma amount passes the field check here but gets the error toast, unlike the
        // extra-price dialog, which takes a comma.
        type(p, R.id.edttxt_fiyat, "12,5");
        tap(p, R.id.btn_ekle);
        assertEquals(main.getString(R.string.str_hata), toast());
        type(p, R.id.edttxt_fiyat, "30");
        select(p, R.id.spinner_odeme_tipi, main.getString(R.string.str_kredi_karti));
        tap(p, R.id.btn_ekle);
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        // A successful payment closes the dialog.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("OdemeAlFragment"));

        tap(d, R.id.btn_odeme_al);
        p = dialog(main, OdemeAlFragment.class);
        type(p, R.id.edttxt_fiyat, "20.5");
        ShadowToast.reset();
        tap(p, R.id.btn_ekle);
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        // 30 plus 20.5 make 50.50 paid, so payments add up on the order.
        assertEquals("50.50", order(main, id).getPaid());
    }

    // ---- "Customer not at home" SMS; send the distribution SMS ----

    @Test
    public void notAtHomeAndTheDistributionSmsReachTheSentLog() {
        MainActivity main = login("demo");
        String phone = newPhone();
        Customer c = newCustomer(main, "Evde Yok", phone);
        int id = collected(main, c, day(0));
        call(api().updateOrderStatus(key(main), 2, id));
        View d = openDetail(main, id, "DAGS");
        tap(d, R.id.btn_evde_yok);
        answer(true);
        // The not-at-home message is looked up in the sent log until it appears.
        waitUntil(() -> smsSent(main, phone, "evde bulamadık"));
        // The order's details are expected to start with the not-at-home text.
        assertTrue(order(main, id).getDetails().startsWith("Evde yok"));

        // The distribution SMS must be absent before its button is used, so the check after it
        // shows that this tap sent it.
        assertFalse(smsSent(main, phone, "dağıtıma çıkmıştır"));
        tap(d, R.id.btn_dagitim_sms_gonder);
        ShadowToast.reset();
        answer(true);
        waitForToast(main, R.string.str_sms_basariyla_gonderildi);
        assertTrue(smsSent(main, phone, "dağıtıma çıkmıştır"));
    }
}
