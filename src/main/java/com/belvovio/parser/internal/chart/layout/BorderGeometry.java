/*
 * Builds pens, brushes, text layouts and outline bounds for drawing shapes, lines and their text
 * on a canvas. createPen turns LineProperties into a Pen2 with dash pattern, caps, gradient
 * offsets and arrowheads sized by computePadding, and the fill helpers turn a StyleProvider into a
 * brush that can be passed through applyColorTransform. Text drawing and measuring pick one of
 * three routes by direction: vertical columns (renderParagraphs, layoutWords, layoutSegment,
 * arrangeLines, drawLines), a TextLayoutEngine body, or a single rotated string. The column route
 * shares one TextRun list and a float[4] array across those calls, and passes the open line's
 * height between them in MAXWIDTH and ENDLINE marker runs. The bounds helpers measure how far
 * adjust points or arrow segments stick out past a shape and take the bounding rectangle of the
 * collected points.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;
import com.belvovio.parser.internal.engine.chart.layout.port.system.CharHelper;
import com.belvovio.parser.internal.engine.chart.layout.port.system.StringHelper;
import com.belvovio.parser.internal.engine.chart.layout.port.system.collections.ListHelper;
import com.belvovio.parser.internal.engine.chart.layout.port.system.drawing.Brush2;
import com.belvovio.parser.internal.engine.chart.layout.port.system.drawing.Font;
import com.belvovio.parser.internal.engine.chart.layout.port.system.drawing.PointF;
import com.belvovio.parser.internal.engine.chart.layout.port.system.drawing.Range;
import com.belvovio.parser.internal.engine.chart.layout.port.system.drawing.RectangleF;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;
import com.belvovio.parser.internal.engine.chart.layout.port.system.drawing.drawing2d.GraphicsState2;
import com.belvovio.parser.internal.engine.chart.layout.port.system.drawing.drawing2d.Matrix2;
import com.belvovio.parser.internal.engine.chart.layout.port.system.text.regex.RegexMatchCollection;
import com.belvovio.parser.internal.engine.chart.layout.port.system.text.regex.TextSource;
import com.belvovio.parser.internal.engine.chart.layout.port.system.text.regex.WordSplitter;
import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.shape.geometry.model.Bitmap2;
import com.belvovio.parser.internal.shape.geometry.model.Font2;
import com.belvovio.parser.internal.shape.geometry.model.LayoutBounds;
import com.belvovio.parser.internal.shape.geometry.model.Range2;
import com.belvovio.parser.internal.chart.layout.rendering.platform.system.drawing.RectangleF2;
import com.belvovio.parser.internal.chart.layout.rendering.platform.system.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.render.chart.layout.drawing.shared.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.render.office.chart.platform.system.TypeCastHelper;
import com.belvovio.parser.internal.render.office.chart.platform.system.drawing.drawing2d.FillFormat;
import com.belvovio.parser.internal.render.office.chart.platform.system.drawing.drawing2d.GradientFill;
import com.belvovio.parser.internal.render.office.chart.platform.system.drawing.drawing2d.ImageFill;
import com.belvovio.parser.internal.render.office.emf.brushes.EmfGradientFill;
import com.belvovio.parser.internal.render.office.emf.brushes.EmfHatchFill;
import com.belvovio.parser.internal.render.office.emf.brushes.TextureFill;
import com.belvovio.parser.internal.chart.layout.drawing.common.geometry.transform.GraphicsPath;
import com.belvovio.parser.internal.chart.layout.drawing.common.geometry.transform.Matrix;
import com.belvovio.parser.internal.chart.layout.shapes.bounds.BitmapDecoder;
import com.belvovio.parser.internal.chart.layout.shapes.system.core.Converter;
import com.belvovio.parser.internal.chart.layout.shapes.render.util.PathBounds;
import com.belvovio.parser.internal.shape.geometry.model.drawing.DrawingObject;
import com.belvovio.parser.internal.shape.geometry.model.drawing.GeometryPath;
import com.belvovio.parser.internal.shape.geometry.model.drawing.SizedImage;

/**
 * Styles lines based on provided settings.
 */
final class BorderGeometry {
    static com.belvovio.parser.internal.shape.geometry.model.Font2 defaultFont;
    /**
     * Text of the marker run that layoutSegment appends when a segment ends without a forced stop.
     * Its lineHeight carries the tallest sample height of the open line, so the next layoutSegment
     * or collectCharacters call reads that height, removes the marker and keeps extending the same
     * line; arrangeLines treats a marker still in place as the end of a column.
     */
    static String maxWidthKey;
    /**
     * Text of the marker run inserted where layoutSegment breaks a column. Its lineHeight is the
     * height of the finished column; arrangeLines uses it to step to the next column and drops the
     * marker, and layoutSegment looks one run past it to see whether the broken column ended on a
     * space.
     */
    static String endLineMarker;
    static {
        defaultFont = new com.belvovio.parser.internal.shape.geometry.model.Font2("Arial", 8);
        maxWidthKey = "MAXWIDTH";
        endLineMarker = "ENDLINE";
    }

    /**
     * No-argument constructor; the static methods createPen and applyInvertedTransform build a
     * temporary instance only to reach the instance method createColorAdjuster.
     */
    public BorderGeometry() {}

    /**
     * Overload with no path: because gp2 is null, the dash-type-3 branch that paints the stroke
     * with a path fill can never be chosen, so the pen is never built from a fill brush.
     */
    static com.belvovio.parser.internal.emfplus.Pen2 createPen(LineProperties lp) {
        return createPen(lp, null);
    }

    /**
     * Wraps the flag in a ColorAdjuster; createPen calls its adjust on a single color, and
     * applyInvertedTransform hands it to applyColorTransform as a ColorTransform for whole
     * brushes.
     */
    private ColorAdjuster createColorAdjuster(boolean b)  { return new ColorAdjuster(b); }
    /**
     * Builds the pen in a fixed order: base color or brush, dash pattern, cap from the join type,
     * gradient offsets, and last the arrowheads and join style through applyArrowHeads. Each
     * switch leaves the pen's defaults for values it does not list, so an unknown style, join or
     * gradient code just adds nothing.
     */
    static com.belvovio.parser.internal.emfplus.Pen2 createPen(LineProperties lp, com.belvovio.parser.internal.shape.geometry.model.drawing2d.GraphicsPath2 gp2) {
        // When isVisible() is true the method returns here with a pen of empty color, before any
        // weight, dash, gradient or arrow setting is read.
        if (lp.isVisible())
            return new com.belvovio.parser.internal.emfplus.Pen2(Color.getEmpty());
        com.belvovio.parser.internal.emfplus.Pen2 pen = null;
        Color color = lp.getColor();
        // For a hidden line the base color goes through a ColorAdjuster built with false; the
        // path-brush branch below applies the same adjustment to its brush, so both pen kinds
        // agree.
        if (lp.hidden) {
            ColorAdjuster ca = new BorderGeometry().createColorAdjuster(false);
            color = ca.adjust(color);
        }

        // A non-zero data value skips the styling switch: the pen gets color and weight only.
        // Join, gradient and arrow settings further down still apply, because they sit outside
        // this branch.
        if (lp.getData() != 0) {
            pen = new com.belvovio.parser.internal.emfplus.Pen2(color, lp.getWeight());
        } else {
            // Dash type 3 together with a path paints the stroke with the line's fill computed
            // over gp2 instead of a flat color.
            if (lp.getDashType() == 3 && gp2 != null) {

                com.belvovio.parser.internal.shape.geometry.model.Brush2 brush = lp.getFill()
                        .fill(gp2, null, false, 1.0f);

                if (lp.hidden) {

                    // Hidden lines get the brush form of the color adjustment made above.
                    brush = applyInvertedTransform(brush, false);
                }
                pen = new com.belvovio.parser.internal.emfplus.Pen2(brush, lp.getWeight());
            } else {
                pen = new com.belvovio.parser.internal.emfplus.Pen2(color, lp.getWeight());
            }
            // Dash style 5 uses the explicit array of alternating dash and gap lengths; style 1,
            // for example, repeats 4 on, 3 off, 1 on, 3 off, and style 7 uses 3 on, 1 off. Styles
            // 5 and 6 use preset dash styles 2 and 0 instead, and style 5 also sets cap style 2;
            // any other value keeps the pen's default dash.
            switch (lp.getStyle()) {
                case 0:
                    pen.setDashStyle(5);
                    pen.setDashPattern(new float[] {4f, 3f});
                    break;
                case 1:
                    pen.setDashStyle(5);
                    pen.setDashPattern(new float[] {4f, 3f, 1f, 3f});
                    break;
                case 2:
                    pen.setDashStyle(5);
                    pen.setDashPattern(new float[] {8f, 3f});
                    break;
                case 3:
                    pen.setDashStyle(5);
                    pen.setDashPattern(new float[] {8f, 3f, 1f, 3f});
                    break;
                case 4:
                    pen.setDashStyle(5);
                    pen.setDashPattern(new float[] {8f, 3f, 1f, 3f, 1f, 3f});
                    break;
                case 5:
                    pen.setDashStyle(2);
                    pen.setCapStyle(2);
                    break;
                case 6:
                    pen.setDashStyle(0);
                    break;
                case 7:
                    pen.setDashStyle(5);
                    pen.setDashPattern(new float[] {3f, 1f});
                    break;
            }
        }

        // Join type 1 sets cap style 2 here; applyArrowHeads checks join type 1 again to give
        // arrowless ends arrow style 2, so this one value affects both places.
        switch (lp.getJoinType()) {
            case 1:
                pen.setCapStyle(2);
                break;
        }

        // The offsets run from 0 to 1. Type 1 gives six stops, 0, 0.167, 0.333, 0.667, 0.833 and
        // 1; types 2 to 4 give four stops each, such as 0, 0.2, 0.4, 1 for type 2. Other values
        // set no offsets.
        switch (lp.getGradientType()) {
            case 1:
                pen.setGradientOffsets(new float[] {0f, 1 / 6f, 1 / 3f, 2 / 3f, 5 / 6f, 1f});
                break;
            case 2:
                pen.setGradientOffsets(new float[] {0f, 2 / 10f, 4 / 10f, 10 / 10f});
                break;
            case 3:
                pen.setGradientOffsets(new float[] {0f, 6 / 10f, 8 / 10f, 10 / 10f});
                break;
            case 4:
                pen.setGradientOffsets(new float[] {0f, 4 / 12f, 8 / 12f, 12 / 12f});
                break;
        }

        // Arrowheads are applied last and outside the data branch, so even a pen built only from
        // color and weight gets its end decorations and join style.
        applyArrowHeads(pen, lp);

        return pen;
    }

    /**
     * Each end gets an arrow shape when its arrow type is non-zero, otherwise arrow style 2 when
     * the join type is 1, otherwise nothing.
     */
    private static void applyArrowHeads(com.belvovio.parser.internal.emfplus.Pen2 pen, LineProperties lp) {
        if (lp.getStartArrowType() != 0)
            applyArrowHead(pen, lp.getStartArrowType(), lp.getStartArrowWidth(), lp.getStartArrowLength(), true, lp);
        else if (lp.getJoinType() == 1)
            pen.setStartArrowStyle(2);

        if (lp.getEndArrowType() != 0)
            applyArrowHead(pen, lp.getEndArrowType(), lp.getEndArrowWidth(), lp.getEndArrowLength(), false, lp);
        else if (lp.getJoinType() == 1)
            pen.setEndArrowStyle(2);

        // The cap type value picks the join style: 0 gives 2, 1 gives 1 and 2 gives 0; any other
        // value keeps the pen's default.
        switch (lp.getCapType()) {
            case 0:
                pen.setJoinStyle(2);
                break;
            case 1:
                pen.setJoinStyle(1);
                break;
            case 2:
                pen.setJoinStyle(0);
                break;
        }
    }

    /**
     * Builds one arrow shape centred on the origin, sized by computePadding with the width setting
     * in the x lookup and the length setting in the y lookup, and attaches it to the start or end
     * of the pen; types other than 1 to 5 attach nothing. For a line of weight 1 or less, type 3
     * with width setting 1 and length setting 0 gives w = 4 and h = 4, so the diamond's corners
     * are at (plus or minus 2, 0) and (0, plus or minus 2).
     */
    private static void applyArrowHead(com.belvovio.parser.internal.emfplus.Pen2 pen, int type, int size, int length,
                                       boolean start, LineProperties lp) {
        com.belvovio.parser.internal.shape.geometry.model.SizeF2 scale = computePadding(type, size, length, lp);
        float w = scale.getWidth();
        float h = scale.getHeight();

        switch (type) {
            case 1:
                // Type 1 is a full ellipse of the padding size.
                com.belvovio.parser.internal.shape.geometry.model.drawing2d.EllipsePath circle = new com.belvovio.parser.internal.shape.geometry.model.drawing2d.EllipsePath(w, h);
                if (start)
                    pen.setStartArrow(circle);
                else
                    pen.setEndArrow(circle);
                break;
            case 2:
                com.belvovio.parser.internal.shape.geometry.model.drawing2d.EllipsePath smallCircle = new com.belvovio.parser.internal.shape.geometry.model.drawing2d.EllipsePath(w, h);
                // Type 2 is the same ellipse scaled to 90 percent.
                smallCircle.scale(0.9f);
                if (start)
                    pen.setStartArrow(smallCircle);
                else
                    pen.setEndArrow(smallCircle);
                break;
            case 3:
                // Type 3 is a closed diamond with its corners on the axes at half the width and
                // half the height.
                com.belvovio.parser.internal.shape.geometry.model.drawing2d.GraphicsPath2 gp = new com.belvovio.parser.internal.shape.geometry.model.drawing2d.GraphicsPath2();
                com.belvovio.parser.internal.shape.geometry.model.PointF2[] points = new com.belvovio.parser.internal.shape.geometry.model.PointF2[4];
                points[0] = new com.belvovio.parser.internal.shape.geometry.model.PointF2(-w / 2, 0f);
                points[1] = new com.belvovio.parser.internal.shape.geometry.model.PointF2(0f, -h / 2);
                points[2] = new com.belvovio.parser.internal.shape.geometry.model.PointF2(w / 2, 0f);
                points[3] = new com.belvovio.parser.internal.shape.geometry.model.PointF2(0f, h / 2);
                gp.addPolygon(points);
                com.belvovio.parser.internal.emfplus.GraphicsPath2 gp2 = new com.belvovio.parser.internal.emfplus.GraphicsPath2(gp, null);
                if (start)
                    pen.setStartArrow(gp2);
                else
                    pen.setEndArrow(gp2);
                break;
            case 4:
                // Type 4 is a rectangle of the full padding size centred on the origin.
                gp = new com.belvovio.parser.internal.shape.geometry.model.drawing2d.GraphicsPath2();
                gp.addRectangle(new com.belvovio.parser.internal.shape.geometry.model.RectangleF2(-w / 2, -h / 2, w, h));
                gp2 = new com.belvovio.parser.internal.emfplus.GraphicsPath2(gp, null);
                if (start)
                    pen.setStartArrow(gp2);
                else
                    pen.setEndArrow(gp2);
                break;
            case 5:
                // Type 5 shrinks both sizes by one before building an open V of two lines meeting
                // at the origin; with w = h = 6 the arms run from (2.5, -5) to (0, 0) and on to
                // (-2.5, -5).
                w--;
                h--;
                gp = new com.belvovio.parser.internal.shape.geometry.model.drawing2d.GraphicsPath2();
                gp.addLine(new com.belvovio.parser.internal.shape.geometry.model.PointF2(w / 2, -h), new com.belvovio.parser.internal.shape.geometry.model.PointF2(0, 0));
                gp.addLine(new com.belvovio.parser.internal.shape.geometry.model.PointF2(0, 0), new com.belvovio.parser.internal.shape.geometry.model.PointF2(-w / 2, -h));
                // Unlike types 3 and 4, the V path goes in as the second constructor argument with
                // null first, and the arrowhead then gets style 0 and size 2 by 2.
                com.belvovio.parser.internal.shape.geometry.model.drawing2d.ArrowHead ah = new com.belvovio.parser.internal.emfplus.GraphicsPath2(null, gp);
                ah.setStyle(0);
                ah.setSize(2, 2);
                if (start)
                    pen.setStartArrow(ah);
                else
                    pen.setEndArrow(ah);
                break;
        }
    }

    /**
     * Measures the text block without drawing and returns its size, taking the same branch
     * renderText would: direction 3 measures wrapped vertical text, a style with prepared lines or
     * spacing mode 3 or 6 goes through the text engine, and any other non-empty text except a lone
     * newline is measured as a rotated string. Empty text or a single newline returns the empty
     * size.
     */
    static com.belvovio.parser.internal.shape.geometry.model.SizeF2 layoutTextLine(
            com.belvovio.parser.internal.chart.layout.Canvas canvas,
            ShapeStyle3 style,
            com.belvovio.parser.internal.shape.geometry.model.RectangleF2 bounds,
            String text,
            int direction,
            com.belvovio.parser.internal.shape.geometry.model.Font2 font,
            Color color,
            int spacingMode,
            int layoutMode,
            int wrapMode)
            throws Exception
    {
        com.belvovio.parser.internal.shape.geometry.model.drawing2d.GraphicsState2 g = canvas.save();
        com.belvovio.parser.internal.shape.geometry.model.SizeF2 bs = com.belvovio.parser.internal.shape.geometry.model.SizeF2.empty();


        // Direction 3 measures only the raw text, with the style's word-wrap flag, the font
        // argument and the box size; paragraph font settings are not consulted here.
        if (direction == 3) {
            com.belvovio.parser.internal.shape.geometry.model.LayoutBounds lb = measureWrappedText(
                    canvas,
                    style.isWordWrap(),
                    text,
                    font,
                    new com.belvovio.parser.internal.shape.geometry.model.SizeF2(bounds.getWidth(), bounds.getHeight())
            );
            bs.setWidth(lb.getWidth());
            bs.setHeight(lb.getHeight());
        } else if (style.getLines().size() > 0 ||
                (spacingMode == 3 || spacingMode == 6)) {
            bs = measureTextBody(canvas, style, bounds);
        } else if (!com.belvovio.parser.internal.runtime.StringHelper.isEmpty(text) && !text.equals("\n")) {
            // Direction 0 turns the text by -90 degrees, 1 by 90, and 2 or any other value by 0;
            // the style's own rotation is then subtracted, so direction 1 with a style rotation of
            // 30 measures at 60 degrees.
            int rotation = 0;
            switch (direction) {
                case 0:
                    rotation = -90;
                    break;
                case 1:
                    rotation = 90;
                    break;
                case 2:
                    rotation = 0;
                    break;
            }

            rotation -= (int) style.getRotation();

            com.belvovio.parser.internal.shape.geometry.model.LayoutBounds lb = measureRotatedText(
                    canvas,
                    style,
                    new com.belvovio.parser.internal.shape.geometry.model.SizeF2(bounds.getWidth(), bounds.getHeight()),
                    text,
                    rotation,
                    font,
                    color,
                    spacingMode,
                    layoutMode
            );
            bs.setWidth(lb.getWidth());
            bs.setHeight(lb.getHeight());
        }
        // Every branch runs between this save and this restore, so the caller gets its graphics
        // state back whichever measuring route ran.
        canvas.restore(g);

        return bs;
    }

    /**
     * Draws the text of a shape into bounds using the same three-way choice as layoutTextLine, all
     * inside one saved graphics state.
     */
    static void renderText(
            com.belvovio.parser.internal.chart.layout.Canvas canvas,
            ShapeStyle3 style,
            com.belvovio.parser.internal.shape.geometry.model.RectangleF2 bounds,
            String text,
            int direction,
            com.belvovio.parser.internal.shape.geometry.model.Font2 font,
            Color color,
            int spacingMode,
            int layoutMode,
            int wrapMode)
            throws Exception
    {
        // Drawing is skipped only when both overflow settings are 0 and the box is at most 1 wide
        // or has no height; any other overflow value draws even into a degenerate box.
        if (style.shape.getTextVerticalOverflow() != 0 || style.shape.getTextHorizontalOverflow() != 0 || !(bounds.getWidth() <= 1 || bounds.getHeight() <= 0)) {
            com.belvovio.parser.internal.shape.geometry.model.drawing2d.GraphicsState2 gs = canvas.save();
            canvas.setRenderMode(4, true);

            if (direction == 3) {
                // Direction 3 draws vertical columns through renderParagraphs, which reads the
                // text from the style rather than from the text argument.
                renderParagraphs(canvas, style, bounds, spacingMode, layoutMode, wrapMode);
            } else if(style.getLines().size() > 0 ||
                    (spacingMode == 3 || spacingMode == 6)) {
                renderTextBody(canvas, style, bounds);
            } else if (!com.belvovio.parser.internal.runtime.StringHelper.isEmpty(text) && !text.equals("\n")) {
                // The text is normalized before drawing; the measuring route in layoutTextLine
                // measures it without this step.
                text = com.belvovio.parser.internal.runtime.StringHelper.normalize(text);
                // Same direction-to-angle mapping as layoutTextLine, so the measured and drawn
                // angles match for the same inputs.
                int rotation = 0;
                switch (direction) {
                    case 0:
                        rotation = -90;
                        break;
                    case 1:
                        rotation = 90;
                        break;
                    case 2:
                        rotation = 0;
                        break;
                }

                rotation -= (int) style.getRotation();

                drawRotatedText(
                        canvas,
                        style,
                        bounds,
                        text,
                        rotation,
                        font,
                        color,
                        spacingMode,
                        layoutMode
                );
            }
            canvas.restore(gs);
        }
    }

    /**
     * Lays out and draws the style's text lines with a TextLayoutEngine in a box turned to the
     * style's orientation. The options come from the style, with both alignments translated by
     * toSideCode and horizontal alignment 3 or 6 also switching on vertical or wrapped mode.
     */
    private static void renderTextBody(
            com.belvovio.parser.internal.chart.layout.Canvas canvas,
            ShapeStyle3 style,
            com.belvovio.parser.internal.shape.geometry.model.RectangleF2 bounds)
            throws Exception
    {
        TextOptions options = new TextOptions();
        options.setAnchor(style.getAnchor());
        options.setHorizontalAlignment(toSideCode(style.getHorizontalAlignment()));
        options.setOrientation(style.getOrientation());
        options.setVerticalAlignment(toSideCode(style.getVerticalAlignment()));
        options.setVertical(style.getHorizontalAlignment() == 3);
        options.setWrapped(style.getHorizontalAlignment() == 6);

        boolean clean = false;

        // With no prepared lines and horizontal alignment 3 or 6, the whole style text becomes one
        // temporary TextLine2 so the engine has something to lay out; clean records this so the
        // list is emptied again before returning and the style is left with no lines, as it came
        // in.
        if (style.getLines().size() == 0 && (style.getHorizontalAlignment() == 3 || style.getHorizontalAlignment() == 6)) {
            TextLine2 tl = new TextLine2(style.getText(), style.getFont(), style.getLeft(), style.getTop(), 2, style.getHorizontalAlignment());
            tl.owner = style.owner;

            style.getLines().clear();
            com.belvovio.parser.internal.runtime.collections.ListHelper.add(style.getLines(), tl);

            clean = true;
        }

        // Orientation 0 maps to -90 degrees, 1 to 90 and everything else to 0; the box is turned
        // by the opposite angle so the engine lays out in unturned coordinates.
        int rotation = 0;
        switch (style.getOrientation()) {
            case 0:
                rotation = -90;
                break;
            case 1:
                rotation = 90;
                break;
            default:
                rotation = 0;
                break;
        }

        // With orientation 1 the box is turned by -90, so a 200 by 50 box is laid out as a 50 by
        // 200 column before applyRotation turns it back.
        com.belvovio.parser.internal.shape.geometry.model.RectangleF2 rect = com.belvovio.parser.internal.chart.layout.BoundsCalculator.rotate(bounds, -rotation);

        TextLayoutEngine engine = new TextLayoutEngine(
                canvas,
                style.isWordWrap(),
                rect,
                options,
                style.getLines(),
                style.getFont(),
                style.getFillColor(),
                style.textSettings,
                style.getOptions()
        );

        // Overflow, scale-to-fit and vertical settings are copied from the shape; the vertical
        // flag is set only for text type code 1802.
        engine.setVerticalOverflow(style.shape.getTextVerticalOverflow());
        engine.setHorizontalOverflow(style.shape.getTextHorizontalOverflow());
        engine.setScaleToFit(style.scaleToFit);
        engine.setVertical(style.shape.getTextProperties().getTextTypeCode() == 1802);
        engine.setVerticalType(style.shape.getTextProperties().getTextVerticalType());

        // When the engine reports scaled text and the worksheet scale differs from 1 with
        // scale-to-fit on, the engine is rebuilt with the same settings and each of its lines gets
        // a new font whose size is divided by the scale; 11 at a scale of 1.1 becomes 10. Name,
        // style flags and charset are carried over.
        if (engine.isScaled()) {
            float scale = ScaleCalculator.computeScale(style.shape.getWorksheet(), style.getWorksheetIndex());
            if (scale != 1 && style.scaleToFit) {
                engine = new TextLayoutEngine(
                        canvas,
                        style.isWordWrap(),
                        rect,
                        options,
                        style.getLines(),
                        style.getFont(),
                        style.getFillColor(),
                        style.textSettings,
                        style.getOptions()
                );
                engine.setVerticalOverflow(style.shape.getTextVerticalOverflow());
                engine.setHorizontalOverflow(style.shape.getTextHorizontalOverflow());
                engine.setScaleToFit(style.scaleToFit);
                engine.setVertical(style.shape.getTextProperties().getTextTypeCode() == 1802);
                engine.setVerticalType(style.shape.getTextProperties().getTextVerticalType());
                for (int i = 0; i < engine.getLines().size(); i++) {
                    TextLine2 tl = (TextLine2) engine.getLines().get(i);
                    float size = tl.getFont().getSize() / scale;

                    tl.setFont(new com.belvovio.parser.internal.shape.geometry.model.Font2(
                            tl.getFont().getName(),
                            size,
                            tl.getFont().getStyleFlags(),
                            tl.getFont().getCharset()
                    ));
                }
            }
        }

        // The final angle is the orientation angle minus the style rotation, negated; orientation
        // 1 with no style rotation draws at -90.
        engine.applyRotation(-(rotation - (int) style.getRotation()), style.shape.getTextShapeType());
        // Only the temporary line added above is removed; lines the caller prepared stay in the
        // list.
        if (clean) {
            style.getLines().clear();
        }
    }

    /**
     * Builds the same options, temporary line and turned box as renderTextBody but only asks the
     * engine for its bounds and returns their size. The vertical flags and the font scaling pass
     * of renderTextBody are not set here, so those settings do not enter the measured size.
     */
    private static com.belvovio.parser.internal.shape.geometry.model.SizeF2 measureTextBody(
            com.belvovio.parser.internal.chart.layout.Canvas canvas,
            ShapeStyle3 style,
            com.belvovio.parser.internal.shape.geometry.model.RectangleF2 bounds)
            throws Exception
    {
        TextOptions options = new TextOptions();
        options.setAnchor(style.getAnchor());
        options.setHorizontalAlignment(toSideCode(style.getHorizontalAlignment()));
        options.setOrientation(style.getOrientation());
        options.setVerticalAlignment(toSideCode(style.getVerticalAlignment()));
        options.setVertical(style.getHorizontalAlignment() == 3);
        options.setWrapped(style.getHorizontalAlignment() == 6);

        boolean clean = false;

        if (style.getLines().size() == 0 && (style.getHorizontalAlignment() == 3 || style.getHorizontalAlignment() == 6)) {
            TextLine2 tl = new TextLine2(style.getText(), style.getFont(), style.getLeft(), style.getTop(), 2, style.getHorizontalAlignment());
            tl.owner = style.owner;

            style.getLines().clear();
            com.belvovio.parser.internal.runtime.collections.ListHelper.add(style.getLines(), tl);
            clean = true;
        }

        int rotation = 0;
        switch (style.getOrientation()) {
            case 0:
                rotation = -90;
                break;
            case 1:
                rotation = 90;
                break;
            default:
                rotation = 0;
                break;
        }

        com.belvovio.parser.internal.shape.geometry.model.RectangleF2 rect = com.belvovio.parser.internal.chart.layout.BoundsCalculator.rotate(bounds, -rotation);

        TextLayoutEngine engine = new TextLayoutEngine(
                canvas,
                style.isWordWrap(),
                rect,
                options,
                style.getLines(),
                style.getFont(),
                style.getFillColor(),
                style.textSettings,
                style.getOptions()
        );
        engine.setVerticalOverflow(style.shape.getTextVerticalOverflow());
        engine.setHorizontalOverflow(style.shape.getTextHorizontalOverflow());
        engine.setScaleToFit(style.scaleToFit);

        // computeBounds gets the same angle renderTextBody passes to applyRotation.
        com.belvovio.parser.internal.shape.geometry.model.RectangleF2 r = engine.computeBounds((float) -(rotation - (int) style.getRotation()));

        if (clean) {
            style.getLines().clear();
        }

        return r.toSizeF();
    }

