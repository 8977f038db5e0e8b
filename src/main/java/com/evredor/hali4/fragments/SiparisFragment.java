/*
 * Shows a list of orders loaded from the server for one workflow stage and lets the user narrow it
 * by search text, day, team and sub-status. callMeMaybe sets the stage flag, which onCreateView
 * turns into a numeric status, a title and a set of hidden controls, so it must be called before
 * the view is built. Every filter control ends in filtrele, which sends the request and, on
 * success, replaces the orders field and the list adapter. The auto-sort, route and print buttons
 * then pass that same orders list on, to other screens or to paired Bluetooth printers.
 */
package com.evredor.hali4.fragments;

import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.adapters.SiparisAdapter;
import com.evredor.hali4.adapters.SiparisBulAdapter;
import com.evredor.hali4.dragHelper.OnStartDragListener;
import com.evredor.hali4.dragHelper.SimpleItemTouchHelperCallback;
import com.evredor.hali4.models.Order;
import com.evredor.hali4.models.UserPS;
import com.evredor.hali4.printing.AllPrinter;
import com.evredor.hali4.printing.PrintHPRT;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements OnStartDragListener so the list adapter, which receives this fragment, can ask for a
 * drag. The drag itself is run by the ItemTouchHelper that filtrele attaches after each stage
 * load.
 */
public class SiparisFragment extends DialogFragment implements OnStartDragListener {
    private MainActivity mainActivity;
    /**
     * Same object as this, kept so the anonymous callbacks in filtrele can pass the fragment to
     * SiparisAdapter.
     */
    private SiparisFragment fragment;
    /**
     * Stage code set by callMeMaybe, such as DAGS, TALS or FULL. onCreateView, filtrele, the
     * auto-sort button and the refresh button all branch on it.
     */
    private String flag;
    /**
     * Numeric stage sent to the server. The 7 remains only when the flag matches no case in
     * onCreateView, and no status spinner entries are built for it.
     */
    private int statu = 7;
    private Button btn_ara, btn_tarih_sil;
    private TextView btn_ileri, btn_geri;
    private RelativeLayout rl_ekip, rl_durum, rl_tarih, btn_rota, btn_oto_sirala, btn_yenile, btn_yazdir;
    private TextView txt_tarih, txt_toplam;
    private EditText edt_ara;
    private RecyclerView rv_siparisler;
    private SiparisAdapter siparisAdapter;
    /**
     * The user's auto-distribution setting as text. "1" switches DAGS to stage 9 and ALLDA to
     * stage 11, instead of 2 and 10.
     */
    private String oto_dagitim;
    /**
     * Stays 0 until the status spinner delivers its first selection. That first callback comes
     * from the setup, not the user, so it is skipped and does not start a load from here.
     */
    private int degis = 0;
    /**
     * orders is the list currently shown, and it is what the auto-sort, route and print actions
     * receive. orders2 holds the copy made from the last stage response before its items are moved
     * into orders. Both stay null until the first successful load.
     */
    private ArrayList<Order> orders, orders2;
    /**
     * Created anew on every successful stage load. onStartDrag uses it, so it is null until such a
     * load has finished.
     */
    private ItemTouchHelper mItemTouchHelper;
    private Spinner spn_ekip, spn_durum;

    //printing
    private ArrayList<BluetoothDevice> btList;

    /**
     * The last order request started by filtrele. Each new filter overwrites it, and earlier
     * requests are not cancelled, so each reply that arrives still replaces the list.
     */
    private Call<List<Order>> call;
    /**
     * Request for the team list. Its body goes to types: one UserPS per user, whose PS value
     * becomes a team spinner entry.
     */
    private Call<ArrayList<UserPS>> call3;
    private ArrayList<UserPS> types;

    /**
     * Kept in a field so the picker built in the date label's click handler can be shown.
     */
    private DatePickerDialog datePickerDialog;

    public SiparisFragment() {
        // Required empty public constructor
    }


