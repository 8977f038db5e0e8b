/*
 * Shows a menu of tappable rows and turns each tap into a call to MainActivity.onItemSelected with
 * a fixed index, so the host activity decides what happens next. onCreateView inflates the layout,
 * looks up every row, sets the action bar title, hides one row depending on the user's language
 * setting, and then attaches the listeners. The listeners rely on the fields being filled first,
 * so defineOnClickListeners2 must only run after the lookups.
 */
package com.evredor.hali4.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;

public class PatronMenusuFragment extends Fragment {

    /**
     * Eleven rows that act as buttons; each is looked up from the inflated layout before any
     * listener is attached to it.
     */
    private RelativeLayout btn_gunlukraporlar, btn_sirketayarlari, btn_hizmet, btn_giderler, btn_bolgeler, btn_sms_ayarlari, btn_gonderilen_smsler, btn_mobil, btn_gider_kategorileri, btn_arac_gor, btn_toplu_sms;

    /**
     * The hosting activity, cached once per view creation and used by every click listener.
     */
    private MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        // The cast assumes the fragment is always hosted by MainActivity; any other host fails
        // here with a ClassCastException.
        mainActivity = (MainActivity) getActivity();
        // The title is set again on every view creation, so returning to this menu restores it
        // after another screen changed it.
        mainActivity.getActionBarMain().setTitle(R.string.str_patron_islemleri);
        View layout = layoutInflater.inflate(R.layout.fragment_patron_menusu, container, false);

        btn_gunlukraporlar = (RelativeLayout) layout.findViewById(R.id.btn_gunluk_raporlar);
        btn_sirketayarlari = (RelativeLayout) layout.findViewById(R.id.btn_sirket_ayarlari);
        btn_hizmet = (RelativeLayout) layout.findViewById(R.id.btn_hizmet);
        btn_giderler = (RelativeLayout) layout.findViewById(R.id.btn_giderler);
        btn_bolgeler = (RelativeLayout) layout.findViewById(R.id.btn_bolgeler);
        btn_sms_ayarlari = (RelativeLayout) layout.findViewById(R.id.btn_sms_ayarlari);
        btn_gonderilen_smsler = (RelativeLayout) layout.findViewById(R.id.btn_gonderilen_smsler);
        btn_mobil = (RelativeLayout) layout.findViewById(R.id.btn_mobil);
        btn_gider_kategorileri = (RelativeLayout) layout.findViewById(R.id.btn_gider_kategorileri);
        btn_arac_gor = (RelativeLayout) layout.findViewById(R.id.btn_arac_gor);
        btn_toplu_sms = (RelativeLayout) layout.findViewById(R.id.btn_toplu_sms);
        // The row stays visible only when the language value is exactly "turkce"; any other value,
        // even one differing only in case, hides it with GONE so it also takes no layout space.
        if (mainActivity.getUserData().getSistemDili().equals("turkce")) btn_bolgeler.setVisibility(View.VISIBLE);
        else btn_bolgeler.setVisibility(View.GONE);

        // Must run after all findViewById calls above, because each listener is attached to one of
        // those fields.
        defineOnClickListeners2();

        return layout;
    }

    /**
     * Each listener forwards one constant index; the indices are not consecutive, so a new row
     * needs its own value checked against onItemSelected. The listener on btn_bolgeler is attached
     * even when that row is GONE, but a GONE view receives no taps.
     */
    public void defineOnClickListeners2() {
        btn_hizmet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(14);
            }
        });

        btn_gunlukraporlar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.onItemSelected(16);
            }
        });

        btn_sirketayarlari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.onItemSelected(18);
            }
        });

        btn_giderler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(25);
            }
        });

        btn_bolgeler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(26);
            }
        });

        btn_sms_ayarlari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(27);
            }
        });

        btn_gonderilen_smsler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(28);
            }
        });

        btn_mobil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.onItemSelected(29);
            }
        });

        btn_gider_kategorileri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.onItemSelected(30);
            }
        });

        btn_arac_gor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.onItemSelected(32);
            }
        });

        btn_toplu_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.onItemSelected(33);
            }
        });
    }
}
