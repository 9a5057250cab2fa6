/*
 * Holds gradient settings for a record: flags from inherited bits 14 and 15, start and end
 * positions, a stop count and a color rectangle.
 */
package com.belvovio.parser.internal.c.a.s.internal.records4;

import com.belvovio.parser.internal.c.a.s.internal.buffers.RectangleF2;

public class GradientSpec extends PropertyBase {
    private int gradientStops;
    private float gradientStart;
    private float gradientEnd;
    private RectangleF2 gradientColor = new RectangleF2();

    public GradientSpec(RecordReader reader) {
        super(reader);
    }

    /**
     * hasGradient reads bit 14 and hasGradientRows reads bit 15, the reverse of the flag pair
     * order in FillSpec and BorderSpec.
     */
    public final boolean hasGradient() {
        return this.hasBit(14);
    }

    public final boolean hasGradientRows() {
        return this.hasBit(15);
    }

    public final float getGradientStart() {
        return this.gradientStart;
    }

    /**
     * No order between start and end is enforced; a start above the end is stored as given.
     */
    public final void setGradientStart(float value) {
        this.gradientStart = value;
    }

    public final float getGradientEnd() {
        return this.gradientEnd;
    }

    public final void setGradientEnd(float value) {
        this.gradientEnd = value;
    }

    /**
     * Returns the live rectangle, not a copy.
     */
    public final RectangleF2 getGradientColor() {
        return this.gradientColor;
    }

    public final void copyGradientColorTo(RectangleF2 dst) {
        dst.copyTo(this.gradientColor);
    }

    public final int getGradientStops() {
        return this.gradientStops;
    }

    public final void setGradientStops(int value) {
        this.gradientStops = value;
    }
}
