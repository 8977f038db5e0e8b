package stubserver;

/**
 * Registers the stand-in server's endpoints, one class per area of the app.
 */
public class Api {
    static void register(StubServer s) {
        LoginApi.register(s);
        OrderApi.register(s);
        CustomerApi.register(s);
        ProductApi.register(s);
        ExpenseApi.register(s);
        ReportApi.register(s);
        SmsApi.register(s);
        SettingsApi.register(s);
        CallerApi.register(s);
    }
}
