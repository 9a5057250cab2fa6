/*
 * A brush with a start color, an end color and an integer wrap mode. It passes brush type code 1
 * to Brush2. Both colors must be non-null.
 */
package com.belvovio.parser.internal.c.a.s.internal.brushes;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.colors.ArgbColor;

public class TwoColorBrush extends Brush2 {
    private int wrapMode;
    private ArgbColor endColor;
    private ArgbColor startColor;

    /**
     * The arguments come in the order wrap mode, end color, start color. The setters validate
     * them, so a null color fails here, before the brush is fully set up.
     */
    public TwoColorBrush(int wrapMode, ArgbColor endColor, ArgbColor startColor) {
        super(1);
        setWrapMode(wrapMode);
        setEndColor(endColor);
        setStartColor(startColor);
    }

    public final int getWrapMode() {
        return wrapMode;
    }

    /**
     * Any int is accepted. The value is not checked against a list of known modes.
     */
    public final void setWrapMode(int value) {
        wrapMode = value;
    }

    public final ArgbColor getEndColor() {
        return endColor;
    }

    public final void setEndColor(ArgbColor value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        endColor = value;
    }

    public final ArgbColor getStartColor() {
        return startColor;
    }

    public final void setStartColor(ArgbColor value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        startColor = value;
    }
}
