/*
 * Lets the user pick one city, then one or more towns in it, then one or more states in those
 * towns, and saves the choice to the server and to local preferences. Three panels are shown one
 * at a time: a city spinner, a town checkbox list and a state checkbox list, each list filled from
 * a Retrofit call. On entry, the saved user data is parsed so that the matching panel opens and
 * earlier picks come back checked. The city, town and state selections travel between the click
 * handlers in the fields cities, il_num, towns and states. Saving rebuilds these into comma-joined
 * strings of dash-separated entries.
 */
package com.evredor.hali4.fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.adapters.BolgeAyarAdapter;
import com.evredor.hali4.models.CityModel;
import com.evredor.hali4.retrofit.RetrofitHelper;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BolgeAyarFragment extends Fragment {

    /**
     * Panels that take turns being visible: rl_il holds the city spinner, rl_ilce the town list
     * and rl_semt the state list; btn_iptal is the cancel control.
     */
    private RelativeLayout btn_kaydet, btn_iptal, rl_ilce, rl_semt, rl_il;
    private Gson gson;
    private BolgeAyarFragment fragmnt;
    private MainActivity mainActivity;
    /**
     * cities holds the single chosen city as "id-name"; illerim, ilcelerim and semtlerim are
     * newline-joined saved names, and semtlerimid holds saved states as "stateId-stateName" lines
     * used for preselection.
     */
    private String cities = "", illerim, ilcelerim, semtlerim,semtlerimid, api_key;
    /**
     * Selected entries: towns holds "cityId-townId-townName" and states holds
     * "cityId-townId-stateId-stateName"; these are the strings joined with commas on save.
     */
    private ArrayList<String> towns = new ArrayList<>(), states = new ArrayList<>();
    /**
     * Last response bodies for cities, towns and states; each new response of that kind replaces
     * the previous list.
     */
    private ArrayList<CityModel> types;
    private ArrayList<CityModel> types2;
    private ArrayList<CityModel> types3;
    private BolgeAyarAdapter bolgeAyarAdapter_il, bolgeAyarAdapter_ilce, bolgeAyarAdapter_semt;
    private Button btn_ile_git, btn_ilceye_git, btn_il, btn_ilce, btn_semt;
    private CheckBox ch_all;
    private Spinner spn_il;
    private TextView txt_detay;
    /**
     * Id of the current city, set from saved data or from the spinner pick and used as the first
     * field of every town and state entry.
     */
    private int il_num = 0;

    /**
     * Containers for the checkboxes created at runtime; each checkbox id is the server id and its
     * text is the name.
     */
    private LinearLayout rv_ilce, rv_semt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_bolge_ayar, container, false);

        // Assumes the host is MainActivity; the activity supplies user data, the progress bar, the
        // action bar and navigation.
        mainActivity = (MainActivity) getActivity();
        // Hidden again only after the city list has loaded into the spinner, or after a town or
        // state list loads from a button press.
        mainActivity.displayProgressBar();

        try {
            mainActivity.getActionBarMain().setTitle(R.string.str_bolgeler);

        } catch (Exception ignored) {}

        gson = new Gson();

        txt_detay = view.findViewById(R.id.txt_detay);
        spn_il = view.findViewById(R.id.spn_il);
        btn_il = view.findViewById(R.id.btn_il);
        btn_ilce = view.findViewById(R.id.btn_ilce);
        btn_semt = view.findViewById(R.id.btn_semt);
        rv_ilce = view.findViewById(R.id.rv_ilce);
        rv_semt = view.findViewById(R.id.rv_semt);
        btn_iptal = view.findViewById(R.id.btn_iptal);
        rl_ilce = view.findViewById(R.id.rl_ilce);
        rl_semt = view.findViewById(R.id.rl_semt);
        rl_il = view.findViewById(R.id.rl_il);
        btn_ile_git = view.findViewById(R.id.btn_ile_git);
        btn_ilceye_git = view.findViewById(R.id.btn_ilceye_git);
        ch_all = view.findViewById(R.id.ch_all);
        fragmnt = this;
        // Kept for the save request, which runs after onCreateView has returned.
        api_key = mainActivity.getUserData().getApiKey();

        // Any exception in this block, such as a saved entry without enough dash-separated fields,
        // jumps to the empty catch and skips whatever setup is left below, including the listener
        // bindings; only the cancel button is bound outside this block.
        try {

            String lillerim = "", lilcelerim="", lsemtlerim="", lsemtlerimid="";
            // Local copies are built first and only copied into the fields once the whole saved
            // city block has been parsed.
            int ilnumarasi = 0;
            // il ekleme alani
            if (!mainActivity.getUserData().getCities().equals("")) {
                String[] veri = mainActivity.getUserData().getCities().split(",");

                // Saved cities are "id-name" entries joined by commas; every name is appended to
                // the display text, but cities and ilnumarasi end up holding only the last entry.
                // For "7-Alpha" this gives cities "7-Alpha" and ilnumarasi 7.
                for (int i = 0; i < veri.length; i++) {

                    String[] veri2 = veri[i].split("-");

                    lillerim += veri2[1] + "\n";
                    ilnumarasi = Integer.parseInt(veri2[0]);
                    cities = veri2[0] + "-" + veri2[1];
                }

                // Saved towns are "cityId-townId-townName", so index 2 is the name;
                // "7-12-Beta,7-15-Gamma," yields "Beta\nGamma\n", and split drops the empty string
                // after the trailing comma.
                if (!mainActivity.getUserData().getTowns().equals("")) {
                    String[] veri3 = mainActivity.getUserData().getTowns().split(",");

                    for (int i2 = 0; i2 < veri3.length; i2++) {

                        String[] veri4 = veri3[i2].split("-");

                        lilcelerim += veri4[2] + "\n";

                    }
                }
                // Saved states are "cityId-townId-stateId-stateName"; index 3 is the name, and
                // index 2 and 3 are kept as "stateId-stateName" for an exact preselection match
                // later.
                if (!mainActivity.getUserData().getStates().equals("")) {
                    String[] veri5 = mainActivity.getUserData().getStates().split(",");

                    for (int i3 = 0; i3 < veri5.length; i3++) {

                        String[] veri6 = veri5[i3].split("-");

                        lsemtlerim += veri6[3] + "\n";
                        lsemtlerimid += veri6[2]+"-"+veri6[3]+"\n";
                    }

                }
                illerim = lillerim;
                ilcelerim = lilcelerim;
                semtlerim = lsemtlerim;
                semtlerimid = lsemtlerimid;
                il_num=ilnumarasi;


                // With a saved city the town panel opens directly instead of the spinner.
                rl_ilce.setVisibility(View.VISIBLE);
                rl_il.setVisibility(View.GONE);

                Retrofit retrofit2 = new RetrofitHelper().getRetrofit();
                RetrofitHelper.ApiEndpoints jsonPlaceHolderApi2 = retrofit2.create(RetrofitHelper.ApiEndpoints.class);

                // Loads the towns of the saved city, identified by ilnumarasi.
                Call<ArrayList<CityModel>> call2 = jsonPlaceHolderApi2.getTowns(mainActivity.getUserData().getApiKey(), String.valueOf(ilnumarasi));

                call2.enqueue(new Callback<ArrayList<CityModel>>() {
                    @Override
                    public void onResponse(Call<ArrayList<CityModel>> call, Response<ArrayList<CityModel>> response) {
                        // Each callback returns early if the fragment is no longer attached,
                        // because getContext and getResources need an attached fragment.
                        if (!isAdded()) return;

                        if (response.code() == 200) {
                            types2 = response.body();

                            for (CityModel dm : types2) {
                                CheckBox jesen = new CheckBox(getContext());
                                // The server id becomes the view id, so the town button handler
                                // can read it back with getId; a non-numeric id would throw here.
                                jesen.setId(Integer.parseInt(dm.getID()));
                                jesen.setText(dm.getName());
                                rv_ilce.addView(jesen);
                                // Towns whose names appear in the saved list come back checked and
                                // are re-added to towns, so a save from the state panel can still
                                // send them without revisiting the town panel. The match is a
                                // substring test on the newline-joined names.
                                if (ilcelerim.contains(dm.getName())) {
                                    towns.add(il_num + "-" + dm.getID() + "-" + dm.getName());
                                    jesen.setChecked(true);
                                }
                            }
                        } else {
                            Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<CityModel>> call, Throwable t) {
                        if (!isAdded()) return;

                        Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();

                    }
                });

            }

            // Saved towns override the previous step's panel choice: the state panel is shown and
            // the town panel hidden, while the town request above still fills its checkboxes in
            // the background.
            if (!mainActivity.getUserData().getTowns().equals("")) {

                rl_semt.setVisibility(View.VISIBLE);
                rl_ilce.setVisibility(View.GONE);

                String[] veri7 = mainActivity.getUserData().getTowns().split(",");
                // One state request per saved town, using index 1 (the town id); the requests run
                // concurrently, so groups are appended to rv_semt in the order responses arrive.
                for (int i4 = 0; i4 < veri7.length; i4++) {

                    String[] veri8 = veri7[i4].split("-");

                    Retrofit retrofit3 = new RetrofitHelper().getRetrofit();
                    RetrofitHelper.ApiEndpoints jsonPlaceHolderApi3 = retrofit3.create(RetrofitHelper.ApiEndpoints.class);
                    // veri8 is captured by the callback below; each loop pass gets its own array,
                    // so every response tags its checkboxes with its own town id.
                    Call<ArrayList<CityModel>> call3 = jsonPlaceHolderApi3.getState(mainActivity.getUserData().getApiKey(), veri8[1]);

                    call3.enqueue(new Callback<ArrayList<CityModel>>() {
                        @Override
                        public void onResponse(Call<ArrayList<CityModel>> call, Response<ArrayList<CityModel>> response) {
                            if (!isAdded()) return;

                            if (response.code() == 200) {
                                types3 = response.body();

                                ArrayList<String> semtler = new ArrayList<>();
                                for (CityModel dm : types3) {

                                    semtler.add(dm.getName());
                                    CheckBox jesen2 = new CheckBox(getContext());
                                    jesen2.setId(Integer.parseInt(dm.getID()));
                                    // The tag "cityId-townId" is the prefix the save handler puts
                                    // before the state id and name to rebuild a full state entry.
                                    jesen2.setTag(il_num+"-"+veri8[1]);
                                    jesen2.setText(dm.getName());
                                    rv_semt.addView(jesen2);
                                    // Matching uses "stateId-stateName" against the saved lines,
                                    // so a state is rechecked and re-added to states only if both
                                    // its id and name appear there.
                                    if (semtlerimid.contains(dm.getID()+"-"+dm.getName())) {
                                        states.add(il_num + "-" + veri8[1] + "-" + dm.getID() + "-" + dm.getName() );
                                        jesen2.setChecked(true);
                                    }
                                }
                            } else {
                                Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ArrayList<CityModel>> call, Throwable t) {
                            if (!isAdded()) return;

                            Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();

                        }
                    });

                }
            }


            // The summary text is built from the local strings, so with no saved city all three
            // lines show an empty value after the label.
            String illeril = mainActivity.getResources().getString(R.string.str_calisilan_il) + " : " + lillerim;
            String ilceleril = mainActivity.getResources().getString(R.string.str_calisilan_ilce) + " : " + lilcelerim;
            String semtleril =  mainActivity.getResources().getString(R.string.str_calisilan_semt) +" : "+ lsemtlerim;

            txt_detay.setText(illeril+"\n"+ilceleril+"\n"+semtleril);

            Retrofit retrofit = new RetrofitHelper().getRetrofit();
            RetrofitHelper.ApiEndpoints jsonPlaceHolderApi = retrofit.create(RetrofitHelper.ApiEndpoints.class);

            // The city list always loads, whichever panel is visible, because the city button
            // handler needs types and the spinner.
            Call<ArrayList<CityModel>> call = jsonPlaceHolderApi.getCities(mainActivity.getUserData().getApiKey());

            call.enqueue(new Callback<ArrayList<CityModel>>() {
                @Override
                public void onResponse(Call<ArrayList<CityModel>> call, Response<ArrayList<CityModel>> response) {
                    if (!isAdded()) return;

                    if (response.code() == 200) {
                        types = response.body();

                        ArrayList<String> sehirler = new ArrayList<>();
                        // Position 0 of the spinner is a placeholder prompt, so city names start
                        // at position 1.
                        sehirler.add(mainActivity.getResources().getString(R.string.str_seciniz));

                        for (CityModel dm : types) {

                            sehirler.add(dm.getName());

                        }

                        try {
                            ArrayAdapter<String> aa = new ArrayAdapter<>(getActivity(), R.layout.spinner_default_text2, sehirler);
                            aa.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

                            spn_il.setAdapter(aa);

                            // Moves the spinner to the position numbered il_num; with no saved
                            // city this is 0, the placeholder.
                            spn_il.setSelection(il_num);

                            mainActivity.hideProgressBar();
                        } catch (Exception ignored) {
                        }
                    } else {
                        // On a non-200 reply the status code is shown before the error text, and
                        // the progress bar stays up.
                        Toast.makeText(getContext(), response.code() + getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<ArrayList<CityModel>> call, Throwable t) {
                    if (!isAdded()) return;

                    Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();

                }
            });

            // Back to the city spinner: the town checkboxes and the towns list are discarded, so
            // towns must be chosen again afterwards.
            btn_ile_git.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        rl_ilce.setVisibility(View.GONE);
                        rl_il.setVisibility(View.VISIBLE);
                        rv_ilce.removeAllViews();
                        towns.clear();
                    } catch (Exception ignored) {
                    }
                }
            });

            // Back to the town panel: only the state checkboxes and states are discarded; the town
            // checkboxes keep their current checks.
            btn_ilceye_git.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        rl_semt.setVisibility(View.GONE);
                        rl_ilce.setVisibility(View.VISIBLE);
                        rv_semt.removeAllViews();
                        states.clear();
                    } catch (Exception ignored) {
                    }
                }
            });

            // Finds the spinner's text among the loaded cities by case-insensitive name
            // comparison, then switches to the town panel and loads that city's towns. If the city
            // list has not loaded yet, types is null and the empty catch swallows the error with
            // the progress bar still shown.
            btn_il.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        mainActivity.displayProgressBar();
                        // Clears old town checkboxes before the request so a second press does not
                        // append to the previous list.
                        rv_ilce.removeAllViews();

                        for (CityModel dm : types) {

                            // The placeholder text normally matches no city, in which case nothing
                            // happens apart from the progress bar being shown.
                            if (spn_il.getSelectedItem().toString().toUpperCase().equals(dm.getName().toUpperCase())) {

                                cities = dm.getID() + "-" + dm.getName();
                                // Sets the city used as prefix by later town and state entries;
                                // cities is replaced by this single "id-name".
                                il_num = Integer.valueOf(dm.getID());
                                rl_ilce.setVisibility(View.VISIBLE);
                                rl_il.setVisibility(View.GONE);

                                Retrofit retrofit2 = new RetrofitHelper().getRetrofit();
                                RetrofitHelper.ApiEndpoints jsonPlaceHolderApi = retrofit2.create(RetrofitHelper.ApiEndpoints.class);

                                Call<ArrayList<CityModel>> call2 = jsonPlaceHolderApi.getTowns(mainActivity.getUserData().getApiKey(), dm.getID());

                                call2.enqueue(new Callback<ArrayList<CityModel>>() {
                                    @Override
                                    public void onResponse(Call<ArrayList<CityModel>> call, Response<ArrayList<CityModel>> response) {
                                        if (!isAdded()) return;

                                        if (response.code() == 200) {
                                            types2 = response.body();

                                            ArrayList<String> ilceler = new ArrayList<>();

                                            // Unlike the saved-data path, towns loaded here start
                                            // unchecked and towns is not refilled, so the user
                                            // must check them and press the town button.
                                            for (CityModel dm : types2) {

                                                ilceler.add(dm.getName());
                                                CheckBox jesen = new CheckBox(getContext());
                                                jesen.setId(Integer.valueOf(dm.getID()));
                                                jesen.setText(dm.getName());
                                                rv_ilce.addView(jesen);
                                            }
                                            mainActivity.hideProgressBar();
                                        } else {
                                            Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ArrayList<CityModel>> call, Throwable t) {
                                        if (!isAdded()) return;

                                        Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();

                                    }
                                });
                            }
                        }


                    } catch (Exception ignored) {
                    }

                }
            });

            // Reads the checked town boxes into new entries and, if any exist, replaces towns,
            // moves to the state panel and requests the states of each chosen town.
            btn_ilce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        mainActivity.displayProgressBar();
                        int kacTaneTiklandi = 0;
                        ArrayList<String> sele = new ArrayList<>();
                        for (int im = 0; im < rv_ilce.getChildCount(); im++) {

                            View vi = rv_ilce.getChildAt(im);

                            if (vi instanceof CheckBox) {
                                if (((CheckBox) vi).isChecked()) {
                                    kacTaneTiklandi++;
                                    // Entry format is "cityId-townId-townName", matching the saved
                                    // towns format so both paths feed the same save code.
                                    sele.add(il_num+"-"+vi.getId()+"-"+((CheckBox) vi).getText());
                                }
                            }
                        }

                        // With nothing checked the panels stay as they are and a prompt toast is
                        // shown; the progress bar shown above is not hidden on this path.
                        if (kacTaneTiklandi != 0) {

                            rl_semt.setVisibility(View.VISIBLE);
                            rl_ilce.setVisibility(View.GONE);

                            // towns now refers to the new list, so the save handler joins exactly
                            // these entries.
                            towns = sele;

                            rv_semt.removeAllViews();

                            for (String item : towns) {
                                String[] veri2 = item.split("-");

                                Retrofit retrofit3 = new RetrofitHelper().getRetrofit();
                                RetrofitHelper.ApiEndpoints jsonPlaceHolderApi3 = retrofit3.create(RetrofitHelper.ApiEndpoints.class);
                                // veri2[1] is the town id taken from the entry just built.
                                Call<ArrayList<CityModel>> call3 = jsonPlaceHolderApi3.getState(mainActivity.getUserData().getApiKey(), veri2[1]);

                                call3.enqueue(new Callback<ArrayList<CityModel>>() {
                                    @Override
                                    public void onResponse(Call<ArrayList<CityModel>> call, Response<ArrayList<CityModel>> response) {
                                        if (!isAdded()) return;

                                        if (response.code() == 200) {
                                            types3 = response.body();

                                            ArrayList<String> semtler = new ArrayList<>();
                                            for (CityModel dm : types3) {

                                                semtler.add(dm.getName());
                                                CheckBox jesen2 = new CheckBox(getContext());
                                                jesen2.setId(Integer.valueOf(dm.getID()));
                                                // veri2[0] and veri2[1] are the city id and town id,
                                                // the same "cityId-townId" tag shape the saved-data
                                                // path uses.
                                                jesen2.setTag(veri2[0]+"-"+ veri2[1]);
                                                jesen2.setText(dm.getName());
                                                rv_semt.addView(jesen2);
                                            }

                                            // Each response hides the progress bar, so it
                                            // disappears after the first of several town requests
                                            // answers.
                                            mainActivity.hideProgressBar();
                                        } else {
                                            Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ArrayList<CityModel>> call, Throwable t) {
                                        if (!isAdded()) return;

                                        Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();

                                    }
                                });
                            }
                        } else {

                            Toast.makeText(getContext(), getResources().getString(R.string.str_once_il_ve_ilce_seciniz), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ignored) {
                    }

                }
            });

            // Checks or unchecks only the state checkboxes present at the time of the toggle;
            // checkboxes added by later responses keep their own state.
            ch_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        for (int iml = 0; iml < rv_semt.getChildCount(); iml++) {
                            View vi = rv_semt.getChildAt(iml);
                            if (vi instanceof CheckBox) {
                                if (!((CheckBox) vi).isChecked()) {
                                    ((CheckBox) vi).setChecked(true);
                                }
                            }
                        }
                    } else {
                        for (int iml = 0; iml < rv_semt.getChildCount(); iml++) {
                            View vi = rv_semt.getChildAt(iml);
                            if (vi instanceof CheckBox) {
                                if (((CheckBox) vi).isChecked()) {
                                    ((CheckBox) vi).setChecked(false);
                                }
                            }
                        }
                    }
                }
            });

            // Builds the state entries from the checked boxes, joins the city, towns and states,
            // and posts them; on success the same strings are stored in the user data and
            // preferences.
            btn_semt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        int kacTaneTiklandi = 0;
                        ArrayList<String> sele = new ArrayList<>();

                        for (int ims = 0; ims < rv_semt.getChildCount(); ims++) {

                            View vi = rv_semt.getChildAt(ims);

                            if (vi instanceof CheckBox) {
                                if (((CheckBox) vi).isChecked()) {
                                    kacTaneTiklandi++;
                                    // Tag plus id plus text gives
                                    // "cityId-townId-stateId-stateName"; a tag of "7-12" with
                                    // state 40 named "Delta" yields "7-12-40-Delta".
                                    String tag = vi.getTag() + "-"+vi.getId()+ "-"+((CheckBox) vi).getText();
                                    sele.add(tag);
                                }
                            }
                        }

                        // At least one state box must be checked before anything is sent.
                        if (kacTaneTiklandi != 0) {

                            states = sele;

                            String txt_cities, txt_towns, txt_states;

                            // Only one city is ever sent, even if the saved data had several.
                            txt_cities = cities;

                            txt_towns = "";
                            // Each entry gets a trailing comma, e.g. "7-12-Beta,7-15-Gamma,"; the
                            // request drops the last comma while the stored copy keeps it.
                            for (String s : towns) {
                                txt_towns += s + ",";
                            }

                            txt_states = "";
                            for (String s : states) {
                                txt_states += s + ",";
                            }

                            // The non-empty check also guarantees length() - 1 is at least 0 for
                            // the substring calls below; towns can be empty, for example when the
                            // town list was never refilled, and then the fill-in-fields toast is
                            // shown.
                            if (!txt_cities.equals("") && !txt_towns.equals("") && !txt_states.equals("")) {
                                Retrofit retrofit = new RetrofitHelper().getRetrofit();
                                RetrofitHelper.ApiEndpoints jsonPlaceHolderApi = retrofit.create(RetrofitHelper.ApiEndpoints.class);
                                Call<Void> call = jsonPlaceHolderApi.postUpBolge(api_key, txt_cities, txt_towns.substring(0, txt_towns.length() - 1), txt_states.substring(0, txt_states.length() - 1));

                                // Effectively final copies so the anonymous callback can capture
                                // them; the stored town and state strings keep their trailing
                                // comma, which split(",") ignores on the next load.
                                String finalTxt_cities = txt_cities;
                                String finalTxt_towns = txt_towns;
                                String finalTxt_states = txt_states;
                                call.enqueue(new Callback<Void>() {
                                    @Override
                                    public void onResponse(Call<Void> call, Response<Void> response) {

                                        // This callback has no isAdded check and works only
                                        // through mainActivity, which the fragment kept as a
                                        // field.
                                        if (response.code() == 200) {

                                            mainActivity.getUserData().setCities(finalTxt_cities);
                                            mainActivity.getUserData().setTowns(finalTxt_towns);
                                            mainActivity.getUserData().setStates(finalTxt_states);
                                            // commit writes the whole user data object as JSON
                                            // under the "UserData" key synchronously, so the next
                                            // screen reads the new region values.
                                            PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("UserData", gson.toJson(mainActivity.getUserData())).commit();


                                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();
                                            // Navigation is handed to the activity with item 26
                                            // after a successful save.
                                            mainActivity.onItemSelected(26);
                                        } else {
                                            Toast.makeText(mainActivity, response.code() + mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Void> call, Throwable t) {
                                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();

                                    }
                                });
                            } else {
                                Toast.makeText(getContext(), getResources().getString(R.string.str_alanlari_doldur), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(getContext(), getResources().getString(R.string.str_once_il_ve_ilce_seciniz), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ignored) {}
                }
            });


        } catch (Exception ignored) {
        }

        // Bound outside the main try block, so cancel still works if setup above failed; it hands
        // navigation to the activity with item 23 without saving.
        btn_iptal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mainActivity.onItemSelected(23);
                } catch (Exception ignored) {
                }
            }
        });

        return view;
    }


}
