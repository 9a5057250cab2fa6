/*
 * Wraps one alignment together with a list of others. It reports itself as compound and hands that
 * list back from children(). Every normal and segment-alignment query goes straight to the first
 * alignment, so the list takes no part in the geometry here.
 */
package com.belvovio.parser.internal.vendor.common.core.internal.offsets;

import com.belvovio.parser.internal.c.a.s.internal.margins.BoundsRect;
import com.belvovio.parser.internal.vendor.common.core.internal.margins.CurveResult;
import com.belvovio.parser.internal.vendor.common.core.internal.margins.SegmentResult;

import java.util.List;

public class CompoundAlignment implements LayoutRecordBase 
{
    private final LayoutRecordBase first;
    private final List<LayoutRecordBase> children;

    /**
     * The list is stored by reference, so later changes by the caller show through children().
     */
    public CompoundAlignment(LayoutRecordBase first, List<LayoutRecordBase> compoundAlignments)
    {
        this.first = first;
        this.children = compoundAlignments;
    }

    @Override public boolean isCompound() { return true; }

    @Override public List<LayoutRecordBase> children() { return children; }

    @Override public boolean isRadial() { return false; }

    @Override public BoundsRect rawNormal(float dx, float dy) { return first.rawNormal(dx, dy); }

    @Override public BoundsRect normal(float dx, float dy) { return first.normal(dx, dy); }

    @Override public SegmentResult alignQuad(float[] data, int offset) { return first.alignQuad(data, offset); }

    @Override public CurveResult alignCurve(float[] data, int offset) { return first.alignCurve(data, offset); }
}
