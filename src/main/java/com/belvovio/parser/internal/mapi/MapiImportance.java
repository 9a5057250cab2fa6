package com.belvovio.parser.internal.mapi;

/// <summary>
/// Provides members for indicating importance of an item.
/// </summary>
public final class MapiImportance extends com.belvovio.parser.internal.mapi.system.Enum {
    /// <summary>
    /// Low importance.
    /// </summary>
    public static final int Low = 0;

    /// <summary>
    /// Normal importance.
    /// </summary>
    public static final int Normal = 1;

    /// <summary>
    /// High importance.
    /// </summary>
    public static final int High = 2;

    private MapiImportance() {
    }

    static {
        com.belvovio.parser.internal.mapi.system.Enum.register(new SimpleEnum(MapiImportance.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), Low);
                addConstant(StringDecoder.decode(new byte[]{}), Normal);
                addConstant(StringDecoder.decode(new byte[]{}), High);
            }
        });
    }
}
