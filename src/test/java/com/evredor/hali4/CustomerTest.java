/*
 * Drives the customer and debtor screens end to end under Robolectric: each test works the real
 * fragments through their views and then checks what the server holds, using the app's own
 * Retrofit endpoints. The Geocoding shadow keeps its answers in static fields, so tests load
 * places before opening a screen, and forgetPlaces empties them after every test. Helpers fall
 * into three groups. API helpers (newCustomer, newOrder, search, stored) create and re-read data.
 * Navigation helpers (allCustomers, openCard) reach a screen. View helpers (type, click, choose,
 * row) act on it. Most tests seed data through the API, act through the UI, then assert on toasts,
 * the screen now shown and the stored records.
 */
package com.evredor.hali4;

import static com.evredor.hali4.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.fragments.BorclularFragment;
import com.evredor.hali4.fragments.CallerIDKayitFragment;
import com.evredor.hali4.fragments.HaritadaGorFragment;
import com.evredor.hali4.fragments.KapidaSiparisFragment;
import com.evredor.hali4.fragments.MusteriDetayFragment;
import com.evredor.hali4.fragments.MusteriEkleFragment;
import com.evredor.hali4.fragments.MusteriFragment;
import com.evredor.hali4.fragments.MusteriGuncelleFragment;
import com.evredor.hali4.fragments.MusteriKonumGuncelle2Fragment;
import com.evredor.hali4.fragments.MusteriKonumGuncelleFragment;
import com.evredor.hali4.fragments.OdemeAlFragment;
import com.evredor.hali4.fragments.SMSGonderFragment;
import com.evredor.hali4.fragments.SiparisEkleFragment;
import com.evredor.hali4.models.Customer;
import com.evredor.hali4.models.Order;
import com.evredor.hali4.retrofit.RetrofitHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Customers and debtors: the lists, the card, add, edit, delete, location, map, payment. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CustomerTest.Geocoding.class)
public class CustomerTest {

    /**
     * The device's geocoding service: places by name and the address of a point. (Robolectric's
     * ShadowGeocoder keeps its answers per Geocoder instance, which the screens make for
     * themselves, and leaves the synchronous getFromLocationName to the system service.)
     */
    @Implements(Geocoder.class)
    public static class Geocoding {
        /**
         * Maps an exact query string to a single answer. getFromLocationName matches whole keys
         * only, so a test must store the exact text the screen will send. For example, "Rıhtım
         * Cad. No:5 Osmanağa Mah." with one space does not match the two-space text the form fills
         * in first.
         */
        static final Map<String, Address> PLACES = new HashMap<>();
        /**
         * The one point that reverse geocoding answers for. While it is null, every reverse lookup
         * returns an empty list.
         */
        static Address here;

        /**
         * Reports a geocoder as available on any device, so this shadow's lookups are reached.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Returns here only when both coordinates lie within 1e-6 degrees of it; otherwise the
         * list is empty. maxResults is not used. For example, here at 40.9901,29.0302 matches a
         * device position set by setLocation(40.9901, 29.0302).
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> out = new ArrayList<>();
            if (here != null && Math.abs(here.getLatitude() - latitude) < 1e-6 && Math.abs(here.getLongitude() - longitude) < 1e-6)
                out.add(here);
            return out;
        }

        /**
         * Exact-key lookup with at most one result. An unknown name gives an empty list rather
         * than an IOException, and maxResults is not used.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) throws IOException {
            List<Address> out = new ArrayList<>();
            if (PLACES.containsKey(name))
                out.add(PLACES.get(name));
            return out;
        }

        static Address place(String line, double latitude, double longitude) {
            Address a = new Address(new Locale("tr"));
            a.setAddressLine(0, line);
            a.setLatitude(latitude);
            a.setLongitude(longitude);
            return a;
        }
    }

    /**
     * The shadow's fields are static and outlive a test. Clearing both after each test keeps one
     * test's places or reverse answer from answering in the next.
     */
    @After
    public void forgetPlaces() {
        Geocoding.PLACES.clear();
        Geocoding.here = null;
    }

    // ---- helpers ----

    static RetrofitHelper.ApiEndpoints api() {
        // Builds the endpoints from RetrofitHelper's Retrofit, the same client the app uses, so
        // requests reach the same server the screens talk to.
        return new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
    }

