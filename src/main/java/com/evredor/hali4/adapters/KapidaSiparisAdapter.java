/*
 * Binds a list of Carpet line items to cards that show the item type, its quantity in a form
 * chosen by unit mode, its unit price and its rounded total with MainActivity's currency, plus
 * delete, edit and price-edit buttons. The flag given at construction picks the button setup: null
 * and "takein" show delete, while "order" and any other value hide it. "takein" opens the edit
 * dialogs directly; the other flags first require the "siparis_guncelleme" preference to be "1".
 * Edits open UrunGuncelleFragment or UrunGuncelle2Fragment with the row index and the tag
 * "KapidaSiparisFragment" as arguments. A confirmed delete removes the item from the caller's own
 * list and then asks the owning KapidaSiparisFragment to update price, count and debt.
 */
package com.evredor.hali4.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.fragments.KapidaSiparisFragment;
import com.evredor.hali4.fragments.UrunGuncelle2Fragment;
import com.evredor.hali4.fragments.UrunGuncelleFragment;
import com.evredor.hali4.models.Carpet;
import com.evredor.hali4.models.CarpetType;

import java.util.ArrayList;
import java.util.Objects;

public class KapidaSiparisAdapter  extends RecyclerView.Adapter<KapidaSiparisAdapter.PriceHolder> {

    /**
     * The same ArrayList object the caller passed in, not a copy, so a removal in the delete
     * dialog changes the caller's list too.
     */
    private ArrayList<Carpet> carpets;
    private Context context;
    private KapidaSiparisFragment fragment;
    private MainActivity mainActivity;
    /**
     * Read on every bind to choose one of four branches: null, "order", "takein", or any other
     * value. It is set only in the constructor.
     */
    private String flag;
    /**
     * Read only by gettypeobj. setTypes swaps in a new list without notifying the adapter, because
     * bound rows do not display anything from it.
     */
    private ArrayList<CarpetType> types;
    public void setTypes(ArrayList<CarpetType> types) {
        this.types = types;
    }

    public KapidaSiparisAdapter(MainActivity mainActivity, Context context, ArrayList<Carpet> carpets, KapidaSiparisFragment fragment, String flag, ArrayList<CarpetType> types) {
        this.mainActivity = mainActivity;
        this.carpets = carpets;
        this.context = context;
        this.fragment = fragment;
        this.flag = flag;
        this.types = types;
    }


