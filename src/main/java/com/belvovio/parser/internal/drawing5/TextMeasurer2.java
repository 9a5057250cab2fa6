package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brushes2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.c.a.s.internal.transform.TransformMatrix;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.NewLine;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class TextMeasurer2 {
    public static void drawRotatedText(RectangleF2 bounds, String text, int angle, FontSpec font, Color2 color, int hAlign, int vAlign, ChartView renderContext) {
        // Create AutoShape with the text frame
        AutoShape shape = createTextShape(text, font, color.copy(), hAlign, vAlign, renderContext);

        // Remember the previous matrix
        TransformMatrix previousMatrix = renderContext.getChartOptions().getTransform();

        switch (MathHelper.abs(angle)) {
            case 0:
                // No rotation: use the bounds as they are
                shape.setX(bounds.getX());
                shape.setY(bounds.getY());
                shape.setWidth(bounds.getWidth());
                shape.setHeight(bounds.getHeight());
                break;
            case 90:
                // 90 degrees: rotate the bounds around their center
                shape.setRotation(-angle);

                // Calculate center
                PointF2 center = new PointF2(bounds.getX() + (bounds.getWidth() / 2), bounds.getY() + (bounds.getHeight() / 2));

                // Create rectangle with swapped sizes
                RectangleF2 bounds90 = new RectangleF2(center.getX() - bounds.getHeight() / 2f, center.getY() - bounds.getWidth() / 2f, bounds.getHeight(), bounds.getWidth());

                shape.setX(bounds90.getX());
                shape.setY(bounds90.getY());
                shape.setWidth(bounds90.getWidth());
                shape.setHeight(bounds90.getHeight());
                break;
            default:
                shape.setX(bounds.getX());
                shape.setY(bounds.getY());
                shape.setWidth(bounds.getWidth());
                shape.setHeight(bounds.getHeight());
                shape.setRotation(-angle);
                break;
        }

        // Draw shape
        shape.getRenderer().render(renderContext.getChartOptions(), renderContext.getFormatOptions(), InterruptionToken.getNone());

        // Restore the original transformation matrix
        renderContext.getChartOptions().setTransform(previousMatrix);
    }

    /**
     * Calculate bounds for the text with specified angle that fits into maximum allowed bounds
     * using shape with specified width, height, and rotation.
     *
     * @param text          Text to measure
     * @param angle         Angle of the text rotation
     * @param boxSize       Box size
     * @param font          The font
     * @param alignment     Text alignment
     * @param renderContext Render context
     * @return Bounds of the text
     */
    public static Size2 measureFittedSize(String text, float angle, FontSpec font, int alignment, ChartView renderContext, SizeF2 boxSize) {
        if (font == null) {
            throw new ArgumentNullException("font");
        }

        if (renderContext == null) {
            throw new ArgumentNullException("renderContext");
        }

        // Create sizes according to the angle
        int width;
        int height;

        // Create AutoShape with the text frame
        AutoShape shape = createTextShape(text, font, Color2.EMPTY.copy(), alignment, 2, renderContext);

        // Set the angle
        if (FloatHelper.isNaN(angle)) {
            angle = 0f;
        }

        // For plus or minus 90 degrees the layout box swaps width and height, so text flows along
        // the rotated axis. Any other angle, including NaN, which was reset to 0 above, uses the
        // box as given.
        shape.setWidth(MathHelper.abs(angle) == 90f ? boxSize.getHeight() : boxSize.getWidth());
        shape.setHeight(MathHelper.abs(angle) == 90f ? boxSize.getWidth() : boxSize.getHeight());
        shape.setRotation(-angle);

        // Refresh the frame, to measure its size
        FrameRefresher.refresh(shape.getTextFrameImpl().layout);
        RectangleF2[] rectangles = FrameRefresher.getRectangles(shape.getTextFrameImpl().layout);

        // Extend to polygon
        Polygon polygon = new Polygon(GeometryHelper2.union(rectangles).copy());
        // Rotate polygon
        polygon.rotate(angle);

        // Get the size
        width = ObjectCasts.castToInt(Double.valueOf(MathHelper.ceiling((double) polygon.getWidth())), 14);

        height = ObjectCasts.castToInt(Double.valueOf(MathHelper.ceiling((double) polygon.getHeight())), 14);

        return new Size2(width, height);
    }

    /**
     * Creates AutoShape containing measurable text frame
     *
     * @param text          The text
     * @param font          The font
     * @param color         The color
     * @param alignment     The alignment
     * @param verticalAlign The vertical align
     * @param renderContext The render context
     * @return AutoShape instance
     */
    public static AutoShape createTextShape(String text, FontSpec font, Color2 color, int alignment, int verticalAlign, ChartView renderContext) {
        // Create AutoShape and set properties
        AutoShape shape = new AutoShape(renderContext.getParentSlide());
        shape.setShapeType(5);
        // Trailing newline characters are trimmed so that they do not add empty paragraphs to the
        // layout.
        shape.addTextFrame(StringHelper.trimEnd(text, StringHelper.toCharArray(NewLine.getValue())));

        // Get some default properties
        FontSpec fontSpec = font;
        FontData fontData = new FontData(fontSpec.getFontFamily().getName());
        Color2 textColor = color.copy();

        Iterator iterator = shape.getTextFrame().getParagraphs().iterator();
        try {
            while (iterator.hasNext()) {
                IParagraph p = (IParagraph) iterator.next();
                p.getParagraphFormat().setAlignment(alignment);

                if (p.getParagraphFormat().getBullet().getType() == BulletType.NotDefined) {
                    p.getParagraphFormat().getBullet().setType(BulletType.None);
                }

                IPortionFormat defaultPortionFormat = p.getParagraphFormat().getDefaultPortionFormat();
                defaultPortionFormat.getFillFormat().setFillType(FillType.Solid);
                ((ColorFormat) defaultPortionFormat.getFillFormat().getSolidFillColor()).setDrawingColor(textColor.copy());

                // If font is not defined, use our default font
                if (defaultPortionFormat.getLatinFont() == null) {
                    defaultPortionFormat.setLatinFont(fontData);
                }

                if (defaultPortionFormat.getEastAsianFont() == null) {
                    defaultPortionFormat.setEastAsianFont(fontData);
                }

                if (DoubleHelper.isNaN(defaultPortionFormat.getFontHeight())) {
                    defaultPortionFormat.setFontHeight(fontSpec.getSize());
                }

                if (defaultPortionFormat.getFontBold() == -1) {
                    defaultPortionFormat.setFontBold(fontSpec.isBold() ? NullableBool.True : NullableBool.False);
                }

                if (defaultPortionFormat.getFontItalic() == -1) {
                    defaultPortionFormat.setFontItalic(fontSpec.isItalic() ? NullableBool.True : NullableBool.False);
                }

                if (defaultPortionFormat.getFontUnderline() == -1) {
                    defaultPortionFormat.setFontUnderline(fontSpec.isUnderline() ? (byte) 2 : (byte) 0);
                }

                IParagraphFormat format = p.getParagraphFormat();

                if (format.getAlignment() == -1) {
                    format.setAlignment(1);
                }

                if (format.getFontAlignment() == -1) {
                    format.setFontAlignment(2);
                }
            }
        } finally {
            // The iterator is disposed only when it implements IDisposable, and the finally block
            // runs even if a paragraph update throws.
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        TextFrameFormat format = (TextFrameFormat) shape.getTextFrameImpl().getTextFrameFormat();
        // Default margins are applied after the paragraphs are set up and before the shape is
        // returned for layout.
        format.setState(format.getState().apply(Margins.DEFAULT.toValue()).toValue());
        return shape;
    }

    public static Size2 measureText(String text, int rotation, FontSpec font, Size2 dimension, int hAlign, int vAlign) {
        return measureText(text, rotation, font, new SizeF2(dimension.getWidth(), dimension.getHeight()).copy(), hAlign, vAlign);
    }

    public static Size2 measureText(String text, int rotation, FontSpec font, SizeF2 dimension, int hAlign, int vAlign) {
        return measureTextWrapped(text, rotation, font, dimension.copy(), hAlign, vAlign, false);
    }

    /**
     * Measure a text.
     *
     * @param text                  The text
     * @param rotation              The rotation
     * @param font                  The font
     * @param dimension             The dimension
     * @param hAlign                The horizontal alignment
     * @param vAlign                The vertical alignment
     * @param flagByDefaultNoChange Whether to keep the given dimension even if the longest word is wider
     * @return The dimension of the text
     */
    public static Size2 measureTextWrapped(String text, int rotation, FontSpec font, SizeF2 dimension, int hAlign, int vAlign, boolean flagByDefaultNoChange) {
        // Text ending with a line feed gets a trailing space
        if (StringHelper.endsWith(text, "\n")) {
            text = StringHelper.concat(text, " ");
        }

        switch (MathHelper.abs(rotation)) {
            case 0:
                // The box must be at least as wide as the longest word
                float minimumWidth = maxWordWidth(text, font, true);

                // Choose max dimension
                SizeF2 modifiedDimension = new SizeF2();
                // The box is widened to the longest word so that no word is broken across lines.
                // flagByDefaultNoChange keeps the caller's width even when a word is wider.
                if (minimumWidth < dimension.getWidth() || flagByDefaultNoChange) {
                    dimension.copyTo(modifiedDimension);
                } else {
                    modifiedDimension = new SizeF2(minimumWidth, dimension.getHeight());
                }

                return measureRotatedText(text, 0, font, modifiedDimension.copy(), hAlign, vAlign);
            case 90:
                // Swap width and height
                Size2 result = measureSingleLine(text, font,
                        new SizeF2(ObjectCasts.castToInt(Float.valueOf(dimension.getHeight()), 13), ObjectCasts.castToInt(Float.valueOf(dimension.getWidth()), 13)),
                        hAlign,
                        vAlign).copy();

                return new Size2(result.getHeight(), result.getWidth());
            default:
                return computeRotatedBounds(GraphicsContext.fromImage(new Bitmap2(1, 1)).measureString(text, font, new PointF2(0.0F, 0.0F), new StringFormat2(StringFormat2.getGenericTypographic())).copy().copy(), dimension.copy(), MathHelper.abs(rotation));
        }
    }

    public static SizeF2 measureRotatedBox(String text, int rotation, FontSpec font, SizeF2 dimension, int hAlign, int vAlign) {
        // Text ending with a line feed gets a trailing space
        if (StringHelper.endsWith(text, "\n")) {
            text = StringHelper.concat(text, " ");
        }

        // This measurement is used only for rotation 0. The 90 case measures again with the
        // swapped box and returns that result without swapping it back, unlike the int variants.
        SizeF2 size = measureLine(text, font, dimension.copy(), hAlign, vAlign).copy();

        // Get dimension by rotation
        switch (MathHelper.abs(rotation)) {
            case 0:
                // Nothing to transform
                return size;
            case 90:
                // Swap width and height
                return measureLine(text, font,
                        new SizeF2(ObjectCasts.castToInt(Float.valueOf(dimension.getHeight()), 13), ObjectCasts.castToInt(Float.valueOf(dimension.getWidth()), 13)), hAlign, vAlign).copy();
            default:
                return Size2.toSizeF(computeRotatedBounds(GraphicsContext.fromImage(new Bitmap2(1, 1)).measureString(text, font, new PointF2(0.0F, 0.0F), new StringFormat2(StringFormat2.getGenericTypographic())).copy().copy(), dimension.copy(), MathHelper.abs(rotation)));
        }
    }

    /**
     * Measure single line.
     *
     * @param text       The text
     * @param font       The font
     * @param dimension  The dimension
     * @param hAlignment The horizontal alignment
     * @param vAlignment The vertical alignment
     * @return The dimension
     */
    private static Size2 measureSingleLine(String text, FontSpec font, SizeF2 dimension, int hAlignment, int vAlignment) {
        // Get graphics context
        GraphicsContext context = GraphicsContext.fromImage(new Bitmap2(1, 1));

        // Prepare the string format
        StringFormat2 format = new StringFormat2();
        format.setAlignment(mapAlignment(hAlignment));
        format.setLineAlignment(mapAlignment(vAlignment));

        // Measure string
        SizeF2 result = context.measureString(text, font, dimension.copy(), format).copy();

        // Get values
        int w = StackedValues.toInt(result.getWidth());
        int h = StackedValues.toInt(result.getHeight());

        return new Size2(w, h);
    }

    /**
     * Measure single line and return precise float dimension
     *
     * @param text       The text
     * @param font       The font
     * @param dimension  The dimension
     * @param hAlignment The horizontal alignment
     * @param vAlignment The vertical alignment
     * @return The dimension
     */
    private static SizeF2 measureLine(String text, FontSpec font, SizeF2 dimension, int hAlignment, int vAlignment) {
        return measureLineWithFormat(text, font, dimension.copy(), hAlignment, vAlignment, StringFormat2.getGenericTypographic());
    }

    /**
     * Measure single line and return precise float dimension
     *
     * @param text          The text
     * @param font          The font
     * @param dimension     The dimension
     * @param hAlignment    The horizontal alignment
     * @param vAlignment    The vertical alignment
     * @param baseAlignment Alignment settings
     * @return The dimension
     */
    private static SizeF2 measureLineWithFormat(String text, FontSpec font, SizeF2 dimension, int hAlignment, int vAlignment, StringFormat2 baseAlignment) {
        // Get graphics context
        GraphicsContext context = GraphicsContext.fromImage(new Bitmap2(1, 1));

        // Prepare the string format
        StringFormat2 format = new StringFormat2(baseAlignment);
        format.setAlignment(mapAlignment(hAlignment));
        format.setLineAlignment(mapAlignment(vAlignment));

        // Measure string
        return context.measureString(text, font, dimension.copy(), format).copy();
    }

    /**
     * Calculates the result of rotated box using dimension of not rotated text.
     *
     * @param textDimension Dimensions of the text which is about to rotate
     * @param dimension     Maximum dimensions of the text
     * @param rotation      The rotation
     * @return Bounds of the rotated text
     */
    private static Size2 computeRotatedBounds(SizeF2 textDimension, SizeF2 dimension, int rotation) {
        // Calculate rotation of the text box
        double angle = MathHelper.abs(rotation % 90) / 180d * Math.PI;
        // Project the unrotated box onto the axes; the angle is first reduced by rotation % 90, so
        // 30 and 120 degrees give the same box. For a 100x20 text at 30 degrees: width = 100*0.866
        // + 20*0.5 = 96.6, height = 100*0.5 + 20*0.866 = 67.3.
        double width = textDimension.getWidth() * MathHelper.cos(angle) + textDimension.getHeight() * MathHelper.sin(angle);
        double height = textDimension.getWidth() * MathHelper.sin(angle) + textDimension.getHeight() * MathHelper.cos(angle);

        // Fit to dimension maintaining same ratio
        if (width > dimension.getWidth()) {
            height = dimension.getWidth() * height / width;
            width = dimension.getWidth();
        }

        if (height > dimension.getHeight()) {
            width = dimension.getHeight() * width / height;
            height = dimension.getHeight();
        }

        return new Size2(StackedValues.toInt(width), StackedValues.toInt(height));
    }

    /**
     * Measures the text without bounds.
     *
     * @param text The text
     * @param font The font
     * @return The size
     */
    static Size2 measureSize(String text, FontSpec font) {
        // Get graphics and measure string
        SizeF2 result = GraphicsContext.fromImage(new Bitmap2(1, 1)).measureString(text, font).copy();

        // Get values
        int width = StackedValues.toInt(result.getWidth());
        int height = StackedValues.toInt(result.getHeight());

        return new Size2(width, height);
    }

    public static Size2 measureRotatedSize(String text, int angle, FontSpec font, Size2 size, int hAlignment, int vAlignment) {
        return measureRotatedText(text, angle, font, new SizeF2(size.getWidth(), size.getHeight()).copy(), hAlignment, vAlignment);
    }

    /**
     * Measure the text which is about to rotate by specified angle.
     *
     * @param text          The text
     * @param angle         The angle
     * @param font          The font
     * @param dimension     The dimension
     * @param hAlignment    The horizontal alignment
     * @param vAlignment    The vertical alignment
     * @return The size
     */
    public static Size2 measureRotatedText(String text, int angle, FontSpec font, SizeF2 dimension, int hAlignment, int vAlignment) {
        // Get dimension by angle
        switch (MathHelper.abs(angle)) {
            case 0:
                return measureTextBox(text, font, dimension.copy(), hAlignment, vAlignment).copy();
            case 90:
                // Swap width and height
                Size2 result = measureTextBox(text, font,
                        new SizeF2(ObjectCasts.castToInt(Float.valueOf(dimension.getHeight()), 13), ObjectCasts.castToInt(Float.valueOf(dimension.getWidth()), 13)), hAlignment, vAlignment).copy();

                return new Size2(result.getHeight(), result.getWidth());
            default:
                return computeRotatedBounds(GraphicsContext.fromImage(new Bitmap2(1, 1)).measureString(text, font, new PointF2(0.0F, 0.0F), new StringFormat2(StringFormat2.getGenericTypographic())).copy().copy(), dimension.copy(), MathHelper.abs(angle));
        }
    }

    /**
     * Calculate size of string in the box
     *
     * @param text       The text
     * @param font       The font
     * @param dimension  The dimension
     * @param hAlignment The horizontal alignment
     * @param vAlignment The vertical alignment
     * @return The size
     */
    private static Size2 measureTextBox(String text, FontSpec font, SizeF2 dimension, int hAlignment, int vAlignment) {
        // Get graphics context
        GraphicsContext context = GraphicsContext.fromImage(new Bitmap2(1, 1));

        // Prepare string format
        StringFormat2 format = new StringFormat2(StringFormat2.getGenericTypographic());
        // A single tab stop of 100 starting at 0 makes tab characters advance by a fixed step
        // during measurement.
        format.setTabStops(0f, new float[]{100f});
        format.setAlignment(mapAlignment(hAlignment));
        format.setLineAlignment(mapAlignment(vAlignment));

        // Measure string
        SizeF2 result = context.measureString(text, font, dimension.copy(), format).copy();

        // Get values
        int w = StackedValues.toInt(result.getWidth());
        int h = StackedValues.toInt(result.getHeight());

        return new Size2(w, h);
    }

    /**
     * Gets the size of the text measured with Integer.MAX_VALUE width, converted to whole numbers.
     *
     * @param text The text
     * @param font The font
     * @return The size
     */
    public static SizeF2 measureUnbounded(String text, FontSpec font) {
        // Find width
        SizeF2 result = GraphicsContext.fromImage(new Bitmap2(1, 1))
                .measureString(text, font, Integer.MAX_VALUE, new StringFormat2(StringFormat2.getGenericTypographic()))
                .copy();

        // Get values
        int w = StackedValues.toInt(result.getWidth());
        int h = StackedValues.toInt(result.getHeight());

        return new SizeF2(w, h);
    }

    /**
     * Gets the dimension of the wrapped text within the given region.
     *
     * @param text      The text
     * @param font      The font
     * @param dimension The dimension
     * @return The dimension
     */
    public static SizeF2 measureWithin(String text, FontSpec font, Size2 dimension) {
        return measureWrapped(text, font, new SizeF2(dimension.getWidth(), dimension.getHeight()).copy());
    }

    /**
     * Get dimension of the wrapped text within the given region.
     *
     * @param text      The text
     * @param font      The font
     * @param dimension The dimension
     * @return The size
     */
    public static SizeF2 measureWrapped(String text, FontSpec font, SizeF2 dimension) {
        // Get graphics context, a copy of the dimension and the line height
        GraphicsContext context = GraphicsContext.fromImage(new Bitmap2(1, 1));
        SizeF2 originalDimension = new SizeF2(dimension.getWidth(), dimension.getHeight());
        // The line height is rounded to int and reused for the one-line test, the box widening and
        // the sampling row.
        int lineHeight = StackedValues.toInt(font.getHeight(context));

        // Empty text gets zero width and the height of one line
        if (text == null || text.length() == 0) {
            return new SizeF2(0, lineHeight);
        }

        // Generating regex to verify whitespace text
        RegexSplitter r = new RegexSplitter("\\n");
        RegexSplitter space = new RegexSplitter("^\\s{1,}$");

        // The bitmap-trimming path is taken when the text has a line feed, or when neither the
        // whole text nor its last character is whitespace. Text that is whitespace or ends in
        // whitespace goes to the other branch, whose width comes from a difference of two
        // measurements. Empty text never gets here because it returns above.
        if (r.isMatch(text) || (!space.isMatch(text) && !space.isMatch(StringHelper.substring(text, text.length() - 1)))) {
            // Prepare text format
            StringFormat2 format = new StringFormat2(StringFormat2.getGenericTypographic());
            // Flag 0x800 is OR-ed onto the generic typographic flags so the other flags stay set.
            format.setFormatFlags(format.getFormatFlags() | 0x800);

            // Measure the non-adjusted size of the text.
            SizeF2 textSize = context.measureString(text, font, originalDimension.copy(), format).copy();

            boolean oneLine = false;

            // Text that fits on one line gets a trailing marker and a wider box
            if (textSize.getHeight() < lineHeight * 1.5f) {
                text = StringHelper.concat(text, "|");

                // Widen the box by one line height
                originalDimension.setWidth(originalDimension.getWidth() + lineHeight);
                context.measureString(text, font, originalDimension.copy(), format).copyTo(textSize);

                oneLine = true;
            }

            int h = StackedValues.toInt(textSize.getHeight());

            // If height or width is less than 1, nothing can fit there
            if (h < 1 || textSize.getWidth() < 1.0F) {
                return textSize;
            }

            float minWidth;

            // Bitmap width is a tenth of the text width, at least 10 pixels
            int scale = ObjectCasts.castToInt(Double.valueOf(textSize.getWidth() * 0.1), 14);
            if (scale < 10) {
                scale = 10;
            }

            Bitmap2 bitmap = new Bitmap2(scale, h);

            // Draw the text right-aligned to the bitmap's right edge
            GraphicsContext bitmapContext = GraphicsContext.fromImage(bitmap);
            // The text is drawn so that its right edge lands on the bitmap's right edge, so only
            // the rightmost scale columns are inspected. Each blank column from the right takes 1
            // off minWidth.
            minWidth = StackedValues.toInt(textSize.getWidth());

            if (!oneLine) {
                bitmapContext.clear(Color2.getWhite().copy());
                RectangleF2 pos = new RectangleF2(scale - minWidth, 0, minWidth, h);
                bitmapContext.drawString(text, font, Brushes2.getBlack(), pos.copy(), format);

                // Trim empty columns on the right until a column with text is found
                for (int x = scale - 1; x >= 0; x--) {
                    // The column is subtracted before it is tested and added back when ink is
                    // found, so minWidth ends one past the last inked column. If the bitmap is
                    // blank, minWidth ends at width - scale.
                    minWidth -= 1;

                    int y;
                    for (y = 0; y < h; y++) {
                        if ((bitmap.getPixel(x, y).getRed() & 0xff) != 0xff) {
                            break;
                        }
                    }
                    if (y < h) {
                        minWidth += 1;
                        break;
                    }
                }
            } else {
                bitmapContext.clear(Color2.getWhite().copy());
                bitmapContext.drawString(text, font, Brushes2.getBlack(), scale - minWidth, 0, format);

                // Trim empty columns on the right along the middle of the first line
                for (int x = scale - 1; x >= 0; x--) {
                    minWidth -= 1;
                    // Only the pixel row in the middle of the first line is sampled. Unlike the
                    // loop above, the column where ink is found is still subtracted, so the result
                    // is one less than that loop would give. It also counts the "|" marker drawn
                    // at the end.
                    if ((bitmap.getPixel(x, lineHeight / 2).getRed() & 0xff) != 0xff) {
                        break;
                    }
                }
            }

            // Release resources
            if (bitmap != null) {
                bitmap.dispose();
            }

            if (bitmapContext != null) {
                bitmapContext.dispose();
            }

            return new SizeF2(minWidth, h);
        } else {
            // Measure the non-adjusted size of the text.
            SizeF2 zeroMeasuredSize = context.measureString(text, font, new PointF2(0.0F, 0.0F), new StringFormat2(2048)).copy();

            // Check if the text doesnt fit one line
            if (zeroMeasuredSize.getHeight() > lineHeight * 1.5f) {
                return zeroMeasuredSize;
            } else {
                // Trailing whitespace is not measured reliably on its own, so it is bracketed by
                // ten 'a' characters on each side. Its width is taken as the wrapped width minus
                // twice the width of the bare 'a' run. Both recursive calls contain non-whitespace
                // characters, so they take the bitmap path and cannot come back here.
                String textWrap = "aaaaaaaaaa";
                String wrappedText = StringHelper.concat(new String[]
                        {textWrap, text, textWrap});

                SizeF2 largeDimension = new SizeF2(Integer.MAX_VALUE, Integer.MAX_VALUE);

                // Measure the text surrounded by ten 'a' symbols on each side, and the 'a' symbols alone.
                SizeF2 emptySpaceSize = measureWrapped(textWrap, font, largeDimension.copy()).copy();
                SizeF2 emptySpaceSizeWrap = measureWrapped(wrappedText, font, largeDimension.copy()).copy();

                // Get the difference between measured empty space and empty space surrounding the text. Leave 1/5 of line height if difference is 0 or below
                float differenceInDimensions = emptySpaceSizeWrap.getWidth() - (2 * emptySpaceSize.getWidth()) > 0 ? emptySpaceSizeWrap.getWidth() - (2 * emptySpaceSize.getWidth()) : lineHeight / 5f;
                return new SizeF2(differenceInDimensions, zeroMeasuredSize.getHeight());
            }
        }
    }

    /**
     * Maps a text alignment to a string format alignment (other values are mapped to 1).
     *
     * @param alignment The alignment
     * @return The int
     */
    public static int mapAlignment(int alignment) {
        if (alignment == 1) {
            return 1;
        } else if (alignment == 7 || alignment == 9) {
            return 0;
        } else if (alignment == 0 || alignment == 8) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Gets the maximum width of a one word in current text (gets width of the longest word).
     */
    public static float maxWordWidth(String text, FontSpec font, boolean precise) {
        // Get words without spaces
        RegexSplitter r = new RegexSplitter("\\s+");
        String[] wordArray = r.split(text);

        float minWidth = 0;

        for (int i = 0; i < wordArray.length; i++) {
            SizeF2 wordSize = new SizeF2();
            if (precise) {
                measureUnbounded(wordArray[i], font).copyTo(wordSize);
            } else {
                GraphicsContext.fromImage(new Bitmap2(1, 1)).measureString(wordArray[i], font).copyTo(wordSize);
            }

            if (wordSize.getWidth() > minWidth) {
                minWidth = wordSize.getWidth();
            }
        }

        return minWidth;
    }

    /**
     * Returns lost size of the text in the bounded context.
     */
    public static SizeF2 measureOverhang(String text, FontSpec font) {
        Size2 unboundedSize = new Size2(Integer.MAX_VALUE, Integer.MAX_VALUE);

        // Get unbounded size of the text
        Size2 unboundedTextSize = measureSize(text, font).copy();

        // Get bounded size of the text
        SizeF2 draftBounded = measureWithin(text, font, unboundedSize.copy()).copy();

        // Difference between unbounded and bounded size of text is lost space, which occupied in the bounded text context
        return new SizeF2(unboundedTextSize.getWidth() - draftBounded.getWidth(), unboundedTextSize.getHeight() - draftBounded.getHeight());
    }

    /**
     * Measures the line height of the font.
     */
    public static int measureFontHeight(FontSpec font) {
        return StackedValues.toInt(font.getHeight(GraphicsContext.fromImage(new Bitmap2(1, 1))));
    }

    static SizeF2 measureSpacedText(String text, FontSpec font, ChartView view, SizeF2 sizef, float angle) {
        AutoShape shape = createTextShape(text, font, Color2.EMPTY.copy(), 1, 2, view);
        shape.setX(0);
        shape.setY(0);
        TextFrame tf = ObjectCasts.asType(shape.getTextFrame(), TextFrame.class);

        // The frame is laid out before the sizes below are set, so every branch reports the size
        // from that layout. Setting the width and height afterwards does not change the returned
        // numbers.
        FrameRefresher.refresh(tf.layout);
        FrameSize rectangle = tf.layout.getResult().getSize();

        // Get dimension by angle
        switch (MathHelper.abs(ObjectCasts.castToInt(Float.valueOf(angle), 13))) {
            case 0:
                // The box must be at least as wide as the longest word
                float minimumWidth = maxWordWidth(text, font, true);

                // Choose max dimension
                SizeF2 modifiedDimension = new SizeF2();
                if (minimumWidth < sizef.getWidth()) {
                    sizef.copyTo(modifiedDimension);
                } else {
                    modifiedDimension = new SizeF2(minimumWidth, sizef.getHeight());
                }

                shape.setWidth(modifiedDimension.getWidth());
                shape.setHeight(modifiedDimension.getHeight());
                return new SizeF2(rectangle.width, rectangle.height);
            case 90:
                // Reverse the sizes
                shape.setHeight(sizef.getWidth());
                shape.setWidth(sizef.getHeight());
                // The layout height and width are swapped back for 90 and -90 degrees, because
                // the switch uses the absolute value of the angle.
                return new SizeF2(rectangle.height, rectangle.width);
            default:
                shape.setWidth(sizef.getWidth());
                shape.setHeight(sizef.getHeight());

                // Size of the text frame
                SizeF2 textDimension = new SizeF2(rectangle.width, rectangle.height);

                // Get the minimum size of the rotated text
                return Size2.toSizeF(computeRotatedBounds(textDimension.copy(), sizef.copy(), ObjectCasts.castToInt(Float.valueOf(angle), 13)));
        }
    }
}
