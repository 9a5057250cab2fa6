/*
 * Holds the passwords, permission bits and encryption level that StandardEncryptionHandler reads
 * when it builds its keys; there are no setters, so the values never change after construction.
 */
package com.belvovio.parser.internal.c.a.s.internal.encryption;

public class EncryptionParams {
    private String userPassword;
    private String ownerPassword;
    private int permissions;
    /**
     * StandardEncryptionHandler reads this as a mode rather than a literal revision: 0 picks
     * 40-bit keys and 1 picks 128-bit keys.
     */
    private int revision;

    public EncryptionParams(String userPassword, String ownerPassword, int permissions, int revision) {
        this.userPassword = userPassword;
        this.ownerPassword = ownerPassword;
        this.permissions = permissions;
        this.revision = revision;
    }

    public final String userPassword() {
        return this.userPassword;
    }

    public final String ownerPassword() {
        return this.ownerPassword;
    }

    public final int permissions() {
        return this.permissions;
    }

    public final int revision() {
        return this.revision;
    }
}
