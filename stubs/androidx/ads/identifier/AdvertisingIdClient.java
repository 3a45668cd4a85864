// Stand-in for androidx.ads.identifier (AdvertisingIdClient): reads the device's advertising id.
package androidx.ads.identifier;

import android.content.Context;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;

/**
 * Plays the device's advertising id provider: the id is a random UUID made once per process and
 * known nowhere else.
 */
public final class AdvertisingIdClient {
    private static final AdvertisingIdInfo INFO = new AdvertisingIdInfo(UUID.randomUUID().toString());

    private AdvertisingIdClient() {}

    public static boolean isAdvertisingIdProviderAvailable(Context context) {
        return true;
    }

    public static ListenableFuture<AdvertisingIdInfo> getAdvertisingIdInfo(Context context) {
        return Futures.immediateFuture(INFO);
    }
}