    /**
     * Runs the call synchronously on the test thread and fails the test unless the status is 200,
     * so a helper never hands back the null body of an error response. The checked IOException is
     * rethrown unchecked so callers need no throws clause.
     */
    static <T> T body(retrofit2.Call<T> call) {
        try {
            retrofit2.Response<T> r = call.execute();
            assertEquals(200, r.code());
            return r.body();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The API key of the logged-in user. Every API helper passes it, so these helpers work only
     * after a login has filled MainActivity's user data.
     */
    static String key(MainActivity main) {
        return main.getUserData().getApiKey();
    }

    /** A customer of the test's own, stored through the app's client. */
    static Customer newCustomer(MainActivity main, String name, String phone, String address, String location) {
        // Fills only the name, first phone, address and location; every other field goes as an
        // empty string. An empty location means the customer has no coordinates, which the
        // location and map tests rely on.
        return body(api().postNewCustomer(key(main), name, phone, "", "", address, "", "", "", "", "", location));
    }

    /** The customers the server finds for a query (the app's own search call). */
    static List<Customer> search(MainActivity main, String query) {
        // The query is sent exactly as given. The tests search by name and by phone to confirm
        // what a screen saved or refused.
        return body(api().postSearchCustomer(key(main), query));
    }

    /**
     * Re-reads one customer by id, to check what the server kept after a UI action, such as an
     * edit, a refused delete or a location update.
     */
    static Customer stored(MainActivity main, int id) {
        return body(api().getCustomerByID(key(main), id));
    }

    /** An order taken at the door for the customer: one piece at the price, the amount paid. */
    static int newOrder(MainActivity main, Customer c, String price, String paid) {
        // Posts one sale with fixed item fields and a cash payment, and returns the new order's
        // id. The amount left owing is price minus paid: "150" with "40" leaves 110, and "80" with
        // "80" leaves 0.
        return body(api().postNewSale(key(main), c.getId(), "2", "1", price, "Kilim", "KLM", "1", "1", "1", "1",
                "###", "", "", "cash", paid, 0.0, "", 0.0, ""));
    }

    static Fragment shown(MainActivity main) {
        // The fragment in the main container. The wait comes first because findFragmentById sees
        // only transactions that have been committed.
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.root_of_fragment);
    }

    /**
     * The cast is unchecked: a fragment of another type under the same tag would only fail where
     * the result is used.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T dialog(MainActivity main, Class<T> type) {
        // Dialogs are found by a tag equal to their class's simple name. The result is null while
        // no such dialog is added, which the permission test relies on.
        idle();
        return (T) main.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    static <T extends Fragment> T waitForDialog(MainActivity main, Class<T> type) {
        // A dialog is usable only once its view exists, because text, type and click all call
        // requireView, which throws before then.
        waitUntil(() -> dialog(main, type) != null && dialog(main, type).getView() != null);
        return dialog(main, type);
    }

    /**
     * requireView throws IllegalStateException if the fragment has no view yet.
     */
    static TextView text(Fragment f, int id) {
        return f.requireView().findViewById(id);
    }

    /**
     * The cast fails with ClassCastException if the id names a view that is not an EditText. The
     * text is set directly, without key events.
     */
    static void type(Fragment f, int id, String value) {
        ((EditText) f.requireView().findViewById(id)).setText(value);
    }

    /**
     * Waits after the click, so any dialog or screen change the handler started has settled before
     * the test looks for it.
     */
    static void click(Fragment f, int id) {
        f.requireView().findViewById(id).performClick();
        idle();
    }

    /** Picks an entry of the option list that the screen has just shown. */
    static void choose(int which) {
        // The latest dialog must be an AlertDialog that is still showing. Position and id are both
        // which, so choose(0) fires the list's listener for the first entry.
        idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.getListView().performItemClick(null, which, which);
        idle();
    }

    /**
     * Holders are bound only during layout. Measuring and then laying out in a 1080 by 20000 area
     * lets every row of the tests' short lists attach. For a position that was not laid out the
     * result is null, which callRow tolerates and other callers do not.
     */
    static RecyclerView.ViewHolder row(RecyclerView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(i);
    }

    /** All customers (Menu2 "Tüm müşteriler", item 13), searched for the query. */
    static RecyclerView allCustomers(MainActivity main, String query) {
        main.onItemSelected(7);
        shown(main).requireView().findViewById(R.id.btn_tum_musteriler).performClick();
        Fragment list = shown(main);
        assertTrue(list instanceof MusteriFragment);
        RecyclerView rv = list.requireView().findViewById(R.id.rv_musteriler);
        // The search below detects its result by the adapter being replaced, so the first adapter
        // must be in place before any query is sent.
        waitUntil(() -> rv.getAdapter() != null);
        // A null query leaves the full list.
        if (query != null) {
            click(list, R.id.btn_arama);
            type(list, R.id.edt_ara, query);
            // The old adapter is kept so the wait can tell that a new result set has been
            // installed. Comparing item counts would not work, since they can stay the same.
            RecyclerView.Adapter<?> before = rv.getAdapter();
            click(list, R.id.bt_ara);
            waitUntil(() -> rv.getAdapter() != before);
        }
        return rv;
    }

    /** The card of the one customer the query finds, opened from the list's card button. */
    static MusteriDetayFragment openCard(MainActivity main, String query) {
        RecyclerView rv = allCustomers(main, query);
        assertEquals(1, rv.getAdapter().getItemCount());
        row(rv, 0).itemView.findViewById(R.id.btn_icon1).performClick();
        MusteriDetayFragment card = waitForDialog(main, MusteriDetayFragment.class);
        TextView summary = text(card, R.id.alt_icerik);
        // The card is returned only once its summary has text, so tests can read details, balance
        // and history at once.
        waitUntil(() -> summary.getText().length() > 0);
        return card;
    }

    /**
     * Enables the GPS provider on the shadow LocationManager and simulates a position there,
     * stamped with the current time.
     */
    static void setLocation(double latitude, double longitude) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
    }

    /**
     * Sums grand_total minus paid over the orders and rounds to cents with Math.round(sum * 100) /
     * 100.0. For example, orders 150/100 and 80/0 give 50 + 80 = 130.0; an empty list gives 0.0.
     * Totals and paid amounts must be numeric strings, or parseDouble throws.
     */
    static double balance(List<Order> orders) {
        double sum = 0;
        for (Order o : orders)
            sum += Double.parseDouble(o.getGrand_total()) - Double.parseDouble(o.getPaid());
        return Math.round(sum * 100) / 100.0;
    }

    // ---- Browse and search all customers ----

