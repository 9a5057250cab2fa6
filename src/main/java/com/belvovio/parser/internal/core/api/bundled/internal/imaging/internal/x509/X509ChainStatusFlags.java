/*
 * Chain-status flags in which every nonzero value is a single power of two, so several statuses
 * can be OR-ed into one int. The static block registers a name for each value, and
 * CertificateStatus.nameOf looks these names up through EnumNames.getName. Zero (NO_ERROR) means
 * no bits set.
 */
package com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.x509;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.FlagsAnnotation;
import com.belvovio.parser.internal.core.api.bundled.internal.lang.EnumBase;

@FlagsAnnotation
public final class X509ChainStatusFlags extends EnumBase {
    public static final int NO_ERROR = 0;
    public static final int NOT_TIME_VALID = 1;
    public static final int NOT_TIME_NESTED = 2;
    public static final int REVOKED = 4;
    public static final int NOT_SIGNATURE_VALID = 8;
    public static final int NOT_VALID_FOR_USAGE = 16;
    public static final int UNTRUSTED_ROOT = 32;
    public static final int REVOCATION_STATUS_UNKNOWN = 64;
    public static final int CYCLIC = 128;
    public static final int INVALID_EXTENSION = 256;
    public static final int INVALID_POLICY_CONSTRAINTS = 512;
    public static final int INVALID_BASIC_CONSTRAINTS = 1024;
    public static final int INVALID_NAME_CONSTRAINTS = 2048;
    public static final int HAS_NOT_SUPPORTED_NAME_CONSTRAINT = 4096;
    public static final int HAS_NOT_DEFINED_NAME_CONSTRAINT = 8192;
    public static final int HAS_NOT_PERMITTED_NAME_CONSTRAINT = 16384;
    public static final int HAS_EXCLUDED_NAME_CONSTRAINT = 32768;
    /**
     * The values jump from 524288 (bit 19) here to 16777216 (bit 24), leaving bits 20 to 23
     * undefined.
     */
    public static final int PARTIAL_CHAIN = 65536;
    public static final int CTL_NOT_TIME_VALID = 131072;
    public static final int CTL_NOT_SIGNATURE_VALID = 262144;
    public static final int CTL_NOT_VALID_FOR_USAGE = 524288;
    /**
     * A combination such as REVOKED | UNTRUSTED_ROOT = 36 matches no single constant, so
     * CertificateStatus.nameOf returns the default name for it.
     */
    public static final int OFFLINE_REVOCATION = 16777216;
    public static final int NO_ISSUANCE_CHAIN_POLICY = 33554432;

    private X509ChainStatusFlags() {
    }

    static {
        // All 23 constants, including NoError at 0, are registered here with the same numbers as
        // the fields above.
        EnumBase.register(new EnumNameRegistration(X509ChainStatusFlags.class, Integer.class) {
            {
                addConstant("NoError", 0L);
                addConstant("NotTimeValid", 1L);
                addConstant("NotTimeNested", 2L);
                addConstant("Revoked", 4L);
                addConstant("NotSignatureValid", 8L);
                addConstant("NotValidForUsage", 16L);
                addConstant("UntrustedRoot", 32L);
                addConstant("RevocationStatusUnknown", 64L);
                addConstant("Cyclic", 128L);
                addConstant("InvalidExtension", 256L);
                addConstant("InvalidPolicyConstraints", 512L);
                addConstant("InvalidBasicConstraints", 1024L);
                addConstant("InvalidNameConstraints", 2048L);
                addConstant("HasNotSupportedNameConstraint", 4096L);
                addConstant("HasNotDefinedNameConstraint", 8192L);
                addConstant("HasNotPermittedNameConstraint", 16384L);
                addConstant("HasExcludedNameConstraint", 32768L);
                addConstant("PartialChain", 65536L);
                addConstant("CtlNotTimeValid", 131072L);
                addConstant("CtlNotSignatureValid", 262144L);
                addConstant("CtlNotValidForUsage", 524288L);
                addConstant("OfflineRevocation", 16777216L);
                addConstant("NoIssuanceChainPolicy", 33554432L);
            }
        });
    }
}
