/*
 * Mutable holder for a cancel flag and a password, both settable at any time; they start as false
 * and null.
 */
package com.belvovio.parser.legacy;

/**
 * Represents the information for password request.
 */
public final class PasswordRequest {

    private boolean cancel;
    private String password;

    public boolean getCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
