/*
 * Renders the order history list: each card shows the order number with the customer name, an HTML
 * summary of totals, piece count, area, carpet-type tally, team and dates, and a colour strip
 * chosen from the order's sale status. onBindViewHolder builds the type tally by writing one
 * letter per piece and passing it through HarfSayibul, which turns the letters into "letter:count"
 * pairs. TakenHolder caches the card's views so binding only sets text and colour.
 */
package com.evredor.hali4.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.Carpet;
import com.evredor.hali4.models.Order;

import java.util.ArrayList;
import java.util.List;

public class SiparisGecmisiAdapter extends RecyclerView.Adapter<SiparisGecmisiAdapter.TakenHolder> {

    private List<Order>         orders;
    private Context             context;
    private MainActivity        mainActivity;


    /**
     * The list is stored as given, so later changes to it show only after the adapter is notified;
     * mainActivity supplies resources, rounding and the currency text.
     */
    public SiparisGecmisiAdapter(MainActivity mainActivity, Context context, ArrayList<Order> orders) {
        this.orders = orders;
        this.mainActivity = mainActivity;
        this.context = context;
    }
    @Override
    public TakenHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // Inflated against parent.getParent() for layout params and not attached, because
        // RecyclerView attaches the holder's view itself.
        view = inflater.inflate(R.layout.cardview_siparis_gecmisi, (ViewGroup)parent.getParent(), false);
        return new TakenHolder(view);
    }

    @Override
    public void onBindViewHolder(TakenHolder holder, int position) {
        Order ittem;
        ittem=orders.get(position);
        String str_hali_turu="";
        // Writes one character per piece: the upper-cased first letter of the type, or "-" when
        // the type is empty; a carpet of type "halı" with count 2 adds "HH", and a count of 0 adds
        // nothing.
        for(Carpet c:ittem.getCarpets() ){

            for(int i=c.getCount();i>0;i--)
            {
                if(!c.getType().equals(""))
                    str_hali_turu=str_hali_turu+c.getType().toUpperCase().substring (0,1);
                else
                    str_hali_turu =str_hali_turu+"-";

            }
        }
        // An order with no pieces keeps the tally empty, so HarfSayibul is skipped.
        if(str_hali_turu.length()>0)
            str_hali_turu=HarfSayibul(str_hali_turu);
        holder.name.setText(ittem.getOrderNumber()+" / "+ittem.getCustomer().getName().toUpperCase());

        // Grand total and paid are strings parsed with Double.parseDouble, so a non-numeric value
        // throws NumberFormatException during binding.
        String tarih = "<b>"+ mainActivity.getResources().getString(R.string.str_toplam)+" : </b>"+ mainActivity.round(Double.parseDouble(ittem.getGrand_total()))+ " "+mainActivity.getParaBirimi()+
                "<b>  ||   "+ mainActivity.getResources().getString(R.string.str_odenen)+" : </b>"+ mainActivity.round(Double.parseDouble(ittem.getPaid()))+" "+ mainActivity.getParaBirimi();
        tarih = tarih + "<br>"+ittem.getCount()+" <b>"+ mainActivity.getResources().getString(R.string.str_adet)+"</b> / "+ mainActivity.round(ittem.getm2())+" <b>"+ mainActivity.getResources().getString(R.string.str_m2)+"</b>" +
                "<b>  ||   </b>"+str_hali_turu+"<br>"+
                "<b>"+ mainActivity.getResources().getString(R.string.str_ilgili_ekip)+" : </b>"+ittem.getPersonalStatus();
        tarih=tarih+"<br>"+ mainActivity.getResources().getString(R.string.str_at)+" : </b>"+ittem.getShipping()+
                "<br><b>"+ mainActivity.getResources().getString(R.string.str_tt)+" : </b>"+ittem.getDeliveryDate();
        holder.address.setText( Html.fromHtml( tarih));

        // Status strings are compared exactly, Turkish characters included; any other status
        // gets the strip's grey from the layout.
        if(ittem.getSaleStatus().equals("Teslim Alınacak")){
            holder.relativeLayouttel1.setBackgroundColor(Color.parseColor("#d50000"));
        }else if(ittem.getSaleStatus().equals("Teslim Alındı")){
            holder.relativeLayouttel1.setBackgroundColor(Color.parseColor("#DC33CA"));
        }else if(ittem.getSaleStatus().equals("Depoda Sırada")){
            holder.relativeLayouttel1.setBackgroundColor(Color.parseColor("#380096"));
        }else if(ittem.getSaleStatus().equals("Yıkandı Hazır")){
            holder.relativeLayouttel1.setBackgroundColor(Color.parseColor("#3D8CCC"));
        }else if(ittem.getSaleStatus().equals("Dağıtımda")){
            holder.relativeLayouttel1.setBackgroundColor(Color.parseColor("#006400"));
        }else if(ittem.getSaleStatus().equals("Teslim Edildi")){
            holder.relativeLayouttel1.setBackgroundColor(Color.parseColor("#00ADA7"));
        }else if(ittem.getSaleStatus().equals("İptal Edildi")){
            holder.relativeLayouttel1.setBackgroundColor(Color.parseColor("#414040"));
        }else{
            holder.relativeLayouttel1.setBackgroundColor(Color.parseColor("#9E9E9E"));
        }

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return orders!=null?orders.size():0;
    }


    // Counts each letter of the word, marking already counted ones with "-"
    private static String HarfSayibul(String Kelime)
    {
        // Only a position's first occurrence is counted (indexOf equals i), so each distinct
        // character is reported once in order of first appearance; "HH-K" gives " H:2 -:1 K:1",
        // with empty types counted under "-".
        String TotHar=Kelime;
        String HarSay="";
        for (int i=0;i<Kelime.length();i++) {
            int Adet = 0;
            if(TotHar.length()>0)
                for (int j=0;j<TotHar.length();j++) {
                    if (Kelime.indexOf(Kelime.charAt(i)) == i && Kelime.charAt(i) == Kelime.charAt(j)) {
                        Adet++;
                        TotHar = TotHar.replaceFirst(String.valueOf(TotHar.charAt(j)), "-");
                    }
                }
            if (Adet > 0) {
                HarSay += " " + Kelime.charAt(i) + ":" + Adet;
            }
        }
        return HarSay;
    }


    /**
     * Field names do not match their content: address holds the whole HTML summary and
     * relativeLayouttel1 is the status colour strip.
     */
    class TakenHolder extends RecyclerView.ViewHolder{

        TextView name,address;
        CardView cardView;
        RelativeLayout relativeLayouttel1,rl_body;

        TakenHolder(View itemView) {
            super(itemView);
            name= itemView.findViewById(R.id.txt_name);
            address= itemView.findViewById(R.id.txt_address);

            cardView= itemView.findViewById(R.id.cv_main);
            relativeLayouttel1= itemView.findViewById(R.id.relativeLayouttel1);
            rl_body= itemView.findViewById(R.id.rl_body);

        }
    }
}
