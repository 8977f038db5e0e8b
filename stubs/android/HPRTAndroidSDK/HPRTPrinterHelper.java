// Stand-in for the HPRT printer SDK class of this name (the printer device can't be had here):
// PortOpen("Bluetooth,<MAC>") opens a port only for a MAC that BluetoothAdapter lists as bonded,
// and each bitmap PrintBitmap gets while the port is open is written as a PNG to the folder named
// by the system property stubs.printer.out (default java.io.tmpdir), named
// hprt-<MAC with ':' as '_'>-<n>.png, n being the first number not yet used there.
// The other calls only keep the state the app asks about (IsOpened) or do nothing.
package HPRTAndroidSDK;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import stubs.PrinterPort;

public class HPRTPrinterHelper {

    /** The encoding the app sets for its text ("cp857"); nothing here reads it. */
    public static String LanguageEncode = "";

    /** MAC of the open port, or null when no port is open. */
    private static String openMac;

    public HPRTPrinterHelper() {
    }

    public HPRTPrinterHelper(Context context, String printerModelName) {
    }

    public static synchronized void PortOpen(String portSetting) {
        openMac = null;
        String prefix = "Bluetooth,";
        if (portSetting == null || !portSetting.startsWith(prefix)) {
            return;
        }
        String mac = portSetting.substring(prefix.length());
        if (PrinterPort.bonded(mac)) {
            openMac = mac;
        }
    }

    public static synchronized boolean IsOpened() {
        return openMac != null;
    }

    public static synchronized void PortClose() {
        openMac = null;
    }

    public static void Initialize() {
    }

    public static void SetCharacterSet(byte codePage) {
    }

    public static synchronized void PrintBitmap(Bitmap bitmap, byte mode, byte alignment, int dpi) {
        if (openMac == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(PrinterPort.next("hprt", openMac, "png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void GotoNextLabel() {
    }
}
