package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Record that holds a horizontal and vertical translation.
 */
public class EmfPlusTranslateTransform extends ExtendedRecordBase {
    /**
     * Horizontal translation of the matrix.
     */
    private float dx;
    /**
     * Vertical translation of the matrix.
     */
    private float dy;

    public EmfPlusTranslateTransform() {
        this.setRecordType((short) 16429);
    }

    public EmfPlusTranslateTransform(RecordBase record) {
        super(record);
    }

    /**
     * Bit 13 of the record flags tells whether the translation is applied after the current world
     * transform instead of before it.
     */
    public final boolean isPostMultipliedMatrix() {
        return this.hasFlag(13);
    }

    /**
     * Gets the horizontal translation of the matrix.
     */
    public final float getDx() {
        return this.dx;
    }

    /**
     * Sets the horizontal translation of the matrix.
     */
    public final void setDx(float value) {
        this.dx = value;
    }

    /**
     * Gets the vertical translation of the matrix.
     */
    public final float getDy() {
        return this.dy;
    }

    /**
     * Sets the vertical translation of the matrix.
     */
    public final void setDy(float value) {
        this.dy = value;
    }

    /**
     * Unlike most records here, this also defers to the base comparison, so base fields take part
     * in equality.
     */
    protected final boolean equalsRecord(EmfPlusTranslateTransform other) {
        // Floats are compared through the helper, not with ==, so NaN and signed-zero handling
        // follow that helper.
        return super.equalsRecord(other) && FloatHelper.areEqual(this.getDx(), other.getDx())
                && FloatHelper.areEqual(this.getDy(), other.getDy());
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj))
            return false;
        if (ObjectUtils.isSameReference(this, obj))
            return true;
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
            return false;
        return equalsRecord((EmfPlusTranslateTransform) obj);
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        // The float hash uses the same helper family as equals, so values it treats as equal hash
        // alike.
        hash = (hash * 397) ^ FloatHelper.hashFloat(this.getDx());
        hash = (hash * 397) ^ FloatHelper.hashFloat(this.getDy());
        return hash;
    }

    /**
     * Returns String that represents this instance.
     */
    @Override
    public String toString() {
        return StringHelper.format("{0}, PostMultipledMatrix: {1}, Dx: {2}, Dy: {3}", super.toString(),
                isPostMultipliedMatrix(), getDx(), getDy());
    }

    @Override
    public int getSize2() {
        // Two 4-byte floats, dx and dy.
        return 8;
    }
}
