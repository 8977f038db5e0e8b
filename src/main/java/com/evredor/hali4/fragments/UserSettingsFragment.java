/*
 * Shows a dialog of permission switches for one user, loads that user's stored permissions from
 * the server, and posts the edited set back. callMeMaybe supplies the user id, user name and mode,
 * and it needs to run before the view is built, because onCreateView reads the id and mode at once
 * to fetch the user and to choose which rows stay visible. The load puts the server's driver
 * number onto switch 1 and the '#'-separated izinler string onto switches 2–40 through the
 * initSettings helpers. The save button rebuilds that string in the same position order and posts
 * it. When the edited user is the signed-in one, a successful save also copies every value into
 * the default shared preferences and the activity's user data.
 */
package com.evredor.hali4.fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.UserData;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dialog fragment that holds the switches, rows and two buttons as fields. onCreateView fills
 * those fields, and the load callback, the switch 1 listener and the save callback then read them,
 * so each of these depends on onCreateView having run first.
 */
public class UserSettingsFragment extends DialogFragment {

    /**
     * Host activity, cast once in onCreateView. It supplies the API key, the signed-in user's data
     * and the progress bar, and it is the context used for toasts and shared preferences.
     */
    private MainActivity mainActivity;
    /**
     * Id of the user being edited, sent with both the load and the save request. It stays 0 unless
     * callMeMaybe set it before the view was created.
     */
    private int user_id = 0;
    /**
     * Display mode set by callMeMaybe. A value of 1 keeps switch 1 and its cascade group visible
     * and hides rows 2, 3 and 8. Any other value, including the default 0, leaves only rows 2, 3
     * and 8 visible.
     */
    private int mode = 0;
    /**
     * Name of the edited user. On a successful save it is compared with the signed-in user's name
     * to decide whether local preferences and user data are updated as well.
     */
    private String username = "";
    /**
     * Save-side permission string, rebuilt from the switches on every save tap as 39 '0'/'1'
     * fields joined by '#'. It stays null until the first tap. The load callback declares a local
     * array with the same name, which hides this field inside that callback.
     */
    private String izinler;


