/*
 * Shows one customer in a full-screen dialog. It displays the name, the address with note and
 * balance, up to three phone numbers with dial, WhatsApp and message actions, and a horizontal
 * list of the customer's past orders fetched from the server with a summed outstanding balance.
 * The caller supplies the customer through setMainCustomer before showing. onCreateView binds the
 * views and then calls configureLayoutElements, which wires every button, starts the order request
 * and fills the text. Several actions open another fragment with the same customer, and most of
 * those check a default SharedPreferences value equal to "1" first. Printing runs on a background
 * thread over the bonded Bluetooth devices read during configuration.
 */
package com.evredor.hali4.fragments;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.adapters.SiparisGecmisiAdapter;
import com.evredor.hali4.models.Customer;
import com.evredor.hali4.models.Order;
import com.evredor.hali4.printing.AllPrinter;
import com.evredor.hali4.printing.PrintHPRT;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import static com.evredor.hali4.interfaces.WhatsappAndPhone.onClickMessage;
import static com.evredor.hali4.interfaces.WhatsappAndPhone.onClickPhone;
import static com.evredor.hali4.interfaces.WhatsappAndPhone.onClickWhatsApp;
import static com.evredor.hali4.interfaces.WhatsappAndPhone.onPhoneFormat;

public class MusteriDetayFragment extends DialogFragment {

    /**
     * Set in onCreateView from getActivity(). Every listener and callback below uses it for
     * resources, user data, the fragment manager and toasts.
     */
    private MainActivity mainActivity;
    private MusteriDetayFragment fragment;

    /**
     * Holds the customer whose data fills every view. It is set through setMainCustomer and
     * replaced by the body of a successful refresh request from icon10.
     */
    private Customer mainCustomer;
    /**
     * Rebuilt as a new list from each successful order-history response, and passed to the
     * RecyclerView adapter.
     */
    private ArrayList<Order> orders;

    private String flag = "";

    private TextView adsoyad, adres, telefon_1, telefon_2, telefon_3, alt_icerik;
    private Button btn_ekle, btn_yazdir, btn_duzelt, btn_sil, btn_kapat, icon8, icon9, icon10, btn_tek_sms_gonder;
    private ImageView icon2, icon3, icon4, icon5, icon6, icon7, icon11, icon12, icon13;

    private RecyclerView rv_siparisler;

    private Bundle tempSavedInsState;
    /**
     * Hold the formatted phone numbers. The click listeners read these fields when clicked, not
     * when wired, so after a refresh they use the latest formatted value.
     */
    private String telefon1, telefon2, telefon3;
    /**
     * A snapshot of the paired devices taken each time configureLayoutElements runs. It stays
     * empty when the device has no Bluetooth adapter, so Fis_Yazdir then finds nothing to print
     * to.
     */
    private ArrayList<BluetoothDevice> btList;


