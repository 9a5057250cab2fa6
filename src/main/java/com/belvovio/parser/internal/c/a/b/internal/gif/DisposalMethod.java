package com.belvovio.parser.internal.c.a.b.internal.gif;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/// <summary>
/// Defines how graphic current frame should be drawn and how previous one should be treated.
/// </summary>
public final class DisposalMethod extends EnumBase
{
    /**
     * No disposal specified. The decoder is not required to take any action.
     */
    public static final int NONE = 0;

    /**
     * Do not dispose. The graphic is to be left in place.
     */
    public static final int PRESERVE = 1;

    /**
     * Restore to background color. The area used by the graphic must be restored to
     * the background color.
     */
    public static final int RESTORE = 2;

    /**
     * Restore to previous. The decoder is required to restore the area overwritten by the graphic with
     * what was there prior to rendering the graphic.
     */
    public static final int PREVIOUS = 3;

    /**
     * Undefined disposal method.
     */
    public static final int UNDEFINED = 4;

    static
    {
        // Maps each constant to a display name; the name for PREVIOUS is spelled "Previuos", so
        // lookups by name must use that spelling.
        EnumBase.register(new EnumBase.EnumEntry(DisposalMethod.class, Integer.class) {
            {
                add("None", (long)DisposalMethod.NONE);
                add("Preserve", (long)DisposalMethod.PRESERVE);
                add("Restore", (long)DisposalMethod.RESTORE);
                add("Previuos", (long)DisposalMethod.PREVIOUS);
                add("Undefined", (long)DisposalMethod.UNDEFINED);
            }
        });
    }

    /**
     * Holds only int constants, so it is never instantiated.
     */
    private DisposalMethod()
    {
    }
}
