/*
 * Shows one order and its customer in a full-screen dialog, and sends each action on that order to
 * another fragment, a Retrofit request or a Bluetooth printer. setMainCustomer must supply the
 * order and a flag before the dialog is shown. onCreateView then caches the views, takes a
 * snapshot of the paired Bluetooth devices and calls configureLayoutElements. That method uses the
 * flag, and sometimes the sale status, to pick the visible buttons and the numbers handed to their
 * handlers, and fills the header, phones, item strip and HTML summary. Several actions first
 * require the string "1" under a key in the default SharedPreferences. The refresh icon loads the
 * order again and runs configureLayoutElements again on the result.
 */
package com.evredor.hali4.fragments;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.adapters.SiparisGecmisiAdapter;
import com.evredor.hali4.adapters.SiparisMiniAdapter;
import com.evredor.hali4.interfaces.WhatsappAndPhone;
import com.evredor.hali4.models.Customer;
import com.evredor.hali4.models.Order;
import com.evredor.hali4.printing.AllPrinter;
import com.evredor.hali4.printing.PrintHPRT;
import com.evredor.hali4.printing.PrintMHT;
import com.evredor.hali4.printing.PrintRongta;
import com.evredor.hali4.printing.PrintTSC;
import com.evredor.hali4.printing.PrintZebra;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MusteriSiparisDetayFragment extends DialogFragment {

    /**
     * Text views filled from mainCustomer and mainOrder. urun receives the HTML summary built at
     * the end of configureLayoutElements, and alt_icerik receives the count and balance line from
     * the order-history request.
     */
    private TextView adsoyad, adres, telefon_1, telefon_2, telefon_3, urun, alt_icerik;
    /**
     * Layouts that act as buttons. configureLayoutElements sets their visibility for each flag and
     * status. rl_sb and rl_sg are the two panes that the detail and history tab buttons switch
     * between.
     */
    private RelativeLayout relativeLayouttel1, relativeLayouttel2, relativeLayouttel3, btn_siparis_guncelle,
            btn_kapat, btn_dagitima_cikar, btn_not_guncelle, btn_odeme_al, btn_musteri_duzenle, btn_fis_yazdir,
            btn_etiket_yazdir,  btn_adetli_etiket_yazdir, btn_dagitim_sms_gonder, btn_tek_sms_gonder, btn_evde_yok,
            btn_siparisi_iptal_et, btn_siparisi_sil, btn_siparisin_durumunu_degistir, rl_sb, rl_sg;
    /**
     * Labels inside two of the buttons. Only the ALLDA, TANCS and DAGS flag families overwrite
     * them; every other flag leaves the text from the layout.
     */
    private TextView txt_siparis_guncelle, txt_siparisin_durumunu_degistir;
    /**
     * Icons for each phone row. icon2, icon4 and icon6 open WhatsApp, icon3, icon5 and icon7 dial,
     * and icon11, icon12 and icon13 start a message, for the first, second and third number in
     * that order.
     */
    private ImageView icon2, icon3, icon4, icon5, icon6, icon7, icon11, icon12, icon13;
    /**
     * iconh opens the location chooser, iconk opens the map, and iconkf reloads the order from the
     * server. The last two fields are the detail and history tab buttons.
     */
    private Button iconh, iconk, iconkf, btn_siparis_detay, btn_siparis_gecmisi;
    /**
     * rlbtn1, rlbtn3 and rlbtn4 are button rows. Some flag branches set them to GONE.
     */
    private LinearLayout relativeLayouttel4, rlbtn1, rlbtn3, rlbtn4;
    /**
     * rv_siparis lists the order's carpets horizontally. rv_siparisler lists the customer's order
     * history vertically, but only after the history tab has fetched it.
     */
    private RecyclerView rv_siparis, rv_siparisler;
    /**
     * Host activity, assigned in onCreateView. Every toast, dialog, resource string, user-data
     * lookup and rounding call in this class goes through it.
     */
    private MainActivity mainActivity;
    /**
     * Formatted phone numbers. The click listeners read these fields when tapped, not when they
     * are created, so a refresh that changes a number also changes what the icons use.
     */
    private String telefon1, telefon2, telefon3, flag = "";
    /**
     * Order on display. setMainCustomer sets it, and a successful refresh replaces it with the
     * body returned for the same id.
     */
    private Order mainOrder;
    /**
     * Taken from mainOrder at the start of every configureLayoutElements run, so after a refresh
     * it is the customer of the new order object.
     */
    private Customer mainCustomer;
    /**
     * Refers to this same instance. It is handed to SiparisMiniAdapter and used in Dagitima_Cikar
     * to reach the activity.
     */
    private MusteriSiparisDetayFragment fragment;
    private Bundle tempSavedInsState;
    /**
     * Bonded Bluetooth devices, captured once in onCreateView. Both printing threads search this
     * list, so a printer paired while the dialog is open is found only after the dialog is created
     * again.
     */
    private ArrayList<BluetoothDevice> btList;
    /**
     * Order history from the last successful history request. Each tap on the history tab replaces
     * it with a new list.
     */
    private ArrayList<Order> orders;

    /**
     * Inflates the layout and caches every view in a field before calling configureLayoutElements.
     * That method, and the listeners it installs, read those fields directly, so none of them may
     * be used before this point.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilt by the system without setMainCustomer (after a rotation, say), it has nothing to
        // show, so it closes.
        if (mainOrder == null) { dismiss(); return null; }
        View view = inflater.inflate(R.layout.fragment_musteri_siparis_detay, container, false);
        // Requests a dialog without a title, using the NoActionBar style.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoActionBar);
        // The host must be MainActivity, or this cast throws ClassCastException.
        mainActivity = (MainActivity) getActivity();
        fragment = this;


        // Set background drawable
        try {
            // getDialog() returns null when the fragment is not running as a dialog. That case,
            // and any failure while setting the action bar title, is swallowed by the empty catch,
            // which leaves the default background and title.
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            mainActivity.getActionBarMain().setTitle(R.string.str_siparis);
        } catch (Exception e) {
        }

        // Find views
        adsoyad = (TextView) view.findViewById(R.id.txt_ad_soyad);
        adres = (TextView) view.findViewById(R.id.txt_address);
        telefon_1 = (TextView) view.findViewById(R.id.txt_tel1);
        telefon_2 = (TextView) view.findViewById(R.id.txt_tel2);
        telefon_3 = (TextView) view.findViewById(R.id.txt_tel3);
        urun = (TextView) view.findViewById(R.id.txt_urun);

        icon2 = (ImageView) view.findViewById(R.id.iv_icon2);
        icon3 = (ImageView) view.findViewById(R.id.iv_icon3);
        icon4 = (ImageView) view.findViewById(R.id.iv_icon4);
        icon5 = (ImageView) view.findViewById(R.id.iv_icon5);
        icon6 = (ImageView) view.findViewById(R.id.iv_icon6);
        icon7 = (ImageView) view.findViewById(R.id.iv_icon7);

        iconh = (Button) view.findViewById(R.id.iv_icon8);
        iconk = (Button) view.findViewById(R.id.iv_icon9);
        iconkf = (Button) view.findViewById(R.id.iv_icon10);

        icon11 = (ImageView) view.findViewById(R.id.iv_icon11);
        icon12 = (ImageView) view.findViewById(R.id.iv_icon12);
        icon13 = (ImageView) view.findViewById(R.id.iv_icon13);

        relativeLayouttel4 = (LinearLayout) view.findViewById(R.id.relativeLayouttel4);
        relativeLayouttel1 = (RelativeLayout) view.findViewById(R.id.relativeLayouttel1);
        relativeLayouttel2 = (RelativeLayout) view.findViewById(R.id.relativeLayouttel2);
        relativeLayouttel3 = (RelativeLayout) view.findViewById(R.id.relativeLayouttel3);

        btn_siparis_detay = (Button) view.findViewById(R.id.btn_siparis_detay);
        btn_siparis_gecmisi = (Button) view.findViewById(R.id.btn_siparis_gecmisi);
        rl_sb = (RelativeLayout) view.findViewById(R.id.rl_sb);
        rl_sg = (RelativeLayout) view.findViewById(R.id.rl_sg);
        rv_siparisler = (RecyclerView) view.findViewById(R.id.rv_siparisler);
        alt_icerik = (TextView) view.findViewById(R.id.alt_icerik);

        rv_siparis = (RecyclerView) view.findViewById(R.id.rv_siparis);
        btn_kapat = (RelativeLayout) view.findViewById(R.id.btn_kapat);
        btn_siparis_guncelle = (RelativeLayout) view.findViewById(R.id.btn_siparis_guncelle);
        btn_siparisin_durumunu_degistir = (RelativeLayout) view.findViewById(R.id.btn_siparisin_durumunu_degistir);
        btn_dagitima_cikar = (RelativeLayout) view.findViewById(R.id.btn_dagitima_cikar);
        btn_siparisi_sil = (RelativeLayout) view.findViewById(R.id.btn_siparisi_sil);
        btn_siparisi_iptal_et = (RelativeLayout) view.findViewById(R.id.btn_siparisi_iptal_et);
        btn_not_guncelle = (RelativeLayout) view.findViewById(R.id.btn_not_guncelle);
        btn_fis_yazdir = (RelativeLayout) view.findViewById(R.id.btn_fis_yazdir);
        btn_etiket_yazdir = (RelativeLayout) view.findViewById(R.id.btn_etiket_yazdir);
        btn_adetli_etiket_yazdir = (RelativeLayout) view.findViewById(R.id.btn_adetli_etiket_yazdir);
        btn_musteri_duzenle = (RelativeLayout) view.findViewById(R.id.btn_musteri_duzenle);
        btn_odeme_al = (RelativeLayout) view.findViewById(R.id.btn_odeme_al);
        btn_evde_yok = (RelativeLayout) view.findViewById(R.id.btn_evde_yok);
        btn_dagitim_sms_gonder = (RelativeLayout) view.findViewById(R.id.btn_dagitim_sms_gonder);
        btn_tek_sms_gonder = (RelativeLayout) view.findViewById(R.id.btn_tek_sms_gonder);
        txt_siparis_guncelle = (TextView) view.findViewById(R.id.txt_siparis_guncelle);
        txt_siparisin_durumunu_degistir = (TextView) view.findViewById(R.id.txt_siparisin_durumunu_degistir);
        rlbtn1 = (LinearLayout) view.findViewById(R.id.rlbtn1);
        rlbtn3 = (LinearLayout) view.findViewById(R.id.rlbtn3);
        rlbtn4 = (LinearLayout) view.findViewById(R.id.rlbtn4);

        // getDefaultAdapter returns null on hardware without Bluetooth. btList then stays an empty
        // list, and neither print loop finds a device.
        BluetoothAdapter mainAdapter1 = BluetoothAdapter.getDefaultAdapter();
        btList = new ArrayList<>();
        if (mainAdapter1 != null) {
            // Only bonded devices are listed. Discovery is never started here, so a printer must
            // be paired in system settings before it can be used.
            Set<BluetoothDevice> pairedDevices = mainAdapter1.getBondedDevices();
            btList = new ArrayList<>(pairedDevices);
        }

        // Initialize other variables
        tempSavedInsState = savedInstanceState;

        // Call method to configure layout elements
        configureLayoutElements();

        return view;
    }

    /**
     * Builds the entire visible state from mainOrder and flag: button visibility and listeners,
     * customer header, address, phones, item strip, HTML summary and the header icons. It runs
     * once from onCreateView and again after each successful refresh. Every setOnClickListener
     * replaces the previous listener, so listeners do not accumulate. Visibility changes only in
     * the branch that matches, so a view left untouched by the new branch keeps the state the
     * previous run gave it.
     */
    private void configureLayoutElements() {

        // mainOrder cannot be null here: onCreateView closes the dialog first when it is, and the
        // refresh path assigns it from a 200 response.
        mainCustomer = mainOrder.getCustomer();
        // Only FULL and the ALLDA family look at the sale status. Every other flag fixes the
        // button set whatever the status is. If no flag matches, no visibility is changed.
        if (flag.equals("FULL")) {
            // Sale statuses are compared as exact strings. A status that differs only in case or
            // spacing falls through to the final else of this FULL block.
            if (mainOrder.getSaleStatus().equals("Teslim Edildi") || mainOrder.getSaleStatus().equals("İptal Edildi")) {
                btn_siparis_guncelle.setVisibility(View.GONE);
                btn_siparisin_durumunu_degistir.setVisibility(View.GONE);
                btn_dagitima_cikar.setVisibility(View.GONE);

                btn_siparisi_sil.setVisibility(View.VISIBLE);
                btn_siparisi_sil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The number each handler receives depends on the flag: 11 for FULL, 5 for
                        // TEDLNS, 4 for TALS, 1 for ALLDA, 2 for TANCS, 3 for DAGS, 12 for TEDS,
                        // 15 for YKNS and 34 for ONLINE. In the TANCS and ALLDA families,
                        // Siparis_Guncelle2 receives its own 0 or 1 instead.
                        SiparisSil(11);
                    }
                });

                btn_siparisi_iptal_et.setVisibility(View.GONE);

                btn_not_guncelle.setVisibility(View.VISIBLE);
                btn_not_guncelle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NotGuncelle(11);
                    }
                });

                btn_odeme_al.setVisibility(View.VISIBLE);
                btn_musteri_duzenle.setVisibility(View.VISIBLE);
                btn_fis_yazdir.setVisibility(View.VISIBLE);
                btn_etiket_yazdir.setVisibility(View.GONE);
                btn_adetli_etiket_yazdir.setVisibility(View.GONE);
                btn_evde_yok.setVisibility(View.GONE);
                btn_dagitim_sms_gonder.setVisibility(View.GONE);
                btn_tek_sms_gonder.setVisibility(View.VISIBLE);

                // Only this branch and TEDLNS hide rlbtn1. No branch shows it again, so it stays
                // hidden for the life of the view.
                rlbtn1.setVisibility(View.GONE);
            } else if (mainOrder.getSaleStatus().equals("Teslim Alındı")) {

                btn_siparis_guncelle.setVisibility(View.VISIBLE);
                btn_siparis_guncelle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Siparis_Guncelle receives 17 here and in TALS, and 19 in the last FULL
                        // branch, TEDS and YKNS. The first value is passed on as the category for
                        // KapidaSiparisFragment.
                        Siparis_Guncelle(17, 11);
                    }
                });

                btn_siparisin_durumunu_degistir.setVisibility(View.VISIBLE);
                btn_siparisin_durumunu_degistir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Siparis_Durum_Degistir(11);
                    }
                });

                // In this status the dagitima_cikar button is hidden but the status, delete and
                // cancel buttons stay. The final else shows it instead of the cancel button.
                btn_dagitima_cikar.setVisibility(View.GONE);

                btn_siparisi_sil.setVisibility(View.VISIBLE);
                btn_siparisi_sil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SiparisSil(11);
                    }
                });

                btn_siparisi_iptal_et.setVisibility(View.VISIBLE);
                btn_siparisi_iptal_et.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Siparisi_Iptal_Et(11);
                    }
                });

                btn_not_guncelle.setVisibility(View.VISIBLE);
                btn_not_guncelle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NotGuncelle(11);
                    }
                });

                btn_odeme_al.setVisibility(View.VISIBLE);
                btn_musteri_duzenle.setVisibility(View.VISIBLE);
                btn_fis_yazdir.setVisibility(View.VISIBLE);
                btn_etiket_yazdir.setVisibility(View.VISIBLE);
                btn_adetli_etiket_yazdir.setVisibility(View.VISIBLE);
                btn_evde_yok.setVisibility(View.GONE);
                btn_dagitim_sms_gonder.setVisibility(View.GONE);
                btn_tek_sms_gonder.setVisibility(View.VISIBLE);

            } else if (mainOrder.getSaleStatus().equals("Online Sipariş")) {
                btn_siparis_guncelle.setVisibility(View.GONE);
                btn_siparisin_durumunu_degistir.setVisibility(View.VISIBLE);

                btn_siparisin_durumunu_degistir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Siparis_Durum_Degistir(11);
                    }
                });

                btn_dagitima_cikar.setVisibility(View.GONE);

                btn_siparisi_sil.setVisibility(View.VISIBLE);
                btn_siparisi_sil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SiparisSil(11);
                    }
                });

                btn_siparisi_iptal_et.setVisibility(View.VISIBLE);
                btn_siparisi_iptal_et.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Siparisi_Iptal_Et(11);
                    }
                });

                btn_not_guncelle.setVisibility(View.VISIBLE);
                btn_not_guncelle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NotGuncelle(11);
                    }
                });

                // Only messaging by SMS remains among the lower actions. The order cannot be
                // printed or paid from here.
                btn_odeme_al.setVisibility(View.GONE);
                btn_musteri_duzenle.setVisibility(View.GONE);
                btn_fis_yazdir.setVisibility(View.GONE);
                btn_etiket_yazdir.setVisibility(View.GONE);
                btn_adetli_etiket_yazdir.setVisibility(View.GONE);
                btn_evde_yok.setVisibility(View.GONE);
                btn_dagitim_sms_gonder.setVisibility(View.GONE);
                btn_tek_sms_gonder.setVisibility(View.VISIBLE);

                rlbtn3.setVisibility(View.GONE);
                rlbtn4.setVisibility(View.GONE);
            } else {
                btn_siparis_guncelle.setVisibility(View.VISIBLE);
                btn_siparis_guncelle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Siparis_Guncelle(19, 11);
                    }
                });

                btn_siparisin_durumunu_degistir.setVisibility(View.VISIBLE);
                btn_siparisin_durumunu_degistir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Siparis_Durum_Degistir(11);
                    }
                });

                btn_dagitima_cikar.setVisibility(View.VISIBLE);

                btn_siparisi_sil.setVisibility(View.VISIBLE);
                btn_siparisi_sil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SiparisSil(11);
                    }
                });

                btn_siparisi_iptal_et.setVisibility(View.GONE);

                btn_not_guncelle.setVisibility(View.VISIBLE);
                btn_not_guncelle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NotGuncelle(11);
                    }
                });

                btn_odeme_al.setVisibility(View.VISIBLE);
                btn_musteri_duzenle.setVisibility(View.VISIBLE);
                btn_fis_yazdir.setVisibility(View.VISIBLE);
                btn_etiket_yazdir.setVisibility(View.VISIBLE);
                btn_adetli_etiket_yazdir.setVisibility(View.VISIBLE);
                btn_evde_yok.setVisibility(View.GONE);
                btn_dagitim_sms_gonder.setVisibility(View.VISIBLE);
                btn_tek_sms_gonder.setVisibility(View.VISIBLE);
            }
        } else if (flag.equals("TEDLNS")) {
            btn_siparis_guncelle.setVisibility(View.GONE);
            btn_siparisin_durumunu_degistir.setVisibility(View.GONE);
            btn_dagitima_cikar.setVisibility(View.GONE);

            btn_siparisi_sil.setVisibility(View.VISIBLE);
            btn_siparisi_sil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SiparisSil(5);
                }
            });

            btn_siparisi_iptal_et.setVisibility(View.GONE);

            btn_not_guncelle.setVisibility(View.VISIBLE);
            btn_not_guncelle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotGuncelle(5);
                }
            });

            btn_odeme_al.setVisibility(View.VISIBLE);
            btn_musteri_duzenle.setVisibility(View.VISIBLE);
            btn_fis_yazdir.setVisibility(View.VISIBLE);
            btn_etiket_yazdir.setVisibility(View.GONE);
            btn_adetli_etiket_yazdir.setVisibility(View.GONE);
            btn_evde_yok.setVisibility(View.GONE);
            btn_dagitim_sms_gonder.setVisibility(View.GONE);
            btn_tek_sms_gonder.setVisibility(View.VISIBLE);

            rlbtn1.setVisibility(View.GONE);
        } else if (flag.equals("TALS")) {

            btn_siparis_guncelle.setVisibility(View.VISIBLE);
            btn_siparis_guncelle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Siparis_Guncelle(17, 4);
                }
            });

            btn_siparisin_durumunu_degistir.setVisibility(View.VISIBLE);
            btn_siparisin_durumunu_degistir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Siparis_Durum_Degistir(4);
                }
            });

            btn_dagitima_cikar.setVisibility(View.GONE);

            btn_siparisi_sil.setVisibility(View.VISIBLE);
            btn_siparisi_sil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SiparisSil(4);
                }
            });

            btn_siparisi_iptal_et.setVisibility(View.VISIBLE);
            btn_siparisi_iptal_et.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Siparisi_Iptal_Et(4);
                }
            });


            btn_not_guncelle.setVisibility(View.VISIBLE);
            btn_not_guncelle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotGuncelle(4);
                }
            });

            btn_odeme_al.setVisibility(View.VISIBLE);
            btn_musteri_duzenle.setVisibility(View.VISIBLE);
            btn_fis_yazdir.setVisibility(View.VISIBLE);
            btn_etiket_yazdir.setVisibility(View.VISIBLE);
            btn_adetli_etiket_yazdir.setVisibility(View.VISIBLE);
            btn_evde_yok.setVisibility(View.GONE);
            btn_dagitim_sms_gonder.setVisibility(View.GONE);
            btn_tek_sms_gonder.setVisibility(View.VISIBLE);

        } else if (flag.equals("ALLDA") || flag.equals("ALLDAOTO")) {
            if (mainOrder.getSaleStatus().equals("Teslim Alınacak")) {
                btn_siparis_guncelle.setVisibility(View.VISIBLE);
                // The label is overwritten because the same button serves both statuses; without
                // this it would show the text from the layout.
                txt_siparis_guncelle.setText(mainActivity.getResources().getString(R.string.str_siparisi_teslim_al));
                btn_siparis_guncelle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Siparis_Guncelle2(1);
                    }
                });

                btn_siparisin_durumunu_degistir.setVisibility(View.VISIBLE);
                // Both statuses give the second button the str_ekip_tarih_degistir text. It passes
                // 1 to Siparis_Durum_Degistir.
                txt_siparisin_durumunu_degistir.setText(mainActivity.getResources().getString(R.string.str_ekip_tarih_degistir));
                btn_siparisin_durumunu_degistir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Siparis_Durum_Degistir(1);
                    }
                });
                rlbtn3.setVisibility(View.GONE);
            } else {
                btn_siparis_guncelle.setVisibility(View.VISIBLE);
                txt_siparis_guncelle.setText(mainActivity.getResources().getString(R.string.str_siparisi_teslim_et));
                btn_siparis_guncelle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Siparis_Guncelle2(0);
                    }
                });

                btn_siparisin_durumunu_degistir.setVisibility(View.VISIBLE);
                txt_siparisin_durumunu_degistir.setText(mainActivity.getResources().getString(R.string.str_ekip_tarih_degistir));
                btn_siparisin_durumunu_degistir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Siparis_Durum_Degistir(1);
                    }
                });
            }

            // Shared by both ALLDA statuses: payment is hidden, while btn_evde_yok and every print
            // button are shown.
            btn_dagitima_cikar.setVisibility(View.GONE);

            btn_siparisi_sil.setVisibility(View.VISIBLE);
            btn_siparisi_sil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SiparisSil(1);
                }
            });

            btn_siparisi_iptal_et.setVisibility(View.VISIBLE);
            btn_siparisi_iptal_et.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Siparisi_Iptal_Et(1);
                }
            });


            btn_not_guncelle.setVisibility(View.VISIBLE);
            btn_not_guncelle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotGuncelle(1);
                }
            });

            btn_odeme_al.setVisibility(View.GONE);
            btn_musteri_duzenle.setVisibility(View.VISIBLE);
            btn_fis_yazdir.setVisibility(View.VISIBLE);
            btn_etiket_yazdir.setVisibility(View.VISIBLE);
            btn_adetli_etiket_yazdir.setVisibility(View.VISIBLE);
            btn_evde_yok.setVisibility(View.VISIBLE);
            btn_dagitim_sms_gonder.setVisibility(View.GONE);
            btn_tek_sms_gonder.setVisibility(View.VISIBLE);
        } else if (flag.equals("TANCS") || flag.equals("TANCSOTO")) {
            btn_siparis_guncelle.setVisibility(View.VISIBLE);
            txt_siparis_guncelle.setText(mainActivity.getResources().getString(R.string.str_siparisi_teslim_al));
            btn_siparis_guncelle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Siparis_Guncelle2(1);
                }
            });

            btn_siparisin_durumunu_degistir.setVisibility(View.VISIBLE);
            txt_siparisin_durumunu_degistir.setText(mainActivity.getResources().getString(R.string.str_ekip_tarih_degistir));
            btn_siparisin_durumunu_degistir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Siparis_Durum_Degistir(2);
                }
            });

            btn_dagitima_cikar.setVisibility(View.GONE);

            btn_siparisi_sil.setVisibility(View.VISIBLE);
            btn_siparisi_sil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SiparisSil(2);
                }
            });

            btn_siparisi_iptal_et.setVisibility(View.VISIBLE);
            btn_siparisi_iptal_et.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Siparisi_Iptal_Et(2);
                }
            });


            btn_not_guncelle.setVisibility(View.VISIBLE);
            btn_not_guncelle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotGuncelle(2);
                }
            });

            // Payment and printing are unavailable under this flag; btn_evde_yok and customer
            // editing remain.
            btn_odeme_al.setVisibility(View.GONE);
            btn_musteri_duzenle.setVisibility(View.VISIBLE);
            btn_fis_yazdir.setVisibility(View.GONE);
            btn_etiket_yazdir.setVisibility(View.GONE);
            btn_adetli_etiket_yazdir.setVisibility(View.GONE);
            btn_evde_yok.setVisibility(View.VISIBLE);
            btn_dagitim_sms_gonder.setVisibility(View.GONE);
            btn_tek_sms_gonder.setVisibility(View.VISIBLE);

            rlbtn3.setVisibility(View.GONE);
        } else if (flag.equals("DAGS") || flag.equals("DAGSOTO")) {
            btn_siparis_guncelle.setVisibility(View.VISIBLE);
            txt_siparis_guncelle.setText(mainActivity.getResources().getString(R.string.str_siparisi_teslim_et));
            btn_siparis_guncelle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Siparis_Guncelle2(0);
                }
            });

            btn_siparisin_durumunu_degistir.setVisibility(View.VISIBLE);
            txt_siparisin_durumunu_degistir.setText(mainActivity.getResources().getString(R.string.str_ekip_tarih_degistir));
            btn_siparisin_durumunu_degistir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Siparis_Durum_Degistir(3);
                }
            });

            btn_dagitima_cikar.setVisibility(View.GONE);

            btn_siparisi_sil.setVisibility(View.VISIBLE);
            btn_siparisi_sil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SiparisSil(3);
                }
            });

            btn_siparisi_iptal_et.setVisibility(View.GONE);

            btn_not_guncelle.setVisibility(View.VISIBLE);
            btn_not_guncelle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotGuncelle(3);
                }
            });

            // Payment stays hidden under this flag, while every print button and both SMS buttons
            // are shown.
            btn_odeme_al.setVisibility(View.GONE);
            btn_musteri_duzenle.setVisibility(View.VISIBLE);
            btn_fis_yazdir.setVisibility(View.VISIBLE);
            btn_etiket_yazdir.setVisibility(View.VISIBLE);
            btn_adetli_etiket_yazdir.setVisibility(View.VISIBLE);
            btn_evde_yok.setVisibility(View.VISIBLE);
            btn_dagitim_sms_gonder.setVisibility(View.VISIBLE);
            btn_tek_sms_gonder.setVisibility(View.VISIBLE);
        } else if (flag.equals("TEDS")) {
            btn_siparis_guncelle.setVisibility(View.VISIBLE);
            btn_siparis_guncelle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Siparis_Guncelle(19, 12);
                }
            });

            btn_siparisin_durumunu_degistir.setVisibility(View.VISIBLE);
            btn_siparisin_durumunu_degistir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Siparis_Durum_Degistir(12);
                }
            });

            btn_dagitima_cikar.setVisibility(View.VISIBLE);

            btn_siparisi_sil.setVisibility(View.VISIBLE);
            btn_siparisi_sil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SiparisSil(12);
                }
            });

            btn_siparisi_iptal_et.setVisibility(View.GONE);
            btn_not_guncelle.setVisibility(View.VISIBLE);
            btn_not_guncelle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotGuncelle(12);
                }
            });

            btn_odeme_al.setVisibility(View.VISIBLE);
            btn_musteri_duzenle.setVisibility(View.VISIBLE);
            btn_fis_yazdir.setVisibility(View.VISIBLE);
            btn_etiket_yazdir.setVisibility(View.VISIBLE);
            btn_adetli_etiket_yazdir.setVisibility(View.VISIBLE);
            btn_evde_yok.setVisibility(View.GONE);
            btn_dagitim_sms_gonder.setVisibility(View.VISIBLE);
            btn_tek_sms_gonder.setVisibility(View.VISIBLE);
        } else if (flag.equals("YKNS")) {
            btn_siparis_guncelle.setVisibility(View.VISIBLE);
            btn_siparis_guncelle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Siparis_Guncelle(19, 15);
                }
            });

            btn_siparisin_durumunu_degistir.setVisibility(View.VISIBLE);
            btn_siparisin_durumunu_degistir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Siparis_Durum_Degistir(15);
                }
            });

            btn_dagitima_cikar.setVisibility(View.VISIBLE);

            btn_siparisi_sil.setVisibility(View.VISIBLE);
            btn_siparisi_sil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SiparisSil(15);
                }
            });

            btn_siparisi_iptal_et.setVisibility(View.GONE);

            btn_not_guncelle.setVisibility(View.VISIBLE);
            btn_not_guncelle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotGuncelle(15);
                }
            });

            btn_odeme_al.setVisibility(View.VISIBLE);
            btn_musteri_duzenle.setVisibility(View.VISIBLE);
            btn_fis_yazdir.setVisibility(View.VISIBLE);
            btn_etiket_yazdir.setVisibility(View.VISIBLE);
            btn_adetli_etiket_yazdir.setVisibility(View.VISIBLE);
            btn_evde_yok.setVisibility(View.GONE);
            btn_dagitim_sms_gonder.setVisibility(View.VISIBLE);
            btn_tek_sms_gonder.setVisibility(View.VISIBLE);
        } else if (flag.equals("ONLINE")) {
            btn_siparis_guncelle.setVisibility(View.GONE);
            btn_siparisin_durumunu_degistir.setVisibility(View.VISIBLE);
            btn_siparisin_durumunu_degistir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Siparis_Durum_Degistir(34);
                }
            });

            btn_dagitima_cikar.setVisibility(View.GONE);

            btn_siparisi_sil.setVisibility(View.VISIBLE);
            btn_siparisi_sil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SiparisSil(34);
                }
            });

            btn_siparisi_iptal_et.setVisibility(View.VISIBLE);
            btn_siparisi_iptal_et.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Siparisi_Iptal_Et(34);
                }
            });

            btn_not_guncelle.setVisibility(View.VISIBLE);
            btn_not_guncelle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotGuncelle(34);
                }
            });

            btn_odeme_al.setVisibility(View.GONE);
            btn_musteri_duzenle.setVisibility(View.GONE);
            btn_fis_yazdir.setVisibility(View.GONE);
            btn_etiket_yazdir.setVisibility(View.GONE);
            btn_adetli_etiket_yazdir.setVisibility(View.GONE);
            btn_evde_yok.setVisibility(View.GONE);
            btn_dagitim_sms_gonder.setVisibility(View.GONE);
            btn_tek_sms_gonder.setVisibility(View.VISIBLE);

            rlbtn3.setVisibility(View.GONE);
            rlbtn4.setVisibility(View.GONE);
        }

        //Button
        btn_dagitima_cikar.setOnClickListener(new View.OnClickListener() {
            // The listeners from here to the tab buttons are installed on every run whatever the
            // flag. A button set to GONE cannot be tapped, so visibility alone decides whether
            // these actions are available.
            @Override
            public void onClick(View v) {
                Dagitima_Cikar();
            }
        });

        btn_odeme_al.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Odeme_Al();
            }
        });

        btn_musteri_duzenle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Musteri_Duzenle();
            }
        });

        btn_fis_yazdir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser appears only when the user data reports at least one extra language
                // and the activity's language list is non-empty. Otherwise the receipt prints at
                // once in the system language. The two label buttons below use the same test.
                if (mainActivity.getUserData().getDilSayisi() > 0 && mainActivity.getBLanguages().size() > 0) {
                    DilSecenegiyleFisYazdir();
                } else {
                    Fis_Yazdir(mainActivity.getUserData().getSistemDili());
                }
            }
        });

        btn_etiket_yazdir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainActivity.getUserData().getDilSayisi() > 0 && mainActivity.getBLanguages().size() > 0) {
                    DilSecenegiyleEtiketYazdir();
                } else {
                    Etiket_Yazdir(mainActivity.getUserData().getSistemDili());
                }
            }
        });

        btn_adetli_etiket_yazdir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainActivity.getUserData().getDilSayisi() > 0 && mainActivity.getBLanguages().size() > 0) {
                    DilSecenegiyleAdetliEtiketYazdir();
                } else {
                    Adetli_Etiket_Yazdir(mainActivity.getUserData().getSistemDili());
                }
            }
        });

        btn_tek_sms_gonder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tek_SMS_Gonder();
            }
        });

        btn_evde_yok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvdeYokMesajiGonder();
            }
        });

        btn_dagitim_sms_gonder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DagitimSMSiGonder();
            }
        });

        btn_kapat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        btn_siparis_detay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detail tab: shows rl_sb and gives the detail button #ff4800 and the history
                // button #FF7139. The history tab does the reverse.
                rl_sb.setVisibility(View.VISIBLE);
                rl_sg.setVisibility(View.GONE);

                btn_siparis_detay.setBackgroundColor(Color.parseColor("#ff4800"));
                btn_siparis_gecmisi.setBackgroundColor(Color.parseColor("#FF7139"));
            }
        });

        btn_siparis_gecmisi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_sb.setVisibility(View.GONE);
                rl_sg.setVisibility(View.VISIBLE);

                btn_siparis_detay.setBackgroundColor(Color.parseColor("#FF7139"));
                btn_siparis_gecmisi.setBackgroundColor(Color.parseColor("#ff4800"));
                // The history is requested again on every tap and never cached. Any exception
                // while the call is built or enqueued is caught and ignored, so the tab still
                // switches.
                try {
                    final Retrofit retrofit = new RetrofitHelper().getRetrofit();
                    final RetrofitHelper.ApiEndpoints service = retrofit.create(RetrofitHelper.ApiEndpoints.class);
                    // The request is keyed by the customer id, not the order id, and the API key
                    // comes from the user data.
                    Call<ArrayList<Order>> call = service.getSiparisGecmisi(mainActivity.getUserData().getApiKey(), mainCustomer.getId());
                    call.enqueue(new Callback<ArrayList<Order>>() {
                        @Override
                        public void onResponse(@NonNull Call<ArrayList<Order>> call, @NonNull Response<ArrayList<Order>> response) {
                            int responseCode = response.code();
                            // Only 200 counts as success. Any other code, including other 2xx
                            // codes, shows the generic str_hata toast and leaves the previous list
                            // in place.
                            if (responseCode == 200) {
                                ArrayList<Order> temp = response.body();
                                // Copied into a new list stored in orders, and the adapter is
                                // given that list.
                                orders = new ArrayList<>(temp);

                                SiparisGecmisiAdapter siparisAdapter = new SiparisGecmisiAdapter(mainActivity, getContext(), orders);
                                rv_siparisler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                                rv_siparisler.setAdapter(siparisAdapter);

                                // Balance is the sum of all totals minus the sum of all payments.
                                // For example, totals 100, 50 and 25 with payments 100, 0 and 25
                                // give 175 - 125 = 50. A blank total or paid string counts as
                                // zero; any other must parse as a double.
                                double toplam_tutar = 0, odenen = 0;
                                // The order count shown is simply the list size; with the three
                                // orders in the example it is 3.
                                int sipariş = orders.size();

                                for (int i = 0; i < orders.size(); i++) {
                                    toplam_tutar = toplam_tutar + (orders.get(i).getGrand_total().trim().equals("") ? 0.0 : Double.valueOf(orders.get(i).getGrand_total()));
                                    odenen = odenen + (orders.get(i).getPaid().trim().equals("") ? 0.0 : Double.valueOf(orders.get(i).getPaid()));
                                }

                                // Prints the count and the balance, rounded by mainActivity.round,
                                // followed by the currency; with the example above this is 3 and
                                // round(50).
                                alt_icerik.setText(getResources().getText(R.string.str_toplam_siparis) + " : " + sipariş + "\n" + mainActivity.getResources().getString(R.string.str_bakiye) + " : " + mainActivity.round(toplam_tutar - odenen) + " " + mainActivity.getParaBirimi());

                            } else {

                                Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<ArrayList<Order>> call, @NonNull Throwable t) {

                            // Network and conversion failures end up here, and nothing in the
                            // history pane changes.
                            Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                }
            }
        });


        //GET customer datas
        String musteri_temp1 = "";
        // The name is upper-cased, and the customer code is prepended in parentheses when it is
        // not blank. For example, code 42 and name abc give (42) ABC.
        String name = mainCustomer.getName().toUpperCase();
        if (!mainCustomer.getCode().trim().equals(""))
            name = "(" + mainCustomer.getCode() + ") " + name;

        adsoyad.setText(name);
        // Non-empty parts are appended in the order neighbourhood, state, town, city. The first
        // separator is a comma without a space and the rest are comma and space: X, Y, empty, Z, W
        // gives X,Y, Z, W. The check is equals(""), so a part made only of spaces is still
        // appended.
        String musteriadresi = mainCustomer.getAddress();
        if (!mainCustomer.getNeigh().equals("")) {
            musteriadresi = musteriadresi + "," + mainCustomer.getNeigh();
        }
        if (!mainCustomer.getState().equals("")) {
            musteriadresi = musteriadresi + ", " + mainCustomer.getState();
        }
        if (!mainCustomer.getTown().equals("")) {
            musteriadresi = musteriadresi + ", " + mainCustomer.getTown();
        }
        if (!mainCustomer.getCity().equals("")) {
            musteriadresi = musteriadresi + ", " + mainCustomer.getCity();
        }
        // Html.fromHtml interprets the joined address as HTML, so any markup inside the stored
        // fields is rendered rather than shown as text.
        adres.setText(Html.fromHtml(musteriadresi));
        // Each of the three phone rows is shown only when its raw number is non-empty. The number
        // is formatted once and stored in a field that all four listeners of that row read.
        if (!mainCustomer.getPhoneNumber().equals("")) {
            telefon1 = WhatsappAndPhone.onPhoneFormat(mainActivity, mainCustomer.getPhoneNumber());
            relativeLayouttel1.setVisibility(View.VISIBLE);
            telefon_1.setText(telefon1);
            // Tapping the number itself dials, the same as icon3.
            telefon_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WhatsappAndPhone.onClickPhone(mainActivity, telefon1);
                }
            });
            icon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WhatsappAndPhone.onClickWhatsApp(mainActivity, telefon1);
                }
            });
            icon3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WhatsappAndPhone.onClickPhone(mainActivity, telefon1);
                }
            });
            icon11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WhatsappAndPhone.onClickMessage(mainActivity, telefon1);
                }
            });
        } else {
            // Hidden rather than left blank, so no listener is needed for an empty number.
            relativeLayouttel1.setVisibility(View.GONE);
        }
        if (!mainCustomer.getPhoneNumber2().equals("")) {
            telefon2 = WhatsappAndPhone.onPhoneFormat(mainActivity, mainCustomer.getPhoneNumber2());
            relativeLayouttel2.setVisibility(View.VISIBLE);
            telefon_2.setText(telefon2);
            telefon_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WhatsappAndPhone.onClickPhone(mainActivity, telefon2);
                }
            });
            icon4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WhatsappAndPhone.onClickWhatsApp(mainActivity, telefon2);
                }
            });
            icon5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WhatsappAndPhone.onClickPhone(mainActivity, telefon2);
                }
            });
            icon12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WhatsappAndPhone.onClickMessage(mainActivity, telefon2);
                }
            });
        } else {
            // The second row follows the same rule with icon4, icon5 and icon12.
            relativeLayouttel2.setVisibility(View.GONE);
        }
        if (!mainCustomer.getPhoneNumber3().equals("")) {
            telefon3 = WhatsappAndPhone.onPhoneFormat(mainActivity, mainCustomer.getPhoneNumber3());
            relativeLayouttel3.setVisibility(View.VISIBLE);
            telefon_3.setText(telefon3);
            telefon_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WhatsappAndPhone.onClickPhone(mainActivity, telefon3);
                }
            });
            icon6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WhatsappAndPhone.onClickWhatsApp(mainActivity, telefon3);
                }
            });
            icon7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WhatsappAndPhone.onClickPhone(mainActivity, telefon3);
                }
            });
            icon13.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WhatsappAndPhone.onClickMessage(mainActivity, telefon3);
                }
            });
        } else {
            // The third row follows the same rule with icon6, icon7 and icon13.
            relativeLayouttel3.setVisibility(View.GONE);
        }

        //rv_siparis
        SiparisMiniAdapter siparisAdapter = new SiparisMiniAdapter(getContext(), mainOrder.getCarpets(), mainOrder, fragment);
        // A new SiparisMiniAdapter is built on every run from the current order's carpets, so a
        // refresh also rebuilds the item strip.
        rv_siparis.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv_siparis.setAdapter(siparisAdapter);

        //TEXT VIEW
        if (!mainCustomer.getCf1().equals(""))
            musteri_temp1 = musteri_temp1 + "<b>" + mainActivity.getResources().getString(R.string.str_musteri_notu) + " : </b>" + mainCustomer.getCf1() + "<br>";
        // A non-empty old balance must parse as a double. Double.valueOf throws
        // NumberFormatException otherwise, and nothing in this method catches it.
        if (!mainCustomer.getBakiye().equals("")) {
            musteri_temp1 = musteri_temp1 + "<b>" + mainActivity.getResources().getString(R.string.str_musterinin_eski_borcu) + " : </b>" + mainActivity.round(Double.valueOf(mainCustomer.getBakiye())) + " " + mainActivity.getParaBirimi();
        }
        // The two order notes are added only when they are not blank, each on its own line after a
        // br tag.
        if (!mainOrder.getNote().trim().equals(""))
            musteri_temp1 = musteri_temp1 + "<br><b>" + mainActivity.getResources().getString(R.string.str_pnotu) + " : </b>" + mainOrder.getNote();

        if (!mainOrder.getDetails().trim().equals(""))
            musteri_temp1 = musteri_temp1 + "<br><b>" + mainActivity.getResources().getString(R.string.str_snotu) + " : </b>" + mainOrder.getDetails();

        // A text rule of dashes separates the customer part of the summary from the order part.
        musteri_temp1 = musteri_temp1 + "<br>" + "------------------------------------------------------------------";
        musteri_temp1 = musteri_temp1 + "<br>";
        // SALE CASE
        String saleStatus = "";
        // Only these seven stored statuses are mapped to localized strings. Any other, such as
        // Online Sipariş, leaves saleStatus empty, so its line shows the label with nothing after
        // it.
        switch (mainOrder.getSaleStatus()) {
            case "Teslim Alındı":
                saleStatus = mainActivity.getResources().getString(R.string.str_teslim_alindi);
                break;
            case "Depoda Sırada":
                saleStatus = mainActivity.getResources().getString(R.string.str_depoda_sirada);
                break;
            case "Yıkandı Hazır":
                saleStatus = mainActivity.getResources().getString(R.string.str_yikandi_hazir);
                break;
            case "Dağıtımda":
                saleStatus = mainActivity.getResources().getString(R.string.str_dagitimda);
                break;
            case "Teslim Edildi":
                saleStatus = mainActivity.getResources().getString(R.string.str_teslim_edildi);
                break;
            case "İptal Edildi":
                saleStatus = mainActivity.getResources().getString(R.string.str_iptal_edildi);
                break;
            case "Teslim Alınacak":
                saleStatus = mainActivity.getResources().getString(R.string.str_teslim_alinacak);
                break;
        }

        // The order number and getPersonalStatus share one line, separated by non-breaking spaces
        // and a slash.
        musteri_temp1 = musteri_temp1 + "<b>" + mainActivity.getResources().getString(R.string.str_siparis_numarasi) + " : </b> " + mainOrder.getOrderNumber() + "&nbsp;&nbsp;&nbsp;/&nbsp;&nbsp;&nbsp;";
        musteri_temp1 = musteri_temp1 + "<b>" + mainActivity.getResources().getString(R.string.str_arac) + " :</b> " + mainOrder.getPersonalStatus() + "<br>";
        musteri_temp1 = musteri_temp1 + "<b>" + mainActivity.getResources().getString(R.string.str_sdurumu) + " :</b> " + saleStatus + "<br>";
        // A blank shipping value is shown as str_belirtilmedi instead of an empty field.
        if (mainOrder.getShipping().trim().equals(""))
            musteri_temp1 = musteri_temp1 + "<b>" + mainActivity.getResources().getString(R.string.str_at) + " : </b>" + getContext().getResources().getString(R.string.str_belirtilmedi);
        else
            musteri_temp1 = musteri_temp1 + "<b>" + mainActivity.getResources().getString(R.string.str_at) + " : </b>" + mainOrder.getShipping();

        // For Teslim Alınacak the summary leaves out the delivery date and the m2, count, total
        // and paid lines. This check and the three below all test the same status.
        if (!mainOrder.getSaleStatus().equals("Teslim Alınacak")) {
            if (mainOrder.getDeliveryDate().trim().equals(""))
                musteri_temp1 = musteri_temp1 + "&nbsp;&nbsp;&nbsp;/&nbsp;&nbsp;&nbsp;<b>" + mainActivity.getResources().getString(R.string.str_tt) + " : </b>" + getContext().getResources().getString(R.string.str_belirtilmedi);
            else
                musteri_temp1 = musteri_temp1 + "&nbsp;&nbsp;&nbsp;/&nbsp;&nbsp;&nbsp;<b>" + mainActivity.getResources().getString(R.string.str_tt) + " : </b>" + mainOrder.getDeliveryDate();
        }

        musteri_temp1 = musteri_temp1 + "<br>------------------------------------------------------------------";
        if (!mainOrder.getSaleStatus().equals("Teslim Alınacak")) {
            // m2 and count are converted with String.valueOf and are not rounded.
            String m2 = "<b>" + getContext().getResources().getString(R.string.str_toplam_m2) + " : </b>" + String.valueOf(mainOrder.getm2());
            String adet = "<b>" + getContext().getResources().getString(R.string.str_toplam_urun_adedi) + " : </b> " + String.valueOf(mainOrder.getCount());
            musteri_temp1 = musteri_temp1 + "<br>" + m2 + "&nbsp;&nbsp;&nbsp;/&nbsp;&nbsp;&nbsp;" + adet;
        }

        if (!mainOrder.getSaleStatus().equals("Teslim Alınacak")) {
            // A blank total is written as the literal 0.00. Otherwise it is parsed and rounded:
            // "120.5" shows round(120.5) and the currency, and non-numeric text throws.
            if (mainOrder.getGrand_total().trim().equals("")) {
                musteri_temp1 = musteri_temp1 + "<br><b>" + mainActivity.getResources().getString(R.string.str_toplam) + " : </b>0.00" + " " + mainActivity.getParaBirimi();
            } else
                musteri_temp1 = musteri_temp1 + "<br><b>" + mainActivity.getResources().getString(R.string.str_toplam) + " : </b>" + mainActivity.round(Double.valueOf(mainOrder.getGrand_total())) + " " + mainActivity.getParaBirimi();
        }


        if (!mainOrder.getSaleStatus().equals("Teslim Alınacak")) {
            // Paid follows the same rule as the total, on the same line after a slash.
            if (mainOrder.getPaid().trim().equals("")) {
                musteri_temp1 = musteri_temp1 + "&nbsp;&nbsp;&nbsp;/&nbsp;&nbsp;&nbsp;<b>" + mainActivity.getResources().getString(R.string.str_odenen) + " : </b>0.00 " + mainActivity.getParaBirimi();
            } else {
                musteri_temp1 = musteri_temp1 + "&nbsp;&nbsp;&nbsp;/&nbsp;&nbsp;&nbsp;<b>" + mainActivity.getResources().getString(R.string.str_odenen) + " : </b>" + mainActivity.round(Double.valueOf(mainOrder.getPaid())) + " " + mainActivity.getParaBirimi();

            }
        }
        // The summary is rendered once, after every part has been appended.
        urun.setText(Html.fromHtml(musteri_temp1));
        iconh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two fixed choices. Index 0 opens MusteriKonumGuncelle2Fragment with 0, and index
                // 1 opens MusteriKonumGuncelleFragment with 1.
                final String[] items = {mainActivity.getResources().getString(R.string.str_adresten_konum_al), mainActivity.getResources().getString(R.string.str_konum_al)};
                ArrayAdapter adapter = new ArrayAdapter<String>(mainActivity, R.layout.dialog_select_options, items);
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mainActivity);
                            // Preference permissions are stored as strings: only exactly "1"
                            // allows the action, and a missing key reads as "0". Both choices
                            // check musteri_konum_guncelleme again at tap time, so a change made
                            // while the chooser is open takes effect.
                            String musteri_konum_guncelleme = pref.getString(
                                    "musteri_konum_guncelleme", "0");
                            if (musteri_konum_guncelleme.equals("1")) {
                                MusteriKonumGuncelle2Fragment musteriKonumGuncelle2Fragment = new MusteriKonumGuncelle2Fragment();
                                musteriKonumGuncelle2Fragment.callMeMaybe(mainCustomer, 0);
                                musteriKonumGuncelle2Fragment.setCancelable(false);
                                musteriKonumGuncelle2Fragment.show(mainActivity.getSupportFragmentManager(), "MusteriKonumGuncelle2Fragment");
                            } else {
                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                            }
                        } else if (which == 1) {
                            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mainActivity);
                            String musteri_konum_guncelleme = pref.getString(
                                    "musteri_konum_guncelleme", "0");
                            if (musteri_konum_guncelleme.equals("1")) {
                                MusteriKonumGuncelleFragment musteriKonumGuncelleFragment = new MusteriKonumGuncelleFragment();
                                musteriKonumGuncelleFragment.callMeMaybe(mainCustomer, 1);
                                musteriKonumGuncelleFragment.setCancelable(false);
                                musteriKonumGuncelleFragment.show(mainActivity.getSupportFragmentManager(), "MusteriKonumGuncelleFragment");
                            } else {
                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                // The chooser is built on the activity, so it is independent of this dialog's
                // window.
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        iconk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or blank location shows str_musteri_konumu_yok instead of opening the
                // map.
                if (mainCustomer.getLocation() != null && !mainCustomer.getLocation().trim().equals("")) {
                    HaritadaGorFragment haritadaGorFragment = new HaritadaGorFragment();
                    haritadaGorFragment.setMainOrders(mainCustomer);
                    haritadaGorFragment.setCancelable(false);
                    haritadaGorFragment.show(mainActivity.getSupportFragmentManager(), "HaritadaGorFragment");
                } else {
                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_musteri_konumu_yok), Toast.LENGTH_SHORT).show();
                }
            }
        });

        iconkf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    final Retrofit retrofit = new RetrofitHelper().getRetrofit();
                    final RetrofitHelper.ApiEndpoints service = retrofit.create(RetrofitHelper.ApiEndpoints.class);
                    // Reloads this order by its id. On 200 the body replaces mainOrder and
                    // configureLayoutElements redraws the whole dialog from it, customer included.
                    Call<Order> call = service.getOrderByID(mainActivity.getUserData().getApiKey(), mainOrder.getId());
                    call.enqueue(new Callback<Order>() {
                        @Override
                        public void onResponse(Call<Order> call, Response<Order> response) {

                            int responseCode = response.code();
                            if (responseCode == 200) {

                                Order temp = response.body();
                                // The body is assigned as is. A 200 with an empty body gives a
                                // null mainOrder, and configureLayoutElements then fails on its
                                // first line.
                                mainOrder = temp;
                                configureLayoutElements();

                            } else {

                                // For any code other than 200, the toast puts the code before the
                                // error text, for example 404__ followed by str_hata. The old
                                // order stays on screen.
                                Toast.makeText(mainActivity, responseCode + "__" + mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<Order> call, Throwable t) {

                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                }
            }
        });

    }


    //Müsterileri güncelleyebilmek için var
    private void Musteri_Duzenle() {
        // Requires musteri_duzenleme to be "1". It opens MusteriGuncelleFragment with the customer
        // and the literal Sipariş, and this dialog stays open underneath.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        String musteri_duzenleme = pref.getString(
                "musteri_duzenleme", "0");
        if (musteri_duzenleme.equals("1")) {
            MusteriGuncelleFragment musteriGuncelleFragment = new MusteriGuncelleFragment();
            musteriGuncelleFragment.callMeMaybe(mainCustomer, "Sipariş");
            musteriGuncelleFragment.setCancelable(false);
            musteriGuncelleFragment.show(mainActivity.getSupportFragmentManager(), "MusteriGuncelleFragment");
        } else {
            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requires dagitima_cikarma to be "1" and the order to have carpets. It shows FiltreleFragment
     * with the order and then closes this dialog. requireNonNull throws if this fragment is no
     * longer attached to an activity.
     */
    private void Dagitima_Cikar() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        String dagitimaCikarma = pref.getString(
                "dagitima_cikarma", "0");
        if (dagitimaCikarma.equals("1")) {
            if (!mainOrder.getCarpets().isEmpty()) {
                FiltreleFragment filtreleFragment = new FiltreleFragment();
                filtreleFragment.callMeMaybe(mainOrder);
                filtreleFragment.setCancelable(false);
                filtreleFragment.show(Objects.requireNonNull(fragment.getActivity()).getSupportFragmentManager(), "FiltreleFragment");
                // Closed only after FiltreleFragment has been shown on the activity's manager, so
                // that dialog stays up.
                this.dismiss();
            } else {
                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_urun_yok), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Permission here comes from the user data's driver number being "1", not from preferences.
     * Only the first phone number is passed on, together with 1.
     */
    private void Tek_SMS_Gonder() {
        if (mainActivity.getUserData().getDriverNumber().equals("1")) {
            mainActivity.SMSKontrol(1, mainCustomer.getPhoneNumber());
        } else {
            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds two lists side by side: the rows shown, and the language code behind each row, so a
     * tapped index picks its code. The system language, if set, comes first. For example, system A
     * with extra languages B and C gives three rows, and tapping index 2 prints in C.
     */
    private void DilSecenegiyleFisYazdir() {
        ArrayList<String> types = new ArrayList<>();
        ArrayList<String> typesString2 = new ArrayList<>();
        if (!mainActivity.getUserData().getSistemDili().equals("")) {
            types.add((String) mainActivity.DilAdiAl(mainActivity.getUserData().getSistemDili()) + " "
                    + mainActivity.getResources().getString(R.string.str_fis_yazdir));
            typesString2.add(mainActivity.getUserData().getSistemDili());
        }
        // Same test as the print button uses, so on that path it always holds.
        if (mainActivity.getUserData().getDilSayisi() > 0 && mainActivity.getBLanguages().size() > 0) {
            for (int i = 0; i < mainActivity.getBLanguages().size(); i++) {
                types.add((String) mainActivity.DilAdiAl(mainActivity.getBLanguages().get(i).getDilAdi()) + " "
                        + mainActivity.getResources().getString(R.string.str_fis_yazdir));
                typesString2.add(mainActivity.getBLanguages().get(i).getDilAdi());
            }
        }
        ArrayAdapter adapter = new ArrayAdapter<String>(mainActivity, R.layout.dialog_select_options, types);
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // which indexes typesString2 directly, which works because both lists were filled
                // in the same order.
                Fis_Yazdir((String) typesString2.get(which));
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * An order without carpets only gets the str_urun_yok toast. Otherwise the method shows a
     * printing toast and prints on a new thread, so Bluetooth I/O does not block the main thread.
     */
    private void Fis_Yazdir(String dil) {
        if (!mainOrder.getCarpets().isEmpty()) {
            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_fis_yazdiriliyor), Toast.LENGTH_LONG).show();
            Thread uThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Toast and Handler need a Looper on the thread that uses them. prepare
                        // creates one for this worker before any printing code runs.
                        Looper.prepare();
                        SharedPreferences sh = PreferenceManager
                                .getDefaultSharedPreferences(getContext());
                        // fis_ad holds the saved receipt printer name and is compared with each
                        // paired device's name.
                        String mainPost = sh.getString("fis_ad", "");
                        BluetoothAdapter mainAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (mainAdapter != null) {
                            // There is no break, so every paired device called HOI-3, and every
                            // device whose name equals the saved one, prints once. A paired HOI-3
                            // prints even when a different printer is saved.
                            for (int x = 0; x < btList.size(); x++) {
                                if (btList.get(x).getName().equals("HOI-3")) {
                                    PrintHPRT.yazdirHOI3_Dil(mainActivity, getContext(), mainOrder, dil);
                                } else if (btList.get(x).getName().equals(mainPost)) {
                                    new AllPrinter().yazdirFis_Dil(mainActivity, getContext(), mainPost, mainOrder, dil);
                                }
                            }
                        }
                        // loop() runs this thread's message queue so Toasts raised during printing
                        // are displayed; quitSafely makes it return then, so the thread ends.
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    } catch (Exception ex) {
                        // Any exception from preferences, device names or the print calls is
                        // reported with str_fis_yazdirma_hatasi.
                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_fis_yazdirma_hatasi), Toast.LENGTH_LONG).show();
                    }
                }
            });
            uThread.start();
        } else {
            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_urun_yok), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a notice that cannot be cancelled, then closes it after adet × 2500 ms; 4 labels keep
     * it up for 10000 ms. The notice is timed only and does not wait for the print to finish. Any
     * failure is logged and nothing else happens.
     */
    public void etiketPopup(int adet) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
            builder
                    .setMessage(mainActivity.getResources().getString(R.string.str_etiket_yazdiriliyor))
                    .setCancelable(false)
                    .setTitle("");
            final AlertDialog alert = builder.create();
            alert.show();
            // Handler() binds to the looper of the calling thread, so this must be called from a
            // looper thread such as the main thread, which the button path is.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    alert.dismiss();
                }
            }, adet * 2500);
        } catch (Exception e) {
            Log.e("etiketPopup", "str_etiket_yazdiriliyor");
        }
    }

    /**
     * Same two-list language chooser as for receipts, but a tap leads to Etiket_Yazdir.
     */
    private void DilSecenegiyleEtiketYazdir() {
        ArrayList<String> types = new ArrayList<>();
        ArrayList<String> typesString2 = new ArrayList<>();
        if (!mainActivity.getUserData().getSistemDili().equals("")) {
            types.add((String) mainActivity.DilAdiAl(mainActivity.getUserData().getSistemDili()) + " " + mainActivity.getResources().getString(R.string.str_etiket_yazdir));
            typesString2.add(mainActivity.getUserData().getSistemDili());
        }
        if (mainActivity.getUserData().getDilSayisi() > 0 && mainActivity.getBLanguages().size() > 0) {
            for (int i = 0; i < mainActivity.getBLanguages().size(); i++) {
                types.add((String) mainActivity.DilAdiAl(mainActivity.getBLanguages().get(i).getDilAdi()) + " "
                        + mainActivity.getResources().getString(R.string.str_etiket_yazdir));
                typesString2.add(mainActivity.getBLanguages().get(i).getDilAdi());
            }
        }
        ArrayAdapter adapter = new ArrayAdapter<String>(mainActivity, R.layout.dialog_select_options, types);
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                Etiket_Yazdir((String) typesString2.get(which));
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Requires carpets. Shows the timed notice sized by getCount, then searches the paired devices
     * on a worker thread for the printer saved under etiket_ad.
     */
    private void Etiket_Yazdir(String dil) {

        if (!mainOrder.getCarpets().isEmpty()) {
            etiketPopup(mainOrder.getCount());
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Looper.prepare();
                        SharedPreferences sh = PreferenceManager
                                .getDefaultSharedPreferences(getContext());
                        String mainPost = sh.getString("etiket_ad", "");

                        BluetoothAdapter mainAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (mainAdapter != null) {
                            // Rules are tried top to bottom and the loop stops at the first device
                            // that matches any of them. The device name and the saved name must
                            // pass the same test. An exact HM-E300 on both sides gets mode 1
                            // before the looser contains test can give mode 2; a saved and paired
                            // name of HM-E300-2 gets mode 2.
                            for (int x = 0; x < btList.size(); x++) {
                                if (btList.get(x).getName().equals("HM-E300") && mainPost.equals("HM-E300")) {
                                    PrintHPRT.yazdirHME300_Dil(mainActivity, getContext(), mainOrder, mainOrder.getCount(), 1, dil);
                                    break;
                                } else if (btList.get(x).getName().contains("HM-E300") && mainPost.contains("HM-E300")) {
                                    PrintHPRT.yazdirHME300_Dil(mainActivity, getContext(), mainOrder, mainOrder.getCount(), 2, dil);
                                    break;
                                } else if (btList.get(x).getName().contains("USTAPOSK") && mainPost.contains("USTAPOSK")) {
                                    // A name containing USTAPOSK uses the same HPRT call with mode
                                    // 3.
                                    PrintHPRT.yazdirHME300_Dil(mainActivity, getContext(), mainOrder, mainOrder.getCount(), 3, dil);
                                    break;
                                } else if (btList.get(x).getName().equals("USTAPOSM") && mainPost.equals("USTAPOSM")) {
                                    // USTAPOSM and USTAPOS need exact matches. USTAPOSR, tested
                                    // after them, only needs to be contained in both names.
                                    new PrintMHT().yazdirMHT80P_Dil(mainActivity, btList.get(x), mainOrder, mainOrder.getCount(), dil);
                                    break;

                                } else if (btList.get(x).getName().equals("USTAPOS") && mainPost.equals("USTAPOS")) {
                                    PrintZebra.yazdirZebra_Dil(mainActivity, btList.get(x), getContext(), mainOrder, mainOrder.getCount(), dil);
                                    break;
                                } else if (btList.get(x).getName().contains("USTAPOSR") && mainPost.contains("USTAPOSR")) {
                                    new PrintRongta().yazdirRongta_Dil(mainActivity, btList.get(x), mainOrder, mainOrder.getCount(), dil);
                                    break;
                                } else if (btList.get(x).getName().equals("TSC-BT") && mainPost.equals("TSC-BT")) {
                                    // The TSC call receives the device address instead of the
                                    // BluetoothDevice.
                                    PrintTSC.yazdirTSC_Dil(mainActivity, mainOrder, mainOrder.getCount(), btList.get(x).getAddress(), dil);
                                    break;
                                }
                            }
                        }
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    } catch (Exception ex) {
                        // Any exception during label printing is reported with
                        // str_etiket_yazdirma_hatasi.
                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_etiket_yazdirma_hatasi), Toast.LENGTH_LONG).show();
                    }
                }
            });
            thread.start();
        } else {
            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_urun_yok), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same chooser again, leading to Adetli_Etiket_Yazdir. Its rows reuse the str_etiket_yazdir
     * text.
     */
    private void DilSecenegiyleAdetliEtiketYazdir() {
        ArrayList<String> types = new ArrayList<>();
        ArrayList<String> typesString2 = new ArrayList<>();
        if (!mainActivity.getUserData().getSistemDili().equals("")) {
            types.add((String) mainActivity.DilAdiAl(mainActivity.getUserData().getSistemDili()) + " "
                    + mainActivity.getResources().getString(R.string.str_etiket_yazdir));

            typesString2.add(mainActivity.getUserData().getSistemDili());
        }
        if (mainActivity.getUserData().getDilSayisi() > 0 && mainActivity.getBLanguages().size() > 0) {
            for (int i = 0; i < mainActivity.getBLanguages().size(); i++) {
                types.add((String) mainActivity.DilAdiAl(mainActivity.getBLanguages().get(i).getDilAdi()) + " "
                        + mainActivity.getResources().getString(R.string.str_etiket_yazdir));
                typesString2.add(mainActivity.getBLanguages().get(i).getDilAdi());
            }
        }
        ArrayAdapter adapter = new ArrayAdapter<String>(mainActivity, R.layout.dialog_select_options, types);
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                Adetli_Etiket_Yazdir((String) typesString2.get(which));
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Unlike the other print paths this stays on the main thread and does no device lookup. It
     * only opens one of two fragments, chosen by the saved label printer name. A name that matches
     * neither group does nothing and shows no message.
     */
    private void Adetli_Etiket_Yazdir(String dil) {

        if (!mainOrder.getCarpets().isEmpty()) {
            SharedPreferences sh = PreferenceManager
                    .getDefaultSharedPreferences(getContext());
            String mainPost = sh.getString("etiket_ad", "");
            // Names containing HM-E300, USTAPOSR or USTAPOSK, or equal to USTAPOSM or USTAPOS,
            // open AdetliEtiketYazdirFragment.
            if (mainPost.equals("HM-E300") || mainPost.contains("HM-E300") || mainPost.equals("USTAPOSM") || mainPost.equals("USTAPOS") || mainPost.contains("USTAPOSR") || mainPost.contains("USTAPOSK")) {
                AdetliEtiketYazdirFragment yazdirFragment = new AdetliEtiketYazdirFragment();
                yazdirFragment.callMeMaybe(mainOrder, dil);
                yazdirFragment.setCancelable(false);
                yazdirFragment.show(mainActivity.getSupportFragmentManager(), "AdetliEtiketYazdirFragment");
            } else if (mainPost.equals("TSC-BT")) {
                AdetliKumasEtiketYazdirFragment yazdirFragment = new AdetliKumasEtiketYazdirFragment();
                yazdirFragment.callMeMaybe(mainOrder, dil);
                yazdirFragment.setCancelable(false);
                yazdirFragment.show(mainActivity.getSupportFragmentManager(), "AdetliKumasEtiketYazdirFragment");
            }
        } else {
            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_urun_yok), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * No permission or carpet check. Opens SiparisNotGuncelleFragment with TA for Teslim Alınacak
     * and TE for every other status, and passes the caller's number through unchanged.
     */
    private void NotGuncelle(int status) {
        if (mainOrder.getSaleStatus().equals("Teslim Alınacak")) {
            SiparisNotGuncelleFragment siparisNotGuncelleFragment = new SiparisNotGuncelleFragment();
            siparisNotGuncelleFragment.callMeMaybe(mainOrder, "TA", status);
            siparisNotGuncelleFragment.setCancelable(false);
            siparisNotGuncelleFragment.show(mainActivity.getSupportFragmentManager(), "SiparisNotGuncelleFragment");
        } else {
            SiparisNotGuncelleFragment siparisNotGuncelleFragment = new SiparisNotGuncelleFragment();
            siparisNotGuncelleFragment.callMeMaybe(mainOrder, "TE", status);
            siparisNotGuncelleFragment.setCancelable(false);
            siparisNotGuncelleFragment.show(mainActivity.getSupportFragmentManager(), "SiparisNotGuncelleFragment");
        }
    }

    /**
     * Requires siparis_guncelleme to be "1". It replaces the content of root_of_fragment with
     * KapidaSiparisFragment, passing category and status, and then closes this dialog.
     */
    private void Siparis_Guncelle(int category, int status) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        String siparisGuncelleme = pref.getString(
                "siparis_guncelleme", "0");
        if (siparisGuncelleme.equals("1")) {
            KapidaSiparisFragment kapidaSiparisFragment = new KapidaSiparisFragment();
            kapidaSiparisFragment.callMeMaybe(mainOrder, category, status);
            FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.root_of_fragment, kapidaSiparisFragment, "KapidaSiparisFragment");
            // The transaction is not added to the back stack, so pressing back does not bring back
            // the replaced content.
            transaction.commit();
            this.dismiss();
        } else {
            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same replacement, but without the preference check and with only a category: 1 comes from
     * the Teslim Alınacak paths and 0 from the others.
     */
    private void Siparis_Guncelle2(int category) {
        KapidaSiparisFragment kapidaSiparisFragment = new KapidaSiparisFragment();
        kapidaSiparisFragment.callMeMaybe(mainOrder, category);
        FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.root_of_fragment, kapidaSiparisFragment, "KapidaSiparisFragment");
        transaction.commit();
        this.dismiss();
    }

    /**
     * Public, and requires siparis_durumu_degistirme to be "1". The mode given to
     * SiparisGuncelleFragment depends on the status: TA for Teslim Alınacak, ONL for Online
     * Sipariş, TE for the rest. Only the TE case also requires carpets.
     */
    public void Siparis_Durum_Degistir(int positionOfOrder) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        String ekipTarihDegistirme = pref.getString("siparis_durumu_degistirme", "0");
        if (ekipTarihDegistirme.equals("1")) {
            if (mainOrder.getSaleStatus().equals("Teslim Alınacak")) {
                SiparisGuncelleFragment siparisGuncelleFragment = new SiparisGuncelleFragment();
                siparisGuncelleFragment.callMeMaybe(mainOrder, "TA", positionOfOrder);
                siparisGuncelleFragment.setCancelable(false);
                siparisGuncelleFragment.show(mainActivity.getSupportFragmentManager(), "SiparisGuncelleFragment");
            } else if (mainOrder.getSaleStatus().equals("Online Sipariş")) {
                SiparisGuncelleFragment siparisGuncelleFragment = new SiparisGuncelleFragment();
                siparisGuncelleFragment.callMeMaybe(mainOrder, "ONL", positionOfOrder);
                siparisGuncelleFragment.setCancelable(false);
                siparisGuncelleFragment.show(mainActivity.getSupportFragmentManager(), "SiparisGuncelleFragment");
            } else {
                // An order without carpets gets str_urun_yok instead of the fragment.
                if (!mainOrder.getCarpets().isEmpty()) {
                    SiparisGuncelleFragment siparisGuncelleFragment = new SiparisGuncelleFragment();
                    siparisGuncelleFragment.callMeMaybe(mainOrder, "TE", positionOfOrder);
                    siparisGuncelleFragment.setCancelable(false);
                    siparisGuncelleFragment.show(mainActivity.getSupportFragmentManager(), "SiparisGuncelleFragment");
                } else {
                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_urun_yok), Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requires odeme_alma to be "1". It opens OdemeAlFragment with the order over this dialog.
     */
    private void Odeme_Al() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        String odemeAlma = pref.getString(
                "odeme_alma", "0");
        if (odemeAlma.equals("1")) {
            OdemeAlFragment odemeAlFragment = new OdemeAlFragment();
            odemeAlFragment.callMeMaybe(mainOrder);
            odemeAlFragment.setCancelable(false);
            odemeAlFragment.show(mainActivity.getSupportFragmentManager(), "OdemeAlFragment");
        } else {
            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requires siparis_silme to be "1". After confirmation it posts postSiparisSil with the order
     * id. A 200 shows str_basariyla_kaydedildi and closes this dialog; any other code or a failure
     * only shows a toast.
     */
    private void SiparisSil(int status) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        String siparisSilme = pref.getString(
                "siparis_silme", "0");
        if (siparisSilme.equals("1")) {
            try {
                AlertDialog orderControl = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay)
                        .setMessage(mainActivity.getResources().getString(R.string.str_siparisi_silmek_istiyormusunuz))
                        .setCancelable(false)
                        .setPositiveButton(mainActivity.getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                // The worker thread only enqueues the call. Retrofit runs the
                                // request on its own executor and posts the result back to the
                                // main thread, where the toasts and dismiss run.
                                Thread myThread = new Thread(new Runnable() { // Create Thread
                                    @Override
                                    public void run() {
                                        final Retrofit retrofit = new RetrofitHelper().getRetrofit();
                                        final RetrofitHelper.ApiEndpoints service = retrofit.create(RetrofitHelper.ApiEndpoints.class);
                                        Call<Void> call = service.postSiparisSil(mainActivity.getUserData().getApiKey(), mainOrder.getId());
                                        call.enqueue(new Callback<Void>() {
                                            @Override
                                            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                                                int responseCode = response.code();
                                                if (responseCode == 200) {
                                                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();
                                                    dismiss();
                                                } else {

                                                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {

                                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                });
                                myThread.start();
                                // The confirmation closes at once without waiting; the result
                                // arrives later as a toast.
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(mainActivity.getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .create();
                if (orderControl != null) {
                    orderControl.show();
                }
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Requires siparis_iptal to be "1". Same confirm-then-request flow as SiparisSil, but it calls
     * updateOrderStatus with the literal 7 and the order id.
     */
    private void Siparisi_Iptal_Et(int status) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        String siparisIptal = pref.getString(
                "siparis_iptal", "0");
        if (siparisIptal.equals("1")) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
                builder.setMessage(getContext().getResources().getString(R.string.str_siparisi_iptal_etmek_istiyormusunuz));
                builder.setCancelable(false)
                        .setPositiveButton(getContext().getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                Thread thread = new Thread(new Runnable() { // Create Thread
                                    @Override
                                    public void run() {
                                        final Retrofit retrofit = new RetrofitHelper().getRetrofit();
                                        final RetrofitHelper.ApiEndpoints service = retrofit.create(RetrofitHelper.ApiEndpoints.class);
                                        Call<Void> call = service.updateOrderStatus(mainActivity.getUserData().getApiKey(), 7, mainOrder.getId());
                                        call.enqueue(new Callback<Void>() {
                                            @Override
                                            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {

                                                int responseCode = response.code();
                                                if (responseCode == 200) {

                                                    Toast.makeText(getContext(), mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();
                                                    // The dialog closes only on 200. With any other
                                                    // outcome it stays open with the old data.
                                                    dismiss();
                                                } else {

                                                    Toast.makeText(getContext(), mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {

                                                Toast.makeText(getContext(), mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                });
                                thread.start();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(getContext().getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                final AlertDialog alert = builder.create();
                if (alert != null) {
                    alert.show();
                }
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * No permission check. After confirmation it posts postNotHome with the order id and leaves
     * this dialog open.
     */
    private void EvdeYokMesajiGonder() {
        try {
            AlertDialog orderControl = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay)
                    .setMessage(mainActivity.getResources().getString(R.string.str_sms_gondermek_istediginize_emin_misiniz))
                    .setCancelable(false)
                    .setPositiveButton(mainActivity.getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            Thread myThread = new Thread(new Runnable() { // Create Thread
                                @Override
                                public void run() {
                                    final Retrofit retrofit = new RetrofitHelper().getRetrofit();
                                    final RetrofitHelper.ApiEndpoints service = retrofit.create(RetrofitHelper.ApiEndpoints.class);
                                    Call<Void> call = service.postNotHome(mainActivity.getUserData().getApiKey(), mainOrder.getId());
                                    call.enqueue(new Callback<Void>() {
                                        @Override
                                        public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                                            int responseCode = response.code();
                                            if (responseCode == 200) {
                                                // SMSGonder is called only after the server has
                                                // accepted postNotHome with 200, and it receives the
                                                // order id and 5.
                                                mainActivity.SMSGonder(mainOrder.getId(), 5);
                                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_sms_basariyla_gonderildi), Toast.LENGTH_SHORT).show();
                                            } else {

                                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {

                                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            });
                            myThread.start();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(mainActivity.getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .create();
            if (orderControl != null) {
                orderControl.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * No permission check. The same confirm-then-post flow with postDagitimSMSGonder, where
     * success only shows a toast.
     */
    private void DagitimSMSiGonder() {
        try {
            AlertDialog orderControl = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay)
                    .setMessage(mainActivity.getResources().getString(R.string.str_sms_gondermek_istediginize_emin_misiniz))
                    .setCancelable(false)
                    .setPositiveButton(mainActivity.getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            Thread myThread = new Thread(new Runnable() { // Create Thread
                                @Override
                                public void run() {
                                    final Retrofit retrofit = new RetrofitHelper().getRetrofit();
                                    final RetrofitHelper.ApiEndpoints service = retrofit.create(RetrofitHelper.ApiEndpoints.class);
                                    Call<Void> call = service.postDagitimSMSGonder(mainActivity.getUserData().getApiKey(), mainOrder.getId());
                                    call.enqueue(new Callback<Void>() {
                                        @Override
                                        public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                                            int responseCode = response.code();
                                            if (responseCode == 200) {
                                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_sms_basariyla_gonderildi), Toast.LENGTH_SHORT).show();
                                            } else {

                                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {

                                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            });
                            myThread.start();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(mainActivity.getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .create();
            if (orderControl != null) {
                orderControl.show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Stretches the dialog window to fill the screen on every resume, because the dialog window
     * exists by this point. If there is no window the method returns without changing anything.
     */
    @Override
    public void onResume() {
        super.onResume();
        final Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Only delegates to the superclass, as onLowMemory and onPause below also do.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Must be called before the dialog is shown, because onCreateView goes straight into
     * configureLayoutElements, which reads mainOrder; without it the dialog closes. The flag
     * chooses which action buttons appear and which status number each handler gets. If the flag
     * is left at its default "" or matches no branch, no visibility is changed, so the buttons
     * keep their layout defaults.
     */
    public void setMainCustomer(Order order, String flag) {
        mainOrder = order;
        this.flag = flag;
    }

    /**
     * Saves nothing of its own. mainOrder and flag live only in fields, so a recreated instance
     * starts with a null order and onCreateView closes it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
