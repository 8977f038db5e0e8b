/*
 * Shows a list of Carpet items as cards, each with its quantity or area, its unit price and its
 * total price, followed by the currency text that MainActivity supplies. When flag is null, each
 * card offers delete, edit-size and edit-unit-price actions. Delete asks for confirmation, removes
 * the item from the carpets list and then has the owning FiyatHesaplamaFragment recompute its
 * price and count. The two edit actions open dialog fragments, passing the item's position and a
 * "fragment" key with the value "FiyatHesaplamaFragment". Any non-null flag makes every card
 * read-only.
 */
package com.evredor.hali4.adapters;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.fragments.FiyatHesaplamaFragment;
import com.evredor.hali4.fragments.UrunGuncelle2Fragment;
import com.evredor.hali4.fragments.UrunGuncelleFragment;
import com.evredor.hali4.models.Carpet;
import com.evredor.hali4.models.CarpetType;

import java.util.ArrayList;
import java.util.Objects;

public class FiyatHesaplamaAdapter extends RecyclerView.Adapter<FiyatHesaplamaAdapter.PriceHolder> {

    private MainActivity mainActivity;

    /**
     * The caller's list is stored by reference, so a delete confirmed here also changes the list
     * the fragment holds.
     */
    private ArrayList<Carpet> carpets;
    private FiyatHesaplamaFragment fragment;
    /**
     * Only whether this is null is checked; its text is never read.
     */
    private String flag;
    private ArrayList<CarpetType> types;


    public FiyatHesaplamaAdapter(MainActivity context, ArrayList<Carpet> carpets, FiyatHesaplamaFragment fragment, String flag, ArrayList<CarpetType> types) {
        this.carpets = carpets;
        this.fragment = fragment;
        this.flag = flag;
        this.types = types;
        mainActivity = context;
    }

    /**
     * Looks up each card's views once, so a recycled holder can be rebound without further
     * findViewById calls.
     */
    class PriceHolder extends RecyclerView.ViewHolder {

        TextView urun;
        TextView birim_fiyat;
        TextView toplam_fiyat;
        TextView adet;
        TextView m2;
        RelativeLayout body;
        RelativeLayout sil;
        RelativeLayout duzelt;
        RelativeLayout fiyat_duzenle;

        PriceHolder(View view) {
            super(view);
            urun = view.findViewById(R.id.txt_urun);
            birim_fiyat = view.findViewById(R.id.txt_fiyat);
            toplam_fiyat = view.findViewById(R.id.txt_topfiyat);
            adet = view.findViewById(R.id.txt_adet);
            m2 = view.findViewById(R.id.txt_m2);
            body = view.findViewById(R.id.rl_body);
            sil = view.findViewById(R.id.btn_sil);
            duzelt = view.findViewById(R.id.btn_duzelt);
            fiyat_duzenle = view.findViewById(R.id.btn_fiyat_duzenle);


        }
    }