    /**
     * Builds the view, starts the asynchronous load, applies the row visibility for the mode and
     * wires switch 1, save and cancel. This method only starts the request; the switches get their
     * stored values later, in the load callback.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false, because the dialog fragment adds the returned view to
        // its own window.
        View rootView = inflater.inflate(R.layout.fragment_user_settings, container, false);

        // The cast requires the host to be MainActivity, and any other host throws
        // ClassCastException here. Every callback below uses this reference.
        mainActivity = (MainActivity) getActivity();

        // The progress bar is hidden again when the load callback returns, on the 200 path as well
        // as after a non-200 response or a network failure.
        mainActivity.displayProgressBar();

        // Binds all 40 switch fields. For the first eight stored entries, the switch number does
        // not follow the position in the izinler list; the initSettings helpers define the
        // mapping.
        switchsettings1 = (SwitchCompat) rootView.findViewById(R.id.switch_settings1);
        switchsettings2 = (SwitchCompat) rootView.findViewById(R.id.switch_settings2);
        switchsettings3 = (SwitchCompat) rootView.findViewById(R.id.switch_settings3);
        switchsettings4 = (SwitchCompat) rootView.findViewById(R.id.switch_settings4);
        switchsettings5 = (SwitchCompat) rootView.findViewById(R.id.switch_settings5);
        switchsettings6 = (SwitchCompat) rootView.findViewById(R.id.switch_settings6);
        switchsettings7 = (SwitchCompat) rootView.findViewById(R.id.switch_settings7);
        switchsettings8 = (SwitchCompat) rootView.findViewById(R.id.switch_settings8);
        switchsettings9 = (SwitchCompat) rootView.findViewById(R.id.switch_settings9);
        switchsettings10 = (SwitchCompat) rootView.findViewById(R.id.switch_settings10);
        switchsettings11 = (SwitchCompat) rootView.findViewById(R.id.switch_settings11);
        switchsettings12 = (SwitchCompat) rootView.findViewById(R.id.switch_settings12);
        switchsettings13 = (SwitchCompat) rootView.findViewById(R.id.switch_settings13);
        switchsettings14 = (SwitchCompat) rootView.findViewById(R.id.switch_settings14);
        switchsettings15 = (SwitchCompat) rootView.findViewById(R.id.switch_settings15);
        switchsettings16 = (SwitchCompat) rootView.findViewById(R.id.switch_settings16);
        switchsettings17 = (SwitchCompat) rootView.findViewById(R.id.switch_settings17);
        switchsettings18 = (SwitchCompat) rootView.findViewById(R.id.switch_settings18);
        switchsettings19 = (SwitchCompat) rootView.findViewById(R.id.switch_settings19);
        switchsettings20 = (SwitchCompat) rootView.findViewById(R.id.switch_settings20);
        switchsettings21 = (SwitchCompat) rootView.findViewById(R.id.switch_settings21);
        switchsettings22 = (SwitchCompat) rootView.findViewById(R.id.switch_settings22);
        switchsettings23 = (SwitchCompat) rootView.findViewById(R.id.switch_settings23);
        switchsettings24 = (SwitchCompat) rootView.findViewById(R.id.switch_settings24);
        switchsettings25 = (SwitchCompat) rootView.findViewById(R.id.switch_settings25);
        switchsettings26 = (SwitchCompat) rootView.findViewById(R.id.switch_settings26);
        switchsettings27 = (SwitchCompat) rootView.findViewById(R.id.switch_settings27);
        switchsettings28 = (SwitchCompat) rootView.findViewById(R.id.switch_settings28);
        switchsettings29 = (SwitchCompat) rootView.findViewById(R.id.switch_settings29);
        switchsettings30 = (SwitchCompat) rootView.findViewById(R.id.switch_settings30);
        switchsettings31 = (SwitchCompat) rootView.findViewById(R.id.switch_settings31);
        switchsettings32 = (SwitchCompat) rootView.findViewById(R.id.switch_settings32);
        switchsettings33 = (SwitchCompat) rootView.findViewById(R.id.switch_settings33);
        switchsettings34 = (SwitchCompat) rootView.findViewById(R.id.switch_settings34);
        switchsettings35 = (SwitchCompat) rootView.findViewById(R.id.switch_settings35);
        switchsettings36 = (SwitchCompat) rootView.findViewById(R.id.switch_settings36);
        switchsettings37 = (SwitchCompat) rootView.findViewById(R.id.switch_settings37);
        switchsettings38 = (SwitchCompat) rootView.findViewById(R.id.switch_settings38);
        switchsettings39 = (SwitchCompat) rootView.findViewById(R.id.switch_settings39);
        switchsettings40 = (SwitchCompat) rootView.findViewById(R.id.switch_settings40);

        // Binds the 40 row layouts whose visibility the mode branch below sets. Hiding a row
        // changes only what is shown, because the save handler still reads all switches 1–40.
        rl_1 = (RelativeLayout) rootView.findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) rootView.findViewById(R.id.rl_2);
        rl_3 = (RelativeLayout) rootView.findViewById(R.id.rl_3);
        rl_4 = (RelativeLayout) rootView.findViewById(R.id.rl_4);
        rl_5 = (RelativeLayout) rootView.findViewById(R.id.rl_5);
        rl_6 = (RelativeLayout) rootView.findViewById(R.id.rl_6);
        rl_7 = (RelativeLayout) rootView.findViewById(R.id.rl_7);
        rl_8 = (RelativeLayout) rootView.findViewById(R.id.rl_8);
        rl_9 = (RelativeLayout) rootView.findViewById(R.id.rl_9);
        rl_10 = (RelativeLayout) rootView.findViewById(R.id.rl_10);
        rl_11 = (RelativeLayout) rootView.findViewById(R.id.rl_11);
        rl_12 = (RelativeLayout) rootView.findViewById(R.id.rl_12);
        rl_13 = (RelativeLayout) rootView.findViewById(R.id.rl_13);
        rl_14 = (RelativeLayout) rootView.findViewById(R.id.rl_14);
        rl_15 = (RelativeLayout) rootView.findViewById(R.id.rl_15);
        rl_16 = (RelativeLayout) rootView.findViewById(R.id.rl_16);
        rl_17 = (RelativeLayout) rootView.findViewById(R.id.rl_17);
        rl_18 = (RelativeLayout) rootView.findViewById(R.id.rl_18);
        rl_19 = (RelativeLayout) rootView.findViewById(R.id.rl_19);
        rl_20 = (RelativeLayout) rootView.findViewById(R.id.rl_20);
        rl_21 = (RelativeLayout) rootView.findViewById(R.id.rl_21);
        rl_22 = (RelativeLayout) rootView.findViewById(R.id.rl_22);
        rl_23 = (RelativeLayout) rootView.findViewById(R.id.rl_23);
        rl_24 = (RelativeLayout) rootView.findViewById(R.id.rl_24);
        rl_25 = (RelativeLayout) rootView.findViewById(R.id.rl_25);
        rl_26 = (RelativeLayout) rootView.findViewById(R.id.rl_26);
        rl_27 = (RelativeLayout) rootView.findViewById(R.id.rl_27);
        rl_28 = (RelativeLayout) rootView.findViewById(R.id.rl_28);
        rl_29 = (RelativeLayout) rootView.findViewById(R.id.rl_29);
        rl_30 = (RelativeLayout) rootView.findViewById(R.id.rl_30);
        rl_31 = (RelativeLayout) rootView.findViewById(R.id.rl_31);
        rl_32 = (RelativeLayout) rootView.findViewById(R.id.rl_32);
        rl_33 = (RelativeLayout) rootView.findViewById(R.id.rl_33);
        rl_34 = (RelativeLayout) rootView.findViewById(R.id.rl_34);
        rl_35 = (RelativeLayout) rootView.findViewById(R.id.rl_35);
        rl_36 = (RelativeLayout) rootView.findViewById(R.id.rl_36);
        rl_37 = (RelativeLayout) rootView.findViewById(R.id.rl_37);
        rl_38 = (RelativeLayout) rootView.findViewById(R.id.rl_38);
        rl_39 = (RelativeLayout) rootView.findViewById(R.id.rl_39);
        rl_40 = (RelativeLayout) rootView.findViewById(R.id.rl_40);

        // Save is hidden while a save request is pending or after the load fails, and it is shown
        // again after a failed save. Cancel only dismisses the dialog.
        btn_save = (Button) rootView.findViewById(R.id.btn_save);
        btn_cancel = (Button) rootView.findViewById(R.id.btn_cancel);

        // getDialog() or its window can be null, for example when the fragment is not shown as a
        // dialog. requireNonNull then throws, and the empty catch leaves the default background in
        // place.
        try {
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
        } catch (Exception e) {
        }

        try {
            // The signed-in user's API key goes with the read request. It is fetched once here,
            // before the request is built.
            final String apiKey = mainActivity.getUserData().getApiKey();

            // A new Retrofit service is created for each request, both here and in the save
            // handler.
            RetrofitHelper.ApiEndpoints postService
                    = new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class);

            // Requests the stored data of user_id. If callMeMaybe was not called, this asks for
            // user 0.
            Call<UserData> call = postService.getUserDataByID(apiKey, user_id);
            // enqueue returns at once, so the mode branch and listeners below are set up before
            // the response is handled. With Retrofit's default Android executor, the callbacks
            // arrive on the main thread after onCreateView has returned.
            call.enqueue(new Callback<UserData>() {
                @Override
                public void onResponse(Call<UserData> call, Response<UserData> response) {
                    // responseCode is used by both branches, and the error branch shows it in the
                    // toast.
                    int responseCode = response.code();
                    if (responseCode == 200) {

                        // The body is read only after the 200 check. Its driver number and its
                        // izinler string drive the switches.
                        UserData userData = response.body();

                        // The driver number decides switch 1. An empty value becomes "0" and
                        // leaves switch 1 unchecked, and any other value, such as "1", checks it.
                        String driverNumber = userData.getDriverNumber();

                        if (!driverNumber.equals("")) {
                            // Switch 1 has to be set before the permission list. Changing its
                            // state fires its listener, which forces switches 4–7 and 9–40 to
                            // match, and the initSettings calls below then put each of those back
                            // to its stored value. With the order reversed, the switches would
                            // keep the cascade's values instead of the stored ones.
                            initSettings41(driverNumber);
                        } else {
                            driverNumber = "0";
                            initSettings41(driverNumber);
                        }

                        // izinler holds one '0'/'1' field per permission, separated by '#', in the
                        // same order the save handler writes them.
                        String izinlist = userData.getIzinler();
                        // String.split drops trailing empty fields, so the array can hold fewer
                        // than 39 entries. Positions past its end fall back to "0" below.
                        String[] izinler = izinlist.split("#");

                        try {
                            // Each step uses entry i-1 when the array has at least i entries and
                            // "0" otherwise. Example: "1#0#1" gives 3 entries, so switch 3 is on,
                            // switch 4 off, switch 5 on, and the other 36 list switches are turned
                            // off.
                            if (izinler.length >= 1) {
                                initSettings1(izinler[0]);
                            } else {
                                initSettings1("0");
                            }
                            if (izinler.length >= 2) {
                                initSettings2(izinler[1]);
                            } else {
                                initSettings2("0");
                            }
                            if (izinler.length >= 3) {
                                initSettings3(izinler[2]);
                            } else {
                                initSettings3("0");
                            }
                            if (izinler.length >= 4) {
                                initSettings4(izinler[3]);
                            } else {
                                initSettings4("0");
                            }
                            // Entry 4 goes to switch 8, not switch 7. Switch 7 is filled from
                            // entry 7 a few steps below.
                            if (izinler.length >= 5) {
                                initSettings5(izinler[4]);
                            } else {
                                initSettings5("0");
                            }
                            if (izinler.length >= 6) {
                                initSettings6(izinler[5]);
                            } else {
                                initSettings6("0");
                            }
                            // Entry 6 drives switch 2, which the save handler writes as the
                            // seventh field so that it keeps this position.
                            if (izinler.length >= 7) {
                                initSettings7(izinler[6]);
                            } else {
                                initSettings7("0");
                            }
                            // Entry 7 drives switch 7. From entry 8 on, entry k drives switch k+2.
                            if (izinler.length >= 8) {
                                initSettings8(izinler[7]);
                            } else {
                                initSettings8("0");
                            }
                            if (izinler.length >= 9) {
                                initSettings9(izinler[8]);
                            } else {
                                initSettings9("0");
                            }
                            // Entry 8 fills switch 10, and the remaining steps follow the k+2 rule
                            // up to switch 40.
                            if (izinler.length >= 10) {
                                initSettings10(izinler[9]);
                            } else {
                                initSettings10("0");
                            }
                            if (izinler.length >= 11) {
                                initSettings11(izinler[10]);
                            } else {
                                initSettings11("0");
                            }
                            if (izinler.length >= 12) {
                                initSettings12(izinler[11]);
                            } else {
                                initSettings12("0");
                            }
                            if (izinler.length >= 13) {
                                initSettings13(izinler[12]);
                            } else {
                                initSettings13("0");
                            }
                            if (izinler.length >= 14) {
                                initSettings14(izinler[13]);
                            } else {
                                initSettings14("0");
                            }
                            if (izinler.length >= 15) {
                                initSettings15(izinler[14]);
                            } else {
                                initSettings15("0");
                            }
                            if (izinler.length >= 16) {
                                initSettings16(izinler[15]);
                            } else {
                                initSettings16("0");
                            }
                            if (izinler.length >= 17) {
                                initSettings17(izinler[16]);
                            } else {
                                initSettings17("0");
                            }
                            if (izinler.length >= 18) {
                                initSettings18(izinler[17]);
                            } else {
                                initSettings18("0");
                            }
                            if (izinler.length >= 19) {
                                initSettings19(izinler[18]);
                            } else {
                                initSettings19("0");
                            }
                            if (izinler.length >= 20) {
                                initSettings20(izinler[19]);
                            } else {
                                initSettings20("0");
                            }
                            if (izinler.length >= 21) {
                                initSettings21(izinler[20]);
                            } else {
                                initSettings21("0");
                            }
                            if (izinler.length >= 22) {
                                initSettings22(izinler[21]);
                            } else {
                                initSettings22("0");
                            }
                            if (izinler.length >= 23) {
                                initSettings23(izinler[22]);
                            } else {
                                initSettings23("0");
                            }
                            if (izinler.length >= 24) {
                                initSettings24(izinler[23]);
                            } else {
                                initSettings24("0");
                            }
                            if (izinler.length >= 25) {
                                initSettings25(izinler[24]);
                            } else {
                                initSettings25("0");
                            }
                            if (izinler.length >= 26) {
                                initSettings26(izinler[25]);
                            } else {
                                initSettings26("0");
                            }
                            if (izinler.length >= 27) {
                                initSettings27(izinler[26]);
                            } else {
                                initSettings27("0");
                            }
                            if (izinler.length >= 28) {
                                initSettings28(izinler[27]);
                            } else {
                                initSettings28("0");
                            }
                            if (izinler.length >= 29) {
                                initSettings29(izinler[28]);
                            } else {
                                initSettings29("0");
                            }
                            if (izinler.length >= 30) {
                                initSettings30(izinler[29]);
                            } else {
                                initSettings30("0");
                            }
                            if (izinler.length >= 31) {
                                initSettings31(izinler[30]);
                            } else {
                                initSettings31("0");
                            }
                            if (izinler.length >= 32) {
                                initSettings32(izinler[31]);
                            } else {
                                initSettings32("0");
                            }
                            if (izinler.length >= 33) {
                                initSettings33(izinler[32]);
                            } else {
                                initSettings33("0");
                            }
                            if (izinler.length >= 34) {
                                initSettings34(izinler[33]);
                            } else {
                                initSettings34("0");
                            }
                            if (izinler.length >= 35) {
                                initSettings35(izinler[34]);
                            } else {
                                initSettings35("0");
                            }
                            if (izinler.length >= 36) {
                                initSettings36(izinler[35]);
                            } else {
                                initSettings36("0");
                            }
                            if (izinler.length >= 37) {
                                initSettings37(izinler[36]);
                            } else {
                                initSettings37("0");
                            }
                            if (izinler.length >= 38) {
                                initSettings38(izinler[37]);
                            } else {
                                initSettings38("0");
                            }
                            // Last stored position: entry 38 drives switch 40. Fields after the
                            // 39th are never read.
                            if (izinler.length >= 39) {
                                initSettings39(izinler[38]);
                            } else {
                                initSettings39("0");
                            }
                        } catch (Exception xxx) {
                            // If any step above throws, all 39 list switches are set off, so a
                            // partly applied list is replaced by all-off. Switch 1 keeps the state
                            // set from the driver number, and its listener does not run because
                            // switch 1 is not touched here.
                            initSettings1("0");
                            initSettings2("0");
                            initSettings3("0");
                            initSettings4("0");
                            initSettings5("0");
                            initSettings6("0");
                            initSettings7("0");
                            initSettings8("0");
                            initSettings9("0");
                            initSettings10("0");
                            initSettings11("0");
                            initSettings12("0");
                            initSettings13("0");
                            initSettings14("0");
                            initSettings15("0");
                            initSettings16("0");
                            initSettings17("0");
                            initSettings18("0");
                            initSettings19("0");
                            initSettings20("0");
                            initSettings21("0");
                            initSettings22("0");
                            initSettings23("0");
                            initSettings24("0");
                            initSettings25("0");
                            initSettings26("0");
                            initSettings27("0");
                            initSettings28("0");
                            initSettings29("0");
                            initSettings30("0");
                            initSettings31("0");
                            initSettings32("0");
                            initSettings33("0");
                            initSettings34("0");
                            initSettings35("0");
                            initSettings36("0");
                            initSettings37("0");
                            initSettings38("0");
                            initSettings39("0");
                        }

                        // Reached only after a 200. The non-200 and failure branches hide the
                        // progress bar themselves.
                        mainActivity.hideProgressBar();

                    } else {
                        // The response code is put in front of the error text so the status is
                        // visible to the user. Save stays hidden so layout defaults are not sent.
                        mainActivity.hideProgressBar();
                        btn_save.setVisibility(View.INVISIBLE);
                        // Example: a 500 response shows "500" followed by the str_hata text.
                        Toast.makeText(mainActivity, responseCode + mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<UserData> call, Throwable t) {
                    // Network failure shows a message. The switches keep their layout
                    // defaults, so save stays hidden.
                    mainActivity.hideProgressBar();
                    btn_save.setVisibility(View.INVISIBLE);
                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception ex) {
        }

        // Runs right after the request is queued, before any response arrives. Mode 1 hides rows
        // 2, 3 and 8. Any other mode hides rows 1, 4–7 and 9–40, so only rows 2, 3 and 8 stay
        // visible. Switches in hidden rows are still loaded and still sent on save.
        if (mode == 1) {
            rl_2.setVisibility(View.GONE);
            rl_3.setVisibility(View.GONE);
            rl_8.setVisibility(View.GONE);
        } else {
            // These row numbers are switch 1 plus the 36 switches that its listener toggles.
            rl_1.setVisibility(View.GONE);
            rl_4.setVisibility(View.GONE);
            rl_5.setVisibility(View.GONE);
            rl_6.setVisibility(View.GONE);
            rl_7.setVisibility(View.GONE);
            rl_9.setVisibility(View.GONE);
            rl_10.setVisibility(View.GONE);
            rl_11.setVisibility(View.GONE);
            rl_12.setVisibility(View.GONE);
            rl_13.setVisibility(View.GONE);
            rl_14.setVisibility(View.GONE);
            rl_15.setVisibility(View.GONE);
            rl_16.setVisibility(View.GONE);
            rl_17.setVisibility(View.GONE);
            rl_18.setVisibility(View.GONE);
            rl_19.setVisibility(View.GONE);
            rl_20.setVisibility(View.GONE);
            rl_21.setVisibility(View.GONE);
            rl_22.setVisibility(View.GONE);
            rl_23.setVisibility(View.GONE);
            rl_24.setVisibility(View.GONE);
            rl_25.setVisibility(View.GONE);
            rl_26.setVisibility(View.GONE);
            rl_27.setVisibility(View.GONE);
            rl_28.setVisibility(View.GONE);
            rl_29.setVisibility(View.GONE);
            rl_30.setVisibility(View.GONE);
            rl_31.setVisibility(View.GONE);
            rl_32.setVisibility(View.GONE);
            rl_33.setVisibility(View.GONE);
            rl_34.setVisibility(View.GONE);
            rl_35.setVisibility(View.GONE);
            rl_36.setVisibility(View.GONE);
            rl_37.setVisibility(View.GONE);
            rl_38.setVisibility(View.GONE);
            rl_39.setVisibility(View.GONE);
            rl_40.setVisibility(View.GONE);
        }

        // Cascade: any change of switch 1, whether by the user or by setChecked from the load
        // callback, sets the 36 switches 4–7 and 9–40 to its new state. Switches 2, 3 and 8 are
        // left alone. setChecked fires this listener only when the state actually changes, so
        // setting switch 1 to the state it already has changes nothing else.
        switchsettings1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the switch itself instead of the isChecked parameter. Inside this callback
                // both hold the new state.
                if (switchsettings1.isChecked()) {
                    switchsettings4.setChecked(true);
                    switchsettings5.setChecked(true);
                    switchsettings6.setChecked(true);
                    switchsettings7.setChecked(true);
                    switchsettings9.setChecked(true);
                    switchsettings10.setChecked(true);
                    switchsettings11.setChecked(true);
                    switchsettings12.setChecked(true);
                    switchsettings13.setChecked(true);
                    switchsettings14.setChecked(true);
                    switchsettings15.setChecked(true);
                    switchsettings16.setChecked(true);
                    switchsettings17.setChecked(true);
                    switchsettings18.setChecked(true);
                    switchsettings19.setChecked(true);
                    switchsettings20.setChecked(true);
                    switchsettings21.setChecked(true);
                    switchsettings22.setChecked(true);
                    switchsettings23.setChecked(true);
                    switchsettings24.setChecked(true);
                    switchsettings25.setChecked(true);
                    switchsettings26.setChecked(true);
                    switchsettings27.setChecked(true);
                    switchsettings28.setChecked(true);
                    switchsettings29.setChecked(true);
                    switchsettings30.setChecked(true);
                    switchsettings31.setChecked(true);
                    switchsettings32.setChecked(true);
                    switchsettings33.setChecked(true);
                    switchsettings34.setChecked(true);
                    switchsettings35.setChecked(true);
                    switchsettings36.setChecked(true);
                    switchsettings37.setChecked(true);
                    switchsettings38.setChecked(true);
                    switchsettings39.setChecked(true);
                    switchsettings40.setChecked(true);
                } else {
                    switchsettings4.setChecked(false);
                    switchsettings5.setChecked(false);
                    switchsettings6.setChecked(false);
                    switchsettings7.setChecked(false);
                    switchsettings9.setChecked(false);
                    switchsettings10.setChecked(false);
                    switchsettings11.setChecked(false);
                    switchsettings12.setChecked(false);
                    switchsettings13.setChecked(false);
                    switchsettings14.setChecked(false);
                    switchsettings15.setChecked(false);
                    switchsettings16.setChecked(false);
                    switchsettings17.setChecked(false);
                    switchsettings18.setChecked(false);
                    switchsettings19.setChecked(false);
                    switchsettings20.setChecked(false);
                    switchsettings21.setChecked(false);
                    switchsettings22.setChecked(false);
                    switchsettings23.setChecked(false);
                    switchsettings24.setChecked(false);
                    switchsettings25.setChecked(false);
                    switchsettings26.setChecked(false);
                    switchsettings27.setChecked(false);
                    switchsettings28.setChecked(false);
                    switchsettings29.setChecked(false);
                    switchsettings30.setChecked(false);
                    switchsettings31.setChecked(false);
                    switchsettings32.setChecked(false);
                    switchsettings33.setChecked(false);
                    switchsettings34.setChecked(false);
                    switchsettings35.setChecked(false);
                    switchsettings36.setChecked(false);
                    switchsettings37.setChecked(false);
                    switchsettings38.setChecked(false);
                    switchsettings39.setChecked(false);
                    switchsettings40.setChecked(false);
                }
            }
        });

        // Builds the two values to send from the current switch states and posts them. On success
        // it mirrors them locally when the edited user is the signed-in one.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hidden before the request so that a second tap cannot send another save while
                // this one is pending. It is shown again only on failure, because success
                // dismisses the dialog.
                btn_save.setVisibility(View.INVISIBLE);

                // Switch 1 is sent separately from the list, as a "0"/"1" string. The success path
                // stores the same state through setDriverNumber, and setDriverNumber's value is
                // what the load reads back into switch 1.
                String hastaPatronIzni = "0";
                if (!switchsettings1.isChecked()) {
                    hastaPatronIzni = "0";
                } else {
                    hastaPatronIzni = "1";
                }

                // The field is assigned here, not appended to, which drops whatever an earlier tap
                // built. The first field has no leading '#'.
                if (!switchsettings3.isChecked()) {
                    izinler = "0";
                } else {
                    izinler = "1";
                }

                // Each later switch appends "#0" or "#1". These blocks follow the position order
                // that the load reads, so reordering them would shift every permission that
                // follows.
                if (!switchsettings4.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings5.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings6.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                // Switch 8 is written as the fifth field, matching load entry 4.
                if (!switchsettings8.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings9.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                // Switch 2 is written as the seventh field, matching load entry 6.
                if (!switchsettings2.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                // Switch 7 follows switch 2 here, the reverse of their numbering, and matches load
                // entry 7.
                if (!switchsettings7.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                // From switch 10 to switch 40, the switches are written in numeric order as
                // entries 8 to 38.
                if (!switchsettings10.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings11.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }


                if (!switchsettings12.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings13.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings14.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings15.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings16.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings17.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings18.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings19.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }


                if (!switchsettings20.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings21.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings22.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings23.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings24.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings25.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings26.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings27.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }


                if (!switchsettings28.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings29.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings30.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings31.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings32.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings33.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings34.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings35.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings36.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings37.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings38.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                if (!switchsettings39.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                // Last field. The finished string has 39 fields and 38 '#' separators, 77
                // characters in all. For example, with only switch 3 on, it is "1" followed by 38
                // copies of "#0".
                if (!switchsettings40.isChecked()) {
                    izinler += "#0";
                } else {
                    izinler += "#1";
                }

                // The API key is read again when the button is tapped rather than reused from
                // onCreateView.
                String suankiAPIKEY = mainActivity.getUserData().getApiKey();
                // postVeri and izinler_to hold the values that go into the request.
                String postVeri = hastaPatronIzni;
                String izinler_to = izinler;

                RetrofitHelper.ApiEndpoints postService = new RetrofitHelper()
                        .getRetrofit().create(RetrofitHelper.ApiEndpoints.class);

                // Sends the key, the edited user's id, the switch 1 value and the 39-field string.
                Call<Void> call = postService.postUserDataByID(suankiAPIKEY, user_id, postVeri, izinler_to);

                // The save result is handled asynchronously, and the dialog stays open until a 200
                // response arrives.
                call.enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        int responseCode = response.code();
                        // Only code 200 counts as saved. Any other code is reported as a failure
                        // and lets the user try again.
                        if (responseCode == 200) {
                            // username comes from callMeMaybe. When it differs from the signed-in
                            // name, only the server copy changes.
                            if (username.equals(mainActivity.getUserData().getUserName())) {
                                // The edited user is the signed-in one: store the new permissions locally too
                                if (!switchsettings3.isChecked()) {
                                    // Each value is written with its own commit(), which writes to
                                    // disk synchronously. The keys follow the same switch order as
                                    // the izinler string, starting with switch 3.
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("PopupIzni", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("PopupIzni", "1").commit();
                                }

                                if (!switchsettings4.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("AlimDagitimIzni", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("AlimDagitimIzni", "1").commit();
                                }

                                if (!switchsettings5.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("AlinacakIzni", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("AlinacakIzni", "1").commit();
                                }

                                if (!switchsettings6.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("DagitilacakIzni", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("DagitilacakIzni", "1").commit();
                                }

                                // Switch 8 is fifth here too, which keeps the preference writes in
                                // step with the string.
                                if (!switchsettings8.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("Metre2Izni", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("Metre2Izni", "1").commit();
                                }

                                if (!switchsettings9.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("IsyerindeIslem", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("IsyerindeIslem", "1").commit();
                                }

                                // Switch 2 and then switch 7, the same swapped order as in the
                                // string.
                                if (!switchsettings2.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("TemaIzni", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("TemaIzni", "1").commit();
                                }

                                if (!switchsettings7.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("teslim_edilenleri_gorme", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("teslim_edilenleri_gorme", "1").commit();
                                }

                                if (!switchsettings10.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("yeni_siparis_ekleme", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("yeni_siparis_ekleme", "1").commit();
                                }

                                if (!switchsettings11.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("alinacak_siparis_ekleme", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("alinacak_siparis_ekleme", "1").commit();
                                }

                                if (!switchsettings12.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("musteri_ekleme", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("musteri_ekleme", "1").commit();
                                }

                                if (!switchsettings13.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("siparis_guncelleme", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("siparis_guncelleme", "1").commit();
                                }

                                if (!switchsettings14.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("siparis_iptal", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("siparis_iptal", "1").commit();
                                }

                                if (!switchsettings15.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("siparis_durumu_degistirme", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("siparis_durumu_degistirme", "1").commit();
                                }

                                if (!switchsettings16.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("siparis_silme", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("siparis_silme", "1").commit();
                                }

                                if (!switchsettings17.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("odeme_alma", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("odeme_alma", "1").commit();
                                }

                                if (!switchsettings18.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("gun_ozeti_gorme", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("gun_ozeti_gorme", "1").commit();
                                }

                                if (!switchsettings19.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("siparis_arama", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("siparis_arama", "1").commit();
                                }

                                if (!switchsettings20.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("yikamadaki_siparisleri_gorme", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("yikamadaki_siparisleri_gorme", "1").commit();
                                }

                                if (!switchsettings21.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("dagitima_hazirla_gorme", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("dagitima_hazirla_gorme", "1").commit();
                                }

                                if (!switchsettings22.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("dagitima_cikarma", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("dagitima_cikarma", "1").commit();
                                }

                                if (!switchsettings23.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("tum_musterileri_gorme", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("tum_musterileri_gorme", "1").commit();
                                }

                                if (!switchsettings24.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("musteri_duzenleme", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("musteri_duzenleme", "1").commit();
                                }

                                if (!switchsettings25.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("musteri_silme", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("musteri_silme", "1").commit();
                                }

                                if (!switchsettings26.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("musteri_konum_guncelleme", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("musteri_konum_guncelleme", "1").commit();
                                }

                                if (!switchsettings27.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("arama_kayitlarini_gorme", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("arama_kayitlarini_gorme", "1").commit();
                                }

                                if (!switchsettings28.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("tum_hizmetleri_gorme", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("tum_hizmetleri_gorme", "1").commit();
                                }

                                if (!switchsettings29.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("hizmet_ekleme", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("hizmet_ekleme", "1").commit();
                                }

                                if (!switchsettings30.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("hizmet_duzenleme", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("hizmet_duzenleme", "1").commit();
                                }

                                if (!switchsettings31.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("hizmet_silme", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("hizmet_silme", "1").commit();
                                }

                                if (!switchsettings32.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("hizmet_siralama", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("hizmet_siralama", "1").commit();
                                }

                                if (!switchsettings33.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("calisma_bolgelerini_ayarlama", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("calisma_bolgelerini_ayarlama", "1").commit();
                                }

                                if (!switchsettings34.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("gider_raporunu_gorme", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("gider_raporunu_gorme", "1").commit();
                                }

                                if (!switchsettings35.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("kasa_raporunu_gorme", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("kasa_raporunu_gorme", "1").commit();
                                }

                                if (!switchsettings36.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("sms_ayarlarini_gorme", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("sms_ayarlarini_gorme", "1").commit();
                                }

                                if (!switchsettings37.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("gonderilen_smsleri_gorme", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("gonderilen_smsleri_gorme", "1").commit();
                                }

                                if (!switchsettings38.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("indirim_ve_ekleme_izni", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("indirim_ve_ekleme_izni", "1").commit();
                                }

                                if (!switchsettings39.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("baska_ekip_gorme_izni", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("baska_ekip_gorme_izni", "1").commit();
                                }

                                // Switch 40, the last list entry, is written to the last key.
                                if (!switchsettings40.isChecked()) {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("siparis_islemlerinde_konum_sorma", "0").commit();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("siparis_islemlerinde_konum_sorma", "1").commit();
                                }


                                // Switch 1 goes to both the in-memory driver number and the
                                // "PatronIzni" key, so the signed-in user's data matches the value
                                // just posted.
                                if (!switchsettings1.isChecked()) {
                                    mainActivity.getUserData().setDriverNumber("0");
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("PatronIzni", "0").commit();
                                } else {
                                    mainActivity.getUserData().setDriverNumber("1");
                                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("PatronIzni", "1").commit();
                                }

                                // Stores in the activity's user data the exact string that was
                                // posted.
                                mainActivity.getUserData().setIzinler(izinler);
                            }
                            // On success, whether or not local data was updated, the saved toast
                            // is shown and the dialog closes.
                            Toast.makeText(getContext(), mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();
                            dismiss();
                        } else {
                            // A non-200 result keeps the dialog open with the user's edits and
                            // shows save again for another try.
                            Toast.makeText(getContext(), mainActivity.getResources().getString(R.string.str_basarisiz_oldu), Toast.LENGTH_SHORT).show();
                            btn_save.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        // A network failure is handled the same way: the edits stay and save
                        // reappears.
                        Toast.makeText(getContext(), mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                        btn_save.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        // Cancel closes the dialog without sending anything. Switch changes made since the load
        // are discarded, and no preference is written.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // The switches hold layout defaults until the load callback fills them.
        return rootView;
    }

    /**
     * Runs on each resume, when the dialog and its window already exist, and resizes the window.
     */
    @Override
    public void onResume() {
        super.onResume();
        // If the dialog has no window, it keeps its default size.
        Window window = getDialog().getWindow();
        if (window == null) return;
        // The window's current attributes are changed and written back with setAttributes, so the
        // attributes not set here keep their values.
        WindowManager.LayoutParams params = window.getAttributes();
        // Dialog fills the screen width
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Set the height of the dialog adaptive to the content
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }


