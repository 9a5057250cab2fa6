/*
 * Holds text settings for a record: a font flag from inherited bit 14, size, spacing and a
 * font-name rectangle. It also ties the inherited integer values to that flag. Both overridden
 * getters ignore stored data and return 28 with a font or 36 without, and both setters accept only
 * that same value.
 */
package com.belvovio.parser.internal.c.a.s.internal.records4;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidDataException;
import com.belvovio.parser.internal.c.a.s.internal.buffers.RectangleF2;

public class TextStyle extends PropertyBase {
    private RectangleF2 fontName = new RectangleF2();
    private float size;
    private float spacing;

    public TextStyle(RecordReader reader) {
        super(reader);
    }

    /**
     * Returns the same value as getIntValue.
     */
    @Override
    public int getOtherValue() {
        return this.hasFont() ? 28 : 36;
    }

    @Override
    public void setOtherValue(int value) {
        // Both setters forward to super.setIntValue. Example: without the font bit, 36 is accepted
        // and 28 throws InvalidDataException; with the bit set, only 28 passes.
        if (this.hasFont() && value == 28) {
            super.setIntValue(value);
        } else {
            if (this.hasFont() || value != 36) {
                throw new InvalidDataException("Invalid value");
            }
            super.setIntValue(value);
        }

    }

    public final boolean hasFont() {
        return this.hasBit(14);
    }

    @Override
    public int getIntValue() {
        return this.hasFont() ? 28 : 36;
    }

    @Override
    public void setIntValue(int value) {
        if (this.hasFont() && value == 28) {
            super.setIntValue(value);
        } else {
            if (this.hasFont() || value != 36) {
                throw new InvalidDataException("Invalid value");
            }
            super.setIntValue(value);
        }

    }

    public final float getSize() {
        return this.size;
    }

    public final void setSize(float value) {
        this.size = value;
    }

    public final float getSpacing() {
        return this.spacing;
    }

    public final void setSpacing(float value) {
        this.spacing = value;
    }

    /**
     * Returns the live rectangle, not a copy.
     */
    public final RectangleF2 getFontName() {
        return this.fontName;
    }

    public final void copyFontNameTo(RectangleF2 dst) {
        dst.copyTo(this.fontName);
    }
}
