/*
 * Shows a dialog where the user picks a carpet type and enters a count and an area, or a width and
 * a length, for one order item. It then either adds a new item to the host KapidaSiparisFragment
 * or changes an existing Carpet in place. One of the callMeMaybe overloads must run before the
 * view is built, because onCreateView reads the types, carpet and host they set. The spinner lists
 * type codes, and picking one stores its position in MainActivity and switches which inputs are
 * visible. Text watchers on the two dimension fields keep the area field equal to their product.
 */
package com.evredor.hali4.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.Carpet;
import com.evredor.hali4.models.CarpetType;
import com.evredor.hali4.models.Order;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Has two modes chosen by which callMeMaybe overload ran: add mode when carpet is null, and edit
 * mode when a Carpet was passed in.
 */
public class UrunEkleFragment extends DialogFragment {

    private Context context;
    /**
     * edttxten and edttxtboy hold the two dimensions, and edttxtcalcprceSquareMeter holds the
     * value that is multiplied by the unit price: square meters, or plain meters when the unit
     * mode is 3.
     */
    private EditText edttxten,edttxtboy,edttxtcalcprceSquareMeter;
    private EditText edttxtcalcprcecount;
    private Spinner spinnrcalcprcecarpttype;
    private Button btncalcprcecancel, btncalcprcenext;
    private MainActivity mainActivity;
    /**
     * Host that receives new items through UrunEkle and is told to recompute its totals after an
     * edit.
     */
    private KapidaSiparisFragment fragment;
    /**
     * Backs the spinner, which lists the codes in this list's order, so a spinner position is also
     * an index into this list.
     */
    private ArrayList<CarpetType> types;
    private ArrayList<Carpet> carpets;
    private RelativeLayout cnslayoutcalcpricemain;
    private ProgressBar progrsbarcalcprice;
    private Order order;
    /**
     * Non-null only in edit mode; the next button then writes the new values into this object
     * instead of creating an item.
     */
    private Carpet carpet;
    private TextView txt_en,txt_boy,txt_calcprce_x,txt_calcprce_adetstring;

