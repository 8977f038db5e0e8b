/*
 * Shows a dialog layout for past orders. onCreateView inflates it, stores references to its list,
 * search, filter, date and navigation views in fields, and returns the root without attaching
 * listeners or loading data. The fragment also serves as the drag listener for order rows and
 * forwards each drag start to mItemTouchHelper.
 */
package com.evredor.hali4.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.adapters.SiparisAdapter;
import com.evredor.hali4.dragHelper.OnStartDragListener;
import com.evredor.hali4.models.Order;
import com.evredor.hali4.models.UserPS;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SiparisEskiFragment extends DialogFragment implements OnStartDragListener {

    private RecyclerView rv_siparisler;
    private RelativeLayout btn_oto_sirala, btn_durum, rl_ara, rl_ara2, btn_ekip, btn_tarih, btn_rota, btn_arama, btn_arac_sec, btn_siparis_durumu, rl_top_ara1;
    private TextView btn_geri, btn_ileri, btn_toplam_text, btn_tarih_text;
    private EditText edt_ara, edt_ara2;
    private Button bt_ara, btn_ara2, btn_ara1;
    private Spinner spn_ekip, spn_durum;
    private String oto_dagitim, gtarih, merkez, patron_izni, gilgili_ekip, gsiparis_durumu, personel_ekip;
    private ItemTouchHelper mItemTouchHelper;
    private DatePickerDialog datePickerDialog2;
    private String flag;
    private ArrayList<Order> orders, orders2, orders4;
    private SiparisAdapter siparisAdapter;
    private MainActivity mainActivity;
    private ArrayList<UserPS> types;
    private Call<List<Order>> call;
    private Call<ArrayList<Order>> call2;
    private Call<ArrayList<UserPS>> call3;
    private Call<Void> call4;
    private SiparisEskiFragment fragment;
    private int bas = 0;
    private int statu = 7;

    private ArrayList<Order> ordersFiltered = new ArrayList<>();
    private int degis = 0;

    private String api_key;

    public SiparisEskiFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_siparis_eski, container, false);

        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException here.
        mainActivity = (MainActivity) getActivity();
        fragment = this;

        rv_siparisler = root.findViewById(R.id.rv_siparisler);
        rl_ara = root.findViewById(R.id.rl_ara);
        rl_ara2 = root.findViewById(R.id.rl_ara2);
        edt_ara = root.findViewById(R.id.edt_ara);
        edt_ara2 = root.findViewById(R.id.edt_ara2);
        bt_ara = root.findViewById(R.id.bt_ara);
        spn_ekip = root.findViewById(R.id.spn_ekip);
        spn_durum = root.findViewById(R.id.spn_durum);
        btn_durum = root.findViewById(R.id.btn_durum);
        btn_oto_sirala = root.findViewById(R.id.btn_oto_sirala);
        btn_tarih_text = root.findViewById(R.id.btn_tarih_text);
        btn_ileri = root.findViewById(R.id.btn_ileri);
        btn_geri = root.findViewById(R.id.btn_geri);
        btn_toplam_text = root.findViewById(R.id.btn_toplam_text);
        btn_tarih = root.findViewById(R.id.btn_tarih);
        btn_rota = root.findViewById(R.id.btn_rota);
        btn_ara1 = root.findViewById(R.id.btn_ara1);
        btn_ara2 = root.findViewById(R.id.btn_ara2);
        btn_arama = root.findViewById(R.id.btn_arama);
        btn_arac_sec = root.findViewById(R.id.btn_arac_sec);
        btn_siparis_durumu = root.findViewById(R.id.btn_siparis_durumu);
        rl_top_ara1 = root.findViewById(R.id.rl_top_ara1);
        btn_ekip = root.findViewById(R.id.btn_ekip);

        // The progress bar is shown and then hidden in the same call, so it is hidden once the
        // view has been created.
        mainActivity.displayProgressBar();
        mainActivity.hideProgressBar();

        return root;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }
}