    /**
     * Sets switch 2 from izinler entry 6. Only the exact value "0" unchecks it, and any other
     * value, such as "1", checks it. On save, switch 2 is the seventh field, and for the signed-in
     * user it is also written to the "TemaIzni" key.
     */
    private void initSettings7(String izin) {
        if (izin.equals("0")) {
            switchsettings2.setChecked(false);
        } else {
            switchsettings2.setChecked(true);
        }
    }

    /**
     * Sets switch 3 from the first izinler entry, the field that the save handler writes without a
     * leading '#'. "0" unchecks it, and anything else checks it. Its preference key is
     * "PopupIzni".
     */
    private void initSettings1(String izin) {
        if (izin.equals("0")) {
            switchsettings3.setChecked(false);
        } else {
            switchsettings3.setChecked(true);
        }
    }

    /**
     * Sets switch 4 from entry 1. Switch 4 is also in the switch 1 cascade, so this call has to
     * come after initSettings41 to keep the stored value. Its key is "AlimDagitimIzni".
     */
    private void initSettings2(String izin) {
        if (izin.equals("0")) {
            switchsettings4.setChecked(false);
        } else {
            switchsettings4.setChecked(true);
        }
    }

    /**
     * Sets switch 5 from entry 2, again after the cascade has run. "1" checks it and "0" clears
     * it. It is stored locally as "AlinacakIzni".
     */
    private void initSettings3(String izin) {
        if (izin.equals("0")) {
            switchsettings5.setChecked(false);
        } else {
            switchsettings5.setChecked(true);
        }
    }

