// Stand-in for the Zebra Link-OS SDK class of this name (the printer device can't be had here):
// getInstance gives a ZebraPrinter that prints through the given connection; it never throws
// (the throws clause is what the app's catch clauses need).
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.ConnectionException;

public class ZebraPrinterFactory {

    private ZebraPrinterFactory() {
    }

    public static ZebraPrinter getInstance(BluetoothConnection connection)
            throws ConnectionException, ZebraPrinterLanguageUnknownException {
        return new ZebraPrinter(connection);
    }
}
