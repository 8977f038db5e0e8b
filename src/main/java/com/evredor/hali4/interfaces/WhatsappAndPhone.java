/*
 * Static helpers that open a WhatsApp chat link, the dialer or the SMS app for a phone number.
 * Before that, one of three formatters normalizes the number using the user's phone digit count,
 * area code and system language. Each action does nothing for an empty number, and prints any
 * exception from formatting or starting the activity instead of throwing it.
 */
package com.evredor.hali4.interfaces;

import android.content.Intent;
import android.net.Uri;

import com.evredor.hali4.MainActivity;

public class WhatsappAndPhone {

    //region WhatsApp Clicked
    public static void onClickWhatsApp(MainActivity mainActivity, String url) {

        if (!url.equals("")) {
            final String urlw;
            try {
                // The WhatsApp link uses format 3, so the number carries the area code with no "+"
                // and no leading 0.
                urlw = onPhoneFormat3(mainActivity, url);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + urlw + "&text= "));
                mainActivity.startActivity(browserIntent);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    //endregion

    //region Phone Clicked
    public static void onClickPhone(MainActivity mainActivity, String url) {
        if (!url.equals("")) {
            try{
                // The dialer and SMS actions both use format 2, which adds "0" for "turkce" or "+"
                // and the area code otherwise.
                String urlp = onPhoneFormat2(mainActivity, url);
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + urlp));
                mainActivity.startActivity(intent);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    //endregion

    //region Message
    public static void onClickMessage(MainActivity mainActivity, String url) {

        if (!url.equals("")) {

            try {
                String urlp = onPhoneFormat2(mainActivity, url);
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + urlp));
                // The empty sms_body extra leaves the message field blank.
                intent.putExtra("sms_body", "");

                mainActivity.startActivity(intent);
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
    }

    //endregion

    //region Telefon Format Düzenlemesi
    public static String onPhoneFormat(MainActivity mainActivity, String value){

        // Keeps the last tk_data characters and prefixes "0" only for "turkce". For example,
        // tk_data 10 and "901234567890" become "01234567890" in Turkish, or "1234567890"
        // otherwise. Shorter input is returned unchanged.
        int tk_data = mainActivity.getUserData().getTelefonKarakterSayisi();
        String tel_val1 = value;
        if (tel_val1.length() == tk_data){
            if (mainActivity.getUserData().getSistemDili().equals("turkce"))
                tel_val1 = "0" + tel_val1;
        }else if (tel_val1.length() > tk_data){
            if (mainActivity.getUserData().getSistemDili().equals("turkce"))
                tel_val1 = "0" + tel_val1.substring(tel_val1.length()-tk_data);
            else
                tel_val1 = tel_val1.substring(tel_val1.length()-tk_data);
        }

        return tel_val1;

    }

    public static String onPhoneFormat2(MainActivity mainActivity, String value){

        // Like onPhoneFormat, but outside "turkce" it prefixes "+" and the area code. For example,
        // tk_data 10, area code "49" and "1234567890" give "+491234567890".
        int tk_data = mainActivity.getUserData().getTelefonKarakterSayisi();
        String alan_kodu = mainActivity.getUserData().getAlanKodu();
        String tel_val1 = value;
        if (tel_val1.length() == tk_data){
            if (mainActivity.getUserData().getSistemDili().equals("turkce"))
                tel_val1 = "0" + tel_val1;
            else
                tel_val1 = "+"+alan_kodu + tel_val1;
        }else if (tel_val1.length() > tk_data){
            if (mainActivity.getUserData().getSistemDili().equals("turkce"))
                tel_val1 = "0" + tel_val1.substring(tel_val1.length()-tk_data);
            else
                tel_val1 = "+"+alan_kodu + tel_val1.substring(tel_val1.length()-tk_data);
        }

        return tel_val1;

    }

    public static String onPhoneFormat3(MainActivity mainActivity, String value){

        int tk_data = mainActivity.getUserData().getTelefonKarakterSayisi();
        String alan_kodu = mainActivity.getUserData().getAlanKodu();
        String tel_val1 = value;
        // Ignores the language and never adds "+" or "0". For example, area code "90" and
        // "1234567890" give "901234567890".
        if (tel_val1.length() == tk_data){
            tel_val1 = alan_kodu + tel_val1;
        }else if (tel_val1.length() > tk_data){
            tel_val1 = alan_kodu + tel_val1.substring(tel_val1.length()-tk_data);
        }

        return tel_val1;

    }

    //endregion
}
