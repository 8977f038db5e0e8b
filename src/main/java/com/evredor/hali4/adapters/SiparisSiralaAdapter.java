/*
 * Shows orders as cards in a RecyclerView, lets the user reorder them by dragging a handle, and
 * sends the new order to the server. Touching a card's handle passes its holder to
 * OnStartDragListener.onStartDrag. The drag helper then calls onItemMove for each step, which
 * swaps entries in the orders list. That list is the same object the caller passed in, so the
 * caller sees the new order too. saveOrder reads the list in its current order, so call it after
 * the user finishes dragging to persist the result.
 */
package com.evredor.hali4.adapters;

import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.evredor.hali4.models.Order;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SiparisSiralaAdapter extends RecyclerView.Adapter<SiparisSiralaAdapter.CustomerSearchHolder> implements ItemTouchHelperAdapter {
    private ArrayList<Order> orders;
    private final OnStartDragListener mDragStartListener;
    private MainActivity mainActivity;

    public class CustomerSearchHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        protected TextView name, address;
        RelativeLayout constraintLayout;
        CardView cardView;
        ImageView handle;

        CustomerSearchHolder(View view) {
            super(view);

            name = (TextView) view.findViewById(R.id.txt_name);
            address = (TextView) view.findViewById(R.id.txt_address);
            constraintLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout1);
            cardView = (CardView) view.findViewById(R.id.cv_main);
            handle = (ImageView) view.findViewById(R.id.iv_icon);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {
        }
    }

    public SiparisSiralaAdapter(MainActivity activity, ArrayList<Order> orderList, OnStartDragListener dragStartListener) {
        this.orders = orderList;
        this.mainActivity = activity;
        this.mDragStartListener = dragStartListener;
    }

    @Override
    public CustomerSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's parent is used only to supply layout params, because attachToRoot is false
        // and the view is not added to it here.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_siparis_sirala, (ViewGroup) parent.getParent(), false);
        CustomerSearchHolder holder = new CustomerSearchHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CustomerSearchHolder holder, int position) {
        // The customer's name, neigh, state, town and city are expected to be non-null, since
        // toUpperCase and equals are called on them directly.
        Order model = orders.get(position);

        // Produces a header such as "NAME | S.N: 42 | 3 " followed by the str_urun string,
        // upper-casing only the customer name.
        String header = model.getCustomer().getName().toUpperCase() + " | S.N: " + model.getOrderNumber() + " | " + model.getCount() + " " +  mainActivity.getResources().getString(R.string.str_urun);
        holder.name.setText(header);

        // Appends each non-empty part after the address in a fixed order, comma-separated, e.g.
        // address "Main St" with only town and city set gives "Main St, Town, City".
        String body = model.getCustomer().getAddress();
        if (!model.getCustomer().getNeigh().equals(""))
            body += ", " + model.getCustomer().getNeigh();
        if (!model.getCustomer().getState().equals(""))
            body += ", " + model.getCustomer().getState();
        if (!model.getCustomer().getTown().equals(""))
            body += ", " + model.getCustomer().getTown();
        if (!model.getCustomer().getCity().equals(""))
            body += ", " + model.getCustomer().getCity();
        // The body is built as HTML so that Html.fromHtml below renders the line breaks, bold
        // status text and red notes.
        body += "<br><b>" + model.getSaleStatus() + " | " + model.getPersonalStatus() + "</b> ";

        // The status "Teslim Alınacak" gets a red header and the T.A shipping value; any other
        // status gets a green header and the T.T delivery date, with "-" shown when the value is
        // blank after trimming.
        if (model.getSaleStatus().equals("Teslim Alınacak")) {
            holder.name.setBackgroundColor(Color.parseColor("#d50000"));
            if (!model.getShipping().trim().equals("") && !model.getShipping().trim().equals(""))
                body += "<b> | T.A:</b>" + model.getShipping();
            else
                body += "<b> | T.A: -</b>";
        }
        else {
            holder.name.setBackgroundColor(Color.parseColor("#006400"));
            if (!model.getDeliveryDate().trim().equals("") && !model.getDeliveryDate().trim().equals(""))
                body += "<b> | T.T:</b>" + model.getDeliveryDate();
            else
                body += "<b> | T.T: -</b>";
        }
        // A note is shown only when it is neither empty nor a single space; the details and the
        // personal note each get their own red line.
        if (!model.getDetails().equals("") && !model.getDetails().equals(" ")) {
            body += "<br><font color='red'><b>" + mainActivity.getResources().getText(R.string.str_snotu)  + " : </b>" + model.getDetails() + "</font>";
        }
        if (!model.getNote().equals("") && !model.getNote().equals(" ")) {
            body += "<br><font color='red'><b>" + mainActivity.getResources().getText(R.string.str_pnotu) + " : </b>" + model.getNote() + "</font>";
        }
        holder.address.setText(Html.fromHtml(body));


        // A new listener is set on each bind, so a recycled holder never keeps the previous row's
        // listener. ACTION_DOWN starts the drag at once because the callback disables long-press
        // dragging. Returning false leaves the event unconsumed.
        holder.handle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The list is swapped before notifying, so the adapter's data already matches the moved
        // row when RecyclerView rebinds.
        Collections.swap(orders, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        if (fromPosition>toPosition){
            // Rebinds the rows between the two positions except the dragged row, e.g. moving 5 to 2
            // refreshes 3 rows starting at 3.
            notifyItemRangeChanged(toPosition + 1, fromPosition - toPosition);
        }else if (fromPosition==toPosition){
            notifyItemChanged(fromPosition);
        }else{
            // Moving down, for example from 2 to 5, refreshes 3 rows starting at 2.
            notifyItemRangeChanged(fromPosition, toPosition - fromPosition);
        }

        return true;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of failing.
        return orders != null ? orders.size() : 0;
    }

    /**
     * Joins the ids in the current list order with dashes, e.g. ids 12, 7 and 30 give "12-7-30";
     * an empty list sends an empty string.
     */
    public void saveOrder() {
        String path = "";
        for (Order order : orders) {
            // Only the first id is written without a leading dash.
            if (path.toString().equals(""))
                path = "" + order.getId();
            else
                path += "-" + order.getId();
        }

        RetrofitHelper api = new RetrofitHelper();
        RetrofitHelper.ApiEndpoints endpoints = api.getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
        // The call runs asynchronously, and Retrofit delivers the callbacks below later, so
        // saveOrder returns before the server answers.
        Call<Void> call = endpoints.postSiralama(mainActivity.getUserData().getApiKey(), path);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only HTTP 200 counts as success; every other status code shows the generic error
                // toast, while onFailure covers requests that got no response.
                if (response.code() == 200) {
                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
