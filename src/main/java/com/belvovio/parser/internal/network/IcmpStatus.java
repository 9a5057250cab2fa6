/*
 * Names the status codes of an ICMP exchange as int constants, and registers each name with its
 * value as a long in EnumBase when the class initializes. Success is 0 and Unknown is -1; every
 * other status lies between 11002 and 11045, with gaps. The int fields and the registered values
 * are separate literals, so any change must be made in both places.
 */
package com.belvovio.parser.internal.network;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class IcmpStatus extends EnumBase
{

    private IcmpStatus()
    {
    }

    public final static int UNKNOWN = -1;
    public final static int SUCCESS = 0;
    public final static int DESTINATION_NETWORK_UNREACHABLE = 11002;
    public final static int DESTINATION_HOST_UNREACHABLE = 11003;
    /**
     * This line and the next share 11004, so an int comparison cannot tell DESTINATION_PROHIBITED
     * from DESTINATION_PROTOCOL_UNREACHABLE, and a switch on these ints cannot list both as case
     * labels.
     */
    public final static int DESTINATION_PROHIBITED = 11004;
    public final static int DESTINATION_PROTOCOL_UNREACHABLE = 11004;
    public final static int DESTINATION_PORT_UNREACHABLE = 11005;
    public final static int NO_RESOURCES = 11006;
    public final static int BAD_OPTION = 11007;
    public final static int HARDWARE_ERROR = 11008;
    public final static int PACKET_TOO_BIG = 11009;
    /**
     * After TIMED_OUT the numbering skips 11011, and later 11017 and 11019 through 11039, so those
     * values match no constant here.
     */
    public final static int TIMED_OUT = 11010;
    public final static int BAD_ROUTE = 11012;
    public final static int TTL_EXPIRED = 11013;
    public final static int TTL_REASSEMBLY_TIME_EXCEEDED = 11014;
    public final static int PARAMETER_PROBLEM = 11015;
    public final static int SOURCE_QUENCH = 11016;
    public final static int BAD_DESTINATION = 11018;
    public final static int DESTINATION_UNREACHABLE = 11040;
    public final static int TIME_EXCEEDED = 11041;
    public final static int BAD_HEADER = 11042;
    public final static int UNRECOGNIZED_NEXT_HEADER = 11043;
    public final static int ICMP_ERROR = 11044;
    public final static int DESTINATION_SCOPE_MISMATCH = 11045;

    static
    {
        // Entries are registered in field order, each named as its constant in camel case; 11004
        // is registered twice, once under each of its two names.
        EnumBase.register(new EnumBase.EnumEntry(IcmpStatus.class, Integer.class)
        {
            {
                // The parentheses apply the cast to -1 as a whole, so the stored value is -1L.
                add("Unknown", (long)(-1));
                add("Success", (long)0);
                add("DestinationNetworkUnreachable", (long)11002);
                add("DestinationHostUnreachable", (long)11003);
                add("DestinationProhibited", (long)11004);
                add("DestinationProtocolUnreachable", (long)11004);
                add("DestinationPortUnreachable", (long)11005);
                add("NoResources", (long)11006);
                add("BadOption", (long)11007);
                add("HardwareError", (long)11008);
                add("PacketTooBig", (long)11009);
                add("TimedOut", (long)11010);
                add("BadRoute", (long)11012);
                add("TtlExpired", (long)11013);
                add("TtlReassemblyTimeExceeded", (long)11014);
                add("ParameterProblem", (long)11015);
                add("SourceQuench", (long)11016);
                add("BadDestination", (long)11018);
                add("DestinationUnreachable", (long)11040);
                add("TimeExceeded", (long)11041);
                add("BadHeader", (long)11042);
                add("UnrecognizedNextHeader", (long)11043);
                add("IcmpError", (long)11044);
                add("DestinationScopeMismatch", (long)11045);

            }
        });
    }

}
