/*
 * Drives the company-administration screens through MainActivity under Robolectric, checking both
 * what the screens show and what the back end reached through RetrofitHelper stores afterwards.
 * Each test logs in through the shared support helpers, opens a screen by passing a menu number to
 * onItemSelected, acts on views found by id, and then waits for a toast and reads fresh data
 * through api() and call(). Several tests capture the server values first and write them back in a
 * finally block, so later tests start from the same records. Dialogs are found by fragment tag,
 * and lists are given a layout pass before their rows are read.
 */
package com.evredor.hali4;

import static com.evredor.hali4.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.fragments.AracGorFragment;
import com.evredor.hali4.fragments.BolgeAyarFragment;
import com.evredor.hali4.fragments.MobilKullanicilarFragment;
import com.evredor.hali4.fragments.PatronMenusuFragment;
import com.evredor.hali4.fragments.SettingsFragment;
import com.evredor.hali4.models.Biller;
import com.evredor.hali4.models.UserData;
import com.evredor.hali4.retrofit.RetrofitHelper;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The boss's company administration: company settings, receipt languages, the company's location
 * and logo, work regions, the vehicles map, mobile users, and one's own preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyAdminTest {

    // ---------------------------------------------------------------- helpers

    static RetrofitHelper.ApiEndpoints api() {
        // A new RetrofitHelper is built on every call, so each request goes through a freshly
        // created ApiEndpoints proxy.
        return new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
    }

    /**
     * Runs the request on the calling thread and returns the response whatever its status.
     * Retrofit does not throw for a non-2xx status, which is why a caller can check code() for
     * 401, while body() is null in that case.
     */
    static <T> Response<T> call(Call<T> call) {
        try {
            return call.execute();
        } catch (IOException e) {
            // The IOException is wrapped in an unchecked exception so call() can be used inside
            // lambdas and plain expressions with no try block.
            throw new RuntimeException(e);
        }
    }

    /**
     * The main screen once a team's home has loaded its order strips: their answers come in a
     * chain, and one that arrives after another screen was opened finds its home gone.
     */
    static MainActivity home(MainActivity main) {
        // Looked up on the activity rather than on a fragment, so it finds the take-in list of
        // whatever home is currently attached.
        RecyclerView takein = main.findViewById(R.id.rclrvw_driverhome_takein);
        // When the home layout has no take-in list, findViewById gives null and the method returns
        // at once without waiting.
        if (takein != null)
            waitUntil(() -> takein.getAdapter() != null);
        return main;
    }

    /**
     * idle() runs first so that a replace transaction started by onItemSelected or a save has been
     * committed before the container is read.
     */
    static Fragment shown(MainActivity main) {
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.root_of_fragment);
    }

    /** The dialog the app shows under the given tag, once it is there. */
    static DialogFragment dialog(MainActivity main, String tag) {
        // The one-element array lets the lambda store the fragment it found, because a lambda
        // cannot assign to a local variable.
        DialogFragment[] d = new DialogFragment[1];
        // The wait also requires getView() to be non-null, because view() calls requireView(),
        // which throws IllegalStateException while the dialog's view does not exist yet.
        waitUntil(() -> (d[0] = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && d[0].getView() != null);
        return d[0];
    }

    /**
     * Runs pending work before the lookup, so a dismiss that has been requested but not yet
     * executed is not counted as still showing.
     */
    static boolean gone(MainActivity main, String tag) {
        idle();
        return main.getSupportFragmentManager().findFragmentByTag(tag) == null;
    }

    /**
     * Generic over the view type so callers can assign the result straight to Spinner,
     * RecyclerView or CompoundButton. A wrong type shows up as a ClassCastException at the
     * assignment.
     */
    static <V extends View> V view(Fragment f, int id) {
        return f.requireView().findViewById(id);
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not an EditText.
     */
    static void type(Fragment f, int id, String text) {
        ((EditText) view(f, id)).setText(text);
    }

    /**
     * Accepts any TextView subclass, including EditText and Button, and returns its current text
     * as a String.
     */
    static String text(Fragment f, int id) {
        return ((TextView) view(f, id)).getText().toString();
    }

    /** Lays the screen out, as a frame would, so that a list shows its rows. */
    static View row(RecyclerView list, int position) {
        // Waits until the adapter holds at least position + 1 items; asking for a row that never
        // arrives keeps this waiting inside waitUntil.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        View root = list.getRootView();
        // The whole root is measured at a fixed 1080 by 1920 size. Rows that fall below that
        // height are not laid out, so findViewByPosition returns null for them and the assertion
        // below fails.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The row is the laid-out child view, so callers can find its buttons and click them
        // directly.
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position, row);
        return row;
    }

    /**
     * Compares each adapter item's toString() with the label, so the labels must match exactly as
     * displayed, including localized strings.
     */
    static int position(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++)
            if (spinner.getAdapter().getItem(i).toString().equals(item))
                return i;
        // Fails the test and names the missing label, instead of returning an index such as -1
        // that setSelection would accept.
        throw new AssertionError(item + " not offered");
    }

    static void setPosition(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The fix is stamped with the current time so it is a recent reading when the app's
        // location code receives it.
        l.setTime(System.currentTimeMillis());
        // Passes the fix to the Robolectric shadow of the app's LocationManager, which delivers it
        // to the location listeners registered there.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    static String pref(String key) {
        // Reads the default shared preferences that the app writes. A missing key yields the empty
        // string, never null.
        return PreferenceManager.getDefaultSharedPreferences(app()).getString(key, "");
    }

    /**
     * A fresh login returns the server's current UserData, including the company permission
     * string, rather than the copy held in the activity. A rejected login gives a null body.
     */
    static UserData login(String username, String password) {
        return call(api().getUserData(username, password)).body();
    }

    // ---------------------------------------------------------------- company settings

    @Test
    public void companySettingsLoadChangeAndSaveAndTheAppFollows() {
        // home() waits for the take-in list before the test moves on to the settings screen.
        MainActivity main = home(loginStored("ornek", "ahmet"));
        String key = main.getUserData().getApiKey();
        // The company record and the user record are captured before any change so that the
        // finally block can write every field back.
        Biller before = call(api().getBillerData(key)).body();
        UserData userBefore = login("ahmet", "1234");
        try {
            // Menu number 18 opens SettingsFragment, as the assertion below checks.
            main.onItemSelected(18);
            Fragment settings = shown(main);
            assertTrue(settings instanceof SettingsFragment);
            // The form is filled asynchronously, so the checks wait until the name field has text.
            waitUntil(() -> text(settings, R.id.edttxt_name).length() > 0);
            assertEquals(before.getCompanyName(), text(settings, R.id.edttxt_name));
            assertEquals(before.getCompanyNumber(), text(settings, R.id.edttxt_tel));
            assertEquals(before.getInvoiceFooter(), text(settings, R.id.edttxt_fatura));

            // name and phone are needed
            type(settings, R.id.edttxt_tel, "");
            // With the phone empty, saving shows the required-fields toast.
            view(settings, R.id.btn_kaydet).performClick();
            waitForToast(main, R.string.str_ad_ve_tel_gerekli);
            type(settings, R.id.edttxt_tel, before.getCompanyNumber());
            type(settings, R.id.edttxt_name, "");
            // Clears the toast from the previous click, so the wait below can only be satisfied by
            // a new toast.
            ShadowToast.reset();
            view(settings, R.id.btn_kaydet).performClick();
            waitForToast(main, R.string.str_ad_ve_tel_gerekli);
            // Both refused saves left the server's company name unchanged, which shows that
            // nothing was sent.
            assertEquals(before.getCompanyName(), call(api().getBillerData(key)).body().getCompanyName());

            type(settings, R.id.edttxt_name, "Örnek Temizlik Ltd");
            type(settings, R.id.edttxt_fatura, "Yine bekleriz");
            type(settings, R.id.edttxt_sehir, "Eskişehir");
            type(settings, R.id.edttxt_semt, "Odunpazarı");
            ((CompoundButton) view(settings, R.id.switch_settings_teslimtarihi)).setChecked(true);
            type(settings, R.id.edttxt_settings_days, "4");
            // The permission switch is read before it is clicked. The expected stored value is the
            // opposite of the old state: a switch that was on must be stored as "0".
            boolean fisAdres = ((CompoundButton) view(settings, R.id.switch_settings_sset9)).isChecked();
            view(settings, R.id.switch_settings_sset9).performClick();
            // Choosing the third label radio button stores "2", at index 6 of the company
            // permissions and in the YapiskanliEtiketTipi preference.
            view(settings, R.id.rb_etiket3).performClick();
            view(settings, R.id.btn_kaydet).performClick();
            waitForToast(main, R.string.str_basariyla_kaydedildi);

            Biller stored = call(api().getBillerData(key)).body();
            assertEquals("Örnek Temizlik Ltd", stored.getCompanyName());
            assertEquals("Yine bekleriz", stored.getInvoiceFooter());
            assertEquals("Eskişehir", stored.getCompanyCity());
            assertEquals("Odunpazarı", stored.getCompanyState());
            // Checking the delivery-date switch is stored in OtoAyar as "1", and the typed day
            // count is stored in OtoAyarGun as the string "4".
            assertEquals("1", stored.getOtoAyar());
            assertEquals("4", stored.getOtoAyarGun());
            // The company permissions are a "#"-separated string. Index 1 follows the toggled
            // switch and index 6 follows the label radio choice.
            String[] izinler = login("ahmet", "1234").getSirketIzinleri().split("#");
            assertEquals(fisAdres ? "0" : "1", izinler[1]);
            assertEquals("2", izinler[6]);

            // the app's prefs and user data follow, and the screen opens again with the new data
            assertEquals(fisAdres ? "0" : "1", pref("FisAdres"));
            assertEquals("2", pref("YapiskanliEtiketTipi"));
            assertEquals("Örnek Temizlik Ltd", main.getUserData().getCompanyName());
            assertEquals("Eskişehir", main.getUserData().getCompanyCity());
            assertEquals("Odunpazarı", main.getUserData().getCompanyState());
            assertTrue(pref("UserData").contains("Örnek Temizlik Ltd"));
            // After a successful save the settings screen is replaced by a new instance, which
            // reloads its fields from the saved data.
            Fragment again = shown(main);
            assertNotSame(settings, again);
            waitUntil(() -> text(again, R.id.edttxt_name).equals("Örnek Temizlik Ltd"));
            assertTrue(((CompoundButton) view(again, R.id.switch_settings_teslimtarihi)).isChecked());
            assertEquals("4", text(again, R.id.edttxt_settings_days));
        } finally {
            // Runs even when an assertion fails and writes back every captured field. The three
            // numeric fields are parsed from their stored strings, so a non-numeric stored value
            // would throw NumberFormatException here.
            call(api().postUpBillerData(key, before.getCompanyName(), before.getCompanyNumber(), before.getCompanyCity(),
                    before.getCompanyState(), before.getCompanyAdress(), before.getInvoiceFooter(), before.getCompanyNumberBoss(),
                    Integer.parseInt(before.getOtoAyar()), Integer.parseInt(before.getOtoAyarGun()), Integer.parseInt(before.getOtoDagitim()),
                    before.getParaBirimi(), before.getAlanKodu(), before.getTelefonKarakterSayisi(), before.getSistemDili(),
                    userBefore.getSirketIzinleri()));
        }
    }


    // ---------------------------------------------------------------- receipt languages

    @Test
    public void receiptLanguagesAreAddedWhileSlotsRemainEditedAndDeleted() {
        MainActivity main = home(loginStored("ornek", "ahmet"));
        String key = main.getUserData().getApiKey();
        int biller = main.getUserData().getBillerId();
        main.onItemSelected(18);
        Fragment settings = shown(main);
        waitUntil(() -> text(settings, R.id.edttxt_name).length() > 0);
        // The language card is visible for this company, which the rest of the test relies on.
        assertEquals(View.VISIBLE, view(settings, R.id.cv_dil).getVisibility());
        RecyclerView list = view(settings, R.id.rv_diller);
        // The number of rows before the add. The test later checks that it grows to had + 1 and
        // falls back to had after the delete.
        int had = list.getAdapter().getItemCount();

        view(settings, R.id.btn_dil_ekle).performClick();
        DialogFragment add = dialog(main, "DilEkleFragment");
        Spinner dil = view(add, R.id.spn_dil);
        // the system language (Turkish) is not offered again
        assertEquals(8, dil.getAdapter().getCount());
        dil.setSelection(position(dil, main.getString(R.string.str_almanca)));
        type(add, R.id.edttxt_name, "Beispiel Reinigung");
        type(add, R.id.edttxt_tel, "5301234567");
        type(add, R.id.edttxt_adres, "Hauptstraße 5");
        view(add, R.id.btn_kaydet).performClick();
        // The first save leaves the invoice footer empty and is refused with the fill-all-fields
        // toast. The dialog stays open, so the same fragment is reused below.
        waitForToast(main, R.string.str_alanlari_doldur);
        type(add, R.id.edttxt_fatura, "Danke schön");
        view(add, R.id.btn_kaydet).performClick();
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        waitUntil(() -> gone(main, "DilEkleFragment"));

        assertEquals(had + 1, list.getAdapter().getItemCount());
        // The new entry is found by the stored language name "almanca" rather than by position. If
        // several entries match, the loop keeps the last one.
        List<Biller> stored = call(api().getBillerLanguages(key, biller)).body();
        Biller german = null;
        for (Biller b : stored)
            if (b.getDilAdi().equals("almanca"))
                german = b;
        assertNotNull(german);
        assertEquals("Beispiel Reinigung", german.getCompanyName());
        assertEquals("Danke schön", german.getInvoiceFooter());
        // The activity's own list of languages is updated as well, not only the screen's list.
        assertTrue(main.getBLanguages().stream().anyMatch(b -> b.getDilAdi().equals("almanca")));

        // the licence allows one extra language: no slot is left
        view(settings, R.id.btn_dil_ekle).performClick();
        // The add button opens no dialog once the allowed number of languages is reached.
        assertTrue(gone(main, "DilEkleFragment"));

        // The new language is the row at index had, right after the rows that existed before.
        View card = row(list, had);
        assertEquals(main.getString(R.string.str_almanca), ((TextView) card.findViewById(R.id.txt_isim)).getText().toString());
        card.findViewById(R.id.btn_guncelle).performClick();
        DialogFragment edit = dialog(main, "DilGuncelleFragment");
        assertEquals("Beispiel Reinigung", text(edit, R.id.edttxt_name));
        assertEquals(main.getString(R.string.str_almanca), ((Spinner) view(edit, R.id.spn_dil)).getSelectedItem().toString());
        type(edit, R.id.edttxt_name, "Beispiel GmbH");
        view(edit, R.id.btn_kaydet).performClick();
        waitUntil(() -> gone(main, "DilGuncelleFragment"));
        // german is reassigned in the loop, so it is not effectively final and cannot be used
        // inside a lambda. Its id is copied into a local for the filters below.
        int id = german.getDilID();
        Biller edited = call(api().getBillerLanguages(key, biller)).body().stream().filter(b -> b.getDilID() == id).findFirst().get();
        assertEquals("Beispiel GmbH", edited.getCompanyName());
        assertEquals("almanca", edited.getDilAdi());

        // saved, then closed before the answer
        row(list, had).findViewById(R.id.btn_guncelle).performClick();
        edit = dialog(main, "DilGuncelleFragment");
        type(edit, R.id.edttxt_name, "Beispiel AG");
        ShadowToast.reset();
        // Cancel is clicked straight after save, before the answer arrives. The toast and the
        // stored name show that the save still completes after the dialog is closed.
        view(edit, R.id.btn_kaydet).performClick();
        view(edit, R.id.btn_iptal).performClick();
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        assertEquals("Beispiel AG", call(api().getBillerLanguages(key, biller)).body().stream().filter(b -> b.getDilID() == id).findFirst().get().getCompanyName());

        row(list, had).findViewById(R.id.btn_sil).performClick();
        // The delete button shows a confirmation AlertDialog, and only its positive button
        // performs the delete.
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == had);
        assertTrue(call(api().getBillerLanguages(key, biller)).body().stream().noneMatch(b -> b.getDilID() == id));
        // The deleted language also leaves the activity's list, matching the server.
        assertTrue(main.getBLanguages().stream().noneMatch(b -> b.getDilID() == id));
    }


    @Test
    public void aLanguageDialogTurnedWithThePhoneClosesAndTheSettingsStay() {
        // Uses a different stored login than the other tests, so this company's settings and
        // language list are the ones on screen.
        MainActivity main = home(loginStored("hali", "demo"));
        main.onItemSelected(18);
        Fragment settings = shown(main);
        waitUntil(() -> text(settings, R.id.edttxt_name).length() > 0);
        view(settings, R.id.btn_dil_ekle).performClick();
        dialog(main, "DilEkleFragment");
        // rotate() hands back the activity created after the configuration change, and every later
        // lookup uses that new instance.
        MainActivity turned = rotate(main);
        // The add dialog is not shown again after the rotation, while the settings screen is still
        // in the container.
        assertTrue(gone(turned, "DilEkleFragment"));
        Fragment again = shown(turned);
        assertTrue(again instanceof SettingsFragment);
        waitUntil(() -> text(again, R.id.edttxt_name).length() > 0);
        // The first language row's edit dialog is opened on the rotated activity and is also
        // closed by the next rotation.
        row(view(again, R.id.rv_diller), 0).findViewById(R.id.btn_guncelle).performClick();
        dialog(turned, "DilGuncelleFragment");
        assertTrue(gone(rotate(turned), "DilGuncelleFragment"));
    }


    // ---------------------------------------------------------------- company location, logo

    @Test
    public void theCompanyLocationIsTakenFromTheCurrentPosition() {
        MainActivity main = home(loginStored("ornek", "ahmet"));
        String key = main.getUserData().getApiKey();
        // The old location is kept as its stored string so the finally block can send it back as
        // it was.
        String before = main.getUserData().getCompanyLocation();
        try {
            main.onItemSelected(18);
            Fragment settings = shown(main);
            view(settings, R.id.btn_konum).performClick();
            DialogFragment konum = dialog(main, "SirketKonumGuncelleFragment");
            // no position yet: nothing is sent
            view(konum, R.id.btn_guncelle).performClick();
            waitForToast(main, R.string.str_gecersiz_konum);
            view(konum, R.id.btn_iptal).performClick();
            assertTrue(gone(main, "SirketKonumGuncelleFragment"));

            // The fix is set before the dialog opens, so the dialog picks it up on opening.
            setPosition(39.9255, 32.8662);
            view(settings, R.id.btn_konum).performClick();
            DialogFragment again = dialog(main, "SirketKonumGuncelleFragment");
            // The dialog shows the coordinates with spaces around the comma, while the server
            // stores them as 39.9255,32.8662 with no spaces. The message argument prints the
            // actual text when the check fails.
            assertTrue(text(again, R.id.txt_konum), text(again, R.id.txt_konum).contains("39.9255 , 32.8662"));
            view(again, R.id.btn_guncelle).performClick();
            waitForToast(main, R.string.str_basariyla_kaydedildi);
            assertEquals("39.9255,32.8662", call(api().getBillerData(key)).body().getCompanyLocation());
            assertEquals("39.9255,32.8662", main.getUserData().getCompanyLocation());
            assertTrue(gone(main, "SirketKonumGuncelleFragment"));
            // A successful update replaces the settings screen with a new instance, so the next
            // step looks it up again through shown().
            assertNotSame(settings, shown(main));

            // sent, then closed before the answer: it still lands and reports
            setPosition(39.9256, 32.8663);
            view(shown(main), R.id.btn_konum).performClick();
            DialogFragment closed = dialog(main, "SirketKonumGuncelleFragment");
            ShadowToast.reset();
            view(closed, R.id.btn_guncelle).performClick();
            view(closed, R.id.btn_iptal).performClick();
            // Runs the dismiss caused by cancel at once, so the wait below happens with the dialog
            // already gone.
            main.getSupportFragmentManager().executePendingTransactions();
            waitForToast(main, R.string.str_basariyla_kaydedildi);
            // Even though the dialog closed before the answer, the activity's UserData receives
            // the new location.
            assertEquals("39.9256,32.8663", main.getUserData().getCompanyLocation());
        } finally {
            // Sends back the location string captured before the test, whether or not an assertion
            // failed.
            call(api().postUpdateSirketKonum(key, before));
        }
    }

    @Test
    public void theCompanyLogoIsPickedFromTheGalleryAndUploaded() {
        MainActivity main = home(loginStored("ornek", "ahmet"));
        String logoBefore = login("ahmet", "1234").getCompanyLogo();
        main.onItemSelected(18);
        view(shown(main), R.id.btn_logo).performClick();
        DialogFragment logo = dialog(main, "SirketLogoGuncelleFragment");
        view(logo, R.id.btn_guncelle).performClick();
        // Saving before a picture is chosen shows the must-pick-an-image toast.
        waitForToast(main, R.string.str_resim_secmelisiniz);

        view(logo, R.id.btn_logo_yukle).performClick();
        // Robolectric records the started activity instead of launching it. The intent is a
        // gallery pick that carries an output URI under the app's own authority.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri output = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.evredor.hali4", output.getAuthority());

        // A 400 by 160 picture filled with one colour and compressed to PNG serves as the gallery
        // image.
        Bitmap picture = Bitmap.createBitmap(400, 160, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/77");
        // Makes the content resolver return these PNG bytes when the app opens the picked URI.
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // Delivers the pick result to the activity as if the gallery had answered with the picked
        // URI.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        waitForToast(main, R.string.str_logo_basariyla_eklendi);

        view(logo, R.id.btn_guncelle).performClick();
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        assertTrue(gone(main, "SirketLogoGuncelleFragment"));
        // The stored logo value is read through a fresh login and must be non-empty and different
        // from the one before the upload.
        String stored = login("ahmet", "1234").getCompanyLogo();
        assertFalse(stored.isEmpty());
        assertNotEquals(logoBefore, stored);

        // a new session shows the uploaded logo from the panel's uploads
        MainActivity next = home(loginStored("ornek", "ahmet"));
        next.onItemSelected(18);
        view(shown(next), R.id.btn_logo).performClick();
        ImageView shownLogo = (ImageView) view(dialog(next, "SirketLogoGuncelleFragment"), R.id.logo1);
        waitUntil(() -> shownLogo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shownLogo.getDrawable()).getBitmap() != null);
        // The logo loaded in the new session is 200 pixels wide, while the picked picture was 400
        // pixels wide.
        assertEquals(200, ((BitmapDrawable) shownLogo.getDrawable()).getBitmap().getWidth());

        // sent again, then closed before the answer: it still reports
        DialogFragment closed = dialog(next, "SirketLogoGuncelleFragment");
        ShadowToast.reset();
        view(closed, R.id.btn_guncelle).performClick();
        view(closed, R.id.btn_iptal).performClick();
        // Runs the dismiss from cancel at once, before the wait for the save toast.
        next.getSupportFragmentManager().executePendingTransactions();
        waitForToast(next, R.string.str_basariyla_kaydedildi);
        // After the save, shown() returns the reloaded settings screen, and the test waits until
        // its name field is filled.
        Fragment reloaded = shown(next);
        waitUntil(() -> text(reloaded, R.id.edttxt_name).length() > 0);
    }

    // ---------------------------------------------------------------- work regions

    @Test
    public void workRegionsAreChosenSavedAndOfferedByTheCustomerAddressPickers() {
        MainActivity main = home(loginStored("ornek", "ahmet"));
        // Menu number 26 opens BolgeAyarFragment.
        main.onItemSelected(26);
        Fragment regions = shown(main);
        assertTrue(regions instanceof BolgeAyarFragment);
        // The screen can open at a later step when regions were saved earlier, as the reopening
        // check further down shows. These clicks step back to the province step before choosing.
        if (view(regions, R.id.rl_semt).getVisibility() == View.VISIBLE)
            view(regions, R.id.btn_ilceye_git).performClick();
        if (view(regions, R.id.rl_ilce).getVisibility() == View.VISIBLE)
            view(regions, R.id.btn_ile_git).performClick();
        Spinner il = view(regions, R.id.spn_il);
        waitUntil(() -> il.getAdapter() != null);
        il.setSelection(position(il, "Ankara"));
        view(regions, R.id.btn_il).performClick();
        ViewGroup ilce = view(regions, R.id.rv_ilce);
        // In this data Ankara lists three towns, added as CheckBox children of the container.
        waitUntil(() -> ilce.getChildCount() == 3);
        assertEquals(View.VISIBLE, view(regions, R.id.rl_ilce).getVisibility());

        // nothing chosen: the next step does not open
        view(regions, R.id.btn_ilce).performClick();
        waitForToast(main, R.string.str_once_il_ve_ilce_seciniz);
        for (int i = 0; i < ilce.getChildCount(); i++)
            if (((CheckBox) ilce.getChildAt(i)).getText().toString().equals("Çankaya"))
                ((CheckBox) ilce.getChildAt(i)).setChecked(true);
        view(regions, R.id.btn_ilce).performClick();
        ViewGroup semt = view(regions, R.id.rv_semt);
        // Çankaya lists two quarters, and checking ch_all must check every one of them.
        waitUntil(() -> semt.getChildCount() == 2);
        ((CheckBox) view(regions, R.id.ch_all)).setChecked(true);
        for (int i = 0; i < semt.getChildCount(); i++)
            assertTrue(((CheckBox) semt.getChildAt(i)).isChecked());
        view(regions, R.id.btn_semt).performClick();
        waitForToast(main, R.string.str_basariyla_kaydedildi);

        UserData stored = login("ahmet", "1234");
        // Stored values are prefixed strings: the town 6-601-Çankaya begins with the prefix 6 of
        // the province 6-Ankara, and each quarter begins with 6-601. Several quarters are joined
        // with commas.
        assertEquals("6-Ankara", stored.getCities());
        assertEquals("6-601-Çankaya", stored.getTowns());
        assertEquals("6-601-60101-Kızılay,6-601-60102-Bahçelievler", stored.getStates());
        assertEquals("6-Ankara", main.getUserData().getCities());

        // the screen opens again at the quarters, with the saved choice; back at the province
        // step the saved province is the one selected
        Fragment again = shown(main);
        assertNotSame(regions, again);
        // The detail text sums up the saved province, town and quarter. It is passed as the
        // message so a failure shows it.
        String detail = text(again, R.id.txt_detay);
        assertTrue(detail, detail.contains("Ankara") && detail.contains("Çankaya") && detail.contains("Bahçelievler"));
        assertEquals(View.VISIBLE, view(again, R.id.rl_semt).getVisibility());
        ViewGroup semt2 = view(again, R.id.rv_semt);
        // The reopened screen shows the quarters step with both saved quarters checked. The wait
        // checks the second child because its state is the last to be restored.
        waitUntil(() -> semt2.getChildCount() == 2 && ((CheckBox) semt2.getChildAt(1)).isChecked());
        Spinner il2 = view(again, R.id.spn_il);
        waitUntil(() -> il2.getAdapter() != null);
        view(again, R.id.btn_ilceye_git).performClick();
        // Two back steps lead from quarters through towns to the province step, where the saved
        // province is preselected.
        view(again, R.id.btn_ile_git).performClick();
        assertEquals(View.VISIBLE, view(again, R.id.rl_il).getVisibility());
        assertEquals("Ankara", il2.getSelectedItem().toString());

        // the customer form offers the saved regions
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("DetayliMusteri", "1").commit();
        main.onItemSelected(13);
        view(shown(main), R.id.btn_musteri_ekle).performClick();
        DialogFragment form = dialog(main, "MusteriEkleFragment");
        // The form's region fields are read as TextViews and show the first saved entry at each
        // level, so Kızılay is shown and Bahçelievler is not.
        assertEquals("Ankara", text(form, R.id.spn_newcustomer_sehir));
        assertEquals("Çankaya", text(form, R.id.spn_newcustomer_ilce));
        assertEquals("Kızılay", text(form, R.id.spn_newcustomer_semt));

        // cancel leads to the boss menu
        main.onItemSelected(26);
        view(shown(main), R.id.btn_iptal).performClick();
        // Cancel on the region screen opens PatronMenusuFragment.
        assertTrue(shown(main) instanceof PatronMenusuFragment);
    }

    // ---------------------------------------------------------------- vehicles map

    @Test
    public void theVehiclesMapShowsTheCompanyAndATruckPerTeamAtItsLastPosition() {
        // The fix is set before the team logs in, so that session reports this position to the
        // server.
        setPosition(39.9000, 32.8000);
        MainActivity team = home(loginStored("ornek", "mehmet"));
        String teamKey = team.getUserData().getApiKey();
        // The waits ends when the server lists the team user at 39.9,32.8. The value stored for
        // 39.9000 has no trailing zeros.
        waitUntil(() -> call(api().getUsersPS(teamKey)).body().stream()
                .anyMatch(u -> u.getUsername().equals("mehmet") && u.getLocation().equals("39.9,32.8")));

        MainActivity main = home(loginStored("ornek", "ahmet"));
        // Menu number 32 opens AracGorFragment as a dialog.
        main.onItemSelected(32);
        DialogFragment map = dialog(main, "AracGorFragment");
        assertTrue(map instanceof AracGorFragment);
        MapView mapView = view(map, R.id.mapView);
        // At least three markers are expected: the company marker plus trucks for the teams.
        waitUntil(() -> mapView.getMap().getMarkers().size() >= 3);
        List<MarkerOptions> markers = mapView.getMap().getMarkers();
        // The company marker is the first one, titled with the company name and placed at the
        // company's stored location.
        MarkerOptions company = markers.get(0);
        assertEquals(main.getUserData().getCompanyName(), company.getTitle());
        String[] c = main.getUserData().getCompanyLocation().split(",");
        assertEquals(Double.parseDouble(c[0]), company.getPosition().latitude, 1e-9);
        // The truck is found by the title ending "\nmehmet", and get() fails the test if no such
        // marker exists.
        MarkerOptions truck = markers.stream().filter(m -> m.getTitle().endsWith("\nmehmet")).findFirst().get();
        assertEquals(39.9, truck.getPosition().latitude, 1e-9);
        assertEquals(32.8, truck.getPosition().longitude, 1e-9);
        view(map, R.id.btn_kapat).performClick();
        assertTrue(gone(main, "AracGorFragment"));
    }

    // ---------------------------------------------------------------- mobile users

    static View userRow(MainActivity main, String username) {
        // The list is looked up on the activity each time the condition is checked, because it
        // only exists once the users screen has been attached.
        RecyclerView[] shown = new RecyclerView[1];
        waitUntil(() -> (shown[0] = main.findViewById(R.id.rclrvw_notiffragment)) != null
                && shown[0].getAdapter() != null && shown[0].getAdapter().getItemCount() > 0);
        RecyclerView list = shown[0];
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row is laid out by row() before its title is read, so the search is limited to
            // rows that fit the 1920 pixel layout height.
            View row = row(list, i);
            if (((TextView) row.findViewById(R.id.txt_notifcrdvw_title)).getText().toString().equals(username))
                return row;
        }
        // Fails with the username when no row's title matches it.
        throw new AssertionError(username + " not listed");
    }

    @Test
    public void theBossEditsAUsersPermissionsAndHisOwnFollowLocally() {
        MainActivity main = home(loginStored("ornek", "ahmet"));
        String key = main.getUserData().getApiKey();
        // Both users' records are captured before the changes so the finally block can restore
        // their permissions and driver numbers.
        UserData mehmet = call(api().getUserDataByID(key, 2)).body();
        UserData ahmet = call(api().getUserDataByID(key, 1)).body();
        try {
            // offline() runs the menu action without a network. It must end in the internet-error
            // toast, and the progress bar must end up hidden.
            offline(() -> {
                main.onItemSelected(29);
                waitForToast(main, R.string.str_internet_hatasi);
            });
            assertEquals(View.GONE, main.findViewById(R.id.progress_bar).getVisibility());
            main.onItemSelected(29);
            assertTrue(shown(main) instanceof MobilKullanicilarFragment);
            userRow(main, "mehmet").findViewById(R.id.btn_izinleri_duzenle).performClick();
            DialogFragment edit = dialog(main, "UserSettingsFragment");
            CompoundButton odemeAlma = view(edit, R.id.switch_settings17);
            String[] was = mehmet.getIzinler().split("#");
            // The permission switch is filled asynchronously. The wait ends once it matches index
            // 15 of the stored permissions and the progress bar is no longer shown.
            waitUntil(() -> odemeAlma.isChecked() == was[15].equals("1") && !main.findViewById(R.id.progress_bar).isShown());
            // When the boss edits another user, the row for the permission at rl_2 is hidden and
            // rl_17 is shown.
            assertEquals(View.GONE, view(edit, R.id.rl_2).getVisibility());
            assertEquals(View.VISIBLE, view(edit, R.id.rl_17).getVisibility());
            odemeAlma.setChecked(!odemeAlma.isChecked());
            // Editing another user must leave the boss's own odeme_alma preference unchanged.
            String ownBefore = pref("odeme_alma");
            view(edit, R.id.btn_save).performClick();
            waitForToast(main, R.string.str_basariyla_kaydedildi);
            String[] now = call(api().getUserDataByID(key, 2)).body().getIzinler().split("#");
            assertEquals(was[15].equals("1") ? "0" : "1", now[15]);
            // Only index 15 changes. Index 0 is compared to show that the rest of the string is
            // kept.
            assertEquals(was[0], now[0]);
            assertEquals(ownBefore, pref("odeme_alma"));

            // editing oneself also changes one's own prefs
            userRow(main, "ahmet").findViewById(R.id.btn_izinleri_duzenle).performClick();
            DialogFragment self = dialog(main, "UserSettingsFragment");
            CompoundButton own = view(self, R.id.switch_settings17);
            // The boss's own record has switch 17 and switch 1 on, and the checks wait until both
            // are loaded.
            waitUntil(() -> own.isChecked() && ((CompoundButton) view(self, R.id.switch_settings1)).isChecked());
            own.setChecked(false);
            ShadowToast.reset();
            view(self, R.id.btn_save).performClick();
            waitForToast(main, R.string.str_basariyla_kaydedildi);
            assertEquals("0", pref("odeme_alma"));
            assertEquals("1", pref("PatronIzni"));
            assertEquals("0", call(api().getUserDataByID(key, 1)).body().getIzinler().split("#")[15]);
            // The activity's UserData for the boss has driver number "1".
            assertEquals("1", main.getUserData().getDriverNumber());
        } finally {
            // Writes back both users' original driver numbers and permission strings, whatever the
            // outcome of the assertions.
            call(api().postUserDataByID(key, 2, mehmet.getDriverNumber(), mehmet.getIzinler()));
            call(api().postUserDataByID(key, 1, ahmet.getDriverNumber(), ahmet.getIzinler()));
        }
    }

    @Test
    public void theBossRenamesATeamAndSetsAPasswordThatLogsInNext() {
        MainActivity main = home(loginStored("ornek", "ahmet"));
        String key = main.getUserData().getApiKey();
        try {
            main.onItemSelected(29);
            // The rename button opens the dialog under the SifreGuncelleFragment tag. The password
            // button below opens the same tag, and both use the edttxt_adet field.
            userRow(main, "mehmet").findViewById(R.id.btn_ekip_adi_degistir).performClick();
            DialogFragment rename = dialog(main, "SifreGuncelleFragment");
            assertEquals("Ekip B", text(rename, R.id.edttxt_adet));
            type(rename, R.id.edttxt_adet, "Ekip Batı");
            view(rename, R.id.btn_tamam).performClick();
            waitForToast(main, R.string.str_basariyla_kaydedildi);
            assertTrue(gone(main, "SifreGuncelleFragment"));
            View row = userRow(main, "mehmet");
            assertEquals("Ekip Batı", ((TextView) row.findViewById(R.id.txt_notifcrdvw_text)).getText().toString());
            // The new team name is stored as the PS of user id 2 on the server.
            assertTrue(call(api().getUsersPS(key)).body().stream().anyMatch(u -> u.getId() == 2 && u.getPS().equals("Ekip Batı")));

            row.findViewById(R.id.btn_sifre_guncelle).performClick();
            DialogFragment password = dialog(main, "SifreGuncelleFragment");
            view(password, R.id.btn_tamam).performClick();
            // An empty password is refused with the fill-all-fields toast, and the dialog stays
            // open for the retry.
            waitForToast(main, R.string.str_alanlari_doldur);
            type(password, R.id.edttxt_adet, "yeni99");
            view(password, R.id.btn_tamam).performClick();
            waitForToast(main, R.string.str_basariyla_kaydedildi);
            // Once the password is changed, the old one is refused with status 401, and the new
            // one logs in.
            assertEquals(401, call(api().getUserData("mehmet", "1234")).code());
            assertEquals("mehmet", login("mehmet", "yeni99").getUserName());
        } finally {
            // Restores the team name and the password used by the other tests' logins, even after
            // a failure.
            call(api().postPSDegistir(key, 2, "Ekip B"));
            call(api().postSifreDegistir(key, 2, "1234"));
        }
    }


    // ---------------------------------------------------------------- own preferences

    @Test
    public void aTeamSetsItsOwnThemePopupAndSquareMetreBox() {
        MainActivity main = home(loginStored("ornek", "mehmet"));
        String key = main.getUserData().getApiKey();
        UserData before = call(api().getUserDataByID(key, 2)).body();
        try {
            // Menu number 20 opens the UserSettingsFragment dialog for the logged-in team user.
            main.onItemSelected(20);
            DialogFragment prefs = dialog(main, "UserSettingsFragment");
            // For a team, only the rows rl_2, rl_3 and rl_8 are visible, and the rows for the
            // boss-only settings are hidden.
            for (int rl : new int[]{R.id.rl_1, R.id.rl_4, R.id.rl_7, R.id.rl_17, R.id.rl_40})
                assertEquals(View.GONE, view(prefs, rl).getVisibility());
            for (int rl : new int[]{R.id.rl_2, R.id.rl_3, R.id.rl_8})
                assertEquals(View.VISIBLE, view(prefs, rl).getVisibility());
            String[] was = before.getIzinler().split("#");
            CompoundButton popup = view(prefs, R.id.switch_settings3);
            CompoundButton metre = view(prefs, R.id.switch_settings8);
            CompoundButton tema = view(prefs, R.id.switch_settings2);
            // Switch 3 maps to permission index 0, switch 8 to index 4 and switch 2 to index 6.
            // The wait ends once all three show their loaded values.
            waitUntil(() -> popup.isChecked() == was[0].equals("1") && metre.isChecked() == was[4].equals("1")
                    && tema.isChecked() == was[6].equals("1"));
            popup.setChecked(!popup.isChecked());
            metre.setChecked(!metre.isChecked());
            tema.setChecked(!tema.isChecked());
            view(prefs, R.id.btn_save).performClick();
            waitForToast(main, R.string.str_basariyla_kaydedildi);
            assertTrue(gone(main, "UserSettingsFragment"));

            String[] now = call(api().getUserDataByID(key, 2)).body().getIzinler().split("#");
            assertEquals(flip(was[0]), now[0]);
            assertEquals(flip(was[4]), now[4]);
            assertEquals(flip(was[6]), now[6]);
            // Every other index must keep its old value.
            for (int i = 0; i < was.length; i++)
                if (i != 0 && i != 4 && i != 6)
                    assertEquals("field " + i, was[i], now[i]);
            // Each toggled value is also written to its own preference: PopupIzni, Metre2Izni and
            // TemaIzni.
            assertEquals(flip(was[0]), pref("PopupIzni"));
            assertEquals(flip(was[4]), pref("Metre2Izni"));
            assertEquals(flip(was[6]), pref("TemaIzni"));
            // A team's own save leaves its driver number as "0".
            assertEquals("0", call(api().getUserDataByID(key, 2)).body().getDriverNumber());
        } finally {
            // Writes back the team's original driver number and permission string, whatever the
            // outcome.
            call(api().postUserDataByID(key, 2, before.getDriverNumber(), before.getIzinler()));
        }
    }

    /**
     * Any value other than "1", including an empty one, becomes "1".
     */
    static String flip(String v) {
        return v.equals("1") ? "0" : "1";
    }

    // ---------------------------------------------------------------- refusals

    @Test
    public void theDemoRefusesEveryChangeOfTheCompanyAndItsUsers() {
        // loginDemo takes the id of the boss button on the demo login screen.
        MainActivity demo = home(loginDemo(R.id.bt_patron));
        String key = demo.getUserData().getApiKey();
        int biller = demo.getUserData().getBillerId();
        String name = call(api().getBillerData(key)).body().getCompanyName();
        int languages = call(api().getBillerLanguages(key, biller)).body().size();
        demo.onItemSelected(18);
        Fragment settings = shown(demo);
        waitUntil(() -> text(settings, R.id.edttxt_name).length() > 0);
        type(settings, R.id.edttxt_name, "Başka Ad");
        // The first language row supplies the edit and delete buttons that are checked along with
        // the screen's own buttons.
        View language = row(view(settings, R.id.rv_diller), 0);
        for (View button : new View[]{view(settings, R.id.btn_kaydet), view(settings, R.id.btn_konum), view(settings, R.id.btn_logo),
                view(settings, R.id.btn_dil_ekle), language.findViewById(R.id.btn_guncelle), language.findViewById(R.id.btn_sil)}) {
            // The recorded toast is cleared before each click, so each refusal must produce its
            // own toast.
            ShadowToast.reset();
            button.performClick();
            waitForToast(demo, R.string.str_bu_islemi_yapma_yetkiniz_yoktur);
        }
        // Every refused button leaves its dialog closed.
        for (String tag : new String[]{"SirketKonumGuncelleFragment", "SirketLogoGuncelleFragment", "DilEkleFragment", "DilGuncelleFragment"})
            assertTrue(tag, gone(demo, tag));
        // The typed name was refused, so the server keeps the old company name and the same number
        // of languages.
        assertEquals(name, call(api().getBillerData(key)).body().getCompanyName());
        assertEquals(languages, call(api().getBillerLanguages(key, biller)).body().size());

        demo.onItemSelected(29);
        // The demo company's user list is searched for the row titled demo5.
        View user = userRow(demo, "demo5");
        for (int button : new int[]{R.id.btn_izinleri_duzenle, R.id.btn_ekip_adi_degistir, R.id.btn_sifre_guncelle}) {
            ShadowToast.reset();
            user.findViewById(button).performClick();
            waitForToast(demo, R.string.str_bu_islemi_yapma_yetkiniz_yoktur);
        }
        assertTrue(gone(demo, "UserSettingsFragment") && gone(demo, "SifreGuncelleFragment"));
    }

    @Test
    public void aTeamMayNotChangeOtherUsers() {
        MainActivity team = home(loginStored("ornek", "mehmet"));
        team.onItemSelected(29);
        View boss = userRow(team, "ahmet");
        for (int button : new int[]{R.id.btn_izinleri_duzenle, R.id.btn_ekip_adi_degistir, R.id.btn_sifre_guncelle}) {
            ShadowToast.reset();
            boss.findViewById(button).performClick();
            // A team trying to change another user gets the str_izinsiz_giris toast, which differs
            // from the demo's refusal toast.
            waitForToast(team, R.string.str_izinsiz_giris);
        }
        // No settings or password dialog opens for the team.
        assertTrue(gone(team, "UserSettingsFragment") && gone(team, "SifreGuncelleFragment"));
    }
}
