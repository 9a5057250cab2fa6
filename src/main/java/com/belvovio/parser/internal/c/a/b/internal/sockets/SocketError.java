package com.belvovio.parser.internal.c.a.b.internal.sockets;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Specifies the Windows Sockets error code.
 */
public final class SocketError extends EnumBase
{
    /**
     * An attempt to access a socket was denied.
     */
    public static final int accessDenied = 10013;

    /**
     * Only one usage of each socket address (protocol/network address/port) is normally permitted.
     */
    public static final int addressAlreadyInUse = 10048;

    /**
     * The address family specified is not supported.
     */
    public static final int addressFamilyNotSupported = 10047;

    /**
     * The address is not valid in its context.
     */
    public static final int addressNotAvailable = 10049;

    /**
     * The nonblocking socket already has an operation in progress.
     */
    public static final int alreadyInProgress = 10037;

    /**
     * The connection was aborted by the .NET Framework or the underlying socket provider.
     */
    public static final int connectionAborted = 10053;

    /**
     * The connection was refused by the remote host.
     */
    public static final int connectionRefused = 10061;

    /**
     * The connection was reset by the remote host.
     */
    public static final int connectionReset = 10054;

    /**
     * A required address was omitted from an operation on a socket.
     */
    public static final int destinationAddressRequired = 10039;

    /**
     * A graceful shutdown is in progress.
     */
    public static final int disconnecting = 10101;

    /**
     * An invalid pointer address was detected by the underlying socket provider.
     */
    public static final int fault = 10014;

    /**
     * The operation failed because the remote host is down.
     */
    public static final int hostDown = 10064;

    /**
     * No such host is known.
     */
    public static final int hostNotFound = 11001;

    /**
     * There is no network route to the specified host.
     */
    public static final int hostUnreachable = 10065;

    /**
     * An operation is in progress.
     */
    public static final int inProgress = 10036;

    /**
     * A blocking socket call was canceled.
     */
    public static final int interrupted = 10004;

    /**
     * An invalid argument was supplied to a socket member.
     */
    public static final int invalidArgument = 10022;

    /**
     * Overlapped operations will complete later.
     */
    public static final int ioPending = 997;

    /**
     * The socket is already connected.
     */
    public static final int isConnected = 10056;

    /**
     * The datagram is too long.
     */
    public static final int messageSize = 10040;

    /**
     * The network is not available.
     */
    public static final int networkDown = 10050;

    /**
     * The connection was dropped because of a network reset.
     */
    public static final int networkReset = 10052;

    /**
     * No route to the remote host exists.
     */
    public static final int networkUnreachable = 10051;

    /**
     * No free buffer space is available for a socket operation.
     */
    public static final int noBufferSpaceAvailable = 10055;

    /**
     * The requested name or IP address was not found on the name server.
     */
    public static final int noData = 11004;

    /**
     * An unrecoverable protocol error occurred.
     */
    public static final int noRecovery = 11003;

    /**
     * The socket is not connected.
     */
    public static final int notConnected = 10057;

    /**
     * The underlying socket provider has not been initialized.
     */
    public static final int notInitialized = 10093;

    /**
     * A socket operation was attempted on a non-socket.
     */
    public static final int notSocket = 10038;

    /**
     * The overlapped operation was canceled due to the closure of the socket or the execution of the SIO_FLUSH command in
     * WSAIoctl.
     */
    public static final int operationAborted = 995;

    /**
     * The operation is not supported.
     */
    public static final int operationNotSupported = 10045;

    /**
     * Too many processes are using the underlying socket provider.
     */
    public static final int processLimit = 10067;

    /**
     * The protocol family is not implemented or has not been configured.
     */
    public static final int protocolFamilyNotSupported = 10046;

    /**
     * The protocol is not implemented or has not been configured.
     */
    public static final int protocolNotSupported = 10043;

    /**
     * An unknown, invalid, or unsupported option or level was used with a socket.
     */
    public static final int protocolOption = 10042;

    /**
     * The protocol type is incorrect for this socket.
     */
    public static final int protocolType = 10041;

    /**
     * A request to send or receive data was disallowed because the socket has already been closed.
     */
    public static final int shutdown = 10058;

    /**
     * An unspecified socket error has occurred.
     */
    public static final int socketError = -1;

