/*
 * Pairs a bounds rectangle with a LongPoint on top of ValueRecordBase, exposing both through
 * getters and setters. equals rejects null and other runtime types, then equalsFields checks the
 * base fields before bounds and point. hashCode starts from the base hash and folds in bounds,
 * then point, with multiply-by-397 and XOR, so equal records hash alike.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.LongPoint;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.core.engine.imaging.ms.System.ObjectUtils;

public class StyleRecord extends ValueRecordBase {
    private Rectangle2 bounds;
    private LongPoint point;

    public StyleRecord(HandleBase handle) {
        super(handle);
    }

    public final Rectangle2 getBounds() {
        return bounds;
    }

    public final void setBounds(Rectangle2 value) {
        bounds = value;
    }

    public final LongPoint getPoint() {
        return point;
    }

    public final void setPoint(LongPoint value) {
        point = value;
    }

    protected final boolean equalsFields(StyleRecord other) {
        // Either field may be null; no null check is made here before both are handed to
        // ObjectUtils.referenceOrEquals.
        return super.equalsFields(other) && ObjectUtils.referenceOrEquals(bounds, other.bounds) && ObjectUtils.referenceOrEquals(point, other.point);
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

        return this.equalsFields((com.belvovio.parser.internal.metafile.records3.StyleRecord) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        hashCode = (hashCode * 397) ^ (bounds != null ? bounds.hashCode() : 0);
        // With a null point this reduces to hash * 397 ^ 0, which is just hash * 397.
        return (hashCode * 397) ^ (point != null ? point.hashCode() : 0);
    }
}
