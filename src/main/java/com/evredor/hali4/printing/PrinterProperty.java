/*
 * Holds printer settings as public static fields shared across the process. Nothing in this class
 * reads them, and reset() has an empty body, so calling it changes none of the fields.
 */
package com.evredor.hali4.printing;

public class PrinterProperty {
    public static boolean SampleReceipt = true;

    public static int ConnectType;

    public static boolean Pagemode;

    public static String PagemodeArea = "";

    public static int PrintableWidth;

    public static int StatusMode;

    public static String Barcode = "";

    public static boolean Buzzer;

    public static boolean Cashdrawer;

    public static boolean GetRemainingPower;

    public static boolean Cut;

    public static int CutSpacing;

    public static int TearSpacing;

    public static void reset() {
    }
}
