// Stand-in for the Zebra Link-OS SDK class of this name (the printer device can't be had here):
// the app catches it from ZebraPrinterFactory.getInstance; the stand-in never throws it.
package com.zebra.sdk.printer;

public class ZebraPrinterLanguageUnknownException extends Exception {

    private ZebraPrinterLanguageUnknownException() {
    }
}
