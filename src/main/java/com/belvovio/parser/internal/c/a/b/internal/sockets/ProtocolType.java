/*
 * Integer constants for network protocol numbers, with the same names and values registered in
 * EnumBase through an anonymous EnumEntry. RecognitionMode uses Tcp when it creates and queries
 * its socket handle.
 */
package com.belvovio.parser.internal.c.a.b.internal.sockets;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class ProtocolType extends EnumBase {
    /**
     * Several names share a value: Ip, Unspecified and IPv6HopByHopOptions are all 0, so these
     * constants compare equal and cannot be told apart by value alone.
     */
    public static final int Ip = 0;
    public static final int Icmp = 1;
    public static final int Igmp = 2;
    public static final int Ggp = 3;
    public static final int Tcp = 6;
    public static final int Pup = 12;
    public static final int Udp = 17;
    public static final int Idp = 22;
    public static final int IPv6 = 41;
    public static final int ND = 77;
    public static final int Raw = 255;
    public static final int Unspecified = 0;
    public static final int Ipx = 1000;
    public static final int Spx = 1256;
    public static final int SpxII = 1257;
    public static final int Unknown = -1;
    public static final int IPv4 = 4;
    public static final int IPv6RoutingHeader = 43;
    public static final int IPv6FragmentHeader = 44;
    public static final int IPSecEncapsulatingSecurityPayload = 50;
    public static final int IPSecAuthenticationHeader = 51;
    public static final int IcmpV6 = 58;
    public static final int IPv6NoNextHeader = 59;
    public static final int IPv6DestinationOptions = 60;
    public static final int IPv6HopByHopOptions = Ip;

    private ProtocolType() {
    }

    static {
        // The block repeats each value as a long literal instead of reading the fields, so
        // changing a field's value needs the matching literal changed too. The fields are
        // compile-time constants, so block placement does not affect them. The table is declared
        // with Integer.class while the values are passed as longs.
        register(new EnumEntry(ProtocolType.class, Integer.class) { // Anonymous class
            {
                // Registered under "IP", which differs in case from the field name Ip; every other
                // name matches its field.
                addValue("IP", 0L); //$NON-NLS-1$
                addValue("Icmp", 1L); //$NON-NLS-1$
                addValue("Igmp", 2L); //$NON-NLS-1$
                addValue("Ggp", 3L); //$NON-NLS-1$
                addValue("Tcp", 6L); //$NON-NLS-1$
                addValue("Pup", 12L); //$NON-NLS-1$
                addValue("Udp", 17L); //$NON-NLS-1$
                addValue("Idp", 22L); //$NON-NLS-1$
                addValue("IPv6", 41L); //$NON-NLS-1$
                addValue("ND", 77L); //$NON-NLS-1$
                addValue("Raw", 255L); //$NON-NLS-1$
                addValue("Unspecified", 0L); //$NON-NLS-1$
                addValue("Ipx", 1000L); //$NON-NLS-1$
                addValue("Spx", 1256L); //$NON-NLS-1$
                addValue("SpxII", 1257L); //$NON-NLS-1$
                addValue("Unknown", -1L); //$NON-NLS-1$
                addValue("IPv4", 4L); //$NON-NLS-1$
                addValue("IPv6RoutingHeader", 43L); //$NON-NLS-1$
                addValue("IPv6FragmentHeader", 44L); //$NON-NLS-1$
                addValue("IPSecEncapsulatingSecurityPayload", 50L); //$NON-NLS-1$
                addValue("IPSecAuthenticationHeader", 51L); //$NON-NLS-1$
                addValue("IcmpV6", 58L); //$NON-NLS-1$
                addValue("IPv6NoNextHeader", 59L); //$NON-NLS-1$
                addValue("IPv6DestinationOptions", 60L); //$NON-NLS-1$
                addValue("IPv6HopByHopOptions", 0L); //$NON-NLS-1$
            }
        });
    }
}
