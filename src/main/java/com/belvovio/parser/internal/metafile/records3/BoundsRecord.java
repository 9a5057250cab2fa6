/*
 * Holds a record's position, size, padding, margin and a DibImage value on top of BrushBaseRecord,
 * and gives the record value equality with a matching hash. A record is built from an EmfRecord2,
 * and its fields stay zero or null until the setters fill them. equals checks for null, for the
 * same instance and for the same type before it calls equalsRecord. equalsRecord runs the
 * base-class comparison and then compares each field here.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.core.common.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;

public class BoundsRecord extends BrushBaseRecord {
    private long x;
    private long y;
    private long width;
    private long height;
    private long padding;
    private long margin;
    /**
     * style may be null. equalsRecord compares it with ObjectUtils.referenceOrEquals, and hashCode
     * counts a null style as 0.
     */
    private DibImage style;

    public BoundsRecord(EmfRecord2 record) {
        super(record);
    }

    public final long getX() {
        return this.x;
    }

    public final void setX(long x) {
        this.x = x;
    }

    public final long getY() {
        return this.y;
    }

    public final void setY(long y) {
        this.y = y;
    }

    public final long getWidth() {
        return this.width;
    }

    public final void setWidth(long width) {
        this.width = width;
    }

    public final long getHeight() {
        return this.height;
    }

    public final void setHeight(long height) {
        this.height = height;
    }

    public final long getPadding() {
        return this.padding;
    }

    public final void setPadding(long padding) {
        this.padding = padding;
    }

    public final long getMargin() {
        return this.margin;
    }

    public final void setMargin(long margin) {
        this.margin = margin;
    }

    public final DibImage getStyle() {
        return this.style;
    }

    public final void setStyle(DibImage style) {
        this.style = style;
    }

    /**
     * The base comparison runs first, then the six long fields with ==, then style. && stops at
     * the first mismatch.
     */
    protected final boolean equalsRecord(BoundsRecord other) {
        return super.equalsRecord(other) && this.x == other.x && this.y == other.y && this.width == other.width && this.height == other.height && this.padding == other.padding && this.margin == other.margin && ObjectUtils.referenceOrEquals(this.style, other.style);
    }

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
        return equalsRecord((BoundsRecord) obj);
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 397 and XORs in the next field. Each long is cast to int, which
        // keeps only its low 32 bits, so an x of 4294967301 adds the same value as an x of 5.
        return ((((((super.hashCode() * 397 ^ (int) this.x) * 397 ^ (int) this.y) * 397 ^ (int) this.width) * 397
                ^ (int) this.height) * 397 ^ (int) this.padding) * 397 ^ (int) this.margin) * 397
                ^ (this.style != null ? this.style.hashCode() : 0);
    }
}
