/*
 * Robolectric tests of the order lists and their detail dialog, working against live data made
 * through the app's API. Helpers first create customers and orders with a per-test token in the
 * names, then open a list by its menu number, wait for its adapter and search for the token so
 * only the test's own cards remain. Each reload is detected by the RecyclerView getting a new
 * adapter object, and cards are read by binding a fresh view holder per position. Dialogs are
 * found by fragment tag after a wait, and started intents are read from the activity's shadow.
 * Device location is simulated through the LocationManager shadow for the distance sort and the
 * route map.
 */
package com.evredor.hali4;

import static com.evredor.hali4.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.adapters.SiparisAdapter;
import com.evredor.hali4.adapters.SiparisBulAdapter;
import com.evredor.hali4.fragments.SiparisFragment;
import com.evredor.hali4.models.Customer;
import com.evredor.hali4.models.Order;
import com.evredor.hali4.retrofit.RetrofitHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The order lists by stage with their filters and totals, the order detail, the order search, the
 * route (by hand, by distance, on the map), online orders and calling a customer from a card.
 * Each test makes its own customers, named with a fresh token, and narrows the lists to them with
 * the search box, so the shared data of other tests does not matter.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    // ---- records of the test's own, made through the app's API ----

    static RetrofitHelper.ApiEndpoints api() {
        // Builds a fresh endpoint proxy on each call from the app's own RetrofitHelper; callers
        // run requests synchronously with execute().
        return new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
    }

    static String key(MainActivity main) {
        // The logged-in user's API key, so every record made here belongs to that demo account.
        return main.getUserData().getApiKey();
    }

    /** A fixed-width token, so one test's search never finds another test's customers. */
    static String token() {
        // Microseconds of nanoTime modulo one million, zero-padded to six digits: a nanoTime of
        // 123456789012 gives 123456789, then 456789, so "KQZ456789"; 42 would give "KQZ000042".
        return String.format("KQZ%06d", (System.nanoTime() / 1000) % 1000000);
    }

    /**
     * Formats as dd/MM/yyyy, the form the list's date label shows; Calendar carries over month and
     * year ends, so the last day of a month plus one gives the first of the next.
     */
    static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
    }

    static Customer customer(MainActivity main, String name, String phone, String location) throws IOException {
        // location is "latitude,longitude" text, or "" for a customer with no location, which the
        // route and sort tests rely on.
        return api().postNewCustomer(key(main), name, phone, "", "", "Test Sok. No:1", "", "", "", "", "", location).execute().body();
    }

    /** An order to be collected on the given day by the given team ("" = the user's own). */
    static int toCollect(MainActivity main, Customer c, String day, String team, String note) throws IOException {
        // Returns the id of the new order, which card() and order() take to read its order number.
        return api().postNewSale3(key(main), c.getId(), day, team, note).execute().body();
    }

    /** An order collected at the door: 6 m² at 25 and 2 m² at 35 (220), 50 paid, due in three days. */
    static int collected(MainActivity main, Customer c, String note) throws IOException {
        return api().postNewSale(key(main), c.getId(), "1,2", "6,2", "25,35", "Halı Yıkama,Yün Halı", "HALI,YUN", "2,2", "1,1",
                "2,1", "3,2", "###", note, day(3), "cash", "50", 0.0, "", 0.0, "").execute().body();
    }

    static Order order(MainActivity main, int id) throws IOException {
        // Reads the order back from the server, which is where the order number shown on cards
        // comes from.
        return api().getOrderByID(key(main), id).execute().body();
    }

    // ---- the screens ----

    static Fragment shown(MainActivity main) {
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.root_of_fragment);
    }

    static View screen(MainActivity main) {
        return shown(main).getView();
    }

    static RecyclerView rv(MainActivity main) {
        return screen(main).findViewById(R.id.rv_siparisler);
    }

    static String totals(MainActivity main) {
        // The totals line reads like "Toplam 1 Sipariş, 2 Ürün, 220.0 TL, 8.0 m²" in the stage
        // lists and "Toplam 3 Sipariş" in the order search.
        return ((TextView) screen(main).findViewById(R.id.txt_toplam)).getText().toString();
    }

    /** Does what a view of the list screen does and waits for the list it reloads. */
    static RecyclerView reload(MainActivity main, Runnable action) {
        // The adapter is read before the action runs, so the wait ends only once the screen has
        // installed a new adapter; this relies on each reload setting a new adapter object.
        RecyclerView rv = rv(main);
        Object before = rv.getAdapter();
        action.run();
        waitUntil(() -> rv.getAdapter() != before);
        return rv;
    }

    static RecyclerView search(MainActivity main, String text) {
        ((EditText) screen(main).findViewById(R.id.edt_ara)).setText(text);
        return reload(main, () -> screen(main).findViewById(R.id.btn_ara).performClick());
    }

    /** Opens list n, waits for its first loads and narrows it to the search text. */
    static RecyclerView list(MainActivity main, int n, String text) {
        // Selecting a menu number replaces the screen; the helpers read the list from whatever
        // fragment is in the container afterwards.
        main.onItemSelected(n);
        RecyclerView rv = rv(main);
        waitUntil(() -> rv.getAdapter() != null);
        // Gives the first loads time to finish so the adapter change that search awaits comes from
        // the search click rather than from a late first load.
        idleFor(300);
        return search(main, text);
    }

    /** Lays the list out on a tall screen, so that every card has its view. */
    static void layout(RecyclerView rv) {
        // At 20000 px tall every card of these short lists gets a laid-out view; with a normal
        // screen height findViewByPosition returns null for cards past the bottom.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
    }

    /** The card titles ("(order number) CUSTOMER" in the order lists) of a list, in the order shown. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> cards(RecyclerView rv) {
        // Binds a new view holder of view type 0 for each position instead of reading laid-out
        // views, so it needs no layout pass; it assumes every card uses that view type and has a
        // txt_name view.
        RecyclerView.Adapter adapter = rv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder card = adapter.createViewHolder(rv, 0);
            adapter.bindViewHolder(card, i);
            out.add(text(card.itemView, R.id.txt_name));
        }
        return out;
    }

    static String card(MainActivity main, int id, String name) throws IOException {
        // The title a card of this order should have, e.g. order number 1234 and name "KQZ000042
        // A" give "(1234) KQZ000042 A".
        return "(" + order(main, id).getOrderNumber() + ") " + name;
    }

    static DialogFragment dialog(MainActivity main, String tag) {
        // The dialog is added asynchronously; idling after it appears lets its view be created
        // before getView() is read.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        idle();
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps card i of the list and waits for the order detail it opens. */
    static View openCard(MainActivity main, RecyclerView rv, int i) {
        // Layout is needed first, or findViewByPosition has no view to click.
        layout(rv);
        rv.getLayoutManager().findViewByPosition(i).findViewById(R.id.cv_main).performClick();
        return dialog(main, "MusteriSiparisDetayFragment").getView();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void deviceAt(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        // The simulated fix reaches the app through the LocationManager shadow, which is where the
        // sort and route screens get the device position.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    // ---- Browse an order list by stage ----

    @Test
    public void eachStageListShowsItsOrdersWithTheTotalsLine() throws IOException {
        MainActivity main = loginDemo(R.id.bt_patron);
        String t = token();
        Customer a = customer(main, t + " A", "5321230001", ""), b = customer(main, t + " B", "5321230002", "");
        int toCollect = toCollect(main, a, day(0), "", "");
        int done = collected(main, b, "");
        int queued = collected(main, b, "");
        // Status 4 moves this second door order to the queued sub-status, which is why list 15
        // holds both and its third spinner entry keeps only this one.
        assertEquals(200, api().updateOrderStatus(key(main), 4, queued).execute().code());

        RecyclerView rv = list(main, 2, t);
        assertEquals(main.getString(R.string.str_alinacak_yeni_siparisler), main.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList(card(main, toCollect, t + " A")), cards(rv));
        // An order still to be collected has no items, so the line counts the order but shows zero
        // items, money and area.
        assertEquals("Toplam 1 Sipariş, 0 Ürün, 0.0 TL, 0.0 m²", totals(main));

        rv = list(main, 4, t);
        assertEquals(Arrays.asList(card(main, done, t + " B")), cards(rv));
        // The door order's figures: 6 m² at 25 plus 2 m² at 35 is 150 + 70 = 220 TL over 2 items
        // and 8.0 m².
        assertEquals("Toplam 1 Sipariş, 2 Ürün, 220.0 TL, 8.0 m²", totals(main));
        // in washing: collected and queued ones, narrowed by the sub-status
        assertEquals(2, list(main, 15, t).getAdapter().getItemCount());
        Spinner stage = screen(main).findViewById(R.id.spn_durum);
        assertEquals(Arrays.asList("Tümü", "Teslim Alındı", "Depoda Sırada"),
                Arrays.asList(stage.getItemAtPosition(0), stage.getItemAtPosition(1), stage.getItemAtPosition(2)));
        assertEquals(Arrays.asList(card(main, queued, t + " B")), cards(reload(main, () -> stage.setSelection(2))));
        assertEquals(Arrays.asList(card(main, toCollect, t + " A")), cards(list(main, 1, t)));

        // lists of the other stages hold neither: an empty list and a zero totals line
        for (int n : new int[]{3, 5, 12, 34}) {
            // Each of these lists, searched for the token, must come back empty with the zeroed
            // totals line.
            assertEquals("list " + n, 0, list(main, n, t).getAdapter().getItemCount());
            assertEquals("Toplam 0 Sipariş, 0 Ürün, 0.0 TL, 0.0 m²", totals(main));
        }
    }

    @Test
    public void theDateTeamAndSearchFiltersNarrowAList() throws IOException {
        MainActivity main = loginDemo(R.id.bt_patron);
        String t = token();
        Customer a = customer(main, t + " A", "5321230003", ""), b = customer(main, t + " B", "5321230004", "");
        String today = card(main, toCollect(main, a, day(0), "Ekip 1", ""), t + " A");
        String tomorrow = card(main, toCollect(main, b, day(1), "Ekip 2", ""), t + " B");

        RecyclerView rv = list(main, 2, t);
        // Both orders show at first, so the list starts with no date filter.
        assertEquals(Arrays.asList(today, tomorrow), cards(rv));
        // the date arrows start from today, then step a day on
        reload(main, () -> screen(main).findViewById(R.id.btn_ileri).performClick());
        assertEquals(day(0), text(screen(main), R.id.txt_tarih));
        assertEquals(Arrays.asList(today), cards(rv));
        reload(main, () -> screen(main).findViewById(R.id.btn_ileri).performClick());
        assertEquals(Arrays.asList(tomorrow), cards(rv));
        reload(main, () -> screen(main).findViewById(R.id.btn_tarih_sil).performClick());
        assertEquals(2, cards(rv).size());

        // the boss picks any team
        Spinner team = screen(main).findViewById(R.id.spn_ekip);
        // The team list is searched by label; -1 stays if "Ekip 1" is missing.
        int ekip1 = -1;
        for (int i = 0; i < team.getCount(); i++)
            if (team.getItemAtPosition(i).equals("Ekip 1"))
                ekip1 = i;
        // A final copy is needed because the lambda cannot capture ekip1, which is reassigned in
        // the loop.
        int pick = ekip1;
        reload(main, () -> team.setSelection(pick));
        assertEquals(Arrays.asList(today), cards(rv));

        // a search that finds nothing shows an empty list
        search(main, t + "X");
        // Appending "X" to the token matches no customer name made here, so the list and totals
        // must be empty.
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals("Toplam 0 Sipariş, 0 Ürün, 0.0 TL, 0.0 m²", totals(main));
    }

    @Test
    public void theListsWorkInTheOtherLanguagesOfTheApp() throws IOException {
        for (String dil : new String[]{"de", "ae"}) {
            // commit() writes synchronously, so the language is stored before loginDemo starts the
            // activities that read it.
            PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("DIL", dil).commit();
            MainActivity main = loginDemo(R.id.bt_patron);
            String t = token();
            String waiting = card(main, toCollect(main, customer(main, t + " Q", "5321230022", ""), day(0), "", ""), t + " Q");
            // the single sub-status of these lists is sent in the user's language
            assertEquals(dil, Arrays.asList(waiting), cards(list(main, 2, t)));
            assertEquals(main.getString(R.string.str_teslim_alinacak), ((Spinner) screen(main).findViewById(R.id.spn_durum)).getSelectedItem());
            // Guards that the app really runs in another language, so the check above is not
            // passing with the default text.
            assertNotEquals("Teslim Alınacak", main.getString(R.string.str_teslim_alinacak));
        }
    }

    @Test
    public void theListsOpenOnAPhoneWithoutBluetooth() {
        // With Bluetooth reported as unsupported, the test only needs the list adapter to appear.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        MainActivity main = loginDemo(R.id.bt_patron);
        main.onItemSelected(2);
        waitUntil(() -> rv(main).getAdapter() != null);
    }

    @Test
    public void aTeamSeesOnlyItsOwnTeamsOrders() throws IOException {
        MainActivity main = loginDemo(R.id.bt_ekip);
        RecyclerView strip = main.findViewById(R.id.rclrvw_driverhome_takein);
        // Waits for the team home's strip to load before the test makes its orders and moves on.
        waitUntil(() -> strip.getAdapter() != null);
        String t = token();
        toCollect(main, customer(main, t + " A", "5321230005", ""), day(0), "Ekip 1", "");
        String own = card(main, toCollect(main, customer(main, t + " B", "5321230006", ""), day(0), "Ekip 2", ""), t + " B");

        RecyclerView rv = list(main, 2, t);
        Spinner team = screen(main).findViewById(R.id.spn_ekip);
        // The team account's spinner holds a single entry, its own team, so only the "Ekip 2"
        // order shows while the "Ekip 1" order is left out.
        assertEquals(1, team.getCount());
        assertEquals("Ekip 2", team.getSelectedItem());
        assertEquals(Arrays.asList(own), cards(rv));
    }

    // ---- Open an order from a list; call, WhatsApp or SMS the customer ----

    @Test
    public void anOrderOpensWithItsCustomerItemsNotesDatesSumsAndHistory() throws IOException {
        MainActivity main = loginDemo(R.id.bt_patron);
        String t = token();
        Customer c = customer(main, t + " D", "5321230007", "");
        toCollect(main, c, day(1), "", "");
        // The earlier to-collect order gives the customer a second order, which the history below
        // counts.
        int id = collected(main, c, "Kenarlar yıpranmış");
        Order o = order(main, id);

        View detail = openCard(main, list(main, 4, t), 0);
        assertEquals("(" + o.getCustomer().getCode() + ") " + t + " D", text(detail, R.id.txt_ad_soyad));
        assertTrue(text(detail, R.id.txt_address).startsWith("Test Sok. No:1"));
        String body = text(detail, R.id.txt_urun);
        for (String part : new String[]{o.getOrderNumber(), "Kenarlar yıpranmış", o.getShipping(), day(3), "Teslim Alındı",
                "Toplam : 220.0 TL", "Ödenen : 50.0 TL"})
            assertTrue(part + " in " + body, body.contains(part));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rv_siparis)).getAdapter().getItemCount());

        // the history: both orders of the customer and what is still owed on them
        detail.findViewById(R.id.btn_siparis_gecmisi).performClick();
        waitUntil(() -> text(detail, R.id.alt_icerik).contains(main.getString(R.string.str_bakiye)));
        // Both orders are counted; the balance is 220 - 50 = 170 TL, since the to-collect order
        // adds nothing owed.
        assertEquals("Toplam Sipariş : 2\nBakiye : 170.0 TL", text(detail, R.id.alt_icerik));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rv_siparisler)).getAdapter().getItemCount());
    }

    @Test
    public void aCardOfAnOrderDeletedMeanwhileShowsTheErrorInsteadOfTheDetail() throws IOException {
        MainActivity main = loginDemo(R.id.bt_patron);
        String t = token();
        int id = toCollect(main, customer(main, t + " E", "5321230008", ""), day(0), "", "");
        RecyclerView rv = list(main, 2, t);
        // The order is deleted on the server after the list loaded it, so its card is still on
        // screen when tapped.
        assertEquals(200, api().postSiparisSil(key(main), id).execute().code());

        layout(rv);
        rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.cv_main).performClick();
        // The detail request fails and shows a toast starting with "404__" instead of opening the
        // dialog.
        waitUntil(() -> toast() != null && toast().startsWith("404__"));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("MusteriSiparisDetayFragment"));
    }

    @Test
    public void theCardsPhoneIconsDialWhatsappAndTextTheFormattedNumber() throws IOException {
        MainActivity main = loginDemo(R.id.bt_patron);
        String t = token();
        Customer c = api().postNewCustomer(key(main), t + " F", "5321230009", "+90 533 222 33 44", "", "Test Sok. No:1",
                "", "", "", "", "", "").execute().body();
        toCollect(main, c, day(0), "", "");

        View detail = openCard(main, list(main, 2, t), 0);
        // Stored numbers are shown with a leading 0 added, and the second phone "+90 533 222 33
        // 44" loses its spaces and +90 prefix to become 05332223344.
        assertEquals("05321230009", text(detail, R.id.txt_tel1));
        assertEquals("05332223344", text(detail, R.id.txt_tel2));
        assertEquals(View.GONE, detail.findViewById(R.id.relativeLayouttel3).getVisibility());
        detail.findViewById(R.id.iv_icon3).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:05321230009", dial.getDataString());
        detail.findViewById(R.id.iv_icon2).performClick();
        // The WhatsApp link carries the number with country code 90 in place of the leading 0.
        assertEquals("http://api.whatsapp.com/send?phone=905321230009&text= ", shadowOf(main).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.iv_icon11).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:05321230009", sms.getDataString());
        detail.findViewById(R.id.iv_icon5).performClick();
        assertEquals("tel:05332223344", shadowOf(main).getNextStartedActivity().getDataString());

        // an account outside Turkey dials with its area code instead of the leading 0
        main.getUserData().setSistemDili("ingilizce");
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("MusteriSiparisDetayFragment")).dismiss();
        idle();
        View again = openCard(main, rv(main), 0);
        // With this system language the number is shown without the leading 0 and dialled as
        // +905321230009.
        assertEquals("5321230009", text(again, R.id.txt_tel1));
        again.findViewById(R.id.iv_icon3).performClick();
        assertEquals("tel:+905321230009", shadowOf(main).getNextStartedActivity().getDataString());
    }

    // ---- Order search ----

    @Test
    public void theOrderSearchFindsOrdersOfEveryStageAndOpensThem() throws IOException {
        MainActivity main = loginDemo(R.id.bt_patron);
        String t = token();
        Customer c = customer(main, t + " G", "5321230010", "");
        int waiting = toCollect(main, c, day(0), "", "");
        int done = collected(main, c, "");
        // This third order is cancelled with status 7, so the search must find orders of the
        // to-collect, collected and cancelled stages alike.
        int cancelled = toCollect(main, c, day(0), "", "");
        assertEquals(200, api().updateOrderStatus(key(main), 7, cancelled).execute().code());

        shown(main).getView().findViewById(R.id.btn_siparis_bul).performClick();
        assertTrue(shown(main) instanceof SiparisFragment);
        assertEquals(main.getString(R.string.lbl_driverhome_siparis_bul), main.getSupportActionBar().getTitle());
        // The search screen reuses SiparisFragment but hides the date, team, route and auto-sort
        // controls.
        for (int id : new int[]{R.id.rl_tarih, R.id.rl_ekip, R.id.btn_rota, R.id.btn_oto_sirala})
            assertEquals(View.GONE, screen(main).findViewById(id).getVisibility());

        waitUntil(() -> rv(main).getAdapter() != null);
        // The lower-cased token still finds all three orders, so the search matches regardless of
        // case.
        RecyclerView rv = search(main, t.toLowerCase());
        assertTrue(rv.getAdapter() instanceof SiparisBulAdapter);
        List<String> found = cards(rv);
        for (int id : new int[]{waiting, done, cancelled})
            assertTrue(found.contains(card(main, id, t + " G")));
        assertEquals(3, found.size());
        assertEquals("Toplam 3 Sipariş", totals(main));

        // a card opens the order; a cancelled one can't be re-statused any more
        int at = found.indexOf(card(main, cancelled, t + " G"));
        // The card is looked up by title, since the search result order is not asserted.
        View detail = openCard(main, rv, at);
        assertTrue(text(detail, R.id.txt_urun).contains(order(main, cancelled).getOrderNumber()));
        // A cancelled order's detail hides the change-status button.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_siparisin_durumunu_degistir).getVisibility());
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("MusteriSiparisDetayFragment")).dismiss();

        search(main, t + "X");
        assertEquals(0, rv(main).getAdapter().getItemCount());
        assertEquals("Toplam 0 Sipariş", totals(main));
    }

    // ---- Reorder the route by hand; auto-sort the route by distance ----

    @Test
    public void draggingACardSavesTheRouteOrderWhichTheListKeeps() throws IOException {
        MainActivity main = loginDemo(R.id.bt_patron);
        String t = token();
        String first = card(main, toCollect(main, customer(main, t + " H", "5321230011", ""), day(0), "", ""), t + " H");
        String second = card(main, toCollect(main, customer(main, t + " J", "5321230012", ""), day(0), "", ""), t + " J");

        RecyclerView rv = list(main, 2, t);
        assertEquals(Arrays.asList(first, second), cards(rv));
        layout(rv);
        assertEquals(View.VISIBLE, rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_surukle).getVisibility());
        ((SiparisAdapter) rv.getAdapter()).onItemMove(1, 0);
        assertEquals(Arrays.asList(second, first), cards(rv));
        waitForToast(main, R.string.str_siralama_kaydedildi);

        // the server keeps it: the list reopened comes in the new order
        assertEquals(Arrays.asList(second, first), cards(list(main, 2, t)));
        // a list that is no route has no drag handle
        collected(main, customer(main, t + " P", "5321230021", ""), "");
        RecyclerView done = list(main, 4, t);
        assertEquals(1, cards(done).size());
        layout(done);
        // The drag handle shows on the to-collect list but is hidden on list 4.
        assertEquals(View.GONE, done.getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_surukle).getVisibility());
    }

    @Test
    public void autoSortWalksFromTheDeviceToTheNearestOrdersAndPutsThoseWithoutALocationLast() throws IOException {
        MainActivity main = loginDemo(R.id.bt_patron);
        deviceAt(41.0, 29.0);
        String t = token();
        String far = card(main, toCollect(main, customer(main, t + " FAR", "5321230013", "41.05,29.05"), day(0), "", ""), t + " FAR");
        String none = card(main, toCollect(main, customer(main, t + " NONE", "5321230014", ""), day(0), "", ""), t + " NONE");
        String near = card(main, toCollect(main, customer(main, t + " NEAR", "5321230015", "41.001,29.001"), day(0), "", ""), t + " NEAR");
        String mid = card(main, toCollect(main, customer(main, t + " MID", "5321230016", "41.02,29.02"), day(0), "", ""), t + " MID");
        // Before sorting, the list follows creation order.
        assertEquals(Arrays.asList(far, none, near, mid), cards(list(main, 2, t)));

        screen(main).findViewById(R.id.btn_oto_sirala).performClick();
        // Distances from the device at 41.0,29.0: NEAR at 41.001,29.001 is closest, then from NEAR
        // the next is MID at 41.02,29.02, then FAR at 41.05,29.05; NONE, with no location, goes
        // last.
        View sort = dialog(main, "SiparisOtoSiralaFragment").getView();
        List<String> names = new ArrayList<>();
        for (String card : cards(sort.findViewById(R.id.rv_siparisler)))
            names.add(card.split(" \\| ")[0]);
        assertEquals(Arrays.asList(t + " NEAR", t + " MID", t + " FAR", t + " NONE"), names);

        sort.findViewById(R.id.btn_kaydet).performClick();
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        // Saving writes the sorted order, which the reopened list then follows.
        assertEquals(Arrays.asList(near, mid, far, none), cards(list(main, 2, t)));
    }

    // ---- See the route on a map and navigate ----

    @Test
    public void theRouteMapShowsCompanyTruckAndEachOrderAndGitNavigatesToTheFirstStop() throws IOException {
        MainActivity main = loginDemo(R.id.bt_patron);
        deviceAt(40.98, 29.03);
        String t = token();
        int first = toCollect(main, customer(main, t + " K", "5321230017", ""), day(0), "", "");
        int second = toCollect(main, customer(main, t + " L", "5321230018", "40.9871,29.0412"), day(0), "", "");
        list(main, 2, t);

        screen(main).findViewById(R.id.btn_rota).performClick();
        View route = dialog(main, "RotaGorFragment").getView();
        GoogleMap map = ((MapView) route.findViewById(R.id.mapView)).getMap();
        List<MarkerOptions> markers = map.getMarkers();
        // Four markers in this order: the device, the company location, then one per order in list
        // order, including the order without a location.
        assertEquals(4, markers.size());
        assertEquals("demo", markers.get(0).getTitle());
        assertEquals(40.98, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals("Demo Halı Yıkama", markers.get(1).getTitle());
        assertEquals(40.990, markers.get(1).getPosition().latitude, 1e-9);
        assertTrue(markers.get(2).getTitle().startsWith(order(main, first).getOrderNumber() + " / " + t + " K"));
        assertTrue(markers.get(3).getTitle().startsWith(order(main, second).getOrderNumber() + " / " + t + " L"));
        assertEquals(29.0412, markers.get(3).getPosition().longitude, 1e-9);
        // The camera starts on the device position.
        assertEquals(40.98, map.getCameraPosition().target.latitude, 1e-9);

        // the first order has no location, so "Git" leads to the second
        route.findViewById(R.id.btn_git).performClick();
        Intent go = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, go.getAction());
        // The map link lists longitude before latitude, then a zoom of 15.
        assertEquals("yandexmaps://maps.yandex.ru/?pt=29.0412,40.9871&z=15&l=map", go.getDataString());
    }

    @Test
    public void withoutACompanyLocationTheRouteMapStaysHidden() throws IOException {
        MainActivity main = loginDemo(R.id.bt_patron);
        String t = token();
        toCollect(main, customer(main, t + " M", "5321230019", "40.9871,29.0412"), day(0), "", "");
        list(main, 2, t);
        // The company location is cleared after the list loads and before the route button is
        // pressed, so the dialog sees an empty value.
        main.getUserData().setCompanyLocation("");

        screen(main).findViewById(R.id.btn_rota).performClick();
        View route = dialog(main, "RotaGorFragment").getView();
        assertEquals(View.GONE, route.findViewById(R.id.mapView).getVisibility());
        assertEquals(0, ((MapView) route.findViewById(R.id.mapView)).getMap().getMarkers().size());
        waitForToast(main, R.string.str_once_sirket_konumu_secmelisiniz);
    }

    // ---- Online orders ----

    @Test
    public void onlineOrdersListAndOpenWithTheirOwnActions() throws IOException {
        MainActivity main = loginDemo(R.id.bt_patron);
        String t = token();
        int id = toCollect(main, customer(main, t + " N", "5321230020", ""), day(1), "", "Web: 2 halı");
        // Status 0 turns the to-collect order into an online order, which drops it from list 2 and
        // puts it in the online list.
        assertEquals(200, api().updateOrderStatus(key(main), 0, id).execute().code());

        shown(main).getView().findViewById(R.id.btn_online_siparis).performClick();
        waitUntil(() -> rv(main).getAdapter() != null);
        assertEquals(main.getString(R.string.str_online_siparisler), main.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList(card(main, id, t + " N")), cards(search(main, t)));
        assertEquals(0, list(main, 2, t).getAdapter().getItemCount());

        // List 34 shows the online order, whose detail offers change status, cancel, delete and
        // note update but hides update, payment, receipt print and dispatch.
        View detail = openCard(main, list(main, 34, t), 0);
        assertTrue(text(detail, R.id.txt_urun).contains("Web: 2 halı"));
        for (int b : new int[]{R.id.btn_siparisin_durumunu_degistir, R.id.btn_siparisi_iptal_et, R.id.btn_siparisi_sil, R.id.btn_not_guncelle})
            assertEquals(View.VISIBLE, detail.findViewById(b).getVisibility());
        for (int b : new int[]{R.id.btn_siparis_guncelle, R.id.btn_odeme_al, R.id.btn_fis_yazdir, R.id.btn_dagitima_cikar})
            assertEquals(View.GONE, detail.findViewById(b).getVisibility());
    }
}