    /**
     * The specified socket type is not supported in this address family.
     */
    public static final int socketNotSupported = 10044;

    /**
     * The socket operation succeeded.
     */
    public static final int success = 0;

    /**
     * The network subsystem is unavailable.
     */
    public static final int systemNotReady = 10091;

    /**
     * The connection attempt timed out, or the connected host has failed to respond.
     */
    public static final int timedOut = 10060;

    /**
     * There are too many open sockets in the underlying socket provider.
     */
    public static final int tooManyOpenSockets = 10024;

    /**
     * The name of the host could not be resolved. Try again later.
     */
    public static final int tryAgain = 11002;

    /**
     * The specified type was not found.
     */
    public static final int typeNotFound = 10109;

    /**
     * The version of the underlying socket provider is out of range.
     */
    public static final int versionNotSupported = 10092;

    /**
     * An operation on a nonblocking socket cannot be completed immediately.
     */
    public static final int wouldBlock = 10035;

    /**
     * Registers each constant under its name so the shared enum support can convert between names
     * and numbers. Each pair must match the int field above. Referring to those fields alone does
     * not run this block, because Java inlines compile-time int constants and so does not
     * initialize the class.
     */
    static
    {
        // Integer.class is the underlying type. Values are passed as long, but every one of them
        // fits in an int.
        EnumBase.register(new EnumBase.EnumEntry(SocketError.class, Integer.class)
        {
            {
                // Registered names are the field names with a leading capital. IOPending also
                // capitalizes its second letter, unlike the field ioPending.
                addValue("AccessDenied", 10013L);
                addValue("AddressAlreadyInUse", 10048L);
                addValue("AddressFamilyNotSupported", 10047L);
                addValue("AddressNotAvailable", 10049L);
                addValue("AlreadyInProgress", 10037L);
                addValue("ConnectionAborted", 10053L);
                addValue("ConnectionRefused", 10061L);
                addValue("ConnectionReset", 10054L);
                addValue("DestinationAddressRequired", 10039L);
                addValue("Disconnecting", 10101L);
                addValue("Fault", 10014L);
                addValue("HostDown", 10064L);
                // No two entries here share a value, so each number maps back to exactly one name;
                // keep it that way when adding codes.
                addValue("HostNotFound", 11001L);
                addValue("HostUnreachable", 10065L);
                addValue("InProgress", 10036L);
                addValue("Interrupted", 10004L);
                addValue("InvalidArgument", 10022L);
                // IOPending (997) and OperationAborted (995) lie well below the 10004 to 11004
                // span of the other non-negative codes. Code handling these values must not assume
                // that span.
                addValue("IOPending", 997L);
                addValue("IsConnected", 10056L);
                addValue("MessageSize", 10040L);
                addValue("NetworkDown", 10050L);
                addValue("NetworkReset", 10052L);
                addValue("NetworkUnreachable", 10051L);
                addValue("NoBufferSpaceAvailable", 10055L);
                addValue("NoData", 11004L);
                addValue("NoRecovery", 11003L);
                addValue("NotConnected", 10057L);
                addValue("NotInitialized", 10093L);
                addValue("NotSocket", 10038L);
                addValue("OperationAborted", 995L);
                addValue("OperationNotSupported", 10045L);
                addValue("ProcessLimit", 10067L);
                addValue("ProtocolFamilyNotSupported", 10046L);
                addValue("ProtocolNotSupported", 10043L);
                addValue("ProtocolOption", 10042L);
                addValue("ProtocolType", 10041L);
                addValue("Shutdown", 10058L);
                // SocketError is the only negative value and Success the only zero. A plain
                // "greater than zero" test therefore misses the -1 failure.
                addValue("SocketError", -1L);
                addValue("SocketNotSupported", 10044L);
                addValue("Success", 0L);
                addValue("SystemNotReady", 10091L);
                addValue("TimedOut", 10060L);
                addValue("TooManyOpenSockets", 10024L);
                addValue("TryAgain", 11002L);
                addValue("TypeNotFound", 10109L);
                addValue("VersionNotSupported", 10092L);
                addValue("WouldBlock", 10035L);
            }
        });
    }

    /**
     * Private so the class serves only as a holder of constants and their registration.
     */
    private SocketError()
    {
    }
}