    /**
     * Lays text out in vertical columns: the content is split into paragraphs at runs of newlines,
     * layoutWords and collectCharacters turn each piece into positioned character runs,
     * arrangeLines aligns each column and totals the extents, and drawLines paints the runs
     * shifted by the layout and spacing offsets. The TextRun list lines and the float[4] meta
     * array carry the layout state between all these calls.
     */
    public static void renderParagraphs(
            com.belvovio.parser.internal.chart.layout.Canvas canvas,
            ShapeStyle3 style,
            com.belvovio.parser.internal.shape.geometry.model.RectangleF2 bounds,
            int spacingMode,
            int layoutMode,
            int wrapMode)
            throws Exception
    {
        boolean wrap = style.isWordWrap();
        com.belvovio.parser.internal.shape.geometry.model.Font2 font = style.getFont();
        // The floored width and height of one 'H' in the style font become the sample size handed
        // to layoutWords and drawLines.
        com.belvovio.parser.internal.shape.geometry.model.SizeF2 lineSize = canvas.measure("H", font);

        lineSize.setWidth(roundDown(lineSize.getWidth()));
        lineSize.setHeight(roundDown(lineSize.getHeight()));

        String content = com.belvovio.parser.internal.runtime.StringHelper.normalize(style.getText());

        float left = bounds.getX();
        float top = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();

        // Wrap mode 2 starts at the right edge and arrangeLines then places each column leftwards
        // from there; other modes start at the left edge and step right.
        if (wrapMode == 2)
            left += width;

        // meta[0] is the running position along the current column, reset to top at each new
        // column; meta[1] is the column's cross position; meta[2] totals the column heights and
        // meta[3] keeps the longest column length. The last two start at 0.
        float[] meta = new float[4];
        meta[0] = top;
        meta[1] = left;

        ArrayList lines = new ArrayList();

        TextParagraphCollection paragraphs = style.shape.getTextBody().getTextParagraphs();

        // Matches one or more newlines in a row; the text between matches is a paragraph piece,
        // and each newline run itself goes to collectCharacters.
        com.belvovio.parser.internal.runtime.text.regex.RegexMatchCollection paragraphsSplit = new com.belvovio.parser.internal.runtime.text.regex.WordSplitter("(\\n){1,}").split(content);

        // tp starts as the body's last paragraph and is replaced by paragraph k while k is within
        // the paragraph count, so pieces beyond the paragraph list keep the paragraph set last.
        // Paragraph 0 is prepared first even when no newline is found.
        TextParagraph tp = style.shape.getTextBody().getLastParagraph();
        paragraphs.get(0).prepare();

        if (paragraphsSplit.getCount() > 0) {
            for (int k = 0; k < paragraphsSplit.getCount(); k++) {
                if (k < paragraphs.getCount()) {
                    tp = paragraphs.get(k);
                    tp.prepare();
                }

                // The first piece runs from the start of the content to the first newline run and
                // is skipped when the content begins with a newline.
                if (k == 0) {
                    if (paragraphsSplit.get(k).getIndex() != 0)
                        layoutWords(
                                canvas,
                                content,
                                0,
                                paragraphsSplit.get(k).getIndex(),
                                wrap,
                                height,
                                lineSize,
                                wrapMode,
                                top,
                                lines,
                                style.shape.getTextBody(),
                                tp,
                                meta,
                                style.shape.isTextWrapped()
                        );
                } else {
                    // Later pieces run from the end of the previous newline run up to the start of
                    // this one; the length is the gap between the two.
                    layoutWords(
                            canvas,
                            content,
                            paragraphsSplit.get(k - 1).getIndex() + paragraphsSplit.get(k - 1).getLength(),
                            paragraphsSplit.get(k).getIndex() - (paragraphsSplit.get(k - 1).getIndex() + paragraphsSplit.get(k - 1).getLength()),
                            wrap,
                            height,
                            lineSize,
                            wrapMode,
                            top,
                            lines,
                            style.shape.getTextBody(),
                            tp,
                            meta,
                            style.shape.isTextWrapped()
                    );
                }

                // Each newline in the run becomes its own run at the column top, which
                // arrangeLines later treats as a column break.
                collectCharacters(
                        canvas,
                        paragraphsSplit.get(k),
                        style.shape.getTextBody(),
                        wrapMode,
                        top,
                        lines,
                        meta
                );
            }

            // After the loop the text following the last newline run is laid out; it is empty when
            // the content ends in a newline, and layoutSegment then adds nothing.
            layoutWords(
                    canvas,
                    content,
                    paragraphsSplit.get(paragraphsSplit.getCount() - 1).getIndex() + paragraphsSplit.get(paragraphsSplit.getCount() - 1).getLength(),
                    content.length() - (paragraphsSplit.get(paragraphsSplit.getCount() - 1).getIndex() + paragraphsSplit.get(paragraphsSplit.getCount() - 1).getLength()),
                    wrap,
                    height,
                    lineSize,
                    wrapMode,
                    top,
                    lines,
                    style.shape.getTextBody(),
                    tp,
                    meta,
                    style.shape.isTextWrapped()
            );
        } else {
            // Content without any newline is laid out as a single piece.
            layoutWords(
                    canvas,
                    content,
                    0,
                    content.length(),
                    wrap,
                    height,
                    lineSize,
                    wrapMode,
                    top,
                    lines,
                    style.shape.getTextBody(),
                    tp,
                    meta,
                    style.shape.isTextWrapped()
            );
        }

        // arrangeLines replaces the contents of lines with aligned runs, markers removed, and
        // fills meta[2] and meta[3]; the alignment comes from whatever paragraph tp holds at this
        // point.
        arrangeLines(
                lines,
                wrapMode,
                tp.getAlignmentType(),
                height,
                top,
                meta
        );

        float dx = 0;
        float dy = 0;

        // dx moves every column across the box: with width 100 and columns totalling 40, layout
        // mode 0 gives 60 outside wrap mode 2 and -60 in it, and layout mode 1 gives half of that;
        // other layout modes leave 0.
        if (wrapMode == 2) {
            if (layoutMode == 0)
                dx = meta[2] - width;
            else if (layoutMode == 1)
                dx = (meta[2] - width) / 2;
        } else {
            if (layoutMode == 0)
                dx = width - meta[2];
            else if (layoutMode == 1)
                dx = (width - meta[2]) / 2;
        }

        // dy moves every character along its column: spacing mode 8 pushes the text to the end of
        // the box by the unused height, and mode 1 with paragraph alignment 257 takes half of it.
        // No shift is made when meta[3] already reaches the height.
        if (spacingMode == 8) {

            if (height > meta[3])
                dy = height - meta[3];
        } else if (spacingMode == 1 && tp.getAlignmentType() == 257) {

            if (height > meta[3])
                dy = (height - meta[3]) / 2;
        } else if (spacingMode == 3) {
            // Spread each run of lines over the available height.
            float size = 0;
            // i0 is the first index of the current run of slots; a slot whose position is not
            // greater than the previous one starts a new run at that slot. Stepping i1 back and
            // then forward again around that point leaves the loop visiting each index once.
            int i0 = 0;
            LineSlot prev = null;
            boolean reset = false;


            for (int i1 = 0; i1 < lines.size(); i1++) {
                LineSlot ls2 = (LineSlot) lines.get(i1);

                if (i1 > 0 && ls2.position <= prev.position) {
                    reset = true;
                    i1--;
                }


                prev = ls2;
                // Spreading happens when the loop reaches the last slot and covers the run from i0
                // to it: the last slot is pinned to the end of the box and the others are laid
                // from top with equal gaps. With top 0, height 100 and three slots of size 10, the
                // last goes to 90, spacing is (100 - 10 - 10 - 10) / 2 = 35, and the first two
                // land at 0 and 45.
                if (i1 == lines.size() - 1) {

                    float spacing = 0;
                    size = 0;
                    LineSlot last = (LineSlot) lines.get(i1);
                    last.position = top + height - last.size;


                    for (int i = i0 + 1; i < i1; i++)
                        size += ((LineSlot) lines.get(i)).size;

                    // For a run of one slot the divisor is still 2 and the placing loop does
                    // nothing, so that slot is only pinned to the end of the box.
                    int c = Math.max(2, i1 - i0);
                    spacing = (height - size - ((LineSlot) lines.get(i0)).size - ((LineSlot) lines.get(i1)).size) / c;
                    float pos = top;
                    for (int i = i0; i < i1; i++) {
                        LineSlot s = (LineSlot) lines.get(i);
                        s.position = pos;
                        pos = s.position + s.size + spacing;
                    }
                }

                if (reset) {
                    reset = false;
                    i1++;
                    i0 = i1;
                }
            }
        }

        // dx and dy are added to every run inside drawLines. No brush is passed, so each character
        // is painted in its own run color; a shape font strike type of 1 turns on the double line
        // drawn by drawUnderlines.
        drawLines(canvas, font, null, lineSize, lines, dx, dy, style.shape.getFont().getStrikeType() == 1);
    }

    /**
     * Splits one paragraph piece at runs of whitespace and sends the words and the whitespace
     * runs, in text order, to layoutSegment one at a time, each with its absolute start index so
     * font settings are looked up at the right place. For "ab  cd" starting at 10, the calls get
     * "ab" at 10, the two spaces at 12 and "cd" at 14.
     */
    private static void layoutWords(RTFCanvas canvas, String text, int paragraphStart, int length,
                                    boolean isParagraphEmpty, float maxWidth, SizeF2 sizeOfSample,
                                    int alignmentType, float maxHeight, ArrayList list,
                                    FontSettingCollection fontSettings, TextParagraph text1,
                                    float[] oPointAndLineAndTotalH, boolean lineWrapping) throws Exception {
        // The piece is normalized on its own; the offsets added to paragraphStart below are
        // positions within this normalized string.
        String para = StringHelper.normalize(text.substring(paragraphStart, paragraphStart + length));
        WordSplitter wordSp = new WordSplitter("(\\s){1,}");
        RegexMatchCollection wordMatch = wordSp.match(para);
        if (wordMatch.getCount() > 0) {
            String space = "";
            for (int i = 0; i < wordMatch.getCount(); i++) {
                if (i == 0) {
                    // A leading word is sent only when the first whitespace run does not start the
                    // piece.
                    if (wordMatch.get(i).getIndex() != 0)
                        layoutSegment(canvas,
                                para.substring(0, 0 + wordMatch.get(i).getIndex()),
                                paragraphStart, fontSettings, isParagraphEmpty, maxHeight, maxWidth, sizeOfSample,
                                alignmentType, list, text1, oPointAndLineAndTotalH, lineWrapping);
                } else
                    layoutSegment(canvas,
                            para.substring(
                                    wordMatch.get(i - 1).getIndex() + wordMatch.get(i - 1).getLength(),
                                    wordMatch.get(i - 1).getIndex() + wordMatch.get(i - 1)
                                            .getLength()
                                            + (wordMatch.get(i).getIndex() - (wordMatch.get(i - 1)
                                            .getIndex() + wordMatch.get(i - 1).getLength()))),
                            paragraphStart + wordMatch.get(i - 1).getIndex()
                                    + wordMatch.get(i - 1).getLength(),
                            fontSettings, isParagraphEmpty, maxHeight, maxWidth, sizeOfSample, alignmentType,
                            list, text1, oPointAndLineAndTotalH, lineWrapping);
                // The whitespace run itself goes through layoutSegment too, so spaces take column
                // space and can end a column.
                layoutSegment(canvas, wordMatch.get(i).getValue(),
                        paragraphStart + wordMatch.get(i).getIndex(), fontSettings, isParagraphEmpty, maxHeight,
                        maxWidth, sizeOfSample, alignmentType, list, text1, oPointAndLineAndTotalH,
                        lineWrapping);
            }
            // The tail after the last whitespace run; it is empty when the piece ends in
            // whitespace, and layoutSegment then returns at once.
            layoutSegment(canvas,
                    para.substring(
                            wordMatch.get(wordMatch.getCount() - 1).getIndex()
                                    + wordMatch.get(wordMatch.getCount() - 1).getLength(),
                            wordMatch.get(wordMatch.getCount() - 1).getIndex()
                                    + wordMatch.get(wordMatch.getCount() - 1).getLength()
                                    + (para.length()
                                    - (wordMatch.get(wordMatch.getCount() - 1).getIndex()
                                    + wordMatch
                                    .get(wordMatch.getCount() - 1).getLength()))),
                    paragraphStart + wordMatch.get(wordMatch.getCount() - 1).getIndex()
                            + wordMatch.get(wordMatch.getCount() - 1).getLength(),
                    fontSettings, isParagraphEmpty, maxHeight, maxWidth, sizeOfSample, alignmentType, list,
                    text1, oPointAndLineAndTotalH, lineWrapping);

        } else {
            // Without whitespace the whole piece is one segment.
            layoutSegment(canvas, para, paragraphStart, fontSettings, isParagraphEmpty, maxHeight, maxWidth,
                    sizeOfSample, alignmentType, list, text1, oPointAndLineAndTotalH, lineWrapping);
        }
    }


    /**
     * Appends one TextRun per character of a newline run, each at the current column cross
     * position and at the column top, with the line height of the text before it. The height comes
     * from whatever run is last; if that run is the open-line marker it is also removed, so
     * arrangeLines closes the column on these newline runs instead.
     */
    private static void collectCharacters(RTFCanvas canvas, TextSource textSource,
                                          FontSettingCollection settings, int level, float maxHeight,
                                          ArrayList list, float[] oPointAndTotalH) throws Exception {
        float lineHeight = 0;
        float lineRight = 0;
        int peri = 0;
        // 关联上一段的字符
        if (0 < list.size()) {
            TextRun run = (TextRun) list.get(list.size() - 1);
            lineHeight = run.lineHeight;
            // contains MaxWidth
            if (StringHelper.equals(maxWidthKey, run.text)) {
                list.remove(run);
            }
        } else {
            // With no runs yet, the font setting covering the run's start is adjusted for its
            // first character, and the floored height of the sample character in that font becomes
            // the line height.
            peri = 0;
            int[] i = new int[]{peri};
            FontSetting setting = findFontSetting(settings, textSource.getStart(), i);
            peri = i[0];
            Font font = MathUtil.adjustFont(textSource.getText().substring(0, 1), setting.getFont(), null, null);
            SizeF2 sizeOfSample = canvas.measureString("我",
                    font,
                    new PointF(), new Range(Range.defaultRange()));
            lineHeight = roundDown(sizeOfSample.getHeight());
        }
        for (int i = 0; i < textSource.getLength(); i++) {
            // Resetting meta[0] to the top makes the next segment begin its column from the start;
            // run.x stays at meta[1] until arrangeLines assigns column positions.
            oPointAndTotalH[0] = maxHeight;
            TextRun run = new TextRun();
            run.text = textSource.getText().substring(i, i + 1);
            run.x = oPointAndTotalH[1];
            run.y = oPointAndTotalH[0];
            run.lineHeight = lineHeight;
            ListHelper.add(list, run);
        }
    }

    /**
     * Places the characters of one word or whitespace run along the current column, appending a
     * TextRun for each and moving meta[0] by each advance, and breaks to a new column when the
     * next character would pass top plus height. It continues the open line left by the previous
     * call, and unless a space stops it, it leaves a MAXWIDTH marker carrying the tallest sample
     * height of the open line. Empty text returns without touching the list.
     */
    private static void layoutSegment(RTFCanvas canvas, String text, int paragraphStart,
                                      FontSettingCollection settings, boolean isParagraphEmpty,
                                      float maxHeight, float maxWidth, SizeF2 sizeOfSample,
                                      int alignmentType, ArrayList list, TextParagraph textParagraph,
                                      float[] oPointAndLineAndTotalH, boolean lineWrapping)
            throws Exception {
        if (StringHelper.isEmpty(text)) return;
        int j = list.size();
        boolean oRemoveLastSpace = false;
        float max = 0;
        // When runs exist, an open-line marker is removed and its height carried into max; after a
        // break marker the check looks one run further back. oRemoveLastSpace records that the run
        // before this segment starts with a space, which is what allows a word to be moved whole
        // onto the next column.
        if (0 < list.size()) {
            int quantity = 1;
            TextRun run1 = (TextRun) list.get(list.size() - 1);
            // contains MaxWidth
            if (StringHelper.equals(maxWidthKey, run1.text)) {
                j = j - 1;
                max = run1.lineHeight;
                list.remove(run1);
            }
            // 上一行行尾为endline
            else if (StringHelper.equals(endLineMarker, run1.text)) {
                quantity = 2;
            }

            if (' ' == ((TextRun) list.get(list.size() - quantity)).text.charAt(0)) {
                oRemoveLastSpace = true;
            }
        }

        int letters = 0;//除去结尾的字母数量
        int spaces = 0;//除去结尾的空字符数量
        float end = 0;
        int peri = 0;
        boolean flag = false;
        Range range1 = new Range(Range.defaultRange());

        // The font setting for each character is found with a cursor kept in peri, so settings are
        // scanned forward once across the segment rather than from the start for every character.
        for (int i = 0; i < text.length(); i++) {
            String ch = text.substring(i, i + 1);
            int[] index = new int[]{peri};
            FontSetting setting = findFontSetting(settings, paragraphStart + i, index);
            peri = index[0];
            Font font = MathUtil.adjustFont(ch, setting.getFont(), null, null);
            SizeF2 charSize = canvas.measureString(ch,
                    font,
                    new PointF(), range1);

            // The sample character is measured in the same adjusted font; its width is the advance
            // for every character except punctuation, which advances by its own measured height
            // because drawLines turns it sideways. The advance is floored, so 14.7 advances 14.
            SizeF2 baseSizeForTruthWidth = canvas.measureString("我", font);

            // for punctuation, OadvanceW = height
            float width = baseSizeForTruthWidth.getWidth();
            if ('\n' != ch.charAt(0)) {
                if (CjkCharClassifier.isPunctuation(ch.charAt(0))) {
                    width = charSize.getHeight();
                }
            }
            baseSizeForTruthWidth.setHeight(roundDown(baseSizeForTruthWidth.getHeight()));
            float advanceW = roundDown(width);

            // letters counts consecutive ASCII letters ending at this character and spaces counts
            // consecutive ASCII or U+3000 spaces; any other character resets each to 0.
            if (CjkCharClassifier.isAsciiLetter(ch.charAt(0))) {
                letters++;
            } else
                letters = 0;

            if (' ' == ch.charAt(0) || '\u3000' == ch.charAt(0)) {
                spaces++;
            } else
                spaces = 0;

            // Break when the character would run past top plus height, the column already holds at
            // least one character and wrapping is on; a character longer than an empty column is
            // therefore placed anyway.
            if (oPointAndLineAndTotalH[0] + advanceW > (maxHeight + maxWidth) && oPointAndLineAndTotalH[0] != maxHeight && lineWrapping) {
                oPointAndLineAndTotalH[0] = maxHeight;

                // A space at the break ends the segment: the spaces already added to this column
                // are removed and their advances taken off end, an ENDLINE marker with the current
                // line height is added, and the rest of the segment is dropped. For three spaces
                // breaking at the third, spaces drops from 3 to 2 and the two earlier space runs
                // are removed.
                if (' ' == ch.charAt(0) || '\u3000' == ch.charAt(0)) {
                    spaces--;
                    int min = list.size() - spaces;
                    for (int w = min; w < list.size(); w++) {
                        end -= ((TextRun) list.get(w)).advance;
                    }
                    ListHelper.removeRange(list, min, spaces);
                    TextRun run1 = new TextRun();
                    run1.text = endLineMarker;
                    run1.lineHeight = max;
                    ListHelper.add(list, run1);
                    flag = true;
                    break;
                } else {
                    // word wrapping
                    if (0 < letters && oRemoveLastSpace) {
                        // A word that began after a space is moved whole: i goes back so the loop
                        // increment lands on the word's first letter, the letters already placed
                        // are removed with their advances, and oRemoveLastSpace is cleared so a
                        // word longer than a column is then broken inside instead of moved again.
                        // With letters = 4 at i = 3, i becomes -1, index 0 is read next and three
                        // runs are removed.
                        i = i - letters;
                        letters--;
                        int min = list.size() - letters;
                        for (int w = min; w < list.size(); w++) {
                            end -= ((TextRun) list.get(w)).advance;
                        }
                        ListHelper.removeRange(list, list.size() - letters, letters);
                        oRemoveLastSpace = false;
                    } else {
                        // Otherwise the character moves to the new column, i being stepped back so
                        // it is read again there. needToFill estimates the remaining characters at
                        // one sample width each; under alignment 1802 or 259, if that is less than
                        // the length used on the finished column, the new column starts later by
                        // half or all of the difference. With end 80, three characters left and a
                        // sample width of 10, alignment 1802 starts the next column 25 in.
                        float iInsert = 0;
                        float needToFill = (text.length() - i) * baseSizeForTruthWidth.getWidth();

                        if (textParagraph.getAlignmentType() == 1802 && needToFill < end) {
                            iInsert = (end - needToFill) / 2;
                            oPointAndLineAndTotalH[0] = oPointAndLineAndTotalH[0] + iInsert;
                        } else if (textParagraph.getAlignmentType() == 259 && needToFill < end) {
                            iInsert = (end - needToFill);
                            oPointAndLineAndTotalH[0] = oPointAndLineAndTotalH[0] + iInsert;
                        }

                        i--;
                    }
                }

                // The finished column gets an ENDLINE marker with its tallest sample height, then
                // max restarts from the current sample height and end from zero for the new
                // column.
                letters = 0;
                TextRun run = new TextRun();
                run.text = endLineMarker;
                run.lineHeight = max;
                ListHelper.add(list, run);
                max = baseSizeForTruthWidth.getHeight();
                end = 0;
            } else {
                // Newlines never raise the line height; every other character lifts max to its
                // sample height when that is larger.
                if ('\n' != ch.charAt(0) &&
                        baseSizeForTruthWidth.getHeight() > max) {
                    max = baseSizeForTruthWidth.getHeight();
                }

                // The run records its column (meta[1]), its position along the column (meta[0]),
                // font, color, measured size and floored advance; arrangeLines may later change x
                // and add an alignment offset to y.
                TextRun run = new TextRun();
                run.text = ch;
                run.x = oPointAndLineAndTotalH[1];
                run.y = oPointAndLineAndTotalH[0];
                run.font = font;
                run.color = setting.getFont().getColor();
                run.height = charSize.getHeight();
                run.width = charSize.getWidth();
                run.advance = advanceW;
                ListHelper.add(list, run);

                oPointAndLineAndTotalH[0] = oPointAndLineAndTotalH[0] + advanceW;
                end += advanceW;
            }
        }
        // Unless a space ended the segment, the open-line marker is appended so the next call or
        // arrangeLines can pick up the line height.
        if (!flag) {
            TextRun run = new TextRun();
            run.text = maxWidthKey;
            run.lineHeight = max;
            ListHelper.add(list, run);
        }
    }

    /**
     * Returns how far to move a column so its text ends later along the column: space is the box
     * end (x plus width) minus the column's end (first run position plus the column length).
     * Alignment 1802 takes half the space and 259 all of it; any other value, or no spare space,
     * gives 0. With x 0, width 100, a first run at 0 and a column length of 60, space is 40,
     * giving 20 or 40.
     */
    private static float calculateAlignmentOffset(int pAlign, float width, float x, float xCurrentRight, float xCurrentLef) {
        float offset = 0;
        float space = (width - xCurrentRight + x - xCurrentLef);
        if (space > 0) {
            if (pAlign == 1802)
                offset = space / 2;
            else if (pAlign == 259)
                offset = space;
        }
        return offset;
    }

    /**
     * Walks the runs, gathering characters into listTem1 until a terminator (either marker or a
     * newline run), then flushes the gathered column into the output with its alignment offset,
     * the terminator's line height and the column position. Markers are dropped from the output
     * and newline runs kept; meta[2] adds the height of each ENDLINE or newline column and of a
     * final MAXWIDTH, and meta[3] keeps the longest column length plus the offsets applied.
     */
    private static void arrangeLines(ArrayList l, int arrangeType, int pAlign, float width,
                                     float x, float[] oPointAndLineAndTotal) {
        //再排版
        float oRight = 0;
        float offset = 0;
        float xCurrentLeft = 0;
        float maxLineHeight = 0;
        ArrayList listTem1 = new ArrayList();
        ArrayList list1 = new ArrayList();
        // Wrap mode 2: meta[1] is decreased by the line height before each column is placed, so
        // the first column lies just inside the starting edge and later ones follow at lower x.
        if (arrangeType == 2) {
            for (int i = 0; i < l.size(); i++) {
                TextRun run = (TextRun) l.get(i);
                if (StringHelper.equals(maxWidthKey, run.text)
                        || StringHelper.equals(endLineMarker, run.text)
                        || "\n".equals(run.text)
                ) {
                    if (xCurrentLeft > oPointAndLineAndTotal[3])
                        oPointAndLineAndTotal[3] = xCurrentLeft;

                    maxLineHeight = run.lineHeight;
                    oPointAndLineAndTotal[1] = oPointAndLineAndTotal[1] - maxLineHeight;
                    // The offset is worked out once from the column's first run and added to every
                    // run's position along the column.
                    for (int j = 0; j < listTem1.size(); j++) {
                        TextRun run1 = (TextRun) listTem1.get(j);
                        if (0 == j) {
                            offset = calculateAlignmentOffset(pAlign, width, x, xCurrentLeft, run1.y);
                        }
                        run1.y = run1.y + offset;
                        run1.lineHeight = maxLineHeight;
                        run1.x = oPointAndLineAndTotal[1];
                        ListHelper.add(list1, run1);
                    }
                    listTem1 = new ArrayList();

                    oPointAndLineAndTotal[3] = oPointAndLineAndTotal[3] + offset;
                    xCurrentLeft = 0;
                    offset = 0;

                    // A MAXWIDTH marker adds its height to meta[2] only as the last run; ENDLINE
                    // and newline runs always add it. Newline runs are copied to the output with
                    // the line height and the column x.
                    if (StringHelper.equals(maxWidthKey, run.text)&& l.size()-1==i) {
                        oPointAndLineAndTotal[2] = oPointAndLineAndTotal[2] +maxLineHeight;
                    } else if (StringHelper.equals(endLineMarker, run.text)) {
                        oPointAndLineAndTotal[2] = oPointAndLineAndTotal[2] + maxLineHeight;
                    }
                    else if ("\n".equals(run.text)) {
                        oPointAndLineAndTotal[2] = oPointAndLineAndTotal[2] + maxLineHeight;
                        run.lineHeight = maxLineHeight;
                        run.x = oPointAndLineAndTotal[1];
                        ListHelper.add(list1, run);
                    }
                } else {
                    xCurrentLeft = xCurrentLeft + run.advance;
                    ListHelper.add(listTem1, run);
                }
            }
        } else {
            // Other modes: each character takes the current meta[1] as it is gathered, and meta[1]
            // grows by the line height after an ENDLINE or newline run, so columns follow at
            // higher x; a MAXWIDTH marker closes the column without moving meta[1].
            for (int i = 0; i < l.size(); i++) {
                TextRun run = (TextRun) l.get(i);
                if (StringHelper.equals(maxWidthKey, run.text)
                        || StringHelper.equals(endLineMarker, run.text)
                        || "\n".equals(run.text)) {
                    if (xCurrentLeft > oPointAndLineAndTotal[3])
                        oPointAndLineAndTotal[3] = xCurrentLeft;

                    maxLineHeight = run.lineHeight;
                    for (int j = 0; j < listTem1.size(); j++) {
                        TextRun run1 = (TextRun) listTem1.get(j);
                        if (0 == j) {
                            offset = calculateAlignmentOffset(pAlign, width, x, xCurrentLeft, run1.y);
                        }
                        run1.y = run1.y + offset;
                        run1.lineHeight = maxLineHeight;
                        ListHelper.add(list1, run1);
                    }
                    listTem1 = new ArrayList();

                    oPointAndLineAndTotal[3] = oPointAndLineAndTotal[3] + offset;
                    xCurrentLeft = 0;
                    offset = 0;

                    if (StringHelper.equals(maxWidthKey, run.text)&& l.size()-1 ==i) {
                        oPointAndLineAndTotal[2] = oPointAndLineAndTotal[2] +maxLineHeight;
                    } else if (StringHelper.equals(endLineMarker, run.text)) {
                        oPointAndLineAndTotal[1] = oPointAndLineAndTotal[1] + maxLineHeight;
                        oPointAndLineAndTotal[2] = oPointAndLineAndTotal[2] + maxLineHeight;
                    }
                   else if ("\n".equals(run.text)) {
                        oPointAndLineAndTotal[1] = oPointAndLineAndTotal[1] + maxLineHeight;
                        oPointAndLineAndTotal[2] = oPointAndLineAndTotal[2] + maxLineHeight;
                        run.lineHeight = maxLineHeight;
                        run.x = oPointAndLineAndTotal[1];
                        ListHelper.add(list1, run);
                    }
                } else {
                    xCurrentLeft = xCurrentLeft + run.advance;
                    run.x = oPointAndLineAndTotal[1];
                    ListHelper.add(listTem1, run);
                }
            }
        }
        //为了l的指针not changed
        l.clear();
        for (int k = 0; k < list1.size(); k++)
            ListHelper.add(l, list1.get(k));
    }

