/*
 * Each public method turns an order, a list of orders or a customer into one or more blocks of
 * text, a block per printed image, and passes them to print. The text is built from shared
 * helpers: line and lineIfSet write "caption:" and value into one 32-column row, caption looks up
 * a string resource in the receipt's language, money rounds and adds the currency, and company
 * picks whose name, phone, address and footer head the receipt. print opens the HPRTPrinterHelper
 * port, which is shared static state, draws each block with draw and sends it. The port is closed
 * before opening and again at the end, so every call starts and ends with no port open.
 */
package com.evredor.hali4.printing;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Log;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.Biller;
import com.evredor.hali4.models.Carpet;
import com.evredor.hali4.models.Customer;
import com.evredor.hali4.models.Flags;
import com.evredor.hali4.models.Order;
import com.evredor.hali4.models.UserData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Prints receipts in a chosen language on the receipt printer saved as "fis_ad" (the callers route
 * a "HOI-3" to PrintHPRT). Like PrintHPRT's yazdirHOI3_*_Dil family it draws the text into bitmaps
 * and prints them through HPRTPrinterHelper, but lays the text out in the 32 columns of a 58 mm
 * printer with FormatText's joinText/formatText. The company header is printed when the "FisLogo"
 * preference is "1" and the customer's address when "FisAdres" is "1". Each method returns
 * "success" when the port opened and everything was sent, else "error"; none throws.
 */
public class AllPrinter {

    /**
     * The row width draw cuts at: a line of 70 characters prints as rows of 32, 32 and 6.
     */
    private static final int COLUMNS = 32;
    /** 48 mm printable at 203 dpi. */
    private static final int WIDTH = 384;
    /** A monospace character is about 0.6 em wide: 32 × 11.4 px fits the width. */
    private static final int TEXT_SIZE = 19;
    /**
     * Pixel pitch of one printed row; with a 19 px font it leaves 5 px between rows, and draw
     * sizes the bitmap as rows × 24 + 10.
     */
    private static final int LINE_HEIGHT = 24;
    /**
     * Fills exactly one 32-column row; orderReceipt also prints it with '=' in place of '-' under
     * the column headings.
     */
    private static final String RULE = "--------------------------------";

    /**
     * Holds no state: every helper is static, so one instance can serve any number of prints.
     */
    public AllPrinter() {
    }

    /** The receipt of a saved order (MusteriSiparisDetayFragment); analogue of PrintHPRT.yazdirHOI3_Dil. */
    public String yazdirFis_Dil(MainActivity mainActivity, Context context, String printerName, Order order, String dil) {
        // Number parsing sits inside the try: text that is not a number throws
        // NumberFormatException, which is a RuntimeException and ends as "error".
        try {
            double paid = Double.parseDouble(order.getPaid());
            // What is still owed on the saved order, e.g. grand total 250 and paid 100 give a debt
            // of 150.
            double debt = Double.parseDouble(order.getGrand_total()) - paid;
            return print(context, printerName, orderReceipt(mainActivity, context, order, order.getCarpets(), paid, debt,
                    order.getNote(), order.getDeliveryDate(), dil));
        } catch (RuntimeException e) {
            return failed(e);
        }
    }

    /**
     * The receipt of an order being edited (KapidaSiparisFragment), with the items, the amount paid
     * now, the note and the delivery date from the screen; analogue of PrintHPRT.yazdirHOI3_2_Dil.
     */
    public String yazdirFis_Dil(MainActivity mainActivity, Context context, Order order, ArrayList<Carpet> carpets,
                                Double paidNow, String note, String deliveryDate, String printerName, String dil) {
        try {
            // What was paid before plus what is paid now; a null amount counts as 0, e.g. 100 paid
            // earlier and 50 now give 150.
            double paid = Double.parseDouble(order.getPaid()) + (paidNow == null ? 0 : paidNow);
            double total = 0;
            // The total comes from the items on the screen, not from the saved order, because the
            // items may have been edited.
            for (Carpet carpet : carpets) {
                total += carpet.getPrice();
            }
            // The discount is taken off here, e.g. items 300, paid 150 and discount 20 leave a
            // debt of 130.
            double debt = total - paid - Double.parseDouble(order.getTotal_discount());
            return print(context, printerName, orderReceipt(mainActivity, context, order, carpets, paid, debt,
                    note, deliveryDate, dil));
        } catch (RuntimeException e) {
            return failed(e);
        }
    }

