/*
 * Named long constants for socket I/O control codes, each paired with its name in a table
 * registered with EnumBase. TypeUtils.castValue computes each constant once from a literal code.
 * The static block then records every name with that computed value through an anonymous
 * EnumEntry, so EnumBase can relate names and values for this class. The private constructor keeps
 * the class from being instantiated elsewhere, so callers work with its static constants.
 */
package com.belvovio.parser.internal.c.a.b.internal.sockets;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.shared.platform.system.internal.util.TypeUtils;

/**
 * Extends EnumBase only to take part in its registration; it declares no instance members.
 */
public final class IoControlCode extends EnumBase {
    /**
     * Literals above Integer.MAX_VALUE carry the L suffix and go to castValue with 10, while those
     * that fit in an int go with 9; every entry here follows that pairing. Because castValue is a
     * method call, these fields are not compile-time constants and are set only when the class
     * initializes, in textual order.
     */
    public static final long AbsorbRouterAlert = TypeUtils.castValue(2550136837L, 10);
    public static final long AddMulticastGroupOnInterface = TypeUtils.castValue(2550136842L, 10);
    public static final long AddressListChange = TypeUtils.castValue(671088663, 9);
    public static final long AddressListQuery = TypeUtils.castValue(1207959574, 9);
    public static final long AddressListSort = TypeUtils.castValue(3355443225L, 10);
    public static final long AssociateHandle = TypeUtils.castValue(2281701377L, 10);
    public static final long AsyncIO = TypeUtils.castValue(2147772029L, 10);
    public static final long BindToInterface = TypeUtils.castValue(2550136840L, 10);
    public static final long DataToRead = TypeUtils.castValue(1074030207, 9);
    public static final long DeleteMulticastGroupFromInterface = TypeUtils.castValue(2550136843L, 10);
    public static final long EnableCircularQueuing = TypeUtils.castValue(671088642, 9);
    public static final long Flush = TypeUtils.castValue(671088644, 9);
    public static final long GetBroadcastAddress = TypeUtils.castValue(1207959557, 9);
    public static final long GetExtensionFunctionPointer = TypeUtils.castValue(3355443206L, 10);
    public static final long GetGroupQos = TypeUtils.castValue(3355443208L, 10);
    public static final long GetQos = TypeUtils.castValue(3355443207L, 10);
    public static final long KeepAliveValues = TypeUtils.castValue(2550136836L, 10);
    public static final long LimitBroadcasts = TypeUtils.castValue(2550136839L, 10);
    public static final long MulticastInterface = TypeUtils.castValue(2550136841L, 10);
    public static final long MulticastScope = TypeUtils.castValue(2281701386L, 10);
    public static final long MultipointLoopback = TypeUtils.castValue(2281701385L, 10);
    public static final long NamespaceChange = TypeUtils.castValue(2281701401L, 10);
    public static final long NonBlockingIO = TypeUtils.castValue(2147772030L, 10);
    public static final long OobDataRead = TypeUtils.castValue(1074033415, 9);
    public static final long QueryTargetPnpHandle = TypeUtils.castValue(1207959576, 9);
    public static final long ReceiveAll = TypeUtils.castValue(2550136833L, 10);
    public static final long ReceiveAllIgmpMulticast = TypeUtils.castValue(2550136835L, 10);
    public static final long ReceiveAllMulticast = TypeUtils.castValue(2550136834L, 10);
    public static final long RoutingInterfaceChange = TypeUtils.castValue(2281701397L, 10);
    public static final long RoutingInterfaceQuery = TypeUtils.castValue(3355443220L, 10);
    public static final long SetGroupQos = TypeUtils.castValue(2281701388L, 10);
    public static final long SetQos = TypeUtils.castValue(2281701387L, 10);
    public static final long TranslateHandle = TypeUtils.castValue(3355443213L, 10);
    public static final long UnicastInterface = TypeUtils.castValue(2550136838L, 10);

    /**
     * Private so no instance can be made outside the class.
     */
    private IoControlCode() {
    }

    static {
        // This block must stay after the field declarations. Static initializers run in textual
        // order, and because these fields are not compile-time constants, a block placed earlier
        // would read them while still 0. The anonymous subclass's instance initializer runs inside
        // its constructor, so all 34 values are added before register receives the entry.
        register(new EnumEntry(IoControlCode.class, Long.class) { // Anonymous class
            {
                // Each name string equals its field name exactly, and each of the 34 fields is
                // added once. Adding a constant needs both a field and a matching addValue line,
                // or the registered table misses it.
                addValue("AbsorbRouterAlert", AbsorbRouterAlert); //$NON-NLS-1$
                addValue("AddMulticastGroupOnInterface", AddMulticastGroupOnInterface); //$NON-NLS-1$
                addValue("AddressListChange", AddressListChange); //$NON-NLS-1$
                addValue("AddressListQuery", AddressListQuery); //$NON-NLS-1$
                addValue("AddressListSort", AddressListSort); //$NON-NLS-1$
                addValue("AssociateHandle", AssociateHandle); //$NON-NLS-1$
                addValue("AsyncIO", AsyncIO); //$NON-NLS-1$
                addValue("BindToInterface", BindToInterface); //$NON-NLS-1$
                addValue("DataToRead", DataToRead); //$NON-NLS-1$
                addValue("DeleteMulticastGroupFromInterface", DeleteMulticastGroupFromInterface); //$NON-NLS-1$
                addValue("EnableCircularQueuing", EnableCircularQueuing); //$NON-NLS-1$
                addValue("Flush", Flush); //$NON-NLS-1$
                addValue("GetBroadcastAddress", GetBroadcastAddress); //$NON-NLS-1$
                addValue("GetExtensionFunctionPointer", GetExtensionFunctionPointer); //$NON-NLS-1$
                addValue("GetGroupQos", GetGroupQos); //$NON-NLS-1$
                addValue("GetQos", GetQos); //$NON-NLS-1$
                addValue("KeepAliveValues", KeepAliveValues); //$NON-NLS-1$
                addValue("LimitBroadcasts", LimitBroadcasts); //$NON-NLS-1$
                addValue("MulticastInterface", MulticastInterface); //$NON-NLS-1$
                addValue("MulticastScope", MulticastScope); //$NON-NLS-1$
                addValue("MultipointLoopback", MultipointLoopback); //$NON-NLS-1$
                addValue("NamespaceChange", NamespaceChange); //$NON-NLS-1$
                addValue("NonBlockingIO", NonBlockingIO); //$NON-NLS-1$
                addValue("OobDataRead", OobDataRead); //$NON-NLS-1$
                addValue("QueryTargetPnpHandle", QueryTargetPnpHandle); //$NON-NLS-1$
                addValue("ReceiveAll", ReceiveAll); //$NON-NLS-1$
                addValue("ReceiveAllIgmpMulticast", ReceiveAllIgmpMulticast); //$NON-NLS-1$
                addValue("ReceiveAllMulticast", ReceiveAllMulticast); //$NON-NLS-1$
                addValue("RoutingInterfaceChange", RoutingInterfaceChange); //$NON-NLS-1$
                addValue("RoutingInterfaceQuery", RoutingInterfaceQuery); //$NON-NLS-1$
                addValue("SetGroupQos", SetGroupQos); //$NON-NLS-1$
                addValue("SetQos", SetQos); //$NON-NLS-1$
                addValue("TranslateHandle", TranslateHandle); //$NON-NLS-1$
                addValue("UnicastInterface", UnicastInterface); //$NON-NLS-1$
            }
        });
    }
}
