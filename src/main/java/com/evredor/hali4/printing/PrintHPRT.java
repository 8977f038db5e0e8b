/*
 * Turns orders and customers into text, draws that text onto bitmaps with Canvas and StaticLayout,
 * and sends the bitmaps to an HPRT printer through the static HPRTPrinterHelper calls. The label
 * methods (the yazdirHME300 family) build the label strings on the calling thread. They then start
 * a new thread that resets the port, draws one bitmap per copy in one of three layouts chosen by a
 * shared preference, and closes the port after a wait scaled by the copy count. The receipt
 * methods (the yazdirHOI3 family) run on the calling thread: they build a header string and a body
 * string, size each bitmap to its text with textHeight, print them and close the port. Both
 * families send each bitmap through PrintBitmapm, which recycles it and moves to the next label,
 * and each yazdir method returns only the string "success".
 */
package com.evredor.hali4.printing;

import com.evredor.hali4.models.Flags;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.widget.Toast;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.Carpet;
import com.evredor.hali4.models.Customer;
import com.evredor.hali4.models.Order;

import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The class has only static methods and no fields, so jobs share nothing here except the static
 * printer calls. Two jobs started close together, such as two label threads, are not ordered or
 * locked by this class.
 */
public class PrintHPRT {


    /**
     * Prints adet copies of one order label. Company name and phone come from the logged-in user's
     * data when the order's biller id equals the user's biller id, and otherwise from the order's
     * own biller fields. All strings are built on the calling thread, and drawing and printing
     * happen on a new thread. The method therefore returns "success" as soon as that thread
     * starts, before any label is out and whatever happens later. yazici selects the sticker flag
     * given to PrinterHelper.
     */
    public static String yazdirHME300(final MainActivity mainActivity, final Context context, Order order, final int adet , final int yazici) {

        final String sirkettel;
        String firmaAdi;
        if(order.getBillerID() == mainActivity.getUserData().getBillerId()){
            firmaAdi = mainActivity.getUserData().getCompanyName();
            sirkettel = mainActivity.getUserData().getCompanyNumber();
        }else{
            firmaAdi = order.getBillerName();
            sirkettel = order.getBillerPhone();
        }

        // toUpperCase() with no argument uses the device's default locale, so the same company
        // name can upper-case differently on devices set to different languages. In Turkish, for
        // example, i becomes İ.
        final String sirketadi = firmaAdi.toUpperCase();
        final String siparisNo = order.getOrderNumber();
        // Each label line is a prefix string resource, a colon and a space, then the value. These
        // resources resolve in the app's current locale, while the _Dil variants look the same ids
        // up in the locale chosen by dil.
        final String siparisAdet = mainActivity.getResources().getString(R.string.str_a) + ": " + order.getCount();
        final String siparisMusteri = mainActivity.getResources().getString(R.string.str_m) + ": " + order.getCustomer().getName();
        final String siparisTT = mainActivity.getResources().getString(R.string.str_tt) + ": " + order.getDeliveryDate();
        String eleman = "";
        // eleman collects the first letter of each carpet name, upper-cased, once per piece.
        // Example: carpets "kilim" with count 2 and "halı" with count 1 give "KKH". A count of
        // zero or below adds nothing. A positive count on an empty name makes substring(0,1) throw
        // here, on the calling thread, so no printing thread is started.
        for (Carpet carpet : order.getCarpets()) {
            int i = carpet.getCount();
            while (i > 0) {
                eleman += carpet.getName().toUpperCase().substring(0,1);
                i--;
            }
        }
        // Only a non-empty letter string is summarised. With no pieces at all, eleman stays the
        // empty string and the label's letter summary is blank.
        if(eleman.length() > 0){
            eleman =  HarfSayibul(eleman);
        }

        // A note of 41 characters or more keeps its first 41 characters and gains "..". A
        // 50-character note prints as 43 characters, and a note of exactly 41 characters also
        // gains the "..". The note must not be null, or length() throws before the thread starts.
        String siparisnoteks = order.getNote();
        if (siparisnoteks.length() >= 41) {
            siparisnoteks = siparisnoteks.substring(0, 41) + "..";
        }
        final String siparisNot = mainActivity.getResources().getString(R.string.str_not) + ": " + siparisnoteks;


        // The font asset is loaded once per call and captured by the thread. All label text is
        // drawn with it, including the rotated order-number strip of layout "0".
        final Typeface Biko = Typeface.createFromAsset(mainActivity.getAssets(), "Kodchasan.ttf");
       final  String eleman2 = eleman;

        // From here the work runs on an unjoined background thread. An exception anywhere inside,
        // from the printer or from drawing, leaves the copy loop, skips AfterPrintAction and its
        // PortClose, and is caught and dropped below without a log.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    // The port setup runs once per call, not once per copy: any open port is
                    // closed, then Initialize, then a PrinterHelper is built with the sticker
                    // flag, then PrinterProperty is reset and LanguageEncode is called on a new
                    // PublicAction.
                    if (HPRTPrinterHelper.IsOpened()) {
                        HPRTPrinterHelper.PortClose();
                    }
                    HPRTPrinterHelper.Initialize();
                    // yazici 1 selects PRINTSTICKER and 2 selects PRINTSTICKER3. Every other
                    // value, including 0 and negatives, falls through to PRINTSTICKER4. The
                    // constructed PrinterHelper is not stored.
                    if (yazici == 1) {
                        new PrinterHelper(context, Flags.PRINTSTICKER);
                    } else if (yazici == 2) {
                        new PrinterHelper(context, Flags.PRINTSTICKER3);
                    } else {
                        new PrinterHelper(context, Flags.PRINTSTICKER4);
                    }
                    PrinterProperty.reset();
                    new PublicAction(context).LanguageEncode();

                    // Each pass draws and prints one fresh bitmap. If adet is 0 the loop body
                    // never runs, and AfterPrintAction then sleeps 0 ms before closing the port.
                    for(int i=0;i<adet;i++){
                        // The layout choice is re-read from the default shared preferences on
                        // every copy, so a change made during the loop affects the remaining
                        // copies. "1" selects the tall rotated layout and "0" selects the
                        // order-number-strip layout; "0" is also used when the key is unset. Any
                        // other string selects the centered wide layout.
                        String YapiskanEtiketTipi = PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext()).getString("YapiskanliEtiketTipi","0");
                        if (YapiskanEtiketTipi.equals("1")) {
                            int textsize = 28;
                            // Layout "1" is drawn in portrait on a 270 x 500 bitmap. It is rotated
                            // only at the end, so the printed label is 500 wide and 270 high.
                            Bitmap bitmap = Bitmap.createBitmap(270, 500, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawColor(65535);
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setColor(Color.WHITE);
                            // The white rectangle spans the whole bitmap, so the color filled just
                            // before it never shows. The label prints as black text on white.
                            canvas.drawRect(0.0f, 0.0f, 270, 500, paint);

                            TextPaint text_paint = new TextPaint();

                            text_paint.setColor(Color.BLACK);
                            text_paint.setStyle(Paint.Style.FILL);
                            text_paint.setFakeBoldText(true);

                            text_paint.setTextSize(textsize);
                            text_paint.setTypeface(Biko);
                            text_paint.setFakeBoldText(true);


                            // Company name, a dashed rule and the phone are centered across the
                            // 270 px width, and long names wrap onto extra lines. The 0.9 spacing
                            // multiplier sets the lines slightly closer than their natural height.
                            StaticLayout textLayout = new StaticLayout(sirketadi + "\n------------------\n" + sirkettel, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0, false);
                            // The translations add up from the top of the portrait bitmap. The
                            // company block starts at y 20, the order block at 20 + 180 = 200 and
                            // the detail block at 200 + 140 = 340. A company block taller than 180
                            // px therefore runs into the order number.
                            canvas.translate(0, 20);
                            textLayout.draw(canvas);


                            text_paint.setFakeBoldText(true);
                            text_paint.setTextSize(65);
                            text_paint.setTypeface(Biko);
                            text_paint.setFakeBoldText(true);
                            // The order number and the piece count are drawn at size 65 with 0.7
                            // line spacing, so their two lines sit closer than one line's height.
                            // An order number too wide for 270 px wraps onto more lines.
                            StaticLayout textLayoutorderNo = new StaticLayout(siparisNo + "\n" + siparisAdet, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.7f, 0, false);
                            canvas.translate(0, 180);
                            textLayoutorderNo.draw(canvas);

                            text_paint.setFakeBoldText(true);
                            text_paint.setTextSize(26);
                            text_paint.setTypeface(Biko);
                            text_paint.setFakeBoldText(true);
                            // The detail block stacks the letter summary, customer, delivery date
                            // and shortened note at size 26, one item per line, and wraps each one
                            // within 270 px.
                            StaticLayout textLayoutNo = new StaticLayout(eleman2 + "\n" + siparisMusteri + "\n" + siparisTT + "\n" + siparisNot, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0, false);
                            canvas.translate(0, 140);
                            textLayoutNo.draw(canvas);

                            // Rotating by -90 turns the 270 x 500 drawing into a 500 x 270 bitmap,
                            // and only this rotated copy is sent to the printer.
                            Bitmap imagex = rotateImage(bitmap, -90);
                            canvas.drawBitmap(imagex, 40, 0, null);

                            // PrintBitmapm recycles the bitmap it is given, so the rotated image
                            // cannot be reused on a later pass. Each copy redraws from scratch.
                            PrintBitmapm(imagex, false, 1, 1);
                        }

                        else if (YapiskanEtiketTipi.equals("0")) {
                            int textsizea=28;
                            String sirketOdakAdiY=sirketadi;
                            String sirketOdakTelY=sirkettel;

                            // Layout "0" is drawn directly at its printed size, 500 x 265, and is
                            // not rotated at the end.
                            Bitmap merge=Bitmap.createBitmap(500, 265, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(merge);

                            // paint defines the text color,
                            // stroke width and size
                            canvas.drawColor(65535);
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setColor(Color.WHITE);
                            canvas.drawRect(0.0f, 0.0f, 500, 265, paint);

                            TextPaint text_paint = new TextPaint();
                            // set the color
                            text_paint.setColor(Color.BLACK);

                            text_paint.setStyle(Paint.Style.FILL);

                            text_paint.setFakeBoldText(true);

                            // set the text size
                            text_paint.setTextSize(textsizea);
                            text_paint.setTypeface(Biko);
                            text_paint.setFakeBoldText(true);
                            // The company name and phone are left-aligned and start at x 77, which
                            // leaves the leftmost 77 px for the order-number strip. The layout
                            // width is still the full canvas width of 500 px.
                            StaticLayout textLayout = new StaticLayout(sirketOdakAdiY+"\n"+sirketOdakTelY,text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1f, 0, false);



                            // From here the canvas origin is (77, 5), and the drawBitmap and
                            // translate calls below are measured from it.
                            canvas.translate(77, 5);

                            textLayout.draw(canvas);
                            // createBitmap draws the order number in a 240 x 77 box, and rotating
                            // it by -90 gives a 77 x 240 strip. It is drawn at (-77, 10) from the
                            // origin (77, 5), so it lands at (0, 15) and fills x 0 to 77 and y 15
                            // to 255 of the 265-high label.
                            Bitmap a = createBitmap(Biko, siparisNo);
                            Bitmap imagex = rotateImage(a, -90);
                            canvas.drawBitmap(imagex, -77, 10, null);

                            // Moving down another 82 px puts the detail block at (77, 87) in label
                            // coordinates, below the two-line company block drawn at size 28.
                            canvas.translate(0, 82);

                            text_paint.setTextSize(26);
                            text_paint.setFakeBoldText(true);
                            text_paint.setTypeface(Biko);
                            // The piece count and the letter summary share the first line, joined
                            // by two spaces. The summary begins with its own space, so a count of
                            // 3 with summary " K:2 H:1" prints three spaces between "3" and "K:2".
                            StaticLayout textLayout2 = new StaticLayout(siparisAdet+"  "+eleman2+"\n"+siparisMusteri+"\n"+siparisTT+"\n"+siparisNot, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1f, 0, false);

                            textLayout2.draw(canvas);

                            // The 500 x 265 bitmap goes to the printer exactly as drawn, and
                            // PrintBitmapm then recycles it.
                            PrintBitmapm(merge, false, 1, 1);
                        }
                        else{
                            // Any other preference value selects a 520 x 265 layout with every
                            // block centered across the full width. The company is at y 5 in size
                            // 27, the order number and count share one line in size 70 at y 50,
                            // and the details are in size 27 at y 130.
                            int textsizea=27;
                            Bitmap merge=Bitmap.createBitmap(520, 265, Bitmap.Config.ARGB_8888);
                            String sirketOdakAdiY=sirketadi;
                            String sirketOdakTelY=sirkettel;

                            Canvas canvas = new Canvas(merge);

                            // paint defines the text color,
                            // stroke width and size
                            canvas.drawColor(65535);
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setColor(Color.WHITE);
                            canvas.drawRect(0.0f, 0.0f, 520, 265, paint);

                            TextPaint text_paint = new TextPaint();
                            // set the color
                            text_paint.setColor(Color.BLACK);

                            text_paint.setStyle(Paint.Style.FILL);

                            text_paint.setFakeBoldText(true);

                            // set the text size
                            text_paint.setTextSize(textsizea);
                            text_paint.setTypeface(Biko);
                            text_paint.setFakeBoldText(true);
                            StaticLayout textLayout = new StaticLayout(sirketOdakAdiY+"\n"+sirketOdakTelY, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0, false);

                            canvas.translate(0,5);
                            textLayout.draw(canvas);

                            // Only the text size changes here; the typeface and fake bold set
                            // above still apply. At size 70, an order number plus count wider than
                            // 520 px wraps onto a second line that reaches into the detail block
                            // 80 px below.
                            text_paint.setTextSize(70);
                            StaticLayout orderNo = new StaticLayout(siparisNo+"  "+siparisAdet, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1f, 0, false);
                            canvas.translate(0,45);
                            orderNo.draw(canvas);

                            text_paint.setTextSize(27);
                            text_paint.setFakeBoldText(true);
                            text_paint.setTypeface(Biko);
                            // This StaticLayout named adet is declared inside the else block and
                            // hides the copy-count parameter only there. AfterPrintAction(adet)
                            // after the loop still receives the int count.
                            StaticLayout adet = new StaticLayout(eleman2+"\n"+siparisMusteri+"\n"+siparisTT+"\n"+siparisNot, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0, false);
                            canvas.translate(0,80);
                            adet.draw(canvas);

                            PrintBitmapm(merge, false, 1, 1);
                        }
                    }
                    // AfterPrintAction runs once, after all copies, on this same background
                    // thread. It waits 3 s per copy before closing the port, so 4 copies wait 12
                    // s.
                    AfterPrintAction(adet);
                }
                catch (Exception e){
                }
            }
        }).start();

        // The method reaches this return right after starting the thread, so "success" only means
        // the job was started.
        return "success";
    }



    /**
     * The height of text drawn as the receipts draw it (bold, at textSize, wrapped to width), with
     * the 5 px the canvas is moved down and 5 px below it.
     */
    private static int textHeight(String text, int textSize, int width) {
        // The paint has no typeface set, and neither do the receipt paints. Its size, fake bold,
        // width and 1f spacing match the receipt StaticLayouts, so the measured height matches the
        // drawn text. Alignment does not change a layout's height, so ALIGN_NORMAL here also fits
        // the centered headers.
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        paint.setFakeBoldText(true);
        // Example: a layout 360 px high gives a 370 px bitmap. The text is drawn from y 5 and ends
        // at y 365, which leaves 5 px of white at the bottom.
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0, false).getHeight() + 10;
    }

    /**
     * postRotate turns about the origin, and createBitmap recomputes the bounds and places the
     * result at (0, 0). A -90 rotation therefore swaps width and height: 270 x 500 becomes 500 x
     * 270. Filtering is on, so edges are smoothed. The source bitmap is left as it is and is not
     * recycled here.
     */
    private static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
    }


    /**
     * Draws an order number centered at size 66 in the given typeface, on a 240 x 77 white box.
     * Sticker layout "0" rotates it into a vertical strip. Text too wide for 240 px wraps, and any
     * lines after the first fall below the 77 px height and are cut off.
     */
    public static Bitmap createBitmap(Typeface KodchasanBold, String p_siparisNo) throws Exception {

        Bitmap merge = Bitmap.createBitmap(240, 77, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(merge);

        // paint defines the text color, stroke width and size
        canvas.drawColor(65535);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0.0f, 0.0f, 240, 77, paint);
        TextPaint textPaint = new TextPaint();
        // set the color
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setFakeBoldText(true);
        // set the text size
        textPaint.setTextSize(66);
        textPaint.setTypeface(KodchasanBold);
        // Creating a StaticLayout with the above object
        StaticLayout textLayout = new StaticLayout(p_siparisNo, textPaint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1f, 0, false);

        textLayout.draw(canvas);

        return merge;

    }


    /**
     * Same label flow as yazdirHME300, except the label prints the note argument instead of the
     * order's own note. Company, order number, count, customer, delivery date and the letter
     * summary still come from order, and "success" is returned as soon as the printing thread
     * starts.
     */
    public static String yazdirHME300_2(final MainActivity mainActivity, final Context context, Order order, final int adet,final String note, final int yazici) {

        final String sirkettel;
        String firmaAdi;
        if(order.getBillerID() == mainActivity.getUserData().getBillerId()){
            firmaAdi = mainActivity.getUserData().getCompanyName();
            sirkettel = mainActivity.getUserData().getCompanyNumber();
        }else{
            firmaAdi = order.getBillerName();
            sirkettel = order.getBillerPhone();
        }

        final String sirketadi = firmaAdi.toUpperCase();
        final String siparisNo = order.getOrderNumber();
        final String siparisAdet = mainActivity.getResources().getString(R.string.str_a) + ": " + order.getCount();
        final String siparisMusteri = mainActivity.getResources().getString(R.string.str_m) + ": " + order.getCustomer().getName();
        final String siparisTT = mainActivity.getResources().getString(R.string.str_tt) + ": " + order.getDeliveryDate();
        String eleman = "";
        for (Carpet carpet : order.getCarpets()) {
            int i = carpet.getCount();
            while (i > 0) {
                eleman += carpet.getName().toUpperCase().substring(0,1);
                i--;
            }
        }


        if(eleman.length() > 0){
            eleman =  HarfSayibul(eleman);
        }

        // The caller's note goes through the same 41-character rule: a longer note keeps 41
        // characters plus "..". A null note throws here, on the calling thread, before the thread
        // starts.
        String siparisnoteks = note;
        if (siparisnoteks.length() >= 41) {
            siparisnoteks = siparisnoteks.substring(0, 41) + "..";
        }
        final String siparisNot = mainActivity.getResources().getString(R.string.str_not) + ": " + siparisnoteks;


        final Typeface Biko = Typeface.createFromAsset(mainActivity.getAssets(), "Kodchasan.ttf");
        final  String eleman2 = eleman;


        // The threaded part matches yazdirHME300: reset the port, choose the sticker flag from
        // yazici, then draw and print one label per copy in the layout named by the preference.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                // Closing an open port first means Initialize always starts from a closed port,
                // even if an earlier label job left its port open.
                if (HPRTPrinterHelper.IsOpened()) {
                    HPRTPrinterHelper.PortClose();
                }

                    HPRTPrinterHelper.Initialize();

                    // The yazici mapping is the same as in yazdirHME300: 1 selects PRINTSTICKER, 2
                    // selects PRINTSTICKER3, and anything else selects PRINTSTICKER4.
                    if (yazici == 1) {
                        new PrinterHelper(context, Flags.PRINTSTICKER);
                    } else if (yazici == 2) {
                        new PrinterHelper(context, Flags.PRINTSTICKER3);
                    } else {
                        new PrinterHelper(context, Flags.PRINTSTICKER4);
                    }
                    PrinterProperty.reset();
                    new PublicAction(context).LanguageEncode();

                    // The loop runs adet times, and each pass builds its own bitmap, canvas and
                    // paints, so nothing drawn on one copy carries over to the next.
                    for(int i=0;i<adet;i++){
                        // The default "0" applies when the preference key has never been written.
                        String YapiskanEtiketTipi = PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext()).getString("YapiskanliEtiketTipi","0");
                        if (YapiskanEtiketTipi.equals("1")) {
                            int textsize = 28;
                            // Portrait drawing for layout "1", with the same 270 x 500 size and y
                            // offsets 20, 200 and 340 as in yazdirHME300.
                            Bitmap bitmap = Bitmap.createBitmap(270, 500, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawColor(65535);
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setColor(Color.WHITE);
                            canvas.drawRect(0.0f, 0.0f, 270, 500, paint);


                            TextPaint text_paint = new TextPaint();

                            text_paint.setColor(Color.BLACK);
                            text_paint.setStyle(Paint.Style.FILL);
                            text_paint.setFakeBoldText(true);

                            text_paint.setTextSize(textsize);
                            text_paint.setTypeface(Biko);
                            text_paint.setFakeBoldText(true);
                            // Company name, a dashed rule and the phone are centered in three
                            // lines at size 28; a name wider than 270 px wraps.
                            StaticLayout textLayout = new StaticLayout(sirketadi + "\n------------------\n" + sirkettel, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0, false);

                            canvas.translate(0, 20);
                            textLayout.draw(canvas);


                            text_paint.setFakeBoldText(true);
                            text_paint.setTextSize(65);
                            text_paint.setTypeface(Biko);
                            text_paint.setFakeBoldText(true);
                            StaticLayout textLayoutorderNo = new StaticLayout(siparisNo + "\n" + siparisAdet, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.7f, 0, false);

                            // Order number and piece count start 180 px below the company block's
                            // start, which is y 200 on the portrait bitmap.
                            canvas.translate(0, 180);
                            textLayoutorderNo.draw(canvas);

                            text_paint.setFakeBoldText(true);
                            text_paint.setTextSize(26);
                            text_paint.setTypeface(Biko);
                            text_paint.setFakeBoldText(true);
                            StaticLayout textLayoutNo = new StaticLayout(eleman2 + "\n" + siparisMusteri + "\n" + siparisTT + "\n" + siparisNot, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0, false);
                            canvas.translate(0, 140);
                            textLayoutNo.draw(canvas);

                            // The rotated 500 x 270 bitmap is the one that is printed. The
                            // portrait bitmap it came from is not sent.
                            Bitmap imagex = rotateImage(bitmap, -90);
                            canvas.drawBitmap(imagex, 40, 0, null);

                            // The bitmap is recycled inside PrintBitmapm after the send, whether
                            // or not the send succeeded.
                            PrintBitmapm(imagex, false, 1, 1);
                        }

                        else if (YapiskanEtiketTipi.equals("0")) {
                            int textsizea=28;
                            String sirketOdakAdiY=sirketadi;
                            String sirketOdakTelY=sirkettel;

                            // Layout "0" at the printed size of 500 x 265, with a 77 px left
                            // column for the rotated order number.
                            Bitmap merge=Bitmap.createBitmap(500, 265, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(merge);

                            // paint defines the text color,
                            // stroke width and size
                            canvas.drawColor(65535);
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setColor(Color.WHITE);
                            canvas.drawRect(0.0f, 0.0f, 500, 265, paint);


                            TextPaint text_paint = new TextPaint();

                            text_paint.setColor(Color.BLACK);
                            text_paint.setStyle(Paint.Style.FILL);
                            text_paint.setFakeBoldText(true);

                            text_paint.setTextSize(textsizea);
                            text_paint.setTypeface(Biko);
                            text_paint.setFakeBoldText(true);
                            // Left-aligned company block. Its origin is moved to x 77 just below,
                            // so the text clears the order-number strip.
                            StaticLayout textLayout = new StaticLayout(sirketOdakAdiY+"\n"+sirketOdakTelY,text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1f, 0, false);


                            // The origin is now (77, 5). The strip below is drawn at a negative x
                            // to reach back to the left edge.
                            canvas.translate(77, 5);

                            textLayout.draw(canvas);
                            // The 240 x 77 order-number image becomes a 77 x 240 strip after
                            // rotation and is placed at label coordinates (0, 15).
                            Bitmap a = createBitmap(Biko, siparisNo);
                            Bitmap imagex = rotateImage(a, -90);
                            canvas.drawBitmap(imagex, -77, 10, null);

                            // The detail block starts at label coordinates (77, 87).
                            canvas.translate(0, 82);

                            text_paint.setTextSize(26);
                            text_paint.setFakeBoldText(true);
                            text_paint.setTypeface(Biko);
                            // Count and letter summary share the first line, followed by customer,
                            // delivery date and the caller's shortened note.
                            StaticLayout textLayout2 = new StaticLayout(siparisAdet+"  "+eleman2+"\n"+siparisMusteri+"\n"+siparisTT+"\n"+siparisNot, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1f, 0, false);

                            textLayout2.draw(canvas);

                            // The layout "0" bitmap is sent unrotated.
                            PrintBitmapm(merge, false, 1, 1);
                        }
                        else{

                            int textsizea=27;
                            String sirketOdakAdiY=sirketadi;
                            String sirketOdakTelY=sirkettel;

                            // Centered wide layout, 520 x 265, used for any preference value other
                            // than "0" and "1".
                            Bitmap merge=Bitmap.createBitmap(520, 265, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(merge);

                            // paint defines the text color,
                            // stroke width and size
                            canvas.drawColor(65535);
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setColor(Color.WHITE);
                            canvas.drawRect(0.0f, 0.0f, 520, 265, paint);


                            TextPaint text_paint = new TextPaint();

                            text_paint.setColor(Color.BLACK);
                            text_paint.setStyle(Paint.Style.FILL);
                            text_paint.setFakeBoldText(true);

                            text_paint.setTextSize(textsizea);
                            text_paint.setTypeface(Biko);
                            text_paint.setFakeBoldText(true);

                            // Company block centered at size 27 with 0.9 line spacing, starting at
                            // y 5.
                            StaticLayout textLayout = new StaticLayout(sirketOdakAdiY+"\n"+sirketOdakTelY, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0, false);

                            canvas.translate(0,5);
                            textLayout.draw(canvas);

                            // The order number and count share one centered line at size 70, at y
                            // 5 + 45 = 50.
                            text_paint.setTextSize(70);
                            StaticLayout orderNo = new StaticLayout(siparisNo+"  "+siparisAdet, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1f, 0, false);
                            // translate is cumulative, so this move is relative to the company
                            // block's position.
                            canvas.translate(0,45);
                            orderNo.draw(canvas);


                            text_paint.setTextSize(27);
                            text_paint.setFakeBoldText(true);
                            text_paint.setTypeface(Biko);
                            // As in yazdirHME300, this StaticLayout named adet exists only inside
                            // the else block; the loop bound and the AfterPrintAction argument
                            // still use the int copy count.
                            StaticLayout adet = new StaticLayout(eleman2+"\n"+siparisMusteri+"\n"+siparisTT+"\n"+siparisNot, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0, false);
                            canvas.translate(0,80);
                            adet.draw(canvas);

                            PrintBitmapm(merge, false, 1, 1);
                        }
                    }

                    // The port is closed only after a wait of 3000 ms per copy. If an exception
                    // ended the loop, this call and its PortClose are skipped.
                    AfterPrintAction(adet);
                }
                catch (Exception e){
                }

            }
        }).start();

        // The method returns before the background thread has printed anything.
        return "success";

    }
    /**
     * Blocks the calling thread, here the label thread, for adet * 3000 ms and then closes the
     * port. Example: 2 copies sleep 6000 ms. A negative product, from adet below 0 or int overflow
     * above 715827 copies, makes Thread.sleep throw IllegalArgumentException. The catch only logs
     * it, so PortClose is not reached.
     */
    private static void AfterPrintAction(int adet) {
        try {
            Thread.sleep(adet * 3000);
            HPRTPrinterHelper.PortClose();
        } catch (Exception e) {
            Log.e("Print", "AfterPrintAction");
        }
    }

    /**
     * Maps the Turkish letters ç ğ ı ş ö ü and their capitals Ç Ğ İ Ş Ö Ü to plain ASCII letters,
     * so "şişe" becomes "sise". All other characters pass through. Each pattern is a single
     * literal letter, so replaceAll replaces every occurrence. A null argument throws
     * NullPointerException.
     */
    private static String YazDonustur(String tr){
        tr = tr.replaceAll("ç","c");
        tr = tr.replaceAll("ğ","g");
        tr = tr.replaceAll("ı","i");
        tr = tr.replaceAll("ş","s");
        tr = tr.replaceAll("ö","o");
        tr = tr.replaceAll("ü","u");
        tr = tr.replaceAll("Ç","C");
        tr = tr.replaceAll("Ğ","G");
        tr = tr.replaceAll("İ","I");
        tr = tr.replaceAll("Ş","S");
        tr = tr.replaceAll("Ö","O");
        tr = tr.replaceAll("Ü","U");

        return tr;
    }


    /**
     * Prints a full order receipt in the language named by dil. Every label is fetched through
     * getLocaleStringResource with a Locale built from DilKoduAl(dil), so the receipt can use a
     * different language from the app's own screens. The whole job runs on the calling thread: it
     * builds the strings, prints a centered header bitmap and then the body bitmap, and closes the
     * port. Exceptions thrown while building the strings, before the printer try block, reach the
     * caller.
     */
    public static String yazdirHOI3_Dil(MainActivity mainActivity, Context context, Order order,String dil) {

        Locale myLocale;
        String odakadi = "";
        String odakteli = "";
        String odakadresi = "";
        String odakfoot = "";
        String logoAdi = "";


        // DilKoduAl turns the dil name into the language code for the Locale. Every later label
        // lookup uses this one Locale.
        myLocale = new Locale(mainActivity.DilKoduAl(dil));

        String _siparisNumarasi = mainActivity.getLocaleStringResource(myLocale,R.string.str_siparis_numarasi,mainActivity);
        String _musteriKodu = mainActivity.getLocaleStringResource(myLocale,R.string.str_musteri_kodu,mainActivity);
        String _urunSayisi = mainActivity.getLocaleStringResource(myLocale,R.string.str_urun_sayisi,mainActivity);
        String _teslimTarihi = mainActivity.getLocaleStringResource(myLocale,R.string.str_teslim_tarihi,mainActivity);
        String _urun = mainActivity.getLocaleStringResource(myLocale,R.string.str_urun,mainActivity);
        String _fiyat = mainActivity.getLocaleStringResource(myLocale,R.string.str_fiyat,mainActivity);
        String _toplam_m2 = mainActivity.getLocaleStringResource(myLocale,R.string.str_toplam_m2,mainActivity);
        String _toplam_fiyat = mainActivity.getLocaleStringResource(myLocale,R.string.str_toplam_fiyat,mainActivity);
        String _metre = mainActivity.getLocaleStringResource(myLocale,R.string.str_m,mainActivity);
        String _m2 = mainActivity.getLocaleStringResource(myLocale,R.string.str_m2,mainActivity);
        String _toplam_odenen = mainActivity.getLocaleStringResource(myLocale,R.string.str_toplam_odenen,mainActivity);
        String _indirim_tutari = mainActivity.getLocaleStringResource(myLocale,R.string.str_indirim_tutari,mainActivity);
        String _musteri_borcu = mainActivity.getLocaleStringResource(myLocale,R.string.str_musteri_borcu,mainActivity);
        String _musterinin_eski_borcu = mainActivity.getLocaleStringResource(myLocale,R.string.str_musterinin_eski_borcu,mainActivity);
        String _musteri = mainActivity.getLocaleStringResource(myLocale,R.string.str_musteri,mainActivity);
        String _telefon = mainActivity.getLocaleStringResource(myLocale,R.string.str_telefon,mainActivity);
        String _adres = mainActivity.getLocaleStringResource(myLocale,R.string.str_adres,mainActivity);
        String _not = mainActivity.getLocaleStringResource(myLocale,R.string.str_not,mainActivity);

        // For the user's own orders, the header comes from the user data when dil is the system
        // language, and otherwise from the matching entry of getBLanguages. For another biller's
        // orders, the order's biller fields are used as they are, with no language choice.
        if (order.getBillerID() == mainActivity.getUserData().getBillerId()){

            //odak mı bayi mi kontrol ediliyor ona göre irsaliyenin kafa kısmına yazılacak bilgiler alınıyor..
            if(mainActivity.getUserData().getSistemDili().equals(dil)){
                odakadi = mainActivity.getUserData().getCompanyName();
                odakteli = mainActivity.getUserData().getCompanyNumber();
                odakadresi = mainActivity.getUserData().getCompanyAdress() + ", " + mainActivity.getUserData().getCompanyState()+ ", "+mainActivity.getUserData().getCompanyCity();
                odakfoot = mainActivity.getUserData().getInvoiceFooter();
            }
            else if(mainActivity.getUserData().getDilSayisi()>0 && mainActivity.getBLanguages().size() > 0) {
                for (int i = 0; i < mainActivity.getBLanguages().size(); i++) {

                    if(mainActivity.getBLanguages().get(i).getDilAdi().equals(dil)){
                        odakadi = mainActivity.getBLanguages().get(i).getCompanyName();
                        odakteli = mainActivity.getBLanguages().get(i).getCompanyNumber();
                        odakadresi = mainActivity.getBLanguages().get(i).getCompanyAdress()+ ", "+mainActivity.getBLanguages().get(i).getCompanyState()+ ", " + mainActivity.getBLanguages().get(i).getCompanyCity();
                        odakfoot = mainActivity.getBLanguages().get(i).getInvoiceFooter();
                    }

                }
            }


            logoAdi = PreferenceManager.getDefaultSharedPreferences(context).getString("URL","hali") + "/"+mainActivity.getUserData().getCompanyLogo();
        }
        else {
            odakadi = order.getBillerName();
            odakteli = order.getBillerPhone();
            odakadresi = order.getBillerAdress();
            odakfoot = order.getBillerFooter();

            logoAdi = PreferenceManager.getDefaultSharedPreferences(context).getString("URL","hali") + "/"+ order.getBillerLogo();
        }

        // The = rule is printed under the product and price heading, separating it from the
        // product lines.
        final String yDesign = "======================================";

        StringBuilder product = new StringBuilder();
        double m2 = 0;
        double parabirimi = 0;
        int carpetSum = 0;
        // For each carpet, unit mode 1 prints type x count and adds the count to carpetSum. Mode 3
        // prints type x length with the meter label and adds to neither total. Any other mode
        // prints count and area and adds both. Every mode adds its price. Example: 2 pieces at 50
        // in mode 1 plus 1 piece of 6.5 in mode 2 at 65 give carpetSum 3, m2 6.5 and parabirimi
        // 115.0.
        for (Carpet carpet : order.getCarpets()) {
            if (carpet.getUnitMode() == 1) {
                product.append(FormatText.joinText2(
                        carpet.getType() + " x " + carpet.getCount() + " ",
                        carpet.getPrice() + "           " + mainActivity.getParaBirimi()
                ));
                product.append("\n");
                carpetSum += carpet.getCount();
            } else if (carpet.getUnitMode() == 3) {
                product.append(FormatText.joinText2(
                        carpet.getType() + " x " + carpet.getSquareMeter() + " " + _metre + " ",
                        carpet.getPrice() + "           " + mainActivity.getParaBirimi()
                ));
                product.append("\n");
            } else {
                product.append(FormatText.joinText2(
                        carpet.getType() + " x " + carpet.getCount() + " / " + carpet.getSquareMeter() + _m2 + "           ",
                        carpet.getPrice() + " " + mainActivity.getParaBirimi()
                ));
                product.append("\n");
                m2 += carpet.getSquareMeter();
                carpetSum += carpet.getCount();
            }
            // Prices are summed as given and are not multiplied by count or area here, so getPrice
            // must already be the total for that line.
            parabirimi += carpet.getPrice();
        }


        // The time is read once, while the receipt text is built, and appears in the header. A
        // delay before printing does not change it.
        Date s = Calendar.getInstance().getTime();
        String carpetPrice = product.toString() + "-----------------------------------------------------------------------\n";
        // The summary block lists total area, the summed line prices, paid, discount, current debt
        // as grand total minus paid, and the customer's earlier balance. Paid and grand total are
        // parsed with Double.valueOf, so a non-numeric string throws NumberFormatException here,
        // before any printer call. Doubles print with a decimal part: grand total 115 with paid 40
        // shows 75.0.
        String subt = FormatText.joinText2(
                _toplam_m2 + "                     :",
               m2 + " " +_m2 ) + "\n" + FormatText.joinText2(
                _toplam_fiyat + "                  :",
                parabirimi  + " " + mainActivity.getParaBirimi()
        ) + "\n" + FormatText.joinText2(
                _toplam_odenen + "            :",
                Double.valueOf(order.getPaid())  + " "  + mainActivity.getParaBirimi()
        ) + "\n" + FormatText.joinText2(
                _indirim_tutari + "                 :",
                Double.valueOf(order.getTotal_discount())  + " "  + mainActivity.getParaBirimi()
        ) + "\n" + FormatText.joinText2(
                _musteri_borcu + "                :",
                Double.valueOf(order.getGrand_total()) - Double.valueOf(order.getPaid()) + " "  + mainActivity.getParaBirimi()
        ) + "\n" + FormatText.joinText2(
                _musterinin_eski_borcu,
                Double.valueOf(order.getCustomer().getBakiye()) + " " + mainActivity.getParaBirimi()
        ) + "\n" + "-----------------------------------------------------------------------\n";

        // hh is the 12-hour clock and the pattern has no AM/PM marker, so 14:05:09 and 02:05:09
        // print the same way. The date uses the device's default locale, not the receipt language.
        @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss", Locale.getDefault());

        // The header holds the upper-cased company name, phone, address, a dashed rule and the
        // print time, each centered by FormatText.formatText2, and it ends in a blank line. It is
        // drawn as its own bitmap at size 30, larger than the body.
        String header = FormatText.formatText2(odakadi.toUpperCase() , Flags.CENTER) + "\n" + FormatText.formatText2(odakteli, Flags.CENTER) + "\n" +
                FormatText.formatText2(odakadresi, Flags.CENTER) + "\n" +
                "----------------------------------------------------------------\n" +
                FormatText.formatText2(df.format(s), Flags.CENTER) + "\n\n";

        // The body holds order number, customer code, item count, a delivery-date line only when
        // the date is not the empty string, the product table, the summary, customer name, phone,
        // address, the order's note and the footer. The labels carry fixed runs of spaces before
        // their colons, so changing a label string moves its colon on the page.
        String receipt =
                    FormatText.joinText2(
                            _siparisNumarasi+" :         ",
                            order.getOrderNumber()
                    ) + "\n" + FormatText.joinText2(
                            _musteriKodu+"       :          ",
                            order.getCustomer().getCode()
                    ) + "\n" + FormatText.joinText2(
                            _urunSayisi + "           :          ",
                            carpetSum + ""
                    ) + "\n" +
                    (order.getDeliveryDate().equals("") ? "" :
                            FormatText.joinText2(_teslimTarihi + ": ", order.getDeliveryDate()) + "\n"
                    ) + "-----------------------------------------------------------------------\n" + "\n" + FormatText.joinText2(
                            _urun + "                                   ",
                            _fiyat
                    ) + "\n" + yDesign + "\n" +
                    carpetPrice +
                    subt + "\n" +
                    FormatText.joinText2(
                            _musteri + "          :",
                            order.getCustomer().getName().toUpperCase()
                    ) + "\n" + FormatText.joinText2(
                            _telefon + "          :",
                            order.getCustomer().getPhoneNumber()
                    ) + "\n" + FormatText.joinText2(
                            _adres + "             :",
                            order.getCustomer().getAddress()
                    ) + "\n" + FormatText.joinText2(
                            _not + "                 :",
                            order.getNote()
                    ) + "\n" + "\n" + FormatText.formatText2(
                            odakfoot,
                            9
                    ) + "\n";




        // Setup on the calling thread: close any port left open, Initialize, construct a
        // PrinterHelper with PRINTBILL3, then reset PrinterProperty.
        try {
            if (HPRTPrinterHelper.IsOpened()) {
                HPRTPrinterHelper.PortClose();
            }
            HPRTPrinterHelper.Initialize();

            new PrinterHelper(context, Flags.PRINTBILL3);

            PrinterProperty.reset();


            // Drawing and printing go ahead only when getDefaultAdapter returns an adapter. On a
            // device without Bluetooth an error toast is shown and nothing is sent.
            BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mAdapter != null) {
                new PublicAction(context).LanguageEncode();
                // creating a combined bitmap to send to the printer

                String deneme = header;
                // The header bitmap is 580 px wide. Its height is the header text's height at size
                // 30 plus 10 px from textHeight, so a long address that wraps still fits.
                int bmh = textHeight(deneme, 30, 580);
                int bmw = 580;
                Bitmap mergeBitmap2 = Bitmap.createBitmap(bmw, bmh, Bitmap.Config.ARGB_8888);

                // The canvas draws straight into mergeBitmap2, so the pixels PrintBitmapm sends
                // are the ones drawn below.
                Canvas canvas = new Canvas(mergeBitmap2);

                // paint defines the text color,
                // stroke width and size
                canvas.drawColor(65535);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                canvas.drawRect(0.0f, 0.0f, bmw, bmh, paint);



                TextPaint text_paint = new TextPaint();
                // set the color
                text_paint.setColor(Color.BLACK);

                text_paint.setStyle(Paint.Style.FILL);

                // set the text size
                text_paint.setTextSize(30);
                text_paint.setFakeBoldText(true);
                // Creating a StaticLayout with the above object
                StaticLayout textLayout2 = new StaticLayout(deneme, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1f,
                        0, false);

                // translate canvas
                canvas.translate(0, 5);
                // draw text to the Canvas center
                textLayout2.draw(canvas);

                // The header is printed and recycled before the body is drawn. The printer gets
                // two separate bitmaps, and PrintBitmapm calls GotoNextLabel after each.
                PrintBitmapm(mergeBitmap2, false, 1, 1);



                // deneme is reused for the body text, so the header string is no longer needed
                // after this point.
                deneme = receipt;

                // The body is measured at size 26 and width 600, the same values as its
                // StaticLayout below, which keeps the bitmap height in step with the drawn text.
                // The body bitmap is 20 px wider than the header bitmap.
                int bmh2 = textHeight(deneme, 26, 600);
                int bmw2 = 600;
                Bitmap mergeBitmap3 = Bitmap.createBitmap(bmw2, bmh2, Bitmap.Config.ARGB_8888);

                Canvas canvas2 = new Canvas(mergeBitmap3);

                // paint defines the text color,
                // stroke width and size
                canvas2.drawColor(65535);
                Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint2.setColor(Color.WHITE);
                canvas2.drawRect(0.0f, 0.0f, bmw2, bmh2, paint2);



                TextPaint text_paint2 = new TextPaint();
                // set the color
                text_paint2.setColor(Color.BLACK);

                text_paint2.setStyle(Paint.Style.FILL);

                // set the text size
                text_paint2.setTextSize(26);
                text_paint2.setFakeBoldText(true);
                // Creating a StaticLayout with the above object
                StaticLayout textReceipts = new StaticLayout(deneme, text_paint2, canvas2.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1f,
                        0, false);

                // translate canvas
                canvas2.translate(0, 5);
                // draw text to the Canvas
                textReceipts.draw(canvas2);

                // The body bitmap is sent and recycled. Any exception from setup, drawing or
                // printing skips the remaining steps and is dropped by the catch below.
                PrintBitmapm(mergeBitmap3, false, 1, 1);



            } else {
                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata) , Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }

        // The port is closed in its own try after every attempt, whether printing succeeded,
        // failed or was skipped because no adapter was found.
        try {
            HPRTPrinterHelper.PortClose();
        } catch (Exception e) {

        }
        // Returned after the job has finished on this thread, including when the printing block
        // failed silently.
        return "success";
    }


    /**
     * Prints a list of orders as one bitmap in the app's current language, with no company header:
     * a title from str_siparisler, then one block per order. Runs on the calling thread, prints a
     * single bitmap and closes the port.
     */
    public static String yazdirHOI3_Siparis(MainActivity mainActivity, Context context,   ArrayList<Order> orders) {

        String customer = "";

        for(int i=0;i<orders.size();i++) {


            // Each block starts with "(order number) CUSTOMER NAME" and the customer code on the
            // next line. The address parts follow on one line, and each non-empty part after the
            // street address is prefixed with ", ". An empty street address with a neighbourhood
            // "X" therefore starts the line with ", X".
            customer +=  "(" + orders.get(i).getOrderNumber() + ") " + orders.get(i).getCustomer().getName().toUpperCase() + "\n" + mainActivity.getResources().getString(R.string.str_musteri_kodu) +" : " + orders.get(i).getCustomer().getCode()  + "\n" ;

            // Each address part is compared with "" by equals, so a null part throws
            // NullPointerException while the list is being built, before any printer call.
            if(!orders.get(i).getCustomer().getAddress().equals("")){
                customer+= orders.get(i).getCustomer().getAddress() ;
            }

            if(!orders.get(i).getCustomer().getNeigh().equals("")){
                customer+= ", " + orders.get(i).getCustomer().getNeigh();
            }

            if(!orders.get(i).getCustomer().getState().equals("")){
                customer+= ", " + orders.get(i).getCustomer().getState();
            }

            if(!orders.get(i).getCustomer().getTown().equals("")){
                customer+= ", " + orders.get(i).getCustomer().getTown();
            }

            if(!orders.get(i).getCustomer().getCity().equals("")){
                customer+= ", "+orders.get(i).getCustomer().getCity();
            }

            // The customer note line is added only when getCf1() is not empty.
            if(!orders.get(i).getCustomer().getCf1().equals("")){
                customer+= "\n" + mainActivity.getResources().getString(R.string.str_musteri_notu) +" : "+ orders.get(i).getCustomer().getCf1();
            }
            if(!orders.get(i).getNote().equals("")){
                customer+= "\n" + mainActivity.getResources().getString(R.string.str_pnotu) +" : "+ orders.get(i).getNote();
            }
            if(!orders.get(i).getNote().equals("")){
                customer+= "\n" + mainActivity.getResources().getString(R.string.str_snotu) +" : "+ orders.get(i).getDetails();
            }
            // Every block ends with the order's piece count and a dotted separator line, whatever
            // optional lines came before.
            customer+= "\n" + mainActivity.getResources().getString(R.string.str_toplam_urun_adedi) +" : "+ orders.get(i).getCount();


            customer+= "\n..........................................\n";
        }


        // The bitmap height is measured from the laid-out text, as in the receipts.
        String receipt = "\n" +


                FormatText.formatText2(
                        mainActivity.getResources().getString(R.string.str_siparisler),
                        9
                ) + "\n" + customer ;


        // Same port setup as the receipts: close an open port, Initialize, construct PrinterHelper
        // with PRINTBILL3, reset PrinterProperty.
        try {
            if (HPRTPrinterHelper.IsOpened()) {
                HPRTPrinterHelper.PortClose();
            }
            HPRTPrinterHelper.Initialize();
            new PrinterHelper(context, Flags.PRINTBILL3);
            PrinterProperty.reset();


            BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
            // Without a Bluetooth adapter the list is not drawn and a toast is shown instead.
            if (mAdapter != null) {
                new PublicAction(context).LanguageEncode();
                // creating a combined bitmap to send to the printer
                int bmh2 = textHeight(receipt, 26, 600);
                int bmw2 = 600;
                // One bitmap holds the whole list, so its height grows with the number of orders.
                // At ARGB_8888 it takes 4 bytes per pixel, so a list 4000 px high needs 600 * 4000
                // * 4 = 9,600,000 bytes.
                Bitmap mergeBitmap3 = Bitmap.createBitmap(bmw2, bmh2, Bitmap.Config.ARGB_8888);

                Canvas canvas2 = new Canvas(mergeBitmap3);

                // paint defines the text color,
                // stroke width and size
                canvas2.drawColor(65535);
                Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint2.setColor(Color.WHITE);
                canvas2.drawRect(0.0f, 0.0f, bmw2, bmh2, paint2);



                TextPaint text_paint2 = new TextPaint();
                // set the color
                text_paint2.setColor(Color.BLACK);

                text_paint2.setStyle(Paint.Style.FILL);

                // set the text size
                text_paint2.setTextSize(26);
                text_paint2.setFakeBoldText(true);
                // Creating a StaticLayout with the above object
                StaticLayout textReceipts = new StaticLayout(receipt, text_paint2, canvas2.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1f,
                        0, false);

                // translate canvas
                canvas2.translate(0, 5);
                // draw text to the Canvas
                textReceipts.draw(canvas2);

                // The whole list is sent in a single PrintBitmapm call, so GotoNextLabel follows
                // only once, after the last order.
                PrintBitmapm(mergeBitmap3, false, 1, 1);



            } else {
                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata) , Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }

        // The port is closed after the attempt, in a try of its own.
        try {
            HPRTPrinterHelper.PortClose();
        } catch (Exception e) {

        }
        // Returned after printing finishes on the calling thread.
        return "success";
    }


    /**
     * Prints an order receipt in the app's current language, using a carpet list, an extra
     * payment, a note and a delivery date supplied by the caller instead of the order's own. The
     * item rows, item count, area, price total and debt all come from the carpets argument. Order
     * number, customer details, the recorded payment, the discount and the previous balance still
     * come from order.
     */
    public static String yazdirHOI3_2(MainActivity mainActivity, Context context, Order order, ArrayList<Carpet> carpets, Double ekodendi ,String siparisnot,String teslimtarihi) {


        String odakadi = "";
        String odakteli = "";
        String odakadresi = "";
        String odakfoot = "";
        String logoAdi = "";

        // Same biller choice as the label methods: the user's own company data when the biller ids
        // match, and otherwise the order's biller fields. Here the address is the bare company
        // address, without state and city.
        if (order.getBillerID() == mainActivity.getUserData().getBillerId()){
            odakadi = mainActivity.getUserData().getCompanyName();
            odakteli = mainActivity.getUserData().getCompanyNumber();
            odakadresi = mainActivity.getUserData().getCompanyAdress();
            odakfoot = mainActivity.getUserData().getInvoiceFooter();
            logoAdi = PreferenceManager.getDefaultSharedPreferences(context).getString("URL","hali") + "/"+mainActivity.getUserData().getCompanyLogo();
        }
        else {
            odakadi = order.getBillerName();
            odakteli = order.getBillerPhone();
            odakadresi = order.getBillerAdress();
            odakfoot = order.getBillerFooter();
            logoAdi = PreferenceManager.getDefaultSharedPreferences(context).getString("URL","hali") + "/"+order.getBillerLogo();
        }


        // The = rule is printed under the product and price heading.
        final String yDesign = "======================================";

        StringBuilder product = new StringBuilder();
        double m2 = 0;
        double parabirimi = 0;
        int carpetSum = 0;
        // The per-carpet rules are the same as in yazdirHOI3_Dil, applied to the carpets argument:
        // mode 1 adds count, mode 3 adds neither count nor area, other modes add both, and every
        // mode adds its price.
        for (Carpet carpet : carpets) {

            if (carpet.getUnitMode() == 1) {
                product.append(FormatText.joinText2(
                        carpet.getType() + " x " + carpet.getCount() + " ",
                        carpet.getPrice() + "           " + mainActivity.getParaBirimi()
                ));
                product.append("\n");
                carpetSum += carpet.getCount();
            } else if (carpet.getUnitMode() == 3) {
                product.append(FormatText.joinText2(
                        carpet.getType() + " x " + carpet.getSquareMeter() + " " + mainActivity.getResources().getString(R.string.str_m) + " ",
                        carpet.getPrice() + "           " + mainActivity.getParaBirimi()
                ));
                product.append("\n");
            } else {
                product.append(FormatText.joinText2(
                        carpet.getType() + " x " + carpet.getCount() + " / " + carpet.getSquareMeter() + mainActivity.getResources().getString(R.string.str_m2) + "           ",
                        carpet.getPrice() + " " + mainActivity.getParaBirimi()
                ));
                product.append("\n");
                m2 += carpet.getSquareMeter();
                carpetSum += carpet.getCount();
            }

            parabirimi += carpet.getPrice();
        }


        // ekodendi is added to the order's recorded payment. If it is null, the unboxing throws
        // NullPointerException on the next line, before any printer call.
        Double ekeodenen = ekodendi ;
        // The order's paid string is parsed with Double.valueOf; a non-numeric value throws
        // NumberFormatException here.
        Double Toplamödenen = Double.valueOf(order.getPaid()) + ekeodenen;

        Date s = Calendar.getInstance().getTime();
        String carpetPrice = product.toString() + "-----------------------------------------------------------------------\n";
        // Debt is the summed line prices minus the total paid minus the discount. Example: prices
        // 115, recorded payment 20, extra payment 30 and discount 5 give 115 - 50 - 5 = 60.0.
        String subt = FormatText.joinText2(
                mainActivity.getResources().getString(R.string.str_toplam_m2) + "                     :",
                m2 + " " +mainActivity.getResources().getString(R.string.str_m2) ) + "\n" + FormatText.joinText2(
                mainActivity.getResources().getString(R.string.str_toplam_fiyat) + "                  :",
                parabirimi  + " " + mainActivity.getParaBirimi()
        ) + "\n" + FormatText.joinText2(
                mainActivity.getResources().getString(R.string.str_toplam_odenen) + "            :",
                Toplamödenen  + " "  + mainActivity.getParaBirimi()
        ) + "\n" + FormatText.joinText2(
                mainActivity.getResources().getString(R.string.str_indirim_tutari) + "                 :",
                Double.valueOf(order.getTotal_discount())  + " "  + mainActivity.getParaBirimi()
        ) + "\n" + FormatText.joinText2(
                mainActivity.getResources().getString(R.string.str_musteri_borcu) + "                :",

                ((parabirimi - Toplamödenen - Double.valueOf(order.getTotal_discount())))  + " "  + mainActivity.getParaBirimi()

        ) + "\n" + FormatText.joinText2(
                mainActivity.getResources().getString(R.string.str_musterinin_eski_borcu),
                Double.valueOf(order.getCustomer().getBakiye()) + " " + mainActivity.getParaBirimi()
        ) + "\n" + "-----------------------------------------------------------------------\n";

        // 12-hour pattern without an AM/PM marker, as in the other receipts, formatted in the
        // device's default locale.
        @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss", Locale.getDefault());

        String header = FormatText.formatText2(odakadi.toUpperCase() , Flags.CENTER) + "\n" + FormatText.formatText2(odakteli, Flags.CENTER) + "\n" +
                FormatText.formatText2(odakadresi, Flags.CENTER) + "\n" +
                "----------------------------------------------------------------\n" +
                FormatText.formatText2(df.format(s), Flags.CENTER) + "\n\n";

        // The delivery-date line appears only when teslimtarihi is not the empty string, and a
        // null teslimtarihi throws on equals. The note row prints siparisnot rather than the
        // order's own note.
        String receipt =
                        FormatText.joinText2(
                                mainActivity.getResources().getString(R.string.str_siparis_numarasi)+" :         ",
                                order.getOrderNumber()
                        ) + "\n" + FormatText.joinText2(
                                mainActivity.getResources().getString(R.string.str_musteri_kodu)+"       :          ",
                                order.getCustomer().getCode()
                        ) + "\n" + FormatText.joinText2(
                                mainActivity.getResources().getString(R.string.str_urun_sayisi) + "           :          ",
                                carpetSum + ""
                        ) + "\n" +
                        (!teslimtarihi.equals("") ?
                                FormatText.joinText2(mainActivity.getResources().getString(R.string.str_teslim_tarihi) + ": ", teslimtarihi) + "\n"
                                : ""
                        ) + "-----------------------------------------------------------------------\n" + "\n" + FormatText.joinText2(
                                mainActivity.getResources().getString(R.string.str_urun) + "                                   ",
                                 mainActivity.getResources().getString(R.string.str_fiyat)
                        ) + "\n" + yDesign + "\n" +
                        carpetPrice +
                        subt + "\n" +
                        FormatText.joinText2(
                                mainActivity.getResources().getString(R.string.str_musteri) + "          :",
                                order.getCustomer().getName().toUpperCase()
                        ) + "\n" + FormatText.joinText2(
                                mainActivity.getResources().getString(R.string.str_telefon) + "          :",
                                order.getCustomer().getPhoneNumber()
                        ) + "\n" + FormatText.joinText2(
                                mainActivity.getResources().getString(R.string.str_adres) + "             :",
                                order.getCustomer().getAddress()
                        ) + "\n" + FormatText.joinText2(
                                mainActivity.getResources().getString(R.string.str_not) + "                 :",
                                siparisnot
                        ) + "\n" + "\n" + FormatText.formatText2(
                                odakfoot,
                                9
                        ) + "\n";



        // Any open port is closed before Initialize, so this receipt does not print on a port left
        // over from an earlier job.
        try {
            if (HPRTPrinterHelper.IsOpened()) {
                HPRTPrinterHelper.PortClose();
            }
            HPRTPrinterHelper.Initialize();
            new PrinterHelper(context, Flags.PRINTBILL3);

            PrinterProperty.reset();


            BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
            // Printing goes ahead only when the device reports a Bluetooth adapter; otherwise the
            // str_hata toast is shown.
            if (mAdapter != null) {
                new PublicAction(context).LanguageEncode();
                // creating a combined bitmap to send to the printer

                String deneme = header;
                // Header height comes from textHeight at size 30 and width 580, the same values
                // used to draw it below.
                int bmh = textHeight(deneme, 30, 580);
                int bmw = 580;
                Bitmap mergeBitmap2 = Bitmap.createBitmap(bmw, bmh, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(mergeBitmap2);

                // paint defines the text color,
                // stroke width and size
                canvas.drawColor(65535);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                canvas.drawRect(0.0f, 0.0f, bmw, bmh, paint);



                TextPaint text_paint = new TextPaint();
                // set the color
                text_paint.setColor(Color.BLACK);

                text_paint.setStyle(Paint.Style.FILL);

                // set the text size
                text_paint.setTextSize(30);
                text_paint.setFakeBoldText(true);
                // Creating a StaticLayout with the above object
                StaticLayout textLayout2 = new StaticLayout(deneme, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1f,
                        0, false);

                // translate canvas
                canvas.translate(0, 5);
                // draw text to the Canvas center
                textLayout2.draw(canvas);

                // The header is sent and recycled before the body bitmap is created.
                PrintBitmapm(mergeBitmap2, false, 1, 1);



                deneme = receipt;

                // The body is measured at size 26 and width 600 to match its StaticLayout.
                int bmh2 = textHeight(deneme, 26, 600);
                int bmw2 = 600;
                Bitmap mergeBitmap3 = Bitmap.createBitmap(bmw2, bmh2, Bitmap.Config.ARGB_8888);

                Canvas canvas2 = new Canvas(mergeBitmap3);

                // paint defines the text color,
                // stroke width and size
                canvas2.drawColor(65535);
                Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint2.setColor(Color.WHITE);
                canvas2.drawRect(0.0f, 0.0f, bmw2, bmh2, paint2);



                TextPaint text_paint2 = new TextPaint();
                // set the color
                text_paint2.setColor(Color.BLACK);

                text_paint2.setStyle(Paint.Style.FILL);

                // set the text size
                text_paint2.setTextSize(26);
                text_paint2.setFakeBoldText(true);
                // Creating a StaticLayout with the above object
                StaticLayout textReceipts = new StaticLayout(deneme, text_paint2, canvas2.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1f,
                        0, false);

                // translate canvas
                canvas2.translate(0, 5);
                // draw text to the Canvas
                textReceipts.draw(canvas2);

                // The body is the second and last bitmap of this receipt.
                PrintBitmapm(mergeBitmap3, false, 1, 1);



            } else {
                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata) , Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }

        // The port is closed after each attempt, in its own try.
        try {
            HPRTPrinterHelper.PortClose();
        } catch (Exception e) {

        }
        return "success";
    }


    /**
     * Prints a customer card: a header with the user's own company details and the print time,
     * then one labelled row for each of thirteen customer fields, then the footer. The company
     * details come only from the user data, with no biller or language choice, and all labels use
     * the app's current language.
     */
    public static String yazdirHOI3_Musteri(MainActivity mainActivity, Context context,Customer customer) {

        String odakadi = "";
        String odakteli = "";
        String odakadresi = "";
        String odakfoot = "";
        String logoAdi = "";

        // These four values come straight from the user data. The address is the bare company
        // address, without state and city.
        odakadi = mainActivity.getUserData().getCompanyName();
        odakteli = mainActivity.getUserData().getCompanyNumber();
        odakadresi = mainActivity.getUserData().getCompanyAdress();
        odakfoot = mainActivity.getUserData().getInvoiceFooter();
        logoAdi = PreferenceManager.getDefaultSharedPreferences(context).getString("URL","hali") + "/"+mainActivity.getUserData().getCompanyLogo();

        Date s = Calendar.getInstance().getTime();
        // Every row is printed even when its field is empty, leaving nothing after the label. The
        // location row's label has trailing spaces but no colon.
        String subt = FormatText.joinText2(
                mainActivity.getResources().getString(R.string.str_musteri)+ "          :",
                customer.getName().toUpperCase()
        ) + "\n" + FormatText.joinText2(
                mainActivity.getResources().getString(R.string.str_musteri_kodu)+ "       :          ",
                customer.getCode()
        ) + "\n" + FormatText.joinText2(
                mainActivity.getResources().getString(R.string.str_telefon)+ "          :",
                customer.getPhoneNumber()
        )  + "\n" + FormatText.joinText2(
                mainActivity.getResources().getString(R.string.str_tel2)+ "          :",
                customer.getPhoneNumber2()
        ) + "\n" + FormatText.joinText2(
                mainActivity.getResources().getString(R.string.str_tel3)+ "          :",
                customer.getPhoneNumber3()
        ) + "\n" + FormatText.joinText2(
                mainActivity.getResources().getString(R.string.str_sehir)+ "             :",
                customer.getCity()
        ) + "\n" + FormatText.joinText2(
                mainActivity.getResources().getString(R.string.str_ilce)+ "             :",
                customer.getTown()
        ) + "\n" + FormatText.joinText2(
                mainActivity.getResources().getString(R.string.str_semt)+ "             :",
                customer.getState()
        ) + "\n" + FormatText.joinText2(
                mainActivity.getResources().getString(R.string.str_mahalle)+ "             :",
                customer.getNeigh()
        ) + "\n" + FormatText.joinText2(
                mainActivity.getResources().getString(R.string.str_adres)+ "             :",
                customer.getAddress()
        ) + "\n" + FormatText.joinText2(
                mainActivity.getResources().getString(R.string.str_konum)+ "                 ",
                customer.getLocation()
        ) + "\n" + FormatText.joinText2(
                mainActivity.getResources().getString(R.string.str_bakiye)+ "                 :",
                customer.getBakiye()
        ) + "\n" + FormatText.joinText2(
                mainActivity.getResources().getString(R.string.str_musteri_notu)+ "                 :",
                customer.getCf1()
        ) + "\n";

        // Same 12-hour date pattern as the receipts; the print time appears only in the header.
        @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss", Locale.getDefault());

        // The header has the same layout as the order receipts: name, phone, address, dashed rule,
        // print time.
        String header = FormatText.formatText2(odakadi.toUpperCase() , Flags.CENTER) + "\n" + FormatText.formatText2(odakteli, Flags.CENTER) + "\n" +
                FormatText.formatText2(odakadresi, Flags.CENTER) + "\n" +
                "----------------------------------------------------------------\n" +
                FormatText.formatText2(df.format(s), Flags.CENTER) + "\n\n";

        // The body holds only the field rows and the footer, with no product table or totals.
        String receipt =  subt + "\n" +
                FormatText.formatText2(
                        odakfoot,
                        9
                ) + "\n";






        // Port setup matches the receipts: close an open port, Initialize, PRINTBILL3, reset.
        try {
            if (HPRTPrinterHelper.IsOpened()) {
                HPRTPrinterHelper.PortClose();
            }
            HPRTPrinterHelper.Initialize();
            new PrinterHelper(context, Flags.PRINTBILL3);

            PrinterProperty.reset();


            BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mAdapter != null) {
                new PublicAction(context).LanguageEncode();
                // creating a combined bitmap to send to the printer

                String deneme = header;
                // The header bitmap is sized to its text at size 30 and 580 px wide.
                int bmh = textHeight(deneme, 30, 580);
                int bmw = 580;
                Bitmap mergeBitmap2 = Bitmap.createBitmap(bmw, bmh, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(mergeBitmap2);

                // paint defines the text color,
                // stroke width and size
                canvas.drawColor(65535);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                canvas.drawRect(0.0f, 0.0f, bmw, bmh, paint);



                TextPaint text_paint = new TextPaint();
                // set the color
                text_paint.setColor(Color.BLACK);

                text_paint.setStyle(Paint.Style.FILL);

                // set the text size
                text_paint.setTextSize(30);
                text_paint.setFakeBoldText(true);
                // Creating a StaticLayout with the above object
                StaticLayout textLayout2 = new StaticLayout(deneme, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1f,
                        0, false);

                // translate canvas
                canvas.translate(0, 5);
                // draw text to the Canvas center
                textLayout2.draw(canvas);

                // The header is sent and recycled; the body is drawn next on its own bitmap.
                PrintBitmapm(mergeBitmap2, false, 1, 1);



                deneme = receipt;

                // Body height comes from textHeight at size 26 and 600 px wide, matching the
                // layout drawn below.
                int bmh2 = textHeight(deneme, 26, 600);
                int bmw2 = 600;
                Bitmap mergeBitmap3 = Bitmap.createBitmap(bmw2, bmh2, Bitmap.Config.ARGB_8888);

                Canvas canvas2 = new Canvas(mergeBitmap3);

                // paint defines the text color,
                // stroke width and size
                canvas2.drawColor(65535);
                Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint2.setColor(Color.WHITE);
                canvas2.drawRect(0.0f, 0.0f, bmw2, bmh2, paint2);



                TextPaint text_paint2 = new TextPaint();
                // set the color
                text_paint2.setColor(Color.BLACK);

                text_paint2.setStyle(Paint.Style.FILL);

                // set the text size
                text_paint2.setTextSize(26);
                text_paint2.setFakeBoldText(true);
                // Creating a StaticLayout with the above object
                StaticLayout textReceipts = new StaticLayout(deneme, text_paint2, canvas2.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1f,
                        0, false);

                // translate canvas
                canvas2.translate(0, 5);
                // draw text to the Canvas
                textReceipts.draw(canvas2);

                // Second and last bitmap of the customer card.
                PrintBitmapm(mergeBitmap3, false, 1, 1);



            } else {
                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata) , Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }

        // The port is closed whatever happened above.
        try {
            HPRTPrinterHelper.PortClose();
        } catch (Exception e) {

        }
        return "success";
    }

    /**
     * Sends one bitmap through HPRTPrinterHelper.PrintBitmap and logs success or failure without
     * passing the print error on. It then recycles the bitmap and calls GotoNextLabel whether or
     * not the print succeeded. Callers must not draw on or send the bitmap after this call. An
     * exception from GotoNextLabel is not caught here and reaches the caller's try.
     */
    private static void PrintBitmapm(Bitmap bitmap, boolean rotate, int X,
                                     int Y) throws Exception {
        try {
            HPRTPrinterHelper.PrintBitmap(bitmap, (byte) 0, (byte) 0, 203);
            Log.e("ee","PRINT_SUCCEED");
        } catch (Exception ex) {
            Log.e("ee","PRINT_FAILURE");
        }
        // Recycling frees the pixel memory at once. Any later use of this bitmap fails, which is
        // why every caller creates a new bitmap for each print.
        bitmap.recycle();
        bitmap.recycle();
        // Called after each bitmap, so a receipt with a header and a body advances twice and a run
        // of labels advances once per copy.
        HPRTPrinterHelper.GotoNextLabel();
    }

    /**
     * Reads the content behind url on the calling thread and decodes it into a Drawable. Any
     * exception, such as a malformed URL, a network error, or content that cannot be cast to
     * InputStream, makes it return null.
     */
    private static Drawable LoadImageFromWebOperations(String url) {
        try {
            // URL.getContent returns an Object; the cast assumes it is an InputStream, and a
            // different type throws ClassCastException, which the catch turns into null.
            InputStream is = (InputStream) new URL(url).getContent();
            Drawable d = Drawable.createFromStream(is, "src name");
            return d;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Counts each letter and returns the counts in order of first appearance as " L:n" pairs.
     * Trace for "HHK": at i 0 both H are counted and marked, giving "--K" and " H:2". At i 1 no H
     * is left, so nothing is added. At i 2 K counts 1, giving " H:2 K:1". The result starts with a
     * space, and a non-empty input always yields a non-empty result.
     */
    private static String HarfSayibul(String yazi){
        String sonuc = "";
        String yaziyedek = yazi;
        // The outer loop walks the untouched input, while the inner loop searches the working
        // copy, whose counted letters have been overwritten.
        for(int i=0;i<yazi.length();i++){
            int harfsayisi=0;
            if(yaziyedek.length()>0){

                for(int j=0;j<yaziyedek.length();j++){
                    if(yazi.charAt(i) == yaziyedek.charAt(j)){
                        harfsayisi++;
                        // replaceFirst overwrites the first remaining copy of the letter with "-",
                        // so a later occurrence of the same letter in the outer loop finds no copy
                        // left and counts 0.
                        yaziyedek=yaziyedek.replaceFirst(String.valueOf(yaziyedek.charAt(j)),"-");
                    }
                }
            }
            // Only letters with a positive count are written, which skips the repeats already
            // counted at their first appearance.
            if(harfsayisi > 0){
                sonuc=sonuc+ " "+yazi.charAt(i)+":"+harfsayisi;
            }
        }
        // Example: the letters "KKH" built by the label methods give " K:2 H:1".
        return sonuc;
    }

        /**
         * A language-specific list of orders: the same block layout as yazdirHOI3_Siparis, but
         * with labels in dil's locale. Each block also gets a line for each non-empty phone number
         * and three totals per order: grand total, paid and their difference as debt, each passed
         * through mainActivity.round and followed by the currency. Runs on the calling thread and
         * prints a single bitmap.
         */
        public static String yazdirHOI3_Siparis_Dil(MainActivity mainActivity, Context context,   ArrayList<Order> orders ,String dil) {

        Locale myLocale;

            // One Locale is built from DilKoduAl(dil), and all thirteen label strings below are
            // read in it before the list is built.
            myLocale = new Locale(mainActivity.DilKoduAl(dil));

            String _musteriKodu = mainActivity.getLocaleStringResource(myLocale,R.string.str_musteri_kodu,mainActivity);
            String _telefon = mainActivity.getLocaleStringResource(myLocale,R.string.str_telefon,mainActivity);
            String _tel2 = mainActivity.getLocaleStringResource(myLocale,R.string.str_tel2,mainActivity);
            String _tel3 = mainActivity.getLocaleStringResource(myLocale,R.string.str_tel3,mainActivity);
            String _musteriNotu = mainActivity.getLocaleStringResource(myLocale,R.string.str_musteri_notu,mainActivity);
            String _tt = mainActivity.getLocaleStringResource(myLocale,R.string.str_tt,mainActivity);
            String _pnotu = mainActivity.getLocaleStringResource(myLocale,R.string.str_pnotu,mainActivity);
            String _snotu = mainActivity.getLocaleStringResource(myLocale,R.string.str_snotu,mainActivity);
            String _toplamAdet = mainActivity.getLocaleStringResource(myLocale,R.string.str_toplam_urun_adedi,mainActivity);
            String _toplamFiyat = mainActivity.getLocaleStringResource(myLocale,R.string.str_toplam_fiyat,mainActivity);
            String _odenenTutar = mainActivity.getLocaleStringResource(myLocale,R.string.str_odenen_tutar,mainActivity);
            String _musteriBorcu = mainActivity.getLocaleStringResource(myLocale,R.string.str_musteri_borcu,mainActivity);
            String _siparisler = mainActivity.getLocaleStringResource(myLocale,R.string.str_siparisler,mainActivity);

        String customer = "";

        for(int i=0;i<orders.size();i++) {


            // The block opens with "(order number) CUSTOMER NAME" and the customer code, labelled
            // in dil's language.
            customer +=  "(" + orders.get(i).getOrderNumber() + ") " + orders.get(i).getCustomer().getName().toUpperCase() + "\n" + _musteriKodu +" : " + orders.get(i).getCustomer().getCode()  + "\n" ;
            // Each of the three phone numbers gets its own line only when it is not the empty
            // string, and each line ends in a newline, so the address starts on a fresh line.
            if(!orders.get(i).getCustomer().getPhoneNumber().equals("")){
                customer+= _telefon +" : "+ orders.get(i).getCustomer().getPhoneNumber() +"\n";
            }
            if(!orders.get(i).getCustomer().getPhoneNumber2().equals("")){
                customer+= _tel2 +" : "+ orders.get(i).getCustomer().getPhoneNumber2() +"\n";
            }
            if(!orders.get(i).getCustomer().getPhoneNumber3().equals("")){
                customer+= _tel3 +" : "+ orders.get(i).getCustomer().getPhoneNumber3() +"\n";
            }

            // The address parts follow the same ", " joining as in yazdirHOI3_Siparis, so an empty
            // street address with a non-empty neighbourhood starts the line with ", ".
            if(!orders.get(i).getCustomer().getAddress().equals("")){
                customer+= orders.get(i).getCustomer().getAddress() ;
            }

            if(!orders.get(i).getCustomer().getNeigh().equals("")){
                customer+= ", " + orders.get(i).getCustomer().getNeigh();
            }

            if(!orders.get(i).getCustomer().getState().equals("")){
                customer+= ", " + orders.get(i).getCustomer().getState();
            }

            if(!orders.get(i).getCustomer().getTown().equals("")){
                customer+= ", " + orders.get(i).getCustomer().getTown();
            }

            if(!orders.get(i).getCustomer().getCity().equals("")){
                customer+= ", "+orders.get(i).getCustomer().getCity();
            }

            if(!orders.get(i).getCustomer().getCf1().equals("")){
                customer+= "\n" + _musteriNotu +" : "+ orders.get(i).getCustomer().getCf1();
            }
            if(!orders.get(i).getNote().equals("")){
                customer+= "\n" + _pnotu +" : "+ orders.get(i).getNote();
            }
            // The second note line is driven by getDetails() and is printed only when the details
            // are not empty.
            if(!orders.get(i).getDetails().equals("")){
                customer+= "\n" + _snotu +" : "+ orders.get(i).getDetails();
            }
            customer+= "\n" + _toplamAdet +" : "+ orders.get(i).getCount();

            // Grand total and paid are parsed with Double.parseDouble. A null value throws
            // NullPointerException and non-numeric text throws NumberFormatException, both before
            // the printer is touched.
            customer+= "\n" + _toplamFiyat +" : "+ mainActivity.round(Double.parseDouble(orders.get(i).getGrand_total())) + " " +mainActivity.getParaBirimi();
            customer+= "\n" + _odenenTutar +" : "+ mainActivity.round(Double.parseDouble(orders.get(i).getPaid())) + " " + mainActivity.getParaBirimi();
            // Debt is grand total minus paid, taken before rounding: 120.5 and 100 pass 20.5 to
            // round.
            customer+= "\n" + _musteriBorcu +" : "+ mainActivity.round(Double.parseDouble(orders.get(i).getGrand_total()) - Double.parseDouble(orders.get(i).getPaid())) + " " + mainActivity.getParaBirimi();


            customer+= "\n..........................................\n";
        }


        // The title comes from the localized str_siparisler string, passed through formatText2
        // with 9; the order blocks follow directly.
        String receipt = "\n" +


                FormatText.formatText2(
                        _siparisler,
                        9
                ) + "\n" + customer ;


        // Same port setup as the other receipts, on the calling thread.
        try {
            if (HPRTPrinterHelper.IsOpened()) {
                HPRTPrinterHelper.PortClose();
            }
            HPRTPrinterHelper.Initialize();
            new PrinterHelper(context, Flags.PRINTBILL3);
            PrinterProperty.reset();


            BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mAdapter != null) {
                new PublicAction(context).LanguageEncode();
                // creating a combined bitmap to send to the printer
                int bmh2 = textHeight(receipt, 26, 600);
                // Single 600 px bitmap for the whole list, with its height taken from textHeight
                // at size 26.
                int bmw2 = 600;
                Bitmap mergeBitmap3 = Bitmap.createBitmap(bmw2, bmh2, Bitmap.Config.ARGB_8888);

                Canvas canvas2 = new Canvas(mergeBitmap3);

                // paint defines the text color,
                // stroke width and size
                canvas2.drawColor(65535);
                Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint2.setColor(Color.WHITE);
                canvas2.drawRect(0.0f, 0.0f, bmw2, bmh2, paint2);



                TextPaint text_paint2 = new TextPaint();
                // set the color
                text_paint2.setColor(Color.BLACK);

                text_paint2.setStyle(Paint.Style.FILL);

                // set the text size
                text_paint2.setTextSize(26);
                text_paint2.setFakeBoldText(true);
                // Creating a StaticLayout with the above object
                StaticLayout textReceipts = new StaticLayout(receipt, text_paint2, canvas2.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1f,
                        0, false);

                // translate canvas
                canvas2.translate(0, 5);
                // draw text to the Canvas
                textReceipts.draw(canvas2);

                // The list goes out in one PrintBitmapm call.
                PrintBitmapm(mergeBitmap3, false, 1, 1);



            } else {
                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata) , Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }

        // The port is closed after the attempt, in its own try.
        try {
            HPRTPrinterHelper.PortClose();
        } catch (Exception e) {

        }
        return "success";
    }

    /**
     * Combines yazdirHOI3_2's caller-supplied carpets, extra payment, note and delivery date with
     * the language lookups and header choice of yazdirHOI3_Dil. The strings are built and printed
     * on the calling thread, and the port is closed at the end in a separate try.
     */
    public static String yazdirHOI3_2_Dil(MainActivity mainActivity, Context context, Order order, ArrayList<Carpet> carpets, Double ekodenen, String siparisnot,String teslimtarihi,String dil) {


        Locale myLocale;

        String odakadi = "";
        String odakteli = "";
        String odakadresi = "";
        String odakfoot = "";
        String logoAdi = "";

        // The Locale built from DilKoduAl(dil) drives all eighteen label lookups below.
        myLocale = new Locale(mainActivity.DilKoduAl(dil));

        String _siparisNumarasi = mainActivity.getLocaleStringResource(myLocale,R.string.str_siparis_numarasi,mainActivity);
        String _musteriKodu = mainActivity.getLocaleStringResource(myLocale,R.string.str_musteri_kodu,mainActivity);
        String _urunSayisi = mainActivity.getLocaleStringResource(myLocale,R.string.str_urun_sayisi,mainActivity);
        String _teslimTarihi = mainActivity.getLocaleStringResource(myLocale,R.string.str_teslim_tarihi,mainActivity);
        String _urun = mainActivity.getLocaleStringResource(myLocale,R.string.str_urun,mainActivity);
        String _fiyat = mainActivity.getLocaleStringResource(myLocale,R.string.str_fiyat,mainActivity);
        String _toplam_m2 = mainActivity.getLocaleStringResource(myLocale,R.string.str_toplam_m2,mainActivity);
        String _toplam_fiyat = mainActivity.getLocaleStringResource(myLocale,R.string.str_toplam_fiyat,mainActivity);
        String _metre = mainActivity.getLocaleStringResource(myLocale,R.string.str_m,mainActivity);
        String _m2 = mainActivity.getLocaleStringResource(myLocale,R.string.str_m2,mainActivity);
        String _toplam_odenen = mainActivity.getLocaleStringResource(myLocale,R.string.str_toplam_odenen,mainActivity);
        String _indirim_tutari = mainActivity.getLocaleStringResource(myLocale,R.string.str_indirim_tutari,mainActivity);
        String _musteri_borcu = mainActivity.getLocaleStringResource(myLocale,R.string.str_musteri_borcu,mainActivity);
        String _musterinin_eski_borcu = mainActivity.getLocaleStringResource(myLocale,R.string.str_musterinin_eski_borcu,mainActivity);
        String _musteri = mainActivity.getLocaleStringResource(myLocale,R.string.str_musteri,mainActivity);
        String _telefon = mainActivity.getLocaleStringResource(myLocale,R.string.str_telefon,mainActivity);
        String _adres = mainActivity.getLocaleStringResource(myLocale,R.string.str_adres,mainActivity);
        String _not = mainActivity.getLocaleStringResource(myLocale,R.string.str_not,mainActivity);




        // Header choice for the user's own orders: the user data when dil is the system language,
        // otherwise the last getBLanguages entry named dil. Other billers' orders use the order's
        // biller fields untranslated.
        if (order.getBillerID() == mainActivity.getUserData().getBillerId()){

            //odak mı bayi mi kontrol ediliyor ona göre irsaliyenin kafa kısmına yazılacak bilgiler alınıyor..
            if(mainActivity.getUserData().getSistemDili().equals(dil)){
                odakadi = mainActivity.getUserData().getCompanyName();
                odakteli = mainActivity.getUserData().getCompanyNumber();
                odakadresi = mainActivity.getUserData().getCompanyAdress() + ", " + mainActivity.getUserData().getCompanyState()+ ", "+mainActivity.getUserData().getCompanyCity();
                odakfoot = mainActivity.getUserData().getInvoiceFooter();
            }
            else if(mainActivity.getUserData().getDilSayisi()>0 && mainActivity.getBLanguages().size() > 0) {
                for (int i = 0; i < mainActivity.getBLanguages().size(); i++) {

                    if(mainActivity.getBLanguages().get(i).getDilAdi().equals(dil)){
                        odakadi = mainActivity.getBLanguages().get(i).getCompanyName();
                        odakteli = mainActivity.getBLanguages().get(i).getCompanyNumber();
                        odakadresi = mainActivity.getBLanguages().get(i).getCompanyAdress()+ ", "+mainActivity.getBLanguages().get(i).getCompanyState()+ ", " + mainActivity.getBLanguages().get(i).getCompanyCity();
                        odakfoot = mainActivity.getBLanguages().get(i).getInvoiceFooter();
                    }

                }
            }


            logoAdi = PreferenceManager.getDefaultSharedPreferences(context).getString("URL","hali") + "/"+mainActivity.getUserData().getCompanyLogo();
        }
        else {
            odakadi = order.getBillerName();
            odakteli = order.getBillerPhone();
            odakadresi = order.getBillerAdress();
            odakfoot = order.getBillerFooter();

            logoAdi = PreferenceManager.getDefaultSharedPreferences(context).getString("URL","hali") + "/"+order.getBillerLogo();
        }


        final String yDesign = "======================================";

        StringBuilder product = new StringBuilder();
        double m2 = 0;
        double parabirimi = 0;
        int carpetSum = 0;
        // The caller's carpets fill the product table and the totals, so the receipt reflects that
        // list rather than order.getCarpets().
        for (Carpet carpet : carpets) {

            if (carpet.getUnitMode() == 1) {
                product.append(FormatText.joinText2(
                        carpet.getType() + " x " + carpet.getCount() + " ",
                        carpet.getPrice() + "           " + mainActivity.getParaBirimi()
                ));
                product.append("\n");
                carpetSum += carpet.getCount();
            } else if (carpet.getUnitMode() == 3) {
                product.append(FormatText.joinText2(
                        carpet.getType() + " x " + carpet.getSquareMeter() + " " + _metre + " ",
                        carpet.getPrice() + "           " + mainActivity.getParaBirimi()
                ));
                product.append("\n");
            } else {
                product.append(FormatText.joinText2(
                        carpet.getType() + " x " + carpet.getCount() + " / " + carpet.getSquareMeter() + _m2 + "           ",
                        carpet.getPrice() + " " + mainActivity.getParaBirimi()
                ));
                product.append("\n");
                m2 += carpet.getSquareMeter();
                carpetSum += carpet.getCount();
            }

            parabirimi += carpet.getPrice();
        }



        // A null ekodenen throws NullPointerException on the unboxing in the next line.
        Double ekeodenen = ekodenen ;
        // Total paid is the recorded payment plus the extra payment, and debt below is line-price
        // total minus total paid minus discount. Example: 200 - (50 + 25) - 10 = 115.0.
        Double Toplamödenen = Double.valueOf(order.getPaid()) + ekeodenen;

        Date s = Calendar.getInstance().getTime();
        String carpetPrice = product.toString() + "-----------------------------------------------------------------------\n";
        // The summary has the same six rows as yazdirHOI3_2, with labels in dil's language.
        String subt = FormatText.joinText2(
                _toplam_m2 + "                     :",
                m2 + " " +_m2 ) + "\n" + FormatText.joinText2(
                _toplam_fiyat + "                  :",
                parabirimi  + " " + mainActivity.getParaBirimi()
        ) + "\n" + FormatText.joinText2(
                _toplam_odenen + "            :",
                Toplamödenen  + " "  + mainActivity.getParaBirimi()
        ) + "\n" + FormatText.joinText2(
                _indirim_tutari + "                 :",
                Double.valueOf(order.getTotal_discount())  + " "  + mainActivity.getParaBirimi()
        ) + "\n" + FormatText.joinText2(
                _musteri_borcu + "                :",

                ((parabirimi - Toplamödenen - Double.valueOf(order.getTotal_discount())))  + " "  + mainActivity.getParaBirimi()

        ) + "\n" + FormatText.joinText2(
                _musterinin_eski_borcu,
                Double.valueOf(order.getCustomer().getBakiye()) + " " + mainActivity.getParaBirimi()
        ) + "\n" + "-----------------------------------------------------------------------\n";

        @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss", Locale.getDefault());

        String header = FormatText.formatText2(odakadi.toUpperCase() , Flags.CENTER) + "\n" + FormatText.formatText2(odakteli, Flags.CENTER) + "\n" +
                FormatText.formatText2(odakadresi, Flags.CENTER) + "\n" +
                "----------------------------------------------------------------\n" +
                FormatText.formatText2(df.format(s), Flags.CENTER) + "\n\n";

        // The delivery date and the note come from the caller's arguments. The date line is left
        // out when teslimtarihi is the empty string.
        String receipt =
                FormatText.joinText2(
                        _siparisNumarasi+" :         ",
                        order.getOrderNumber()
                ) + "\n" + FormatText.joinText2(
                        _musteriKodu+"       :          ",
                        order.getCustomer().getCode()
                ) + "\n" + FormatText.joinText2(
                        _urunSayisi + "           :          ",
                        carpetSum + ""
                ) + "\n" +
                (!teslimtarihi.equals("") ?
                        FormatText.joinText2(_teslimTarihi + ": ", teslimtarihi) + "\n"
                        : ""
                ) + "-----------------------------------------------------------------------\n" + "\n" + FormatText.joinText2(
                        _urun + "                                   ",
                        _fiyat
                ) + "\n" + yDesign + "\n" +
                carpetPrice +
                subt + "\n" +
                FormatText.joinText2(
                        _musteri + "          :",
                        order.getCustomer().getName().toUpperCase()
                ) + "\n" + FormatText.joinText2(
                        _telefon + "          :",
                        order.getCustomer().getPhoneNumber()
                ) + "\n" + FormatText.joinText2(
                        _adres + "             :",
                        order.getCustomer().getAddress()
                ) + "\n" + FormatText.joinText2(
                        _not + "                 :",
                        siparisnot
                ) + "\n" + "\n" + FormatText.formatText2(
                        odakfoot,
                        9
                ) + "\n";






        // The printing block's exceptions are caught and dropped; the port is still closed by the
        // try at the end.
        try {


            // PRINTBILL3 is the receipt flag used by all the receipt methods.
            new PrinterHelper(context, Flags.PRINTBILL3);

            PrinterProperty.reset();


            BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mAdapter != null) {
                new PublicAction(context).LanguageEncode();
                // creating a combined bitmap to send to the printer

                String deneme = header;
                // The header bitmap is sized from its text at size 30 and 580 px wide.
                int bmh = textHeight(deneme, 30, 580);
                int bmw = 580;
                Bitmap mergeBitmap2 = Bitmap.createBitmap(bmw, bmh, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(mergeBitmap2);

                // paint defines the text color,
                // stroke width and size
                canvas.drawColor(65535);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                canvas.drawRect(0.0f, 0.0f, bmw, bmh, paint);



                TextPaint text_paint = new TextPaint();
                // set the color
                text_paint.setColor(Color.BLACK);

                text_paint.setStyle(Paint.Style.FILL);

                // set the text size
                text_paint.setTextSize(30);
                text_paint.setFakeBoldText(true);
                // Creating a StaticLayout with the above object
                StaticLayout textLayout2 = new StaticLayout(deneme, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1f,
                        0, false);

                // translate canvas
                canvas.translate(0, 5);
                // draw text to the Canvas center
                textLayout2.draw(canvas);

                // The header is sent and recycled before the body is measured.
                PrintBitmapm(mergeBitmap2, false, 1, 1);



                deneme = receipt;

                // The body is measured at size 26 and 600 px wide, as it is drawn.
                int bmh2 = textHeight(deneme, 26, 600);
                int bmw2 = 600;
                Bitmap mergeBitmap3 = Bitmap.createBitmap(bmw2, bmh2, Bitmap.Config.ARGB_8888);

                Canvas canvas2 = new Canvas(mergeBitmap3);

                // paint defines the text color,
                // stroke width and size
                canvas2.drawColor(65535);
                Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint2.setColor(Color.WHITE);
                canvas2.drawRect(0.0f, 0.0f, bmw2, bmh2, paint2);



                TextPaint text_paint2 = new TextPaint();
                // set the color
                text_paint2.setColor(Color.BLACK);

                text_paint2.setStyle(Paint.Style.FILL);

                // set the text size
                text_paint2.setTextSize(26);
                text_paint2.setFakeBoldText(true);
                // Creating a StaticLayout with the above object
                StaticLayout textReceipts = new StaticLayout(deneme, text_paint2, canvas2.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1f,
                        0, false);

                // translate canvas
                canvas2.translate(0, 5);
                // draw text to the Canvas
                textReceipts.draw(canvas2);

                // Second and last bitmap of this receipt.
                PrintBitmapm(mergeBitmap3, false, 1, 1);



            } else {
                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata) , Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }

        // The port is closed after the attempt, whatever its outcome.
        try {
            HPRTPrinterHelper.PortClose();
        } catch (Exception e) {

        }
        return "success";
    }

    /**
     * Customer card in dil's language. The header is chosen by language alone, with no biller
     * check, and unlike yazdirHOI3_Musteri it carries no print time. Runs on the calling thread,
     * prints a header bitmap and a body bitmap, then closes the port.
     */
    public static String yazdirHOI3_Musteri_Dil(MainActivity mainActivity, Context context,Customer customer,String dil) {

        Locale myLocale;

        // The thirteen labels below are read in the Locale built from DilKoduAl(dil).
        myLocale = new Locale(mainActivity.DilKoduAl(dil));

        String _musteri = mainActivity.getLocaleStringResource(myLocale,R.string.str_musteri,mainActivity);
        String _musteriKodu = mainActivity.getLocaleStringResource(myLocale,R.string.str_musteri_kodu,mainActivity);
        String _telefon = mainActivity.getLocaleStringResource(myLocale,R.string.str_telefon,mainActivity);
        String _tel2 = mainActivity.getLocaleStringResource(myLocale,R.string.str_tel2,mainActivity);
        String _tel3 = mainActivity.getLocaleStringResource(myLocale,R.string.str_tel3,mainActivity);
        String _sehir = mainActivity.getLocaleStringResource(myLocale,R.string.str_sehir,mainActivity);
        String _ilce = mainActivity.getLocaleStringResource(myLocale,R.string.str_ilce,mainActivity);
        String _semt = mainActivity.getLocaleStringResource(myLocale,R.string.str_semt,mainActivity);
        String _mahalle = mainActivity.getLocaleStringResource(myLocale,R.string.str_mahalle,mainActivity);
        String _adres = mainActivity.getLocaleStringResource(myLocale,R.string.str_adres,mainActivity);
        String _konum = mainActivity.getLocaleStringResource(myLocale,R.string.str_konum,mainActivity);
        String _bakiye = mainActivity.getLocaleStringResource(myLocale,R.string.str_bakiye,mainActivity);
        String _musteriNotu = mainActivity.getLocaleStringResource(myLocale,R.string.str_musteri_notu,mainActivity);

        String odakadi = "";
        String odakteli = "";
        String odakadresi = "";
        String odakfoot = "";


        // When dil is the system language the user's own data is used, with the address joined as
        // "address, state, city".
        if(mainActivity.getUserData().getSistemDili().equals(dil)){
            odakadi = mainActivity.getUserData().getCompanyName();
            odakteli = mainActivity.getUserData().getCompanyNumber();
            odakadresi = mainActivity.getUserData().getCompanyAdress() + ", " + mainActivity.getUserData().getCompanyState()+ ", "+mainActivity.getUserData().getCompanyCity();
            odakfoot = mainActivity.getUserData().getInvoiceFooter();
        }
        else if(mainActivity.getUserData().getDilSayisi()>0 && mainActivity.getBLanguages().size() > 0) {
            // Without a break the last entry named dil wins, and with no match the header fields
            // stay empty, so the header prints only its dashed rule.
            for (int i = 0; i < mainActivity.getBLanguages().size(); i++) {

                if(mainActivity.getBLanguages().get(i).getDilAdi().equals(dil)){
                    odakadi = mainActivity.getBLanguages().get(i).getCompanyName();
                    odakteli = mainActivity.getBLanguages().get(i).getCompanyNumber();
                    odakadresi = mainActivity.getBLanguages().get(i).getCompanyAdress()+ ", "+mainActivity.getBLanguages().get(i).getCompanyState()+ ", " + mainActivity.getBLanguages().get(i).getCompanyCity();
                    odakfoot = mainActivity.getBLanguages().get(i).getInvoiceFooter();
                }

            }
        }







        // Same thirteen rows as yazdirHOI3_Musteri, with localized labels. Empty fields still get
        // their row.
        String subt = FormatText.joinText2(
                _musteri+ "          :",
                customer.getName().toUpperCase()
        ) + "\n" + FormatText.joinText2(
                _musteriKodu+ "       :          ",
                customer.getCode()
        ) + "\n" + FormatText.joinText2(
                _telefon+ "          :",
                customer.getPhoneNumber()
        )  + "\n" + FormatText.joinText2(
                _tel2+ "          :",
                customer.getPhoneNumber2()
        ) + "\n" + FormatText.joinText2(
                _tel3+ "          :",
                customer.getPhoneNumber3()
        ) + "\n" + FormatText.joinText2(
                _sehir+ "             :",
                customer.getCity()
        ) + "\n" + FormatText.joinText2(
                _ilce+ "             :",
                customer.getTown()
        ) + "\n" + FormatText.joinText2(
                _semt+ "             :",
                customer.getState()
        ) + "\n" + FormatText.joinText2(
                _mahalle+ "             :",
                customer.getNeigh()
        ) + "\n" + FormatText.joinText2(
                _adres+ "             :",
                customer.getAddress()
        ) + "\n" + FormatText.joinText2(
                _konum+ "                 ",
                customer.getLocation()
        ) + "\n" + FormatText.joinText2(
                _bakiye+ "                 :",
                customer.getBakiye()
        ) + "\n" + FormatText.joinText2(
                _musteriNotu+ "                 :",
                customer.getCf1()
        ) + "\n";

        // The header ends right after the dashed rule, so its bitmap is shorter than in the dated
        // receipts.
        String header = FormatText.formatText2(odakadi.toUpperCase() , Flags.CENTER) + "\n" + FormatText.formatText2(odakteli, Flags.CENTER) + "\n" +
                FormatText.formatText2(odakadresi, Flags.CENTER) + "\n" +
                "----------------------------------------------------------------\n";

        // The body holds only the customer rows and the footer.
        String receipt =  subt + "\n" +
                FormatText.formatText2(
                        odakfoot,
                        9
                ) + "\n";






        // Port setup on the calling thread: close an open port, Initialize, PRINTBILL3, reset.
        try {
            if (HPRTPrinterHelper.IsOpened()) {
                HPRTPrinterHelper.PortClose();
            }
            HPRTPrinterHelper.Initialize();
            new PrinterHelper(context, Flags.PRINTBILL3);

            PrinterProperty.reset();


            BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mAdapter != null) {
                new PublicAction(context).LanguageEncode();
                // creating a combined bitmap to send to the printer

                String deneme = header;
                // Header height comes from textHeight at size 30 and 580 px wide.
                int bmh = textHeight(deneme, 30, 580);
                int bmw = 580;
                Bitmap mergeBitmap2 = Bitmap.createBitmap(bmw, bmh, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(mergeBitmap2);

                // paint defines the text color,
                // stroke width and size
                canvas.drawColor(65535);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                canvas.drawRect(0.0f, 0.0f, bmw, bmh, paint);



                TextPaint text_paint = new TextPaint();
                // set the color
                text_paint.setColor(Color.BLACK);

                text_paint.setStyle(Paint.Style.FILL);

                // set the text size
                text_paint.setTextSize(30);
                text_paint.setFakeBoldText(true);
                // Creating a StaticLayout with the above object
                StaticLayout textLayout2 = new StaticLayout(deneme, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1f,
                        0, false);

                // translate canvas
                canvas.translate(0, 5);
                // draw text to the Canvas center
                textLayout2.draw(canvas);

                // The header is sent and recycled first.
                PrintBitmapm(mergeBitmap2, false, 1, 1);



                deneme = receipt;

                // The body is measured at size 26 and 600 px wide to match its layout.
                int bmh2 = textHeight(deneme, 26, 600);
                int bmw2 = 600;
                Bitmap mergeBitmap3 = Bitmap.createBitmap(bmw2, bmh2, Bitmap.Config.ARGB_8888);

                Canvas canvas2 = new Canvas(mergeBitmap3);

                // paint defines the text color,
                // stroke width and size
                canvas2.drawColor(65535);
                Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint2.setColor(Color.WHITE);
                canvas2.drawRect(0.0f, 0.0f, bmw2, bmh2, paint2);



                TextPaint text_paint2 = new TextPaint();
                // set the color
                text_paint2.setColor(Color.BLACK);

                text_paint2.setStyle(Paint.Style.FILL);

                // set the text size
                text_paint2.setTextSize(26);
                text_paint2.setFakeBoldText(true);
                // Creating a StaticLayout with the above object
                StaticLayout textReceipts = new StaticLayout(deneme, text_paint2, canvas2.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1f,
                        0, false);

                // translate canvas
                canvas2.translate(0, 5);
                // draw text to the Canvas
                textReceipts.draw(canvas2);

                // Second and last bitmap of the card.
                PrintBitmapm(mergeBitmap3, false, 1, 1);



            } else {
                Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.str_hata) , Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }

        // The port is closed in its own try, whatever happened above.
        try {
            HPRTPrinterHelper.PortClose();
        } catch (Exception e) {

        }
        return "success";
    }


    /**
     * Label printing like yazdirHME300, except that the four label prefixes are read in dil's
     * locale and the company name and phone are chosen for dil. Strings are built on the calling
     * thread, printing happens on a new thread, and "success" is returned once that thread starts.
     */
    public static String yazdirHME300_Dil(final MainActivity mainActivity, final Context context, Order order, final int adet , final int yazici ,String dil) {

        Locale myLocale;

        // The four label prefixes below are read in this one Locale.
        myLocale = new Locale(mainActivity.DilKoduAl(dil));

        String _a = mainActivity.getLocaleStringResource(myLocale,R.string.str_a,mainActivity);
        String _m = mainActivity.getLocaleStringResource(myLocale,R.string.str_m,mainActivity);
        String _tt = mainActivity.getLocaleStringResource(myLocale,R.string.str_tt,mainActivity);
        String _not = mainActivity.getLocaleStringResource(myLocale,R.string.str_not,mainActivity);

        String firmaTel="";
        String firmaAdi="";
        // For the user's own orders, a dil that is neither the system language nor a getBLanguages
        // entry leaves name and phone empty. Layout "1" then prints a blank line, the dashed rule
        // and another blank line. Another biller's name and phone come from the order.
        if(order.getBillerID() == mainActivity.getUserData().getBillerId()){

            if(mainActivity.getUserData().getSistemDili().equals(dil)){
                firmaAdi = mainActivity.getUserData().getCompanyName();
                firmaTel = mainActivity.getUserData().getCompanyNumber();
            }
            else if(mainActivity.getUserData().getDilSayisi()>0 && mainActivity.getBLanguages().size() > 0) {
                // No break, so the last entry whose name equals dil supplies the name and phone.
                for (int i = 0; i < mainActivity.getBLanguages().size(); i++) {

                    if(mainActivity.getBLanguages().get(i).getDilAdi().equals(dil)){
                        firmaAdi = mainActivity.getBLanguages().get(i).getCompanyName();
                        firmaTel = mainActivity.getBLanguages().get(i).getCompanyNumber();
                    }

                }
            }

        }else{
            firmaAdi = order.getBillerName();
            firmaTel = order.getBillerPhone();
        }

        // The name is upper-cased in the device's default locale, not in dil's locale.
        final String sirketadi = firmaAdi.toUpperCase();
        final String siparisNo = order.getOrderNumber();
        final String siparisAdet = _a + ": " + order.getCount();
        final String siparisMusteri = _m + ": " + order.getCustomer().getName();
        // The delivery date is printed as the order returns it, after the localized prefix.
        final String siparisTT = _tt + ": " + order.getDeliveryDate();
        String eleman = "";
        for (Carpet carpet : order.getCarpets()) {
            int i = carpet.getCount();
            while (i > 0) {
                eleman += carpet.getName().toUpperCase().substring(0,1);
                i--;
            }
        }
        if(eleman.length() > 0){
            eleman =  HarfSayibul(eleman);
        }

        // Same 41-character cut as the other label methods: 41 or more characters become the first
        // 41 plus "..".
        String siparisnoteks = order.getNote();
        if (siparisnoteks.length() >= 41) {
            siparisnoteks = siparisnoteks.substring(0, 41) + "..";
        }
        final String siparisNot = _not + ": " + siparisnoteks;


        // The font is loaded on the calling thread and captured by the background thread.
        final Typeface Biko = Typeface.createFromAsset(mainActivity.getAssets(), "Kodchasan.ttf");
        final String sirkettel = firmaTel;
        final  String eleman2 = eleman;

        // Background thread: port reset, sticker flag, PrinterProperty reset, then one label per
        // copy. Any exception skips the remaining copies and AfterPrintAction.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    if (HPRTPrinterHelper.IsOpened()) {
                        HPRTPrinterHelper.PortClose();
                    }
                    HPRTPrinterHelper.Initialize();

                    // The three log calls record progress with the yazici value under the tag
                    // "eee" and have no effect on printing.
                    Log.e("eee",yazici+"___Initialize");
                    if (yazici == 1) {
                        new PrinterHelper(context, Flags.PRINTSTICKER);
                    } else if (yazici == 2) {
                        new PrinterHelper(context, Flags.PRINTSTICKER3);
                    } else {
                        new PrinterHelper(context, Flags.PRINTSTICKER4);
                    }
                    Log.e("eee",yazici+"___Initialize");

                    PrinterProperty.reset();

                    Log.e("eee",yazici+"___Initialize");

                    // One freshly drawn bitmap per copy; a copy count of 0 prints nothing.
                    for(int i=0;i<adet;i++){
                        // The layout preference is re-read on each pass, with "0" as the default.
                        String YapiskanEtiketTipi = PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext()).getString("YapiskanliEtiketTipi","0");
                        if (YapiskanEtiketTipi.equals("1")) {
                            int textsize = 28;
                            // Portrait drawing for layout "1", rotated to 500 x 270 before
                            // printing.
                            Bitmap bitmap = Bitmap.createBitmap(270, 500, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawColor(65535);
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setColor(Color.WHITE);
                            canvas.drawRect(0.0f, 0.0f, 270, 500, paint);

                            TextPaint text_paint = new TextPaint();

                            text_paint.setColor(Color.BLACK);
                            text_paint.setStyle(Paint.Style.FILL);
                            text_paint.setFakeBoldText(true);

                            text_paint.setTextSize(textsize);
                            text_paint.setTypeface(Biko);
                            text_paint.setFakeBoldText(true);


                            // Company name, dashed rule and phone are centered at size 28, drawn
                            // at y 20 of the portrait bitmap.
                            StaticLayout textLayout = new StaticLayout(sirketadi + "\n------------------\n" + sirkettel, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0, false);
                            // Offsets add up: company at y 20, order block at y 200, details at y
                            // 340.
                            canvas.translate(0, 20);
                            textLayout.draw(canvas);


                            text_paint.setFakeBoldText(true);
                            text_paint.setTextSize(65);
                            text_paint.setTypeface(Biko);
                            text_paint.setFakeBoldText(true);
                            StaticLayout textLayoutorderNo = new StaticLayout(siparisNo + "\n" + siparisAdet, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.7f, 0, false);
                            canvas.translate(0, 180);
                            textLayoutorderNo.draw(canvas);

                            text_paint.setFakeBoldText(true);
                            text_paint.setTextSize(26);
                            text_paint.setTypeface(Biko);
                            text_paint.setFakeBoldText(true);
                            StaticLayout textLayoutNo = new StaticLayout(eleman2 + "\n" + siparisMusteri + "\n" + siparisTT + "\n" + siparisNot, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0, false);
                            canvas.translate(0, 140);
                            textLayoutNo.draw(canvas);

                            // The rotated bitmap is printed, and PrintBitmapm recycles it.
                            Bitmap imagex = rotateImage(bitmap, -90);
                            canvas.drawBitmap(imagex, 40, 0, null);

                            PrintBitmapm(imagex, false, 1, 1);
                        }

                        else if (YapiskanEtiketTipi.equals("0")) {
                            int textsizea = 28;
                            String sirketOdakAdiY = sirketadi;
                            String sirketOdakTelY = sirkettel;

                            // Layout "0" at its printed size of 500 x 265, with the order number
                            // rotated into the left 77 px.
                            Bitmap merge = Bitmap.createBitmap(500, 265, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(merge);

                            // paint defines the text color,
                            // stroke width and size
                            canvas.drawColor(65535);
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setColor(Color.WHITE);
                            canvas.drawRect(0.0f, 0.0f, 500, 265, paint);

                            TextPaint text_paint = new TextPaint();
                            // set the color
                            text_paint.setColor(Color.BLACK);

                            text_paint.setStyle(Paint.Style.FILL);

                            text_paint.setFakeBoldText(true);

                            // set the text size
                            text_paint.setTextSize(textsizea);
                            text_paint.setTypeface(Biko);
                            text_paint.setFakeBoldText(true);
                            // The left-aligned company block is drawn after the origin moves to
                            // (77, 5).
                            StaticLayout textLayout = new StaticLayout(sirketOdakAdiY + "\n" + sirketOdakTelY, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1f, 0, false);


                            canvas.translate(77, 5);

                            textLayout.draw(canvas);
                            // The 240 x 77 order-number image becomes a 77 x 240 strip placed at
                            // label coordinates (0, 15).
                            Bitmap a = createBitmap(Biko, siparisNo);
                            Bitmap imagex = rotateImage(a, -90);
                            canvas.drawBitmap(imagex, -77, 10, null);

                            canvas.translate(0, 82);

                            text_paint.setTextSize(26);
                            text_paint.setFakeBoldText(true);
                            text_paint.setTypeface(Biko);
                            // The detail block starts at (77, 87), with count and letter summary
                            // sharing its first line.
                            StaticLayout textLayout2 = new StaticLayout(siparisAdet + "  " + eleman2 + "\n" + siparisMusteri + "\n" + siparisTT + "\n" + siparisNot, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1f, 0, false);

                            textLayout2.draw(canvas);

                            PrintBitmapm(merge, false, 1, 1);
                        }
                        else{
                            int textsizea=27;
                            // Centered wide layout, 520 x 265, for any preference value other than
                            // "0" or "1".
                            Bitmap merge=Bitmap.createBitmap(520, 265, Bitmap.Config.ARGB_8888);
                            String sirketOdakAdiY=sirketadi;
                            String sirketOdakTelY=sirkettel;

                            Canvas canvas = new Canvas(merge);

                            // paint defines the text color,
                            // stroke width and size
                            canvas.drawColor(65535);
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setColor(Color.WHITE);
                            canvas.drawRect(0.0f, 0.0f, 520, 265, paint);

                            TextPaint text_paint = new TextPaint();
                            // set the color
                            text_paint.setColor(Color.BLACK);

                            text_paint.setStyle(Paint.Style.FILL);

                            text_paint.setFakeBoldText(true);

                            // set the text size
                            text_paint.setTextSize(textsizea);
                            text_paint.setTypeface(Biko);
                            text_paint.setFakeBoldText(true);
                            // The company block is centered at size 27 from y 5.
                            StaticLayout textLayout = new StaticLayout(sirketOdakAdiY+"\n"+sirketOdakTelY, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0, false);

                            canvas.translate(0,5);
                            textLayout.draw(canvas);

                            text_paint.setTextSize(70);
                            // Order number and count at size 70 on one centered line at y 50.
                            StaticLayout orderNo = new StaticLayout(siparisNo+"  "+siparisAdet, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1f, 0, false);
                            canvas.translate(0,45);
                            orderNo.draw(canvas);

                            text_paint.setTextSize(27);
                            text_paint.setFakeBoldText(true);
                            text_paint.setTypeface(Biko);
                            // This local adet is scoped to the else block; the int copy count is
                            // still used for the loop and for AfterPrintAction.
                            StaticLayout adet = new StaticLayout(eleman2+"\n"+siparisMusteri+"\n"+siparisTT+"\n"+siparisNot, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0, false);
                            canvas.translate(0,80);
                            adet.draw(canvas);

                            PrintBitmapm(merge, false, 1, 1);
                        }
                    }
                    // The port closes only after a wait of 3000 ms per copy.
                    AfterPrintAction(adet);
                }
                catch (Exception e){
                }

            }
        }).start();

        // Returned right after the thread starts, before any label is printed.
        return "success";
    }

    /**
     * Combines yazdirHME300_2's caller-supplied note with yazdirHME300_Dil's language lookups and
     * company choice. Everything else on the label comes from order, and the printing runs on a
     * new thread.
     */
    public static String yazdirHME300_2_Dil(final MainActivity mainActivity, final Context context, Order order, final int adet,final String note, final int yazici,String dil) {

        Locale myLocale;

        // The four label prefixes are read in the Locale built from DilKoduAl(dil).
        myLocale = new Locale(mainActivity.DilKoduAl(dil));

        String _a = mainActivity.getLocaleStringResource(myLocale,R.string.str_a,mainActivity);
        String _m = mainActivity.getLocaleStringResource(myLocale,R.string.str_m,mainActivity);
        String _tt = mainActivity.getLocaleStringResource(myLocale,R.string.str_tt,mainActivity);
        String _not = mainActivity.getLocaleStringResource(myLocale,R.string.str_not,mainActivity);

        String firmaTel="";
        String firmaAdi="";
        // Company name and phone for dil, chosen as in yazdirHME300_Dil. They stay empty for the
        // user's own orders when no language entry matches.
        if(order.getBillerID() == mainActivity.getUserData().getBillerId()){

            if(mainActivity.getUserData().getSistemDili().equals(dil)){
                firmaAdi = mainActivity.getUserData().getCompanyName();
                firmaTel = mainActivity.getUserData().getCompanyNumber();
            }
            else if(mainActivity.getUserData().getDilSayisi()>0 && mainActivity.getBLanguages().size() > 0) {
                for (int i = 0; i < mainActivity.getBLanguages().size(); i++) {

                    if(mainActivity.getBLanguages().get(i).getDilAdi().equals(dil)){
                        firmaAdi = mainActivity.getBLanguages().get(i).getCompanyName();
                        firmaTel = mainActivity.getBLanguages().get(i).getCompanyNumber();
                    }

                }
            }

        }else{
            firmaAdi = order.getBillerName();
            firmaTel = order.getBillerPhone();
        }

        final String sirketadi = firmaAdi.toUpperCase();
        final String siparisNo = order.getOrderNumber();
        final String siparisAdet = _a + ": " + order.getCount();
        final String siparisMusteri = _m + ": " + order.getCustomer().getName();
        final String siparisTT = _tt + ": " + order.getDeliveryDate();
        String eleman = "";
        for (Carpet carpet : order.getCarpets()) {
            int i = carpet.getCount();
            while (i > 0) {
                eleman += carpet.getName().toUpperCase().substring(0,1);
                i--;
            }
        }


        if(eleman.length() > 0){
            eleman =  HarfSayibul(eleman);
        }

        // The caller's note is cut at 41 characters plus ".."; a null note throws before the
        // thread starts.
        String siparisnoteks = note;
        if (siparisnoteks.length() >= 41) {
            siparisnoteks = siparisnoteks.substring(0, 41) + "..";
        }
        final String siparisNot = _not + ": " + siparisnoteks;


        final Typeface Biko = Typeface.createFromAsset(mainActivity.getAssets(), "Kodchasan.ttf");
        final String sirkettel = firmaTel;
        final  String eleman2 = eleman;


        // The background thread resets the port, chooses the sticker flag, calls LanguageEncode
        // and prints adet labels.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    if (HPRTPrinterHelper.IsOpened()) {
                        HPRTPrinterHelper.PortClose();
                    }

                    HPRTPrinterHelper.Initialize();

                    // 1 selects PRINTSTICKER, 2 selects PRINTSTICKER3, and any other value selects
                    // PRINTSTICKER4.
                    if (yazici == 1) {
                        new PrinterHelper(context, Flags.PRINTSTICKER);
                    } else if (yazici == 2) {
                        new PrinterHelper(context, Flags.PRINTSTICKER3);
                    } else {
                        new PrinterHelper(context, Flags.PRINTSTICKER4);
                    }
                    PrinterProperty.reset();
                    new PublicAction(context).LanguageEncode();

                    // Each copy is drawn from scratch because PrintBitmapm recycles every bitmap
                    // it sends.
                    for(int i=0;i<adet;i++){
                        // A preference value changed during the loop applies from the next copy
                        // on.
                        String YapiskanEtiketTipi = PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext()).getString("YapiskanliEtiketTipi","0");
                        if (YapiskanEtiketTipi.equals("1")) {
                            int textsize = 28;
                            // Layout "1": portrait 270 x 500, printed after a -90 rotation as 500
                            // x 270.
                            Bitmap bitmap = Bitmap.createBitmap(270, 500, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawColor(65535);
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setColor(Color.WHITE);
                            canvas.drawRect(0.0f, 0.0f, 270, 500, paint);


                            TextPaint text_paint = new TextPaint();

                            text_paint.setColor(Color.BLACK);
                            text_paint.setStyle(Paint.Style.FILL);
                            text_paint.setFakeBoldText(true);

                            text_paint.setTextSize(textsize);
                            text_paint.setTypeface(Biko);
                            text_paint.setFakeBoldText(true);
                            // The company block is centered with 0.9 spacing and wraps within 270
                            // px.
                            StaticLayout textLayout = new StaticLayout(sirketadi + "\n------------------\n" + sirkettel, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0, false);

                            canvas.translate(0, 20);
                            textLayout.draw(canvas);


                            text_paint.setFakeBoldText(true);
                            text_paint.setTextSize(65);
                            text_paint.setTypeface(Biko);
                            text_paint.setFakeBoldText(true);
                            // Order number and count at size 65 with 0.7 spacing, placed at y 200
                            // once the translation below is applied.
                            StaticLayout textLayoutorderNo = new StaticLayout(siparisNo + "\n" + siparisAdet, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.7f, 0, false);

                            canvas.translate(0, 180);
                            textLayoutorderNo.draw(canvas);

                            text_paint.setFakeBoldText(true);
                            text_paint.setTextSize(26);
                            text_paint.setTypeface(Biko);
                            text_paint.setFakeBoldText(true);
                            StaticLayout textLayoutNo = new StaticLayout(eleman2 + "\n" + siparisMusteri + "\n" + siparisTT + "\n" + siparisNot, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0, false);
                            canvas.translate(0, 140);
                            textLayoutNo.draw(canvas);

                            // Only the rotated copy is printed.
                            Bitmap imagex = rotateImage(bitmap, -90);
                            canvas.drawBitmap(imagex, 40, 0, null);

                            PrintBitmapm(imagex, false, 1, 1);
                        }

                        else if (YapiskanEtiketTipi.equals("0")) {
                            int textsizea=28;
                            String sirketOdakAdiY=sirketadi;
                            String sirketOdakTelY=sirkettel;

                            // Layout "0", drawn unrotated at 500 x 265.
                            Bitmap merge=Bitmap.createBitmap(500, 265, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(merge);

                            // paint defines the text color,
                            // stroke width and size
                            canvas.drawColor(65535);
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setColor(Color.WHITE);
                            canvas.drawRect(0.0f, 0.0f, 500, 265, paint);


                            TextPaint text_paint = new TextPaint();

                            text_paint.setColor(Color.BLACK);
                            text_paint.setStyle(Paint.Style.FILL);
                            text_paint.setFakeBoldText(true);

                            text_paint.setTextSize(textsizea);
                            text_paint.setTypeface(Biko);
                            text_paint.setFakeBoldText(true);
                            StaticLayout textLayout = new StaticLayout(sirketOdakAdiY+"\n"+sirketOdakTelY,text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1f, 0, false);


                            // The origin moves to (77, 5), leaving the left column free for the
                            // order-number strip.
                            canvas.translate(77, 5);

                            textLayout.draw(canvas);
                            // The order number is rotated into a 77 x 240 strip and drawn at label
                            // coordinates (0, 15).
                            Bitmap a = createBitmap(Biko, siparisNo);
                            Bitmap imagex = rotateImage(a, -90);
                            canvas.drawBitmap(imagex, -77, 10, null);

                            canvas.translate(0, 82);

                            text_paint.setTextSize(26);
                            text_paint.setFakeBoldText(true);
                            text_paint.setTypeface(Biko);
                            // The first detail line joins the count and the letter summary with
                            // two spaces. The caller's shortened note is on the last line.
                            StaticLayout textLayout2 = new StaticLayout(siparisAdet+"  "+eleman2+"\n"+siparisMusteri+"\n"+siparisTT+"\n"+siparisNot, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1f, 0, false);

                            textLayout2.draw(canvas);

                            PrintBitmapm(merge, false, 1, 1);
                        }
                        else{

                            int textsizea=27;
                            String sirketOdakAdiY=sirketadi;
                            String sirketOdakTelY=sirkettel;

                            // Wide centered layout, 520 x 265, for any preference value other than
                            // "0" or "1".
                            Bitmap merge=Bitmap.createBitmap(520, 265, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(merge);

                            // paint defines the text color,
                            // stroke width and size
                            canvas.drawColor(65535);
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setColor(Color.WHITE);
                            canvas.drawRect(0.0f, 0.0f, 520, 265, paint);


                            TextPaint text_paint = new TextPaint();

                            text_paint.setColor(Color.BLACK);
                            text_paint.setStyle(Paint.Style.FILL);
                            text_paint.setFakeBoldText(true);

                            text_paint.setTextSize(textsizea);
                            text_paint.setTypeface(Biko);
                            text_paint.setFakeBoldText(true);

                            // The company block is centered at size 27 from y 5.
                            StaticLayout textLayout = new StaticLayout(sirketOdakAdiY+"\n"+sirketOdakTelY, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0, false);

                            canvas.translate(0,5);
                            textLayout.draw(canvas);

                            text_paint.setTextSize(70);
                            StaticLayout orderNo = new StaticLayout(siparisNo+"  "+siparisAdet, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1f, 0, false);
                            canvas.translate(0,45);
                            orderNo.draw(canvas);


                            text_paint.setTextSize(27);
                            text_paint.setFakeBoldText(true);
                            text_paint.setTypeface(Biko);
                            // This local adet hides the int parameter only inside this block.
                            StaticLayout adet = new StaticLayout(eleman2+"\n"+siparisMusteri+"\n"+siparisTT+"\n"+siparisNot, text_paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0, false);
                            canvas.translate(0,80);
                            adet.draw(canvas);

                            PrintBitmapm(merge, false, 1, 1);
                        }
                    }

                    // Runs once after the loop: it waits 3 s per copy, then closes the port.
                    AfterPrintAction(adet);
                }
                catch (Exception e){
                }

            }
        }).start();

        // Returned as soon as the thread has started.
        return "success";

    }
}