    /** A list of orders (SiparisFragment, BorclularFragment); analogue of PrintHPRT.yazdirHOI3_Siparis_Dil. */
    public String yazdirFis_Siparis_Dil(MainActivity mainActivity, String printerName, ArrayList<Order> orders, String dil) {
        try {
            Locale locale = new Locale(mainActivity.DilKoduAl(dil));
            // Read once for the whole list rather than once per order.
            boolean address = pref(mainActivity, "FisAdres");
            List<String> parts = new ArrayList<>();
            // The title is its own block, and each order below is another block, so each prints as
            // a separate image.
            parts.add(FormatText.formatText(caption(mainActivity, locale, R.string.str_siparisler), Flags.CENTER) + "\n" + RULE);
            for (Order order : orders) {
                Customer customer = order.getCustomer();
                StringBuilder text = new StringBuilder();
                // First row of an order, e.g. "(1024) JOHN" with the name in upper case.
                text.append("(").append(order.getOrderNumber()).append(") ").append(customer.getName().toUpperCase()).append("\n");
                // The customer code always gets a row, even when empty; the phone rows below
                // appear only when set.
                line(text, caption(mainActivity, locale, R.string.str_musteri_kodu), customer.getCode());
                lineIfSet(text, caption(mainActivity, locale, R.string.str_telefon), customer.getPhoneNumber());
                lineIfSet(text, caption(mainActivity, locale, R.string.str_tel2), customer.getPhoneNumber2());
                lineIfSet(text, caption(mainActivity, locale, R.string.str_tel3), customer.getPhoneNumber3());
                if (address) {
                    StringBuilder where = new StringBuilder();
                    // Joins the non-empty pieces with ", ", e.g. address "Main St", empty
                    // neighbourhood and city "Ankara" give "Main St, Ankara".
                    for (String part : new String[]{customer.getAddress(), customer.getNeigh(), customer.getState(),
                            customer.getTown(), customer.getCity()}) {
                        if (part != null && !part.isEmpty()) {
                            where.append(where.length() == 0 ? "" : ", ").append(part);
                        }
                    }
                    // When every piece is empty no address row is written at all.
                    if (where.length() > 0) {
                        text.append(where).append("\n");
                    }
                }
                lineIfSet(text, caption(mainActivity, locale, R.string.str_musteri_notu), customer.getCf1());
                lineIfSet(text, caption(mainActivity, locale, R.string.str_pnotu), order.getNote());
                lineIfSet(text, caption(mainActivity, locale, R.string.str_snotu), order.getDetails());
                line(text, caption(mainActivity, locale, R.string.str_toplam_urun_adedi), String.valueOf(order.getCount()));
                // Same as the single receipt: debt is grand total minus paid, e.g. 250 and 100
                // show 150.
                double total = Double.parseDouble(order.getGrand_total());
                double paid = Double.parseDouble(order.getPaid());
                line(text, caption(mainActivity, locale, R.string.str_toplam_fiyat), money(mainActivity, total));
                line(text, caption(mainActivity, locale, R.string.str_odenen_tutar), money(mainActivity, paid));
                line(text, caption(mainActivity, locale, R.string.str_musteri_borcu), money(mainActivity, total - paid));
                // The closing rule separates this order from the next on paper.
                text.append(RULE);
                parts.add(text.toString());
            }
            // The activity itself serves as the context for the preferences and the printer port.
            return print(mainActivity, printerName, parts);
        } catch (RuntimeException e) {
            return failed(e);
        }
    }

