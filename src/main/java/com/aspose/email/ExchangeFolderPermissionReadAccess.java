/*
 * Two read-access values; ExchangeFolderPermission sets the value-2 bit of its permission set for
 * FullDetails and clears it for any other value.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 Read access from folder to all items.
 */
public final class ExchangeFolderPermissionReadAccess extends j {
    private ExchangeFolderPermissionReadAccess() {
    }

/**
    No access
 */
    public final static int None = 0;

/**
    Full details.
 */
    public final static int FullDetails = 1;

    static {
        // Registers both constants with decoded names.
        register(new e(ExchangeFolderPermissionReadAccess.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), ExchangeFolderPermissionReadAccess.None);
                addConstant(StringDecoder.decode(new byte[]{}), ExchangeFolderPermissionReadAccess.FullDetails);
            }
        });
    }
}
