// Stand-in for the User Messaging Platform (consent) SDK, which no registry here serves: there is no consent server, so no consent form is ever required.
package com.google.android.ump;

/** Why a consent update or form failed. */
public final class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return errorCode + ": " + message;
    }
}
