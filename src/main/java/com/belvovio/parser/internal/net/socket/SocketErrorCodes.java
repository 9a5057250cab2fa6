/*
 * Names the numeric socket status codes passed through the int[] errorCode out-arguments of
 * NativeSocket and SocketHelper, and registers each name with its value in EnumBase. Each code
 * exists twice: once as a public static final int for direct use, and once as an addConstant call
 * in the static block. Adding or changing a code therefore means editing both places in step. Zero
 * means success; SocketHelper writes Success, SocketNotSupported and InvalidArgument.
 */
package com.belvovio.parser.internal.net.socket;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class SocketErrorCodes extends EnumBase {
    /**
     * This is the only negative value, and checks such as errorCode[0] != Success treat it as a
     * failure like any other nonzero code.
     */
    public static final int SocketError = -1;
    /**
     * SocketHelper also writes this after a selector open or registration failure, so Success
     * alone does not prove that the sockets were waited on.
     */
    public static final int Success = 0;
    /**
     * The values 995 and 997 sit apart from the block from 10004 to 10109 that follows.
     */
    public static final int OperationAborted = 995;
    public static final int IOPending = 997;
    public static final int Interrupted = 10004;
    public static final int AccessDenied = 10013;
    public static final int Fault = 10014;
    /**
     * selectSockets sets this when Selector.select, or the building of the ready list, throws.
     */
    public static final int InvalidArgument = 10022;
    public static final int TooManyOpenSockets = 10024;
    public static final int WouldBlock = 10035;
    public static final int InProgress = 10036;
    public static final int AlreadyInProgress = 10037;
    public static final int NotSocket = 10038;
    public static final int DestinationAddressRequired = 10039;
    public static final int MessageSize = 10040;
    public static final int ProtocolType = 10041;
    public static final int ProtocolOption = 10042;
    public static final int ProtocolNotSupported = 10043;
    /**
     * createSocket returns this for any family, type and protocol combination other than the IPv4
     * TCP and UDP ones it accepts.
     */
    public static final int SocketNotSupported = 10044;
    public static final int OperationNotSupported = 10045;
    public static final int ProtocolFamilyNotSupported = 10046;
    public static final int AddressFamilyNotSupported = 10047;
    public static final int AddressAlreadyInUse = 10048;
    public static final int AddressNotAvailable = 10049;
    public static final int NetworkDown = 10050;
    public static final int NetworkUnreachable = 10051;
    public static final int NetworkReset = 10052;
    public static final int ConnectionAborted = 10053;
    public static final int ConnectionReset = 10054;
    public static final int NoBufferSpaceAvailable = 10055;
    public static final int IsConnected = 10056;
    public static final int NotConnected = 10057;
    public static final int Shutdown = 10058;
    public static final int TimedOut = 10060;
    public static final int ConnectionRefused = 10061;
    public static final int HostDown = 10064;
    public static final int HostUnreachable = 10065;
    public static final int ProcessLimit = 10067;
    public static final int SystemNotReady = 10091;
    public static final int VersionNotSupported = 10092;
    public static final int NotInitialized = 10093;
    public static final int Disconnecting = 10101;
    public static final int TypeNotFound = 10109;
    /**
     * The codes 11001 to 11004 form a separate block after 10109.
     */
    public static final int HostNotFound = 11001;
    public static final int TryAgain = 11002;
    public static final int NoRecovery = 11003;
    public static final int NoData = 11004;

    /**
     * The private constructor means the class only holds constants and is never instantiated.
     */
    private SocketErrorCodes() { }

    static {
        // A static block runs at class initialization, but under Java rules reading a constant
        // variable such as SocketErrorCodes.Success does not initialize the class. Such reads
        // therefore do not trigger this registration. Each value is passed as a long literal, for
        // example 10054L.
        register(new EnumBase.EnumEntry(SocketErrorCodes.class, Integer.class) { {
            addConstant("SocketError", -1L);
            addConstant("Success", 0L);
            addConstant("OperationAborted", 995L);
            addConstant("IOPending", 997L);
            addConstant("Interrupted", 10004L);
            addConstant("AccessDenied", 10013L);
            addConstant("Fault", 10014L);
            addConstant("InvalidArgument", 10022L);
            addConstant("TooManyOpenSockets", 10024L);
            addConstant("WouldBlock", 10035L);
            addConstant("InProgress", 10036L);
            addConstant("AlreadyInProgress", 10037L);
            addConstant("NotSocket", 10038L);
            addConstant("DestinationAddressRequired", 10039L);
            addConstant("MessageSize", 10040L);
            addConstant("ProtocolType", 10041L);
            addConstant("ProtocolOption", 10042L);
            addConstant("ProtocolNotSupported", 10043L);
            addConstant("SocketNotSupported", 10044L);
            addConstant("OperationNotSupported", 10045L);
            addConstant("ProtocolFamilyNotSupported", 10046L);
            addConstant("AddressFamilyNotSupported", 10047L);
            addConstant("AddressAlreadyInUse", 10048L);
            addConstant("AddressNotAvailable", 10049L);
            addConstant("NetworkDown", 10050L);
            addConstant("NetworkUnreachable", 10051L);
            addConstant("NetworkReset", 10052L);
            addConstant("ConnectionAborted", 10053L);
            addConstant("ConnectionReset", 10054L);
            addConstant("NoBufferSpaceAvailable", 10055L);
            addConstant("IsConnected", 10056L);
            addConstant("NotConnected", 10057L);
            addConstant("Shutdown", 10058L);
            addConstant("TimedOut", 10060L);
            addConstant("ConnectionRefused", 10061L);
            addConstant("HostDown", 10064L);
            addConstant("HostUnreachable", 10065L);
            addConstant("ProcessLimit", 10067L);
            addConstant("SystemNotReady", 10091L);
            addConstant("VersionNotSupported", 10092L);
            addConstant("NotInitialized", 10093L);
            addConstant("Disconnecting", 10101L);
            addConstant("TypeNotFound", 10109L);
            addConstant("HostNotFound", 11001L);
            addConstant("TryAgain", 11002L);
            addConstant("NoRecovery", 11003L);
            addConstant("NoData", 11004L);
        } });
    }
}