    @Test
    public void allCustomersAreListedAndTheSearchNeedsThreeCharacters() {
        MainActivity main = loginDemo(R.id.bt_patron);
        RecyclerView rv = allCustomers(main, null);
        assertEquals(main.getString(R.string.str_tum_musterileriniz), main.getSupportActionBar().getTitle().toString());
        // The demo data holds at least eight customers. Once they are listed, the row count must
        // equal what the server's edit list returns.
        waitUntil(() -> rv.getAdapter().getItemCount() >= 8);
        List<Customer> all = body(api().getCustomersEdit(key(main)));
        assertEquals(all.size(), rv.getAdapter().getItemCount());

        Fragment list = shown(main);
        click(list, R.id.btn_arama);
        // Padded with spaces to four characters, but only two letters: the screen refuses it with
        // a toast and keeps the same adapter, so no search was sent.
        type(list, R.id.edt_ara, " ay ");
        RecyclerView.Adapter<?> before = rv.getAdapter();
        click(list, R.id.bt_ara);
        assertEquals(main.getString(R.string.str_3_karakter), toast());
        assertSame(before, rv.getAdapter());

        // by name and by a phone typed as people write it
        type(list, R.id.edt_ara, "ayşe yılmaz");
        click(list, R.id.bt_ara);
        waitUntil(() -> rv.getAdapter() != before);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("(101) AYŞE YILMAZ", ((TextView) row(rv, 0).itemView.findViewById(R.id.txt_custsrch_name)).getText().toString());

        // The name search's adapter is kept so the phone search can be told apart from it.
        RecyclerView.Adapter<?> byName = rv.getAdapter();
        // A phone typed with a leading 0 and spaces still finds the customer stored under it.
        type(list, R.id.edt_ara, "0533 222 33 44");
        click(list, R.id.bt_ara);
        waitUntil(() -> rv.getAdapter() != byName);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(((TextView) row(rv, 0).itemView.findViewById(R.id.txt_custsrch_name)).getText().toString().contains("MEHMET DEMİR"));
    }

    // ---- Customer card ----

    @Test
    public void theCustomerCardShowsDetailsBalanceAndHistoryAndItsActionsOpen() {
        MainActivity main = loginDemo(R.id.bt_patron);
        // The two orders leave 110 and 0 owing, so the card must show 110.0 TL and a count of two
        // orders.
        Customer c = newCustomer(main, "Kartlı Nermin", "5301112201", "Gül Sok. No:3", "");
        newOrder(main, c, "150", "40");
        newOrder(main, c, "80", "80");

        MusteriDetayFragment card = openCard(main, "Kartlı Nermin");
        assertEquals("(" + c.getCode() + ") KARTLI NERMİN", text(card, R.id.txt_ad_soyad).getText().toString());
        String details = text(card, R.id.txt_address).getText().toString();
        assertTrue(details, details.startsWith("Gül Sok. No:3"));
        assertTrue(details, details.contains("110.0 TL"));
        String summary = text(card, R.id.alt_icerik).getText().toString();
        // The summary carries the order count on a line ending ": 2" and ends with the balance.
        assertTrue(summary, summary.contains(": 2\n"));
        assertTrue(summary, summary.endsWith(": 110.0 TL"));
        RecyclerView history = card.requireView().findViewById(R.id.rv_siparisler);
        assertEquals(2, history.getAdapter().getItemCount());

        // a single SMS to the customer (the SMS service is on and has credit)
        click(card, R.id.btn_tek_sms_gonder);
        // Only the opening of the SMS dialog is checked; it is dismissed at once.
        waitForDialog(main, SMSGonderFragment.class).dismiss();

        // add an order: to be collected later, or taken at once
        click(card, R.id.btn_ekle);
        // Entry 1 of the add-order choice opens the later-collection order dialog; entry 0, below,
        // replaces the main screen with the at-the-door order screen.
        choose(1);
        SiparisEkleFragment later = waitForDialog(main, SiparisEkleFragment.class);
        later.dismiss();
        // The card is opened again from the list before the second choice is tried.
        card = openCard(main, "Kartlı Nermin");
        click(card, R.id.btn_ekle);
        choose(0);
        assertTrue(shown(main) instanceof KapidaSiparisFragment);
    }

    // ---- Add a customer ----

