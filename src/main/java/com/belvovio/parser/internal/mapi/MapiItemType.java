package com.belvovio.parser.internal.mapi;

/// <summary>
/// Provides members for item types.
/// </summary>
public final class MapiItemType extends com.belvovio.parser.internal.mapi.system.Enum {
    /// <summary>
    /// No class, the type of the object is unknown.
    /// </summary>
    public static final int None = 0;

    /// <summary>
    /// Represents e-mail message.
    /// </summary>
    public static final int Message = 1;

    /// <summary>
    /// Represents contact message.
    /// </summary>
    public static final int Contact = 2;

    /// <summary>
    /// Represents appointment message.
    /// </summary>
    public static final int Calendar = 3;

    /// <summary>
    /// Represents contact list.
    /// </summary>
    public static final int DistList = 4;

    /// <summary>
    /// Represents journal message.
    /// </summary>
    public static final int Journal = 5;

    /// <summary>
    /// Represents note.
    /// </summary>
    public static final int Note = 6;

    /// <summary>
    /// Represents task.
    /// </summary>
    public static final int Task = 7;

    private MapiItemType() {
    }

    static {
        com.belvovio.parser.internal.mapi.system.Enum.register(new SimpleEnum(MapiItemType.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), None);
                addConstant(StringDecoder.decode(new byte[]{}), Message);
                addConstant(StringDecoder.decode(new byte[]{}), Contact);
                addConstant(StringDecoder.decode(new byte[]{}), Calendar);
                addConstant(StringDecoder.decode(new byte[]{}), DistList);
                addConstant(StringDecoder.decode(new byte[]{}), Journal);
                addConstant(StringDecoder.decode(new byte[]{}), Note);
                addConstant(StringDecoder.decode(new byte[]{}), Task);
            }
        });
    }
}
