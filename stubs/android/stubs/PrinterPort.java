// Shared by the printer SDK stand-ins (HPRTAndroidSDK, com.zebra.sdk, com.example.tscdll), whose
// devices can't be had here: a port opens only for a MAC that BluetoothAdapter lists as bonded,
// and what a printer is sent goes to a file in the folder named by the system property
// stubs.printer.out (default java.io.tmpdir).
package stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Set;

public class PrinterPort {

    public static boolean bonded(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> devices = adapter == null ? null : adapter.getBondedDevices();
        if (devices != null && mac != null)
            for (BluetoothDevice device : devices)
                if (mac.equalsIgnoreCase(device.getAddress()))
                    return true;
        return false;
    }

    /** The first unused file <sdk>-<MAC with ':' as '_'>-<n>.<ext> of the output folder, created empty. */
    public static File next(String sdk, String mac, String ext) {
        File dir = new File(System.getProperty("stubs.printer.out", System.getProperty("java.io.tmpdir")));
        dir.mkdirs();
        String stem = sdk + "-" + mac.replace(':', '_') + "-";
        try {
            for (int n = 1; ; n++) {
                File file = new File(dir, stem + n + "." + ext);
                if (file.createNewFile())
                    return file;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
