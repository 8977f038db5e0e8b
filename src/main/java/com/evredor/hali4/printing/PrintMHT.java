/*
 * Renders an order label as a bitmap and sends it to a Bluetooth label printer as a one-bit
 * raster. Each public yazdir method stores the device and calls Baglan, which opens an RFCOMM
 * connection into static fields shared by all instances. It then gathers company, order and note
 * text and draws one of three layouts chosen by the YapiskanliEtiketTipi preference. The layout is
 * scaled to 480x250 and passed to ImagePrint, which rotates it, packs it with convertToBMW and
 * writes SIZE, CLS, BITMAP and PRINT commands. Every call ends with a five-second pause and
 * closeBT, so one print must finish before the next starts.
 */
package com.evredor.hali4.printing;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.SharedPreferences;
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
import java.util.Locale;
import java.util.UUID;

/**
 * Has no per-instance state: the connection, its streams and the print stream are static, so every
 * instance drives the same socket.
 */
public class PrintMHT{
    /**
     * Assigned by Baglan as soon as the socket is created, even if connect then fails; each layout
     * branch asks it again for the stream ImagePrint writes to.
     */
    static BluetoothSocket mmSocket;
    /**
     * Target printer. Each yazdir method stores its device argument here before calling Baglan,
     * which reads it.
     */
    static BluetoothDevice mmDevice;
    /**
     * Streams of the connected socket; closeBT closes both of them before the socket itself.
     */
    static OutputStream mmOutputStream;
    static InputStream mmInputStream;
    /**
     * Set to true by closeBT; volatile so a write made on one thread is visible to reads on
     * another.
     */
    static volatile boolean stopWorker;

    /**
     * Connects to mmDevice over RFCOMM and stores the socket and both streams in the static
     * fields. Every exception, IOException from connect included, is caught and logged here. So
     * the declared throws clause and the callers' IOException handlers never see a connection
     * failure, and a failed attempt leaves the stream fields holding whatever they held before.
     */
    void Baglan() throws IOException {
        try {
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
            //Standard SerialPortService ID
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            // connect blocks the calling thread until the link is up or the attempt fails, so the
            // whole print path has to run off the UI thread.
            mmSocket.connect();
            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();
            Log.e("ee","ds1");
        }catch (NullPointerException e) {
            // Reached when the socket could not be created, for example because mmDevice is null.
            Log.e("ee","ds2");
            e.printStackTrace();
        }catch (Exception e){
            Log.e("ee","ds3");
            e.printStackTrace();
        }
    }