    /**
     * Sets switch 6 from entry 3, which is the fourth field on save. The matching preference key
     * is "DagitilacakIzni".
     */
    private void initSettings4(String izin) {
        if (izin.equals("0")) {
            switchsettings6.setChecked(false);
        } else {
            switchsettings6.setChecked(true);
        }
    }

    /**
     * Sets switch 8 from entry 4. Switch 8 is outside the switch 1 cascade, and its row is one of
     * the three left visible when mode is not 1. Its key is "Metre2Izni".
     */
    private void initSettings5(String izin) {
        if (izin.equals("0")) {
            switchsettings8.setChecked(false);
        } else {
            switchsettings8.setChecked(true);
        }
    }

    /**
     * Sets switch 9 from entry 5, which is the sixth field on save and the "IsyerindeIslem" key.
     */
    private void initSettings6(String izin) {
        if (izin.equals("0")) {
            switchsettings9.setChecked(false);
        } else {
            switchsettings9.setChecked(true);
        }
    }

    /**
     * Sets switch 7 from entry 7, the eighth field on save. In the stored order, switch 7 comes
     * after switch 2, so the method number and the switch number differ. Its key is
     * "teslim_edilenleri_gorme".
     */
    private void initSettings8(String izin) {
        if (izin.equals("0")) {
            switchsettings7.setChecked(false);
        } else {
            switchsettings7.setChecked(true);
        }
    }

