// Stand-in for the Facebook Audience Network SDK's AdError: the failure passed to
// AdListener.onError. No listener is ever called here, so none is ever created by the stand-ins.
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "AdError: " + errorMessage;
    }
}
