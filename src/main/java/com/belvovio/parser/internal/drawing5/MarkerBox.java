/*
 * Lays out and draws one chart series marker as a square box on a canvas. The constructor settles
 * the marker size and symbol, using the series default marker when the marker's own values are
 * unset. copyLayoutFrom clamps the size to the space available and sets the line-width limit.
 * refresh then picks a shape from the symbol, builds a GraphicsPath2 for it, and strokes and fills
 * it through LineStyleRenderer. copyLayoutFrom must run before refresh, because the drawing code
 * reads both markerSize and maxLineWidth.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

class MarkerBox extends ShapeTreeNode {
    private final SeriesWrapper context;
    private IMarker marker;
    /**
     * Upper limit for stroke widths in prepareLine and renderBorder. It is set only in
     * copyLayoutFrom and stays 0 until then, so any positive width drawn earlier would be clamped
     * to 0.
     */
    private float maxLineWidth;
    private int markerSize;
    private int symbol;
    private boolean useDefaultFill = false;

    public MarkerBox(IMarker marker, SeriesWrapper context) {
        this.marker = marker;
        this.context = context;
        // A size of 0 means unset and falls back to the series default marker size. A symbol of -1
        // likewise falls back to the default symbol. Either default can itself be unset, which is
        // handled later by copyLayoutFrom and isEffectivelyVisible.
        this.markerSize = this.marker.getSize() != 0 ? this.marker.getSize() : this.context.getMarker().getDefaultMarker().getSize();
        this.symbol = this.marker.getSymbol() != -1 ? this.marker.getSymbol() : this.context.getMarker().getDefaultMarker().getSymbol();
        // useDefaultFill becomes true only when the parent is not a ChartSeriesShape, the context
        // exists, and the series line has fill type 0. It then fixes getPriority at 5.
        if (!ObjectCasts.isInstanceOf(getParent(), ChartSeriesShape.class) && this.context != null &&
                this.context.getSeries().getFormat().getLine().getFillFormat().getFillType() == 0) {
            this.useDefaultFill = true;
        }

    }

    @Override
    public int getPriority() {
        if (this.useDefaultFill) {
            return 5;
        }
        return getParent().getPriority();
    }

    @Override
    public boolean isVisible2() {
        // Symbol 4 hides the marker whatever the base visibility says. This reads the marker's own
        // symbol, not the resolved one.
        return marker.getSymbol() != 4 && super.isVisible2();
    }

    @Override
    public void setVisible(boolean value) {
        super.setVisible(value);
    }

    /**
     * True when no size was resolved in the constructor. copyLayoutFrom then derives a size from
     * the series line width.
     */
    public final boolean markClean() {
        return this.markerSize == 0;
    }

    public final int collectTree() {
        return this.markerSize;
    }

    public final int isEffectivelyVisible() {
        // Uses the resolved symbol when set. Otherwise it derives one from the owning series index
        // through hashToIndex, so different series get different shapes.
        return this.symbol != -1 ? this.symbol : hashToIndex(context.getSeries().getOwner().getIndex());
    }

    @Override
    protected void copyLayoutFrom(SizeF2 args) {
        // The largest marker that fits is the smaller of the two available dimensions, converted
        // to int.
        int maxSize = ObjectCasts.toInt32(Float.valueOf(MathHelper.min(args.getHeight(), args.getWidth())), 13);

        // With no size set, the size becomes twice the series line width plus 3. For example, a
        // width of 1.5 gives 3 + 3 = 6. A NaN width is first replaced by the chart's computed line
        // width.
        if (markClean()) {
            double widthAdjustment = context.getSeries().getFormat().getLine().getWidth();
            if (DoubleHelper.isNaN(widthAdjustment)) {
                widthAdjustment = LineStyleRenderer.computeLineWidth(context.getSeries().getChart());
            }
            this.markerSize = ObjectCasts.toInt32(Double.valueOf(widthAdjustment * 2.0), 14) + 3;
        }
        // The clamp applies to both explicit and derived sizes. For example, a size of 9 in an
        // area of 6 by 20 becomes 6.
        this.markerSize = MathHelper.min(this.markerSize, maxSize);

        setWidth(this.markerSize);
        setHeight(this.markerSize);

        // Inside a ChartSeriesShape, the line-width limit is three quarters of the height, so a
        // height of 8 gives 6. Otherwise a fixed limit of 1584 is used.
        if (ObjectCasts.isInstanceOf(getParent(), ChartSeriesShape.class)) {
            this.maxLineWidth = getHeight20() - getHeight20() / 4.0F;
        } else {
            this.maxLineWidth = 1584;
        }
    }

    @Override
    protected void refresh() {
        // Clips drawing to the bounds of the nearest group ancestor.
        RectangleF2 resultbounds = new RectangleF2(getNearestGroupAncestor().getAbsoluteX(), getNearestGroupAncestor().getAbsoluteY(), getNearestGroupAncestor().getWidth28(), getNearestGroupAncestor().getHeight20());

        FormulaCell cell = new FormulaCell(this.context.getChart());

        cell.clipTo(resultbounds.copy());

        // The finally block restores the cell even when drawing throws, so the clip does not leak
        // into later drawing.
        try {
            LineFormat line = (LineFormat) this.marker.getFormat().getLine();
            FillFormat fill = (FillFormat) this.marker.getFormat().getFill();

            // A fill type of -1 on the marker's own line or fill means unset, and the series
            // marker's format is used in its place. Line and fill fall back separately.
            if (line.getFillFormat().getFillType() == -1) {
                line = (LineFormat) this.context.getSeries().getMarker().getFormat().getLine();
            }
            if (fill.getFillType() == -1) {
                fill = (FillFormat) this.context.getSeries().getMarker().getFormat().getFill();
            }

            // Symbols 5 and 7 both draw the square outline. Symbol 4 and any value not listed draw
            // nothing.
            switch (isEffectivelyVisible()) {
                case 0:
                    drawCurve(fill, line);
                    break;
                case 1:
                    drawArc(fill, line);
                    break;
                case 2:
                    drawBox(fill, line);
                    break;
                case 3:
                    drawRotatedArc(fill, line);
                    break;
                case 5:
                    drawFrame(fill, line);
                    break;
                case 6:
                    drawCorner(fill, line);
                    break;
                case 7:
                    drawFrame(fill, line);
                    break;
                case 8:
                    drawDiagonals(fill, line);
                    break;
                case 9:
                    drawBottomTriangle(fill, line);
                    break;
                case 10:
                    drawCross(fill, line);
                    break;
                default:
                    break;
            }
        } finally {
            cell.restore();
        }
    }

    /**
     * Joins the midpoints of the four sides, left, top, right and bottom, and closes the path,
     * giving a diamond inside the box.
     */
    private void drawBox(FillFormat fillFormat, LineFormat border) {
        GraphicsPath2 graphicsPath = new GraphicsPath2();
        appendPolyline(graphicsPath, new PointF2[]{
                new PointF2(getAbsoluteX(), getCenter().getY()),
                new PointF2(getCenter().getX(), getAbsoluteY()),
                new PointF2(getAbsoluteX() + this.markerSize, getCenter().getY()),
                new PointF2(getCenter().getX(), getAbsoluteY() + this.markerSize)
        });
        renderBorder(fillFormat, border, graphicsPath);
    }

    /**
     * A triangle from the top centre to the two bottom corners.
     */
    private void drawBottomTriangle(FillFormat fillFormat, LineFormat border) {
        GraphicsPath2 graphicsPath = new GraphicsPath2();
        appendPolyline(graphicsPath, new PointF2[]{
                new PointF2(getCenter().getX(), getAbsoluteY()),
                new PointF2(getAbsoluteX() + this.markerSize, getAbsoluteY() + this.markerSize),
                new PointF2(getAbsoluteX(), getAbsoluteY() + this.markerSize)
        });
        renderBorder(fillFormat, border, graphicsPath);
    }

    /**
     * The closed outline of the whole box, starting at the top-right corner.
     */
    private void drawFrame(FillFormat fillFormat, LineFormat border) {
        GraphicsPath2 graphicsPath = new GraphicsPath2();
        appendPolyline(graphicsPath, new PointF2[]{
                new PointF2(getAbsoluteX() + this.markerSize, getAbsoluteY()),
                new PointF2(getAbsoluteX() + this.markerSize, getAbsoluteY() + this.markerSize),
                new PointF2(getAbsoluteX(), getAbsoluteY() + this.markerSize),
                new PointF2(getAbsoluteX(), getAbsoluteY())
        });
        renderBorder(fillFormat, border, graphicsPath);
    }

    /**
     * Fills and strokes the node's bounds as one rectangle.
     */
    private void drawCurve(FillFormat fillFormat, LineFormat border) {
        GraphicsPath2 graphicsPath = new GraphicsPath2();
        graphicsPath.addRectangle(getBounds().copy());
        renderBorder(fillFormat, border, graphicsPath);
    }

    private void drawCross(FillFormat fillFormat, LineFormat border) {
        // Line-only symbols draw once through prepareLine and then again through renderBorder with
        // the same path. prepareLine also changes the cap and join of border before renderBorder
        // uses it.
        prepareLine(fillFormat, border);

        GraphicsPath2 graphicsPath = new GraphicsPath2();
        graphicsPath.addLine(new PointF2(getAbsoluteX(), getAbsoluteY()), new PointF2(getAbsoluteX() + this.markerSize, getAbsoluteY() + this.markerSize));
        // Starting a new figure keeps the two diagonals as separate strokes, so the renderer does
        // not join them into one connected line.
        graphicsPath.markNewFigure();
        graphicsPath.addLine(new PointF2(getAbsoluteX() + this.markerSize, getAbsoluteY()), new PointF2(getAbsoluteX(), getAbsoluteY() + this.markerSize));
        renderBorder(fillFormat, border, graphicsPath);
    }

    private void drawArc(FillFormat fillFormat, LineFormat border) {
        GraphicsPath2 graphicsPath = new GraphicsPath2();
        // Passes a negative vertical amount of height/2.5 to inflate, giving a flatter band across
        // the full width.
        RectangleF2 newBounds = RectangleF2.inflate(getBounds().copy(), 0.0F, -getBounds().getHeight() / 2.5F);
        graphicsPath.addClosedRectangle(newBounds.copy().copy());

        renderBorder(fillFormat, border, graphicsPath);
    }

    private void drawRotatedArc(FillFormat fillFormat, LineFormat border) {
        GraphicsPath2 graphicsPath = new GraphicsPath2();

        RectangleF2 newBounds = RectangleF2.inflate(getBounds().copy(), 0.0F, -getBounds().getHeight() / 2.5F).copy();
        // Takes the same band as drawArc but moves its left edge to the centre and halves its
        // width, keeping only the right half.
        newBounds.setX(getCenter().getX());
        newBounds.setWidth(getWidth28() / 2.0F);

        graphicsPath.addClosedRectangle(newBounds.copy());

        renderBorder(fillFormat, border, graphicsPath);
    }

    private void drawDiagonals(FillFormat fillFormat, LineFormat border) {
        prepareLine(fillFormat, border);

        GraphicsPath2 graphicsPath = new GraphicsPath2();

        // Draws both diagonals plus a vertical line through the centre, each started as a separate
        // figure.
        graphicsPath.addLine(new PointF2(getAbsoluteX(), getAbsoluteY()), new PointF2(getAbsoluteX() + this.markerSize, getAbsoluteY() + this.markerSize));
        graphicsPath.markNewFigure();
        graphicsPath.addLine(new PointF2(getAbsoluteX() + getWidth28(), getAbsoluteY()), new PointF2(getAbsoluteX(), getAbsoluteY() + this.markerSize));
        graphicsPath.markNewFigure();
        graphicsPath.addLine(new PointF2(getCenter().getX(), getAbsoluteY()), new PointF2(getCenter().getX(), getAbsoluteY() + this.markerSize));


        renderBorder(fillFormat, border, graphicsPath);
    }

    private void drawCorner(FillFormat fillFormat, LineFormat border) {
        prepareLine(fillFormat, border);

        GraphicsPath2 graphicsPath = new GraphicsPath2();

        // A vertical and a horizontal line through the centre, forming a plus sign.
        graphicsPath.addLine(new PointF2(getCenter().getX(), getAbsoluteY()), new PointF2(getCenter().getX(), getAbsoluteY() + this.markerSize));
        graphicsPath.markNewFigure();
        graphicsPath.addLine(new PointF2(getAbsoluteX(), getCenter().getY()), new PointF2(getAbsoluteX() + this.markerSize, getCenter().getY()));


        renderBorder(fillFormat, border, graphicsPath);
    }

    /**
     * Changes the caller's LineFormat to cap style 2 and join style 0, then draws with a copy
     * whose width is the effective width clamped to maxLineWidth. The line color stays
     * Color2.DEFAULT, unless the fill has type 3, in which case the pattern's foreground color is
     * used.
     */
    private void prepareLine(FillFormat fillFormat, LineFormat border) {

        border.setCapStyle((byte) 2);
        border.setJoinStyle((byte) 0);
        LineFormat mutated = new LineFormat(border);
        Color2 color = Color2.DEFAULT.copy();
        mutated.setWidth(border.getEffective().getWidth());

        // the marker line must not be wider than the limit computed in copyLayoutFrom
        if (mutated.getWidth() > maxLineWidth) {
            mutated.setWidth(maxLineWidth);
        }

        if (fillFormat.getFillType() == 3) {
            ((ColorFormat) fillFormat.getPatternFormat().getForeColor()).getColorValue().copyTo(color);
        }

        LineStyleRenderer.drawLineWithEffects(color.copy(), Color2.DEFAULT.copy(), getNearestGroupAncestor().getGraphics(), new RectangleF2(getAbsoluteX(), getAbsoluteY(), getWidth28(), getHeight20()), mutated, fillFormat, null);
    }

    private void renderBorder(FillFormat fillFormat, LineFormat border, GraphicsPath2 graphicsPath) {
        // The pen starts at the border's effective width. Its brush is built from the border fill,
        // sized to the same path.
        LineFormatSettings drawBorder = LineStyleRenderer.createPen(this.context.getGroup().copy(), border, this.context.getChart(), (float) border.getEffective().getWidth());
        drawBorder.fill = LineStyleRenderer.createLineBrush(this.context.getGroup().copy(), (LineFillFormat) border.getFillFormat(), this.context.getChart(), 1.0F, graphicsPath);

        // Wide lines are clamped so the stroke stays within the limit set in copyLayoutFrom.
        if (drawBorder.getWidth() > maxLineWidth) {
            drawBorder.setWidth((double) maxLineWidth);
        }

        // The fill brush starts from the series fill color, and fillFormat can override it. The
        // path is then stroked and filled in a single drawPath call.
        FillOptions fillBrush = LineStyleRenderer.createFillBrush(this.context.getSeries().getFillColor().copy(), fillFormat, this.context.getChart(), 1.0F, graphicsPath);

        this.context.getChart().getCanvas().drawPath(graphicsPath, drawBorder, fillBrush);
    }

    /**
     * Adds one segment per point, with the last segment going back to points[0], so n points give
     * a closed outline of n segments. With four points, for example, it adds the segments 0-1,
     * 1-2, 2-3 and 3-0. The array must hold at least one point.
     */
    private static void appendPolyline(GraphicsPath2 path, PointF2[] points) {
        PointF2 previousPoint = points[0].copy();
        for (int i = 1; i < points.length + 1; i++) {
            PointF2 point = (i == points.length ? points[0] : points[i]).copy();
            path.addLine(previousPoint.copy(), point.copy());
            point.copyTo(previousPoint);
        }
    }

    /**
     * Keeps only the low 32 bits, takes the remainder mod 9 and adds 2, so the switch sees a value
     * from 2 to 10. For example, an index of 11 gives 11 % 9 = 2, plus 2 is 4, and the result is
     * 9. An index of 0 gives 2 and returns 2. An index of -1 becomes 4294967295, whose remainder
     * is 3, so it gives 5 and returns 10.
     */
    static int hashToIndex(long value) {
        long a = value;
        a &= 0xffff_ffffL;
        long b = 9;
        long c = (a % b);
        c &= 0xffff_ffffL;
        c = (int) (c + 2) & 0xffff_ffffL;
        c &= 0xffff_ffffL;

        switch ((int) c) {
            case 2:

                return 2;
            case 3:
                return 7;
            case 4:
                return 9;
            case 5:
                return 10;
            case 6:
                return 8;
            case 7:
                return 0;
            case 8:
                return 10;
            case 9:
                return 3;
            case 10:
                return 1;
        }

        return 4;
    }
}