    /**
     * Scans forward from the cursor in index2[0] for the first setting with non-zero length whose
     * range from start to start plus length contains index, leaving the cursor on it so the next,
     * larger index resumes there. If the scan runs off the end the first setting is returned, and
     * every later lookup with that cursor gets the first setting too. With ranges [0, 5) and [5,
     * 10), index 7 from cursor 0 returns the second and sets the cursor to 1.
     */
    private static FontSetting findFontSetting(FontSettingCollection settings, int index, int[] index2) {
        while (index2[0] < settings.getCount()) {
            FontSetting setting = settings.get(index2[0]);
            if (setting.getLength() == 0 || setting.getStartIndex() > index || setting.getStartIndex() + setting.getLength() <= index)
                index2[0]++;
            else
                return setting;

        }
        return settings.get(0);
    }

    /**
     * Draws each character run at its position plus the dx and dy offsets, which are added to the
     * runs themselves. Newline runs are skipped. Punctuation is drawn turned about its own centre;
     * other characters are drawn upright, centred across the column by half the difference between
     * their height and the column height.
     */
    private static void drawLines(RTFCanvas canvas, Font font, Brush2 brush, SizeF2 sizeOfSample,
                                  ArrayList list, float fontAlignRatio, float fontAlignMoveRatio,
                                  boolean drawUnderline) throws Exception {
        // Without a brush, a solid brush of each run's color is made per run and centring uses the
        // run's line height; with a brush, centring uses the sample height and the punctuation
        // centre is not adjusted.
        boolean oEmptyBrush = false;
        if (brush == null) {
            oEmptyBrush = true;
        }
        for (int i = 0; i < list.size(); i++) {
            TextRun run = (TextRun) list.get(i);
            run.x += fontAlignRatio;
            run.y += fontAlignMoveRatio;
            if (oEmptyBrush) {
                brush = new SolidBrush2(run.color);
            }
            String text = run.text;
            int oRotate = 90;
            Font tempFont = run.font == null ? font : run.font;

            if ('\n' != text.charAt(0)) {
                if (CjkCharClassifier.isPunctuation(text.charAt(0))) {
                    GraphicsState2 stateID = canvas.save();
                    // Character U+3002 is mirrored across the vertical line through its centre (x
                    // maps to 2 * run.x + height - x), combined with a 90 degree turn about the
                    // run's centre, and drawn shifted by half the height-width difference.
                    if ('\u3002' == text.charAt(0)) {
                        Matrix2 matrix = new Matrix2(-1.0F, 0.0F, 0.0F, 1.0F, 2 * run.x + run.height, 0.0F);
                        matrix.rotateAt(oRotate, new PointF(run.x + run.height / 2, run.y + run.width / 2));
                        canvas.transform(matrix);
                        canvas.drawString(text, tempFont, brush, run.x + (run.height - run.width) / 2, run.y - (run.height - run.width) / 2);
                    } else {
                        // Other punctuation turns by 90 degrees, or -90 for U+FF70, about the
                        // run's centre and is drawn centred on the origin; without a brush the
                        // centre is first moved by half the height-to-line-height and
                        // width-to-height differences.
                        if ('\uff70' == text.charAt(0))
                            oRotate = -90;
                        float newFromX = run.x;
                        float newFromY = run.y;
                        if (oEmptyBrush) {
                            newFromX = run.x - (run.height - run.lineHeight) / 2;
                            newFromY = run.y - (run.width - run.height) / 2;
                        }
                        canvas.translate(newFromX + run.height / 2, newFromY + run.width / 2);
                        canvas.rotate(oRotate);
                        canvas.drawString(text, tempFont, brush, -run.height / 2, -run.width / 2);
                        RectangleF rectangle = new RectangleF(-run.height / 2, -run.width / 2, run.height, run.width);
                        // The double line is drawn in the turned coordinates and skipped for
                        // characters CharHelper.isSpecial accepts.
                        if (drawUnderline && !CharHelper.isSpecial(text.charAt(0))) {
                            drawUnderlines(canvas, text, tempFont, brush, rectangle, null);
                        }
                    }
                    // Restoring here keeps the turn from carrying into the next run.
                    canvas.restore(stateID);
                } else {
                    // The rectangle for the double line is centred with the sample height in both
                    // brush cases.
                    RectangleF rectangle = new RectangleF(run.x - (run.height - sizeOfSample.getHeight()) / 2, run.y, run.height, run.width);
                    if (oEmptyBrush)
                        canvas.drawString(text, tempFont, brush, run.x - (run.height - run.lineHeight) / 2, run.y);
                    else
                        canvas.drawString(text, tempFont, brush, run.x - (run.height - sizeOfSample.getHeight()) / 2, run.y);
                    if (drawUnderline && !CharHelper.isSpecial(text.charAt(0))) {
                        drawUnderlines(canvas, text, tempFont, brush, rectangle, null);
                    }
                }
            }
        }
    }

    /**
     * Estimates the size of text in vertical columns without drawing: every character takes one
     * 'H' height along a column and each column takes one 'H' width across, with columns limited
     * to the height of layoutArea. The first LayoutBounds value is the distance across all columns
     * and the second the column length, both rounded half up.
     */
    private static LayoutBounds measureWrappedText(Canvas canvas
            , boolean calculateSelectionColors
            , String str
            , Font2 font
            , SizeF2 layoutArea) {
        SizeF2 oneChar = canvas.measureString("H", font);
        oneChar.setWidth(BorderGeometry.roundDown(oneChar.getWidth()));
        oneChar.setHeight(BorderGeometry.roundDown(oneChar.getHeight()));
        // Null or empty text returns zero size, after the 'H' has already been measured.
        if (str == null || str.length() == 0) {
            return new LayoutBounds(0, 0);
        }

        // curY starts at one column width and grows by one width per new column; layoutWidht
        // starts at one character length so a non-empty text never reports less than that.
        float curY = oneChar.getWidth();
        float layoutWidht = oneChar.getHeight(), currentWidth = 0.0f;
        boolean containSymbolFromNewRow = false;
        float symbolFromNewRowWidth = 0.0f;
        // split the text at runs of whitespace
        RegexMatchCollection matchCollection = new WordSplitter("(\\s){1,}").matches(str);
        if (matchCollection.getCount() > 0) {
            for (int k = 0; k < matchCollection.getCount(); k++) {
                String word = "";
                if (k == 0) {
                    if (matchCollection.get(k).getIndex() != 0) {
                        word = str.substring(0, 0 + (matchCollection.get(k).getIndex()));
                    }
                } else {
                    word = str.substring(matchCollection.get(k - 1).getIndex() + matchCollection.get(k - 1).getLength(),
                            matchCollection.get(k - 1).getIndex() + matchCollection.get(k - 1).getLength()
                                    + ((matchCollection.get(k).getIndex()) - (matchCollection.get(k - 1).getIndex() + matchCollection.get(k - 1).getLength())));
                }


                // A word that would not fit whole on a column that already has characters starts a
                // new column first; with a column height of 35, a character length of 10 and 20
                // already used, a two-letter word moves on.
                if (currentWidth != 0.0f && currentWidth + (oneChar.getHeight() * word.length()) > layoutArea.getHeight()) {
                    // new row currentWidth
                    currentWidth = 0.0f;
                    curY += (oneChar.getWidth());

                }
                // Characters are then placed one by one; when one would pass the column height the
                // column closes, its length is kept in symbolFromNewRowWidth, and the character is
                // retried in the new column.
                for (int i = 0; i < word.length(); i++) {
                    canvas.measureString(word.substring(i, i + 1), font);
                    if (currentWidth + oneChar.getHeight() > layoutArea.getHeight() && currentWidth != 0.0f) {
                        // new row currentWidth
                        symbolFromNewRowWidth = currentWidth;
                        currentWidth = 0.0f;
                        curY += (oneChar.getWidth());
                        containSymbolFromNewRow = true;
                        i--;
                    } else {
                        currentWidth += oneChar.getHeight();
                    }
                }

                if (currentWidth > layoutWidht) {
                    layoutWidht = currentWidth;
                }


                // check ENDLINE
                int indexEndLine = matchCollection.get(k).getValue().indexOf("\n");

                // Only the first newline in a whitespace run forces a new column: the characters
                // before it are added (closing a full column at most once), the newline starts a
                // column, and the characters after it are added the same way. Any further newlines
                // in that run count as ordinary characters.
                if (indexEndLine >= 0) {
                    for (int sym = 0; sym < indexEndLine; sym++) {
                        if (currentWidth + oneChar.getHeight() > layoutArea.getHeight() && currentWidth != 0.0f) {
                            // new row currentWidth
                            currentWidth = 0.0f;
                            curY += (oneChar.getWidth());
                            break;
                        } else {
                            currentWidth += oneChar.getHeight();
                        }
                    }

                    currentWidth = 0.0f;
                    curY += oneChar.getWidth();
                    // remaining part of the whitespace run
                    for (int i = indexEndLine + 1; i < matchCollection.get(k).getLength(); i++) {
                        if (currentWidth + oneChar.getHeight() > layoutArea.getHeight() && currentWidth != 0.0f) {
                            // new row currentWidth
                            currentWidth = 0.0f;
                            curY += oneChar.getWidth();
                            break;
                        } else {
                            currentWidth += oneChar.getHeight();
                        }
                    }
                } else {
                    for (int i = 0; i < matchCollection.get(k).getLength(); i++) {
                        if (currentWidth + oneChar.getHeight() > layoutArea.getHeight() && currentWidth != 0.0f) {
                            // new row currentWidth
                            currentWidth = 0.0f;
                            curY += oneChar.getWidth();
                            break;
                        } else {
                            currentWidth += oneChar.getHeight();
                        }
                    }
                }

                // last symbols
                if (k == matchCollection.getCount() - 1) {
                    // At the last whitespace run, the text after it is placed as a final word with
                    // the same rules and the running maximum is updated once more.
                    word = str.substring(matchCollection.get(k).getIndex() + matchCollection.get(k).getLength(),
                            matchCollection.get(k).getIndex() + matchCollection.get(k).getLength()
                                    + ((str.length()) - (matchCollection.get(k).getIndex() + matchCollection.get(k).getLength())));

                    if (currentWidth != 0.0f && currentWidth + (oneChar.getHeight() * word.length()) > layoutArea.getHeight()) {
                        // new row currentWidth
                        currentWidth = 0.0f;
                        curY += (oneChar.getWidth());
                    }
                    for (int i = 0; i < word.length(); i++) {
                        canvas.measureString(word.substring(i, i + 1), font);
                        if (currentWidth + oneChar.getHeight() > layoutArea.getHeight() && currentWidth != 0.0f) {
                            // new row currentWidth
                            symbolFromNewRowWidth = currentWidth;
                            currentWidth = 0.0f;
                            curY += (oneChar.getWidth());
                            containSymbolFromNewRow = true;
                            i--;
                        } else {
                            currentWidth += oneChar.getHeight();
                        }
                    }

                    // add final width
                    if (currentWidth > layoutWidht) {
                        layoutWidht = currentWidth;
                    }
                }
            }
        } else {
            // no whitespace: break the long row into new rows
            for (int i = 0; i < str.length(); i++) {
                // Text without whitespace is placed character by character with the same column
                // breaks.
                canvas.measureString(str.substring(i, i + 1), font);
                if (currentWidth + oneChar.getHeight() > layoutArea.getHeight() && currentWidth != 0.0f) {
                    // new row currentWidth
                    symbolFromNewRowWidth = currentWidth;
                    containSymbolFromNewRow = true;
                    currentWidth = 0.0f;
                    curY += (oneChar.getWidth());
                    i--;
                } else {
                    currentWidth += oneChar.getHeight();
                }
            }
            // add final width
            if (currentWidth > layoutWidht) {
                layoutWidht = currentWidth;
            }
        }
        // If any column closed inside a word, the reported length is the length of the last column
        // closed that way rather than the longest. For "abcdef" with 'H' 10 high and 7 wide in a
        // 35-high area, the first column closes at 30 after three letters, curY ends at 14 and the
        // length reported is 30.
        if (containSymbolFromNewRow) {
            layoutWidht = symbolFromNewRowWidth;
        }
        return new LayoutBounds((int) (curY + 0.5f), (int) (layoutWidht + 0.5f));
    }

    /**
     * Measures the text in the layout area with alignments translated by toSideCode, rounds the
     * size, and returns the bounding box of that rectangle turned by angle degrees: width |cos|
     * plus height |sin| across and width |sin| plus height |cos| down. A 100 by 20 block at 30
     * degrees gives 97 by 67.
     */
    private static LayoutBounds measureRotatedText(Canvas canvas
            , ShapeStyle3 shape
            , SizeF2 layoutArea
            , String text
            , int angle
            , Font2 font
            , Color color
            , int textAlignmentX
            , int textAlignmentY) {
        // Only +90 swaps the area's sides before measuring, so the text wraps against the turned
        // box; -90 and other angles measure in the unturned area.
        if (angle == 90) {
            layoutArea = new SizeF2(layoutArea.getHeight(), layoutArea.getWidth());
        }
        Range2 tf = new Range2();
        tf.setAlignment(toSideCode(textAlignmentX));
        tf.setLineAlignment(toSideCode(textAlignmentY));

        SizeF2 size = canvas.measureString(text, font, layoutArea, tf);
        int width = MathUtil.round((double) size.getWidth());
        int height = MathUtil.round((double) size.getHeight());
        size = new SizeF2(width, height);

        double tetta = angle * Math.PI / 180.0;
        // bounding box of the rotated text
        int newWidth = (int) (size.getWidth() * Math.abs(Math.cos(tetta)) + size.getHeight() * Math.abs(Math.sin(tetta)) + 0.5d);
        int newHeight = (int) (size.getWidth() * Math.abs(Math.sin(tetta)) + size.getHeight() * Math.abs(Math.cos(tetta)) + 0.5d);
        return new LayoutBounds(newWidth, newHeight);
    }

    /**
     * Draws one string in layoutArea turned by angle, building the string format from the shape's
     * overflow, wrap, clip and word-art settings. Angle 0 draws directly or, for wrapped text over
     * 20 characters, through renderTextBody; 90 and 180 of either sign, and any other angle, draw
     * about the area's centre inside a saved graphics state.
     */
    private static void drawRotatedText(Canvas canvas
            , ShapeStyle3 shape
            , RectangleF2 layoutArea
            , String text
            , int angle
            , Font2 font
            , Color color
            , int textAlignmentX
            , int textAlignmentY) throws Exception {
        SizeF2 size;
        Range2 tf = new Range2(Range2.getDefault());
        // Both overflow values 2 clear format bits 0x2000 and 4; both 0 on wrapped text clears bit
        // 0x4000; text that is not clipped gets bit 0x1000.
        if (shape.source.getTextHorizontalOverflow() == 2
                && shape.source.getTextVerticalOverflow() == 2) {
            tf.setFormatFlags(tf.getFormatFlags() & ~0x2000 & ~4);
        } else if (shape.source.getTextHorizontalOverflow() == 0
                && shape.source.getTextVerticalOverflow() == 0) {
            if (shape.isWrapped()) {
                tf.setFormatFlags(tf.getFormatFlags() & ~0x4000);
            }
        }
        if (!shape.clipText) {
            tf.setFormatFlags(tf.getFormatFlags() | 0x1000);
        }
        // Word art with more than one character uses alignment 0 on both axes; everything else
        // maps the passed alignments through toSideCode. Word art also loses bit 0x2000 whatever
        // its length.
        if (shape.isWordArt() && shape.getText().length() > 1) {
            tf.setAlignment(0);
            tf.setLineAlignment(0);
        } else {
            tf.setAlignment(toSideCode(textAlignmentX));
            tf.setLineAlignment(toSideCode(textAlignmentY));
        }

        if (shape.isWordArt()) {
            tf.setFormatFlags(tf.getFormatFlags() & ~0x2000);
        }

        RectangleF2 originalBounds = RectangleF2.getEmpty();
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        int textShapeType = shape.source.getTextBody().getTextAlignment().getTextShapeType();

        // For text shape types 168 to 171 the text is measured at its natural size and the factors
        // that stretch it over the area are kept; the turned cases scale the canvas by them and
        // lay out in the natural-size box. A 200 by 50 area with a natural size of 100 by 25 gives
        // factors of 2 and 2.
        boolean isTransformNeeded = textShapeType == 170 || textShapeType == 171 ||
                textShapeType == 169 || textShapeType == 168;
        if (isTransformNeeded) {
            size = MathUtil.measureText(canvas, shape.isWrapped(), shape.getText(), font);
            // scale the text's natural size to fill the layout area
            originalBounds = new RectangleF2(layoutArea.getX(), layoutArea.getY(), size.getWidth(), size.getHeight());
            scaleX = layoutArea.getWidth() / size.getWidth();
            scaleY = layoutArea.getHeight() / size.getHeight();
        }

        switch (Math.abs(angle)) {
            case 0:
                // Wrapped text longer than 20 characters is drawn as one temporary TextLine2 by
                // renderTextBody; the shape's line list is cleared before and after, so it ends
                // empty. The stretch factors are not applied at angle 0.
                if (shape.isWrapped() && text.length() > 20) {
                    TextLine2 line = new TextLine2(text, font, color, shape.getParagraphFormat(), 2, shape.getTextOptions());
                    line.outline = shape.outline;

                    shape.getTextLines().clear();
                    ListHelper.add(shape.getTextLines(), line);
                    BorderGeometry.renderTextBody(canvas, shape, layoutArea);
                    shape.getTextLines().clear();
                } else {
                    drawScaledText(canvas, shape.outline, text, font, new SolidBrush2(color), layoutArea, tf);
                }
                break;
            case 90:  // right
                GraphicsState2 state = canvas.save();
                if (isTransformNeeded) {
                    canvas.scaleTransform(scaleX, scaleY);
                    layoutArea = originalBounds;
                }
                // The origin moves to the area's centre and the canvas turns by -angle, so 90
                // turns it by -90 and -90 by 90; the box is then centred on the origin with width
                // and height swapped.
                canvas.translateTransform(layoutArea.getLeft() + layoutArea.getWidth() / 2, layoutArea.getTop() + layoutArea.getHeight() / 2);   // координаты центра
                canvas.rotateTransform((float) -angle);   // угол
                RectangleF2 rect2 = new RectangleF2(-layoutArea.getHeight() / 2, -layoutArea.getWidth() / 2, layoutArea.getHeight(), layoutArea.getWidth());
                BorderGeometry.drawScaledText(canvas, shape.outline, text, font, new SolidBrush2(color), rect2, tf);
                canvas.restore(state);
                break;
            case 180:   // down
                state = canvas.save();
                if (isTransformNeeded) {
                    canvas.scaleTransform(scaleX, scaleY);
                    layoutArea = originalBounds;
                }
                canvas.translateTransform(layoutArea.getLeft() + layoutArea.getWidth() / 2, layoutArea.getTop() + layoutArea.getHeight() / 2);   // координаты центра
                canvas.rotateTransform((float) -angle);   // угол
                // For 180 the box keeps its sides and is centred on the origin.
                rect2 = new RectangleF2(-layoutArea.getWidth() / 2, -layoutArea.getHeight() / 2, layoutArea.getWidth(), layoutArea.getHeight());
                BorderGeometry.drawScaledText(canvas, shape.outline, text, font, new SolidBrush2(color), rect2, tf);
                canvas.restore(state);
                break;
            default:
                state = canvas.save();
                if (isTransformNeeded) {
                    canvas.scaleTransform(scaleX, scaleY);
                    layoutArea = originalBounds;
                }
                //определяем диаметр окружности, на которую можно вписать прямоугольник
                double ro = Math.sqrt(Math.pow(layoutArea.getWidth(), 2) + Math.pow(layoutArea.getHeight(), 2));//диагональ
                // Any other angle measures the text with the area's diagonal as its width limit,
                // so a 30 by 40 area measures at width 50, and draws it in a box of the measured
                // size centred on the origin. The format flags are replaced outright by 4096 here,
                // dropping every bit set above.
                tf.setFormatFlags(4096);
                size = canvas.measureString(text, font, (int) ro, tf);

                canvas.translateTransform(layoutArea.getLeft() + layoutArea.getWidth() / 2, layoutArea.getTop() + layoutArea.getHeight() / 2);   // координаты центра
                canvas.rotateTransform((float) -angle);   // угол
                rect2 = new RectangleF2(-size.getWidth() / 2, -size.getHeight() / 2, size.getWidth(), size.getHeight());
                BorderGeometry.drawScaledText(canvas, shape.outline, text, font, new SolidBrush2(color), rect2, tf);
                canvas.restore(state);
                break;
        }
    }

    /**
     * When the outline's shape clips its text and scales it, the text is laid out first and, if it
     * takes more than one line, the font size is divided by the worksheet scale; the font is then
     * passed on to drawDecoratedText with no strike source.
     */
    static void drawScaledText(Canvas canvas
            , Outline outline
            , String text
            , Font2 font
            , Brush2 brush
            , RectangleF2 layoutArea
            , Range2 tf) throws Exception {
        // shrink the font when the text lays out over several lines
        if (outline != null && outline.getShape() != null && outline.getShape().clipText && outline.getShape().isScaledText()) {
            ShapeLayout layout = ShapeImageConverter.layoutText(canvas, text, font, layoutArea, tf);
            if (layout != null && layout.lines != null && layout.lines.size() > 1) {
                float scale = ScaleHelper.getScale(outline.getShape().source.getWorksheet(), outline.getShape().isScaledText());
                font = new Font2(font.getName(), font.getSize() / scale, font.getStyle(), font.getUnit());
            }
        }
        drawDecoratedText(canvas, outline, text, font, null, brush, layoutArea, tf);
    }

    /**
     * Draws text either as a plain string with an optional shadow and double line, or, when the
     * outline has a head or tail set, as a glyph path filled and stroked with the outline's border
     * and line settings.
     */
    static void drawDecoratedText(Canvas canvas
            , Outline outline
            , String text
            , Font2 font
            , StrikeSource strikeSource
            , Brush2 brush
            , RectangleF2 layoutArea
            , Range2 tf) throws Exception {
        // Plain route: a filled border adjusts the brush colors, the strike flag comes from
        // strikeSource when given and otherwise from a shape font strike type of 1, and the double
        // line is drawn before the text so the text lies over it.
        if (isEmptyBounds(outline)) {
            if (outline != null) {
                if (outline.getBorder().filled) {
                    brush = BorderGeometry.applyInvertedTransform(brush, false);
                }
                boolean strikethrough = strikeSource != null ? strikeSource.isStrikethrough() : outline.getShape().source.getFont().getStrikeType() == 1;

                ShadowEffect innerShadow = outline.getShape().source.getShadowEffect();
                ShadowEffect outerShadow = outline.getShadowEffect();
                boolean outerHasShadow = outerShadow != null && outerShadow.getType() != 0;
                boolean hasInnerShadow = innerShadow != null && innerShadow.getType() != 0;
                boolean drawOuterBeforeInner = outline.getShape().getShadowOptions().isOuterFirst();

                // At most one shadow is drawn. With the outer-first option and both shadows set,
                // none is drawn; with outer-first and only the inner shadow, that one is drawn
                // with its flag true; in every other case the outer shadow is drawn with the flag
                // false if it has a non-zero type.
                if (!(outerHasShadow && hasInnerShadow && drawOuterBeforeInner)) {
                    if (drawOuterBeforeInner && hasInnerShadow) {
                        drawShadow(canvas, text, font, layoutArea, tf, innerShadow, true);
                    } else if (outerHasShadow) {
                        drawShadow(canvas, text, font, layoutArea, tf, outerShadow, false);
                    }
                }

                if (strikethrough) {
                    drawUnderlines(canvas, text, font, brush, layoutArea, tf);
                }
            }

            canvas.drawString(text, font, brush, layoutArea, tf);
            return;
        }
        // Blank text draws nothing on the path route.
        if (text.trim().length() == 0) {
            return;
        }
        // fill and outline the text through its glyph path
        GraphicsPath2 path = new GraphicsPath2();
        // The glyph path uses the font size turned into pixels at the converter's dpi; 12 points
        // at 96 dpi gives 16.
        path.addString(
                text,
                font.getName(),
                font.getStyle(),
                (font.getSize() * UnitConverter.getDpi()) / 72f,
                layoutArea,
                tf);

        // outline is not null here, because isEmptyBounds returns true for null and that case has
        // already returned.
        RectangleF2 outlineBounds = outline.getShape().getBounds();
        // bounds used for the fill
        if (outline != null && outline.getShape().isWordArt()) {
            // Word art fills against the layout area, or against the glyph bounds when format bit
            // 0x4000 is set; other shapes fill against the shape bounds.
            outlineBounds = layoutArea;
            if ((tf.getFormatFlags() & 0x4000) == 16384) {
                outlineBounds = path.getBounds(new Matrix2());
            }
        }
        BorderFormat border = outline.getBorder();
        // When isVisible() is false on the border, the glyphs are filled with a brush built for a
        // rectangle of those bounds, so gradients and textures span the box rather than each
        // glyph.
        if (!border.isVisible()) {
            GraphicsPath2 borderPath = new GraphicsPath2();
            borderPath.addRectangle(outlineBounds);
            canvas.fillPath(BorderGeometry.createFillForShape(border, borderPath), path);
        }
        LineProperties lineProps = outline.getLine();
        // The outline stroke uses dash 0 and cap 0 by changing the shared LineProperties for the
        // call and putting the old values back afterwards; if createPenWithFill or drawPath
        // throws, the old values stay replaced.
        if (!lineProps.isNone()) {
            int oldDash = lineProps.getDashStyle();
            int oldCapStyle = lineProps.getCapStyle();
            lineProps.setDashStyle(0);
            lineProps.setCapStyle(0);
            GraphicsPath2 linePath = new GraphicsPath2();
            linePath.addRectangle(outline.getShape().getBounds());
            canvas.drawPath(BorderGeometry.createPenWithFill(lineProps, linePath), path);
            lineProps.setDashStyle(oldDash);
            lineProps.setCapStyle(oldCapStyle);
        }
    }