    @Override
    public PriceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the inflated card is not added to any parent here;
        // RecyclerView attaches it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_kapida_siparis,
                (ViewGroup) parent.getParent(), false);
        return new PriceHolder(v) ;
    }

    @Override
    public void onBindViewHolder(PriceHolder holder,final int position) {
        // Captured as final so the click listeners below act on this carpet and this bind-time
        // position. The position stays correct only while every row is rebound after a change.
        final Carpet singleCarpet = carpets.get(position);
        final KapidaSiparisFragment tempFragment = fragment;
        // Read once per bind with "0" as the default, so the edit buttons show the
        // str_izinsiz_giris toast unless the preference is stored as exactly "1". A later change
        // to the preference is seen only after the row is rebound.
        final String siparis_guncelleme = PreferenceManager.getDefaultSharedPreferences(context).getString("siparis_guncelleme","0");

        // Unit mode 1 shows only the count, and mode 3 shows getSquareMeter under the str_metre
        // label in the same adet view. Every other mode shows both the m2 line and the count.
        if (singleCarpet.getUnitMode() == 1){
            holder.m2.setVisibility(View.GONE);
            holder.adet.setVisibility(View.VISIBLE);
            String adet = context.getResources().getString(R.string.str_adet) + ": " + String.valueOf(singleCarpet.getCount());
            holder.adet.setText(adet);
        }
        else if (singleCarpet.getUnitMode() == 3) {
            holder.m2.setVisibility(View.GONE);
            holder.adet.setVisibility(View.VISIBLE);
            String adet = context.getResources().getString(R.string.str_metre) + ": " + String.valueOf(singleCarpet.getSquareMeter());
            holder.adet.setText(adet);
        }
        else {
            holder.m2.setVisibility(View.VISIBLE);
            holder.adet.setVisibility(View.VISIBLE);

            // With "Metre2Izni" equal to "1", width and length follow the area on one line, each
            // part separated by two spaces. With any other value, or when the key is missing
            // ("0"), only the area is shown.
            String metre2izni_str = PreferenceManager.getDefaultSharedPreferences(context).getString("Metre2Izni", "0");

            String metre2 = "";
            if(metre2izni_str.equals("1"))
            {
                metre2 = context.getResources().getString(R.string.str_m2) + ": " + String.valueOf(singleCarpet.getSquareMeter()) + "  "
                        + context.getResources().getString(R.string.str_en) + ": " + String.valueOf(singleCarpet.getEn())
                        + "  " + context.getResources().getString(R.string.str_boy) + ": " + String.valueOf(singleCarpet.getBoy());
            }
            else
            {
                metre2 = context.getResources().getString(R.string.str_m2) + ": " + String.valueOf(singleCarpet.getSquareMeter());
            }
            holder.m2.setText(metre2);

            String adet = context.getResources().getString(R.string.str_adet) + ": " + String.valueOf(singleCarpet.getCount());

            holder.adet.setText(adet);
        }
        // This listener is attached for every flag, including those that hide the button. It
        // deletes the row at the position captured during this bind.
        holder.sil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buildAlertMessageAreYouSure(tempFragment, position);
            }
        });


        // All four branches fill the same three texts the same way. The total goes through
        // mainActivity.round while the unit price is shown unrounded, and the currency comes from
        // getParaBirimi in both.
        String price_str = "";
        // A null flag shows delete and both edit buttons, with both edits gated by the
        // "siparis_guncelleme" preference.
        if(flag == null)
        {
            price_str = context.getResources().getString(R.string.str_toplam) + ": " + String.valueOf(mainActivity.round(singleCarpet.getPrice())) + " " + mainActivity.getParaBirimi();
            holder.toplam_fiyat.setText(price_str);

            holder.urun.setText(singleCarpet.getType());
            String unit = String.valueOf(singleCarpet.getUnitPrice()) + " " + mainActivity.getParaBirimi();
            holder.birim_fiyat.setText(unit);
            holder.sil.setVisibility(View.VISIBLE);
            holder.duzelt.setVisibility(View.VISIBLE);
            holder.duzelt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The preference value was captured at bind time, so this click uses that
                    // value, not the current one.
                    if(siparis_guncelleme.equals("1"))
                    {
                        // The arguments carry the current count, area, width, length and unit
                        // mode, with "indexcarpet" set to the bound position and "fragment" naming
                        // KapidaSiparisFragment.
                        UrunGuncelleFragment dialogFragment = new UrunGuncelleFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("carpet_count", singleCarpet.getCount());
                        bundle.putDouble("carpet_m2", singleCarpet.getSquareMeter());
                        bundle.putDouble("carpet_en", singleCarpet.getEn());
                        bundle.putDouble("carpet_boy", singleCarpet.getBoy());
                        bundle.putInt("carpet_unit_mode", singleCarpet.getUnitMode());
                        bundle.putInt("indexcarpet", position);
                        bundle.putString("fragment","KapidaSiparisFragment");
                        dialogFragment.setArguments(bundle);
                        // Back press and outside touches cannot close this dialog, so the dialog's
                        // own buttons must dismiss it.
                        dialogFragment.setCancelable(false);
                        // requireNonNull throws NullPointerException if the fragment is no longer
                        // attached to an activity when the button is tapped.
                        dialogFragment.show(Objects.requireNonNull(fragment.getActivity()).getSupportFragmentManager(), "UrunGuncelleFragment");
                    }
                    else
                    {
                        Toast.makeText(context, context.getResources().getString(R.string.str_izinsiz_giris),Toast.LENGTH_SHORT).show();;
                    }

                }
            });
            holder.fiyat_duzenle.setVisibility(View.VISIBLE);
            holder.fiyat_duzenle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(siparis_guncelleme.equals("1"))
                    {
                        UrunGuncelle2Fragment dialogFragment = new UrunGuncelle2Fragment();
                        Bundle bundle = new Bundle();
                        // The unit price goes into the arguments as a String built by
                        // String.valueOf, not as a number.
                        bundle.putString("unit_price", String.valueOf(singleCarpet.getUnitPrice()));
                        bundle.putInt("indexcarpet", position);
                        bundle.putString("fragment","KapidaSiparisFragment");
                        dialogFragment.setArguments(bundle);
                        dialogFragment.setCancelable(false);
                        dialogFragment.show(Objects.requireNonNull(fragment.getActivity()).getSupportFragmentManager(), "UrunGuncelle2Fragment");
                    }
                    else
                    {
                        Toast.makeText(context, context.getResources().getString(R.string.str_izinsiz_giris),Toast.LENGTH_SHORT).show();;
                    }

                }
            });
        }
        else if(flag.equals("order"))
        {
            // The "order" flag behaves like null except that the delete button is hidden.
            price_str = context.getResources().getString(R.string.str_toplam) + ": " + String.valueOf(mainActivity.round(singleCarpet.getPrice())) + " " + mainActivity.getParaBirimi();
            holder.toplam_fiyat.setText(price_str);
            holder.urun.setText(singleCarpet.getType());
            String unit = String.valueOf(singleCarpet.getUnitPrice())  + " " + mainActivity.getParaBirimi();
            holder.birim_fiyat.setText(unit);
            holder.sil.setVisibility(View.GONE);
            holder.duzelt.setVisibility(View.VISIBLE);
            holder.duzelt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(siparis_guncelleme.equals("1"))
                    {
                        UrunGuncelleFragment dialogFragment = new UrunGuncelleFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("carpet_count", singleCarpet.getCount());
                        bundle.putDouble("carpet_m2", singleCarpet.getSquareMeter());
                        bundle.putDouble("carpet_en", singleCarpet.getEn());
                        bundle.putDouble("carpet_boy", singleCarpet.getBoy());
                        bundle.putInt("carpet_unit_mode", singleCarpet.getUnitMode());
                        bundle.putInt("indexcarpet", position);
                        bundle.putString("fragment","KapidaSiparisFragment");
                        dialogFragment.setArguments(bundle);
                        dialogFragment.setCancelable(false);
                        dialogFragment.show(Objects.requireNonNull(fragment.getActivity()).getSupportFragmentManager(), "UrunGuncelleFragment");
                    }
                    else
                    {
                        Toast.makeText(context, context.getResources().getString(R.string.str_izinsiz_giris),Toast.LENGTH_SHORT).show();;
                    }

                }
            });
            holder.fiyat_duzenle.setVisibility(View.VISIBLE);
            holder.fiyat_duzenle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(siparis_guncelleme.equals("1"))
                    {
                        UrunGuncelle2Fragment dialogFragment = new UrunGuncelle2Fragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("unit_price", String.valueOf(singleCarpet.getUnitPrice()));
                        bundle.putInt("indexcarpet", position);
                        bundle.putString("fragment","KapidaSiparisFragment");
                        dialogFragment.setArguments(bundle);
                        dialogFragment.setCancelable(false);
                        dialogFragment.show(Objects.requireNonNull(fragment.getActivity()).getSupportFragmentManager(), "UrunGuncelle2Fragment");
                    }
                    else
                    {
                        Toast.makeText(context, context.getResources().getString(R.string.str_izinsiz_giris),Toast.LENGTH_SHORT).show();;
                    }

                }
            });
        }
        else if(flag.equals("takein"))
        {
            // In the "takein" branch delete stays visible and both edit dialogs open without any
            // preference check. The currency is appended at setText, which gives the same text as
            // the other branches.
            price_str = context.getResources().getString(R.string.str_toplam) + ": " +String.valueOf(mainActivity.round(singleCarpet.getPrice()));
            holder.toplam_fiyat.setText(price_str + " " + mainActivity.getParaBirimi());
            holder.urun.setText(singleCarpet.getType());
            String unit = String.valueOf(singleCarpet.getUnitPrice())  + " " + mainActivity.getParaBirimi();
            holder.birim_fiyat.setText(unit);
            holder.sil.setVisibility(View.VISIBLE);
            holder.duzelt.setVisibility(View.VISIBLE);
            holder.duzelt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrunGuncelleFragment dialogFragment = new UrunGuncelleFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("carpet_count", singleCarpet.getCount());
                    bundle.putDouble("carpet_m2", singleCarpet.getSquareMeter());
                    bundle.putDouble("carpet_en", singleCarpet.getEn());
                    bundle.putDouble("carpet_boy", singleCarpet.getBoy());
                    bundle.putInt("carpet_unit_mode", singleCarpet.getUnitMode());
                    bundle.putInt("indexcarpet", position);
                    bundle.putString("fragment","KapidaSiparisFragment");
                    dialogFragment.setArguments(bundle);
                    dialogFragment.setCancelable(false);
                    dialogFragment.show(Objects.requireNonNull(fragment.getActivity()).getSupportFragmentManager(), "UrunGuncelleFragment");
                }
            });
            holder.fiyat_duzenle.setVisibility(View.VISIBLE);
            holder.fiyat_duzenle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrunGuncelle2Fragment dialogFragment = new UrunGuncelle2Fragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("unit_price", String.valueOf(singleCarpet.getUnitPrice()));
                    bundle.putInt("indexcarpet", position);
                    bundle.putString("fragment","KapidaSiparisFragment");
                    dialogFragment.setArguments(bundle);
                    dialogFragment.setCancelable(false);
                    dialogFragment.show(Objects.requireNonNull(fragment.getActivity()).getSupportFragmentManager(), "UrunGuncelle2Fragment");
                }
            });
        }
        else {
            // Any flag other than null, "order" or "takein" behaves like "order": delete is hidden
            // and both edits are gated by the preference.
            price_str = context.getResources().getString(R.string.str_toplam) + ": " + String.valueOf(mainActivity.round(singleCarpet.getPrice()));
            holder.toplam_fiyat.setText(price_str + " " + mainActivity.getParaBirimi());
            holder.urun.setText(singleCarpet.getType());
            String unit = String.valueOf(singleCarpet.getUnitPrice())  + " " + mainActivity.getParaBirimi();
            holder.birim_fiyat.setText(unit);
            holder.sil.setVisibility(View.GONE);
            holder.duzelt.setVisibility(View.VISIBLE);
            holder.duzelt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(siparis_guncelleme.equals("1"))
                    {
                        UrunGuncelleFragment dialogFragment = new UrunGuncelleFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("carpet_count", singleCarpet.getCount());
                        bundle.putDouble("carpet_m2", singleCarpet.getSquareMeter());
                        bundle.putDouble("carpet_en", singleCarpet.getEn());
                        bundle.putDouble("carpet_boy", singleCarpet.getBoy());
                        bundle.putInt("carpet_unit_mode", singleCarpet.getUnitMode());
                        bundle.putInt("indexcarpet", position);
                        bundle.putString("fragment","KapidaSiparisFragment");
                        dialogFragment.setArguments(bundle);
                        dialogFragment.setCancelable(false);
                        dialogFragment.show(Objects.requireNonNull(fragment.getActivity()).getSupportFragmentManager(), "UrunGuncelleFragment");
                    }
                    else
                    {
                        Toast.makeText(context, context.getResources().getString(R.string.str_izinsiz_giris),Toast.LENGTH_SHORT).show();;
                    }

                }
            });
            holder.fiyat_duzenle.setVisibility(View.VISIBLE);
            holder.fiyat_duzenle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(siparis_guncelleme.equals("1"))
                    {
                        UrunGuncelle2Fragment dialogFragment = new UrunGuncelle2Fragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("unit_price", String.valueOf(singleCarpet.getUnitPrice()));
                        bundle.putInt("indexcarpet", position);
                        bundle.putString("fragment","KapidaSiparisFragment");
                        dialogFragment.setArguments(bundle);
                        dialogFragment.setCancelable(false);
                        dialogFragment.show(Objects.requireNonNull(fragment.getActivity()).getSupportFragmentManager(), "UrunGuncelle2Fragment");
                    }
                    else
                    {
                        Toast.makeText(context, context.getResources().getString(R.string.str_izinsiz_giris),Toast.LENGTH_SHORT).show();;
                    }

                }
            });
        }

    }

    /**
     * Holds the card's views once per inflated card, so binding does not repeat findViewById.
     */
    class PriceHolder extends RecyclerView.ViewHolder{
        TextView urun;
        TextView toplam_fiyat;
        TextView birim_fiyat;
        TextView adet;
        TextView m2;
        RelativeLayout body;
        RelativeLayout sil;
        RelativeLayout duzelt;
        RelativeLayout fiyat_duzenle;


        PriceHolder(View v){
            super(v);
            urun = v.findViewById(R.id.txt_urun);
            birim_fiyat = v.findViewById(R.id.txt_fiyat);
            toplam_fiyat = v.findViewById(R.id.txt_topfiyat);
            adet = v.findViewById(R.id.txt_adet);
            m2 = v.findViewById(R.id.txt_m2);
            body = v.findViewById(R.id.rl_body);
            sil = v.findViewById(R.id.btn_sil);
            duzelt = v.findViewById(R.id.btn_duzelt);
            fiyat_duzenle = v.findViewById(R.id.btn_fiyat_duzenle);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return carpets != null ? carpets.size():0;
    }

    /**
     * Asks for confirmation before a delete. Yes removes the item, refreshes every row and asks
     * the fragment to update its totals; No only closes the dialog.
     */
    private void buildAlertMessageAreYouSure(final KapidaSiparisFragment tempFragment , final int position) {
        // The builder uses the AppTheme_PopupOverlay style, and the dialog is not cancelable, so
        // the user has to pick yes or no.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_PopupOverlay);
        builder.setMessage(context.getResources().getString(R.string.str_silmek_istediginize_emin_misiniz))
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // position is the index captured at bind time. notifyDataSetChanged
                        // rebinds every row, so each row's listeners capture its new index; if
                        // other rows were not rebound, a later tap on a row below this one would
                        // target the wrong item. Example: after removing index 1 of 3, the old
                        // index 2 is rebound as 1.
                        carpets.remove(position);
                        notifyDataSetChanged();

                        // These three calls run after the removal and refresh, in the order price,
                        // count, debt.
                        tempFragment.updatePrice();
                        tempFragment.updateCount();
                        tempFragment.updateDebt();

                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.str_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        if (alert != null)
            alert.show();
    }


    /**
     * Searches types in order and returns the first entry whose code equals the carpet's type
     * string. If none matches it falls back to the first entry; for example, codes "A" and "B"
     * with type "C" return the "A" entry. An empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    private CarpetType gettypeobj(Carpet carpet) {
        for (CarpetType type : types) {
            if (type.getCode().equals(carpet.getType())) {
                return type;
            }
        }
        return types.get(0);
    }

}
