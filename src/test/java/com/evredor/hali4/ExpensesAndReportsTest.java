/*
 * Drives the app's expense, cash-report and day-summary screens under Robolectric, then checks
 * what they show against what the server's API returns for the same day. Each test logs in through
 * the shared support helpers and acts on views as a user would. The helpers at the top find the
 * fragment in the main container, fetch dialogs by tag, lay out RecyclerView rows so their holders
 * exist, and pull numbers out of labelled lines of summary text. Most tests read the figures
 * first, then add orders, payments or expenses through the API or the UI, reopen the screen and
 * assert that each figure grew by exactly what was added, so they hold whatever data the server
 * already had. Every action that reloads asynchronously is followed by waitUntil on some view
 * state.
 */
package com.evredor.hali4;

import static com.evredor.hali4.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.fragments.GiderKategoriFragment;
import com.evredor.hali4.fragments.GiderRaporlariFragment;
import com.evredor.hali4.fragments.GunOzetiFragment;
import com.evredor.hali4.fragments.RaporFragment;
import com.evredor.hali4.models.Expenses;
import com.evredor.hali4.models.GiderKategori;
import com.evredor.hali4.models.Order;
import com.evredor.hali4.retrofit.RetrofitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Expenses (record, daily report, categories), the cash report and the day summary, from the menus
 * of the main screen against the stand-in server. Orders, payments and expenses are made as the app
 * makes them, so the sums shown are checked against what was stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpensesAndReportsTest {

    // ---- helpers -------------------------------------------------------------------------------

    static Fragment shown(MainActivity main) {
        // The lookup follows idle() so that a fragment committed by the preceding click or menu
        // selection is the one found in root_of_fragment.
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.root_of_fragment);
    }

    /** The main screen once its home has loaded its order strips, if it has them (their answers need the home shown). */
    static MainActivity home(MainActivity main) {
        // takein is null on a home layout without that strip, which ends the wait at once instead
        // of waiting for an adapter that never comes.
        RecyclerView takein = main.findViewById(R.id.rclrvw_driverhome_takein);
        waitUntil(() -> takein == null || takein.getAdapter() != null);
        return main;
    }

    static MainActivity stored(String tenant, String user) {
        return home(loginStored(tenant, user));
    }

    static MainActivity demo(int button) {
        return home(loginDemo(button));
    }

    /**
     * The cast result is null when no fragment carries the tag, which tests use with assertNull to
     * show a dialog has closed.
     */
    static DialogFragment dialog(MainActivity main, String tag) {
        idle();
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static RetrofitHelper.ApiEndpoints api() {
        // A new Retrofit service is built on each call, so the test queries the same endpoints the
        // app uses without keeping a client between calls.
        return new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
    }

    static String key(MainActivity main) {
        return main.getUserData().getApiKey();
    }

    static String unique(String prefix) {
        // The nanosecond clock modulo one billion is written in base 36, at most six characters,
        // so notes and names differ between runs; for example a remainder of 35 gives prefix +
        // "z".
        return prefix + Long.toString(System.nanoTime() % 1000000000L, 36);
    }

    static String day(int offset, String pattern) {
        // The offset counts days from now: -1 with "yyyyMMdd" gives yesterday in the form the API
        // takes, and "dd/MM/yyyy" gives the form the screens show.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    /** The numbers on the line of the text that begins with the label (after it). */
    static List<Double> numbers(TextView view, String label) {
        // Non-breaking spaces become plain spaces so that a label resolved from resources matches
        // the shown line; the text is then examined line by line.
        for (String line : view.getText().toString().replace('\u00a0', ' ').split("\n")) {
            if (line.trim().startsWith(label)) {
                List<Double> out = new ArrayList<>();
                // The label is cut off before matching, so digits inside the label are not
                // counted; a line such as "Nakit : 2 / 150.5" after label "Nakit" yields [2.0,
                // 150.5].
                Matcher m = Pattern.compile("-?\\d+(\\.\\d+)?").matcher(line.trim().substring(label.length()));
                while (m.find())
                    out.add(Double.parseDouble(m.group()));
                return out;
            }
        }
        // An empty list means no line starts with the label, for example when the screen hides a
        // figure that has no entries.
        return new ArrayList<>();
    }

    /** The first number after the label, 0 when the line is not shown. */
    static double figure(TextView view, int label) {
        // The label is resolved through the view's own context, so the match follows whatever
        // language the app's strings are in.
        List<Double> n = numbers(view, view.getContext().getString(label));
        // Returning 0 for a missing line lets before-and-after comparisons start from zero when a
        // figure was not shown yet.
        return n.isEmpty() ? 0 : n.get(0);
    }

    static TextView text(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    /** Waits until the view's text, emptied before a reload, is filled again. */
    static void waitForText(TextView view) {
        // Callers blank the text before the click; otherwise the old text satisfies this condition
        // at once and the assertions would read the previous state.
        waitUntil(() -> view.getText().length() > 0);
    }

    /** Opens the add-expense dialog from the customer menu (Menu2 "Harcama ekle"), categories loaded. */
    static DialogFragment openExpenseDialog(MainActivity main) {
        // Menu position 7 opens the screen holding btn_harcama_ekle; shown() then returns that
        // screen after idling.
        main.onItemSelected(7);
        shown(main).getView().findViewById(R.id.btn_harcama_ekle).performClick();
        DialogFragment d = dialog(main, "GiderEkleFragment");
        Spinner spinner = d.getView().findViewById(R.id.spn_kategori);
        // The spinner receives its adapter only after the categories arrive, and fillExpense needs
        // those items to select one.
        waitUntil(() -> spinner.getAdapter() != null);
        return d;
    }

    static void fillExpense(DialogFragment d, String category, String amount, String note) {
        Spinner spinner = d.getView().findViewById(R.id.spn_kategori);
        // Every item equal to the category is selected in turn, so the last match wins; the
        // assertion fails when the category is not offered at all.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++)
            if (spinner.getAdapter().getItem(i).equals(category))
                spinner.setSelection(i);
        assertEquals(category, spinner.getSelectedItem());
        ((EditText) d.getView().findViewById(R.id.edttxt_fiyat)).setText(amount);
        ((EditText) d.getView().findViewById(R.id.edttxt_not)).setText(note);
    }

    /** Records an expense through the add-expense dialog as a user would. */
    static void recordExpense(MainActivity main, String category, String amount, String note) {
        DialogFragment d = openExpenseDialog(main);
        fillExpense(d, category, amount, note);
        // Clearing old toasts first makes waitForToast react to the toast of this save rather than
        // an earlier one.
        ShadowToast.reset();
        d.getView().findViewById(R.id.btn_kaydet).performClick();
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        // The dialog being gone shows that it dismissed itself after the successful save.
        assertNull(dialog(main, "GiderEkleFragment"));
    }

    /** The day's expenses as the daily report asks for them. */
    static List<Expenses> expensesOf(MainActivity main, String yyyyMMdd) throws IOException {
        // execute() runs the request synchronously; the day is given as yyyyMMdd, as the daily
        // report sends it.
        return api().getExpensesReport(key(main), yyyyMMdd).execute().body();
    }

    static Expenses expenseWithNote(List<Expenses> expenses, String note) {
        // The first expense with the note is returned; notes come from unique(), so each test
        // finds only its own expense.
        for (Expenses e : expenses)
            if (e.getNote().equals(note))
                return e;
        return null;
    }

    /**
     * An order taken at the door as KapidaSiparisFragment sends it (postNewSale): one m² carpet
     * HALI 2 x 3 at 25 (150) and two pieces KLM at 80 (160), 310 in all, with the first payment.
     */
    static int orderAtTheDoor(MainActivity main, String payment, String paymentType) throws IOException {
        // The comma-separated arguments are parallel lists with one entry per item, matching the
        // two items described above; the body is the new order's id.
        Integer id = api().postNewSale(key(main), 1, "1,2", "6.0,1.0", "25.0,80.0", "Halı Yıkama,Kilim", "HALI,KLM", "2,1",
                "1,2", "2.0,1.0", "3.0,1.0", "###", " ", "", paymentType, payment, 0.0, "", 0.0, "").execute().body();
        assertNotNull(id);
        return id;
    }

    static void pressPositive(AlertDialog alert) {
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() lets the positive button's handler and whatever it posts run before the caller
        // checks the result.
        idle();
    }

    // ---- record an expense -----------------------------------------------------------------------

    @Test
    public void anExpenseIsRecordedWithItsCategoryAmountNoteAndPhoto() throws IOException {
        // A stored session for user ahmet, who the other tests treat as the boss.
        MainActivity main = stored("ornek", "ahmet");
        DialogFragment d = openExpenseDialog(main);
        String note = unique("Deterjan alımı ");
        fillExpense(d, "Deterjan", "84.5", note);

        // the photo button starts the camera, which writes image.jpg in the app's files
        d.getView().findViewById(R.id.btn_add_image).performClick();
        idle();
        // The photo button must have started an activity for result whose intent is the
        // image-capture action.
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(String.valueOf(output), output.toString().endsWith("/image.jpg"));
        // No camera runs, so the test writes a 60 by 40 JPEG at quality 90 into the files
        // directory where the output URI points, then delivers RESULT_OK to the activity.
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(main.getFilesDir(), "image.jpg"))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        idle();
        // After the result, the dialog labels the photo with the file name only.
        assertEquals(main.getString(R.string.str_foto) + " : image.jpg", text(d, R.id.txt_foto).getText().toString());

        d.getView().findViewById(R.id.btn_kaydet).performClick();
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        assertNull(dialog(main, "GiderEkleFragment"));

        // The saved expense is read back by its unique note through the same daily-report call the
        // app uses.
        Expenses stored = expenseWithNote(expensesOf(main, day(0, "yyyyMMdd")), note);
        assertNotNull(stored);
        assertEquals("Deterjan", stored.getCategory());
        assertEquals(84.5, stored.getAmount(), 0.001);
        // The creator is the logged-in user, which the test never types, and the stored date
        // begins with today in ISO form.
        assertEquals("ahmet", stored.getCreatedBy());
        assertTrue(stored.getDate(), stored.getDate().startsWith(day(0, "yyyy-MM-dd")));
    }

    @Test
    public void aMissingAmountOrNoteGivesItsMessageAndNothingIsStored() throws IOException {
        // A demo login through the team button; the missing-field checks do not depend on a stored
        // session.
        MainActivity main = demo(R.id.bt_ekip);
        DialogFragment d = openExpenseDialog(main);
        String note = unique("eksik ");
        // Four refused inputs: no amount, ".5" with no digit before the point, an empty note and a
        // note of only spaces; each must keep the dialog open.
        String[][] cases = {{"", note}, {".5", note}, {"25", ""}, {"25", "   "}};
        // The same dialog is refilled for each case, since a refused save leaves it open.
        for (String[] c : cases) {
            fillExpense(d, "Yakıt", c[0], c[1]);
            ShadowToast.reset();
            d.getView().findViewById(R.id.btn_kaydet).performClick();
            idle();
            // The message prefix names the amount and note of the failing case.
            assertEquals(c[0] + "/" + c[1], main.getString(R.string.str_alanlari_doldur), toast());
            assertNotNull(dialog(main, "GiderEkleFragment"));
        }
        d.getView().findViewById(R.id.btn_iptal).performClick();
        assertNull(dialog(main, "GiderEkleFragment"));
        // After cancelling, no expense with this note exists on the server.
        assertNull(expenseWithNote(expensesOf(main, day(0, "yyyyMMdd")), note));

        // closed while offline before its categories fail
        offline(() -> {
            shown(main).getView().findViewById(R.id.btn_harcama_ekle).performClick();
            // executePendingTransactions shows the dialog at once, so cancel is pressed before its
            // offline category request fails; idleFor(500) then lets that failure arrive after the
            // dialog is gone.
            main.getSupportFragmentManager().executePendingTransactions();
            main.getSupportFragmentManager().findFragmentByTag("GiderEkleFragment").getView().findViewById(R.id.btn_iptal).performClick();
            main.getSupportFragmentManager().executePendingTransactions();
            idleFor(500);
        });
        // The late failure must not bring the dialog back.
        assertNull(dialog(main, "GiderEkleFragment"));
    }

    // ---- daily expense report --------------------------------------------------------------------

    static GiderRaporlariFragment openExpenseReport(MainActivity main) {
        // Menu position 23 opens the reports menu; btn_giderler then opens the daily expense
        // report.
        main.onItemSelected(23);
        shown(main).getView().findViewById(R.id.btn_giderler).performClick();
        GiderRaporlariFragment f = (GiderRaporlariFragment) shown(main);
        RecyclerView list = f.getView().findViewById(R.id.rc_rapor);
        // The list gets its adapter only once the day's report has been received.
        waitUntil(() -> list.getAdapter() != null);
        return f;
    }

    static View row(RecyclerView list, int position) {
        // After the scroll, an explicit measure and layout at 1000 by 2000 pixels makes the list
        // bind the target position, so findViewHolderForAdapterPosition has a holder to return.
        list.scrollToPosition(position);
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The position of the row whose view with the given id shows text containing the string. */
    static int rowWith(RecyclerView list, int id, String part) {
        // Rows are laid out and checked one by one from the top; -1 means no row shows the text.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (((TextView) row(list, i).findViewById(id)).getText().toString().contains(part))
                return i;
        return -1;
    }

    @Test
    public void theDailyReportCountsAndTotalsTheDaysExpensesAndShowsOnesDetail() throws IOException {
        MainActivity main = stored("ornek", "ahmet");
        GiderRaporlariFragment before = openExpenseReport(main);
        // The expense count is the first line that begins with str_toplam; the total line also
        // begins with that label, so this relies on the count line coming first.
        double count = figure(text(before, R.id.txt_tahsilat), R.string.str_toplam);
        // The total's label is str_toplam, a space and str_gider_tutari, which only the total line
        // starts with.
        String total = main.getString(R.string.str_toplam) + " " + main.getString(R.string.str_gider_tutari);
        double sum = numbers(text(before, R.id.txt_tahsilat), total).get(0);

        // a second expense whose amount, added to the day's in the report's order, is not a whole
        // cent in double arithmetic
        recordExpense(main, "Deterjan", "10.1", unique("Şampuan "));
        // base is today's stored sum after the 10.1 expense, added in the order the report returns
        // the expenses.
        double base = 0;
        for (Expenses e : expensesOf(main, day(0, "yyyyMMdd")))
            base += e.getAmount();
        String typed = null;
        // Tries amounts from 0.01 to 9.99 until base plus the amount prints with three or more
        // decimals in double arithmetic; a cent value of 107 would be typed as "1.07".
        for (int cent = 1; typed == null && cent < 1000; cent++)
            if (Double.toString(base + cent / 100.0).matches(".*\\.\\d{3,}.*"))
                typed = String.format(Locale.US, "%d.%02d", cent / 100, cent % 100);
        assertNotNull(typed);
        double amount = Double.parseDouble(typed);
        String note = unique("Yemek ");
        recordExpense(main, "Yakıt", typed, note);

        GiderRaporlariFragment report = openExpenseReport(main);
        TextView summary = text(report, R.id.txt_tahsilat);
        RecyclerView list = report.getView().findViewById(R.id.rc_rapor);
        // Two expenses were added since the first look, and the count must equal the number of
        // rows the list holds.
        assertEquals(count + 2, figure(summary, R.string.str_toplam), 0);
        assertEquals(list.getAdapter().getItemCount(), figure(summary, R.string.str_toplam), 0);
        // the total is shown rounded to the cent, as every amount of the app
        assertEquals(main.round(sum + 10.1 + amount), numbers(summary, total).get(0), 0);

        Expenses mine = expenseWithNote(expensesOf(main, day(0, "yyyyMMdd")), note);
        // Rows are labelled with the expense's reference, " / " and its category.
        int position = rowWith(list, R.id.txt_isim, mine.getReference() + " / Yakıt");
        assertTrue(position >= 0);
        View row = row(list, position);
        assertEquals("ahmet", ((TextView) row.findViewById(R.id.txt_code)).getText().toString());
        String mode = ((TextView) row.findViewById(R.id.txt_mode)).getText().toString();
        // The row's mode text starts with the date and ends with the amount as Double.toString
        // prints it, for example "1.07 TL".
        assertTrue(mode, mode.startsWith(day(0, "dd/MM/yyyy")) && mode.endsWith(main.getString(R.string.str_tutar) + " : " + amount + " TL"));

        // The eye button opens the detail dialog, whose text must contain every listed line.
        row.findViewById(R.id.btn_gor).performClick();
        DialogFragment detail = dialog(main, "GiderGorFragment");
        String shownDetail = text(detail, R.id.txt_detay).getText().toString();
        for (String line : new String[]{main.getString(R.string.str_olusturan) + " : ahmet",
                main.getString(R.string.str_gider_numarasi) + " : " + mine.getReference(),
                main.getString(R.string.str_gider_kategorisi) + " : Yakıt",
                main.getString(R.string.str_tarih) + " : " + day(0, "dd/MM/yyyy"),
                main.getString(R.string.str_tutar) + " : " + amount + " TL", main.getString(R.string.str_not) + " : " + note})
            assertTrue(shownDetail + " lacks " + line, shownDetail.contains(line));
        detail.getView().findViewById(R.id.btn_iptal).performClick();
        assertNull(dialog(main, "GiderGorFragment"));
    }

    @Test
    public void theBossStepsTheReportsDayAndATeamMemberCannot() throws IOException {
        MainActivity boss = stored("ornek", "ahmet");
        GiderRaporlariFragment report = openExpenseReport(boss);
        TextView date = text(report, R.id.btn_tarih_text), summary = text(report, R.id.txt_tahsilat);
        assertEquals(day(0, "dd/MM/yyyy"), date.getText().toString());

        // Blanking the summary makes waitForText wait for the reload that the back button starts.
        summary.setText("");
        report.getView().findViewById(R.id.btn_geri).performClick();
        waitForText(summary);
        assertEquals(day(-1, "dd/MM/yyyy"), date.getText().toString());
        List<Expenses> yesterday = expensesOf(boss, day(-1, "yyyyMMdd"));
        // Yesterday's count on screen must equal the number of expenses the API returns for that
        // day.
        assertEquals(yesterday.size(), figure(summary, R.string.str_toplam), 0);

        // Two forward steps from yesterday reach tomorrow, for which the report shows no rows and
        // a count of 0.
        for (int i = 0; i < 2; i++) {
            summary.setText("");
            report.getView().findViewById(R.id.btn_ileri).performClick();
            waitForText(summary);
        }
        assertEquals(day(1, "dd/MM/yyyy"), date.getText().toString());
        assertEquals(0, ((RecyclerView) report.getView().findViewById(R.id.rc_rapor)).getAdapter().getItemCount());
        assertEquals(0, figure(summary, R.string.str_toplam), 0);

        MainActivity team = stored("ornek", "mehmet");
        // Menu position 25 opens the team member's report; after pressing forward and then back,
        // its date must still read today.
        team.onItemSelected(25);
        Fragment teamReport = shown(team);
        teamReport.getView().findViewById(R.id.btn_ileri).performClick();
        teamReport.getView().findViewById(R.id.btn_geri).performClick();
        idle();
        assertEquals(day(0, "dd/MM/yyyy"), text(teamReport, R.id.btn_tarih_text).getText().toString());
    }

    // ---- expense categories ------------------------------------------------------------------------

    static RecyclerView openCategories(MainActivity main) {
        // The categories screen is reached from menu position 23 through btn_gider_kategorileri.
        main.onItemSelected(23);
        shown(main).getView().findViewById(R.id.btn_gider_kategorileri).performClick();
        Fragment f = shown(main);
        assertTrue(f instanceof GiderKategoriFragment);
        RecyclerView list = f.getView().findViewById(R.id.rv_hizmetler);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    static List<String> categoryNames(MainActivity main) throws IOException {
        List<String> out = new ArrayList<>();
        // Names come straight from the server, independent of what the list shows.
        for (GiderKategori k : api().getGiderKategori(key(main)).execute().body())
            out.add(k.getName());
        return out;
    }

    /** Types a name into the add dialog of the category screen and confirms. */
    static void addCategory(MainActivity main, RecyclerView list, String name) {
        shown(main).getView().findViewById(R.id.btn_hizmet_ekle).performClick();
        DialogFragment d = dialog(main, "GiderKategoriEkleFragment");
        ((EditText) d.getView().findViewById(R.id.edttxt_adet)).setText(name);
        ShadowToast.reset();
        // No wait follows the click; callers wait for the success toast or check the refusal
        // themselves.
        d.getView().findViewById(R.id.btn_tamam).performClick();
    }

    /** The renaming dialog of the list's row for the category. */
    static DialogFragment renameDialog(MainActivity main, RecyclerView list, String name) {
        row(list, rowWith(list, R.id.txt_isim, name)).findViewById(R.id.btn_guncelle).performClick();
        return dialog(main, "GiderKategoriGuncelleFragment");
    }

    static void delete(RecyclerView list, String name) {
        row(list, rowWith(list, R.id.txt_isim, name)).findViewById(R.id.btn_sil).performClick();
        idle();
        // The newest dialog is the delete confirmation, whose positive button carries out the
        // delete.
        pressPositive((AlertDialog) ShadowDialog.getLatestDialog());
    }

    @Test
    public void theBossAddsRenamesAndDeletesAnExpenseCategory() throws IOException {
        MainActivity main = stored("ornek", "ahmet");
        RecyclerView list = openCategories(main);
        String name = unique("Kırtasiye "), renamed = unique("Ofis gideri ");

        addCategory(main, list, name);
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        assertNull(dialog(main, "GiderKategoriEkleFragment"));
        // The list is looked up again after saving, and waitUntil lays out rows repeatedly until
        // the new name appears.
        RecyclerView reopened = ((Fragment) shown(main)).getView().findViewById(R.id.rv_hizmetler);
        waitUntil(() -> reopened.getAdapter() != null && rowWith(reopened, R.id.txt_isim, name) >= 0);
        assertTrue(categoryNames(main).contains(name));

        DialogFragment rename = renameDialog(main, reopened, name);
        EditText field = rename.getView().findViewById(R.id.edttxt_adet);
        // The rename dialog opens with the current name filled in.
        assertEquals(name, field.getText().toString());
        field.setText(renamed);
        ShadowToast.reset();
        rename.getView().findViewById(R.id.btn_tamam).performClick();
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        RecyclerView afterRename = shown(main).getView().findViewById(R.id.rv_hizmetler);
        waitUntil(() -> afterRename.getAdapter() != null && rowWith(afterRename, R.id.txt_isim, renamed) >= 0);
        // On the server the old name is gone and the new one is present.
        assertFalse(categoryNames(main).contains(name));
        assertTrue(categoryNames(main).contains(renamed));

        ShadowToast.reset();
        delete(afterRename, renamed);
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        assertFalse(categoryNames(main).contains(renamed));
        RecyclerView afterDelete = shown(main).getView().findViewById(R.id.rv_hizmetler);
        waitUntil(() -> afterDelete.getAdapter() != null);
        // After deletion the reloaded list no longer shows the renamed category.
        assertEquals(-1, rowWith(afterDelete, R.id.txt_isim, renamed));
    }

    @Test
    public void shortNamesAreRefusedAndACategoryInUseIsKeptAndRenamedInItsExpenses() throws IOException {
        MainActivity main = stored("ornek", "ahmet");
        RecyclerView list = openCategories(main);
        // "Çay" is refused with the str_3_karakter message and is never stored.
        addCategory(main, list, "Çay");
        idle();
        assertEquals(main.getString(R.string.str_3_karakter), toast());
        assertFalse(categoryNames(main).contains("Çay"));
        // the refused name is mended in the same dialog, its "Tamam" shown again
        View form = dialog(main, "GiderKategoriEkleFragment").getView();
        // The same dialog stays open with its confirm button visible, so the corrected name is
        // saved from it.
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_tamam).getVisibility());
        String name = unique("Bakım ");
        ((EditText) form.findViewById(R.id.edttxt_adet)).setText(name);
        form.findViewById(R.id.btn_tamam).performClick();
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        String note = unique("kullanımda ");
        // An expense in the new category puts that category in use before it is renamed and
        // deleted.
        recordExpense(main, name, "55", note);

        RecyclerView categories = openCategories(main);
        DialogFragment rename = renameDialog(main, categories, name);
        ((EditText) rename.getView().findViewById(R.id.edttxt_adet)).setText("Su ");
        ShadowToast.reset();
        rename.getView().findViewById(R.id.btn_tamam).performClick();
        idle();
        assertEquals(main.getString(R.string.str_3_karakter), toast());
        assertEquals(View.VISIBLE, rename.getView().findViewById(R.id.btn_tamam).getVisibility());
        String renamed = name + " ve onarım";
        ((EditText) rename.getView().findViewById(R.id.edttxt_adet)).setText(renamed);
        rename.getView().findViewById(R.id.btn_tamam).performClick();
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        // Renaming the category also changes the category of the expense already stored under it.
        assertEquals(renamed, expenseWithNote(expensesOf(main, day(0, "yyyyMMdd")), note).getCategory());

        RecyclerView reopened = shown(main).getView().findViewById(R.id.rv_hizmetler);
        waitUntil(() -> reopened.getAdapter() != null && rowWith(reopened, R.id.txt_isim, renamed) >= 0);
        ShadowToast.reset();
        delete(reopened, renamed);
        // Deleting a category in use shows str_kategori_kullaniliyor, and the server keeps the
        // category.
        waitForToast(main, R.string.str_kategori_kullaniliyor);
        assertTrue(categoryNames(main).contains(renamed));
    }

    @Test
    public void onlyTheBossOutsideTheDemoMayChangeCategories() throws IOException {
        MainActivity team = stored("ornek", "mehmet");
        RecyclerView list = openCategories(team);
        // The list must have rows so that row 0 exists for the update and delete buttons.
        assertTrue(list.getAdapter().getItemCount() > 0);
        ShadowToast.reset();
        shown(team).getView().findViewById(R.id.btn_hizmet_ekle).performClick();
        assertEquals(team.getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), toast());
        assertNull(dialog(team, "GiderKategoriEkleFragment"));
        row(list, 0).findViewById(R.id.btn_guncelle).performClick();
        // A team member's rename attempt gives str_izinsiz_giris rather than the message given for
        // adding and deleting.
        assertEquals(team.getString(R.string.str_izinsiz_giris), toast());
        assertNull(dialog(team, "GiderKategoriGuncelleFragment"));
        ShadowToast.reset();
        row(list, 0).findViewById(R.id.btn_sil).performClick();
        assertEquals(team.getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), toast());
        // the server refuses a team member's change too
        assertEquals(403, api().postGiderKategorisiEkle(key(team), unique("Ekip kategorisi ")).execute().code());

        // the demo on a device where no session is stored
        PreferenceManager.getDefaultSharedPreferences(app()).edit().clear().commit();
        // The demo boss is refused both rename and delete, and the server's category names stay
        // unchanged.
        MainActivity demo = demo(R.id.bt_patron);
        RecyclerView demoList = openCategories(demo);
        List<String> before = categoryNames(demo);
        ShadowToast.reset();
        row(demoList, 0).findViewById(R.id.btn_guncelle).performClick();
        assertEquals(demo.getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), toast());
        assertNull(dialog(demo, "GiderKategoriGuncelleFragment"));
        ShadowToast.reset();
        row(demoList, 0).findViewById(R.id.btn_sil).performClick();
        assertEquals(demo.getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), toast());
        assertEquals(before, categoryNames(demo));
    }

    // ---- the reports without a server ---------------------------------------------------------------

    @Test
    public void theReportsHideTheProgressBarWhenTheServerCannotBeReached() {
        MainActivity main = stored("ornek", "ahmet");
        View bar = main.findViewById(R.id.progress_bar);
        // Each pair is a menu position and the button on that menu that opens a report.
        int[][] reports = {{23, R.id.btn_giderler}, {7, R.id.btn_gun_ozeti}, {23, R.id.btn_gunluk_raporlar}};
        for (int[] r : reports) {
            main.onItemSelected(r[0]);
            View menu = shown(main).getView();
            ShadowToast.reset();
            // The click is made while offline, and the internet-error toast must appear before
            // returning.
            offline(() -> {
                menu.findViewById(r[1]).performClick();
                waitForToast(main, R.string.str_internet_hatasi);
            });
            // The progress bar must be hidden once the failure has been shown.
            assertEquals(View.GONE, bar.getVisibility());
        }
    }

    // ---- cash report ---------------------------------------------------------------------------------

    static RaporFragment openCashReport(MainActivity main) {
        main.onItemSelected(23);
        shown(main).getView().findViewById(R.id.btn_gunluk_raporlar).performClick();
        RaporFragment f = (RaporFragment) shown(main);
        // The report is treated as loaded once the till text is filled.
        waitForText(text(f, R.id.txt_kasa));
        return f;
    }

    /**
     * Picks a spinner period and waits until the report shows the expenses of the day ("-": every
     * day) as the daily expense report lists them: count and total.
     */
    static void period(MainActivity main, RaporFragment f, int position, String yyyyMMdd) throws IOException {
        // The expected count and rounded total are read from the daily-report API before the
        // period changes; the total is compared exactly, so the screen must show the rounded sum.
        List<Expenses> expenses = expensesOf(main, yyyyMMdd);
        double sum = 0;
        for (Expenses e : expenses)
            sum += e.getAmount();
        double total = main.round(sum);
        ((Spinner) f.getView().findViewById(R.id.spn_durum)).setSelection(position);
        TextView shown = text(f, R.id.txt_gider);
        // waitUntil repeats until both shown figures match, which also waits out the reload the
        // selection starts.
        waitUntil(() -> figure(shown, R.string.str_gider_sayisi) == expenses.size() && figure(shown, R.string.str_gider_tutari) == total);
    }

    static void pickDate(RaporFragment f, int field, int offset) {
        // The field opens a DatePickerDialog; the day at the given offset is set and confirmed
        // with the positive button.
        f.getView().findViewById(field).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Every figure of the report, in the order the screen shows them. */
    static String figures(RaporFragment f) {
        // The five figure texts, joined with '|', let two report states be compared as one string.
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.txt_tahsilat, R.id.txt_gider, R.id.txt_siparis1, R.id.txt_siparis2, R.id.txt_kasa})
            s.append(text(f, id).getText()).append('|');
        return s.toString();
    }

    static double[] orderFigures(TextView v) {
        // Six figures in a fixed order: orders, pieces, m², order amount, paid and unpaid.
        return new double[]{figure(v, R.string.str_toplam_siparis), figure(v, R.string.str_toplam_urun_adedi), figure(v, R.string.str_toplam_m2),
                figure(v, R.string.str_siparis_tutari), figure(v, R.string.str_odenen_tutar), figure(v, R.string.str_alinmayan)};
    }

    /** The sum of the amounts the rows of a report list show. */
    static double rowSum(RecyclerView list) {
        double sum = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            sum += Double.parseDouble(((TextView) row(list, i).findViewById(R.id.txt_fiyat)).getText().toString().split(" ")[0]);
        return sum;
    }

    static void assertAdded(double[] before, double[] after, double... added) {
        // Only the first added.length figures are compared, each to within 0.001.
        for (int i = 0; i < added.length; i++)
            assertEquals("figure " + i, before[i] + added[i], after[i], 0.001);
    }

    @Test
    public void todaysCashReportAddsUpTheOrdersPaymentsAndExpensesMadeToday() throws IOException {
        MainActivity main = stored("ornek", "ahmet");
        RaporFragment before = openCashReport(main);
        TextView paid0 = text(before, R.id.txt_tahsilat);
        double payments = figure(paid0, R.string.str_alinan_odeme_sayisi), received = figure(paid0, R.string.str_alinan_tutar);
        // The cash and card lines each give a count and an amount; an empty list means the line
        // was absent, so the expected values below start from 0.
        List<Double> cash = numbers(paid0, main.getString(R.string.str_nakit)), card = numbers(paid0, main.getString(R.string.str_kredi_karti));
        double expenses = figure(text(before, R.id.txt_gider), R.string.str_gider_sayisi),
                spent = figure(text(before, R.id.txt_gider), R.string.str_gider_tutari);
        double[] collected = orderFigures(text(before, R.id.txt_siparis1)), delivered = orderFigures(text(before, R.id.txt_siparis2));
        double till = figure(text(before, R.id.txt_kasa), R.string.str_kasa_toplami);

        // an order taken at the door with 100 in cash, 50 more by card, delivered; an expense of 40
        int order = orderAtTheDoor(main, "100", "cash");
        // A card payment of 50 is added to the order, followed by a status change whose response
        // must also be 200.
        assertEquals(200, api().postOdemeEkle(key(main), order, "CC", 50.0, "").execute().code());
        assertEquals(200, api().updateOrderStatus(key(main), 1, order).execute().code());
        recordExpense(main, "Yakıt", "40", unique("rapor "));

        RaporFragment report = openCashReport(main);
        TextView paid = text(report, R.id.txt_tahsilat);
        // Two payments were made today: 100 cash at order time and 50 by card.
        assertEquals(payments + 2, figure(paid, R.string.str_alinan_odeme_sayisi), 0);
        assertEquals(received + 150, figure(paid, R.string.str_alinan_tutar), 0.001);
        List<Double> cashNow = numbers(paid, main.getString(R.string.str_nakit)), cardNow = numbers(paid, main.getString(R.string.str_kredi_karti));
        assertEquals((cash.isEmpty() ? 0 : cash.get(0)) + 1, cashNow.get(0), 0);
        assertEquals((cash.isEmpty() ? 0 : cash.get(1)) + 100, cashNow.get(1), 0.001);
        assertEquals((card.isEmpty() ? 0 : card.get(0)) + 1, cardNow.get(0), 0);
        assertEquals((card.isEmpty() ? 0 : card.get(1)) + 50, cardNow.get(1), 0.001);
        assertEquals(expenses + 1, figure(text(report, R.id.txt_gider), R.string.str_gider_sayisi), 0);
        assertEquals(spent + 40, figure(text(report, R.id.txt_gider), R.string.str_gider_tutari), 0.001);
        // count, pieces (1 carpet + 2 kilims), m², amount, paid, unpaid
        assertAdded(collected, orderFigures(text(report, R.id.txt_siparis1)), 1, 3, 6, 310, 150, 160);
        assertAdded(delivered, orderFigures(text(report, R.id.txt_siparis2)), 1, 3, 6, 310, 150, 160);
        // The till grows by the 150 received and falls by the 40 spent, a net of 110.
        assertEquals(till + 150 - 40, figure(text(report, R.id.txt_kasa), R.string.str_kasa_toplami), 0.001);

        // the detail lists open under their sums: collections and expenses per user, orders per product
        report.getView().findViewById(R.id.btn_ac_kapat1).performClick();
        RecyclerView users = report.getView().findViewById(R.id.rv_tahsilat);
        assertEquals(View.VISIBLE, users.getVisibility());
        assertTrue(rowWith(users, R.id.txt_isim, "ahmet") >= 0);
        // The per-user collection rows must add up to the total received, to within a cent.
        assertEquals(figure(paid, R.string.str_alinan_tutar), rowSum(users), 0.01);
        report.getView().findViewById(R.id.btn_ac_kapat2).performClick();
        RecyclerView spenders = report.getView().findViewById(R.id.rv_gider);
        assertEquals(figure(text(report, R.id.txt_gider), R.string.str_gider_tutari), rowSum(spenders), 0.01);
        report.getView().findViewById(R.id.btn_ac_kapat3).performClick();
        RecyclerView products = report.getView().findViewById(R.id.rv_siparis1);
        assertEquals(View.VISIBLE, products.getVisibility());
        int klm = rowWith(products, R.id.txt_isim, "KLM");
        assertTrue(klm >= 0);
        // The KLM product row gives its quantity in str_adet units.
        assertTrue(((TextView) row(products, klm).findViewById(R.id.txt_code)).getText().toString().endsWith(" " + main.getString(R.string.str_adet)));
        report.getView().findViewById(R.id.btn_ac_kapat3).performClick();
        // A second press of the same toggle hides the product list again.
        assertEquals(View.GONE, products.getVisibility());
    }

    @Test
    public void eachPeriodAndACustomRangeReportTheirOwnDays() throws IOException {
        MainActivity main = stored("ornek", "ahmet");
        // Today gets at least one expense from this test.
        recordExpense(main, "Yakıt", "12", unique("bugün "));
        RaporFragment report = openCashReport(main);
        // Spinner positions 0 and 1 are today and yesterday, position 6 covers every day ("-"),
        // and position 7 opens the custom range.
        period(main, report, 0, day(0, "yyyyMMdd"));
        String today = figures(report);
        // today's collected orders are those of the day summary
        List<Order> collected = api().getUserOrdersGO(key(main), day(0, "yyyyMMdd") + "|-", 555).execute().body();
        assertEquals(collected.size(), figure(text(report, R.id.txt_siparis1), R.string.str_toplam_siparis), 0);

        period(main, report, 1, day(-1, "yyyyMMdd"));
        String yesterday = figures(report);
        List<Order> before = api().getUserOrdersGO(key(main), day(-1, "yyyyMMdd") + "|-", 555).execute().body();
        assertEquals(before.size(), figure(text(report, R.id.txt_siparis1), R.string.str_toplam_siparis), 0);
        period(main, report, 6, "-");

        // the last entry shows the two date fields; the report follows once both are picked
        ((Spinner) report.getView().findViewById(R.id.spn_durum)).setSelection(7);
        idle();
        assertEquals(View.VISIBLE, report.getView().findViewById(R.id.ll_btnlar2).getVisibility());
        pickDate(report, R.id.edtx_tarih1, -1);
        pickDate(report, R.id.edtx_tarih2, -1);
        assertEquals(day(-1, "dd/MM/yyyy"), text(report, R.id.edtx_tarih1).getText().toString());
        // A range from yesterday to yesterday must show exactly yesterday's figures string.
        waitUntil(() -> figures(report).equals(yesterday));
        pickDate(report, R.id.edtx_tarih1, 0);
        pickDate(report, R.id.edtx_tarih2, 0);
        // Picking today for both ends must bring back today's figures.
        waitUntil(() -> figures(report).equals(today));
    }

    // ---- day summary ---------------------------------------------------------------------------------

    static GunOzetiFragment openDaySummary(MainActivity main) {
        main.onItemSelected(7);
        shown(main).getView().findViewById(R.id.btn_gun_ozeti).performClick();
        GunOzetiFragment f = (GunOzetiFragment) shown(main);
        // The summary counts as loaded once its list has an adapter.
        waitUntil(() -> ((RecyclerView) f.getView().findViewById(R.id.rc_rapor)).getAdapter() != null);
        return f;
    }

    static double[] summaryFigures(TextView v) {
        // Five figures: orders, pieces, m², order amount and total received.
        return new double[]{figure(v, R.string.str_toplam_siparis), figure(v, R.string.str_toplam_urun_adedi), figure(v, R.string.str_toplam_m2),
                figure(v, R.string.str_siparis_tutari), figure(v, R.string.str_toplam_alinan)};
    }

    /** Presses a button of the summary and waits for its list to be filled again. */
    static void press(GunOzetiFragment f, int button) {
        TextView summary = text(f, R.id.txt_tahsilat);
        // Blanking first makes waitForText wait for the answer to this press rather than the old
        // text.
        summary.setText("");
        f.getView().findViewById(button).performClick();
        waitForText(summary);
    }

    @Test
    public void theDaySummaryTotalsTheOrdersCollectedAndDeliveredThatDay() throws IOException {
        MainActivity main = stored("ornek", "ahmet");
        GunOzetiFragment before = openDaySummary(main);
        double[] collected = summaryFigures(text(before, R.id.txt_tahsilat));
        // btn_2 switches to delivered orders, and btn_1 switches back to collected.
        press(before, R.id.btn_2);
        double[] delivered = summaryFigures(text(before, R.id.txt_tahsilat));

        int order = orderAtTheDoor(main, "120", "cash");
        GunOzetiFragment summary = openDaySummary(main);
        // The door order adds 1 order, 3 pieces, 6 m², 310 in amount and the 120 paid.
        assertAdded(collected, summaryFigures(text(summary, R.id.txt_tahsilat)), 1, 3, 6, 310, 120);
        RecyclerView list = summary.getView().findViewById(R.id.rc_rapor);
        assertEquals(list.getAdapter().getItemCount(), figure(text(summary, R.id.txt_tahsilat), R.string.str_toplam_siparis), 0);
        // Rows are found by the order id plus 1000 followed by " - ".
        String reference = String.valueOf(1000 + order);
        View row = row(list, rowWith(list, R.id.txt_isim, reference + " - "));
        // Amounts are printed as Double.toString, so 310 shows as "310.0 TL".
        assertEquals(main.getString(R.string.str_siparis_tutari) + " : 310.0 TL", ((TextView) row.findViewById(R.id.txt_fiyat)).getText().toString());
        assertEquals(main.getString(R.string.str_alinan_tutar) + " : 120.0 TL", ((TextView) row.findViewById(R.id.txt_mode)).getText().toString());

        // After the status update the order must also count among today's delivered orders.
        assertEquals(200, api().updateOrderStatus(key(main), 1, order).execute().code());
        press(summary, R.id.btn_2);
        assertAdded(delivered, summaryFigures(text(summary, R.id.txt_tahsilat)), 1, 3, 6, 310, 120);

        // the boss steps to any day: yesterday's collected orders
        press(summary, R.id.btn_1);
        // Two back presses from today land on the day before yesterday.
        press(summary, R.id.btn_geri);
        press(summary, R.id.btn_geri);
        assertEquals(day(-2, "dd/MM/yyyy"), text(summary, R.id.btn_tarih_text).getText().toString());
        List<Order> then = api().getUserOrdersGO(key(main), day(-2, "yyyyMMdd") + "|-", 555).execute().body();
        assertEquals(then.size(), figure(text(summary, R.id.txt_tahsilat), R.string.str_toplam_siparis), 0);

        // two steps forward whose answers come in the other order: today's list stays under today
        List<Runnable> answers = new java.util.Vector<>();
        ShadowRetrofitPlatform.held = answers;
        try {
            summary.getView().findViewById(R.id.btn_ileri).performClick();
            waitUntil(() -> answers.size() == 1);
            summary.getView().findViewById(R.id.btn_ileri).performClick();
            waitUntil(() -> answers.size() == 2);
        } finally {
            // Clearing the field in finally lets later requests be answered normally even if a
            // wait fails.
            ShadowRetrofitPlatform.held = null;
        }
        // The second press's answer, for today, runs before the first press's answer for
        // yesterday; the late answer must not replace the date or today's list.
        answers.get(1).run();
        answers.get(0).run();
        idle();
        assertEquals(day(0, "dd/MM/yyyy"), text(summary, R.id.btn_tarih_text).getText().toString());
        assertTrue(rowWith(list, R.id.txt_isim, reference + " - ") >= 0);
    }

    @Test
    public void aTeamMemberSeesOnlyTheirTeamAroundToday() throws IOException {
        MainActivity boss = stored("ornek", "ahmet");
        // Both orders are made with nothing paid; one by the boss and one by the team member.
        int bossOrder = orderAtTheDoor(boss, "0", "cash");
        MainActivity team = stored("ornek", "mehmet");
        int teamOrder = orderAtTheDoor(team, "0", "cash");

        GunOzetiFragment summary = openDaySummary(team);
        RecyclerView list = summary.getView().findViewById(R.id.rc_rapor);
        // The team member sees their own order but not the boss's, and every row's code text ends
        // with "\nEkip B".
        assertTrue(rowWith(list, R.id.txt_isim, (1000 + teamOrder) + " - ") >= 0);
        assertEquals(-1, rowWith(list, R.id.txt_isim, (1000 + bossOrder) + " - "));
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            assertTrue(((TextView) row(list, i).findViewById(R.id.txt_code)).getText().toString().endsWith("\nEkip B"));

        // one day either side of today, no further (the app compares month and day, so not over a new year)
        if (day(-1, "yyyy").equals(day(1, "yyyy"))) {
            TextView date = text(summary, R.id.btn_tarih_text);
            press(summary, R.id.btn_ileri);
            assertEquals(day(1, "dd/MM/yyyy"), date.getText().toString());
            // The second forward press must leave tomorrow in place, so it is followed by idle()
            // rather than by press(), which would wait for a reload.
            summary.getView().findViewById(R.id.btn_ileri).performClick();
            idle();
            assertEquals(day(1, "dd/MM/yyyy"), date.getText().toString());
            press(summary, R.id.btn_geri);
            press(summary, R.id.btn_geri);
            assertEquals(day(-1, "dd/MM/yyyy"), date.getText().toString());
            // A further back press from yesterday also leaves the date unchanged.
            summary.getView().findViewById(R.id.btn_geri).performClick();
            idle();
            assertEquals(day(-1, "dd/MM/yyyy"), date.getText().toString());
        }

        GunOzetiFragment all = openDaySummary(boss);
        RecyclerView bossList = all.getView().findViewById(R.id.rc_rapor);
        // The boss's summary lists both the team member's order and the boss's own.
        assertTrue(rowWith(bossList, R.id.txt_isim, (1000 + teamOrder) + " - ") >= 0);
        assertTrue(rowWith(bossList, R.id.txt_isim, (1000 + bossOrder) + " - ") >= 0);
    }
}
