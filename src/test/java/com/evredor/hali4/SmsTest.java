/*
 * Robolectric tests that drive MainActivity through the SMS template, sent-log, bulk and single
 * send, package and purchase popup screens, then check each outcome both on screen and against the
 * server. The screen is checked through small waiting helpers (shown, dialog, showing, settled).
 * The server is read through the same Retrofit endpoints the app uses, called synchronously via
 * call(). The tests log in either as a stored company account or as the demo boss, and several of
 * them build on data already in that account's log. Generated unique message texts keep each
 * test's entries apart.
 */
package com.evredor.hali4;

import static com.evredor.hali4.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.ToneGenerator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.fragments.GonderilenSMSFragment;
import com.evredor.hali4.fragments.OdemeBildirFragment;
import com.evredor.hali4.fragments.SMSAyarFragment;
import com.evredor.hali4.fragments.SMSGonderFragment;
import com.evredor.hali4.fragments.SatinAlPopupFragment;
import com.evredor.hali4.fragments.SmsPopupFragment;
import com.evredor.hali4.models.Customer;
import com.evredor.hali4.models.SMSAyarModel;
import com.evredor.hali4.models.SMSModel;
import com.evredor.hali4.retrofit.RetrofitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/** SMS: templates, the sent-SMS log, bulk and single messages, the licence and SMS package popups. */
@RunWith(RobolectricTestRunner.class)
public class SmsTest {

