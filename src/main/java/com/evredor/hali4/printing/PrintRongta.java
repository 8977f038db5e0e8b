/*
 * Prints an order label on a Bluetooth label printer. Each yazdirRongta method stores the target
 * device in a static field and opens a serial RFCOMM socket through Baglan. It then builds the
 * label text from the order and the activity's user data, draws it onto a bitmap and sends the
 * bitmap through ImagePrint. The shared preference YapiskanliEtiketTipi picks the layout: "1"
 * gives a tall 270x500 label turned a quarter turn, "0" a 500x265 label with the order number in a
 * rotated side column, and any other value a centred 520x265 layout; every layout is scaled to
 * 480x250 before sending. ImagePrint turns the bitmap into 1-bit rows with convertToBMW and writes
 * the text commands SIZE, CLS, BITMAP and PRINT. The device, socket and streams sit in static
 * fields, so all instances share one connection, and each print method runs Baglan first and
 * closeBT last, after a 5 second pause.
 */
package com.evredor.hali4.printing;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.evredor.hali4.MainActivity;
import com.evredor.hali4.R;
import com.evredor.hali4.models.Biller;
import com.evredor.hali4.models.Carpet;
import com.evredor.hali4.models.Order;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class PrintRongta {

    /**
     * Target device for the next connection; each print method sets it just before calling Baglan,
     * which reads it.
     */
    static BluetoothDevice mmDevice;
    /**
     * Socket created by Baglan and shared by all instances; the print methods take its output
     * stream and closeBT closes it, so until Baglan first succeeds it may be null.
     */
    static BluetoothSocket mmSocket;
    /**
     * Input stream taken from the socket in Baglan; here it is only ever closed, in closeBT.
     */
    static InputStream mmInputStream;
    static OutputStream mmOutputStream;
    /**
     * Set to true by closeBT; volatile so a write on one thread is seen by others, though nothing
     * in this class reads it.
     */
    static volatile boolean stopWorker;

    /**
     * Holds the socket's output stream for the length of one ImagePrint call; it is reassigned on
     * every print.
     */
    private static OutputStream os;  // bluetooth output

    // RONGTA PRINTER START

    private static byte[] convertToBMW(Bitmap bitmap, int threshold) {
        // A threshold outside 1..254 falls back to 128, so 0 or 300 both act as 128; ImagePrint
        // passes 60, which is kept.
        if (threshold <= 0 || threshold >= 255)
            threshold = 128;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Bytes per row, one bit per pixel; integer division drops trailing pixels, so a 480 px
        // row gives 60 bytes while a 483 px row also gives 60 and its last 3 columns are never
        // read.
        int sw = w / 8;
        // Row-major buffer: the byte for pixel group x of row y sits at y * sw + x, the same order
        // the printer data is written in.
        final byte[] datas = new byte[h * sw];
        int[] bytes = new int[8];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < sw; x++) {
                for (int i = 0; i < 8; i++) {
                    int pixel = bitmap.getPixel(x * 8 + i, y);
                    // Despite its name, grey holds the red channel; the alpha byte is masked away,
                    // so a fully transparent pixel 0x00000000 reads as red, green and blue 0 and
                    // comes out as dark.
                    int grey = (pixel & 0x00ff0000) >> 16;
                    int green = (pixel & 0x0000ff00) >> 8;
                    int blue = (pixel & 0x000000ff);
                    // Weighted luminance with weights 0.299, 0.587 and 0.114; white comes to about
                    // 255, mid grey 0x808080 to 128 and dark grey 0x303030 to 48.
                    int gray = (int) (grey * 0.299 + green * 0.587 + blue * 0.114);
                    // A pixel at or below the threshold becomes bit 0 and anything lighter bit 1;
                    // with threshold 60, the 48 of dark grey gives 0 and the 128 of mid grey gives
                    // 1.
                    if (gray <= threshold) {
                        gray = 0;
                    } else {
                        gray = 1;
                    }
                    bytes[i] = gray;
                }
                // Packs the 8 bits with the leftmost pixel in the highest bit: pixels
                // 0,1,1,1,1,1,1,1 give 64+32+16+8+4+2+1 = 127, and eight light pixels give 255,
                // which the byte cast stores as -1.
                datas[y * sw + x] = (byte) (bytes[0] * 128 +
                        bytes[1] * 64 +
                        bytes[2] * 32 +
                        bytes[3] * 16 +
                        bytes[4] * 8 +
                        bytes[5] * 4 +
                        bytes[6] * 2 +
                        bytes[7]);
            }
        }
        return datas;
    }

    /**
     * Swaps each listed accented letter for a plain ASCII one, upper and lower case separately;
     * the print methods call it only on the upper-cased biller name, and the other label strings
     * are printed as they are.
     */
    private static String YazDonustur(String metin) {
        // replaceAll takes a regular expression, but each pattern here is a single letter with no
        // special meaning in a regex, so it matches literally.
        String s = metin.replaceAll("ç", "c");
        s = s.replaceAll("ğ", "g");
        s = s.replaceAll("ı", "i");
        s = s.replaceAll("ş", "s");
        s = s.replaceAll("ö", "o");
        s = s.replaceAll("ü", "u");
        s = s.replaceAll("Ç", "C");
        s = s.replaceAll("Ğ", "G");
        s = s.replaceAll("İ", "I");
        s = s.replaceAll("Ş", "S");
        s = s.replaceAll("Ö", "O");
        s = s.replaceAll("Ü", "U");
        s = s.replaceAll("ə", "e");
        s = s.replaceAll("Ə", "E");

        return s;
    }

    /**
     * Writes one complete print job to the stream: SIZE, then CLS, then the BITMAP header followed
     * at once by the raw rows and CRLF, then PRINT. The printer gets the page size and the cleared
     * buffer before the image and the print order. It returns true whenever it gets to the end; a
     * failing write throws out to the caller's catch.
     */
    private boolean ImagePrint(OutputStream outputStream, Bitmap bitmap, int paperWidth, int paperHeight, int copies) throws Exception {
        // With the values the print methods pass, 70 and 35, this gives the command "SIZE 70 mm,35
        // mm" followed by CRLF.
        String stringSize = paperWidth + " mm" + "," + paperHeight + " mm";
        String stringCmd = "SIZE" + " " + stringSize + "\r\n";
        String clsCmd = "CLS" + "\r\n";
        int widthPx = bitmap.getWidth();
        int heightPx = bitmap.getHeight();
        // Bytes per row, the same w / 8 that convertToBMW uses, so the width in the header agrees
        // with the length of each data row; a 480 px image gives 60.
        int dirtyWidthPx = widthPx / 8;
        // Threshold 60 marks only fairly dark pixels as 0; the white background and light
        // anti-aliased edges become 1.
        byte[] data = convertToBMW(bitmap, 60);
        // The BITMAP command starts with 50,10, and the rest of its fields are appended from
        // _wmode.
        byte[] leftMargin = "BITMAP 50,10".getBytes();
        // For the 480x250 label this yields ",60,250,1,", so the whole header reads "BITMAP
        // 50,10,60,250,1," and the data bytes follow straight after the last comma.
        byte[] _wmode = ("," + dirtyWidthPx + "," + heightPx + ",1" + ",").getBytes();
        byte[] end = new byte[]{13, 10};  // \r\n
        outputStream.write(stringCmd.getBytes());
        outputStream.write(clsCmd.getBytes());
        outputStream.write(leftMargin);
        outputStream.write(_wmode);
        // Raw row data with no separator; for 480x250 that is 60 * 250 = 15000 bytes, and only the
        // CRLF after it ends the command.
        outputStream.write(data);
        outputStream.write(end);
        // For copies = 2 this sends "PRINT 1,2"; copies goes straight into the command without any
        // range check.
        String printCmd = "PRINT 1," + copies + "\r\n";
        outputStream.write(printCmd.getBytes());
        return true;
    }

    /**
     * Returns a new bitmap; with angle -90 the image turns a quarter turn counter-clockwise and
     * width and height swap, so 270x500 becomes 500x270. Filtering is on, so the pixels are
     * interpolated.
     */
    private static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Opens the serial socket to mmDevice and keeps the socket and both streams in the static
     * fields. Every exception is logged and swallowed, so the caller cannot tell a failed connect
     * from a good one; after a failure the socket field may hold an unconnected socket, or the one
     * from the last call if creation itself failed.
     */
    void Baglan() throws IOException {
        try {

            // The well-known Serial Port Profile UUID, which RFCOMM serial devices advertise.
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); //Standard SerialPortService ID
            // With no device set this throws NullPointerException, which the first catch logs.
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            // connect() blocks the calling thread until the link is up or the attempt fails with
            // an IOException, which the general catch handles.
            mmSocket.connect();
            // Both streams are captured only after connect succeeds; closeBT closes them later.
            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();

            Log.e("ee", "ds1");
        } catch (NullPointerException e) {
            Log.e("ee", "ds2");
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("ee", "ds3");
            e.printStackTrace();
        }
    }

    /**
     * Closes the output stream, then the input stream, then the socket. An exception from any step
     * skips the ones after it. If Baglan never connected, the first null field raises
     * NullPointerException, which is caught here too.
     */
    void closeBT() throws IOException {
        try {
            stopWorker = true;
            mmOutputStream.close();
            mmInputStream.close();
            mmSocket.close();

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Prints one label for the order, with the note taken from the order itself. It connects,
     * builds the text lines, draws the layout chosen by the preference, sends it, waits 5 seconds
     * and disconnects. It returns "success" whatever happened along the way.
     */
    public String yazdirRongta(MainActivity activity,
                               BluetoothDevice order_device,
                               Order order,
                               int copies) {
        // Static field, so the device chosen here is shared with every other instance and call.
        PrintRongta.mmDevice = order_device;

        try {
            Baglan();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String biller;
        String bas;

        // The label shows the company name and number from the user data when the order's biller
        // id matches the user data's biller id; otherwise it shows the biller name and phone
        // stored on the order.
        if (order.getBillerID() == activity.getUserData().getBillerId()) {
            biller = activity.getUserData().getCompanyName();
            bas = activity.getUserData().getCompanyNumber();
        } else {
            biller = order.getBillerName();
            bas = order.getBillerPhone();
        }

        // Upper-cased first and then transliterated, so the upper-case pairs in YazDonustur are
        // the ones that usually match; a null biller name would throw here, outside any catch.
        biller = YazDonustur(biller.toUpperCase());
        String id = order.getOrderNumber();
        String sayi = activity.getResources().getString(R.string.str_a) + ": " + order.getCount();
        String adi = activity.getResources().getString(R.string.str_m) + ": " + order.getCustomer().getName();
        String tarih = activity.getResources().getString(R.string.str_tt) + ": " + order.getDeliveryDate();

        // Builds a string with one initial per carpet piece: a carpet whose name starts with k and
        // has count 2, plus one whose name starts with h and has count 1, gives "KKH". A count of
        // 0 or less adds nothing.
        List<Carpet> mlist = order.getCarpets();
        String qeyd_ = "";
        for (Carpet item : mlist) {
            int sayi_ = item.getCount();
            for (int j = sayi_; j > 0; j--) {
                // substring(0, 1) needs a name of at least one character; an empty name throws
                // StringIndexOutOfBoundsException, and this code is outside the try blocks.
                String ad = item.getName().toUpperCase().substring(0, 1);
                qeyd_ += ad;
            }
        }
        // With no carpet pieces the summary stays "" and prints as an empty first line; otherwise
        // "KKH" becomes " K:2 H:1".
        if (qeyd_.length() > 0) {
            qeyd_ = HarfSayibul(qeyd_);
        }

        String qeyd = order.getNote();
        // Notes of 41 characters or more keep their first 41 characters plus "..": a 50-character
        // note prints as 43 characters, and a note of exactly 41 keeps all of them and still gets
        // "..".
        if (qeyd.length() >= 41) {
            qeyd = qeyd.substring(0, 41) + "..";
        }
        qeyd = activity.getResources().getString(R.string.str_not) + ": " + qeyd;

        // The font is loaded from the app assets on every call; all three layouts use it.
        Typeface customFont = Typeface.createFromAsset(activity.getAssets(), "Kodchasan.ttf");

        try {
            Bitmap etiket;


            // The preference is read as a string with default "0", so an unset preference takes
            // the "0" branch.
            if (PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getString("YapiskanliEtiketTipi", "0").equals("1")) {
                int sirsay = 0;
                // Tall canvas drawn upright and turned to landscape before it is sent.
                etiket = Bitmap.createBitmap(270, 500, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(etiket);
                canvas.drawColor(0x0000ffff);

                // Arka plan rengi yazdir
                Paint onlyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                onlyPaint.setColor(Color.WHITE);
                // A new ARGB_8888 bitmap starts fully transparent, which convertToBMW would read
                // as black; filling it with opaque white makes the background come out as light
                // bits.
                canvas.drawRect(0, 0, etiket.getWidth(), etiket.getHeight(), onlyPaint);

                //Dukan adi ve nomresi yaz
                TextPaint tp = new TextPaint();
                tp.setColor(Color.BLACK);
                tp.setStyle(Paint.Style.FILL);
                tp.setFakeBoldText(true);
                tp.setTextSize(28);
                tp.setTypeface(customFont);
                tp.setFakeBoldText(true);

                String text = biller + "\n" + "------------------" + "\n" + bas;

                // StaticLayout wraps each line to the canvas width and centres it; a line spacing
                // of 0.9 packs the two header lines and the dashes slightly tighter.
                StaticLayout sl = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0.0f, false);
                // Canvas translations add up, so this moves the origin to y = 20 and every block
                // below is placed relative to the one before.
                canvas.translate(0f, sirsay + 20);
                sl.draw(canvas);

                //Etiket ID ve sayi yaz
                tp.setFakeBoldText(true);
                tp.setTextSize(65);
                tp.setTypeface(customFont);
                tp.setFakeBoldText(true);

                text = id + "\n" + sayi;

                StaticLayout sl2 = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.7f, 0.0f, false);
                // The origin is now at y = 20 + 180 = 200 for the large order number and count.
                canvas.translate(0f, sirsay + 180);
                sl2.draw(canvas);

                //Qay kodu
                tp.setFakeBoldText(true);
                tp.setTextSize(26);
                tp.setTypeface(customFont);
                tp.setFakeBoldText(true);


                text = qeyd_ + "\n" + adi + "\n" + tarih + "\n" + qeyd;

                StaticLayout sl3 = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0.0f, false);
                // The origin is now at y = 200 + 140 = 340 for the carpet summary, customer, date
                // and note.
                canvas.translate(0f, sirsay + 140);
                sl3.draw(canvas);

                // etiket now refers to the rotated 500x270 copy, and that copy is what gets scaled
                // and printed; the canvas is still bound to the unrotated bitmap.
                etiket = rotateImage(etiket, -90);

                canvas.drawBitmap(etiket, 40, 0, null);

            } else if (PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getString("YapiskanliEtiketTipi", "0").equals("0")) {
                int sirsay = 0;
                // Wide layout: the left 77 px column holds the order number turned on its side,
                // and the text sits to its right.
                etiket = Bitmap.createBitmap(500, 265, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(etiket);
                canvas.drawColor(0x0000ffff);

                // Arka plan rengi yazdir
                Paint onlyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                onlyPaint.setColor(Color.WHITE);
                canvas.drawRect(0, 0, etiket.getWidth(), etiket.getHeight(), onlyPaint);

                //Dukan adi ve nomresi yaz
                TextPaint tp = new TextPaint();
                tp.setColor(Color.BLACK);
                tp.setStyle(Paint.Style.FILL);
                tp.setFakeBoldText(true);
                tp.setTextSize(28);
                tp.setTypeface(customFont);
                tp.setFakeBoldText(true);

                String text = biller + "\n" + bas;

                StaticLayout sl = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                // Moving the origin 77 px right leaves the left column free; the biller lines
                // start at x = 77, y = 5.
                canvas.translate(77, sirsay + 5);
                sl.draw(canvas);

                //Etiket ID yaz
                Bitmap etiketID = createBitmap(customFont, id);

                // After rotation it is 77x240, a tall strip as wide as the left column.
                etiketID = rotateImage(etiketID, -90);

                // The -77, 10 is relative to the earlier translate, so the strip lands at absolute
                // x = 0, y = 15 and fills the left column.
                canvas.drawBitmap(etiketID, -77, 10, null);


                // The origin moves to absolute y = 5 + 82 = 87, still 77 px in, for the body text.
                canvas.translate(0f, sirsay + 82);

                tp.setTextSize(26);
                tp.setFakeBoldText(true);
                tp.setTypeface(customFont);

                // The count and the carpet summary share the first line, two spaces apart, because
                // this layout has no separate line for the count.
                text = sayi + "  " + qeyd_ + "\n" + adi + "\n" + tarih + "\n" + qeyd;

                // Because of the translate, drawing starts 77 px in, so the layout width leaves
                // out those 77 px and long lines wrap before the right edge.
                StaticLayout sl3 = new StaticLayout(text, tp, canvas.getWidth() - 77, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                sl3.draw(canvas);

            } else {
                // Any preference value other than "0" or "1" lands here: a centred layout with no
                // rotation.
                int sirsay = 0;

                etiket = Bitmap.createBitmap(520, 265, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(etiket);
                canvas.drawColor(0x0000ffff);

                // Arka plan rengi yazdir
                Paint onlyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                onlyPaint.setColor(Color.WHITE);
                canvas.drawRect(0, 0, etiket.getWidth(), etiket.getHeight(), onlyPaint);

                //Dukan adi ve nomresi yaz
                TextPaint tp = new TextPaint();
                tp.setColor(Color.BLACK);
                tp.setStyle(Paint.Style.FILL);
                tp.setFakeBoldText(true);
                tp.setTextSize(27);
                tp.setTypeface(customFont);
                tp.setFakeBoldText(true);

                String text = biller + "\n" + bas;

                // Centred across the full 520 px width at y = 5.
                StaticLayout sl = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0.0f, false);
                canvas.translate(0f, sirsay + 5);
                sl.draw(canvas);

                //Etiket ID ve sayi yaz
                tp.setTextSize(70);

                // Order number and count on one line at size 70; a long number can wrap onto a
                // second line.
                text = id + "  " + sayi;

                StaticLayout sl2 = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                // The origin moves to y = 5 + 45 = 50 for the large line.
                canvas.translate(0f, sirsay + 45);
                sl2.draw(canvas);

                //Qay kodu ve qeyd
                tp.setTextSize(27);
                tp.setFakeBoldText(true);
                tp.setTypeface(customFont);


                text = qeyd_ + "\n" + adi + "\n" + tarih + "\n" + qeyd;

                StaticLayout sl3 = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0.0f, false);
                // The origin moves to y = 50 + 80 = 130 for the carpet summary, customer, date and
                // note.
                canvas.translate(0f, sirsay + 80);
                sl3.draw(canvas);
            }
            // Every layout is resized to 480x250 without filtering: 500x270 after rotation,
            // 500x265 and 520x265 all shrink to the same size, so 60 bytes per row and 250 rows
            // reach ImagePrint.
            etiket = Bitmap.createScaledBitmap(etiket, 480, 250, false);
            try {
                // If Baglan never created a socket, mmSocket is null and this throws
                // NullPointerException, which the catch below logs as a print error.
                os = mmSocket.getOutputStream();
                ImagePrint(os, etiket, 70, 35, copies);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("print", "printf_error_check");
            }
        } catch (Exception ex) {
        }

        // The outer catch above drops drawing failures without logging them, and control still
        // reaches this pause and closeBT, so the connection is closed on every path that gets
        // here.
        int delay = 5000; //milliseconds
        try {
            // The 5000 ms sleep runs before closeBT, so the link stays open for that long after
            // the last write; an interrupt skips closeBT and leaves the socket open.
            Thread.sleep(delay);
            closeBT();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The result is "success" even if the connection, drawing or sending failed, so callers
        // cannot tell from it whether anything printed.
        return "success";
    }

    /**
     * Draws the order number in size-66 text, centred on a white 240x77 bitmap; the wide layouts
     * rotate it to fit their side column.
     */
    public Bitmap createBitmap(Typeface customFont, String id) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(240, 77, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0x0000ffff);

        // Arka plan rengi yazdir
        Paint onlyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        onlyPaint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), onlyPaint);

        //Etiket ID yaz
        TextPaint tp = new TextPaint();
        tp.setColor(Color.BLACK);
        tp.setStyle(Paint.Style.FILL);
        tp.setFakeBoldText(true);
        tp.setTextSize(66);
        tp.setTypeface(customFont);

        // The layout wraps to the 240 px width and draws from the top-left of the bitmap; text too
        // long for one line runs onto lines below the 77 px height and is cut off.
        StaticLayout sl = new StaticLayout(id, tp, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        sl.draw(canvas);

        return bitmap;
    }

    /**
     * Same flow as yazdirRongta, but the note comes from the qeyd argument instead of the order.
     */
    public String yazdirRongta_2(MainActivity activity,
                                 BluetoothDevice order_device,
                                 Order order,
                                 int copies, String qeyd
    ) {
        PrintRongta.mmDevice = order_device;

        try {
            Baglan();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String biller;
        String bas;

        if (order.getBillerID() == activity.getUserData().getBillerId()) {
            biller = activity.getUserData().getCompanyName();
            bas = activity.getUserData().getCompanyNumber();
        } else {
            biller = order.getBillerName();
            bas = order.getBillerPhone();
        }


        biller = YazDonustur(biller.toUpperCase());
        String id = order.getOrderNumber();
        String sayi = activity.getResources().getString(R.string.str_a) + ": " + order.getCount();
        String adi = activity.getResources().getString(R.string.str_m) + ": " + order.getCustomer().getName();
        String tarih = activity.getResources().getString(R.string.str_tt) + ": " + order.getDeliveryDate();

        List<Carpet> mlist = order.getCarpets();
        String qeyd_ = "";
        for (Carpet item : mlist) {
            int sayi_ = item.getCount();
            for (int j = sayi_; j > 0; j--) {
                String ad = item.getName().toUpperCase().substring(0, 1);
                qeyd_ += ad;
            }
        }

        if (qeyd_.length() > 0) {
            qeyd_ = HarfSayibul(qeyd_);
        }

        // The qeyd argument must not be null, since length() is called on it before any try block.
        if (qeyd.length() >= 41) {
            qeyd = qeyd.substring(0, 41) + "..";
        }
        qeyd = activity.getResources().getString(R.string.str_not) + ": " + qeyd;

        Typeface customFont = Typeface.createFromAsset(activity.getAssets(), "Kodchasan.ttf");

        try {
            Bitmap etiket;


            if (PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getString("YapiskanliEtiketTipi", "0").equals("1")) {
                int sirsay = 0;
                etiket = Bitmap.createBitmap(270, 500, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(etiket);
                canvas.drawColor(0x0000ffff);

                // Arka plan rengi yazdir
                Paint onlyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                onlyPaint.setColor(Color.WHITE);
                canvas.drawRect(0, 0, etiket.getWidth(), etiket.getHeight(), onlyPaint);

                //Dukan adi ve nomresi yaz
                TextPaint tp = new TextPaint();
                tp.setColor(Color.BLACK);
                tp.setStyle(Paint.Style.FILL);
                tp.setFakeBoldText(true);
                tp.setTextSize(28);
                tp.setTypeface(customFont);
                tp.setFakeBoldText(true);

                String text = biller + "\n" + "------------------" + "\n" + bas;

                StaticLayout sl = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0.0f, false);
                canvas.translate(0f, sirsay + 20);
                sl.draw(canvas);

                //Etiket ID ve sayi yaz
                tp.setFakeBoldText(true);
                tp.setTextSize(65);
                tp.setTypeface(customFont);
                tp.setFakeBoldText(true);

                text = id + "\n" + sayi;

                StaticLayout sl2 = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.7f, 0.0f, false);
                canvas.translate(0f, sirsay + 180);
                sl2.draw(canvas);

                //Qay kodu
                tp.setFakeBoldText(true);
                tp.setTextSize(26);
                tp.setTypeface(customFont);
                tp.setFakeBoldText(true);


                text = qeyd_ + "\n" + adi + "\n" + tarih + "\n" + qeyd;

                StaticLayout sl3 = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0.0f, false);
                canvas.translate(0f, sirsay + 140);
                sl3.draw(canvas);

                etiket = rotateImage(etiket, -90);

                canvas.drawBitmap(etiket, 40, 0, null);

            } else if (PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getString("YapiskanliEtiketTipi", "0").equals("0")) {
                int sirsay = 0;
                etiket = Bitmap.createBitmap(500, 265, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(etiket);
                canvas.drawColor(0x0000ffff);

                // Arka plan rengi yazdir
                Paint onlyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                onlyPaint.setColor(Color.WHITE);
                canvas.drawRect(0, 0, etiket.getWidth(), etiket.getHeight(), onlyPaint);

                //Dukan adi ve nomresi yaz
                TextPaint tp = new TextPaint();
                tp.setColor(Color.BLACK);
                tp.setStyle(Paint.Style.FILL);
                tp.setFakeBoldText(true);
                tp.setTextSize(28);
                tp.setTypeface(customFont);
                tp.setFakeBoldText(true);

                String text = biller + "\n" + bas;

                StaticLayout sl = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                canvas.translate(77, sirsay + 5);
                sl.draw(canvas);

                //Etiket ID yaz
                Bitmap etiketID = createBitmap(customFont, id);

                etiketID = rotateImage(etiketID, -90);

                canvas.drawBitmap(etiketID, -77, 10, null);


                canvas.translate(0f, sirsay + 82);

                tp.setTextSize(26);
                tp.setFakeBoldText(true);
                tp.setTypeface(customFont);

                text = sayi + "  " + qeyd_ + "\n" + adi + "\n" + tarih + "\n" + qeyd;

                // The layout here is as wide as the full canvas even though drawing starts 77 px
                // in, so a long line can run past the right edge before it wraps.
                StaticLayout sl3 = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                sl3.draw(canvas);

            } else {
                int sirsay = 0;

                etiket = Bitmap.createBitmap(520, 265, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(etiket);
                canvas.drawColor(0x0000ffff);

                // Arka plan rengi yazdir
                Paint onlyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                onlyPaint.setColor(Color.WHITE);
                canvas.drawRect(0, 0, etiket.getWidth(), etiket.getHeight(), onlyPaint);

                //Dukan adi ve nomresi yaz
                TextPaint tp = new TextPaint();
                tp.setColor(Color.BLACK);
                tp.setStyle(Paint.Style.FILL);
                tp.setFakeBoldText(true);
                tp.setTextSize(27);
                tp.setTypeface(customFont);
                tp.setFakeBoldText(true);

                String text = biller + "\n" + bas;

                StaticLayout sl = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0.0f, false);
                canvas.translate(0f, sirsay + 5);
                sl.draw(canvas);

                //Etiket ID ve sayi yaz
                tp.setTextSize(70);

                text = id + "  " + sayi;

                StaticLayout sl2 = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                canvas.translate(0f, sirsay + 45);
                sl2.draw(canvas);

                //Qay kodu ve qeyd
                tp.setTextSize(27);
                tp.setFakeBoldText(true);
                tp.setTypeface(customFont);


                text = qeyd_ + "\n" + adi + "\n" + tarih + "\n" + qeyd;

                StaticLayout sl3 = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0.0f, false);
                canvas.translate(0f, sirsay + 80);
                sl3.draw(canvas);
            }
            etiket = Bitmap.createScaledBitmap(etiket, 480, 250, false);
            try {
                os = mmSocket.getOutputStream();
                // Same job settings as in the other methods: 70 by 35 mm, threshold 60, and the
                // copy count passed in.
                ImagePrint(os, etiket, 70, 35, copies);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("print", "printf_error_check");
            }
        } catch (Exception ex) {
        }

        int delay = 5000; //milliseconds
        try {
            Thread.sleep(delay);
            closeBT();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return "success";
    }

    /**
     * Counts each character and lists it in order of first appearance. For "KKH": at i = 0, K
     * matches at j = 0 and j = 1, both get marked with "-", and " K:2" is added; at i = 1 the
     * second K finds only dashes, so m is 0 and nothing is added; at i = 2, H gives " H:1". The
     * result " K:2 H:1" starts with a space.
     */
    private static String HarfSayibul(String orgin) {
        String temp = orgin;
        String text = "";

        for (int i = 0; i < orgin.length(); i++) {
            int m = 0;
            // temp starts as a copy of the input and keeps its length, because each counted
            // character is replaced by "-" rather than removed.
            if (temp.length() > 0) {
                for (int j = 0; j < temp.length(); j++) {
                    if (orgin.charAt(i) == temp.charAt(j)) {
                        m++;
                        // replaceFirst swaps the first occurrence, which is the one at j since
                        // earlier matches are already "-"; it takes a regex, so this holds for
                        // letters.
                        temp = temp.replaceFirst(String.valueOf(temp.charAt(j)), "-");
                    }
                }
            }
            if (m > 0) {
                // m is positive only the first time a character is met, so each character appears
                // in the result once.
                text += " " + String.valueOf(orgin.charAt(i)) + ":" + String.valueOf(m);
            }
        }
        return text;
    }

    /**
     * Language-aware version of yazdirRongta: the labels are looked up for the language code kod,
     * and the company details come from the language entry matching kod. The note comes from the
     * order.
     */
    public String yazdirRongta_Dil(MainActivity activity,
                                   BluetoothDevice order_device,
                                   Order order,
                                   int copies,
                                   String kod) {
        PrintRongta.mmDevice = order_device;

        try {
            Baglan();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // activity.DilKoduAl maps kod to the code used to build the Locale for the label
        // resources.
        String dilKodu = activity.DilKoduAl(kod);
        Locale locale = new Locale(dilKodu);

        // These hold only the bare labels for now; the order values are appended further down,
        // once the biller is chosen.
        String sayi = MainActivity.getLocaleStringResource(locale, R.string.str_a, activity);
        String adi = MainActivity.getLocaleStringResource(locale, R.string.str_m, activity);
        String tarih = MainActivity.getLocaleStringResource(locale, R.string.str_tt, activity);
        String qeyd = MainActivity.getLocaleStringResource(locale, R.string.str_not, activity);

        String biller;
        String bas;

        if (order.getBillerID() == activity.getUserData().getBillerId()) {
            // When kod equals the user data's system language, the main company name and number
            // are used as they are.
            if (activity.getUserData().getSistemDili().equals(kod)) {
                biller = activity.getUserData().getCompanyName();
                bas = activity.getUserData().getCompanyNumber();
            } else if (activity.getUserData().getDilSayisi() > 0 && activity.getBLanguages().size() > 0) {
                biller = "";
                bas = "";
                // The loop does not stop at a match, so when several entries have the language
                // name kod the last one wins; with no match, biller and bas stay "".
                for (int i = 0; i < activity.getBLanguages().size(); i++) {
                    if (((Biller) activity.getBLanguages().get(i)).getDilAdi().equals(kod)) {
                        biller = ((Biller) activity.getBLanguages().get(i)).getCompanyName();
                        bas = ((Biller) activity.getBLanguages().get(i)).getCompanyNumber();
                    }
                }
            } else {
                // With no language entries the company lines print empty, and YazDonustur just
                // returns the empty string.
                biller = "";
                bas = "";
            }
        } else {
            biller = order.getBillerName();
            bas = order.getBillerPhone();
        }

        biller = YazDonustur(biller.toUpperCase());
        String id = order.getOrderNumber();
        // The localised labels get their values here, e.g. the count label followed by ": " and
        // the order count.
        sayi = sayi + ": " + order.getCount();
        adi = adi + ": " + order.getCustomer().getName();
        tarih = tarih + ": " + order.getDeliveryDate();

        List<Carpet> mlist = order.getCarpets();
        String qeyd_ = "";
        for (Carpet item : mlist) {
            int sayi_ = item.getCount();
            for (int j = sayi_; j > 0; j--) {
                String ad = item.getName().toUpperCase().substring(0, 1);
                qeyd_ += ad;
            }
        }

        if (qeyd_.length() > 0) {
            qeyd_ = HarfSayibul(qeyd_);
        }

        // A separate variable keeps the note apart from qeyd, which already holds the localised
        // note label.
        String qeyd_order = order.getNote();
        if (qeyd_order.length() >= 41) {
            qeyd_order = qeyd_order.substring(0, 41) + "..";
        }
        // Same cut as in yazdirRongta: 41 characters plus ".." for long notes, now after the
        // localised label.
        qeyd_order = qeyd + ": " + qeyd_order;

        Typeface customFont = Typeface.createFromAsset(activity.getAssets(), "Kodchasan.ttf");

        try {
            Bitmap etiket;


            // Layout code matches yazdirRongta, with qeyd_order in place of the order note line.
            if (PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getString("YapiskanliEtiketTipi", "0").equals("1")) {
                int sirsay = 0;
                etiket = Bitmap.createBitmap(270, 500, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(etiket);
                canvas.drawColor(0x0000ffff);

                // Arka plan rengi yazdir
                Paint onlyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                onlyPaint.setColor(Color.WHITE);
                canvas.drawRect(0, 0, etiket.getWidth(), etiket.getHeight(), onlyPaint);

                //Dukan adi ve nomresi yaz
                TextPaint tp = new TextPaint();
                tp.setColor(Color.BLACK);
                tp.setStyle(Paint.Style.FILL);
                tp.setFakeBoldText(true);
                tp.setTextSize(28);
                tp.setTypeface(customFont);
                tp.setFakeBoldText(true);

                String text = biller + "\n" + "------------------" + "\n" + bas;

                StaticLayout sl = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0.0f, false);
                canvas.translate(0f, sirsay + 20);
                sl.draw(canvas);

                //Etiket ID ve sayi yaz
                tp.setFakeBoldText(true);
                tp.setTextSize(65);
                tp.setTypeface(customFont);
                tp.setFakeBoldText(true);

                text = id + "\n" + sayi;

                StaticLayout sl2 = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.7f, 0.0f, false);
                canvas.translate(0f, sirsay + 180);
                sl2.draw(canvas);

                //Qay kodu
                tp.setFakeBoldText(true);
                tp.setTextSize(26);
                tp.setTypeface(customFont);
                tp.setFakeBoldText(true);


                text = qeyd_ + "\n" + adi + "\n" + tarih + "\n" + qeyd_order;

                StaticLayout sl3 = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0.0f, false);
                canvas.translate(0f, sirsay + 140);
                sl3.draw(canvas);

                etiket = rotateImage(etiket, -90);

                canvas.drawBitmap(etiket, 40, 0, null);

            } else if (PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getString("YapiskanliEtiketTipi", "0").equals("0")) {
                int sirsay = 0;
                etiket = Bitmap.createBitmap(500, 265, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(etiket);
                canvas.drawColor(0x0000ffff);

                // Arka plan rengi yazdir
                Paint onlyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                onlyPaint.setColor(Color.WHITE);
                canvas.drawRect(0, 0, etiket.getWidth(), etiket.getHeight(), onlyPaint);

                //Dukan adi ve nomresi yaz
                TextPaint tp = new TextPaint();
                tp.setColor(Color.BLACK);
                tp.setStyle(Paint.Style.FILL);
                tp.setFakeBoldText(true);
                tp.setTextSize(28);
                tp.setTypeface(customFont);
                tp.setFakeBoldText(true);

                String text = biller + "\n" + bas;

                StaticLayout sl = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                canvas.translate(77, sirsay + 5);
                sl.draw(canvas);

                //Etiket ID yaz
                Bitmap etiketID = createBitmap(customFont, id);

                etiketID = rotateImage(etiketID, -90);

                canvas.drawBitmap(etiketID, -77, 10, null);


                canvas.translate(0f, sirsay + 82);

                tp.setTextSize(26);
                tp.setFakeBoldText(true);
                tp.setTypeface(customFont);

                text = sayi + "  " + qeyd_ + "\n" + adi + "\n" + tarih + "\n" + qeyd_order;

                StaticLayout sl3 = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                sl3.draw(canvas);

            } else {
                int sirsay = 0;

                etiket = Bitmap.createBitmap(520, 265, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(etiket);
                canvas.drawColor(0x0000ffff);

                // Arka plan rengi yazdir
                Paint onlyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                onlyPaint.setColor(Color.WHITE);
                canvas.drawRect(0, 0, etiket.getWidth(), etiket.getHeight(), onlyPaint);

                //Dukan adi ve nomresi yaz
                TextPaint tp = new TextPaint();
                tp.setColor(Color.BLACK);
                tp.setStyle(Paint.Style.FILL);
                tp.setFakeBoldText(true);
                tp.setTextSize(27);
                tp.setTypeface(customFont);
                tp.setFakeBoldText(true);

                String text = biller + "\n" + bas;

                StaticLayout sl = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0.0f, false);
                canvas.translate(0f, sirsay + 5);
                sl.draw(canvas);

                //Etiket ID ve sayi yaz
                tp.setTextSize(70);

                text = id + "  " + sayi;

                StaticLayout sl2 = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                canvas.translate(0f, sirsay + 45);
                sl2.draw(canvas);

                //Qay kodu ve qeyd
                tp.setTextSize(27);
                tp.setFakeBoldText(true);
                tp.setTypeface(customFont);


                text = qeyd_ + "\n" + adi + "\n" + tarih + "\n" + qeyd_order;

                StaticLayout sl3 = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0.0f, false);
                canvas.translate(0f, sirsay + 80);
                sl3.draw(canvas);
            }
            etiket = Bitmap.createScaledBitmap(etiket, 480, 250, false);
            try {
                os = mmSocket.getOutputStream();
                // The copy count and the fixed 70 by 35 mm size are passed on unchanged.
                ImagePrint(os, etiket, 70, 35, copies);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("print", "printf_error_check");
            }
        } catch (Exception ex) {
        }

        int delay = 5000; //milliseconds
        try {
            Thread.sleep(delay);
            closeBT();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return "success";
    }

    /**
     * Combines yazdirRongta_2 and yazdirRongta_Dil: the note comes from the qeyd argument and the
     * labels and company details follow the language code kod.
     */
    public String yazdirRongta_2_Dil(MainActivity activity,
                                     BluetoothDevice order_device,
                                     Order order,
                                     int copies,
                                     String qeyd, String kod
    ) {

        PrintRongta.mmDevice = order_device;

        try {
            Baglan();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String dilKodu = activity.DilKoduAl(kod);
        Locale locale = new Locale(dilKodu);

        String sayi = MainActivity.getLocaleStringResource(locale, R.string.str_a, activity);
        String adi = MainActivity.getLocaleStringResource(locale, R.string.str_m, activity);
        String tarih = MainActivity.getLocaleStringResource(locale, R.string.str_tt, activity);
        // Named qeydBaslik so the qeyd argument can keep the note text until both are joined
        // below.
        String qeydBaslik = MainActivity.getLocaleStringResource(locale, R.string.str_not, activity);


        String biller;
        String bas;

        // Same biller choice as yazdirRongta_Dil: the main company details for the system
        // language, the last matching language entry otherwise, or empty strings.
        if (order.getBillerID() == activity.getUserData().getBillerId()) {
            if (activity.getUserData().getSistemDili().equals(kod)) {
                biller = activity.getUserData().getCompanyName();
                bas = activity.getUserData().getCompanyNumber();
            } else if (activity.getUserData().getDilSayisi() > 0 && activity.getBLanguages().size() > 0) {
                biller = "";
                bas = "";
                for (int i = 0; i < activity.getBLanguages().size(); i++) {
                    if (((Biller) activity.getBLanguages().get(i)).getDilAdi().equals(kod)) {
                        biller = ((Biller) activity.getBLanguages().get(i)).getCompanyName();
                        bas = ((Biller) activity.getBLanguages().get(i)).getCompanyNumber();
                    }
                }
            } else {
                biller = "";
                bas = "";
            }
        } else {
            biller = order.getBillerName();
            bas = order.getBillerPhone();
        }


        biller = YazDonustur(biller.toUpperCase());
        String id = order.getOrderNumber();
        sayi = sayi + ": " + order.getCount();
        adi = adi + ": " + order.getCustomer().getName();
        tarih = tarih + ": " + order.getDeliveryDate();

        List<Carpet> mlist = order.getCarpets();
        String qeyd_ = "";
        for (Carpet item : mlist) {
            int sayi_ = item.getCount();
            for (int j = sayi_; j > 0; j--) {
                String ad = item.getName().toUpperCase().substring(0, 1);
                qeyd_ += ad;
            }
        }

        if (qeyd_.length() > 0) {
            qeyd_ = HarfSayibul(qeyd_);
        }

        // The qeyd argument is cut first and then given the localised label, so the 41-character
        // limit counts only the note text.
        if (qeyd.length() >= 41) {
            qeyd = qeyd.substring(0, 41) + "..";
        }
        qeyd = qeydBaslik + ": " + qeyd;

        Typeface customFont = Typeface.createFromAsset(activity.getAssets(), "Kodchasan.ttf");

        try {
            Bitmap etiket;


            // The three layouts below match the other methods; only the note line's source
            // differs.
            if (PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getString("YapiskanliEtiketTipi", "0").equals("1")) {
                int sirsay = 0;
                etiket = Bitmap.createBitmap(270, 500, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(etiket);
                canvas.drawColor(0x0000ffff);

                // Arka plan rengi yazdir
                Paint onlyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                onlyPaint.setColor(Color.WHITE);
                canvas.drawRect(0, 0, etiket.getWidth(), etiket.getHeight(), onlyPaint);

                //Dukan adi ve nomresi yaz
                TextPaint tp = new TextPaint();
                tp.setColor(Color.BLACK);
                tp.setStyle(Paint.Style.FILL);
                tp.setFakeBoldText(true);
                tp.setTextSize(28);
                tp.setTypeface(customFont);
                tp.setFakeBoldText(true);

                String text = biller + "\n" + "------------------" + "\n" + bas;

                StaticLayout sl = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0.0f, false);
                canvas.translate(0f, sirsay + 20);
                sl.draw(canvas);

                //Etiket ID ve sayi yaz
                tp.setFakeBoldText(true);
                tp.setTextSize(65);
                tp.setTypeface(customFont);
                tp.setFakeBoldText(true);

                text = id + "\n" + sayi;

                StaticLayout sl2 = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.7f, 0.0f, false);
                canvas.translate(0f, sirsay + 180);
                sl2.draw(canvas);

                //Qay kodu
                tp.setFakeBoldText(true);
                tp.setTextSize(26);
                tp.setTypeface(customFont);
                tp.setFakeBoldText(true);


                text = qeyd_ + "\n" + adi + "\n" + tarih + "\n" + qeyd;

                StaticLayout sl3 = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0.0f, false);
                canvas.translate(0f, sirsay + 140);
                sl3.draw(canvas);

                etiket = rotateImage(etiket, -90);

                canvas.drawBitmap(etiket, 40, 0, null);

            } else if (PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getString("YapiskanliEtiketTipi", "0").equals("0")) {
                int sirsay = 0;
                etiket = Bitmap.createBitmap(500, 265, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(etiket);
                canvas.drawColor(0x0000ffff);

                // Arka plan rengi yazdir
                Paint onlyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                onlyPaint.setColor(Color.WHITE);
                canvas.drawRect(0, 0, etiket.getWidth(), etiket.getHeight(), onlyPaint);

                //Dukan adi ve nomresi yaz
                TextPaint tp = new TextPaint();
                tp.setColor(Color.BLACK);
                tp.setStyle(Paint.Style.FILL);
                tp.setFakeBoldText(true);
                tp.setTextSize(28);
                tp.setTypeface(customFont);
                tp.setFakeBoldText(true);

                String text = biller + "\n" + bas;

                StaticLayout sl = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                canvas.translate(77, sirsay + 5);
                sl.draw(canvas);

                //Etiket ID yaz
                Bitmap etiketID = createBitmap(customFont, id);

                etiketID = rotateImage(etiketID, -90);

                canvas.drawBitmap(etiketID, -77, 10, null);


                canvas.translate(0f, sirsay + 82);

                tp.setTextSize(26);
                tp.setFakeBoldText(true);
                tp.setTypeface(customFont);

                text = sayi + "  " + qeyd_ + "\n" + adi + "\n" + tarih + "\n" + qeyd;

                StaticLayout sl3 = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                sl3.draw(canvas);

            } else {
                int sirsay = 0;

                etiket = Bitmap.createBitmap(520, 265, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(etiket);
                canvas.drawColor(0x0000ffff);

                // Arka plan rengi yazdir
                Paint onlyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                onlyPaint.setColor(Color.WHITE);
                canvas.drawRect(0, 0, etiket.getWidth(), etiket.getHeight(), onlyPaint);

                //Dukan adi ve nomresi yaz
                TextPaint tp = new TextPaint();
                tp.setColor(Color.BLACK);
                tp.setStyle(Paint.Style.FILL);
                tp.setFakeBoldText(true);
                tp.setTextSize(27);
                tp.setTypeface(customFont);
                tp.setFakeBoldText(true);

                String text = biller + "\n" + bas;

                StaticLayout sl = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0.0f, false);
                canvas.translate(0f, sirsay + 5);
                sl.draw(canvas);

                //Etiket ID ve sayi yaz
                tp.setTextSize(70);

                text = id + "  " + sayi;

                StaticLayout sl2 = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                canvas.translate(0f, sirsay + 45);
                sl2.draw(canvas);

                //Qay kodu ve qeyd
                tp.setTextSize(27);
                tp.setFakeBoldText(true);
                tp.setTypeface(customFont);


                text = qeyd_ + "\n" + adi + "\n" + tarih + "\n" + qeyd;

                StaticLayout sl3 = new StaticLayout(text, tp, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0.0f, false);
                canvas.translate(0f, sirsay + 80);
                sl3.draw(canvas);
            }
            // As in the other methods, every layout ends as 480x250 before it is converted to
            // 1-bit rows.
            etiket = Bitmap.createScaledBitmap(etiket, 480, 250, false);
            try {
                os = mmSocket.getOutputStream();
                ImagePrint(os, etiket, 70, 35, copies);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("print", "printf_error_check");
            }
        } catch (Exception ex) {
        }

        // The same fixed pause before closeBT as in the other print methods; it blocks the calling
        // thread for five seconds.
        int delay = 5000; //milliseconds
        try {
            Thread.sleep(delay);
            closeBT();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return "success";
    }
}
