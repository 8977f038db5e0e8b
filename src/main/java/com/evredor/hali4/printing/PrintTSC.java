/*
 * Builds and prints order labels on a TSC label printer by sending TSPL command strings through
 * one shared TSCActivity handle. Each public method collects the order's per-letter carpet counts,
 * business name and phone, customer name, note and shipping/delivery dates, then trims and
 * transliterates them to fit fixed column widths. It then opens the port, sets up the label, draws
 * a fixed box layout, writes the fields, prints the requested copies and closes the port. Two
 * default SharedPreferences flags decide whether the business lines and the date line are printed.
 * Each public method returns "ok", or the text of the exception it caught, so callers check the
 * returned string rather than catching anything.
 */
package com.evredor.hali4.printing;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.Biller;
import com.evredor.hali4.models.Carpet;
import com.evredor.hali4.models.Order;

import java.util.Locale;

/**
 * Has no state of its own besides the shared printer handle; all work is done by the static
 * methods.
 */
public class PrintTSC {
    /**
     * One handle serves every print in the process: each method opens the port on it, sends
     * commands and closes it. One print has to finish before the next one starts on this same
     * object.
     */
    private final static com.example.tscdll.TSCActivity TscDll = new com.example.tscdll.TSCActivity();

    //etiket fonksiyonu
    private static String YazDonustur(String s) {
        // Maps Turkish and Azerbaijani letters to plain ASCII, for example "Şükrü Çağ" becomes
        // "Sukru Cag"; any other character passes through unchanged. Every replacement swaps one
        // character for one character, so the length never changes, which is why callers can
        // truncate before transliterating and still keep their length limit. Each pattern is a
        // single letter with no regex meaning, so replaceAll behaves as a literal replace here.
        return s
                .replaceAll("ç", "c").replaceAll("ğ", "g").replaceAll("ı", "i").replaceAll("ş", "s").replaceAll("ö", "o").replaceAll("ü", "u")
                .replaceAll("Ç", "C").replaceAll("Ğ", "G").replaceAll("İ", "I").replaceAll("Ş", "S").replaceAll("Ö", "O").replaceAll("Ü", "U")
                .replaceAll("ə", "e").replaceAll("Ə", "E");
    }

    //her harfin kaç kez geçtiğini " harf:adet" biçiminde döndürür
    private static String HarfSayibul(String sonuc) {
        // Counts each distinct character in first-appearance order and returns " X:n" pairs. For
        // "HHK": at i=0 the inner loop finds both H's, counts 2 and overwrites them, giving "
        // H:2"; at i=1 no H is left, so the count is 0 and nothing is added; at i=2 the K counts
        // 1. The result is " H:2 K:1", always with a leading space.
        String harfler = "";
        // Working copy in which every counted character is overwritten with "-", so later repeats
        // of the same letter find nothing left to count.
        String yeniSonuc = sonuc;
        for (int i = 0; i < sonuc.length(); i++) {
            int adet = 0;
            // karşılaştırılan kelime boş değil ise işleme başla.
            if (yeniSonuc.length() > 0) {
                // When a match is found at j, any earlier occurrence of that same character has
                // already been replaced in this pass, so replaceFirst overwrites exactly position
                // j and the length of yeniSonuc stays equal to sonuc.
                for (int j = 0; j < yeniSonuc.length(); j++) {
                    //Burada kelimenin her bir harfi ile karşılaştırılan kelimedeki harfleri karşılaştırıyoruz.
                    if (sonuc.charAt(i) == yeniSonuc.charAt(j)) {
                        //Aynı olması durumunda sayıyoruz.
                        adet++;
                        //Adedi alınan harfi yok etmek için - ile değişim yapıyoruz.
                        yeniSonuc = yeniSonuc.replaceFirst(yeniSonuc.charAt(j) + "", "-");
                    }
                }
            }

            //Sadece eşit olan harfleri yazmak için.
            if (adet > 0) {
                // Only the first occurrence of a letter gets a count above zero, so each letter is
                // written once, in the order it first appears.
                harfler += " " + sonuc.charAt(i) + ":" + adet;
            }
        }
        // Returns an empty string for empty input, although callers only pass a non-empty string.
        return harfler;
    }

