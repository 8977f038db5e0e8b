/*
 * Shows a cash report for a period picked from a spinner of preset ranges or from two chosen
 * dates. onCreateView binds the views, fills the spinner, wires the date pickers and the detail
 * toggle buttons, then calls filtrele for the default selection. filtrele turns the selected label
 * into a numeric filter code and a date argument and requests the report asynchronously through
 * Retrofit. The response callback reads the first report item and renders collections, expenses,
 * received orders and delivered orders as HTML summaries with four detail lists, plus a cash
 * total. MainActivity provides the progress bar, user API key, currency label and rounding used
 * throughout.
 */
package com.evredor.hali4.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.adapters.RaporAdapter1;
import com.evredor.hali4.adapters.RaporAdapter2;
import com.evredor.hali4.adapters.RaporAdapter3;
import com.evredor.hali4.models.GiderModel;
import com.evredor.hali4.models.OdemeModel;
import com.evredor.hali4.models.RaporModel;
import com.evredor.hali4.models.SiparisModel;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that keeps the filter controls and the latest report data in fields; each successful
 * filtrele response replaces the lists and adapters held here.
 */
public class RaporFragment extends Fragment {

    private MainActivity mainActivity;
    private ArrayList<RaporModel> raporlars;
    private Spinner spn_durum;
    private EditText edtx_tarih1, edtx_tarih2;
    private TextView txt_tahsilat, txt_gider, txt_siparis1, txt_siparis2, txt_kasa;
    private RecyclerView rv_tahsilat, rv_gider, rv_siparis1, rv_siparis2;
    private Button btn_ac_kapat1, btn_ac_kapat2, btn_ac_kapat3, btn_ac_kapat4;
    private LinearLayout ll_btnlar2;
    /**
     * Read from MainActivity's user data in onCreateView and sent with every report request, so it
     * must be set before filtrele runs.
     */
    private String api_key;
    private ArrayList<OdemeModel> odemeModels, odemeTipiModels;
    private ArrayList<GiderModel> giderModels;
    private ArrayList<SiparisModel> teslimAlinan, teslimEdilen;
    /**
     * Shared by both date fields; it holds whichever picker dialog was opened last.
     */
    private DatePickerDialog datePickerDialog2;
    private RaporAdapter1 raporAdapter1;
    private RaporAdapter2 raporAdapter2;
    /**
     * Both are the same adapter class, built with mode 3 for the received-orders list and mode 4
     * for the delivered-orders list.
     */
    private RaporAdapter3 raporAdapter3, raporAdapter4;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = layoutInflater.inflate(R.layout.fragment_rapor, viewGroup, false);

        spn_durum = (Spinner) view.findViewById(R.id.spn_durum);
        ll_btnlar2 = (LinearLayout) view.findViewById(R.id.ll_btnlar2);

        edtx_tarih1 = (EditText) view.findViewById(R.id.edtx_tarih1);
        edtx_tarih2 = (EditText) view.findViewById(R.id.edtx_tarih2);

        txt_tahsilat = (TextView) view.findViewById(R.id.txt_tahsilat);
        txt_gider = (TextView) view.findViewById(R.id.txt_gider);
        txt_siparis1 = (TextView) view.findViewById(R.id.txt_siparis1);
        txt_siparis2 = (TextView) view.findViewById(R.id.txt_siparis2);

        rv_tahsilat = (RecyclerView) view.findViewById(R.id.rv_tahsilat);
        rv_gider = (RecyclerView) view.findViewById(R.id.rv_gider);
        rv_siparis1 = (RecyclerView) view.findViewById(R.id.rv_siparis1);
        rv_siparis2 = (RecyclerView) view.findViewById(R.id.rv_siparis2);

        btn_ac_kapat1 = (Button) view.findViewById(R.id.btn_ac_kapat1);
        btn_ac_kapat2 = (Button) view.findViewById(R.id.btn_ac_kapat2);
        btn_ac_kapat3 = (Button) view.findViewById(R.id.btn_ac_kapat3);
        btn_ac_kapat4 = (Button) view.findViewById(R.id.btn_ac_kapat4);

