package com.belvovio.parser.internal.c.a.e.internal.drawing;

import java.awt.Color;

public class ColorSettings {

    private int transparentColor;
    /**
     * Starts as opaque white. The transparent color starts at 0.
     */
    private int backgroundColor = ColorHelper2.toArgb(Color.WHITE);

    /**
     * 
     * @return Transparent color. 0 by default.
     */
    public int getTransparentColor() {
        return transparentColor;
    }

    /**
     * 
     * @return Background color. White by default.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }
}
