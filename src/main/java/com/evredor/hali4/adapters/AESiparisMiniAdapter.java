/*
 * Shows a driver's orders as compact cards, one per order, each with the customer's name and a
 * multi-line block of address, customer note, delivery line, order note and product summary. The
 * `flag` given at construction decides both the header colour and which mode string ("DAGS" or
 * "TANCS") the detail popup receives when a card is tapped. For any flag other than 0 or 1, both
 * choices are made per order from its sale status instead. The hosting `DriverHome` fragment
 * supplies the activity whose fragment manager shows the popup.
 */
package com.evredor.hali4.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.R;
import com.evredor.hali4.fragments.DriverHome;
import com.evredor.hali4.fragments.MusteriSiparisDetayFragment;
import com.evredor.hali4.models.Customer;
import com.evredor.hali4.models.Order;

import java.util.ArrayList;
import java.util.Objects;

public class AESiparisMiniAdapter extends RecyclerView.Adapter<AESiparisMiniAdapter.OrderViewHolder> {
    /**
     * The caller's list is stored as is, so changes the caller makes to it appear here after a
     * notify call.
     */
    ArrayList<Order> orders;
    Context context;
    DriverHome fragment;
    /**
     * 0 gives every card the "#006400" header and "DAGS" mode, 1 gives "#d50000" and "TANCS", and
     * any other value picks per order by sale status.
     */
    int flag;

    public AESiparisMiniAdapter(Context context, ArrayList<Order> orders, DriverHome fragment,int flag) {
        this.orders = orders;
        this.context = context;
        this.fragment=fragment;
        this.flag=flag;
    }