    public UrunEkleFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_urun_ekle, container, false);
        setStyle(STYLE_NO_TITLE,R.style.NoActionBar);
        mainActivity = (MainActivity) getActivity();
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
        context = mainActivity.getApplicationContext();
        String en;
        progrsbarcalcprice = v.findViewById(R.id.progrsbar_calcprice);
        spinnrcalcprcecarpttype = v.findViewById(R.id.spinnr_calcprce_carpttype);
        edttxtcalcprcecount = v.findViewById(R.id.edttxt_calcprce_count);
        edttxten=v.findViewById(R.id.edttxt_calcprce_en);
        edttxtboy=v.findViewById(R.id.edttxt_calcprce_boy);
        txt_en=v.findViewById(R.id.txt_calcprce_en);
        txt_boy=v.findViewById(R.id.txt_calcprce_boy);
        txt_calcprce_x=v.findViewById(R.id.txt_calcprce_x);
        txt_calcprce_adetstring=v.findViewById(R.id.txt_calcprce_adetstring);
        edttxtcalcprceSquareMeter = v.findViewById(R.id.edttxt_calcprce_squaremeter);
        btncalcprcecancel = v.findViewById(R.id.btn_calcprce_cancel);
        btncalcprcenext = v.findViewById(R.id.btn_calcprce_next);
        cnslayoutcalcpricemain = v.findViewById(R.id.cnslayout_calcprice_main);
        edttxtcalcprcecount.setText("");
        edttxten.setText("");
        edttxtboy.setText("");
        edttxtcalcprceSquareMeter.setText("");
        // The Metre2Izni preference shows the width and length inputs only when it equals "1"; a
        // missing key falls back to "0" and hides them.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        en=pref.getString("Metre2Izni","0");
        if(en.equals("1")) {
            edttxtboy.setVisibility(View.VISIBLE);
            edttxten.setVisibility(View.VISIBLE);
            txt_en.setVisibility(View.VISIBLE);
            txt_boy.setVisibility(View.VISIBLE);
        }
        else {
            edttxtboy.setVisibility(View.GONE);
            edttxten.setVisibility(View.GONE);
            txt_en.setVisibility(View.GONE);
            txt_boy.setVisibility(View.GONE);
        }
        // The adapter is built only for a non-empty list, so with no types the spinner stays
        // empty.
        if (types.size() > 0) {
            ArrayList<String> lstcarpettypecode = new ArrayList<>();
            for (CarpetType type : types) {
                lstcarpettypecode.add(type.getCode());
            }
            try {
                ArrayAdapter<String> adapterCart = new ArrayAdapter<>(getActivity(), R.layout.spinner_default_text2, lstcarpettypecode);
                adapterCart.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                spinnrcalcprcecarpttype.setAdapter(adapterCart);
                // UrunSec first restores the last position kept in MainActivity, and
                // GuncellemeKontrol then overrides it with the edited carpet's type. The later
                // setSelection wins, so this order matters.
                UrunSec();
                GuncellemeKontrol();
            }catch (Exception e){

            }
        }
        // Types are matched by code. The position stored in MainActivity is the spinner position,
        // not the loop index, and the two agree when the codes are unique.
        spinnrcalcprcecarpttype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                for (CarpetType type : types) {
                    if (spinnrcalcprcecarpttype.getSelectedItem().toString().equals(type.getCode())) {
                        mainActivity.setUrunID(position);
                            // Unit mode 1 is count only, so the area and both dimension inputs are
                            // hidden.
                            if(type.getUnitMode()==1){
                                txt_calcprce_x.setVisibility(View.GONE);
                                edttxtcalcprceSquareMeter.setVisibility(View.GONE);
                                txt_calcprce_adetstring.setVisibility(View.VISIBLE);
                                edttxtcalcprcecount.setVisibility(View.VISIBLE);
                                txt_en.setVisibility(View.GONE);
                                edttxten.setVisibility(View.GONE);
                                txt_boy.setVisibility(View.GONE);
                                edttxtboy.setVisibility(View.GONE);
                            }else if (type.getUnitMode()==3){
                                txt_calcprce_x.setText(getResources().getString(R.string.str_metre));
                                txt_calcprce_x.setVisibility(View.VISIBLE);
                                edttxtcalcprceSquareMeter.setVisibility(View.VISIBLE);
                                txt_calcprce_adetstring.setVisibility(View.GONE);
                                edttxtcalcprcecount.setVisibility(View.GONE);
                                txt_boy.setVisibility(View.GONE);
                                edttxtboy.setVisibility(View.GONE);
                                txt_en.setVisibility(View.GONE);
                                edttxten.setVisibility(View.GONE);
                            }else {
                                edttxtcalcprceSquareMeter.setVisibility(View.VISIBLE);
                                txt_calcprce_x.setText(getResources().getString(R.string.str_m2));
                                txt_calcprce_x.setVisibility(View.VISIBLE);
                                edttxtcalcprcecount.setVisibility(View.VISIBLE);
                                txt_calcprce_adetstring.setVisibility(View.VISIBLE);
                                if(en.equals("1")) {
                                    edttxtboy.setVisibility(View.VISIBLE);
                                    edttxten.setVisibility(View.VISIBLE);
                                    txt_en.setVisibility(View.VISIBLE);
                                    txt_boy.setVisibility(View.VISIBLE);
                                }
                                else {
                                    edttxtboy.setVisibility(View.GONE);
                                    edttxten.setVisibility(View.GONE);
                                    txt_en.setVisibility(View.GONE);
                                    txt_boy.setVisibility(View.GONE);
                                }
                            }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        try {
            // Recomputes the area from length and width
            final TextWatcher txwatcherboy = new TextWatcher() {
                // An empty field counts as "0", so the area stays 0 until both dimensions are
                // filled. For example, boy "2.5" and en "3" give "7.5", and the count is reset to
                // "1".
                public void afterTextChanged(Editable s) {
                    String strboy = edttxtboy.getText().toString();
                    String streen = edttxten.getText().toString();
                    if (strboy.equals("")) {
                        strboy = "0";
                    }
                    if (streen.equals("")) {
                        streen = "0";
                    }
                    // Once a dimension has been edited, the area field is made non-focusable so
                    // the user can no longer type a value that disagrees with the product.
                    edttxtcalcprceSquareMeter.setFocusable(false);
                    // A field holding only "." is skipped, since Double.valueOf would reject it.
                    if (!strboy.equals(".") && !streen.equals(".")) {
                        Double siparismetre = Double.valueOf(strboy) * Double.valueOf(streen);
                        edttxtcalcprceSquareMeter.setText(String.valueOf(siparismetre));
                        edttxtcalcprcecount.setText("1");
                    }
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

            };
            edttxtboy.addTextChangedListener(txwatcherboy);
        }catch (Exception e){

        }
        try {
            // Repeats the computation for the width field, so that editing either dimension
            // updates the area.
            final TextWatcher txwatchereen = new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    String strboy = edttxtboy.getText().toString();
                    String streen = edttxten.getText().toString();
                    if (strboy.equals("")) {
                        strboy = "0";
                    }
                    if (streen.equals("")) {
                        streen = "0";
                    }
                    edttxtcalcprceSquareMeter.setFocusable(false);
                    if (!strboy.equals(".") && !streen.equals(".")) {
                        Double siparismetre = Double.valueOf(strboy) * Double.valueOf(streen);
                        edttxtcalcprceSquareMeter.setText(String.valueOf(siparismetre));
                        edttxtcalcprcecount.setText("1");
                    }
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

            };
            edttxten.addTextChangedListener(txwatchereen);
        }catch (Exception e){

        }


        btncalcprcenext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty inputs get defaults before validation: a count of "1" and an area of "0".
                if (edttxtcalcprcecount.getText().toString().equals("")) {
                    edttxtcalcprcecount.setText("1");
                }
                if (edttxtcalcprceSquareMeter.getText().toString().equals("")) {
                    edttxtcalcprceSquareMeter.setText("0");
                }
                // If the area is blank or starts with "." or "_", nothing happens and the dialog
                // stays open.
                if (edttxtcalcprceSquareMeter.getText() == null || edttxtcalcprceSquareMeter.getText().toString().trim().equals("") || edttxtcalcprceSquareMeter.getText().toString().substring(0, 1).equals(".") || edttxtcalcprceSquareMeter.getText().toString().substring(0, 1).equals("_")) {
                } else {
                    for (CarpetType type : types) {
                        // The count check does not depend on the loop variable, so a bad count
                        // skips every type and the dialog stays open.
                        if (edttxtcalcprcecount.getText() == null || edttxtcalcprcecount.getText().toString().trim().equals("") || edttxtcalcprcecount.getText().toString().substring(0, 1).equals(".") || edttxtcalcprcecount.getText().toString().substring(0, 1).equals("_")) {
                        } else {
                            if (spinnrcalcprcecarpttype.getSelectedItem().toString().equals(type.getCode())) {
                                // The type's price is kept as text and parsed here, so it must be
                                // a valid decimal string.
                                double unitprice = Double.valueOf(type.getPrice());
                                String strboy = edttxtboy.getText().toString();
                                String streen=edttxten.getText().toString();
                                double metre = Double.valueOf(edttxtcalcprceSquareMeter.getText().toString());
                                if(strboy.equals("")){
                                    strboy = "0";
                                }
                                if(streen.equals("")){
                                    streen="0";
                                }
                                // Edit mode changes the shared Carpet object in place and then
                                // asks the host to recompute price, count and debt and to refresh
                                // its list.
                                if (carpet != null) {
                                    carpet.setBoy(Double.valueOf(strboy));
                                    carpet.setEn(Double.valueOf(streen));
                                    carpet.setSquareMeter(Double.valueOf(edttxtcalcprceSquareMeter.getText().toString()));
                                    carpet.setType(type.getCode());
                                    carpet.setName(type.getName());
                                    carpet.setUnitPrice(unitprice);
                                    // Price is the unit price times the area value. For example, a
                                    // unit price of 40 and an area of 7.5 give 300. The count
                                    // field is not written to the carpet in this branch.
                                    double oldPrice = unitprice * metre;
                                    carpet.setPrice(oldPrice);
                                    carpet.setId(type.getId());
                                    fragment.updatePrice();
                                    fragment.updateCount();
                                    fragment.updateDebt();
                                    fragment.notifyDataSetChanged();
                                } else {
                                    // Add mode passes the type, count, area, width (en) and then
                                    // length (boy), in that order.
                                    fragment.UrunEkle(type, Integer.valueOf(edttxtcalcprcecount.getText().toString()), Double.valueOf(edttxtcalcprceSquareMeter.getText().toString()),Double.valueOf(streen),Double.valueOf(strboy));
                                }
                                dismiss();
                            }
                        }
                    }
                }

            }
        });

        btncalcprcecancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return v;
    }
    /**
     * Fills the inputs from the edited carpet. In onCreateView this runs before the dimension
     * watchers are attached, so filling boy and en does not overwrite the stored area. The count
     * becomes non-focusable, so the quantity cannot be changed in edit mode. If no type code
     * matches, y stays 0 and the first spinner entry is selected.
     */
    public void GuncellemeKontrol(){
        if (carpet != null) {
            edttxtboy.setText(String.valueOf(carpet.getBoy()));
            edttxten.setText(String.valueOf(carpet.getEn()));
            edttxtcalcprceSquareMeter.setText(String.valueOf(carpet.getSquareMeter()));
            // Select the spinner position of the carpet's type (last match wins)
            int x=0,y=0;
            for (CarpetType type : types) {
                if(type.getCode().equals(carpet.getType())){
                    y=x;
                }
                x=x+1;
            }
            spinnrcalcprcecarpttype.setSelection(y);
            edttxtcalcprcecount.setFocusable(false);
        }
    }
    /**
     * Re-selects the spinner position saved in MainActivity by the selection listener, so the
     * previous type is preselected when the dialog opens again.
     */
    public void UrunSec(){
        spinnrcalcprcecarpttype.setSelection(mainActivity.getUrunID());
    }
    /**
     * Sets up add mode: stores the host and the selectable types while carpet stays unset.
     */
    public void callMeMaybe(Order order, KapidaSiparisFragment fragment, ArrayList<CarpetType> types) {
        this.order = order;
        this.fragment = fragment;
        this.types = types;
    }
    /**
     * Sets up edit mode: stores the host and the Carpet to change, leaving types as they were.
     */
    public void callMeMaybe(Order order, KapidaSiparisFragment fragment, Carpet carpet) {
        this.order = order;
        this.fragment = fragment;
        this.carpet = carpet;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Widens the dialog window to full width with its height fitting the content; this is skipped
     * when the dialog has no window.
     */
    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if(window == null)
            return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

}
