/*
 * Shows a list of orders as read-only cards: each bind builds an HTML text block from the
 * customer's address parts, code and notes, and colours the header by sale status. Tapping a card
 * fetches the full order by id and opens MusteriSiparisDetayFragment with this adapter's flag. It
 * has no drag handle, location button, or count and money lines.
 */
package com.evredor.hali4.adapters;

import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.dragHelper.ItemTouchHelperViewHolder;
import com.evredor.hali4.fragments.MusteriSiparisDetayFragment;
import com.evredor.hali4.models.Order;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SiparisBulAdapter extends RecyclerView.Adapter<SiparisBulAdapter.TakenHolder> {

    private ArrayList<Order> orders;
    private MainActivity mainActivity;
    /**
     * The cards do not use the flag themselves; it is only passed on to the detail dialog.
     */
    private String flag;

    public SiparisBulAdapter(MainActivity mainActivity, ArrayList<Order> orders, String flag) {
        this.orders = orders;
        this.mainActivity=mainActivity;
        this.flag=flag;
    }

    /**
     * Implements the drag helper's holder callbacks, but both do nothing and no drag is wired in
     * this adapter.
     */
    class TakenHolder extends RecyclerView.ViewHolder  implements ItemTouchHelperViewHolder {
        TextView name, address;
        CardView cardView;
        RelativeLayout relativeLayouttel1, rl_body;

        TakenHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.txt_name);
            address = (TextView) v.findViewById(R.id.txt_address);
            cardView = (CardView) v.findViewById(R.id.cv_main);
            relativeLayouttel1 = (RelativeLayout) v.findViewById(R.id.relativeLayouttel1);
            rl_body = (RelativeLayout) v.findViewById(R.id.rl_body);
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
        View view = LayoutInflater.from(v.getContext()).inflate(R.layout.cardview_siparis_gecmisi, (ViewGroup) v.getParent(), false);
        return new TakenHolder(view);
    }

    @Override
    public void onBindViewHolder(TakenHolder holder, final int position) {
        final Order order = orders.get(position);

        // The title reads "(order number) NAME" in capitals, e.g. order number 57 gives "(57) "
        // before the upper-cased name.
        holder.name.setText("(" + order.getOrderNumber() + ") " + order.getCustomer().getName().toUpperCase());

        // çok satırlı adres
        String address = order.getCustomer().getAddress();

        // Address parts are appended in order neighbourhood, state, town, city, each after ", "
        // and only when non-empty. The customer code follows on its own line with a bold label.
        // Customer text enters the markup as is, so a '<' or '&' in it is read as HTML.
        if (!order.getCustomer().getNeigh().equals(""))
            address += ", " + order.getCustomer().getNeigh();
        if (!order.getCustomer().getState().equals(""))
            address += ", " + order.getCustomer().getState();
        if (!order.getCustomer().getTown().equals(""))
            address += ", " + order.getCustomer().getTown();
        if (!order.getCustomer().getCity().equals(""))
            address += ", " + order.getCustomer().getCity();
        if (!order.getCustomer().getCode().equals(""))
            address += "<br><b>" + mainActivity.getResources().getString(R.string.str_musteri_kodu) + " : </b>" + order.getCustomer().getCode();

        // The customer note, details and note each get their own line in a 'red' font tag; details
        // and note are skipped when they are empty or a single space.
        if (!order.getCustomer().getCf1().equals(""))
            address += "<br><font color='red'><b>" + mainActivity.getResources().getString(R.string.str_musteri_notu) + " : </b>" + order.getCustomer().getCf1() + "</font>";

        if (!order.getDetails().equals("") && !order.getDetails().equals(" "))
            address += "<br><font color='red'><b>" + mainActivity.getResources().getText(R.string.str_snotu) + " : </b>" + order.getDetails() + "</font>";

        if (!order.getNote().equals("") && !order.getNote().equals(" "))
            address += "<br><font color='red'><b>" + mainActivity.getResources().getText(R.string.str_pnotu) + " : </b>" + order.getNote() + "</font>";


        // Only here does the assembled markup become styled text for the address view.
        holder.address.setText(Html.fromHtml(address));


        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A new Retrofit service is created on each tap and uses the position captured at
                // bind time. The dialog opens only after a 200 reply.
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
                                Order order = response.body();

                                MusteriSiparisDetayFragment temp = new MusteriSiparisDetayFragment();
                                temp.setMainCustomer(order, flag);
                                temp.setCancelable(false);
                                temp.show(mainActivity.getSupportFragmentManager(), "MusteriSiparisDetayFragment");
                            } else {
                                // Any status other than 200 shows only the error text, without the
                                // code.
                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(Call<Order> call, Throwable t) {
                            // Reached on network errors, or when the reply cannot be read as an
                            // Order.
                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();

                        }
                    });
                } catch (Exception ignored) {
                }

            }
        });

        // teslim alınacak sipariş ise kırmızı olarak gözüksün
        if (order.getSaleStatus().equals("Teslim Alınacak")) {
            // The header colour follows the sale status; any other status leaves the background
            // unchanged.
            holder.relativeLayouttel1.setBackgroundColor(Color.parseColor("#d50000"));
        }else if(order.getSaleStatus().equals("Teslim Alındı")){
            holder.relativeLayouttel1.setBackgroundColor(Color.parseColor("#DC33CA"));
        }else if(order.getSaleStatus().equals("Depoda Sırada")){
            holder.relativeLayouttel1.setBackgroundColor(Color.parseColor("#380096"));
        }else if(order.getSaleStatus().equals("Yıkandı Hazır")){
            holder.relativeLayouttel1.setBackgroundColor(Color.parseColor("#3D8CCC"));
        }else if(order.getSaleStatus().equals("Dağıtımda")){
            holder.relativeLayouttel1.setBackgroundColor(Color.parseColor("#006400"));
        }else if(order.getSaleStatus().equals("Teslim Edildi")){
            holder.relativeLayouttel1.setBackgroundColor(Color.parseColor("#00ADA7"));
        }else if(order.getSaleStatus().equals("İptal Edildi")){
            holder.relativeLayouttel1.setBackgroundColor(Color.parseColor("#414040"));
        }else if(order.getSaleStatus().equals("Online Sipariş")){
            holder.relativeLayouttel1.setBackgroundColor(Color.parseColor("#ff4800"));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return orders != null ? orders.size() : 0;
    }
}
