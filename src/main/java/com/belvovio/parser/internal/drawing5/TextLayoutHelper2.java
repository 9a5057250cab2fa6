/*
 * Turns text into glyph outlines on a GraphicsPath2, and adds bitmap, brush-transform and
 * effect-bounds helpers used while rendering. layoutText is the entry point: it may reverse Arabic
 * or Hebrew text, then either passes the whole string to layoutLine or, in direction mode 1,
 * splits it into runs and moves an origin along by each run's measured width. layoutLine removes
 * bidi override wrappers, raises the origin by ascent and escapement, and draws the text through
 * drawGlyphRun, either in one call or segment by segment with kerning corrections. The pixel
 * helpers lock the whole bitmap region, copy bytes out or in, and unlock it.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.c.a.s.internal.globalization.TextElementEnumerator;
import com.belvovio.parser.internal.c.a.s.internal.globalization.TextElements;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Drawing;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.CharClasses;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class TextLayoutHelper2 {
    /**
     * Returns a new path, which stays empty for null or empty text. The text is reassigned only
     * locally when reversed, so the caller's string is never affected.
     */
    public static GraphicsPath2 layoutText(String text, PageRenderer renderer, TextRunStyle style, PointF2 origin, StringFormat2 format, float targetWidth) {
        GraphicsPath2 path = new GraphicsPath2(1);
        if (StringHelper.isNullOrEmpty(text)) {
            return path;
        } else {
            boolean reverseText = false;
            // Reversal is considered only when the style has a language id and the renderer is a
            // ChartGroupContainer. Arab and Hebr are the ISO 15924 codes for Arabic and Hebrew
            // script, and any nonzero spacing turns reversal off.
            if (style.textFormat != null && style.textFormat.getLanguageId() != null && ObjectCasts.isInstanceOf(renderer, ChartGroupContainer.class)) {
                String script = Fonts.getScript(style.textFormat.getLanguageId());
                reverseText = ("Arab".equals(script) || "Hebr".equals(script)) && style.getSpacingValue() == 0.0F;
            }

            if (reverseText) {
                // Inserting each text element at the front reverses by text element rather than by
                // char, so a multi-char element keeps its inner order.
                TextBuilder2 reversed = new TextBuilder2();
                TextElementEnumerator elements = TextElements.getEnumerator(text);

                while (elements.hasNext()) {
                    reversed.insert(0, elements.getCurrent());
                }

                text = reversed.toString();
            }

            FontDescriptor font = style.getFontObject();
            // Any direction mode other than 1 lays the whole string out as one line at a copy of
            // origin, so the caller's point is not moved.
            if (style.getDirectionMode() != 1) {
                layoutLine(path, text, renderer, style, font, origin.copy(), format, targetWidth);
            } else {
                TextRunStyle scaledStyle;
                // Runs flagged as surrogate use a style whose font size is multiplied by the
                // font's line height; for example, size 10 with line height 1.2 gives 12. A NaN
                // line height keeps the size by copying the style.
                if (!FloatHelper.isNaN(font.getLineHeight())) {
                    scaledStyle = style.withFontSize(style.getFontSize() * font.getLineHeight());
                } else {
                    scaledStyle = style.copy();
                }

                FontDescriptor scaledFont = scaledStyle.getFontObject();
                TextBuilder2 run = new TextBuilder2(text.length());

                PointF2 runOrigin = origin.copy();
                int index = 0;
                while (index < text.length()) {
                    // Characters are taken while each one's surrogate status matches the run's
                    // flag. That flag is set from the first character of each run.
                    boolean surrogateRun = PageRenderer.isSurrogatePairAt(text, index);
                    run.delete(0, run.length());
                    do {
                        run.append(text.charAt(index++));
                    } while (index < text.length() && surrogateRun == PageRenderer.isSurrogatePairAt(text, index));

                    // Flagged runs are reversed with StringHelper.reverse before layout. Each run
                    // gets its own copy of runOrigin, because layoutLine moves the origin it is
                    // given.
                    String runText = surrogateRun ? StringHelper.reverse(run.toString()) : run.toString();
                    TextRunStyle runStyle = surrogateRun ? scaledStyle : style;
                    FontDescriptor runFont = surrogateRun ? scaledFont : font;
                    layoutLine(path, runText, renderer, runStyle, runFont, runOrigin.copy(), format, targetWidth);
                    // The next run starts where this one ends.
                    runOrigin.setX(runOrigin.getX() + renderer.drawString(runText, runStyle).getWidth());
                }
            }

            return path;
        }
    }

    /**
     * Appends one line's glyphs to the shared path and moves the origin it receives, which is why
     * callers pass a copy.
     */
    private static void layoutLine(GraphicsPath2 path, String text, PageRenderer renderer, TextRunStyle style, FontDescriptor font, PointF2 origin, StringFormat2 format, float targetWidth) {
        // Text wrapped in LEFT-TO-RIGHT OVERRIDE ... POP DIRECTIONAL FORMATTING: drop the control characters and reverse it
        if (text.length() > 2 && text.charAt(0) == 8237 && text.charAt(text.length() - 1) == 8236) {
            TextBuilder2 stripped = new TextBuilder2();

            for (int i = 0; i < text.length(); i++) {
                // The first of the four listed code points found triggers one rebuild of the whole
                // string without any of them, and then the scan stops. Given the guard above, this
                // happens at index 0.
                if (text.charAt(i) == 8205 || text.charAt(i) == 8237 || text.charAt(i) == 8238 || text.charAt(i) == 8236) {
                    for (int j = 0; j < text.length(); j++) {
                        if (text.charAt(j) != 8205 && text.charAt(j) != 8237 && text.charAt(j) != 8238 && text.charAt(j) != 8236) {
                            stripped.append(text.charAt(j));
                        }
                    }

                    text = stripped.toString();
                    break;
                }
            }

            // The stripped text is then reversed by text element, in the same way as in
            // layoutText.
            TextBuilder2 reversed = new TextBuilder2();
            TextElementEnumerator elements = TextElements.getEnumerator(text);

            while (elements.hasNext()) {
                reversed.insert(0, elements.getCurrent());
            }

            text = reversed.toString();
        }

        FontSpec fontSpec = font.getFont();
        int fontStyle = fontSpec.getStyle();
        Font2 family = fontSpec.getFamily();
        float fontSize = style.getFontSize();
        // Converts the family ascent from design units to the measured font size: ascent divided
        // by em height, times the height measured on the renderer's graphics.
        float ascent = (float) family.getAscent(fontStyle) / family.getEmHeight(fontStyle) * fontSpec.measureHeight(renderer.getGraphics());
        // Raises the origin by the ascent plus the escapement taken as a percentage of the font
        // size. With size 20 and escapement 30 it rises by ascent + 6; any nonzero escapement then
        // shrinks the size to 66%, so 20 becomes 13.2.
        origin.setY(origin.getY() - (ascent + fontSize * style.getEscapement() / 100.0F));
        if (style.getEscapement() != 0) {
            fontSize *= 0.66F;
        }

        float[] positions = style.getCharPositions();
        // For an SVG renderer with explicit positions and a nonzero target width, the positions
        // are dropped here, and the finished path is stretched to targetWidth at the end instead.
        if (ObjectCasts.isInstanceOf(renderer, SvgSlideRenderer.class) && style.getCharPositions() != null && targetWidth != 0.0F) {
            positions = null;
        }

        // Per-segment layout is used only for non-empty text whose spacing magnitude is above
        // 0.005 or whose cached line height is not NaN. Otherwise the whole text goes to
        // drawGlyphRun in one call.
        if (text.length() > 0 && (MathHelper.abs(style.getSpacingValue()) > 0.005 || !FloatHelper.isNaN(style.getCachedLineHeight()))) {
            TextBuilder2 segment = new TextBuilder2();
            int reservedStart = 0;
            int reservedEnd = 0;
            int positionOffset = 0;
            int[] startHolder = new int[]{0};
            int[] endHolder = new int[]{0};
            // getBidiTrimBounds needs non-empty text, which the guard above ensures. The
            // one-element arrays serve as out-parameters for the trimmed range [start, end).
            getBidiTrimBounds(text, startHolder, endHolder);
            int index = startHolder[0];
            int end = endHolder[0];
            String previous = null;

            // Each pass flushes the pending segment before a non-space-like character or at the
            // end, then appends the next character, so each segment is one character plus the
            // space-like characters after it. Tracing "ab c": it flushes "a", then "b ", then "c",
            // after which the segment stays empty and the loop ends.
            do {
                if ((index == end || !CharClasses.isSpaceLike(text.charAt(index))) && segment.length() > 0) {
                    String segmentText = segment.toString();
                    segment.delete(0, segment.length());
                    if (positions != null) {
                        // Explicit positions are used in order: positionOffset advances by each
                        // segment's length, so every segment takes the next slice of the array.
                        float[] segmentPositions = new float[segmentText.length()];
                        ArrayHelper2.copy(ArrayHelper2.asArray(positions), positionOffset, ArrayHelper2.asArray(segmentPositions), 0, segmentText.length());
                        drawGlyphRun(path, segmentText, family, fontStyle, fontSize, style, origin.copy(), segmentPositions, format);
                        positionOffset += segmentText.length();
                    } else {
                        if (!StringHelper.isNullOrEmpty(previous)) {
                            // Apply the kerning between the previous segment and this one
                            float separateWidth = renderer.drawString(previous, style).getWidth() + renderer.drawString(segmentText, style).getWidth();
                            float joinedWidth = renderer.drawString(StringHelper.concat(new String[]{previous, segmentText}), style).getWidth();
                            // For example, if the previous segment is 10 wide, this one 8, and
                            // both together 17, the origin moves back by 1 before drawing.
                            origin.setX(origin.getX() + (joinedWidth - separateWidth));
                        }

                        drawGlyphRunNoFonts(path, segmentText, family, fontStyle, fontSize, style, origin.copy(), format);
                        // The origin then advances by the segment's own measured width, and the
                        // segment is kept as previous for the next kerning step.
                        origin.setX(origin.getX() + renderer.drawString(segmentText, style).getWidth());
                        previous = segmentText;
                    }
                }

                if (index < end) {
                    // Characters of bidi type 4 are wrapped in U+200D on both sides before being
                    // added to the segment.
                    if (CharClasses.getBidiType(text.charAt(index)) == 4) {
                        segment.append('\u200d');
                        segment.append(text.charAt(index++));
                        segment.append('\u200d');
                    } else {
                        segment.append(text.charAt(index++));
                    }
                }
            } while (segment.length() > 0);
        } else {
            // Without spacing, the positions (possibly null) go straight to drawGlyphRun, which
            // throws if their count differs from the text length.
            drawGlyphRun(path, text, family, fontStyle, fontSize, style, origin.copy(), positions, format);
        }

        if (ObjectCasts.isInstanceOf(renderer, SvgSlideRenderer.class) && style.getCharPositions() != null && targetWidth != 0.0F) {
            // Stretch the path horizontally to the target width around its top-left corner
            Matrix2 matrix = new Matrix2();
            RectangleF2 bounds = path.getBounds().copy();
            float left = bounds.getX();
            float top = bounds.getY();
            matrix.translate(left, top);
            // Translating, scaling and translating back scales about the bounds' top-left, so the
            // left edge stays fixed. A 50-wide path with targetWidth 100 gets an x factor of 2,
            // and its right edge moves from left+50 to left+100. This acts on the whole shared
            // path, including glyphs from earlier calls.
            matrix.scale(targetWidth / bounds.getWidth(), 1.0F);
            matrix.translate(-left, -top);
            path.transform(matrix);
        }

    }

    /**
     * Sets the range to [0, length), then skips a leading 8237 and drops a trailing 8236. Text of
     * length 5 wrapped in both gives [1, 4). The text must be non-empty, because charAt(0) is read
     * without a check.
     */
    public static void getBidiTrimBounds(String text, int[] start, int[] end) {
        start[0] = 0;
        end[0] = text.length();
        if (text.charAt(0) == 8237) {
            start[0]++;
        }

        if (text.charAt(text.length() - 1) == 8236) {
            end[0]--;
        }

    }

    /**
     * With null positions, the whole string is added at origin in one call. Otherwise each char is
     * added separately at its own x from positions and the shared origin y.
     */
    public static void drawGlyphRun(GraphicsPath2 path, String text, Font2 family, int fontStyle, float fontSize, TextRunStyle style, PointF2 origin, float[] positions, StringFormat2 format) {
        if (positions == null) {
            path.addString(text, family, fontStyle, fontSize, origin.copy(), format);
        } else {
            if (text.length() != positions.length) {
                throw new InvalidOperationException();
            }

            for (int i = 0; i < positions.length; ++i) {
                path.addString(CharHelper.charToString(text.charAt(i)), family, fontStyle, fontSize, (new PointF2(positions[i], origin.getY())).copy(), format);
            }
        }

    }

    /**
     * Always adds the text as a single string at origin.
     */
    static void drawGlyphRunNoFonts(GraphicsPath2 path, String text, Font2 family, int fontStyle, float fontSize, TextRunStyle style, PointF2 origin, StringFormat2 format) {
        drawGlyphRun(path, text, family, fontStyle, fontSize, style, origin.copy(), null, format);
    }

    /**
     * The formula smaller - smaller*(255-larger)/255 equals smaller*larger/255, so mathematically
     * the ordering does not change the result. For example, 200 and 100 give 100 - 100*55/255 ≈
     * 78.4 before conversion to int. The value is clamped to 0..255 and becomes the alpha of a
     * colour with the input's RGB.
     */
    static Color2 blendColorChannel(Color2 color, byte value) {
        int first = value & 255;
        int second = color.getComponent() & 255;
        int larger = 0;
        int smaller = 0;
        if (first > second) {
            larger = first;
            smaller = second;
        } else {
            larger = second;
            smaller = first;
        }

        int blended = ObjectCasts.toInt32(Float.valueOf((float) smaller - (float) smaller * ((float) (255 - larger) / 255.0F)), 13);
        blended = blended > 255 ? 255 : (blended < 0 ? 0 : blended);
        return Color2.withAlpha(blended, color.getRgb());
    }

    /**
     * Returns false and leaves the bitmap alone for any other pixel format. Pixels are stored as
     * blue, green, red, alpha bytes; each pixel whose alpha byte is 0 gets the colour's blue,
     * green and red, while its alpha stays 0.
     */
    static boolean fillTransparentPixels(Bitmap2 bitmap, Color2 color) {
        byte red = color.getRed();
        byte green = color.getGreen();
        byte blue = color.getBlue();
        // 2498570 is the 32 bpp ARGB pixel format
        if (bitmap.getPixelFormat() == 2498570) {
            LockedBitmap locked = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 3, bitmap.getPixelFormat());
            byte[] pixels = (byte[]) ((byte[]) locked.getPixels().getData().getArray());
            // The copy length is the locked format's row size times the height, and the loop steps
            // over that copy 4 bytes per pixel.
            int size = MathHelper.getBytesPerRow(locked.getPixelFormat()) * bitmap.getHeight();
            byte[] buffer = new byte[size];
            System.arraycopy(pixels, 0, buffer, 0, size);

            for (int i = 0; i < buffer.length; i += 4) {
                if ((buffer[i + 3] & 255) == 0) {
                    buffer[i] = blue;
                    buffer[i + 1] = green;
                    buffer[i + 2] = red;
                }
            }

            System.arraycopy(buffer, 0, pixels, 0, size);
            bitmap.unlockRegion(locked);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only 32 bpp bitmaps are changed, and offsets assume width*4 bytes per row. With border 2 and
     * width 10, rowBytes is 40: the left alpha offsets are 3 and 7, and the right ones are 35 and
     * 39, which are pixels 8 and 9.
     */
    static void setAlphaColumns(Bitmap2 bitmap, byte alpha, int border) {
        if (bitmap.getPixelFormat() == 2498570) {
            byte[] unusedBuffer = new byte[border];
            LockedBitmap locked = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 3, bitmap.getPixelFormat());
            byte[] pixels = (byte[]) ((byte[]) locked.getPixels().getData().getArray());
            int size = MathHelper.getBytesPerRow(locked.getPixelFormat()) * bitmap.getHeight();
            byte[] buffer = new byte[size];
            System.arraycopy(pixels, 0, buffer, 0, size);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int heightBytes = height << 2;
            int rowBytes = width << 2;
            // Rows below border or at height - border and beyond get alpha on every pixel. With
            // height 10 and border 2, these are rows 0, 1, 8 and 9.
            int bottomRow = height - border;
            int borderBytes = border << 2;

            // Set the alpha byte of every pixel within the border: full rows at top and bottom, columns at left and right
            for (int row = 0; row < height; ++row) {
                int rowStart = row * rowBytes;
                if (row >= border && row < bottomRow) {
                    if (row >= border && row < bottomRow) {
                        for (int offset = 3; offset <= border * 4; offset += 4) {
                            buffer[rowStart + offset] = alpha;
                        }

                        for (int offset = rowBytes - borderBytes + 3; offset < rowBytes; offset += 4) {
                            buffer[rowStart + offset] = alpha;
                        }
                    }
                } else {
                    for (int offset = 3; offset < rowBytes; offset += 4) {
                        buffer[rowStart + offset] = alpha;
                    }
                }
            }

            System.arraycopy(buffer, 0, pixels, 0, size);
            bitmap.unlockRegion(locked);
        }
    }

    /**
     * Returns a copy of the whole bitmap's bytes (row size times height), so edits to it reach the
     * bitmap only when passed to writePixelData.
     */
    static byte[] readPixelData(Bitmap2 bitmap) {
        LockedBitmap locked = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()).normalized(), 3, bitmap.getPixelFormat());
        byte[] pixels = (byte[]) ((byte[]) locked.getPixels().getData().getArray());
        int size = MathHelper.getBytesPerRow(locked.getPixelFormat()) * bitmap.getHeight();
        byte[] result = new byte[size];
        System.arraycopy(pixels, 0, result, 0, size);
        bitmap.unlockRegion(locked);
        return result;
    }

    /**
     * Copies data.length bytes into the start of the locked buffer. data must not be longer than
     * that buffer, and a shorter array leaves the remaining bytes as they were.
     */
    static void writePixelData(Bitmap2 bitmap, byte[] data) {
        LockedBitmap locked = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()).normalized(), 3, bitmap.getPixelFormat());
        byte[] pixels = (byte[]) ((byte[]) locked.getPixels().getData().getArray());
        System.arraycopy(data, 0, pixels, 0, data.length);
        bitmap.unlockRegion(locked);
    }

    /**
     * Starts from the identity matrix, which is returned for any other paint type. The checks run
     * in order, so a paint matching several types gets the last match.
     */
    static Matrix2 getTransform(Paint2 paint) {
        Matrix2 transform = new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);
        if (ObjectCasts.isInstanceOf(paint, TextureBrush.class)) {
            transform = ((TextureBrush) paint).getTransform();
        }

        if (ObjectCasts.isInstanceOf(paint, LinearGradientBrush.class)) {
            transform = ((LinearGradientBrush) paint).getTransform();
        }

        if (ObjectCasts.isInstanceOf(paint, Drawing.class)) {
            transform = ((Drawing) paint).getTransform();
        }

        return transform;
    }

    /**
     * Paint types other than the three checked here are left untouched.
     */
    static void setTransform(Paint2 paint, Matrix2 transform) {
        if (ObjectCasts.isInstanceOf(paint, TextureBrush.class)) {
            ((TextureBrush) paint).setTransform(transform);
        }

        if (ObjectCasts.isInstanceOf(paint, LinearGradientBrush.class)) {
            ((LinearGradientBrush) paint).setTransform(transform);
        }

        if (ObjectCasts.isInstanceOf(paint, Drawing.class)) {
            ((Drawing) paint).setTransform(transform);
        }

    }

    /**
     * Creates a context on the bitmap and, when the renderer has graphics, copies its height, pen
     * width, mode, top, alpha and left. With null source graphics, the fresh context is returned
     * unchanged.
     */
    static GraphicsContext copyTextStyle(Bitmap2 bitmap, PageRenderer renderer) {
        GraphicsContext target = GraphicsContext.fromBitmap(bitmap);
        GraphicsContext source = renderer.getGraphics();
        if (source != null) {
            target.setHeight(source.getHeight());
            target.setPenWidth(source.getPenWidth());
            target.setMode(source.getMode());
            target.setTop(source.getTop());
            target.setAlpha(source.getAlpha());
            target.setLeft(source.getLeft());
        }

        return target;
    }

    /**
     * With no effects, the same bounds object is returned. Otherwise the bounds become a closed
     * rectangle path, and each effect present (outer shadow, reflection, glow) measures its bounds
     * from that path, with null passed wherever a second argument is taken.
     */
    static RectangleF2 applyEffects(IEffectFormatEffectiveData effects, RectangleF2 bounds) {
        if (effects.isNoEffects()) {
            return bounds;
        } else {
            GraphicsPath2 path = new GraphicsPath2();
            path.addClosedRectangle(bounds.copy());
            RectangleF2 result = bounds.copy();
            RectangleF2 effectBounds;
            if (effects.getOuterShadowEffect() != null) {
                effectBounds = (new OuterShadowRenderer(effects.getOuterShadowEffect())).measureBounds(path, null).copy();
                RectangleF2.union(bounds.copy(), effectBounds.copy()).intersect(result);
            }

            if (effects.getReflectionEffect() != null) {
                effectBounds = (new ReflectionEffectRenderer(effects.getReflectionEffect())).getPathBounds(path, (PageRenderer) null).copy();
                RectangleF2.union(bounds.copy(), effectBounds.copy()).intersect(result);
            }

            if (effects.getGlowEffect() != null) {
                effectBounds = (new GlowRenderer(effects.getGlowEffect())).shadowPath(path).copy();
                RectangleF2.union(bounds.copy(), effectBounds.copy()).intersect(result);
            }

            return result;
        }
    }
}
