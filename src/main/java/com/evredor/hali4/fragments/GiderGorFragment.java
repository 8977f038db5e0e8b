/*
 * Shows the details of one expense in a dialog, as a single block of text. The expense must be
 * handed in through callMeMaybe before the view is created; otherwise the text view keeps its
 * layout default. Each line is added only when its field is non-empty, except the amount, which is
 * always added and is rounded and followed by the currency from MainActivity.
 */
package com.evredor.hali4.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.Expenses;

import java.util.Objects;

public class GiderGorFragment extends DialogFragment {

    private MainActivity mainActivity;
    private RelativeLayout iptal;
    private TextView txt_detay;
    private Expenses expenses;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gider_gor, container, false);

        // requestFeature can throw once content has been set, and the background call throws on a
        // null window; both are swallowed, so the dialog still opens without that styling.
        try {
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ignored) {
        }
        mainActivity = ((MainActivity) getActivity());


        txt_detay = (TextView) view.findViewById(R.id.txt_detay);
        iptal = (RelativeLayout) view.findViewById(R.id.btn_iptal);

        if (expenses != null) {

            // Lines after the first start with "\n", so an empty creator does not leave a blank
            // first line but does leave a leading newline.
            String detay = "";
            if (!expenses.getCreatedBy().equals(""))
                detay += mainActivity.getResources().getString(R.string.str_olusturan) + " : " + expenses.getCreatedBy();
            if (!expenses.getReference().equals(""))
                detay += "\n" + mainActivity.getResources().getString(R.string.str_gider_numarasi) + " : " + expenses.getReference();
            if (!expenses.getReference().equals(""))
                detay += "\n" + mainActivity.getResources().getString(R.string.str_gider_kategorisi) + " : " + expenses.getCategory();
            if (!expenses.getReference().equals("")) {
                // Expects a date part and a time part separated by a space, with the date as
                // year-month-day; it is rebuilt as day/month/year followed by the time. A value
                // without a space or without two dashes throws an ArrayIndexOutOfBoundsException
                // here.
                String[] date = expenses.getDate().split(" ");
                String[] onlyDate = date[0].split("-");
                detay += "\n" + mainActivity.getResources().getString(R.string.str_tarih) + " : " + onlyDate[2] + "/" + onlyDate[1] + "/" + onlyDate[0] + " " + date[1];
            }
            // getAmount must hold a numeric string; otherwise Double.valueOf throws a
            // NumberFormatException.
            detay += "\n" + mainActivity.getResources().getString(R.string.str_tutar) + " : " + mainActivity.round(Double.valueOf(expenses.getAmount())) + " " + mainActivity.getParaBirimi();
            if (!expenses.getNote().equals(""))
                detay += "\n" + mainActivity.getResources().getString(R.string.str_not) + " : " + expenses.getNote();

            txt_detay.setText(detay);
        }


        iptal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();

        if (window == null) {
            return;
        }
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(windowParams);
    }

    /**
     * Stores the expense for onCreateView to read, so it has to be called between construction and
     * show.
     */
    public void callMeMaybe(Expenses expenses) {
        this.expenses = expenses;
    }
}
