package com.belvovio.parser.internal.engine.common.base.internal.security;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.Marker;

/**
 * Identifies the action to be taken on a security permission.
 */
@Marker
public final class SecurityAction extends EnumBase {

    /**
     * Asserts the specified permissions.
     */
    public static final int assertAction = 3;

    /**
     * Demands the specified permissions.
     */
    public static final int demandAction = 2;

    /**
     * Denies the specified permissions.
     */
    public static final int denyAction = 4;

    /**
     * Demands the specified permissions on inheritance.
     */
    public static final int inheritanceDemandAction = 7;

    /**
     * Demands the specified permissions at link time.
     */
    public static final int linkDemandAction = 6;

    /**
     * Permits only the specified permissions.
     */
    public static final int permitOnlyAction = 5;

    /**
     * Requests the minimum permissions.
     */
    public static final int requestMinimumAction = 8;

    /**
     * Requests optional permissions.
     */
    public static final int requestOptionalAction = 9;

    /**
     * Refuses the specified permissions.
     */
    public static final int requestRefuseAction = 10;
    static {
        // Registers each name with its int value so EnumBase can map between them; the values run
        // 2 to 10 with no 0 or 1, so zero never names an action.
        register(new EnumBase.EnumEntry(SecurityAction.class, Integer.class) {
            {
                // The names here are the strings EnumBase maps to; renaming one changes every
                // lookup and the text form of that value.
                add("Assert", assertAction);
                add("Demand", demandAction);
                add("Deny", denyAction);
                add("InheritanceDemand", inheritanceDemandAction);
                add("LinkDemand", linkDemandAction);
                add("PermitOnly", permitOnlyAction);
                add("RequestMinimum", requestMinimumAction);
                add("RequestOptional", requestOptionalAction);
                add("RequestRefuse", requestRefuseAction);
            }
        });
    }

    /**
     * Private so the class is never instantiated; only its int constants and registration are
     * used.
     */
    private SecurityAction() {
    }

}
