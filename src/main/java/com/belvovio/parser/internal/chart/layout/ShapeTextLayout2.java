/*
 * Draws one shape on a Canvas. render either strokes and fills a plain rectangle, or builds a
 * ChartGeometry from the static point, angle, guide and path tables and lets a PlotArea draw it;
 * both routes then call renderTextBody. The shape's adjust values with ids 327, 328 and 329 decide
 * the size pair used both for that choice and as the geometry's size. Canvas state is saved before
 * drawing and restored on both return paths of render. renderTextBody fits the text into the text
 * bounds after the border, alignment and margin offsets.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.system.base.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointInt;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.layout.system.base.drawing.Brush2;
import com.belvovio.parser.internal.chart.layout.system.base.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.chart.layout.system.base.drawing.drawing2d.GraphicsState2;
import com.belvovio.parser.internal.emfplus.Pen2;

class ShapeTextLayout2 extends ShapeBase {
    static final PointInt[] defaultPoints = new PointInt[]{new PointInt(0, 0), new PointInt(21600, 21600), new PointInt(Integer.MIN_VALUE, -2147483647), new PointInt(-2147483646, -2147483645), new PointInt(-2147483644, -2147483643)};
    static final int[] defaultAngles = new int[]{46340, 1, 24576, 32768};
    static final PointInt[] presetPoints = new PointInt[]{new PointInt(10800, 0), new PointInt(3160, 3160), new PointInt(0, 10800), new PointInt(3160, 18440), new PointInt(10800, 21600), new PointInt(18440, 18440), new PointInt(21600, 10800), new PointInt(18440, 3160), new PointInt(-2147483644, -2147483643)};
    static final DefaultRecord[] presetGuides = {new DefaultRecord(16384, 10800, 1030, 0), new DefaultRecord(16384, 10800, 1031, 0), new DefaultRecord(16384, 10800, 1032, 0), new DefaultRecord(16384, 10800, 1033, 0), new DefaultRecord(8192, 327, 0, 0), new DefaultRecord(8192, 328, 0, 0), new DefaultRecord(16393, 10800, 1034, 0), new DefaultRecord(16394, 10800, 1034, 0), new DefaultRecord(16393, 10800, 1035, 0), new DefaultRecord(16394, 10800, 1035, 0), new DefaultRecord(8206, 1036, 0, 11), new DefaultRecord(8206, 1036, 11, 0), new DefaultRecord(24584, 1038, 1037, 0), new DefaultRecord(8192, 327, 0, 10800), new DefaultRecord(8192, 328, 0, 10800)};
    /**
     * Size pair given to ChartGeometry. render replaces it when an adjust id matched, and the new
     * pair stays on this instance for later calls.
     */
    private int[] defaultSize = {1350, 25920};
    static final ConnectionSiteDef[] defaultPaths = new ConnectionSiteDef[]{new ConnectionSiteDef(new PointInt(3200, 3200), new PointInt(18400, 18400))};

    ShapeTextLayout2(final Canvas canvas, final float unitWidth, final float unitHeight, final ShapeStyle2 shape) {
        super(canvas, unitWidth, unitHeight, shape);
    }

    @Override
    void render() throws Exception {
        final int x = (int) this.shape.getX();
        final int y = (int) this.shape.getY();
        final int width = (int) this.shape.getWidth();
        final int height = (int) this.shape.getHeight();
        final RectangleF2 gpBounds = new RectangleF2(x, y, width, height);
        final GraphicsState2 graphicsState = this.canvas.save();
        this.canvas.setHint(4, true);
        int w2 = 0;
        int h2 = 0;
        // adjust values 327 and 328 replace the default size; 329 alone keeps the other default
        if (this.shape.adjustments.values.size() > 0) {
            switch (this.shape.adjustments.values.size()) {
                case 1: {
                    if (((AdjustValue) this.shape.adjustments.values.get(0)).getId() == 327) {
                        w2 = AngleConverter.toInt(((AdjustValue) this.shape.adjustments.values.get(0)).getValue());
                        h2 = 25920;
                        break;
                    }
                    if (((AdjustValue) this.shape.adjustments.values.get(0)).getId() == 328) {
                        w2 = 1350;
                        h2 = AngleConverter.toInt(((AdjustValue) this.shape.adjustments.values.get(0)).getValue());
                        break;
                    }
                    break;
                }
                case 2: {
                    if (((AdjustValue) this.shape.adjustments.values.get(0)).getId() == 327 && ((AdjustValue) this.shape.adjustments.values.get(1)).getId() == 328) {
                        w2 = AngleConverter.toInt(((AdjustValue) this.shape.adjustments.values.get(0)).getValue());
                        h2 = AngleConverter.toInt(((AdjustValue) this.shape.adjustments.values.get(1)).getValue());
                        break;
                    }
                    if (((AdjustValue) this.shape.adjustments.values.get(0)).getId() == 327 && ((AdjustValue) this.shape.adjustments.values.get(1)).getId() == 329) {
                        w2 = AngleConverter.toInt(((AdjustValue) this.shape.adjustments.values.get(0)).getValue());
                        h2 = 25920;
                        break;
                    }
                    if (((AdjustValue) this.shape.adjustments.values.get(0)).getId() == 328 && ((AdjustValue) this.shape.adjustments.values.get(1)).getId() == 329) {
                        w2 = 1350;
                        h2 = AngleConverter.toInt(((AdjustValue) this.shape.adjustments.values.get(0)).getValue());
                        break;
                    }
                    break;
                }
                // Three or more values fall back to the pair 1350 and 25920.
                default: {
                    w2 = 1350;
                    h2 = 25920;
                    break;
                }
            }
            // Kept when no id matched.
            if (w2 != 0 || h2 != 0) {
                this.defaultSize = new int[]{w2, h2};
            }
        }
        // The sizes scale from the 21600 unit square to the bounds: width 200 with w2 1350 gives
        // 200 * 1350 / 21600 = 12.5.
        final float w3 = (float) Math.abs(gpBounds.getWidth() * (w2 / 21600.0f));
        final float h3 = (float) Math.abs(gpBounds.getHeight() * (h2 / 21600.0f));
        final Pen2 basePen = BoundsCalculator.createPen(this.shape.getBorder());
        // a plain rectangle is drawn when the scaled size fits the bounds, otherwise the preset geometry
        if (w2 > 0 && h2 > 0 && w3 <= gpBounds.getWidth() && h3 <= gpBounds.getHeight()) {
            if (!this.shape.getBorder().isNone()) {
                this.canvas.drawRectangle(basePen, gpBounds);
            }
            if (!this.shape.getFill().isNone()) {
                final GraphicsPath2 path = new GraphicsPath2();
                path.addRectangle(gpBounds);
                final Brush2 baseBrush = BoundsCalculator.createBrush(this.shape.getFill(), path);
                this.canvas.fillRectangle(baseBrush, gpBounds);
            }
            this.renderTextBody(this.shape.getTextBounds());
            this.canvas.restore(graphicsState);
            return;
        }
        final ChartGeometry geometry = new ChartGeometry(ShapeTextLayout2.defaultPoints, ShapeTextLayout2.defaultAngles, ShapeTextLayout2.presetGuides, this.defaultSize, ShapeTextLayout2.defaultPaths, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, ShapeTextLayout2.presetPoints);
        // An automatic fill is set to white before PlotArea reads the fill color.
        if (this.shape.getFill().isAutomatic()) {
            this.shape.getFill().setColor(Color.getWhite());
        }
        final PlotArea graphics = new PlotArea(63, x, y, width, height, this.shape.getBorder().getColor(), this.shape.getBorder().getWeight(), this.shape.getFill().getColor(), geometry);
        graphics.setEffects(this.shape.getEffects());
        graphics.draw(this.canvas, this.shape, gpBounds);
        this.renderTextBody(this.shape.getTextBounds());
        this.canvas.restore(graphicsState);
    }

    @Override
    void renderTextBody(final RectangleF2 renderRect) throws Exception {
        this.canvas.resetState();
        final RectangleF2 renderBounds = RectangleUtil.copy(renderRect);
        if (!this.shape.getBorder().isNone()) {
            renderBounds.inflate(-(this.shape.getBorder().getWeight() / 2.0f), -(this.shape.getBorder().getWeight() / 2.0f));
        }
        // delta is the font size in pixels. For alignments 7 and 9 with a zero left margin it
        // moves the left edge right without narrowing the width; for alignments 0 and 8 with a
        // zero right margin it narrows the width. The int casts make any margin below 1 count as
        // zero.
        final float delta = BoundsCalculator.toPixels(this.shape.getFont().getSize());
        if (this.shape.getAlignment() == 7 || this.shape.getAlignment() == 9) {
            if ((int) this.shape.getMargins().getLeft() == 0) {
                renderBounds.setX(renderBounds.getX() + delta);
            }
        } else if ((this.shape.getAlignment() == 0 || this.shape.getAlignment() == 8) && (int) this.shape.getMargins().getRight() == 0) {
            renderBounds.setWidth(renderBounds.getWidth() - delta);
        }
        // Margins apply after that offset: a left margin of 5 and a right margin of 3 move x by 5
        // and cut the width by 8.
        renderBounds.setX(renderBounds.getX() + (float) this.shape.getMargins().getLeft());
        renderBounds.setWidth(renderBounds.getWidth() - (float) (this.shape.getMargins().getLeft() + this.shape.getMargins().getRight()));
        renderBounds.setY(renderBounds.getY() + (float) this.shape.getMargins().getTop());
        renderBounds.setHeight(renderBounds.getHeight() - (float) (this.shape.getMargins().getTop() + this.shape.getMargins().getBottom()));
        // too low for one line of text: grow around the center, but not beyond the text bounds
        if (renderBounds.getHeight() < this.shape.getFont().getHeight()) {
            renderBounds.inflate(0.0f, (this.shape.getFont().getHeight() - renderBounds.getHeight()) / 2.0f);
            // Example: height 10 with font height 16 grows by 3 at top and bottom to 16, then is
            // cut to 14 if the text bounds are only 14 high.
            if (renderBounds.getHeight() > this.shape.getTextBounds().getHeight()) {
                renderBounds.setHeight(this.shape.getTextBounds().getHeight());
            }
        }
        // A text of exactly one newline draws nothing, although the bounds are still computed
        // first.
        if (this.shape.getText().equals("\n")) {
            return;
        }
        BoundsCalculator.drawText(this.canvas, this.shape, renderBounds, this.shape.getText(), this.shape.getTextColor(), this.shape.getFont(), this.shape.getVerticalAlignment(), this.shape.getAlignment(), this.shape.getTextDirection());
    }
}