    /**
     * Sets switch 10 from entry 8. From here on, initSettingsN drives switch N+1 and reads entry
     * N-1. Its key is "yeni_siparis_ekleme".
     */
    private void initSettings9(String izin) {
        if (izin.equals("0")) {
            switchsettings10.setChecked(false);
        } else {
            switchsettings10.setChecked(true);
        }
    }

    /**
     * Sets switch 11 from entry 9, and a value such as "1" checks it. Its key is
     * "alinacak_siparis_ekleme".
     */
    private void initSettings10(String izin) {
        if (izin.equals("0")) {
            switchsettings11.setChecked(false);
        } else {
            switchsettings11.setChecked(true);
        }
    }

    /**
     * Sets switch 12 from entry 10. For the signed-in user, it is saved under "musteri_ekleme".
     */
    private void initSettings11(String izin) {
        if (izin.equals("0")) {
            switchsettings12.setChecked(false);
        } else {
            switchsettings12.setChecked(true);
        }
    }

    /**
     * Sets switch 13 from entry 11. It receives "0" when the list has fewer than 12 entries. Its
     * key is "siparis_guncelleme".
     */
    private void initSettings12(String izin) {
        if (izin.equals("0")) {
            switchsettings13.setChecked(false);
        } else {
            switchsettings13.setChecked(true);
        }
    }

