/*
 * Defines NTLM negotiate flags as single-bit int constants, so they can be combined with bitwise
 * OR. A static block registers each constant with a name through EnumBase, and the private
 * constructor keeps the class from being instantiated.
 */
package com.belvovio.parser.internal.core.shared.base.internal.ntlm;

import com.belvovio.parser.internal.core.shared.base.internal.runtime.Operators;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.TypeMarker;

@TypeMarker
public final class NtlmFlags extends EnumBase {
    public static final int NEGOTIATE_UNICODE = 1;
    public static final int NEGOTIATE_OEM = 2;
    public static final int REQUEST_TARGET = 4;
    public static final int NEGOTIATE_NTLM = 512;
    public static final int NEGOTIATE_DOMAIN_SUPPLIED = 4096;
    public static final int NEGOTIATE_WORKSTATION_SUPPLIED = 8192;
    public static final int NEGOTIATE_ALWAYS_SIGN = 32768;
    public static final int NEGOTIATE_NTLM2_KEY = 524288;
    public static final int NEGOTIATE_128 = 1 << 29;
    /**
     * The value 2147483648 is bit 31, one past Integer.MAX_VALUE, so it is written as a long and
     * narrowed through Operators.castToInt rather than written as an int literal.
     */
    public static final int NEGOTIATE_56 = Operators.castToInt(2147483648L, 10);

    static {
        // Runs once when the class is initialized. Each constant is widened to long for
        // addConstant, and if the narrowed NEGOTIATE_56 value is negative, that widening keeps it
        // negative.
        EnumBase.register(new EnumBase.SimpleEnum(NtlmFlags.class, Integer.class) {
            {
                addConstant("NegotiateUnicode", (long) NEGOTIATE_UNICODE);
                addConstant("NegotiateOem", (long) NEGOTIATE_OEM);
                addConstant("RequestTarget", (long) REQUEST_TARGET);
                addConstant("NegotiateNtlm", (long) NEGOTIATE_NTLM);
                addConstant("NegotiateDomainSupplied", (long) NEGOTIATE_DOMAIN_SUPPLIED);
                addConstant("NegotiateWorkstationSupplied", (long) NEGOTIATE_WORKSTATION_SUPPLIED);
                addConstant("NegotiateAlwaysSign", (long) NEGOTIATE_ALWAYS_SIGN);
                addConstant("NegotiateNtlm2Key", (long) NEGOTIATE_NTLM2_KEY);
                addConstant("Negotiate128", (long) NEGOTIATE_128);
                addConstant("Negotiate56", (long) NEGOTIATE_56);
            }
        });
    }

    private NtlmFlags() {

    }
}
