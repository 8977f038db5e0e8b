/*
 * Turns a list of orders into drag-sortable cards: onBindViewHolder builds each card's HTML text
 * block from customer and order fields, colours its header by sale status, and wires a location
 * button, a drag handle and a card tap. The drag handle hands the holder to the
 * OnStartDragListener, and onItemMove then swaps entries in the shared orders list. After any move
 * that changes position, saveOrder posts the new id sequence to the server. Tapping a card fetches
 * the full order by id and opens MusteriSiparisDetayFragment. The flag string decides which rows
 * show a drag handle and which code the location dialog receives.
 */
package com.evredor.hali4.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.dragHelper.ItemTouchHelperAdapter;
import com.evredor.hali4.dragHelper.ItemTouchHelperViewHolder;
import com.evredor.hali4.dragHelper.OnStartDragListener;
import com.evredor.hali4.fragments.MusteriKonumGuncelle2Fragment;
import com.evredor.hali4.fragments.MusteriSiparisDetayFragment;
import com.evredor.hali4.fragments.SiparisFragment;
import com.evredor.hali4.models.Order;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SiparisAdapter extends RecyclerView.Adapter<SiparisAdapter.TakenHolder> implements ItemTouchHelperAdapter {

    /**
     * This is the same list object the caller passed in, not a copy, so moves made by onItemMove
     * reorder the caller's list as well.
     */
    private ArrayList<Order> orders;
    private SiparisFragment fragment;
    private MainActivity mainActivity;
    /**
     * Used only by saveOrder's toasts; every other toast and resource lookup goes through
     * mainActivity.
     */
    private Context context;
    /**
     * Screen mode string: it hides the drag handle for some modes, picks the code passed to the
     * location dialog, and is handed on to the detail dialog.
     */
    private String flag;
    /**
     * Receives the holder when the drag handle is pressed, so a drag can start on that row.
     */
    private OnStartDragListener mDragStartListener;


    public SiparisAdapter(MainActivity mainActivity,Context context, ArrayList<Order> orders, SiparisFragment fragment,String flag, OnStartDragListener dragListener) {
        this.orders = orders;
        this.fragment = fragment;
        this.mainActivity=mainActivity;
        this.context=context;
        this.flag=flag;

        mDragStartListener=dragListener;
    }

    /**
     * Holds the card's views; the drag helper's viewholder callbacks are implemented but change
     * nothing while a row is dragged.
     */
    class TakenHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder{
        TextView name, address;
        CardView cardView;
        RelativeLayout relativeLayouttel1, rl_body;
        Button btn_surukle,btn_konum;

        TakenHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.txt_name);
            btn_surukle = (Button) v.findViewById(R.id.btn_surukle);
            address = (TextView) v.findViewById(R.id.txt_address);
            cardView = (CardView) v.findViewById(R.id.cv_main);
            relativeLayouttel1 = (RelativeLayout) v.findViewById(R.id.relativeLayouttel1);
            rl_body = (RelativeLayout) v.findViewById(R.id.rl_body);
            btn_konum = (Button) v.findViewById(R.id.btn_konum);
        }

        @Override
        public void onItemSelected() {

        }
        @Override
        public void onItemClear() {

        }

    }

    @Override
    public TakenHolder onCreateViewHolder(ViewGroup v, int i) {
        // attachToRoot is false, so RecyclerView attaches the row itself; the parent's parent is
        // used only to build layout params.
        View view = LayoutInflater.from(v.getContext()).inflate(R.layout.cardview_siparis, (ViewGroup) v.getParent(), false);
        return new TakenHolder(view);
    }

    @Override
    public void onBindViewHolder(TakenHolder holder, final int position) {
        // position is captured by the listeners below, so it matches the list only until the row
        // is rebound; onItemMove rebinds the moved range for that reason.
        final Order singleOrder = orders.get(position);

        // The title reads "(order number) NAME" in capitals, e.g. order number 57 gives "(57) "
        // followed by the upper-cased name.
        holder.name.setText("(" + singleOrder.getOrderNumber() + ") " + singleOrder.getCustomer().getName().toUpperCase());


        // çok satırlı adres
        String address = singleOrder.getCustomer().getAddress();

        // Non-empty parts are appended in order neighbourhood, state, town, city, so empty ones
        // leave no stray separators. For example, an address of "Main St" with only a city of "X"
        // gives "Main St, X". The neighbourhood is joined with a bare comma, without a following
        // space.
        if (!singleOrder.getCustomer().getNeigh().equals(""))
            address += ","+singleOrder.getCustomer().getNeigh();
        if (!singleOrder.getCustomer().getState().equals(""))
            address += ", "+singleOrder.getCustomer().getState();
        if (!singleOrder.getCustomer().getTown().equals(""))
            address += ", "+singleOrder.getCustomer().getTown();
        if (!singleOrder.getCustomer().getCity().equals(""))
            address += ", "+singleOrder.getCustomer().getCity();
        // address is fed to Html.fromHtml, so <br>, <b> and &nbsp; are markup. Customer text
        // containing '<' or '&' is parsed as HTML too.
        if (!singleOrder.getCustomer().getCode().equals(""))
            address += "<br><b>"+mainActivity.getResources().getString(R.string.str_musteri_kodu)+" : </b>"+singleOrder.getCustomer().getCode();


        // The count and m2 part, the total and the paid amount are added only when the sale status
        // is not "Teslim Alınacak". For example, a count of 3 and an m2 of 12.5 append " / <count
        // label> : 3 / <m2 label> : 12.5" to the current line, with &nbsp; runs padding the
        // slashes.
        if (!singleOrder.getSaleStatus().equals("Teslim Alınacak")){
            String m2 = "<b>"+mainActivity.getResources().getString(R.string.str_toplam_m2)+" : </b>"+ String.valueOf(singleOrder.getm2());
            String count = "<b>"+mainActivity.getResources().getString(R.string.str_adet)+" : </b> "+ String.valueOf(singleOrder.getCount());

            address += "&nbsp;&nbsp;&nbsp;/&nbsp;&nbsp;&nbsp;"+count+"&nbsp;&nbsp;&nbsp;/&nbsp;&nbsp;&nbsp;"+m2;

        }
        if (!singleOrder.getSaleStatus().equals("Teslim Alınacak")){
            // A blank grand total shows as 0.00. Otherwise the string is parsed as a double and
            // passed through mainActivity.round, and text that is not a number makes parseDouble
            // throw. The currency from getParaBirimi follows the amount.
            if (singleOrder.getGrand_total().trim().equals(""))
                address += "<br><b>"+mainActivity.getResources().getString(R.string.str_toplam)+" : </b>0.00 "+ mainActivity.getParaBirimi();
            else
                address += "<br><b>"+mainActivity.getResources().getString(R.string.str_toplam)+" : </b>"+mainActivity.round(Double.parseDouble(singleOrder.getGrand_total())) + " " +mainActivity.getParaBirimi();
        }
        if (!singleOrder.getSaleStatus().equals("Teslim Alınacak")){
            // The paid amount follows the same blank-or-parse rule as the total and goes on the
            // same line after a padded slash.
            if (singleOrder.getPaid().trim().equals(""))
                address += "&nbsp;&nbsp;&nbsp;/&nbsp;&nbsp;&nbsp;<b>"+mainActivity.getResources().getString(R.string.str_odenen)+" : </b>0.00 " + mainActivity.getParaBirimi();
            else
                address += "&nbsp;&nbsp;&nbsp;/&nbsp;&nbsp;&nbsp;<b>"+mainActivity.getResources().getString(R.string.str_odenen)+" : </b>"+mainActivity.round(Double.parseDouble(singleOrder.getPaid())) +  " " + mainActivity.getParaBirimi();
        }


        // The customer note, details and note each get their own line in #d50000; details and note
        // are skipped when they are empty or a single space.
        if (!singleOrder.getCustomer().getCf1().equals(""))
            address += "<br><font color='#d50000'><b>"+mainActivity.getResources().getString(R.string.str_musteri_notu)+" : </b>"+singleOrder.getCustomer().getCf1()+"</font>";

        if (!singleOrder.getDetails().equals("") && !singleOrder.getDetails().equals(" "))
            address += "<br><font color='#d50000'><b>"+mainActivity.getResources().getText(R.string.str_snotu) +" : </b>"+singleOrder.getDetails() + "</font>";

        if (!singleOrder.getNote().equals("") && !singleOrder.getNote().equals(" "))
            address += "<br><font color='#d50000'><b>"+mainActivity.getResources().getText(R.string.str_pnotu) +" : </b>"+singleOrder.getNote() + "</font>";

        holder.address.setText(Html.fromHtml(address));

        // The location button is hidden when a real location exists, meaning non-blank and not
        // "0,0". Otherwise it is shown, so a recycled holder does not keep it hidden.
        if (!singleOrder.getCustomer().getLocation().trim().equals("") && !singleOrder.getCustomer().getLocation().trim().equals("0,0")){
            holder.btn_konum.setVisibility(View.GONE);
        } else {
            holder.btn_konum.setVisibility(View.VISIBLE);
        }

        // konum_güncelle
        holder.btn_konum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The permission setting is read from default SharedPreferences on each click, so
                // a change applies without rebinding. A missing key defaults to "0", which leads
                // to the no-permission toast.
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mainActivity);
                String k_g = sp.getString("musteri_konum_guncelleme","0");

                if (k_g.equals("1")){
                // With permission but a location already stored, the click does nothing; binding
                // hides the button in that case anyway.
                if (singleOrder.getCustomer().getLocation().trim().equals("") || singleOrder.getCustomer().getLocation().trim().equals("0,0") ){
                    int flagConst=0;
                    // Maps the screen flag to the code handed to the location dialog, e.g.
                    // "DAGSOTO" gives 3; a flag that is not listed leaves 0.
                    if (flag.equals("FULL"))
                        flagConst = 11;
                    else if (flag.equals("TEDLNS"))
                        flagConst = 5;
                    else if (flag.equals("TALS"))
                        flagConst = 4;
                    else if (flag.equals("ALLDA") || flag.equals("ALLDAOTO"))
                        flagConst = 1;
                    else if (flag.equals("TANCS") || flag.equals("TANCSOTO"))
                        flagConst = 2;
                    else if (flag.equals("DAGS") || flag.equals("DAGSOTO"))
                        flagConst = 3;
                    else if (flag.equals("TEDS"))
                        flagConst = 12;
                    else if(flag.equals("YKNS"))
                        flagConst = 15;
                    else if(flag.equals("ONLINE"))
                        flagConst = 34;

                    MusteriKonumGuncelle2Fragment temp = new MusteriKonumGuncelle2Fragment();
                    temp.callMeMaybe(singleOrder.getCustomer(), flagConst);
                    // DialogFragment.setCancelable(false) stops the dialog from being dismissed by
                    // the back button or by tapping outside it.
                    temp.setCancelable(false);
                    temp.show(mainActivity.getSupportFragmentManager(),"MusteriKonumGuncelle2Fragment");
                }
                }else {
                    Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur),Toast.LENGTH_SHORT).show();
                }
            }

        });

        // Hides the drag handle for FULL, TEDLNS, TALS, ONLINE, TEDS and YKNS; for any other flag
        // the handle keeps whatever visibility it already had.
        if (flag.equals("FULL")){
            holder.btn_surukle.setVisibility(View.GONE);
        } else if(flag.equals("TEDLNS")){
            holder.btn_surukle.setVisibility(View.GONE);
        }else if (flag.equals("TALS") || flag.equals("ONLINE")){
            holder.btn_surukle.setVisibility(View.GONE);
        }else if (flag.equals("TEDS") || flag.equals("YKNS")){
            holder.btn_surukle.setVisibility(View.GONE);
        }



        holder.btn_surukle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The drag starts as soon as the handle is touched down. Returning false lets the
                // button go on handling the rest of the event.
                if (MotionEventCompat.getActionMasked(event) ==
                        MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });




        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Each tap creates a Retrofit instance and service, then fetches the full order by
                // id with the user's API key. The dialog opens only after a 200 reply.
                try {
                    Retrofit retrofit = new RetrofitHelper().getRetrofit();
                    RetrofitHelper.ApiEndpoints apiService = retrofit.create(RetrofitHelper.ApiEndpoints.class);

                    Call<Order> call = apiService.getOrderByID(
                            mainActivity.getUserData().getApiKey(),
                            orders.get(position).getId()
                    );

                    call.enqueue(new Callback<Order>() {
                        @Override
                        public void onResponse(Call<Order> call, Response<Order> response) {

                            int statusCode = response.code();

                            if (statusCode == 200) {
                                Order order =response.body();

                                MusteriSiparisDetayFragment temp = new MusteriSiparisDetayFragment();
                                temp.setMainCustomer(order,flag);
                                temp.setCancelable(false);
                                temp.show(mainActivity.getSupportFragmentManager(), "MusteriSiparisDetayFragment");
                            }
                            else{
                                // Any other status puts its code before the error text, e.g. 404
                                // gives "404__" followed by the error string.
                                Toast.makeText(mainActivity, statusCode+"__"+mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(Call<Order> call, Throwable t) {
                            // Reached when the request fails on the network or the reply cannot be
                            // converted.
                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();

                        }
                    });
                } catch (Exception ignored) {
                }



            }
        });

        // teslim alınacak sipariş ise kırmızı olarak gözüksün
        if (singleOrder.getSaleStatus().equals("Teslim Alınacak")) {
            // The header colour follows the sale status; a status that is not in this chain leaves
            // the background as it was.
            holder.relativeLayouttel1.setBackgroundColor(Color.parseColor("#d50000"));
        }else if(singleOrder.getSaleStatus().equals("Teslim Alındı")){
            holder.relativeLayouttel1.setBackgroundColor(Color.parseColor("#DC33CA"));
        }else if(singleOrder.getSaleStatus().equals("Depoda Sırada")){
            holder.relativeLayouttel1.setBackgroundColor(Color.parseColor("#380096"));
        }else if(singleOrder.getSaleStatus().equals("Yıkandı Hazır")){
            holder.relativeLayouttel1.setBackgroundColor(Color.parseColor("#3D8CCC"));
        }else if(singleOrder.getSaleStatus().equals("Dağıtımda")){
            holder.relativeLayouttel1.setBackgroundColor(Color.parseColor("#006400"));
        }else if(singleOrder.getSaleStatus().equals("Teslim Edildi")){
            holder.relativeLayouttel1.setBackgroundColor(Color.parseColor("#00ADA7"));
        }else if(singleOrder.getSaleStatus().equals("İptal Edildi")){
            holder.relativeLayouttel1.setBackgroundColor(Color.parseColor("#414040"));
        }else if(singleOrder.getSaleStatus().equals("Online Sipariş")){
            holder.relativeLayouttel1.setBackgroundColor(Color.parseColor("#ff4800"));
        }

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries and reports a move. Every row between the two positions is then
        // rebound, so the positions captured by their listeners match the list again.
        Collections.swap(orders, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        // Moving from 5 to 2 rebinds rows 2 to 5 (start 2, count 5 - 2 + 1 = 4) and then saves.
        // Moving from 1 to 3 rebinds rows 1 to 3 and saves. A move to the same position only
        // refreshes that row and saves nothing.
        if (fromPosition > toPosition){

            int firstPosition = toPosition;
            int  width = fromPosition - toPosition;
            notifyItemRangeChanged(firstPosition, width+ 1);
            saveOrder();
        }else  if (fromPosition == toPosition){
            notifyItemChanged(fromPosition);
        }else{
            int  firstPosition = fromPosition;
            int the_width =toPosition - fromPosition;
            notifyItemRangeChanged(firstPosition, the_width + 1);
            saveOrder();
        }
        return true;
    }

    public void saveOrder(){

        // Joins all ids in the current list order with dashes, e.g. ids 7, 3, 9 give "7-3-9". The
        // empty-builder test lets the first id start the string without a leading dash, and an
        // empty list sends "".
        StringBuilder ids= new StringBuilder();
        for (Order order :orders ){


            if (ids.toString().equals("")){
                ids = new StringBuilder(String.valueOf(order.getId()));
            }else{
                ids.append("-");
                ids.append(order.getId());
            }

        }

        Retrofit retrofit = new RetrofitHelper().getRetrofit();
        RetrofitHelper.ApiEndpoints apiService = retrofit.create(RetrofitHelper.ApiEndpoints.class);

        // The sequence is posted with the user's API key after every position-changing move, so
        // one long drag can post several times.
        Call<Void> call = apiService.postSiralama(
                mainActivity.getUserData().getApiKey(),
                ids.toString()
        );

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                int statusCode = response.code();

                // Toasts here use the stored context. A 200 reply confirms that the order was
                // saved; any other status shows the error text without the code.
                if (statusCode == 200) {
                    Toast.makeText(context, context.getResources().getString(R.string.str_siralama_kaydedildi), Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(context, context.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Toast.makeText(context, context.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();

            }
        });





    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return orders != null ? orders.size() : 0;
    }

}
