/*
 * A stroke with a fixed width and colour and a changeable line style. It looks up a dash pattern
 * for the current style in a static table shared by all pens. A new pen starts solid, and SOLID
 * has no entry in the table.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

import com.belvovio.parser.internal.vendor.shaded.graphics.internal.collections.ObjectMap;
import com.belvovio.parser.internal.text.sst.DrawingColor;

public class StrokePen implements Pen2 {

    /**
     * Fixed arrays keyed by style; only DASH, DOT, DASH_DOT and DASH_DOT_DOT are present.
     */
    private static final ObjectMap<LineStyle, float[]> DASH_PATTERNS;

    static {
        DASH_PATTERNS = new ObjectMap<LineStyle, float[]>();
        DASH_PATTERNS.put(LineStyle.DASH, new float[]{3, 1});
        DASH_PATTERNS.put(LineStyle.DOT, new float[]{1, 1});
        DASH_PATTERNS.put(LineStyle.DASH_DOT, new float[]{3, 1, 1, 1});
        DASH_PATTERNS.put(LineStyle.DASH_DOT_DOT, new float[]{3, 1, 1, 1, 1, 1});
    }

    private final ColorInfo brush;
    private final float width;
    private LineStyle dashStyle;

    public StrokePen(DrawingColor color, float width) {
        // The colour is copied into a ColorInfo, and getSurface returns the colour held there.
        this.brush = new ColorInfo(color.copy());
        this.width = width;
        this.dashStyle = LineStyle.SOLID;
    }

    @Override
    public DrawingColor getSurface() {
        return brush.getColor();
    }

    public ColorInfo getBrush() {
        return brush;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public LineStyle getLineStyle() {
        return dashStyle;
    }

    @Override
    public void setLineStyle(LineStyle style) {
        this.dashStyle = style;
    }

    public float[] getDashPattern() {
        // This one-element array is the out parameter that tryGetValue fills for a style in the
        // table. It starts as null and keeps that value when nothing is written.
        float[][] pattern = new float[1][];

        DASH_PATTERNS.tryGetValue(dashStyle, pattern);

        return pattern[0];
    }

    @Override
    public void dispose() {
    }
}
