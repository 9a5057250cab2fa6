package com.belvovio.parser.internal.mapi;

/// <summary>
/// Provides members for representing flags for a journal item.
/// </summary>
public final class MapiJournalFlags extends com.belvovio.parser.internal.mapi.system.Enum {
    private MapiJournalFlags() {
    }

    /// <summary>
    /// No flag is set.
    /// </summary>
    public static final int None = 0;

    /// <summary>
    /// The message has attachments.
    /// </summary>
    public static final int HasAttachment = 1073741824;

    static {
        com.belvovio.parser.internal.mapi.system.Enum.register(new FlaggedEnum(MapiJournalFlags.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), None);
                addConstant(StringDecoder.decode(new byte[]{}), HasAttachment);
            }
        });
    }
}