    /**
     * Sets switch 14 from entry 12. Its key is "siparis_iptal".
     */
    private void initSettings13(String izin) {
        if (izin.equals("0")) {
            switchsettings14.setChecked(false);
        } else {
            switchsettings14.setChecked(true);
        }
    }

    /**
     * Sets switch 15 from entry 13. Its key is "siparis_durumu_degistirme".
     */
    private void initSettings14(String izin) {
        if (izin.equals("0")) {
            switchsettings15.setChecked(false);
        } else {
            switchsettings15.setChecked(true);
        }
    }

    /**
     * Sets switch 16 from entry 14. Its key is "siparis_silme".
     */
    private void initSettings15(String izin) {
        if (izin.equals("0")) {
            switchsettings16.setChecked(false);
        } else {
            switchsettings16.setChecked(true);
        }
    }

    /**
     * Sets switch 17 from entry 15. The catch fallback also calls it with "0". Its key is
     * "odeme_alma".
     */
    private void initSettings16(String izin) {
        if (izin.equals("0")) {
            switchsettings17.setChecked(false);
        } else {
            switchsettings17.setChecked(true);
        }
    }

    /**
     * Sets switch 18 from entry 16. Its key is "gun_ozeti_gorme".
     */
    private void initSettings17(String izin) {
        if (izin.equals("0")) {
            switchsettings18.setChecked(false);
        } else {
            switchsettings18.setChecked(true);
        }
    }

