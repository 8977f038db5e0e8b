/*
 * A menu screen of six buttons, each of which passes a fixed number to MainActivity.onItemSelected
 * when tapped. onCreateView sets the action bar title, inflates the layout, looks up the buttons
 * and only then attaches the listeners, because the listeners dereference the button fields. The
 * progress bar is shown and hidden within the same call, since nothing here loads asynchronously.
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

public class Menu2Fragment extends Fragment {
    /**
     * All six are null until onCreateView assigns them, so defineOnClickListeners2 must not run
     * before that.
     */
    private RelativeLayout btn_tummusteriler, btn_aramakayitlari, btn_gun_ozeti, btn_harcama_ekle, btn_borclu, btn_kullaniciayarlari;
    private MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        mainActivity.displayProgressBar();
        // There is no dialog fallback here: getActionBarMain's result is used directly.
        mainActivity.getActionBarMain().setTitle(R.string.str_musteri_islemleri);

        View v = inflater.inflate(R.layout.driver_home3, container, false);
        btn_tummusteriler = v.findViewById(R.id.btn_tum_musteriler);
        btn_aramakayitlari = v.findViewById(R.id.btn_arama_kayitlari);
        btn_gun_ozeti = v.findViewById(R.id.btn_gun_ozeti);
        btn_harcama_ekle = v.findViewById(R.id.btn_harcama_ekle);
        btn_borclu = v.findViewById(R.id.btn_borclu);
        btn_kullaniciayarlari = v.findViewById(R.id.btn_kullanici_ayarlari);
        defineOnClickListeners2();
        mainActivity.hideProgressBar();

        return v;
    }

    /**
     * Each listener maps one button to one number, for example btn_borclu sends 9 and
     * btn_kullaniciayarlari sends 20; the numbers only have meaning inside
     * MainActivity.onItemSelected.
     */
    public void defineOnClickListeners2() {

        btn_tummusteriler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 mainActivity.onItemSelected(13);
            }
        });

        btn_aramakayitlari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(17);
            }
        });

        btn_gun_ozeti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(24);
            }
        });

        btn_harcama_ekle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(8);
            }
        });

        btn_borclu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(9);
            }
        });

        btn_kullaniciayarlari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemSelected(20);
            }
        });

    }

}
