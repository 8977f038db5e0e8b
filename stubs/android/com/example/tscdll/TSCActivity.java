// Stand-in for the TSC printer SDK class of this name (the printer device can't be had here):
// openport(MAC) opens a port only for a MAC that BluetoothAdapter lists as bonded; while it is
// open, sendcommand appends the command text as given and printlabel(sets, copies) appends
// "PRINT <sets>,<copies>\n" to one file per opened port in the folder named by the system
// property stubs.printer.out (default java.io.tmpdir), named tsc-<MAC with ':' as '_'>-<n>.txt
// (UTF-8), n being the first number not yet used there. closeport ends it; setup and clearbuffer
// do nothing. Calls while no port is open write nothing.
package com.example.tscdll;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import stubs.PrinterPort;

public class TSCActivity {

    /** The file of the open port, else null. */
    private File file;

    public TSCActivity() {
    }

    public synchronized void openport(String mac) {
        file = null;
        if (!PrinterPort.bonded(mac)) {
            return;
        }
        file = PrinterPort.next("tsc", mac, "txt");
        sendcommand("");
    }

    public void setup(int width, int height, int speed, int density, int sensor, int gap, int offset) {
    }

    public void clearbuffer() {
    }

    public synchronized void sendcommand(String command) {
        if (file == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(command.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void printlabel(int sets, int copies) {
        sendcommand("PRINT " + sets + "," + copies + "\n");
    }

    public synchronized void closeport(int timeoutMs) {
        file = null;
    }
}
