package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 Represents actions over permissions of the folders.
 */
public final class ExchangeFolderPermissionAction extends j {
    private ExchangeFolderPermissionAction() {
    }

    /// <summary>
    /// No permission should be removed
    /// </summary>
    public final static int None = 0;
    /// <summary>
    /// All owned considered to be permission values of principal are removed.
    /// </summary>
    public final static int Owned = 1;
    /// <summary>
    /// Remove all permissions form folder
    /// </summary>
    public final static int All = 2;

    static {
        register(new e(ExchangeFolderPermissionAction.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), ExchangeFolderPermissionAction.None);
                addConstant(StringDecoder.decode(new byte[]{}), ExchangeFolderPermissionAction.Owned);
                addConstant(StringDecoder.decode(new byte[]{}), ExchangeFolderPermissionAction.All);
            }
        });
    }
}
