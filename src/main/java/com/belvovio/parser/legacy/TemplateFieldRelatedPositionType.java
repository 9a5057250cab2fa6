package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.runtime.port.ms.System.EnumBase;

/// <summary>
/// Contains possible field position relative to other field.
/// </summary>
public final class TemplateFieldRelatedPositionType extends EnumBase
{
    /// <summary>
    /// Field should be searched from the right edge of related field.
    /// </summary>
    public static final int Left = 1;
    /// <summary>
    /// Field should be searched from the bottom edge of related field.
    /// </summary>
    public static final int Top = 2;
    /// <summary>
    /// Field should be searched from the left edge of related field.
    /// </summary>
    public static final int Right = 4;
    /// <summary>
    /// Field should be searched from the top edge of related field.
    /// </summary>
    public static final int Bottom = 8;

    /**
     * Each constant is a distinct power of two so combined values stay unambiguous.
     */
    private TemplateFieldRelatedPositionType()
    {
    }

    static
    {
        // Registered as flags, so values can be combined with bitwise OR; Left | Bottom is 9.
        register(new FlagsEnum(TemplateFieldRelatedPositionType.class, Integer.class)
        {
            {
                this.addConstant("Left", (long)Left);
                this.addConstant("Top", (long)Top);
                this.addConstant("Right", (long)Right);
                this.addConstant("Bottom", (long)Bottom);
            }
        });
    }
}