    @Override
    public PriceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_kapida_siparis, (ViewGroup) parent.getParent(), false);
        return new PriceHolder(view);
    }

    @Override
    public void onBindViewHolder(final PriceHolder holder, final int position) {
        final Carpet carpet = carpets.get(position);
        final FiyatHesaplamaFragment tempFragment = fragment;

        // Modes 1 and 3 put their single value into the adet view and hide m2. For example, a
        // count of 4 in mode 1 shows the str_adet label followed by ": 4", while mode 3 shows the
        // square-meter value under the str_metre label.
        if (carpet.getUnitMode() == 1) {
            holder.m2.setVisibility(View.GONE);
            holder.adet.setVisibility(View.VISIBLE);
            String msg = mainActivity.getResources().getString(R.string.str_adet) + ": " + carpet.getCount();
            holder.adet.setText(msg);
        } else if (carpet.getUnitMode() == 3) {
            holder.m2.setVisibility(View.GONE);
            holder.adet.setVisibility(View.VISIBLE);
            String msg = mainActivity.getResources().getString(R.string.str_metre) + ": " + carpet.getSquareMeter();
            holder.adet.setText(msg);
        } else {
            // Any unit mode other than 1 and 3 lands here, and both the area line and the count
            // line are shown.
            holder.m2.setVisibility(View.VISIBLE);
            holder.adet.setVisibility(View.VISIBLE);
            String msg;
            // "Metre2Izni" set to "1" also shows width and length next to the area
            String s = PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("Metre2Izni", "0");
            // The value must be exactly "1". A missing key falls back to "0", which shows the area
            // alone.
            if (s.equals("1")) {
                msg = mainActivity.getResources().getString(R.string.str_m2) + ": " + carpet.getSquareMeter() + "  "
                        + mainActivity.getResources().getString(R.string.str_en) + ": " + carpet.getEn() + "  "
                        + mainActivity.getResources().getString(R.string.str_boy) + ": " + carpet.getBoy();
            } else {
                msg = mainActivity.getResources().getString(R.string.str_m2) + ": " + carpet.getSquareMeter();
            }
            holder.m2.setText(msg);
            String msg2 = mainActivity.getResources().getString(R.string.str_adet) + ": " + carpet.getCount();
            holder.adet.setText(msg2);
        }
        // Holders are recycled, so both branches set the visibility of all three buttons. Without
        // that, a holder last bound read-only could keep its buttons hidden.
        if (this.flag == null) {


            String msg = mainActivity.getResources().getString(R.string.str_toplam) + ": " + carpet.getPrice() + " " + mainActivity.getParaBirimi();
            holder.toplam_fiyat.setText(msg);
            holder.urun.setText(carpet.getType());
            String str = carpet.getUnitPrice() + " " + mainActivity.getParaBirimi();
            holder.birim_fiyat.setText(str);

            holder.sil.setVisibility(View.VISIBLE);
            // position is captured at bind time. After a delete, notifyDataSetChanged rebinds the
            // visible cards, so the listeners get the shifted indices.
            holder.sil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buildAlertMessageAreYouSure(tempFragment, position);
                }
            });

            holder.duzelt.setVisibility(View.VISIBLE);
            holder.duzelt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the carpet's current count, area, width, length, unit mode and list
                    // index. "indexcarpet" is the adapter position, so it points at the same
                    // element of the shared carpets list.
                    UrunGuncelleFragment homeFragment = new UrunGuncelleFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("carpet_count", carpet.getCount());
                    bundle.putDouble("carpet_m2", carpet.getSquareMeter());
                    bundle.putDouble("carpet_en", carpet.getEn());
                    bundle.putDouble("carpet_boy", carpet.getBoy());
                    bundle.putInt("carpet_unit_mode", carpet.getUnitMode());
                    bundle.putInt("indexcarpet", position);
                    bundle.putString("fragment", "FiyatHesaplamaFragment");
                    homeFragment.setArguments(bundle);
                    homeFragment.setCancelable(false);
                    // requireNonNull throws if the fragment is no longer attached to an activity
                    // when the button is tapped.
                    homeFragment.show(Objects.requireNonNull(fragment.getActivity()).getSupportFragmentManager(), "UrunGuncelleFragment");

                }
            });

            holder.fiyat_duzenle.setVisibility(View.VISIBLE);
            holder.fiyat_duzenle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrunGuncelle2Fragment homeFragment = new UrunGuncelle2Fragment();
                    Bundle bundle = new Bundle();
                    // The unit price travels as text, for example 12.5 becomes "12.5", rather than
                    // as a double like the values in the edit-size bundle.
                    bundle.putString("unit_price", String.valueOf(carpet.getUnitPrice()));
                    bundle.putInt("indexcarpet", position);
                    bundle.putString("fragment", "FiyatHesaplamaFragment");
                    homeFragment.setArguments(bundle);
                    homeFragment.setCancelable(false);
                    homeFragment.show(Objects.requireNonNull(fragment.getActivity()).getSupportFragmentManager(), "UrunGuncelle2Fragment");

                }
            });


        } else {

            String msg = mainActivity.getResources().getString(R.string.str_toplam) + ": " + carpet.getPrice() + " " + mainActivity.getParaBirimi();
            holder.toplam_fiyat.setText(msg);
            holder.urun.setText(carpet.getType());
            String str = carpet.getUnitPrice() + " " + mainActivity.getParaBirimi();
            holder.birim_fiyat.setText(str);

            // INVISIBLE rather than GONE keeps the buttons' space, so read-only cards keep the
            // same layout as editable ones.
            holder.sil.setVisibility(View.INVISIBLE);
            holder.duzelt.setVisibility(View.INVISIBLE);
            holder.fiyat_duzenle.setVisibility(View.INVISIBLE);

        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return carpets != null ? carpets.size() : 0;
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so only Yes or No closes it.
     */
    private void buildAlertMessageAreYouSure(final FiyatHesaplamaFragment tempFragment, final int position) {

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity, R.style.AppTheme_PopupOverlay);
        alertDialogBuilder.setMessage(mainActivity.getResources().getString(R.string.str_silmek_istediginize_emin_misiniz)).setCancelable(false).setPositiveButton(mainActivity.getResources().getString(R.string.str_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The element is removed first so that updatePrice and updateCount, called
                        // next, see the shortened list. notifyDataSetChanged redraws every card
                        // and refreshes the captured positions.
                        carpets.remove(position);
                        notifyDataSetChanged();
                        tempFragment.updatePrice();
                        tempFragment.updateCount();
                    }
                })
                .setNegativeButton(mainActivity.getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = alertDialogBuilder.create();
        if (alert11 != null) {
            alert11.show();
        }
    }

    private CarpetType gettypeobj(Carpet carpet) {
        for (CarpetType t : types) {
            if (t.getCode().equals(carpet.getType()))
                return t;
        }
        return types.get(0);
    }
}
