/*
 * Holds two DecodeContext values (origin and offset) together with a TransformMatrix, an int index
 * and a float size, and turns the last three into an AffineTransform through DefaultsProvider.
 * Every constructor chains down to the five-argument one. update() replaces only the matrix, index
 * and size, leaving both contexts in place.
 */
package com.belvovio.parser.internal.text.sst;

import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.graphics.render.DefaultsProvider;
import java.awt.geom.AffineTransform;

final class TextTransform
{
	public TextTransform(Canvas canvas) {
        // Starts with two newly created contexts and takes the matrix, index and size from the
        // canvas.
        this(new DecodeContext(), new DecodeContext(), canvas);
    }

    // The given contexts are used as passed.
    public TextTransform(DecodeContext origin, DecodeContext offset, Canvas canvas) {
        // The size argument is filled from canvas.getAlpha(), so size holds whatever the canvas
        // reports as alpha.
        this(origin, offset, canvas.getFont(),
            canvas.getIndex(), canvas.getAlpha());
    }

    public TextTransform(DecodeContext origin, DecodeContext offset, TransformMatrix font, int index, float size) {
        this.origin = origin;
        this.offset = offset;
        update(font, index, size);
    }

    public void update(TransformMatrix font, int index, float size) {
        this.font = font;
        this.index = index;
        this.size = size;
    }

    public DecodeContext getOffset() {
        return offset;
    }

    public AffineTransform toAffineTransform() {
        // Only the matrix's transform, index and size feed the result; origin and offset are
        // ignored. A null font throws a NullPointerException here.
        return DefaultsProvider.toAffineTransform(font.getTransform(), index, size);
    }

    public TransformMatrix getFont() {
        return font;
    }

    public int getIndex() {
        return index;
    }

    public float getSize() {
        return size;
    }

    public DecodeContext getOrigin() {
        return origin;
    }

    public TextTransform copy() {
        // The new instance gets origin.copy(), offset.copy() and font.clone() rather than the same
        // references. A null origin, offset or font throws here, although equals and hashCode
        // accept nulls.
        return new TextTransform(origin.copy(), offset.copy(), font.clone(), index, size);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((origin == null) ? 0 : origin.hashCode());
        // Hashing size by its bits matches equals, which also compares by bits. NaN matches NaN,
        // but 0.0f and -0.0f do not.
        result = prime * result + Float.floatToIntBits(size);
        result = prime * result + index;
        result = prime * result + ((font == null) ? 0 : font.hashCode());
        result = prime * result + ((offset == null) ? 0 : offset.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        if (!(obj instanceof TextTransform))
            return false;

        TextTransform other = (TextTransform) obj;
        // Null fields are accepted: two nulls match, while a null against a value does not.
        if (origin == null) {
            if (other.origin != null)
                return false;
        } else if (!DecodeContext.areEqual(origin, other.origin))
            return false;
        if (Float.floatToIntBits(size) != Float.floatToIntBits(other.size))
            return false;
        if (index != other.index)
            return false;
        if (font == null) {
            if (other.font != null)
                return false;
        } else if (!font.equals(other.font))
            return false;
        if (offset == null) {
            if (other.offset != null)
                return false;
        } else if (!DecodeContext.areEqual(offset, other.offset))
            return false;
        return true;
    }

    TransformMatrix font;
    int index;
    float size;
    DecodeContext origin;
    DecodeContext offset;
}
