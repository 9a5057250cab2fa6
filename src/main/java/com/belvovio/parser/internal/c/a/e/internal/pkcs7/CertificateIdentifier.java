package com.belvovio.parser.internal.c.a.e.internal.pkcs7;

/**
 * Type 1 holds an issuer and serial number, type 2 a hexadecimal subject key identifier.
 */
public final class CertificateIdentifier {
    private int type;
    private Object value;

    /**
     * The value must match the type: IssuerAndSerialNumber for 1, hex String for 2.
     */
    public CertificateIdentifier(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return this.type;
    }

    public Object getValue() {
        return this.value;
    }
}
