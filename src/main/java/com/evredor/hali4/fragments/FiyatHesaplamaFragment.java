/*
 * Runs a price calculator dialog that loads carpet types for the user's api key, fills a spinner
 * with their codes, and builds an in-memory list of Carpet items from the selected type and the
 * typed area, width and length. Every change to the list notifies FiyatHesaplamaAdapter and
 * recomputes the total price, total area and piece count labels. Changes come from additem,
 * removeitem, and done and done2, which other fragments call back. The adapter is created only
 * after the types response succeeds, and the add button returns while types is null. The
 * preference "Metre2Izni" equal to "1" shows the extra area row and makes added items keep width
 * and length exactly as typed.
 */
package com.evredor.hali4.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.adapters.FiyatHesaplamaAdapter;
import com.evredor.hali4.models.Carpet;
import com.evredor.hali4.models.CarpetType;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FiyatHesaplamaFragment extends DialogFragment {

    private Button urun_ekle,sifirla;
    private RecyclerView rvurunler;
    private Spinner urun_tipi;

    private TextView topfiyat,topm2,adet;

    private RelativeLayout rl_oto_m2;

    private FiyatHesaplamaAdapter fiyatHesaplamaAdapter;

    /**
     * Passed to FiyatHesaplamaAdapter when it is created; each change made here is followed by
     * notifyDataSetChanged and a recount.
     */
    private ArrayList<Carpet> carpets;

    private MainActivity mainActivity;

    /**
     * oto_m2_kutusu holds the "Metre2Izni" preference text, and only the exact value "1" turns on
     * the area row and free size entry.
     */
    private String api_key,oto_m2_kutusu;

    /**
     * Null until the first successful types response, and set just before the adapter is created.
     */
    private ArrayList<CarpetType> types;

    private EditText edttxtm2,edttxtboy,edttxten;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_fiyat_hesaplama, container, false);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoActionBar);

        mainActivity = ((MainActivity)getActivity());
        mainActivity.displayProgressBar();


        try {
            // If the action bar title cannot be set, the catch asks the dialog window to drop its
            // title instead.
            mainActivity.getActionBarMain().setTitle(R.string.str_fiyat_hesaplama);
        }
        catch (Exception e) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        urun_ekle=(Button) view.findViewById(R.id.btn_urun_ekle);
        urun_tipi=(Spinner) view.findViewById(R.id.sp_urun_tipi);
        rl_oto_m2 = (RelativeLayout) view.findViewById(R.id.rl_oto_m2);
        edttxtm2 = (EditText) view.findViewById(R.id.edttxt_metrekare);
        edttxtboy = (EditText) view.findViewById(R.id.edttxt_boy);
        edttxten = (EditText) view.findViewById(R.id.edttxt_en);
        rvurunler=(RecyclerView)view.findViewById(R.id.rv_urunler);
        sifirla=(Button)view.findViewById(R.id.btn_sifirla);
        topfiyat=(TextView)view.findViewById(R.id.txt_topfiyat);
        adet=(TextView)view.findViewById(R.id.txt_adet);
        topm2=(TextView)view.findViewById(R.id.txt_topm2);

        // All three fields start at "0", so the add button can parse them before anything is
        // typed.
        edttxten.setText("0");
        edttxtboy.setText("0");
        edttxtm2.setText("0");

        //getUserData
        try {

            api_key = mainActivity.getUserData().getApiKey();
            // Defaults to "0" when the preference was never stored, which hides the area row.
            oto_m2_kutusu = PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("Metre2Izni", "0");
            if(oto_m2_kutusu.equals("1")){
                rl_oto_m2.setVisibility(View.VISIBLE);
            }
            else{
                rl_oto_m2.setVisibility(View.GONE);
            }

            RetrofitHelper retrofitHelpers = new RetrofitHelper();
            RetrofitHelper.ApiEndpoints api = retrofitHelpers.getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
            final Call<ArrayList<CarpetType>> call = api.getTypes(api_key);
            call.enqueue(new Callback<ArrayList<CarpetType>>() {
                @Override
                public void onResponse(Call<ArrayList<CarpetType>> call, Response<ArrayList<CarpetType>> response) {
                    // The response can arrive after the dialog has closed; returning here avoids
                    // getResources and dismiss on a detached fragment.
                    if (!isAdded()) return;
                    // Types load asynchronously; until this succeeds types is null and the add
                    // button does nothing.
                    if(response.code() == 200){

                        types = response.body();

                        ArrayList<String> category = new ArrayList<>();
                        // One spinner entry per type, in server order, each showing the type's
                        // code; the add button later matches the selection back by this code.
                        for(CarpetType b:types){
                            category.add(b.getCode());
                        }

                        try {
                            ArrayAdapter<String> adapter_kategori = new ArrayAdapter<>(mainActivity,
                                    R.layout.spinner_default_text2, category);
                            adapter_kategori.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                            urun_tipi.setAdapter(adapter_kategori);

                            // Re-applies the same visibility rule as above on every selection; the
                            // chosen type does not affect it.
                            urun_tipi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {
                                    if(oto_m2_kutusu.equals("1")){
                                        rl_oto_m2.setVisibility(View.VISIBLE);
                                    }
                                    else{
                                        rl_oto_m2.setVisibility(View.GONE);
                                    }
                                }
                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {
                                }
                            });

                            urun_tipi.setSelection(0);
                            // The adapter needs both carpets and types, so it is created only
                            // here, once types has been set.
                            setupRecyclerView();
                        } catch (Exception e) {
                        }
                    }
                    else {
                        Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                        // A non-200 response closes the calculator, while onFailure below keeps it
                        // open.
                        dismiss();
                    }
                }
                @Override
                public void onFailure(Call<ArrayList<CarpetType>> call, Throwable t) {
                    if (!isAdded()) return;
                    Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                }
            });

        }
        catch (Exception e){
        }

        try {
            // Both fields share one formula: area = length x width, with an empty field counted as
            // 0, e.g. "2" and "1.5" give "3.0". Text that is not a number yet, such as ".", leaves
            // the area as it was.
            TextWatcher textWatcher1 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String boy_write = edttxtboy.getText().toString();
                    String en_write = edttxten.getText().toString();
                    boy_write = boy_write.equals("") ? "0" : boy_write;
                    en_write = en_write.equals("") ? "0" : en_write;
                    try {
                        Double sonuc = Double.valueOf(boy_write) * Double.valueOf(en_write);
                        // This writes only to the area field, and the watchers are attached to
                        // length and width, so setting the area does not trigger them again.
                        edttxtm2.setText(String.valueOf(sonuc));
                    } catch (NumberFormatException ignored) {
                    }
                }
            };
            // Watches length; textWatcher2 below applies the same product to width, so editing
            // either field refreshes the area.
            edttxtboy.addTextChangedListener(textWatcher1);
        }
        catch (Exception e){
        }

        try {
            TextWatcher textWatcher2 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String boy_write = edttxtboy.getText().toString();
                    String en_write = edttxten.getText().toString();
                    boy_write = boy_write.equals("") ? "0" : boy_write;
                    en_write = en_write.equals("") ? "0" : en_write;
                    try {
                        Double sonuc = Double.valueOf(boy_write) * Double.valueOf(en_write);
                        edttxtm2.setText(String.valueOf(sonuc));
                    } catch (NumberFormatException ignored) {
                    }
                }
            };
            edttxten.addTextChangedListener(textWatcher2);
        }
        catch (Exception e){
        }

        // Created empty here; the adapter picks this list up in setupRecyclerView.
        carpets = new ArrayList<Carpet>();

        try {
            urun_ekle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only the last type in the list decides the item. Unit mode 1 adds a fixed
                    // single piece with 1 for area and size. Mode 3 adds the typed area with count
                    // 0, and mode 3 items are also left out of the area total. Before the types
                    // have loaded there is nothing to add.
                    if (types == null) return;
                    try {
                        // Every type whose code equals the selected text adds an item, so two
                        // types sharing a code would add two items for one click.
                        for(CarpetType b:types){
                            if(urun_tipi.getSelectedItem().toString().equals(b.getCode())) {
                                if(b.getUnitMode() == 1){
                                    additem(new Carpet(b,1,Double.valueOf("1"),Double.valueOf("1"),Double.valueOf("1")));
                                }
                                else if (b.getUnitMode() == 3) {
                                    additem(new Carpet(b,0,Double.valueOf(edttxtm2.getText().toString()),Double.valueOf("1"),Double.valueOf("1")));
                                }
                                else{
                                    if(oto_m2_kutusu.equals("1")){
                                        // With the flag on, the typed area, width and length are
                                        // kept as they are, even if they disagree.
                                        additem(new Carpet(b,1,Double.valueOf(edttxtm2.getText().toString()),Double.valueOf(edttxten.getText().toString()),Double.valueOf(edttxtboy.getText().toString())));
                                    }
                                    else{
                                        // keep width and length only if they match the entered area
                                        if(!(String.valueOf(edttxten.getText().toString()).equals("0.0") && String.valueOf(edttxtboy.getText().toString()).equals("0.0"))) {
                                            // Exact double comparison: area "3.0" with width "1.5"
                                            // and length "2" gives 3.0 == 3.0, so the sizes are
                                            // kept; if the area is changed to "4", the sizes are
                                            // stored as 0.0.
                                            if (Double.valueOf(edttxtm2.getText().toString()) == (Double.valueOf(edttxten.getText().toString()) * Double.valueOf(edttxtboy.getText().toString()))) {
                                                additem(new Carpet(b, 1, Double.valueOf(edttxtm2.getText().toString()), Double.valueOf(edttxten.getText().toString()), Double.valueOf(edttxtboy.getText().toString())));
                                            } else {
                                                additem(new Carpet(b, 1, Double.valueOf(edttxtm2.getText().toString()), 0.0, 0.0));
                                            }
                                        }
                                        else{
                                            additem(new Carpet(b, 1, Double.valueOf(edttxtm2.getText().toString()), 0.0, 0.0));
                                        }
                                    }
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                        // an area or size that is not a number (yet), such as "" or ".", adds nothing
                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
        catch (Exception e) {
        }

        try {
            sifirla.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The confirmation appears only when there is something to clear.
                    if(!carpets.isEmpty()) {
                        AlertDialog alert11 = null;

                        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay)
                                .setMessage(getResources().getString(R.string.str_tum_urunleri_silmek_istediginize_emin_misiniz))
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int id) {
                                        if (carpets.size() > 0) {
                                            // Removes from the last index down so lower indices
                                            // stay valid; each removal recomputes the totals, so n
                                            // items trigger n recalculations.
                                            for (int y = carpets.size(); y > 0; y--) {
                                                removeitem(y - 1);
                                            }
                                        }
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        alert11 = builder.create();
                        if (alert11 != null) {
                            alert11.show();
                        }
                    }
                }
            });

        }
        catch (Exception e){

        }

        mainActivity.hideProgressBar();

        return view;
    }

    private void setupRecyclerView(){
        // Passes this fragment so the adapter can call done and done2, along with the shared list
        // and the loaded types.
        fiyatHesaplamaAdapter = new FiyatHesaplamaAdapter(mainActivity,carpets,this,null,types);
        rvurunler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,false));
        rvurunler.setAdapter(fiyatHesaplamaAdapter);
        // Sets the labels for the empty list as soon as the list first appears.
        updatePrice();
        updateCount();
    }

    /**
     * qty becomes the integer count, qty2 the area, and en and boy the width and length; an
     * unparsable string throws NumberFormatException before any field after it is changed, and
     * position must be inside the list.
     */
    public void done(String qty, final String qty2, final String en, final String boy, final int position) {

        Carpet carpet = carpets.get(position);
        carpet.setCount(Integer.valueOf(qty));
        carpet.setSquareMeter(Double.valueOf(qty2));
        carpet.setEn(Double.valueOf(en));
        carpet.setBoy(Double.valueOf(boy));
        carpets.set(position,carpet);
        fiyatHesaplamaAdapter.notifyDataSetChanged();
        updatePrice();
        updateCount();
    }

    /** Called back by UrunGuncelle2Fragment with the item's new unit price; it must parse. */
    public void done2(String price, int position) {
        Carpet carpet = carpets.get(position);
        // Only the unit price changes; the price total is recomputed from each item's getPrice.
        carpet.setUnitPrice(Double.valueOf(price));
        fiyatHesaplamaAdapter.notifyDataSetChanged();
        updatePrice();
        updateCount();
    }

    private void additem(Carpet x){
        // Appends at the end, so new items show last in the list.
        carpets.add(x);
        fiyatHesaplamaAdapter.notifyDataSetChanged();
        updatePrice();
        updateCount();
    }

    private void removeitem(int position){
        // position is an index into carpets; an index outside 0 to size minus 1 throws.
        carpets.remove(position);
        fiyatHesaplamaAdapter.notifyDataSetChanged();
        updatePrice();
        updateCount();
    }

    public void updatePrice(){
        double x = 0,m2 = 0;
        if(carpets!=null && !carpets.isEmpty()) {
            for (Carpet i : carpets) {
                // Every item counts toward the price, but the area total skips unit modes 1 and 3.
                // For example, a mode 1 item priced 50 and a mode 2 item priced 30 with 2.5 m²
                // show a price of 80.0 and an area of 2.5.
                x += i.getPrice();
                if(i.getUnitMode()==1 || i.getUnitMode()==3) {
                    m2 += 0;
                }
                else{
                    m2 += i.getSquareMeter();
                }
            }
        }

        // String.valueOf prints the raw double with no rounding, so sums such as 0.1 + 0.2 can
        // show as 0.30000000000000004.
        String result1 = ": " + String.valueOf(x) + " " + mainActivity.getParaBirimi();
        String result2 = ": " + String.valueOf(m2) + " " + getResources().getString(R.string.str_m2);

        topfiyat.setText(result1);
        topm2.setText(result2);
    }

    public void updateCount(){
        int count = 0;
        if(carpets!=null && !carpets.isEmpty()) {
            for (Carpet i : carpets) {
                // Mode 3 items are added with count 0, so they add nothing here unless done later
                // sets a count.
                count = count + i.getCount();
            }
        }

        // An empty list shows a count of 0.
        String result = ": " + String.valueOf(count) + " " + getResources().getString(R.string.str_adet);

        adet.setText(result);
    }

    /**
     * Adds nothing beyond DialogFragment's own start handling.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Adds nothing beyond DialogFragment's own stop handling.
     */
    @Override
    public void onStop() {
        super.onStop();
    }
}
