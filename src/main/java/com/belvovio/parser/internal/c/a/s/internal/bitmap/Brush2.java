package com.belvovio.parser.internal.c.a.s.internal.bitmap;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.SymbolPaint;

/// <summary>
/// Represents the storage of physical drawing brush
/// </summary>
public class Brush2 extends Item {
    private int type;
    private RgbQuad color;
    private int width;

    /// <summary>
    /// Gets the type.
    /// </summary>
    public final int getType() {
        return type;
    }

    /// <summary>
    /// Sets the type.
    /// </summary>
    public final void setType(int value) {
        this.type = value;
    }

    /// <summary>
    /// Gets the color.
    /// </summary>
    public final RgbQuad getColor() {
        return color;
    }

    /// <summary>
    /// Sets the color.
    /// </summary>
    public final void setColor(RgbQuad value) {
        this.color = value;
    }

    /// <summary>
    /// Gets the width.
    /// </summary>
    public final int getWidth() {
        return width;
    }

    /// <summary>
    /// Sets the width.
    /// </summary>
    public final void setWidth(int value) {
        this.width = value;
    }

    /// <summary>
    /// Creates the brush.
    /// </summary>
    public final Paint2 createBrush() {
        // Type 0 gives a solid brush from the stored color, type 1 gives no brush (null) and type
        // 2 gives a symbol paint; any other type falls back to a solid brush in the default color.
        switch (type) {
            case 0:
                // The color must be set before types 0 and 2 are used, or getColor() returns null
                // and this line fails.
                return new SolidBrush2(getColor().toColor().copy());
            case 1:
                return null;
            case 2:
                // Only the low 16 bits of the width are passed on, so a width of 65537 becomes 1.
                return new SymbolPaint(getWidth() & 0xffff, getColor().toColor().copy());
        }

        // Unknown types do not throw and quietly draw with the default color.
        return new SolidBrush2(Color2.getDefault().copy());
    }
}
