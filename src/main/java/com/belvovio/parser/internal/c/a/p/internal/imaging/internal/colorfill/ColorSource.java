package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill;

import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

/// <summary>
/// The color source
/// </summary>
public final class ColorSource extends EnumBase {
    /// <summary>
    /// The color is foreground color
    /// </summary>
    public final static int Foreground = 0;
    /// <summary>
    /// The color is background color
    /// </summary>
    public final static int Background = 1;
    /// <summary>
    /// The color is special user color
    /// </summary>
    public final static int UserColor = 2;

    static {
        // Registers the constant names with EnumBase when the class loads, so lookups by name or
        // value can find them.
        register(new ColorSourceRegistration());
    }
    
    /**
     * Private so the class is used only through its int constants.
     */
    private ColorSource() {
    }

    private static final class ColorSourceRegistration extends EnumRegistration {
        
        ColorSourceRegistration() {
            super(ColorSource.class, Integer.class);
            addConstant("Foreground", Foreground);
            addConstant("Background", Background);
            addConstant("UserColor", UserColor);
        }
    }
}
