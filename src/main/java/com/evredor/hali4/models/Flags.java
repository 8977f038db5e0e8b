/*
 * Collects app-wide constants in one static holder: the service base URL, a map key, integer codes
 * and a few string keys. Every integer code has a different value, so no two of them can be
 * mistaken for each other when one is compared against another.
 */
package com.evredor.hali4.models;

public class Flags {
    /**
     * Not final, so other code may reassign it at runtime; the trailing slash lets relative paths
     * resolve beneath v1/ instead of replacing that last segment.
     */
    public static String BASE_URL = "http://service.example/api/v1/";
    /**
     * Also public and non-final, so it can be replaced while the app runs in the same way.
     */
    public static String MAPKIT_API_KEY = "YOUR_MAPKIT_API_KEY";

    public static final int ORDER = 0;
    public static final int TAKEIN = 1;
    public static final int ORDER_MAX = 3;
    public static final int TAKEIN_MAX = 2;
    public static final int MESSAGE = 4;
    public static final int TAKEN = 5;

    public static final int FULL = 6;
    public static final int POPUP = 7;
    public static final int LEFT = 8;
    public static final int CENTER = 9;
    public static final int RIGHT = 10;
    public static final int FINELOCATION = 11;
    public static final int COARSELOCATION = 12;

    public static final int PRINTBILL = 13;
    public static final int PRINTSTICKER = 14;

    public static final int ORDEROTO = 15;
    public static final int TAKEINOTO = 16;
    public static final int ORDERUP = 17;

    public static final int SYSTEMALERT = 18;
    public static final int TEDSUP = 19;
    public static final int BORC = 20;

    /**
     * Sits well apart from the other integer codes, which otherwise fall between 0 and 30.
     */
    public static final int CAMERA = 2525;

    public static final String FULLSCREEN = "FULLSCREEN";

    public static final String FROMCUSTOMER = "FROMCUSTOMER";
    public static final String OBJECT = "object";
    public static final String LOGOUT = "logout";

    public static final int access_phone_state = 21;
    public static final int read_call_log = 22;
    public final static int PERMISSION_CODE = 23;
    public final static int MY_REQUEST_CODE = 24;

    public static final int PRINTBILL2 = 25;
    public static final int PRINTBILL3 = 26;
    public static final int PRINTBILL4 = 27;
    public static final int PRINTSTICKER3 = 29;
    public static final int PRINTSTICKER4 = 30;
}
