/*
 * Runs the app's entry screen, which has four parts: a five-page intro slider shown until it is
 * finished once, a language picker, help and payment links and dialogs, and the sign-in flows.
 * ContentDoldur inflates the layout, binds the views and reads the cached session preferences, and
 * DilSec runs it again after changing the locale, so views, listeners and cached values are
 * replaced on every language change. Sign-in happens at startup through GirisKontrolYap from a
 * stored session, through loginClicked from typed credentials, or through loginClicked2 from fixed
 * demo accounts. Typed logins use two requests: a central lookup maps the username to a subdomain,
 * then Flags.BASE_URL is switched to that subdomain before UserData is fetched. A successful login
 * stores session keys and permission strings in the default SharedPreferences and passes the
 * UserData to MainActivity. Failures restore the form and show a toast.
 */
package com.evredor.hali4;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.evredor.hali4.adapters.DilListesiAdapter;
import com.evredor.hali4.adapters.ListeArrayAdapter;
import com.evredor.hali4.adapters.SlideAdapter;
import com.evredor.hali4.fragments.BankaHesaplariFragment;
import com.evredor.hali4.fragments.BizeUlasinFragment;
import com.evredor.hali4.fragments.DemoTalebiFragment;
import com.evredor.hali4.fragments.OdemeBildirFragment;
import com.evredor.hali4.fragments.SifremiUnuttumFragment;
import com.evredor.hali4.models.ConnectivityChecks;
import com.evredor.hali4.models.Flags;
import com.evredor.hali4.models.UrlModel;
import com.evredor.hali4.models.UserData;
import com.evredor.hali4.retrofit.RetrofitHelper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Keeps its working state in plain fields and not in saved instance state. ContentDoldur re-reads
 * the preference-backed fields and rebinds the view fields each time it runs, and DilSec calls it
 * on every language change. A value set on a view or field between two such calls can therefore be
 * replaced by the next inflation.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Reference to this activity, set in ContentDoldur. loginClicked2 uses it to reach the
     * fragment manager when it shows the demo request dialog. displayLocationSettingsRequest
     * declares a local variable with the same name for its resolution callback.
     */
    private LoginActivity loginActivity;

    private Button btn_geri, btn_ileri, btn_dil;
    /**
     * rl1 holds the login area and rl2 holds the intro slider. Each branch in ContentDoldur makes
     * one of them VISIBLE and the other GONE, and the slider's next button swaps them on the last
     * page.
     */
    private ScrollView rl1;
    /**
     * loginrllayoutlogincontainer is the form area. It is set INVISIBLE while a login request runs
     * and VISIBLE again in the handled failure branches, always together with the opposite change
     * on loginprogrsbarretrofit.
     */
    private RelativeLayout rl2, relativeLayout2, loginrllayoutlogincontainer;
    private Button rl_bize_ulas, bt_odeme_yap, bt_fiyat_listesi, bt_banka_hesaplari, bt_link, bt_basvuru;
    private Button bt_odeme_bildir, bt_sifre_unuttum, bt_patron, bt_ekip;
    /**
     * Rebuilt by addDotsInducator on every page selection. Its fixed length of five also defines
     * the last page for onPageSelected and the next button, as index mDots.length - 1, which is 4.
     */
    private TextView[] mDots;
    private SlideAdapter slideAdapter;
    private ViewPager vp_slide;
    private LinearLayout ll_slide;

    private ProgressBar loginprogrsbarretrofit;
    private Button loginbtnlogin;
    private EditText loginedttxtpassword, loginedttxtusername;
    /**
     * Values read from SharedPreferences in ContentDoldur with empty-string defaults. userWebsite
     * (key URL) is the subdomain put into the API base URL, userData (key UserData) is the stored
     * JSON, and lastLogin (key LastLogin) is a yyyy-MM-dd hh:mm timestamp. GirisKontrolYap treats
     * an empty value in any of these as having no session. modeflag holds the logout extra and is
     * null when no such extra was passed.
     */
    private String userWebsite = null, userName = "", userData = null, lastLogin, modeflag;
    /**
     * Decoded from userData with Gson. It stays null when the stored JSON is empty or cannot be
     * parsed, and a null value sends GirisKontrolYap to the login form.
     */
    private UserData userDataObject = null;
    private Gson gson;
    /**
     * Index of the page selected in vp_slide. onPageSelected writes it, and the back and next
     * buttons read it to choose the target page.
     */
    private int currentPage = 0;

    /**
     * Builds the screen, reapplies the saved language and then checks the stored session, in that
     * order. DilSec calls ContentDoldur again, so the layout inflation, listener wiring and
     * permission request in ContentDoldur run twice each time the activity is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentDoldur();
        // A stored empty string is treated the same as a missing key and falls back to Turkish, so
        // DilSec always receives a non-empty language code here.
        String gelenDil = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("DIL", "tr");
        if (!gelenDil.equals(""))
            DilSec(gelenDil);
        else
            DilSec("tr");

        // Runs after DilSec, so it uses the preference fields and views set by the second
        // ContentDoldur pass. The progress bar and form it shows or hides belong to the layout the
        // user actually sees.
        GirisKontrolYap();
    }

    /**
     * Keeps the dot indicator and the back and next buttons in step with the slider. With five
     * dots, page 0 disables and hides back. Page 4 keeps both buttons active and relabels next
     * with the start string. Pages 1 to 3 show both buttons with the normal next label.
     */
    ViewPager.OnPageChangeListener viewListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Redraws the dots before the page index is stored, so mDots is the fresh five-element
            // array when the length checks below compare against it.
            addDotsInducator(i);
            currentPage = i;

            if (i == 0) {
                btn_ileri.setEnabled(true);
                btn_geri.setEnabled(false);
                btn_geri.setVisibility(View.INVISIBLE);
                btn_ileri.setText(getResources().getString(R.string.str_ileri));
            } else if (i == mDots.length - 1) {
                btn_ileri.setEnabled(true);
                btn_geri.setEnabled(true);
                btn_geri.setVisibility(View.VISIBLE);
                btn_ileri.setText(getResources().getString(R.string.str_basla));
            } else {
                btn_ileri.setEnabled(true);
                btn_geri.setEnabled(true);
                btn_geri.setVisibility(View.VISIBLE);
                btn_ileri.setText(getResources().getString(R.string.str_ileri));
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Inflates activity_login and binds every view field to the new tree. It must run before any
     * code touches a view. Each call replaces the previous views and listeners, and DilSec relies
     * on that to show strings in the new language. It also re-reads the Slider flag, the session
     * preferences and the logout extra, and it re-runs the permission check each time.
     */
    public void ContentDoldur() {
        // setContentView discards the previous view tree. That is why all the findViewById calls
        // follow straight after: fields still pointing at old views would change nothing on
        // screen.
        setContentView(R.layout.activity_login);
        loginActivity = this;
        relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
        loginrllayoutlogincontainer = findViewById(R.id.login_rllayout_login_container);
        loginprogrsbarretrofit = findViewById(R.id.login_progrsbar_retrofit);
        loginbtnlogin = findViewById(R.id.login_btn_login);
        loginedttxtpassword = findViewById(R.id.login_edttxt_password);
        loginedttxtusername = findViewById(R.id.login_edttxt_username);
        rl_bize_ulas = (Button) findViewById(R.id.rl_bize_ulas);
        bt_odeme_yap = (Button) findViewById(R.id.bt_odeme_yap);
        bt_fiyat_listesi = (Button) findViewById(R.id.bt_fiyat_listesi);
        bt_banka_hesaplari = (Button) findViewById(R.id.bt_banka_hesaplari);
        bt_link = (Button) findViewById(R.id.bt_link);
        bt_sifre_unuttum = (Button) findViewById(R.id.bt_sifre_unuttum);
        bt_patron = (Button) findViewById(R.id.bt_patron);
        bt_ekip = (Button) findViewById(R.id.bt_ekip);
        rl1 = (ScrollView) findViewById(R.id.rl1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        vp_slide = (ViewPager) findViewById(R.id.vp_slide);
        ll_slide = (LinearLayout) findViewById(R.id.ll_slide);
        btn_geri = (Button) findViewById(R.id.btn_geri);
        btn_ileri = (Button) findViewById(R.id.btn_ileri);
        bt_basvuru = (Button) findViewById(R.id.bt_basvuru);
        bt_odeme_bildir = (Button) findViewById(R.id.bt_odeme_bildir);
        btn_dil = (Button) findViewById(R.id.btn_dil);

        // The Slider flag becomes true only when the next button is pressed on the last slide.
        // Until then, every inflation, including the one after a language change, shows the intro
        // slider and hides the login form.
        boolean sliderOlustuMu = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("Slider", false);

        if (!sliderOlustuMu) {
            // The adapter, dots and page listener are attached only when the slider will be shown.
            // After the flag is set, vp_slide is left without an adapter and only rl1 is visible.
            slideAdapter = new SlideAdapter(getApplicationContext());
            vp_slide.setAdapter(slideAdapter);
            // Draws the indicator for page 0 right away, so the dots appear before any page-change
            // event reaches viewListener.
            addDotsInducator(0);

            vp_slide.addOnPageChangeListener(viewListener);

            btn_geri.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops at page 0. Pressing back on the first slide does nothing.
                    if (currentPage >= 1)
                        vp_slide.setCurrentItem(currentPage - 1);
                }
            });
            btn_ileri.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On pages 0 to 3 this only advances one page. On page 4, the last dot, it
                    // calls setCurrentItem past the end, which the pager clamps to the last page.
                    // It then commits Slider = true synchronously and swaps rl2 for rl1, so the
                    // login form appears now and on every later inflation.
                    if (currentPage <= mDots.length - 2) {
                        vp_slide.setCurrentItem(currentPage + 1);
                    } else if (currentPage == mDots.length - 1) {
                        vp_slide.setCurrentItem(currentPage + 1);
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("Slider", true).commit();
                        rl1.setVisibility(View.VISIBLE);
                        rl2.setVisibility(View.GONE);
                    }

                }
            });

            // First-run layout: the slider is shown and the login form stays hidden until the user
            // passes the last page.
            rl1.setVisibility(View.GONE);
            rl2.setVisibility(View.VISIBLE);

        } else {
            rl1.setVisibility(View.VISIBLE);
            rl2.setVisibility(View.GONE);
        }

        // modeflag is reset and then, just below, replaced by the intent extra. The stored session
        // values read here are the inputs GirisKontrolYap uses to decide between the form and an
        // automatic login.
        modeflag = "";
        gson = new Gson();
        // All four keys default to an empty string, so the equals checks in GirisKontrolYap never
        // receive null from these reads.
        userName = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("Username", "");
        userData = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("UserData", "");
        lastLogin = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("LastLogin", "");
        userWebsite = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("URL", "");
        // Any exception from Gson leaves userDataObject null instead of ending the activity. Gson
        // also returns null for an empty string, so a cleared session needs no separate check.
        try {
            userDataObject = gson.fromJson(userData, UserData.class);
        } catch (Exception e) {
            userDataObject = null;
        }


        // getExtras() returns null when the activity was started without extras, and the catch
        // turns the resulting NullPointerException into null. With extras but no logout key,
        // getString also returns null. modeflag is therefore non-null only when a logout string
        // was passed, and that forces the login form in GirisKontrolYap.
        try {
            modeflag = getIntent().getExtras().getString("logout");
        } catch (Exception e) {
            modeflag = null;
        }

        // The outer test checks every requested permission together, so nothing is requested when
        // all are granted. READ_PHONE_NUMBERS is tested only above API level 29 (Q). The overlay
        // permission is checked through checkSelfPermission and, from API 23, through
        // Settings.canDrawOverlays.
        if (
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        ||
                        ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        ||
                        ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        ||
                        ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                        ||
                        (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED)
                        ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED
                        ||
                        ContextCompat.checkSelfPermission(this, android.Manifest.permission.SYSTEM_ALERT_WINDOW) != PackageManager.PERMISSION_GRANTED
                        ||
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !android.provider.Settings.canDrawOverlays(this))) {

            // Lists only the permissions still missing, so the system dialog asks for those alone.
            // Request code 23 tags the result callback for this request.
            List<String> neededPermissions = new ArrayList<>();

            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                neededPermissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                neededPermissions.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                neededPermissions.add(android.Manifest.permission.CAMERA);
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                neededPermissions.add(android.Manifest.permission.READ_PHONE_STATE);
            // Uses the same API-level condition as the outer test, so READ_PHONE_NUMBERS is never
            // requested on devices where it was not checked.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED)
                neededPermissions.add(android.Manifest.permission.READ_PHONE_NUMBERS);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED)
                neededPermissions.add(android.Manifest.permission.READ_CALL_LOG);
            // SYSTEM_ALERT_WINDOW is added to the runtime request list. The overlay grant itself
            // is pursued separately through showPopupOverlay below.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.SYSTEM_ALERT_WINDOW) != PackageManager.PERMISSION_GRANTED)
                neededPermissions.add(android.Manifest.permission.SYSTEM_ALERT_WINDOW);
            // The outer condition can be true only because canDrawOverlays is false while every
            // listed permission is granted. The list is then empty, and this guard skips the
            // request.
            if (!neededPermissions.isEmpty())
                ActivityCompat.requestPermissions(this, neededPermissions.toArray(new String[neededPermissions.size()]), 23);

            // Separate from the runtime request. When overlays are not allowed, a dialog offers to
            // open the system overlay settings page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !android.provider.Settings.canDrawOverlays(this))
                showPopupOverlay();
        }

        // The help, bank account, password and payment notice buttons each open a dialog fragment
        // marked non-cancelable and tagged with its class name. The user has to close it from
        // inside the fragment.
        rl_bize_ulas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BizeUlasinFragment fg23 = new BizeUlasinFragment();
                fg23.setCancelable(false);
                fg23.show(getSupportFragmentManager(), "BizeUlasinFragment");
            }
        });

        bt_banka_hesaplari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BankaHesaplariFragment fg23 = new BankaHesaplariFragment();
                fg23.setCancelable(false);
                fg23.show(getSupportFragmentManager(), "BankaHesaplariFragment");
            }
        });
        // The four link buttons follow one rule. If the saved language is anything other than
        // Turkish, they open a WhatsApp chat link to a fixed number with a one-space message. If
        // it is Turkish, they open a web page in the browser. The language is read from
        // preferences at click time.
        bt_odeme_yap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                String tel = "", message = " ";
                // DIL defaults to tr here, as in onCreate, so an unset language takes the browser
                // branch.
                if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("DIL", "tr").equals("tr")) {
                    tel = "905550000000";
                    // The intent is built from the action string and is equivalent to the
                    // Intent.ACTION_VIEW used in the other branch. Both hand the URI to whichever
                    // app handles it.
                    Intent sendIntent = new Intent("android.intent.action.VIEW");
                    String url = "http://api.whatsapp.com/send?phone=" + tel + "&text=" + message;
                    sendIntent.setData(Uri.parse(url));
                    startActivity(sendIntent);

                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.site.example/hali-ve-kuru-temizleme-sistemleri"));
                    startActivity(i);
                }

            }
        });
        // Same language rule as the payment button. Only the page opened for Turkish is different.
        bt_fiyat_listesi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String tel = "", message = " ";
                if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("DIL", "tr").equals("tr")) {
                    tel = "905550000000";
                    Intent sendIntent = new Intent("android.intent.action.VIEW");
                    String url = "http://api.whatsapp.com/send?phone=" + tel + "&text=" + message;
                    sendIntent.setData(Uri.parse(url));
                    startActivity(sendIntent);
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://service.example/hali-yikama-programi/"));
                    startActivity(i);
                }

            }
        });
        // Same language rule again, with its own page for the Turkish branch.
        bt_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String tel = "", message = " ";
                if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("DIL", "tr").equals("tr")) {
                    tel = "905550000000";
                    Intent sendIntent = new Intent("android.intent.action.VIEW");
                    String url = "http://api.whatsapp.com/send?phone=" + tel + "&text=" + message;
                    sendIntent.setData(Uri.parse(url));
                    startActivity(sendIntent);
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://service.example/android-yeni/"));
                    startActivity(i);
                }
            }
        });
        // Same pattern as the three link buttons above it. A change to the non-Turkish behaviour
        // has to be repeated in all four listeners.
        bt_basvuru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String tel = "", message = " ";
                if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("DIL", "tr").equals("tr")) {
                    tel = "905550000000";
                    Intent sendIntent = new Intent("android.intent.action.VIEW");
                    String url = "http://api.whatsapp.com/send?phone=" + tel + "&text=" + message;
                    sendIntent.setData(Uri.parse(url));
                    startActivity(sendIntent);
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://service.example/satinalma/hali-yikama"));
                    startActivity(i);
                }
            }
        });
        // Opens the password recovery dialog, non-cancelable like the other help fragments.
        bt_sifre_unuttum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SifremiUnuttumFragment fg23 = new SifremiUnuttumFragment();
                fg23.setCancelable(false);
                fg23.show(getSupportFragmentManager(), "SifremiUnuttumFragment");
            }
        });
        // Opens the payment notice dialog, non-cancelable like the other help fragments.
        bt_odeme_bildir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OdemeBildirFragment fg23 = new OdemeBildirFragment();
                fg23.setCancelable(false);
                fg23.show(getSupportFragmentManager(), "OdemeBildirFragment");
            }
        });

        // Both demo buttons call loginClicked2 with a fixed username and the same subdomain value.
        // bt_ekip and bt_patron differ only in the account name passed.
        bt_ekip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginClicked2("demo5", "hali");
            }
        });
        bt_patron.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginClicked2("demo", "hali");
            }
        });

        // Delegates to loginClicked. The location settings callback calls that method again after
        // GPS is confirmed, so both entry points share one code path.
        loginbtnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginClicked(view);
            }
        });

        // Opens the language picker. The row position alone decides which code the click handler
        // applies, so the rows added here and the branches below must stay in the same order.
        btn_dil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* DIL SECMEK ICIN*/

                ArrayList<ListeArrayAdapter> liste_dil = new ArrayList<>();
                // Row indices 0 to 8 map to tr, en, de, fr, ru, ae, az, sq and mk in the listener.
                // A row added without a matching index branch would close the dialog without any
                // change.
                liste_dil.add(new ListeArrayAdapter(R.drawable.ic_tr, getResources().getString(R.string.str_tr)));
                liste_dil.add(new ListeArrayAdapter(R.drawable.ic_uk, getResources().getString(R.string.str_eng)));
                liste_dil.add(new ListeArrayAdapter(R.drawable.ic_ger, getResources().getString(R.string.str_de)));
                liste_dil.add(new ListeArrayAdapter(R.drawable.ic_fr, getResources().getString(R.string.str_fr)));
                liste_dil.add(new ListeArrayAdapter(R.drawable.ic_ru, getResources().getString(R.string.str_ru)));
                liste_dil.add(new ListeArrayAdapter(R.drawable.ic_ar, getResources().getString(R.string.str_ae)));
                liste_dil.add(new ListeArrayAdapter(R.drawable.ic_az, getResources().getString(R.string.str_az)));
                liste_dil.add(new ListeArrayAdapter(R.drawable.ic_arn, getResources().getString(R.string.str_al)));
                liste_dil.add(new ListeArrayAdapter(R.drawable.ic_mak, getResources().getString(R.string.str_mk)));

                // DilListesiAdapter renders the flag-and-label rows. LoginActivity.this is passed
                // because the adapter and the dialog need an activity context, not the application
                // context.
                DilListesiAdapter adapter = new DilListesiAdapter(LoginActivity.this, liste_dil);
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // These are separate if statements, but the indices are distinct, so at
                        // most one DilSec call runs per choice. Any which value outside 0 to 8 is
                        // ignored.
                        if (which == 0) {
                            DilSec("tr");
                        }
                        if (which == 1) {
                            DilSec("en");
                        }
                        if (which == 2) {
                            DilSec("de");
                        }
                        if (which == 3) {
                            DilSec("fr");
                        }
                        if (which == 4) {
                            DilSec("ru");
                        }
                        if (which == 5)
                            DilSec("ae");
                        if (which == 6)
                            DilSec("az");
                        if (which == 7)
                            DilSec("sq");
                        if (which == 8)
                            DilSec("mk");

                    }
                });
                builder.create().show();
            }
        });

    }


    /**
     * Applies a language code and rebuilds the screen. It sets the process default locale and the
     * base context configuration, commits the code under DIL, re-inflates through ContentDoldur so
     * strings load in the new language, and then shows the matching flag on btn_dil. Turkish takes
     * the else branch. A code missing from the chain still changes the locale but keeps the button
     * background from the layout.
     */
    public void DilSec(String dil) {
        if (!dil.equals("tr")) {
            Locale myLocale = new Locale(dil);
            // Locale.setDefault changes the JVM-wide default. That also affects the
            // SimpleDateFormat instances created later in this class without an explicit locale.
            Locale.setDefault(myLocale);
            android.content.res.Configuration config = new android.content.res.Configuration();
            config.locale = myLocale;
            // Updating the configuration on the base context's Resources makes the getString calls
            // and the layout inflated next resolve from the chosen language's resources.
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());

            // commit writes synchronously, so the choice is stored before the layout is rebuilt.
            // onCreate reads it back on the next launch.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("DIL", dil).commit();

            // Must run before the flag is set. Re-inflation creates a new btn_dil, and a
            // background applied to the old button would be lost.
            ContentDoldur();


            // The chain is keyed on the same codes the picker sends. The ae code uses the ic_ar
            // drawable and sq uses ic_arn, matching the picker rows.
            if (dil.equals("en"))
                btn_dil.setBackground(getResources().getDrawable(R.drawable.ic_uk));
            else if (dil.equals("de"))
                btn_dil.setBackground(getResources().getDrawable(R.drawable.ic_ger));
            else if (dil.equals("fr"))
                btn_dil.setBackground(getResources().getDrawable(R.drawable.ic_fr));
            else if (dil.equals("ru"))
                btn_dil.setBackground(getResources().getDrawable(R.drawable.ic_ru));
            else if (dil.equals("ae"))
                btn_dil.setBackground(getResources().getDrawable(R.drawable.ic_ar));
            else if (dil.equals("az"))
                btn_dil.setBackground(getResources().getDrawable(R.drawable.ic_az));
            else if (dil.equals("sq"))
                btn_dil.setBackground(getResources().getDrawable(R.drawable.ic_arn)); //arnavutluk
            else if (dil.equals("mk"))
                btn_dil.setBackground(getResources().getDrawable(R.drawable.ic_mak)); //makedonca


        } else {
            // Mirrors the other branch with the code fixed to tr, so an explicit Turkish choice
            // also resets the default locale instead of keeping the previous one.
            Locale myLocale = new Locale("tr");
            Locale.setDefault(myLocale);
            android.content.res.Configuration config = new android.content.res.Configuration();
            config.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());

            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("DIL", "tr").commit();

            // Re-inflation happens before the flag is set here as well, for the same reason as in
            // the other branch.
            ContentDoldur();
            btn_dil.setBackground(getResources().getDrawable(R.drawable.ic_tr));

        }
    }

    /**
     * Recreates the five dot views on every call. ll_slide is cleared first so dots never
     * accumulate across page changes. position must be between 0 and 4, because the final step
     * indexes the fixed array with it.
     */
    public void addDotsInducator(int position) {
        mDots = new TextView[5];
        // Clearing the container is what keeps the indicator at exactly five children after
        // repeated calls.
        ll_slide.removeAllViews();

        for (int i = 0; i < mDots.length; i++) {
            mDots[i] = new TextView(this);
            // Each dot is a TextView showing one character produced from an HTML entity, sized at
            // 35 so it reads as an indicator mark.
            mDots[i].setText(Html.fromHtml("&#8226;"));
            mDots[i].setTextSize(35);
            mDots[i].setTextColor(getResources().getColor(R.color.zxing_transparent));

            ll_slide.addView(mDots[i]);
        }

        if (mDots.length > 0) {
            mDots[position].setTextColor(getResources().getColor(R.color.zxing_transparent));
        }
    }

    /**
     * Shows a non-cancelable prompt about the overlay requirement. The positive button opens the
     * system overlay permission page for this package with request code 1. The negative button
     * only closes the dialog, and overlays stay disabled.
     */
    private void showPopupOverlay() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_PopupOverlay);
        builder.setMessage(getResources().getString(R.string.str_error_overlay))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.str_settings), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // The package: URI with getPackageName() makes the settings screen open on
                        // this app's own overlay entry rather than on the full list.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 1);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        if (alert != null)
            alert.show();
    }

    /**
     * Decides at startup between showing the login form and resuming the stored session. Without
     * network, it only shows the network dialog. With network, it clears the session if the logout
     * flag is set, any stored part is missing, or the last login is 25 or more hours old.
     * Otherwise it asks the server to confirm the stored API key before opening MainActivity.
     */
    private void GirisKontrolYap() {
        // The network check comes first. When offline, even a logout request or an empty session
        // leaves the views as inflated and the preferences untouched.
        if (ConnectivityChecks.isNetworkAvailable(LoginActivity.this)) {

            // Whole hours since LastLogin, truncated toward zero. Example: a gap of 90,000,000 ms
            // gives 90,000,000 / 3,600,000 = 25 and forces a new login, while 89,999,999 ms gives
            // 24 and keeps the session.
            int SaatFarki;
            if (!lastLogin.equals("")) {
                Calendar szmdi = Calendar.getInstance();
                // The current time is formatted and parsed with the same pattern that was used to
                // write LastLogin, so both values are cut to whole minutes and read the same way
                // before subtraction.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm");
                String simdiki = sdf.format(szmdi.getTime());

                Date date_simdiki = null, date_last = null;
                try {
                    date_simdiki = sdf.parse(simdiki);
                    date_last = sdf.parse(lastLogin);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                SaatFarki = (int) ((date_simdiki.getTime() - date_last.getTime()) / (60 * 60 * 1000));
            } else
                SaatFarki = 0;

            Log.e("www33", SaatFarki + "___");

            // Any one of these conditions means no usable session. modeflag blocks reuse even when
            // every stored value is present. In this case the progress bar is hidden, the form is
            // shown, and the session keys are reset.
            if (modeflag != null || userName.equals("") || userDataObject == null || userData.equals("") || userWebsite.equals("")) {

                loginprogrsbarretrofit.setVisibility(View.GONE);
                loginrllayoutlogincontainer.setVisibility(View.VISIBLE);

                // Each key is committed with its own editor: Login false, the four session strings
                // emptied, DemoDurum back to 0 and MissingDay false. The same reset appears in the
                // expiry branch and the rejected-key branch, so a new session key has to be
                // cleared in all three.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("Login", false).commit();
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("Username", "").commit();
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("UserData", "").commit();
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("LastLogin", "").commit();
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("URL", "").commit();
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("DemoDurum", "0").commit();
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("MissingDay", false).commit();

            } else {
                // Sessions 25 or more hours old are dropped the same way as missing ones. Newer
                // sessions are checked against the server before they are reused.
                if (!lastLogin.equals("") && SaatFarki >= 25) {

                    loginprogrsbarretrofit.setVisibility(View.GONE);
                    loginrllayoutlogincontainer.setVisibility(View.VISIBLE);

                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("Login", false).commit();
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("Username", "").commit();
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("UserData", "").commit();
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("LastLogin", "").commit();
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("URL", "").commit();
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("DemoDurum", "0").commit();
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("MissingDay", false).commit();

                } else {
                    // Rebuilds the base URL from the stored subdomain before the Retrofit instance
                    // is created, in the same form that loginClicked and loginClicked2 produce.
                    // The static field keeps this value after the method returns.
                    Flags.BASE_URL = "https://" + userWebsite + ".service.example/api/v1/";
                    Retrofit retrofit = new RetrofitHelper().getRetrofit();
                    RetrofitHelper.ApiEndpoints apiEndpoints = retrofit.create(RetrofitHelper.ApiEndpoints.class);
                    // Uses the API key inside the UserData JSON stored at login. Only HTTP 200
                    // counts as accepted. Any other status resets the session exactly like an
                    // expired one.
                    String apiKey = userDataObject.getApiKey();
                    Call<Void> call = apiEndpoints.postCheckKey(apiKey);
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (response.code() == 200) {
                                // Login true marks the session active. finish() removes this
                                // screen, so back from MainActivity does not return here.
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("Login", true).commit();
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                // userDataObject was decoded from the stored JSON, so MainActivity
                                // receives the cached data. This request only checks the key and
                                // returns no body.
                                intent.putExtra("object", userDataObject);
                                startActivity(intent);
                                finish();
                            } else {

                                loginprogrsbarretrofit.setVisibility(View.GONE);
                                loginrllayoutlogincontainer.setVisibility(View.VISIBLE);

                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("Login", false).commit();
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("Username", "").commit();
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("UserData", "").commit();
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("LastLogin", "").commit();
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("URL", "").commit();
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("DemoDurum", "0").commit();
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("MissingDay", false).commit();

                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            // A transport failure only shows a toast. The views keep their
                            // inflated state, and the stored session is neither cleared nor used.
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        } else
            buildAlertMessageNoNetwork();
    }

    /**
     * Adds nothing beyond the superclass call. All setup runs in onCreate and ContentDoldur.
     */
    @Override
    protected void onResume() {

        super.onResume();
    }


    /**
     * Logs in with typed credentials using two requests. The username is first resolved to a
     * subdomain through the central endpoint. Flags.BASE_URL is then switched to that subdomain,
     * and the credentials fetch UserData, whose permission strings are stored before the getSKT
     * date decides whether MainActivity opens. The location settings callback also calls this
     * method, so the input fields must still hold values at that point.
     */
    public void loginClicked(View view) {
        // Both fields must be non-empty. GPS is checked before network, so a disabled location
        // setting leads to the location prompt even when the device is also offline.
        if (loginedttxtusername.getText() != null && !loginedttxtusername.getText().toString().equals("") &&
                loginedttxtpassword.getText() != null && !loginedttxtpassword.getText().toString().equals("")) {

            if (ConnectivityChecks.isGPSenabled(LoginActivity.this)) {
                if (ConnectivityChecks.isNetworkAvailable(LoginActivity.this)) {
                    // The form becomes INVISIBLE rather than GONE, so the layout keeps its size
                    // while the progress bar shows. Each failure branch below restores both views.
                    loginprogrsbarretrofit.setVisibility(View.VISIBLE);
                    loginrllayoutlogincontainer.setVisibility(View.INVISIBLE);

                    // The lookup uses the central base URL and getRetrofit2. The credentials
                    // request later uses getRetrofit after the base URL has been changed.
                    Flags.BASE_URL = "http://service.example/api/v1/";
                    Retrofit retrofit = new RetrofitHelper().getRetrofit2();
                    RetrofitHelper.ApiEndpoints apiEndpoints = retrofit.create(RetrofitHelper.ApiEndpoints.class);

                    // Only the username is sent in this first step. The password stays on the
                    // device until the subdomain is known.
                    Call<UrlModel> call = apiEndpoints.getBaseUrl(loginedttxtusername.getText().toString());
                    call.enqueue(new Callback<UrlModel>() {
                        @Override
                        public void onResponse(Call<UrlModel> call, Response<UrlModel> response) {
                            // Four outcomes. A non-200 response is a login error. A getPro value
                            // other than 0 gives the unauthorized toast. pro 0 with an empty url
                            // is a login error. Only pro 0 with a non-empty url continues to the
                            // credentials request.
                            if (response.code() == 200) {
                                UrlModel o = response.body();
                                if (o.getPro() == 0) {
                                    if (!o.getUrl().equals("")) {
                                        // URL, Username and LastLogin are committed before the
                                        // credentials are checked, so they stay stored if the
                                        // second request fails. UserData is written only on
                                        // success, and GirisKontrolYap requires it, so these three
                                        // values alone never resume a session.
                                        Calendar szmdi = Calendar.getInstance();
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm");
                                        String simdiki = sdf.format(szmdi.getTime());

                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("URL", o.getUrl()).commit();
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("Username", loginedttxtusername.getText().toString()).commit();
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("LastLogin", simdiki).commit();

                                        // Sets Flags.BASE_URL to the subdomain form also used by
                                        // GirisKontrolYap and loginClicked2, before the second
                                        // Retrofit instance is built.
                                        Flags.BASE_URL = "https://" + o.getUrl() + ".service.example/api/v1/";
                                        Retrofit retrofit = new RetrofitHelper().getRetrofit();
                                        RetrofitHelper.ApiEndpoints apiEndpoints = retrofit.create(RetrofitHelper.ApiEndpoints.class);

                                        // The text fields are read again inside the callback. Any
                                        // edit the user made while the lookup was running changes
                                        // what is sent here.
                                        Call<UserData> call2 = apiEndpoints.getUserData(loginedttxtusername.getText().toString(), loginedttxtpassword.getText().toString());
                                        call2.enqueue(new Callback<UserData>() {
                                            @Override
                                            public void onResponse(Call<UserData> call, Response<UserData> response) {
                                                if (response.code() == 200) {
                                                    // This local userData hides the String field of the
                                                    // same name. Every gson.toJson call in this callback
                                                    // serializes this response object.
                                                    UserData userData = response.body();

                                                    // The permission string is split on #, giving one
                                                    // flag per position. defaultIzin is 1 when
                                                    // getDriverNumber equals 1 and 0 otherwise. It fills
                                                    // every position the string does not reach.
                                                    String[] izinler_string_arr = userData.getIzinler().split("#");
                                                    String defaultIzin = "0";
                                                    if (userData.getDriverNumber().equals("1"))
                                                        defaultIzin = "1";
                                                    // Positions 0 to 6 are read without length checks.
                                                    // Example: 1#0#1 splits into three parts, so reading
                                                    // index 3 throws. The catch then overwrites the
                                                    // three values already written and sets all 39 keys
                                                    // to defaultIzin.
                                                    try {
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("PopupIzni", izinler_string_arr[0]).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("AlimDagitimIzni", izinler_string_arr[1]).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("AlinacakIzni", izinler_string_arr[2]).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("DagitilacakIzni", izinler_string_arr[3]).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("Metre2Izni", izinler_string_arr[4]).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("IsyerindeIslem", izinler_string_arr[5]).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("TemaIzni", izinler_string_arr[6]).commit();
                                                        // From index 7 on, each key is guarded by length >=
                                                        // index + 1. Example: with ten parts, indices 7 to 9
                                                        // come from the string and indices 10 to 38 get
                                                        // defaultIzin.
                                                        if (izinler_string_arr.length >= 8)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("teslim_edilenleri_gorme", izinler_string_arr[7]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("teslim_edilenleri_gorme", defaultIzin).commit();
                                                        if (izinler_string_arr.length >= 9)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("yeni_siparis_ekleme", izinler_string_arr[8]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("yeni_siparis_ekleme", defaultIzin).commit();
                                                        if (izinler_string_arr.length >= 10)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("alinacak_siparis_ekleme", izinler_string_arr[9]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("alinacak_siparis_ekleme", defaultIzin).commit();
                                                        if (izinler_string_arr.length >= 11)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("musteri_ekleme", izinler_string_arr[10]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("musteri_ekleme", defaultIzin).commit();
                                                        if (izinler_string_arr.length >= 12)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_guncelleme", izinler_string_arr[11]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_guncelleme", defaultIzin).commit();
                                                        if (izinler_string_arr.length >= 13)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_iptal", izinler_string_arr[12]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_iptal", defaultIzin).commit();
                                                        if (izinler_string_arr.length >= 14)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_durumu_degistirme", izinler_string_arr[13]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_durumu_degistirme", defaultIzin).commit();
                                                        if (izinler_string_arr.length >= 15)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_silme", izinler_string_arr[14]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_silme", defaultIzin).commit();
                                                        if (izinler_string_arr.length >= 16)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("odeme_alma", izinler_string_arr[15]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("odeme_alma", defaultIzin).commit();
                                                        // Each guarded key follows the same pattern, so a
                                                        // new flag position goes at the end with the next
                                                        // length threshold and needs a matching line in the
                                                        // catch below.
                                                        if (izinler_string_arr.length >= 17)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("gun_ozeti_gorme", izinler_string_arr[16]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("gun_ozeti_gorme", defaultIzin).commit();
                                                        if (izinler_string_arr.length >= 18)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_arama", izinler_string_arr[17]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_arama", defaultIzin).commit();
                                                        if (izinler_string_arr.length >= 19)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("yikamadaki_siparisleri_gorme", izinler_string_arr[18]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("yikamadaki_siparisleri_gorme", defaultIzin).commit();
                                                        if (izinler_string_arr.length >= 20)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("dagitima_hazirla_gorme", izinler_string_arr[19]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("dagitima_hazirla_gorme", defaultIzin).commit();
                                                        if (izinler_string_arr.length >= 21)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("dagitima_cikarma", izinler_string_arr[20]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("dagitima_cikarma", defaultIzin).commit();
                                                        if (izinler_string_arr.length >= 22)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("tum_musterileri_gorme", izinler_string_arr[21]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("tum_musterileri_gorme", defaultIzin).commit();
                                                        if (izinler_string_arr.length >= 23)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("musteri_duzenleme", izinler_string_arr[22]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("musteri_duzenleme", defaultIzin).commit();
                                                        if (izinler_string_arr.length >= 24)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("musteri_silme", izinler_string_arr[23]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("musteri_silme", defaultIzin).commit();
                                                        if (izinler_string_arr.length >= 25)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("musteri_konum_guncelleme", izinler_string_arr[24]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("musteri_konum_guncelleme", defaultIzin).commit();
                                                        // Position 25 works like the others: strings with 25
                                                        // or fewer parts leave this key at defaultIzin.
                                                        if (izinler_string_arr.length >= 26)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("arama_kayitlarini_gorme", izinler_string_arr[25]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("arama_kayitlarini_gorme", defaultIzin).commit();
                                                        if (izinler_string_arr.length >= 27)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("tum_hizmetleri_gorme", izinler_string_arr[26]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("tum_hizmetleri_gorme", defaultIzin).commit();
                                                        if (izinler_string_arr.length >= 28)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("hizmet_ekleme", izinler_string_arr[27]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("hizmet_ekleme", defaultIzin).commit();
                                                        if (izinler_string_arr.length >= 29)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("hizmet_duzenleme", izinler_string_arr[28]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("hizmet_duzenleme", defaultIzin).commit();
                                                        if (izinler_string_arr.length >= 30)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("hizmet_silme", izinler_string_arr[29]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("hizmet_silme", defaultIzin).commit();
                                                        if (izinler_string_arr.length >= 31)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("hizmet_siralama", izinler_string_arr[30]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("hizmet_siralama", defaultIzin).commit();
                                                        if (izinler_string_arr.length >= 32)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("calisma_bolgelerini_ayarlama", izinler_string_arr[31]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("calisma_bolgelerini_ayarlama", defaultIzin).commit();
                                                        if (izinler_string_arr.length >= 33)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("gider_raporunu_gorme", izinler_string_arr[32]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("gider_raporunu_gorme", defaultIzin).commit();
                                                        if (izinler_string_arr.length >= 34)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("kasa_raporunu_gorme", izinler_string_arr[33]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("kasa_raporunu_gorme", defaultIzin).commit();
                                                        if (izinler_string_arr.length >= 35)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("sms_ayarlarini_gorme", izinler_string_arr[34]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("sms_ayarlarini_gorme", defaultIzin).commit();
                                                        if (izinler_string_arr.length >= 36)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("gonderilen_smsleri_gorme", izinler_string_arr[35]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("gonderilen_smsleri_gorme", defaultIzin).commit();
                                                        if (izinler_string_arr.length >= 37)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("indirim_ve_ekleme_izni", izinler_string_arr[36]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("indirim_ve_ekleme_izni", defaultIzin).commit();
                                                        if (izinler_string_arr.length >= 38)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("baska_ekip_gorme_izni", izinler_string_arr[37]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("baska_ekip_gorme_izni", defaultIzin).commit();
                                                        // Index 38 is the last position read. Any parts
                                                        // after the 39th are ignored.
                                                        if (izinler_string_arr.length >= 39)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_islemlerinde_konum_sorma", izinler_string_arr[38]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_islemlerinde_konum_sorma", defaultIzin).commit();
                                                    } catch (Exception e) {
                                                        // Reached when indexing fails, which the length
                                                        // guards limit to strings with fewer than seven
                                                        // parts. This block must list the same 39 keys as
                                                        // the try block, or a key left out would keep its
                                                        // value from an earlier login.
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("PopupIzni", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("AlimDagitimIzni", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("AlinacakIzni", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("DagitilacakIzni", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("Metre2Izni", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("IsyerindeIslem", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("TemaIzni", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("teslim_edilenleri_gorme", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("yeni_siparis_ekleme", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("alinacak_siparis_ekleme", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("musteri_ekleme", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_guncelleme", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_iptal", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_durumu_degistirme", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_silme", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("odeme_alma", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("gun_ozeti_gorme", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_arama", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("yikamadaki_siparisleri_gorme", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("dagitima_hazirla_gorme", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("dagitima_cikarma", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("tum_musterileri_gorme", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("musteri_duzenleme", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("musteri_silme", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("musteri_konum_guncelleme", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("arama_kayitlarini_gorme", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("tum_hizmetleri_gorme", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("hizmet_ekleme", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("hizmet_duzenleme", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("hizmet_silme", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("hizmet_siralama", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("calisma_bolgelerini_ayarlama", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("gider_raporunu_gorme", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("kasa_raporunu_gorme", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("sms_ayarlarini_gorme", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("gonderilen_smsleri_gorme", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("indirim_ve_ekleme_izni", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("baska_ekip_gorme_izni", defaultIzin).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_islemlerinde_konum_sorma", defaultIzin).commit();

                                                    }

                                                    // Company-level options use the same # format with
                                                    // seven positions. Missing positions default to 0
                                                    // whatever defaultIzin is. An empty
                                                    // getSirketIzinleri splits into a single empty part,
                                                    // so DetayliMusteri is stored as an empty string and
                                                    // the other six as 0.
                                                    String[] izinler = userData.getSirketIzinleri().split("#");

                                                    try {
                                                        if (izinler.length >= 1)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("DetayliMusteri", izinler[0]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("DetayliMusteri", "0").commit();
                                                        if (izinler.length >= 2)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("FisAdres", izinler[1]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("FisAdres", "0").commit();
                                                        if (izinler.length >= 3)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("FisLogo", izinler[2]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("FisLogo", "0").commit();
                                                        if (izinler.length >= 4)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("TekrarMusteriKaydi", izinler[3]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("TekrarMusteriKaydi", "0").commit();
                                                        if (izinler.length >= 5)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("EtiketLogo", izinler[4]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("EtiketLogo", "0").commit();
                                                        if (izinler.length >= 6)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("EtiketTarih", izinler[5]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("EtiketTarih", "0").commit();
                                                        if (izinler.length >= 7)
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("YapiskanliEtiketTipi", izinler[6]).commit();
                                                        else
                                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("YapiskanliEtiketTipi", "0").commit();
                                                    } catch (Exception e) {
                                                        // The fallback resets all seven company options to
                                                        // 0, so they never mix values from two different
                                                        // responses.
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("DetayliMusteri", "0").commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("FisAdres", "0").commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("FisLogo", "0").commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("TekrarMusteriKaydi", "0").commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("EtiketLogo", "0").commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("EtiketTarih", "0").commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("YapiskanliEtiketTipi", "0").commit();
                                                    }
                                                    // Marks the session as a regular login.
                                                    // loginClicked2 writes 1 for the same key.
                                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("DemoDurum", "0").commit();

                                                    // Today and the getSKT date are both parsed with the
                                                    // day-only pattern, so each is midnight of its day
                                                    // and the difference below counts calendar days.
                                                    Calendar szmdi = Calendar.getInstance();
                                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                                    String simdikiTarih = sdf.format(szmdi.getTime());

                                                    Date date_simdiki = null, date_last = null;
                                                    try {
                                                        date_simdiki = sdf.parse(simdikiTarih);
                                                        date_last = sdf.parse(userData.getSKT());
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }

                                                    // Days remaining, truncated toward zero. A getSKT
                                                    // date 8 days ahead gives 8 and opens MainActivity
                                                    // at once. 3 days ahead gives 3 and shows the
                                                    // warning. 4 days past gives -4 and opens with
                                                    // MissingDay true after confirmation. 8 days past
                                                    // gives -8 and blocks entry.
                                                    int GunFarki = (int) ((date_last.getTime() - date_simdiki.getTime()) / (24 * 60 * 60 * 1000));
                                                    // More than five days left: no dialog is shown.
                                                    // Login, the UserData JSON and MissingDay false are
                                                    // stored, and MainActivity opens with the response
                                                    // object.
                                                    if (GunFarki > 5) {

                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("Login", true).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("UserData", gson.toJson(userData)).commit();
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("MissingDay", false).commit();
                                                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                                        intent.putExtra("object", userData);
                                                        startActivity(intent);
                                                        finish();
                                                    } else if (GunFarki <= 5 && GunFarki >= 0) {
                                                        // The warning is built from four string resources
                                                        // with GunFarki inserted twice. The day count
                                                        // appears in both sentences.
                                                        String uyari = getResources().getString(R.string.str_program_kullanim_sureniz) + " " + GunFarki + " " + getResources().getString(R.string.str_gun_kaldi) + " " + getResources().getString(R.string.str_yenileme_gerekli) + " " + GunFarki + " " + getResources().getString(R.string.str_yenileme_gerekli2);
                                                        // This dialog uses the framework
                                                        // android.app.AlertDialog, not the appcompat one
                                                        // used elsewhere. setCancelable(false) means the
                                                        // user must choose one of the two buttons.
                                                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(LoginActivity.this, R.style.AppTheme_PopupOverlay);
                                                        builder.setMessage(uyari);
                                                        builder.setCancelable(false).setPositiveButton(getResources().getString(R.string.str_tamam), new DialogInterface.OnClickListener() {
                                                            public void onClick(final DialogInterface dialog, final int id) {

                                                                // The confirm button stores the session and starts
                                                                // MainActivity from a new thread. The dialog is
                                                                // dismissed right after the thread starts, without
                                                                // waiting for it to finish.
                                                                new Thread(new Runnable() {
                                                                    public void run() {
                                                                        // Stores the same three values as the
                                                                        // more-than-five-days branch, so a confirmed warning
                                                                        // ends in the same session state.
                                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("Login", true).commit();
                                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("UserData", gson.toJson(userData)).commit();
                                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("MissingDay", false).commit();
                                                                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                                                        intent.putExtra("object", userData);
                                                                        startActivity(intent);
                                                                        finish();
                                                                    }
                                                                }).start();

                                                                dialog.dismiss();
                                                            }
                                                        }).setNegativeButton(getResources().getString(R.string.str_iptal), new DialogInterface.OnClickListener() {
                                                            // Declining keeps the URL, Username and LastLogin
                                                            // written after the lookup, but no UserData is
                                                            // stored. The saved session stays unusable and the
                                                            // form comes back.
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.cancel();

                                                                loginprogrsbarretrofit.setVisibility(View.GONE);
                                                                loginrllayoutlogincontainer.setVisibility(View.VISIBLE);
                                                            }
                                                        });

                                                        android.app.AlertDialog alert = builder.create();
                                                        if (alert != null)
                                                            alert.show();

                                                    } else if (GunFarki < 0 && GunFarki >= -7) {
                                                        // Up to seven days after the date, entry is still
                                                        // offered. The message is built the same way, so it
                                                        // shows the negative day count in both places.
                                                        String uyari = getResources().getString(R.string.str_program_kullanim_sureniz) + " " + GunFarki + " " + getResources().getString(R.string.str_gun_kaldi) + " " + getResources().getString(R.string.str_yenileme_gerekli) + " " + GunFarki + " " + getResources().getString(R.string.str_yenileme_gerekli2);
                                                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(LoginActivity.this, R.style.AppTheme_PopupOverlay);
                                                        builder.setMessage(uyari);
                                                        builder.setCancelable(false).setPositiveButton(getResources().getString(R.string.str_tamam), new DialogInterface.OnClickListener() {
                                                            public void onClick(final DialogInterface dialog, final int id) {

                                                                new Thread(new Runnable() {
                                                                    public void run() {
                                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("Login", true).commit();
                                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("UserData", gson.toJson(userData)).commit();
                                                                        // MissingDay is set true here. That is the one
                                                                        // stored value that differs from the 0 to 5 day
                                                                        // branch.
                                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("MissingDay", true).commit();
                                                                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                                                        intent.putExtra("object", userData);
                                                                        startActivity(intent);
                                                                        finish();
                                                                    }
                                                                }).start();

                                                                dialog.dismiss();
                                                            }
                                                        }).setNegativeButton(getResources().getString(R.string.str_iptal), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.cancel();

                                                                loginprogrsbarretrofit.setVisibility(View.GONE);
                                                                loginrllayoutlogincontainer.setVisibility(View.VISIBLE);
                                                            }
                                                        });

                                                        android.app.AlertDialog alert = builder.create();
                                                        if (alert != null)
                                                            alert.show();
                                                    } else {

                                                        // More than seven days past the date, only an OK
                                                        // button is offered, and it just restores the form.
                                                        // MainActivity is not opened, and only the values
                                                        // stored after the lookup remain.
                                                        String uyari1 = getResources().getString(R.string.str_program_kullanim_sureniz_doldu);
                                                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(LoginActivity.this, R.style.AppTheme_PopupOverlay);
                                                        builder.setMessage(uyari1);
                                                        builder.setCancelable(false).setNegativeButton(getResources().getString(R.string.str_tamam), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.cancel();

                                                                loginprogrsbarretrofit.setVisibility(View.GONE);
                                                                loginrllayoutlogincontainer.setVisibility(View.VISIBLE);
                                                            }
                                                        });

                                                        android.app.AlertDialog alert = builder.create();
                                                        if (alert != null)
                                                            alert.show();
                                                    }

                                                } else {
                                                    // Any non-200 answer to the credentials request
                                                    // shows the login error and restores the form. The
                                                    // values from the lookup stay stored.
                                                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.str_giris_hatasi), Toast.LENGTH_SHORT).show();

                                                    loginprogrsbarretrofit.setVisibility(View.GONE);
                                                    loginrllayoutlogincontainer.setVisibility(View.VISIBLE);
                                                }


                                            }

                                            // Transport failure of the credentials request. It
                                            // restores the form the same way the error branches
                                            // do.
                                            @Override
                                            public void onFailure(Call<UserData> call, Throwable t) {
                                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                                                loginprogrsbarretrofit.setVisibility(View.GONE);
                                                loginrllayoutlogincontainer.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    } else {
                                        // The lookup succeeded with pro 0 but returned an empty
                                        // url, so no subdomain can be built and the attempt ends
                                        // with the login error.
                                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.str_giris_hatasi), Toast.LENGTH_SHORT).show();

                                        loginprogrsbarretrofit.setVisibility(View.GONE);
                                        loginrllayoutlogincontainer.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // Any getPro value other than 0 is refused before the
                                    // credentials are sent, and nothing is written to preferences.
                                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.str_yetkisiz_giris), Toast.LENGTH_SHORT).show();
                                    loginprogrsbarretrofit.setVisibility(View.GONE);
                                    loginrllayoutlogincontainer.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A non-200 lookup response ends the attempt before anything is
                                // stored.
                                Toast.makeText(LoginActivity.this, getResources().getString(R.string.str_giris_hatasi), Toast.LENGTH_SHORT).show();
                                loginprogrsbarretrofit.setVisibility(View.GONE);
                                loginrllayoutlogincontainer.setVisibility(View.VISIBLE);
                            }

                        }

                        // Transport failure of the lookup. It shows the internet error and
                        // restores the form.
                        @Override
                        public void onFailure(Call<UrlModel> call, Throwable t) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                            loginprogrsbarretrofit.setVisibility(View.GONE);
                            loginrllayoutlogincontainer.setVisibility(View.VISIBLE);
                        }
                    });


                } else
                    buildAlertMessageNoNetwork();
            } else
                buildAlertMessageNoGps();
        } else {
            // An empty username or password only produces a toast. No request is sent and the
            // views do not change.
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.str_alanlari_doldur), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Logs in with a fixed demo account. Like loginClicked, it needs GPS and network first. If the
     * DemoKayit preference is 1, it logs in directly; otherwise it shows DemoTalebiFragment. The
     * direct path skips the subdomain lookup and the getSKT check and stores DemoDurum 1.
     */
    public void loginClicked2(String username, String url) {

        if (ConnectivityChecks.isGPSenabled(LoginActivity.this)) {
            if (ConnectivityChecks.isNetworkAvailable(LoginActivity.this)) {


                // DemoKayit is read as an int with default 0. Any value other than 1, including a
                // missing key, shows the demo request dialog.
                int demokayitdurumu = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("DemoKayit", 0);
                if (demokayitdurumu == 1) {


                    // Shows the progress bar and hides the form only on the direct path. The
                    // dialog path leaves the form as it is.
                    loginprogrsbarretrofit.setVisibility(View.VISIBLE);
                    loginrllayoutlogincontainer.setVisibility(View.INVISIBLE);

                    // The demo accounts share one constant password, sent together with the
                    // username passed in by the button.
                    String pass = "1234";
                    Calendar szmdi = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm");
                    String simdiki = sdf.format(szmdi.getTime());

                    // As in loginClicked, URL, Username and LastLogin are committed before the
                    // request. The caller's url is used directly as the subdomain, with no lookup.
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("URL", url).commit();
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("Username", username).commit();
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("LastLogin", simdiki).commit();

                    // Same subdomain base URL form as the other two login paths, set before
                    // getRetrofit builds the instance.
                    Flags.BASE_URL = "https://" + url + ".service.example/api/v1/";
                    Retrofit retrofit = new RetrofitHelper().getRetrofit();
                    RetrofitHelper.ApiEndpoints apiEndpoints = retrofit.create(RetrofitHelper.ApiEndpoints.class);

                    Call<UserData> call = apiEndpoints.getUserData(username, pass);
                    call.enqueue(new Callback<UserData>() {
                        @Override
                        public void onResponse(Call<UserData> call, Response<UserData> response) {
                            if (response.code() == 200) {
                                UserData userData = response.body();

                                // Permission parsing matches loginClicked, including the seven
                                // unguarded positions and the catch that resets all 39 keys to
                                // defaultIzin. Any change to the key list has to be made in both
                                // methods.
                                String[] izinler_string_arr = userData.getIzinler().split("#");

                                String defaultIzin = "0";
                                // defaultIzin comes from getDriverNumber here too, so a demo
                                // account reporting 1 gets every missing flag set to 1.
                                if (userData.getDriverNumber().equals("1"))
                                    defaultIzin = "1";

                                try {
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("PopupIzni", izinler_string_arr[0]).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("AlimDagitimIzni", izinler_string_arr[1]).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("AlinacakIzni", izinler_string_arr[2]).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("DagitilacakIzni", izinler_string_arr[3]).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("Metre2Izni", izinler_string_arr[4]).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("IsyerindeIslem", izinler_string_arr[5]).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("TemaIzni", izinler_string_arr[6]).commit();
                                    if (izinler_string_arr.length >= 8)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("teslim_edilenleri_gorme", izinler_string_arr[7]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("teslim_edilenleri_gorme", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 9)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("yeni_siparis_ekleme", izinler_string_arr[8]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("yeni_siparis_ekleme", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 10)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("alinacak_siparis_ekleme", izinler_string_arr[9]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("alinacak_siparis_ekleme", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 11)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("musteri_ekleme", izinler_string_arr[10]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("musteri_ekleme", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 12)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_guncelleme", izinler_string_arr[11]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_guncelleme", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 13)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_iptal", izinler_string_arr[12]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_iptal", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 14)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_durumu_degistirme", izinler_string_arr[13]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_durumu_degistirme", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 15)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_silme", izinler_string_arr[14]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_silme", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 16)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("odeme_alma", izinler_string_arr[15]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("odeme_alma", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 17)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("gun_ozeti_gorme", izinler_string_arr[16]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("gun_ozeti_gorme", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 18)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_arama", izinler_string_arr[17]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_arama", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 19)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("yikamadaki_siparisleri_gorme", izinler_string_arr[18]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("yikamadaki_siparisleri_gorme", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 20)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("dagitima_hazirla_gorme", izinler_string_arr[19]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("dagitima_hazirla_gorme", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 21)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("dagitima_cikarma", izinler_string_arr[20]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("dagitima_cikarma", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 22)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("tum_musterileri_gorme", izinler_string_arr[21]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("tum_musterileri_gorme", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 23)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("musteri_duzenleme", izinler_string_arr[22]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("musteri_duzenleme", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 24)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("musteri_silme", izinler_string_arr[23]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("musteri_silme", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 25)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("musteri_konum_guncelleme", izinler_string_arr[24]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("musteri_konum_guncelleme", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 26)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("arama_kayitlarini_gorme", izinler_string_arr[25]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("arama_kayitlarini_gorme", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 27)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("tum_hizmetleri_gorme", izinler_string_arr[26]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("tum_hizmetleri_gorme", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 28)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("hizmet_ekleme", izinler_string_arr[27]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("hizmet_ekleme", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 29)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("hizmet_duzenleme", izinler_string_arr[28]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("hizmet_duzenleme", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 30)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("hizmet_silme", izinler_string_arr[29]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("hizmet_silme", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 31)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("hizmet_siralama", izinler_string_arr[30]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("hizmet_siralama", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 32)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("calisma_bolgelerini_ayarlama", izinler_string_arr[31]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("calisma_bolgelerini_ayarlama", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 33)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("gider_raporunu_gorme", izinler_string_arr[32]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("gider_raporunu_gorme", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 34)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("kasa_raporunu_gorme", izinler_string_arr[33]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("kasa_raporunu_gorme", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 35)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("sms_ayarlarini_gorme", izinler_string_arr[34]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("sms_ayarlarini_gorme", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 36)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("gonderilen_smsleri_gorme", izinler_string_arr[35]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("gonderilen_smsleri_gorme", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 37)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("indirim_ve_ekleme_izni", izinler_string_arr[36]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("indirim_ve_ekleme_izni", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 38)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("baska_ekip_gorme_izni", izinler_string_arr[37]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("baska_ekip_gorme_izni", defaultIzin).commit();
                                    if (izinler_string_arr.length >= 39)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_islemlerinde_konum_sorma", izinler_string_arr[38]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_islemlerinde_konum_sorma", defaultIzin).commit();

                                } catch (Exception e) {
                                    // Same fallback as in loginClicked. It must list every key
                                    // from the try block above.
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("PopupIzni", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("AlimDagitimIzni", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("AlinacakIzni", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("DagitilacakIzni", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("Metre2Izni", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("IsyerindeIslem", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("TemaIzni", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("teslim_edilenleri_gorme", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("yeni_siparis_ekleme", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("alinacak_siparis_ekleme", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("musteri_ekleme", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_guncelleme", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_iptal", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_durumu_degistirme", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_silme", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("odeme_alma", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("gun_ozeti_gorme", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_arama", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("yikamadaki_siparisleri_gorme", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("dagitima_hazirla_gorme", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("dagitima_cikarma", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("tum_musterileri_gorme", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("musteri_duzenleme", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("musteri_silme", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("musteri_konum_guncelleme", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("arama_kayitlarini_gorme", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("tum_hizmetleri_gorme", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("hizmet_ekleme", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("hizmet_duzenleme", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("hizmet_silme", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("hizmet_siralama", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("calisma_bolgelerini_ayarlama", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("gider_raporunu_gorme", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("kasa_raporunu_gorme", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("sms_ayarlarini_gorme", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("gonderilen_smsleri_gorme", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("indirim_ve_ekleme_izni", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("baska_ekip_gorme_izni", defaultIzin).commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("siparis_islemlerinde_konum_sorma", defaultIzin).commit();

                                }
                                // Company options follow the same seven-position rule as in
                                // loginClicked, with 0 as the default.
                                String[] izinler = userData.getSirketIzinleri().split("#");

                                try {
                                    if (izinler.length >= 1)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("DetayliMusteri", izinler[0]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("DetayliMusteri", "0").commit();
                                    if (izinler.length >= 2)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("FisAdres", izinler[1]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("FisAdres", "0").commit();
                                    if (izinler.length >= 3)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("FisLogo", izinler[2]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("FisLogo", "0").commit();
                                    if (izinler.length >= 4)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("TekrarMusteriKaydi", izinler[3]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("TekrarMusteriKaydi", "0").commit();
                                    if (izinler.length >= 5)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("EtiketLogo", izinler[4]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("EtiketLogo", "0").commit();
                                    if (izinler.length >= 6)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("EtiketTarih", izinler[5]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("EtiketTarih", "0").commit();
                                    if (izinler.length >= 7)
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("YapiskanliEtiketTipi", izinler[6]).commit();
                                    else
                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("YapiskanliEtiketTipi", "0").commit();
                                } catch (Exception e) {
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("DetayliMusteri", "0").commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("FisAdres", "0").commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("FisLogo", "0").commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("TekrarMusteriKaydi", "0").commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("EtiketLogo", "0").commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("EtiketTarih", "0").commit();
                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("YapiskanliEtiketTipi", "0").commit();
                                }

                                // No expiry check is made on this path. Login, the UserData JSON
                                // and DemoDurum 1 are stored and MainActivity opens at once.
                                // MissingDay is not written here, so it keeps its previous value.
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("Login", true).commit();
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("UserData", gson.toJson(userData)).commit();
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("DemoDurum", "1").commit();

                                // Passes the response object to MainActivity the same way the
                                // other login paths do, then finishes this screen.
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                intent.putExtra("object", userData);
                                startActivity(intent);
                                finish();

                            } else {
                                // A non-200 answer shows the login error and restores the form.
                                // URL, Username and LastLogin stay as written above.
                                Toast.makeText(LoginActivity.this, getResources().getString(R.string.str_giris_hatasi), Toast.LENGTH_SHORT).show();

                                loginprogrsbarretrofit.setVisibility(View.GONE);
                                loginrllayoutlogincontainer.setVisibility(View.VISIBLE);
                            }

                        }

                        // Shows the toast and leaves the views as they are, so the progress bar
                        // stays visible and the form stays hidden.
                        @Override
                        public void onFailure(Call<UserData> call, Throwable t) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    // The username and url are passed to the fragment as the usernamem and urlem
                    // arguments. It is shown through loginActivity's fragment manager and cannot
                    // be cancelled.
                    DemoTalebiFragment fg23 = new DemoTalebiFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("usernamem", username);
                    bundle.putString("urlem", url);
                    fg23.setArguments(bundle);
                    fg23.setCancelable(false);
                    fg23.show(loginActivity.getSupportFragmentManager(), "DemoTalebiFragment");

                }
            } else {
                Log.e("sdd", "sdsd2");
                // Both demo buttons get the same network prompt as the typed login when offline.
                buildAlertMessageNoNetwork();
            }
        } else {
            Log.e("sdd", "sdsd");
            buildAlertMessageNoGps();
        }
    }


    /**
     * Despite its name, this builds no dialog itself. It starts the Play services location
     * settings check with the application context.
     */
    private void buildAlertMessageNoGps() {

        displayLocationSettingsRequest(getApplicationContext());

    }

    /**
     * Shows the offline prompt. The positive button opens the general system settings screen and
     * the negative button only closes the dialog. The login is not retried after the user returns.
     */
    private void buildAlertMessageNoNetwork() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_PopupOverlay);
        builder.setMessage(getResources().getString(R.string.str_error_network))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.str_settings), new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, final int id) {
                        // Opens the top-level settings screen, not a network-specific one.
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        if (alert != null)
            alert.show();
    }

    /**
     * Asks Play services whether high-accuracy location settings are met, using a GoogleApiClient
     * created for this check. On success it retries loginClicked. When the user can fix the
     * settings, it starts the system resolution dialog. Otherwise it does nothing.
     */
    private void displayLocationSettingsRequest(Context context) {

        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        // connect() returns at once. The outcome of the settings check arrives later through the
        // ResultCallback below.
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The 10000 ms interval and 5000 ms fastest interval only describe the request being
        // checked. No location updates are requested anywhere in this method.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Asks for the resolution dialog to be shown whenever settings need changing.
        builder.setAlwaysShow(true);

        // Local copy of this activity for the callback. startResolutionForResult needs an
        // activity, and the method's context parameter is the application context.
        final LoginActivity loginActivity = this;

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                // The status code alone selects the branch. Codes not listed in the switch fall
                // through with no action.
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    // On SUCCESS the callback re-runs loginClicked with the login button, even
                    // when the check was started by loginClicked2. If the fields are empty, this
                    // only shows the fill-in toast.
                    case LocationSettingsStatusCodes.SUCCESS:
                        // Konum ayarlari uygun, girisi yeniden dene
                        loginClicked(findViewById(R.id.login_btn_login));

                        break;
                    // The resolution result comes back with request code 1, the same code
                    // showPopupOverlay uses when it launches the overlay settings page.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(loginActivity, 1);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    // Nothing is shown in this case, so the login attempt ends with no message to
                    // the user.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the settings so we won't show the dialog.
                        break;
                }
            }
        });

    }

}
