/*
 * Holds the effective sketch flags and sketch type. It starts from fixed defaults, and assign
 * overwrites them by first copying another instance and then applying a SketchFormat.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;

final class SketchFormatData
        extends FormatDataBase<SketchFormat, SketchFormatData>
        implements ISketchFormatEffectiveData {

    long flags = 1219033472;
    int sketchType = -1;

    /**
     * Restores the same values as the field initializers.
     */
    final void reset() {
        flags = 1219033472;
        sketchType = -1;
    }

    @Override
    public final int getSketchType() {
        return sketchType;
    }

    final void copyFrom(Copyable src) {
        final SketchFormatData data = (SketchFormatData) src;
        flags = data.flags;
        sketchType = data.sketchType;
    }

    @Override
    void assign(Copyable copySource, SketchFormat format) {
        copyFrom(copySource);
        setFormat(format);
    }

    final void setFormat(SketchFormat format) {
        // A sketch type of -1 counts as unset, so the copied flags and type are kept.
        if (format.getSketchType() != -1) {
            flags = format.getFlags();
            sketchType = format.getSketchType();
        }
    }

    @Override
    boolean isEqualTo(SketchFormatData other) {
        if (other == null) return false;
        // Flags are compared on their low 32 bits only.
        return MiscUtils.areEqual(flags & 0xFFFFFFFFL, other.flags & 0xFFFFFFFFL)
                && sketchType == other.sketchType;
    }
}
