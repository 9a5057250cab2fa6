/*
 * Holds the outline settings of a shape and turns them into a RenderPen or Pen2 with matching
 * dash, compound, cap, join and arrowhead settings. Each property field uses -1 to mean unset, and
 * its getter returns a fixed default instead. Each constructor fills the fields from a different
 * source. createRenderLineScaled and createLineScaled read only the getters, the fill and the
 * static tables. Arrowheads are built by buildArrowheadGeometry in a 10-unit frame and are then
 * wrapped by createArrowhead or scaled to the line by createArrowheadGeometry.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.core.api.shapes.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.FillStrokePath;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.core.api.shapes.internal.rendering.RenderPen;

/**
 * Every byte field and visible treat -1 as unset, so a source can leave any property open and the
 * getters below decide its value.
 */
final class LineFormatSettings implements IGenericCloneable, Cloneable {
    /**
     * Any negative value counts as unset, and getWidth then reports 1.
     */
    private double width;
    private byte style;
    FillOptions fill;
    private byte dashStyle;
    private byte capStyle;
    private byte joinStyle;
    /**
     * Three states: a negative value makes isVisible depend on the fill type, 0 means hidden and
     * any other value means shown.
     */
    private short visible;
    private byte beginArrowheadStyle;
    private byte endArrowheadStyle;
    private byte beginArrowheadLength;
    private byte endArrowheadLength;
    private byte beginArrowheadWidth;
    private byte endArrowheadWidth;
    /**
     * Passed as the scale by createLine and createRenderLine, and divided by 72. For example, 72
     * keeps a width of 2 at 2, and 576 turns it into 16.
     */
    float resolution;
    /**
     * Assigned by the constructors and applyLineFormat only when the source dash style is 11, and
     * read by the pen builders only in their case 11.
     */
    private float[] customDashPattern;
    /**
     * Swaps compoundPositionsFour and compoundPositionsAlt between styles 2 and 3 in both pen
     * builders.
     */
    boolean flipped = false;
    // join style of the line format -> line join of the pen
    static final com.belvovio.parser.internal.c.a.s.internal.imageformats.BiDictionary<Byte, Integer> joinTypeMap;
    static {
        joinTypeMap = new com.belvovio.parser.internal.c.a.s.internal.imageformats.BiDictionary<Byte, Integer>();
        // Keys 0, 1 and 2 are the only join styles present, so getJoinStyle's default of 0 looks
        // up 2.
        joinTypeMap.add((byte) 1, 1);
        joinTypeMap.add((byte) 2, 0);
        joinTypeMap.add((byte) 0, 2);
    }

    /**
     * Sets every property explicitly, so no getter falls back to a default except the arrowhead
     * lengths and widths. Because resolution is 576, a lineWidth of 1 yields a pen width of 1 *
     * 576 / 72 = 8.
     */
    public LineFormatSettings(Color2 solidColor, float lineWidth) {
        resolution = 72.0f * 8.0f;
        endArrowheadLength = beginArrowheadLength = -1;
        endArrowheadWidth = beginArrowheadWidth = -1;
        width = lineWidth;
        fill = new FillOptions(solidColor.toPaint());
        style = 0;
        visible = 1;
        dashStyle = 0;
        beginArrowheadStyle = endArrowheadStyle = (byte) 0;
        capStyle = 2;
        joinStyle = 0;
    }

