/*
 * Shows a list of ListeArrayAdapter items, each as a row with an icon and a name inflated from
 * cardview_dil_listesi. Rows are reused through convertView when the list supplies one.
 */
package com.evredor.hali4.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evredor.hali4.R;

import java.util.ArrayList;
import java.util.List;

public class DilListesiAdapter extends ArrayAdapter<ListeArrayAdapter> {

    private Context mContext;
    private List<ListeArrayAdapter> moviesList = new ArrayList<>();

    public DilListesiAdapter(@NonNull Context context, ArrayList<ListeArrayAdapter> list) {
        // A resource id of 0 is passed because getView below inflates its own layout and never
        // uses the base class's default row.
        super(context, 0, list);
        mContext = context;
        moviesList = list;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused as it is, and only a missing one is inflated, then its image
        // and text are overwritten for the current item.
        View listItem = convertView;
        if (listItem == null)
            listItem = LayoutInflater.from(mContext).inflate(R.layout.cardview_dil_listesi, parent, false);


        // The item is read from the same list handed to the superclass, so position matches the
        // count the base adapter reports.
        ListeArrayAdapter currentMovie = moviesList.get(position);

        ImageView image = listItem.findViewById(R.id.icon1);
        image.setImageResource(currentMovie.getmImageDrawable());

        TextView name = listItem.findViewById(R.id.text1);
        name.setText(currentMovie.getmName());


        return listItem;
    }
}
