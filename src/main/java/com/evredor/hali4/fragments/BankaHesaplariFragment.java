/*
 * Shows a dialog listing three bank accounts and two contact phone numbers, all taken from string
 * resources. Each copy button puts one account's IBAN on the clipboard. The phone texts open the
 * dialer, and one of them opens a chat link for the first number. All setup runs inside one try
 * block, so a failure partway through returns the view with only the listeners attached before the
 * failure.
 */
package com.evredor.hali4.fragments;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.R;

import java.util.Objects;

public class BankaHesaplariFragment extends DialogFragment {

    private Button btn_kapat, btn_iban1, btn_iban2, btn_iban3;
    private TextView tx_ustapos_tel1,tx_ustapos_tel2,tx_ustapos_tel11;
    private TextView tx_banka1_text2,tx_banka2_text2,tx_banka3_text2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        View v = inflater.inflate(R.layout.fragment_banka_hesaplari, container, false);

        try{
            // The background and the no-title request are applied before the view becomes the
            // dialog's content, since requestFeature is accepted only before that; failures are
            // ignored.
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        }catch (Exception e) {
        }


        try {
            tx_ustapos_tel1 = v.findViewById(R.id.tx_ustapos_tel1);
            tx_ustapos_tel11 = v.findViewById(R.id.tx_ustapos_tel11);
            tx_ustapos_tel2 = v.findViewById(R.id.tx_ustapos_tel2);

            tx_banka1_text2 = v.findViewById(R.id.tx_banka1_text2);
            tx_banka2_text2 = v.findViewById(R.id.tx_banka2_text2);
            tx_banka3_text2 = v.findViewById(R.id.tx_banka3_text2);

            btn_iban1 = v.findViewById(R.id.btn_iban1);
            btn_iban2 = v.findViewById(R.id.btn_iban2);
            btn_iban3 = v.findViewById(R.id.btn_iban3);

            btn_kapat = v.findViewById(R.id.btn_kapat);

            // Each account line shows the IBAN label, then " : ", then the account value. The copy
            // buttons below copy only the value, without the label.
            tx_banka1_text2.setText(getContext().getResources().getString(R.string.str_iban)+" : "+getContext().getResources().getString(R.string.str_banka1_text2));
            tx_banka2_text2.setText(getContext().getResources().getString(R.string.str_iban)+" : "+getContext().getResources().getString(R.string.str_banka2_text2));
            tx_banka3_text2.setText(getContext().getResources().getString(R.string.str_iban)+" : "+getContext().getResources().getString(R.string.str_banka3_text2));


            tx_ustapos_tel1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String ARG_TELEFON = getResources().getString(R.string.str_ustapos_tel1);
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + ARG_TELEFON));
                    startActivity(intent);
                }
            });

            tx_ustapos_tel11.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The chat link uses the first phone resource with the digit 9 put in front,
                    // and its message text parameter is a single space.
                    String ARG_TELEFON = "9"+ getResources().getString(R.string.str_ustapos_tel1);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String url = "http://api.whatsapp.com/send?phone="+ARG_TELEFON+"&text= ";
                    // The link is sent as a plain ACTION_VIEW, so whichever installed app claims
                    // it, a chat app or a browser, opens it.
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            });

            tx_ustapos_tel2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Same dialer flow as the first number, using the second phone resource.
                    String ARG_TELEFON = getResources().getString(R.string.str_ustapos_tel2);
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + ARG_TELEFON));
                    startActivity(intent);
                }
            });

            btn_iban1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clipboard gets plain text of the first account value, replacing whatever
                    // it held before; the other two buttons do the same with their own resource.
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(getContext().CLIPBOARD_SERVICE);
                    clipboard.setText(getContext().getResources().getString(R.string.str_banka1_text2));
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.str_panoya_kopyalandi),Toast.LENGTH_SHORT).show();
                }
            });

            btn_iban2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(getContext().CLIPBOARD_SERVICE);
                    clipboard.setText(getContext().getResources().getString(R.string.str_banka2_text2));
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.str_panoya_kopyalandi),Toast.LENGTH_SHORT).show();
                }
            });

            btn_iban3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(getContext().CLIPBOARD_SERVICE);
                    clipboard.setText(getContext().getResources().getString(R.string.str_banka3_text2));
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.str_panoya_kopyalandi),Toast.LENGTH_SHORT).show();
                }
            });

            btn_kapat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        } catch(Exception e){
        }

        return v;

    }

    /**
     * Full-width window with content height, applied in onResume once the dialog window exists.
     */
    @Override
    public void onResume() {
        super.onResume();

        final Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }

        final WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
