package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.chart.layout.rendering.platform.system.collections.ListHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bitmap2;
import com.belvovio.parser.internal.chart.layout.rendering.platform.system.drawing.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.Font2;
import com.belvovio.parser.internal.shape.geometry.model.LayoutBounds;
import com.belvovio.parser.internal.shape.geometry.model.Range2;
import com.belvovio.parser.internal.chart.layout.rendering.platform.system.drawing.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;
import com.belvovio.parser.internal.chart.layout.rendering.platform.system.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.chart.layout.rendering.platform.system.drawing.drawing2d.GraphicsState2;
import com.belvovio.parser.internal.chart.layout.rendering.platform.system.drawing.drawing2d.Matrix2;
import com.belvovio.parser.internal.chart.layout.rendering.platform.system.text.regex.RegexMatchCollection;
import com.belvovio.parser.internal.chart.layout.rendering.platform.system.text.regex.WordSplitter;

/// <summary>
/// Helpers for measuring and drawing shape text: wrapped and rotated
/// measurement, rotated drawing, text shadows and strike lines.
/// </summary>
final class BorderGeometry {

    static Font2 defaultFont = new Font2("Arial", 8.0F);
    static String maxWidthKey = "MAXWIDTH";
    static String endLineMarker = "ENDLINE";

    private static LayoutBounds measureWrappedText(Canvas canvas
            , boolean calculateSelectionColors
            , String str
            , Font2 font
            , SizeF2 layoutArea) {
        // Every character is given the size of a rounded "H", so the result depends only on
        // character counts and not on the actual glyphs. For example, an "H" measuring 7.8 by 13.4
        // rounds down to 7 by 13, and each character then adds 13 to the row.
        SizeF2 oneChar = canvas.measureString("H", font);
        oneChar.setWidth(BorderGeometry.roundDown(oneChar.getWidth()));
        oneChar.setHeight(BorderGeometry.roundDown(oneChar.getHeight()));
        // Empty or null text returns zero bounds before any splitting. The "H" measurement above
        // still runs first.
        if (str == null || str.length() == 0) {
            return new LayoutBounds(0, 0);
        }

        // This method advances rows by the rounded glyph width and advances along a row by the
        // rounded glyph height, and it checks row length against layoutArea.getHeight(). The text
        // is therefore measured with its axes swapped, so a row runs along the layout height. Keep
        // these pairings together when changing any one of them.
        float curY = oneChar.getWidth();
        float layoutWidht = oneChar.getHeight(), currentWidth = 0.0f;
        boolean containSymbolFromNewRow = false;
        float symbolFromNewRowWidth = 0.0f;
        // split the text at runs of whitespace
        RegexMatchCollection matchCollection = new WordSplitter("(\\s){1,}").matches(str);
        if (matchCollection.getCount() > 0) {
            for (int k = 0; k < matchCollection.getCount(); k++) {
                // A word is the text between the previous whitespace run and this one. For k == 0
                // it is the text before the first run, and it stays empty when the string starts
                // with whitespace.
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


                // Before a word is placed, a row that is not empty wraps when the whole word would
                // overflow it. An empty row never wraps, so a word longer than a full row is split
                // character by character in the loop below.
                if (currentWidth != 0.0f && currentWidth + (oneChar.getHeight() * word.length()) > layoutArea.getHeight()) {
                    // new row currentWidth
                    currentWidth = 0.0f;
                    curY += (oneChar.getWidth());

                }
                for (int i = 0; i < word.length(); i++) {
                    // The result of this call is discarded; each character's width comes from
                    // oneChar instead.
                    canvas.measureString(word.substring(i, i + 1), font);
                    if (currentWidth + oneChar.getHeight() > layoutArea.getHeight() && currentWidth != 0.0f) {
                        // new row currentWidth
                        symbolFromNewRowWidth = currentWidth;
                        currentWidth = 0.0f;
                        curY += (oneChar.getWidth());
                        containSymbolFromNewRow = true;
                        // Stepping i back makes the same character be measured again on the fresh
                        // row. The zero-width guard means a row always accepts at least one
                        // character, so this cannot loop forever.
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

                if (indexEndLine >= 0) {
                    // The whitespace before the newline still uses up width, and at most one
                    // overflow break happens before the forced row below.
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

                    // A newline always starts a new row, even when the row is empty.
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
        // Once any character has spilled onto a new row, the result width is the row width just
        // before the last such spill, not the widest row seen. This replaces any larger value
        // collected in layoutWidht.
        if (containSymbolFromNewRow) {
            layoutWidht = symbolFromNewRowWidth;
        }
        // Returns rows as the first value and the widest row as the second, each rounded half up;
        // for example curY 27.6 and width 40.4 give 28 and 40.
        return new LayoutBounds((int) (curY + 0.5f), (int) (layoutWidht + 0.5f));
    }

    private static LayoutBounds measureRotatedText(Canvas canvas
            , ShapeStyle3 shape
            , SizeF2 layoutArea
            , String text
            , int angle
            , Font2 font
            , Color color
            , int textAlignmentX
            , int textAlignmentY) {
        // At 90 degrees the layout box is measured with its sides swapped so the text wraps along
        // the rotated axis.
        if (angle == 90) {
            layoutArea = new SizeF2(layoutArea.getHeight(), layoutArea.getWidth());
        }
        Range2 tf = new Range2();
        tf.setAlignment(toSideCode(textAlignmentX));
        tf.setLineAlignment(toSideCode(textAlignmentY));

        SizeF2 size = canvas.measureString(text, font, layoutArea, tf);
        // The size is rounded to whole units before rotating, so the bounding box is computed from
        // integer sides.
        int width = MathUtil.round((double) size.getWidth());
        int height = MathUtil.round((double) size.getHeight());
        size = new SizeF2(width, height);

        double tetta = angle * Math.PI / 180.0;
        // bounding box of the rotated text
        int newWidth = (int) (size.getWidth() * Math.abs(Math.cos(tetta)) + size.getHeight() * Math.abs(Math.sin(tetta)) + 0.5d);
        int newHeight = (int) (size.getWidth() * Math.abs(Math.sin(tetta)) + size.getHeight() * Math.abs(Math.cos(tetta)) + 0.5d);
        return new LayoutBounds(newWidth, newHeight);
    }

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

        // Only these four text shape types are stretched to fill the layout area. All other types
        // keep scale 1 and the original layoutArea.
        boolean isTransformNeeded = textShapeType == 170 || textShapeType == 171 ||
                textShapeType == 169 || textShapeType == 168;
        if (isTransformNeeded) {
            size = MathUtil.measureText(canvas, shape.isWrapped(), shape.getText(), font);
            // scale the text's natural size to fill the layout area
            originalBounds = new RectangleF2(layoutArea.getX(), layoutArea.getY(), size.getWidth(), size.getHeight());
            // The scale factors map the measured natural size onto layoutArea. A zero measured
            // width or height yields an infinite or NaN scale.
            scaleX = layoutArea.getWidth() / size.getWidth();
            scaleY = layoutArea.getHeight() / size.getHeight();
        }

        // Negative angles select the same case as their absolute value, but the rotation below
        // uses the signed angle.
        switch (Math.abs(angle)) {
            case 0:
                // Long wrapped text at angle 0 is drawn through the text-line renderer. The
                // shape's text lines are replaced with this single line and then cleared again, so
                // any lines already held by the shape are lost.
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
                // Each rotated case saves and restores the canvas state so that the scale,
                // translate and rotate calls do not leak into later drawing.
                GraphicsState2 state = canvas.save();
                if (isTransformNeeded) {
                    canvas.scaleTransform(scaleX, scaleY);
                    // After scaling, the layout area is replaced by the unscaled natural-size box,
                    // so the scale transform stretches it back over the original area.
                    layoutArea = originalBounds;
                }
                canvas.translateTransform(layoutArea.getLeft() + layoutArea.getWidth() / 2, layoutArea.getTop() + layoutArea.getHeight() / 2);   // координаты центра
                canvas.rotateTransform((float) -angle);   // угол
                // The width and height are swapped because the box is drawn in the rotated frame,
                // centred on the origin.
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
                // This replaces all the format flags set earlier, not only one bit.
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
        // Scaled text is always drawn without a strike source, so strikethrough falls back to the
        // shape's font.
        drawDecoratedText(canvas, outline, text, font, null, brush, layoutArea, tf);
    }

    static void drawDecoratedText(Canvas canvas
            , Outline outline
            , String text
            , Font2 font
            , StrikeSource strikeSource
            , Brush2 brush
            , RectangleF2 layoutArea
            , Range2 tf) throws Exception {
        // The plain drawString path is used when isEmptyBounds(outline) is true. The glyph-path
        // fill and outline branch is used only otherwise.
        if (isEmptyBounds(outline)) {
            if (outline != null) {
                if (outline.getBorder().filled) {
                    brush = BorderGeometry.applyInvertedTransform(brush, false);
                }
                // An explicit strike source takes precedence over the shape font's strike type.
                boolean strikethrough = strikeSource != null ? strikeSource.isStrikethrough() : outline.getShape().source.getFont().getStrikeType() == 1;

                ShadowEffect innerShadow = outline.getShape().source.getShadowEffect();
                ShadowEffect outerShadow = outline.getShadowEffect();
                boolean outerHasShadow = outerShadow != null && outerShadow.getType() != 0;
                boolean hasInnerShadow = innerShadow != null && innerShadow.getType() != 0;
                boolean drawOuterBeforeInner = outline.getShape().getShadowOptions().isOuterFirst();

                // At most one shadow is drawn. When both shadows exist and outer-first is set,
                // neither is drawn. The inner shadow is drawn only with outer-first set and no
                // outer shadow present.
                if (!(outerHasShadow && hasInnerShadow && drawOuterBeforeInner)) {
                    if (drawOuterBeforeInner && hasInnerShadow) {
                        drawShadow(canvas, text, font, layoutArea, tf, innerShadow, true);
                    } else if (outerHasShadow) {
                        drawShadow(canvas, text, font, layoutArea, tf, outerShadow, false);
                    }
                }

                // Strike lines are drawn before the text so that the glyphs paint over them.
                if (strikethrough) {
                    drawUnderlines(canvas, text, font, brush, layoutArea, tf);
                }
            }

            canvas.drawString(text, font, brush, layoutArea, tf);
            return;
        }
        // Whitespace-only text produces no glyph path, so nothing is filled or outlined.
        if (text.trim().length() == 0) {
            return;
        }
        // fill and outline the text through its glyph path
        GraphicsPath2 path = new GraphicsPath2();
        // The font size is converted from points to device pixels. For example, 12 pt at 96 dpi
        // gives 16.
        path.addString(
                text,
                font.getName(),
                font.getStyle(),
                (font.getSize() * UnitConverter.getDpi()) / 72f,
                layoutArea,
                tf);

        // Reaching here means isEmptyBounds was false. This line dereferences outline, so the path
        // branch expects a non-null outline with a shape.
        RectangleF2 outlineBounds = outline.getShape().getBounds();
        // bounds used for the fill
        if (outline != null && outline.getShape().isWordArt()) {
            outlineBounds = layoutArea;
            if ((tf.getFormatFlags() & 0x4000) == 16384) {
                outlineBounds = path.getBounds(new Matrix2());
            }
        }
        BorderFormat border = outline.getBorder();
        if (!border.isVisible()) {
            GraphicsPath2 borderPath = new GraphicsPath2();
            borderPath.addRectangle(outlineBounds);
            canvas.fillPath(BorderGeometry.createFillForShape(border, borderPath), path);
        }
        LineProperties lineProps = outline.getLine();
        if (!lineProps.isNone()) {
            // The dash and cap styles are cleared so the glyph outline is drawn solid, then
            // restored. The shared line settings are unchanged after this method, unless the pen
            // creation throws before they are restored.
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
                        if (outerShadow) {
                            // The distance is converted from points to pixels and projected by
                            // direction. Outer shadows are drawn only when scale == 1; otherwise
                            // the method draws nothing.
                            double d = (UnitConverter.getDpi() * outerShadowSettings.getDistance()) / 72.0;
                            double r = Math.PI * outerShadowSettings.getDirection() / 180.0;
                            if (outerShadowSettings.getScale() == 1) {
                                shiftX = (float) (d * Math.cos(r) + 0.5);
                                shiftY = (float) (d * Math.sin(r) + 0.5);
                                blurRadius = (int) (((UnitConverter.getDpi() * outerShadowSettings.getBlur()) / 72.0) / 3.0 + 0.5);
                            } else {
                                break;
                            }
                        } else {
                            // Inner shadows use half the distance and a blur divided by 5 rather
                            // than 3.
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
                        // For unbounded layout areas the shadow bitmap is sized at twice the
                        // measured text, which leaves room for the offset and blur.
                        if (layoutArea.getWidth() == Float.POSITIVE_INFINITY || layoutArea.getHeight() == Float.POSITIVE_INFINITY) {
                            SizeF2 size = canvas.measureString(text, font);
                            newWidth = (int) (size.getWidth() * 2);
                            newHeight = (int) (size.getHeight() * 2);
                        } else {
                            newWidth = (int) layoutArea.getWidth();
                            newHeight = (int) layoutArea.getHeight();
                        }
                        // A zero-sized area skips the shadow, because no bitmap can be created for
                        // it.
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

                                    // Pixels within 15 of white in every channel, text
                                    // antialiasing fringes included, become transparent, so only
                                    // the glyph colour remains before blurring.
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
                            bitmap2 = new BitmapBlur(bitmap2).blur(blurRadius);
                            // The source and destination are both reduced by the shift, so the
                            // shifted shadow does not extend past the bitmap's right and bottom
                            // edges.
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

    static void drawUnderlines(Canvas canvas, String text, Font2 font, Brush2 brush, RectangleF2 layoutArea, Range2 tf)
            throws Exception {
        SizeF2 size = MathUtil.measureText(canvas, false, text, font);
        // The line thickness is a twentieth of the text height, and the two lines are two
        // thicknesses apart. For example, a height of 20 gives 1-unit lines at offsets 11 and 13
        // from the top.
        float lineWidth = size.getHeight() / 20f;
        // shift the lines by the format's alignment
        float x = layoutArea.getX();
        float y = layoutArea.getY() + size.getHeight() * 0.55f;
        if (tf != null) {
            // Alignment codes 1 and 2 centre and end-align the lines within the layout box. Any
            // other code keeps them at the start.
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

}
