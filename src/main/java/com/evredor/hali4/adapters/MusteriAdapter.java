/*
 * Binds a list of Customer records to cards in a RecyclerView. Each card shows the upper-cased
 * name with an optional code, a comma-joined address rendered as HTML with an optional red note,
 * and up to three phone rows whose taps go to WhatsappAndPhone to call or open WhatsApp. Two
 * buttons start further flows. One fetches the customer again from the server by id and opens
 * MusteriDetayFragment with the reply. The other offers a two-item dialog that opens one of two
 * order screens, each gated by a shared-preference flag. The activity supplies resources, the
 * fragment manager and the API key.
 */
package com.evredor.hali4.adapters;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.fragments.KapidaSiparisFragment;
import com.evredor.hali4.fragments.MusteriDetayFragment;
import com.evredor.hali4.fragments.MusteriFragment;
import com.evredor.hali4.fragments.SiparisEkleFragment;
import com.evredor.hali4.interfaces.WhatsappAndPhone;
import com.evredor.hali4.models.Customer;
import com.evredor.hali4.models.Order;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusteriAdapter extends RecyclerView.Adapter<MusteriAdapter.CustomerSearchHolder> {

    /**
     * Held by reference, not copied, so a caller that changes this list must still notify the
     * adapter before the cards change.
     */
    private ArrayList<Customer> customers;
    private MainActivity mainActivity;
    /**
     * Only used as the second argument to KapidaSiparisFragment.objectDrop when the first order
     * option is picked.
     */
    private MusteriFragment fragment;

    public MusteriAdapter(MainActivity mainActivity, ArrayList<Customer> post, MusteriFragment fragment) {
        this.customers = post;
        this.mainActivity = mainActivity;
        this.fragment = fragment;
    }


    @Override
    public CustomerSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the returned card to the list itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_musteri, (ViewGroup) parent.getParent(), false);
        return new CustomerSearchHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomerSearchHolder holder, final int position) {

        // Declared final so the dialog listener below can pass this same list item to both order
        // screens.
        final Customer singleCustomer = customers.get(position);
        String name = customers.get(position).getName().toUpperCase();
        // An empty code leaves just the name; for example code "17" and name "abc" give "(17)
        // ABC".
        if(!customers.get(position).getCode().equals("")){
            name = "(" + customers.get(position).getCode() + ") " + name;
        }
        holder.name.setText(name);

        String telefon1 = "";
        String telefon2 = "";
        String telefon3 = "";
        // Empty parts are skipped, so street "S 5", neigh "", state "X", town "" and city "Y" join
        // to "S 5, X, Y".
        String address = customers.get(position).getAddress();
        if(!customers.get(position).getNeigh().equals("")) address = address + ", " +customers.get(position).getNeigh();
        if(!customers.get(position).getState().equals("")) address = address + ", " +customers.get(position).getState();
        if(!customers.get(position).getTown().equals("")) address = address + ", " +customers.get(position).getTown();
        if(!customers.get(position).getCity().equals("")) address = address + ", " +customers.get(position).getCity();

        // The note is added after a <br> with a red bold label, which is why the text is passed
        // through Html.fromHtml instead of being set directly.
        if(!customers.get(position).getCf1().equals("")) address = address + "<br><font color='red'><b>" + mainActivity.getResources().getString(R.string.str_musteri_notu) + " :  </b>" + customers.get(position).getCf1() + "</font>";
        holder.address.setText(Html.fromHtml(address));
        String tel1 = customers.get(position).getPhoneNumber();
        // A number that is blank after trimming counts as missing and its row is hidden.
        if(!tel1.trim().equals("")){
            telefon1 = WhatsappAndPhone.onPhoneFormat(mainActivity,tel1);
            // The copy is needed because telefon1 is reassigned and so cannot be captured by the
            // anonymous listeners. The formatted number, not the raw one, is what gets dialed.
            final String finalTelefon = telefon1;
            holder.rl1.setVisibility(View.VISIBLE);
            holder.phone.setText(telefon1);
            // Tapping the number text and icon3 both dial, while icon2 opens WhatsApp.
            holder.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WhatsappAndPhone.onClickPhone(mainActivity,finalTelefon);
                }
            });

            holder.icon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WhatsappAndPhone.onClickWhatsApp(mainActivity,finalTelefon);
                }
            });
            holder.icon3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WhatsappAndPhone.onClickPhone(mainActivity,finalTelefon);
                }
            });

        }else {
            // Recycled holders keep text and listeners from an earlier customer. Clearing the text
            // and setting GONE keeps that old number from being seen or tapped.
            holder.phone.setText("");
            holder.rl1.setVisibility(View.GONE);
        }

        // The second number follows the same pattern with rl2, phone2, icon4 (WhatsApp) and icon5
        // (dial).
        String tel2 = customers.get(position).getPhoneNumber2();
        if(!tel2.trim().equals("")) {
            telefon2 = WhatsappAndPhone.onPhoneFormat(mainActivity,tel2);
            final String finalTelefon2 = telefon2;
            holder.rl2.setVisibility(View.VISIBLE);
            holder.phone2.setText(telefon2);
            holder.phone2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WhatsappAndPhone.onClickPhone(mainActivity,finalTelefon2);
                }
            });
            holder.icon4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WhatsappAndPhone.onClickWhatsApp(mainActivity,finalTelefon2);
                }
            });
            holder.icon5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WhatsappAndPhone.onClickPhone(mainActivity,finalTelefon2);
                }
            });

        }else {
            holder.phone2.setText("");
            holder.rl2.setVisibility(View.GONE);
        }

        // The third number uses rl3, phone3, icon6 (WhatsApp) and icon7 (dial).
        String tel3 = customers.get(position).getPhoneNumber3();
        if(!tel3.trim().equals("")){
            telefon3 = WhatsappAndPhone.onPhoneFormat(mainActivity,tel3);
            final String finalTelefon3 = telefon3;
            holder.rl3.setVisibility(View.VISIBLE);
            holder.phone3.setText(telefon3);
            holder.phone3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WhatsappAndPhone.onClickPhone(mainActivity,finalTelefon3);
                }
            });
            holder.icon6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WhatsappAndPhone.onClickWhatsApp(mainActivity,finalTelefon3);
                }
            });
            holder.icon7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WhatsappAndPhone.onClickPhone(mainActivity,finalTelefon3);
                }
            });

        }else {
            holder.phone3.setText("");
            holder.rl3.setVisibility(View.GONE);
        }

        holder.btn_icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // A new Retrofit service is built on every tap. enqueue runs the request in
                    // the background, and Retrofit on Android delivers the callbacks on the main
                    // thread, so they can show toasts and dialogs.
                    RetrofitHelper.ApiEndpoints apiEndpoints = new RetrofitHelper().getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
                    // The request carries the API key from the activity's user data and the id of
                    // the list item at this position.
                    Call<Customer> call = apiEndpoints.getCustomerByID(mainActivity.getUserData().getApiKey(),customers.get(position).getId());
                    call.enqueue(new Callback<Customer>() {
                        @Override
                        public void onResponse(Call<Customer> call, Response<Customer> response) {

                            // Only status 200 counts as success; any other code, even another 2xx,
                            // leads to the str_hata toast.
                            if(response.code()==200){

                                Customer customer = response.body();

                                // The detail dialog gets the freshly fetched Customer, not the
                                // list item, so it shows the server's current data.
                                MusteriDetayFragment musteriDetayFragment = new MusteriDetayFragment();
                                musteriDetayFragment.setMainCustomer(customer,"");
                                musteriDetayFragment.setCancelable(false);
                                musteriDetayFragment.show(mainActivity.getSupportFragmentManager(),"MusteriDetayFragment");


                            } else{
                                Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.str_hata),Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<Customer> call, Throwable t) {
                            // Reached when no HTTP response arrives or the body cannot be
                            // converted.
                            Toast.makeText(mainActivity,mainActivity.getResources().getString(R.string.str_internet_hatasi),Toast.LENGTH_SHORT).show();
                        }
                    });
                }catch (Exception e){

                }

            }
        });
        holder.btn_icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of this array fixes the meaning of which in the listener: index 0 is
                // the first string and index 1 the second.
                String options_text[] = new String[]{mainActivity.getResources().getString(R.string.str_siparisi_hemen_teslim_al),
                        mainActivity.getResources().getString(R.string.str_alinacak_olarak_ekle)};

                ArrayAdapter<String> options = new ArrayAdapter<>(mainActivity, R.layout.dialog_select_options, options_text);

                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

                builder.setAdapter(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == 0) {
                            // The flag is stored as a string and only the exact value "1" allows
                            // this. A missing key falls back to "0" and is refused with the toast.
                            if (PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("yeni_siparis_ekleme", "0").equals("1")) {
                                KapidaSiparisFragment fragment = new KapidaSiparisFragment();
                                Order order = new Order();

                                Bundle bundle = new Bundle();
                                // The mode argument is set before the transaction, so the fragment
                                // can read it once it is attached.
                                bundle.putString("mode","FROMCUSTOMER");
                                fragment.setArguments(bundle);
                                order.setCustomer(singleCustomer);
                                fragment.objectDrop(0,MusteriAdapter.this.fragment);
                                fragment.callMeMaybe(order);
                                FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
                                // The fragment replaces the content of root_of_fragment. With no
                                // addToBackStack call, the back button does not undo this swap.
                                transaction.replace(R.id.root_of_fragment, fragment, "KapidaSiparisFragment");
                                transaction.commit();
                            } else {
                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                            }
                        } else if (which == 1) {
                            // The second option is gated by its own flag and follows the same
                            // "1"-only rule.
                            if (PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("alinacak_siparis_ekleme", "0").equals("1")) {
                                SiparisEkleFragment siparisEkleFragment = new SiparisEkleFragment();

                                siparisEkleFragment.callMeMaybe(singleCustomer);

                                siparisEkleFragment.setCancelable(false);
                                siparisEkleFragment.show(mainActivity.getSupportFragmentManager(), "SiparisEkleFragment");
                            } else {
                                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_bu_islemi_yapma_yetkiniz_yoktur), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });


    }

    /**
     * Looks up each child view once per inflated card, so onBindViewHolder reuses these references
     * rather than searching the view tree on every bind.
     */
    class CustomerSearchHolder extends RecyclerView.ViewHolder {
        protected TextView name;
        TextView address;
        TextView phone;
        TextView phone2;
        TextView phone3;
        ImageView icon2;
        ImageView icon3;
        ImageView icon4;
        ImageView icon5;
        ImageView icon6;
        ImageView icon7;
        CardView cardView;
        Button btn_icon1;
        Button btn_icon2;
        RelativeLayout rl1;
        RelativeLayout rl2;
        RelativeLayout rl3;


        CustomerSearchHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.txt_custsrch_name);
            address = (TextView) view.findViewById(R.id.txt_custsrch_address);
            phone = (TextView) view.findViewById(R.id.txt_custsrch_phone);
            phone2 = (TextView) view.findViewById(R.id.txt_custsrch_phone2);
            phone3 = (TextView) view.findViewById(R.id.txt_custsrch_phone3);
            icon2 = (ImageView) view.findViewById(R.id.iv_icon2);
            icon3 = (ImageView) view.findViewById(R.id.iv_icon3);
            icon4 = (ImageView) view.findViewById(R.id.iv_icon4);
            icon5 = (ImageView) view.findViewById(R.id.iv_icon5);
            icon6 = (ImageView) view.findViewById(R.id.iv_icon6);
            icon7 = (ImageView) view.findViewById(R.id.iv_icon7);
            cardView = (CardView) view.findViewById(R.id.cardvw_notifcrdvw_main);
            btn_icon1 = (Button) view.findViewById(R.id.btn_icon1);
            btn_icon2 = (Button) view.findViewById(R.id.btn_icon2);
            rl1 = (RelativeLayout) view.findViewById(R.id.relativeLayouttel1);
            rl2 = (RelativeLayout) view.findViewById(R.id.relativeLayouttel2);
            rl3 = (RelativeLayout) view.findViewById(R.id.relativeLayouttel3);


        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no rows are bound.
        return (customers != null) ? customers.size() : 0;
    }
}
