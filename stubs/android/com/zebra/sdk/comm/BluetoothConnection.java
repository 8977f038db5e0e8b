// Stand-in for the Zebra Link-OS SDK class of this name (the printer device can't be had here):
// open() succeeds only for a MAC that BluetoothAdapter lists as bonded, else it throws
// ConnectionException; each opened connection appends what write() sends (the bytes as given) to
// its own file in the folder named by the system property stubs.printer.out (default
// java.io.tmpdir), named zebra-<MAC with ':' as '_'>-<n>.txt, n being the first number not yet
// used there. write() on a connection that is not open throws ConnectionException.
package com.zebra.sdk.comm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubs.PrinterPort;

public class BluetoothConnection {

    private final String mac;
    /** The file of this connection while it is open, else null. */
    private File file;

    public BluetoothConnection(String mac) {
        this.mac = mac;
    }

    public void open() throws ConnectionException {
        if (!PrinterPort.bonded(mac)) {
            throw new ConnectionException("No bonded Bluetooth device " + mac);
        }
        file = PrinterPort.next("zebra", mac, "txt");
        write(new byte[0]);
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
