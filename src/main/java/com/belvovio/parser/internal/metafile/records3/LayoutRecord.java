/*
 * Carries the largest field set among these records on top of LayoutRecordBase. Its fields are a
 * bounds rectangle, int layout settings, a PackedValue, a column and row count, a Matrix2, an
 * RgbQuad background, a run of long values and two DibImage references, each with a getter. No
 * method derives one field from another; equality and hashing are the only logic here.
 * equalsFields and hashCode walk the fields in the same order, so a field added here must go into
 * both to keep equal records hashing alike.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.emf.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.RgbQuad;
import com.belvovio.parser.internal.core.engine.imaging.ms.System.ObjectUtils;

public class LayoutRecord extends LayoutRecordBase {
    /**
     * Object-valued fields stay null until set, and equalsFields and hashCode both accept null for
     * each of them.
     */
    private Rectangle2 bounds;
    private int orientation;
    private int mode;
    private int alignment;
    private int spacing;
    /**
     * PackedValue defines its own equals and hashCode, and this record relies on them through
     * referenceOrEquals and packed.hashCode().
     */
    private PackedValue packed;
    private int columns;
    private int rows;
    private Matrix2 matrix;
    private RgbQuad background;
    private long timestamp;
    private long duration;
    private long interval;
    private long period;
    private long delay;
    private int count;
    private int index;
    private long stride;
    private long limit;
    private long capacity;
    private long threshold;
    private long reserved;
    /**
     * Both image fields are compared and hashed as whole objects, so their share depends on
     * DibImage's own equals and hashCode.
     */
    private DibImage dibImage;
    private DibImage overlay;

    public LayoutRecord(HandleBase handle) {
        super(handle);
    }

    public final Rectangle2 getBounds() {
        return bounds;
    }

    /**
     * Setters store the reference they are given. If a Rectangle2, Matrix2 or other stored object
     * is mutable, later changes to it show up in this record's equals and hashCode.
     */
    public final void setBounds(Rectangle2 value) {
        bounds = value;
    }

    public final int getOrientation() {
        return orientation;
    }

    public final void setOrientation(int value) {
        orientation = value;
    }

    public final int getMode() {
        return mode;
    }

    public final void setMode(int value) {
        mode = value;
    }

    public final int getAlignment() {
        return alignment;
    }

    public final void setAlignment(int value) {
        alignment = value;
    }

    public final int getSpacing() {
        return spacing;
    }

    public final void setSpacing(int value) {
        spacing = value;
    }

    public final PackedValue getPacked() {
        return packed;
    }

    public final void setPacked(PackedValue value) {
        packed = value;
    }

    public final int getColumns() {
        return columns;
    }

    public final void setColumns(int value) {
        columns = value;
    }

    public final int getRows() {
        return rows;
    }

    public final void setRows(int value) {
        rows = value;
    }

    public final Matrix2 getMatrix() {
        return matrix;
    }

    public final void setMatrix(Matrix2 value) {
        matrix = value;
    }

    public final RgbQuad getBackground() {
        return background;
    }

    public final void setBackground(RgbQuad value) {
        background = value;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final long getDuration() {
        return duration;
    }

    public final void setDuration(long value) {
        duration = value;
    }

    public final long getInterval() {
        return interval;
    }

    public final void setInterval(long value) {
        interval = value;
    }

    public final long getPeriod() {
        return period;
    }

    public final void setPeriod(long value) {
        period = value;
    }

    public final long getDelay() {
        return delay;
    }

    public final void setDelay(long value) {
        delay = value;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    public final long getStride() {
        return stride;
    }

    public final void setStride(long value) {
        stride = value;
    }

    public final long getLimit() {
        return limit;
    }

    public final void setLimit(long value) {
        limit = value;
    }

    public final long getCapacity() {
        return capacity;
    }

    public final void setCapacity(long value) {
        capacity = value;
    }

    public final long getThreshold() {
        return threshold;
    }

    public final void setThreshold(long value) {
        threshold = value;
    }

    public final long getReserved() {
        return reserved;
    }

    public final void setReserved(long value) {
        reserved = value;
    }

    public final DibImage getDibImage() {
        return dibImage;
    }

    public final void setDibImage(DibImage value) {
        dibImage = value;
    }

    public final DibImage getOverlay() {
        return overlay;
    }

    public final void setOverlay(DibImage value) {
        overlay = value;
    }

    /**
     * Checks the super fields first, then each field in declaration order: primitives with == and
     * objects through referenceOrEquals. && short-circuits, so the first mismatch ends the walk.
     * other must not be null, which equals ensures before calling.
     */
    protected final boolean equalsFields(LayoutRecord other) {
        return super.equalsFields(other) && ObjectUtils.referenceOrEquals(bounds, other.bounds) && orientation == other.orientation && mode == other.mode && alignment == other.alignment && spacing == other.spacing && ObjectUtils.referenceOrEquals(packed, other.packed) && columns == other.columns && rows == other.rows && ObjectUtils.referenceOrEquals(matrix, other.matrix) && ObjectUtils.referenceOrEquals(background, other.background) && timestamp == other.timestamp && duration == other.duration && interval == other.interval && period == other.period && delay == other.delay && count == other.count && index == other.index && stride == other.stride && limit == other.limit && capacity == other.capacity && threshold == other.threshold && reserved == other.reserved && ObjectUtils.referenceOrEquals(dibImage, other.dibImage) && ObjectUtils.referenceOrEquals(overlay, other.overlay);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        // Runtime types must match exactly, so a LayoutRecord subclass with identical fields is
        // not equal to a LayoutRecord.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }

        // The cast cannot fail here because the type check above already matched.
        return this.equalsFields((com.belvovio.parser.internal.metafile.records3.LayoutRecord) obj);
    }

    @Override
    public int hashCode() {
        // Starts from LayoutRecordBase's hash, then applies hash = hash * 397 ^ field once per
        // field, with int overflow wrapping silently.
        int hashCode = super.hashCode();
        hashCode = (hashCode * 397) ^ (bounds != null ? bounds.hashCode() : 0);
        hashCode = (hashCode * 397) ^ orientation;
        hashCode = (hashCode * 397) ^ mode;
        hashCode = (hashCode * 397) ^ alignment;
        hashCode = (hashCode * 397) ^ spacing;
        hashCode = (hashCode * 397) ^ (packed != null ? packed.hashCode() : 0);
        hashCode = (hashCode * 397) ^ columns;
        hashCode = (hashCode * 397) ^ rows;
        hashCode = (hashCode * 397) ^ (matrix != null ? matrix.hashCode() : 0);
        hashCode = (hashCode * 397) ^ (background != null ? background.hashCode() : 0);
        // Longs are narrowed with (int), which keeps the low 32 bits: timestamp 0x1_0000_0002
        // contributes 2, the same as timestamp 2, so such records hash alike while equalsFields
        // still separates them.
        hashCode = (hashCode * 397) ^ (int) timestamp;
        hashCode = (hashCode * 397) ^ (int) duration;
        hashCode = (hashCode * 397) ^ (int) interval;
        hashCode = (hashCode * 397) ^ (int) period;
        hashCode = (hashCode * 397) ^ (int) delay;
        hashCode = (hashCode * 397) ^ count;
        hashCode = (hashCode * 397) ^ index;
        hashCode = (hashCode * 397) ^ (int) stride;
        hashCode = (hashCode * 397) ^ (int) limit;
        hashCode = (hashCode * 397) ^ (int) capacity;
        hashCode = (hashCode * 397) ^ (int) threshold;
        hashCode = (hashCode * 397) ^ (int) reserved;
        // A null image adds 0, so a missing image and one whose hashCode is 0 contribute the same
        // term.
        hashCode = (hashCode * 397) ^ (dibImage != null ? dibImage.hashCode() : 0);
        return (hashCode * 397) ^ (overlay != null ? overlay.hashCode() : 0);
    }
}
