/*
 * Binds each order in a debtor list to a card in a RecyclerView. Each card shows the customer name
 * with the order number, an HTML block built from address parts, code, count, note, statuses,
 * delivery date, total, paid amount and remaining debt, and up to three phone rows with call and
 * WhatsApp actions. The API key, currency and rounding come from the MainActivity passed to the
 * constructor. Tapping a card opens a one-option dialog. Choosing that option opens
 * OdemeAlFragment for the order, but only when the "odeme_alma" preference is "1".
 */
package com.evredor.hali4.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.fragments.BorclularFragment;
import com.evredor.hali4.fragments.OdemeAlFragment;
import com.evredor.hali4.interfaces.WhatsappAndPhone;
import com.evredor.hali4.models.Order;

import java.util.ArrayList;
import java.util.List;

public class BorclularAdapter extends RecyclerView.Adapter<BorclularAdapter.TakenHolder> {
    private Context context;
    private BorclularFragment fragment;
    private MainActivity mainActivity;
    private List<Order> orders;
    private String api_key;
    private String patron_izni;
    private String telefon1, telefon2, telefon3;


    /**
     * The list is stored by reference, not copied, so getItemCount and onBindViewHolder see later
     * changes made to it by the caller once the adapter is notified.
     */
    public BorclularAdapter(MainActivity mainActivity, Context context, ArrayList<Order> orderList, BorclularFragment fragment) {
        this.orders = orderList;
        this.fragment = fragment;
        this.mainActivity = mainActivity;
        this.context = context;
    }

    @Override
    public TakenHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The card is inflated with the RecyclerView's own parent as the layout-params root and is
        // not attached, because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_borclular, (ViewGroup) parent.getParent(), false);