    /**
     * Sets switch 19 from entry 17. Its key is "siparis_arama".
     */
    private void initSettings18(String izin) {
        if (izin.equals("0")) {
            switchsettings19.setChecked(false);
        } else {
            switchsettings19.setChecked(true);
        }
    }

    /**
     * Sets switch 20 from entry 18, the 19th field of the saved string. Its key is
     * "yikamadaki_siparisleri_gorme".
     */
    private void initSettings19(String izin) {
        if (izin.equals("0")) {
            switchsettings20.setChecked(false);
        } else {
            switchsettings20.setChecked(true);
        }
    }

    /**
     * Sets switch 21 from entry 19. Its key is "dagitima_hazirla_gorme".
     */
    private void initSettings20(String izin) {
        if (izin.equals("0")) {
            switchsettings21.setChecked(false);
        } else {
            switchsettings21.setChecked(true);
        }
    }

    /**
     * Sets switch 22 from entry 20. Its key is "dagitima_cikarma".
     */
    private void initSettings21(String izin) {
        if (izin.equals("0")) {
            switchsettings22.setChecked(false);
        } else {
            switchsettings22.setChecked(true);
        }
    }

    /**
     * Sets switch 23 from entry 21. Its key is "tum_musterileri_gorme".
     */
    private void initSettings22(String izin) {
        if (izin.equals("0")) {
            switchsettings23.setChecked(false);
        } else {
            switchsettings23.setChecked(true);
        }
    }

    /**
     * Sets switch 24 from entry 22. Its key is "musteri_duzenleme".
     */
    private void initSettings23(String izin) {
        if (izin.equals("0")) {
            switchsettings24.setChecked(false);
        } else {
            switchsettings24.setChecked(true);
        }
    }

    /**
     * Sets switch 25 from entry 23. Its key is "musteri_silme".
     */
    private void initSettings24(String izin) {
        if (izin.equals("0")) {
            switchsettings25.setChecked(false);
        } else {
            switchsettings25.setChecked(true);
        }
    }

    /**
     * Sets switch 26 from entry 24. Its key is "musteri_konum_guncelleme".
     */
    private void initSettings25(String izin) {
        if (izin.equals("0")) {
            switchsettings26.setChecked(false);
        } else {
            switchsettings26.setChecked(true);
        }
    }

    /**
     * Sets switch 27 from entry 25. Its key is "arama_kayitlarini_gorme".
     */
    private void initSettings26(String izin) {
        if (izin.equals("0")) {
            switchsettings27.setChecked(false);
        } else {
            switchsettings27.setChecked(true);
        }
    }