    /**
     * Draws a blurred copy of the text offset by the shadow distance and direction; only shadow
     * type 2 is handled and every preset takes the same path. The text is drawn in the shadow
     * color onto an offscreen canvas of the area's size filled with the background color,
     * background-colored pixels are made transparent, and the bitmap is blurred and drawn shifted.
     */
    static void drawShadow(Canvas canvas, String text, Font2 font, RectangleF2 layoutArea, Range2 tf, ShadowEffect shadow, boolean outerShadow) throws Exception {
        if (shadow == null) {
            return;
        }
        switch (shadow.getType()) {
            case 2:
                ShadowSettings outerShadowSettings = shadow.getOuterShadow();
                switch (outerShadowSettings.getPresetType()) {
                    default:
                        float shiftX;
                        float shiftY;
                        int blurRadius;
                        // With the flag true the full distance is used and nothing is drawn unless
                        // the scale value is 1; with it false half the distance is used and the
                        // blur is divided by 5 instead of 3. At 96 dpi a 3 point distance at 45
                        // degrees gives d = 4 and shifts of 4 * 0.707 + 0.5 = 3.33, and a 6 point
                        // blur gives a radius of 8 / 3 rounded to 3.
                        if (outerShadow) {
                            double d = (UnitConverter.getDpi() * outerShadowSettings.getDistance()) / 72.0;
                            double r = Math.PI * outerShadowSettings.getDirection() / 180.0;
                            if (outerShadowSettings.getScale() == 1) {
                                shiftX = (float) (d * Math.cos(r) + 0.5);
                                shiftY = (float) (d * Math.sin(r) + 0.5);
                                blurRadius = (int) (((UnitConverter.getDpi() * outerShadowSettings.getBlur()) / 72.0) / 3.0 + 0.5);
                            } else {
                                // Leaves the inner switch with nothing drawn.
                                break;
                            }
                        } else {
                            double d = (UnitConverter.getDpi() * outerShadowSettings.getDistance()) / 72.0 / 2;
                            double r = Math.PI * outerShadowSettings.getDirection() / 180.0;
                            outerShadowSettings.getScale();
                            shiftX = (float) (d * Math.cos(r) + 0.5);
                            shiftY = (float) (d * Math.sin(r) + 0.5);
                            blurRadius = (int) (((UnitConverter.getDpi() * outerShadowSettings.getBlur()) / 72.0) / 5 + 0.5);
                        }
                        int newWidth;
                        int newHeight;
                        SolidBrush2 brush = new SolidBrush2(outerShadowSettings.getColorFormat().getColor());
                        Bitmap2 bitmap2 = null;
                        // An unbounded area sizes the bitmap at twice the measured text instead; a
                        // zero dimension skips the shadow.
                        if (layoutArea.getWidth() == Float.POSITIVE_INFINITY || layoutArea.getHeight() == Float.POSITIVE_INFINITY) {
                            SizeF2 size = canvas.measureString(text, font);
                            newWidth = (int) (size.getWidth() * 2);
                            newHeight = (int) (size.getHeight() * 2);
                        } else {
                            newWidth = (int) layoutArea.getWidth();
                            newHeight = (int) layoutArea.getHeight();
                        }
                        if (newWidth != 0 && newHeight != 0) {
                            Canvas shadowCanvas = BitmapFactory.createCanvas(2, newWidth, newHeight, ImageFormat.getPng(), canvas.getResolution(), null, null, new FallbackFontResolver());
                            Color color2 = Color.getWhite();
                            SolidBrush2 solidBrush2 = new SolidBrush2(color2);
                            shadowCanvas.fillRectangle(solidBrush2, 0, 0, newWidth, newHeight);
                            shadowCanvas.drawString(
                                    text,
                                    font,
                                    brush,
                                    new RectangleF2(0, 0, newWidth, newHeight),
                                    tf);
                            bitmap2 = shadowCanvas.getBitmap();
                            int a;
                            int r;
                            int g;
                            int b;
                            Color c;
                            // make the near-white background transparent
                            for (int i = 0; i < bitmap2.getWidth(); i++) {
                                for (int j = 0; j < bitmap2.getHeight(); j++) {
                                    c = bitmap2.getPixel(i, j);

                                    // A pixel becomes transparent when each channel differs from
                                    // the background color by less than 15; for a background of
                                    // 255 in every channel that means every channel above 240.
                                    int delta = 15;
                                    a = (color2.getA() & 0x000000FF) - (c.getA() & 0x000000FF);
                                    r = (color2.getR() & 0x000000FF) - (c.getR() & 0x000000FF);
                                    g = (color2.getG() & 0x000000FF) - (c.getG() & 0x000000FF);
                                    b = (color2.getB() & 0x000000FF) - (c.getB() & 0x000000FF);

                                    if (a < delta
                                            && r < delta
                                            && g < delta
                                            && b < delta
                                            ) {
                                        bitmap2.setPixel(i, j, Color.getTransparent());
                                    }
                                }
                            }
                            // The blurred bitmap is drawn at the area origin plus the shift, with
                            // the shift cut from its width and height in both source and
                            // destination rectangles, and is then disposed.
                            bitmap2 = new BitmapBlur(bitmap2).blur(blurRadius);
                            canvas.drawImage(bitmap2, new RectangleF2(
                                            layoutArea.getX() + shiftX,
                                            layoutArea.getY() + shiftY,
                                            bitmap2.getWidth() - shiftX,
                                            bitmap2.getHeight() - shiftY
                                    ),
                                    new RectangleF2(
                                            0,
                                            0,
                                            bitmap2.getWidth() - shiftX,
                                            bitmap2.getHeight() - shiftY
                                    )
                                    , 2);
                            bitmap2.dispose();
                        }

                        break;
                }
                break;
            default:
        }
    }

    /**
     * Draws two parallel lines across the measured width of the text, each one twentieth of the
     * text height thick: the first 0.55 of the height below the top, the second two thicknesses
     * lower. Text 20 high gets 1-wide lines at 11 and 13. With a format, alignment 1 or 2 moves
     * the lines to the centre or far end of the area and line alignment does the same vertically;
     * with none, they start at the area's corner.
     */
    static void drawUnderlines(Canvas canvas, String text, Font2 font, Brush2 brush, RectangleF2 layoutArea, Range2 tf)
            throws Exception {
        SizeF2 size = MathUtil.measureText(canvas, false, text, font);
        float lineWidth = size.getHeight() / 20f;
        // shift the lines by the format's alignment
        float x = layoutArea.getX();
        float y = layoutArea.getY() + size.getHeight() * 0.55f;
        if (tf != null) {
            if (tf.getAlignment() == 1) {
                x += (layoutArea.getWidth() - size.getWidth()) / 2f;
            } else if (tf.getAlignment() == 2) {
                x += layoutArea.getWidth() - size.getWidth();
            }
            if (tf.getLineAlignment() == 1) {
                y += (layoutArea.getHeight() - size.getHeight()) / 2;
            } else if (tf.getLineAlignment() == 2) {
                y += (layoutArea.getHeight() - size.getHeight());
            }
        }
        canvas.drawLine(new Pen2(brush, lineWidth), x, y, x + size.getWidth(), y);
        canvas.drawLine(new Pen2(brush, lineWidth), x, y + 2 * lineWidth, x + size.getWidth(), y + 2 * lineWidth);
    }

    /**
     * True for a null outline, or when the head is empty or of type 2 and the tail is empty;
     * drawDecoratedText then takes the plain string route.
     */
    static boolean isEmptyBounds(Outline outline) {
        if (outline == null) return true;

        return (outline.getHead().isEmpty() || outline.getHead().type == 2) && outline.getTail().isEmpty();
    }

    /**
     * Maps a side code to a format alignment: 1 stays 1, 7 and 9 become 0, 0 and 8 become 2, and
     * any other value becomes 0.
     */
    public static int toSideCode(int side) {
        if (side == 1) return 1;
        else if (side == 7 || side == 9) return 0;
        else if (side == 0 || side == 8) return 2;
        return 0;
    }

    /**
     * Rounds toward positive infinity before truncating to int; 2.1 gives 3 and -2.1 gives -2.
     */
    static int roundUp(double d) {
        return (int) Math.ceil(d);
    }

    /**
     * Rounds toward negative infinity; 2.9 gives 2 and -2.1 gives -3. Measured text sizes are
     * snapped to whole units with it.
     */
    static int roundDown(double d) {
        return (int) Math.floor(d);
    }

    /**
     * A quarter of the font size; a size of 8 gives 2.
     */
    static float getLineThickness(Font2 font) {
        return font.getSize() / 4.0F;
    }

    /**
     * Returns the bounding box of a straight line shape including its arrowheads: it collects the
     * two line ends, adds a short segment perpendicular to the line at each end (the arrow width,
     * or the line thickness without an arrow), turns the points about the bounds centre when
     * required, and bounds them. shapeType 1 and 4 run the line from top-left to bottom-right, the
     * others from bottom-left to top-right.
     */
    static RectangleF2 buildCellBorder(ShapeStyle3 shape) {
        LineProperties line = shape.getLineProperties();

        //---------- FIRST, set up the segment list.

        // The verteces: both ends of the line first.
        ArrayList verteces = new ArrayList();

        if (shape.shapeType == 1 || shape.shapeType == 4){
            ListHelper.add(verteces, new PointF2(shape.getX(), shape.getY()));
            ListHelper.add(verteces, new PointF2(shape.getBounds().getRight(), shape.getBounds().getBottom()));
        }
        else{
            ListHelper.add(verteces, new PointF2(shape.getX(), shape.getBounds().getBottom()));
            ListHelper.add(verteces, new PointF2(shape.getBounds().getRight(), shape.getY()));
        }

        PointF2[] points = new PointF2[2];

        // Create the segments;
        if (!line.isEmpty()) {
            int type = shape.shapeType;
            // Start point.
            float thickness = line.getThickness();
            float startWidth = 0;
            float startLength = 0;
            // The arrow size comes from computePadding with the length setting in the x lookup and
            // the width setting in the y lookup. Lines thinner than 2 with start types 1 to 4
            // double the padding; others multiply it by the thickness. For thickness 1, type 2 and
            // both settings 1, the padding is 4 by 4 and the arrow 8 by 8.
            if (line.getStartType() != 0) {
                SizeF2 areaSize = computePadding(line.getStartType(),
                        line.getStartLength(), line.getStartWidth(),
                        line);
                if (thickness<2 &&
                        (line.getStartType()== 4 ||
                                line.getStartType()== 3 ||
                                line.getStartType()== 1 ||
                                line.getStartType()== 2)) {
                    startWidth = areaSize.getWidth() * 2;
                    startLength = areaSize.getHeight() * 2;
                }
                else {
                    startWidth = areaSize.getWidth() * thickness;
                    startLength = areaSize.getHeight() * thickness;
                }
            }
            // Length of the line.
            double dist = Math.sqrt((Math.pow(shape.getDeltaX(),2) +
                    Math.pow(shape.getDeltaY(),2)));
            // dx and dy stay 0, so the tip is the line's end corner itself.
            double dx = 0, dy = 0;
            // Tip of the start arrowhead.
            double tipX = (shape.shapeType == 1 || shape.shapeType == 2) ? shape.getX() + dx: shape.getBounds().getRight() - dx;
            double tipY = (shape.shapeType == 1 || shape.shapeType == 4) ? shape.getY() + dy: shape.getBounds().getBottom() - dy;

            PointF2[] syms;
            // calculate the symetrical points

            double ulX,  ulY,  urX,  urY;
            // ul is the start corner and ur the opposite corner, chosen by shapeType so the
            // perpendicular is taken against the line's own direction.
            switch (shape.shapeType) {
                case 1:
                    ulX = shape.getBounds().getLeft(); ulY = shape.getBounds().getTop();
                    urX = shape.getBounds().getRight(); urY = shape.getBounds().getBottom();
                    break;
                case 2:
                    ulX = shape.getBounds().getLeft(); ulY = shape.getBounds().getBottom();
                    urX = shape.getBounds().getRight(); urY = shape.getBounds().getTop();
                    break;
                case 3:
                    ulX = shape.getBounds().getRight(); ulY = shape.getBounds().getBottom();
                    urX = shape.getBounds().getLeft(); urY = shape.getBounds().getTop();
                    break;
                case 4:
                    ulX = shape.getBounds().getRight(); ulY = shape.getBounds().getTop();
                    urX = shape.getBounds().getLeft(); urY = shape.getBounds().getBottom();
                    break;
                default:
                    ulX = shape.getBounds().getLeft(); ulY = shape.getBounds().getTop();
                    urX = shape.getBounds().getRight(); urY = shape.getBounds().getBottom();
                    break;
            }

            // For shape types 34 and 37 to 40 the start is treated as a horizontal run from (x, y)
            // to (x + startLength, y).
            if (isShapeType(shape)){
                ulX = shape.getX(); ulY = shape.getY();
                tipX = shape.getX(); tipY = shape.getY();
                urX = shape.getX() + startLength; urY = shape.getY();
            }

            // Without a start arrow the segment has the line thickness and sits on the corner;
            // with one it has the arrow width and, unless the line is within one unit of
            // horizontal or vertical, is moved along the line toward the other end by half its own
            // length.
            if (line.getStartType() == 0){
                syms = getPerpendicularSegment(ulX, ulY, ulX, ulY, thickness, urX, urY, 0);
            }
            else{
                syms = getPerpendicularSegment(ulX, ulY, tipX, tipY, startWidth, urX, urY, startLength);
            }
            // Add the first side to the border verteces.
            ListHelper.addAll(verteces, syms);

            // calculate the vertical line
            if (line.getStartType() == 3 ||
                    line.getStartType() == 4) {
                // Start types 3 and 4 add two more points half the arrow width either side of the
                // tip horizontally.
                ListHelper.add(verteces, new PointF2((float) (tipX - (float) startWidth / 2), (float) tipY));
                ListHelper.add(verteces, new PointF2((float) (tipX + (float) startWidth / 2), (float) tipY));
            }

            // End point.
            float endWidth = 0;
            float endLength = 0;
            // The end side is built the same way from the opposite corner.
            if (line.getEndType() != 0) {
                SizeF2 padding = computePadding(
                        line.getEndType(),
                        line.getEndLength(),
                        line.getEndWidth(),
                        line
                );
                if(thickness<2 &&
                        (line.getEndType()== 4 ||
                                line.getEndType()== 3 ||
                                line.getEndType()== 1 ||
                                line.getEndType()== 2)){
                    endWidth = padding.getWidth() * 2;
                    endLength = padding.getHeight() * 2;
                }
                else{
                    endWidth = padding.getWidth()*thickness;
                    endLength = padding.getHeight()*thickness;
                }
            }
            // Length of the line.
            double dist1 = Math.sqrt((Math.pow(shape.getDeltaX(),2) +
                    Math.pow(shape.getDeltaY(),2)));
            // Tip of the end arrowhead.
            double dx1 = 0, dy1 = 0;
            tipX = (shape.shapeType == 3 || shape.shapeType == 4) ? shape.getX() + dx1: shape.getBounds().getRight() - dx1;
            tipY = (shape.shapeType == 3 || shape.shapeType == 2) ? shape.getY() + dy1: shape.getBounds().getBottom() - dy1;

            switch (shape.shapeType) {
                case 1:
                    ulX = shape.getBounds().getRight(); ulY = shape.getBounds().getBottom();
                    urX = shape.getX(); urY = shape.getY();
                    break;
                case 2:
                    ulX = shape.getBounds().getRight(); ulY = shape.getY();
                    urX = shape.getX(); urY = shape.getBounds().getBottom();
                    break;
                case 3:
                    ulX = shape.getX(); ulY = shape.getY();
                    urX = shape.getBounds().getRight(); urY = shape.getBounds().getBottom();
                    break;
                case 4:
                    ulX = shape.getX(); ulY = shape.getBounds().getBottom();
                    urX = shape.getBounds().getRight(); urY = shape.getY();
                    break;
                default:
                    ulX = shape.getX(); ulY = shape.getY();
                    urX = shape.getBounds().getRight(); urY = shape.getBounds().getBottom();
                    break;
            }
            // For types 34 and 37 to 40, a first adjust value between 99800 and 100200 puts the
            // end on the right edge running down to the bottom-right corner; any other value, or
            // no adjustments, puts it on the bottom edge ending at that corner.
            if (isShapeType(shape)){
                // the first adjust value decides which side the end sits on
                long adjust = 0L;
                if (null != shape.getAdjustments()) {
                    adjust = AngleConverter.toLong(shape.getAdjustments().values.get(0));
                }
                if (99800L <= adjust && adjust <= 100200L) {
                    ulX = shape.getBounds().getRight(); ulY = shape.getY();
                    tipX = shape.getBounds().getRight(); tipY = shape.getBounds().getBottom() - endLength;
                    urX = shape.getBounds().getRight(); urY = shape.getBounds().getBottom();
                } else {
                    ulX = shape.getX(); ulY = shape.getBounds().getBottom();
                    tipX = shape.getBounds().getRight() - endLength; tipY = shape.getBounds().getBottom();
                    urX = shape.getBounds().getRight(); urY = shape.getBounds().getBottom();
                }
            }

            // End types 3 and 4 pass a length of 0, which makes the segment call keep the segment
            // on the tip instead of moving it along the line.
            if ((line.getEndType() == 3) ||
                    (line.getEndType() == 4)){
                endLength = 0;
            }

            syms = getPerpendicularSegment(ulX, ulY, tipX, tipY, endWidth, urX, urY, endLength);
            // Without an end arrow, the thickness segment on the corner replaces the one just
            // computed.
            if (line.getEndType() == 0){
                syms = getPerpendicularSegment(ulX, ulY, ulX, ulY, thickness, urX, urY, 0);
            }
            ListHelper.addAll(verteces, syms);

            // calculate the vertical line
            if (line.getEndType() == 3 ||
                    line.getEndType() == 4) {
                ListHelper.add(verteces, new PointF2((float) (tipX - (float) endWidth / 2), (float) tipY));
                ListHelper.add(verteces, new PointF2((float) (tipX + (float) endWidth / 2), (float) tipY));
            }
        }
        // Copy the vertex array into the point array.
        PointF2[] vertices = toPointArray(verteces);

        //--------- THEN, rotate the points.
        //    (if required)
        if (!shape.unrotated){
            // Turning is about the centre of the bounds and is skipped for unrotated shapes, zero
            // rotation, and types 34 and 37 to 40.
            if (shape.getRotation() != 0 && !isShapeType(shape)){
                //Rotate the shape.
                Matrix2 b = new Matrix2();
                PointF2 cen = new PointF2(
                        shape.getBounds().getLeft() + shape.getBounds().getWidth() / 2.0F,
                        shape.getBounds().getTop() + shape.getBounds().getHeight() / 2.0F
                );
                b.rotate(shape.getRotation(), cen);
                // apply the points' transformation
                b.transform(vertices);
            }
        }
        // The bounds of the outline points.
        RectangleF2 bounds = getBoundingRect(vertices);
        return bounds;
    }

    /**
     * Like buildCellBorder but built on a given boundary, with arrow sizes already scaled by the
     * line weight from computePadding(line, start); it never turns the points and adds extra
     * points beyond the ends for some arrow types. The returned rectangle has its left and top
     * each increased by 2.
     */
    static RectangleF2 buildAdjustedBorder(ShapeStyle3 shape, RectangleF2 boundary) {
        LineProperties line = shape.getLineProperties();

        //---------- FIRST, set up the segment list.

        // The verteces: both ends of the line first.
        ArrayList verteces = new ArrayList();

        if (shape.shapeType == 1 || shape.shapeType == 4){
            ListHelper.add(verteces, new PointF2(boundary.getLeft(), boundary.getTop()));
            ListHelper.add(verteces, new PointF2(boundary.getRight(), boundary.getBottom()));
        }
        else{
            ListHelper.add(verteces, new PointF2(boundary.getLeft(), boundary.getBottom()));
            ListHelper.add(verteces, new PointF2(boundary.getRight(), boundary.getTop()));
        }

        PointF2[] points = new PointF2[2];

        // Create the segments;
        if (!line.isEmpty()) {
            // Start point.
            float thickness = line.getThickness();
            SizeF2 areaSize = computePadding(line,  true);
            float startWidth = areaSize.getWidth();
            float startLength = areaSize.getHeight();

            // Length of the diagonal.
            double dist = Math.sqrt((Math.pow(boundary.getWidth(),2) + Math.pow(boundary.getHeight(),2)));
            double dx = 0;
            double dy = 0;

            // Start types 2 and 5 pull the tip inward along the diagonal by the arrow length: for
            // a 30 by 40 boundary (diagonal 50) and a length of 10, dx is 6 and dy is 8.
            switch (line.getStartType()) {
                case 2:
                case 5:
                    dx = boundary.getWidth() * startLength/dist;
                    dy = boundary.getHeight() * startLength/dist;
                    break;
                default:
                    break;
            }

            double tipX = (shape.shapeType == 1 || shape.shapeType == 2) ? boundary.getLeft() + dx : boundary.getRight() - dx;
            double tipY = (shape.shapeType == 1 || shape.shapeType == 4) ? boundary.getTop() + dy : boundary.getBottom() - dy;

            PointF2[] syms;
            // calculate the symetrical points
            double ulX,  ulY,  urX,  urY;
            switch (shape.shapeType) {
                case 1:
                    ulX = boundary.getLeft(); ulY = boundary.getTop();
                    urX = boundary.getRight(); urY = boundary.getBottom();
                    break;
                case 2:
                    ulX = boundary.getLeft(); ulY = boundary.getBottom();
                    urX = boundary.getRight(); urY = boundary.getTop();
                    break;
                case 3:
                    ulX = boundary.getRight(); ulY = boundary.getBottom();
                    urX = boundary.getLeft(); urY = boundary.getTop();
                    break;
                case 4:
                    ulX = boundary.getRight(); ulY = boundary.getTop();
                    urX = boundary.getLeft(); urY = boundary.getBottom();
                    break;
                default:
                    ulX = boundary.getLeft(); ulY = boundary.getTop();
                    urX = boundary.getRight(); urY = boundary.getBottom();
                    break;
            }


            // Types 34 and 37 to 40 use the top edge, with the tip moved right by the arrow
            // length.
            if (isShapeType(shape)){
                ulX = boundary.getLeft(); ulY = boundary.getTop();
                tipX = boundary.getLeft() + startLength; tipY = boundary.getTop();
                urX = boundary.getRight(); urY = boundary.getTop();
            }

            if (line.getStartType() == 0){
                syms = getPerpendicularSegment(ulX, ulY, ulX, ulY, thickness, urX, urY, 0);
            } else{
                syms = getPerpendicularSegment(ulX, ulY, tipX, tipY, startWidth, urX, urY, startLength);
            }
            // Add the first side to the border verteces.
            ListHelper.addAll(verteces, syms);

            // calculate the vertical line
            if (line.getStartType() == 3) {
                // Start types 3 and 4 add one point outside the start corner, half the arrow
                // length further out along the diagonal.
                double halfLength = startLength / 2.0F;
                double offsetX = boundary.getWidth() * halfLength / dist;
                double offsetY = boundary.getHeight() * halfLength / dist;
                double pointX = (shape.shapeType != 1 && shape.shapeType != 2) ? boundary.getRight() + offsetX : boundary.getLeft() - offsetX;
                double pointY = (shape.shapeType != 1 && shape.shapeType != 4) ? boundary.getBottom() + offsetY : boundary.getTop() - offsetY;

                ListHelper.add(verteces, new PointF2((float)pointX, (float)pointY));

            }
            else if (line.getStartType() == 4) {
                double halfLength = startLength / 2.0F;
                double offsetX = boundary.getWidth() * halfLength / dist;
                double offsetY = boundary.getHeight() * halfLength / dist;
                double pointX = (shape.shapeType != 1 && shape.shapeType != 2) ? boundary.getRight() + offsetX : boundary.getLeft() - offsetX;
                double pointY = (shape.shapeType != 1 && shape.shapeType != 4) ? boundary.getBottom() + offsetY : boundary.getTop() - offsetY;

                ListHelper.add(verteces, new PointF2((float)pointX, (float)pointY));
            }

            // End point.
            areaSize = computePadding(line, false);

            float endWidth = areaSize.getWidth();
            float endLength = areaSize.getHeight();

            // Length of the diagonal.
            double dist1 = Math.sqrt((Math.pow(boundary.getWidth(),2) + Math.pow(boundary.getHeight(),2)));
            double dx1 = 0;
            double dy1 = 0;

            // The end side repeats the same steps from the opposite corner, with its own arrow
            // size.
            switch (line.getEndType()) {
                case 2:
                case 5:
                    dx1 = boundary.getWidth() * endLength/dist1;
                    dy1 = boundary.getHeight() * endLength/dist1;
                    break;
                default:
                    break;
            }

            tipX = (shape.shapeType == 3 || shape.shapeType == 4) ? boundary.getLeft() + dx1 : boundary.getRight() - dx1;
            tipY = (shape.shapeType == 3 || shape.shapeType == 2) ? boundary.getTop() + dy1 : boundary.getBottom() - dy1;

            switch (shape.shapeType) {
                case 1:
                    ulX = boundary.getRight(); ulY = boundary.getBottom();
                    urX = boundary.getLeft(); urY = boundary.getTop();
                    break;
                case 2:
                    ulX = boundary.getRight(); ulY = boundary.getTop();
                    urY = boundary.getBottom(); urX = boundary.getLeft();
                    break;
                case 3:
                    ulX = boundary.getLeft(); ulY = boundary.getTop();
                    urX = boundary.getRight(); urY = boundary.getBottom();
                    break;
                case 4:
                    ulX = boundary.getLeft(); ulY = boundary.getBottom();
                    urX = boundary.getRight(); urY = boundary.getTop();
                    break;
                default:
                    ulX = boundary.getLeft(); ulY = boundary.getTop();
                    urX = boundary.getRight(); urY = boundary.getBottom();
                    break;
            }
            if (isShapeType(shape)){
                // the first adjust value decides which side the end sits on
                long adjust = 0L;
                if (null != shape.getAdjustments()) {
                    adjust = AngleConverter.toLong(shape.getAdjustments().values.get(0));
                }
                if (99800L <= adjust && adjust <= 100200L) {
                    ulX = boundary.getRight(); ulY = boundary.getTop();
                    tipX = boundary.getRight(); tipY = boundary.getBottom() - endLength;
                    urX = boundary.getRight(); urY = boundary.getBottom();
                } else {
                    ulX = boundary.getLeft(); ulY = boundary.getBottom();
                    tipX = boundary.getRight() - endLength; tipY = boundary.getBottom();
                    urX = boundary.getRight(); urY = boundary.getBottom();
                }
            }

            if (line.getEndType() == 0){
                syms = getPerpendicularSegment(ulX, ulY, ulX, ulY, thickness, urX, urY, 0);
            }else{

                syms = getPerpendicularSegment(ulX, ulY, tipX, tipY, endWidth, urX, urY, endLength);

            }

            ListHelper.addAll(verteces, syms);

            // calculate the vertical line

            if (line.getEndType() == 3) {
                double halfLength = endLength / 2.0F;
                double offsetX = boundary.getWidth() * halfLength / dist1;
                double offsetY = boundary.getHeight() * halfLength / dist1;
                double pointX = (shape.shapeType != 3 && shape.shapeType != 4) ? boundary.getRight() + offsetX : boundary.getLeft() - offsetX;
                double pointY = (shape.shapeType != 3 && shape.shapeType != 2) ? boundary.getBottom() + offsetY : boundary.getTop() - offsetY;

                ListHelper.add(verteces, new PointF2((float)pointX, (float)pointY));
            }
            else if (line.getEndType() == 4) {
                double halfLength = endLength / 2.0F;
                double offsetX = boundary.getWidth() * halfLength / dist1;
                double offsetY = boundary.getHeight() * halfLength / dist1;
                double pointX = (shape.shapeType != 3 && shape.shapeType != 4) ? boundary.getRight() + offsetX : boundary.getLeft() - offsetX;
                double pointY = (shape.shapeType != 3 && shape.shapeType != 2) ? boundary.getBottom() + offsetY : boundary.getTop() - offsetY;

                ListHelper.add(verteces, new PointF2((float)pointX, (float)pointY));
                // End types 4 and 1 also add a small cross of four points around the end corner:
                // half the length either side horizontally and half the width either side
                // vertically.
                ListHelper.add(verteces, new PointF2((float)(ulX - endLength / 2.0F), (float)ulY));
                ListHelper.add(verteces, new PointF2((float)(ulX + endLength / 2.0F), (float)ulY));
                ListHelper.add(verteces, new PointF2((float)ulX, (float)(ulY - endWidth / 2.0F)));
                ListHelper.add(verteces, new PointF2((float)ulX, (float)(ulY + endWidth / 2.0F)));
            }
            else if (line.getEndType() == 1) {
                double halfLength = endLength / 2.0F;
                double offsetX = boundary.getWidth() * halfLength / dist1;
                double offsetY = boundary.getHeight() * halfLength / dist1;
                double pointX = (shape.shapeType != 3 && shape.shapeType != 4) ? boundary.getRight() + offsetX : boundary.getLeft() - offsetX;
                double pointY = (shape.shapeType != 3 && shape.shapeType != 2) ? boundary.getBottom() + offsetY : boundary.getTop() - offsetY;

                ListHelper.add(verteces, new PointF2((float)pointX, (float)pointY));
                ListHelper.add(verteces, new PointF2((float)(ulX - endLength / 2.0F), (float)ulY));
                ListHelper.add(verteces, new PointF2((float)(ulX + endLength / 2.0F), (float)ulY));
                ListHelper.add(verteces, new PointF2((float)ulX, (float)(ulY - endWidth / 2.0F)));
                ListHelper.add(verteces, new PointF2((float)ulX, (float)(ulY + endWidth / 2.0F)));
            }

        }

        // Copy the vertex array into the point array.
        PointF2[] vertices = toPointArray(verteces);
        RectangleF2 newbounds = getBoundingRect(vertices);
        newbounds.setLeft(newbounds.getLeft() + 2.0f);
        newbounds.setTop(newbounds.getTop() + 2.0f);

        return newbounds;
    }

    /**
     * Holds the same text as endLineMarker.
     */
    static String endLineKey = "ENDLINE";

    /**
     * Returns the arrow size, width then length, for the start or end of a line. Without an arrow
     * type, or on lines heavier than 1, length settings 0, 1 and 2 give 3, 4 and 6 times the
     * weight and width settings give 2.5, 4 and 6 times the weight, type 5 adding 2 times the
     * weight to both; other settings leave 0. Lines of weight 1 or less with an arrow use the
     * fixed table in fillMarkerSizes. Weight 2, length 1, width 2 and type 5 give 16 by 12.
     */
    static SizeF2 computePadding(LineProperties lineProperties, boolean start)
    {
        int beginType;
        int beginWidth;
        int beginLength;

        if (start)
        {
            beginType = lineProperties.getBeginArrowType();
            beginWidth = lineProperties.getBeginArrowWidth();
            beginLength = lineProperties.getBeginArrowLength();
        }
        else
        {
            beginType = lineProperties.getEndArrowType();
            beginWidth = lineProperties.getEndArrowWidth();
            beginLength = lineProperties.getEndArrowLength();
        }

        float outlineFixedWidthUnit = lineProperties.getWeight();
        float paddingWidth = 0;
        float paddingHeight = 0;

        if (beginType == 0 || !(outlineFixedWidthUnit <= 1.0f))
        {
            switch (beginLength)
            {
                case 0:
                    paddingHeight = 3.0f * outlineFixedWidthUnit;
                    break;
                case 1:
                    paddingHeight = 4.0f * outlineFixedWidthUnit;
                    break;
                case 2:
                    paddingHeight = 6.0f * outlineFixedWidthUnit;
                    break;
                default:
                    break;
            }

            switch (beginWidth)
            {
                case 0:
                    paddingWidth = 2.5f * outlineFixedWidthUnit;
                    break;
                case 1:
                    paddingWidth = 4.0f * outlineFixedWidthUnit;
                    break;
                case 2:
                    paddingWidth = 6.0f * outlineFixedWidthUnit;
                    break;
                default:
                    break;
            }

            if (beginType == 5)
            {
                paddingWidth += 2.0f * outlineFixedWidthUnit;
                paddingHeight += 2.0f * outlineFixedWidthUnit;

            }
        }
        else
        {
            float[] pW = {0};
            float[]  pH = {0};
            fillMarkerSizes(beginType, beginWidth, beginLength, lineProperties, pW, pH);
            paddingWidth = pW[0];
            paddingHeight = pH[0];
        }

        return new SizeF2(paddingWidth, paddingHeight);
    }

