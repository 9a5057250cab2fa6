/*
 * Holds one OID together with its collection of encoded values. The constructor rejects a null OID
 * and stores a new Oid built from it. A supplied values collection is kept as given, and a null
 * one becomes an empty collection, so getValues never returns null.
 */
package com.belvovio.parser.internal.c.a.e.internal.digest;

import com.belvovio.parser.internal.c.a.e.system.exceptions.ArgumentNullException;

public final class CryptoAttribute {
    private Oid oid;
    private AsnEncodedDataCollection values;

    public CryptoAttribute(Oid oid, AsnEncodedDataCollection values) {
        if (oid == null) {
            throw new ArgumentNullException("oid");
        }

        this.oid = new Oid(oid);
        if (values == null) {
            this.values = new AsnEncodedDataCollection();
        } else {
            this.values = values;
        }
    }

    public Oid getOid() {
        return this.oid;
    }

    public AsnEncodedDataCollection getValues() {
        return this.values;
    }
}