        return new TakenHolder(view);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final TakenHolder holder, final int position) {
        // Runs on every bind, including for recycled holders, so every view whose content depends
        // on the order must be set or reset here.
        final Order singleOrder = orders.get(position);
        api_key = mainActivity.getUserData().getApiKey();
        patron_izni = mainActivity.getUserData().getDriverNumber();
        // Produces the name upper-cased, a slash and the order number; for example, customer "ali"
        // with order 57 gives "ALI / 57".
        holder.name.setText(singleOrder.getCustomer().getName().toUpperCase() + " / " + singleOrder.getOrderNumber());
        // The address starts from the street line, and each non-empty part among neighbourhood,
        // state, town and city is appended after ", ". For example, "Main St" with state "North"
        // and city "Y", and the other parts empty, becomes "Main St, North, Y". These checks call
        // equals("") on the untrimmed values, so the getters must not return null, and a part
        // holding only spaces is still appended.
        String ad = singleOrder.getCustomer().getAddress();

        if (!singleOrder.getCustomer().getNeigh().equals(""))
            ad = ad + ", " + singleOrder.getCustomer().getNeigh();
        if (!singleOrder.getCustomer().getState().equals(""))
            ad = ad + ", " + singleOrder.getCustomer().getState();
        if (!singleOrder.getCustomer().getTown().equals(""))
            ad = ad + ", " + singleOrder.getCustomer().getTown();
        if (!singleOrder.getCustomer().getCity().equals(""))
            ad = ad + ", " + singleOrder.getCustomer().getCity();


        // The text is HTML because it goes through Html.fromHtml below; <br> starts a new line and
        // <b> bolds each label taken from string resources.
        if (!singleOrder.getCustomer().getCode().trim().equals(""))
            ad = ad + "<br><b>" + mainActivity.getResources().getString(R.string.str_musteri_kodu) + " : </b>" + singleOrder.getCustomer().getCode();

        // The count is always appended, and the non-breaking spaces keep it on the same line as
        // the customer code.
        ad = ad + "&nbsp;&nbsp;&nbsp;<b>" + mainActivity.getResources().getString(R.string.str_adet) + " : </b> " + singleOrder.getCount();

        // The customer note is wrapped in a red font tag so it stands out from the other lines.
        if (!singleOrder.getCustomer().getCf1().equals(""))
            ad = ad + "<br><font color='red'><b>" + mainActivity.getResources().getString(R.string.str_musteri_notu) + " : </b>" + singleOrder.getCustomer().getCf1() + "</font>";


        if (!singleOrder.getSaleStatus().trim().equals(""))
            ad = ad + "<br><b>" + mainActivity.getResources().getString(R.string.str_siparis_durumu) + " : </b> " + singleOrder.getSaleStatus();

        if (!singleOrder.getPersonalStatus().trim().equals(""))
            ad = ad + "<br><b>" + mainActivity.getResources().getString(R.string.str_ilgili_ekip) + " : </b> " + singleOrder.getPersonalStatus();

        if (!singleOrder.getDeliveryDate().trim().equals(""))
            ad = ad + "<br><b>" + mainActivity.getResources().getString(R.string.str_tt) + "</b> " + singleOrder.getDeliveryDate();


        // Grand total and paid arrive as strings and are parsed with Double.parseDouble, so each
        // must be numeric text or a NumberFormatException is thrown during the bind. Each amount
        // is passed through mainActivity.round and followed by the currency.
        ad = ad + "<br><b>" + mainActivity.getResources().getString(R.string.str_toplam_fiyat) + " : </b>" + mainActivity.round(Double.parseDouble(singleOrder.getGrand_total())) + " " + mainActivity.getParaBirimi();
        ad = ad + "<br><b>" + mainActivity.getResources().getString(R.string.str_odenen_tutar) + " : </b>" + mainActivity.round(Double.parseDouble(singleOrder.getPaid())) + " " + mainActivity.getParaBirimi();
        // The debt is the total minus the amount paid, rounded; for example, a total of "150" and
        // paid "40" show 110 followed by the currency.
        ad = ad + "<br><b>" + mainActivity.getResources().getString(R.string.str_musteri_borcu) + " : </b>" + mainActivity.round(Double.parseDouble(singleOrder.getGrand_total()) - Double.parseDouble(singleOrder.getPaid())) + " " + mainActivity.getParaBirimi();

        holder.address.setText(Html.fromHtml(ad));

        // The first phone row is shown only when the number is non-blank after trimming. The
        // number shown and dialled is the formatted value from onPhoneFormat, not the raw one.
        String alici_tel1 = singleOrder.getCustomer().getPhoneNumber();
        if (!alici_tel1.trim().equals("")) {
            holder.relativeLayouttel1.setVisibility(View.VISIBLE);
            // This is a final local, not the field of the same name, so each anonymous listener
            // captures the number for this row's order.
            final String telefon1 = WhatsappAndPhone.onPhoneFormat(mainActivity, alici_tel1);
            holder.phone.setText(telefon1);
            holder.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    WhatsappAndPhone.onClickPhone(mainActivity, telefon1);
                }
            });
            // icon2 opens WhatsApp, while icon3 and the number text both place a call.
            holder.icon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    WhatsappAndPhone.onClickWhatsApp(mainActivity, telefon1);
                }
            });
            holder.icon3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    WhatsappAndPhone.onClickPhone(mainActivity, telefon1);
                }
            });


        } else {
            // The text is cleared and the row hidden so that a recycled holder does not keep
            // showing the previous order's number.
            holder.phone.setText("");
            holder.relativeLayouttel1.setVisibility(View.GONE);
        }

        // The second phone row follows the same pattern, with icon4 opening WhatsApp, and icon5
        // and the number text calling.
        String alici_tel2 = singleOrder.getCustomer().getPhoneNumber2();
        if (!alici_tel2.trim().equals("")) {
            final String telefon2 = WhatsappAndPhone.onPhoneFormat(mainActivity, alici_tel2);
            holder.relativeLayouttel2.setVisibility(View.VISIBLE);
            holder.phone2.setText(telefon2);
            holder.phone2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    WhatsappAndPhone.onClickPhone(mainActivity, telefon2);
                }
            });
            holder.icon4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    WhatsappAndPhone.onClickWhatsApp(mainActivity, telefon2);
                }
            });
            holder.icon5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    WhatsappAndPhone.onClickPhone(mainActivity, telefon2);
                }
            });
        } else {
            holder.phone2.setText("");
            holder.relativeLayouttel2.setVisibility(View.GONE);
        }

        // The third phone row works the same way, with icon6 opening WhatsApp, and icon7 and the
        // number text calling.
        String alici_tel3 = singleOrder.getCustomer().getPhoneNumber3();
        if (!alici_tel3.trim().equals("")) {
            final String telefon3 = WhatsappAndPhone.onPhoneFormat(mainActivity, alici_tel3);
            holder.relativeLayouttel3.setVisibility(View.VISIBLE);
            holder.phone3.setText(telefon3);
            holder.phone3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    WhatsappAndPhone.onClickPhone(mainActivity, telefon3);
                }
            });
            holder.icon6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    WhatsappAndPhone.onClickWhatsApp(mainActivity, telefon3);
                }
            });
            holder.icon7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    WhatsappAndPhone.onClickPhone(mainActivity, telefon3);
                }
            });


        } else {
            holder.phone3.setText("");
            holder.relativeLayouttel3.setVisibility(View.GONE);
        }


        // A new listener is set on each bind, and it captures this bind's singleOrder, so a tap
        // always acts on the order currently shown in the card.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog list has a single entry, so the only index the switch handles is 0.
                String[] options = new String[]{mainActivity.getResources().getString(R.string.str_odeme_al)};
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                        R.layout.dialog_select_options, options);

                AlertDialog.Builder b = new AlertDialog.Builder(context);
                b.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case 0:
                                // The permission is read from the default SharedPreferences at
                                // click time. The default is "0", so a missing key is treated as
                                // denied and a toast is shown instead of the fragment.
                                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

                                if (sharedPref.getString("odeme_alma", "0").equals("1")) {
                                    OdemeAlFragment addFragment = new OdemeAlFragment();
                                    addFragment.callMeMaybe(singleOrder, "BorclularFragment");
                                    // Making the fragment non-cancelable stops the back key and
                                    // outside touches from dismissing it.
                                    addFragment.setCancelable(false);

                                    addFragment.show(mainActivity.getSupportFragmentManager(), "OdemeAlFragment");
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.str_izinsiz_giris), Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }

                    }

                });

                AlertDialog dialog = b.create();
                dialog.show();
            }
        });
        //Renk kodları
                holder.relativeLayout.setBackgroundColor(Color.parseColor("#414040"));

    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero items instead of throwing.
        return (orders != null) ? orders.size() : 0;
    }

    /**
     * Looks up every card view once per inflated item, so binds reuse the stored references
     * instead of calling findViewById again.
     */
    class TakenHolder extends RecyclerView.ViewHolder {
        TextView name, address, phone, phone2, phone3;
        CardView cardView;
        RelativeLayout relativeLayouttel1, relativeLayouttel2, relativeLayouttel3, relativeLayout;
        ImageView icon2, icon3, icon4, icon5, icon6, icon7;
        RelativeLayout rl_body;

        TakenHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_name);
            address = itemView.findViewById(R.id.txt_address);
            cardView = itemView.findViewById(R.id.cv_main);
            rl_body = itemView.findViewById(R.id.rl_body);
            phone = itemView.findViewById(R.id.txt_custsrch_phone);
            phone2 = itemView.findViewById(R.id.txt_custsrch_phone2);
            phone3 = itemView.findViewById(R.id.txt_custsrch_phone3);
            icon2 = itemView.findViewById(R.id.iv_icon2);
            icon3 = itemView.findViewById(R.id.iv_icon3);
            icon4 = itemView.findViewById(R.id.iv_icon4);
            icon5 = itemView.findViewById(R.id.iv_icon5);
            icon6 = itemView.findViewById(R.id.iv_icon6);
            icon7 = itemView.findViewById(R.id.iv_icon7);

            relativeLayouttel1 = itemView.findViewById(R.id.relativeLayouttel1);
            relativeLayouttel2 = itemView.findViewById(R.id.relativeLayouttel2);
            relativeLayouttel3 = itemView.findViewById(R.id.relativeLayouttel3);

            relativeLayout = itemView.findViewById(R.id.relativeLayout);
        }
    }
}
