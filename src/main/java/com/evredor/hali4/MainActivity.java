/*
 * Hosts the logged-in session. onCreate stores the user's key and boss flag for the background
 * services, connects the location client, loads the company's receipt languages, reports the last
 * known position and starts the order-polling service, then shows the home screen. onItemSelected
 * maps a screen number either to a fragment that replaces the one in the container or to a dialog
 * shown over it. The options menu uses screen numbers as item ids, so it feeds the same switch.
 * currentfragment, set on each replacement, decides what the back button does, and fragments reach
 * the shared user, progress bar, languages, rounding and SMS helpers through this activity.
 */
package com.evredor.hali4;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evredor.hali4.fragments.AracGorFragment;
import com.evredor.hali4.fragments.BildirimFragment;
import com.evredor.hali4.fragments.BolgeAyarFragment;
import com.evredor.hali4.fragments.BorclularFragment;
import com.evredor.hali4.fragments.CallerIDKayitFragment;
import com.evredor.hali4.fragments.DriverHome;
import com.evredor.hali4.fragments.FiyatHesaplamaFragment;
import com.evredor.hali4.fragments.GiderEkleFragment;
import com.evredor.hali4.fragments.GiderKategoriFragment;
import com.evredor.hali4.fragments.GiderRaporlariFragment;
import com.evredor.hali4.fragments.GonderilenSMSFragment;
import com.evredor.hali4.fragments.GunOzetiFragment;
import com.evredor.hali4.fragments.HizmetlerFragment;
import com.evredor.hali4.fragments.Menu2Fragment;
import com.evredor.hali4.fragments.MobilKullanicilarFragment;
import com.evredor.hali4.fragments.MusteriFragment;
import com.evredor.hali4.fragments.PatronMenusuFragment;
import com.evredor.hali4.fragments.RaporFragment;
import com.evredor.hali4.fragments.SMSAyarFragment;
import com.evredor.hali4.fragments.SMSGonderFragment;
import com.evredor.hali4.fragments.SatinAlPopupFragment;
import com.evredor.hali4.fragments.SettingsFragment;
import com.evredor.hali4.fragments.SiparisFragment;
import com.evredor.hali4.fragments.SmsPopupFragment;
import com.evredor.hali4.fragments.UserSettingsFragment;
import com.evredor.hali4.fragments.YardimFragment;
import com.evredor.hali4.fragments.YaziciAyarPopupFragment;
import com.evredor.hali4.models.Biller;
import com.evredor.hali4.models.Flags;
import com.evredor.hali4.models.SMSModel;
import com.evredor.hali4.models.UserData;
import com.evredor.hali4.retrofit.RetrofitHelper;
import com.evredor.hali4.services.NotificationService;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's screen after login: an action bar with the menu, a progress bar and the container that
 * every screen is shown in. LoginActivity hands it the logged-in user as the "object" extra. The
 * screens ask for each other through onItemSelected with a screen number.
 */
public class MainActivity extends AppCompatActivity {

    /** The menu's logout entry, beside the screen numbers. */
    private static final int CIKIS = 100;

    /**
     * Every request here sends this user's key, so it is read first in onCreate, before the
     * preferences, menu or any request use it.
     */
    private UserData userData;
    private ProgressBar progressBar;
    /**
     * Starts as an empty list so getBLanguages has something to return before the request answers;
     * only a 200 with a body replaces it.
     */
    private ArrayList<Biller> bLanguages = new ArrayList<>();
    /**
     * Simple class name of the fragment in the container; dialogs shown through show() leave it
     * unchanged.
     */
    private String currentfragment = "";
    private int urunID;
    private GoogleApiClient googleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        progressBar = findViewById(R.id.progress_bar);
        userData = (UserData) getIntent().getSerializableExtra(Flags.OBJECT);

        // The caller-ID and notification services read the key and the boss flag from the prefs.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("ApiKey", userData.getApiKey())
                .putString("PatronIzni", userData.getDriverNumber()).commit();

