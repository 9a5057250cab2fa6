package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.drawing.SizeF2;

/// <summary>
/// Rectangle that also keeps the size of its inner area.
/// </summary>
class LegendBounds extends SizedRect {
    private final float innerWidth;

    /**
     * Width of the inner area.
     *
     * @return Inner width.
     */
    public final float getInnerWidth() {
        return innerWidth;
    }

    private final float innerHeight;

    /**
     * Height of the inner area.
     *
     * @return Inner height.
     */
    public final float getInnerHeight() {
        return innerHeight;
    }

    /**
     * Initializes a new instance of the <see cref="LegendBounds"/> class.
     *
     * @param x         The x position.
     * @param y         The y position.
     * @param width     The width.
     * @param height    The height.
     * @param innerSize The size of the inner area.
     */
    public LegendBounds(float x, float y, float width, float height, SizeF2 innerSize) {
        super(x, y, width, height);
        // The inner size is copied into two floats, so later changes to innerSize do not reach
        // this object. It is not checked against width and height.
        innerWidth = innerSize.getWidth();
        innerHeight = innerSize.getHeight();
    }
}
