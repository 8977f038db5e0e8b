// Stand-in for the HPRT printer SDK class of this name (the printer device can't be had here):
// getCodePageIndex gives the index of the one code page the app selects, "PC857(Turkish)" (0),
// and -1 for any other name.
package HPRTAndroidSDK;

import android.content.Context;

public class PublicFunction {

    public PublicFunction(Context context) {
    }

    public int getCodePageIndex(String codePageName) {
        return "PC857(Turkish)".equals(codePageName) ? 0 : -1;
    }
}
