/*
 * Int constants for kinds of certificate content, registered by name with EnumBase when the class
 * initializes. PFX and PKCS12 share the value 3, so code comparing ints cannot tell those two
 * apart.
 */
package com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.x509;

import com.belvovio.parser.internal.core.api.bundled.internal.lang.EnumBase;

public final class X509ContentType extends EnumBase {
    public static final int UNKNOWN = 0;
    public static final int CERT = 1;
    public static final int SERIALIZED_CERT = 2;
    public static final int PFX = 3;
    public static final int PKCS12 = 3;
    public static final int SERIALIZED_STORE = 4;
    public static final int PKCS7 = 5;
    public static final int AUTHENTICODE = 6;

    private X509ContentType() {
    }

    static {
        EnumBase.register(new EnumRegistration(X509ContentType.class, Integer.class) {
            {
                addConstant("Unknown", 0L);
                addConstant("Cert", 1L);
                addConstant("SerializedCert", 2L);
                addConstant("Pfx", 3L);
                // Two names are registered against 3, one each for the Pfx and Pkcs12 constants.
                addConstant("Pkcs12", 3L);
                addConstant("SerializedStore", 4L);
                addConstant("Pkcs7", 5L);
                addConstant("Authenticode", 6L);
            }
        });
    }
}
