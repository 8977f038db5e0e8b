package com.evredor.hali4;

import static com.evredor.hali4.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app's start: first-run slides, the UI language, the login form and its links. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void firstStartShowsTheSlidesThenTheFormAndTheNextStartGoesStraightToIt() {
        // A fresh start has no saved flag, so the slides show over a hidden form. The pager holds
        // five slides.
        LoginActivity login = startLogin();
        View slides = login.findViewById(R.id.rl2), form = login.findViewById(R.id.rl1);
        ViewPager pager = login.findViewById(R.id.vp_slide);
        Button next = login.findViewById(R.id.btn_ileri), back = login.findViewById(R.id.btn_geri);
        assertEquals(View.VISIBLE, slides.getVisibility());
        assertEquals(View.GONE, form.getVisibility());
        assertEquals(5, pager.getAdapter().getCount());

        // Four presses walk from slide 0 to the last slide, 4, where the next button switches to
        // the start label.
        for (int i = 0; i < 4; i++)
            next.performClick();
        assertEquals(4, pager.getCurrentItem());
        assertEquals(login.getString(R.string.str_basla), next.getText().toString());
        back.performClick();
        assertEquals(3, pager.getCurrentItem());
        // The first press goes back to slide 4. The second, pressed on the last slide, closes the
        // slides and shows the form.
        next.performClick();
        next.performClick();
        assertEquals(View.VISIBLE, form.getVisibility());
        assertEquals(View.GONE, slides.getVisibility());

        // A second launch in the same test reads the same preferences, so it must skip the slides.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl1).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.rl2).getVisibility());
    }

    @Test
    public void choosingEnglishRedrawsTheLoginScreenInEnglishAndKeepsIt() {
        slidesSeen();
        LoginActivity login = startLogin();
        String turkish = ((Button) login.findViewById(R.id.login_btn_login)).getText().toString();
        login.findViewById(R.id.btn_dil).performClick();
        // The language button opens a list dialog of nine entries. Position 1 is English, stored
        // as "en" under "DIL".
        AlertDialog flags = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = flags.getListView();
        assertEquals(9, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        idle();

        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(login).getString("DIL", ""));
        String english = ((Button) login.findViewById(R.id.login_btn_login)).getText().toString();
        // The default language is Turkish, so the same button reads differently before and after
        // the choice.
        assertEquals("Giriş Yap", turkish);
        assertEquals("Log In", english);

        // A new launch reads "DIL" back, so the choice outlives the activity.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(english, ((Button) again.findViewById(R.id.login_btn_login)).getText().toString());
    }

    @Test
    public void theFormsLinksOpenTheirScreensAndPages() {
        slidesSeen();
        LoginActivity login = startLogin();
        for (int id : new int[]{R.id.login_edttxt_username, R.id.login_edttxt_password, R.id.login_btn_login, R.id.bt_patron, R.id.bt_ekip})
            assertTrue(login.findViewById(id).isShown());

        // Each link opens a dialog fragment tagged with its class's simple name.
        assertDialog(login, R.id.bt_banka_hesaplari, "BankaHesaplariFragment");
        assertDialog(login, R.id.rl_bize_ulas, "BizeUlasinFragment");
        assertDialog(login, R.id.bt_sifre_unuttum, "SifremiUnuttumFragment");
        assertDialog(login, R.id.bt_odeme_bildir, "OdemeBildirFragment");

        login.findViewById(R.id.bt_fiyat_listesi).performClick();
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://service.example/hali-yikama-programi/", page.getDataString());
    }

    /**
     * Clicks the button and lets the fragment transaction commit. Checks that the tagged dialog is
     * showing, then dismisses it so the next check starts from the bare form.
     */
    private static void assertDialog(LoginActivity login, int button, String tag) {
        login.findViewById(button).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        assertTrue(dialog.getDialog().isShowing());
        dialog.dismiss();
        idle();
    }
}
