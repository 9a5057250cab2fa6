package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;

/**
 * Styles lines based on provided settings.
 */
final class BorderGeometry {
    /**
     * These shared defaults are set once when the class loads and are used by every call.
     */
    static com.belvovio.parser.internal.shape.geometry.model.Font2 defaultFont;
    static String maxWidthKey;
    static String endLineMarker;
    static {
        defaultFont = new com.belvovio.parser.internal.shape.geometry.model.Font2("Arial", 8);
        maxWidthKey = "MAXWIDTH";
        endLineMarker = "ENDLINE";
    }

    public BorderGeometry() {}

    static com.belvovio.parser.internal.emfplus.Pen2 createPen(LineProperties lp) {
        return createPen(lp, null);
    }

    private ColorAdjuster createColorAdjuster(boolean b)  { return new ColorAdjuster(b); }
    /**
     * A null path is allowed. It only removes the brush option for dash type 3.
     */
    static com.belvovio.parser.internal.emfplus.Pen2 createPen(LineProperties lp, com.belvovio.parser.internal.shape.geometry.model.drawing2d.GraphicsPath2 gp2) {
        if (lp.isVisible())
            return new com.belvovio.parser.internal.emfplus.Pen2(Color.getEmpty());
        com.belvovio.parser.internal.emfplus.Pen2 pen = null;
        Color color = lp.getColor();
        if (lp.hidden) {
            ColorAdjuster ca = new BorderGeometry().createColorAdjuster(false);
            color = ca.adjust(color);
        }

        // A nonzero data value gives a plain solid pen. Dash style, pattern and fill brush are
        // then all skipped.
        if (lp.getData() != 0) {
            pen = new com.belvovio.parser.internal.emfplus.Pen2(color, lp.getWeight());
        } else {
            // A brush-based pen is used only for dash type 3 when a path is given. Otherwise the
            // pen uses the solid colour.
            if (lp.getDashType() == 3 && gp2 != null) {

                com.belvovio.parser.internal.shape.geometry.model.Brush2 brush = lp.getFill()
                        .fill(gp2, null, false, 1.0f);

                if (lp.hidden) {

                    // The hidden flag applies to the brush as well as to the colour above, so both
                    // stroke kinds are adjusted the same way.
                    brush = applyInvertedTransform(brush, false);
                }
                pen = new com.belvovio.parser.internal.emfplus.Pen2(brush, lp.getWeight());
            } else {
                pen = new com.belvovio.parser.internal.emfplus.Pen2(color, lp.getWeight());
            }
            // Dash patterns are given in multiples of the line width, alternating dash and gap.
            // For example, {4, 3} draws 4 widths on and 3 off.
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

        switch (lp.getJoinType()) {
            case 1:
                pen.setCapStyle(2);
                break;
        }

        // The gradient offsets always run from 0 to 1, with the stops spread between them.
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

        applyArrowHeads(pen, lp);

        return pen;
    }

    /**
     * When there is no arrow at an end but join type 1 is set, style 2 is applied at that end
     * instead. This keeps both ends consistent with the cap chosen for join type 1.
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

    private static void applyArrowHead(com.belvovio.parser.internal.emfplus.Pen2 pen, int type, int size, int length,
                                       boolean start, LineProperties lp) {
        com.belvovio.parser.internal.shape.geometry.model.SizeF2 scale = computePadding(type, size, length, lp);
        float w = scale.getWidth();
        float h = scale.getHeight();

        switch (type) {
            case 1:
                com.belvovio.parser.internal.shape.geometry.model.drawing2d.EllipsePath circle = new com.belvovio.parser.internal.shape.geometry.model.drawing2d.EllipsePath(w, h);
                if (start)
                    pen.setStartArrow(circle);
                else
                    pen.setEndArrow(circle);
                break;
            case 2:
                com.belvovio.parser.internal.shape.geometry.model.drawing2d.EllipsePath smallCircle = new com.belvovio.parser.internal.shape.geometry.model.drawing2d.EllipsePath(w, h);
                // Type 2 is the type 1 circle shrunk to 90 percent.
                smallCircle.scale(0.9f);
                if (start)
                    pen.setStartArrow(smallCircle);
                else
                    pen.setEndArrow(smallCircle);
                break;
            case 3:
                com.belvovio.parser.internal.shape.geometry.model.drawing2d.GraphicsPath2 gp = new com.belvovio.parser.internal.shape.geometry.model.drawing2d.GraphicsPath2();
                com.belvovio.parser.internal.shape.geometry.model.PointF2[] points = new com.belvovio.parser.internal.shape.geometry.model.PointF2[4];
                // The diamond's corners sit half the width and half the height from the origin, so
                // it is centred on the line end.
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
                gp = new com.belvovio.parser.internal.shape.geometry.model.drawing2d.GraphicsPath2();
                gp.addRectangle(new com.belvovio.parser.internal.shape.geometry.model.RectangleF2(-w / 2, -h / 2, w, h));
                gp2 = new com.belvovio.parser.internal.emfplus.GraphicsPath2(gp, null);
                if (start)
                    pen.setStartArrow(gp2);
                else
                    pen.setEndArrow(gp2);
                break;
            case 5:
                // The width and height are each reduced by one before the open arrow is built, so
                // its tip is drawn inside the requested size.
                w--;
                h--;
                gp = new com.belvovio.parser.internal.shape.geometry.model.drawing2d.GraphicsPath2();
                // The two strokes meet at the origin, which is the line end, and open backwards by
                // the full height.
                gp.addLine(new com.belvovio.parser.internal.shape.geometry.model.PointF2(w / 2, -h), new com.belvovio.parser.internal.shape.geometry.model.PointF2(0, 0));
                gp.addLine(new com.belvovio.parser.internal.shape.geometry.model.PointF2(0, 0), new com.belvovio.parser.internal.shape.geometry.model.PointF2(-w / 2, -h));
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
        // The canvas state is saved and restored around measuring, so any state change made while
        // measuring does not affect later drawing.
        com.belvovio.parser.internal.shape.geometry.model.drawing2d.GraphicsState2 g = canvas.save();
        com.belvovio.parser.internal.shape.geometry.model.SizeF2 bs = com.belvovio.parser.internal.shape.geometry.model.SizeF2.empty();


        if (direction == 3) {
            com.belvovio.parser.internal.shape.geometry.model.LayoutBounds lb = measureParagraphs(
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

            // The style's rotation is subtracted after the direction angle, so the two add
            // together. For example, direction 1 with a style rotation of 30 gives 60.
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
        canvas.restore(g);

        return bs;
    }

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
        // Drawing is skipped when the bounds are degenerate (width at most 1 or height at most 0),
        // unless either overflow setting allows text outside the bounds.
        if (style.shape.getTextVerticalOverflow() != 0 || style.shape.getTextHorizontalOverflow() != 0 || !(bounds.getWidth() <= 1 || bounds.getHeight() <= 0)) {
            com.belvovio.parser.internal.shape.geometry.model.drawing2d.GraphicsState2 gs = canvas.save();
            // The state saved above is restored after drawing, so this render mode does not leak
            // to later drawing.
            canvas.setRenderMode(4, true);

            if (direction == 3) {
                renderParagraphs(canvas, style, bounds, spacingMode, layoutMode, wrapMode);
            } else if(style.getLines().size() > 0 ||
                    (spacingMode == 3 || spacingMode == 6)) {
                renderTextBody(canvas, style, bounds);
            } else if (!com.belvovio.parser.internal.runtime.StringHelper.isEmpty(text) && !text.equals("\n")) {
                text = com.belvovio.parser.internal.runtime.StringHelper.normalize(text);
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

        // A style with no lines but alignment code 3 or 6 gets one temporary line built from its
        // own text. The clean flag removes that line afterwards, so the style is left as it was
        // found.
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

        // The bounds are rotated opposite to the text, so layout happens in the text's own
        // unrotated frame.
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
        engine.setVertical(style.shape.getTextProperties().getTextTypeCode() == 1802);
        engine.setVerticalType(style.shape.getTextProperties().getTextVerticalType());

        // When the engine reports scaling and the worksheet scale is not 1, the engine is rebuilt
        // and every line's font size is divided by that scale. For example, a size of 12 at scale
        // 1.5 becomes 8.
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
                    // The new font keeps the name, style flags and charset; only the size changes.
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

        // The final angle combines the orientation angle with the style's own rotation. The bounds
        // were rotated by the opposite amount above, so the two cancel for layout.
        engine.applyRotation(-(rotation - (int) style.getRotation()), style.shape.getTextShapeType());
        if (clean) {
            style.getLines().clear();
        }
    }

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

        // This takes the same rotation as rendering, so the measured size matches what
        // renderTextBody draws.
        com.belvovio.parser.internal.shape.geometry.model.RectangleF2 r = engine.computeBounds((float) -(rotation - (int) style.getRotation()));

        // The temporary single line is removed again so that measuring leaves no trace on the
        // style.
        if (clean) {
            style.getLines().clear();
        }

        return r.toSizeF();
    }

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
        com.belvovio.parser.internal.shape.geometry.model.SizeF2 lineSize = canvas.measure("H", font);

        // The reference glyph size is rounded down so that line steps fall on whole units.
        lineSize.setWidth(roundDown(lineSize.getWidth()));
        lineSize.setHeight(roundDown(lineSize.getHeight()));

        String content = com.belvovio.parser.internal.runtime.StringHelper.normalize(style.getText());

        float left = bounds.getX();
        float top = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();

        // In mode 2, layout starts from the right edge of the bounds and moves leftwards.
        if (wrapMode == 2)
            left += width;

        // The shared layout state holds the top in slot 0 and the left in slot 1. The layout calls
        // fill slot 2 with the used width and slot 3 with the used height. Those are read below
        // for alignment.
        float[] meta = new float[4];
        meta[0] = top;
        meta[1] = left;

        ArrayList lines = new ArrayList();

        TextParagraphCollection paragraphs = style.shape.getTextBody().getTextParagraphs();

        // Runs of one or more newlines count as a single separator, so blank lines do not produce
        // separate empty paragraphs here.
        com.belvovio.parser.internal.runtime.text.regex.RegexMatchCollection paragraphsSplit = new com.belvovio.parser.internal.runtime.text.regex.WordSplitter("(\\n){1,}").split(content);

        TextParagraph tp = style.shape.getTextBody().getLastParagraph();
        // The first paragraph is prepared before the loop. It must exist, because an empty
        // collection would make get(0) fail.
        paragraphs.get(0).prepare();

        if (paragraphsSplit.getCount() > 0) {
            for (int k = 0; k < paragraphsSplit.getCount(); k++) {
                // There can be more text paragraphs than paragraph models. In that case the last
                // prepared paragraph keeps styling the extra text.
                if (k < paragraphs.getCount()) {
                    tp = paragraphs.get(k);
                    tp.prepare();
                }

                if (k == 0) {
                    // Leading text before the first separator is laid out only when the separator
                    // does not start at offset 0. This avoids an empty first paragraph.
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
                    // The slice runs from the end of the previous separator to the start of this
                    // one, so the separator characters themselves are never passed as words.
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

            // This lays out the text after the last separator. Without it, a trailing paragraph
            // with no newline after it would be dropped.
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

        // In mode 2 the shift is measured from the right edge, so the sign is reversed compared
        // with the other modes. Layout mode 1 centres the text and mode 0 pushes it to the far
        // side.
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

        if (spacingMode == 8) {

            // The text is only moved down when it fits. Overflowing text keeps its top position.
            if (height > meta[3])
                dy = height - meta[3];
        } else if (spacingMode == 1 && tp.getAlignmentType() == 257) {

            if (height > meta[3])
                dy = (height - meta[3]) / 2;
        } else if (spacingMode == 3) {
            // Spread each run of lines over the available height.
            float size = 0;
            int i0 = 0;
            LineSlot prev = null;
            boolean reset = false;


            for (int i1 = 0; i1 < lines.size(); i1++) {
                LineSlot ls2 = (LineSlot) lines.get(i1);

                // A line whose position does not move past the previous one starts a new run. The
                // index steps back so the earlier line closes the current run, then steps forward
                // again at the reset below.
                if (i1 > 0 && ls2.position <= prev.position) {
                    reset = true;
                    i1--;
                }


                prev = ls2;
                if (i1 == lines.size() - 1) {

                    float spacing = 0;
                    size = 0;
                    LineSlot last = (LineSlot) lines.get(i1);
                    // The last line of a run is pinned to the bottom of the available height
                    // before the lines above it are spaced.
                    last.position = top + height - last.size;


                    for (int i = i0 + 1; i < i1; i++)
                        size += ((LineSlot) lines.get(i)).size;

                    // The divisor is never below 2, so a run of one or two lines never divides by
                    // zero and still gets a finite gap.
                    int c = Math.max(2, i1 - i0 - 1);
                    // The gap between lines is the height left after the middle lines and two edge
                    // lines, divided over at least two gaps. For example, a height of 100 with
                    // middle lines totalling 40 and edge lines of 10 each, over three gaps, gives
                    // a gap of 40 / 3.
                    spacing = (height - size - ((LineSlot) lines.get(0)).size - ((LineSlot) lines.get(i0)).size) / c;
                    float pos = top;
                    // Positions are written from the top down. Each line starts where the previous
                    // one ended plus the shared gap.
                    for (int i = i0; i < i1; i++) {
                        LineSlot s = (LineSlot) lines.get(i);
                        s.position = pos;
                        pos = s.position + s.size + spacing;
                    }
                }

                if (reset) {
                    reset = false;
                    i1++;
                    // After a reset the next run starts at the current line, so the lines of the
                    // run just closed are not spread again.
                    i0 = i1;
                }
            }
        }

        drawLines(canvas, font, null, lineSize, lines, dx, dy, style.shape.getFont().getStrikeType() == 1);
    }
}
