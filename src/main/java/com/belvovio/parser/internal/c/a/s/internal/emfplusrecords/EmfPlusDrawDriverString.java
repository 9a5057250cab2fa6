package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.internal.emfplus2.DriverStringOptions;
import com.belvovio.parser.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.graphics3.PointF2;

/**
 * Draws glyphs at explicit positions with an optional transform. This class has no no-argument
 * constructor, so it is always built from an existing record.
 */
public class EmfPlusDrawDriverString extends PolyRecordBase {
    /**
     * Index of the brush object to use in drawing the text string.
     */
    private int brushId;
    /**
     * Flags that describe how glyphs should be rendered.
     */
    private long driverStringOptions;
    /**
     * The number of glyphs in the string.
     */
    private int glyphCount;
    /**
     * An array of PointF objects that specify the position of each glyph.
     */
    private PointF2[] glyphPos;
    /**
     * An array of unsigned, 16-bit integers that specify the glyphs to be drawn.
     */
    private short[] glyphs;
    /**
     * Holds the glyphs as text, kept alongside the raw glyph array. It is included in equals,
     * hashCode and toString.
     */
    private String glyphsString;
    /**
     * Value indicating whether a transform matrix is present.
     */
    private long matrixPresent;
    /**
     * An optional matrix that provides 2D affine transformation.
     */
    private Matrix2 transformMatrix;

    /**
     * The record type comes from the supplied base record.
     */
    public EmfPlusDrawDriverString(RecordBase baseRecord) {
        super(baseRecord);
    }

    /**
     * Gets the object ID.
     */
    public final byte getObjectId() {
        // The object ID lives in the low byte of the record flags, not in a separate field.
        return this.getLowByte();
    }

    /**
     * Gets index of the brush object in the metafile object table to use in drawing the text string.
     */
    public final int getBrushId() {
        return this.brushId;
    }

    /**
     * Sets index of the brush object in the metafile object table to use in drawing the text string.
     */
    public final void setBrushId(int value) {
        this.brushId = value;
    }

    /**
     * Gets flags that describe how glyphs should be rendered
     */
    public final long getDriverStringOptions() {
        return this.driverStringOptions;
    }

    /**
     * Sets flags that describe how glyphs should be rendered.
     */
    public final void setDriverStringOptions(long value) {
        this.driverStringOptions = value;
    }

    /**
     * Gets the number of glyphs in the string.
     */
    public final int getGlyphCount() {
        return this.glyphCount;
    }

    /**
     * Sets the number of glyphs in the string.
     */
    public final void setGlyphCount(int value) {
        this.glyphCount = value;
    }

    /**
     * Gets an array of PointF objects that specify the position of each glyph.
     */
    public final PointF2[] getGlyphPos() {
        return this.glyphPos;
    }

    /**
     * Sets an array of PointF objects that specify the position of each glyph.
     */
    public final void setGlyphPos(PointF2[] value) {
        this.glyphPos = value;
    }

    /**
     * Gets an array of unsigned, 16-bit integers that specify the glyphs to be drawn.
     */
    public final short[] getGlyphs() {
        return this.glyphs;
    }

    /**
     * Sets an array of unsigned, 16-bit integers that specify the glyphs to be drawn.
     */
    public final void setGlyphs(short[] value) {
        this.glyphs = value;
    }

    public final String getGlyphsString() {
        return this.glyphsString;
    }

    public final void setGlyphsString(String value) {
        this.glyphsString = value;
    }

    /**
     * Gets a value indicating whether this text is monochrome (false) or polychrome (true).
     */
    public final boolean isColor() {
        // Bit 15 of the record flags selects polychrome text; if clear, the text is monochrome.
        return this.hasFlag(15);
    }

    /**
     * Gets the value indicating whether a transform matrix is present.
     */
    public final long getMatrixPresent() {
        // This is kept as a raw number rather than derived from transformMatrix, so the two can
        // disagree. Callers should keep them consistent.
        return this.matrixPresent;
    }

    /**
     * Sets the value indicating whether a transform matrix is present.
     */
    public final void setMatrixPresent(long value) {
        this.matrixPresent = value;
    }

    /**
     * Gets a matrix that provides 2D affine transformation.
     */
    public final Matrix2 getTransformMatrix() {
        return this.transformMatrix;
    }

    /**
     * Sets a matrix that provides 2D affine transformation.
     */
    public final void setTransformMatrix(Matrix2 value) {
        this.transformMatrix = value;
    }

    /**
     * Returns String that represents this instance.
     */
    @Override
    public String toString() {
        // The glyph arrays are passed as arrays, so their text form is whatever the formatter
        // produces for an array object, not the element list.
        return StringHelper.format(
                "{0}, ObjectId: {1}, BrushId: {2}, DriverStringOptionsFlags: {3}, GlyphCount: {4}, GlyphPos: {5}, Glyphs: {6}, GlyphsString: {7}, IsColor: {8}, MatrixPresent: {9}, TransformMatrix: {10}",
                super.toString(), getObjectId(), getBrushId(),
                EnumHelper.format(DriverStringOptions.class, this.getDriverStringOptions()), this.getGlyphCount(),
                this.getGlyphPos(), this.getGlyphs(), this.getGlyphsString(), this.isColor(), this.getMatrixPresent(),
                getTransformMatrix());
    }

    protected final boolean equalsRecord(EmfPlusDrawDriverString other) {
        // Arrays are compared element-wise through the helper, and the matrix and string through
        // null-tolerant comparisons, so two null fields compare equal.
        return this.brushId == other.brushId && this.driverStringOptions == other.driverStringOptions
                && this.glyphCount == other.glyphCount && GraphicsUtils2.arraysEqual(this.glyphPos, other.glyphPos)
                && GraphicsUtils2.arraysEqual(this.glyphs, other.glyphs) && this.matrixPresent == other.matrixPresent
                && ObjectUtils.referenceOrEquals(this.transformMatrix, other.transformMatrix)
                && StringHelper.areEqual(this.getGlyphsString(), other.getGlyphsString());
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj))
            return false;
        if (ObjectUtils.isSameReference(this, obj))
            return true;
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
            return false;
        return equalsRecord((EmfPlusDrawDriverString) obj);
    }

    @Override
    public int hashCode() {
        // The long fields are truncated to int before mixing. Null arrays, a null matrix or a null
        // string contribute 0, which matches the null-tolerant equals.
        int hash = this.brushId;
        hash = (hash * 397) ^ (int) this.driverStringOptions;
        hash = (hash * 397) ^ this.glyphCount;
        // Wrapping is meant to give a content-based hash that agrees with the element-wise
        // comparison in equals; a plain array hash would use identity.
        hash = (hash * 397) ^ (this.glyphPos != null ? ArrayHelper2.wrap((Object) this.glyphPos).hashCode() : 0);
        hash = (hash * 397) ^ (this.glyphs != null ? ArrayHelper2.wrap(this.glyphs).hashCode() : 0);
        hash = (hash * 397) ^ (int) this.matrixPresent;
        hash = (hash * 397) ^ (this.transformMatrix != null ? this.transformMatrix.hashCode() : 0);
        hash = (hash * 397) ^ (this.getGlyphsString() != null ? this.getGlyphsString().hashCode() : 0);
        return hash;
    }
}
