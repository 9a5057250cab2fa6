package com.belvovio.parser.internal.mapi;

/// <summary>
/// Provides members for representing indicators for document status of a journal item.
/// </summary>
public final class MapiJournalDocumentStatus extends com.belvovio.parser.internal.mapi.system.Enum {
    private MapiJournalDocumentStatus() {
    }

    /// <summary>
    /// Journal is not attached to any document.
    /// </summary>
    public static final int None = 0;

    /// <summary>
    /// Journal is attached to a printed document.
    /// </summary>
    public static final int Printed = 1;

    /// <summary>
    /// Journal is attached an document that was saved.
    /// </summary>
    public static final int Saved = 2;

    /// <summary>
    /// Journal is attached an document that was routed.
    /// </summary>
    public static final int Routed = 4;

    /// <summary>
    /// Journal is attached an document that was posted.
    /// </summary>
    public static final int Posted = 8;

    static {
        com.belvovio.parser.internal.mapi.system.Enum.register(new FlaggedEnum(MapiJournalDocumentStatus.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), None);
                addConstant(StringDecoder.decode(new byte[]{}), Printed);
                addConstant(StringDecoder.decode(new byte[]{}), Saved);
                addConstant(StringDecoder.decode(new byte[]{}), Routed);
                addConstant(StringDecoder.decode(new byte[]{}), Posted);
            }
        });
    }
}
