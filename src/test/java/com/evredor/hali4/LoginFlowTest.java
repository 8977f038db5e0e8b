/*
 * Robolectric tests drive LoginActivity through its login form, a stored session, the demo buttons
 * and the vendor dialogs. They check the outcome through alert dialogs, toasts, started intents,
 * the default shared preferences and the static Flags.BASE_URL. The activity is set up by static
 * helpers from AppTestSupport. Dialog tests click a button, run idle, find the fragment by its
 * tag, fill its view and click save. Preferences and BASE_URL are the state the login code writes
 * and the assertions read back.
 */
package com.evredor.hali4;

import static com.evredor.hali4.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.models.Flags;
import com.evredor.hali4.models.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** Getting in: company login, a stored session, the demo, the vendor's forms. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * Calls slidesSeen before startLogin, fills both fields and clicks login. It returns without
     * waiting, so each caller waits for its own result with waitUntil or waitForToast.
     */
    private static LoginActivity loginWith(String username, String password) {
        slidesSeen();
        LoginActivity login = startLogin();
        ((EditText) login.findViewById(R.id.login_edttxt_username)).setText(username);
        ((EditText) login.findViewById(R.id.login_edttxt_password)).setText(password);
        login.findViewById(R.id.login_btn_login).performClick();
        return login;
    }

    @Test
    public void companyLoginFindsTheTenantAndEndsAtTheExpiredLicence() {
        // "ahmet"/"1234" resolves the tenant "ornek" and sets BASE_URL, yet "Login" stays false
        // and no activity starts: the expired-licence dialog ends the flow.
        LoginActivity login = loginWith("ahmet", "1234");
        String expired = login.getString(R.string.str_program_kullanim_sureniz_doldu);
        // The dialog is polled for, since it does not exist at once after the click.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(expired, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("ornek", PreferenceManager.getDefaultSharedPreferences(login).getString("URL", ""));
        assertEquals("https://ornek.service.example/api/v1/", Flags.BASE_URL);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(login).getBoolean("Login", false));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordUnknownUserAndEmptyFieldsEachGiveTheirMessage() {
        LoginActivity login = loginWith("ahmet", "9999");
        waitForToast(login, R.string.str_giris_hatasi);
        // After a failed login the form container is still visible, so the user can retry.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_rllayout_login_container).getVisibility());

        // Clears the earlier toast so the next wait cannot be met by the first attempt's message.
        ShadowToast.reset();
        login = loginWith("nobody", "1234");
        waitForToast(login, R.string.str_giris_hatasi);

        // The toast is read with no wait, so the empty-field check must run synchronously on the
        // click, before any request.
        login = loginWith("ahmet", "");
        assertEquals(login.getString(R.string.str_alanlari_doldur), toast());
    }

    @Test
    public void aStoredSessionGoesStraightIntoTheMainScreen() {
        // The stored tenant and user give the main screen the stored API key and the tenant's base
        // URL, with "Login" set to true.
        MainActivity main = loginStored("ornek", "ahmet");
        assertEquals("ornek-boss-key", main.getUserData().getApiKey());
        assertEquals("https://ornek.service.example/api/v1/", Flags.BASE_URL);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("Login", false));
    }

    @Test
    public void aSessionKeyTheServerDoesNotKnowIsWipedAndTheFormShows() {
        UserData user = new UserData();
        user.setUserName("demo");
        user.setApiKey("stale-key");
        storeSession("hali", user);
        LoginActivity login = startLogin();
        // The default "x" means a missing key never ends the wait; only a value that was emptied
        // does.
        waitUntil(() -> PreferenceManager.getDefaultSharedPreferences(login).getString("UserData", "x").isEmpty());
        // "URL" is cleared the same way, with "x" again telling a removed key from an empty one.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(login).getString("URL", "x"));
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_rllayout_login_container).getVisibility());
        // No activity starts, so the user stays on the login form.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theBossDemoOpensTheMainScreenMarkedAsDemo() {
        // The boss demo button yields driver number "1", the hali base URL and DemoDurum "1".
        MainActivity boss = loginDemo(R.id.bt_patron);
        assertEquals("1", boss.getUserData().getDriverNumber());
        assertEquals("https://hali.service.example/api/v1/", Flags.BASE_URL);
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(boss).getString("DemoDurum", ""));
    }

    @Test
    public void aDemoRequestIsSentThenTheDemoOpens() {
        slidesSeen();
        LoginActivity login = startLogin();
        login.findViewById(R.id.bt_ekip).performClick();
        // Lets the fragment transaction commit so findFragmentByTag can see the dialog.
        idle();
        DialogFragment form = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("DemoTalebiFragment");
        View v = form.getView();
        ((EditText) v.findViewById(R.id.edttxt_firma_adi)).setText("Yeni Halı");
        ((EditText) v.findViewById(R.id.edttxt_ad_soyad)).setText("Ali Veli");
        ((EditText) v.findViewById(R.id.edttxt_tel)).setText("0532 111 22 33");
        ((EditText) v.findViewById(R.id.edttxt_sehir)).setText("İzmir");
        v.findViewById(R.id.btn_kaydet).performClick();

        // waitForStart returns the started intent. The demo user comes back in its "object" extra,
        // and DemoKayit records the request as 1.
        Intent main = waitForStart(login);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(login).getInt("DemoKayit", 0));
        assertEquals("demo5", ((UserData) main.getSerializableExtra("object")).getUserName());
    }

    @Test
    public void aForgottenPasswordIsSentByTextOnlyForAKnownUser() {
        slidesSeen();
        LoginActivity login = startLogin();
        login.findViewById(R.id.bt_sifre_unuttum).performClick();
        idle();
        View v = ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("SifremiUnuttumFragment")).getView();
        ((EditText) v.findViewById(R.id.edttxt_kullanici_adi)).setText("nobody");
        // An unknown name gives the login-error toast. The same view is then reused for "demo", so
        // a failed send leaves the dialog open.
        v.findViewById(R.id.btn_gonder).performClick();
        waitForToast(login, R.string.str_giris_hatasi);
        ((EditText) v.findViewById(R.id.edttxt_kullanici_adi)).setText("demo");
        v.findViewById(R.id.btn_gonder).performClick();
        waitForToast(login, R.string.str_sifre_sms_gonderildi);

        // closed before the answer: the answer still shows
        login.findViewById(R.id.bt_sifre_unuttum).performClick();
        idle();
        View again = ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("SifremiUnuttumFragment")).getView();
        ((EditText) again.findViewById(R.id.edttxt_kullanici_adi)).setText("nobody");
        again.findViewById(R.id.btn_gonder).performClick();
        // Cancel comes straight after send, before the answer arrives.
        again.findViewById(R.id.btn_iptal).performClick();
        // Finishes the dismissal now, so the toast below can only come from the answer after the
        // fragment is gone.
        login.getSupportFragmentManager().executePendingTransactions();
        waitForToast(login, R.string.str_giris_hatasi);
    }

    @Test
    public void contactUsDialsTheVendor() {
        slidesSeen();
        LoginActivity login = startLogin();
        login.findViewById(R.id.rl_bize_ulas).performClick();
        idle();
        View v = ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("BizeUlasinFragment")).getView();
        // The first vendor number starts ACTION_DIAL with "tel:" plus the str_ustapos_tel1 string.
        v.findViewById(R.id.tx_ustapos_tel1).performClick();
        Intent dial = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + login.getString(R.string.str_ustapos_tel1), dial.getDataString());
    }

    @Test
    public void aPaymentNoticeOffersTheServersCategoriesAndIsStored() {
        slidesSeen();
        LoginActivity login = startLogin();
        login.findViewById(R.id.bt_odeme_bildir).performClick();
        idle();
        DialogFragment form = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("OdemeBildirFragment");
        View v = form.getView();
        Spinner categories = v.findViewById(R.id.spn_kategori);
        // The spinner gets its adapter only once the categories are loaded. The count of 3 comes
        // from that answer.
        waitUntil(() -> categories.getAdapter() != null);
        assertEquals(3, categories.getAdapter().getCount());
        ((EditText) v.findViewById(R.id.edttxt_firma_adi)).setText("Demo Halı");
        ((EditText) v.findViewById(R.id.edttxt_firma_url)).setText("hali.firma.example");
        ((EditText) v.findViewById(R.id.edttxt_ad_soyad)).setText("Ali Veli");
        ((EditText) v.findViewById(R.id.edttxt_odenen_tutar)).setText("1500");
        ((EditText) v.findViewById(R.id.edttxt_aciklama)).setText("Yıllık lisans ödemesi");
        v.findViewById(R.id.btn_kaydet).performClick();
        waitForToast(login, R.string.str_basariyla_kaydedildi);
        // A successful save dismisses the form.
        assertFalse(form.isAdded());

        // sent again, then closed before the answer: the answer still shows
        ShadowToast.reset();
        login.findViewById(R.id.bt_odeme_bildir).performClick();
        idle();
        View again = ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("OdemeBildirFragment")).getView();
        // Every text field gets the same value, "2000". Only the save-then-cancel order is tested
        // here.
        for (int field : new int[]{R.id.edttxt_firma_adi, R.id.edttxt_firma_url, R.id.edttxt_ad_soyad, R.id.edttxt_odenen_tutar, R.id.edttxt_aciklama})
            ((EditText) again.findViewById(field)).setText("2000");
        // The new fragment loads its categories again, so the adapter must be awaited before
        // saving.
        waitUntil(() -> ((Spinner) again.findViewById(R.id.spn_kategori)).getAdapter() != null);
        again.findViewById(R.id.btn_kaydet).performClick();
        again.findViewById(R.id.btn_iptal).performClick();
        // Completes the cancel before the wait, so the success toast must arrive after the dialog
        // is gone.
        login.getSupportFragmentManager().executePendingTransactions();
        waitForToast(login, R.string.str_basariyla_kaydedildi);
    }
}
