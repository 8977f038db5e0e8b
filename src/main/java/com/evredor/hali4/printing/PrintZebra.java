/*
 * Prints an order label on a Bluetooth label printer through the Zebra SDK. Each public method
 * gathers the company name and phone, the note, the customer name, the delivery date and a
 * per-letter count of carpet initials. It strips Turkish letters with HarfYerDegistir, summarises
 * the initials with HarfSayibul, and builds one printer command block. That block is encoded as
 * cp857 and written over a new BluetoothConnection, and then the stored format it names is
 * printed. The _2 variants take the note as an argument, and the _Dil variants choose label words
 * and company details for a requested language.
 */
package com.evredor.hali4.printing;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.Biller;
import com.evredor.hali4.models.Carpet;
import com.evredor.hali4.models.Order;
import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.printer.ZebraPrinter;
import com.zebra.sdk.printer.ZebraPrinterFactory;
import com.zebra.sdk.printer.ZebraPrinterLanguageUnknownException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

public class PrintZebra {

    /**
     * Prints the order's own note, with label words taken from the context resources. The
     * connection is opened, used and closed within this call. Every path returns "success",
     * including after a caught connection or encoding error, so the result does not show whether
     * anything was printed.
     */
    public static String yazdirZebra(MainActivity activity, BluetoothDevice aPrinter, Context context, Order order, int prCount) {
        String companyName;
        String companyNumber;

        // The user's own company details are used when the order carries the user's biller ID;
        // otherwise the biller name and phone stored on the order are printed.
        companyName = (order.getBillerID() == activity.getUserData().getBillerId()) ? activity.getUserData().getCompanyName() : order.getBillerName();
        companyNumber = (order.getBillerID() == activity.getUserData().getBillerId()) ? activity.getUserData().getCompanyNumber() : order.getBillerPhone();

        // Upper-casing runs before the letter replacement, so for the company name only the
        // capital-letter mappings take effect.
        companyName = HarfYerDegistir(companyName.toUpperCase());

        String Note = HarfYerDegistir(order.getNote());
        // A note of 41 characters or more keeps its first 41 characters plus "..", so a
        // 60-character note prints as 43 characters. Shorter notes are unchanged.
        if (Note.length() >= 41) Note = Note.substring(0, 41) + "..";

        String Name = HarfYerDegistir(order.getCustomer().getName());
        String CarpetCodes = "";

        // Each carpet adds the first letter of its upper-cased name once per unit of its count, so
        // a count of zero or less adds nothing. Names must be non-empty, because substring(0, 1)
        // throws on an empty name.
        for (Carpet CL : order.getCarpets()) {
            for (int i = CL.getCount(); i > 0; i--) {
                CarpetCodes = CarpetCodes + CL.getName().toUpperCase().substring(0, 1);
            }
        }
        // The letters are only summarised when at least one was collected; otherwise the carpet
        // line carries no codes.
        if (CarpetCodes.length() > 0) CarpetCodes = HarfSayibul(CarpetCodes);
        String orderNo = order.getOrderNumber() + " " + context.getResources().getString(R.string.str_a) + ": " + order.getCount();
        String nameDate = context.getResources().getString(R.string.str_m) + ": " + Name + " " + context.getResources().getString(R.string.str_tt) + ": " + order.getDeliveryDate();
        String noteDate = context.getResources().getString(R.string.str_not) + ": " + Note;

        // The block begins with a DF line naming 3570ETIK.FMT, the same name later passed to
        // printStoredFormat, and prCount is appended to the header line. The text lines carry the
        // values built above, one per line.
        String ZPLCommand_DF = "! DF 3570ETIK.FMT\n"
                + "! 0 200 200 300 " + (prCount) + "\n"
                + "LABEL\n"
                + "CONTRAST 0\n"
                + "TONE 0\n"
                + "PAGE-WIDTH 550\n"
                + "SPEED 4\n"
                + "BAR-SENSE\n"
                + "CENTER\n"
                + "TEXT 5 1 0 0 " + companyName + "\n"
                + "TEXT 5 0 0 40 " + companyNumber + "\n"

                + "TEXT 5 3 0 50 " + orderNo + " \n"

                + "TEXT 5 0 0 133 " + CarpetCodes + "\n"
                + "TEXT 5 1 0 155 " + nameDate + "\n"
                + "TEXT 5 0 0 205 " + noteDate + "\n"
                + "AUTO-PACE\n"
                + "FORM\n"
                + "PRINT\n";

        // Left empty, because every printed value is already written into the command block
        // itself.
        HashMap<Integer, String> variables = new HashMap<Integer, String>();

        try {
            BluetoothConnection thePrinterConn = new BluetoothConnection(aPrinter.getAddress());
            // If open() throws ConnectionException, the outer catch ends the call without logging,
            // and nothing is written or printed.
            thePrinterConn.open();

            ZebraPrinter printer = null;

            try {
                // A failure to identify the printer is only logged, and the command block below is
                // still written.
                printer = ZebraPrinterFactory.getInstance(thePrinterConn);
            } catch (ConnectionException e) {
                e.printStackTrace();
            } catch (ZebraPrinterLanguageUnknownException e) {
                e.printStackTrace();
            }

            // The write comes before printStoredFormat, so the block carrying the DF line reaches
            // the printer before the format it names is requested. If the runtime lacks cp857,
            // getBytes throws UnsupportedEncodingException, printing is skipped, and the error is
            // only logged.
            thePrinterConn.write(ZPLCommand_DF.getBytes("cp857"));
            // If getInstance failed, printer stays null and the stored format is not printed.
            if (printer != null) printer.printStoredFormat("3570ETIK.FMT", variables);

            thePrinterConn.close();
        } catch (ConnectionException e) {
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "success";
    }

    /**
     * Follows the same steps as yazdirZebra, except that the printed note is the Note argument
     * rather than the order's note. That argument is transliterated and cut to 41 characters plus
     * ".." in the same way.
     */
    public static String yazdirZebra_2(MainActivity activity, BluetoothDevice aPrinter, Context context, Order order, int prCount, String Note) {
        String companyName;
        String companyNumber;

        companyName = (order.getBillerID() == activity.getUserData().getBillerId()) ? activity.getUserData().getCompanyName() : order.getBillerName();
        companyNumber = (order.getBillerID() == activity.getUserData().getBillerId()) ? activity.getUserData().getCompanyNumber() : order.getBillerPhone();

        companyName = HarfYerDegistir(companyName.toUpperCase());

        Note = HarfYerDegistir(Note);
        if (Note.length() >= 41) Note = Note.substring(0, 41) + "..";

        String Name = HarfYerDegistir(order.getCustomer().getName());
        String CarpetCodes = "";

        for (Carpet CL : order.getCarpets()) {
            for (int i = CL.getCount(); i > 0; i--) {
                CarpetCodes = CarpetCodes + CL.getName().toUpperCase().substring(0, 1);
            }
        }
        if (CarpetCodes.length() > 0) CarpetCodes = HarfSayibul(CarpetCodes);
        String orderNo = order.getOrderNumber() + " " + context.getResources().getString(R.string.str_a) + ": " + order.getCount();
        String nameDate = context.getResources().getString(R.string.str_m) + ": " + Name + " " + context.getResources().getString(R.string.str_tt) + ": " + order.getDeliveryDate();
        String noteDate = context.getResources().getString(R.string.str_not) + ": " + Note;

        String ZPLCommand_DF = "! DF 3570ETIK.FMT\n"
                + "! 0 200 200 300 " + (prCount) + "\n"
                + "LABEL\n"
                + "CONTRAST 0\n"
                + "TONE 0\n"
                + "PAGE-WIDTH 550\n"
                + "SPEED 4\n"
                + "BAR-SENSE\n"
                + "CENTER\n"
                + "TEXT 5 1 0 0 " + companyName + "\n"
                + "TEXT 5 0 0 40 " + companyNumber + "\n"

                + "TEXT 5 3 0 50 " + orderNo + " \n"

                + "TEXT 5 0 0 133 " + CarpetCodes + "\n"
                + "TEXT 5 1 0 155 " + nameDate + "\n"
                + "TEXT 5 0 0 205 " + noteDate + "\n"
                + "AUTO-PACE\n"
                + "FORM\n"
                + "PRINT\n";

        HashMap<Integer, String> variables = new HashMap<Integer, String>();

        try {
            BluetoothConnection thePrinterConn = new BluetoothConnection(aPrinter.getAddress());
            thePrinterConn.open();

            ZebraPrinter printer = null;

            try {
                printer = ZebraPrinterFactory.getInstance(thePrinterConn);
            } catch (ConnectionException | ZebraPrinterLanguageUnknownException e) {
                // A single multi-catch handles both factory errors, with the same result as the
                // two separate catches in yazdirZebra.
                e.printStackTrace();
            }

            thePrinterConn.write(ZPLCommand_DF.getBytes("cp857"));
            if (printer != null) printer.printStoredFormat("3570ETIK.FMT", variables);

            thePrinterConn.close();
        } catch (ConnectionException e) {
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "success";
    }

    // Builds a summary like " K:2 Y:1" counting how often each letter occurs
    private static String HarfSayibul(String kod) {
        // Walks kod and counts each character's matches in the working copy kod_2, replacing each
        // counted match there with "-" through replaceFirst. A repeated letter met later in kod
        // then finds no matches, gets a count of zero and is skipped. Each letter is therefore
        // reported once, in order of first appearance: "YKK" gives " Y:1 K:2".
        String sonuc = "";
        String kod_2 = kod;
        for (int i = 0; i < kod.length(); i++) {
            int sayac = 0;
            if (kod_2.length() > 0) {
                for (int j = 0; j < kod_2.length(); j++) {
                    if (kod.charAt(i) == kod_2.charAt(j)) {
                        sayac++;
                        kod_2 = kod_2.replaceFirst(String.valueOf(kod_2.charAt(j)), "-");
                    }
                }
            }
            if (sayac > 0) sonuc += " " + kod.charAt(i) + ":" + sayac;
        }
        return sonuc;
    }

    // Replaces Turkish letters with their ASCII counterparts
    private static String HarfYerDegistir(String kelime) {
        // Only these twelve letters are replaced; any other non-ASCII character passes through and
        // is later encoded as cp857 with the rest of the block.
        kelime = kelime.replaceAll("ç", "c");
        kelime = kelime.replaceAll("ğ", "g");
        kelime = kelime.replaceAll("ı", "i");
        kelime = kelime.replaceAll("ş", "s");
        kelime = kelime.replaceAll("ö", "o");
        kelime = kelime.replaceAll("ü", "u");
        kelime = kelime.replaceAll("Ç", "C");
        kelime = kelime.replaceAll("Ğ", "G");
        kelime = kelime.replaceAll("İ", "I");
        kelime = kelime.replaceAll("Ş", "S");
        kelime = kelime.replaceAll("Ö", "O");
        kelime = kelime.replaceAll("Ü", "U");
        return kelime;
    }


    //Language---Language---Language---Language---Language---Language---Language---Language---Language---Language---Language---Language---Language
    public static String yazdirZebra_Dil(MainActivity activity, BluetoothDevice aPrinter, Context context, Order order, int prCount, String dil) {
        // Works like yazdirZebra, but the four label words come from the resources of the locale
        // named by DilKoduAl(dil), and the company details are chosen for dil.
        String KontrolDil = activity.DilKoduAl(dil);
        String companyName = "";
        String companyNumber = "";

        String str_a = MainActivity.getLocaleStringResource(new Locale(KontrolDil), R.string.str_a, activity);
        String str_m = MainActivity.getLocaleStringResource(new Locale(KontrolDil), R.string.str_m, activity);
        String str_tt = MainActivity.getLocaleStringResource(new Locale(KontrolDil), R.string.str_tt, activity);
        String str_not = MainActivity.getLocaleStringResource(new Locale(KontrolDil), R.string.str_not, activity);

        // For the user's own biller, the base company details are used when dil equals
        // getSistemDili. Otherwise getBLanguages is scanned, but only if getDilSayisi is positive.
        // Every entry must be a Biller because of the cast. The loop does not stop at a match, so
        // the last entry whose getDilAdi equals dil wins. With no match, both values keep their
        // initial empty strings.
        if (order.getBillerID() == activity.getUserData().getBillerId()) {
            if (activity.getUserData().getSistemDili().equals(dil)) {
                companyName = activity.getUserData().getCompanyName();
                companyNumber = activity.getUserData().getCompanyNumber();
            } else {
                if (activity.getUserData().getDilSayisi() > 0) {
                    if (activity.getBLanguages().size() > 0) {
                        for (int n = 0; n < activity.getBLanguages().size(); n++) {
                            if (((Biller) activity.getBLanguages().get(n)).getDilAdi().equals(dil)) {
                                companyName = ((Biller) activity.getBLanguages().get(n)).getCompanyName();
                                companyNumber = ((Biller) activity.getBLanguages().get(n)).getCompanyNumber();
                            }
                        }
                    }
                }
            }
        } else {
            // Orders from another biller print the biller name and phone stored on the order,
            // whatever the language.
            companyName = order.getBillerName();
            companyNumber = order.getBillerPhone();
        }

        companyName = HarfYerDegistir(companyName.toUpperCase());

        String Note = HarfYerDegistir(order.getNote());
        if (Note.length() >= 41) Note = Note.substring(0, 41) + "..";

        String Name = HarfYerDegistir(order.getCustomer().getName());
        String CarpetCodes = "";

        for (Carpet CL : order.getCarpets()) {
            for (int i = CL.getCount(); i > 0; i--) {
                CarpetCodes = CarpetCodes + CL.getName().toUpperCase().substring(0, 1);
            }
        }
        if (CarpetCodes.length() > 0) CarpetCodes = HarfSayibul(CarpetCodes);
        String orderNo = order.getOrderNumber() + " " + str_a + ": " + order.getCount();
        String nameDate = str_m + ": " + Name + " " + str_tt + ": " + order.getDeliveryDate();
        String noteDate = str_not + ": " + Note;

        String ZPLCommand_DF = "! DF 3570ETIK.FMT\n"
                + "! 0 200 200 300 " + (prCount) + "\n"
                + "LABEL\n"
                + "CONTRAST 0\n"
                + "TONE 0\n"
                + "PAGE-WIDTH 550\n"
                + "SPEED 4\n"
                + "BAR-SENSE\n"
                + "CENTER\n"
                + "TEXT 5 1 0 0 " + companyName + "\n"
                + "TEXT 5 0 0 40 " + companyNumber + "\n"

                + "TEXT 5 3 0 50 " + orderNo + " \n"

                + "TEXT 5 0 0 133 " + CarpetCodes + "\n"
                + "TEXT 5 1 0 155 " + nameDate + "\n"
                + "TEXT 5 0 0 205 " + noteDate + "\n"
                + "AUTO-PACE\n"
                + "FORM\n"
                + "PRINT\n";

        HashMap<Integer, String> variables = new HashMap<Integer, String>();

        try {
            BluetoothConnection thePrinterConn = new BluetoothConnection(aPrinter.getAddress());
            thePrinterConn.open();

            ZebraPrinter printer = null;

            try {
                printer = ZebraPrinterFactory.getInstance(thePrinterConn);
            } catch (ConnectionException e) {
                e.printStackTrace();
            } catch (ZebraPrinterLanguageUnknownException e) {
                e.printStackTrace();
            }

            thePrinterConn.write(ZPLCommand_DF.getBytes("cp857"));
            if (printer != null) printer.printStoredFormat("3570ETIK.FMT", variables);

            thePrinterConn.close();
        } catch (ConnectionException e) {
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "success";
    }

    /**
     * Combines both variations: the note comes from the Note argument, and the label words and
     * company details are chosen for dil as in yazdirZebra_Dil.
     */
    public static String yazdirZebra_2_Dil(MainActivity activity, BluetoothDevice aPrinter, Context context, Order order, int prCount, String Note, String dil) {
        String KontrolDil = activity.DilKoduAl(dil);
        String companyName = "";
        String companyNumber = "";

        String str_a = MainActivity.getLocaleStringResource(new Locale(KontrolDil), R.string.str_a, activity);
        String str_m = MainActivity.getLocaleStringResource(new Locale(KontrolDil), R.string.str_m, activity);
        String str_tt = MainActivity.getLocaleStringResource(new Locale(KontrolDil), R.string.str_tt, activity);
        String str_not = MainActivity.getLocaleStringResource(new Locale(KontrolDil), R.string.str_not, activity);

        if (order.getBillerID() == activity.getUserData().getBillerId()) {
            if (activity.getUserData().getSistemDili().equals(dil)) {
                companyName = activity.getUserData().getCompanyName();
                companyNumber = activity.getUserData().getCompanyNumber();
            } else {
                if (activity.getUserData().getDilSayisi() > 0) {
                    if (activity.getBLanguages().size() > 0) {
                        for (int n = 0; n < activity.getBLanguages().size(); n++) {
                            if (((Biller) activity.getBLanguages().get(n)).getDilAdi().equals(dil)) {
                                companyName = ((Biller) activity.getBLanguages().get(n)).getCompanyName();
                                companyNumber = ((Biller) activity.getBLanguages().get(n)).getCompanyNumber();
                            }
                        }
                    }
                }
            }
        } else {
            companyName = order.getBillerName();
            companyNumber = order.getBillerPhone();
        }

        companyName = HarfYerDegistir(companyName.toUpperCase());

        Note = HarfYerDegistir(Note);
        if (Note.length() >= 41) Note = Note.substring(0, 41) + "..";

        String Name = HarfYerDegistir(order.getCustomer().getName());
        String CarpetCodes = "";

        for (Carpet CL : order.getCarpets()) {
            for (int i = CL.getCount(); i > 0; i--) {
                CarpetCodes = CarpetCodes + CL.getName().toUpperCase().substring(0, 1);
            }
        }
        if (CarpetCodes.length() > 0) CarpetCodes = HarfSayibul(CarpetCodes);
        String orderNo = order.getOrderNumber() + " " + str_a + ": " + order.getCount();
        String nameDate = str_m + ": " + Name + " " + str_tt + ": " + order.getDeliveryDate();
        String noteDate = str_not + ": " + Note;

        String ZPLCommand_DF = "! DF 3570ETIK.FMT\n"
                + "! 0 200 200 300 " + (prCount) + "\n"
                + "LABEL\n"
                + "CONTRAST 0\n"
                + "TONE 0\n"
                + "PAGE-WIDTH 550\n"
                + "SPEED 4\n"
                + "BAR-SENSE\n"
                + "CENTER\n"
                + "TEXT 5 1 0 0 " + companyName + "\n"
                + "TEXT 5 0 0 40 " + companyNumber + "\n"

                + "TEXT 5 3 0 50 " + orderNo + " \n"

                + "TEXT 5 0 0 133 " + CarpetCodes + "\n"
                + "TEXT 5 1 0 155 " + nameDate + "\n"
                + "TEXT 5 0 0 205 " + noteDate + "\n"
                + "AUTO-PACE\n"
                + "FORM\n"
                + "PRINT\n";

        HashMap<Integer, String> variables = new HashMap<Integer, String>();

        try {
            BluetoothConnection thePrinterConn = new BluetoothConnection(aPrinter.getAddress());
            thePrinterConn.open();

            ZebraPrinter printer = null;

            try {
                printer = ZebraPrinterFactory.getInstance(thePrinterConn);
            } catch (ConnectionException e) {
                e.printStackTrace();
            } catch (ZebraPrinterLanguageUnknownException e) {
                e.printStackTrace();
            }

            thePrinterConn.write(ZPLCommand_DF.getBytes("cp857"));
            if (printer != null) printer.printStoredFormat("3570ETIK.FMT", variables);

            thePrinterConn.close();
        } catch (ConnectionException e) {
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "success";
    }
}
