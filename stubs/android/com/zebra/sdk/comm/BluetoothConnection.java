// Stand-in for the Zebra Link-OS SDK class of this name (the printer device can't be had here):
// open() succeeds only for a MAC that BluetoothAdapter lists as bonded, else it throws
// ConnectionException; each opened connection appends what write() sends (the bytes as given) to
// its own file in the folder named by the system property stubs.printer.out (default
// java.io.tmpdir), named zebra-<MAC with ':' as '_'>-<n>.txt, n being the first number not yet
// used there. write() on a connection that is not open throws ConnectionException.
package com.zebra.sdk.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;

public class BluetoothConnection {

    private final String mac;
    /** The file of this connection while it is open, else null. */
    private File file;

    public BluetoothConnection(String mac) {
        this.mac = mac;
    }

    public void open() throws ConnectionException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bonded = adapter == null ? null : adapter.getBondedDevices();
        boolean found = false;
        if (bonded != null && mac != null) {
            for (BluetoothDevice device : bonded) {
                found |= mac.equalsIgnoreCase(device.getAddress());
            }
        }
        if (!found) {
            throw new ConnectionException("No bonded Bluetooth device " + mac);
        }
        synchronized (BluetoothConnection.class) {
            File dir = new File(System.getProperty("stubs.printer.out", System.getProperty("java.io.tmpdir")));
            dir.mkdirs();
            String stem = "zebra-" + mac.replace(':', '_') + "-";
            int n = 1;
            while (new File(dir, stem + n + ".txt").exists()) {
                n++;
            }
            file = new File(dir, stem + n + ".txt");
            write(new byte[0]);
        }
    }

    public void write(byte[] data) throws ConnectionException {
        if (file == null) {
            throw new ConnectionException("Connection to " + mac + " is not open");
        }
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(data);
        } catch (IOException e) {
            throw new ConnectionException(e.toString());
        }
    }

    public void close() throws ConnectionException {
        file = null;
    }
}
