/*
 * Robolectric tests that drive the app's service list and price calculator the way a user does,
 * through menu items, buttons and dialog fragments, then compare what the screen shows with what
 * the server returns through the app's own Retrofit endpoint. The helpers at the top wait for
 * asynchronous loads, lay lists out tall enough that every row exists, find rows and dialogs by
 * their text or fragment tag, and press dialog buttons. The service tests add codes from unique()
 * so that repeated runs against the same server data do not collide. The calculator tests use the
 * demo boss login and work only on the calculator's local list, apart from loading the service
 * picker.
 */
package com.evredor.hali4;

import static com.evredor.hali4.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.fragments.FiyatHesaplamaFragment;
import com.evredor.hali4.fragments.HizmetlerFragment;
import com.evredor.hali4.models.CarpetType;
import com.evredor.hali4.retrofit.RetrofitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Services and their prices (list, add, edit, delete, sort) and the price calculator. */
@RunWith(RobolectricTestRunner.class)
public class ServicesAndPricesTest {

    // ---- helpers -------------------------------------------------------------------------

    /** The team home's order strips have loaded (their answers would otherwise come after it left). */
    private static void homeLoaded(MainActivity main) {
        // On screens without this strip the lookup returns null and there is nothing to wait for;
        // otherwise the wait ends once an adapter has been set.
        RecyclerView takein = main.findViewById(R.id.rclrvw_driverhome_takein);
        if (takein != null)
            waitUntil(() -> takein.getAdapter() != null);
    }

    /** The boss menu's "services" button, as a user reaches the list; waits until it is loaded. */
    private static RecyclerView openServices(MainActivity main) {
        // The home strips must finish loading first, so that none of their answers arrive after
        // the service screen has replaced the home.
        homeLoaded(main);
        main.onOptionsItemSelected(new RoboMenuItem(23));
        idle();
        // The menu item only opens the boss menu; the services button inside it is what shows the
        // list.
        main.findViewById(R.id.btn_hizmet).performClick();
        return loadedList(main);
    }

