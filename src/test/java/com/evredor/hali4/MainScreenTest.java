/*
 * Robolectric tests of the main screen after a demo login, driving MainActivity through its menu
 * callbacks and clicks and then reading which fragment sits in the root container. Each test
 * starts from loginDemo with the team or the boss button, which leaves DriverHome showing. Some
 * steps wait on asynchronous answers through the shared helpers waitUntil, idle and idleFor. The
 * tests check that rapid screen switches leave the last chosen screen shown, and that logout
 * starts a fresh login form with the stored user data cleared.
 */
package com.evredor.hali4;

import static com.evredor.hali4.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.fragments.DriverHome;
import com.evredor.hali4.fragments.Menu2Fragment;
import com.evredor.hali4.fragments.PatronMenusuFragment;
import com.evredor.hali4.fragments.SiparisFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The main screen: the order operations home, the menus, logout. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Idles first so that posted tasks and pending fragment transactions have run before the
     * container is read; without it the previous fragment could still be returned.
     */
    static Fragment shown(MainActivity main) {
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.root_of_fragment);
    }

    @Test
    public void theTeamsHomeShowsItsOrderStripsWithTheirCounts() {
        MainActivity main = loginDemo(R.id.bt_ekip);
        assertTrue(shown(main) instanceof DriverHome);
        assertEquals("demo-team-key", PreferenceManager.getDefaultSharedPreferences(main).getString("ApiKey", ""));
        RecyclerView takein = main.findViewById(R.id.rclrvw_driverhome_takein);
        waitUntil(() -> takein.getAdapter() != null && takein.getAdapter().getItemCount() > 0);
        String count = ((TextView) main.findViewById(R.id.txt_driverhome_takein_adet)).getText().toString();
        // The count label holds the strip's item count somewhere in its text, e.g. "3 adet" for
        // three items passes because it contains "3".
        assertTrue(count, count.contains(String.valueOf(takein.getAdapter().getItemCount())));
    }

    @Test
    public void theBossHomeButtonsAndMenusOpenTheirScreens() {
        MainActivity main = loginDemo(R.id.bt_patron);
        assertTrue(shown(main) instanceof DriverHome);
        main.findViewById(R.id.btn_alinacaklar).performClick();
        assertTrue(shown(main) instanceof SiparisFragment);
        RecyclerView list = main.findViewById(R.id.rv_siparisler);
        waitUntil(() -> list.getAdapter() != null);

        // Menu item id 7 opens Menu2Fragment and id 23 opens PatronMenusuFragment, as the asserts
        // check; back from the latter returns to the home, not to the menu opened before it.
        main.onOptionsItemSelected(new RoboMenuItem(7));
        assertTrue(shown(main) instanceof Menu2Fragment);
        main.onOptionsItemSelected(new RoboMenuItem(23));
        assertTrue(shown(main) instanceof PatronMenusuFragment);
        main.onBackPressed();
        assertTrue(shown(main) instanceof DriverHome);
    }

    @Test
    public void theHomeAndAnOrderListLeftBeforeTheirAnswersLetTheNextScreenWork() {
        MainActivity main = loginDemo(R.id.bt_ekip);
        // home again, whose strips ask for their orders, then at once a list, then at once a menu
        for (int screen : new int[]{0, 2, 7}) {
            main.onItemSelected(screen);
            // Runs the replacement at once instead of leaving it queued, so the next selection
            // replaces a fragment whose requests are already in flight.
            main.getSupportFragmentManager().executePendingTransactions();
            idle();
        }
        View bar = main.findViewById(R.id.progress_bar);
        waitUntil(() -> bar.getVisibility() == View.GONE);
        // Extra time after the bar hides lets late answers for the abandoned screens arrive, so
        // the final assert sees whether they displaced the menu.
        idleFor(500);
        assertTrue(shown(main) instanceof Menu2Fragment);
    }

    @Test
    public void logoutLeadsToTheLoginFormAndForgetsTheSession() {
        MainActivity main = loginDemo(R.id.bt_patron);
        // Menu item id 100 logs out: it starts LoginActivity and finishes this activity.
        main.onOptionsItemSelected(new RoboMenuItem(100));
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing());

        LoginActivity again = org.robolectric.Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The default "x" separates a missing key from one stored as an empty string; the test
        // requires the stored empty string.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(again).getString("UserData", "x"));
        assertTrue(again.findViewById(R.id.login_btn_login).isShown());
    }
}