    /**
     * Idles first so that a fragment transaction started by the preceding click has been
     * committed. Returns null when nothing fills the container.
     */
    private static Fragment shown(MainActivity main) {
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.root_of_fragment);
    }

    /** The dialog MainActivity or a screen showed under its class name, once it is there. */
    private static View dialog(MainActivity main, Class<? extends DialogFragment> type) {
        // A one-element array, because the lambda may only capture effectively final locals; the
        // condition stores the fragment it found so it can be returned after the wait. The dialog
        // must have been added under its class's simple name as tag, and a non-null view means it
        // has been created.
        DialogFragment[] found = new DialogFragment[1];
        waitUntil(() -> (found[0] = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(type.getSimpleName())) != null
                && found[0].getView() != null);
        return found[0].getView();
    }

    /**
     * False for a dialog fragment that was never added, has no Dialog, or has been dismissed.
     */
    private static boolean showing(MainActivity main, Class<? extends DialogFragment> type) {
        idle();
        DialogFragment f = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
        return f != null && f.getDialog() != null && f.getDialog().isShowing();
    }

    /** The main screen once its home has loaded (leaving the home before its lists arrive is another screen's matter). */
    private static MainActivity settled(MainActivity main) {
        // The home counts as loaded once its progress bar is GONE.
        waitUntil(() -> main.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return main;
    }

    /**
     * Builds a new Retrofit each time, so a test reads the server state at that moment rather than
     * anything the activity holds.
     */
    private static RetrofitHelper.ApiEndpoints api() {
        return new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
    }

    /**
     * execute() runs the request synchronously on the test thread and so bypasses the callback
     * executor. A non-2xx answer yields a null body rather than an exception. Every checked
     * failure is rethrown unchecked so that the tests' lambdas need not declare it.
     */
    private static <T> T call(Callable<retrofit2.Call<T>> c) {
        try {
            return c.call().execute().body();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The sent-SMS log as the server keeps it, newest first. */
    private static List<SMSModel> log(MainActivity main) {
        // Uses the key of whichever user the given activity is logged in as.
        return call(() -> api().getGonderilenSMS(main.getUserData().getApiKey()));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The nanoTime suffix makes the text unlikely to occur already in a shared server log, so
     * find() matches only this run's message.
     */
    private static String unique(String prefix) {
        return prefix + " " + System.nanoTime();
    }

    /** Opens the boss menu from the action bar and presses one of its buttons. */
    private static void bossMenu(MainActivity main, int button) {
        main.onOptionsItemSelected(new RoboMenuItem(23));
        idle();
        // The button is looked up on the activity, so it can only be found after the idle above
        // has let the menu appear.
        main.findViewById(button).performClick();
        idle();
    }

    /** Writes a message into the open SMS form and presses send. */
    private static void send(MainActivity main, String message) {
        // The form must already have been opened by the caller, via the boss menu, a customer card
        // or SMSKontrol. dialog() waits until its view exists.
        View form = dialog(main, SMSGonderFragment.class);
        ((EditText) form.findViewById(R.id.edttxt_note)).setText(message);
        form.findViewById(R.id.btn_guncelle).performClick();
    }

    /** Opens the sent-SMS screen (28) and taps the card at the given place of the log. */
    private static void tapLogCard(MainActivity main, int position) {
        bossMenu(main, R.id.btn_gonderilen_smsler);
        assertTrue(shown(main) instanceof GonderilenSMSFragment);
        RecyclerView list = main.findViewById(R.id.rclrvw_notiffragment);
        // Waits until the list holds the position, otherwise the scroll and the lookup below would
        // find nothing.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the row
        // is scrolled into view first and then awaited.
        list.scrollToPosition(position);
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        waitUntil(() -> (holder[0] = list.findViewHolderForAdapterPosition(position)) != null);
        holder[0].itemView.findViewById(R.id.cardvw_notifcrdvw_main).performClick();
        idle();
    }

    /** Where the log holds a message with this text and status (0 failed, 1 sent), or -1. */
    private static int find(List<SMSModel> log, String message, int durum) {
        // Returns the first match, which is the newest because the log is newest first. Matching
        // on status as well tells a failed original apart from its resent copy with the same text.
        for (int i = 0; i < log.size(); i++)
            if (log.get(i).getMesaj().equals(message) && log.get(i).getDurum() == durum)
                return i;
        return -1;
    }

    /** Opens the customer card of the first customer in the customer list (screen 13). */
    private static View customerCard(MainActivity main) {
        main.onItemSelected(13);
        idle();
        RecyclerView list = main.findViewById(R.id.rv_musteriler);
        // Waits until the first row is bound, so clicking its icon cannot hit a null holder.
        waitUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_icon1).performClick();
        DialogFragment[] card = new DialogFragment[1];
        // Unlike dialog(), this card is found under a fixed tag string.
        waitUntil(() -> (card[0] = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("MusteriDetayFragment")) != null
                && card[0].getView() != null);
        return card[0].getView();
    }

    @Test
    public void theBossLoadsSavesAndResetsTheSmsTemplates() {
        // The stock text is captured before editing, so that after the reset it can be compared
        // with both the screen and the server.
        MainActivity main = settled(loginStored("ornek", "ahmet"));
        bossMenu(main, R.id.btn_sms_ayarlari);
        assertTrue(shown(main) instanceof SMSAyarFragment);
        EditText collected = main.findViewById(R.id.edttxt_settings2);
        waitUntil(() -> collected.getText().length() > 0);
        String standard = collected.getText().toString();

        String mine = unique("Halınız alındı");
        collected.setText(mine);
        ((SwitchCompat) main.findViewById(R.id.switch_settings5)).setChecked(false);
        main.findViewById(R.id.btn_settings_save).performClick();
        waitForToast(main, R.string.str_basariyla_kaydedildi);

        // The screen opens again from the server's answer.
        EditText again = main.findViewById(R.id.edttxt_settings2);
        waitUntil(() -> again.getText().toString().equals(mine));
        assertFalse(((SwitchCompat) main.findViewById(R.id.switch_settings5)).isChecked());
        assertTrue(((SwitchCompat) main.findViewById(R.id.switch_settings4)).isChecked());
        SMSAyarModel stored = call(() -> api().getSMSData(main.getUserData().getApiKey()));
        assertEquals(mine, stored.getTesAlindiText());
        assertEquals(0, stored.getEvdeYok());
        assertEquals(1, stored.getTesAlinacak());

        // Both the save and the reset show the same toast, so the first one is cleared, or
        // waitForToast could be satisfied by it.
        ShadowToast.reset();
        main.findViewById(R.id.btn_sifirla).performClick();
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        assertEquals(standard, again.getText().toString());
        assertTrue(((SwitchCompat) main.findViewById(R.id.switch_settings5)).isChecked());
        stored = call(() -> api().getSMSData(main.getUserData().getApiKey()));
        assertEquals(standard, stored.getTesAlindiText());
        assertEquals(1, stored.getEvdeYok());
    }

    @Test
    public void theDemoMayNeitherSaveNorResetTheTemplates() {
        MainActivity main = settled(loginDemo(R.id.bt_patron));
        // The demo boss reaches the template screen by menu item 27 instead of the boss menu.
        main.onItemSelected(27);
        assertTrue(shown(main) instanceof SMSAyarFragment);
        EditText toCollect = main.findViewById(R.id.edttxt_settings1);
        waitUntil(() -> toCollect.getText().length() > 0);
        String before = toCollect.getText().toString();

        toCollect.setText("Demo değişikliği");
        main.findViewById(R.id.btn_settings_save).performClick();
        idle();
        assertEquals(main.getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), toast());
        // The refused save leaves the button in place rather than hiding it.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_settings_save).getVisibility());

        ShadowToast.reset();
        main.findViewById(R.id.btn_sifirla).performClick();
        idle();
        assertEquals(main.getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), toast());
        // The server text still equals what the screen loaded, showing that neither the save nor
        // the reset reached it.
        assertEquals(before, call(() -> api().getSMSData(main.getUserData().getApiKey())).getTesAlinacakText());
    }

    @Test
    public void theLogShowsEachSmsAndAFailedOneIsResentWithASuccessBeep() {
        MainActivity main = settled(loginDemo(R.id.bt_patron));
        List<SMSModel> before = log(main);
        int failed = 0;
        // Finds the first failed entry to that number. If the log has none, the loop runs off the
        // end and throws, so the test depends on the demo data holding one.
        while (!(before.get(failed).getDurum() == 0 && before.get(failed).getTelefon().equals("5365554433")))
            failed++;
        SMSModel lost = before.get(failed);

        // A sent message offers nothing on a tap.
        int sent = 0;
        // The first entry whose status is not 0, taken as a sent one.
        while (before.get(sent).getDurum() == 0)
            sent++;
        tapLogCard(main, sent);
        // Tapping a sent card must open no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());

        // Cleared so that the one tone counted below comes from the resend.
        ShadowToneGenerator.reset();
        tapLogCard(main, failed);
        RecyclerView list = main.findViewById(R.id.rclrvw_notiffragment);
        View card = list.findViewHolderForAdapterPosition(failed).itemView;
        int chars = lost.getMesaj().length();
        // The title joins the number, the "not sent" label, the message length and one credit. A
        // 42-character message would read "5365554433\n<not sent>  / 42 <characters> / 1
        // <credit>".
        assertEquals("5365554433\n" + main.getString(R.string.str_gonderilemedi) + "  / " + chars + " "
                + main.getString(R.string.str_karakter) + " / 1 " + main.getString(R.string.str_kredi), text(card, R.id.txt_notifcrdvw_title));
        assertEquals(lost.getMesaj(), text(card, R.id.txt_notifcrdvw_text));
        // The stored date splits on "-" and space into year, month, day and time, and is shown as
        // day/month/year followed by the time.
        String[] date = lost.getDate().split("[- ]");
        assertEquals(date[2] + "/" + date[1] + "/" + date[0] + " " + date[3], text(card, R.id.txt_notifcrdvw_date));

        // The latest dialog is the one opened by tapping the failed card.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals(main.getString(R.string.str_smsi_tekrar_gonder), offer.getListView().getAdapter().getItem(0));
        offer.getListView().performItemClick(null, 0, 0);
        waitForToast(main, R.string.str_sms_basariyla_gonderildi);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(ToneGenerator.TONE_PROP_ACK, ShadowToneGenerator.getPlayedTones().get(0).type());

        // The log, reopened, holds the message once more, sent this time.
        List<SMSModel> after = log(main);
        // A resend adds one entry rather than changing the failed one.
        assertEquals(before.size() + 1, after.size());
        SMSModel resent = after.get(find(after, lost.getMesaj(), 1));
        assertEquals(lost.getTelefon(), resent.getTelefon());
        // The resent entry carries an ID that none of the earlier entries had.
        for (SMSModel m : before)
            assertNotEquals(m.getID(), resent.getID());
        assertTrue(shown(main) instanceof GonderilenSMSFragment);
        RecyclerView reloaded = main.findViewById(R.id.rclrvw_notiffragment);
        // The open sent-SMS screen reloads by itself to the new length.
        waitUntil(() -> reloaded.getAdapter() != null && reloaded.getAdapter().getItemCount() == after.size());
    }

    @Test
    public void theSentLogHidesTheProgressBarOfflineEvenWhenLeftBeforeTheAnswer() {
        MainActivity main = settled(loginStored("ornek", "ahmet"));
        View bar = main.findViewById(R.id.progress_bar);
        offline(() -> {
            bossMenu(main, R.id.btn_gonderilen_smsler);
            waitForToast(main, R.string.str_internet_hatasi);
        });
        // The failed load hides the bar instead of leaving it spinning.
        assertEquals(View.GONE, bar.getVisibility());

        // the boss menu, which loads nothing, opens again before the failure arrives
        offline(() -> {
            main.onOptionsItemSelected(new RoboMenuItem(23));
            // Commits fragment changes without a full idle, so the failed request's answer has not
            // been delivered yet, as the VISIBLE check confirms.
            main.getSupportFragmentManager().executePendingTransactions();
            main.findViewById(R.id.btn_gonderilen_smsler).performClick();
            main.getSupportFragmentManager().executePendingTransactions();
            assertEquals(View.VISIBLE, bar.getVisibility());
            // Leaving for the boss menu before the failure arrives: the late failure must still
            // hide the bar.
            main.onOptionsItemSelected(new RoboMenuItem(23));
            main.getSupportFragmentManager().executePendingTransactions();
            waitUntil(() -> bar.getVisibility() == View.GONE);
        });
    }

    @Test
    public void aResendThatFailsAgainBeepsFailure() {
        MainActivity main = settled(loginStored("ornek", "ahmet"));
        // The tenant's SMS service is off: the message goes into the log as not sent.
        String message = unique("Kampanya");
        // With the service off, the single-SMS call gives no body, yet the message still enters
        // the log with status 0.
        assertNull(call(() -> api().postTekSMS(main.getUserData().getApiKey(), "5311234567", message)));
        int failed = find(log(main), message, 0);
        assertTrue(failed >= 0);

        ShadowToneGenerator.reset();
        tapLogCard(main, failed);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getListView().performItemClick(null, 0, 0);
        waitForToast(main, R.string.str_sms_gonderilemedi);
        // A second failure plays the negative tone, where a successful resend plays the
        // acknowledgement.
        assertEquals(ToneGenerator.TONE_PROP_NACK, ShadowToneGenerator.getPlayedTones().get(0).type());
        // No sent copy of the message appeared.
        assertEquals(-1, find(log(main), message, 1));
    }

    @Test
    public void aBulkSmsGoesToEveryCustomerAndNeedsAText() {
        MainActivity main = settled(loginDemo(R.id.bt_patron));
        bossMenu(main, R.id.btn_toplu_sms);
        // Sending with an empty text is refused by a toast and the form stays open.
        dialog(main, SMSGonderFragment.class).findViewById(R.id.btn_guncelle).performClick();
        assertEquals(main.getString(R.string.str_alanlari_doldur), toast());
        assertTrue(showing(main, SMSGonderFragment.class));

        int logged = log(main).size();
        String message = unique("Bayram indirimi");
        send(main, message);
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        assertFalse(showing(main, SMSGonderFragment.class));

        // Customers without a number are skipped and duplicate numbers collapse. The set
        // comparison below ignores order, and the count check assumes one log entry per distinct
        // number.
        Set<String> phones = new LinkedHashSet<>();
        for (Customer c : call(() -> api().getCustomersEdit(main.getUserData().getApiKey())))
            if (!c.getPhoneNumber().isEmpty())
                phones.add(c.getPhoneNumber());
        Set<String> reached = new LinkedHashSet<>();
        List<SMSModel> after = log(main);
        for (SMSModel m : after)
            if (m.getMesaj().equals(message)) {
                // Each entry of the bulk message must be marked sent.
                assertEquals(1, m.getDurum());
                reached.add(m.getTelefon());
            }
        // Guards against an empty customer list making both sets trivially equal.
        assertFalse(phones.isEmpty());
        assertEquals(phones, reached);
        assertEquals(logged + phones.size(), after.size());
    }

    @Test
    public void aSingleSmsFromTheCustomerCardIsTheBossesAlone() {
        MainActivity main = settled(loginDemo(R.id.bt_patron));
        View card = customerCard(main);
        String phone = text(card, R.id.txt_tel1);
        card.findViewById(R.id.btn_tek_sms_gonder).performClick();
        String message = unique("Halınız hazır");
        send(main, message);
        waitForToast(main, R.string.str_basariyla_kaydedildi);
        List<SMSModel> log = log(main);
        SMSModel sent = log.get(find(log, message, 1));
        // The card may show the number with spaces and a prefix, so only its ending is compared
        // with the stored number. The shown text serves as the failure message.
        assertTrue(phone, phone.replace(" ", "").endsWith(sent.getTelefon()));

        // A customer card without a phone number: the form asks for one and sends nothing.
        main.SMSKontrol(1, "");
        // The baseline is taken after SMSKontrol has opened the form for a customer without a
        // number, so any send from it would raise the count.
        int logged = log(main).size();
        send(main, unique("Numarasız"));
        waitForToast(main, R.string.str_musteri_telefonu_gerekli);
        assertTrue(showing(main, SMSGonderFragment.class));
        assertEquals(logged, log(main).size());

        // A team member (a company account: a second demo start would resume the boss's session).
        MainActivity team = settled(loginStored("ornek", "mehmet"));
        // For a team member, the card's button is refused by a toast and no form is added.
        customerCard(team).findViewById(R.id.btn_tek_sms_gonder).performClick();
        idle();
        assertEquals(team.getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), toast());
        assertNull(team.getSupportFragmentManager().findFragmentByTag("SMSGonderFragment"));
    }

    @Test
    public void withTheSmsServiceOffTheFormGivesWayToThePackagePopup() {
        MainActivity main = settled(loginStored("ornek", "ahmet"));
        // Menu item 33 asks for the send form, but with the service passive the package popup
        // appears in its place.
        main.onItemSelected(33);
        View popup = dialog(main, SmsPopupFragment.class);
        waitUntil(() -> text(popup, R.id.txt_kalan_sms_aciklama).length() > 0);
        assertEquals(main.getString(R.string.str_pasif), text(popup, R.id.txt_sms_aciklama));
        // With the service off, the remaining quota shows as 0.
        assertEquals("0", text(popup, R.id.txt_kalan_sms_aciklama));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("SMSGonderFragment"));
    }

    @Test
    public void thePackagePopupShowsTheServiceQuotaAndTheLicenceThatRanOut() {
        MainActivity main = settled(loginDemo(R.id.bt_patron));
        main.onOptionsItemSelected(new RoboMenuItem(22));
        View popup = dialog(main, SmsPopupFragment.class);
        waitUntil(() -> text(popup, R.id.txt_kalan_gun_aciklama).length() > 0);
        // The popup's values are checked against what the server reports for the "hali" program.
        SMSModel pack = call(() -> api().getSMSAndProgramDetay2(main.getUserData().getApiKey(), "hali"));
        assertEquals(main.getString(R.string.str_aktif), text(popup, R.id.txt_sms_aciklama));
        assertEquals(String.valueOf(pack.getKota()), text(popup, R.id.txt_kalan_sms_aciklama));
        // The licence end date is stored year-month-day and shown day/month/year.
        String[] end = main.getUserData().getSKT().split("-");
        assertEquals(end[2] + "/" + end[1] + "/" + end[0], text(popup, R.id.txt_son_tarih_aciklama));
        // A negative day count means the licence has already run out, and the popup shows that
        // signed number as is.
        long daysLeft = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(), java.time.LocalDate.parse(main.getUserData().getSKT()));
        assertTrue(daysLeft < 0);
        assertEquals(String.valueOf(daysLeft), text(popup, R.id.txt_kalan_gun_aciklama));
        assertEquals("350.0 " + main.getParaBirimi(), text(popup, R.id.txt_bakiye_ac));

        popup.findViewById(R.id.btn_odeme_yap).performClick();
        // The pay button starts a VIEW intent to the vendor's product page, which Robolectric
        // records instead of opening.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.vendor-site.example/products/cleaning-systems", page.getDataString());

        popup.findViewById(R.id.btn_odeme_bildir).performClick();
        idle();
        // The demo account may not report a payment, from either popup.
        assertEquals(main.getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), toast());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("OdemeBildirFragment"));

        main.onOptionsItemSelected(new RoboMenuItem(31));
        // Cleared because the same refusal toast was already shown by the package popup.
        ShadowToast.reset();
        dialog(main, SatinAlPopupFragment.class).findViewById(R.id.btn_odeme_bildir).performClick();
        idle();
        assertEquals(main.getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), toast());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("OdemeBildirFragment"));
    }

    @Test
    public void aCompanyAccountReportsAPaymentFromThePackagePopup() {
        MainActivity main = settled(loginStored("ornek", "ahmet"));
        main.onItemSelected(22);
        dialog(main, SmsPopupFragment.class).findViewById(R.id.btn_odeme_bildir).performClick();
        dialog(main, OdemeBildirFragment.class);
        // The package popup stays open under the payment notice.
        assertTrue(showing(main, SmsPopupFragment.class));
    }

    @Test
    public void theGraceWeekOpensThePurchasePopupAtStartAndItLeadsToThePaymentNotice() {
        // Written with commit() before the login, so the preference is already in place when the
        // activity starts.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("MissingDay", true).commit();
        MainActivity main = settled(loginStored("ornek", "ahmet"));
        View popup = dialog(main, SatinAlPopupFragment.class);
        popup.findViewById(R.id.btn_odeme_bildir).performClick();
        dialog(main, OdemeBildirFragment.class);
        // Unlike the package popup, the purchase popup closes when the payment notice opens.
        assertFalse(showing(main, SatinAlPopupFragment.class));
    }
}