    /** A customer's card (MusteriDetayFragment); analogue of PrintHPRT.yazdirHOI3_Musteri_Dil. */
    public String yazdirFis_Musteri_Dil(MainActivity mainActivity, Context context, String printerName, Customer customer, String dil) {
        try {
            Locale locale = new Locale(mainActivity.DilKoduAl(dil));
            // With no order the biller check is skipped, so the company is chosen only by the
            // language dil.
            String[] company = company(mainActivity, null, dil);
            List<String> parts = new ArrayList<>();
            // The header is a block of its own, printed as a separate image before the card.
            if (pref(context, "FisLogo")) {
                parts.add(header(company));
            }
            StringBuilder text = new StringBuilder();
            line(text, caption(mainActivity, locale, R.string.str_musteri), customer.getName().toUpperCase());
            line(text, caption(mainActivity, locale, R.string.str_musteri_kodu), customer.getCode());
            line(text, caption(mainActivity, locale, R.string.str_telefon), customer.getPhoneNumber());
            lineIfSet(text, caption(mainActivity, locale, R.string.str_tel2), customer.getPhoneNumber2());
            lineIfSet(text, caption(mainActivity, locale, R.string.str_tel3), customer.getPhoneNumber3());
            // With "FisAdres" on, all six address rows are written, empty ones included, unlike
            // the list receipt that joins only the filled pieces.
            if (pref(context, "FisAdres")) {
                line(text, caption(mainActivity, locale, R.string.str_sehir), customer.getCity());
                line(text, caption(mainActivity, locale, R.string.str_ilce), customer.getTown());
                line(text, caption(mainActivity, locale, R.string.str_semt), customer.getState());
                line(text, caption(mainActivity, locale, R.string.str_mahalle), customer.getNeigh());
                line(text, caption(mainActivity, locale, R.string.str_adres), customer.getAddress());
                line(text, caption(mainActivity, locale, R.string.str_konum), customer.getLocation());
            }
            // The balance is printed as the customer record holds it, not rounded through money.
            line(text, caption(mainActivity, locale, R.string.str_bakiye), customer.getBakiye() + " " + mainActivity.getParaBirimi());
            lineIfSet(text, caption(mainActivity, locale, R.string.str_musteri_notu), customer.getCf1());
            // The footer goes into the same block, so it prints at the end of the card's image.
            text.append(footer(company));
            parts.add(text.toString());
            return print(context, printerName, parts);
        } catch (RuntimeException e) {
            return failed(e);
        }
    }

    /** Header (when "FisLogo" is "1") and body of an order receipt. */
    private static List<String> orderReceipt(MainActivity m, Context context, Order order, List<Carpet> carpets,
                                             double paid, double debt, String note, String deliveryDate, String dil) {
        // Captions follow the receipt's language dil, not the phone's language.
        Locale locale = new Locale(m.DilKoduAl(dil));
        String unitM2 = caption(m, locale, R.string.str_m2);
        String[] company = company(m, order, dil);

        StringBuilder items = new StringBuilder();
        double m2 = 0;
        double total = 0;
        int count = 0;
        // Builds the item rows while counting pieces, area and the total price in one pass.
        for (Carpet carpet : carpets) {
            // Mode 1 is by the piece, mode 3 by the metre, any other by area (as PrintHPRT counts them).
            String what;
            if (carpet.getUnitMode() == 1) {
                what = carpet.getType() + " x " + carpet.getCount();
                count += carpet.getCount();
            } else if (carpet.getUnitMode() == 3) {
                // A metre item adds neither to the piece count nor to the area, but its price
                // still counts toward the total.
                what = carpet.getType() + " x " + carpet.getSquareMeter() + " " + caption(m, locale, R.string.str_m);
            } else {
                // Mode 2 and any unknown mode land here; e.g. 3 pieces of 12.5 m2 add 3 to count
                // and 12.5 to m2.
                what = carpet.getType() + " x " + carpet.getCount() + " / " + carpet.getSquareMeter() + " " + unitM2;
                m2 += carpet.getSquareMeter();
                count += carpet.getCount();
            }
            // Description on the left and the price on the right of one row.
            items.append(FormatText.joinText(what, money(m, carpet.getPrice()))).append("\n");
            // Every item's price counts, whatever its mode, e.g. 2 pieces at 100 and an area item
            // at 250 give 350.
            total += carpet.getPrice();
        }

        Customer customer = order.getCustomer();
        StringBuilder text = new StringBuilder();
        // The time of printing, not the order's date, in the device's default locale.
        text.append(FormatText.formatText(new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date()), Flags.CENTER)).append("\n");
        line(text, caption(m, locale, R.string.str_siparis_numarasi), order.getOrderNumber());
        line(text, caption(m, locale, R.string.str_musteri_kodu), customer.getCode());
        line(text, caption(m, locale, R.string.str_urun_sayisi), String.valueOf(count));
        // The delivery date row appears only when a date is given.
        lineIfSet(text, caption(m, locale, R.string.str_teslim_tarihi), deliveryDate);
        text.append(RULE).append("\n");
        // Column headings, then a row of '=', the item rows and a closing dash rule.
        text.append(FormatText.joinText(caption(m, locale, R.string.str_urun), caption(m, locale, R.string.str_fiyat))).append("\n");
        text.append(RULE.replace('-', '=')).append("\n");
        text.append(items).append(RULE).append("\n");
        line(text, caption(m, locale, R.string.str_toplam_m2), m.round(m2) + " " + unitM2);
        // This total is the sum of the item rows above, so the two always agree on the printed
        // receipt.
        line(text, caption(m, locale, R.string.str_toplam_fiyat), money(m, total));
        line(text, caption(m, locale, R.string.str_toplam_odenen), money(m, paid));
        // The discount is parsed again here; text that is not a number throws and the caller
        // returns "error".
        line(text, caption(m, locale, R.string.str_indirim_tutari), money(m, Double.parseDouble(order.getTotal_discount())));
        line(text, caption(m, locale, R.string.str_musteri_borcu), money(m, debt));
        // The customer's balance, read from the customer record and printed as a money amount.
        line(text, caption(m, locale, R.string.str_musterinin_eski_borcu), money(m, Double.parseDouble(customer.getBakiye())));
        text.append(RULE).append("\n");
        line(text, caption(m, locale, R.string.str_musteri), customer.getName().toUpperCase());
        line(text, caption(m, locale, R.string.str_telefon), customer.getPhoneNumber());
        if (pref(context, "FisAdres")) {
            line(text, caption(m, locale, R.string.str_adres), customer.getAddress());
        }
        // Null or empty notes leave no row.
        lineIfSet(text, caption(m, locale, R.string.str_not), note);
        text.append(footer(company));

