/*
 * Pairs an integer brush type with an optional GraphicsPath2 and gives the pair value equality, a
 * hash and a serialized size. equals requires matching runtime types, then compares the brush type
 * exactly and the path through ObjectUtils.referenceOrEquals.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils;

public class BrushData2 extends Token {

    private int brushType;
    public final int getBrushType() {
        return brushType;
    }
    public final void setBrushType(int value) {
        brushType = value;
    }

    private GraphicsPath2 brushData;
    public final GraphicsPath2 getBrushData() {
        return brushData;
    }
    public final void setBrushData(GraphicsPath2 value) {
        brushData = value;
    }

    protected final boolean isEqualTo(BrushData2 other) {
        return getBrushType() == other.getBrushType() &&
                ObjectUtils.referenceOrEquals(getBrushData(), other.getBrushData());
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
        return isEqualTo((BrushData2) obj);
    }

    @Override
    public int hashCode() {
        // The brush type times 397 is XORed with the path's hash, and a null path contributes 0.
        return (getBrushType() * 397) ^ (getBrushData() != null ? getBrushData().hashCode() : 0);
    }

    @Override
    public int getSize() {
        // Four bytes cover the brush type, and a path adds its own getSize. With no path the size
        // is 4.
        int size = 4;
        if (getBrushData() != null) {
            size += getBrushData().getSize();
        }

        return size;
    }
}