    @Test
    public void addingFromAllCustomersNormalisesPhonesAndTakesCoordinatesFromTheAddress() {
        MainActivity main = loginDemo(R.id.bt_patron);
        // The device position and the reverse answer share one point. The forward answer uses a
        // different point (40.9912,29.0233), so the stored location proves which lookup filled it.
        setLocation(40.9901, 29.0302);
        Geocoding.here = Geocoding.place("Rıhtım Cad. No:5, Osmanağa Mah., Kadıköy/İstanbul", 40.9901, 29.0302);
        Geocoding.PLACES.put("Rıhtım Cad. No:5 Osmanağa Mah.", Geocoding.place("Rıhtım Cad. No:5", 40.9912, 29.0233));

        allCustomers(main, null);
        click(shown(main), R.id.btn_musteri_ekle);
        DialogFragment form = waitForDialog(main, MusteriEkleFragment.class);
        type(form, R.id.edttxt_newcustomer_name, "Rıhtım Selin");
        // Stored as "5325551234": the +90 prefix, parentheses, dashes, dots and spaces are
        // dropped. The second phone keeps its leading 0 and becomes "02164445566".
        type(form, R.id.edttxt_newcustomer_tel, "+90 (532) 555-12.34");
        type(form, R.id.edttxt_newcustomer_tel2, "0216 444 55 66");
        // the address from the device's position, then its coordinates
        click(form, R.id.img7);
        // img7 fills the address from the device position. The expected text has two spaces
        // between its parts. It is retyped with one space to match the PLACES key that img9 will
        // look up.
        assertEquals("Rıhtım Cad. No:5  Osmanağa Mah.", text(form, R.id.edttxt_newcustomer_adres).getText().toString());
        type(form, R.id.edttxt_newcustomer_adres, "Rıhtım Cad. No:5 Osmanağa Mah.");
        click(form, R.id.img9);
        // img9 geocodes the typed address and shows the forward answer's coordinates at the end of
        // the location line.
        assertTrue(text(form, R.id.txt_newcustomer_konum2).getText().toString().endsWith("40.9912,29.0233"));
        click(form, R.id.btn_kaydet);
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        // After saving, the form closes and the customers list is on screen again.
        assertTrue(shown(main) instanceof MusteriFragment);

        List<Customer> found = search(main, "Rıhtım Selin");
        assertEquals(1, found.size());
        assertEquals("5325551234", found.get(0).getPhoneNumber());
        assertEquals("02164445566", found.get(0).getPhoneNumber2());
        assertEquals("Rıhtım Cad. No:5 Osmanağa Mah.", found.get(0).getAddress());
        assertEquals("40.9912,29.0233", found.get(0).getLocation());
    }

    @Test
    public void addingBeforeAnOrderOffersToTakeItNowOrLater() {
        MainActivity main = loginDemo(R.id.bt_patron);
        // Screen 6 opens the customers list. Adding from it is followed by a choice to take an
        // order now or later; entry 1 opens the later-order dialog, filled in with the new
        // customer's name.
        main.onItemSelected(6);
        assertTrue(shown(main) instanceof MusteriFragment);
        click(shown(main), R.id.btn_musteri_ekle);
        DialogFragment form = waitForDialog(main, MusteriEkleFragment.class);
        type(form, R.id.edttxt_newcustomer_name, "Kasa Yusuf");
        type(form, R.id.edttxt_newcustomer_tel, "5057770011");
        type(form, R.id.edttxt_newcustomer_adres, "Menekşe Sok. 4");
        click(form, R.id.btn_kaydet);
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        choose(1);
        SiparisEkleFragment later = waitForDialog(main, SiparisEkleFragment.class);
        assertEquals("Kasa Yusuf", text(later, R.id.txt_ad_soyad).getText().toString());
        assertEquals(1, search(main, "Kasa Yusuf").size());
    }

    @Test
    public void addingAnUnknownCallerPutsItsNumberInTheRightFieldAndReturnsToTheCallLog() {
        MainActivity main = loginDemo(R.id.bt_patron);
        // the caller-ID lookup logs the call of a number no customer has
        body(api().getCustomerTelephone(key(main), "0212 555 01 01"));
        main.onItemSelected(17);
        assertTrue(shown(main) instanceof CallerIDKayitFragment);
        RecyclerView calls = shown(main).requireView().findViewById(R.id.rclrvw_notiffragment);
        waitUntil(() -> calls.getAdapter() != null && calls.getAdapter().getItemCount() > 0);
        RecyclerView.ViewHolder call = callRow(calls, "2125550101");
        call.itemView.findViewById(R.id.btn_ekle).performClick();
        DialogFragment form = waitForDialog(main, MusteriEkleFragment.class);
        // A landline number goes into the second phone field and leaves the first empty.
        assertEquals("", text(form, R.id.edttxt_newcustomer_tel).getText().toString());
        assertEquals("2125550101", text(form, R.id.edttxt_newcustomer_tel2).getText().toString());
        type(form, R.id.edttxt_newcustomer_name, "Arayan Cemil");
        click(form, R.id.btn_kaydet);
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        // Saving returns to the call log, where the same call row now begins with the new
        // customer's name.
        assertTrue(shown(main) instanceof CallerIDKayitFragment);
        RecyclerView again = shown(main).requireView().findViewById(R.id.rclrvw_notiffragment);
        waitUntil(() -> again.getAdapter() != null && again.getAdapter().getItemCount() > 0);
        assertTrue(((TextView) callRow(again, "2125550101").itemView.findViewById(R.id.txt_notifcrdvw_text)).getText().toString().startsWith("Arayan Cemil"));
        assertEquals("2125550101", search(main, "Arayan Cemil").get(0).getPhoneNumber2());

        // a mobile number goes into the first field
        body(api().getCustomerTelephone(key(main), "+90 544 000 11 22"));
        main.onItemSelected(17);
        RecyclerView third = shown(main).requireView().findViewById(R.id.rclrvw_notiffragment);
        waitUntil(() -> third.getAdapter() != null && third.getAdapter().getItemCount() > 0);
        callRow(third, "5440001122").itemView.findViewById(R.id.btn_ekle).performClick();
        DialogFragment form2 = waitForDialog(main, MusteriEkleFragment.class);
        assertEquals("5440001122", text(form2, R.id.edttxt_newcustomer_tel).getText().toString());
    }

    /**
     * Scans the rows in order for the first whose title equals the number exactly; rows that were
     * not laid out are skipped. An AssertionError names the number if none matches.
     */
    static RecyclerView.ViewHolder callRow(RecyclerView calls, String number) {
        for (int i = 0; i < calls.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = row(calls, i);
            if (h != null && ((TextView) h.itemView.findViewById(R.id.txt_notifcrdvw_title)).getText().toString().equals(number))
                return h;
        }
        throw new AssertionError("no call from " + number);
    }

