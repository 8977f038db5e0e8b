/*
 * Shows a list of expense entries for one day, with their count and summed amount, fetched from
 * the server's expense report endpoint. onCreateView writes today's date as dd/MM/yyyy and loads
 * it through filtrele. When the user's driver-number value equals "1", the forward and back
 * buttons move the shown date by one day and reload. filtrele turns the shown text into a yyyyMMdd
 * key, or "-" for the str_tarih_sec text. On a 200 answer it replaces the stored list, rebuilds
 * the adapter and writes the summary. The progress bar is shown before each request and hidden in
 * both callbacks.
 */
package com.evredor.hali4.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.adapters.GiderRaporuAdapter;
import com.evredor.hali4.models.Expenses;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiderRaporlariFragment extends Fragment {
    private MainActivity mainActivity;
    private TextView txt_tahsilat, btn_tarih_text;
    private String api_key, patron_izni;
    private Button btn_1, btn_2, btn_ileri, btn_geri;
    /**
     * Reference to this fragment, handed to each new adapter.
     */
    private GiderRaporlariFragment fragmnt;
    private RecyclerView rc_rapor;
    private GiderRaporuAdapter giderRaporuAdapter;
    /**
     * Holds the last successful report; each 200 answer replaces it with a fresh copy that the
     * adapter shows.
     */
    private ArrayList<Expenses> expenses;
    private int statu;

    public GiderRaporlariFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gun_ozeti, container, false);
        txt_tahsilat = view.findViewById(R.id.txt_tahsilat);
        btn_1 = view.findViewById(R.id.btn_1);
        btn_2 = view.findViewById(R.id.btn_2);
        btn_ileri = view.findViewById(R.id.btn_ileri);
        btn_geri = view.findViewById(R.id.btn_geri);
        btn_tarih_text = view.findViewById(R.id.btn_tarih_text);
        rc_rapor = view.findViewById(R.id.rc_rapor);

        mainActivity = (MainActivity) getActivity();
        try {
            mainActivity.getActionBarMain().setTitle(R.string.str_gider_raporu);
        }catch (Exception ignored){

        }
        fragmnt = this;
        api_key = mainActivity.getUserData().getApiKey();
        patron_izni = mainActivity.getUserData().getDriverNumber();
        btn_1.setBackgroundColor(Color.parseColor("#006D41"));
        mainActivity.displayProgressBar();

        Calendar cal = Calendar.getInstance();
        // Formats with the default locale; the text it writes is what the buttons and filtrele
        // later split on "/".
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = sdf.format(cal.getTime());
        btn_tarih_text.setText(formattedDate);
        statu = 555;

        btn_1.setVisibility(View.GONE);
        btn_2.setVisibility(View.GONE);

        // For any other value the buttons get no listeners, so only today's report is ever loaded.
        if (patron_izni.equals("1")) {
            btn_ileri.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A date in the field is split on "/" into day, month and year; Calendar
                    // months start at zero, hence the -1. Adding one day lets Calendar roll over
                    // month and year ends, so the last day of December becomes 01/01 of the next
                    // year, and the formatter writes it back zero-padded as dd/MM/yyyy.
                    if (!btn_tarih_text.getText().toString().equals(getResources().getString(R.string.str_tarih_sec))) {
                        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                        String[] split = btn_tarih_text.getText().toString().split("/");
                        Calendar calender = Calendar.getInstance();
                        calender.set(Calendar.YEAR, Integer.parseInt(split[2]));
                        calender.set(Calendar.MONTH, Integer.parseInt(split[1]) - 1);
                        calender.set(Calendar.DAY_OF_MONTH, Integer.parseInt(split[0]));
                        calender.add(Calendar.DATE, 1);
                        btn_tarih_text.setText(formatter.format(calender.getTime()));
                        filtrele(btn_tarih_text.getText().toString());
                    } else {
                        Calendar cal = Calendar.getInstance();
                        int year = cal.get(Calendar.YEAR);
                        int month = cal.get(Calendar.MONTH);
                        int day = cal.get(Calendar.DAY_OF_MONTH);
                        btn_tarih_text.setText(day + "/" + (month + 1) + "/" + year);
                        filtrele(btn_tarih_text.getText().toString());
                    }
                }
            });
            btn_geri.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same parsing as the forward button but one day back, which Calendar rolls
                    // across month and year starts.
                    if (!btn_tarih_text.getText().toString().equals(getResources().getString(R.string.str_tarih_sec))) {
                        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                        String[] split = btn_tarih_text.getText().toString().split("/");
                        Calendar calender = Calendar.getInstance();
                        calender.set(Calendar.YEAR, Integer.parseInt(split[2]));
                        calender.set(Calendar.MONTH, Integer.parseInt(split[1]) - 1);
                        calender.set(Calendar.DAY_OF_MONTH, Integer.parseInt(split[0]));
                        calender.add(Calendar.DATE, -1);
                        btn_tarih_text.setText(formatter.format(calender.getTime()));
                        filtrele(btn_tarih_text.getText().toString());
                    } else {
                        Calendar cal = Calendar.getInstance();
                        int year = cal.get(Calendar.YEAR);
                        int month = cal.get(Calendar.MONTH);
                        int day = cal.get(Calendar.DAY_OF_MONTH);
                        btn_tarih_text.setText(day + "/" + (month + 1) + "/" + year);
                        filtrele(btn_tarih_text.getText().toString());
                    }
                }
            });

        }
        // Initial load for today; runs whether or not the navigation buttons were enabled.
        filtrele(formattedDate);
        return view;
    }

    private void filtrele(String date) {
        mainActivity.displayProgressBar();
        String apc;
        try {
            // Parts d, m and y of "d/m/y" are joined in reverse as y+m+d, so dd/MM/yyyy gives
            // yyyyMMdd. A text without two "/" throws while indexing, and the catch below ends the
            // method without sending a request.
            if (date.equals(getResources().getString(R.string.str_tarih_sec))) {

                apc = "-";
            } else {

                String[] split = date.split("/");
                apc = split[2] + split[1] + split[0];
            }

            new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class).getExpensesReport(mainActivity.getUserData().getApiKey(), apc).enqueue(new Callback<List<Expenses>>() {
                @Override
                public void onResponse(Call<List<Expenses>> call, Response<List<Expenses>> response) {
                    // The progress bar is hidden before the isAdded check, so it is cleared even
                    // after the fragment has left its activity; getResources and the views are
                    // used only while it is attached.
                    mainActivity.hideProgressBar();
                    if (!isAdded()) return;
                    if (response.code() == 200) {
                        List<Expenses> expenses = response.body();
                        GiderRaporlariFragment.this.expenses = new ArrayList<>(expenses);
                        // Total sums getAmount with double arithmetic; it is shown rounded to the
                        // cent, as the other amounts are.
                        double toplam = 0.00;
                        // Count and total come from the same copied list the adapter receives, so
                        // the summary matches the rows shown.
                        int giderSayisi = GiderRaporlariFragment.this.expenses.size();
                        for (int i = 0; i < GiderRaporlariFragment.this.expenses.size(); i++) {
                            toplam = toplam + GiderRaporlariFragment.this.expenses.get(i).getAmount();
                        }
                        // A new adapter and layout manager are set on each successful load,
                        // replacing the rows of the previous date.
                        giderRaporuAdapter = new GiderRaporuAdapter(mainActivity, GiderRaporlariFragment.this.expenses, fragmnt);
                        rc_rapor.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                        rc_rapor.setAdapter(giderRaporuAdapter);

                        // Html.fromHtml renders the bold labels and the <br> between the two
                        // lines; the total goes through mainActivity.round and is followed by the
                        // currency text.
                        String str = "<b>" + getResources().getString(R.string.str_toplam) + " " + getResources().getString(R.string.str_gider_sayisi) + " </b>" + giderSayisi + "<br><b>" + getResources().getString(R.string.str_toplam) + " " + getResources().getString(R.string.str_gider_tutari) + " </b>" + mainActivity.round(toplam) + " " + mainActivity.getParaBirimi();
                        txt_tahsilat.setText(Html.fromHtml(str));


                    } else {
                        Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();

                    }

                }

                @Override
                public void onFailure(Call<List<Expenses>> call, Throwable t) {
                    mainActivity.hideProgressBar();
                    if (!isAdded()) return;
                    Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ignored) {

        }


    }


}