    /**
     * Inflates the layout, looks up all views into fields, gives the dialog window a rounded
     * background, and then configures everything. Every findViewById must come before
     * configureLayoutElements, because that method writes to and sets listeners on these fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilt by the system without setMainCustomer (after a rotation, say), it has nothing to
        // show, so it closes.
        if (mainCustomer == null) { dismiss(); return null; }
        View root = inflater.inflate(R.layout.fragment_musteri_detay, container, false);
        mainActivity = (MainActivity) getActivity();
        fragment = this;

        adsoyad = (TextView) root.findViewById(R.id.txt_ad_soyad);
        adres = (TextView) root.findViewById(R.id.txt_address);

        telefon_1 = (TextView) root.findViewById(R.id.txt_tel1);
        telefon_2 = (TextView) root.findViewById(R.id.txt_tel2);
        telefon_3 = (TextView) root.findViewById(R.id.txt_tel3);

        icon2 = root.findViewById(R.id.iv_icon2);
        icon3 = root.findViewById(R.id.iv_icon3);

        icon4 = root.findViewById(R.id.iv_icon4);
        icon5 = root.findViewById(R.id.iv_icon5);

        icon6 = root.findViewById(R.id.iv_icon6);
        icon7 = root.findViewById(R.id.iv_icon7);

        icon8 = root.findViewById(R.id.iv_icon8);
        icon9 = root.findViewById(R.id.iv_icon9);
        icon10 = root.findViewById(R.id.iv_icon10);

        icon11 = root.findViewById(R.id.iv_icon11);
        icon12 = root.findViewById(R.id.iv_icon12);
        icon13 = root.findViewById(R.id.iv_icon13);

        btn_yazdir = root.findViewById(R.id.btn_yazdir);
        btn_ekle = root.findViewById(R.id.btn_ekle);
        btn_duzelt = root.findViewById(R.id.btn_duzelt);

        rv_siparisler = root.findViewById(R.id.rv_siparisler);

        alt_icerik = root.findViewById(R.id.alt_icerik);

        btn_sil = root.findViewById(R.id.btn_sil);
        btn_kapat = root.findViewById(R.id.btn_kapat);
        btn_tek_sms_gonder = root.findViewById(R.id.btn_tek_sms_gonder);

        // requireNonNull throws if the dialog has no window, instead of going on without the
        // background.
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);

        tempSavedInsState = savedInstanceState;

        // Must stay last before the return, because it needs mainActivity and every view field
        // assigned above.
        configureLayoutElements();

        return root;
    }

    /**
     * Wires all listeners, starts the order-history request and fills the name, address and phone
     * views from mainCustomer. It runs from onCreateView and again after each successful refresh.
     * On a rerun, setOnClickListener replaces the earlier listeners, btList is reread, and a new
     * order request is sent.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void configureLayoutElements() {

        // getDefaultAdapter returns null on hardware without Bluetooth, and the empty list
        // assigned first covers that case.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        btList = new ArrayList<BluetoothDevice>();
        if (bluetoothAdapter != null)
            btList = new ArrayList<BluetoothDevice>(bluetoothAdapter.getBondedDevices());

        btn_yazdir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The language chooser is offered only when the user has a positive language count
                // and the activity's language list is non-empty. Otherwise printing goes straight
                // to the system language.
                if (mainActivity.getUserData().getDilSayisi() > 0 && mainActivity.getBLanguages().size() > 0) {
                    DilSecenegiyleFisYazdir();
                } else {
                    Fis_Yazdir(mainActivity.getUserData().getSistemDili());
                }
            }
        });

        btn_ekle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position of each label matters, because the dialog callback below branches
                // on which == 0 and which == 1.
                String[] options = {mainActivity.getResources().getString(R.string.str_siparisi_hemen_teslim_al), mainActivity.getResources().getString(R.string.str_alinacak_olarak_ekle)};

                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mainActivity, R.layout.dialog_select_options, options);

                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == 0) {
                            // The preference defaults to "0", so a missing key counts as not
                            // allowed, the same as every other preference check in this class.
                            if (PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("yeni_siparis_ekleme", "0").equals("1")) {
                                KapidaSiparisFragment kapidaSiparisFragment = new KapidaSiparisFragment();
                                Order newOrder = new Order();

                                // The new fragment receives the mode argument "FROMCUSTOMER" and a
                                // fresh Order that carries this customer.
                                Bundle gonder = new Bundle();
                                gonder.putString("mode", "FROMCUSTOMER");
                                kapidaSiparisFragment.setArguments(gonder);

                                newOrder.setCustomer(mainCustomer);
                                kapidaSiparisFragment.callMeMaybe(newOrder);

                                FragmentTransaction fTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                                // This replaces whatever fills root_of_fragment in the activity.
                                // The dismiss that follows closes this dialog, so only the new
                                // screen remains.
                                fTransaction.replace(R.id.root_of_fragment, kapidaSiparisFragment, "KapidaSiparisFragment");
                                fTransaction.commit();

                                dismiss();

                            } else {
                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                            }
                        } else if (which == 1) {
                            if (PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("alinacak_siparis_ekleme", "0").equals("1")) {
                                // This opens as a non-cancelable dialog over the activity, and
                                // this dialog closes right after.
                                SiparisEkleFragment siparisEkleFragment = new SiparisEkleFragment();
                                siparisEkleFragment.callMeMaybe(mainCustomer);

                                siparisEkleFragment.setCancelable(false);
                                siparisEkleFragment.show(mainActivity.getSupportFragmentManager(), "SiparisEkleFragment");
                                dismiss();
                            } else {
                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        btn_duzelt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing opens MusteriGuncelleFragment as a non-cancelable dialog on top, and
                // this dialog stays open underneath.
                if (PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("musteri_duzenleme", "0").equals("1")) {
                    MusteriGuncelleFragment musteriGuncelleFragment = new MusteriGuncelleFragment();
                    musteriGuncelleFragment.callMeMaybe(mainCustomer);

                    musteriGuncelleFragment.setCancelable(false);
                    musteriGuncelleFragment.show(mainActivity.getSupportFragmentManager(), "MusteriGuncelleFragment");
                } else {
                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_tek_sms_gonder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check uses the user's driver number equal to "1" instead of a preference.
                // The raw first phone number is passed, not the formatted telefon1.
                if (mainActivity.getUserData().getDriverNumber().equals("1")) {
                    mainActivity.SMSKontrol(1, mainCustomer.getPhoneNumber());
                } else {
                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_kapat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_sil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is gated by the musteri_silme preference. The server receives the API
                // key and the customer id.
                if (PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("musteri_silme", "0").equals("1")) {
                    RetrofitHelper retrofitHelper = new RetrofitHelper();
                    Retrofit retrofit = retrofitHelper.getRetrofit();
                    RetrofitHelper.ApiEndpoints apiEndpoints = retrofit.create(RetrofitHelper.ApiEndpoints.class);
                    Call<Void> deleteCall = apiEndpoints.postCustomerDelete(mainActivity.getUserData().getApiKey(), mainCustomer.getId());

                    deleteCall.enqueue(new Callback<Void>() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            int responseCode = response.code();
                            // Code 200 shows success and asks the activity to switch to item 13.
                            // Code 202 shows its own message. Any other code shows the generic
                            // error toast.
                            if (responseCode == 200) {
                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();
                                mainActivity.onItemSelected(13);
                            } else if (responseCode == 202) {
                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_musteri_isi_icin_silinemedi), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            // onFailure covers transport failures, such as no connection or a
                            // timeout, not HTTP error codes.
                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // An exception thrown while building or enqueueing the request is caught and ignored, so
        // the name, address and phone views below are still filled.
        try {
            RetrofitHelper retrofitHelper = new RetrofitHelper();
            Retrofit retrofit = retrofitHelper.getRetrofit();
            RetrofitHelper.ApiEndpoints apiEndpoints = retrofit.create(RetrofitHelper.ApiEndpoints.class);
            Call<ArrayList<Order>> getOrdersCall = apiEndpoints.getSiparisGecmisi(mainActivity.getUserData().getApiKey(), mainCustomer.getId());

            getOrdersCall.enqueue(new Callback<ArrayList<Order>>() {
                @Override
                public void onResponse(Call<ArrayList<Order>> call, Response<ArrayList<Order>> response) {
                    // The response can arrive after the dialog is dismissed. Without this check,
                    // getContext would return null and getResources would throw on a detached
                    // fragment.
                    if (!isAdded()) return;
                    int responseCode = response.code();

                    if (responseCode == 200) {
                        ArrayList<Order> tempOrders = response.body();
                        orders = new ArrayList<Order>(tempOrders);

                        SiparisGecmisiAdapter s = new SiparisGecmisiAdapter(mainActivity, getContext(), orders);
                        rv_siparisler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                        rv_siparisler.setAdapter(s);

                        // The balance is the sum of grand_total minus paid over every order. For
                        // example, orders of 150/100 and 80/80 give 50 + 0 = 50. An empty list
                        // gives a count of 0 and a balance of 0.
                        double toplamBakiye = 0.00;
                        int siparisSayisi = orders.size();
                        for (int i = 0; i < orders.size(); i++) {
                            toplamBakiye += Double.valueOf(orders.get(i).getGrand_total()) - Double.valueOf(orders.get(i).getPaid());
                        }

                        // Two lines go into the summary view: the order count, and the balance
                        // rounded by the activity and followed by its currency.
                        alt_icerik.setText(getResources().getText(R.string.str_toplam_siparis) + " : " + siparisSayisi + "\n" + mainActivity.getResources().getString(R.string.str_bakiye) + " : " + mainActivity.round(toplamBakiye) + " " + mainActivity.getParaBirimi());
                        // The progress bar is hidden only on a 200 response. The error and failure
                        // paths only show a toast.
                        mainActivity.hideProgressBar();
                    } else {
                        Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Order>> call, Throwable t) {
                    if (!isAdded()) return;
                    Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {

        }

        // A non-blank code is put before the upper-cased name in parentheses. For example, code
        // "A12" and name "abc" give "(A12) ABC".
        String tempad = mainCustomer.getName().toUpperCase();
        if (!mainCustomer.getCode().trim().equals("")) {
            tempad = "(" + mainCustomer.getCode() + ") " + tempad;
        }
        adsoyad.setText(tempad);

        // The address parts are appended in the order neighbourhood, state, town, city, each only
        // when non-empty. The neighbourhood is joined with "," and no space, and the rest with ",
        // ". For example, "X" with neighbourhood "Y" and city "Z" gives "X,Y, Z".
        String tempadres = mainCustomer.getAddress();

        if (!mainCustomer.getNeigh().equals("")) {
            tempadres += "," + mainCustomer.getNeigh();
        }
        if (!mainCustomer.getState().equals("")) {
            tempadres += ", " + mainCustomer.getState();
        }
        if (!mainCustomer.getTown().equals("")) {
            tempadres += ", " + mainCustomer.getTown();
        }
        if (!mainCustomer.getCity().equals("")) {
            tempadres += ", " + mainCustomer.getCity();
        }

        // The address text is built as HTML because it is rendered through Html.fromHtml. The two
        // breaks set the note and balance lines apart from the address.
        tempadres += "<br><br>";
        if (!mainCustomer.getCf1().equals("")) {
            tempadres += "<b>" + mainActivity.getResources().getString(R.string.str_musteri_notu) + " : </b>" + mainCustomer.getCf1() + "<br>";
        }
        if (!mainCustomer.getBakiye().equals("")) {
            // The balance text must be numeric for Double.valueOf before the activity rounds it.
            // An empty value leaves the balance line out.
            tempadres += "<b>" + mainActivity.getResources().getString(R.string.str_bakiye) + " : </b>" + mainActivity.round(Double.valueOf(mainCustomer.getBakiye())) + " " + mainActivity.getParaBirimi();
        }

        adres.setText(Html.fromHtml(tempadres));

        // Each of the three phone blocks follows one pattern. A non-empty number is formatted,
        // then shown with its text and three icons: the text and one icon dial, one icon opens
        // WhatsApp, and one sends a message. An empty number hides all four views with GONE, so
        // they take up no space.
        if (!mainCustomer.getPhoneNumber().equals("")) {
            telefon1 = onPhoneFormat(mainActivity, mainCustomer.getPhoneNumber());

            telefon_1.setVisibility(View.VISIBLE);
            icon2.setVisibility(View.VISIBLE);
            icon3.setVisibility(View.VISIBLE);
            icon11.setVisibility(View.VISIBLE);

            telefon_1.setText(telefon1);
            telefon_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickPhone(mainActivity, telefon1);
                }
            });

            icon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickWhatsApp(mainActivity, telefon1);
                }
            });
            icon3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickPhone(mainActivity, telefon1);
                }
            });

            icon11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickMessage(mainActivity, telefon1);
                }
            });
        } else {
            telefon_1.setVisibility(View.GONE);
            icon2.setVisibility(View.GONE);
            icon3.setVisibility(View.GONE);
            icon11.setVisibility(View.GONE);
        }
        // This is the second number, shown with telefon_2, icon4, icon5 and icon12.
        if (!mainCustomer.getPhoneNumber2().equals("")) {
            telefon2 = onPhoneFormat(mainActivity, mainCustomer.getPhoneNumber2());

            telefon_2.setVisibility(View.VISIBLE);
            icon4.setVisibility(View.VISIBLE);
            icon5.setVisibility(View.VISIBLE);
            icon12.setVisibility(View.VISIBLE);

            telefon_2.setText(telefon2);
            telefon_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickPhone(mainActivity, telefon2);
                }
            });

            icon4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickWhatsApp(mainActivity, telefon2);
                }
            });
            icon5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickPhone(mainActivity, telefon2);
                }
            });

            icon12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickMessage(mainActivity, telefon2);
                }
            });
        } else {
            telefon_2.setVisibility(View.GONE);
            icon4.setVisibility(View.GONE);
            icon5.setVisibility(View.GONE);
            icon12.setVisibility(View.GONE);
        }
        // This is the third number, shown with telefon_3, icon6, icon7 and icon13.
        if (!mainCustomer.getPhoneNumber3().equals("")) {
            telefon3 = onPhoneFormat(mainActivity, mainCustomer.getPhoneNumber3());

            telefon_3.setVisibility(View.VISIBLE);
            icon6.setVisibility(View.VISIBLE);
            icon7.setVisibility(View.VISIBLE);
            icon13.setVisibility(View.VISIBLE);

            telefon_3.setText(telefon3);
            telefon_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickPhone(mainActivity, telefon3);
                }
            });

            icon6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickWhatsApp(mainActivity, telefon3);
                }
            });
            icon7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickPhone(mainActivity, telefon3);
                }
            });

            icon13.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickMessage(mainActivity, telefon3);
                }
            });
        } else {
            telefon_3.setVisibility(View.GONE);
            icon6.setVisibility(View.GONE);
            icon7.setVisibility(View.GONE);
            icon13.setVisibility(View.GONE);
        }

        // The map dialog opens only when the customer's location is non-null and non-blank.
        // Otherwise a toast reports that no location is set.
        icon9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // This offers two location-update screens, and both are gated by the same
        // musteri_konum_guncelleme preference. Option 0 opens MusteriKonumGuncelle2Fragment with
        // mode 0, and option 1 opens MusteriKonumGuncelleFragment with mode 1.
        icon8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] options = {mainActivity.getResources().getString(R.string.str_adresten_konum_al), mainActivity.getResources().getString(R.string.str_konum_al)};

                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mainActivity, R.layout.dialog_select_options, options);

                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            if (PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("musteri_konum_guncelleme", "0").equals("1")) {
                                MusteriKonumGuncelle2Fragment musteriKonumGuncelle2Fragment = new MusteriKonumGuncelle2Fragment();
                                musteriKonumGuncelle2Fragment.callMeMaybe(mainCustomer, 0);
                                musteriKonumGuncelle2Fragment.setCancelable(false);
                                musteriKonumGuncelle2Fragment.show(mainActivity.getSupportFragmentManager(), "MusteriKonumGuncelle2Fragment");
                            } else {
                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                            }
                        } else if (which == 1) {
                            if (PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("musteri_konum_guncelleme", "0").equals("1")) {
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

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        // Reloads this customer from the server by id. On success, the whole layout is configured
        // again from the fresh data.
        icon10.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                try {
                    RetrofitHelper retrofitHelper = new RetrofitHelper();
                    Retrofit retrofit = retrofitHelper.getRetrofit();
                    RetrofitHelper.ApiEndpoints apiEndpoints = retrofit.create(RetrofitHelper.ApiEndpoints.class);
                    Call<Customer> getCustomerByIDCall = apiEndpoints.getCustomerByID(mainActivity.getUserData().getApiKey(), mainCustomer.getId());

                    getCustomerByIDCall.enqueue(new Callback<Customer>() {
                        @Override
                        public void onResponse(Call<Customer> call, Response<Customer> response) {
                            int responseCode = response.code();
                            if (responseCode == 200) {
                                // The fresh customer replaces mainCustomer before
                                // configureLayoutElements runs again. That run repaints every
                                // view, rewires every listener, rereads paired devices and fetches
                                // the order history again.
                                mainCustomer = response.body();
                                configureLayoutElements();
                            } else {
                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<Customer> call, Throwable t) {
                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception ee) {

                }
            }
        });
    }

    /**
     * Builds two parallel lists: labels for the dialog, and language values at the same indexes,
     * so the tapped position picks its language. The system language comes first when set,
     * followed by each entry of getBLanguages. For example, system "A" and languages [B, C] give
     * values [A, B, C], so tapping the second row prints with B.
     */
    private void DilSecenegiyleFisYazdir() {
        ArrayList<String> adlar = new ArrayList<>();
        ArrayList<String> typesString = new ArrayList<>();
        if (!mainActivity.getUserData().getSistemDili().equals("")) {
            adlar.add(mainActivity.DilAdiAl(mainActivity.getUserData().getSistemDili()) + " " + mainActivity.getResources().getString(R.string.str_fis_yazdir));
            typesString.add(mainActivity.getUserData().getSistemDili());
        }

        // The same condition as the print button's check. When it holds, each extra language adds
        // one label and one value.
        if (mainActivity.getUserData().getDilSayisi() > 0 && mainActivity.getBLanguages().size() > 0) {
            for (int k = 0; k < mainActivity.getBLanguages().size(); k++) {
                adlar.add(mainActivity.DilAdiAl(mainActivity.getBLanguages().get(k).getDilAdi()) + " " + mainActivity.getResources().getString(R.string.str_fis_yazdir));
                typesString.add(mainActivity.getBLanguages().get(k).getDilAdi());
            }
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mainActivity, R.layout.dialog_select_options, adlar);

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Fis_Yazdir(typesString.get(which));
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows a toast, then prints on a new thread, off the UI thread. For each paired device, a
     * name of "HOI-3" goes to the PrintHPRT routine, and a name equal to the stored fis_ad
     * preference goes to AllPrinter, each with the customer and the chosen language. Each matching
     * device triggers its own print.
     */
    public void Fis_Yazdir(final String dil) {
        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_fis_yazdiriliyor), Toast.LENGTH_LONG).show();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                    // The device name saved in preferences, or an empty string when none is
                    // stored.
                    String BTCihazi = prefs.getString("fis_ad", "");

