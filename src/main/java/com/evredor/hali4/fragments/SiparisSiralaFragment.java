/*
 * Shows a full-screen dialog listing orders in the order they were given, where the user can drag
 * rows to reorder them and then save. callMeMaybe must supply the list before the view is created,
 * because onCreateView passes it to a SiparisSiralaAdapter once. An ItemTouchHelper is attached to
 * the list and kept so onStartDrag can start drags for the adapter. Saving delegates to the
 * adapter's saveOrder and closes the dialog. Going back closes it without saving.
 */
package com.evredor.hali4.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.adapters.SiparisSiralaAdapter;
import com.evredor.hali4.dragHelper.OnStartDragListener;
import com.evredor.hali4.dragHelper.SimpleItemTouchHelperCallback;
import com.evredor.hali4.models.Order;

import java.util.ArrayList;
import java.util.Objects;

public class SiparisSiralaFragment extends DialogFragment implements OnStartDragListener {
    private String flag;
    private MainActivity mainActivity;
    private SiparisSiralaFragment fragment;
    private RelativeLayout bt_kaydet;
    private RelativeLayout btn_geri;
    private RecyclerView rv_siparisler;
    /**
     * Holds the caller's list from callMeMaybe. It is passed to the adapter as is, with no
     * sorting.
     */
    private ArrayList<Order> orders;

    private ItemTouchHelper mItemTouchHelper;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_siparis_sirala, container, false);
        mainActivity = (MainActivity) getActivity();
        // The progress bar is shown and hidden within the same call, because the list is built
        // synchronously.
        mainActivity.displayProgressBar();
        fragment = this;
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
        rv_siparisler = view.findViewById(R.id.rv_siparisler);
        bt_kaydet = view.findViewById(R.id.btn_kaydet);
        btn_geri = view.findViewById(R.id.btn_geri);

        SiparisSiralaAdapter adapter = new SiparisSiralaAdapter(mainActivity, orders, fragment);
        rv_siparisler.setHasFixedSize(true);
        rv_siparisler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rv_siparisler.setAdapter(adapter);

        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        // Stored in a field because onStartDrag needs it to begin a drag that the adapter
        // requests.
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(rv_siparisler);
        mainActivity.hideProgressBar();

        bt_kaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // GONE hides the save button before saving so a second tap cannot save again.
                    // If saveOrder throws, the error is ignored and the dialog stays open without
                    // the button.
                    bt_kaydet.setVisibility(View.GONE);
                    SiparisSiralaAdapter adapter = (SiparisSiralaAdapter) rv_siparisler.getAdapter();
                    adapter.saveOrder();
                    dismiss();
                }catch (Exception e){}
            }
        });

        btn_geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        return view;
    }

    /**
     * On every resume the dialog window is widened and lengthened to fill the screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * Must run before the dialog builds its view, because onCreateView reads orders only then.
     */
    public void callMeMaybe(String flag, ArrayList<Order> orders) {
        this.flag = flag;
        this.orders = orders;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Valid only after onCreateView has created mItemTouchHelper.
        mItemTouchHelper.startDrag(viewHolder);
    }
}
