/*
 * Base class for rasterizers that build a shape group for one page. It also has static helpers
 * that lay out and draw a text overlay, and instance helpers that check rasterization options.
 * drawWatermark passes single-element arrays to layoutWatermark as output slots and reads them
 * back. Only when layoutWatermark returns true does it add a filled background rectangle and one
 * text shape per line to the caller's group. layoutWatermark picks the text, font, box size, line
 * positions and a contrasting colour pair from the image, the page size and an optional header
 * stored on the image. castOptions checks the options' type and then calls validatePageSize, which
 * subclasses may override.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.watermark;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p485.ImageHeader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p485.ImageHeaderReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ArrowTip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.TextMeasurer2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.TextShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.FontNames;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.LicenseManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.LicenseState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imageoptions.PageInfo2;

public abstract class WatermarkRasterizer extends DisposableResource {

    /**
     * Parameter name reported by the type-mismatch exception in castOptions; the null and
     * page-size exceptions pass the same text as a literal.
     */
    private static final String optionsParamName = "options";

    public abstract Group2 rasterize(PageInfo2 pageInfo, Rectangle2 watermarkedImageBounds);

    /**
     * Draws nothing when layout is refused. Otherwise the background rectangle is added to the
     * path first and the text lines after it, and the whole path is appended to shape as one
     * child.
     */
    protected static void drawWatermark(Group2 shape, Image2 image, Color2 textColor) {
        String[] arr_text;
        int arr_width;
        int arr_height;
        TextMeasurer2 arr_font;
        PointF3[] arr_position;
        Color2 arr_color;
        Color2 arr_shadowColor;
        // layoutWatermark fills this object in place through textSizeHolder rather than replacing
        // it, so it already holds the measured size after the call.
        SizeF2 text_size = new SizeF2();
        // single-element holders receive the results of layoutWatermark
        String[][] textHolder = {
                null
        };
        int[] widthHolder = {
                0
        };
        int[] heightHolder = {
                0
        };
        TextMeasurer2[] fontHolder = {
                null
        };
        SizeF2[] textSizeHolder = {
                text_size
        };
        PointF3[][] positionHolder = {
                null
        };
        Color2[] colorHolder = {
                null
        };
        Color2[] shadowColorHolder = {
                null
        };
        boolean is_valid = layoutWatermark(shape.getSize(), image, textColor, textHolder, widthHolder, heightHolder, fontHolder, textSizeHolder, positionHolder, colorHolder, shadowColorHolder);
        arr_text = textHolder[0];
        arr_width = widthHolder[0];
        arr_height = heightHolder[0];
        arr_font = fontHolder[0];
        textSizeHolder[0].copyTo(text_size);
        arr_position = positionHolder[0];
        arr_color = colorHolder[0];
        arr_shadowColor = shadowColorHolder[0];
        // The outputs are copied out before this check; on refusal they hold the cleared values
        // and go unused.
        if (!is_valid) {
            return;
        }
        // The rectangle spans from the origin to the computed box width and height and is filled
        // with the shadow colour, while its ArrowTip is built with the text colour.
        GraphicsPath2 background_shape = new GraphicsPath2(new ArrowTip(arr_color));
        background_shape.setBrush(new ColorBrush(arr_shadowColor));
        background_shape.add(PathFigure.fromRectangle(new RectangleF2(0.0F, 0.0F, arr_width, arr_height)));
        GraphicsPath2 shapes = new GraphicsPath2();
        shapes.add((ChildItem) background_shape);
        // One text shape per line, each at its precomputed position; every line shares the size
        // measured from the first line.
        for (int i = 0; i < arr_text.length; i++) {
            shapes.add((ChildItem) new TextShape(arr_font, arr_color, arr_color, arr_position[i], arr_text[i], text_size, 0.0F));
        }
        shape.add(shapes);
    }

    /**
     * Fills the first slot of each output array and returns whether an overlay should be drawn.
     * Each array needs at least one element, and textSize[0] must be non-null because it is
     * written through copyTo.
     */
    public static boolean layoutWatermark(SizeF2 size, Image2 image, Color2 textColor, String[][] text, int[] width, int[] height, TextMeasurer2[] font, SizeF2[] textSize, PointF3[][] position, Color2[] color, Color2[] shadowColor) {
        int decryptedRootFlagValue = ImageHeaderReader.findRootFlagValue(image);
        // Traced case by case: flag 1 always proceeds; flag 0 proceeds only when the license state
        // is not Licensed; any other flag returns false. On refusal every output is reset to an
        // empty value.
        if ((decryptedRootFlagValue != 0 || LicenseManager.getState() == LicenseState.Licensed) && decryptedRootFlagValue != 1) {
            text[0] = null;
            width[0] = 0;
            height[0] = 0;
            font[0] = null;
            SizeF2.EMPTY.copyTo(textSize[0]);
            position[0] = null;
            color[0] = Color2.NONE;
            shadowColor[0] = Color2.NONE;
            return false;
        }
        // The font size comes from the shorter page side. An 800x600 page gives 600 / 80 = 7.5; a
        // side under 300 uses a divisor of 20 instead, so 200x400 gives 10.
        float diagonal = Math.min(size.getWidth(), size.getHeight());
        float textScale = diagonal / 80.0F;
        if (diagonal < 300.0F) {
            textScale = diagonal / 20.0F;
        }
        text[0] = new String[]{
                "Evaluation only.",
                "Created with Aspose.Imaging.",
                "Copyright 2010-2021 Sample Software Corp."
        };
        String fontName = "Arial";
        // Unless a header supplies them, textPosition and textDirection stay 0, which selects the
        // fixed default layout. A width or height of 0 means the box is sized from the text at the
        // end.
        int textPosition = 0;
        width[0] = 0;
        height[0] = 0;
        int textDirection = 0;
        // With flag 1 and a readable header, the text, scale, font name, alignment and box size
        // all come from the header; a null header keeps the defaults above.
        if (decryptedRootFlagValue == 1) {
            ImageHeader header = ImageHeaderReader.readImageHeader(image.getTag());
            if (header != null) {
                // the stored text and font name are XOR-masked
                byte[] encrypted = header.getData();
                byte[] decrypted = new byte[encrypted.length];
                for (int i = 0; i < encrypted.length; i++) {
                    decrypted[i] = (byte) ((encrypted[i] & 255) ^ 417);
                }
                // The decoded text is split into lines, using the default font name string as the
                // separator.
                text[0] = StringUtils.split(Encoding2.getDefault().decode(decrypted), new String[]{FontNames.getDefaultName()}, 0);
                textScale = header.getScale();
                encrypted = header.getTable();
                decrypted = new byte[encrypted.length];
                for (int i = 0; i < encrypted.length; i++) {
                    decrypted[i] = (byte) ((encrypted[i] & 255) ^ 417);
                }
                fontName = Encoding2.getDefault().decode(decrypted);
                textPosition = header.getFrameCount();
                // The box is clamped to the page. When the header box is at least as wide as the
                // page, the scale shrinks by the same ratio: a header width of 1000 on a 500-wide
                // page gives width 500 and half the scale.
                width[0] = Math.min(header.getWidth(), TypeUtils.toInt(size.getWidth()));
                height[0] = Math.min(header.getHeight(), TypeUtils.toInt(size.getHeight()));
                textDirection = header.getStride();
                if (header.getWidth() >= TypeUtils.toInt(size.getWidth())) {
                    textScale *= (float) width[0] / (float) header.getWidth();
                }
            }
        }
        font[0] = FontFactory.getInstance().createFont(fontName, textScale, 0);
        // Only the first line is measured here; its height becomes the line spacing for every
        // line.
        font[0].measureSize(text[0][0]).copyTo(textSize[0]);
        position[0] = new PointF3[text[0].length];
        // Default layout: a left margin of half a line height, a first baseline one line height
        // down, and each next line one line height lower. With a height of 20, the lines sit at x
        // 10 and y 20, 40, 60.
        if (textPosition == 0 && textDirection == 0) {
            float lineHeight = textSize[0].getHeight() / 2.0F;
            PointF3 origin = new PointF3(lineHeight, textSize[0].getHeight());
            PointF3 cursor = new PointF3(origin.getX(), origin.getY());
            for (int i = 0; i < text[0].length; i++) {
                position[0][i] = new PointF3(cursor.getX(), cursor.getY());
                cursor.setY(cursor.getY() + textSize[0].getHeight());
            }
        } else {
            float startLocation = 0.0F;
            // Vertical offset of the whole text block inside the box: 1 centres it, 2 aligns it to
            // the bottom, and any other value keeps it at the top. With box height 100, line
            // height 20 and 3 lines, case 1 gives (100 - 60) / 2 = 20 and case 2 gives 40.
            switch (textPosition) {
                case 1:
                    startLocation = ((float) height[0] - textSize[0].getHeight() * (float) text[0].length) / 2.0F;
                    break;

                case 2:
                    startLocation = (float) height[0] - textSize[0].getHeight() * (float) text[0].length;
                    break;
                default:
                    break;
            }
            PointF3 origin = new PointF3(0.0F, textSize[0].getHeight());
            PointF3 cursor = new PointF3(origin.getX(), origin.getY() + startLocation);
            for (int i = 0; i < text[0].length; i++) {
                // Horizontal alignment uses each line's own measured width: 0 is left, 1 is
                // centred, 2 is flush right. A 60-wide line in a 200-wide box starts at 70 when
                // centred or 140 when flush right.
                float lineWidth = font[0].measure(text[0][i]);
                switch (textDirection) {
                    case 0:
                        position[0][i] = new PointF3(0.0F, cursor.getY());
                        break;
                    case 1:
                        startLocation = ((float) width[0] - lineWidth) / 2.0F;
                        position[0][i] = new PointF3(startLocation, cursor.getY());
                        break;
                    case 2:
                        startLocation = (float) width[0] - lineWidth;
                        position[0][i] = new PointF3(startLocation, cursor.getY());
                        break;
                    default:
                        break;
                }
                cursor.setY(cursor.getY() + textSize[0].getHeight());
            }
        }
        // Perceived brightness, using luma weights, decides the colour pair: a dark textColor
        // yields white text on a black background, otherwise black on white. Pure red (255, 0, 0)
        // gives about 76.2, below 127, so the text is white.
        double brightness = 0.2989D * (double) textColor.getRed() + 0.587D * (double) textColor.getGreen() + 0.114D * (double) textColor.getBlue();
        double brightnessThreshold = 127.0D;
        color[0] = Color2.BLACK;
        shadowColor[0] = Color2.WHITE;
        if (brightness < brightnessThreshold) {
            color[0] = Color2.WHITE;
            shadowColor[0] = Color2.BLACK;
        }
        // When no positive box size was set, the box grows to enclose every line. The right edge
        // is x plus the line width plus half a line height. The bottom edge is the baseline minus
        // the descent plus the line height plus the ascent. The maximum is taken over all lines.
        if (width[0] <= 0 || height[0] <= 0) {
            float lineHeight = textSize[0].getHeight() / 2.0F;
            for (int i = 0; i < text[0].length; i++) {
                SizeF2 lineSize = font[0].measureSize(text[0][i]);
                float ascent = font[0].getAscent();
                float right = position[0][i].getX() + lineSize.getWidth() + lineHeight;
                float bottom = position[0][i].getY() - font[0].getDescent() + lineSize.getHeight() + ascent;
                if ((float) width[0] < right) {
                    width[0] = TypeUtils.toInt(right);
                }
                if ((float) height[0] < bottom) {
                    height[0] = TypeUtils.toInt(bottom);
                }
            }
        }
        return true;
    }

    /**
     * Returns pageInfo cast to expectedType once it is non-null, is an instance of expectedType or
     * a subclass, and passes validatePageSize. Otherwise it throws with a message naming the
     * expected and actual option types.
     */
    protected final <T extends PageInfo2> T castOptions(Class<T> expectedType, PageInfo2 pageInfo) {
        if (pageInfo == null) {
            throw new ArgumentNullException("options", StringUtils.format("VectorRasterizationOptions is null. Please set a valid {0} to the VectorRasterizationOptions property of the export options.", new Object[]{expectedType.getSimpleName()}));
        }
        if (!expectedType.isAssignableFrom(pageInfo.getClass())) {
            throw new ArgumentException(StringUtils.format("Unexpected VectorRasterizationOptions. Expected: {0}, but was: {1}. Please set a valid {0} to the VectorRasterizationOptions property of the export options.", new Object[]{expectedType.getSimpleName(), pageInfo.getClass().getSimpleName()}), optionsParamName);
        }
        validatePageSize(pageInfo);
        return (T) pageInfo;
    }

    protected void validatePageSize(PageInfo2 pageInfo) {
        // A non-positive page width or height is rejected only when the positioning mode is 1; in
        // any other mode such sizes pass this check.
        if (pageInfo.getPageWidth() <= 0.0F || pageInfo.getPageHeight() <= 0.0F) {
            if (pageInfo.getPositioning() == 1) {
                throw new ArgumentOutOfRangeException("options", StringUtils.format("Page size incorrect. Please specify positive values for {0}.PageWidth and {0}.PageHeight.", new Object[]{
                        ObjectUtils.getTypeInfo(pageInfo).getName()
                }));
            }
        }
    }
}
