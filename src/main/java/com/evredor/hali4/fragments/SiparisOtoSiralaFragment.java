/*
 * Shows a full-screen dialog that puts a list of orders into a suggested visiting order, then lets
 * the user drag rows to adjust it and save. Before the dialog is shown, callMeMaybe must supply
 * the orders, because onCreateView reads them once. Starting from the device location, the view
 * repeatedly picks the closest remaining customer location, and orders without a usable location
 * go at the end. The result feeds a SiparisSiralaAdapter, whose saveOrder is called on save. The
 * ItemTouchHelper built here also serves onStartDrag.
 */
package com.evredor.hali4.fragments;

import android.location.Location;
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
import java.util.Iterator;
import java.util.Objects;
import java.util.Random;

public class SiparisOtoSiralaFragment extends DialogFragment implements OnStartDragListener {
    private String flag;
    private MainActivity mainActivity;
    private SiparisOtoSiralaFragment fragment;
    private RelativeLayout bt_kaydet;
    private RelativeLayout btn_geri;
    private RecyclerView rv_siparisler;
    /**
     * Set by callMeMaybe before the view is created. After a successful sort it points to the
     * routed list, so the adapter and any later reader see the new order.
     */
    private ArrayList<Order> orders;
    private ArrayList<Order> allOrders;
    private ArrayList<Order> routedOrders;
    private ItemTouchHelper mItemTouchHelper;
    protected Location location;
    /**
     * These stay 0.0 when getCurrentLocation returns null, so the route then starts from latitude
     * 0, longitude 0.
     */
    protected double latitude = 0.0;
    protected double longitude = 0.0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_siparis_sirala, container, false);
        mainActivity = (MainActivity) getActivity();
        mainActivity.displayProgressBar();
        fragment = this;
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
        rv_siparisler = view.findViewById(R.id.rv_siparisler);
        bt_kaydet = view.findViewById(R.id.btn_kaydet);
        btn_geri = view.findViewById(R.id.btn_geri);
        location = mainActivity.getCurrentLocation();
        longitude = 0;
        latitude = 0;
        if (location!=null){
            longitude =  location.getLongitude();
            latitude = location.getLatitude();
        }


        try {
            // The grand total is not read here, so an empty or non-numeric one does not stop the
            // sort.
            for (int i=0;i<orders.size();i++){
                int carpet=orders.get(i).getCarpets().size();
            }
            Random random = new Random();


            allOrders = new ArrayList<Order>(orders);
            routedOrders = new ArrayList<Order>();
            ArrayList<Order> kalanOrders = new ArrayList<Order>();
            ArrayList<Order> lonesomeOrders = new ArrayList<Order>();
            ArrayList<String> visitedLocations = new ArrayList<String>();

            // The start point uses the same "lat,lng" text form as customer locations, so both are
            // parsed by splitting on the comma.
            String sonKonum = latitude + "," + longitude;

            // separate orders with a location from orders without one
            for (Order order: allOrders) {
                // A location must be non-blank and contain a comma. For example, "41.0,29.0" is
                // routed, while "" or "41.0" goes to the unrouted tail.
                if (!order.getCustomer().getLocation().trim().equals("") && (order.getCustomer().getLocation().contains(","))){
                    kalanOrders.add(order);
                }else{
                    lonesomeOrders.add(order);
                }
            }

            // kanki is the shrinking pool of candidates. kalanOrders is only looped over to fix
            // the number of rounds, because removing from the list being iterated would throw
            // ConcurrentModificationException.
            ArrayList<Order> kanki = new ArrayList<Order>(kalanOrders);

            if (!sonKonum.equals("")){
                for (Order order: kalanOrders) {
                    // The random pick is kept only if no candidate passes the distance comparison
                    // below, for example when every distance is NaN.
                    int randIndex = random.nextInt(kalanOrders.size());
                    Order nearest_order = kalanOrders.get(randIndex); //set random
                    String[] point1_latlong = sonKonum.split(",");

                    double dst1 = 0.0;
                    double dst2 = 0.0;
                    double dst = Double.MAX_VALUE;

                    // The current point is parsed as a float, so it keeps fewer digits than the
                    // Double-parsed candidate coordinates.
                    double currect_latitude = Float.parseFloat(point1_latlong[0]);
                    double currect_longitude = Float.parseFloat(point1_latlong[1]);

                    //find nearest order
                    Iterator<Order> iterator = kanki.iterator();
                    double lastd = Double.MAX_VALUE;

                    while (iterator.hasNext()) {
                        Order point2 = iterator.next();
                        String[] point2_latlong;
                        point2_latlong = point2.getCustomer().getLocation().split(",");

                        double latitude2 = Double.valueOf(point2_latlong[0]);
                        double longitude2 = Double.valueOf(point2_latlong[1]);

                        dst1 = Math.abs(currect_latitude - latitude2);
                        dst2 = Math.abs(currect_longitude - longitude2);

                        // This is a plain Euclidean distance in degrees, not metres. From 0,0, a
                        // customer at 1,1 scores about 1.414 and one at 0,2 scores 2, so 1,1 is
                        // chosen first. From there, 0,2 scores about 1.414.
                        dst = Math.sqrt((dst1 * dst1) + (dst2 * dst2));

                        // With >=, a tie goes to the candidate that comes later in the pool.
                        if (lastd >= dst) {
                            nearest_order = point2;
                            lastd = dst;
                        }

                    }

                    //mark this order as done, and save into temp list
                    routedOrders.add(nearest_order); //save into new list
                    // The next round measures distances from this order's location, which gives a
                    // greedy nearest-neighbour chain.
                    sonKonum = nearest_order.getCustomer().getLocation(); //set current order as son konum
                    visitedLocations.add(sonKonum);

                    // Removing the chosen order from the pool means each located order is placed
                    // exactly once across the rounds.
                    kanki.remove(nearest_order); //remove from remaining candidates
                }
                // Orders without a location keep their original relative order and always come
                // after the routed ones.
                routedOrders.addAll(lonesomeOrders);
                // orders is replaced only after every round finishes. If an exception is thrown
                // midway, it still holds the caller's list.
                orders = routedOrders;
                SiparisSiralaAdapter adapter = new SiparisSiralaAdapter(mainActivity, orders, fragment);
                rv_siparisler.setHasFixedSize(true);
                rv_siparisler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                rv_siparisler.setAdapter(adapter);

                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
                // The helper is kept in a field so onStartDrag can start drags that the adapter
                // asks for.
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(rv_siparisler);
                mainActivity.hideProgressBar();

            }else {
                orders=allOrders;
                SiparisSiralaAdapter adapter = new SiparisSiralaAdapter(mainActivity, orders, fragment);
                rv_siparisler.setHasFixedSize(true);
                rv_siparisler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                rv_siparisler.setAdapter(adapter);

                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(rv_siparisler);
                mainActivity.hideProgressBar();
            }
        }catch (Exception e){
            // If anything in the sort throws, such as a coordinate that fails to parse or a null
            // orders list, the dialog falls back to showing orders in the order they arrived,
            // still with dragging enabled.
            mainActivity.hideProgressBar();
            SiparisSiralaAdapter adapter = new SiparisSiralaAdapter(mainActivity, orders, fragment);
            rv_siparisler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            rv_siparisler.setAdapter(adapter);
            mItemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter));
            mItemTouchHelper.attachToRecyclerView(rv_siparisler);
        }



        bt_kaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The save button is hidden before saving so it cannot be tapped twice. If
                    // saveOrder throws, the exception is swallowed and the dialog stays open with
                    // the button hidden.
                    bt_kaydet.setVisibility(View.INVISIBLE);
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
     * Each time the dialog resumes, its window is stretched to fill the screen in both directions.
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
     * Must be called before the dialog creates its view, because onCreateView reads orders only
     * once.
     */
    public void callMeMaybe(String flag, ArrayList<Order> orders) {
        this.flag = flag;
        this.orders = orders;
    }
    /**
     * Leaves orders unchanged. If no list was ever given, orders.size() throws in onCreateView,
     * and the fallback path gets a null list.
     */
    public void callMeMaybe(String flag) {
        this.flag = flag;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // mItemTouchHelper exists only after onCreateView has run, so drags can start only once
        // the view is built.
        mItemTouchHelper.startDrag(viewHolder);
    }


}
