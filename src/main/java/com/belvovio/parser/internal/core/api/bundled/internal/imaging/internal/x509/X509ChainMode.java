/*
 * Four int constants, 0 to 3, select how much of a chain is covered. The private constructor
 * prevents instances, and the static block registers each constant's name with EnumBase when the
 * class initializes.
 */
package com.belvovio.parser.internal.core.api.bundled.internal.imaging.internal.x509;

import com.belvovio.parser.internal.core.api.bundled.internal.lang.EnumBase;

public final class X509ChainMode extends EnumBase {
    public static final int NONE = 0;
    public static final int EXCLUDE_ROOT = 1;
    public static final int END_CERT_ONLY = 2;
    public static final int WHOLE_CHAIN = 3;

    private X509ChainMode() {
    }

    static {
        // The registered names correspond one-to-one with the constants above, with the same
        // numbers.
        EnumBase.register(new EnumRegistration(X509ChainMode.class, Integer.class) {
            {
                addConstant("None", 0L);
                addConstant("ExcludeRoot", 1L);
                addConstant("EndCertOnly", 2L);
                addConstant("WholeChain", 3L);
            }
        });
    }
}
