/*
 * Stand-in for Facebook Audience Network's ad error: an ad service is not rebuilt here.
 */
package com.facebook.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
