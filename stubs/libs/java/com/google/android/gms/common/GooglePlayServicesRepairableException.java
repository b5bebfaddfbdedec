// Stand-in for Google Play services' GooglePlayServicesRepairableException: declared by the
// stand-in AdvertisingIdClient for callers that catch it, never thrown.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