        txt_kasa = (TextView) view.findViewById(R.id.txt_kasa);

        // The cast requires the hosting activity to be MainActivity, since its progress bar,
        // action bar, user data, currency and rounding helpers are used below.
        mainActivity = (MainActivity) getActivity();
        // This progress bar stays visible until onResponse or onFailure of the request started by
        // filtrele hides it.
        mainActivity.displayProgressBar();
        mainActivity.getActionBarMain().setTitle(R.string.str_kasa_raporu);

        api_key = mainActivity.getUserData().getApiKey();

        // The order of these labels matters: the selection listener treats index 7 as the custom
        // range, and filtrele matches the same resource strings to pick its filter code, so the
        // list and that chain must change together.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(getResources().getString(R.string.str_bugun));
        arrayList.add(getResources().getString(R.string.str_dun));
        arrayList.add(getResources().getString(R.string.str_son_7_gun));
        arrayList.add(getResources().getString(R.string.str_son_30_gun));
        arrayList.add(getResources().getString(R.string.str_bu_ay));
        arrayList.add(getResources().getString(R.string.str_gecen_ay));
        arrayList.add(getResources().getString(R.string.str_tum_zamanlar));
        arrayList.add(getResources().getString(R.string.str_tarih_araligi_seciniz));

        try {
            ArrayAdapter<String> stringArrayAdapterFatura = new ArrayAdapter<String>(mainActivity, R.layout.spinner_default_text2, arrayList);
            stringArrayAdapterFatura.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            spn_durum.setAdapter(stringArrayAdapterFatura);
            // Index 0, the "today" label, is the default range for the first load.
            spn_durum.setSelection(0);

        } catch (Exception e) {

        }