    private static RecyclerView loadedList(MainActivity main) {
        // Lets the fragment transaction commit before the fragment and its RecyclerView are looked
        // up.
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.root_of_fragment) instanceof HizmetlerFragment);
        RecyclerView list = main.findViewById(R.id.rv_hizmetler);
        // A list counts as loaded only when it has an adapter and at least one laid-out row, so
        // callers may search its children right away.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    /** Waits until the list shown (reloaded through item 14) has, or lacks, a row with the text. */
    private static View waitForRow(MainActivity main, String text, boolean present) {
        View[] row = new View[1];
        waitUntil(() -> {
            // The list is looked up again on every poll because a reload can put a new fragment,
            // and so a new RecyclerView, in place of the old one.
            RecyclerView list = main.findViewById(R.id.rv_hizmetler);
            if (list == null || list.getAdapter() == null)
                return false;
            // A RecyclerView only creates child views for rows inside its bounds, so a 1080 by
            // 20000 pixel layout makes every row a child that rowWith can see.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            if (list.getChildCount() == 0)
                return false;
            row[0] = rowWith(list, text);
            // The row is recorded on every poll, so waiting for absence returns null and waiting
            // for presence returns the matching row.
            return (row[0] != null) == present;
        });
        return row[0];
    }

    /** The row of a list (laid out tall enough for every row) that shows the given text. */
    private static View rowWith(RecyclerView list, String text) {
        // Only rows that are currently children are searched, so the list must already be laid out
        // tall enough, as waitForRow and items do.
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text))
                return list.getChildAt(i);
        return null;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Hidden text views are skipped, so a row is not matched by text the user cannot see;
        // EditText is a TextView and is included.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
            out.add(((TextView) view).getText().toString());
        // Walks the whole subtree depth first, so the result holds the texts of nested layouts in
        // child order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** A text of the calculator's totals bar (the rows use the same ids). */
    private static String total(View calc, int id) {
        // The totals bar is found as the parent of the reset button, so it is whichever group
        // holds that button.
        ViewGroup bar = (ViewGroup) calc.findViewById(R.id.btn_sifirla).getParent();
        // Children that are RecyclerViews are skipped because the item rows reuse the same ids;
        // without this check a row's value could be read as the total.
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i).findViewById(id) != null && !(bar.getChildAt(i) instanceof RecyclerView))
                return text(bar.getChildAt(i), id);
        throw new AssertionError("no total " + id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    /** A dialog the app shows under the given tag, once its view is there. */
    private static View dialog(MainActivity main, String tag) {
        // Idling first lets the show transaction commit, otherwise findFragmentByTag could still
        // return null.
        idle();
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " not shown", f);
        assertTrue(((DialogFragment) f).getDialog().isShowing());
        return f.getView();
    }

    /** Taps a service's card and picks an option of the menu it offers (0 edit, 1 delete). */
    private static void cardOption(View row, int option) {
        // Tapping the card opens a platform AlertDialog listing options; the option index is
        // passed straight to clickOnItem on the newest one.
        row.findViewById(R.id.cardvw_main).performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        idle();
    }

    private static void yes() {
        // The confirmation may be a platform or an androidx AlertDialog, so both types are
        // handled; either way the newest dialog's positive button is pressed.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog)
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else
            ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** What the server holds now, read back through the app's own endpoint. */
    private static List<CarpetType> stored(String apiKey) {
        try {
            // Runs the request synchronously on the test thread with the given API key, so the
            // result reflects what the server holds at this moment.
            return new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class).getTypes(apiKey).execute().body();
        } catch (IOException e) {
            // A network failure is rethrown unchecked so that the test fails at once instead of
            // reading a partial result.
            throw new RuntimeException(e);
        }
    }

    private static CarpetType storedByCode(String apiKey, String code) {
        // Returns the first type whose code matches exactly, or null when the server holds none,
        // which lets tests assert a deletion.
        for (CarpetType t : stored(apiKey))
            if (t.getCode().equals(code))
                return t;
        return null;
    }

    private static String unique(String prefix) {
        // The last six decimal digits of nanoTime, written in base 36 and upper-cased: for
        // example, 123456 becomes 2N9C, so unique("PRD") gives PRD2N9C.
        return prefix + Long.toString(System.nanoTime() % 1000000L, 36).toUpperCase();
    }

    /** Adds a service through the add dialog of the list shown; waits for the list to show it. */
    private static View addService(MainActivity main, String name, String code, int unit, String price) {
        // The add button must belong to the list screen currently shown; the form opens as a
        // dialog fragment tagged HizmetEkleFragment.
        main.findViewById(R.id.btn_hizmet_ekle).performClick();
        View form = dialog(main, "HizmetEkleFragment");
        type(form, R.id.edttxt_name, name);
        type(form, R.id.edttxt_code, code);
        ((Spinner) form.findViewById(R.id.spn_birim)).setSelection(unit);
        type(form, R.id.edttxt_fiyat, price);
        form.findViewById(R.id.btn_kaydet).performClick();
        // The row is only searched once the success toast has appeared, so a reload started by the
        // save is the one being waited on.
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        // The code is upper-cased because the list shows codes that way.
        return waitForRow(main, code.toUpperCase(), true);
    }

    // ---- services --------------------------------------------------------------------------

    @Test
    public void theBossAddsAServiceAndTheListShowsItsCodeNamePriceAndUnit() {
        MainActivity main = loginStored("ornek", "ahmet");
        RecyclerView list = openServices(main);
        assertNotNull(rowWith(list, "HALI"));

        // A fresh code keeps this service apart from services left behind by earlier runs.
        String code = unique("PRD");
        View row = addService(main, "Perde Yıkama", code, 2, "12.5");
        // The code is expected under txt_isim and the name under txt_code, which is how the row
        // lays them out.
        assertEquals(code, text(row, R.id.txt_isim));
        assertEquals("Perde Yıkama", text(row, R.id.txt_code));
        assertEquals("12.5 " + main.getParaBirimi(), text(row, R.id.txt_fiyat));
        assertEquals(main.getString(R.string.str_birim) + " : " + main.getString(R.string.str_metre), text(row, R.id.txt_mode));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("HizmetEkleFragment"));

        CarpetType saved = storedByCode("ornek-boss-key", code);
        assertEquals("Perde Yıkama", saved.getName());
        // The price typed as 12.5 comes back from the server with two decimals, and spinner
        // position 2, shown as metre, comes back as unit mode 3.
        assertEquals("12.50", saved.getPrice());
        assertEquals(3, saved.getUnitMode());
    }

    @Test
    public void anEmptyFieldKeepsTheAddFormOpenAndStoresNothing() {
        MainActivity main = loginStored("ornek", "ahmet");
        openServices(main);
        main.findViewById(R.id.btn_hizmet_ekle).performClick();
        View form = dialog(main, "HizmetEkleFragment");
        // The price field is left empty, so the save must be refused with the fill-the-fields
        // message, and the form must stay open with its save button visible.
        String code = unique("BOS");
        type(form, R.id.edttxt_name, "Boş Fiyat");
        type(form, R.id.edttxt_code, code);
        form.findViewById(R.id.btn_kaydet).performClick();
        idle();
        assertEquals(main.getString(R.string.str_alanlari_doldur), toast());
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_kaydet).getVisibility());
        assertNull(storedByCode("ornek-boss-key", code));

        // a price that is no plain number is refused the same way, with the error message
        type(form, R.id.edttxt_fiyat, "12,5");
        form.findViewById(R.id.btn_kaydet).performClick();
        // A comma decimal such as 12,5 passes the empty check but is refused with the error toast,
        // and nothing is stored.
        waitForToast(main, R.string.str_hata);
        idle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_kaydet).getVisibility());
        assertNull(storedByCode("ornek-boss-key", code));

        // Cancelling removes the dialog fragment entirely.
        form.findViewById(R.id.btn_iptal).performClick();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("HizmetEkleFragment"));
    }

    @Test
    public void editingAServiceShowsItsNameAndCodeInTheirOwnBoxesAndStoresTheChanges() {
        MainActivity main = loginStored("ornek", "ahmet");
        openServices(main);
        String code = unique("KRL");
        View row = addService(main, "Koltuk", code, 0, "40");

        cardOption(row, 0);
        View form = dialog(main, "HizmetGuncelleFragment");
        assertEquals(main.getString(R.string.str_hizmet_guncelle), text(form, R.id.txt_cost));
        assertEquals("Koltuk", text(form, R.id.edttxt_name));
        assertEquals(code, text(form, R.id.edttxt_code));
        // A price entered as 40 comes back into the edit form as 40.0.
        assertEquals("40.0", text(form, R.id.edttxt_fiyat));
        assertEquals(0, ((Spinner) form.findViewById(R.id.spn_birim)).getSelectedItemPosition());

        // Only the name, the unit and the price change; the code stays, so storedByCode can still
        // find the same service.
        type(form, R.id.edttxt_name, "Koltuk Takımı");
        ((Spinner) form.findViewById(R.id.spn_birim)).setSelection(1);
        type(form, R.id.edttxt_fiyat, "45.75");
        form.findViewById(R.id.btn_kaydet).performClick();
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        row = waitForRow(main, "Koltuk Takımı", true);
        assertEquals(code, text(row, R.id.txt_isim));
        assertEquals("45.75 " + main.getParaBirimi(), text(row, R.id.txt_fiyat));

        CarpetType saved = storedByCode("ornek-boss-key", code);
        assertEquals("Koltuk Takımı", saved.getName());
        assertEquals("45.75", saved.getPrice());
        // Spinner position 1 is stored as unit mode 2, matching the add test, where position 2 was
        // stored as 3.
        assertEquals(2, saved.getUnitMode());
    }

    @Test
    public void deletingAServiceRemovesItButAServiceAnOrderUsesIsKept() {
        MainActivity main = loginStored("ornek", "ahmet");
        openServices(main);
        String code = unique("SIL");
        View row = addService(main, "Silinecek", code, 0, "5");

        // Answering "no" keeps it.
        cardOption(row, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNotNull(storedByCode("ornek-boss-key", code));

        cardOption(row, 1);
        yes();
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        // After a confirmed delete the row must vanish from the reloaded list and the server must
        // no longer return the code.
        waitForRow(main, code, false);
        assertNull(storedByCode("ornek-boss-key", code));

        // The seeded orders carry "HALI" lines: the server answers 202 and the service stays.
        ShadowToast.reset();
        cardOption(waitForRow(main, "HALI", true), 1);
        yes();
        waitForToast(main, R.string.str_hizmet_kullaniliyor);
        assertNotNull(storedByCode("ornek-boss-key", "HALI"));
    }

    @Test
    public void sortingMovesAServiceAndTheServerKeepsTheNewOrder() {
        MainActivity main = loginStored("ornek", "ahmet");
        openServices(main);
        // Both codes are new, so they are added at the end of the list with second last; the move
        // below swaps the two.
        String first = unique("SRA"), second = unique("SRB");
        addService(main, "Sıra Bir", first, 0, "1");
        addService(main, "Sıra İki", second, 0, "2");

        main.findViewById(R.id.btn_hizmet_sirala).performClick();
        idle();
        // The sort dialog is looked up under the same tag as the add dialog.
        DialogFragment sort = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("HizmetEkleFragment");
        assertNotNull(sort);
        RecyclerView rows = sort.getView().findViewById(R.id.rv_siparisler);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        int n = rows.getAdapter().getItemCount();
        // Dragging the last one a step up: what the drag helper asks of the adapter.
        ((com.evredor.hali4.adapters.HizmetSiralaAdapter) rows.getAdapter()).onItemMove(n - 1, n - 2);
        sort.getView().findViewById(R.id.btn_kaydet).performClick();
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("HizmetEkleFragment"));

        List<String> codes = new ArrayList<>();
        for (CarpetType t : stored("ornek-boss-key"))
            codes.add(t.getCode());
        // The server's order must now put second before first; the whole code list is the failure
        // message.
        assertTrue(codes.toString(), codes.indexOf(second) < codes.indexOf(first));

        // The list reloaded shows the new order too.
        main.findViewById(R.id.btn_yenile).performClick();
        RecyclerView list = loadedList(main);
        waitForRow(main, second, true);
        int a = list.indexOfChild(rowWith(list, first)), b = list.indexOfChild(rowWith(list, second));
        assertTrue(b < a);
    }

    @Test
    public void withoutTheServicePermissionsEveryActionIsRefused() {
        // This user lacks the service permissions, so every action below must end in the refusal
        // toast without opening a dialog.
        MainActivity team = loginStored("ornek", "mehmet");
        openServices(team);
        String refused = team.getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur);
        team.findViewById(R.id.btn_hizmet_ekle).performClick();
        idle();
        assertEquals(refused, toast());
        assertNull(team.getSupportFragmentManager().findFragmentByTag("HizmetEkleFragment"));
        ShadowToast.reset();
        team.findViewById(R.id.btn_hizmet_sirala).performClick();
        idle();
        assertEquals(refused, toast());
        assertNull(team.getSupportFragmentManager().findFragmentByTag("HizmetEkleFragment"));
        // Option 0 is edit and option 1 is delete, and each must be refused; the toasts are
        // cleared before each try so the assertion reads that try's toast.
        for (int option = 0; option < 2; option++) {
            ShadowToast.reset();
            cardOption(waitForRow(team, "KLM", true), option);
            assertEquals(refused, toast());
        }
        assertNull(team.getSupportFragmentManager().findFragmentByTag("HizmetGuncelleFragment"));
        // The refused delete must leave KLM on the server, checked with the team user's own key.
        assertNotNull(storedByCode("ornek-team-key", "KLM"));
    }

    @Test
    public void theDemoBossMayEditButNotDelete() {
        MainActivity demo = loginDemo(R.id.bt_patron);
        // The stored DemoDurum value of 1 confirms that this session is the demo login.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(demo).getString("DemoDurum", "0"));
        openServices(demo);
        // Delete is refused for the demo boss, while the edit below still opens a filled form;
        // cancelling it saves nothing.
        cardOption(waitForRow(demo, "YRG", true), 1);
        assertEquals(demo.getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), toast());
        assertNotNull(storedByCode("demo-boss-key", "YRG"));

        cardOption(waitForRow(demo, "YRG", true), 0);
        View form = dialog(demo, "HizmetGuncelleFragment");
        assertEquals("Yorgan Yıkama", text(form, R.id.edttxt_name));
        form.findViewById(R.id.btn_iptal).performClick();
        idle();
        assertNull(demo.getSupportFragmentManager().findFragmentByTag("HizmetGuncelleFragment"));
    }

    // ---- the price calculator ----------------------------------------------------------------

    /** The calculator from the menu, once the services are in its picker. */
    private static View openCalculator(MainActivity main) {
        homeLoaded(main);
        main.onOptionsItemSelected(new RoboMenuItem(10));
        idle();
        // The calculator must be the fragment in the main container, found under its tag and by
        // its container id as the same instance.
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("FiyatHesaplamaFragment");
        assertTrue(f instanceof FiyatHesaplamaFragment);
        assertSame(f, main.getSupportFragmentManager().findFragmentById(R.id.root_of_fragment));
        Spinner picker = f.getView().findViewById(R.id.sp_urun_tipi);
        // The picker only holds entries once the service list has arrived, and pick depends on
        // them.
        waitUntil(() -> picker.getAdapter() != null && picker.getAdapter().getCount() > 0);
        return f.getView();
    }

    private static void pick(View calc, String code) {
        Spinner picker = calc.findViewById(R.id.sp_urun_tipi);
        // Every entry is compared with the code and a match is selected; if none matches the
        // assertion fails with the current selection.
        for (int i = 0; i < picker.getAdapter().getCount(); i++)
            if (picker.getAdapter().getItem(i).equals(code))
                picker.setSelection(i);
        assertEquals(code, picker.getSelectedItem());
    }

    private static RecyclerView items(View calc) {
        RecyclerView rv = calc.findViewById(R.id.rv_urunler);
        // Like waitForRow, a tall layout makes every calculator line a child view.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    @Test
    public void theCalculatorPricesPiecesAreasAndMetresAndAddsThemUp() {
        MainActivity main = loginDemo(R.id.bt_patron);
        View calc = openCalculator(main);
        String tl = " " + main.getParaBirimi();
        assertEquals(View.VISIBLE, calc.findViewById(R.id.rl_oto_m2).getVisibility());

        // Each tap on the add button adds the selected service as a new line.
        pick(calc, "KLM");                       // 80.00 a piece
        calc.findViewById(R.id.btn_urun_ekle).performClick();
        pick(calc, "HALI");                      // 25.00 a m²
        type(calc, R.id.edttxt_en, "2");
        type(calc, R.id.edttxt_boy, "3");
        // Width 2 times length 3 fills the area box with 6.0, so this line costs 6 times 25, which
        // is 150.
        assertEquals("6.0", text(calc, R.id.edttxt_metrekare));
        calc.findViewById(R.id.btn_urun_ekle).performClick();
        // A metre line takes its length from the area box: 4 times 30 is 120.
        pick(calc, "YOL");                       // 30.00 a metre, the length typed as the area
        type(calc, R.id.edttxt_metrekare, "4");
        calc.findViewById(R.id.btn_urun_ekle).performClick();
        // a size that is not a number yet leaves the area, and adds nothing
        pick(calc, "HALI");
        // A lone dot is no number, so the area box keeps the 4 typed for the previous line and the
        // add is refused with the error toast.
        type(calc, R.id.edttxt_en, ".");
        assertEquals("4", text(calc, R.id.edttxt_metrekare));
        calc.findViewById(R.id.btn_urun_ekle).performClick();
        assertEquals(main.getString(R.string.str_hata), toast());
        idle();

        RecyclerView rv = items(calc);
        // Exactly three lines exist, so the refused fourth add created nothing.
        assertEquals(3, rv.getChildCount());
        View kilim = rowWith(rv, "KLM"), hali = rowWith(rv, "HALI"), yol = rowWith(rv, "YOL");
        assertEquals(main.getString(R.string.str_toplam) + ": 80.0" + tl, text(kilim, R.id.txt_topfiyat));
        assertEquals(main.getString(R.string.str_adet) + ": 1", text(kilim, R.id.txt_adet));
        assertEquals("25.0" + tl, text(hali, R.id.txt_fiyat));
        assertEquals(main.getString(R.string.str_toplam) + ": 150.0" + tl, text(hali, R.id.txt_topfiyat));
        assertEquals(main.getString(R.string.str_m2) + ": 6.0  " + main.getString(R.string.str_en) + ": 2.0  "
                + main.getString(R.string.str_boy) + ": 3.0", text(hali, R.id.txt_m2));
        assertEquals(main.getString(R.string.str_metre) + ": 4.0", text(yol, R.id.txt_adet));
        assertEquals(main.getString(R.string.str_toplam) + ": 120.0" + tl, text(yol, R.id.txt_topfiyat));

        // Pieces count, metres do not; only m² lines add to the area.
        assertEquals(": 350.0" + tl, total(calc, R.id.txt_topfiyat));
        assertEquals(": 6.0 " + main.getString(R.string.str_m2), total(calc, R.id.txt_topm2));
        assertEquals(": 2 " + main.getString(R.string.str_adet), total(calc, R.id.txt_adet));
    }

    @Test
    public void editingAnItemAndItsUnitPriceChangesTheCalculatorsOwnList() {
        MainActivity main = loginDemo(R.id.bt_patron);
        View calc = openCalculator(main);
        String tl = " " + main.getParaBirimi();
        pick(calc, "HALI");
        type(calc, R.id.edttxt_en, "2");
        type(calc, R.id.edttxt_boy, "2");
        calc.findViewById(R.id.btn_urun_ekle).performClick();
        idle();
        View row = items(calc).getChildAt(0);

        // Count and size: width × length gives the area.
        row.findViewById(R.id.btn_duzelt).performClick();
        View edit = dialog(main, "UrunGuncelleFragment");
        // The starting size of 2 by 2 shows as an area of 4.0; changing it to 2.5 by 4 recomputes
        // the area as 10.0 while typing.
        assertEquals("4.0", text(edit, R.id.edttxt_m2));
        type(edit, R.id.edttxt_en, "2.5");
        type(edit, R.id.edttxt_boy, "4");
        assertEquals("10.0", text(edit, R.id.edttxt_m2));
        edit.findViewById(R.id.btn_tamam).performClick();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("UrunGuncelleFragment"));
        row = items(calc).getChildAt(0);
        // At 25 a square metre, the 10 square metre line now totals 250.
        assertEquals(main.getString(R.string.str_toplam) + ": 250.0" + tl, text(row, R.id.txt_topfiyat));
        assertEquals(": 10.0 " + main.getString(R.string.str_m2), total(calc, R.id.txt_topm2));

        // The unit price: 20 a m² for this line only.
        row.findViewById(R.id.btn_fiyat_duzenle).performClick();
        View price = dialog(main, "UrunGuncelle2Fragment");
        assertEquals("25.0", text(price, R.id.edttxt_adet));
        // The unit price of 20 applies to this line only: 10 times 20 is 200, which is also the
        // whole total, because this is the only line.
        type(price, R.id.edttxt_adet, "20");
        price.findViewById(R.id.btn_tamam).performClick();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("UrunGuncelle2Fragment"));
        row = items(calc).getChildAt(0);
        assertEquals("20.0" + tl, text(row, R.id.txt_fiyat));
        assertEquals(main.getString(R.string.str_toplam) + ": 200.0" + tl, text(row, R.id.txt_topfiyat));
        assertEquals(": 200.0" + tl, total(calc, R.id.txt_topfiyat));

        // Cancel changes nothing.
        row.findViewById(R.id.btn_fiyat_duzenle).performClick();
        price = dialog(main, "UrunGuncelle2Fragment");
        // A price typed before cancelling must not be applied, so the total stays at 200.
        type(price, R.id.edttxt_adet, "1");
        price.findViewById(R.id.btn_iptal).performClick();
        idle();
        assertEquals(": 200.0" + tl, total(calc, R.id.txt_topfiyat));
    }

    @Test
    public void removingItemsAndResettingEmptyTheTotals() {
        MainActivity main = loginDemo(R.id.bt_patron);
        View calc = openCalculator(main);
        String tl = " " + main.getParaBirimi();
        pick(calc, "KLM");
        calc.findViewById(R.id.btn_urun_ekle).performClick();
        // Two taps add two separate KLM lines; with the YRG line the total is 310.
        calc.findViewById(R.id.btn_urun_ekle).performClick();
        pick(calc, "YRG");
        calc.findViewById(R.id.btn_urun_ekle).performClick();
        idle();
        assertEquals(": 310.0" + tl, total(calc, R.id.txt_topfiyat));

        // Deleting a line asks for confirmation; after yes, the two KLM lines remain, 2 times 80
        // is 160, and the count is 2.
        rowWith(items(calc), "YRG").findViewById(R.id.btn_sil).performClick();
        idle();
        yes();
        assertEquals(2, items(calc).getChildCount());
        assertEquals(": 160.0" + tl, total(calc, R.id.txt_topfiyat));
        assertEquals(": 2 " + main.getString(R.string.str_adet), total(calc, R.id.txt_adet));

        // The reset also asks first; after yes the list is empty and the totals read 0.0 and 0.
        calc.findViewById(R.id.btn_sifirla).performClick();
        idle();
        yes();
        assertEquals(0, items(calc).getChildCount());
        assertEquals(": 0.0" + tl, total(calc, R.id.txt_topfiyat));
        assertEquals(": 0 " + main.getString(R.string.str_adet), total(calc, R.id.txt_adet));
    }

    @Test
    public void theServicesHideTheProgressBarOfflineEvenWhenLeftBeforeTheAnswer() {
        // The home must finish loading before the shared offline check runs, so only the service
        // request it triggers is in flight.
        MainActivity main = loginStored("ornek", "ahmet");
        homeLoaded(main);
        hidesTheProgressBarOffline(main, 14);
    }

    @Test
    public void withoutItsServicesTheCalculatorAddsNothing() {
        MainActivity main = loginDemo(R.id.bt_patron);
        homeLoaded(main);
        // The calculator opens while the network is down, so its service request fails with the
        // internet error toast and the picker stays empty.
        offline(() -> {
            main.onOptionsItemSelected(new RoboMenuItem(10));
            waitForToast(main, R.string.str_internet_hatasi);
        });
        View calc = main.getSupportFragmentManager().findFragmentByTag("FiyatHesaplamaFragment").getView();
        // With nothing to pick, a tap on add must create no line.
        calc.findViewById(R.id.btn_urun_ekle).performClick();
        idle();
        assertEquals(0, items(calc).getChildCount());
    }

    @Test
    public void withoutTheSizePermissionTheCalculatorTakesTheAreaAlone() {
        MainActivity main = loginDemo(R.id.bt_patron);
        // With Metre2Izni set to 0 the width and length boxes are hidden and the area is typed
        // directly.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("Metre2Izni", "0").commit();
        View calc = openCalculator(main);
        assertEquals(View.GONE, calc.findViewById(R.id.rl_oto_m2).getVisibility());
        // With YUN at 35 a square metre, an area of 3.5 gives 122.5.
        pick(calc, "YUN");                       // 35.00 a m²
        type(calc, R.id.edttxt_metrekare, "3.5");
        calc.findViewById(R.id.btn_urun_ekle).performClick();
        idle();
        View row = items(calc).getChildAt(0);
        assertEquals(main.getString(R.string.str_m2) + ": 3.5", text(row, R.id.txt_m2));
        assertEquals(": 122.5 " + main.getParaBirimi(), total(calc, R.id.txt_topfiyat));

        row.findViewById(R.id.btn_duzelt).performClick();
        View edit = dialog(main, "UrunGuncelleFragment");
        assertEquals(View.GONE, edit.findViewById(R.id.ll_en).getVisibility());
        // With the count box cleared, plus and then minus leave it empty instead of treating it as
        // a number.
        type(edit, R.id.edttxt_adet, "");         // a cleared count is left as it is
        edit.findViewById(R.id.btn_arti).performClick();
        edit.findViewById(R.id.btn_eksi).performClick();
        assertEquals("", text(edit, R.id.edttxt_adet));
        type(edit, R.id.edttxt_adet, "1");
        // From 1, plus gives 2; after OK the count total reads 2, while the price total stays at
        // 122.5.
        edit.findViewById(R.id.btn_arti).performClick();
        assertEquals("2", text(edit, R.id.edttxt_adet));
        edit.findViewById(R.id.btn_tamam).performClick();
        idle();
        assertEquals(": 2 " + main.getString(R.string.str_adet), total(calc, R.id.txt_adet));
        assertEquals(": 122.5 " + main.getParaBirimi(), total(calc, R.id.txt_topfiyat));
    }
}
