// Stand-in for androidx.ads.identifier (AdvertisingIdInfo): the device's advertising id.
package androidx.ads.identifier;

/**
 * An advertising id.
 */
public final class AdvertisingIdInfo {
    private final String id;

    AdvertisingIdInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
