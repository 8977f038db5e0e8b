/*
 * Shows a small contact dialog whose entries hand off to other apps. One entry opens the dialer
 * with the number from resources, and another opens a WhatsApp chat link built from that same
 * number. A third opens a mail composer, and a button closes the dialog.
 */
package com.evredor.hali4.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.R;

import java.util.Objects;

/**
 * "Contact us" dialog: the vendor's phone to dial, its WhatsApp chat and its mail address.
 */
public class BizeUlasinFragment extends DialogFragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bize_ulasin, container, false);
        // Window styling is best effort: any exception is swallowed so the content still shows,
        // with the default frame.
        try {
            Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(R.drawable.rounded_dialog);
            Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }

        TextView tx_ustapos_tel1 = v.findViewById(R.id.tx_ustapos_tel1);
        TextView tx_ustapos_tel11 = v.findViewById(R.id.tx_ustapos_tel11);
        TextView tx_altf4_mail = v.findViewById(R.id.tx_altf4_mail);
        Button btn_kapat = v.findViewById(R.id.btn_kapat);

        tx_ustapos_tel1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // ACTION_DIAL only fills in the number; the user still places the call, so no call
                // permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + getResources().getString(R.string.str_ustapos_tel1)));
                startActivity(intent);
            }
        });
        tx_ustapos_tel11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the WhatsApp send link for the same resource number, with a prefix before
                // it and a blank message text.
                intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=9" + getResources().getString(R.string.str_ustapos_tel1) + "&text= "));
                startActivity(intent);
            }
        });
        tx_altf4_mail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // SENDTO with a mailto URI limits the chooser to mail apps.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:info@vendor.example"));
                startActivity(intent);
            }
        });
        btn_kapat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
        return v;
    }
}