        // The header block, when on, comes first so it prints above the body.
        List<String> parts = new ArrayList<>();
        if (pref(context, "FisLogo")) {
            parts.add(header(company));
        }
        parts.add(text.toString());
        return parts;
    }

    /**
     * Name, phone, address and footer of the company on the receipt, as PrintHPRT picks them: the
     * order's own biller when the order belongs to another biller, else the user's company for its
     * system language or the company's Biller entry for language dil ("" when none matches).
     */
    private static String[] company(MainActivity m, Order order, String dil) {
        UserData user = m.getUserData();
        // An order of another biller prints that biller's details whatever the language.
        if (order != null && order.getBillerID() != user.getBillerId()) {
            return new String[]{order.getBillerName(), order.getBillerPhone(), order.getBillerAdress(), order.getBillerFooter()};
        }
        // For the user's system language the address is built as "address, state, city" from the
        // user's data.
        if (dil.equals(user.getSistemDili())) {
            return new String[]{user.getCompanyName(), user.getCompanyNumber(),
                    user.getCompanyAdress() + ", " + user.getCompanyState() + ", " + user.getCompanyCity(), user.getInvoiceFooter()};
        }
        // Other languages are searched only when the user has some; the first biller whose
        // language name equals dil wins.
        if (user.getDilSayisi() > 0) {
            for (Biller biller : m.getBLanguages()) {
                if (dil.equals(biller.getDilAdi())) {
                    return new String[]{biller.getCompanyName(), biller.getCompanyNumber(),
                            biller.getCompanyAdress() + ", " + biller.getCompanyState() + ", " + biller.getCompanyCity(),
                            biller.getInvoiceFooter()};
                }
            }
        }
        // With no match the header prints blank centred rows and footer adds nothing, since the
        // footer text is empty.
        return new String[]{"", "", "", ""};
    }

    /**
     * Company name in upper case, phone and address, each centred in its own row, then a rule.
     */
    private static String header(String[] company) {
        return FormatText.formatText(company[0].toUpperCase(), Flags.CENTER) + "\n"
                + FormatText.formatText(company[1], Flags.CENTER) + "\n"
                + FormatText.formatText(company[2], Flags.CENTER) + "\n" + RULE;
    }

    private static String footer(String[] company) {
        // The leading newline follows a body that already ends in "\n", so a blank row separates
        // the footer from the last line.
        return company[3] == null || company[3].isEmpty() ? "" : "\n" + FormatText.formatText(company[3], Flags.CENTER);
    }

    private static void line(StringBuilder text, String caption, String value) {
        // The caption gets a colon and stands on the left, the value on the right; a null value is
        // written as an empty value.
        text.append(FormatText.joinText(caption + ":", value == null ? "" : value)).append("\n");
    }

    private static void lineIfSet(StringBuilder text, String caption, String value) {
        // Both null and empty values are skipped, so no row with a bare caption appears.
        if (value != null && !value.isEmpty()) {
            line(text, caption, value);
        }
    }

    private static String caption(MainActivity m, Locale locale, int id) {
        // Looks up the string in the given locale, independent of the language the app is shown
        // in.
        return MainActivity.getLocaleStringResource(locale, id, m);
    }

    private static String money(MainActivity m, double amount) {
        // The amount rounded by MainActivity.round, a space, and the currency from getParaBirimi.
        return m.round(amount) + " " + m.getParaBirimi();
    }

    /** The receipt settings saved by SettingsFragment: "1" means on. */
    private static boolean pref(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A key never saved reads as "0", so every such setting is off until saved; only the exact
        // text "1" turns it on.
        return "1".equals(prefs.getString(key, "0"));
    }

    /**
     * Opens the port of printerName (PrinterHelper for the HPRT receipt models it knows by name, else
     * the bonded device of that name), prints each part as one bitmap and closes the port.
     */
    private static String print(Context context, String printerName, List<String> parts) {
        try {
            // A port left open by an earlier print is closed first, so the IsOpened check after
            // the open step tells whether this call opened one.
            if (HPRTPrinterHelper.IsOpened()) {
                HPRTPrinterHelper.PortClose();
            }
            HPRTPrinterHelper.Initialize();
            // A model number of 0 means the name is not one of the known HPRT models and the
            // Bluetooth path is taken.
            int model = model(printerName);
            if (model != 0) {
                new PrinterHelper(context, model).LanguageEncode();
            } else {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) {
                    // Looks through the paired devices only; a printer with the same name that is
                    // not paired is not found.
                    for (BluetoothDevice device : adapter.getBondedDevices()) {
                        if (printerName.equals(device.getName())) {
                            // The port string is "Bluetooth," followed by the device's hardware
                            // address.
                            HPRTPrinterHelper.PortOpen("Bluetooth," + device.getAddress());
                        }
                    }
                }
                new PublicAction(context).LanguageEncode();
            }
            // Reached with no open port when the adapter is missing or no paired device has the
            // name; this is logged and reported as "error".
            if (!HPRTPrinterHelper.IsOpened()) {
                Log.e("AllPrinter", "port not opened: " + printerName);
                return "error";
            }
            // One bitmap per block: the header and the body are separate images on the paper.
            for (String part : parts) {
                Bitmap bitmap = draw(part);
                HPRTPrinterHelper.PrintBitmap(bitmap, (byte) 0, (byte) 0, 203);
                // Frees the pixel memory once the image is sent, since a long receipt makes a
                // large bitmap.
                bitmap.recycle();
            }
            return "success";
        } catch (Exception e) {
            // Catches checked exceptions from the printer SDK as well as runtime ones.
            return failed(e);
        } finally {
            // Runs after the early "error" return and after success alike, so no call leaves the
            // port open.
            HPRTPrinterHelper.PortClose();
        }
    }

    /** PrinterHelper's model number of an HPRT receipt printer by its name, 0 for any other name. */
    private static int model(String printerName) {
        // Exact, case-sensitive match: "MPT-II" and "MTP-II" are different models, and a null name
        // throws here, which print catches and reports as "error".
        switch (printerName) {
            case "MPT-II":
                return Flags.PRINTBILL;
            case "MTP-II":
                return Flags.PRINTBILL2;
            case "HOI-3":
                return Flags.PRINTBILL3;
            case "MTP-2":
                return Flags.PRINTBILL4;
            default:
                return 0;
        }
    }

    /** Draws the text in monospace, one line per 32 characters, black on a white bitmap. */
    private static Bitmap draw(String text) {
        List<String> lines = new ArrayList<>();
        // split drops trailing empty strings, so a text ending in "\n" adds no empty row at the
        // end.
        for (String line : text.split("\n")) {
            // do-while runs at least once, so an empty line in the middle still becomes one blank
            // row.
            do {
                int end = Math.min(COLUMNS, line.length());
                lines.add(line.substring(0, end));
                line = line.substring(end);
            } while (!line.isEmpty());
        }
        // E.g. 10 rows give 10 × 24 + 10 = 250 px of height at the full 384 px width.
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, lines.size() * LINE_HEIGHT + 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB bitmap starts transparent; the white fill gives the printer a white
        // background.
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // Monospace keeps each character the same width, so the columns from joinText line up.
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setTextSize(TEXT_SIZE);
        paint.setFakeBoldText(true);
        for (int i = 0; i < lines.size(); i++) {
            // Baselines fall at 24, 48, 72 px and so on: 5 px top margin plus the font size, then
            // 24 px per row.
            canvas.drawText(lines.get(i), 0, 5 + TEXT_SIZE + i * LINE_HEIGHT, paint);
        }
        return bitmap;
    }

    /**
     * Logs the cause with its stack trace; the caller only sees the text "error".
     */
    private static String failed(Exception e) {
        Log.e("AllPrinter", "receipt not printed", e);
        return "error";
    }
}