    @Test
    public void theListInAddModeOpensTheFormInAddModeAndReturnsToAllCustomers() {
        // No screen number opens the list in mode ADD; it is shown here as MainActivity shows its screens.
        MainActivity main = loginDemo(R.id.bt_patron);
        // The list is given mode ADD and put into the main container with a replace, so it stands
        // where a menu-opened screen would.
        MusteriFragment list = new MusteriFragment();
        Bundle args = new Bundle();
        args.putString("mode", "ADD");
        list.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.root_of_fragment, list).commit();
        idle();
        click(list, R.id.btn_musteri_ekle);
        DialogFragment form = waitForDialog(main, MusteriEkleFragment.class);
        // The form inherits the list's ADD mode through its arguments.
        assertEquals("ADD", form.requireArguments().getString("mode"));
        type(form, R.id.edttxt_newcustomer_name, "Ekle Modu Gülsüm");
        click(form, R.id.btn_kaydet);
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        Fragment after = shown(main);
        assertTrue(after instanceof MusteriFragment);
        // After saving, the screen shown is a customers list in EDIT mode, not the ADD-mode list
        // the test opened.
        assertEquals("EDIT", after.requireArguments().getString("mode"));
        assertEquals(1, search(main, "Ekle Modu Gülsüm").size());
    }

    @Test
    public void detailedAddressesOfferTheCompanysRegionsAndGeocodeTheWholeAddress() {
        MainActivity main = loginDemo(R.id.bt_patron);
        // the company's setting, as LoginActivity stores it from its permissions
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("DetayliMusteri", "1").commit();
        Geocoding.PLACES.put("İstanbul,Kadıköy,Caferağa Mah.,Moda Cad. No:40", Geocoding.place("Moda Cad. No:40", 40.9870, 29.0260));

        allCustomers(main, null);
        click(shown(main), R.id.btn_musteri_ekle);
        DialogFragment form = waitForDialog(main, MusteriEkleFragment.class);
        assertTrue(form.requireView().findViewById(R.id.rl_detay).isShown());
        assertFalse(form.requireView().findViewById(R.id.rl_semt).isShown());
        AutoCompleteTextView city = form.requireView().findViewById(R.id.spn_newcustomer_sehir);
        AutoCompleteTextView town = form.requireView().findViewById(R.id.spn_newcustomer_ilce);
        AutoCompleteTextView state = form.requireView().findViewById(R.id.spn_newcustomer_semt);
        AutoCompleteTextView neigh = form.requireView().findViewById(R.id.spn_newcustomer_mahalle);
        assertEquals("İstanbul", city.getText().toString());
        assertEquals("Kadıköy", town.getText().toString());
        // The pickers open filled with the demo's default city, district and semt; the
        // neighbourhood arrives later.
        assertEquals("Moda", state.getText().toString());
        // the neighbourhoods of the semt come from the server
        waitUntil(() -> "Caferağa Mah.".equals(neigh.getText().toString()));

        // another district: its semts, then their neighbourhoods
        town.setText("Beşiktaş");
        // setText does not fire the picker's item listener, so it is called directly with position
        // 0 and a null parent to act as if the first suggestion was picked.
        town.getOnItemClickListener().onItemClick(null, town, 0, 0);
        assertEquals("Levent", state.getText().toString());
        waitUntil(() -> "Levent Mah.".equals(neigh.getText().toString()));
        town.setText("Kadıköy");
        town.getOnItemClickListener().onItemClick(null, town, 0, 0);
        waitUntil(() -> "Caferağa Mah.".equals(neigh.getText().toString()));

        type(form, R.id.edttxt_newcustomer_name, "Detaylı Oya");
        type(form, R.id.edttxt_newcustomer_adres, "Moda Cad. No:40");
        click(form, R.id.img9);
        click(form, R.id.btn_kaydet);
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        Customer c = search(main, "Detaylı Oya").get(0);
        assertEquals("İstanbul", c.getCity());
        assertEquals("Kadıköy", c.getTown());
        assertEquals("Moda", c.getState());
        assertEquals("Caferağa Mah.", c.getNeigh());
        // 40.9870,29.0260 is stored as "40.987,29.026": the trailing zeros are dropped.
        assertEquals("40.987,29.026", c.getLocation());

        // an address with parts left empty cannot be geocoded
        click(shown(main), R.id.btn_musteri_ekle);
        DialogFragment again = waitForDialog(main, MusteriEkleFragment.class);
        click(again, R.id.img9);
        // A fresh form, with the detailed parts not chosen, refuses img9 with a toast instead of
        // geocoding.
        assertEquals(main.getString(R.string.str_adresi_detayli_girmelisiniz), toast());
    }

