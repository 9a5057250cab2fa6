/*
 * Band offsets for a pen scaled along the axes without shear: the unscaled band computed by
 * LinearNormal is multiplied per axis, in both directions.
 */
package com.belvovio.parser.internal.vendor.common.core.internal.offsets;

import com.belvovio.parser.internal.c.a.s.internal.margins.BoundsRect;

public class ScaledLinearNormal extends LinearNormal {
    private final float scaleX;
    private final float scaleY;

    public ScaledLinearNormal(final float dx, final float startT, final float endT, float scaleX, float scaleY) {
        super(dx, startT, endT);
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public BoundsRect offsetFor(float x, float y) {
        BoundsRect bounds = super.offsetFor(x, y);
        applyScale(bounds);
        return bounds;
    }

    @Override
    public BoundsRect reverseOffsetFor(float x, float y) {
        BoundsRect bounds = super.reverseOffsetFor(x, y);
        applyScale(bounds);
        return bounds;
    }

    /**
     * X fields use scaleX and Y fields use scaleY. Example: left 3 with scaleX 2 becomes 6, and
     * top 1 with scaleY 0.5 becomes 0.5.
     */
    private void applyScale(BoundsRect bounds) {
        bounds.left *= scaleX;
        bounds.top *= scaleY;
        bounds.right *= scaleX;
        bounds.bottom *= scaleY;
    }
}
