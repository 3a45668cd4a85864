// Stand-in for the Ping++ SDK (com.pingplusplus.android.PingppObject): the SDK's settings.
package com.pingplusplus.android;

/**
 * Settings shared by the payment screens.
 */
public final class PingppObject {
    private static final PingppObject INSTANCE = new PingppObject();

    public String qpayScheme;
    public boolean ignoreResultUrl;
    public boolean ignoreTitleBar;

    private PingppObject() {}

    public static PingppObject getInstance() {
        return INSTANCE;
    }
}