    /**
     * Prints etiket_adeti copies of the order label to the printer at etiketYolda, using the
     * order's own note. Returns "ok" on success, or the exception text when any step below
     * throws.
     */
    public static String yazdirTSC(MainActivity mainActivity, Order order, int etiket_adeti, String etiketYolda) {
        // Stays "ok" unless something inside the try throws; the catch then replaces it with the
        // exception text.
        String sonuc = "ok";

        // Any failure lands in the same catch: a null field, a carpet with an empty name
        // (substring(0, 1) throws), or an error from the printer library.
        try {
            String halilar = "";

            // Adds the uppercased first letter of each carpet's name once per unit of its count,
            // so carpets "Halı" x2 and "Kilim" x1 give "HHK".
            for (Carpet carpet : order.getCarpets()) {
                for (int a = carpet.getCount(); a > 0; a--) {
                    halilar += carpet.getName().toUpperCase().substring(0, 1);
                }
            }
            // An order without carpets leaves halilar empty, and the counting helper is skipped.
            if (halilar.length() > 0) {
                halilar = HarfSayibul(halilar);
            }

            String isletmeAdi = "";
            String telefonNo = "";

            // Uses the logged-in user's company name and number when the order belongs to the
            // user's own biller; otherwise uses the biller name and phone stored on the order.
            if (order.getBillerID() == mainActivity.getUserData().getBillerId()) {
                isletmeAdi = mainActivity.getUserData().getCompanyName().toUpperCase();
                telefonNo = mainActivity.getUserData().getCompanyNumber();
            } else {
                isletmeAdi = order.getBillerName().toUpperCase();
                telefonNo = order.getBillerPhone();
            }
            // Caps the business name at 22 characters after uppercasing, so a 30-character name
            // keeps its first 22.
            if (isletmeAdi.length() > 22) {
                isletmeAdi = isletmeAdi.substring(0, 22);
            }
            String musteri = order.getCustomer().getName();
            // Cuts the customer name to 22 characters before transliterating; the length limit
            // still holds because transliteration keeps the length.
            if (musteri.length() > 22) {
                musteri = YazDonustur(musteri.substring(0, 22));
            } else {
                musteri = YazDonustur(musteri);
            }

            // Transliterated only after truncation, so the 22-character cap is unchanged.
            isletmeAdi = YazDonustur(isletmeAdi);

            String teslimAdet = "";
            String no = order.getOrderNumber();
            String kargoyaVerilis = "";
            String not = "";

            // With 3 items and halilar " H:2 K:1", this gives "A:3  H:2 K:1". The double space
            // comes from the leading space of the helper's output.
            teslimAdet = "A:" + order.getCount();
            teslimAdet = teslimAdet.concat(" " + YazDonustur(halilar));

            order.getCustomer().getCode();
            // Shipping info is added only when it is non-empty; a null value would throw and be
            // returned as error text.
            if (!order.getShipping().equals("")) {
                kargoyaVerilis = mainActivity.getResources().getString(R.string.str_at) + ":" + order.getShipping();
            }

            // The delivery date is appended after two spaces. With no shipping value, the line
            // starts with those two spaces.
            if (!order.getDeliveryDate().equals("")) {
                kargoyaVerilis += "  " + mainActivity.getResources().getString(R.string.str_tt) + ":" + order.getDeliveryDate();
            }

            // The localized note prefix, a colon and the transliterated order note.
            not = mainActivity.getResources().getString(R.string.str_not) + ":" + YazDonustur(order.getNote());
            // Caps the note so a 120-character note string prints as its first 90 characters plus
            // "...", 93 characters in all.
            if (not.length() > 90) {
                not = not.substring(0, 90) + "...";
            }

            // Uses the smaller multiplier 1 for long letter counts. " H:2 K:1" is 8 characters and
            // keeps 2; six distinct letters make 24 characters and drop to 1.
            int ff = 2;
            if (halilar.length() > 22) {
                ff = 1;
            }
            //sipariş numarasının uzunluğuna göre yazı boyutu
            int fff = 6;
            // Picks the order-number size from its length: 4 gives 7, 5 gives 6, 6 gives 5, 7
            // gives 4, and any other length, such as 3 or 8, gives 7. The initial 6 is always
            // overwritten.
            if (no.length() == 4) {
                fff = 7;
            } else if (no.length() == 5) {
                fff = 6;
            } else if (no.length() == 6) {
                fff = 5;
            } else if (no.length() == 7) {
                fff = 4;
            } else {
                fff = 7;
            }

            // The port must be open, set up and cleared before any command is sent; the commands
            // build up one label that printlabel then prints.
            TscDll.openport(etiketYolda);
            // Label and print settings passed to the library; the note-taking overload passes 73
            // where this one passes 72.
            TscDll.setup(40, 72, 4, 4, 1, 3, 0);
            TscDll.clearbuffer();
            // TSPL DIRECTION command, sent before the layout so every coordinate below uses the
            // same orientation.
            TscDll.sendcommand("DIRECTION 0,0\n");

            //KUTUCUKLARI OLUŞTURUYOR
            TscDll.sendcommand("BOX 5,0,315,95,4\n");
            // These boxes all run from y=92 to y=555, with vertical edges at x = 5, 99, 210, 213
            // and 315, below the header box drawn just above. Overlapping boxes share edges, so
            // together they mark off columns under the order-number header.
            TscDll.sendcommand("BOX 210,92,315,555,4\n");
            TscDll.sendcommand("BOX 99,92,315,555,4\n");
            TscDll.sendcommand("BOX 5,92,213,555,4\n");

            // The order number goes in the header at rotation 0, scaled fff by fff; the extra 2
            // before the text is TSPL's alignment field.
            TscDll.sendcommand("TEXT 160,10,\"B.FNT\",0," + fff + "," + fff + ",2,\"" + no + "\"\n"); //sipariş No//
            // Preferences are read on every print, so a changed setting applies to the next label
            // without a restart.
            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext());

            // Only the exact string "1" enables the business name and phone; a missing key reads
            // as "0" and leaves them out.
            if (shared.getString("EtiketLogo", "0").equals("1")) {
                // Every field below is rotated 90 degrees, and each has its own x position, 305
                // down to 50, in the column layout.
                TscDll.sendcommand("TEXT 305,108,\"B.FNT\",90,4,2,1,\"" + isletmeAdi + "\"\n");//işletme adı
                TscDll.sendcommand("TEXT 250,108,\"B.FNT\",90,3,2,1,\"" + telefonNo + "\"\n");//işletme numarasıı
            }
            // ff fills the second multiplier slot, so the letter-count line shrinks on that axis
            // when halilar is long.
            TscDll.sendcommand("TEXT 205,108,\"B.FNT\",90,4," + ff + ",1,\"" + teslimAdet + "\"\n");//halı adetleri
            // TSPL BLOCK wraps the note inside a 470 by 70 area starting at (157, 108), so the
            // up-to-93-character note can span several lines.
            TscDll.sendcommand("BLOCK 157,108,470,70, \"B.FNT\",90,2,1,1,\"" + not + "\"\n");//not all alanı
            TscDll.sendcommand("TEXT 97,108,\"B.FNT\",90,4,2,1,\"" + musteri + "\"\n");//müşteri adı
            // The shipping/delivery line is printed only when "EtiketTarih" is exactly "1".
            if (shared.getString("EtiketTarih", "0").equals("1")) {
                TscDll.sendcommand("TEXT 50,108,\"B.FNT\",90,3,1,1,\"" + kargoyaVerilis + "\"\n");
            }

            // The code page command is sent after all text commands, right before printing.
            TscDll.sendcommand("CODEPAGE 1254\n");
            // One set of etiket_adeti copies of the label just built.
            TscDll.printlabel(1, etiket_adeti);
            // Releases the port so the shared handle can be opened again by the next print.
            TscDll.closeport(4000);
        } catch (Exception ex) {
            Log.e("PrintTSC", "etiket yazdirilamadi", ex);
            // Returns the exception's toString, for example a class name followed by its message,
            // instead of "ok".
            sonuc = String.valueOf(ex);
        }
        return sonuc;
    }

    /**
     * Same label as the order-note version, except that the note text comes from notEtiket, and
     * setup passes 73 where the other passes 72. A null notEtiket throws inside the
     * transliteration, and the exception text is returned.
     */
    public static String yazdirTSC(MainActivity mainActivity, Order order, int etiket_adeti, String notEtiket, String etiketYolda) {
        String sonuc = "ok";

        try {
            String halilar = "";

            for (Carpet carpet : order.getCarpets()) {
                for (int a = carpet.getCount(); a > 0; a--) {
                    halilar += carpet.getName().toUpperCase().substring(0, 1);
                }
            }
            if (halilar.length() > 0) {
                halilar = HarfSayibul(halilar);
            }

            String isletmeAdi = "";
            String telefonNo = "";

            if (order.getBillerID() == mainActivity.getUserData().getBillerId()) {
                isletmeAdi = mainActivity.getUserData().getCompanyName().toUpperCase();
                telefonNo = mainActivity.getUserData().getCompanyNumber();
            } else {
                isletmeAdi = order.getBillerName().toUpperCase();
                telefonNo = order.getBillerPhone();
            }
            if (isletmeAdi.length() > 22) {
                isletmeAdi = isletmeAdi.substring(0, 22);
            }
            String musteri = order.getCustomer().getName();
            if (musteri.length() > 22) {
                musteri = YazDonustur(musteri.substring(0, 22));
            } else {
                musteri = YazDonustur(musteri);
            }

            isletmeAdi = YazDonustur(isletmeAdi);

            String teslimAdet = "";
            String no = order.getOrderNumber();
            String kargoyaVerilis = "";
            String not = "";

            teslimAdet = "A:" + order.getCount();
            teslimAdet = teslimAdet.concat(" " + YazDonustur(halilar));

            order.getCustomer().getCode();
            if (!order.getShipping().equals("")) {
                kargoyaVerilis = mainActivity.getResources().getString(R.string.str_at) + ":" + order.getShipping();
            }

            if (!order.getDeliveryDate().equals("")) {
                kargoyaVerilis += "  " + mainActivity.getResources().getString(R.string.str_tt) + ":" + order.getDeliveryDate();
            }

            // Uses the caller's note text instead of the order's note; the 90-character cap below
            // applies the same way.
            not = mainActivity.getResources().getString(R.string.str_not) + ":" + YazDonustur(notEtiket);
            if (not.length() > 90) {
                not = not.substring(0, 90) + "...";
            }

            int ff = 2;
            if (halilar.length() > 22) {
                ff = 1;
            }
            //sipariş numarasının uzunluğuna göre yazı boyutu
            int fff = 6;
            if (no.length() == 4) {
                fff = 7;
            } else if (no.length() == 5) {
                fff = 6;
            } else if (no.length() == 6) {
                fff = 5;
            } else if (no.length() == 7) {
                fff = 4;
            } else {
                fff = 7;
            }

            TscDll.openport(etiketYolda);
            // The second argument here is 73, unlike the 72 used by every other method.
            TscDll.setup(40, 73, 4, 4, 1, 3, 0);
            TscDll.clearbuffer();
            TscDll.sendcommand("DIRECTION 0,0\n");

            //KUTUCUKLARI OLUŞTURUYOR
            TscDll.sendcommand("BOX 5,0,315,95,4\n");
            TscDll.sendcommand("BOX 210,92,315,555,4\n");
            TscDll.sendcommand("BOX 99,92,315,555,4\n");
            TscDll.sendcommand("BOX 5,92,213,555,4\n");

            TscDll.sendcommand("TEXT 160,10,\"B.FNT\",0," + fff + "," + fff + ",2,\"" + no + "\"\n"); //sipariş No//
            SharedPreferences shared =
                    PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext());
            // The same preference gates as in the order-note version, read again for this print.
            if (shared.getString("EtiketLogo", "0").equals("1")) {
                TscDll.sendcommand("TEXT 305,108,\"B.FNT\",90,4,2,1,\"" + isletmeAdi + "\"\n");//işletme adı
                TscDll.sendcommand("TEXT 250,108,\"B.FNT\",90,3,2,1,\"" + telefonNo + "\"\n");//işletme numarasıı
            }
            TscDll.sendcommand("TEXT 205,108,\"B.FNT\",90,4," + ff + ",1,\"" + teslimAdet + "\"\n");//halı adetleri
            TscDll.sendcommand("BLOCK 157,108,470,70, \"B.FNT\",90,2,1,1,\"" + not + "\"\n");//not all alanı
            TscDll.sendcommand("TEXT 97,108,\"B.FNT\",90,4,2,1,\"" + musteri + "\"\n");//müşteri adı

            if (shared.getString("EtiketTarih", "0").equals("1")) {
                TscDll.sendcommand("TEXT 50,108,\"B.FNT\",90,3,1,1,\"" + kargoyaVerilis + "\"\n");
            }

            TscDll.sendcommand("CODEPAGE 1254\n");
            TscDll.printlabel(1, etiket_adeti);
            TscDll.closeport(4000);
        } catch (Exception ex) {
            Log.e("PrintTSC", "etiket yazdirilamadi", ex);
            sonuc = String.valueOf(ex);
        }
        return sonuc;
    }

    //dil secmeli etiket
    public static String yazdirTSC_Dil(MainActivity mainActivity, Order order, int etiket_adeti, String not, String etiketYolda, String language) {
        // Language-aware label with a caller-given note. The prefixes come from the string
        // resources of the chosen language. The business details can come from a per-language
        // biller entry, and the language string picks the code page and fonts. Here halilar, the
        // business name, the customer name and the note are all transliterated before branching.
        String sonuc = "ok";
        try {
            String halilar = "";
            for (Carpet carpet : order.getCarpets()) {
                for (int a = carpet.getCount(); a > 0; a--) {
                    halilar += carpet.getName().toUpperCase().substring(0, 1);
                }
            }
            if (halilar.length() > 0) {
                halilar = HarfSayibul(halilar);
            }

            String isletmeAdiString = "";
            String telefonNoString = "";
            String isletmeAdi = "";


            // The code MainActivity returns for this language name; it builds the Locale for the
            // four resource lookups below.
            String languageKod = mainActivity.DilKoduAl(language);

            // Fetches the quantity, shipping, delivery and note prefixes in the target language
            // rather than the device language.
            String adet = mainActivity.getLocaleStringResource(new Locale(languageKod), R.string.str_a, mainActivity);
            String at = mainActivity.getLocaleStringResource(new Locale(languageKod), R.string.str_at, mainActivity);
            String tt = mainActivity.getLocaleStringResource(new Locale(languageKod), R.string.str_tt, mainActivity);
            String Not = mainActivity.getLocaleStringResource(new Locale(languageKod), R.string.str_not, mainActivity);



            if (order.getBillerID() == mainActivity.getUserData().getBillerId()) {

                // The user's own company details are used as they are only when the requested
                // language matches the user's system language.
                if (mainActivity.getUserData().getSistemDili().equals(language)) {
                    isletmeAdiString = mainActivity.getUserData().getCompanyName();
                    telefonNoString = mainActivity.getUserData().getCompanyNumber();
                } else {
                    // Otherwise it searches the biller language entries for one whose language
                    // name equals the requested language. The loop has no break, so the last match
                    // wins, and with no match both strings stay empty.
                    if (mainActivity.getUserData().getDilSayisi() > 0 && mainActivity.getBLanguages().size() > 0) {
                        for (int i = 0; i < mainActivity.getBLanguages().size(); i++) {
                            if (((Biller) mainActivity.getBLanguages().get(i)).getDilAdi().equals(language)) {
                                isletmeAdiString = ((Biller) mainActivity.getBLanguages().get(i)).getCompanyName();
                                telefonNoString = ((Biller) mainActivity.getBLanguages().get(i)).getCompanyNumber();
                            }
                        }
                    }
                }
            } else {
                // Orders from another biller use the name and phone stored on the order, whatever
                // the requested language.
                isletmeAdiString = order.getBillerName();
                telefonNoString = order.getBillerPhone();
            }


            // The limit in the language methods is 23 characters, and the name is not uppercased
            // here, unlike the single-language methods.
            if (isletmeAdiString.length() > 23) {
                isletmeAdi = isletmeAdiString.substring(0, 23);
            } else {
                isletmeAdi = isletmeAdiString;
            }
            String musteri = order.getCustomer().getName();

            if (musteri.length() > 23) {
                musteri = YazDonustur(musteri.substring(0, 23));
            } else {
                musteri = YazDonustur(musteri);
            }

            // Transliteration runs for every language; it only changes Turkish and Azerbaijani
            // letters, so Arabic or Cyrillic text passes through unchanged.
            isletmeAdi = YazDonustur(isletmeAdi);

            String teslimAdet = "";
            String no = order.getOrderNumber();
            String kargoyaVerilis = "";
            String not2 = "";

            // Uses the localized quantity prefix, so the line reads "<prefix>:3  H:2 K:1".
            teslimAdet = adet + ":" + order.getCount();
            teslimAdet = teslimAdet.concat(" " + YazDonustur(halilar));


            if (!order.getShipping().equals("")) {
                kargoyaVerilis = at + ":" + order.getShipping();
            }

            if (!order.getDeliveryDate().equals("")) {
                kargoyaVerilis += "  " + tt + ":" + order.getDeliveryDate();
            }

            // The caller's note is transliterated and then capped exactly as in the
            // single-language methods: over 90 characters becomes the first 90 plus "...".
            not2 = Not + ":" + YazDonustur(not);
            if (not2.length() > 90) {
                not2 = not2.substring(0, 90) + "...";
            }

            int ff = 2;
            // The threshold here is 23, matching this method's name limit.
            if (halilar.length() > 23) {
                ff = 1;
            }

            //sipariş numarasının uzunluğuna göre yazı boyutu
            int fff = 6;
            if (no.length() == 4) {
                fff = 7;
            } else if (no.length() == 5) {
                fff = 6;
            } else if (no.length() == 6) {
                fff = 5;
            } else if (no.length() == 7) {
                fff = 4;
            } else {
                fff = 7;
            }

            // Branches on exact language strings: "arapca"; "turkce" or "azerice"; "rusca" or
            // "makedonca"; any other value, including an unknown one, takes the last branch.
            if (language.equals("arapca")) {
                TscDll.openport(etiketYolda);
                TscDll.setup(40, 72, 4, 4, 1, 3, 0);
                TscDll.clearbuffer();
                TscDll.sendcommand("DIRECTION 0,0\n");

                //KUTUCUKLARI OLUŞTURUYOR
                TscDll.sendcommand("BOX 5,0,315,95,4\n");
                TscDll.sendcommand("BOX 210,92,315,555,4\n");
                TscDll.sendcommand("BOX 99,92,315,555,4\n");
                TscDll.sendcommand("BOX 5,92,213,555,4\n");

                // Here the code page is set before any text, unlike the single-language methods,
                // which send it just before printing.
                TscDll.sendcommand("CODEPAGE 864\n");
                TscDll.sendcommand("TEXT 160,10,\"B.FNT\",0," + fff + "," + fff + ",2,\"" + no + "\"\n"); //sipariş No//
                SharedPreferences shared =
                        PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext());

                if (shared.getString("EtiketLogo", "0").equals("1")) {
                    // TrueType fonts take two size values and no alignment field, unlike the B.FNT
                    // commands, which take a multiplier pair plus alignment.
                    TscDll.sendcommand("TEXT 305,108,\"arabtype.TTF\",90,15,15,\"" + isletmeAdi + "\"\n");//işletme adı
                    TscDll.sendcommand("TEXT 265,108,\"arabtype.TTF\",90,18,18,\"" + telefonNoString + "\"\n");//işletme numarasıı
                }
                // Uses a fixed 15 by 15 size, so ff has no effect in this branch.
                TscDll.sendcommand("TEXT 205,108,\"arabtype.TTF\",90,15,15,\"" + teslimAdet + "\"\n");//halı adetleri
                TscDll.sendcommand("BLOCK 163,108,470,70,\"arabtype.TTF\",90,13,13,\"" + not2 + "\"\n");//not all alanı
                TscDll.sendcommand("TEXT 97,108,\"arabtype.TTF\",90,15,15,\"" + musteri + "\"\n");//müşteri adı
                if (shared.getString("EtiketTarih", "0").equals("1")) {
                    TscDll.sendcommand("TEXT 55,108,\"arabtype.TTF\",90,15,15,\"" + kargoyaVerilis + "\"\n");
                }
                Log.e("eee", "8859-6" + "___");
                TscDll.printlabel(1, etiket_adeti);
                TscDll.closeport(4500);
            } else if (language.equals("turkce") || language.equals("azerice")) {
                TscDll.openport(etiketYolda);
                TscDll.setup(40, 72, 4, 4, 1, 3, 0);
                TscDll.clearbuffer();
                TscDll.sendcommand("DIRECTION 0,0\n");

                //KUTUCUKLARI OLUŞTURUYOR
                TscDll.sendcommand("BOX 5,0,315,95,4\n");
                TscDll.sendcommand("BOX 210,92,315,555,4\n");
                TscDll.sendcommand("BOX 99,92,315,555,4\n");
                TscDll.sendcommand("BOX 5,92,213,555,4\n");

                TscDll.sendcommand("TEXT 160,10,\"B.FNT\",0," + fff + "," + fff + ",2,\"" + no + "\"\n"); //sipariş No//
                SharedPreferences shared =
                        PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext());

                if (shared.getString("EtiketLogo", "0").equals("1")) {
                    // YazDonustur was already applied to most of these strings, and running it
                    // again changes nothing because its output is plain ASCII; only the phone
                    // string is new to it here.
                    TscDll.sendcommand("TEXT 305,108,\"B.FNT\",90,4,2,1,\"" + YazDonustur(isletmeAdi) + "\"\n");//işletme adı
                    TscDll.sendcommand("TEXT 250,108,\"B.FNT\",90,3,2,1,\"" + YazDonustur(telefonNoString) + "\"\n");//işletme numarasıı
                }
                TscDll.sendcommand("TEXT 205,108,\"B.FNT\",90,4," + ff + ",1,\"" + YazDonustur(teslimAdet) + "\"\n");//halı adetleri
                TscDll.sendcommand("BLOCK 157,108,470,70, \"B.FNT\",90,2,1,1,\"" + YazDonustur(not2) + "\"\n");//not all alanı
                TscDll.sendcommand("TEXT 97,108,\"B.FNT\",90,4,2,1,\"" + YazDonustur(musteri) + "\"\n");//müşteri adı
                if (shared.getString("EtiketTarih", "0").equals("1")) {
                    TscDll.sendcommand("TEXT 50,108,\"B.FNT\",90,3,1,1,\"" + YazDonustur(kargoyaVerilis) + "\"\n");
                }
                TscDll.printlabel(1, etiket_adeti);
                TscDll.closeport(4500);
            } else if (language.equals("rusca") || language.equals("makedonca")) {
                TscDll.openport(etiketYolda);
                TscDll.setup(40, 72, 4, 4, 1, 3, 0);
                TscDll.clearbuffer();
                TscDll.sendcommand("DIRECTION 0,0\n");

                //KUTUCUKLARI OLUŞTURUYOR
                TscDll.sendcommand("BOX 5,0,315,95,4\n");
                TscDll.sendcommand("BOX 210,92,315,555,4\n");
                TscDll.sendcommand("BOX 99,92,315,555,4\n");
                TscDll.sendcommand("BOX 5,92,213,555,4\n");

                TscDll.sendcommand("CODEPAGE UTF-8\n");
                Log.e("eee", isletmeAdi + "___");
                TscDll.sendcommand("TEXT 160,10,\"B.FNT\",0," + fff + "," + fff + ",2,\"" + no + "\"\n"); //sipariş No//
                SharedPreferences shared =
                        PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext());

                if (shared.getString("EtiketLogo", "0").equals("1")) {
                    TscDll.sendcommand("TEXT 305,108,\"CYRILLIC.TTF\",90,11,15,\"" + isletmeAdi + "\"\n");//işletme adı
                    TscDll.sendcommand("TEXT 255,108,\"CYRILLIC.TTF\",90,9,15,\"" + (telefonNoString) + "\"\n");//işletme numarasıı
                }
                // Size is (8+ff) by (12+ff): 10 by 14 for short letter counts and 9 by 13 for long
                // ones.
                TscDll.sendcommand("TEXT 205,108,\"CYRILLIC.TTF\",90," + (8 + ff) + "," + (12 + ff) + ",\"" + teslimAdet + "\"\n");//halı adetleri
                // The note block starts at x=170 here, compared with 157 for B.FNT and 163 for
                // Arabic.
                TscDll.sendcommand("BLOCK 170,108,470,70, \"CYRILLIC.TTF\",90,8,10,\"" + not2 + "\"\n");//not all alanı
                TscDll.sendcommand("TEXT 97,108,\"CYRILLIC.TTF\",90,8,14,\"" + musteri + "\"\n");//müşteri adı
                if (shared.getString("EtiketTarih", "0").equals("1")) {
                    TscDll.sendcommand("TEXT 50,108,\"CYRILLIC.TTF\",90,7,14,\"" + kargoyaVerilis + "\"\n");
                }
                TscDll.printlabel(1, etiket_adeti);
                TscDll.closeport(4500);
            } else {
                TscDll.openport(etiketYolda);
                TscDll.setup(40, 72, 4, 4, 1, 3, 0);
                TscDll.clearbuffer();
                TscDll.sendcommand("DIRECTION 0,0\n");

                //KUTUCUKLARI OLUŞTURUYOR
                TscDll.sendcommand("BOX 5,0,315,95,4\n");
                TscDll.sendcommand("BOX 210,92,315,555,4\n");
                TscDll.sendcommand("BOX 99,92,315,555,4\n");
                TscDll.sendcommand("BOX 5,92,213,555,4\n");

                TscDll.sendcommand("CODEPAGE UTF-8\n");
                TscDll.sendcommand("TEXT 160,10,\"B.FNT\",0," + fff + "," + fff + ",2,\"" + no + "\"\n"); //sipariş No//
                SharedPreferences shared =
                        PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext());


                if (shared.getString("EtiketLogo", "0").equals("1")) {
                    TscDll.sendcommand("TEXT 305,108,\"ROMAN.TTF\",90,15,15,\"" + isletmeAdi + "\"\n");//işletme adı
                    TscDll.sendcommand("TEXT 255,108,\"ROMAN.TTF\",90,13,13,\"" + (telefonNoString) + "\"\n");//işletme numarasıı
                }
                // Size is 13+ff on both axes: 15 for short letter counts, 14 for long ones.
                TscDll.sendcommand("TEXT 205,108,\"ROMAN.TTF\",90," + (13 + ff) + "," + (13 + ff) + ",\"" + teslimAdet + "\"\n");//halı adetleri
                TscDll.sendcommand("BLOCK 160,108,470,70, \"ROMAN.TTF\",90,10,10,\"" + not2 + "\"\n");//not all alanı
                TscDll.sendcommand("TEXT 97,108,\"ROMAN.TTF\",90,14,14,\"" + musteri + "\"\n");//müşteri

                if (shared.getString("EtiketTarih", "0").equals("1")) {
                    TscDll.sendcommand("TEXT 50,108,\"ROMAN.TTF\",90,11,11,\"" + kargoyaVerilis + "\"\n");
                }
                TscDll.printlabel(1, etiket_adeti);
                // All four language branches close with 4500, where the single-language methods
                // use 4000.
                TscDll.closeport(4500);
            }
        } catch (Exception ex) {
            Log.e("PrintTSC", "etiket yazdirilamadi", ex);
            sonuc = String.valueOf(ex);
        }
        return sonuc;
    }

    //dil secmeli etiket
    public static String yazdirTSC_Dil(MainActivity mainActivity, Order order, int etiket_adeti, String etiketYolda, String language) {
        // Language-aware label using the order's own note. Unlike the overload that takes a note,
        // only the customer name is transliterated before branching. The letter counts, business
        // name and note stay raw unless the Turkish/Azerbaijani branch transliterates them.
        String sonuc = "ok";
        try {
            String halilar = "";

            for (Carpet carpet : order.getCarpets()) {
                for (int a = carpet.getCount(); a > 0; a--) {
                    halilar += carpet.getName().toUpperCase().substring(0, 1);
                }
            }
            if (halilar.length() > 0) {
                halilar = HarfSayibul(halilar);
            }

            // Resolves the locale code once; all four prefix lookups below reuse it.
            String languageKod = mainActivity.DilKoduAl(language);

            String adet = mainActivity.getLocaleStringResource(new Locale(languageKod), R.string.str_a, mainActivity);
            String at = mainActivity.getLocaleStringResource(new Locale(languageKod), R.string.str_at, mainActivity);
            String tt = mainActivity.getLocaleStringResource(new Locale(languageKod), R.string.str_tt, mainActivity);
            String Not = mainActivity.getLocaleStringResource(new Locale(languageKod), R.string.str_not, mainActivity);


            String isletmeAdi = "";
            String telefonNo = "";

            if (order.getBillerID() == mainActivity.getUserData().getBillerId()) {

                if (mainActivity.getUserData().getSistemDili().equals(language)) {
                    isletmeAdi = mainActivity.getUserData().getCompanyName();
                    telefonNo = mainActivity.getUserData().getCompanyNumber();
                } else {

                    // Same lookup as the note-taking overload: the last biller entry whose
                    // language name matches wins, and with no match the name and phone print as
                    // empty strings.
                    if (mainActivity.getUserData().getDilSayisi() > 0 && mainActivity.getBLanguages().size() > 0) {
                        for (int i = 0; i < mainActivity.getBLanguages().size(); i++) {
                            if (((Biller) mainActivity.getBLanguages().get(i)).getDilAdi().equals(language)) {
                                isletmeAdi = ((Biller) mainActivity.getBLanguages().get(i)).getCompanyName();
                                telefonNo = ((Biller) mainActivity.getBLanguages().get(i)).getCompanyNumber();
                            }
                        }
                    }
                }
            } else {
                isletmeAdi = order.getBillerName();
                telefonNo = order.getBillerPhone();
            }

            // The 23-character cap keeps the name's original case and letters; transliteration
            // happens only in the Turkish/Azerbaijani branch.
            if (isletmeAdi.length() > 23) {
                isletmeAdi = isletmeAdi.substring(0, 23);
            }
            String musteri = order.getCustomer().getName();

            // The customer name is the one field transliterated in every branch.
            if (musteri.length() > 23) {
                musteri = YazDonustur(musteri.substring(0, 23));
            } else {
                musteri = YazDonustur(musteri);
            }

            String teslimAdet = "";
            String no = order.getOrderNumber();
            String kargoyaVerilis = "";
            String not2 = "";

            teslimAdet = adet + ":" + order.getCount();
            // halilar is added untransliterated, so a non-Latin first letter stays as it is for
            // the TrueType branches.
            teslimAdet = teslimAdet.concat(" " + halilar);


            if (!order.getShipping().equals("")) {
                kargoyaVerilis = at + ":" + order.getShipping();
            }

            if (!order.getDeliveryDate().equals("")) {
                kargoyaVerilis += "  " + tt + ":" + order.getDeliveryDate();
            }

            // The note is used raw; Java string concatenation turns a null note into the text
            // "null".
            not2 = Not + ":" + order.getNote();
            if (not2.length() > 90) {
                not2 = not2.substring(0, 90) + "...";
            }

            int ff = 2;
            // With the leading space counted, the font drops to 1 once halilar passes 23
            // characters.
            if (halilar.length() > 23) {
                ff = 1;
            }

            //sipariş numarasının uzunluğuna göre yazı boyutu
            int fff = 6;
            if (no.length() == 4) {
                fff = 7;
            } else if (no.length() == 5) {
                fff = 6;
            } else if (no.length() == 6) {
                fff = 5;
            } else if (no.length() == 7) {
                fff = 4;
            } else {
                fff = 7;
            }

            // Each branch below repeats the full open, setup, layout, print and close sequence, so
            // a change to the layout has to be made in every branch.
            if (language.equals("arapca")) {
                TscDll.openport(etiketYolda);
                TscDll.setup(40, 72, 4, 4, 1, 3, 0);
                TscDll.clearbuffer();
                TscDll.sendcommand("DIRECTION 0,0\n");

                //KUTUCUKLARI OLUŞTURUYOR
                TscDll.sendcommand("BOX 5,0,315,95,4\n");
                TscDll.sendcommand("BOX 210,92,315,555,4\n");
                TscDll.sendcommand("BOX 99,92,315,555,4\n");
                TscDll.sendcommand("BOX 5,92,213,555,4\n");

                TscDll.sendcommand("CODEPAGE 864\n");
                TscDll.sendcommand("TEXT 160,10,\"B.FNT\",0," + fff + "," + fff + ",2,\"" + no + "\"\n"); //sipariş No//
                SharedPreferences shared =
                        PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext());

                if (shared.getString("EtiketLogo", "0").equals("1")) {
                    TscDll.sendcommand("TEXT 305,108,\"arabtype.TTF\",90,15,15,\"" + isletmeAdi + "\"\n");//işletme adı
                    TscDll.sendcommand("TEXT 265,108,\"arabtype.TTF\",90,18,18,\"" + telefonNo + "\"\n");//işletme numarasıı
                }
                TscDll.sendcommand("TEXT 205,108,\"arabtype.TTF\",90,15,15,\"" + teslimAdet + "\"\n");//halı adetleri
                TscDll.sendcommand("BLOCK 163,108,470,70,\"arabtype.TTF\",90,13,13,\"" + not2 + "\"\n");//not all alanı
                TscDll.sendcommand("TEXT 97,108,\"arabtype.TTF\",90,15,15,\"" + musteri + "\"\n");//müşteri adı
                if (shared.getString("EtiketTarih", "0").equals("1")) {
                    TscDll.sendcommand("TEXT 55,108,\"arabtype.TTF\",90,15,15,\"" + kargoyaVerilis + "\"\n");
                }
                Log.e("eee", "8859-6" + "___");
                TscDll.printlabel(1, etiket_adeti);
                TscDll.closeport(4500);
            } else if (language.equals("turkce") || language.equals("azerice")) {
                TscDll.openport(etiketYolda);
                TscDll.setup(40, 72, 4, 4, 1, 3, 0);
                TscDll.clearbuffer();
                TscDll.sendcommand("DIRECTION 0,0\n");

                //KUTUCUKLARI OLUŞTURUYOR
                TscDll.sendcommand("BOX 5,0,315,95,4\n");
                TscDll.sendcommand("BOX 210,92,315,555,4\n");
                TscDll.sendcommand("BOX 99,92,315,555,4\n");
                TscDll.sendcommand("BOX 5,92,213,555,4\n");

                TscDll.sendcommand("TEXT 160,10,\"B.FNT\",0," + fff + "," + fff + ",2,\"" + no + "\"\n"); //sipariş No//
                SharedPreferences shared =
                        PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext());

                if (shared.getString("EtiketLogo", "0").equals("1")) {
                    // In this method, these YazDonustur calls are the only transliteration the
                    // business name, phone, letter counts and note receive.
                    TscDll.sendcommand("TEXT 305,108,\"B.FNT\",90,4,2,1,\"" + YazDonustur(isletmeAdi) + "\"\n");//işletme adı
                    TscDll.sendcommand("TEXT 250,108,\"B.FNT\",90,3,2,1,\"" + YazDonustur(telefonNo) + "\"\n");//işletme numarasıı
                }
                // The B.FNT path keeps ff as the second multiplier, as in the single-language
                // methods.
                TscDll.sendcommand("TEXT 205,108,\"B.FNT\",90,4," + ff + ",1,\"" + YazDonustur(teslimAdet) + "\"\n");//halı adetleri
                TscDll.sendcommand("BLOCK 157,108,470,70, \"B.FNT\",90,2,1,1,\"" + YazDonustur(not2) + "\"\n");//not all alanı
                TscDll.sendcommand("TEXT 97,108,\"B.FNT\",90,4,2,1,\"" + YazDonustur(musteri) + "\"\n");//müşteri adı
                if (shared.getString("EtiketTarih", "0").equals("1")) {
                    TscDll.sendcommand("TEXT 50,108,\"B.FNT\",90,3,1,1,\"" + YazDonustur(kargoyaVerilis) + "\"\n");
                }
                TscDll.printlabel(1, etiket_adeti);
                TscDll.closeport(4500);
            } else if (language.equals("rusca") || language.equals("makedonca")) {
                TscDll.openport(etiketYolda);
                TscDll.setup(40, 72, 4, 4, 1, 3, 0);
                TscDll.clearbuffer();
                TscDll.sendcommand("DIRECTION 0,0\n");

                //KUTUCUKLARI OLUŞTURUYOR
                TscDll.sendcommand("BOX 5,0,315,95,4\n");
                TscDll.sendcommand("BOX 210,92,315,555,4\n");
                TscDll.sendcommand("BOX 99,92,315,555,4\n");
                TscDll.sendcommand("BOX 5,92,213,555,4\n");

                // UTF-8 is set before any text, so the Cyrillic font gets the names as stored.
                TscDll.sendcommand("CODEPAGE UTF-8\n");
                Log.e("eee", isletmeAdi + "___");
                TscDll.sendcommand("TEXT 160,10,\"B.FNT\",0," + fff + "," + fff + ",2,\"" + no + "\"\n"); //sipariş No//
                SharedPreferences shared =
                        PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext());

                if (shared.getString("EtiketLogo", "0").equals("1")) {
                    TscDll.sendcommand("TEXT 305,108,\"CYRILLIC.TTF\",90,11,15,\"" + isletmeAdi + "\"\n");//işletme adı
                    TscDll.sendcommand("TEXT 255,108,\"CYRILLIC.TTF\",90,9,15,\"" + (telefonNo) + "\"\n");//işletme numarasıı
                }
                // Gives 10 by 14 normally and 9 by 13 when halilar is longer than 23 characters.
                TscDll.sendcommand("TEXT 205,108,\"CYRILLIC.TTF\",90," + (8 + ff) + "," + (12 + ff) + ",\"" + teslimAdet + "\"\n");//halı adetleri
                TscDll.sendcommand("BLOCK 170,108,470,70, \"CYRILLIC.TTF\",90,8,10,\"" + not2 + "\"\n");//not all alanı
                TscDll.sendcommand("TEXT 97,108,\"CYRILLIC.TTF\",90,8,14,\"" + musteri + "\"\n");//müşteri adı
                if (shared.getString("EtiketTarih", "0").equals("1")) {
                    TscDll.sendcommand("TEXT 50,108,\"CYRILLIC.TTF\",90,7,14,\"" + kargoyaVerilis + "\"\n");
                }
                TscDll.printlabel(1, etiket_adeti);
                TscDll.closeport(4500);
            } else {
                TscDll.openport(etiketYolda);
                TscDll.setup(40, 72, 4, 4, 1, 3, 0);
                TscDll.clearbuffer();
                TscDll.sendcommand("DIRECTION 0,0\n");

                //KUTUCUKLARI OLUŞTURUYOR
                TscDll.sendcommand("BOX 5,0,315,95,4\n");
                TscDll.sendcommand("BOX 210,92,315,555,4\n");
                TscDll.sendcommand("BOX 99,92,315,555,4\n");
                TscDll.sendcommand("BOX 5,92,213,555,4\n");

                // Fallback for any unmatched language value, printed with the Roman TrueType font.
                TscDll.sendcommand("CODEPAGE UTF-8\n");
                TscDll.sendcommand("TEXT 160,10,\"B.FNT\",0," + fff + "," + fff + ",2,\"" + no + "\"\n"); //sipariş No//
                SharedPreferences shared =
                        PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext());


                if (shared.getString("EtiketLogo", "0").equals("1")) {
                    TscDll.sendcommand("TEXT 305,108,\"ROMAN.TTF\",90,15,15,\"" + isletmeAdi + "\"\n");//işletme adı
                    TscDll.sendcommand("TEXT 255,108,\"ROMAN.TTF\",90,13,13,\"" + (telefonNo) + "\"\n");//işletme numarasıı
                }
                // 15 by 15 for short letter counts and 14 by 14 for long ones.
                TscDll.sendcommand("TEXT 205,108,\"ROMAN.TTF\",90," + (13 + ff) + "," + (13 + ff) + ",\"" + teslimAdet + "\"\n");//halı adetleri
                TscDll.sendcommand("BLOCK 160,108,470,70, \"ROMAN.TTF\",90,10,10,\"" + not2 + "\"\n");//not all alanı
                TscDll.sendcommand("TEXT 97,108,\"ROMAN.TTF\",90,14,14,\"" + musteri + "\"\n");//müşteri

                if (shared.getString("EtiketTarih", "0").equals("1")) {
                    TscDll.sendcommand("TEXT 50,108,\"ROMAN.TTF\",90,11,11,\"" + kargoyaVerilis + "\"\n");
                }
                TscDll.printlabel(1, etiket_adeti);
                // Even on this fallback path, the port is closed only when no exception occurred
                // before it.
                TscDll.closeport(4500);
            }
        } catch (Exception ex) {
            Log.e("PrintTSC", "etiket yazdirilamadi", ex);
            // As in the other methods, the caller receives the exception text instead of "ok".
            sonuc = String.valueOf(ex);
        }
        return sonuc;
    }

}
