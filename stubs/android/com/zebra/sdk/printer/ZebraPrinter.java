// Stand-in for the Zebra Link-OS SDK class of this name (the printer device can't be had here):
// printStoredFormat appends the line "printStoredFormat <format name> <variables>" to the file of
// its connection (see BluetoothConnection).
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.ConnectionException;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ZebraPrinter {

    private final BluetoothConnection connection;

    ZebraPrinter(BluetoothConnection connection) {
        this.connection = connection;
    }

    public void printStoredFormat(String formatName, Map<Integer, String> variables) throws ConnectionException {
        // Writes a text line rather than the printer commands the Zebra SDK would send.
        connection.write(("printStoredFormat " + formatName + " " + variables + "\n").getBytes(StandardCharsets.UTF_8));
    }
}