                    // This checks for an adapter again at print time, while the device list comes
                    // from the last configuration.
                    if (BluetoothAdapter.getDefaultAdapter() != null) {

                        for (int i = 0; i < btList.size(); i++) {
                            // "HOI-3" is tested first, so a device with that name always takes the
                            // PrintHPRT path, even when it is also the stored device.
                            if (btList.get(i).getName().equals("HOI-3")) {
                                PrintHPRT.yazdirHOI3_Musteri_Dil(mainActivity, getContext(), mainCustomer, dil);
                            } else if (btList.get(i).getName().equals(BTCihazi)) {
                                new AllPrinter().yazdirFis_Musteri_Dil(mainActivity, getContext(), BTCihazi, mainCustomer, dil);
                            }
                        }
                    }
                } catch (Exception ee) {
                    // Toasts must be shown on the UI thread
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_fis_yazdirma_hatasi), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
        t.start();
    }

    /**
     * Stretches the dialog window to fill the screen each time it resumes, and does nothing when
     * there is no window.
     */
    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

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

    public Customer getMainCustomer() {
        return mainCustomer;
    }

    /**
     * Must be called before the dialog is shown, or it closes. The customer drives everything this
     * dialog displays and does.
     */
    public void setMainCustomer(Customer mainCustomer, String flag) {
        // This same Customer object is later handed to every child fragment opened from this
        // dialog.
        this.mainCustomer = mainCustomer;
        this.flag = flag;
    }

    /**
     * Nothing about the customer is written to outState, which is why a recreated instance finds
     * mainCustomer null in onCreateView.
     */
    @SuppressLint("VisibleForTests")
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
