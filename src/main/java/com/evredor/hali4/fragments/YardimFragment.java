/*
 * Builds a help screen that lists tutorial entries fetched from the server and offers contact
 * links. onCreateView inflates the layout, sets the action bar title, and starts an asynchronous
 * request for the video list, authorised with the current user's key. Each returned entry becomes
 * a button that opens its URL in a browser. The other listeners open a contact dialog, two web
 * pages and an email composer, start the dialer for four stored numbers, and open a messaging link
 * for three of them.
 */
package com.evredor.hali4.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.VideoModel;
import com.evredor.hali4.retrofit.RetrofitHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class YardimFragment extends Fragment {
    private LinearLayout ll_videolar;
    private Button btn_ac_kapat1;
    private RelativeLayout rv_iletisim;
    private TextView tx_ustapos_com,tx_altf4_com_tc,tx_altf4_mail;
    private TextView tx_ustapos_tel1,tx_ustapos_tel11,tx_ustapos_tel2,tx_ustapos_tel3,tx_ustapos_tel33,tx_ustapos_tel4,tx_ustapos_tel44;
    /**
     * Captured once in onCreateView and used by the network callbacks, which can run after the
     * fragment has left the screen.
     */
    private MainActivity mainActivity;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_yardim, container, false);

        tx_ustapos_com = view.findViewById(R.id.tx_ustapos_com);
        tx_altf4_com_tc = view.findViewById(R.id.tx_altf4_com_tc);
        tx_altf4_mail = view.findViewById(R.id.tx_altf4_mail);

        tx_ustapos_tel1 = view.findViewById(R.id.tx_ustapos_tel1);
        tx_ustapos_tel11 = view.findViewById(R.id.tx_ustapos_tel11);

        tx_ustapos_tel2 = view.findViewById(R.id.tx_ustapos_tel2);

        tx_ustapos_tel3 = view.findViewById(R.id.tx_ustapos_tel3);
        tx_ustapos_tel33 = view.findViewById(R.id.tx_ustapos_tel33);

        tx_ustapos_tel4 = view.findViewById(R.id.tx_ustapos_tel4);
        tx_ustapos_tel44 = view.findViewById(R.id.tx_ustapos_tel44);

        ll_videolar = view.findViewById(R.id.ll_videolar);
        btn_ac_kapat1 = view.findViewById(R.id.btn_ac_kapat1);
        rv_iletisim = view.findViewById(R.id.rv_iletisim);

        // Must be read before the progress bar and the API key are used below.
        mainActivity = (MainActivity)getActivity();

        try {
            // A failure to set the title is ignored so the rest of the screen still builds.
            mainActivity.getActionBarMain().setTitle(R.string.str_help);
        }catch (Exception ignored){}

        // The progress bar is hidden when the answer or a network failure arrives.
        mainActivity.displayProgressBar();
        RetrofitHelper retrofitHelper = new RetrofitHelper();
        Retrofit retrofit = retrofitHelper.getRetrofit();
        RetrofitHelper.ApiEndpoints apiEndpoints = retrofit.create(RetrofitHelper.ApiEndpoints.class);
        // The request is authorised with the current user's API key. Results arrive
        // asynchronously, so the callbacks stop when the fragment is no longer added.
        Call<ArrayList<VideoModel>> call = apiEndpoints.getVideos(
                mainActivity.getUserData().getApiKey()
        );
        call.enqueue(new Callback<ArrayList<VideoModel>>() {
            @Override
            public void onResponse(Call<ArrayList<VideoModel>> call, Response<ArrayList<VideoModel>> response) {
                // The progress bar is hidden before the isAdded check, so it is cleared even when
                // the fragment is gone.
                mainActivity.hideProgressBar();
                if (!isAdded()) return;
                int code = response.code();
                // Only status 200 fills the list. Any other code shows a toast made of the code
                // followed by the error text, for example "404" plus the message.
                if (code == 200) {
                    // A 200 response with a null body throws here.
                    for(VideoModel tw : response.body()) {
                        // Each button uses the fragment's context, which is valid here because
                        // isAdded was checked above.
                        Button btn = new Button(getContext());
                        btn.setBackgroundColor(getResources().getColor(R.color.white));
                        GridLayout.LayoutParams layoutparam = new GridLayout.LayoutParams();
                        layoutparam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        // Margins on LayoutParams are raw pixels, not density-independent units.
                        layoutparam.bottomMargin = 8;
                        layoutparam.leftMargin = 8;
                        layoutparam.rightMargin = 8;
                        layoutparam.topMargin = 8;
                        btn.setLayoutParams(layoutparam);

                        // The view id comes from the entry's server ID. The button text is the
                        // entry's question.
                        btn.setId(tw.getID());
                        btn.setText(tw.getSoru());
                        btn.setTextSize(12);
                        ll_videolar.addView(btn);
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The lambda captures this entry's model, so each button opens its
                                // own URL.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tw.getUrl()));
                                startActivity(browserIntent);
                            }
                        });
                    }
                } else {
                    Toast.makeText(getContext(), code + getResources().getString(R.string.str_hata), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ArrayList<VideoModel>> call, Throwable t) {
                mainActivity.hideProgressBar();
                // After a failure, only the toast depends on the fragment still being added.
                if (!isAdded()) return;
                Toast.makeText(getContext(), getResources().getString(R.string.str_internet_hatasi), Toast.LENGTH_SHORT).show();
            }
        });

        btn_ac_kapat1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BizeUlasinFragment bizeUlasinFragment = new BizeUlasinFragment();
                // The contact dialog cannot be dismissed by back or by touching outside it, so it
                // must close itself.
                bizeUlasinFragment.setCancelable(false);
                bizeUlasinFragment.show(mainActivity.getSupportFragmentManager(), "BizeUlasinFragment");
            }
        });

        tx_ustapos_com.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pos.example"));
                startActivity(browserIntent);
            }
        });

        tx_altf4_com_tc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));
                startActivity(browserIntent);
            }
        });

        tx_altf4_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto URI limits the chooser to email apps.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setType("text/plain");
                intent.setData(Uri.parse("mailto:info@vendor.example"));
                startActivity(intent);
            }
        });

        // Each tel link uses ACTION_DIAL, which fills in the dialer without placing the call, so
        // no call permission is needed.
        tx_ustapos_tel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNumber = getResources().getString(R.string.str_ustapos_tel1);
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(intent);
            }
        });

        tx_ustapos_tel11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The digit 9 is put in front of the stored number before it goes into the
                // messaging link's phone parameter. The same pattern repeats for numbers 3 and 4.
                String phoneNumber = "9"+getResources().getString(R.string.str_ustapos_tel1);
                Intent sendIntent = new Intent("android.intent.action.VIEW");
                // The text parameter is a single space, so the chat opens with no real message
                // prefilled.
                String url = "http://api.whatsapp.com/send?phone="+ phoneNumber +"&text= ";
                sendIntent.setData(Uri.parse(url));
                startActivity(sendIntent);
            }
        });

        tx_ustapos_tel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNumber = getResources().getString(R.string.str_ustapos_tel2);
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(intent);
            }
        });

        tx_ustapos_tel3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNumber = getResources().getString(R.string.str_ustapos_tel3);
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(intent);
            }
        });

        tx_ustapos_tel4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNumber = getResources().getString(R.string.str_ustapos_tel4);
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(intent);
            }
        });

        tx_ustapos_tel33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNumber = "9"+getResources().getString(R.string.str_ustapos_tel3);
                Intent sendIntent = new Intent("android.intent.action.VIEW");
                String url = "http://api.whatsapp.com/send?phone="+ phoneNumber +"&text= ";
                sendIntent.setData(Uri.parse(url));
                startActivity(sendIntent);
            }
        });

        tx_ustapos_tel44.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNumber = "9"+getResources().getString(R.string.str_ustapos_tel4);
                Intent sendIntent = new Intent("android.intent.action.VIEW");
                String url = "http://api.whatsapp.com/send?phone="+ phoneNumber +"&text= ";
                sendIntent.setData(Uri.parse(url));
                startActivity(sendIntent);
            }
        });

        return view;
    }
}