    /**
     * Builds the screen in one pass. It binds the views, reads the paired Bluetooth devices, maps
     * the flag to a stage, fills the status spinner, wires the date, search and team controls, and
     * then wires the action buttons. Everything from the flag switch to the team spinner listener
     * sits in one try block, so an exception there skips the rest of that block without notice.
     * The action buttons below are wired either way.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_siparis, container, false);
        mainActivity = (MainActivity) getActivity();
        fragment = SiparisFragment.this;
        rv_siparisler = rootView.findViewById(R.id.rv_siparisler);
        edt_ara = rootView.findViewById(R.id.edt_ara);
        btn_ara = rootView.findViewById(R.id.btn_ara);
        rl_ekip = rootView.findViewById(R.id.rl_ekip);
        rl_durum = rootView.findViewById(R.id.rl_durum);
        rl_tarih = rootView.findViewById(R.id.rl_tarih);
        txt_tarih = rootView.findViewById(R.id.txt_tarih);
        btn_ileri = rootView.findViewById(R.id.btn_ileri);
        btn_geri = rootView.findViewById(R.id.btn_geri);
        btn_tarih_sil = rootView.findViewById(R.id.btn_tarih_sil);
        txt_toplam = rootView.findViewById(R.id.txt_toplam);
        btn_oto_sirala = rootView.findViewById(R.id.btn_oto_sirala);
        btn_rota = rootView.findViewById(R.id.btn_rota);
        spn_ekip = rootView.findViewById(R.id.spn_ekip);
        spn_durum = rootView.findViewById(R.id.spn_durum);
        btn_yazdir = rootView.findViewById(R.id.btn_yazdir);
        btn_yenile = rootView.findViewById(R.id.btn_yenile);

        //printing

        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no Bluetooth adapter on the device the list is empty, so Fis_Yazdir finds no
        // printer. The bonded devices are read only here, so a printer paired later is seen only
        // after the fragment is rebuilt.
        Set<BluetoothDevice> bondedDevices = defaultAdapter == null ? new HashSet<>() : defaultAdapter.getBondedDevices();
        btList = new ArrayList<>(bondedDevices);

        // The progress bar shown here is hidden at the end of this method, before any server
        // reply. filtrele shows and hides its own.
        mainActivity.displayProgressBar();
        try {
            //flag
            oto_dagitim = String.valueOf(mainActivity.getUserData().getOtodagitim());
            switch (flag) {
                case "DAGS":
                    // Auto-distribution users get stage 9, whose status spinner offers five
                    // entries. Other users get stage 2, which has only the str_dagitimda entry.
                    if (oto_dagitim.equals("1")) {
                        statu = 9;
                    } else {
                        statu = 2;
                    }
                    mainActivity.getActionBarMain().setTitle(R.string.str_dagitilacak_siparisler);
                    break;
                case "TALS":
                    statu = 5;
                    // Among the listed flags, only DAGS, TANCS and ALLDA leave the route and
                    // auto-sort buttons visible.
                    btn_rota.setVisibility(View.GONE);
                    btn_oto_sirala.setVisibility(View.GONE);
                    mainActivity.getActionBarMain().setTitle(R.string.str_alinan_siparisler);
                    break;
                case "TANCS":
                    statu = 6;
                    mainActivity.getActionBarMain().setTitle(R.string.str_alinacak_yeni_siparisler);
                    break;
                case "TEDS":
                    statu = 8;
                    btn_rota.setVisibility(View.GONE);
                    btn_oto_sirala.setVisibility(View.GONE);
                    mainActivity.getActionBarMain().setTitle(R.string.str_dagitima_hazirla);
                    break;
                case "TEDLNS":
                    statu = 1;
                    btn_rota.setVisibility(View.GONE);
                    btn_oto_sirala.setVisibility(View.GONE);
                    mainActivity.getActionBarMain().setTitle(R.string.str_teslim_edilenler);
                    break;
                case "YKNS":
                    statu = 12;
                    btn_rota.setVisibility(View.GONE);
                    btn_oto_sirala.setVisibility(View.GONE);
                    mainActivity.getActionBarMain().setTitle(R.string.str_yikamadakiler);
                    break;
                case "ALLDA":
                    // As with DAGS, auto-distribution picks the wider stage. Stage 11 lists every
                    // sub-status, while stage 10 offers only str_teslim_alinacak and str_dagitimda
                    // besides str_tumu.
                    if (oto_dagitim.equals("1")) {
                        statu = 11;
                    } else {
                        statu = 10;
                    }
                    mainActivity.getActionBarMain().setTitle(R.string.str_alinacak_dagitilacak);
                    break;
                case "ONLINE":
                    statu = 13;
                    btn_rota.setVisibility(View.GONE);
                    btn_oto_sirala.setVisibility(View.GONE);
                    mainActivity.getActionBarMain().setTitle(R.string.str_online_siparisler);
                    break;
                case "FULL":
                    // The order search: orders of every stage, found by the search box alone, so
                    // the date, team and sub-status filters are hidden.
                    statu = 0;
                    rl_tarih.setVisibility(View.GONE);
                    rl_ekip.setVisibility(View.GONE);
                    rl_durum.setVisibility(View.GONE);
                    btn_rota.setVisibility(View.GONE);
                    btn_oto_sirala.setVisibility(View.GONE);
                    mainActivity.getActionBarMain().setTitle(R.string.lbl_driverhome_siparis_bul);
                    break;
            }

            //durum spinner
            List<String> list_spinner = new ArrayList<>();
            // Each stage gets its own sub-status choices. The str_tumu entry, where present, is
            // first and filtrele sends it as "-", meaning no filter. Any other entry is sent to
            // the server as its displayed text.
            if (statu == 11) {
                list_spinner.add(getResources().getString(R.string.str_tumu));
                list_spinner.add(getResources().getString(R.string.str_teslim_alinacak));
                list_spinner.add(getResources().getString(R.string.str_teslim_alindi));
                list_spinner.add(getResources().getString(R.string.str_depoda_sirada));
                list_spinner.add(getResources().getString(R.string.str_yikandi_hazir));
                list_spinner.add(getResources().getString(R.string.str_dagitimda));
            } else if (statu == 10) {
                list_spinner.add(getResources().getString(R.string.str_tumu));
                list_spinner.add(getResources().getString(R.string.str_teslim_alinacak));
                list_spinner.add(getResources().getString(R.string.str_dagitimda));
            } else if (statu == 9) {
                list_spinner.add(getResources().getString(R.string.str_tumu));
                list_spinner.add(getResources().getString(R.string.str_teslim_alindi));
                list_spinner.add(getResources().getString(R.string.str_depoda_sirada));
                list_spinner.add(getResources().getString(R.string.str_yikandi_hazir));
                list_spinner.add(getResources().getString(R.string.str_dagitimda));
            } else if (statu == 2) {
                list_spinner.add(getResources().getString(R.string.str_dagitimda));
            } else if (statu == 8) {
                list_spinner.add(getResources().getString(R.string.str_tumu));
                list_spinner.add(getResources().getString(R.string.str_teslim_alindi));
                list_spinner.add(getResources().getString(R.string.str_depoda_sirada));
                list_spinner.add(getResources().getString(R.string.str_yikandi_hazir));
            } else if (statu == 12) {
                list_spinner.add(getResources().getString(R.string.str_tumu));
                list_spinner.add(getResources().getString(R.string.str_teslim_alindi));
                list_spinner.add(getResources().getString(R.string.str_depoda_sirada));
            } else if (statu == 6) {
                list_spinner.add(getResources().getString(R.string.str_teslim_alinacak));
            } else if (statu == 5) {
                list_spinner.add(getResources().getString(R.string.str_teslim_alindi));
            } else if (statu == 1) {
                list_spinner.add(getResources().getString(R.string.str_teslim_edildi));
            } else if (statu == 13) {
                list_spinner.add(getResources().getString(R.string.str_online_siparis));
            } else if (statu == 0) {
                list_spinner.add(getResources().getString(R.string.str_tumu));
            }

            // If the status spinner cannot be set up, the exception is dropped and the rest of the
            // setup continues.
            try {
                //setting spinner
                ArrayAdapter<String> spnAdapter = new ArrayAdapter<String>(mainActivity, R.layout.spinner_default_text2, list_spinner);
                spnAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                spn_durum.setAdapter(spnAdapter);
                // Stage 8 starts on index 3, the str_yikandi_hazir entry of its four-item list.
                // Every other stage starts on its first entry.
                if (statu == 8) {
                    spn_durum.setSelection(3);
                } else
                    spn_durum.setSelection(0);
            } catch (Exception ignored) {
            }

            spn_durum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Skips the first selection callback, which comes from the adapter and
                    // selection set just above.
                    if (degis != 0) {
                        filtrele(edt_ara.getText().toString(), txt_tarih.getText().toString(), spn_ekip.getSelectedItem().toString(), spn_durum.getSelectedItem().toString(), statu);
                    }
                    degis = 1;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            btn_ileri.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A chosen date is read back from the label as dd/MM/yyyy and moved one day
                    // forward, and Calendar carries the change over month and year ends. With no
                    // date chosen, the first press selects today rather than tomorrow.
                    if (!txt_tarih.getText().toString().equals(getResources().getString(R.string.str_tarih_sec))) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                        String[] secilen_tarih = txt_tarih.getText().toString().split("/");
                        Calendar cal = Calendar.getInstance();
                        // Calendar months are zero-based, hence the minus one on the month part.
                        // The time of day stays at now, which does not affect the formatted day.
                        cal.set(cal.YEAR, Integer.valueOf(secilen_tarih[2]));
                        cal.set(cal.MONTH, Integer.valueOf(secilen_tarih[1]) - 1);
                        cal.set(cal.DAY_OF_MONTH, Integer.valueOf(secilen_tarih[0]));
                        cal.add(Calendar.DATE, 1);
                        txt_tarih.setText(dateFormat.format(cal.getTime()));
                        filtrele(edt_ara.getText().toString(), txt_tarih.getText().toString(), spn_ekip.getSelectedItem().toString(), spn_durum.getSelectedItem().toString(), statu);
                    } else {
                        //bugünün tarihini al
                        Calendar mcurrentDate2 = Calendar.getInstance();
                        int yil = mcurrentDate2.get(Calendar.YEAR);
                        int ay = mcurrentDate2.get(Calendar.MONTH);
                        int gun = mcurrentDate2.get(Calendar.DAY_OF_MONTH);
                        String finalday = String.valueOf(gun);
                        // Pads day and month to two digits so the label has the dd/MM/yyyy form
                        // the other branch writes. Day 5 and month index 2 give "05" and "03".
                        if (gun < 10) {
                            finalday = "0" + String.valueOf(gun);
                        }

                        String finalmonth = String.valueOf(ay + 1);
                        if ((ay + 1) < 10) {
                            finalmonth = "0" + String.valueOf(ay + 1);
                        }
                        txt_tarih.setText(finalday + "/" + finalmonth + "/" + yil);
                        filtrele(edt_ara.getText().toString(), txt_tarih.getText().toString(), spn_ekip.getSelectedItem().toString(), spn_durum.getSelectedItem().toString(), statu);
                    }
                }
            });

            btn_geri.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same as the forward button, but one day back. With no date chosen it also
                    // selects today.
                    if (!txt_tarih.getText().toString().equals(getResources().getString(R.string.str_tarih_sec))) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                        String[] secilen_tarih = txt_tarih.getText().toString().split("/");
                        Calendar cal = Calendar.getInstance();
                        cal.set(cal.YEAR, Integer.valueOf(secilen_tarih[2]));
                        cal.set(cal.MONTH, Integer.valueOf(secilen_tarih[1]) - 1);
                        cal.set(cal.DAY_OF_MONTH, Integer.valueOf(secilen_tarih[0]));
                        cal.add(Calendar.DATE, -1);
                        txt_tarih.setText(dateFormat.format(cal.getTime()));
                        filtrele(edt_ara.getText().toString(), txt_tarih.getText().toString(), spn_ekip.getSelectedItem().toString(), spn_durum.getSelectedItem().toString(), statu);
                    } else {
                        //bugünün tarihini al
                        Calendar mcurrentDate2 = Calendar.getInstance();
                        int yil = mcurrentDate2.get(Calendar.YEAR);
                        int ay = mcurrentDate2.get(Calendar.MONTH);
                        int gun = mcurrentDate2.get(Calendar.DAY_OF_MONTH);
                        String finalday = String.valueOf(gun);
                        if (gun < 10) {
                            finalday = "0" + String.valueOf(gun);
                        }

                        String finalmonth = String.valueOf(ay + 1);
                        if ((ay + 1) < 10) {
                            finalmonth = "0" + String.valueOf(ay + 1);
                        }
                        txt_tarih.setText(finalday + "/" + finalmonth + "/" + yil);
                        filtrele(edt_ara.getText().toString(), txt_tarih.getText().toString(), spn_ekip.getSelectedItem().toString(), spn_durum.getSelectedItem().toString(), statu);
                    }
                }
            });

            btn_tarih_sil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reloads only when a date was set. Pressed with the placeholder showing, it
                    // does nothing.
                    if (!txt_tarih.getText().toString().equals(getResources().getString(R.string.str_tarih_sec))) {
                        txt_tarih.setText(getResources().getString(R.string.str_tarih_sec));
                        filtrele(edt_ara.getText().toString(), txt_tarih.getText().toString(), spn_ekip.getSelectedItem().toString(), spn_durum.getSelectedItem().toString(), statu);
                    }
                }
            });

            btn_ara.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the current text of all four filters, as every other control does.
                    filtrele(edt_ara.getText().toString(), txt_tarih.getText().toString(), spn_ekip.getSelectedItem().toString(), spn_durum.getSelectedItem().toString(), statu);
                }
            });

            txt_tarih.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker always opens on today, not on the date already shown in the
                    // label.
                    Calendar mcurrentDate2 = Calendar.getInstance();
                    int yil = mcurrentDate2.get(Calendar.YEAR);
                    int ay = mcurrentDate2.get(Calendar.MONTH);
                    int gun = mcurrentDate2.get(Calendar.DAY_OF_MONTH);
                    // date picker dialog
                    datePickerDialog = new DatePickerDialog(mainActivity,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year1,
                                                      int monthOfYear, int dayOfMonth) {

                                    // onDateSet gives a zero-based month, so one is added before
                                    // padding. The result has the same dd/MM/yyyy form the arrow
                                    // buttons and filtrele parse.
                                    String finalday = String.valueOf(dayOfMonth);
                                    if (dayOfMonth < 10) {
                                        finalday = "0" + String.valueOf(dayOfMonth);
                                    }

                                    String finalmonth = String.valueOf(monthOfYear + 1);

                                    if ((monthOfYear + 1) < 10) {
                                        finalmonth = "0" + String.valueOf(monthOfYear + 1);
                                    }

                                    txt_tarih.setText(finalday + "/" + finalmonth + "/" + year1);
                                    filtrele(edt_ara.getText().toString(), txt_tarih.getText().toString(), spn_ekip.getSelectedItem().toString(), spn_durum.getSelectedItem().toString(), statu);

                                }
                            }, yil, ay, gun);
                    datePickerDialog.show();
                }
            });

            //Ekip
            try {
                // Either stored permission, held as the text "1", lets the user pick any team.
                // Otherwise the spinner holds only the user's own team.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                boolean patron = preferences.getString("PatronIzni", "0").equals("1");
                boolean izin_baska_ekip_gorme = preferences.getString("baska_ekip_gorme_izni", "0").equals("1");

                if (patron || izin_baska_ekip_gorme) {
                    //------TUM KULLANICILARI GETIR
                    SharedPreferences pref2 = PreferenceManager.getDefaultSharedPreferences(mainActivity);
                    // When this is "1", an extra str_isyerinde_islem entry is placed right after
                    // str_tumu in the team list.
                    String isyerindeislem = pref2.getString("IsyerindeIslem", "0");

                    RetrofitHelper retrofitHelper = new RetrofitHelper();
                    Retrofit retrofit = retrofitHelper.getRetrofit();
                    RetrofitHelper.ApiEndpoints api = retrofit.create(RetrofitHelper.ApiEndpoints.class);

                    // The team list arrives asynchronously, so the team spinner has no entries
                    // until this reply comes back.
                    call3 = api.getUsersPS(mainActivity.getUserData().getApiKey());
                    call3.enqueue(new Callback<ArrayList<UserPS>>() {
                        @Override
                        public void onResponse(Call<ArrayList<UserPS>> call, Response<ArrayList<UserPS>> response) {
                            // Callbacks can arrive after the fragment is detached, when
                            // getResources would throw, so they stop here.
                            if (!isAdded()) return;
                            if (response.code() == 200) {
                                types = response.body();
                                List<String> ekipler = new ArrayList<String>();
                                ekipler.add(getResources().getString(R.string.str_tumu));
                                if (isyerindeislem.equals("1")) {
                                    ekipler.add(getResources().getString(R.string.str_isyerinde_islem));
                                }
                                for (UserPS userPS : types) {
                                    ekipler.add(userPS.getPS());
                                }
                                // Removes repeated names in place: deneme and ekipler are the same
                                // list. remove(Object) drops the first equal entry, which can be
                                // the one at i rather than the one at j. For [A, B, A], i = 0 and
                                // j = 2 match, index 0 is removed, and the list becomes [B, A].
                                for (int i = 0; i < ekipler.size(); i++) {
                                    for (int j = 0; j < ekipler.size(); j++) {
                                        if (i != j && ekipler.get(i).equals(ekipler.get(j))) {
                                            List<String> deneme = ekipler;
                                            deneme.remove(ekipler.get(j));
                                            ekipler = deneme;
                                        }
                                    }
                                }
                                try {
                                    // An exception while setting the adapter is dropped, leaving
                                    // the spinner as it was.
                                    ArrayAdapter<String> banksAdapter = new ArrayAdapter<String>(mainActivity, R.layout.spinner_default_text2, ekipler);
                                    banksAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                                    spn_ekip.setAdapter(banksAdapter);
                                    spn_ekip.setSelection(0);
                                } catch (Exception ignored) {
                                }
                            } else {
                                // Any status other than 200 leaves the team spinner empty.
                                Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ArrayList<UserPS>> call, Throwable t) {
                            if (!isAdded()) return;
                            Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    List<String> ekipler = new ArrayList<String>();
                    // Without either permission the only team is the user's own. It is not
                    // str_tumu, so filtrele always sends it as the team filter rather than "-".
                    ekipler.add(mainActivity.getUserData().getPersonalStatus());
                    ArrayAdapter<String> banksAdapter = new ArrayAdapter<String>(mainActivity, R.layout.spinner_default_text2, ekipler);
                    banksAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                    spn_ekip.setAdapter(banksAdapter);
                    spn_ekip.setSelection(0);
                }
            } catch (Exception ignored) {
            }

            // Unlike the status spinner, this listener has no first-call guard. The selection made
            // when its adapter is filled therefore also runs filtrele, and that gives the screen
            // its first load.
            spn_ekip.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    filtrele(edt_ara.getText().toString(), txt_tarih.getText().toString(), spn_ekip.getSelectedItem().toString(), spn_durum.getSelectedItem().toString(), statu);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception ignored) {
        }

        //sipariş listesi auto sıral
        btn_oto_sirala.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps the flag to the auto-sort kind. TANCS and DAGS, with or without the OTO
                // suffix, become TANCSOTO and DAGSOTO, and ALLDA and ALLDAOTO become ALLDAOTO. Any
                // other flag leaves the kind empty.
                try {
                    String otoTur = "";
                    switch (flag) {
                        case "TANCSOTO":
                            otoTur = "TANCSOTO";
                            break;
                        case "DAGSOTO":
                            otoTur = "DAGSOTO";
                            break;
                        case "TANCS":
                            otoTur = "TANCSOTO";
                            break;
                        case "DAGS":
                            otoTur = "DAGSOTO";
                            break;
                        case "ALLDA":
                            otoTur = "ALLDAOTO";
                            break;
                        case "ALLDAOTO":
                            otoTur = "ALLDAOTO";
                            break;
                    }
                    SiparisOtoSiralaFragment f = new SiparisOtoSiralaFragment();
                    // Passes the list currently shown, so the sort works on the filtered orders,
                    // not on the whole stage.
                    f.callMeMaybe(otoTur, orders);
                    f.setCancelable(false);
                    f.show(mainActivity.getSupportFragmentManager(), "SiparisOtoSiralaFragment");
                } catch (Exception e) {
                }
            }
        });

        //sipariş listesi rotayı gir
        btn_rota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The route screen also receives the currently filtered list.
                    RotaGorFragment f = new RotaGorFragment();
                    f.setMainOrders(orders);
                    f.setCancelable(false);
                    f.show(mainActivity.getSupportFragmentManager(), "RotaGorFragment");
                } catch (Exception ignored) {
                }
            }
        });

        btn_yazdir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // With extra languages set up, the user picks the receipt language first.
                    // Otherwise the system language is used directly.
                    if (mainActivity.getUserData().getDilSayisi() > 0 && mainActivity.getBLanguages().size() > 0) {
                        DilSecenegiyleFisYazdir();
                    } else {
                        Fis_Yazdir(mainActivity.getUserData().getSistemDili());
                    }
                } catch (Exception e) {
                }
            }
        });

        btn_yenile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    //yeniden fragment açmış gibi olduk
                    SiparisFragment siparisFragment = new SiparisFragment();
                    siparisFragment.callMeMaybe(flag);
                    FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.root_of_fragment, siparisFragment, "SiparisFragment");
                    fragmentTransaction.commit();
                    mainActivity.setCurrentfragment("DriverHome");
                } catch (Exception e) {
                }
            }
        });

        mainActivity.hideProgressBar();
        return rootView;
    }

    /**
     * Builds two parallel lists: labels for the dialog, and language codes at the same indices, so
     * the tapped row index picks the code. The system language, when not empty, comes first,
     * followed by each extra language. With a system language and two extras there are three rows,
     * and row 2 prints in the second extra language.
     */
    private void DilSecenegiyleFisYazdir() {
        final List<String> diller = new ArrayList<String>();
        final ArrayList<String> diller_string = new ArrayList<String>();
        if (!mainActivity.getUserData().getSistemDili().equals("")) {
            diller.add(mainActivity.DilAdiAl(mainActivity.getUserData().getSistemDili()) + " " + mainActivity.getResources().getString(R.string.str_fis_yazdir));
            diller_string.add(mainActivity.getUserData().getSistemDili());
        }
        // Same condition as the print button. When it fails, only the system language row is
        // offered.
        if (mainActivity.getUserData().getDilSayisi() > 0 && mainActivity.getBLanguages().size() > 0) {
            for (int i = 0; i < mainActivity.getBLanguages().size(); i++) {
                diller.add(mainActivity.DilAdiAl(mainActivity.getBLanguages().get(i).getDilAdi()) + " " + mainActivity.getResources().getString(R.string.str_fis_yazdir));
                diller_string.add(mainActivity.getBLanguages().get(i).getDilAdi());
            }
        }
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mainActivity, R.layout.dialog_select_options, diller);
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(mainActivity);

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row index, and it matches diller_string by position.
                Fis_Yazdir(diller_string.get(which));
            }
        });
        builderSingle.create().show();
    }

    /**
     * Starts the drag through the helper attached by the last successful stage load. Until such a
     * load the field is null.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Reloads the list with the given filters. Placeholders ("all" or no date) and an empty search
     * are sent as "-", meaning no filter. When flag is "FULL" only the search text is sent, to the
     * order search.
     */
    public void filtrele(String ara, String tarih, String ekip, String durum, int statu) {
        if (!flag.equals("FULL")) {
            mainActivity.displayProgressBar();
            String degis_tarih, degis_ekip, degis_durum, degis_ara;

            // The label holds dd/MM/yyyy. Its parts are rejoined as year, month, day, so the
            // server receives yyyyMMdd with the zero padding kept.
            if (tarih.equals(getResources().getString(R.string.str_tarih_sec))) {
                degis_tarih = "-";
            } else {
                String[] secilen_tarih = tarih.split("/");
                degis_tarih = secilen_tarih[2] + secilen_tarih[1] + secilen_tarih[0];
            }
            if (ekip.equals(getResources().getString(R.string.str_tumu))) {
                degis_ekip = "-";
            } else {
                degis_ekip = ekip;
            }
            if (durum.equals(getResources().getString(R.string.str_tumu))) {
                degis_durum = "-";
            } else {
                degis_durum = durum;
            }
            // Search text is sent untrimmed here, unlike in the FULL branch, so text made only of
            // spaces is sent as it is.
            degis_ara = "-";
            if (!ara.equals("")) {
                degis_ara = ara;
            }

            RetrofitHelper retrofitHelper = new RetrofitHelper();
            Retrofit retrofit = retrofitHelper.getRetrofit();
            RetrofitHelper.ApiEndpoints api = retrofit.create(RetrofitHelper.ApiEndpoints.class);
            // statu is this method's parameter, which shadows the field; every caller here passes
            // the field.
            call = api.getUserOrders6(mainActivity.getUserData().getApiKey(), degis_ara, degis_tarih, degis_ekip, degis_durum, statu);
            call.enqueue(new Callback<List<Order>>() {
                @Override
                public void onResponse(Call<List<Order>> call, final Response<List<Order>> response) {
                    // The progress bar is hidden before the attachment check, so it does not stay
                    // up after the fragment leaves.
                    mainActivity.hideProgressBar();
                    if (!isAdded()) return;
                    switch (response.code()) {
                        case 200:

                            List<Order> Temp_orders = response.body();
                            // orders is rebuilt from the copy in orders2 rather than from the
                            // response list, while the totals are summed.
                            orders2 = new ArrayList<>(Temp_orders);
                            orders = new ArrayList<>();
                            int i, j;
                            Double gelir = 0.0;
                            Double m2 = 0.0;
                            int count = 0;
                            // Sums three totals over all orders: item count from every carpet's
                            // count, revenue from grand totals, and area from m2. Two orders with
                            // carpet counts 2, 1 and 3 give 6 items.
                            for (i = 0; i < orders2.size(); i++) {
                                // siparişler listeye eklenir
                                for (j = 0; j < orders2.get(i).getCarpets().size(); j++) {
                                    count = count + orders2.get(i).getCarpets().get(j).getCount();
                                }
                                gelir = gelir + Double.valueOf(orders2.get(i).getGrand_total());
                                m2 = m2 + orders2.get(i).getm2();
                                orders.add(orders2.get(i));
                            }
                            // Revenue and area go through mainActivity.round before display. The
                            // line gives the order count, item count, amount with currency and m2,
                            // each with its resource label.
                            txt_toplam.setText(getResources().getText(R.string.str_toplam) + " " + orders.size() + " " + getResources().getText(R.string.str_siparis) + ", " + count + " " + getResources().getText(R.string.str_urun) + ", " + mainActivity.round(gelir) + " " + mainActivity.getParaBirimi() + ", " + mainActivity.round(m2) + " " + getResources().getText(R.string.str_m2));

                            // A new adapter and touch helper are made for each load. The fragment
                            // is passed twice: once as the fragment and once as the drag listener.
                            siparisAdapter = new SiparisAdapter(mainActivity, getContext(), orders, fragment, flag, fragment);
                            rv_siparisler.setHasFixedSize(true);
                            rv_siparisler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            rv_siparisler.setAdapter(siparisAdapter);
                            ItemTouchHelper.Callback callback =
                                    new SimpleItemTouchHelperCallback(siparisAdapter);
                            mItemTouchHelper = new ItemTouchHelper(callback);
                            mItemTouchHelper.attachToRecyclerView(rv_siparisler);

                            break;
                        default:
                            // A non-200 reply shows its status code and keeps the previous list.
                            Toast.makeText(getContext(), response.code() + "-" + getResources().getText(R.string.str_hata), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<List<Order>> call, Throwable t) {
                    mainActivity.hideProgressBar();
                    if (!isAdded()) return;
                    Toast.makeText(getContext(), getResources().getText(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            mainActivity.displayProgressBar();
            RetrofitHelper.ApiEndpoints api = new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
            // The status sent here is 0, set by the FULL case, together with the trimmed search
            // text.
            api.postSearchSiparis(mainActivity.getUserData().getApiKey(), statu, ara.trim()).enqueue(new Callback<ArrayList<Order>>() {
                @Override
                public void onResponse(Call<ArrayList<Order>> call, Response<ArrayList<Order>> response) {
                    mainActivity.hideProgressBar();
                    if (!isAdded()) return;
                    if (response.code() == 200) {
                        // The search cards show no amounts, so the total line gives the count only.
                        orders = new ArrayList<>(response.body());
                        txt_toplam.setText(getResources().getText(R.string.str_toplam) + " " + orders.size() + " " + getResources().getText(R.string.str_siparis));
                        rv_siparisler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        // Search results use their own card adapter, and no touch helper is
                        // attached for them.
                        rv_siparisler.setAdapter(new SiparisBulAdapter(mainActivity, orders, flag));
                    } else {
                        Toast.makeText(getContext(), response.code() + "-" + getResources().getText(R.string.str_hata), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Order>> call, Throwable t) {
                    mainActivity.hideProgressBar();
                    if (!isAdded()) return;
                    Toast.makeText(getContext(), getResources().getText(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Printing runs off the UI thread. Looper.prepare lets Toasts and printer code that use
     * handlers run here; quitSafely lets Looper.loop deliver their messages and return, so the
     * thread ends.
     */
    private void Fis_Yazdir(final String dil_adi) {
        // orders is the last loaded list. An empty list shows the str_urun_yok message instead of
        // printing.
        if (!orders.isEmpty()) {
            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_fis_yazdiriliyor), Toast.LENGTH_LONG).show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Looper.prepare();
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                        String pref = preferences.getString("fis_ad", "");
                        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (mBluetoothAdapter != null) {
                            // Walks every paired device. A device named HOI-3 prints through
                            // PrintHPRT, and one whose name equals the saved fis_ad printer name
                            // prints through AllPrinter. Each match prints the whole list once, so
                            // two matching devices give two prints.
                            for (int i = 0; i < btList.size(); i++) {
                                if (btList.get(i).getName().equals("HOI-3")) {
                                    PrintHPRT.yazdirHOI3_Siparis_Dil(mainActivity, getContext(), orders, dil_adi);
                                } else if (btList.get(i).getName().equals(pref)) {
                                    new AllPrinter().yazdirFis_Siparis_Dil(mainActivity, pref, orders, dil_adi);
                                }
                            }
                        }
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    } catch (Exception e) {
                        // Any exception in the printing steps ends in a single error toast.
                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_fis_yazdirma_hatasi), Toast.LENGTH_LONG).show();
                    }
                }
            }).start();
        } else {
            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_urun_yok), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must be called before the fragment's view is created, since onCreateView branches on the
     * flag. The refresh button calls it on the new instance it builds.
     */
    public void callMeMaybe(String flag) {
        this.flag = flag;
    }
}