    /**
     * Sets switch 28 from entry 26. Its key is "tum_hizmetleri_gorme".
     */
    private void initSettings27(String izin) {
        if (izin.equals("0")) {
            switchsettings28.setChecked(false);
        } else {
            switchsettings28.setChecked(true);
        }
    }

    /**
     * Sets switch 29 from entry 27. Its key is "hizmet_ekleme".
     */
    private void initSettings28(String izin) {
        if (izin.equals("0")) {
            switchsettings29.setChecked(false);
        } else {
            switchsettings29.setChecked(true);
        }
    }

    /**
     * Sets switch 30 from entry 28, the 29th field of the saved string. Its key is
     * "hizmet_duzenleme".
     */
    private void initSettings29(String izin) {
        if (izin.equals("0")) {
            switchsettings30.setChecked(false);
        } else {
            switchsettings30.setChecked(true);
        }
    }

    /**
     * Sets switch 31 from entry 29. Its key is "hizmet_silme".
     */
    private void initSettings30(String izin) {
        if (izin.equals("0")) {
            switchsettings31.setChecked(false);
        } else {
            switchsettings31.setChecked(true);
        }
    }

    /**
     * Sets switch 32 from entry 30. Its key is "hizmet_siralama".
     */
    private void initSettings31(String izin) {
        if (izin.equals("0")) {
            switchsettings32.setChecked(false);
        } else {
            switchsettings32.setChecked(true);
        }
    }

    /**
     * Sets switch 33 from entry 31. Its key is "calisma_bolgelerini_ayarlama".
     */
    private void initSettings32(String izin) {
        if (izin.equals("0")) {
            switchsettings33.setChecked(false);
        } else {
            switchsettings33.setChecked(true);
        }
    }

    /**
     * Sets switch 34 from entry 32. Its key is "gider_raporunu_gorme".
     */
    private void initSettings33(String izin) {
        if (izin.equals("0")) {
            switchsettings34.setChecked(false);
        } else {
            switchsettings34.setChecked(true);
        }
    }

    /**
     * Sets switch 35 from entry 33. Its key is "kasa_raporunu_gorme".
     */
    private void initSettings34(String izin) {
        if (izin.equals("0")) {
            switchsettings35.setChecked(false);
        } else {
            switchsettings35.setChecked(true);
        }
    }

    /**
     * Sets switch 36 from entry 34. Its key is "sms_ayarlarini_gorme".
     */
    private void initSettings35(String izin) {
        if (izin.equals("0")) {
            switchsettings36.setChecked(false);
        } else {
            switchsettings36.setChecked(true);
        }
    }

    /**
     * Sets switch 37 from entry 35. Its key is "gonderilen_smsleri_gorme".
     */
    private void initSettings36(String izin) {
        if (izin.equals("0")) {
            switchsettings37.setChecked(false);
        } else {
            switchsettings37.setChecked(true);
        }
    }

    /**
     * Sets switch 38 from entry 36. Its key is "indirim_ve_ekleme_izni".
     */
    private void initSettings37(String izin) {
        if (izin.equals("0")) {
            switchsettings38.setChecked(false);
        } else {
            switchsettings38.setChecked(true);
        }
    }

    /**
     * Sets switch 1 from the driver number rather than from the izinler list. Switch 1 has a
     * listener, so a change here also sets switches 4–7 and 9–40, while setting it to its current
     * state changes nothing else. On save it becomes the separate postVeri value and the
     * "PatronIzni" key.
     */
    private void initSettings41(String izin) {
        if (izin.equals("0")) {
            switchsettings1.setChecked(false);
        } else {
            switchsettings1.setChecked(true);
        }
    }

    /**
     * Sets switch 39 from entry 37. Its key is "baska_ekip_gorme_izni".
     */
    private void initSettings38(String izin) {
        if (izin.equals("0")) {
            switchsettings39.setChecked(false);
        } else {
            switchsettings39.setChecked(true);
        }
    }

    /**
     * Sets switch 40 from entry 38, the last stored position. Its key is
     * "siparis_islemlerinde_konum_sorma".
     */
    private void initSettings39(String izin) {
        if (izin.equals("0")) {
            switchsettings40.setChecked(false);
        } else {
            switchsettings40.setChecked(true);
        }
    }

    /**
     * Sets the target user's id, the user's name and the display mode. It has to be called before
     * the view is created, because onCreateView reads user_id and mode at once. The values live
     * only in fields, so a fragment that the system re-creates starts again from the field
     * defaults.
     */
    public void callMeMaybe(int userId, String username, int postMode) {
        user_id = userId;
        this.username = username;
        mode = postMode;
    }

    /**
     * Switch fields bound in onCreateView. Switch 1 is filled from the driver number, and switches
     * 2–40 are filled from the 39 izinler positions.
     */
    private SwitchCompat switchsettings1, switchsettings3, switchsettings4, switchsettings5, switchsettings2;
    private SwitchCompat switchsettings6, switchsettings7, switchsettings8, switchsettings9, switchsettings10;
    private SwitchCompat switchsettings11, switchsettings12, switchsettings13, switchsettings14, switchsettings15;
    private SwitchCompat switchsettings16, switchsettings17, switchsettings18, switchsettings19, switchsettings20;
    private SwitchCompat switchsettings21, switchsettings22, switchsettings23, switchsettings24, switchsettings25;
    private SwitchCompat switchsettings26, switchsettings27, switchsettings28, switchsettings29, switchsettings30;
    private SwitchCompat switchsettings31, switchsettings32, switchsettings33, switchsettings34, switchsettings35;
    private SwitchCompat switchsettings36, switchsettings37, switchsettings38, switchsettings39, switchsettings40;

    /**
     * Row layouts, used only for the visibility that depends on the mode.
     */
    private RelativeLayout rl_1, rl_2, rl_3, rl_4, rl_5, rl_6, rl_7, rl_8, rl_9, rl_10;
    private RelativeLayout rl_11, rl_12, rl_13, rl_14, rl_15, rl_16, rl_17, rl_18, rl_19, rl_20;
    private RelativeLayout rl_21, rl_22, rl_23, rl_24, rl_25, rl_26, rl_27, rl_28, rl_29, rl_30;
    private RelativeLayout rl_31, rl_32, rl_33, rl_34, rl_35, rl_36, rl_37, rl_38, rl_39, rl_40;

    /**
     * The load and save callbacks show and hide the save button. The cancel button only dismisses
     * the dialog.
     */
    private Button btn_save, btn_cancel;
}