    @Override
    public AESiparisMiniAdapter.OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout parameters are built against the RecyclerView's own parent, and the view is
        // not attached there; RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_ae_siparis_mini, (ViewGroup) parent.getParent(), false);
        AESiparisMiniAdapter.OrderViewHolder orderViewHolder = new AESiparisMiniAdapter.OrderViewHolder(view);
        return orderViewHolder;
    }

    @Override
    public void onBindViewHolder(AESiparisMiniAdapter.OrderViewHolder holder, int position) {
        String products;

        // Details of 22 or more characters are cut to their first 22 plus "..", so a 30-character
        // text becomes 24 characters; shorter non-empty text is kept whole, and an empty one gives
        // "".
        products  = orders.get(position).getDetails().length()>=22 ? orders.get(position).getDetails().substring(0,22)+".." : (orders.get(position).getDetails().length()>0 && orders.get(position).getDetails().length()< 22 ? orders.get(position).getDetails():"");
        String note="";
        // Same 22-character cut as the product summary, applied to the order note; an empty note
        // leaves `note` as "".
        if(orders.get(position).getNote().length()>=22){
            note=orders.get(position).getNote().substring(0,22)+"..";
        }
        else if(orders.get(position).getNote().length()>0 && orders.get(position).getNote().length()< 22){
            note=orders.get(position).getNote();
        }

        String delivery;
        // Orders with status "Teslim Alınacak" show the `str_at` label with the shipping value;
        // all others show the `str_tt` label with the delivery date.
        if (orders.get(position).getSaleStatus().equals("Teslim Alınacak")) {
            delivery = context.getResources().getString(R.string.str_at) + " : " + orders.get(position).getShipping()+"";
        } else {
            delivery = context.getResources().getString(R.string.str_tt) + " : " + orders.get(position).getDeliveryDate()+"";
        }

        Customer customer = orders.get(position).getCustomer();
        holder.name.setText(customer.getName().toUpperCase());
        String address = customer.getAddress();
        // Each non-empty part is appended after ", " in the order neighbourhood, state, town,
        // city, so an address "X" with only a city "Y" becomes "X, Y".
        if(!customer.getNeigh().equals("")){address += ", "+ customer.getNeigh(); }
        if(!customer.getState().equals("")){address += ", "+ customer.getState();}
        if(!customer.getTown().equals("")){address += ", "+ customer.getTown();}
        if(!customer.getCity().equals("")){address += ", "+ customer.getCity(); }
        // The customer note is set off by a blank line and only appears when `getCf1()` is
        // non-empty.
        if(!customer.getCf1().equals("")){address += "\n\n" + context.getResources().getString(R.string.str_musteri_notu) + " : "+ customer.getCf1();}
        // The delivery line always follows a blank line, and the note and product lines follow on
        // their own lines even when empty, so the block keeps the same shape on every card.
        address= address + "\n\n" + delivery ;
        address= address + "\n" +note ;
        address= address + "\n" +products ;
        holder.address.setText(address);
        if(flag==0){
            holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            holder.name.setBackgroundColor(Color.parseColor("#006400"));
            holder.name.setTextColor(Color.parseColor("#ffffff"));
            holder.address.setTextColor(Color.parseColor("#000000"));
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The popup cannot be dismissed by tapping outside or by the back button, so
                    // closing it is left to the popup itself.
                    MusteriSiparisDetayFragment popupFragment = new MusteriSiparisDetayFragment();
                    popupFragment.setMainCustomer(orders.get(position),"DAGS");
                    popupFragment.setCancelable(false);
                    // `requireNonNull` throws a NullPointerException if the fragment is no longer
                    // attached to an activity when the card is tapped.
                    popupFragment.show(Objects.requireNonNull(fragment.getActivity()).getSupportFragmentManager(), "MusteriSiparisDetayFragment");
                }
            });
        }
        else if(flag==1){
            // Same card and text colours as flag 0, but the name header uses "#d50000" and the
            // popup gets "TANCS".
            holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            holder.name.setBackgroundColor(Color.parseColor("#d50000"));
            holder.name.setTextColor(Color.parseColor("#ffffff"));
            holder.address.setTextColor(Color.parseColor("#000000"));

            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MusteriSiparisDetayFragment popupFragment = new MusteriSiparisDetayFragment();
                    popupFragment.setMainCustomer(orders.get(position),"TANCS");
                    popupFragment.setCancelable(false);
                    popupFragment.show(Objects.requireNonNull(fragment.getActivity()).getSupportFragmentManager(), "MusteriSiparisDetayFragment");
                }
            });
        }
        else{
            // Mixed mode: a "Teslim Alınacak" order gets the "#d50000" header, and every other
            // order gets "#006400".
            if(orders.get(position).getSaleStatus().equals("Teslim Alınacak")){
                holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                holder.name.setBackgroundColor(Color.parseColor("#d50000"));
                holder.name.setTextColor(Color.parseColor("#ffffff"));
                holder.address.setTextColor(Color.parseColor("#000000"));
            }
            else{
                holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                holder.name.setBackgroundColor(Color.parseColor("#006400"));
                holder.name.setTextColor(Color.parseColor("#ffffff"));
                holder.address.setTextColor(Color.parseColor("#000000"));
            }
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The status is read again at tap time, so the popup mode follows whatever
                    // status the order has then: "TANCS" for "Teslim Alınacak", "DAGS" otherwise.
                    if(orders.get(position).getSaleStatus().equals("Teslim Alınacak")){
                        MusteriSiparisDetayFragment popupFragment = new MusteriSiparisDetayFragment();
                        popupFragment.setMainCustomer(orders.get(position),"TANCS");
                        popupFragment.setCancelable(false);
                        popupFragment.show(Objects.requireNonNull(fragment.getActivity()).getSupportFragmentManager(), "MusteriSiparisDetayFragment");
                    }
                    else{
                        MusteriSiparisDetayFragment popupFragment = new MusteriSiparisDetayFragment();
                        popupFragment.setMainCustomer(orders.get(position),"DAGS");
                        popupFragment.setCancelable(false);
                        popupFragment.show(Objects.requireNonNull(fragment.getActivity()).getSupportFragmentManager(), "MusteriSiparisDetayFragment");
                    }
                    }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero items rather than throwing.
        if(orders!=null)
            return orders.size();
        else
            return 0;
    }
    /**
     * Returns the order at `position` from the adapter's list; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public Object objectPickup(int Status,int position){
        return orders.get(position);
    }
    /**
     * Looks up the name and address texts, the clickable layout and the card once per inflated
     * view, so binding does not search the view tree again.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView name,address;
        RelativeLayout relativeLayout;
        CardView cardView;

        OrderViewHolder(View itemView) {
            super(itemView);
            this.name=itemView.findViewById(R.id.txt_name);
            this.address=itemView.findViewById(R.id.txt_addrss);
            this.relativeLayout=itemView.findViewById(R.id.rl_crdvwcl);
            this.cardView=itemView.findViewById(R.id.crdvw_miniaddress);
        }
    }
}