        // Connected here so getCurrentLocation can ask it later; that method turns any failure
        // into null.
        googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).build();
        googleApiClient.connect();

        RetrofitHelper.ApiEndpoints api = new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
        // A failure or a non-200 answer leaves the empty language list in place.
        api.getBillerLanguages(userData.getApiKey(), userData.getBillerId()).enqueue(new Callback<ArrayList<Biller>>() {
            @Override
            public void onResponse(Call<ArrayList<Biller>> call, Response<ArrayList<Biller>> response) {
                if (response.code() == 200 && response.body() != null)
                    setBLanguages(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<Biller>> call, Throwable t) {
            }
        });

        // The vehicles map shows each team where its device last was.
        Location location = getCurrentLocation();
        // Without a known position no update is sent. The position goes as "latitude,longitude"
        // text, and the answer is ignored either way.
        if (location != null)
            api.postUpdateLocation(userData.getApiKey(), location.getLatitude() + "," + location.getLongitude()).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                }
            });

        // Polls for new orders and sets its own next alarm.
        startService(new Intent(this, NotificationService.class));

        // Only on a fresh start: after recreation the fragment manager restores the shown screen
        // itself.
        if (savedInstanceState == null) {
            onItemSelected(0);
            // LoginActivity marks a licence that ran out in the last week.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("MissingDay", false))
                onItemSelected(31);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids are screen numbers handed straight to onItemSelected; the third argument only
        // orders the items.
        menu.add(Menu.NONE, 0, 0, R.string.str_siparis_islemleri);
        menu.add(Menu.NONE, 7, 1, R.string.str_musteri_islemleri);
        // The boss menu appears only when the driver number is "1", the same value onCreate stores
        // as PatronIzni.
        if (userData.getDriverNumber().equals("1"))
            menu.add(Menu.NONE, 23, 2, R.string.str_patron_islemleri);
        menu.add(Menu.NONE, 10, 3, R.string.str_fiyat_hesaplama);
        menu.add(Menu.NONE, 19, 4, R.string.str_bildirimler);
        menu.add(Menu.NONE, 35, 5, R.string.lbl_menu_yazicilar);
        menu.add(Menu.NONE, 22, 6, R.string.lbl_menu_lisans);
        menu.add(Menu.NONE, 31, 7, R.string.lbl_login_odeme_yap);
        menu.add(Menu.NONE, 21, 8, R.string.str_help);
        // CIKIS (100) is outside the switch's numbers, so onOptionsItemSelected handles it before
        // the switch; order 20 puts it last.
        menu.add(Menu.NONE, CIKIS, 20, R.string.lbl_menu_cikis);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == CIKIS) {
            // Clears the stored login flag, then opens LoginActivity with the LOGOUT extra and
            // finishes, so back can't return to this session.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("Login", false).commit();
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            intent.putExtra(Flags.LOGOUT, "1");
            startActivity(intent);
            finish();
        } else
            onItemSelected(item.getItemId());
        return true;
    }

    /**
     * Shows the screen with the given number: the numbers the screens pass are kept in step with
     * the lists and menus that send them.
     */
    public void onItemSelected(int position) {
        Fragment fragment;
        Bundle args = new Bundle();
        // Cases that call show() put a dialog over the current screen and return before the
        // container changes. Unknown numbers reach default and do nothing.
        switch (position) {
            case 0:
                fragment = new DriverHome();
                break;
            case 1:
                // Every order list is the same fragment; only the filter code passed by siparisler
                // differs.
                fragment = siparisler("ALLDA");
                break;
            case 2:
                fragment = siparisler("TANCS");
                break;
            case 3:
                fragment = siparisler("DAGS");
                break;
            case 4:
                fragment = siparisler("TALS");
                break;
            case 5:
                fragment = siparisler("TEDLNS");
                break;
            case 6:
                // Who may see every customer picks from all of them, others from the latest ones.
                args.putString("mode", PreferenceManager.getDefaultSharedPreferences(this)
                        .getString("tum_musterileri_gorme", "0").equals("1") ? "KADDP" : "KADDN");
                fragment = new MusteriFragment();
                break;
            case 7:
                fragment = new Menu2Fragment();
                break;
            case 8:
                show(new GiderEkleFragment());
                return;
            case 9:
                fragment = new BorclularFragment();
                break;
            case 10:
                fragment = new FiyatHesaplamaFragment();
                break;
            case 11:
                fragment = siparisler("FULL");
                break;
            case 12:
                fragment = siparisler("TEDS");
                break;
            case 13:
                args.putString("mode", "EDIT");
                fragment = new MusteriFragment();
                break;
            case 14:
                fragment = new HizmetlerFragment();
                break;
            case 15:
                fragment = siparisler("YKNS");
                break;
            case 16:
                fragment = new RaporFragment();
                break;
            case 17:
                fragment = new CallerIDKayitFragment();
                break;
            case 18:
                fragment = new SettingsFragment();
                break;
            case 19:
                fragment = new BildirimFragment();
                break;
            case 20:
                // One's own preferences: the short form of the permission editor.
                UserSettingsFragment userSettings = new UserSettingsFragment();
                userSettings.callMeMaybe(userData.getID(), userData.getUserName(), 2);
                show(userSettings);
                return;
            case 21:
                fragment = new YardimFragment();
                break;
            case 22:
                show(new SmsPopupFragment());
                return;
            case 23:
                fragment = new PatronMenusuFragment();
                break;
            case 24:
                fragment = new GunOzetiFragment();
                break;
            case 25:
                fragment = new GiderRaporlariFragment();
                break;
            case 26:
                fragment = new BolgeAyarFragment();
                break;
            case 27:
                fragment = new SMSAyarFragment();
                break;
            case 28:
                fragment = new GonderilenSMSFragment();
                break;
            case 29:
                fragment = new MobilKullanicilarFragment();
                break;
            case 30:
                fragment = new GiderKategoriFragment();
                break;
            case 31:
                show(new SatinAlPopupFragment());
                return;
            case 32:
                show(new AracGorFragment());
                return;
            case 33:
                SMSKontrol(2, "");
                return;
            case 34:
                fragment = siparisler("ONLINE");
                break;
            case 35:
                show(new YaziciAyarPopupFragment());
                return;
            default:
                return;
        }
        // Only cases that built a fragment get here; the Bundle is set even when no mode was put
        // into it.
        fragment.setArguments(args);
        // The simple name serves both as the transaction tag and as the value onBackPressed
        // compares with "DriverHome".
        currentfragment = fragment.getClass().getSimpleName();
        // No back stack entry is added, so replace drops the previous screen and back is handled
        // by onBackPressed.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.root_of_fragment, fragment, currentfragment).commit();
    }

    /**
     * The flag is handed over through callMeMaybe before the fragment is added.
     */
    private Fragment siparisler(String flag) {
        SiparisFragment siparisFragment = new SiparisFragment();
        siparisFragment.callMeMaybe(flag);
        return siparisFragment;
    }

    private void show(DialogFragment dialog) {
        // Not cancelable, so back and a tap outside don't close these dialogs.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * Sends the SMS of an order's new status (1 collected, 2 out for delivery, 3 delivered, 4 to
     * be collected, 5 not at home) from the company's SMS templates.
     */
    public void SMSGonder(int orderId, int smsType) {
        // Builds a new endpoint per call. The server picks the template by smsType, and the toast
        // reports only whether the answer was a 200.
        new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class)
                .postSMSGonder(userData.getApiKey(), orderId, smsType).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Toast.makeText(MainActivity.this, getResources().getString(response.code() == 200
                        ? R.string.str_sms_basariyla_gonderildi : R.string.str_sms_gonderilemedi), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the SMS form (1 one number, 2 every customer) while the SMS service is on and has
     * credit; otherwise the SMS package popup shows why it can't.
     */
    public void SMSKontrol(final int fid, final String tel) {
        // The progress bar stays visible until one of the two callbacks hides it.
        displayProgressBar();
        new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class)
                .getSMSAndProgramDetay2(userData.getApiKey(), PreferenceManager.getDefaultSharedPreferences(this).getString("URL", "hali"))
                .enqueue(new Callback<SMSModel>() {
            @Override
            public void onResponse(Call<SMSModel> call, Response<SMSModel> response) {
                hideProgressBar();
                // Needs a 200, the service flag aktivite at 1 and a quota above zero. Any other
                // answer opens the SMS package popup (screen 22) instead of the form.
                if (response.code() == 200 && response.body().getAktivite() == 1 && response.body().getKota() > 0) {
                    SMSGonderFragment smsGonderFragment = new SMSGonderFragment();
                    smsGonderFragment.callMeMaybe(fid, tel);
                    show(smsGonderFragment);
                } else
                    onItemSelected(22);
            }

            @Override
            public void onFailure(Call<SMSModel> call, Throwable t) {
                hideProgressBar();
                Toast.makeText(MainActivity.this, getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** A short tone for each code: "6" success, "7" failure. */
    public void playBeep(ArrayList<String> codes) {
        // ToneGenerator volume runs from 0 to 100, so 100 is full volume on the notification
        // stream.
        ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
        // Each tone is asked for 200 ms, and they are started one after another without waiting;
        // any code other than "6" gives the failure tone.
        for (String code : codes)
            tone.startTone(code.equals("6") ? ToneGenerator.TONE_PROP_ACK : ToneGenerator.TONE_PROP_NACK, 200);
    }

    /** The service last picked while taking an order, offered again by the next item. */
    public void setUrunID(int urunID) {
        this.urunID = urunID;
    }

    public int getUrunID() {
        return urunID;
    }

    /**
     * Lets a fragment change the name that onBackPressed compares.
     */
    public void setCurrentfragment(String currentfragment) {
        this.currentfragment = currentfragment;
    }

    /** Back leads home first; from home it leaves the app. */
    @Override
    public void onBackPressed() {
        // Compared by simple class name, as onItemSelected stores it; while the name is still
        // empty, back goes to home rather than leaving.
        if (currentfragment.equals("DriverHome"))
            super.onBackPressed();
        else
            onItemSelected(0);
    }

    public UserData getUserData() {
        return userData;
    }

    public ActionBar getActionBarMain() {
        return getSupportActionBar();
    }

    public void displayProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    public String getParaBirimi() {
        return userData.getParaBirimi();
    }

    /** Rounds half up to two decimals. */
    public double round(double value) {
        // 12.3456 becomes 1234.56, rounds to 1235 and returns 12.35. Math.round moves halves
        // toward positive infinity, so -0.125 gives -0.12.
        return Math.round(value * 100) / 100.0;
    }

    /** The company's extra receipt languages. */
    public ArrayList<Biller> getBLanguages() {
        return bLanguages;
    }

    public void setBLanguages(ArrayList<Biller> bLanguages) {
        this.bLanguages = bLanguages;
    }

    /** The shown name of a receipt language key (turkce, ingilizce, ...). */
    public String DilAdiAl(String dil) {
        // names follows the order of DILLER, so one index picks the matching entry in both; a key
        // not in the list comes back unchanged.
        int[] names = {R.string.str_turkce, R.string.str_ingilizce, R.string.str_almanca, R.string.str_fransizca,
                R.string.str_rusca, R.string.str_arapca, R.string.str_azerice, R.string.str_arnavutca, R.string.str_makedonca};
        int i = DILLER.indexOf(dil);
        return i < 0 ? dil : getResources().getString(names[i]);
    }

    /** The locale code of a receipt language key, as the UI language picker uses them. */
    public String DilKoduAl(String dil) {
        // Uses the same index into KODLAR: "almanca" is at index 2 and gives "de"; unknown keys
        // fall back to "tr".
        int i = DILLER.indexOf(dil);
        return i < 0 ? "tr" : KODLAR[i];
    }

    /**
     * The order of these keys must match both names in DilAdiAl and KODLAR.
     */
    private static final List<String> DILLER = Arrays.asList(
            "turkce", "ingilizce", "almanca", "fransizca", "rusca", "arapca", "azerice", "arnavutca", "makedonca");
    private static final String[] KODLAR = {"tr", "en", "de", "fr", "ru", "ae", "az", "sq", "mk"};

    /** A string in the given language, whatever the app's own language is. */
    public static String getLocaleStringResource(Locale locale, int resourceId, Context context) {
        // Copies the current configuration so only the new context carries the locale; the app's
        // own resources keep their language.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config).getResources().getString(resourceId);
    }

    /** The device's last known position, or null when there is none. */
    public Location getCurrentLocation() {
        try {
            // A missing location permission or a client that isn't connected throws; both come
            // back as null, which onCreate checks before sending.
            return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        } catch (SecurityException | IllegalStateException e) {
            return null;
        }
    }
}
