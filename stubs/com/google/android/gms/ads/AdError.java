// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it never serves an ad.
package com.google.android.gms.ads;

/** Why an ad could not be loaded or shown. */
public class AdError {
    private final int code;
    private final String domain;
    private final String message;

    public AdError(int code, String domain, String message) {
        this.code = code;
        this.domain = domain;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getDomain() {
        return domain;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return domain + " " + code + ": " + message;
    }
}