    /**
     * Raises stopWorker and then closes the output stream, the input stream and the socket, in
     * that order. A NullPointerException from streams that were never opened is caught, so calling
     * this after a failed Baglan still returns normally.
     */
    void closeBT() throws IOException {
        try {
            stopWorker = true;
            mmOutputStream.close();
            mmInputStream.close();
            mmSocket.close();
        }catch (NullPointerException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Packs a bitmap into rows of one-bit pixels, eight per byte, row-major, giving width/8 times
     * height bytes. The division truncates, so a 485 px wide image gives 60 bytes per row and its
     * last 5 columns are dropped. The caller must keep this length equal to the width and height
     * it announces to the printer.
     */
    private static byte[] convertToBMW(Bitmap bitmap,int threshold) {
        // Thresholds outside 1..254 fall back to 128; the 60 passed by ImagePrint is kept as it
        // is.
        if(threshold<=0||threshold>=255)threshold=128;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int widthBytes = width / 8;
        byte[] binaryIntArray = new byte[widthBytes * height];
        // All eight entries are overwritten for every output byte, so the array needs no reset
        // between bytes.
        int[] bits = new int[8];

        for (int y = 0; y < height; y++){
            for (int x = 0; x < widthBytes; x++) {
                for (int bufferPx = 0; bufferPx < 8; bufferPx++) {
                    int value = bitmap.getPixel((x*8) + bufferPx, y);
                    // Weighted luminance of the RGB channels, ignoring alpha. Mid grey 0xFF808080
                    // gives 128*0.299 + 128*0.587 + 128*0.114 = 128, and pure red gives 255*0.299
                    // = 76 after truncation.
                    value = (int) (((value & 0x00FF0000) >> 16) * 0.299 + ((value & 0x0000FF00) >> 8) * 0.587 + (value & 0x000000FF) * 0.114);
                    // Pixels at or below the threshold become 0 and lighter ones become 1. With
                    // the threshold at 60, red (76) and grey (128) are both written as 1 and black
                    // as 0.
                    if (value <= threshold) {
                        bits[bufferPx] = 0;
                    } else {
                        bits[bufferPx] = 1;
                    }
                }
                // pack 8 pixels into one byte, leftmost pixel in the high bit
                binaryIntArray[widthBytes * y + x] = (byte) (bits[0] * 128 + bits[1] * 64 + bits[2] * 32 + bits[3] * 16
                        + bits[4] * 8 + bits[5] * 4 + bits[6] * 2 + bits[7]);
            }
        }

        return binaryIntArray;
    }

    /**
     * Replaces the dotted, cedilla and breve letters ç ğ ı ş ö ü, their capitals, and ə/Ə with
     * plain ASCII base letters, so "ŞİRİN ÇÖZÜM" becomes "SIRIN COZUM". Callers uppercase first;
     * under a Turkish default locale "i" uppercases to "İ", which is then mapped to "I".
     * replaceAll takes a regex, but each pattern here is a single literal letter.
     */
    private static String YazDonustur(String g){
        String c = g.replaceAll("ç","c");
        String c2 = c.replaceAll("ğ","g");
        String c3 = c2.replaceAll("ı","i");
        String c4 = c3.replaceAll("ş","s");
        String c5 = c4.replaceAll("ö","o");
        String c6 = c5.replaceAll("ü","u");

        c = c6.replaceAll("Ç","C");
        c2 = c.replaceAll("Ğ","G");
        c3 = c2.replaceAll("İ","I");
        c4 = c3.replaceAll("Ş","S");
        c5 = c4.replaceAll("Ö","O");
        c6 = c5.replaceAll("Ü","U");

        // ə and Ə are handled after the other pairs, and neither of them is produced by the
        // earlier replacements.
        c = c6.replaceAll("ə","e");
        c2 = c.replaceAll("Ə","E");

        return c2;
    }

    /**
     * Writes one complete print job to os: label size, clear, raster header plus data, CRLF, then
     * the print command. width and height are the label size in millimetres, not pixels. It
     * returns true whenever the writes complete, and any write failure propagates as an exception
     * to the caller's catch.
     */
    private boolean ImagePrint(final OutputStream os, Bitmap bitmap,
                               int width, int height,int copy)throws Exception{
        String LABEL_WIDTH = width + " mm";
        String LABEL_HEIGHT = height + " mm";

        // The image is turned 180 degrees before encoding. This keeps its size, so a 480x250 input
        // is still 480x250 when packed.
        bitmap = this.rotateImage(bitmap,180);

        // Produces, for the 70 and 35 every caller passes, "SIZE 70 mm,35 mm" followed by CRLF.
        // CLS is then sent before any drawing command.
        String sendCommand = "SIZE " + LABEL_WIDTH + "," + LABEL_HEIGHT + "\r\n";
        os.write(sendCommand.getBytes());
        String commandPos="CLS\r\n";
        os.write(commandPos.getBytes());

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // Bytes per raster row, which must match convertToBMW's truncation: 480 px gives 60.
        int widthBytes = bitmapWidth / 8;

        // Raster origin in printer coordinates, fixed at (50,10) for every layout.
        int startX = 50;
        int startY = 10;


        // A threshold of 60 means only dark pixels (luminance 0 to 60) get bit 0.
        byte[] codeBytes = convertToBMW(bitmap,60);
        byte[] temp = null;

        // Header text with the raw bytes following directly after the last comma, for example
        // "BITMAP 50,10,60,250,1," and then 60*250 = 15000 data bytes. The announced rows and
        // bytes per row match the packed array because both come from the same bitmap.
        temp = ("BITMAP " + startX + "," +  startY + "," + widthBytes + ","
                + bitmapHeight + "," + 1 + ",").getBytes();

        os.write(temp);
        os.write(codeBytes);


        // CRLF closes the binary payload so the printer reads the next command separately.
        temp = new byte[2];
        temp[0] = '\r';
        temp[1] = '\n';

        os.write(temp);
        // The copy argument goes into the second field of PRINT, after a first field fixed at 1.
        temp = ("PRINT 1"+","+copy+"\r\n").getBytes();
        os.write(temp);


        return true;
    }

    /**
     * Returns a new bitmap rotated by angle degrees with filtering on. createBitmap sizes the
     * result to the rotated bounds, so 90 or -90 swaps the sides (240x77 becomes 77x240) and 180
     * keeps them.
     */
    private static Bitmap rotateImage(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Print stream handed to ImagePrint. Each branch fetches it again from mmSocket, and it is
     * shared across instances because it is static.
     */
    private static OutputStream os;

    /**
     * Prints one label for order on device b and always returns "success". It connects first,
     * builds company, count, customer, delivery, letter-summary and note strings, and draws the
     * layout chosen by preference. After ImagePrint it sleeps five seconds and closes the
     * connection. Drawing or printing failures are logged or silently dropped, and closing still
     * happens.
     */
    public String yazdirMHT80P(final MainActivity cont,BluetoothDevice b,final Order order,int copy){
        // Must be set before Baglan, which reads the static field rather than taking a parameter.
        mmDevice=b;
        try {
            Baglan();
        } catch (IOException e) {
            e.printStackTrace();
        }
        final String f;
        final String g;
        // If the order belongs to the logged-in user's own biller, that user's company name and
        // number are printed; otherwise the order's biller name and phone are used.
        if(order.getBillerID()==((MainActivity)cont).getUserData().getBillerId()){
            f = ((MainActivity)cont).getUserData().getCompanyName();
            g = ((MainActivity)cont).getUserData().getCompanyNumber();
        }
        else{
            f = order.getBillerName();
            g = order.getBillerPhone();
        }
        // Uppercasing runs before the ASCII folding, so lowercase letters are folded through their
        // capitals.
        String firmaAd = YazDonustur(f.toUpperCase());
        final String siparisno = order.getOrderNumber();
        // The count line reads as the str_a resource, then ": ", then the count; the other lines
        // follow the same label-colon-value form.
        final String adet = cont.getResources().getString(R.string.str_a)+": "+order.getCount();
        String musteri = cont.getResources().getString(R.string.str_m)+": "+order.getCustomer().getName();
        String teslimat = cont.getResources().getString(R.string.str_tt)+": "+order.getDeliveryDate();
        String subeler="";
        // Appends the uppercased first letter of each carpet's name once per unit of its count.
        // For example, two "Halı" and one "Kilim" give "HHK", which HarfSayibul turns into " H:2
        // K:1". Every name must have at least one character for substring(0,1).
        for(Carpet strange : order.getCarpets()){
            for(int v=strange.getCount();v>0;v-=1){
                subeler += strange.getName().toUpperCase().substring(0,1);
            }
        }
        // With no carpets, or only zero counts, the summary stays empty and prints as nothing.
        if(subeler.length()>0)
            subeler = HarfSayibul(subeler);
        final String not;
        final String notu = order.getNote();
        // Notes of 41 characters or more are cut to their first 41 and given "..". A 50-character
        // note prints 41 characters plus "..", and one of exactly 41 also gets "..".
        if (notu.length() >= 41) {
            not =cont.getResources().getString(R.string.str_not)+": "+notu.substring(0, 41)+"..";
        }
        else{
            not =cont.getResources().getString(R.string.str_not)+": "+notu;
        }

        // The font is loaded from assets on each call and shared by all text in every layout,
        // including the order-number strip from createBitmap.
        Typeface tpe=Typeface.createFromAsset(cont.getAssets(), "Kodchasan.ttf");
        try {
            SharedPreferences prefz = PreferenceManager.getDefaultSharedPreferences(cont.getApplicationContext());
            // The preference defaults to "0". "0" and "1" pick the first two layouts, and any
            // other stored value falls to the last one.
            String yapiskanliEtiketTipi = prefz.getString("YapiskanliEtiketTipi", "0");
            if(yapiskanliEtiketTipi.equals("0")) {
                // Landscape layout, 500x265: company block on the right, order number as a
                // vertical strip on the left, details below the company.
                Bitmap bitmap = Bitmap.createBitmap(500, 265, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // This color has a zero alpha byte, so it leaves the canvas transparent; the white
                // rectangle drawn next supplies the background.
                canvas.drawColor(0x0000FFFF);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);

                canvas.drawRect(0, 0, 500, 265, paint);
                /* FIRMA AD */
                TextPaint bprint= new TextPaint();
                bprint.setColor(Color.BLACK);
                bprint.setStyle(Paint.Style.FILL);
                bprint.setFakeBoldText(true);
                bprint.setTextSize(28);
                bprint.setTypeface(tpe);
                bprint.setFakeBoldText(true);
                // StaticLayout wraps at the full canvas width with normal line spacing, putting
                // the name and number on separate lines.
                StaticLayout mTextLayout = new StaticLayout(firmaAd+"\n"+g, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                // Moves the origin to (77,5). Later drawing uses coordinates relative to it until
                // the next translate.
                canvas.translate(77, (float)5);
                mTextLayout.draw(canvas);

                // The 240x77 number image becomes a 77x240 strip after the -90 rotation.
                Bitmap bitmap1 = rotateImage(createBitmap(tpe,siparisno), -90);
                // Relative to the translated origin (77,5), the offset (-77,10) puts the strip at
                // absolute (0,15), along the left edge.
                canvas.drawBitmap(bitmap1,-77,10,null);
                // The origin moves to (77,87), below the two header lines, for the details block.
                canvas.translate(0, 82);
                bprint.setTextSize(26);
                bprint.setFakeBoldText(true);
                bprint.setTypeface(tpe);
                // Count and letter summary share the first line, followed by customer, delivery
                // date and note.
                StaticLayout mTextLayout3 = new StaticLayout(adet+"  "+subeler+"\n"+musteri+"\n"+teslimat+"\n" + not, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                mTextLayout3.draw(canvas);

                // Resized without filtering to 480x250, which gives 60 bytes per raster row.
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 480, 250, false);

                try {
                    // If the connect in Baglan failed, getOutputStream throws. The catch below
                    // logs it and nothing is printed.
                    os = mmSocket.getOutputStream();
                    ImagePrint(
                            os,scaled,
                            70,//mm
                            35,//mm
                            copy
                    );
                }
                catch (Exception e) {
                    // Failures while writing are logged and swallowed, so the method still pauses
                    // and closes.
                    e.printStackTrace();
                    Log.e("print","printf_error_check");
                }
            }
            else if(yapiskanliEtiketTipi.equals("1")) {
                // Portrait layout, 270x500. It is drawn upright and later rotated into a landscape
                // image.
                Bitmap bitmap = Bitmap.createBitmap(270, 500, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(0x0000FFFF);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);

                canvas.drawRect(0, 0, 270, 500, paint);

                TextPaint bprint = new TextPaint();
                bprint.setColor(Color.BLACK);
                bprint.setStyle(Paint.Style.FILL);
                bprint.setFakeBoldText(true);
                bprint.setTextSize(28);
                bprint.setTypeface(tpe);
                bprint.setFakeBoldText(true);
                // The header is centred and has a dashed line between company name and number,
                // with line spacing 0.9.
                StaticLayout mTextLayout = new StaticLayout(firmaAd + "\n" +"------------------"+ "\n" + g, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9F, 0.0F, false);
                // Successive translates put the header at y=20, the number block at y=200 and the
                // details at y=340.
                canvas.translate(0, (float) 20);
                mTextLayout.draw(canvas);

                bprint.setFakeBoldText(true);
                bprint.setTextSize(65);
                bprint.setTypeface(tpe);
                bprint.setFakeBoldText(true);
                // Order number and count on two centred lines in 65 px text, with line spacing
                // tightened to 0.7.
                StaticLayout mTextLayout2 = new StaticLayout(siparisno + "\n" + adet, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.7F, 0.0F, false);
                canvas.translate(0, 180);
                mTextLayout2.draw(canvas);

                bprint.setFakeBoldText(true);
                bprint.setTextSize(26);
                bprint.setTypeface(tpe);
                bprint.setFakeBoldText(true);
                StaticLayout mTextLayout3 = new StaticLayout(subeler + "\n" + musteri + "\n" + teslimat + "\n" + not, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9F, 0.0F, false);
                canvas.translate(0, 140);
                mTextLayout3.draw(canvas);

                // portrait layout is turned to landscape for the label
                Bitmap bitmap1 = rotateImage(bitmap, -90);
                canvas.drawBitmap(bitmap1, 40, 0, null);
                // The rotated image is 500x270 and is scaled to the same 480x250 as the other
                // layouts.
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap1, 480, 250, false);
                try {
                    os = mmSocket.getOutputStream();
                    ImagePrint(
                            os,scaled,
                            70,//mm
                            35,//mm
                            copy
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("print", "printf_error_check");
                }
            }
            else{
                // Wide layout, 520x265: everything centred, with order number and count on one
                // large line.
                Bitmap bitmap = Bitmap.createBitmap(520, 265, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(0x0000FFFF);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);

                canvas.drawRect(0, 0, 520, 265, paint);
                /* FIRMA AD */
                TextPaint bprint= new TextPaint();
                bprint.setColor(Color.BLACK);
                bprint.setStyle(Paint.Style.FILL);
                bprint.setFakeBoldText(true);
                bprint.setTextSize(27);
                bprint.setTypeface(tpe);
                bprint.setFakeBoldText(true);
                StaticLayout mTextLayout = new StaticLayout(firmaAd+"\n"+g, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9F, 0.0F, false);
                canvas.translate(0, (float)5);
                mTextLayout.draw(canvas);


                bprint.setTextSize(70);
                // Order number and count share one 70 px line. The translates give y=5 for the
                // header, y=50 for this line and y=130 for the details.
                StaticLayout mTextLayout2 = new StaticLayout(siparisno+"  "+adet, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
                canvas.translate(0, 45);
                mTextLayout2.draw(canvas);

                bprint.setTextSize(27);
                bprint.setFakeBoldText(true);
                bprint.setTypeface(tpe);
                StaticLayout mTextLayout3 = new StaticLayout(subeler+"\n"+musteri+"\n"+teslimat+"\n" + not, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9F, 0.0F, false);
                canvas.translate(0, 80);
                mTextLayout3.draw(canvas);

                // Resized from 520x265 to 480x250, which narrows this layout slightly more than
                // the 500 px ones.
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 480, 250, false);

                try {
                    os = mmSocket.getOutputStream();
                    ImagePrint(
                            os,scaled,
                            70,//mm
                            35,//mm
                            copy
                    );
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Log.e("print","printf_error_check");
                }
            }
        }
        catch (Exception e1) {
        }

        // Runs whether drawing succeeded or an exception was dropped by the empty outer catch, so
        // the pause and close happen on every path.
        try {
            // Waits five seconds after the last write before closing, blocking the calling thread
            // for that time.
            Thread.sleep(5000);
            closeBT();
        }catch (IOException e) {
            e.printStackTrace();
        }catch (InterruptedException e){
            e.printStackTrace();
        }

        // Returned on every path, so it does not show whether anything was printed.
        return "success";
    }

    /**
     * Draws the order number in 66 px centred text on a white 240x77 bitmap. Layout 0 rotates it
     * into a vertical strip beside the company block.
     */
    public Bitmap createBitmap(Typeface tpe,String siparisno) throws Exception{
        Bitmap currentBitmap = Bitmap.createBitmap(240, 77, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(currentBitmap);
        canvas.drawColor(0x0000FFFF);
        Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint1.setColor(Color.WHITE);

        canvas.drawRect(0, 0, 240, 77, paint1);
        TextPaint bprint1= new TextPaint();
        bprint1.setColor(Color.BLACK);
        bprint1.setStyle(Paint.Style.FILL);
        bprint1.setFakeBoldText(true);
        bprint1.setTextSize(66);
        bprint1.setTypeface(tpe);
        StaticLayout mTextLayout1 = new StaticLayout(siparisno, bprint1, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        mTextLayout1.draw(canvas);

        return currentBitmap;
    }

    /**
     * Prints the same three layouts as yazdirMHT80P. The only difference is that the note text
     * comes from the notu argument instead of order.getNote(). notu must not be null, since its
     * length is read.
     */
    public String yazdirMHT80P_2(final MainActivity cont,BluetoothDevice b,final Order order,int copy,String notu){
        mmDevice=b;
        try {
            // Connection failures are handled inside Baglan and do not reach this catch.
            Baglan();
        } catch (IOException e) {
            e.printStackTrace();
        }
        final String f;
        final String g;
        // Own-biller orders print the user's company data, and all others print the order's biller
        // fields.
        if(order.getBillerID()==((MainActivity)cont).getUserData().getBillerId()){
            f = ((MainActivity)cont).getUserData().getCompanyName();
            g = ((MainActivity)cont).getUserData().getCompanyNumber();
        }
        else{
            f = order.getBillerName();
            g = order.getBillerPhone();
        }
        String firmaAd = YazDonustur(f.toUpperCase());
        final String siparisno = order.getOrderNumber();
        final String adet = cont.getResources().getString(R.string.str_a)+": "+order.getCount();
        String musteri = cont.getResources().getString(R.string.str_m)+": "+order.getCustomer().getName();
        String teslimat = cont.getResources().getString(R.string.str_tt)+": "+order.getDeliveryDate();
        String subeler="";
        // Builds the letter string one letter per unit, as in yazdirMHT80P, so each carpet name
        // needs at least one character.
        for(Carpet strange : order.getCarpets()){
            for(int v=strange.getCount();v>0;v-=1){
                subeler += strange.getName().toUpperCase().substring(0,1);
            }
        }
        if(subeler.length()>0)
            subeler = HarfSayibul(subeler);
        final String not;
        // Applies the same 41-character cut to the argument: a 45-character notu prints its first
        // 41 characters followed by "..".
        if (notu.length() >= 41) {
            not =cont.getResources().getString(R.string.str_not)+": "+notu.substring(0, 41)+"..";
        }
        else{
            not =cont.getResources().getString(R.string.str_not)+": "+notu;
        }

        Typeface tpe=Typeface.createFromAsset(cont.getAssets(), "Kodchasan.ttf");
        try {
            SharedPreferences prefz = PreferenceManager.getDefaultSharedPreferences(cont.getApplicationContext());
            String yapiskanliEtiketTipi = prefz.getString("YapiskanliEtiketTipi", "0");
            // The layouts below repeat yazdirMHT80P's coordinates, and the preference value picks
            // among them the same way.
            if(yapiskanliEtiketTipi.equals("0")) {
                Bitmap bitmap = Bitmap.createBitmap(500, 265, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(0x0000FFFF);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);

                canvas.drawRect(0, 0, 500, 265, paint);
                /* FIRMA AD */
                TextPaint bprint= new TextPaint();
                bprint.setColor(Color.BLACK);
                bprint.setStyle(Paint.Style.FILL);
                bprint.setFakeBoldText(true);
                bprint.setTextSize(28);
                bprint.setTypeface(tpe);
                bprint.setFakeBoldText(true);
                StaticLayout mTextLayout = new StaticLayout(firmaAd+"\n"+g, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                canvas.translate(77, (float)5);
                mTextLayout.draw(canvas);

                // The strip is 77 px wide, and the -77 offset below cancels the earlier 77 px
                // translate.
                Bitmap bitmap1 = rotateImage(createBitmap(tpe,siparisno), -90);
                canvas.drawBitmap(bitmap1,-77,10,null);

                canvas.translate(0, 82);
                bprint.setTextSize(26);
                bprint.setFakeBoldText(true);
                bprint.setTypeface(tpe);
                StaticLayout mTextLayout3 = new StaticLayout(adet+"  "+subeler+"\n"+musteri+"\n"+teslimat+"\n" + not, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                mTextLayout3.draw(canvas);

                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 480, 250, false);

                try {
                    os = mmSocket.getOutputStream();
                    ImagePrint(
                            os,scaled,
                            70,//mm
                            35,//mm
                            copy
                    );
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Log.e("print","printf_error_check");
                }
            }
            else if(yapiskanliEtiketTipi.equals("1")) {
                // Portrait canvas. It is turned by -90 before scaling, so the printed raster is
                // landscape like the others.
                Bitmap bitmap = Bitmap.createBitmap(270, 500, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(0x0000FFFF);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);

                canvas.drawRect(0, 0, 270, 500, paint);

                TextPaint bprint = new TextPaint();
                bprint.setColor(Color.BLACK);
                bprint.setStyle(Paint.Style.FILL);
                bprint.setFakeBoldText(true);
                bprint.setTextSize(28);
                bprint.setTypeface(tpe);
                bprint.setFakeBoldText(true);
                StaticLayout mTextLayout = new StaticLayout(firmaAd + "\n" +"------------------"+ "\n" + g, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9F, 0.0F, false);
                canvas.translate(0, (float) 20);
                mTextLayout.draw(canvas);

                bprint.setFakeBoldText(true);
                bprint.setTextSize(65);
                bprint.setTypeface(tpe);
                bprint.setFakeBoldText(true);
                StaticLayout mTextLayout2 = new StaticLayout(siparisno + "\n" + adet, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.7F, 0.0F, false);
                canvas.translate(0, 180);
                mTextLayout2.draw(canvas);

                bprint.setFakeBoldText(true);
                bprint.setTextSize(26);
                bprint.setTypeface(tpe);
                bprint.setFakeBoldText(true);
                StaticLayout mTextLayout3 = new StaticLayout(subeler + "\n" + musteri + "\n" + teslimat + "\n" + not, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9F, 0.0F, false);
                canvas.translate(0, 140);
                mTextLayout3.draw(canvas);

                // portrait layout is turned to landscape for the label
                Bitmap bitmap1 = rotateImage(bitmap, -90);
                canvas.drawBitmap(bitmap1, 40, 0, null);

                // Scales the rotated 500x270 image rather than the portrait canvas.
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap1, 480, 250, false);
                try {
                    os = mmSocket.getOutputStream();
                    ImagePrint(
                            os, scaled,
                            70,//mm
                            35,//mm
                            copy
                    );
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Log.e("print", "printf_error_check");
                }
            }
            else{
                // Fallback layout for any preference value other than "0" or "1".
                Bitmap bitmap = Bitmap.createBitmap(520, 265, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(0x0000FFFF);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);

                canvas.drawRect(0, 0, 520, 265, paint);
                /* FIRMA AD */
                TextPaint bprint= new TextPaint();
                bprint.setColor(Color.BLACK);
                bprint.setStyle(Paint.Style.FILL);
                bprint.setFakeBoldText(true);
                bprint.setTextSize(27);
                bprint.setTypeface(tpe);
                bprint.setFakeBoldText(true);
                StaticLayout mTextLayout = new StaticLayout(firmaAd+"\n"+g, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9F, 0.0F, false);
                canvas.translate(0, (float)5);
                mTextLayout.draw(canvas);


                bprint.setTextSize(70);
                StaticLayout mTextLayout2 = new StaticLayout(siparisno+"  "+adet, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
                canvas.translate(0, 45);
                mTextLayout2.draw(canvas);

                bprint.setTextSize(27);
                bprint.setFakeBoldText(true);
                bprint.setTypeface(tpe);
                StaticLayout mTextLayout3 = new StaticLayout(subeler+"\n"+musteri+"\n"+teslimat+"\n" + not, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9F, 0.0F, false);
                canvas.translate(0, 80);
                mTextLayout3.draw(canvas);

                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 480, 250, false);

                try {
                    os = mmSocket.getOutputStream();
                    ImagePrint(
                            os,scaled,
                            70,//mm
                            35,//mm
                            copy
                    );
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Log.e("print","printf_error_check");
                }
            }
        }
        catch (Exception e1) {
        }

        // The pause and close run even if drawing threw, because the outer catch is empty.
        try {
            Thread.sleep(5000);
            closeBT();
        }catch (IOException e) {
            e.printStackTrace();
        }catch (InterruptedException e){
            e.printStackTrace();
        }

        // Constant result, independent of the connection or the print outcome.
        return "success";
    }

    // Builds " X:count" pairs for each distinct letter in h
    private static String HarfSayibul(String h){
        // Result string; each distinct letter adds a space, the letter, a colon and its count.
        String g="";
        int a = 0;
        String b="";
        String c;
        // b is a scratch copy in which letters already counted are overwritten with "-", so a
        // later occurrence in h finds nothing left to count.
        b=h;
        // Example for "AAB": at i=0 both A's match, giving a=2 and b="--B"; at i=1 nothing
        // matches; at i=2 the B matches. The result is " A:2 B:1", in order of first appearance.
        for(int i=0;i<h.length();i++){
            a=0;
            if(b.length()>0){
                for(int j=0;j<b.length();j++){
                    // Compares against the scratch string, so each character is counted at most
                    // once over the whole loop.
                    if(h.charAt(i)==b.charAt(j)){
                        a++;
                        c=String.valueOf(b.charAt(j));
                        // replaceFirst takes a regex, so the letter is used as a pattern and its
                        // first remaining occurrence in b becomes "-".
                        b=b.replaceFirst(c, "-");
                    }
                }
            }
            // Only the first occurrence of each letter finds a nonzero count; later ones are
            // skipped.
            if(a>0)
                g+=" "+h.charAt(i)+":"+String.valueOf(a);
        }
        return g;
    }

    /**
     * Prints the same layouts as yazdirMHT80P, with labels taken from string resources for the
     * language d1. For the user's own biller, the company name and number are picked to match that
     * language. The note comes from the order, and the method always returns "success".
     */
    public String yazdirMHT80P_Dil(final MainActivity cont,BluetoothDevice b,final Order order,int copy,String d1){
        mmDevice=b;
        try {
            Baglan();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // DilKoduAl turns d1 into a locale code, and each label is then read from resources for
        // that locale rather than the device's current one.
        String dilKodu = cont.DilKoduAl(d1);
        final String adet = MainActivity.getLocaleStringResource(new Locale(dilKodu),R.string.str_a, cont);
        String musteri = MainActivity.getLocaleStringResource(new Locale(dilKodu),R.string.str_m, cont);
        String teslimat = MainActivity.getLocaleStringResource(new Locale(dilKodu),R.string.str_tt, cont);
        String notu = MainActivity.getLocaleStringResource(new Locale(dilKodu),R.string.str_not, cont);
        final String f;
        final String g;
        // Orders from another biller ignore d1 for company data and use the order's biller name
        // and phone.
        if(order.getBillerID()==((MainActivity)cont).getUserData().getBillerId()){
            // When d1 is the user's system language, the user's own company name and number are
            // used directly.
            if(((MainActivity)cont).getUserData().getSistemDili().equals(d1)) {
                f = ((MainActivity) cont).getUserData().getCompanyName();
                g = ((MainActivity) cont).getUserData().getCompanyNumber();
            }
            else if(((MainActivity) cont).getUserData().getDilSayisi()>0 && ((MainActivity) cont).getBLanguages().size()>0){
                String f2 = "";
                String g2 = "";
                // Scans the per-language biller entries for one whose language name equals d1. If
                // several match, the last one wins; if none match, f2 and g2 stay empty.
                for(int j=0;j<((MainActivity) cont).getBLanguages().size();j++){
                    if(((Biller) ((MainActivity) cont).getBLanguages().get(j)).getDilAdi().equals(d1)){
                        f2 = ((Biller) ((MainActivity) cont).getBLanguages().get(j)).getCompanyName();
                        g2 = ((Biller) ((MainActivity) cont).getBLanguages().get(j)).getCompanyNumber();
                    }
                }
                f=f2;
                g=g2;
            }
            else {
                // Without extra languages, the company name and number print as empty lines.
                f = "";
                g = "";
            }
        }
        else{
            f = order.getBillerName();
            g = order.getBillerPhone();
        }
        // An empty f folds to an empty firmaAd, which YazDonustur returns unchanged.
        String firmaAd = YazDonustur(f.toUpperCase());
        final String siparisno = order.getOrderNumber();

        // Here the resource holds only the label, so ": " and the value are appended to form each
        // line.
        String adetStr = adet+": "+order.getCount();
        String musteriStr = musteri+": "+order.getCustomer().getName();
        String teslimatStr = teslimat+": "+order.getDeliveryDate();

        String subeler="";
        for(Carpet strange : order.getCarpets()){
            for(int v=strange.getCount();v>0;v-=1){
                subeler += strange.getName().toUpperCase().substring(0,1);
            }
        }
        if(subeler.length()>0)
            subeler = HarfSayibul(subeler);
        final String not;
        String notStr = order.getNote();
        // Same cut as in yazdirMHT80P: 41 characters or more become the first 41 plus "..".
        if (notStr.length() >= 41) {
            not =notu+": "+notStr.substring(0, 41)+"..";
        }
        else{
            not =notu+": "+notStr;
        }

        Typeface tpe=Typeface.createFromAsset(cont.getAssets(), "Kodchasan.ttf");
        try {
            SharedPreferences prefz = PreferenceManager.getDefaultSharedPreferences(cont.getApplicationContext());
            String yapiskanliEtiketTipi = prefz.getString("YapiskanliEtiketTipi", "0");
            // Layout 0 again, with the localized strings taking the place of the default-language
            // ones.
            if(yapiskanliEtiketTipi.equals("0")) {
                Bitmap bitmap = Bitmap.createBitmap(500, 265, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(0x0000FFFF);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);

                canvas.drawRect(0, 0, 500, 265, paint);
                /* FIRMA AD */
                TextPaint bprint= new TextPaint();
                bprint.setColor(Color.BLACK);
                bprint.setStyle(Paint.Style.FILL);
                bprint.setFakeBoldText(true);
                bprint.setTextSize(28);
                bprint.setTypeface(tpe);
                bprint.setFakeBoldText(true);
                StaticLayout mTextLayout = new StaticLayout(firmaAd+"\n"+g, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                canvas.translate(77, (float)5);
                mTextLayout.draw(canvas);

                // The strip's position works out as before: (-77,10) from origin (77,5) is
                // absolute (0,15).
                Bitmap bitmap1 = rotateImage(createBitmap(tpe,siparisno), -90);
                canvas.drawBitmap(bitmap1,-77,10,null);
                canvas.translate(0, 82);
                bprint.setTextSize(26);
                bprint.setFakeBoldText(true);
                bprint.setTypeface(tpe);
                // The localized count line and the letter summary share the first details line.
                StaticLayout mTextLayout3 = new StaticLayout(adetStr+"  "+subeler+"\n"+musteriStr+"\n"+teslimatStr+"\n" + not, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                mTextLayout3.draw(canvas);

                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 480, 250, false);

                try {
                    os = mmSocket.getOutputStream();
                    ImagePrint(
                            os,scaled,
                            70,//mm
                            35,//mm
                            copy
                    );
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Log.e("print","printf_error_check");
                }
            }
            else if(yapiskanliEtiketTipi.equals("1")) {
                // Portrait layout; it prints the localized count under the order number in 65 px
                // text.
                Bitmap bitmap = Bitmap.createBitmap(270, 500, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(0x0000FFFF);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);

                canvas.drawRect(0, 0, 270, 500, paint);

                TextPaint bprint = new TextPaint();
                bprint.setColor(Color.BLACK);
                bprint.setStyle(Paint.Style.FILL);
                bprint.setFakeBoldText(true);
                bprint.setTextSize(28);
                bprint.setTypeface(tpe);
                bprint.setFakeBoldText(true);
                StaticLayout mTextLayout = new StaticLayout(firmaAd + "\n" +"------------------"+ "\n" + g, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9F, 0.0F, false);
                canvas.translate(0, (float) 20);
                mTextLayout.draw(canvas);

                bprint.setFakeBoldText(true);
                bprint.setTextSize(65);
                bprint.setTypeface(tpe);
                bprint.setFakeBoldText(true);
                // Two centred lines: the order number, then the localized count.
                StaticLayout mTextLayout2 = new StaticLayout(siparisno + "\n" + adetStr, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.7F, 0.0F, false);
                canvas.translate(0, 180);
                mTextLayout2.draw(canvas);

                bprint.setFakeBoldText(true);
                bprint.setTextSize(26);
                bprint.setTypeface(tpe);
                bprint.setFakeBoldText(true);
                StaticLayout mTextLayout3 = new StaticLayout(subeler + "\n" + musteriStr + "\n" + teslimatStr + "\n" + not, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9F, 0.0F, false);
                canvas.translate(0, 140);
                mTextLayout3.draw(canvas);

                // portrait layout is turned to landscape for the label
                Bitmap bitmap1 = rotateImage(bitmap, -90);
                canvas.drawBitmap(bitmap1, 40, 0, null);

                // Scaling the 500x270 rotated image gives the 480x250 raster that ImagePrint
                // expects.
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap1, 480, 250, false);
                try {
                    os = mmSocket.getOutputStream();
                    ImagePrint(
                            os, scaled,
                            70,//mm
                            35,//mm
                            copy
                    );
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Log.e("print", "printf_error_check");
                }
            }
            else{
                // Wide fallback layout, used for any preference value other than "0" or "1".
                Bitmap bitmap = Bitmap.createBitmap(520, 265, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(0x0000FFFF);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);

                canvas.drawRect(0, 0, 520, 265, paint);
                /* FIRMA AD */
                TextPaint bprint= new TextPaint();
                bprint.setColor(Color.BLACK);
                bprint.setStyle(Paint.Style.FILL);
                bprint.setFakeBoldText(true);
                bprint.setTextSize(27);
                bprint.setTypeface(tpe);
                bprint.setFakeBoldText(true);
                StaticLayout mTextLayout = new StaticLayout(firmaAd+"\n"+g, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9F, 0.0F, false);
                canvas.translate(0, (float)5);
                mTextLayout.draw(canvas);


                bprint.setTextSize(70);
                // Order number and localized count on one 70 px line; if they do not fit 520 px,
                // StaticLayout wraps them.
                StaticLayout mTextLayout2 = new StaticLayout(siparisno+"  "+adetStr, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
                canvas.translate(0, 45);
                mTextLayout2.draw(canvas);

                bprint.setTextSize(27);
                bprint.setFakeBoldText(true);
                bprint.setTypeface(tpe);
                StaticLayout mTextLayout3 = new StaticLayout(subeler+"\n"+musteriStr+"\n"+teslimatStr+"\n" + not, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9F, 0.0F, false);
                canvas.translate(0, 80);
                mTextLayout3.draw(canvas);

                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 480, 250, false);

                try {
                    os = mmSocket.getOutputStream();
                    ImagePrint(
                            os,scaled,
                            70,//mm
                            35,//mm
                            copy
                    );
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Log.e("print","printf_error_check");
                }
            }
        }
        catch (Exception e1) {
        }

        // Always waits five seconds and then closes, on success or after a swallowed failure.
        try {
            Thread.sleep(5000);
            closeBT();
        }catch (IOException e) {
            e.printStackTrace();
        }catch (InterruptedException e){
            e.printStackTrace();
        }

        // Constant return value, as in the other print methods.
        return "success";
    }

    /**
     * Combines the two variations: labels and company data come from language d2, and the note
     * text comes from notStr instead of the order. notStr must not be null, since its length is
     * read before any drawing.
     */
    public String yazdirMHT80P_2_Dil(final MainActivity cont,BluetoothDevice b,final Order order,int copy,String notStr,String d2){
        mmDevice=b;
        try {
            Baglan();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // d2 is used both to pick the resource locale here and to choose the company data below.
        String dilKodu = cont.DilKoduAl(d2);
        final String adet = MainActivity.getLocaleStringResource(new Locale(dilKodu),R.string.str_a, cont);
        String musteri = MainActivity.getLocaleStringResource(new Locale(dilKodu),R.string.str_m, cont);
        String teslimat = MainActivity.getLocaleStringResource(new Locale(dilKodu),R.string.str_tt, cont);
        String notu = MainActivity.getLocaleStringResource(new Locale(dilKodu),R.string.str_not, cont);
        final String f;
        final String g;
        // The own-biller test runs before the language test. Foreign orders always print their
        // biller name and phone, whatever d2 is.
        if(order.getBillerID()==((MainActivity)cont).getUserData().getBillerId()){
            if(((MainActivity)cont).getUserData().getSistemDili().equals(d2)) {
                f = ((MainActivity) cont).getUserData().getCompanyName();
                g = ((MainActivity) cont).getUserData().getCompanyNumber();
            }
            else if(((MainActivity) cont).getUserData().getDilSayisi()>0 && ((MainActivity) cont).getBLanguages().size()>0){
                String f2 = "";
                String g2 = "";
                // The last Biller entry whose language name equals d2 provides the company name
                // and number.
                for(int j=0;j<((MainActivity) cont).getBLanguages().size();j++){
                    if(((Biller) ((MainActivity) cont).getBLanguages().get(j)).getDilAdi().equals(d2)){
                        f2 = ((Biller) ((MainActivity) cont).getBLanguages().get(j)).getCompanyName();
                        g2 = ((Biller) ((MainActivity) cont).getBLanguages().get(j)).getCompanyNumber();
                    }
                }
                f=f2;
                g=g2;
            }
            else {
                // When no language data exists, name and number are empty strings rather than
                // null, so uppercasing and folding still work.
                f = "";
                g = "";
            }
        }
        else{
            f = order.getBillerName();
            g = order.getBillerPhone();
        }
        String firmaAd = YazDonustur(f.toUpperCase());
        final String siparisno = order.getOrderNumber();
        // Count line built from the localized label, for example the str_a text, then ": ", then
        // the order count.
        final String adetStr = adet+": "+order.getCount();
        String musteriStr = musteri+": "+order.getCustomer().getName();
        String teslimatStr = teslimat+": "+order.getDeliveryDate();

        String subeler="";
        for(Carpet strange : order.getCarpets()){
            for(int v=strange.getCount();v>0;v-=1){
                subeler += strange.getName().toUpperCase().substring(0,1);
            }
        }
        if(subeler.length()>0)
            subeler = HarfSayibul(subeler);
        final String not;
        // The argument note is cut the same way: at 41 characters or more it keeps 41 and adds
        // "..".
        if (notStr.length() >= 41) {
            not =notu+": "+notStr.substring(0, 41)+"..";
        }
        else{
            not =notu+": "+notStr;
        }

        Typeface tpe=Typeface.createFromAsset(cont.getAssets(), "Kodchasan.ttf");
        try {
            SharedPreferences prefz = PreferenceManager.getDefaultSharedPreferences(cont.getApplicationContext());
            String yapiskanliEtiketTipi = prefz.getString("YapiskanliEtiketTipi", "0");
            // The preference picks the layout exactly as in the other three methods, with "0" as
            // the default.
            if(yapiskanliEtiketTipi.equals("0")) {
                Bitmap bitmap = Bitmap.createBitmap(500, 265, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(0x0000FFFF);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);

                canvas.drawRect(0, 0, 500, 265, paint);
                /* FIRMA AD */
                TextPaint bprint= new TextPaint();
                bprint.setColor(Color.BLACK);
                bprint.setStyle(Paint.Style.FILL);
                bprint.setFakeBoldText(true);
                bprint.setTextSize(28);
                bprint.setTypeface(tpe);
                bprint.setFakeBoldText(true);
                StaticLayout mTextLayout = new StaticLayout(firmaAd+"\n"+g, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                canvas.translate(77, (float)5);
                mTextLayout.draw(canvas);

                // Order-number strip for layout 0, 77x240 after rotation, drawn at the left edge.
                Bitmap bitmap1 = rotateImage(createBitmap(tpe,siparisno), -90);
                canvas.drawBitmap(bitmap1,-77,10,null);
                canvas.translate(0, 82);
                bprint.setTextSize(26);
                bprint.setFakeBoldText(true);
                bprint.setTypeface(tpe);
                StaticLayout mTextLayout3 = new StaticLayout(adetStr+"  "+subeler+"\n"+musteriStr+"\n"+teslimatStr+"\n" + not, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                mTextLayout3.draw(canvas);

                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 480, 250, false);

                try {
                    os = mmSocket.getOutputStream();
                    ImagePrint(
                            os,scaled,
                            70,//mm
                            35,//mm
                            copy
                    );
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Log.e("print","printf_error_check");
                }
            }
            else if(yapiskanliEtiketTipi.equals("1")) {
                // Portrait 270x500 canvas, later rotated to 500x270.
                Bitmap bitmap = Bitmap.createBitmap(270, 500, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(0x0000FFFF);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);

                canvas.drawRect(0, 0, 270, 500, paint);

                TextPaint bprint = new TextPaint();
                bprint.setColor(Color.BLACK);
                bprint.setStyle(Paint.Style.FILL);
                bprint.setFakeBoldText(true);
                bprint.setTextSize(28);
                bprint.setTypeface(tpe);
                bprint.setFakeBoldText(true);
                StaticLayout mTextLayout = new StaticLayout(firmaAd + "\n" +"------------------"+ "\n" + g, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9F, 0.0F, false);
                canvas.translate(0, (float) 20);
                mTextLayout.draw(canvas);

                bprint.setFakeBoldText(true);
                bprint.setTextSize(65);
                bprint.setTypeface(tpe);
                bprint.setFakeBoldText(true);
                // Order number above the localized count, centred, with spacing 0.7.
                StaticLayout mTextLayout2 = new StaticLayout(siparisno + "\n" + adetStr, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.7F, 0.0F, false);
                canvas.translate(0, 180);
                mTextLayout2.draw(canvas);

                bprint.setFakeBoldText(true);
                bprint.setTextSize(26);
                bprint.setTypeface(tpe);
                bprint.setFakeBoldText(true);
                StaticLayout mTextLayout3 = new StaticLayout(subeler + "\n" + musteriStr + "\n" + teslimatStr + "\n" + not, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9F, 0.0F, false);
                canvas.translate(0, 140);
                mTextLayout3.draw(canvas);

                // portrait layout is turned to landscape for the label
                Bitmap bitmap1 = rotateImage(bitmap, -90);
                canvas.drawBitmap(bitmap1, 40, 0, null);

                // 500x270 rotated image scaled to the common 480x250 raster.
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap1, 480, 250, false);
                try {
                    os = mmSocket.getOutputStream();
                    ImagePrint(
                            os, scaled,
                            70,//mm
                            35,//mm
                            copy
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("print", "printf_error_check");
                }
            }
            else{
                // Wide 520x265 layout for any preference value other than "0" or "1".
                Bitmap bitmap = Bitmap.createBitmap(520, 265, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(0x0000FFFF);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);

                canvas.drawRect(0, 0, 520, 265, paint);
                /* FIRMA AD */
                TextPaint bprint= new TextPaint();
                bprint.setColor(Color.BLACK);
                bprint.setStyle(Paint.Style.FILL);
                bprint.setFakeBoldText(true);
                bprint.setTextSize(27);
                bprint.setTypeface(tpe);
                bprint.setFakeBoldText(true);
                StaticLayout mTextLayout = new StaticLayout(firmaAd+"\n"+g, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9F, 0.0F, false);
                canvas.translate(0, (float)5);
                mTextLayout.draw(canvas);

                bprint.setTextSize(70);
                // The number and count line is placed at y=50 after the translate below, under the
                // header at y=5.
                StaticLayout mTextLayout2 = new StaticLayout(siparisno+"  "+adetStr, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
                canvas.translate(0, 45);
                mTextLayout2.draw(canvas);

                bprint.setTextSize(27);
                bprint.setFakeBoldText(true);
                bprint.setTypeface(tpe);
                StaticLayout mTextLayout3 = new StaticLayout(subeler+"\n"+musteriStr+"\n"+teslimatStr+"\n" + not, bprint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9F, 0.0F, false);
                canvas.translate(0, 80);
                mTextLayout3.draw(canvas);

                // Resize to 480x250, so the packed raster has 60 bytes per row for 250 rows.
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 480, 250, false);

                try {
                    os = mmSocket.getOutputStream();
                    ImagePrint(
                            os,scaled,
                            70,//mm
                            35,//mm
                            copy
                    );
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Log.e("print","printf_error_check");
                }
            }
        }
        catch (Exception e1) {
        }

        // Blocks five seconds, then closes the shared socket and its streams, even after an
        // earlier failure.
        try {
            Thread.sleep(5000);
            closeBT();
        }catch (IOException e) {
            e.printStackTrace();
        }catch (InterruptedException e){
            e.printStackTrace();
        }

        // Returned unconditionally, so callers cannot tell from it whether the label printed.
        return "success";
    }
}