    @Test
    public void aMissingNameOrAKnownCustomerIsNotSavedUnlessTheDuplicateCheckIsOff() {
        MainActivity main = loginDemo(R.id.bt_patron);
        // The demo has the duplicate check on ("1"). A form with a phone but no name is refused
        // with a toast, stays open, and nothing is stored.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(main).getString("TekrarMusteriKaydi", ""));
        allCustomers(main, null);
        click(shown(main), R.id.btn_musteri_ekle);
        DialogFragment form = waitForDialog(main, MusteriEkleFragment.class);
        type(form, R.id.edttxt_newcustomer_tel, "5300009988");
        click(form, R.id.btn_kaydet);
        assertEquals(main.getString(R.string.str_alanlari_doldur), toast());
        assertTrue(form.requireView().findViewById(R.id.btn_kaydet).isShown());
        assertEquals(0, search(main, "5300009988").size());

        // the same name, or another name with a known phone typed with separators
        type(form, R.id.edttxt_newcustomer_name, "ayşe yılmaz");
        click(form, R.id.btn_kaydet);
        waitForToast(main, R.string.str_bu_ad_ve_telefona_ait_musteri_kaydi_mevcuttur);
        // Clears the toasts seen so far, so the next wait can only be met by a new one.
        ShadowToast.reset();
        type(form, R.id.edttxt_newcustomer_name, "Başka Biri");
        type(form, R.id.edttxt_newcustomer_tel, "0532 123 45 01");
        click(form, R.id.btn_kaydet);
        waitForToast(main, R.string.str_bu_ad_ve_telefona_ait_musteri_kaydi_mevcuttur);
        assertEquals(1, search(main, "ayşe yılmaz").size());
        assertEquals(0, search(main, "Başka Biri").size());

        // with the company's check off a namesake is saved
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("TekrarMusteriKaydi", "0").commit();
        type(form, R.id.edttxt_newcustomer_name, "Hasan Koç");
        type(form, R.id.edttxt_newcustomer_tel, "5309990011");
        click(form, R.id.btn_kaydet);
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        List<Customer> namesake = search(main, "5309990011");
        assertEquals(1, namesake.size());
        assertEquals("Hasan Koç", namesake.get(0).getName());
    }

    @Test
    public void voiceDictationFillsTheFieldItWasAskedFor() {
        MainActivity main = loginDemo(R.id.bt_patron);
        allCustomers(main, null);
        click(shown(main), R.id.btn_musteri_ekle);
        DialogFragment form = waitForDialog(main, MusteriEkleFragment.class);
        // img1 asks for the name and img2 for the first phone. The dictated phone lands without
        // its spaces, as "05324445566".
        speakInto(main, form, R.id.img1, "Sesli Meltem");
        speakInto(main, form, R.id.img2, "0 532 444 55 66");
        assertEquals("Sesli Meltem", text(form, R.id.edttxt_newcustomer_name).getText().toString());
        assertEquals("05324445566", text(form, R.id.edttxt_newcustomer_tel).getText().toString());
    }

    /**
     * Clicks the microphone button and asserts that it started a speech-recognition activity for a
     * result, with the free-form language model. It then feeds back a RESULT_OK holding the one
     * phrase, as the recognizer would.
     */
    static void speakInto(MainActivity main, Fragment form, int button, String said) {
        click(form, button);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, asked.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
        ArrayList<String> results = new ArrayList<>();
        results.add(said);
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
        idle();
    }

    // ---- Edit a customer ----

    @Test
    public void editingKeepsTheLocationAndTheCardShowsTheChangeOnRefresh() {
        MainActivity main = loginDemo(R.id.bt_patron);
        // The customer is created with coordinates. The edit form has no field for them, so they
        // must survive the save unchanged.
        Customer c = newCustomer(main, "Düzenle Kerem", "5301112202", "Eski Sok. 1", "41.01,29.01");
        MusteriDetayFragment card = openCard(main, "Düzenle Kerem");
        click(card, R.id.btn_duzelt);
        DialogFragment form = waitForDialog(main, MusteriGuncelleFragment.class);
        assertEquals("Düzenle Kerem", text(form, R.id.edttxt_newcustomer_name).getText().toString());
        assertEquals("5301112202", text(form, R.id.edttxt_newcustomer_tel).getText().toString());
        type(form, R.id.edttxt_newcustomer_name, "Düzenlendi Kerem");
        type(form, R.id.edttxt_newcustomer_tel3, "+90 (216) 333-22-11");
        type(form, R.id.edttxt_newcustomer_adres, "Yeni Sok. 2");
        type(form, R.id.edttxt_newcustomer_note, "Zili çalın");
        click(form, R.id.btn_kaydet);
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        waitUntil(() -> dialog(main, MusteriGuncelleFragment.class) == null);

        Customer now = stored(main, c.getId());
        assertEquals("Düzenlendi Kerem", now.getName());
        assertEquals("5301112202", now.getPhoneNumber());
        // The third phone is stored without the +90 prefix and separators; the note is stored in
        // cf1.
        assertEquals("2163332211", now.getPhoneNumber3());
        assertEquals("Yeni Sok. 2", now.getAddress());
        assertEquals("Zili çalın", now.getCf1());
        assertEquals("41.01,29.01", now.getLocation());

        // iv_icon10 reloads the card, which then shows the new name in upper case and the note
        // among its details.
        click(card, R.id.iv_icon10);
        waitUntil(() -> text(card, R.id.txt_ad_soyad).getText().toString().endsWith("DÜZENLENDİ KEREM"));
        assertTrue(text(card, R.id.txt_address).getText().toString().contains("Zili çalın"));

        // a name emptied on the form is refused
        click(card, R.id.btn_duzelt);
        DialogFragment again = waitForDialog(main, MusteriGuncelleFragment.class);
        // A name of one space counts as empty: the form refuses it and the stored name stays as
        // before.
        type(again, R.id.edttxt_newcustomer_name, " ");
        click(again, R.id.btn_kaydet);
        assertEquals(main.getString(R.string.str_alanlari_doldur), toast());
        assertEquals("Düzenlendi Kerem", stored(main, c.getId()).getName());
    }

    // ---- Delete a customer ----

