/*
 * Sequential int selectors, 0 to 14, for the criterion used in a certificate search. Unlike the
 * flag classes, the values are consecutive and not powers of two, so OR-ing them yields another
 * member. For example, 1 | 2 = 3, which is FIND_BY_ISSUER_NAME.
 */
package com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.x509;

import com.belvovio.parser.internal.core.api.bundled.internal.lang.EnumBase;

public final class X509FindType extends EnumBase {
    /**
     * Because thumbprint is 0, an int field that was never assigned reads as find-by-thumbprint.
     */
    public static final int FIND_BY_THUMBPRINT = 0;
    public static final int FIND_BY_SUBJECT_NAME = 1;
    public static final int FIND_BY_SUBJECT_DISTINGUISHED_NAME = 2;
    public static final int FIND_BY_ISSUER_NAME = 3;
    public static final int FIND_BY_ISSUER_DISTINGUISHED_NAME = 4;
    public static final int FIND_BY_SERIAL_NUMBER = 5;
    public static final int FIND_BY_TIME_VALID = 6;
    public static final int FIND_BY_TIME_NOT_YET_VALID = 7;
    public static final int FIND_BY_TIME_EXPIRED = 8;
    public static final int FIND_BY_TEMPLATE_NAME = 9;
    public static final int FIND_BY_APPLICATION_POLICY = 10;
    public static final int FIND_BY_CERTIFICATE_POLICY = 11;
    public static final int FIND_BY_EXTENSION = 12;
    public static final int FIND_BY_KEY_USAGE = 13;
    public static final int FIND_BY_SUBJECT_KEY_IDENTIFIER = 14;

    private X509FindType() {
    }

    static {
        // Each of the 15 constants is registered under its name with the same number as the field
        // above.
        EnumBase.register(new EnumRegistration(X509FindType.class, Integer.class) {
            {
                addConstant("FindByThumbprint", 0L);
                addConstant("FindBySubjectName", 1L);
                addConstant("FindBySubjectDistinguishedName", 2L);
                addConstant("FindByIssuerName", 3L);
                addConstant("FindByIssuerDistinguishedName", 4L);
                addConstant("FindBySerialNumber", 5L);
                addConstant("FindByTimeValid", 6L);
                addConstant("FindByTimeNotYetValid", 7L);
                addConstant("FindByTimeExpired", 8L);
                addConstant("FindByTemplateName", 9L);
                addConstant("FindByApplicationPolicy", 10L);
                addConstant("FindByCertificatePolicy", 11L);
                addConstant("FindByExtension", 12L);
                addConstant("FindByKeyUsage", 13L);
                addConstant("FindBySubjectKeyIdentifier", 14L);
            }
        });
    }
}
