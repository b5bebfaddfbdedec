// Stand-in for Google Play services' GooglePlayServicesNotAvailableException: what the stand-in
// AdvertisingIdClient throws, since there are no Play services here.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {

    public GooglePlayServicesNotAvailableException(String message) {
        super(message);
    }
}