    /**
     * Builds the callout path from the adjust values, turns its points about the rounded centre of
     * the bounds, and returns their bounds grown by half the line weight on every side. A
     * vertical, swapped shape uses the centre with x and y exchanged.
     */
    static RectangleF2 computeShapeBounds(ShapeStyle3 info, boolean layout)
    {
        RectangleF2 bounds = info.getBounds();

        GraphicsPath2 path = CalloutPaths.createPath(info.getAdjustValues(), bounds);
        Matrix2 matrix = new Matrix2();
        float x = 0;
        float y = 0;

        if (info.isVertical())
        {
            if (info.isSwapped())
            {
                x = bounds.getY() + bounds.getHeight() / 2;
                y = bounds.getX() + bounds.getWidth() / 2;
            }
            else
            {
                x = bounds.getX() + bounds.getWidth() / 2;
                y = bounds.getY() + bounds.getHeight() / 2;
            }
        }
        else
        {
            x = bounds.getX() + bounds.getWidth() / 2;
            y = bounds.getY() + bounds.getHeight() / 2;
        }

        matrix.rotateAt(info.getRotation(), new PointF2(MathUtil.round(x), MathUtil.round(y)));


        PointF2[] tp = path.getPathPoints();
        matrix.transformPoints(tp);
        GraphicsPath2 m = new GraphicsPath2(tp, path.getPathTypes());

        RectangleF2 bounds2 = m.getBounds(new Matrix2());
        bounds2.inflate(info.getLine().getWeight() / 2, info.getLine().getWeight() / 2);
        return bounds2;
    }

    /**
     * Returns the shape box, grown toward the callout tip when the tip lies outside it, turned by
     * the shape rotation through BoundsCalculator.rotate; a tip inside the box returns the plain
     * box.
     */
    static RectangleF2 computeRotatedBounds(ShapeStyle3 shape,
            boolean rotatePath)
    {
        RectangleF2 bounds;

        if (rotatePath && shape.isVertical())
        {
            bounds = new RectangleF2(shape.getX(), shape.getY(),
                    shape.getHeight(), shape.getWidth());
            bounds = BoundsCalculator.rotate(bounds, -90, bounds);
        }
        else
        {
            bounds = new RectangleF2(shape.getX(), shape.getY(),
                    shape.getWidth(), shape.getHeight());
        }

        float x1 = 0;
        float y1 = 0;
        float x2 = 0;
        float y2 = 0;

        float axValue = 0;
        float ayValue = 0;
        // Adjust values 0 and 1 give the tip offset from the centre as fractions scaled by 100000;
        // shapes with fewer than two values use fixed defaults.
        if (shape.getAdjustValues() != null && shape.getAdjustValues().values.size() > 1)
        {
            axValue = AngleConverter.toSingle(shape.getAdjustValues().values.get(0));
            ayValue = AngleConverter.toSingle(shape.getAdjustValues().values.get(1));
        }
        else
        {
            // default adjust values when the shape has fewer than two
            axValue = -20473f;
            ayValue = 61957f;
        }

        // bx and by are half the side plus the absolute tip offset, measured from the left and top
        // edges. With the defaults on a 100 by 100 box, bx is 70.47 and by is 111.96, so the tip
        // lies beyond the box vertically.
        float bx = bounds.getWidth() / 2 + bounds.getWidth() * Math.abs((axValue / 100000f));
        float by = bounds.getHeight() / 2 + bounds.getHeight() * Math.abs((ayValue / 100000f));

        if (!(bx <= bounds.getWidth() && by <= bounds.getHeight()))
        {
            float marginX = 0;
            float marginY = 0;
            float marginL = 0;
            float marginT = 0;

            // angle is the angle of the box diagonal from the vertical in degrees, 45 for a
            // square, and calloutAngle is the tip direction in degrees, placed in a quadrant by
            // the signs of the two adjust values.
            float angle = (float) (java.lang.Math.atan(bounds.getWidth()  / bounds.getHeight() ) * 180 / Math.PI);
            float calloutAngle = 0;

            PointF2[] path = new PointF2[7];

            if (axValue > 0 && ayValue > 0)
            {
                calloutAngle = (float) (java.lang.Math.atan((float) by / (float) bx) * 180 / Math.PI);
            }
            else if (axValue <= 0 && ayValue > 0)
            {
                calloutAngle = 180 - (float) (java.lang.Math.atan((float) by / (float) bx) * 180 / Math.PI);
            }
            else if (axValue < 0 && ayValue <= 0)
            {
                calloutAngle = 180 + (float) (java.lang.Math.atan((float) by / (float) bx) * 180 / Math.PI);
            }
            else
            {
                calloutAngle = 360 - (float) (java.lang.Math.atan((float) by / (float) bx) * 180 / Math.PI);
            }

            // The angle ranges pick which sides to extend. For the defaults above the callout
            // angle is about 122 degrees, inside 45 to 135, so the box gains 11.96 in height and
            // nothing in width.
            if (calloutAngle >= 90 - angle && calloutAngle <= 90 + angle)
            {
                marginY = by  - bounds.getHeight();
                marginX = bx - bounds.getWidth() > 0 ?  bx - bounds.getWidth() : 0;
                marginL = calloutAngle > 90 && calloutAngle <= 90 + angle ? -marginX : 0;
            }
            else if (calloutAngle >= 90 + angle && calloutAngle <= 180 + (90 - angle))
            {
                marginX = bx - bounds.getWidth();
                marginL = -marginX;
                marginY = by - bounds.getHeight() > 0 ? by  - bounds.getHeight() : 0;
                marginT = calloutAngle > 180 && calloutAngle <= 180 + (90 - angle) ? -marginY : 0;
            }
            else if (calloutAngle >= 180 + (90 - angle) && calloutAngle <= 270 + angle)
            {
                marginY = by  - bounds.getHeight();
                marginT = -marginY;
                marginX = bx - bounds.getWidth() > 0 ? bx - bounds.getWidth() : 0;
                marginL = calloutAngle >= 180 + (90 - angle) && calloutAngle <= 270 ? -marginX : 0;
            }
            else if (calloutAngle >= 270 + angle && calloutAngle <= 360)
            {
                marginX = bx - bounds.getWidth();
                marginY = by - bounds.getHeight() > 0 ? by - bounds.getHeight() : 0;
                marginT = -marginY;
            }
            else if (calloutAngle >= 0 && calloutAngle <= 90 - angle)
            {
                marginX = bx - bounds.getWidth();
                marginY = by - bounds.getHeight() > 0 ? by - bounds.getHeight() : 0;
            }

            // Negative marginL and marginT move the box left or up; marginX and marginY add to its
            // size.
            RectangleF2 expanded = new RectangleF2(bounds.getX() + marginL, bounds.getY()
                    + marginT, bounds.getWidth() + marginX, bounds.getHeight()
                    + marginY);

            return BoundsCalculator.rotate(bounds, shape.getRotation(), expanded);
        }
        return bounds;
    }

    /**
     * Returns a rectangle at the original position sized to the bounding box of rect turned by
     * angle degrees: w |cos a| + h |sin a| across and w |sin a| + h |cos a| down. A 100 by 50
     * rectangle at 90 gives 50 by 100.
     */
    static RectangleF2 computeRotatedRect(int angle, RectangleF2 rect)
    {
        RectangleF2 result = new RectangleF2();
        float pt0 = 0, pt1 = 0, pt2 = 0, pt3 = 0, pt4 = 0, pt5 = 0, pt6 = 0, pt7 = 0, pt8 = 0, pt9 = 0, pt10 = 0, pt11 = 0;
        double anglerad;
        double anglerad2;

        anglerad = AngleMath.toRadians(angle);
        anglerad2 = AngleMath.toRadians(90 - angle);

        pt6 = (float) (rect.getWidth() * Math.sin(anglerad));
        pt7 = (float) (rect.getWidth() * Math.cos(anglerad));
        pt8 = (float) (rect.getHeight() * Math.cos(anglerad2));
        pt9 = (float) (rect.getHeight() * Math.sin(anglerad2));

        pt10 = 0;
        pt11 = 0;

        float bx = Math.abs(pt7) + Math.abs(pt8);
        float by = Math.abs(pt6) + Math.abs(pt9);

        return new RectangleF2(rect.getX(), rect.getY(), bx, by);
    }

    /**
     * Same turned size as computeRotatedRect using the shape's rotation, placed at the shape's
     * position and grown by the line weight on each side. An end arrow shifts x, or y for vertical
     * shapes, by 4 cos(angle), and any arrow then adds 4 to the smaller side. A 100 by 20 shape at
     * 0 degrees with weight 1 and an end arrow ends up 102 by 26 at x + 3.
     */
    static RectangleF2 computeTextBounds(ShapeStyle3 shape)
    {
        RectangleF2 result = new RectangleF2();
        float pt0 = 0, pt1 = 0, pt2 = 0, pt3 = 0, pt4 = 0, pt5 = 0, pt6 = 0, pt7 = 0, pt8 = 0, pt9 = 0, pt10 = 0, pt11 = 0;
        double anglerad;
        double anglerad2;

        anglerad = AngleMath.toRadians(shape.getRotation());
        anglerad2 = AngleMath.toRadians(90 - shape.getRotation());

        pt6 = (float) (shape.getWidth() * Math.sin(anglerad));
        pt7 = (float) (shape.getWidth() * Math.cos(anglerad));
        pt8 = (float) (shape.getHeight() * Math.cos(anglerad2));
        pt9 = (float) (shape.getHeight() * Math.sin(anglerad2));

        pt10 = 0;
        pt11 = 0;

        float bx = Math.abs(pt7) + Math.abs(pt8);
        float by = Math.abs(pt6) + Math.abs(pt9);

        float x = shape.getX();
        float y = shape.getY();

        if (shape.getLine().getEndArrowType() != 0)
        {
            if (shape.isVertical())
            {
                y += (float) (4 * Math.cos(anglerad));
            }
            else
            {
                x += (float) (4 * Math.cos(anglerad));
            }
        }
        RectangleF2 bounds = new RectangleF2(x, y, bx, by);
        bounds.inflate(shape.getLine().getWeight(), shape.getLine().getWeight());

        if (shape.getLine().getBeginArrowType() != 0 || shape.getLine().getEndArrowType() != 0)
        {
            if (bounds.getWidth() < bounds.getHeight())
            {
                bounds.setWidth(bounds.getWidth() + 4);
            }
            else
            {
                bounds.setHeight(bounds.getHeight() + 4);
            }
        }

        return bounds;
    }

    private static Color resolveFillColor(StyleProvider provider, float alpha,
            float lighting)
    {
        return adjustColor(provider.getColor(), alpha, lighting);
    }

    /**
     * Adds offset, truncated to int, to each color channel, clamps to 0..255, multiplies by factor
     * and truncates; alpha is kept. With factor 205/255 and offset 0, a channel of 200 becomes
     * 160.
     */
    static Color adjustColor(Color c, float factor, float offset)
    {


        return Color.fromArgb(
                (int) c.getA() & 0xFF,
                (int) (Math.max((float) 0,
                        Math.min(((int) c.getR() & 0xFF) + (int) offset, (float) 255)) * factor),
                (int) (Math.max((float) 0,
                        Math.min(((int) c.getG() & 0xFF) + (int) offset, (float) 255)) * factor),
                (int) (Math.max((float) 0,
                        Math.min(((int) c.getB() & 0xFF) + (int) offset, (float) 255)) * factor));

    }

    /**
     * Writes the adjusted colors back into the array returned by getColors and returns a new
     * FillFormat with those colors and the same positions.
     */
    static FillFormat adjustColors(FillFormat fill, float factor, float offset)
    {
        Color[] fcolors = fill.getColors();

        for (int i = 0; i < fcolors.length; i++)
        {
            fcolors[i] = adjustColor(fcolors[i], factor, offset);
        }

        FillFormat fille = new FillFormat();
        fille.setColors(fcolors);
        fille.setPositions(fill.getPositions());
        return fille;
    }

    /**
     * A provider whose isVisible() is true gives an empty solid brush. Otherwise provider data
     * builds its own brush for the bounds, ignoring factor and offset, and without data a solid
     * brush of the adjusted color is used. A filled provider then passes the brush through
     * applyInvertedTransform with the opposite of its transparent flag.
     */
    static Brush2 createFill(StyleProvider styleProvider, RectangleF2 bounds,
            float factor, float offset) throws Exception
    {
        if (styleProvider.isVisible())
        {
            return new SolidBrush2(Color.getEmpty());
        }

        Brush2 brush = null;

        if (styleProvider.hasData())
        {
            brush = styleProvider.getData().createBrush(bounds);
        }
        else
        {
            brush = new SolidBrush2(resolveFillColor(styleProvider, factor, offset));
        }

        if (styleProvider.filled)
        {
            brush = applyInvertedTransform(
                    brush, !styleProvider.transparent);
        }

        return brush;
    }

    /**
     * Same as createFill without the color adjustment.
     */
    static Brush2 createFillForBounds(StyleProvider style, RectangleF2 bounds)
            throws Exception
    {
        if (style.isVisible())
        {
            return new SolidBrush2(Color.getEmpty());
        }

        Brush2 brush = null;

        if (style.hasData())
        {
            brush = style.getData().createBrush(bounds);
        }
        else
        {
            brush = new SolidBrush2(style.getColor());
        }

        if (style.filled)
        {
            brush = applyInvertedTransform(brush, !style.transparent);
        }

        return brush;
    }

    /**
     * Path-based fill with negative set to false.
     */
    static Brush2 createFillForShape(StyleProvider style, GraphicsPath2 path)
            throws Exception
    {
        return createShapeFill(style, path, false);
    }

    /**
     * Like createFillForBounds, but data builds its brush from the path and receives the negative
     * flag.
     */
    static Brush2 createShapeFill(StyleProvider style, GraphicsPath2 path,
            boolean negative) throws Exception
    {
        if (style.isVisible())
        {
            return new SolidBrush2(Color.getEmpty());
        }

        Brush2 brush = null;

        if (style.hasData())
        {
            brush = style.getData().createPathBrush(path, null, negative, 1.0f);
        }
        else
        {
            brush = new SolidBrush2(style.getColor());
        }

        if (style.filled)
        {
            brush = applyInvertedTransform(brush, !style.transparent);
        }

        return brush;
    }

    /**
     * Tints the fill to 205/255 of each channel; when createTintedFill returns null, a fixed gray
     * of (184, 192, 199) at full alpha is used instead.
     */
    static Brush2 createDefaultFill(StyleProvider style, GraphicsPath2 path)
            throws Exception
    {
        Brush2 brush = createTintedFill(style, path, 205.0f / 255.0f, 0);

        if (brush == null)
        {
            brush = new SolidBrush2(Color.fromArgb(255, 184, 192, 199));
        }

        return brush;
    }

    /**
     * Without provider data the result is createFill over the path's bounds with the tint. With
     * data, only fill type 0 is tinted: the shape fill's blend colors are adjusted when the brush
     * is a GradientFill (gradient type 0) or an EmfGradientFill (other gradient types). Any other
     * fill type, or a brush of neither class, returns null, which createDefaultFill replaces with
     * its gray.
     */
    static Brush2 createTintedFill(StyleProvider provider, GraphicsPath2 path,
            float factor, float offset) throws Exception
    {
        Brush2 brush;

        if (provider.hasData())
        {
            if (provider.getData().getFillType() == 0)
            {
                Brush2 fill = createFillForShape(provider, path);

                if (provider.getData().getGradientSettings().getType() == 0)
                {
                    GradientFill gradient = TypeCastHelper.castOrNull(fill,
                            GradientFill.class);

                    if (gradient != null)
                    {
                        gradient.setBlend(adjustColors(gradient.getBlend(), factor, offset));
                    }

                    brush = gradient;
                }
                else
                {
                    EmfGradientFill pattern = TypeCastHelper.castOrNull(fill,
                            EmfGradientFill.class);

                    if (pattern != null)
                    {
                        pattern.setBlend(adjustColors(pattern.getBlend(), factor, offset));
                        brush = pattern;
                    }
                    else
                    {
                        brush = pattern;
                    }
                }
            }
            else
            {
                brush = null;
            }
        }
        else
        {
            brush = createFill(provider, path.getBounds(new Matrix2()), factor, offset);
        }

        return brush;
    }

    /**
     * Runs every color the brush holds through the transform. Solid, gradient, image and EMF
     * gradient brushes are changed in place, blend colors included when a blend exists; texture
     * and hatch brushes are replaced by new brushes built from transformed colors. Null returns
     * null and any other brush type comes back unchanged.
     */
    static Brush2 applyColorTransform(Brush2 brush,
            ColorTransform transform)
    {
        if (brush == null)
        {
            return null;
        }

        if (brush instanceof SolidBrush2)
        {
            SolidBrush2 solidBrush = (SolidBrush2) brush;
            solidBrush.setColor(transform.apply(solidBrush.getColor()));
        }
        else if (brush instanceof GradientFill)
        {
            GradientFill gradientFill = (GradientFill) brush;
            gradientFill.setLinearColors(transform.apply(gradientFill.getLinearColors()));

            FillFormat fill = gradientFill.getBlend();
            if (fill != null)
            {
                fill.setColors(transform.apply(fill.getColors()));
                gradientFill.setBlend(fill);
            }
        }
        else if (brush instanceof ImageFill)
        {
            ImageFill imageFill = (ImageFill) brush;
            imageFill.setCenterColor(transform.apply(imageFill.getCenterColor()));
            imageFill.setSurroundColors(transform.apply(imageFill.getSurroundColors()));

            FillFormat fillFormat = imageFill.getBlend();
            if (fillFormat != null)
            {
                fillFormat.setColors(transform.apply(fillFormat.getColors()));
                imageFill.setBlend(fillFormat);
            }
        }
        else if (brush instanceof EmfGradientFill)
        {
            EmfGradientFill pictureFill = (EmfGradientFill) brush;
            pictureFill.setStartColor(transform.apply(pictureFill.getStartColor()));
            pictureFill.setEndColor(transform.apply(pictureFill.getEndColor()));

            FillFormat fillFormat = pictureFill.getBlend();

            if (fillFormat != null)
            {
                fillFormat.setColors(transform.apply(fillFormat.getColors()));
                pictureFill.setBlend(fillFormat);
            }
        }
        else if (brush instanceof TextureFill)
        {
            TextureFill textureFill = (TextureFill) brush;
            Bitmap2 clone = new Bitmap2(textureFill.getImage());
            // The texture copy is transformed pixel by pixel, so the cost grows with the image
            // area.
            for (int x = 0; x < clone.getWidth(); x++)
            {
                for (int y = 0; y < clone.getHeight(); y++)
                {
                    clone.setPixel(x, y,
                            transform.apply(clone.getPixel(x, y)));
                }
            }

            brush = new TextureFill(clone, textureFill.getWrapMode());
        }
        else if (brush instanceof EmfHatchFill)
        {
            EmfHatchFill hatchFill = (EmfHatchFill) brush;
            brush = new EmfHatchFill(hatchFill.getHatchStyle(),
                    transform.apply(hatchFill.getForegroundColor()),
                    transform.apply(hatchFill.getBackgroundColor()));
        }

        return brush;
    }

    /**
     * Applies a ColorAdjuster built with flag to the brush through applyColorTransform.
     */
    static Brush2 applyInvertedTransform(Brush2 brush, boolean flag)
    {
        BorderGeometry thisBase = new BorderGeometry();
        ColorTransform tr = thisBase.createColorAdjuster(flag);
        return applyColorTransform(brush, tr);
    }

    /**
     * Holds the same text as endLineMarker.
     */
    static String endLine = "ENDLINE";

