/*
 * Mutable descriptor of an algorithm with a numeric kind, an OID string, a friendly name, a
 * priority and a key size. The constructors chain to the three-argument form, so the no-argument
 * form gives kind 1, null strings and priority -1. keySize starts at 0 and changes only through
 * setKeySize.
 */
package com.belvovio.parser.internal.c.a.e.internal.digest;

public final class AlgorithmInfo {
    private int keySize;
    public int kind;
    public String oid;
    public String friendlyName;
    public int priority;

    public AlgorithmInfo() {
        this(1);
    }

    public AlgorithmInfo(int kind) {
        this(kind, null);
    }

    public AlgorithmInfo(int kind, String oid) {
        this(kind, oid, null);
    }

    public AlgorithmInfo(int kind, String oid, String friendlyName) {
        this.kind = kind;
        this.oid = oid;
        this.friendlyName = friendlyName;
        this.priority = -1;
    }

    public int getKeySize() {
        return keySize;
    }

    public void setKeySize(int keySize) {
        this.keySize = keySize;
    }
}