        spn_durum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // last entry is the custom date range; it is applied once both dates are picked
                if (position == 7) {
                    ll_btnlar2.setVisibility(View.VISIBLE);
                } else {
                    ll_btnlar2.setVisibility(View.GONE);
                    // The displayed label itself is passed; the date arguments stay empty because
                    // only the custom-range branch of filtrele reads them.
                    filtrele("", spn_durum.getSelectedItem().toString(), "", "");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        edtx_tarih1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog opens on today's date; Calendar.MONTH is zero-based, which is the
                // form DatePickerDialog expects.
                final Calendar calendar = Calendar.getInstance();
                final int yil = calendar.get(Calendar.YEAR);
                final int ay = calendar.get(Calendar.MONTH);
                final int gun = calendar.get(Calendar.DAY_OF_MONTH);

                datePickerDialog2 = new DatePickerDialog(mainActivity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                        String starih;

                        // Pads the day to two digits: 5 becomes "05", while 12 stays "12".
                        if (dayOfMonth < 10) {
                            starih = "0" + String.valueOf(dayOfMonth);
                        } else {
                            starih = String.valueOf(dayOfMonth);
                        }

                        // The picker's month is zero-based, so 0 to 8 become 1 to 9 and get a
                        // leading zero, while 9 to 11 become 10 to 12 unpadded; day 5 with month 2
                        // gives "05/03/" followed by the year.
                        if (month < 9) {
                            month = month + 1;
                            starih += "/0" + String.valueOf(month) + "/" + year;
                        } else {
                            month = month + 1;
                            starih += "/" + String.valueOf(month) + "/" + year;
                        }

                        edtx_tarih1.setText(starih);

                        // The request runs only when both fields hold text, so the first pick just
                        // fills its field and any later pick re-runs the filter with the pair.
                        if (!edtx_tarih1.getText().toString().equals("") && !edtx_tarih2.getText().toString().equals(""))
                            filtrele("", spn_durum.getSelectedItem().toString(), edtx_tarih1.getText().toString(), edtx_tarih2.getText().toString());
                    }
                }, yil, ay, gun);

                datePickerDialog2.show();
            }
        });

        edtx_tarih2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Calendar calendar = Calendar.getInstance();
                final int yil = calendar.get(Calendar.YEAR);
                final int ay = calendar.get(Calendar.MONTH);
                final int gun = calendar.get(Calendar.DAY_OF_MONTH);

                // Formats the end date exactly as the start picker does, so filtrele can split
                // both the same way.
                datePickerDialog2 = new DatePickerDialog(mainActivity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                        String starih;

                        if (dayOfMonth < 10) {
                            starih = "0" + String.valueOf(dayOfMonth);
                        } else {
                            starih = String.valueOf(dayOfMonth);
                        }

                        if (month < 9) {
                            month = month + 1;
                            starih += "/0" + String.valueOf(month) + "/" + year;
                        } else {
                            month = month + 1;
                            starih += "/" + String.valueOf(month) + "/" + year;
                        }

                        edtx_tarih2.setText(starih);

                        // Same both-filled rule as the start date, so the range can be chosen in
                        // either order.
                        if (!edtx_tarih1.getText().toString().equals("") && !edtx_tarih2.getText().toString().equals(""))
                            filtrele("", spn_durum.getSelectedItem().toString(), edtx_tarih1.getText().toString(), edtx_tarih2.getText().toString());
                    }
                }, yil, ay, gun);

                datePickerDialog2.show();
            }
        });

        // Each of the four toggle buttons flips one detail list between GONE and VISIBLE and swaps
        // its label between the close-detail and open-detail strings; only GONE counts as closed,
        // so a list in any other state is hidden on the first press.
        btn_ac_kapat1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rv_tahsilat.getVisibility() == View.GONE) {
                    rv_tahsilat.setVisibility(View.VISIBLE);
                    btn_ac_kapat1.setText(mainActivity.getResources().getString(R.string.str_detay_kapat));
                } else {
                    rv_tahsilat.setVisibility(View.GONE);
                    btn_ac_kapat1.setText(mainActivity.getResources().getString(R.string.str_detay_ac));
                }
            }
        });

        btn_ac_kapat2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rv_gider.getVisibility() == View.GONE) {
                    rv_gider.setVisibility(View.VISIBLE);
                    btn_ac_kapat2.setText(mainActivity.getResources().getString(R.string.str_detay_kapat));
                } else {
                    rv_gider.setVisibility(View.GONE);
                    btn_ac_kapat2.setText(mainActivity.getResources().getString(R.string.str_detay_ac));
                }
            }
        });

        btn_ac_kapat3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rv_siparis1.getVisibility() == View.GONE) {
                    rv_siparis1.setVisibility(View.VISIBLE);
                    btn_ac_kapat3.setText(mainActivity.getResources().getString(R.string.str_detay_kapat));
                } else {
                    rv_siparis1.setVisibility(View.GONE);
                    btn_ac_kapat3.setText(mainActivity.getResources().getString(R.string.str_detay_ac));
                }
            }
        });

        btn_ac_kapat4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rv_siparis2.getVisibility() == View.GONE) {
                    rv_siparis2.setVisibility(View.VISIBLE);
                    btn_ac_kapat4.setText(mainActivity.getResources().getString(R.string.str_detay_kapat));
                } else {
                    rv_siparis2.setVisibility(View.GONE);
                    btn_ac_kapat4.setText(mainActivity.getResources().getString(R.string.str_detay_ac));
                }
            }
        });

        // Initial load for the default selection; it uses the same path as a later spinner change.
        filtrele("", spn_durum.getSelectedItem().toString(), "", "");

        return view;
    }

    /**
     * Maps durum to a filter code and date argument, then enqueues the report request; nothing is
     * returned, and results are drawn in the callback.
     */
    public void filtrele(String q, String durum, String date1, String date2) {

        // If durum matches none of the labels, code 0 is sent; "-" is the date argument for every
        // preset range.
        int filtre = 0;
        String date = "-";

        if (durum.equals(getResources().getString(R.string.str_bugun))) {
            filtre = 1;
        } else if (durum.equals(getResources().getString(R.string.str_dun))) {
            filtre = 2;
        } else if (durum.equals(getResources().getString(R.string.str_son_7_gun))) {
            filtre = 3;
        } else if (durum.equals(getResources().getString(R.string.str_son_30_gun))) {
            filtre = 4;
        } else if (durum.equals(getResources().getString(R.string.str_bu_ay))) {
            filtre = 5;
        } else if (durum.equals(getResources().getString(R.string.str_gecen_ay))) {
            filtre = 6;
        } else if (durum.equals(getResources().getString(R.string.str_tum_zamanlar))) {
            // The all-time label maps to 8 rather than 7, because 7 is the code used for the
            // custom date range below.
            filtre = 8;
        } else if (durum.equals(getResources().getString(R.string.str_tarih_araligi_seciniz))) {

            // date1 and date2 must both be in the pickers' dd/MM/yyyy form; the date listeners
            // call in only once both fields are filled.
            filtre = 7;

            // dd/MM/yyyy -> yyyy-MM-dd, range sent as "start#end"
            String[] datedizi1 = date1.split("/");
            date1 = datedizi1[2] + "-" + datedizi1[1] + "-" + datedizi1[0];

            String[] datedizi2 = date2.split("/");
            date2 = datedizi2[2] + "-" + datedizi2[1] + "-" + datedizi2[0];

            date = date1 + "#" + date2;
        }

        // A new Retrofit helper and endpoint proxy are created on every filter call.
        try {
            RetrofitHelper retrofitHelper = new RetrofitHelper();
            RetrofitHelper.ApiEndpoints bookApiEndpoints = retrofitHelper.getRetrofit().create(RetrofitHelper.ApiEndpoints.class);

            Call<ArrayList<RaporModel>> call = bookApiEndpoints.getYeniRaporlar(api_key, filtre, date);

            // enqueue returns at once; on Android, Retrofit delivers these callbacks on the main
            // thread, so views can be updated directly.
            call.enqueue(new Callback<ArrayList<RaporModel>>() {
                @Override
                public void onResponse(Call<ArrayList<RaporModel>> call, Response<ArrayList<RaporModel>> response) {
                    // The progress bar is hidden before the isAdded check, so it does not stay up
                    // after the user leaves; the check then stops getResources and getContext
                    // calls on a detached fragment.
                    mainActivity.hideProgressBar();
                    if (!isAdded()) return;

                    int code = response.code();
                    if (code == 200) {
                        // Only the first element of the response list is read; it carries all five
                        // sub-lists used below.
                        raporlars = response.body();

                        odemeTipiModels = raporlars.get(0).getOdemeTipi();
                        odemeModels = raporlars.get(0).getOdemeler();
                        giderModels = raporlars.get(0).getGiderler();
                        teslimAlinan = raporlars.get(0).getTeslimAlinanlar();
                        teslimEdilen = raporlars.get(0).getTeslimEdilenler();

                        String hesapTipi = "";

                        // Builds one line per payment type under a dashed rule, shaped as label,
                        // count of payments, then amount with currency; an empty type list leaves
                        // hesapTipi empty and nothing is appended.
                        if (odemeTipiModels.size() > 0) {
                            hesapTipi = "----------------------------------<br>";

                            for (int k = 0; k < odemeTipiModels.size(); k++) {

                                // "cash" or "nakit" shows the cash label, "CC" or "cc" the
                                // credit-card label and "other" the other label; any other code is
                                // shown as received. The matches are case-sensitive, so "Cash" is
                                // printed raw.
                                if (odemeTipiModels.get(k).getOTipi().equals("cash") || odemeTipiModels.get(k).getOTipi().equals("nakit"))
                                    hesapTipi += "<b>" + getResources().getString(R.string.str_nakit) + " </b>&nbsp;&nbsp;:&nbsp;&nbsp;";
                                else if (odemeTipiModels.get(k).getOTipi().equals("CC") || odemeTipiModels.get(k).getOTipi().equals("cc"))
                                    hesapTipi += "<b>" + getResources().getString(R.string.str_kredi_karti) + " </b>&nbsp;&nbsp;:&nbsp;&nbsp;";
                                else if (odemeTipiModels.get(k).getOTipi().equals("other"))
                                    hesapTipi += "<b>" + getResources().getString(R.string.str_diger) + " </b>&nbsp;&nbsp;:&nbsp;&nbsp;";
                                else
                                    hesapTipi += "<b>" + odemeTipiModels.get(k).getOTipi() + " </b>&nbsp;&nbsp;:&nbsp;&nbsp;";

                                // Count and amount come as strings and are parsed with
                                // Integer.valueOf and Double.valueOf before being printed.
                                hesapTipi += Integer.valueOf(odemeTipiModels.get(k).getOTToplamIslem()) + " " + getResources().getString(R.string.str_odeme) + "&nbsp;&nbsp;/&nbsp;&nbsp;" + Double.valueOf(odemeTipiModels.get(k).getOTTutar()) + " " + mainActivity.getParaBirimi() + "<br>";
                            }
                        }

                        // Collection totals sum every payment row, for example rows of 100.5 and
                        // 49.5 give 150.0; toplamTahsilat is reused in the cash total at the end.
                        double toplamTahsilat = 0;
                        int toplamOdeme = 0;

                        for (int i = 0; i < odemeModels.size(); i++) {
                            toplamTahsilat += Double.valueOf(odemeModels.get(i).getPersOdeme());
                            toplamOdeme += Integer.valueOf(odemeModels.get(i).getPersToplamIslem());
                        }

                        // Adapters and layout managers are rebuilt on each response, so a new
                        // filter fully replaces the previous lists.
                        raporAdapter2 = new RaporAdapter2(mainActivity, odemeModels);
                        rv_tahsilat.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                        rv_tahsilat.setAdapter(raporAdapter2);

                        String txt_tahsilat_string = "<b>" + getResources().getString(R.string.str_alinan_odeme_sayisi) + " : </b>" + toplamOdeme + "<br>" + "<b>" + getResources().getString(R.string.str_alinan_tutar) + " : </b>" + mainActivity.round(toplamTahsilat) + " " + mainActivity.getParaBirimi() + "<br>" + hesapTipi;

                        // Html.fromHtml turns the b and br tags into bold spans and line breaks in
                        // the TextView.
                        txt_tahsilat.setText(Html.fromHtml(txt_tahsilat_string));

                        // Expense totals are summed the same way over every expense row;
                        // toplamGiderOdeme is subtracted in the cash total.
                        double toplamGiderOdeme = 0;
                        int toplamGider = 0;

                        for (int i = 0; i < giderModels.size(); i++) {
                            toplamGiderOdeme += Double.valueOf(giderModels.get(i).getGiderOdeme());
                            toplamGider += Integer.valueOf(giderModels.get(i).getGiderToplamIslem());
                        }


                        raporAdapter1 = new RaporAdapter1(mainActivity, giderModels);
                        rv_gider.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                        rv_gider.setAdapter(raporAdapter1);
                        String txt_gider_string = "<b>" + getResources().getString(R.string.str_gider_sayisi) + " </b>" + toplamGider + "<br>" + "<b>" + getResources().getString(R.string.str_gider_tutari) + " </b>" + mainActivity.round(toplamGiderOdeme) + " " + mainActivity.getParaBirimi();

                        txt_gider.setText(Html.fromHtml(txt_gider_string));

                        int toplamSiparisSayisi = 0, urunAdedi = 0;
                        double toplamM2 = 0, paid = 0, total = 0;

                        for (int i = 0; i < teslimAlinan.size(); i++) {
                            paid = Double.valueOf(teslimAlinan.get(i).getSipTotal());
                            total = Double.valueOf(teslimAlinan.get(i).getSipPaid());
                            toplamM2 += Double.valueOf(teslimAlinan.get(i).getSipm2());
                            toplamSiparisSayisi = Integer.valueOf(teslimAlinan.get(i).getSipToplamSiparis());
                            urunAdedi += Integer.valueOf(teslimAlinan.get(i).getSipToplamIslem());
                        }

                        // The received-orders list uses adapter mode 3.
                        raporAdapter3 = new RaporAdapter3(mainActivity, teslimAlinan, 3);
                        rv_siparis1.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                        rv_siparis1.setAdapter(raporAdapter3);
                        String txt_teslim_alinan_string = "<b>" + getResources().getString(R.string.str_toplam_siparis) + " : </b>" + toplamSiparisSayisi + "<br>"
                                + "<b>" + getResources().getString(R.string.str_toplam_urun_adedi) + " : </b>" + urunAdedi + "<br>"
                                + "<b>" + getResources().getString(R.string.str_toplam_m2) + " : </b>" + mainActivity.round(toplamM2) + "<br>"
                                + "<b>" + getResources().getString(R.string.str_siparis_tutari) + " : </b>" + mainActivity.round(paid) + " " + mainActivity.getParaBirimi() + "<br>"
                                + "<b>" + getResources().getString(R.string.str_odenen_tutar) + " : </b>" + mainActivity.round(total) + " " + mainActivity.getParaBirimi() + "<br>"
                                + "<b>" + getResources().getString(R.string.str_alinmayan) + " : </b>" + mainActivity.round(paid - total) + " " + mainActivity.getParaBirimi();


                        txt_siparis1.setText(Html.fromHtml(txt_teslim_alinan_string));

                        // These variables are shared with the received-orders summary, so they are
                        // zeroed before the delivered-orders loop.
                        paid = 0;
                        total = 0;
                        toplamM2 = 0;
                        toplamSiparisSayisi = 0;
                        urunAdedi = 0;

                        for (int i = 0; i < teslimEdilen.size(); i++) {
                            paid = Double.valueOf(teslimEdilen.get(i).getSipTotal());
                            total = Double.valueOf(teslimEdilen.get(i).getSipPaid());
                            toplamM2 += Double.valueOf(teslimEdilen.get(i).getSipm2());
                            toplamSiparisSayisi = Integer.valueOf(teslimEdilen.get(i).getSipToplamSiparis());
                            urunAdedi += Integer.valueOf(teslimEdilen.get(i).getSipToplamIslem());
                        }

                        // The delivered-orders list uses adapter mode 4.
                        raporAdapter4 = new RaporAdapter3(mainActivity, teslimEdilen, 4);
                        rv_siparis2.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                        rv_siparis2.setAdapter(raporAdapter4);
                        String txt_teslim_edilen_string = "<b>" + getResources().getString(R.string.str_toplam_siparis) + " : </b>" + toplamSiparisSayisi + "<br>"
                                + "<b>" + getResources().getString(R.string.str_toplam_urun_adedi) + " : </b>" + urunAdedi + "<br>"
                                + "<b>" + getResources().getString(R.string.str_toplam_m2) + " : </b>" + mainActivity.round(toplamM2) + "<br>"
                                + "<b>" + getResources().getString(R.string.str_siparis_tutari) + " : </b>" + mainActivity.round(paid) + " " + mainActivity.getParaBirimi() + "<br>"
                                + "<b>" + getResources().getString(R.string.str_odenen_tutar) + " : </b>" + mainActivity.round(total) + " " + mainActivity.getParaBirimi() + "<br>"
                                + "<b>" + getResources().getString(R.string.str_alinmayan) + " : </b>" + mainActivity.round(paid - total) + " " + mainActivity.getParaBirimi();


                        txt_siparis2.setText(Html.fromHtml(txt_teslim_edilen_string));


                        // The cash total is collections minus expenses, for example 1500 collected
                        // and 400 spent gives 1100; order amounts are not part of it.
                        String txt_kasa_string = getResources().getString(R.string.str_kasa_toplami) + " : " + mainActivity.round(toplamTahsilat - toplamGiderOdeme) + " " + mainActivity.getParaBirimi();

                        txt_kasa.setText(txt_kasa_string);

                    } else {
                        // On any non-200 status the HTTP code is shown before the error text, and
                        // the views keep whatever the last successful response drew.
                        Toast.makeText(getContext(), code + getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<RaporModel>> call, Throwable t) {
                    // Called when the request could not complete, such as with no connection; the
                    // same hide-then-guard order as onResponse applies.
                    mainActivity.hideProgressBar();
                    if (!isAdded()) return;

                    Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {

        }

    }
}
