/*
 * Holds drawing settings: brush, blend mode, pen, font, stroke width, flags and a clip path. Only
 * the clip path, brush and flags can be read back. The other fields can only be set, and every
 * setter except the clip path's stores its value without checks.
 */
package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.imaging.Font;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageTagCollection;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageTagSet;

public class GraphicsState2 {
    private ImageTagSet brush;
    private int blendMode;
    private ImageTagCollection pen;
    private Font font;
    private int strokeWidth;
    private int flags;
    private PixelFormat2 clipPath;

    public final PixelFormat2 getClipPath() {
        return clipPath;
    }

    public final void setClipPath(PixelFormat2 value) {
        // Null is rejected here, but the field is still null until the first call to this setter.
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        clipPath = value;
    }

    public final ImageTagSet getBrush() {
        return brush;
    }

    public final void setBrush(ImageTagSet value) {
        brush = value;
    }

    public final void setBlendMode(int blendingMode) {
        this.blendMode = blendingMode;
    }

    public final void setPen(ImageTagCollection value) {
        pen = value;
    }

    public final void setFont(Font value) {
        font = value;
    }

    public final void setStrokeWidth(int value) {
        strokeWidth = value;
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

}
