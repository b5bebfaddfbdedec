// Stand-in for Google Play services' AdvertisingIdClient: there are no Play services here, so the
// advertising id lookup always ends in GooglePlayServicesNotAvailableException.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public final class AdvertisingIdClient {

    private AdvertisingIdClient() {
    }

    /**
     * Always throws GooglePlayServicesNotAvailableException. The other two exceptions are declared
     * for callers that catch them but are never thrown.
     */
    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        throw new GooglePlayServicesNotAvailableException("Google Play services are not available");
    }

    /**
     * The looked-up id. Never created here, since the lookup always fails.
     */
    public static final class Info {
        private final String id;

        private Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
