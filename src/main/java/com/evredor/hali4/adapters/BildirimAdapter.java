/*
 * Lists notifications as cards with an upper-cased title, a shortened body with paragraph tags
 * removed, and the sent date. Tapping a card opens `BildirimPopupFragment` with the card's
 * position and this adapter, and the popup can then fetch the full model back through
 * `objectPickup`.
 */
package com.evredor.hali4.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.fragments.BildirimFragment;
import com.evredor.hali4.fragments.BildirimPopupFragment;
import com.evredor.hali4.models.NotificationModel;

import java.util.ArrayList;

public class BildirimAdapter extends RecyclerView.Adapter<BildirimAdapter.NotificationHolder> {
    private ArrayList<NotificationModel> notifications;
    private Context context;
    private BildirimFragment fragment;
    public BildirimAdapter(Context context, ArrayList<NotificationModel> notifications, BildirimFragment fragment) {
        this.notifications = notifications;
        this.context = context;
        this.fragment=fragment;
    }

    @Override
    public BildirimAdapter.NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_bildirim, (ViewGroup) parent.getParent(), false);
        BildirimAdapter.NotificationHolder notificationHolder = new BildirimAdapter.NotificationHolder(view);
        return notificationHolder;
    }

    @Override
    public void onBindViewHolder(BildirimAdapter.NotificationHolder holder, int position) {
        // The context given to the constructor must be a `MainActivity`; any other context makes
        // this cast throw ClassCastException when a row is bound.
        MainActivity mainActivity=(MainActivity)context;
        NotificationModel notificationModel = notifications.get(position);
        holder.title.setText(notificationModel.getTitle().toUpperCase());
        String subtext;
        // Tags are stripped before the length check, so removed tags do not count toward the
        // 85-character limit.
        subtext = Sadelestir(notificationModel.getText());

        // Bodies longer than 85 characters keep the first 85 and get "..." added, so a
        // 100-character body becomes 88 characters; 85 or fewer are shown whole.
        if(subtext.length() > 85) {
            subtext = subtext.substring(0, 85) + "...";
            holder.text.setText(subtext);
        }
        else {
            holder.text.setText(subtext);
        }
        holder.date.setText(notificationModel.getSentdate());
        // Captured so the popup can call back into this adapter to read the item at the given
        // position.
        final BildirimAdapter adapter=this;
        holder.cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                BildirimPopupFragment popupFragment = new BildirimPopupFragment();
                // The popup is given the position rather than the model and looks the item up
                // through `objectPickup`.
                popupFragment.callMeMaybe(position,adapter);
                popupFragment.show(mainActivity.getSupportFragmentManager(), "BildirimPopupFragment");
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero items.
        if(notifications!=null)
            return notifications.size();
        else
            return 0;
    }
    /**
     * The argument is used as a list index, so it must lie between 0 and size minus 1, or
     * IndexOutOfBoundsException is thrown.
     */
    public Object objectPickup(int status){
        return notifications.get(status);
    }

    class NotificationHolder extends RecyclerView.ViewHolder {
        TextView title,text,date;
        CardView cardView;

        NotificationHolder(View itemView) {
            super(itemView);
            this.title=itemView.findViewById(R.id.txt_notifcrdvw_title);
            this.text=itemView.findViewById(R.id.txt_notifcrdvw_text);
            this.date=itemView.findViewById(R.id.txt_notifcrdvw_date);
            this.cardView=itemView.findViewById(R.id.cardvw_notifcrdvw_main);
        }

    }
    /**
     * `replaceAll` takes a regular expression, but "<p>" and "</p>" contain no special characters,
     * so they match literally; only these exact lower-case tags without attributes are removed,
     * and any other markup stays.
     */
    private String Sadelestir(String text) {
        text = text.replaceAll("<p>", "");
        text = text.replaceAll("</p>", "");
        return text;
    }
}
