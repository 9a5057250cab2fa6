/*
 * Draws a conditional-formatting data bar for one cell in two forms: buildElements paints the bar
 * alone into a PNG bitmap and returns the stream with its width and height, while calculate builds
 * vector path segments inside the cell area inset by one unit. Both first evaluate the data bar's
 * maximum and minimum threshold objects through a context provider. They then run the same case
 * analysis to turn the inherited scale value into a length fraction, a colour, a direction and an
 * axis offset, and place the bar so it grows leftwards or rightwards from that axis. Rectangles go
 * through fitBarRect or adjustBarRect, which round to device pixels only when the constructor's
 * snapToPixels flag is set. Canvas drawing in buildElements is serialised on a lock shared by all
 * instances, and each method returns null if anything inside its main try block throws.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;
import com.belvovio.parser.internal.sheets.engine.formatting.porting.system.io.BiffStream;
import com.belvovio.parser.internal.sheets.engine.formatting.porting.system.collections.ListHelper;
import com.belvovio.parser.internal.emfplus.Path2;
import com.belvovio.parser.internal.sheets.engine.formatting.render.emfplus.PathBuilder;
import com.belvovio.parser.internal.sheets.engine.formatting.render.emfplus.PathSegment;
import com.belvovio.parser.internal.sheets.engine.formatting.render.emfplus.StrokeStyle;
import com.belvovio.parser.internal.sheets.engine.formatting.render.emfplus.LineSegment;
import com.belvovio.parser.internal.sheets.engine.formatting.render.emfplus.GradientFactory;
import com.belvovio.parser.internal.shape.geometry.model.Bitmap2;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.sheets.engine.formatting.porting.system.drawing.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.Canvas;
import com.belvovio.parser.internal.shape.geometry.model.Pen2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;
import com.belvovio.parser.internal.sheets.engine.formatting.porting.system.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.sheets.engine.formatting.porting.system.drawing.drawing2d.GradientBrush;

class DataBarRenderer extends FormatConditionBase {
    /**
     * Static, so it is shared by every renderer; fills and border strokes on any canvas are drawn
     * one thread at a time.
     */
    private static final Object lock = new Object();
    DataBar dataBar;
    /**
     * When true, the snap helpers round bar rectangles to whole device pixels, and a border of
     * type 1 shrinks the bar by two units. Defaults to false, so the three-argument constructor
     * leaves snapping off.
     */
    private boolean snapToPixels = false;

    public DataBarRenderer(EvalContext context, double value, DataBar dataBar) {
        super(context, value);
        this.dataBar = dataBar;
    }

    /**
     * Chains to the three-argument constructor, then sets the snapping flag.
     */
    public DataBarRenderer(EvalContext context, double value, DataBar dataBar, boolean snapToPixels) {
        this(context, value, dataBar);
        this.snapToPixels = snapToPixels;
    }

    @Override
    FormatCondition getCondition() {
        return dataBar.condition;
    }

    /**
     * Rasterises the bar into a bitmap sized to the bar alone and returns a three-element list:
     * the PNG stream, then the integer width and height of the bar rectangle. Returns null when
     * the width truncates to zero or when any step in the try block throws.
     */
    @Override
    public ArrayList buildElements(RectangleF2 area) throws Exception {
        ArrayList re = new ArrayList();

        // Both limits default to zero. The minimum is evaluated only when the maximum produced a
        // value, so a maximum without a value leaves both at zero and sends control into the
        // equal-limits branch below.
        double maxValue = 0, minValue = 0;

        ContextProvider p = this.createProvider();
        // TODO: What to do if failed to evaluate ranges
        CellState cvfo = this.dataBar.getMaxCfvo().evaluate(p);
        if (cvfo.hasValue()) {
            // A result that has a value is cast to NumberLiteral. This cast sits before the try
            // block, so a ClassCastException reaches the caller instead of turning into null.
            maxValue = ((NumberLiteral) cvfo).getValue();

            cvfo = this.dataBar.getMinCfvo().evaluate(p);
            if (cvfo.hasValue()) {
                minValue = ((NumberLiteral) cvfo).getValue();
            }
        }
        // Released once both evaluations are done and before any layout or drawing.
        p.release();

        try {
            // pa is the bar's fraction of its usable length, normally 0 to 1; anything outside
            // that range is clamped later through barLengthFactor.
            float pa;
            // Equal limits leave no span to divide by, so the fraction is chosen by comparing
            // scale with that single limit. A zero limit gives 0; equal gives 0.5, or 1 when the
            // maximum and minimum types are 6 and 7; above gives 1; below gives 0.
            if (maxValue == minValue) {
                // El único valor posible es el mínimo.
                if (maxValue == 0) {
                    pa = 0;
                } else if (scale == maxValue) {
                    if (this.dataBar.getMaxCfvo().getType() == 6 && this.dataBar.getMinCfvo().getType() == 7) {
                        pa = 1f;
                    } else {
                        pa = 0.5f;
                    }
                } else if (scale > maxValue) {
                    pa = 1f;
                } else { // scale < maxValeu
                    pa = 0f;
                }
            } else if (maxValue < minValue && minValue > 0 && this.dataBar.getMaxCfvo().getType() == 6 && this.dataBar.getAxisPosition() == 0) {
                pa = 0;
            } else if (minValue >= 0) {
                // positivo
                if (this.dataBar.getMinCfvo().getType() == 7) {
                    // No sabemos el min value real, pero si sabemos que la barra mide 0.
                    pa = (float) (scale / maxValue);
                } else {
                    // Example: minValue 10, maxValue 50, scale 30 gives (30 - 10) / 40 = 0.5.
                    pa = (float) ((scale - minValue) / (maxValue - minValue));
                }
                // Axis position 1 puts the axis in the middle of the cell, so the bar has only
                // half the width to grow into: 0.5 becomes 0.25.
                if (this.dataBar.getAxisPosition() == 1) {
                    pa = pa / 2;
                }
            } else if (maxValue <= 0) {
                // negativo
                if (this.dataBar.getMaxCfvo().getType() == 6) {
                    // With all limits at or below zero and a type-6 maximum, length is measured by
                    // magnitude against the most negative limit. Example: scale -5 with minValue
                    // -20 gives 0.25.
                    pa = (float) (Math.abs(scale) / Math.abs(minValue));
                } else {
                    // Example: minValue -20, maxValue -4, scale -12 gives (-12 + 20) / 16 = 0.5.
                    pa = (float) ((scale - minValue) / (maxValue - minValue));
                }
                if (this.dataBar.getAxisPosition() == 1) {
                    pa = pa / 2;
                } else if (this.dataBar.getAxisPosition() == 2) {
                    // Axis position 2 measures the fraction from the other end, so 0.25 becomes
                    // 0.75.
                    pa = 1 - pa;
                }
            } else // minValue < 0 && maxValue > 0
            {
                // For limits straddling zero, position 0 divides the magnitude by the full span
                // and position 1 divides it by twice the larger magnitude, so each side fits in
                // half the cell. Position 2 uses the plain linear position, and other values
                // behave like 0. Example: min -20, max 80, scale 30 gives 0.3, 30 / 80 / 2 =
                // 0.1875 and 50 / 100 = 0.5 respectively.
                switch (this.dataBar.getAxisPosition()) {
                    case 0:
                        pa = (float) (Math.abs(scale) / (maxValue - minValue));
                        break;
                    case 1:
                        double b = Math.max(Math.abs(minValue), Math.abs(maxValue));
                        pa = (float) (Math.abs(scale) / b / 2);
                        break;
                    case 2:
                        pa = (float) ((scale - minValue) / (maxValue - minValue));
                        break;
                    default:
                        pa = (float) (Math.abs(scale) / (maxValue - minValue));
                        break;
                }
            }

            // Maps the fraction onto the configured length percentages, turns the result into a
            // fraction of the cell width, then clamps it. Example: minLength 10, maxLength 90, pa
            // 0.5 gives (0.5 * 80 + 10) / 100 = 0.5. A pa of 1.2 gives 1.06, clamped to 0.9, and a
            // negative pa is raised to 0.1.
            float barLengthFactor = (pa * (this.dataBar.getMaxLength() - this.dataBar.getMinLength()) + this.dataBar.getMinLength()) / 100;
            if (barLengthFactor > this.dataBar.getMaxLength() / 100.0F) {
                barLengthFactor = this.dataBar.getMaxLength() / 100.0F;
            }
            if (barLengthFactor < this.dataBar.getMinLength() / 100.0F) {
                barLengthFactor = this.dataBar.getMinLength() / 100.0F;
            }

            // Negative values use the negative-bar format colour unless its colour type is 1, in
            // which case they reuse the main bar colour. Alpha is forced to 255 either way.
            Color barColor;
            if (scale >= 0) {
                barColor = Color.withAlpha(255, this.dataBar.getColor());
            } else {
                if (this.dataBar.getNegativeBarFormat().getColorType() == 1) {
                    barColor = Color.withAlpha(255, this.dataBar.getColor());
                } else {
                    barColor = Color.withAlpha(255, this.dataBar.getNegativeBarFormat().getColor());
                }
            }
            // Opaque white, the second colour of every gradient fill.
            Color barColor2 = Color.fromArgb(255, 255, 255, 255);

            int direction = this.dataBar.getDirection();
            // Direction 0 is resolved from the sheet: 2 for right-to-left display and 1 otherwise.
            // The placement conditions below treat direction 2 as positive bars growing leftwards
            // from the axis.
            if (direction == 0) {
                if (this.dataBar.condition.collection.sheet.getDisplayRightToLeft()) {
                    direction = 2;
                } else {
                    direction = 1;
                }
            }

            // Fraction of the cell width where the axis, and so the bar's fixed end, sits: 0 is
            // the left edge and 1 the right edge. It stays 0 when no case below sets it, for
            // example straddling limits with axis position 2.
            float barOffsetFactor = 0.0f;

            if (minValue < 0 && maxValue > 0) {
                if (this.dataBar.getAxisPosition() == 0) {
                    if (direction == 2) {
                        // Example: min -20, max 80 puts the axis at 0.8 for right-to-left and at
                        // 0.2 otherwise, so the positive side gets 80% of the width.
                        barOffsetFactor = (float) (maxValue / (maxValue - minValue));
                    } else {
                        barOffsetFactor = (float) (Math.abs(minValue) / (maxValue - minValue));
                    }
                } else if (this.dataBar.getAxisPosition() == 1) {
                    barOffsetFactor = 0.5f;
                }
            } else if (minValue >= 0) {
                // Non-negative limits anchor bars at the edge where the direction starts; axis
                // position 1 overrides this with the centre.
                if (direction == 2) {
                    barOffsetFactor = 1f;
                } else {
                    barOffsetFactor = 0;
                }
                if (this.dataBar.getAxisPosition() == 1) {
                    barOffsetFactor = 0.5f;
                }
            } else if (maxValue <= 0) {
                // Non-positive limits anchor at the opposite edge to the positive case, because
                // negative bars grow the other way; axis position 1 again means the centre.
                if (direction == 2) {
                    barOffsetFactor = 0;
                } else {
                    barOffsetFactor = 1f;
                }
                if (this.dataBar.getAxisPosition() == 1) {
                    barOffsetFactor = 0.5f;
                }
            }

            GraphicsPath2 path = new GraphicsPath2();
            Brush2 brush = null;
            RectangleF2 fillRect = null;
            // The four placements share one pattern. A bar either extends leftwards and ends at
            // the axis (x = left + width * offset - width * length), or extends rightwards and
            // starts there. Example: area left 0, width 100, offset 0.2, length 0.1 gives 10 to 20
            // leftwards and 20 to 30 rightwards.
            if (minValue < 0 && maxValue > 0 && this.dataBar.getAxisPosition() != 2) {
                // With straddling limits, positive values in right-to-left and negative values in
                // left-to-right grow leftwards of the axis.
                if ((direction == 2 && scale >= 0) || (direction == 1 && scale < 0)) {
                    // The bar is inset one unit from the area's top and bottom before fitting.
                    fillRect = new RectangleF2(new PointF2(area.getLocation().getX() + area.getWidth()
                            * barOffsetFactor - area.getWidth() * barLengthFactor,
                            area.getLocation().getY() + 1),
                            new SizeF2(area.getWidth()
                                    * barLengthFactor, area.getHeight() - 2));
                    // fitBarRect keeps the edges off the cell borders and may round to pixels, so
                    // its result replaces the raw rectangle.
                    fillRect = this.fitBarRect(fillRect, area);

                    // The fill rectangle was inset by one unit top and bottom; this restores the
                    // full cell height and moves it to the origin because the bitmap holds only the
                    // bar itself.
                    fillRect.setY(0);
                    fillRect.setX(0);
                    fillRect.setHeight(fillRect.getHeight() + 2);

                    path.addRectangle(fillRect);

                    if (dataBar.getBarFillType() == 0) {
                        brush = new SolidBrush2(barColor);
                    } else {
                        // A gradient fill blends from the bar colour to white at a 180 degree
                        // angle across the moved rectangle.
                        brush = new GradientBrush(fillRect, barColor, barColor2, 180f);
                    }
                } else {
                    fillRect = new RectangleF2(new PointF2(area.getLocation().getX()
                            + area.getWidth() * barOffsetFactor,
                            area.getLocation().getY() + 1),
                            new SizeF2(area.getWidth() * barLengthFactor,
                            area.getHeight() - 2));
                    fillRect = this.fitBarRect(fillRect, area);

                    fillRect.setY(0);
                    fillRect.setX(0);
                    fillRect.setHeight(fillRect.getHeight() + 2);

                    path.addRectangle(fillRect);

                    if (dataBar.getBarFillType() == 0) {
                        brush = new SolidBrush2(barColor);
                    } else {
                        brush = new GradientBrush(fillRect, barColor, barColor2, 180f);
                    }
                }
            } else if ((direction == 2 && scale >= 0)
                    || ((scale < 0)
                    && ((direction == 2 && this.dataBar.getAxisPosition() == 2)
                    || (direction == 1 && this.dataBar.getAxisPosition() != 2)))) {
                // Without straddling limits, or with axis position 2, the bar grows leftwards in
                // three cases. These are non-negative values in right-to-left, negative values in
                // right-to-left with axis position 2, and negative values in left-to-right with
                // any other position.
                fillRect = new RectangleF2(new PointF2(area.getLocation().getX() + area.getWidth()
                        * barOffsetFactor - area.getWidth() * barLengthFactor,
                        area.getLocation().getY() + 1),
                        new SizeF2(area.getWidth() * barLengthFactor,
                        area.getHeight() - 2));
                fillRect = this.fitBarRect(fillRect, area);

                // The bitmap holds only the bar, so the rectangle moves to the origin and its
                // height regains the two units removed by the inset.
                fillRect.setY(0);
                fillRect.setX(0);
                fillRect.setHeight(fillRect.getHeight() + 2);

                path.addRectangle(fillRect);

                if (dataBar.getBarFillType() == 0) {
                    brush = new SolidBrush2(barColor);
                } else {
                    brush = new GradientBrush(fillRect, barColor, barColor2, 180f);
                }
            } else {
                // Every remaining case grows rightwards from the axis.
                fillRect = new RectangleF2(new PointF2(area.getLocation().getX() + area.getWidth()
                        * barOffsetFactor, area.getLocation().getY() + 1),
                        new SizeF2(area.getWidth() * barLengthFactor,
                        area.getHeight() - 2));
                fillRect = this.fitBarRect(fillRect, area);

                fillRect.setY(0);
                fillRect.setX(0);
                fillRect.setHeight(fillRect.getHeight() + 2);

                path.addRectangle(fillRect);

                if (dataBar.getBarFillType() == 0) {
                    brush = new SolidBrush2(barColor);
                } else {
                    brush = new GradientBrush(fillRect, barColor, barColor2, 180f);
                }
            }
            // Bitmap dimensions truncate toward zero, so a bar narrower than one unit produces no
            // image and the method returns null.
            int wid = (int) fillRect.getWidth();
            int hei = (int) fillRect.getHeight();
            if (wid == 0 || hei == 0)
                return null;

            Bitmap2 img = new Bitmap2(wid, hei);
            Canvas g = Canvas.fromImage(img);
            // Serialised on the class-wide lock.
            synchronized (lock) {
                // The path holds only fillRect, so its bounds are that rectangle at the origin and
                // the fill covers the whole bitmap.
                g.fillRect(brush, new RectangleF2((float) path.getBounds().getX(), (float) path.getBounds().getY(), (float) path.getBounds().getWidth(), (float) path.getBounds().getHeight()));
            }

            // A border is drawn only for border type 1 and a positive length. Negative values use
            // the negative-bar border colour unless its border colour type is 1.
            if (this.dataBar.getBarBorder().getType() == 1 && barLengthFactor > 0) {
                Color borderColor;
                if (scale >= 0) {
                    borderColor = Color.withAlpha(255, this.dataBar.getBarBorder().getColor());
                } else // scale < 0
                {
                    if (this.dataBar.getNegativeBarFormat().getBorderColorType() == 1) {
                        borderColor = Color.withAlpha(255, this.dataBar.getBarBorder().getColor());
                    } else {
                        borderColor = Color.withAlpha(255, this.dataBar.getNegativeBarFormat().getBorderColor());
                    }
                }

                // The outline is the fill rectangle with its width reduced by 1 and its height by
                // 2, each truncated to an integer.
                Bounds rect2 = new Bounds((int) fillRect.getX(),
                        (int) fillRect.getY(), (int) fillRect.getWidth() - 1, (int) fillRect.getHeight() - 2);
                Pen2 pen = new Pen2(
                        borderColor, 1f);
                synchronized (lock) {
                    g.drawRect(pen, rect2);
                }
            }

            // The canvas is disposed before the image is encoded.
            g.dispose();

            BiffStream ms = new BiffStream();

            // PNG bytes go to an in-memory stream, which becomes the first element of the result.
            img.save(ms, ImageFormat.getPng());

            ms.flush();

            ArrayList<Object> results = new ArrayList<Object>();
            ListHelper.add(results, ms);
            ListHelper.add(results, Integer.valueOf((int) fillRect.getWidth()));
            ListHelper.add(results, Integer.valueOf((int) fillRect.getHeight()));

            return results;
        } catch (Exception ex) {
            // Any failure in layout, drawing or encoding yields null rather than a partial image.
            return null;
        }
    }

    /**
     * Produces vector segments for the same bar inside the area shrunk by one unit on every side.
     * Segments are added in this order: solid fill, a plain area path, gradient strips, border,
     * and finally the dotted axis line. mxp[0] scales the border and axis stroke widths.
     */
    @Override
    public PathBuilder calculate(RectangleF2 area, double[] mxp, int quality, int idx) {
        // Example: area (10, 20, 100, 18) becomes (11, 21, 98, 16).
        RectangleF2 area1 = new RectangleF2(area.getX() + 1,
                area.getY() + 1,
                area.getWidth() - 2,
                area.getHeight() - 2);

        ArrayList re = new ArrayList();

        // Limits are evaluated as in buildElements: the minimum only after the maximum produced a
        // value.
        double maxValue = 0, minValue = 0;

        ContextProvider p = this.createProvider();
        // TODO: What to do if failed to evaluate ranges
        CellState cvfo = this.dataBar.getMaxCfvo().evaluate(p);
        if (cvfo.hasValue()) {
            maxValue = ((NumberLiteral) cvfo).getValue();

            cvfo = this.dataBar.getMinCfvo().evaluate(p);
            if (cvfo.hasValue()) {
                minValue = ((NumberLiteral) cvfo).getValue();
            }
        }
        p.release();

        try {
            float pa;
            if (maxValue == minValue) {
                // El único valor posible es el mínimo.
                if (maxValue == 0) {
                    pa = 0;
                } else if (scale == maxValue) {
                    if (this.dataBar.getMaxCfvo().getType() == 6 && this.dataBar.getMinCfvo().getType() == 7) {
                        pa = 1f;
                    } else {
                        pa = 0.5f;
                    }
                } else if (scale > maxValue) {
                    pa = 1f;
                } else { // scale < maxValeu
                    pa = 0f;
                }
            } else if (maxValue < minValue && minValue > 0 && this.dataBar.getMaxCfvo().getType() == 6 && this.dataBar.getAxisPosition() == 0) {
                pa = 0;
            } else if (minValue >= 0) {
                // positivo
                if (this.dataBar.getMinCfvo().getType() == 7) {
                    // No sabemos el min value real, pero si sabemos que la barra mide 0.
                    pa = (float) (scale / maxValue);
                } else {
                    pa = (float) ((scale - minValue) / (maxValue - minValue));
                }
                if (this.dataBar.getAxisPosition() == 1) {
                    pa = pa / 2;
                }
            } else if (maxValue <= 0) {
                // negativo
                if (this.dataBar.getMaxCfvo().getType() == 6) {
                    pa = (float) (Math.abs(scale) / Math.abs(minValue));
                } else {
                    // Unlike buildElements, this negative case measures magnitudes from the limit
                    // nearest zero. Example: minValue -20, maxValue -4, scale -12 gives (12 - 4) /
                    // 16 = 0.5.
                    pa = (float) ((Math.abs(scale) - Math.abs(maxValue)) / (maxValue - minValue));
                }
                if (this.dataBar.getAxisPosition() == 1) {
                    pa = pa / 2;
                } else if (this.dataBar.getAxisPosition() == 2) {
                    pa = 1 - pa;
                }
            } else // minValue < 0 && maxValue > 0
            {
                switch (this.dataBar.getAxisPosition()) {
                    case 0:
                        pa = (float) (Math.abs(scale) / (maxValue - minValue));
                        break;
                    case 1:
                        double b = Math.max(Math.abs(minValue), Math.abs(maxValue));
                        pa = (float) (Math.abs(scale) / b / 2);
                        break;
                    case 2:
                        pa = (float) ((scale - minValue) / (maxValue - minValue));
                        break;
                    default:
                        pa = (float) (Math.abs(scale) / (maxValue - minValue));
                        break;
                }
            }

            float barLengthFactor = (pa * (this.dataBar.getMaxLength() - this.dataBar.getMinLength()) + this.dataBar.getMinLength()) / 100;
            if (barLengthFactor > this.dataBar.getMaxLength() / 100.0F) {
                barLengthFactor = this.dataBar.getMaxLength() / 100.0F;
            }
            if (barLengthFactor < this.dataBar.getMinLength() / 100.0F) {
                barLengthFactor = this.dataBar.getMinLength() / 100.0F;
            }

            Color barColor;
            if (scale >= 0) {
                barColor = Color.withAlpha(255, this.dataBar.getColor());
            } else {
                if (this.dataBar.getNegativeBarFormat().getColorType() == 1) {
                    barColor = Color.withAlpha(255, this.dataBar.getColor());
                } else {
                    barColor = Color.withAlpha(255, this.dataBar.getNegativeBarFormat().getColor());
                }
            }
            Color barColor2 = Color.fromArgb(255, 255, 255, 255);

            int direction = this.dataBar.getDirection();
            if (direction == 0) {
                if (this.dataBar.condition.collection.sheet.getDisplayRightToLeft()) {
                    direction = 2;
                } else {
                    direction = 1;
                }
            }

            float barOffsetFactor = 0.0f;

            if (minValue < 0 && maxValue > 0) {
                if (this.dataBar.getAxisPosition() == 0) {
                    if (direction == 2) {
                        barOffsetFactor = (float) (maxValue / (maxValue - minValue));
                    } else {
                        barOffsetFactor = (float) (Math.abs(minValue) / (maxValue - minValue));
                    }
                } else if (this.dataBar.getAxisPosition() == 1) {
                    barOffsetFactor = 0.5f;
                }
            } else if (minValue >= 0) {
                if (direction == 2) {
                    barOffsetFactor = 1f;
                } else {
                    barOffsetFactor = 0;
                }
                if (this.dataBar.getAxisPosition() == 1) {
                    barOffsetFactor = 0.5f;
                }
            } else if (maxValue <= 0) {
                if (direction == 2) {
                    barOffsetFactor = 0;
                } else {
                    barOffsetFactor = 1f;
                }
                if (this.dataBar.getAxisPosition() == 1) {
                    barOffsetFactor = 0.5f;
                } else if (this.dataBar.getAxisPosition() == 2) {
                    // Unlike buildElements, axis position 2 also mirrors the anchor for
                    // non-positive limits, in step with the inverted fraction above: left-to-right
                    // moves it from 1 to 0.
                    barOffsetFactor = 1 - barOffsetFactor;
                }
            }

            PathBuilder pb = new PathBuilder();

            // Bars shorter than a thousandth of a unit get no fill or border, but the axis line
            // after this block is still considered.
            if (barLengthFactor * area1.getWidth() > 0.001f) {
                Iterable<Path2> iterable = null;
                RectangleF2 fillRect;
                if (minValue < 0 && maxValue > 0 && this.dataBar.getAxisPosition() != 2) {

                    if ((direction == 2 && scale >= 0) || (direction == 1 && scale < 0)) {
                        fillRect = new RectangleF2(new PointF2(area1.getLocation().getX()
                                + area1.getWidth() * barOffsetFactor - area1.getWidth() * barLengthFactor,
                                area1.getLocation().getY()),
                                new SizeF2(area1.getWidth()
                                        * barLengthFactor, area1.getHeight()));
                        // adjustBarRect does not pull edges inward; it only applies the optional
                        // border shrink and pixel snapping.
                        fillRect = this.adjustBarRect(fillRect, area1);

                        if (dataBar.getBarFillType() == 0) {
                            Path2 p2 = new Path2(fillRect);
                            p2.setBrush(new SolidBrush2(barColor));
                            pb.add((PathSegment) p2);
                        } else {
                            // Leftward bars pass white first and the bar colour second, while
                            // rightward bars reverse the order, so the two gradients are mirror
                            // images.
                            iterable = GradientFactory.create(barColor2, barColor, fillRect,
                                    5, 1);
                        }
                    } else {
                        fillRect = new RectangleF2(new PointF2(area1.getLocation().getX()
                                + area1.getWidth() * barOffsetFactor,
                                area1.getLocation().getY()),
                                new SizeF2(area1.getWidth() * barLengthFactor,
                                area1.getHeight()));
                        fillRect = this.adjustBarRect(fillRect, area1);

                        if (dataBar.getBarFillType() == 0) {
                            Path2 p2 = new Path2(fillRect);
                            p2.setBrush(new SolidBrush2(barColor));
                            pb.add((PathSegment) p2);
                        } else {
                            iterable = GradientFactory.create(barColor, barColor2, fillRect,
                                    5, 1);
                        }
                    }
                } else if ((direction == 2 && scale >= 0)
                        || ((scale < 0)
                        && ((direction == 2 && this.dataBar.getAxisPosition() == 2)
                        || (direction == 1 && this.dataBar.getAxisPosition() != 2)))) {

                    fillRect = new RectangleF2(new PointF2(area1.getLocation().getX()
                            + area1.getWidth() * barOffsetFactor - area1.getWidth() * barLengthFactor,
                            area1.getLocation().getY()),
                            new SizeF2(area1.getWidth() * barLengthFactor,
                            area1.getHeight()));
                    fillRect = this.adjustBarRect(fillRect, area1);

                    if (dataBar.getBarFillType() == 0) {
                        Path2 p2 = new Path2(fillRect);
                        p2.setBrush(new SolidBrush2(barColor));
                        pb.add((PathSegment) p2);
                    } else {
                        iterable = GradientFactory.create(barColor2, barColor, fillRect,
                                5, 1);
                    }
                } else {
                    fillRect = new RectangleF2(new PointF2(area1.getLocation().getX()
                            + area1.getWidth() * barOffsetFactor, area1.getLocation().getY()),
                            new SizeF2(area1.getWidth() * barLengthFactor,
                            area1.getHeight()));
                    fillRect = this.adjustBarRect(fillRect, area1);

                    if (dataBar.getBarFillType() == 0) {
                        Path2 p2 = new Path2(fillRect);
                        p2.setBrush(new SolidBrush2(barColor));
                        pb.add((PathSegment) p2);
                    } else {
                        iterable = GradientFactory.create(barColor, barColor2, fillRect,
                                5, 1);
                    }
                }

                // A path for the whole inset area is added after any solid fill and before the
                // gradient segments; no brush or stroke is set on it here.
                pb.add(new Path2(area1
                ));

                if (iterable != null) {
                    // Gradient segments are appended in the order GradientFactory yields them.
                    for (Path2 gmet : iterable) {
                        pb.add((PathSegment) gmet);
                    }
                }

                if (this.dataBar.getBarBorder().getType() == 1) {
                    Color borderColor;
                    if (scale >= 0) {
                        borderColor = Color.withAlpha(255, this.dataBar.getBarBorder().getColor());
                    } else // scale < 0
                    {
                        if (this.dataBar.getNegativeBarFormat().getBorderColorType() == 1) {
                            borderColor = Color.withAlpha(255, this.dataBar.getBarBorder().getColor());
                        } else {
                            borderColor = Color.withAlpha(255, this.dataBar.getNegativeBarFormat().getBorderColor());
                        }
                    }
                    Path2 p2 = new Path2(fillRect);
                    // The border is one unit times mxp[0] wide. Its only length check is the 0.001
                    // threshold above, not the positive-length test used in buildElements.
                    p2.setStroke(new StrokeStyle(borderColor, 1 * (float) mxp[0]));
                    pb.add((PathSegment) p2);
                }
            }

            // Dotted axis line between the negative and positive parts of the bar
            if (barOffsetFactor > 0 && barOffsetFactor < 1
                    && this.dataBar.getAxisPosition() != 2) {
                // Only an interior axis is drawn: straddling limits with position 0, or any limits
                // with position 1, which centres it. An axis at either edge has no two parts to
                // separate.
                Color this_c = Color.withAlpha(255, this.dataBar.getAxisColor());
                // An axis colour that is pure white in all three channels suppresses the line.
                // Masking with 0xff reads each channel as an unsigned value from 0 to 255.
                if ((this_c.getR() & 0xff) != 255
                        || (this_c.getG() & 0xff) != 255
                        || (this_c.getB() & 0xff) != 255) {
                    StrokeStyle pen = new StrokeStyle(this_c, 1 * (float) mxp[0]);
                    pen.setDashStyle(0);
                    // One unit on, one unit off, with the stroke width scaled by mxp[0].
                    pen.setDashPattern(new float[]{1, 1});

                    // The line is vertical at the axis offset and spans the full height of the
                    // inset area.
                    float xp = area1.getLocation().getX()
                            + area1.getWidth() * barOffsetFactor;
                    pb.add(new LineSegment(xp,
                            area1.getLocation().getY(), xp,
                            area1.getLocation().getY() + area1.getHeight(), pen));
                }
            }

            return pb;
        } catch (Exception ex) {
            // Any failure yields null instead of a partly built path.
            return null;
        }
    }

    /**
     * Reports the data bar's show-value flag.
     */
    @Override
    public boolean isReady() {
        return dataBar.getShowValue();
    }

    /**
     * Builds a snapped copy of the bar rectangle. With snapping on and a border of type 1, width
     * and height each drop by 2 only when that leaves them positive, so a width of 1.5 stays 1.5.
     * Sizes are snapped with the flag set, so they never round to zero pixels.
     */
    private RectangleF2 adjustBarRect(RectangleF2 fillRect, RectangleF2 area) {
        float r0 = fillRect.getLeft();
        float r1 = fillRect.getRight();

        if (snapToPixels &&
                dataBar.getBarBorder().getType() == 1) {
            return new RectangleF2(
                    snapCoordinate(r0, false),
                    snapCoordinate(fillRect.getTop(), false),
                    snapCoordinate(
                            r1 - r0 - 2 > 0 ?
                                    r1 - r0 - 2 :
                                    r1 - r0,
                            true),
                    snapCoordinate(
                            fillRect.getHeight() - 2 > 0?
                                    fillRect.getHeight() - 2 :
                                    fillRect.getHeight(),
                            true));
        }

        return new RectangleF2(
                snapCoordinate(r0, false),
                snapCoordinate(fillRect.getTop(), false),
                snapCoordinate(r1 - r0, true),
                snapCoordinate(fillRect.getHeight(),true));
    }

    // Rounds a point value to whole device pixels; sizes never collapse to zero pixels
    private float snapCoordinate(float u, boolean sign) {
        // Without snapping, values pass through unchanged.
        if (!snapToPixels)
            return u;

        // Converts points to device pixels at UnitConverter's DPI, rounds by adding 0.5 and
        // truncating toward zero, then converts back. Example at 96 DPI: 10.2 points is 13.6
        // pixels, which rounds to 14 and returns 10.5 points. Negative inputs move toward zero: -1
        // point is -1.33 pixels, giving -0.83, which truncates to 0.
        int r = (int)((u * UnitConverter.getDpi() / 72) + .5);
        // A size that rounds to zero is forced to one pixel, which is 0.75 points at 96 DPI.
        if (sign && r == 0)
            r = 1;

        return r * 72f / UnitConverter.getDpi();
    }

    /**
     * Keeps the bar's left and right edges off the area's borders: an edge within 0.1 of the
     * matching border moves one unit inward. Example: in an area from 100 to 200, a bar from
     * 100.05 to 150 becomes 101 to 150.
     */
    private RectangleF2 fitBarRect(RectangleF2 fillRect, RectangleF2 area) {
        float r0 = fillRect.getLeft();
        float r1 = fillRect.getRight();

        if (Math.abs(r0 - area.getLeft()) <= 0.1) {
            r0 = area.getLeft() + 1;
        }

        if (Math.abs(r1 - area.getRight()) <= 0.1) {
            r1 = area.getRight() - 1;
        }

        // Pulling the edges in can cross them on a very short bar. In that area, a bar from 100 to
        // 100.5 ends up with left 101 and right 100.5. The unmodified rectangle is then used, with
        // only the border shrink and snapping applied.
        if (r1 - r0 < 0) {

            if (snapToPixels &&
                    dataBar.getBarBorder().getType() == 1) {
                return
                        new RectangleF2(
                                snapSize(fillRect.getX()),
                                snapSize(fillRect.getY()),
                                snapSize(
                                        fillRect.getWidth() - 2 > 0 ?
                                                fillRect.getWidth() - 2 :
                                                fillRect.getWidth()),
                                snapSize(
                                        fillRect.getHeight() - 2 > 0 ?
                                                fillRect.getHeight() - 2 :
                                                fillRect.getHeight()));
            }

            return new RectangleF2(
                    snapSize(fillRect.getX()),
                    snapSize(fillRect.getY()),
                    snapSize(fillRect.getWidth()),
                    snapSize(fillRect.getHeight()));
        }


        // Same optional border shrink as in adjustBarRect, applied to the pulled-in edges.
        if (snapToPixels &&
                dataBar.getBarBorder().getType() == 1) {
            return
                    new RectangleF2(
                            snapSize(r0),
                            snapSize(fillRect.getTop()),
                            snapSize(r1 - r0 - 2 > 0 ?
                                    (r1 - r0 - 2) :
                                    (r1 - r0)),
                            snapSize(fillRect.getHeight() - 2 > 0 ?
                                    (fillRect.getHeight() - 2) :
                                    (fillRect.getHeight())));
        }

        return new RectangleF2(
                snapSize(r0),
                snapSize(fillRect.getTop()),
                snapSize(r1 - r0),
                snapSize(fillRect.getHeight()));
    }

    // Rounds a point value to whole device pixels
    private float snapSize(float u) {
        if (!snapToPixels)
            return u;

        // Same rounding as snapCoordinate but with no one-pixel minimum. A width under half a
        // pixel therefore becomes 0, and buildElements then returns null.
        int r = (int)((u * UnitConverter.getDpi() / 72) + .5);

        return (r * 72f / UnitConverter.getDpi());
    }
}