    @Test
    public void deletingRemovesACustomerWithoutOrdersAndRefusesOneWithOrders() {
        MainActivity main = loginDemo(R.id.bt_patron);
        Customer free = newCustomer(main, "Silinecek Tayfun", "5301112203", "", "");
        Customer busy = newCustomer(main, "Siparişli Tülay", "5301112204", "", "");
        // One order with nothing paid is enough to make the server refuse the delete.
        newOrder(main, busy, "60", "0");

        MusteriDetayFragment card = openCard(main, "Siparişli Tülay");
        click(card, R.id.btn_sil);
        waitForToast(main, R.string.str_musteri_isi_icin_silinemedi);
        assertEquals("Siparişli Tülay", stored(main, busy.getId()).getName());
        card.dismiss();

        card = openCard(main, "Silinecek Tayfun");
        click(card, R.id.btn_sil);
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        Fragment list = shown(main);
        assertTrue(list instanceof MusteriFragment);
        // After a successful delete, the screen shown is the customers list in EDIT mode.
        assertEquals("EDIT", list.requireArguments().getString("mode"));
        assertEquals(0, search(main, "Silinecek Tayfun").size());
    }

    @Test
    public void aTeamWithoutThePermissionsCannotDeleteNorTextACustomer() {
        // Logs in as the team. The test waits until the team home shows its take-in count before
        // going on.
        MainActivity main = loginDemo(R.id.bt_ekip);
        // the team's home loads its order strips first
        TextView takein = main.findViewById(R.id.txt_driverhome_takein_adet);
        waitUntil(() -> takein.getText().length() > 0);
        // For the team the delete permission is "0". Delete and single SMS are both refused with
        // the same toast, the customer stays, and no SMS dialog is added.
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(main).getString("musteri_silme", ""));
        Customer c = newCustomer(main, "Ekipten Korunan", "5301112205", "Lale Sok. 9", "");
        MusteriDetayFragment card = openCard(main, "Ekipten Korunan");
        click(card, R.id.btn_sil);
        assertEquals(main.getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), toast());
        assertEquals("Ekipten Korunan", stored(main, c.getId()).getName());
        ShadowToast.reset();
        click(card, R.id.btn_tek_sms_gonder);
        assertEquals(main.getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), toast());
        assertNull(dialog(main, SMSGonderFragment.class));
    }

    @Test
    public void theCustomerCardOpensOnAPhoneWithoutBluetooth() {
        // Bluetooth is reported as unsupported, and the card must still open and show the
        // customer.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        MainActivity main = loginDemo(R.id.bt_patron);
        Customer c = newCustomer(main, "Bluetoothsuz Can", "5301112291", "Menekşe Sok. 1", "");
        MusteriDetayFragment card = openCard(main, "Bluetoothsuz Can");
        assertEquals("(" + c.getCode() + ") BLUETOOTHSUZ CAN", text(card, R.id.txt_ad_soyad).getText().toString());
    }

    // ---- Set a customer's location ----

    @Test
    public void theLocationIsSetFromTheAddressOrFromTheCurrentPosition() {
        MainActivity main = loginDemo(R.id.bt_patron);
        Customer c = newCustomer(main, "Konumlu Sevgi", "5301112206", "Papatya Sok. 7", "");
        // The key equals the customer's address, so the from-address option finds this point.
        Geocoding.PLACES.put("Papatya Sok. 7", Geocoding.place("Papatya Sok. 7", 41.0021, 28.9712));
        MusteriDetayFragment card = openCard(main, "Konumlu Sevgi");

        // no map while there is no location
        click(card, R.id.iv_icon9);
        // Without a location, iv_icon9 shows a toast instead of the map.
        assertEquals(main.getString(R.string.str_musteri_konumu_yok), toast());

        click(card, R.id.iv_icon8);
        // Entry 0 of the location choice takes the point from the address. Entry 1, below, takes
        // it from the device position.
        choose(0);
        DialogFragment fromAddress = waitForDialog(main, MusteriKonumGuncelle2Fragment.class);
        assertTrue(text(fromAddress, R.id.txt_konum).getText().toString().endsWith("41.0021,28.9712"));
        // closed before the answer, the update still lands
        click(fromAddress, R.id.btn_guncelle);
        click(fromAddress, R.id.btn_iptal);
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        assertEquals("41.0021,28.9712", stored(main, c.getId()).getLocation());
        assertEquals("41.0021,28.9712", card.getMainCustomer().getLocation());

        // without a fix the position is 0,0 and refused; with one it is stored
        click(card, R.id.iv_icon8);
        choose(1);
        DialogFragment here = waitForDialog(main, MusteriKonumGuncelleFragment.class);
        click(here, R.id.btn_guncelle);
        assertEquals(main.getString(R.string.str_gecersiz_konum), toast());
        here.dismiss();
        setLocation(40.9777, 29.0555);
        click(card, R.id.iv_icon8);
        choose(1);
        DialogFragment here2 = waitForDialog(main, MusteriKonumGuncelleFragment.class);
        click(here2, R.id.btn_guncelle);
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        assertEquals("40.9777,29.0555", stored(main, c.getId()).getLocation());

        // the phone turned with the dialog open: it closes with the card it stands on
        click(card, R.id.iv_icon8);
        choose(1);
        waitForDialog(main, MusteriKonumGuncelleFragment.class);
        // After the activity is recreated, neither the location dialog nor the card it stood on is
        // found by its tag.
        FragmentManager turned = rotate(main).getSupportFragmentManager();
        assertNull(turned.findFragmentByTag("MusteriKonumGuncelleFragment"));
        assertNull(turned.findFragmentByTag("MusteriDetayFragment"));
    }

    // ---- See a customer on the map and navigate ----

    @Test
    public void theMapShowsTheCustomerAndGitNavigatesToTheirLocation() {
        MainActivity main = loginDemo(R.id.bt_patron);
        // The customer is stored with coordinates, so the card's map button opens the map with a
        // marker titled with the name at that point.
        newCustomer(main, "Haritalı Cengiz", "5301112207", "Defne Sok. 3", "40.9862,29.0254");
        MusteriDetayFragment card = openCard(main, "Haritalı Cengiz");
        click(card, R.id.iv_icon9);
        HaritadaGorFragment map = waitForDialog(main, HaritadaGorFragment.class);
        GoogleMap google = ((MapView) map.requireView().findViewById(R.id.mapView)).getMap();
        MarkerOptions marker = google.getMarkers().get(0);
        assertEquals("Haritalı Cengiz", marker.getTitle());
        assertEquals(40.9862, marker.getPosition().latitude, 1e-9);
        assertEquals(29.0254, marker.getPosition().longitude, 1e-9);

        click(map, R.id.btn_git);
        Intent go = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, go.getAction());
        // Navigation starts an ACTION_VIEW on a maps URL with each coordinate written to six
        // decimals.
        assertEquals("http://maps.google.com/maps?q=loc:40.986200,29.025400", go.getData().toString());
    }

    // ---- Debtors list and collecting debts ----

    @Test
    public void debtorsShowTheOutstandingTotalAndAPaymentLowersTheDebt() {
        MainActivity main = loginDemo(R.id.bt_patron);
        Customer c = newCustomer(main, "Borçlu Necati", "5301112208", "İncir Sok. 5", "");
        // The orders leave 50 and 80 owing, 130 in all; the first id is kept to find its row and
        // check the payment.
        int first = newOrder(main, c, "150", "100");
        newOrder(main, c, "80", "0");

        main.onItemSelected(7);
        shown(main).requireView().findViewById(R.id.btn_borclu).performClick();
        Fragment debtors = shown(main);
        assertTrue(debtors instanceof BorclularFragment);
        assertEquals(main.getString(R.string.str_borclular), main.getSupportActionBar().getTitle().toString());
        RecyclerView rv = debtors.requireView().findViewById(R.id.rv_musteriler);
        waitUntil(() -> rv.getAdapter() != null);
        List<Order> owed = body(api().getBorclular(key(main)));
        // Debtors are listed one row per order, so the row count equals the server's order list.
        // The total line ends with that count and the balance() of the same orders.
        assertEquals(owed.size(), rv.getAdapter().getItemCount());
        String total = text(debtors, R.id.btn_toplam_text).getText().toString();
        assertTrue(total, total.endsWith(owed.size() + " " + main.getString(R.string.str_siparis) + ", " + balance(owed) + " TL"));

        // the local search: the total is what the orders found still owe
        SearchView search = debtors.requireView().findViewById(R.id.edt_ara);
        RecyclerView.Adapter<?> before = rv.getAdapter();
        // The query is set without submitting, yet the list is replaced with the customer's two
        // orders. The total, stripped of its prefix, becomes "2 ... , 130.0 TL".
        search.setQuery("borçlu necati", false);
        waitUntil(() -> rv.getAdapter() != before);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("2 " + main.getString(R.string.str_siparis) + ", 130.0 TL",
                text(debtors, R.id.btn_toplam_text).getText().toString().replace(main.getString(R.string.str_toplam) + " ", ""));

        // a card: "Ödeme al"
        RecyclerView.ViewHolder card = null;
        // Only two rows are checked, because the filter left exactly two. The first order's row is
        // the one whose name ends with "/ " and that order's number. If neither row matches, card
        // stays null and the click below throws.
        for (int i = 0; i < 2; i++)
            if (((TextView) row(rv, i).itemView.findViewById(R.id.txt_name)).getText().toString().endsWith("/ " + orderNumber(main, first)))
                card = row(rv, i);
        card.itemView.findViewById(R.id.cv_main).performClick();
        // Entry 0 of the row's options opens the payment dialog. An empty amount is refused; 30 is
        // then taken with a note.
        choose(0);
        DialogFragment pay = waitForDialog(main, OdemeAlFragment.class);
        click(pay, R.id.btn_ekle);
        assertEquals(main.getString(R.string.str_alanlari_doldur), toast());
        type(pay, R.id.edttxt_fiyat, "30");
        type(pay, R.id.edttxt_not, "kalan nakit");
        click(pay, R.id.btn_ekle);
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        Fragment reloaded = shown(main);
        assertTrue(reloaded instanceof BorclularFragment);
        // After the payment, the debtors screen is replaced by a new instance.
        assertNotSame(debtors, reloaded);
        Order paid = body(api().getOrderByID(key(main), first));
        // The first order was paid 100, so 30 more makes 130; the total still owed across all
        // debtors drops by exactly 30.
        assertEquals(130.0, Double.parseDouble(paid.getPaid()), 1e-9);
        List<Order> still = body(api().getBorclular(key(main)));
        assertEquals(balance(owed) - 30, balance(still), 1e-6);
    }

    /**
     * Order rows show the order number, not the id, so the number is read from the server.
     */
    static String orderNumber(MainActivity main, int id) {
        return body(api().getOrderByID(key(main), id)).getOrderNumber();
    }
}
