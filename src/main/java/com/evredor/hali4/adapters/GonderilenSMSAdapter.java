/*
 * Binds each sent-SMS record to a card that shows the phone number, a sent or not-sent status, the
 * character count, the message text and a reformatted date. When the "DIL" preference is Turkish
 * it also shows an estimated credit count. Tapping a card whose status is 0 opens a one-option
 * dialog that resends that SMS through the API, then reports the result with a sound and a toast.
 * The constructor's context is cast to MainActivity on every bind, so it must be that activity.
 */
package com.evredor.hali4.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.fragments.GonderilenSMSFragment;
import com.evredor.hali4.models.SMSModel;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GonderilenSMSAdapter extends RecyclerView.Adapter<GonderilenSMSAdapter.NotificationHolder> {
    /**
     * Holds the caller's list by reference, so changes the caller makes show after a notify call;
     * getItemCount treats a null list as empty.
     */
    private ArrayList<SMSModel> model;
    private Context context;
    private GonderilenSMSFragment fragment;

    public GonderilenSMSAdapter(Context context, ArrayList<SMSModel> models, GonderilenSMSFragment f) {
        model = models;
        this.context = context;
        fragment = f;
    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_gonderilen_smsler, (ViewGroup) viewGroup.getParent(), false);
        return new NotificationHolder(v);
    }

    @Override
    public void onBindViewHolder(NotificationHolder notificationHolder, final int position) {
        String sms = "";
        String durum = "";
        // Throws ClassCastException if the adapter was built with any context other than
        // MainActivity.
        final MainActivity mainActivity = (MainActivity) context;
        final SMSModel modelm = model.get(position);

        // Only status 0 counts as failed, with a red background; any other value is shown as sent
        // in blue.
        if (modelm.getDurum() == 0) {
            notificationHolder.rl_body.setBackgroundColor(Color.parseColor("#dc3000"));
            durum = context.getResources().getString(R.string.str_gonderilemedi);
        } else {
            notificationHolder.rl_body.setBackgroundColor(Color.parseColor("#0E61CB"));
            durum = context.getResources().getString(R.string.str_gonderildi);
        }

        // Counts UTF-16 chars of the message, which is the figure shown and the one the credit
        // tiers below use.
        int mesaj = modelm.getMesaj().length();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        // The credit estimate appears only when "DIL" is "tr" or unset, since "tr" is the default.
        if (pref.getString("DIL", "tr").equals("tr")) {
            String kredi = "";
            // Each tier is a character range, e.g. 200 chars falls in 156–301 and gives "2"
            // credits; above 607 no tier matches and kredi stays empty, so the title ends with " /
            // ".
            if (mesaj <= 155) {
                kredi = "1 " + context.getResources().getString(R.string.str_kredi);
            } else if (mesaj > 155 && mesaj <= 301) {
                kredi = "2 " + context.getResources().getString(R.string.str_kredi);
            } else if (mesaj > 301 && mesaj <= 453) {
                kredi = "3 " + context.getResources().getString(R.string.str_kredi);
            } else if (mesaj > 453 && mesaj <= 607) {
                kredi = "4 " + context.getResources().getString(R.string.str_kredi);
            }
            sms = " / " + mesaj + " " + context.getResources().getString(R.string.str_karakter) + " / " + kredi;
        } else {
            sms = " / " + mesaj + " " + context.getResources().getString(R.string.str_karakter);
        }
        notificationHolder.title.setText(modelm.getTelefon() + "\n" + durum + " " + sms);

        String text = modelm.getMesaj();
        notificationHolder.text.setText(text);


        String date = modelm.getDate();
        // An empty date clears the view, so a recycled card does not keep the previous row's
        // date.
        if (!date.equals("")) {
            // Expects "Y-M-D time" with one space; the date parts are reversed and joined with "/"
            // and the time kept, giving "D/M/Y time". Input without a space or two dashes throws
            // ArrayIndexOutOfBoundsException.
            String dizi[] = date.split(" ");
            String date2[] = dizi[0].split("-");
            date = date2[2] + "/" + date2[1] + "/" + date2[0];
            date = date + " " + dizi[1];
            notificationHolder.date.setText(date);
        } else {
            notificationHolder.date.setText("");
        }

        // A new listener is set on every bind, replacing the old one, so a recycled card always
        // acts on its current record; cards with a nonzero status ignore taps.
        notificationHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (modelm.getDurum() == 0) {
                    String dialogArray[] = {mainActivity.getResources().getString(R.string.str_smsi_tekrar_gonder)};
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(mainActivity, R.layout.dialog_select_options, dialogArray);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        // security is the index of the tapped row; the dialog has one row, so 0 is
                        // the resend choice.
                        public void onClick(DialogInterface dialog, int security) {
                            if (security == 0) {

                                RetrofitHelper retrofitHelper = new RetrofitHelper();
                                RetrofitHelper.ApiEndpoints service = retrofitHelper.getRetrofit().create(RetrofitHelper.ApiEndpoints.class);
                                // Sends the user's API key with the record's ID, phone number and
                                // message text; the call runs asynchronously.
                                Call<Void> call = service.postTekrarSMS(mainActivity.getUserData().getApiKey(), modelm.getID(), modelm.getTelefon(), modelm.getMesaj());
                                call.enqueue(new Callback<Void>() {
                                    @Override
                                    public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                                        // Only HTTP 200 is success: sound "6", a toast, then
                                        // onItemSelected(28) on the activity. Any other code gives
                                        // sound "7" and a not-sent toast.
                                        if (response.code() == 200) {
                                            ArrayList<String> a = new ArrayList<>();
                                            a.clear();
                                            a.add("6");
                                            mainActivity.playBeep(a);
                                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_sms_basariyla_gonderildi), Toast.LENGTH_SHORT).show();
                                            mainActivity.onItemSelected(28);
                                        } else {
                                            ArrayList<String> a = new ArrayList<>();
                                            a.clear();
                                            a.add("7");
                                            mainActivity.playBeep(a);
                                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_sms_gonderilemedi), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                                        Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        });
    }

    public Object objectPickup(int pos, int adapter) {
        return model.get(adapter);
    }

    /**
     * Looks up each card's views once, when the holder is created, so binds reuse them.
     */
    class NotificationHolder extends RecyclerView.ViewHolder {
        protected TextView title, text, date;
        CardView cardView;
        RelativeLayout rl_body;

        NotificationHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txt_notifcrdvw_title);
            text = (TextView) itemView.findViewById(R.id.txt_notifcrdvw_text);
            date = (TextView) itemView.findViewById(R.id.txt_notifcrdvw_date);
            cardView = (CardView) itemView.findViewById(R.id.cardvw_notifcrdvw_main);
            rl_body = (RelativeLayout) itemView.findViewById(R.id.rl_body);
        }
    }

    @Override
    public int getItemCount() {
        return (model != null) ? model.size() : 0;
    }

}
