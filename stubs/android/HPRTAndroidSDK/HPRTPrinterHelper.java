// Stand-in for the HPRT printer SDK class of this name (the printer device can't be had here):
// PortOpen("Bluetooth,<MAC>") opens a port only for a MAC that BluetoothAdapter lists as bonded,
// and each bitmap PrintBitmap gets while the port is open is written as a PNG to the folder named
// by the system property stubs.printer.out (default java.io.tmpdir), named
// hprt-<MAC with ':' as '_'>-<n>.png, n being the first number not yet used there.
// The other calls only keep the state the app asks about (IsOpened) or do nothing.
package HPRTAndroidSDK;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Set;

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
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bonded = adapter == null ? null : adapter.getBondedDevices();
        if (bonded == null) {
            return;
        }
        for (BluetoothDevice device : bonded) {
            if (mac.equalsIgnoreCase(device.getAddress())) {
                openMac = mac;
            }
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
        File dir = new File(System.getProperty("stubs.printer.out", System.getProperty("java.io.tmpdir")));
        dir.mkdirs();
        String stem = "hprt-" + openMac.replace(':', '_') + "-";
        int n = 1;
        while (new File(dir, stem + n + ".png").exists()) {
            n++;
        }
        try (OutputStream out = new FileOutputStream(new File(dir, stem + n + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void GotoNextLabel() {
    }
}
