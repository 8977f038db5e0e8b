// Stand-in for the Zebra Link-OS SDK class of this name (the printer device can't be had here):
// thrown by BluetoothConnection when the device is not bonded or the connection is not open.
package com.zebra.sdk.comm;

public class ConnectionException extends Exception {

    ConnectionException(String message) {
        super(message);
    }
}
