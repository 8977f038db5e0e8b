/*
 * Shows a full-screen dialog listing service types that the user can reorder by dragging, and
 * saves the new order. The list comes from callMeMaybe when the caller already has it; if that
 * list is empty, the types are fetched from the server with the user's API key. Either way the
 * rows go to a HizmetSiralaAdapter, and an ItemTouchHelper built from
 * SimpleItemTouchHelperCallback is attached so that drag gestures act on that adapter. The save
 * button asks the adapter to save its order and closes the dialog; onStartDrag lets whatever holds
 * this fragment as its drag listener start a drag directly.
 */
package com.evredor.hali4.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.adapters.HizmetSiralaAdapter;
import com.evredor.hali4.dragHelper.OnStartDragListener;
import com.evredor.hali4.dragHelper.SimpleItemTouchHelperCallback;
import com.evredor.hali4.models.CarpetType;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HizmetSiralaFragment extends DialogFragment implements OnStartDragListener {

    private MainActivity mainActivity;
    /**
     * Holds this fragment so the anonymous Retrofit callback can pass it to the adapter, where the
     * keyword this would mean the callback.
     */
    private HizmetSiralaFragment fragment;
    private RecyclerView rv_hizmetler;
    private RelativeLayout bt_kaydet, btn_geri;
    /**
     * Must be set by callMeMaybe before the view is built; an empty list triggers a fetch, while a
     * null one makes isEmpty throw inside the try, so neither branch runs.
     */
    private ArrayList<CarpetType> carpetTypes;
    private String api_key;
    /**
     * Created only once the adapter is attached, in either branch below; until then onStartDrag
     * has no helper to use.
     */
    private ItemTouchHelper mItemTouchHelper;
    private String oto_dagitim;
    private String flag;
    /**
     * Raised to 1 while saving; see the save handler.
     */
    private int bas = 0;
    private int statu = 6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_siparis_sirala, container, false);

        mainActivity = (MainActivity) getActivity();
        fragment = this;

        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);

        rv_hizmetler = rootView.findViewById(R.id.rv_siparisler);
        bt_kaydet = rootView.findViewById(R.id.btn_kaydet);
        btn_geri = rootView.findViewById(R.id.btn_geri);

        try {
            api_key = mainActivity.getUserData().getApiKey();

            // Non-empty list: build the rows at once. Empty list: load the types from the server
            // and build the rows in the callback.
            if (!carpetTypes.isEmpty()){
                HizmetSiralaAdapter adapter = new HizmetSiralaAdapter(getContext(), mainActivity, carpetTypes, flag, fragment);
                rv_hizmetler.setHasFixedSize(true);
                rv_hizmetler.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
                rv_hizmetler.setAdapter(adapter);

                ItemTouchHelper.Callback callback =
                        new SimpleItemTouchHelperCallback(adapter);
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(rv_hizmetler);
                mainActivity.hideProgressBar();
            }else{
                Retrofit retrofit = new RetrofitHelper().getRetrofit();
                RetrofitHelper.ApiEndpoints api = retrofit.create(RetrofitHelper.ApiEndpoints.class);
                Call<ArrayList<CarpetType>> call = api.getTypes(api_key);
                call.enqueue(new Callback<ArrayList<CarpetType>>() {
                    @Override
                    public void onResponse(Call<ArrayList<CarpetType>> call, Response<ArrayList<CarpetType>> response) {

                        // On 200 the response body replaces carpetTypes and the rows are built the
                        // same way as above; any other code only shows a toast.
                        if (response.code() == 200){
                            carpetTypes = response.body();

                            HizmetSiralaAdapter adapter = new HizmetSiralaAdapter(getContext(), mainActivity, carpetTypes, flag, fragment);
                            rv_hizmetler.setHasFixedSize(true);
                            rv_hizmetler.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
                            rv_hizmetler.setAdapter(adapter);

                            ItemTouchHelper.Callback callback =
                                    new SimpleItemTouchHelperCallback(adapter);
                            mItemTouchHelper = new ItemTouchHelper(callback);
                            mItemTouchHelper.attachToRecyclerView(rv_hizmetler);
                            mainActivity.hideProgressBar();
                        }else{
                            Toast.makeText(getContext(), getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<CarpetType>> call, Throwable t) {
                        Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }catch (Exception ignore){}

        bt_kaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    // bas is raised before saveOrder and lowered after dismiss, all within one
                    // click; if saveOrder throws, or the adapter isn't attached yet so getAdapter
                    // returns null, the catch skips the reset and bas stays 1, so later taps do
                    // nothing.
                    if (bas == 0){
                        bas = 1;
                        ((HizmetSiralaAdapter)rv_hizmetler.getAdapter()).saveOrder();
                        dismiss();
                        bas = 0;
                    }
                }catch (Exception ignore){}
            }
        });

        btn_geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // Set a specific width and height
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Both dimensions fill the screen, unlike the two form dialogs, which fit their height to
        // the content.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    public void callMeMaybe(ArrayList<CarpetType> response) {
        carpetTypes = response;
    }

    @Override
    public void onStartDrag(final RecyclerView.ViewHolder viewHolder) {
        // Hands the row to ItemTouchHelper so that a drag starts right away instead of waiting for
        // the helper's own gesture detection.
        mItemTouchHelper.startDrag(viewHolder);
    }

}
