/*
 * Shows carpet types in a list the user reorders by dragging, then saves the new order to the API.
 * Touching a card's handle asks the OnStartDragListener to start a drag, and each move reported
 * through onItemMove swaps entries in the shared list and refreshes the affected rows. saveOrder
 * should run after dragging ends: it joins the ids in current list order with "-" and posts them
 * with the user's API key, then toasts the result.
 */
package com.evredor.hali4.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.dragHelper.ItemTouchHelperAdapter;
import com.evredor.hali4.dragHelper.ItemTouchHelperViewHolder;
import com.evredor.hali4.dragHelper.OnStartDragListener;
import com.evredor.hali4.models.CarpetType;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HizmetSiralaAdapter extends RecyclerView.Adapter<HizmetSiralaAdapter.CustomerSearchHolder> implements ItemTouchHelperAdapter {
    private ArrayList<CarpetType> carpetTypes;
    private Context context;
    private MainActivity mainActivity;
    private String flag = "";
    /**
     * Supplied by the host, which starts the drag when the handle is pressed.
     */
    private final OnStartDragListener mDragStartListener;

    public class CustomerSearchHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        protected TextView name, address;
        RelativeLayout constraintLayout;
        CardView cardView;
        ImageView handle;

        CustomerSearchHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.txt_name);
            address = (TextView) itemView.findViewById(R.id.txt_address);
            constraintLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout1);
            cardView = (CardView) itemView.findViewById(R.id.cv_main);
            handle = (ImageView) itemView.findViewById(R.id.iv_icon);
        }

        /**
         * Selection and clearing during a drag change nothing on the card.
         */
        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }
    }

    public HizmetSiralaAdapter(Context context, MainActivity mainActivity, ArrayList<CarpetType> models, String flag, OnStartDragListener dragListener) {
        this.carpetTypes = models;
        this.context = context;
        this.mainActivity = mainActivity;
        this.flag = flag;
        mDragStartListener = dragListener;
    }

    @Override
    public CustomerSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_siparis_sirala, (ViewGroup) parent.getParent(), false);
        CustomerSearchHolder pItemHolder = new CustomerSearchHolder(v);
        return pItemHolder;

    }

    @Override
    public void onBindViewHolder(final CustomerSearchHolder holder, int position) {

        final CarpetType type = carpetTypes.get(position);

        String code = type.getCode().toUpperCase();
        holder.name.setText(code);
        holder.name.setTextColor(mainActivity.getResources().getColor(R.color.colorPrimaryDark));

        String isim = "";
        if (!type.getName().equals("")) {
            isim = type.getName();
        }
        String price = "";

        isim = isim + "\n";

        // For unit modes 1, 2 and 3 the name line is replaced by a unit-and-price line, so the
        // name is shown only for other modes. The price is parsed and printed as a double, e.g.
        // "12" shows as "12.0".
        if (type.getUnitMode() == 1) {
            price = mainActivity.getResources().getString(R.string.str_birim) + " : " + mainActivity.getResources().getString(R.string.str_adet) + "   |   " + Double.parseDouble(type.getPrice()) + " " + mainActivity.getParaBirimi();
            isim = price;
        } else if (type.getUnitMode() == 2) {
            price = mainActivity.getResources().getString(R.string.str_birim) + " : " + mainActivity.getResources().getString(R.string.str_metrekare) + "   |   " + Double.parseDouble(type.getPrice()) + " " + mainActivity.getParaBirimi();
            isim = price;
        } else if (type.getUnitMode() == 3) {
            price = mainActivity.getResources().getString(R.string.str_birim) + " : " + mainActivity.getResources().getString(R.string.str_metre) + "   |   " + Double.parseDouble(type.getPrice()) + " " + mainActivity.getParaBirimi();
            isim = price;
        }
        holder.address.setText(isim);

        // Start a drag whenever the handle view is touched
        holder.handle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch starts the drag; returning false leaves the event to other
                // handlers.
                if (MotionEventCompat.getActionMasked(event) ==
                        MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Exchanges just the two entries; a call spanning several positions swaps the endpoints
        // and leaves the rows between them in place.
        Collections.swap(carpetTypes, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // Refreshes both endpoints and every row between them, inclusive, e.g. moving from 5 to 2
        // rebinds positions 2 to 5, a count of 4, so displayed rows match the list.
        if (fromPosition > toPosition) {
            notifyItemRangeChanged(toPosition, fromPosition - toPosition + 1);
        } else if (fromPosition == toPosition) {
            notifyItemChanged(fromPosition);
        } else {
            notifyItemRangeChanged(fromPosition, toPosition - fromPosition + 1);
        }
        // Returning true accepts the move.
        return true;
    }

    @Override
    public int getItemCount() {
        return (carpetTypes != null) ? carpetTypes.size() : 0;
    }

    public void saveOrder() {
        // Builds ids in current list order, e.g. ids 4, 9 and 1 give "4-9-1"; an empty list sends
        // an empty string.
        StringBuilder builder = new StringBuilder();
        for (CarpetType carpetType : carpetTypes) {
            if (builder.toString().equals("")) {
                builder = new StringBuilder("" + carpetType.getId());
            } else {
                builder.append("-");
                builder.append(carpetType.getId());
            }
        }

        RetrofitHelper retrofitHelper = new RetrofitHelper();
        RetrofitHelper.ApiEndpoints service = retrofitHelper.getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
        // The request is asynchronous, so the result toast appears later, after this method has
        // returned.
        Call<Void> call = service.HizmetSiralama(mainActivity.getUserData().getApiKey(), builder.toString());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                int success = response.code();
                // Only HTTP 200 counts as saved; other codes are shown with the number prepended
                // to the error text, e.g. "500" followed by the error message.
                if (success == 200) {
                    Toast.makeText(context, context.getResources().getString(R.string.str_basariyla_kaydedildi), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, success + context.getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                // A network failure leaves the local order as dragged but unsaved, with only a
                // toast.
                Toast.makeText(context, context.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
