package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.graphics3.PaletteRecord;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.ShortHexFormatter;

/**
 * EMF+ pen record holding caps, line join, miter limit, alignment, style flags, dash style, pen alignment, a
 * matrix and a brush.
 */
public class PenRecord extends ExtendedRecordBase {
    /**
     * Caps, join and alignments are single bytes and are hashed as unsigned via the 0xff mask.
     */
    private byte startCap;
    private byte endCap;
    private byte dashCap;
    private byte lineJoin;
    private short miterLimit;
    private short alignment;
    private int styleFlags;
    private byte dashStyle;
    private byte penAlignment;
    private Matrix2 pattern;
    private PaletteRecord brush;

    /**
     * Initializes a new instance of the PenRecord, EMF+ Pen Record class.
     *
     * @param dataStream Data stream.
     */
    public PenRecord(RecordBase dataStream) {
        super(dataStream);
    }

    /**
     * Gets a value that indicates if flag 0 is set.
     *
     * @return The bool (Boolean) value.
     */
    public final boolean hasFlag0() {
        return hasFlag(0);
    }

    /**
     * Gets the start cap.
     *
     * @return byte
     */
    public final byte getStartCap() {
        return startCap;
    }

    /**
     * Sets the start cap.
     *
     * @param value byte
     */
    public final void setStartCap(byte value) {
        startCap = value;
    }

    /**
     * Gets the end cap.
     *
     * @return byte
     */
    public final byte getEndCap() {
        return endCap;
    }

    /**
     * Sets the end cap.
     *
     * @param value byte
     */
    public final void setEndCap(byte value) {
        endCap = value;
    }

    /**
     * Gets the dash cap.
     *
     * @return byte
     */
    public final byte getDashCap() {
        return dashCap;
    }

    /**
     * Sets the dash cap.
     *
     * @param value byte
     */
    public final void setDashCap(byte value) {
        dashCap = value;
    }

    /**
     * Gets the line join.
     *
     * @return byte
     */
    public final byte getLineJoin() {
        return lineJoin;
    }

    /**
     * Sets the line join.
     *
     * @param value byte
     */
    public final void setLineJoin(byte value) {
        lineJoin = value;
    }

    /**
     * Gets the miter limit.
     *
     * @return short
     */
    public final short getMiterLimit() {
        return miterLimit;
    }

    /**
     * Sets the miter limit.
     *
     * @param value short
     */
    public final void setMiterLimit(short value) {
        miterLimit = value;
    }

    /**
     * Gets the alignment.
     *
     * @return short
     */
    public final short getAlignment() {
        return alignment;
    }

    /**
     * Sets the alignment.
     *
     * @param value short
     */
    public final void setAlignment(short value) {
        alignment = value;
    }

    /**
     * Gets the style flags.
     *
     * @return int
     */
    public final int getStyleFlags() {
        return styleFlags;
    }

    /**
     * Sets the style flags.
     *
     * @param value int
     */
    public final void setStyleFlags(int value) {
        styleFlags = value;
    }

    /**
     * Gets the dash style.
     *
     * @return byte
     */
    public final byte getDashStyle() {
        return dashStyle;
    }

    /**
     * Sets the dash style.
     *
     * @param value byte
     */
    public final void setDashStyle(byte value) {
        dashStyle = value;
    }

    /**
     * Gets the pen alignment.
     *
     * @return byte
     */
    public final byte getPenAlignment() {
        return penAlignment;
    }

    /**
     * Sets the pen alignment.
     *
     * @param value byte
     */
    public final void setPenAlignment(byte value) {
        penAlignment = value;
    }

    /**
     * Gets the matrix of the pen.
     *
     * @return The matrix.
     */
    public final Matrix2 getPattern() {
        return pattern;
    }

    /**
     * Sets the matrix of the pen.
     *
     * @param value The matrix.
     */
    public final void setPattern(Matrix2 value) {
        pattern = value;
    }

    /**
     * Gets the brush of the pen.
     *
     * @return The brush.
     */
    public final PaletteRecord getBrush() {
        return brush;
    }

    /**
     * Sets the brush of the pen.
     *
     * @param value The brush.
     */
    public final void setBrush(PaletteRecord value) {
        brush = value;
    }

    /**
     * Determines whether the PenRecord, EMF+ Pen Record class is equal to another object.
     *
     * @param obj An object to compare with this object.
     * @return True when object is equal to current object. Otherwise, false.
     */
    protected final boolean equalsRecord(PenRecord obj) {
        // Base record state is compared first; the matrix and brush may both be null and still
        // compare equal.
        return super.isSameRecord(obj)
                && (getStartCap() == obj.getStartCap())
                && (getEndCap() == obj.getEndCap())
                && (getDashCap() == obj.getDashCap())
                && (getLineJoin() == obj.getLineJoin())
                && (getMiterLimit() == obj.getMiterLimit())
                && (getAlignment() == obj.getAlignment())
                && (getStyleFlags() == obj.getStyleFlags())
                && (getDashStyle() == obj.getDashStyle())
                && (getPenAlignment() == obj.getPenAlignment())
                && ObjectUtils.referenceOrEquals(getPattern(), obj.getPattern())
                && ObjectUtils.referenceOrEquals(getBrush(), obj.getBrush());
    }

    /**
     * Determines whether the PenRecord, EMF+ Pen Record class is equal to another object.
     *
     * @param obj An Object to compare with this object.
     * @return True when object is equal to current object. Otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }

        return this.equalsRecord((PenRecord) obj);
    }

    /**
     * Gets the hash code for the current PenRecord, EMF+ Pen Record class.
     *
     * @return The hash code.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Masking before XOR gives the unsigned byte value, so a negative byte adds no sign bits
        // to the hash.
        result = (result * 397) ^ getStartCap() & 0xff;
        result = (result * 397) ^ getEndCap() & 0xff;
        result = (result * 397) ^ getDashCap() & 0xff;
        result = (result * 397) ^ getLineJoin() & 0xff;
        // The 16-bit miter limit and alignment are turned into ints through the helper before
        // folding in.
        result = (result * 397) ^ ShortHexFormatter.format(getMiterLimit());
        result = (result * 397) ^ ShortHexFormatter.format(getAlignment());
        // The 32-bit style flags are already an int and are folded in directly.
        result = (result * 397) ^ getStyleFlags();
        result = (result * 397) ^ getDashStyle() & 0xff;
        result = (result * 397) ^ getPenAlignment() & 0xff;
        result = (result * 397) ^ (getPattern() != null ? getPattern().hashCode() : 0);
        result = (result * 397) ^ (getBrush() != null ? getBrush().hashCode() : 0);
        return result;
    }
}
