/*
 * Holds a shape's effective bevel width, height and type, which default to 6, 6 and type 2,
 * together with an enabled flag. copyFrom takes all four values from an inherited instance, then
 * overlays whatever the ShapeBevel sets.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;

final class ShapeBevelData extends FormatDataBase<ShapeBevel, ShapeBevelData> implements IShapeBevelEffectiveData {
    private double width;
    private double height;
    private int bevelType;
    /**
     * Not touched by reset and not used by isEqualTo.
     */
    boolean enabled;

    ShapeBevelData(boolean enabled) {
        this.width = (double) 6.0F;
        this.height = (double) 6.0F;
        this.bevelType = 2;
        this.enabled = enabled;
    }

    /**
     * Restores the size and type defaults but keeps the enabled flag.
     */
    final void reset() {
        this.width = (double) 6.0F;
        this.height = (double) 6.0F;
        this.bevelType = 2;
    }

    @Override
    public final double getWidth() {
        return this.width;
    }

    @Override
    public final double getHeight() {
        return this.height;
    }

    @Override
    public final int getBevelType() {
        return this.bevelType;
    }

    final void copyFrom(Copyable source) {
        ShapeBevelData other = (ShapeBevelData) source;
        this.width = other.width;
        this.height = other.height;
        this.bevelType = other.bevelType;
        this.enabled = other.enabled;
    }

    @Override
    void copyFrom(Copyable source, ShapeBevel bevel) {
        // The inherited values are copied first, so the bevel's settings win wherever it sets
        // them.
        this.copyFrom(source);
        this.assignFrom(bevel);
    }

    final void assignFrom(ShapeBevel bevel) {
        // A bevel whose type is -1 is skipped entirely, including its enabled flag.
        if (bevel.getBevelType() != -1) {
            // NaN marks an unset width or height.
            if (!ObjectUtils.referenceOrEquals(bevel.getWidth(), (double) Float.NaN)) {
                this.width = bevel.getWidth();
            }

            if (!ObjectUtils.referenceOrEquals(bevel.getHeight(), (double) Float.NaN)) {
                this.height = bevel.getHeight();
            }

            if (bevel.getBevelType() != -1) {
                this.bevelType = bevel.getBevelType();
            }

            // Once the bevel takes part, its enabled flag is copied even when the width and height
            // were NaN.
            this.enabled = bevel.isEnabled();
        }

    }

    @Override
    boolean isEqualTo(ShapeBevelData other) {
        if (other == null) {
            return false;
        } else {
            // Equality covers width, height and type only, so two instances that differ only in
            // enabled compare equal.
            return MiscUtils.sameDouble(this.width, other.width) && MiscUtils.sameDouble(this.height, other.height) && this.bevelType == other.bevelType;
        }
    }
}
