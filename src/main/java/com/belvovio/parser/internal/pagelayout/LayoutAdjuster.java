/*
 * Converts page sizes and margins given in cm, mm, in, pt or px into points at 96 dpi. It then
 * rebuilds rendered lines so that each line's children sit in a new block, whose origin rectangle
 * spans the page content width and starts at the left margin. The bounds are computed once in the
 * constructor and read by every adjustLines call. The no-argument constructor leaves both bounds
 * at 0.
 */
package com.belvovio.parser.internal.pagelayout;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.layout.AnchoredPoint;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class LayoutAdjuster {
    public LayoutAdjuster(PageSetup2 settings) {
        // leftBound is the page width minus the left and right margins, all in points; rightBound
        // is the left margin alone.
        this.leftBound = toPoints(settings.getPageSize().getWidth()).getValue();
        this.leftBound -= toPoints(settings.getMargins().getLeft()).getValue();
        this.leftBound -= toPoints(settings.getMargins().getRight()).getValue();

        this.rightBound = toPoints(settings.getMargins().getLeft()).getValue();
    }

    public LayoutAdjuster() {
    }

    /**
     * 96 dpi makes one px 72/96 = 0.75 pt, which is 750 millipoints.
     */
    private float dpi = 96f;

	private float leftBound;

	private float rightBound;
    
    /**
     * Example: 210 mm becomes 210 × 2834.64567 ≈ 595266 millipoints, returned as about 595.27 in
     * unit 4, which prints as pt. A value in unit 0 is treated as px, so 13 becomes 9.75 pt.
     */
    public final UnitValue toPoints(UnitValue v) {
        int millipoints = com.belvovio.parser.internal.pagelayout.LayoutAdjuster.toMillipoints(v.getValue(), com.belvovio.parser.internal.pagelayout.UnitValue.unitToString(v.getUnit()), (float) (72 / this.dpi));
        return new UnitValue((float)(millipoints / (float)1000), 4);
    }
    
    // Converts a length in the given unit to thousandths of a point; unknown units give 0.
    private static int toMillipoints(double d, String unit, float scale) {
        // Only cm, mm, in, pt and px can arrive through toPoints, because those are the only
        // strings unitToString returns; mpt passes through unscaled.
        d = (StringHelper.equals("px", unit)
                ? (d * (scale * (float)1000))
                : (StringHelper.equals(
                    "in", 
                    unit) ? (d * 72000) : (StringHelper.equals(
                "cm", 
                unit) ? (d * 28346.4567) : (StringHelper.equals(
                "mm", 
                unit) ? (d * 2834.64567) : (StringHelper.equals(
                "pt", 
                unit) ? (d * 1000) : (StringHelper.equals(
                "pc", 
                unit) ? (d * 12000) : (StringHelper.equals(
                "mpt", 
                unit) ? d : 0)))))));

        return ObjectCasts.toInt32(Double.valueOf(d), 14);
    }

	/**
	 * Replaces each entry of the given array in place and returns the same array. Each new line
	 * keeps the old location's parent and the old alignment, and it receives the old line's
	 * children in order.
	 */
	public final AnchoredPoint[] adjustLines(AnchoredPoint[] lines) {
		for (int i = 0; i < lines.length; ++i) {
			AnchoredPoint line = lines[i];
			AnchoredPoint newLine = new AnchoredPoint(line.getLocation().getParent(), line.getAlignment());
			BlockElement parent = new BlockElement();
			
			// The rectangle starts 1 pt left of the left margin and is 2 pt wider than the content
			// width; its height is the line's y value.
			TextPath followingLine = TextPath.fromRectangle(new RectangleF2(this.rightBound - 1, 0, this.leftBound + 2, line.getY()));
            parent.setOrigin(followingLine);

            for (int j = 0; j < line.getChildCount(); ++j) {
                parent.addChild(line.getChild(j));
            }

            newLine.setLocation(parent);
            lines[i] = newLine;
        }

        return lines;
    }
}