    /**
     * Returns, as a one-entry list, the bounds of four points: the corners (0, 0) and (width,
     * height) and two adjust points, flipped and turned about the shape's centre in local
     * coordinates and then moved to the shape's position.
     */
    static ArrayList getRotatedQuadOutlines(ShapeStyle3 baseShape)
    {
        PointF pztVertical = null;
        PointF pzViewCenter = null;
        PointF[] ppMorphPoints;
        Matrix mxFinal;
        float adjustedHeight = 0;
        float adjustedWidth = 0;
        float adjustedHeight2 = 0;
        float adjustedWidth2 = 0;
        // adjustedHeight values scale by the height and serve as y; adjustedWidth values scale by
        // the width and serve as x. The adjust list must hold at least four values. Without
        // adjustments, a 120 by 80 shape gets the points (-10, 15) and (-46, 90).
        if (baseShape.getAdjustValues() != null)
        {
            adjustedHeight = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(0)) / 100000F * baseShape.getHeight();
            adjustedWidth = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(1)) / 100000F * baseShape.getWidth();
            adjustedHeight2 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(2)) / 100000F * baseShape.getHeight();
            adjustedWidth2 = (float)(AngleConverter.convert(baseShape.getAdjustValues().values.get(3)) / 100000F * baseShape.getWidth());
        }
        else
        {
            float lo = 1.125F;
            float li = -1 * 0.08333F;
            float si = -1 * 0.38333F;

            adjustedHeight = 0.1875F * baseShape.getHeight();
            adjustedWidth = li * baseShape.getWidth();
            adjustedHeight2 = lo * baseShape.getHeight();
            adjustedWidth2 = si * baseShape.getWidth();
        }

        // Init points
        pztVertical = new PointF(0, 0);
        // The flip matrix mirrors about the view centre by negating an axis and shifting by twice
        // the centre, and when exactly one flip is set the rotation angle is negated.
        pzViewCenter = new PointF((float)baseShape.getWidth() / (float)2.0, (float)baseShape.getHeight() / (float)2.0);
        PointF[] pPoints1 = new PointF[]{pztVertical, new PointF(pztVertical.getX() + baseShape.getWidth(), pztVertical.getY() + baseShape.getHeight()), new PointF(adjustedWidth, adjustedHeight), new PointF(adjustedWidth2, adjustedHeight2)};
        ppMorphPoints = pPoints1;

        // Create matrix
        mxFinal = new Matrix((float)(baseShape.isFlipH() ? -1 : 1), (float)0, (float)0, (float)(baseShape.isFlipV() ? -1 : 1), baseShape.isFlipH() ? pzViewCenter.getX() * 2 : 0, baseShape.isFlipV() ? pzViewCenter.getY() * 2 : 0);

        // Rotate matrix by shape rotation
        mxFinal.rotate(baseShape.isFlipH() ^ baseShape.isFlipV() ? -1 * (float)baseShape.getRotation() : (float)baseShape.getRotation(), pzViewCenter);

        // Transform points
        mxFinal.transform(ppMorphPoints);

        // Create final shape path
        GraphicsPath pgTail = new GraphicsPath();
        pgTail.addPoints(ppMorphPoints);

        // Get/Set Bounds
        RectangleF rfBounds = pgTail.getBounds(new Matrix());
        // Path bounds come out in local coordinates, so the shape's left and top are added back.
        rfBounds.setX(rfBounds.getX() + baseShape.getLeft() - pztVertical.getX());
        rfBounds.setY(rfBounds.getY() + baseShape.getTop() - pztVertical.getY());

        ArrayList bounds = new ArrayList();
        ListHelper.addBounds(bounds, rfBounds);
        return bounds;
    }

    /**
     * Same approach with five points in page coordinates: three adjust points plus the top-left
     * and bottom-right corners, flipped about the shape centre, turned about its rounded centre,
     * and bounded as a polygon grown by half the line width. Here adjustedHeight values are x
     * offsets scaled by width and adjustedWidth values are y offsets scaled by height, read from
     * adjust values 5/4, 1/0 and 3/2, so at least six values are needed.
     */
    static ArrayList getRotatedPentaOutlines(ShapeStyle3 baseShape)
    {
        PointF[] ppMorphPoints;
        float adjustedHeight = 0;
        float adjustedWidth = 0;
        float adjustedHeight2 = 0;
        float adjustedWidth2 = 0;
        float adjustedHeight3 = 0;
        float adjustedWidth3 = 0;
        if (baseShape.getAdjustValues() != null)
        {
            adjustedHeight = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(5)) / 100000F * baseShape.getWidth();
            adjustedWidth = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(4)) / 100000F * baseShape.getHeight();
            adjustedHeight2 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(1)) / 100000F * baseShape.getWidth();
            adjustedWidth2 = (float)(AngleConverter.convert(baseShape.getAdjustValues().values.get(0)) / 100000F * baseShape.getHeight());
            adjustedHeight3 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(3)) / 100000F * baseShape.getWidth();
            adjustedWidth3 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(2)) / 100000F * baseShape.getHeight();
        }
        else
        {
            adjustedHeight = -0.46667F * baseShape.getWidth();
            adjustedWidth = 1.125F * baseShape.getHeight();
            adjustedHeight2 = -0.08333F * baseShape.getWidth();
            adjustedWidth2 = 0.1875F * baseShape.getHeight();
            adjustedHeight3 = -0.16667F * baseShape.getWidth();
            adjustedWidth3 = 0.1875F * baseShape.getHeight();
        }

        float xCenter = baseShape.getLeft() + baseShape.getWidth() / 2f;
        float yCenter = baseShape.getTop() + baseShape.getHeight() / 2f;

        boolean flipH = baseShape.isFlipH();
        boolean flipV = baseShape.isFlipV();
        Matrix mxFinal = new Matrix(flipH ? -1 : 1, (float)0, (float)0, flipV ? -1 : 1, flipH ? xCenter * 2 : 0, flipV ? yCenter * 2 : 0);

        // Rotate matrix by shape rotation
        mxFinal.rotate(flipH ^ flipV? -1 * (float)baseShape.getRotation() : (float)baseShape.getRotation(), new PointF((float)MathUtil.round(xCenter), (float)MathUtil.round(yCenter)));

        // Create points
        PointF[] pPoints1 = new PointF[]{new PointF(baseShape.getLeft() + adjustedHeight, baseShape.getTop() + adjustedWidth), new PointF(baseShape.getLeft() + adjustedHeight2, baseShape.getTop() + adjustedWidth2), new PointF(baseShape.getLeft() + adjustedHeight3, baseShape.getTop() + adjustedWidth3), new PointF((float)baseShape.getLeft(), (float)baseShape.getTop()), new PointF((float)baseShape.getLeft() + baseShape.getWidth(), (float)baseShape.getTop() + baseShape.getHeight())};
        ppMorphPoints = pPoints1;

        // Transform points
        mxFinal.transform(ppMorphPoints);

        // Create final shape path
        GraphicsPath pgTail = new GraphicsPath();
        pgTail.addPolygon(ppMorphPoints);

        // Get/Set Bounds
        RectangleF rfBounds = BitmapDecoder.getBounds(pgTail);
        rfBounds.inflate(baseShape.getLine().getWidth() / 2f, baseShape.getLine().getWidth() / 2f);

        ArrayList bounds = new ArrayList();
        ListHelper.addBounds(bounds, rfBounds);
        return bounds;
    }

    /**
     * Measures how far four adjust points stick out past the shape: a smallest x below 0 and a
     * largest x beyond the width add to the width, and likewise for y and the height. The box
     * keeps the shape's left and top, grows by those amounts and then by half the line width on
     * each side. adjustedHeight values are x offsets from odd indexes scaled by width;
     * adjustedWidth values are y offsets from even indexes scaled by height.
     */
    static RectangleF getExpandedBounds(ShapeStyle3 baseShape)
    {

        float adjustedHeight = 0;
        float adjustedWidth = 0;
        float adjustedHeight2 = 0;
        float adjustedWidth2 = 0;
        float adjustedHeight3 = 0;
        float adjustedWidth3 = 0;
        float adjustedHeight4 = 0;
        float adjustedWidth4 = 0;
        if (baseShape.getAdjustValues() != null)
        {
            adjustedHeight = (float) AngleConverter.convert(baseShape.getAdjustValues().values.get(1)) / 100000F * baseShape.getWidth();

            adjustedWidth = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(0)) / 100000F * baseShape.getHeight();

            adjustedHeight2 = (float) AngleConverter.convert(baseShape.getAdjustValues().values.get(3)) / 100000F * baseShape.getWidth();

            adjustedWidth2 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(2)) / 100000F * baseShape.getHeight();

            adjustedHeight3 = (float) AngleConverter.convert(baseShape.getAdjustValues().values.get(5)) / 100000F * baseShape.getWidth();

            adjustedWidth3 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(4)) / 100000F * baseShape.getHeight();

            adjustedHeight4 = (float) AngleConverter.convert(baseShape.getAdjustValues().values.get(7)) / 100000F * baseShape.getWidth();

            adjustedWidth4 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(6)) / 100000F * baseShape.getHeight();
        }
        else
        {
            adjustedHeight = -1 * 0.08333F * baseShape.getWidth();
            adjustedWidth = 0.1875F * baseShape.getHeight();
            adjustedHeight2 = -1 * 0.16667F * baseShape.getWidth();
            adjustedWidth2 = 0.1875F * baseShape.getHeight();
            adjustedHeight3 = -1 * 0.16667F * baseShape.getWidth();
            adjustedWidth3 = 1F * baseShape.getHeight();
            adjustedHeight4 = -1 * 0.08333F * baseShape.getWidth();
            adjustedWidth4 = 1.12963F * baseShape.getHeight();
        }

        float b;
        float c;

        // Horizontal
        float extraWidth = (float)0;
        // With the defaults on a 120 by 80 shape, x offsets -10, -20, -20 and -10 give 20 extra
        // width, and y offsets 15, 15, 80 and 90.37 give 10.37 extra height.
        b = adjustedHeight > adjustedHeight2 ? adjustedHeight2 : adjustedHeight;
        b = adjustedHeight3 > b ? b : adjustedHeight3;
        b = adjustedHeight4 > b ? b : adjustedHeight4;
        if (b < 0F)
        {
            extraWidth += -1 * b;
        }
        b = adjustedHeight3 < (adjustedHeight < adjustedHeight2 ? adjustedHeight2 : adjustedHeight) ? (adjustedHeight < adjustedHeight2 ? adjustedHeight2 : adjustedHeight) : adjustedHeight3;
        b = adjustedHeight4 < b ? b : adjustedHeight4;
        if (b > (float)baseShape.getWidth())
        {
            extraWidth += b - (float)baseShape.getWidth();
        }

        // Vertical
        float extraHeight = (float)0.0;
        c = adjustedWidth > adjustedWidth2 ? adjustedWidth2 : adjustedWidth;
        c = adjustedWidth3 > c ? c : adjustedWidth3;
        c = adjustedWidth4 > c ? c : adjustedWidth4;
        if (c < 0)
        {
            extraHeight += -1 * c;
        }
        c = adjustedWidth3 < (adjustedWidth < adjustedWidth2 ? adjustedWidth2 : adjustedWidth) ? (adjustedWidth < adjustedWidth2 ? adjustedWidth2 : adjustedWidth) : adjustedWidth3;
        c = adjustedWidth4 < c ? c : adjustedWidth4;
        if (c > (float)baseShape.getHeight())
        {
            extraHeight += c - (float)baseShape.getHeight();
        }

        RectangleF rfBounds = new RectangleF((float)baseShape.getLeft(), (float)baseShape.getTop(), (float)baseShape.getWidth() + extraWidth, (float)baseShape.getHeight() + extraHeight);

        rfBounds.inflate(baseShape.getLine().getWidth() / 2f, baseShape.getLine().getWidth() / 2f);

        return rfBounds;
    }

    /**
     * Same extents as getExpandedBounds, but when the smallest offset is negative the box also
     * starts at that offset from the shape's left or top, so the overhang lies before the shape;
     * otherwise x or y keeps the value new RectangleF() gives it.
     */
    static RectangleF getOffsetBounds(ShapeStyle3 baseShape)
    {
        float adjustedHeight = 0;
        float adjustedWidth = 0;
        float adjustedHeight2 = 0;
        float adjustedWidth2 = 0;
        float adjustedHeight3 = 0;
        float adjustedWidth3 = 0;
        float adjustedHeight4 = 0;
        float adjustedWidth4 = 0;

        // Set offset bounds; X and Y are only set when a point lies before the shape's origin
        RectangleF s = new RectangleF();
        if (baseShape.getAdjustValues() != null)
        {
            adjustedHeight = (float) AngleConverter.convert(baseShape.getAdjustValues().values.get(1)) / 100000F * baseShape.getWidth();

            adjustedWidth = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(0)) / 100000F * baseShape.getHeight();

            adjustedHeight2 = (float) AngleConverter.convert(baseShape.getAdjustValues().values.get(3)) / 100000F * baseShape.getWidth();

            adjustedWidth2 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(2)) / 100000F * baseShape.getHeight();

            adjustedHeight3 = (float) AngleConverter.convert(baseShape.getAdjustValues().values.get(5)) / 100000F * baseShape.getWidth();

            adjustedWidth3 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(4)) / 100000F * baseShape.getHeight();

            adjustedHeight4 = (float) AngleConverter.convert(baseShape.getAdjustValues().values.get(7)) / 100000F * baseShape.getWidth();

            adjustedWidth4 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(6)) / 100000F * baseShape.getHeight();
        }
        else
        {
            adjustedHeight = -1 * 0.08333F * baseShape.getWidth();
            adjustedWidth = 0.1875F * baseShape.getHeight();
            adjustedHeight2 = -1 * 0.16667F * baseShape.getWidth();
            adjustedWidth2 = 0.1875F * baseShape.getHeight();
            adjustedHeight3 = -1 * 0.16667F * baseShape.getWidth();
            adjustedWidth3 = 1F * baseShape.getHeight();
            adjustedHeight4 = -1 * 0.08333F * baseShape.getWidth();
            adjustedWidth4 = 1.12963F * baseShape.getHeight();
        }

        float b;
        float c;

        // Horizontal
        float extraWidth = 0;
        b = adjustedHeight > adjustedHeight2 ? adjustedHeight2 : adjustedHeight;
        b = adjustedHeight3 > b ? b : adjustedHeight3;
        b = adjustedHeight4 > b ? b : adjustedHeight4;
        if (b < (float)0)
        {
            extraWidth += -1 * b;
            s.setX(b + (float)baseShape.getLeft());
        }
        b = (adjustedHeight3 < (adjustedHeight < adjustedHeight2 ? adjustedHeight2 : adjustedHeight) ? (adjustedHeight < adjustedHeight2 ? adjustedHeight2 : adjustedHeight) : adjustedHeight3);
        b = adjustedHeight4 < b ? b : adjustedHeight4;
        if (b > (float)baseShape.getWidth())
        {
            extraWidth += b - (float)baseShape.getWidth();
        }
        s.setWidth((float)baseShape.getWidth() + extraWidth);

        // Vertical
        float extraHeight = 0;
        c = adjustedWidth > adjustedWidth2 ? adjustedWidth2 : adjustedWidth;
        c = adjustedWidth3 > c ? c : adjustedWidth3;
        c = adjustedWidth4 > c ? c : adjustedWidth4;
        if (c < 0)
        {
            extraHeight += -1 * c;
            s.setY(c + (float)baseShape.getTop());
        }
        c = adjustedWidth3 < (adjustedWidth < adjustedWidth2 ? adjustedWidth2 : adjustedWidth) ? (adjustedWidth < adjustedWidth2 ? adjustedWidth2 : adjustedWidth) : adjustedWidth3;
        c = adjustedWidth4 < c ? c : adjustedWidth4;
        if (c > (float)baseShape.getHeight())
        {
            extraHeight += c - (float)baseShape.getHeight();
        }
        s.setHeight((float)baseShape.getHeight() + extraHeight);

        s.inflate(baseShape.getLine().getWidth() / 2f, baseShape.getLine().getWidth() / 2f);

        return s;
    }

    /**
     * Two adjust points only: x from values 1 and 3 scaled by width, y from values 0 and 2 scaled
     * by height; the box keeps the shape's origin, grows by the overhang on each axis, then by
     * half the line width. Defaults on a 120 by 80 shape give x offsets -10 and -46 (46 extra
     * width) and y offsets 15 and 90 (10 extra height).
     */
    static RectangleF getTwoPointBounds(ShapeStyle3 baseShape)
    {
        float adjustedHeight = 0;
        float adjustedWidth = 0;
        float adjustedHeight2 = 0;
        float adjustedWidth2 = 0;

        if (baseShape.getAdjustValues() != null)
        {
            adjustedWidth = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(1));
            adjustedWidth /= (float)100000.0;
            adjustedWidth *= baseShape.getWidth();

            adjustedHeight = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(0));
            adjustedHeight /= (float)100000.0;
            adjustedHeight *= baseShape.getHeight();

            adjustedWidth2 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(3));
            adjustedWidth2 /= (float)100000.0;
            adjustedWidth2 *= baseShape.getWidth();

            adjustedHeight2 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(2));
            adjustedHeight2 /= (float)100000.0;
            adjustedHeight2 *= baseShape.getHeight();
        }
        else
        {
            adjustedWidth = -1 * 0.08333F * baseShape.getWidth();
            adjustedHeight = 0.1875f * baseShape.getHeight();
            adjustedWidth2 = -1 * 0.38333f * baseShape.getWidth();
            adjustedHeight2 = 1.125F * baseShape.getHeight();
        }

        float b;

        // Horizontal
        float extraWidth = 0;
        b = (adjustedWidth > adjustedWidth2 ? adjustedWidth2 : adjustedWidth);
        if (b < 0F)
        {
            extraWidth += -1 * b;
        }
        b = (adjustedWidth < adjustedWidth2 ? adjustedWidth2 : adjustedWidth);
        if (b > (float)baseShape.getWidth())
        {
            extraWidth += b - (float)baseShape.getWidth();
        }

        // Vertical
        float extraHeight = 0;
        b = (adjustedHeight > adjustedHeight2 ? adjustedHeight2 : adjustedHeight);
        if (b < 0F)
        {
            extraHeight += -1 * b;
        }
        b = (adjustedHeight < adjustedHeight2 ? adjustedHeight2 : adjustedHeight);
        if (b > (float)baseShape.getHeight())
        {
            extraHeight += b - (float)baseShape.getHeight();
        }

        RectangleF rfBounds = new RectangleF((float)baseShape.getLeft(), (float)baseShape.getTop(), (float)baseShape.getWidth() + extraWidth, (float)baseShape.getHeight() + extraHeight);
        rfBounds.inflate(baseShape.getLine().getWidth() / 2f, baseShape.getLine().getWidth() / 2f);
        return rfBounds;
    }

    /**
     * Three adjust points from values 5/4, 1/0 and 3/2, measured the same way with the origin
     * kept. Defaults on a 120 by 80 shape give x offsets -56, -10 and -20, adding 56 to the width,
     * and y offsets 90, 15 and 15, adding 10 to the height.
     */
    static RectangleF getFourPointBounds(ShapeStyle3 baseShape)
    {
        float adjustedHeight = 0;
        float adjustedWidth = 0;
        float adjustedHeight2 = 0;
        float adjustedWidth2 = 0;
        float adjustedHeight3 = 0;
        float adjustedWidth3 = 0;
        if (baseShape.getAdjustValues() != null)
        {
            adjustedHeight = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(5)) / 100000F * baseShape.getWidth();
            adjustedWidth = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(4)) / 100000F * baseShape.getHeight();
            adjustedHeight2 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(1)) / 100000F * baseShape.getWidth();
            adjustedWidth2 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(0)) / 100000F * baseShape.getHeight();
            adjustedHeight3 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(3)) / 100000F * baseShape.getWidth();
            adjustedWidth3 = (float)AngleConverter.convert(baseShape.getAdjustValues().values.get(2)) / 100000F * baseShape.getHeight();
        }
        else
        {
            adjustedHeight = -0.46667F * baseShape.getWidth();
            adjustedWidth = 1.125F * baseShape.getHeight();
            adjustedHeight2 = -0.08333F * baseShape.getWidth();
            adjustedWidth2 = 0.1875F * baseShape.getHeight();
            adjustedHeight3 = -0.16667F * baseShape.getWidth();
            adjustedWidth3 = 0.1875F * baseShape.getHeight();
        }

        float b;

        // Horizontal
        float extraWidth = (float)0;
        b = (adjustedHeight > adjustedHeight2 ? adjustedHeight2 : adjustedHeight);
        b = (adjustedHeight3 > b ? b : adjustedHeight3);

        if (b < 0F)
        {
            extraWidth += -1 * b;
        }
        b = (adjustedHeight3 < (adjustedHeight < adjustedHeight2 ? adjustedHeight2 : adjustedHeight) ? (adjustedHeight < adjustedHeight2 ? adjustedHeight2 : adjustedHeight) : adjustedHeight3);
        if (b > (float)baseShape.getWidth())
        {
            extraWidth += b - (float)baseShape.getWidth();
        }

        // Vertical
        float extraHeight = (float)0.0;
        b = (adjustedWidth > adjustedWidth2 ? adjustedWidth2 : adjustedWidth);
        b = (adjustedWidth3 > b ? b : adjustedWidth3);
        if (b < 0)
        {
            extraHeight += -1 * b;
        }
        b = (adjustedWidth3 < (adjustedWidth < adjustedWidth2 ? adjustedWidth2 : adjustedWidth) ? (adjustedWidth < adjustedWidth2 ? adjustedWidth2 : adjustedWidth) : adjustedWidth3);
        if (b > (float)baseShape.getHeight())
        {
            extraHeight += b - (float)baseShape.getHeight();
        }

        RectangleF rfBounds = new RectangleF((float)baseShape.getLeft(), (float)baseShape.getTop(), (float)baseShape.getWidth() + extraWidth, (float)baseShape.getHeight() + extraHeight);
        rfBounds.inflate(baseShape.getLine().getWidth() / 2f, baseShape.getLine().getWidth() / 2f);
        return rfBounds;
    }

    /**
     * The three points of getFourPointBounds, read through Converter.toFloat, but a negative
     * overhang also moves x or y to the smallest offset from the shape's left or top, as
     * getOffsetBounds does.
     */
    static RectangleF getTransformedBounds(ShapeStyle3 shape)
    {
        PointF p_3D1 = new PointF();
        PointF p_3D2 = new PointF();
        PointF p_3D3 = new PointF();
        RectangleF _Rect1 = new RectangleF();

        if (shape.getAdjustments() != null)
        {
            // Adjust values are fractions of the shape size, scaled by 100000
            p_3D1.setX(Converter.toFloat(shape.getAdjustments().values.get(5)) / 100000.0f * shape.getWidth());
            p_3D1.setY(Converter.toFloat(shape.getAdjustments().values.get(4)) / 100000.0f * shape.getHeight());

            p_3D2.setX(Converter.toFloat(shape.getAdjustments().values.get(1)) / 100000.0f * shape.getWidth());
            p_3D2.setY(Converter.toFloat(shape.getAdjustments().values.get(0)) / 100000.0f * shape.getHeight());

            p_3D3.setX(Converter.toFloat(shape.getAdjustments().values.get(3)) / 100000.0f * shape.getWidth());
            p_3D3.setY(Converter.toFloat(shape.getAdjustments().values.get(2)) / 100000.0f * shape.getHeight());
        }
        else
        {
            p_3D1.setX(-0.46667f * shape.getWidth());
            p_3D1.setY(1.125f * shape.getHeight());

            p_3D2.setX(-0.08333f * shape.getWidth());
            p_3D2.setY(0.1875f * shape.getHeight());

            p_3D3.setX(-0.16667f * shape.getWidth());
            p_3D3.setY(0.1875f * shape.getHeight());
        }

        float _xDiff = 0;

        // _xOffset is the smallest and _xExtent the largest of the three x offsets; the y pair
        // below works the same way.
        float _xOffset = p_3D3.getX() > (p_3D1.getX() > p_3D2.getX() ? p_3D2.getX() : p_3D1.getX()) ?
        (p_3D1.getX() > p_3D2.getX() ? p_3D2.getX() : p_3D1.getX()) : p_3D3.getX();

        float _xExtent = p_3D3.getX() < (p_3D1.getX() < p_3D2.getX() ? p_3D2.getX() : p_3D1.getX()) ?
        (p_3D1.getX() < p_3D2.getX() ? p_3D2.getX() : p_3D1.getX()) : p_3D3.getX();

        if (_xOffset < 0)
        {
            _xDiff += -_xOffset;
            _Rect1.setX(_xOffset + shape.getLeft());
        }

        if (_xExtent > shape.getWidth())
        {
            _xDiff += _xExtent - shape.getWidth();
        }
        _Rect1.setWidth(shape.getWidth() + _xDiff);

        float _yDiff = 0;
        float _yOffset = p_3D3.getY() > (p_3D1.getY() > p_3D2.getY() ? p_3D2.getY() : p_3D1.getY()) ?
        (p_3D1.getY() > p_3D2.getY() ? p_3D2.getY() : p_3D1.getY()) : p_3D3.getY();

        float _yExtent = p_3D3.getY() < (p_3D1.getY() < p_3D2.getY() ? p_3D2.getY() : p_3D1.getY()) ?
        (p_3D1.getY() < p_3D2.getY() ? p_3D2.getY() : p_3D1.getY()) : p_3D3.getY();

        if (_yOffset < 0)
        {
            _yDiff += -_yOffset;
            _Rect1.setY(_yOffset + shape.getTop());
        }

        if (_yExtent > shape.getHeight())
        {
            _yDiff += _yExtent - shape.getHeight();
        }
        _Rect1.setHeight(shape.getHeight() + _yDiff);

        _Rect1.inflate(shape.getLine().getWidth() / 2.0f, shape.getLine().getWidth() / 2.0f);
        return _Rect1;
    }

    /**
     * Four adjust points in pairs (values 5/4, 1/0, 3/2 and 7/6), with defaults that differ from
     * getExpandedBounds; the box keeps the shape origin, grows by the overhang on each axis, then
     * by half the line width.
     */
    static RectangleF getExpandedBounds2(ShapeStyle3 shape)
    {
        float p_3D1X, p_3D1Y;
        float p_3D2X, p_3D2Y;
        float p_3D3X, p_3D3Y;
        float p_3D4X, p_3D4Y;

        if (shape.getAdjustments() != null)
        {
            p_3D2X = Converter.toFloat(shape.getAdjustments().values.get(1)) / 100000.0f * shape.getWidth();
            p_3D2Y = Converter.toFloat(shape.getAdjustments().values.get(0)) / 100000.0f * shape.getHeight();

            p_3D3X = Converter.toFloat(shape.getAdjustments().values.get(3)) / 100000.0f * shape.getWidth();
            p_3D3Y = Converter.toFloat(shape.getAdjustments().values.get(2)) / 100000.0f * shape.getHeight();

            p_3D1X = Converter.toFloat(shape.getAdjustments().values.get(5)) / 100000.0f * shape.getWidth();
            p_3D1Y = Converter.toFloat(shape.getAdjustments().values.get(4)) / 100000.0f * shape.getHeight();

            p_3D4X = Converter.toFloat(shape.getAdjustments().values.get(7)) / 100000.0f * shape.getWidth();
            p_3D4Y = Converter.toFloat(shape.getAdjustments().values.get(6)) / 100000.0f * shape.getHeight();
        }
        else
        {
            p_3D2X = -0.08333f * shape.getWidth();
            p_3D2Y = 0.1875f * shape.getHeight();

            p_3D3X = -0.08333f * shape.getWidth();
            p_3D3Y = 0.1875f * shape.getHeight();

            p_3D1X = -0.16667f * shape.getWidth();
            p_3D1Y = 1 * shape.getHeight();

            p_3D4X = -0.08918f * shape.getWidth();
            p_3D4Y = 1.12963f * shape.getHeight();
        }

        //To compute the extra width of the expanded bounds
        float _xDiff = 0;
        // second_xVal is the smallest and forth_xVal the largest of the four x offsets, built up
        // pairwise; with the defaults on a 120 by 80 shape they are -20 and -10, so 20 is added to
        // the width, and the y extremes 15 and 90.37 add 10.37 to the height.
        float first_xVal = p_3D1X > (p_3D2X > p_3D3X ? p_3D3X : p_3D2X) ?
        (p_3D2X > p_3D3X ? p_3D3X : p_3D2X) : p_3D1X;

        float second_xVal = p_3D4X > first_xVal ? first_xVal : p_3D4X;

        float third_xVal = p_3D1X < (p_3D2X < p_3D3X ? p_3D3X : p_3D2X) ?
        (p_3D2X < p_3D3X ? p_3D3X : p_3D2X) : p_3D1X;

        float forth_xVal = p_3D4X < third_xVal ? third_xVal : p_3D4X;

        if (second_xVal < 0)
        {
            _xDiff += -second_xVal;
        }

        if (forth_xVal > shape.getWidth())
        {
            _xDiff += forth_xVal - shape.getWidth();
        }

        //To compute the extra height of the expanded bounds
        float _yDiff = 0;
        float first_yVal = p_3D1Y > (p_3D2Y > p_3D3Y ? p_3D3Y : p_3D2Y) ?
        (p_3D2Y > p_3D3Y ? p_3D3Y : p_3D2Y) : p_3D1Y;

        float second_yVal = p_3D4Y > first_yVal ? first_yVal : p_3D4Y;
        float third_yVal = p_3D1Y < (p_3D2Y < p_3D3Y ? p_3D3Y : p_3D2Y) ?
        (p_3D2Y < p_3D3Y ? p_3D3Y : p_3D2Y) : p_3D1Y;

        float forth_yVal = p_3D4Y < third_yVal ? third_yVal : p_3D4Y;

        if (second_yVal < 0)
        {
            _yDiff += -second_yVal;
        }

        if (forth_yVal > shape.getHeight())
        {
            _yDiff += forth_yVal - shape.getHeight();
        }

        //To build the expanded bounds
        RectangleF _Rect1 = new RectangleF(shape.getLeft(), shape.getTop(), shape.getWidth() + _xDiff, shape.getHeight() + _yDiff);
        _Rect1.inflate(shape.getLine().getWidth() / 2.0f, shape.getLine().getWidth() / 2.0f);
        return _Rect1;
    }

    /**
     * The points and extents of getExpandedBounds2, but a negative overhang also moves x or y to
     * that offset from the shape's left or top.
     */
    static RectangleF getClippedBounds(ShapeStyle3 shape)
    {
        float p_3D1X, p_3D1Y;
        float p_3D2X, p_3D2Y;
        float p_3D3X, p_3D3Y;
        float p_3D4X, p_3D4Y;

        RectangleF _Rect1 = new RectangleF();
        if (shape.getAdjustments() != null)
        {
            p_3D2X = Converter.toFloat(shape.getAdjustments().values.get(1)) / 100000.0f * shape.getWidth();
            p_3D2Y = Converter.toFloat(shape.getAdjustments().values.get(0)) / 100000.0f * shape.getHeight();

            p_3D3X = Converter.toFloat(shape.getAdjustments().values.get(3)) / 100000.0f * shape.getWidth();
            p_3D3Y = Converter.toFloat(shape.getAdjustments().values.get(2)) / 100000.0f * shape.getHeight();

            p_3D1X = Converter.toFloat(shape.getAdjustments().values.get(5)) / 100000.0f * shape.getWidth();
            p_3D1Y = Converter.toFloat(shape.getAdjustments().values.get(4)) / 100000.0f * shape.getHeight();

            p_3D4X = Converter.toFloat(shape.getAdjustments().values.get(7)) / 100000.0f * shape.getWidth();
            p_3D4Y = Converter.toFloat(shape.getAdjustments().values.get(6)) / 100000.0f * shape.getHeight();
        }
        else
        {
            p_3D2X = -0.08333f * shape.getWidth();
            p_3D2Y = 0.1875f * shape.getHeight();

            p_3D3X = -0.08333f * shape.getWidth();
            p_3D3Y = 0.1875f * shape.getHeight();

            p_3D1X = -0.16667f * shape.getWidth();
            p_3D1Y = 1 * shape.getHeight();

            p_3D4X = -0.08918f * shape.getWidth();
            p_3D4Y = 1.12963f * shape.getHeight();
        }

        float _xDiff = 0;

        float first_xVal = p_3D1X > (p_3D2X > p_3D3X ? p_3D3X : p_3D2X) ?
        (p_3D2X > p_3D3X ? p_3D3X : p_3D2X) : p_3D1X;
        float second_xVal = p_3D4X > first_xVal ? first_xVal : p_3D4X;
        float third_xVal = p_3D1X < (p_3D2X < p_3D3X ? p_3D3X : p_3D2X) ?
        (p_3D2X < p_3D3X ? p_3D3X : p_3D2X) : p_3D1X;
        float forth_xVal = p_3D4X < third_xVal ? third_xVal : p_3D4X;

        if (second_xVal < 0)
        {
            _xDiff += -second_xVal;
            _Rect1.setX(second_xVal + shape.getLeft());
        }

        if (forth_xVal > shape.getWidth())
        {
            _xDiff += forth_xVal - shape.getWidth();
        }

        _Rect1.setWidth(shape.getWidth() + _xDiff);

        float _yDiff = 0;

        float first_yVal = p_3D1Y > (p_3D2Y > p_3D3Y ? p_3D3Y : p_3D2Y) ?
        (p_3D2Y > p_3D3Y ? p_3D3Y : p_3D2Y) : p_3D1Y;
        float second_yVal = p_3D4Y > first_yVal ? first_yVal : p_3D4Y;
        float third_yVal = p_3D1Y < (p_3D2Y < p_3D3Y ? p_3D3Y : p_3D2Y) ?
        (p_3D2Y < p_3D3Y ? p_3D3Y : p_3D2Y) : p_3D1Y;
        float forth_yVal = p_3D4Y < third_yVal ? third_yVal : p_3D4Y;

        if (second_yVal < 0)
        {
            _yDiff += -second_yVal;
            _Rect1.setY(second_yVal + shape.getTop());
        }

        if (forth_yVal > shape.getHeight())
        {
            _yDiff += forth_yVal - shape.getHeight();
        }

        _Rect1.setHeight(shape.getHeight() + _yDiff);
        _Rect1.inflate(shape.getLine().getWidth() / 2.0f, shape.getLine().getWidth() / 2.0f);
        //To return the shape bounds 
        return _Rect1;
    }

    /**
     * Uses one offset point from adjust values 0 (x) and 1 (y). An offset reaching beyond half the
     * side adds the excess plus one thirty-sixth of the side, and the box moves left or up by that
     * amount only when the offset is negative. Defaults on a 120 by 80 shape: x offset -25 stays
     * within 60, y offset 50 exceeds 40 by 10 and adds 12.22, and being positive it leaves the top
     * in place.
     */
    static RectangleF getMarginBounds(ShapeStyle3 shape)
    {
        float _sWidth = shape.getWidth();
        float _sHeight = shape.getHeight();

        float _offsetX;
        float _offsetY;
        float _xDiff = 0;
        float _yDiff = 0;

        //To get the offset point of the shape bounds 
        if (shape.getAdjustments() != null)
        {
            _offsetX = Converter.toFloat(shape.getAdjustments().values.get(0)) / 100000.0f * _sWidth;
            _offsetY = Converter.toFloat(shape.getAdjustments().values.get(1)) / 100000.0f * _sHeight;
        }
        else
        {
            _offsetX = -0.20833f * _sWidth;
            _offsetY = 0.625f * _sHeight;
        }

        if (Math.abs(_offsetX) > _sWidth / 2)
        {
            //To calculate the extra width of the margin bounds
            _xDiff = Math.abs(_offsetX) - _sWidth / 2 + _sWidth / 36;
        }

        if (Math.abs(_offsetY) > _sHeight / 2)
        {
            //To calculate the extra height of the margin bounds
            _yDiff = Math.abs(_offsetY) - _sHeight / 2 + _sHeight / 36;
        }

        float _margLeft;
        float _margTop;
        _margLeft = 0;
        if (_margLeft > _offsetX)
        {
            _margLeft = shape.getLeft() - _xDiff;
        }
        else
        {
            _margLeft = shape.getLeft();
        }
        _margTop = 0;
        if (_margTop > _offsetY)
        {
            _margTop = shape.getTop() - _yDiff;
        }
        else
        {
            _margTop = shape.getTop();
        }

        RectangleF _Rect1 = new RectangleF(_margLeft, _margTop, shape.getWidth() + _xDiff, shape.getHeight() + _yDiff);
        _Rect1.inflate(shape.getLine().getWidth() / 2.0f, shape.getLine().getWidth() / 2.0f);
        return _Rect1;
    }

    /// <summary> 
    /// To get the points of perpendicular line segment for the given point (pointX,pointY)
    /// on the line from (x1,y1) to (x2,y2)
    /// </summary>
    /// <param name="x1">x-coordinate value of the start point</param>
    /// <param name="y1">y-coordinate value of the start point</param>
    /// <param name="pointX">x-coordinate value of the given point</param>
    /// <param name="pointY">y-coordinate value of the given point</param>
    /// <param name="segLength">Length of the perpendicular line segment</param>
    /// <param name="x2">x-coordinate value of the end point</param>
    /// <param name="y2">y-coordinate value of the end point</param>
    /// <param name="segType">0 to place the segment at the given point; otherwise it is placed on the line half the segment length away from it</param>
    private static PointF[] getPerpendicularSegment(double x1, double y1, double pointX, double pointY, double segLength, double x2, double y2, double segType)
    {

        // When slope value is 0
        if (Math.abs(y2 - y1) < 1.0)
        {
            // A rise under one unit counts as horizontal, so the segment is vertical through the
            // point.
            PointF p1 = new PointF((float)pointX, (float)(pointY - segLength / 2));
            PointF p2 = new PointF((float)pointX, (float)(pointY + segLength / 2));
            return new PointF[] { p1, p2 };
        }
        // When slope value is 90
        if (Math.abs(x2 - x1) < 1.0)
        {
            // A run under one unit counts as vertical, so the segment is horizontal through the
            // point.
            PointF p1 = new PointF((float)(pointX - segLength / 2), (float)pointY);
            PointF p2 = new PointF((float)(pointX + segLength / 2), (float)pointY);
            return new PointF[] { p1, p2 };
        }

        // Other than 0 and 90
        double slopeM1 = (y2 - y1) / (x2 - x1);
        double yIntercept = y1 - slopeM1*x1;

        // To get the slope, perpendicular to the original
        double slopeM2 = -1.0 / slopeM1;

        //To calculate the y-intercept value at the given point 
        double yIntercept1 = pointY - slopeM2*pointX;

        double newx1,newy1;
        double newx2,newy2;
        // segType 0 keeps the segment centred on the given point; any other value acts only as a
        // flag, and the distance moved along the line is half the segment's own length.
        if(segType == 0)
        {
            //To calculate the points on perpendicular line segment
            double[] segPoint = solveQuadraticPoints(slopeM2, yIntercept1, pointX, pointY, segLength / 2);
            newx1 = segPoint[0];
            newy1 = segPoint[1];
            newx2 = segPoint[2];
            newy2 = segPoint[3];
        }
        else
        {
            //To calculate one point of the segment and the corresponding y-intercept value
            double[] segPoint = solveQuadraticPoints(slopeM1, yIntercept, pointX, pointY, segLength / 2);

            // The two points at that distance along the line lie either side of the given point;
            // the x and y kept are each the one inside the line's range, so the move goes toward
            // the other end. For the line (0, 0)-(10, 10), point (0, 0) and length 4, the point
            // moves to (1.41, 1.41) and the segment ends at (0, 2.83) and (2.83, 0).
            newx1 = segPoint[0];
            newy1 = segPoint[1];
            newx2 = segPoint[2];
            newy2 = segPoint[3];

            double endX,endY;
            if (isWithinRange(newx1, x1, x2))
            {
                endX = newx1;
            }
            else
            {
                endX = newx2;
            }
            if (isWithinRange(newy1, y1, y2))
            {
                endY = newy1;
            }
            else
            {
                endY = newy2;
            }

            yIntercept1 = endY - (slopeM2 * endX);  // To perpendicular line segment y-intercept value
            segPoint = solveQuadraticPoints(slopeM2, yIntercept1, endX, endY, segLength / 2);  // To calculate the points on perpendicular line segment
            newx1 = segPoint[0];
            newy1 = segPoint[1];
            newx2 = segPoint[2];
            newy2 = segPoint[3];
        }

        // To points of perpendicular segment
        PointF p1 = new PointF((float)newx1, (float)newy1);
        PointF p2 = new PointF((float)newx2, (float)newy2);

        return new PointF[] { p1, p2 };
    }

    /**
     * Inclusive range test that accepts the bounds in either order.
     */
    static boolean isWithinRange(double valueToCheck, double x1, double x2)
    {
        //To find the minimum of the two values
        double min1 = Math.min(x1, x2);

        //To find the maximum of the two values
        double max1 = Math.max(x1, x2);

        //To check the value whether it lies between a range
        if (valueToCheck < min1 || valueToCheck > max1)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /// <summary>
    /// To get the points on the perpendicular line segment for the given end point with slope and y-intercept value of perpendicular line segment.
    /// </summary>
    /// <param name="m2">slope value of the perpendicular line segment</param>
    /// <param name="c2">y-intercept value of the perpendicular line segment</param>
    /// <param name="x2">x-coordinate value of the end point</param>
    /// <param name="y2">y-coordinate value of the end point</param>
    /// <param name="segLength">length of the perpendicular line segment</param>
    static double[] solveQuadraticPoints(double m2, double c2, double x2, double y2, double segLength)
    {
        // Substitutes y = m2 x + c2 into the circle of radius segLength around (x2, y2) and solves
        // the quadratic for x; x1 is the smaller root and x3 the larger, each paired with its y on
        // the line. For m2 = 0, c2 = 0, centre (0, 0) and length 2, the points are (-2, 0) and (2,
        // 0).
        double quadA = 1 + (m2 * m2);
        double quadB = (2 * m2 * c2) - (2 * x2) - (2 * y2 * m2);
        double quadC = (x2 * x2) + (y2 * y2) + (c2 * c2) - (segLength * segLength) - (2 * y2 * c2);
        double x1 = (-quadB - Math.sqrt((quadB * quadB) - (4 * quadA * quadC))) / (2 * quadA);
        double x3 = (-quadB + Math.sqrt((quadB * quadB) - (4 * quadA * quadC))) / (2 * quadA);
        double y1 = (m2 * x1) + c2;
        double y3 = (m2 * x3) + c2;
        return new double[] { x1, y1, x3, y3 };
    }

    /**
     * Smallest box around the points with width and height rounded up to whole units, less a 1e-5
     * tolerance so a span of exactly 10 stays 10 while 3.2 becomes 4; a zero span becomes 1. An
     * empty array gives a 1 by 1 box at (0, 0).
     */
    static RectangleF getBoundingRect(PointF[] pointArray)
    {
        float minX = 0, maxX = 0, minY = 0, maxY = 0;
        if (pointArray.length > 0)
        {
            minX = pointArray[0].getX();
            maxX = pointArray[0].getX();
            minY = pointArray[0].getY();
            maxY = pointArray[0].getY();
        }
        for (int i = 1; i < pointArray.length; i++)
        {
            PointF point = pointArray[i];
            if (point.getX() < minX)
            {
                minX = point.getX();
            }
            if (point.getX() > maxX)
            {
                maxX = point.getX();
            }
            if (point.getY() < minY)
            {
                minY = point.getY();
            }
            if (point.getY() > maxY)
            {
                maxY = point.getY();
            }
        } // end for

        float left = minX - 0;
        float top = minY - 0;
        float width = (float) Math.ceil(maxX - left - 1e-5);
        if (width == 0)
        {
            width = 1;
        }
        float height = (float) Math.ceil(maxY - top - 1e-5);
        if (height == 0)
        {
            height = 1;
        }

        return (new RectangleF(left, top, width, height));
    }

    /**
     * Removes null entries from the caller's list itself, stepping the index back after each
     * removal so neighbouring nulls are not skipped, then copies the rest in order.
     */
    static PointF[] toPointArray(ArrayList points)
    {
        //To remove any null values in the points array
        for (int i = 0; i < points.size(); i++)
        {
            if (points.get(i) == null)
            {
                points.remove(i);
                i--;
            }
        }
        PointF[] newPoints = new PointF[points.size()];
        for (int i = 0; i < points.size(); i++)
        {
            newPoints[i] = (PointF)points.get(i);
        }
        return newPoints;
    }


    /**
     * Bounds of the first path LayoutPathBuilder builds for the shape's position and size.
     */
    static RectangleF getLayoutBounds(ShapeStyle3 shape)
    {
        //To get the x-coordinate of the shape
        float sX = shape.getLeft();

        //To get the y-coordinate of the shape
        float sY = shape.getTop();

        //To get the width of the shape
        float sWidth = shape.getSize().getWidth();

        //To get the height of the shape
        float sHeight = shape.getSize().getHeight();

        //To get the layout bounds of the shape 
        RectangleF localRect = new RectangleF(sX, sY, sWidth, sHeight);

        GraphicsPath[] ds = LayoutPathBuilder.createPaths(shape, localRect);
        //To get the layout bounds of the shape from its first path
        RectangleF newRect = PathBounds.getBounds(ds[0]);
        return newRect;
    }

    /**
     * As getLayoutBounds with AutoSizePathBuilder, except that a zero width is replaced by the
     * width computeShapeBounds gives for the shape content.
     */
    static RectangleF getLayoutBoundsAutoHeight(ShapeStyle3 shape)
    {
        //To get the x-coordinate of the shape 
        float sX = shape.getLeft();

        //To get the y-coordinate of the shape 
        float sY = shape.getTop();

        //To get the width of the shape 
        float sWidth = shape.getSize().getWidth();

        //To get the height of the shape
        float sHeight = shape.getSize().getHeight();

        if (sWidth == 0)
        {
            sWidth = computeShapeBounds(shape.content, true).getWidth();
        }

        RectangleF localRect = new RectangleF(sX, sY, sWidth, sHeight);

        GraphicsPath[] ds = AutoSizePathBuilder.createPaths(shape, localRect);
        //To get the layout bounds of the shape from its first path
        RectangleF newRect = PathBounds.getBounds(ds[0]);
        return newRect;
    }

    /**
     * As getLayoutBounds with AltLayoutPathBuilder.
     */
    static RectangleF getLayoutBoundsAlt(ShapeStyle3 shape)
    {
        //To get the x-coordinate of the shape
        float sX = shape.getLeft();

        //To get the y-coordinate of the shape
        float sY = shape.getTop();

        //To get the width of the shape
        float sWidth = shape.getSize().getWidth();

        //To get the height of the shape
        float sHeight = shape.getSize().getHeight();

        //To get the layout bounds of the shape 
        RectangleF localRect = new RectangleF(sX, sY, sWidth, sHeight);

        GraphicsPath[] ds = AltLayoutPathBuilder.createPaths(shape, localRect);
        //To get the layout bounds of the shape from its first path
        RectangleF newRect = PathBounds.getBounds(ds[0]);
        return newRect;
    }

    /// <summary>
    /// Bounding rect of the shape's outline points and its cell border
    /// </summary>
    static RectangleF2 buildOutlinePoints(ShapeStyle3 shape)
    {
        GraphicsPath2[] paths = null;
        RectangleF2 bounds = new RectangleF2(shape.getBounds().getX(), shape.getBounds().getY(), shape.getBounds().getWidth(), shape.getBounds().getHeight());

        // Types 37, 38 and 39 use the bounds of their first built path; other types, or no paths,
        // use the plain bounds. The result grows by half the line weight and is joined with
        // buildCellBorder's box by bounding both sets of corners.
        switch (shape.getShapeType())
        {
            case 37:
                paths = RightBracePathBuilder.createPaths(shape, bounds);
                break;
            case 38:
                paths = LeftBracketPathBuilder.createPaths(shape, bounds);
                break;
            case 39:
                paths = RightBracketPathBuilder.createPaths(shape, bounds);
                break;
        }

        RectangleF2 shapeRect;
        if (paths != null && paths.length > 0)
        {
            shapeRect = BitmapDecoder.getBounds(paths[0]);
        }
        else
        {
            shapeRect = new RectangleF2(shape.getBounds().getX(), shape.getBounds().getY(), shape.getBounds().getWidth(), shape.getBounds().getHeight());
        }
		
        shapeRect.inflate(shape.getLineFormat().getWeight() / 2f, shape.getLineFormat().getWeight() / 2f);

        RectangleF2 cellRect = buildCellBorder(shape);
        PointF2[] points = {
            new PointF2(shapeRect.getLeft(), shapeRect.getTop()),  // tl
            new PointF2(shapeRect.getRight(), shapeRect.getTop()),  // tr
            new PointF2(shapeRect.getLeft(), shapeRect.getBottom()),  // bl
            new PointF2(shapeRect.getRight(), shapeRect.getBottom()),  // br
			
            new PointF2(cellRect.getLeft(), cellRect.getTop()),	// tl
            new PointF2(cellRect.getRight(), cellRect.getTop()),	// tr
            new PointF2(cellRect.getLeft(), cellRect.getBottom()),	// bl
            new PointF2(cellRect.getRight(), cellRect.getBottom())		// br
        };

        return getBoundingRect(points);
    }
	
    /**
     * True only for shape types 34, 37, 38, 39 and 40, the types buildCellBorder and
     * buildAdjustedBorder lay along the box edges instead of the diagonal.
     */
    private static boolean isShapeType(ShapeStyle3 shape)
    {
        int type = shape.getShapeType();
        switch (type)
        {
            case 34:
            case 37:
            case 38:
            case 39: 
            case 40:
                return true;
        }
        return false;
    }

    /**
     * Bounds of the first path ShapePathBuilder builds, grown by half the line weight and joined
     * with the arrow box buildAdjustedBorder makes on that grown box.
     */
    static RectangleF2 computeRotatedBounds(ShapeStyle3 shape)
    {
        // Get bounding rect
        float sx = shape.getLeft();
        float sy = shape.getTop();
        float sw = shape.getBounds().getWidth();
        float sh = shape.getBounds().getHeight();

        RectangleF2 rect = new RectangleF2(sx,sy,sw,sh);
        GraphicsPath2[] paths = ShapePathBuilder.createPaths(shape,  rect);

        GraphicsPath2 inFlatPath = paths[0];

        RectangleF2 shapeRect = BitmapDecoder.getBounds(inFlatPath);
        shapeRect.inflate(shape.getLineFormat().getWeight()/2f, shape.getLineFormat().getWeight()/2f);

        RectangleF2 cellRect = buildAdjustedBorder(shape, shapeRect);
        PointF2[] points = {
            new PointF2(shapeRect.getLeft(), shapeRect.getTop()), // tl
            new PointF2(shapeRect.getRight(), shapeRect.getTop()), // tr
            new PointF2(shapeRect.getLeft(), shapeRect.getBottom()), // bl
            new PointF2(shapeRect.getRight(), shapeRect.getBottom()), // br

            new PointF2(cellRect.getLeft(), cellRect.getTop()), // tl
            new PointF2(cellRect.getRight(), cellRect.getTop()), // tr
            new PointF2(cellRect.getLeft(), cellRect.getBottom()), // bl
            new PointF2(cellRect.getRight(), cellRect.getBottom()), // br
        };

        return getBoundingRect(points);
    }
	
    /**
     * Sizes the box from the span of columns and rows between the start and end cells. When the
     * end column is past the start column, the span from the next column to the end offset is
     * added to the shape width plus 5; otherwise the span between them is used and the shape width
     * wins when larger. A forward span of 60 with a 40-wide shape gives 105. Rows work the same
     * way without the +1 on the start.
     */
    static RectangleF2 computeLabelBounds(ShapeStyle3 shape, boolean updateShapeSize)
    {
        int startCol = shape.getStartColumn();
        int startRow = shape.getStartRow();
        int endCol = shape.getEndColumn();
        int endRow = shape.getEndRow();

        float width = 0.f;
        float totalWidth = 0.f;
        if (startCol + 1 <= endCol)
        {
            width = shape.getColumnsWidth(startCol + 1, 0, endCol, shape.getEndColumnOffset());
            totalWidth = width + shape.getBounds().getWidth() + 5.f;
        }
        else
        {
            width = shape.getColumnsWidth(endCol, shape.getEndColumnOffset(), startCol + 1, 0);
            totalWidth = width + 5.f;
            if (shape.getBounds().getWidth() > width)
            {
                totalWidth = shape.getBounds().getWidth() + 5.f;
            }
        }
        float height = 0.f;
        float totalHeight = 0.f;
        if (startRow <= endRow)
        {
            height = shape.getRowsHeight(startRow, 0, endRow, shape.getEndRowOffset());
            totalHeight = height + shape.getBounds().getHeight() + 5.f;
        }
        else
        {
            height = shape.getRowsHeight(endRow, shape.getEndRowOffset(), startRow, 0);
            totalHeight = height + 5.f;
            if (shape.getBounds().getHeight() > height)
            {
                totalHeight = shape.getBounds().getHeight() + 5.f;
            }
        }
		
        // The spans are stored on the shape whether or not updateShapeSize is set.
        shape.setSpanWidth(width);
        shape.setSpanHeight(height);
        RectangleF2 valueRect = new RectangleF2(shape.getBounds().getX(), shape.getBounds().getY(), totalWidth, totalHeight);
		
        // The box moves back by the shape's offset on each axis whose span runs forward: both axes
        // when both run forward, x only when rows run backward, y only when columns run backward,
        // and neither when both run backward.
        if (updateShapeSize)
        {
            //  update position
            float dx = 0.f;
            float dy = 0.f;
            if (shape.getStartRow() > shape.getEndRow() && shape.getStartColumn() + 1 <= shape.getEndColumn())
            {
                dx = -shape.getOffsetX();
                dy = 0.f;
            }
            else if (shape.getStartColumn() + 1 > shape.getEndColumn() && shape.getStartRow() <= shape.getEndRow())
            {
                dx = 0.f;
                dy = -shape.getOffsetY();
            }
            else if (shape.getStartColumn() + 1 > shape.getEndColumn() && shape.getStartRow() > shape.getEndRow())
            {
                dx = 0.f;
                dy = 0.f;
            }
            else
            {
                dx = -shape.getOffsetX();
                dy = -shape.getOffsetY();
            }

            valueRect.setX(valueRect.getX() + dx);
            valueRect.setY(valueRect.getY() + dy);
        }
        return valueRect;
    }

    /**
     * Fixed arrow sizes by weight band (1 or less, or heavier), indexed by the width setting (0,
     * 1, other) and the length setting (0, 1, other) for each arrow type, written into the
     * one-element arrays. Weight 0.75, type 3, width setting 1 and length setting 2 give 13 by 18.
     */
    private static void fillMarkerSizes(int pr11, int size, int cy, LineProperties lineProps, float[] outWidth, float[] outHeight)
    {
        if (lineProps.getWeight() <= 1.f)
        {
            if (size == 0)
            {
                switch (pr11)
                {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        outWidth[0] = 4.5f;
                        break;
                    default:
                        outWidth[0] = 6.5f;
                        break;
                }
            }
            else if (size == 1)
            {
                switch (pr11)
                {
                    case 1:
                    case 2:
                        outWidth[0] = 7.f;
                        break;
                    case 3:
                    case 4:
                        outWidth[0] = 13.f;
                        break;
                    default:
                        outWidth[0] = 9.f;
                        break;
                }
            }
            else
            {
                switch (pr11)
                {
                    case 1:
                    case 3:
                        outWidth[0] = 12.5f;
                        break;
                    case 2:
                    case 4:
                        outWidth[0] = 23.f;
                        break;
                    default:
                        outWidth[0] = 12.5f;
                        break;
                }
            }

            if (cy == 0)
            {
                switch (pr11)
                {
                    case 1:
                    case 2:
                        outHeight[0] = 4.5f;
                        break;
                    case 3:
                    case 4:
                        outHeight[0] = 6.5f;
                        break;
                    default:
                        outHeight[0] = 6.f;
                        break;
                }
            }
            else if (cy == 1)
            {
                switch (pr11)
                {
                    case 1:
                    case 2:
                        outHeight[0] = 7.f;
                        break;
                    case 3:
                    case 4:
                        outHeight[0] = 10.f;
                        break;
                    default:
                        outHeight[0] = 8.5f;
                        break;
                }
            }
            else
            {
                switch (pr11)
                {
                    case 1:
                    case 2:
                    case 5:
                        outHeight[0] = 12.5f;
                        break;
                    case 3:
                    case 4:
                        outHeight[0] = 18.f;
                        break;
                    default:
                        outHeight[0] = 12.5f;
                        break;
                }
            }
        }
        else 
        {
            if (size == 0)
            {
                switch (pr11)
                {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        outWidth[0] = 4.f;
                        break;
                    default:
                        outWidth[0] = 10.f;
                        break;
                }
            }
            else if (size == 1)
            {
                switch (pr11)
                {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        outWidth[0] = 8.f;
                        break;
                    default:
                        outWidth[0] = 14.f;
                        break;
                }
            }
            else
            {
                switch (pr11)
                {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        outWidth[0] = 16.f;
                        break;
                    default:
                        outWidth[0] = 20.f;
                        break;
                }
            }

            if (cy == 0)
            {
                switch (pr11)
                {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        outHeight[0] = 4.f;
                        break;
                    default:
                        outHeight[0] = 10.f;
                        break;
                }
            }
            else if (cy == 1)
            {
                switch (pr11)
                {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        outHeight[0] = 8.f;
                        break;
                    default:
                        outHeight[0] = 14.f;
                        break;
                }
            }
            else
            {
                switch (pr11)
                {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        outHeight[0] = 16.f;
                        break;
                    default:
                        outHeight[0] = 20.f;
                        break;
                }
            }
        }
    }

    /**
     * A zero width or height is first replaced on the shape by its size in points converted with
     * MathUtil.fromPoints, or 0.001 if that is also zero; valueRect was copied before these
     * updates. Types 13, 66, 67 and 68 build a path whose points are turned about the shape centre
     * by buildTransform and bounded; other types keep valueRect. The result grows by half the line
     * weight.
     */
    static RectangleF2 computeFittedBounds(ShapeStyle3 shape)
    {
        RectangleF2 valueRect = new RectangleF2(shape.getBounds().getX(), shape.getBounds().getY(), shape.getBounds().getWidth(), shape.getBounds().getHeight());
		
        if (shape.getBounds().getWidth() == 0.f)
        {
            shape.setWidth(MathUtil.fromPoints(shape.dimensions.getWidthPt()));

            if (shape.getWidth() == 0.f)
            {
                shape.setWidth(0.001f);	
            }
        }
        if (shape.getBounds().getHeight() == 0.f)
        {
            shape.setHeight(MathUtil.fromPoints(shape.dimensions.getHeightPt()));
            if (shape.getHeight() == 0.f)
            {
                shape.setHeight(0.001f);	
            }
        }
		
        GraphicsPath2 inFlatPath = null;
		
        switch (shape.getShapeType())
        {
            case 13:
                inFlatPath = LabelPathBuilder.createPath(shape, valueRect, false);
                break;
            case 66:
                inFlatPath = ShapeTextLayout.createPath(shape, valueRect, false);
                break;
            case 67:
                inFlatPath = ArrowPathShape.createPath(shape, valueRect, false);
                break;
            case 68:
                inFlatPath = ShapeOutlineBuilder.createPaths(shape, valueRect, false)[0];
                break;
        }
		
        if (inFlatPath != null)
        {
            // modify bounding rect by angle
            PointF2[] rectPoints = inFlatPath.getPathPoints();
            Matrix2 mt = buildTransform(shape);
            mt.transformPoints(rectPoints);
            valueRect = BoundsCalculator.getBounds(rectPoints);
        }
		
        valueRect.inflate(shape.getLineFormat().getWeight() / 2f, shape.getLineFormat().getWeight() / 2f);

        return valueRect;
    }
	
    /**
     * Turning about the shape centre: translate to the scaled centre, rotate, translate back.
     */
    static Matrix2 buildTransform(ShapeStyle3 shape)
    {
        Matrix2 mtx = new Matrix2();
        RectangleF2 bound = new RectangleF2(shape.getLeft(), shape.getTop(), shape.getWidth(), shape.getHeight());
        PointF2 realCentar = new PointF2((bound.getX() + bound.getWidth() / 2f), (bound.getY() + bound.getHeight() / 2f));
        mtx.translate(MathUtil.scale(realCentar.getX()), MathUtil.scale(realCentar.getY()));
        mtx.rotate(shape.getRotationAngle());
        mtx.translate(-MathUtil.scale(realCentar.getX()), -MathUtil.scale(realCentar.getY()));

        return mtx;
    }

    /// <summary>
    /// Paddings X and Y sizes
    /// </summary>
    static SizeF2 computePadding(int pr11, int size, int cy, LineProperties lineProps)
    {
        // Three weight bands pick the sizes. Weight 1 or less and weight under 2 use fixed tables
        // indexed by arrow type and by the size (x) and cy (y) settings, leaving 0 for types
        // outside 1 to 5. From weight 2 the rounded width drives formulas and tables for some
        // types, and those results are divided by the width so callers that multiply by the
        // thickness get the full size back.
        float x = 0.f;
        float y = 0.f;
        if (lineProps.getWeight() <= 1.f)
        {
            if (size == 0)
            {
                switch (pr11)
                {
                    case 1:
                        x = 2.5f;
                        break;
                    case 2:
                        x = 4.f;
                        break;
                    case 3:
                        x = 4.f;
                        break;
                    case 4:
                        x = 4.f;
                        break;
                    case 5:
                        x = 6.f;
                        break;
                }
            }
            else if (size == 1)
            {
                switch (pr11)
                {
                    case 1:
                        x = 4.f;
                        break;
                    case 2:
                        x = 4.f;
                        break;
                    case 3:
                        x = 4.f;
                        break;
                    case 4:
                        x = 4.f;
                        break;
                    case 5:
                        x = 8.f;
                        break;
                }
            }
            else
            {
                switch (pr11)
                {
                    case 1:
                        x = 4.f;
                        break;
                    case 2:
                        x = 4.f;
                        break;
                    case 3:
                        x = 10.f;
                        break;
                    case 4:
                        x = 10.f;
                        break;
                    case 5:
                        x = 12.f;
                        break;
                }
            }

            if (cy == 0)
            {
                switch (pr11)
                {
                    case 1:
                        y = 3.f;
                        break;
                    case 2:
                        y = 4.f;
                        break;
                    case 3:
                        y = 4.f;
                        break;
                    case 4:
                        y = 4.f;
                        break;
                    case 5:
                        y = 6.f;
                        break;
                }
            }
            else if (cy == 1)
            {
                switch (pr11)
                {
                    case 1:
                        y = 4.f;
                        break;
                    case 2:
                        y = 4.f;
                        break;
                    case 3:
                        y = 4.f;
                        break;
                    case 4:
                        y = 4.f;
                        break;
                    case 5:
                        y = 10.f;
                        break;
                }
            }
            else
            {
                switch (pr11)
                {
                    case 1:
                        y = 6.f;
                        break;
                    case 2:
                        y = 6.f;
                        break;
                    case 3:
                        y = 10.f;
                        break;
                    case 4:
                        y = 10.f;
                        break;
                    case 5:
                        y = 12.f;
                        break;
                }
            }
        }
        else if (lineProps.getWeight() < 2.f)
        {
            if (size == 0)
            {
                switch (pr11)
                {
                    case 1:
                        x = 2.5f;
                        break;
                    case 2:
                        x = 4.f;
                        break;
                    case 3:
                        x = 4.f;
                        break;
                    case 4:
                        x = 4.f;
                        break;
                    case 5:
                        x = 6.f;
                        break;
                }
            }
            else if (size == 1)
            {
                switch (pr11)
                {
                    case 1:
                        x = 4.f;
                        break;
                    case 2:
                        x = 4.f;
                        break;
                    case 3:
                        x = 4.f;
                        break;
                    case 4:
                        x = 4.f;
                        break;
                    case 5:
                        x = 6.f;
                        break;
                }
            }
            else
            {
                switch (pr11)
                {
                    case 1:
                        x = 4.f;
                        break;
                    case 2:
                        x = 4.f;
                        break;
                    case 3:
                        x = 4.f;
                        break;
                    case 4:
                        x = 4.f;
                        break;
                    case 5:
                        x = 6.f;
                        break;
                }
            }

            if (cy == 0)
            {
                switch (pr11)
                {
                    case 1:
                        y = 3.f;
                        break;
                    case 2:
                        y = 4.f;
                        break;
                    case 3:
                        y = 4.f;
                        break;
                    case 4:
                        y = 4.f;
                        break;
                    case 5:
                        y = 8.f;
                        break;
                }
            }
            else if (cy == 1)
            {
                switch (pr11)
                {
                    case 1:
                        y = 4.f;
                        break;
                    case 2:
                        y = 4.f;
                        break;
                    case 3:
                        y = 8.f;
                        break;
                    case 4:
                        y = 4.f;
                        break;
                    case 5:
                        y = 8.f;
                        break;
                }
            }
            else
            {
                switch (pr11)
                {
                    case 1:
                        y = 6.f;
                        break;
                    case 2:
                        y = 6.f;
                        break;
                    case 3:
                        y = 6.f;
                        break;
                    case 4:
                        y = 6.f;
                        break;
                    case 5:
                        y = 8.f;
                        break;
                }
            }
        }
        else
        {
            // width rounds the weight half up; as weight is at least 2 here, width is at least 2
            // and baseWidth = width - 2 is never negative. Types without a formula keep the
            // defaults, 3, 3 or 5 for x and 2, 3 or 5 for y, undivided.
            int width = (int)(lineProps.getWeight() + 0.5f);
            // when set, the paddings are scaled down by the rounded line width
            boolean fixed = false;
            if (size == 0)
            {
                x = 3.f;
                switch (pr11)
                {
                    case 1:
                        {
                            fixed = true;
                            int baseWidth = width - 2;
                            int[] values = {
                                6,
                                7,
                                8,
                                11,
                                12,
                                15,
                                16,
                                17,
                                20,
                                21,
                                24,
                                27,
                                28,
                                30,
                                32
                            };
                            // Widths past the table continue linearly from its last entry: width
                            // 20 gives baseWidth 18 and x = 32 + 2 * 4 = 40.
                            if (values.length > baseWidth)
                            {
                                x = values[baseWidth];
                            }
                            else
                            {
                                int last = values[values.length - 1];
                                x = last + 2 * (baseWidth - 14);
                            }
                            break;
                        }
                    case 5:
                        {
                            fixed = true;
                            int baseWidth = width - 2;
                            int[] values = {
                                9,
                                11,
                                14,
                                18,
                                22,
                                24,
                                28,
                                32,
                                35,
                                39,
                                42,
                                45,
                                48,
                                53,
                                56
                            };
                            if (values.length > baseWidth)
                            {
                                x = values[baseWidth];
                            }
                            else
                            {
                                int last = values[values.length - 1];
                                x = last + 4 * (baseWidth - 14);
                            }
                            break;
                        }
                }
            }
            else if (size == 1)
            {
                x = 3.f;
                switch (pr11)
                {
                    case 1:
                        {
                            fixed = true;
                            // Width 2 gives 9; odd widths give 10 + 3 (n - 3) and even ones 12 + 3
                            // (n - 4), so 5 gives 16 and 6 gives 18.
                            int n1 = (int)width;
                            int n2 = 0;
                            if (2 == n1)
                            {
                                n2 = 9;
                            }
                            else if (1 == (n1 % 2))
                            {
                                n2 = 10 + ((6 * (n1 - 3)) / 2);
                            }
                            else
                            {
                                n2 = 12 + ((6 * (n1 - 4)) / 2);
                            }
                            x = n2;
                        }
                        break;
                    case 3:
                        fixed = true;
                        if (width < 3)
                        {
                            x = 8f;
                        }
                        else
                        {
                            x = 9 + 3 * (width - 3);
                        }
                        break;
                    case 4:
                        fixed = true;
                        if (width < 3)
                        {
                            x = 8f;
                        }
                        else
                        {
                            x = 9 + 3 * (width - 3);
                        }
                        break;
                    case 5:
                        fixed = true;
                        if (2 == width)
                        {
                            x = 12;
                        }
                        else
                        {
                            x = 14 + 4 * (width - 3);
                        }
                        break;
                }
            }
            else
            {
                x = 5.f;
                switch (pr11)
                {
                    case 1:
                        {
                            fixed = true;
                            if (2 == width)
                            {
                                x = 14;
                            }
                            else
                            {
                                x = 5 * width;
                            }
                        }
                        break;
                    case 5:
                        {
                            fixed = true;
                            if (2 == width)
                            {
                                x = 16;
                            }
                            else
                            {
                                x = 6 * width;
                            }
                        }
                        break;
                }
            }

            if (cy == 0)
            {
                y = 2.f;
                switch (pr11)
                {
                    case 1:
                        {
                            fixed = true;
                            // Weight 3, type 1, size 0 and cy 0 give x = 7 and y = 8 before the
                            // division, so the padding returned is about 2.33 by 2.67, and
                            // buildCellBorder's multiplication by a thickness of 3 gives 7 by 8
                            // again.
                            y = 6 + 2 * (width - 2);
                        }
                        break;
                    case 5:
                        {
                            fixed = true;
                            int baseWidth = width - 2;
                            int[] values = {
                                8,
                                10,
                                12,
                                16,
                                18,
                                22,
                                26,
                                28,
                                32,
                                34,
                                38,
                                40,
                                42,
                                46,
                                50,
                                52,
                                56
                            };
                            // Beyond the 17 entries the value grows by 4 per width step from 56.
                            if (values.length > baseWidth)
                            {
                                y = values[baseWidth];
                            }
                            else
                            {
                                int last = values[values.length - 1];
                                y = last + 4 * (baseWidth - 16);
                            }
                            break;
                        }
                }
            }
            else if (cy == 1)
            {
                y = 3.f;
                switch (pr11)
                {
                    case 1:
                        fixed = true;
                        int n1 = (int)width;

                        if (2 == n1)
                        {
                            y = 8;
                        }
                        else if (1 == (n1 % 2))
                        {
                            y = 8 + ((6 * (n1 - 3)) / 2);
                        }
                        else
                        {
                            y = 12 + ((6 * (n1 - 4)) / 2);
                        }
                        break;
                    case 3:
                        fixed = true;
                        if (width < 3)
                        {
                            y = 8f;
                        }
                        else
                        {
                            y = 9 + 3 * (width - 3);
                        }
                        break;
                    case 4:
                        fixed = true;
                        if (width < 3)
                        {
                            y = 8f;
                        }
                        else
                        {
                            y = 9 + 3 * (width - 3);
                        }
                        break;
                    case 5:
                        fixed = true;
                        y = 10 + 4 * (width - 2);
                        break;
                }
            }
            else
            {
                y = 5.f;
                switch (pr11)
                {
                    case 1:
                        {
                            fixed = true;
                            if (2 == width)
                            {
                                y = 13;
                            }
                            else
                            {
                                y = 5 * width;
                            }
                        }
                        break;
                    case 5:
                        {
                            fixed = true;
                            if (2 == width)
                            {
                                y = 15;
                            }
                            else
                            {
                                y = 6 * width;
                            }
                        }
                        break;
                }
            }

            // Only the formula cases set fixed, so only they are divided back by the width.
            if (fixed)
            {
                x /= width;
                y /= width;
            }
        }

        return new SizeF2(x, y);
    }

    /**
     * Builds six paths of a curved arrow from three adjust values: a rectangle under the body top,
     * the curved body band, two side outlines that close only when closeAll is set, and two short
     * edge pieces. Points on each curve are found by using the horizontal fraction as the Bezier
     * parameter t and reading y from cubicBezier, then splitCurve gives the control points of the
     * part kept.
     */
    static GeometryPath[] buildPaths(ShapeStyle3 style, boolean closeAll)
    {
        float startHeight = 100000.0f;
        float capStartHeight = 0f;
        float capEndHeight = 0f;
        float controlStartHeight = 0;
        float controlEndHeight = 0;
        float left = style.getBounds().getX();
        float top = style.getBounds().getY();
        float shapeWidth = style.getBounds().getWidth();
        float shapeHeight = style.getBounds().getHeight();
        float topCutLength = 0;

        long axisAdj1 = 0;
        long axisAdj2 = 0;
        long axisAdj3 = 0;

        // Adjust values 0, 1 and 2 give the base cut, body width and cap height as fractions
        // scaled by 100000, with the body width capped at 75000; a null or empty list uses 25000,
        // 50000 and 12500. A non-empty list must hold at least three values.
        if (style.getAdjustments() != null)
        {
            if (style.getAdjustments().values.size() > 0)
            {
                long baseHeightCutConvert = AngleConverter.toLong(style.getAdjustments().values.get(0));
                axisAdj1 = baseHeightCutConvert;

                baseHeightCutConvert = AngleConverter.toLong(style.getAdjustments().values.get(1));
                axisAdj2 = baseHeightCutConvert;

                baseHeightCutConvert = AngleConverter.toLong(style.getAdjustments().values.get(2));
                axisAdj3 = baseHeightCutConvert;

                if (axisAdj2 > 75000)
                {
                    axisAdj2 = 75000;
                }
            }
            else
            {
                axisAdj1 = 25000;
                axisAdj2 = 50000;
                axisAdj3 = 12500;
            }
        }
        else
        {
            axisAdj1 = 25000;
            axisAdj2 = 50000;
            axisAdj3 = 12500;
        }

        // On a 200 by 100 shape the defaults give a base cut of 25, a body 100 wide, a cap 12.5
        // high, a control width of 50 and a control height of 75.
        float baseHeightCut = (float) axisAdj1 / 100000f * shapeHeight;
        float bodyWidth = (float) axisAdj2 / 100000f * shapeWidth;
        float capHeight = (float) axisAdj3 / 100000f * shapeHeight;
        float controlPointWidth = shapeWidth * 0.25f;
        float controlPointHeight = shapeHeight - baseHeightCut;
        // Every type except 108 takes the up direction, which measures the curves from the bottom
        // and negates the vertical offsets below.
        boolean isUpDirection = style.getShapeType() != 108;
        float curveTopOffset = capHeight;
        float centerTopOffset = 0f;

        if (isUpDirection)
        {
            curveTopOffset = shapeHeight - capHeight;
            centerTopOffset = shapeHeight;
        }

        // The top curve runs between these two edge points with both controls at centerCapHeight.
        // For a cubic whose ends share y0 and whose controls share c, the midpoint is (2 y0 + 6 c)
        // / 8, which the formula below solves for c. In the up direction on the example shape with
        // top 0, the ends sit at 87.5, the centre at 100, and c is (800 - 175) / 6 = 104.17.
        PointF2 leftCurveTopPoint = new PointF2(left, top + curveTopOffset);
        PointF2 rightCurveTopPoint = new PointF2((left + shapeWidth), top + curveTopOffset);
        PointF2 centerTopPoint = new PointF2((left + shapeWidth / 2), top + centerTopOffset);
        // Control point height that makes the cubic curve pass through the center top point
        float centerCapHeight = (centerTopPoint.getY() * 8 - leftCurveTopPoint.getY() - rightCurveTopPoint.getY()) / 6;

        float topCapSideLength = shapeWidth * 0.3f;

        PointF2 leftCenterCurveTopPoint = new PointF2((left + shapeWidth / 2) - topCapSideLength / 2, centerCapHeight);
        PointF2 rightCenterCurveTopPoint = new PointF2((left + shapeWidth / 2) + topCapSideLength / 2, centerCapHeight);
        PointF2 centerCurveTopStart = new PointF2();
        PointF2 centerCurveTopEnd = new PointF2();

        centerCurveTopStart.setX((left + shapeWidth / 2) - bodyWidth / 2);
        // t is the body's left edge as a fraction of the width, 0.25 in the example, used both to
        // read the curve's y there and to split it.
        float t = (centerCurveTopStart.getX() - left) / shapeWidth;
        centerCurveTopStart.setY((float) cubicBezier(leftCurveTopPoint.getY(), leftCenterCurveTopPoint.getY(), rightCenterCurveTopPoint.getY(), rightCurveTopPoint.getY(), t));
        PointF2[] result1 = new PointF2[2];
        PointF2[] result2 = new PointF2[2];
        
        // Keeps the right part of the top curve from the body's left edge on; its controls are
        // split again at secondPointT below.
        result2 = splitCurve(leftCurveTopPoint, leftCenterCurveTopPoint, rightCenterCurveTopPoint, rightCurveTopPoint, t, false);

        centerCurveTopEnd.setX(centerCurveTopStart.getX() + bodyWidth);
        centerCurveTopEnd.setY(centerCurveTopStart.getY());

        PointF2[] rightSegment;
        // secondPointT is the body width over the x length of the remaining curve, from the body
        // start to the right edge: 100 / 150 = 0.667 in the example, so the split ends at the
        // body's right edge.
        float secondPointT = bodyWidth / (shapeWidth - (shapeWidth - bodyWidth) / 2);
        rightSegment = new PointF2[2];
        result1 = splitCurve(centerCurveTopStart, result2[0], result2[1], rightCurveTopPoint, secondPointT, true);
        rightSegment[0] = result1[0];
        rightSegment[1] = result1[1];

        // The body top is the top curve moved by the control height, upward in the up direction.
        float bodyOffset = controlPointHeight;
        if (isUpDirection)
        {
            bodyOffset = -controlPointHeight;
        }

        PointF2 topLeft, topLeftLeftControlPoint, topLeftRightControlPoint, topRight;
        topLeft = new PointF2(centerCurveTopStart.getX(), centerCurveTopStart.getY() + bodyOffset);
        topLeftLeftControlPoint = new PointF2(rightSegment[0].getX(), rightSegment[0].getY() + bodyOffset);
        topLeftRightControlPoint = new PointF2(rightSegment[1].getX(), rightSegment[1].getY() + bodyOffset);
        topRight = new PointF2(centerCurveTopEnd.getX(), centerCurveTopEnd.getY() + bodyOffset);

        // bottomOffset places the outer bottom curve: 100 - 12.5 - 75 = 12.5 in the example,
        // negated in the up direction.
        float bottomOffset = shapeHeight - capHeight - controlPointHeight;
        if (isUpDirection)
        {
            bottomOffset = -bottomOffset;
        }

        PointF2 bottomLeft = new PointF2(leftCurveTopPoint.getX(), leftCurveTopPoint.getY() + bottomOffset);
        PointF2 bottomLeftLeftControlPoint = new PointF2(leftCenterCurveTopPoint.getX(), leftCenterCurveTopPoint.getY() + bottomOffset);
        PointF2 bottomLeftRightControlPoint = new PointF2(rightCenterCurveTopPoint.getX(), rightCenterCurveTopPoint.getY() + bottomOffset);
        PointF2 bottomRight = new PointF2(rightCurveTopPoint.getX(), rightCurveTopPoint.getY() + bottomOffset);

        PointF2 leftCurveBottomPoint = bottomLeft;
        PointF2 leftCurveBottomRightControlPoint = new PointF2();
        leftCurveBottomRightControlPoint.setX(centerCurveTopStart.getX());
        leftCurveBottomRightControlPoint.setY((float) cubicBezier(bottomLeft.getY(), bottomLeftLeftControlPoint.getY(), bottomLeftRightControlPoint.getY(), bottomRight.getY(), t));
        
        // The left part at t and the right part at 1 - t of the outer bottom curve give the
        // controls for the two outer edges; with both controls at the same height and placed
        // evenly about the centre, the two sides match.
        result1 = splitCurve(bottomLeft, bottomLeftLeftControlPoint, bottomLeftRightControlPoint, bottomRight, t, true);

        PointF2 leftCurveBottomLeftControlPoint = result1[0];
        PointF2 rightCurveBottomLeftStartPoint = result1[1];

        PointF2 rightCurveBottomRightStartPoint = bottomRight;
        PointF2 rightCurveBottomLeftControlPoint = new PointF2();
        rightCurveBottomLeftControlPoint.setX(centerCurveTopEnd.getX());
        rightCurveBottomLeftControlPoint.setY((float) cubicBezier(bottomLeft.getY(), bottomLeftLeftControlPoint.getY(), bottomLeftRightControlPoint.getY(), bottomRight.getY(), 1 - t));
        
        result1 = splitCurve(bottomLeft, bottomLeftLeftControlPoint, bottomLeftRightControlPoint, bottomRight, 1 - t, false);

        PointF2 rightCurveBottomLeftEndPoint = result1[0];
        PointF2 leftCurveBottomRightEndPoint = result1[1];

        // centerBottom1 moves the top curve by the full height less the cap, giving the inner
        // curve the side outlines follow toward the body.
        float centerBottom1 = shapeHeight - capHeight;
        if (isUpDirection)
        {
            centerBottom1 = -centerBottom1;
        }

        PointF2 top1LeftCurveBottomLeftStartControlLeft = new PointF2(leftCurveTopPoint.getX(), leftCurveTopPoint.getY() + centerBottom1);
        PointF2 top1LeftCurveBottomRightStartLineStartLeft = new PointF2(leftCenterCurveTopPoint.getX(), leftCenterCurveTopPoint.getY() + centerBottom1);
        PointF2 top1LeftCurveBottomRightStartLineEndLeft = new PointF2(rightCenterCurveTopPoint.getX(), rightCenterCurveTopPoint.getY() + centerBottom1);
        PointF2 bottomLeftCurveLeft = new PointF2(rightCurveTopPoint.getX(), rightCurveTopPoint.getY() + centerBottom1);

        PointF2 leftCenterCurveBottomLeftEnd = new PointF2();
        leftCenterCurveBottomLeftEnd.setX((left + shapeWidth / 2) - bodyWidth / 2 + controlPointWidth / 2);
        t = (leftCenterCurveBottomLeftEnd.getX() - left) / shapeWidth;

        leftCenterCurveBottomLeftEnd.setY((float) cubicBezier(
                top1LeftCurveBottomLeftStartControlLeft.getY(), 
                top1LeftCurveBottomRightStartLineStartLeft.getY(), 
                top1LeftCurveBottomRightStartLineEndLeft.getY(), 
                bottomLeftCurveLeft.getY(), 
                t));

        result1 = splitCurve(
                top1LeftCurveBottomLeftStartControlLeft, 
                top1LeftCurveBottomRightStartLineStartLeft, 
                top1LeftCurveBottomRightStartLineEndLeft, 
                bottomLeftCurveLeft, 
                t, 
                true);

        PointF2 leftCenterCurveBottomLeftStart = result1[0];
        PointF2 leftCenterCurveBottomRightStart = result1[1];

        PointF2 rightCenterCurveBottomEnd = new PointF2();
        rightCenterCurveBottomEnd.setX((left + shapeWidth / 2) + bodyWidth / 2 - controlPointWidth / 2);
        rightCenterCurveBottomEnd.setY((float) cubicBezier(
                top1LeftCurveBottomLeftStartControlLeft.getY(), 
                top1LeftCurveBottomRightStartLineStartLeft.getY(), 
                top1LeftCurveBottomRightStartLineEndLeft.getY(), 
                bottomLeftCurveLeft.getY(), 
                1 - t));

        result1 = splitCurve(
                top1LeftCurveBottomLeftStartControlLeft, 
                top1LeftCurveBottomRightStartLineStartLeft, 
                top1LeftCurveBottomRightStartLineEndLeft, 
                bottomLeftCurveLeft, 
                1 - t, 
                false);

        PointF2 rightCenterCurveBottomLeftEnd = result1[0];
        PointF2 rightCenterCurveBottomRightEnd = result1[1];

        PointF2 upperLeftTopPart1 = new PointF2();
        upperLeftTopPart1.setX(leftCenterCurveBottomLeftEnd.getX());
        t = (upperLeftTopPart1.getX() - topLeft.getX()) / bodyWidth;
        upperLeftTopPart1.setY((float) cubicBezier(
                topLeft.getY(), 
                topLeftLeftControlPoint.getY(), 
                topLeftRightControlPoint.getY(), 
                topRight.getY(), t));

        PointF2[] segment;
        segment = splitCurve(topLeft, topLeftLeftControlPoint, topLeftRightControlPoint, topRight, t, true);

        PointF2 upperRightTopPart1 = segment[0];
        PointF2 upperRightTopPart2 = segment[1];

        PointF2 lowerRightBottomPart1 = new PointF2();
        lowerRightBottomPart1.setX(rightCenterCurveBottomEnd.getX());
        lowerRightBottomPart1.setY(upperLeftTopPart1.getY());
        
        segment = splitCurve(topLeft, topLeftLeftControlPoint, topLeftRightControlPoint, topRight, 1 - t, false);

        PointF2 lowerRightTopPart1 = segment[0];
        PointF2 lowerRightTopPart2 = segment[1];

        float middleOffset = bottomOffset + controlPointHeight / 2.0f;
        if (isUpDirection)
        {
            middleOffset = bottomOffset - controlPointHeight / 2.0f;
        }

        PointF2 middleLeft = new PointF2(leftCurveTopPoint.getX(), leftCurveTopPoint.getY() + middleOffset);
        PointF2 middleLeftControlPoint = new PointF2(leftCenterCurveTopPoint.getX(), leftCenterCurveTopPoint.getY() + middleOffset);
        PointF2 middleRightControlPoint = new PointF2(rightCenterCurveTopPoint.getX(), rightCenterCurveTopPoint.getY() + middleOffset);
        PointF2 middleRight = new PointF2(rightCurveTopPoint.getX(), rightCurveTopPoint.getY() + middleOffset);

        PointF2 leftNotchPoint = new PointF2();
        leftNotchPoint.setX(left + 0.125f * shapeWidth);
        t = (leftNotchPoint.getX() - left) / shapeWidth;
        leftNotchPoint.setY((float) cubicBezier(middleLeft.getY(), middleLeftControlPoint.getY(), middleRightControlPoint.getY(), middleRight.getY(), t));

        PointF2 rightNotchPoint = new PointF2();
        rightNotchPoint.setX(left + 0.875f * shapeWidth);
        rightNotchPoint.setY(leftNotchPoint.getY());

        GeometryPath mainPath = new GeometryPath();
        mainPath.addLine(centerCurveTopStart, centerCurveTopEnd);

        mainPath.addLine(centerCurveTopEnd, new PointF2(centerCurveTopEnd.getX(), top + baseHeightCut));

        mainPath.addLine(new PointF2(centerCurveTopEnd.getX(), top + baseHeightCut), new PointF2(centerCurveTopStart.getX(), top + baseHeightCut));
        mainPath.closeFigure();

        GeometryPath mainLeftPath = new GeometryPath();
        mainLeftPath.addBezier(centerCurveTopStart, rightSegment[0], rightSegment[1], centerCurveTopEnd);
        mainLeftPath.addLine(centerCurveTopEnd, topRight);
        mainLeftPath.addBezier(topRight, topLeftRightControlPoint, topLeftLeftControlPoint, topLeft);
        mainLeftPath.closeFigure();

        GeometryPath mainRightPath = new GeometryPath();
        mainRightPath.addBezier(rightCurveBottomLeftControlPoint, rightCurveBottomLeftEndPoint, leftCurveBottomRightEndPoint, rightCurveBottomRightStartPoint);
        mainRightPath.addLine(rightCurveBottomRightStartPoint, rightNotchPoint);
        mainRightPath.addLine(rightNotchPoint, bottomLeftCurveLeft);
        mainRightPath.addBezier(bottomLeftCurveLeft, rightCenterCurveBottomRightEnd, rightCenterCurveBottomLeftEnd, rightCenterCurveBottomEnd);
        if (closeAll)
        {
            mainRightPath.addLine(rightCenterCurveBottomEnd, topRight);
            mainRightPath.closeFigure();
        }

        GeometryPath rightPathMain = new GeometryPath();
        rightPathMain.addBezier(leftCurveBottomRightControlPoint, rightCurveBottomLeftStartPoint, leftCurveBottomLeftControlPoint, leftCurveBottomPoint);
        rightPathMain.addLine(leftCurveBottomPoint, leftNotchPoint);
        rightPathMain.addLine(leftNotchPoint, top1LeftCurveBottomLeftStartControlLeft);
        rightPathMain.addBezier(top1LeftCurveBottomLeftStartControlLeft, leftCenterCurveBottomLeftStart, leftCenterCurveBottomRightStart, leftCenterCurveBottomLeftEnd);
        if (closeAll)
        {
            rightPathMain.addLine(leftCenterCurveBottomLeftEnd, topLeft);
            rightPathMain.closeFigure();
        }

        GeometryPath mainLeft1 = new GeometryPath();
        mainLeft1.addLine(lowerRightBottomPart1, rightCenterCurveBottomEnd);
        mainLeft1.addLine(rightCenterCurveBottomEnd, topRight);
        if (closeAll)
        {
            mainLeft1.addBezier(topRight, lowerRightTopPart2, lowerRightTopPart1, lowerRightBottomPart1);
        }

        GeometryPath mainLeft2 = new GeometryPath();
        mainLeft2.addLine(upperLeftTopPart1, leftCenterCurveBottomLeftEnd);
        mainLeft2.addLine(leftCenterCurveBottomLeftEnd, topLeft);
        if (closeAll)
        {
            mainLeft2.addBezier(topLeft, upperRightTopPart1, upperRightTopPart2, upperLeftTopPart1);
        }

        GeometryPath[] $result2 = new GeometryPath[6];

        $result2[0] = (mainPath);
        $result2[1] = (mainLeftPath);
        $result2[2] = (mainRightPath);
        $result2[3] = (rightPathMain);
        $result2[4] = (mainLeft1);
        $result2[5] = (mainLeft2);
        
        return $result2;
    }

    static double lerp(double p0, double p1, double t)
    {
        return (1 - t) * p0 + t * p1;
    }

    static double quadraticBezier(double p0, double p1, double p2, double t)
    {
        return (1 - t) * (1 - t) * p0 + 2 * t * (1 - t) * p1 + t * t * p2;
    }

    static double cubicBezier(double p0, double p1, double p2, double p3, double t)
    {
        return (1 - t) * (1 - t) * (1 - t) * p0 + 3 * t * (1 - t) * (1 - t) * p1 + 3 * t * t * (1 - t) * p2 + t * t * t * p3;
    }

    // Returns the two intermediate control points of a cubic curve split at t,
    // for the left or the right part of the curve.
    static PointF2[] splitCurve(PointF2 first, PointF2 second, PointF2 third, PointF2 fourth, float t, boolean leftPart)
    {
        PointF2[] result = new PointF2[2];
                
        result[0] = new PointF2();
        result[1] = new PointF2();

        if (leftPart)
        {
            // point on Q01(t)
            result[0].setX((float) lerp(first.getX(), second.getX(), t));
            result[0].setY((float) lerp(first.getY(), second.getY(), t));

            // point on Q012(t)
            result[1].setX((float) quadraticBezier(first.getX(), second.getX(), third.getX(), t));
            result[1].setY((float) quadraticBezier(first.getY(), second.getY(), third.getY(), t));
        }
        else
        {
            // point on Q123(t)
            result[0].setX((float) quadraticBezier(second.getX(), third.getX(), fourth.getX(), t));
            result[0].setY((float) quadraticBezier(second.getY(), third.getY(), fourth.getY(), t));

            // point on Q23(t)
            result[1].setX((float) lerp(third.getX(), fourth.getX(), t));
            result[1].setY((float) lerp(third.getY(), fourth.getY(), t));
        }

        return result;
    }

    static double getSpan(Shape shape, boolean horizontal)
    {
        double spanLength = 0;
        if (shape.getSpanMode() == 0)
        {
            return shape.getLength(true);
        }

        if (horizontal)
        {
            spanLength = shape.getBounds().getRight() - shape.getBounds().getLeft();
        }
        else
        {
            spanLength = shape.getBounds().getBottom() - shape.getBounds().getTop();
        }

        if (spanLength > 1)
        {
            return spanLength - 1;
        }

        return spanLength;
    }

    static boolean intersectLines(PointF2[] linePoints1, PointF2[] linePoints2, PointF2[] point)
    {
        float aA0, aB0, aC0, aC1;
        point[0] = new PointF2();

        aA0 = linePoints1[0].getX() - linePoints1[1].getX();
        aB0 = linePoints2[0].getX() - linePoints2[1].getX();
        
        // Two vertical lines never meet; other parallel lines are caught by the slope check
        // below.
        if (aA0 == 0 && aB0 == 0)
        {
            return false;
        }

        if (0 == aA0)
        {
            //  Line 1 is vertical. Use line 2.
            aA0 = (linePoints2[0].getY() - linePoints2[1].getY()) / aB0;
            //  Determine offset 'b' - a1x + b = c1
            //  b = c1 - m1x
            aC0 = linePoints2[0].getY() - aA0 * linePoints2[0].getX();

            //  Compute point of intersection
            point[0].setX(linePoints1[0].getX());
            point[0].setY(aA0 * linePoints1[0].getX() + aC0);

            return true;
        }
        else if (0 == aB0)
        {
            //  Line 2 is vertical. Use line 1.
            aA0 = (linePoints1[0].getY() - linePoints1[1].getY()) / aA0;
            aC0 = linePoints1[0].getY() - aA0 * linePoints1[0].getX();

            //  Compute point of intersection
            point[0].setX(linePoints2[0].getX());
            point[0].setY(aA0 * linePoints2[0].getX() + aC0);

            return true;
        }
        else
        {
            //  Both lines sloped.
            aA0 = (linePoints1[0].getY() - linePoints1[1].getY()) / aA0;
            aC0 = linePoints1[0].getY() - aA0 * linePoints1[0].getX();

            aB0 = (linePoints2[0].getY() - linePoints2[1].getY()) / aB0;
            aC1 = linePoints2[0].getY() - aB0 * linePoints2[0].getX();

            // If they are parallel, they'll never meet
            if (aA0 == aB0)
            {
                return false;
            }

            float x = -(aC0 - aC1) / (aA0 - aB0);
            point[0].setX(x);
            point[0].setY(aA0 * point[0].getX() + aC0);

            return true;
        }
    }

    static int getQuadrant(boolean horzResult, boolean vertResult)
    {
        int quadrant = 1;
        if (!vertResult && !horzResult)
        {
            quadrant = 1;
        }
        else if (vertResult && horzResult)
        {
            quadrant = 3;
        }
        else if (vertResult && !horzResult)
        {
            quadrant = 2;
        }
        else
        {
            quadrant = 4;
        }

        return quadrant;
    }

    static SizeF2 getSize(DrawingObject drawObj)
    {
        SizeF2 $result = new SizeF2();
        SizedImage image = TypeCastHelper.as(drawObj, SizedImage.class);
        GraphicsPath2 gp = TypeCastHelper.as(drawObj, GraphicsPath2.class);
        if (image != null)
        {
            $result.setWidth(image.getWidth());
            $result.setHeight(image.getHeight());
        }
        else if (gp != null)
        {
            $result.setWidth((float) gp.getPath().getBounds().getWidth());
            $result.setHeight((float) gp.getPath().getBounds().getHeight());
        }

        return $result;
    }
}