    /**
     * Every property starts unset and resolution is 72, so pen widths equal getWidth. visible
     * stays -1 on every path, so visibility always follows the fill type.
     */
    public LineFormatSettings(ShapeRenderContext context, ILineParamSource paramSource) {
        width = -1;
        style = -1;
        capStyle = -1;
        joinStyle = -1;
        visible = -1;

        endArrowheadStyle = beginArrowheadStyle = -1;
        endArrowheadLength = beginArrowheadLength = -1;
        endArrowheadWidth = beginArrowheadWidth = -1;
        dashStyle = -1;
        resolution = 72.0f;
        // In the ILineFormat branch a field is copied only when the source value is not -1, so an
        // unset source value keeps this object's -1 and its getter default.
        if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(paramSource, ILineFormat.class)) {
            ILineFormat lf = (ILineFormat)paramSource;
            if (lf.getStyle() != -1) {
                style = lf.getStyle();
            }
            if (lf.getBeginArrowheadStyle() != -1) {
                beginArrowheadStyle = lf.getBeginArrowheadStyle();
            }
            if (lf.getEndArrowheadStyle() != -1) {
                endArrowheadStyle = lf.getEndArrowheadStyle();
            }
            if (lf.getBeginArrowheadLength() != -1) {
                beginArrowheadLength = lf.getBeginArrowheadLength();
            }
            if (lf.getEndArrowheadLength() != -1) {
                endArrowheadLength = lf.getEndArrowheadLength();
            }
            if (lf.getBeginArrowheadWidth() != -1) {
                beginArrowheadWidth = lf.getBeginArrowheadWidth();
            }
            if (lf.getEndArrowheadWidth() != -1) {
                endArrowheadWidth = lf.getEndArrowheadWidth();
            }
            if (lf.getCapStyle() != -1) {
                capStyle = lf.getCapStyle();
            }
            if (lf.getJoinStyle() != -1) {
                joinStyle = lf.getJoinStyle();
            }
            if (lf.getDashStyle() != -1) {
                dashStyle = lf.getDashStyle();
                // The custom pattern is taken only for dash style 11. For any other style
                // customDashPattern keeps its initial value.
                if (lf.getDashStyle() == 11) {
                    customDashPattern = lf.getCustomDashPattern();
                }
            }
            fill = FillOptions.fromFormat(context, (LineFillFormat)lf.getFillFormat());
            // A NaN width leaves width at -1, so getWidth reports 1.
            if (!com.belvovio.parser.internal.core.api.shapes.dotnet.System.DoubleHelper.isNaN(lf.getWidth())) {
                width = lf.getWidth();
            }
        } else if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(paramSource, LineFormatEffective.class)) {
            fill = new FillOptions(context);
            applyLineFormat((LineFormatEffective)paramSource);
        } else if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(paramSource, LineFormatHolder.class)) {
            fill = new FillOptions(context);
            applyLineFormat(((LineFormatHolder)paramSource).lineFormat);
        }
    }

    /**
     * Copies every property as given, with no -1 filtering, so unset values pass straight through
     * to the getter defaults. Only visible is forced to -1.
     */
    public LineFormatSettings(ShapeRenderContext context, ILineFormatEffectiveData lfeData, int styleIndex) {
        visible = -1;
        resolution = 72.0f;
        style = lfeData.getStyle();
        beginArrowheadStyle = lfeData.getBeginArrowheadStyle();
        endArrowheadStyle = lfeData.getEndArrowheadStyle();
        beginArrowheadLength = lfeData.getBeginArrowheadLength();
        endArrowheadLength = lfeData.getEndArrowheadLength();
        beginArrowheadWidth = lfeData.getBeginArrowheadWidth();
        endArrowheadWidth = lfeData.getEndArrowheadWidth();
        capStyle = lfeData.getCapStyle();
        joinStyle = lfeData.getJoinStyle();
        dashStyle = lfeData.getDashStyle();
        if (lfeData.getDashStyle() == 11) {
            customDashPattern = lfeData.getCustomDashPattern();
        }
        fill = FillOptions.fromFormat(context, (LineFillFormatData) lfeData.getFillFormat());
        width = lfeData.getWidth();
    }

    /**
     * Overwrites every property except fill and visible, which the callers have already set. A
     * null argument leaves all fields unchanged.
     */
    private void applyLineFormat(LineFormatEffective lfd) {
        if (null == lfd) {
            return;
        }

        width = lfd.getWidth();
        style = lfd.getStyle();
        beginArrowheadStyle = lfd.getBeginArrowheadStyle();
        endArrowheadStyle = lfd.getEndArrowheadStyle();
        beginArrowheadLength = lfd.getBeginArrowheadLength();
        endArrowheadLength = lfd.getEndArrowheadLength();
        beginArrowheadWidth = lfd.getBeginArrowheadWidth();
        endArrowheadWidth = lfd.getEndArrowheadWidth();
        capStyle = lfd.getCapStyle();
        joinStyle = lfd.getJoinStyle();
        dashStyle = lfd.getDashStyle();
        if (lfd.getDashStyle() == 11) customDashPattern = lfd.getCustomDashPattern();
        if (lfd.getFillFormat() == null) return;
    }

    /**
     * A negative width, including the -1 sentinel, reports 1, so pens and arrowhead scales never
     * get a negative width from here.
     */
    public final double getWidth() {
        return width < 0 ? 1 : width;
    }

    public final void setWidth(double value) {
        width = value;
    }

    public final byte getStyle() {
        return style == -1 ? (byte) 0 : style;
    }

    public final void setStyle(byte value) {
        style = value;
    }

    public final byte getDashStyle() {
        byte v = dashStyle;
        return v == -1 ? (byte) 0 : v;
    }

    public final void setDashStyle(byte value) {
        dashStyle = value;
    }

    public final byte getCapStyle() {
        return capStyle != -1 ? capStyle : (byte) 2;
    }

    public final void setCapStyle(byte value) {
        capStyle = value;
    }

    public final byte getJoinStyle() {
        return joinStyle != -1 ? joinStyle : (byte) 0;
    }

    /**
     * With visible unset, a fill type of 0 makes the line invisible and any other fill type makes
     * it visible.
     */
    public final boolean isVisible() {
        return visible < 0 ? fill.getFillType() != 0 : visible != 0;
    }

    public final void setVisible(boolean value) {
        visible = (short)(value ? 1 : 0);
    }

    public final Color2 getFillPaint() {
        return fill.getColor();
    }

    /**
     * Replaces the whole fill object with a new solid fill, discarding any gradient or other fill
     * set before.
     */
    public final void setFillPaint(Color2 solidColor) {
        fill = new FillOptions(solidColor.toPaint());
    }

    public final FillOptions getFillFormat() {
        return fill;
    }

    public final byte getBeginArrowheadStyle() {
        return beginArrowheadStyle != -1 ? beginArrowheadStyle : (byte) 0;
    }

    public final void setBeginArrowheadStyle(byte value) {
        beginArrowheadStyle = value;
    }

    public final byte getEndArrowheadStyle() {
        return endArrowheadStyle != -1 ? endArrowheadStyle : (byte) 0;
    }

    public final void setEndArrowheadStyle(byte value) {
        endArrowheadStyle = value;
    }

    public final byte getBeginArrowheadLength() {
        byte v = beginArrowheadLength;
        return v != -1 ? v : (byte) 1;
    }

    public final byte getEndArrowheadLength() {
        byte v = endArrowheadLength;
        return v != -1 ? v : (byte) 1;
    }

    public final byte getBeginArrowheadWidth() {
        byte v = beginArrowheadWidth;
        return v != -1 ? v : (byte) 1;
    }

    public final byte getEndArrowheadWidth() {
        byte v = endArrowheadWidth;
        return v != -1 ? v : (byte) 1;
    }

    final RenderPen createRenderLine() {
        return createRenderLineScaled(resolution);
    }

    /**
     * Steps run in this order: fix gradient bounds, create the brush, widen a linear gradient, set
     * width, dash cap and join, then compound array, dash pattern and caps. The dash switch must
     * run after setDashStyle(5) so that its default branch can replace that value.
     */
    final RenderPen createRenderLineScaled(float scale) {
        // A gradient whose bounds are flat in one direction gets the line width as its other
        // dimension. This changes the shared fill object itself, not a copy.
        if (fill instanceof GradientFill) {
            GradientFill grad = (GradientFill)fill;
            if (grad.bounds.getWidth() > 1 && grad.bounds.getHeight() == 0) {
                grad.bounds.setHeight((float) width);
            }
            if (grad.bounds.getHeight() > 1 && grad.bounds.getWidth() == 0) {
                grad.bounds.setWidth((float) width);
            }
        }
        com.belvovio.parser.internal.core.api.shapes.internal.rendering.Brush2 brush = StyleResolver2.createBrush(fill);
        // The linear gradient rectangle grows by half the width on each side. For example, with
        // width 4, (10, 10, 100, 0) becomes (8, 8, 104, 4).
        if (brush.getBrushType() == 3) {// Linear
            com.belvovio.parser.internal.c.a.s.internal.brushes.LinearGradientBrush linear = (com.belvovio.parser.internal.c.a.s.internal.brushes.LinearGradientBrush)brush;
            float width = (float)getWidth();
            float withHalf = width / 2;
            float x = linear.getRectangle().getX() - withHalf;
            float y = linear.getRectangle().getY() - withHalf;
            float widthRect =  linear.getRectangle().getWidth() + width;
            float heightRect =  linear.getRectangle().getHeight() + width;
            linear.setRectangle(new com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2(x, y, widthRect, heightRect));
        }
        // Pen width is getWidth * scale / 72. For example, width 2 at scale 576 gives 16.
        RenderPen pen = new RenderPen(brush, (float)getWidth() * scale / 72.0F);
        // Cap style 0 maps to dash cap 2. Every other cap style maps to 0.
        pen.setDashCap(getCapStyle() == 0 ? 2 : 0);
        pen.setLineJoin(LineFormatSettings.joinTypeMap.getSecond(getJoinStyle()));
        pen.setDashStyle(5);
        // Style 0 and styles above 4 set no compound array. Style 2 uses Four and style 3 uses Alt
        // unless flipped swaps them.
        switch (getStyle()) {
            case 1:
                pen.setCompoundArray(compoundPositionsThree);
                break;
            case 2:
                pen.setCompoundArray(flipped ? compoundPositionsAlt : compoundPositionsFour);
                break;
            case 3:
                pen.setCompoundArray(flipped ? compoundPositionsFour : compoundPositionsAlt);
                break;
            case 4:
                pen.setCompoundArray(compoundPositionsSix);
                break;
        }
        switch (getDashStyle()) {
            case 1:
                pen.setDashPattern(new float[] { 1, 3 });
                break;
            case 2:
                pen.setDashPattern(new float[] { 4, 3 });
                break;
            case 3:
                pen.setDashPattern(new float[] { 8, 3 });
                break;
            case 4:
                pen.setDashPattern(new float[] { 4, 3, 1, 3 });
                break;
            // An empty custom pattern sets no pattern and keeps dash style 5 from above.
            case 11:
                if (customDashPattern.length > 0)
                    pen.setDashPattern(customDashPattern);
                break;
            case 5:
                pen.setDashPattern(new float[] { 8, 3, 1, 3 });
                break;
            case 6:
                pen.setDashPattern(new float[] { 8, 3, 1, 3, 1, 3 });
                break;
            // Only dash styles not handled above reach this branch, so getDashSegmentCount matters
            // here only for 0, 7, 8, 9, 10 and unknown values. For example, 7 gives 1 and 0 gives
            // 0.
            default:
                pen.setDashStyle(getDashSegmentCount());
                break;
        }

        FillStrokePath beginArrowheadShape = getBeginArrowheadShape(),
                endArrowheadShape = getEndArrowheadShape();
        // When an arrowhead exists the cap is set to 0xff but no arrowhead shape is attached to
        // the RenderPen. Without an arrowhead, cap style 0 gives 2 and any other cap style gives
        // 16.
        if (beginArrowheadShape != null)
            pen.setStartCap(0xff);
        else
            pen.setStartCap(getCapStyle() == 0 ? 2 : 16);
        if (endArrowheadShape != null)
            pen.setEndCap(0xff);
        else
            pen.setEndCap(getCapStyle() == 0 ? 2 : 16);

        return pen;
    }

    final Pen2 createLine() {
        return createLineScaled(resolution);
    }

    /**
     * Mirrors createRenderLineScaled with these differences: it does no gradient-bounds
     * adjustment, it does not set dash style 5 up front, and its case 11 sets dash style 5 only
     * with a non-empty pattern. Line caps without arrowheads are always 16, and arrowhead shapes
     * are attached as custom caps.
     */
    final Pen2 createLineScaled(float scale) {
        Paint2 brush = StyleResolver2.createPaint(fill);
        Pen2 pen = new Pen2(brush, (float)getWidth() * scale / 72.0F);
        pen.setDashCap(getCapStyle() == 0 ? 2 : 0);
        pen.setLineJoin((int)LineFormatSettings.joinTypeMap.getSecond(getJoinStyle()));
        switch (getStyle()) {
            case 1:
                pen.setCompoundArray(LineFormatSettings.compoundPositionsThree);
                break;
            case 2:
                pen.setCompoundArray(flipped ? compoundPositionsAlt : compoundPositionsFour);
                break;
            case 3:
                pen.setCompoundArray(flipped ? compoundPositionsFour : compoundPositionsAlt);
                break;
            case 4:
                pen.setCompoundArray(compoundPositionsSix);
                break;
        }
        switch (getDashStyle()) {
            case 1:
                pen.setDashPattern(new float[] { 1, 3 });
                break;
            case 2:
                pen.setDashPattern(new float[] { 4, 3 });
                break;
            case 3:
                pen.setDashPattern(new float[] { 8, 3 });
                break;
            case 4:
                pen.setDashPattern(new float[] { 4, 3, 1, 3 });
                break;
            case 11:
                if (customDashPattern.length > 0) {
                    pen.setDashPattern(customDashPattern);
                    pen.setDashStyle(5);
                }
                break;
            case 5:
                pen.setDashPattern(new float[] { 8, 3, 1, 3 });
                break;
            case 6:
                pen.setDashPattern(new float[] { 8, 3, 1, 3, 1, 3 });
                break;
            default:
                pen.setDashStyle(getDashSegmentCount());
                break;
        }
        FillStrokePath beginArrowheadShape = getBeginArrowheadShape(), endArrowheadShape = getEndArrowheadShape();
        if (beginArrowheadShape != null) {
            pen.setStartCap(0xff);
            pen.setCustomStartCap(beginArrowheadShape);
        } else {
            pen.setStartCap(16);
        }
        if (endArrowheadShape != null) {
            pen.setEndCap(0xff);
            pen.setCustomEndCap(endArrowheadShape);
        } else {
            pen.setEndCap(16);
        }
        return pen;
    }

    final FillOptions getFillObject() {
        return fill;
    }

    /**
     * Returns null for arrowhead style 0 or an unknown style. Style 5 is an open outline, so its
     * path goes in the second FillStrokePath slot. The other styles go in the first slot. Each
     * result carries the inset from buildArrowheadGeometry and is not scaled by the line width.
     */
    static FillStrokePath createArrowhead(byte style, byte length, byte width) {
        float[] _out = new float[] { 0.0F };
        GraphicsPath2 path = buildArrowheadGeometry(style, length, width, _out);
        float num = _out[0];
        if (path == null)
            return null;
        FillStrokePath shape = null;
        if (style == 5) {
            shape = new FillStrokePath(null, path, 2, num);
            shape.setLastPoint(2, 2);
        } else {
            shape = new FillStrokePath(path, null, 3, num);
        }
        return shape;
    }

    final GraphicsPath2 getBeginArrowhead() {
        // The line-width scale uses the same formula as the pen width. For example, width 1 at
        // resolution 72 keeps the 10-unit-based geometry at scale 1.
        float scale = (float)getWidth() * resolution / 72.0F;
        return createArrowheadGeometry(getBeginArrowheadStyle(), getBeginArrowheadLength(), getBeginArrowheadWidth(), scale);
    }

    final GraphicsPath2 getEndArrowhead() {
        float scale = (float)getWidth() * resolution / 72.0F;
        return createArrowheadGeometry(getEndArrowheadStyle(), getEndArrowheadLength(), getEndArrowheadWidth(), scale);
    }

    /**
     * Scales the arrowhead uniformly by the line-width scale and discards the inset. Style 5
     * consists of open lines, so it also gets a pen as wide as the scale with both caps set to 2.
     */
    static GraphicsPath2 createArrowheadGeometry(byte style, byte length, byte width, float scale) {
        float[] _out = new float[] { 0.0F };
        GraphicsPath2 path = buildArrowheadGeometry(style, length, width, _out);
        float num = _out[0];
        if (path == null)
            return null;

        Matrix2 mtx = new Matrix2();
        mtx.scale(scale, scale);
        path.transform(mtx);

        if (style == 5) {
            Color2 color = Color2.getDefault();
            Pen2 pen = new Pen2(color.toPaint(), scale);
            pen.setStartCap(2);
            pen.setEndCap(2);
            path.addPen(pen);
        }

        return path;
    }

    // _out[0] receives the arrowhead's inset along the line
    static GraphicsPath2 buildArrowheadGeometry(byte style, byte length, byte width, float[] _out) {
        // Reset first, so a null return for style 0 or an unknown style reports an inset of 0.
        _out[0] = 0.0F;
        if (style == 0) {
            return null;
        } else {
            GraphicsPath2 path = new GraphicsPath2(1);
            // Length and width act as exponents. For example, index 1 gives 1 + 2 = 3, and the
            // later scale by 3 / 10 shrinks the 10-unit triangle to 3 by 3.
            float fLength = 1.0f + (1 << length);
            float fWidth = 1.0f + (1 << width);
            float num = 0.0F;
            switch (style) {
                case 1:
                    path.addLines(arrowTriangle);
                    path.closeOpenFigure();
                    // num is the inset as a fraction of fLength. For a triangle of length index 1,
                    // the inset is 3 * 0.9 = 2.7.
                    num = 0.9F;
                    break;
                case 2:
                    path.addLines(arrowHook);
                    path.closeOpenFigure();
                    num = 0.55F;
                    break;
                case 3:
                    path.addLines(arrowDiamond);
                    path.closeOpenFigure();
                    num = 0.3F;
                    break;
                case 4:
                    // A circle of radius 5 centred on the origin. Unlike the other shapes, it is
                    // not anchored at its tip.
                    path.addEllipse(-5.0F, -5.0F, 10.0F, 10.0F);
                    path.closeOpenFigure();
                    num = 0.3F;
                    break;
                // Here w is taken from arrowWidthScales by the length index and l from
                // arrowLengthScales by the width index, so both indexes must lie between 0 and 2.
                // For length 1 and width 1: w = 3, l = 1.75, and d = sqrt(3.0625 + 9) / 2 / 1.75 ≈
                // 0.992.
                case 5:
                    float w = arrowWidthScales[length], l = arrowLengthScales[width];
                    float d = (float)(com.belvovio.parser.internal.core.api.shapes.dotnet.System.MathHelper.sqrt(l * l + w * w) / 2.0D / l);
                    path.addLine(-l * 10.0F / fWidth, (-d - w) * 10.0F / fLength, 0.0F, -d * 10.0F / fLength);
                    path.addLine(0.0F, -d * 10.0F / fLength, l * 10.0F / fWidth, (-d - w) * 10.0F / fLength);
                    // Because _out[0] becomes fLength * num, style 5 reports an inset of exactly
                    // d. In the example above that is about 0.992.
                    num = d / fLength;
                    break;
                default:
                    return null;
            }

            _out[0] = fLength * num;

            Matrix2 mtx = new Matrix2();
            // Shapes are drawn in a 10-unit frame, so this maps them to fWidth across by fLength
            // along.
            mtx.scale(fWidth / 10.0F, fLength / 10.0F);
            path.transform(mtx);
            return path;
        }
    }

    final FillStrokePath getBeginArrowheadShape() {
        return createArrowhead(getBeginArrowheadStyle(), getBeginArrowheadLength(), getBeginArrowheadWidth());
    }

    final FillStrokePath getEndArrowheadShape() {
        return createArrowhead(getEndArrowheadStyle(), getEndArrowheadLength(), getEndArrowheadWidth());
    }

    /**
     * Maps named dash styles to a segment count, and unknown styles, including 0 and 11, to 0. The
     * pen builders call it only for styles they do not handle themselves.
     */
    final int getDashSegmentCount() {
        switch (getDashStyle()) {
            case 1:
            case 8: return 2;
            case 2:
            case 3:
            case 7: return 1;
            case 5:
            case 9:
            case 4: return 3;
            case 6:
            case 10: return 4;
            default: return 0;
        }
    }

    /**
     * Assigns another deep clone of fill over the one that cloneInternal already made, so the copy
     * never shares its fill with this object.
     */
    public final LineFormatSettings copy() {
        LineFormatSettings b = (LineFormatSettings) this.cloneInternal();
        b.fill = fill.deepClone();
        return b;
    }

    /**
     * super.clone is shallow, so customDashPattern stays shared between the copies while fill is
     * deep-cloned. CloneNotSupportedException is rethrown unchecked.
     */
    protected Object cloneInternal() {
        try {
            LineFormatSettings copy = (LineFormatSettings) super.clone();
            if (fill != null) copy.fill = fill.deepClone();
            return copy;
        }
        catch (java.lang.CloneNotSupportedException e) {
            throw new java.lang.IllegalStateException(e);
        }
    }

    @Override
    public Object cloneT() {
        // Delegates to copy, so generic cloning also gets its own fill.
        return copy();
    }

    /**
     * Arrowhead outlines in a 10-unit frame. The triangle and hook have their tip at the origin
     * and extend toward negative y, and the hook's inner notch sits at (0, -6). The diamond is
     * centred on the origin.
     */
    static final PointF2[] arrowTriangle = new PointF2[] { new PointF2(0, 0), new PointF2(-5, -10), new PointF2(5, -10), new PointF2(0, 0) };
    static final PointF2[] arrowHook = new PointF2[] { new PointF2(0, -6), new PointF2(5, -10), new PointF2(0, 0), new PointF2(-5, -10), new PointF2(0, -6) };
    static final PointF2[] arrowDiamond = new PointF2[] { new PointF2(-5, 0), new PointF2(0, -5), new PointF2(5, 0), new PointF2(0, 5), new PointF2(-5, 0) };
    /**
     * Used only for arrowhead style 5, indexed by the length and width indexes described above.
     */
    private static final float[] arrowLengthScales = new float[] { 1.25F, 1.75F, 2.5F };
    private static final float[] arrowWidthScales = new float[] { 2, 3, 4.5F };
    /**
     * Compound positions run from 0 to 1 across the pen width. Alt mirrors Four, with 0.2 and 0.4
     * against 0.8 and 0.6, which is why flipped swaps them. Three and Six split the width evenly.
     */
    static final float[] compoundPositionsSix = new float[] { 0, 0.16666667F, 1 / 3.0F, 0.6666667F, 0.8333333F, 1 };
    static final float[] compoundPositionsFour = new float[] { 0, 0.6F, 0.8F, 1 };
    static final float[] compoundPositionsAlt = new float[] { 0, 0.2F, 0.4F, 1 };
    static final float[] compoundPositionsThree = new float[] { 0, 1 / 3f, 2 / 3f, 1 };


}
