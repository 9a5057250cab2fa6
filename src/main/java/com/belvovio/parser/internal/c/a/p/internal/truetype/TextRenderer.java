/*
 * Renders a string as a PNG image stream by filling each glyph outline onto a 300 dpi bitmap.
 * Lines wrap at spaces, and the bitmap grows downward as lines are added. A TrueType font with
 * outline tables and an accepted encoding is shaped into runs through PdfResource and TextLayout2;
 * any other font maps characters one at a time through its glyph map. The current Canvas lives in
 * a one-element array, so createCanvas and resizeCanvas can swap it along with the bitmap they
 * return, and callers reread register[0] after each call.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ErrorLogger;
import com.belvovio.parser.internal.c.a.p.internal.graphics.LazyCache;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;

import java.io.InputStream;

public class TextRenderer {
    private TextRenderer() {
    }

    /**
     * Uses the defaults: line spacing of 20 percent of the font height and a bitmap 960 pixels
     * wide.
     */
    public static InputStream render(FontFactory fontFactory, String text, double fontSize) {
        return render(fontFactory, text, fontSize, SpacingUnit.PercentOfFontHeight, 20, 960);
    }

    /**
     * Returns null when fontFactory is null, or when the last run or character processed has no
     * glyph, since prev then stays null.
     */
    static InputStream render(FontFactory fontFactory, String text, double fontSize, SpacingUnit spacingUnit, int spacingValue, int pageWidth) {
        if (fontFactory == null) {
            return null;
        }
        try {
            // Probes whether a bitmap can be created at all; any failure here is turned into a
            // RenderException before work starts.
            new Bitmap3(1, 1).dispose();
        } catch (Exception e) {
            throw new RenderException("Not supported for your version .NET or operating system");
        }
        // Pixels per em at 300 dpi, for example 12 pt gives 12 * 300 / 72 = 50.
        double scale = fontSize * (300.0 / 72.0);
        double spacing;
        // Pixels adds spacingValue to the em height; otherwise it is a percentage, so the defaults
        // at scale 50 give (1 + 20 / 100.0) * 50 = 60.
        if (spacingUnit == SpacingUnit.Pixels) {
            spacing = scale + spacingValue;
        } else {
            spacing = (1 + spacingValue / 100.0) * scale;
        }
        double x = 0.0;
        // The first baseline sits one em down, because createTransform flips glyph y upward from
        // the baseline.
        double y = scale;
        Glyph prev = null;
        Glyph space = fontFactory.getGlyphMap().getGlyph(' ');
        Canvas[] register = new Canvas[]{null};
        // The starting height fits one line plus one spacing step, 50 + 60 = 110 pixels with the
        // numbers above.
        Bitmap3 output = createCanvas(register, pageWidth, (int)(scale + spacing), 300.0);
        Canvas canvas = register[0];
        // hasOutlineTables is checked first and is false for anything but a TrueTypeFont, so the
        // cast passed to isEncodingSupported is only reached for TrueType fonts.
        if (hasOutlineTables(fontFactory) && isEncodingSupported((TrueTypeFont) fontFactory, text)) {
            TrueTypeFont font = (TrueTypeFont)fontFactory;
            byte[] encoding = new byte[]{0};
            // lookup returns a script, or null, and writes the encoding into encoding[0]; a null
            // script leaves the text unshaped.
            String script = FontLookup.lookup(font, 1, text, encoding);
            PdfResource resource;
            if (script == null) {
                resource = new PdfResource(text, font);
            } else {
                resource = new PdfResource((new FontNameResolver()).resolve(text, font), font);
                byte use = encoding[0];
                // The script is applied with mode 1 and, only when a valid glyf table exists,
                // again with mode 0.
                TrueTypeFont.applyScript(font, 1, resource, script, use);
                if (font.getContext().getGlyfTable() != null && font.getContext().getGlyfTable().isValid()) {
                    TrueTypeFont.applyScript(font, 0, resource, script, use);
                }
            }

            TextLayout2 layout = new TextLayout2(font);
            layout.layoutRuns(resource);
            // Text with bidi content gets a second, reversed layout pass over the same runs.
            if (resource.hasBidi()) {
                layout.layoutRunsReversed(resource);
            }

            for(int index = 0; index < resource.getRunCount(); ++index) {
                TextRun collection = resource.getRun(index);
                Glyph token = collection.getGlyph();
                if (token != null) {
                    GlyphMetrics2 advance = fontFactory.getGlyphMetrics(token);
                    x += kerningAdvance(prev, token, advance, fontFactory, scale);
                    double[] ordinal = new double[]{0.0};
                    double[] offsetY = new double[]{0.0};
                    // Converts the run's x and y advance from font units into pixel offsets
                    // through the one-element output arrays; y keeps these offsets for the rest of
                    // the text.
                    WidthCalculator.computeOffsets(collection.getAdvance().getX(), collection.getAdvance().getY(), fontFactory.getLayoutMetrics().getUnitsPerEm(), scale, ordinal, offsetY);
                    double dx = ordinal[0];
                    double dy = offsetY[0];
                    x += dx;
                    y += dy;
                    drawGlyph(canvas, fontFactory, token, createTransform(scale, x, y));
                    double width = WidthCalculator.computeWidth(collection.getAdvance().getOffset(), fontFactory.getLayoutMetrics().getUnitsPerEm(), scale);
                    x += width;
                    // Wrap to a new line when the next word would not fit.
                    if (token == space && x + measureRun(index, resource, fontFactory, scale, space) >= output.getWidth()) {
                        x = 0.0;
                        y += spacing;
                        // The bitmap grows to hold the new line plus one spacing step, and the old
                        // pixels are copied across.
                        output = resizeCanvas(register, output, (int)(y + spacing));
                        canvas = register[0];
                    }
                }

                prev = token;
            }
        } else {
            for(int offset = 0; offset < text.length(); ++offset) {
                char character = text.charAt(offset);
                Glyph glyph = fontFactory.getGlyphMap().getGlyph(character);
                if (glyph != null) {
                    GlyphMetrics2 metrics = fontFactory.getGlyphMetrics(glyph);
                    double baseX = x + kerningAdvance(prev, glyph, metrics, fontFactory, scale);
                    // Advance in pixels, for example 600 units in a 1000-unit em at scale 50 is 30
                    // pixels.
                    double step = metrics.getAdvanceWidth() / metrics.getEmSize() * scale;
                    // A glyph that would itself overflow moves to the next line before it is
                    // drawn.
                    if (baseX + step > output.getWidth()) {
                        y += spacing;
                        baseX = 0.0;
                        output = resizeCanvas(register, output, (int)(y + spacing));
                        canvas = register[0];
                    }

                    // Wrap to a new line when the next word would not fit.
                    if (glyph == space && baseX + measureString(offset, text, fontFactory, scale, space) >= output.getWidth()) {
                        x = 0.0;
                        y += spacing;
                        output = resizeCanvas(register, output, (int)(y + spacing));
                        canvas = register[0];
                    } else {
                        drawGlyph(canvas, fontFactory, glyph, createTransform(scale, baseX, y));
                        x = baseX + step;
                    }
                }

                prev = glyph;
            }
        }

        MemoryStream2 outputStream;
        // A null prev means the last run or character produced no glyph, and no image is returned.
        if (prev != null) {
            outputStream = new MemoryStream2();
            output.save(outputStream, ImageFormat2.getPng());
            // Rewinds so the returned stream reads the PNG from its first byte.
            outputStream.seek(0L, 0);
            return outputStream.toInputStream();
        }
        return null;
    }

    /**
     * Creates the bitmap at the given dpi and stores a fresh background-filled canvas in
     * register[0].
     */
    private static Bitmap3 createCanvas(Canvas[] register, int width, int height, double resolution) {
        Bitmap3 bitmap = new Bitmap3(width, height);
        bitmap.setResolution((float)resolution, (float)resolution);
        register[0] = createGraphics(bitmap);
        return bitmap;
    }

    /**
     * Keeps the width and resolution, and draws the old bitmap at the origin so earlier lines
     * survive in the taller image.
     */
    private static Bitmap3 resizeCanvas(Canvas[] register, Bitmap3 oldBitmap, int height) {
        Bitmap3 bitmap = new Bitmap3(oldBitmap.getWidth(), height);
        bitmap.setResolution(oldBitmap.getHorizontalResolution(), oldBitmap.getVerticalResolution());
        register[0] = createGraphics(bitmap);
        register[0].drawBitmap(oldBitmap, new ErrorLogger(0, 0));
        return bitmap;
    }

    private static Canvas createGraphics(Bitmap3 bitmap) {
        Canvas canvas = Canvas.fromBitmap(bitmap);
        // Fills with the background brush first, so the new area below copied content isn't left
        // blank.
        canvas.fillRectangle(LazyCache.getBackgroundBrush(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.setAntialiasing(2);
        return canvas;
    }

    private static void drawGlyph(Canvas canvas, FontFactory fontFactory, Glyph glyph, Matrix2 transform) {
        GraphicsPath2 output = new GraphicsPath2();
        PathSink sink = new PathSink(output);
        GlyphRenderer renderer = new GlyphRenderer(sink);
        renderer.render(fontFactory, glyph, transform);
        canvas.drawPath(LazyCache.getForegroundBrush(), output);
    }

    /**
     * The -scale y term flips the font's upward y into the bitmap's downward y, and (x, y) places
     * the glyph origin on the current baseline.
     */
    private static Matrix2 createTransform(double scale, double x, double y) {
        return new Matrix2(new double[]{scale, 0.0, 0.0, -scale, x, y});
    }

    private static boolean isEncodingSupported(TrueTypeFont font, String text) {
        byte[] encoding = new byte[]{0};
        FontLookup.lookup(font, 1, text, encoding);
        // Only encoding values 0 to 3 select the shaping path.
        return encoding[0] == 0 || encoding[0] == 1 || encoding[0] == 2 || encoding[0] == 3;
    }

    private static boolean hasOutlineTables(FontFactory fontFactory) {
        TrueTypeFont font = fontFactory instanceof TrueTypeFont ? (TrueTypeFont)fontFactory : null;
        // Requires the outline table plus either a CFF or a glyf table.
        return font == null ? false : font.getContext().getOutlineTable() != null && (font.getContext().getCffTable() != null || font.getContext().getGlyfTable() != null);
    }

    /**
     * Sums advances from start, the current space included, up to but not including the next space
     * run, adding kerning between neighbouring glyphs. A run without a glyph breaks the kerning
     * pair.
     */
    private static double measureRun(int start, PdfResource resource, FontFactory fontFactory, double scale, Glyph space) {
        int end = findNextRunIndex(start, resource, space);
        double width = 0.0;
        Glyph last = null;

        for(int i = start; i < end; ++i) {
            Glyph glyph = resource.getRun(i).getGlyph();
            if (glyph == null) {
                last = null;
                continue;
            }
            GlyphMetrics2 metric = fontFactory.getGlyphMetrics(glyph);
            width += metric.getAdvanceWidth() / metric.getEmSize() * scale;
            if (last != null) {
                width += fontFactory.getLayoutMetrics().getKerning(last, glyph) / metric.getEmSize() * scale;
            }

            last = glyph;
        }

        return width;
    }

    /**
     * The character form of measureRun: a character with no glyph adds nothing and resets last, so
     * kerningAdvance adds zero for the next glyph.
     */
    private static double measureString(int start, String text, FontFactory fontFactory, double scale, Glyph space) {
        int end = findNextCharIndex(start, text, space, fontFactory);
        double width = 0.0;
        Glyph last = null;

        for(int i = start; i < end; ++i) {
            Glyph glyph = fontFactory.getGlyphMap().getGlyph(text.charAt(i));
            if (glyph != null) {
                GlyphMetrics2 metrics = fontFactory.getGlyphMetrics(glyph);
                width += metrics.getAdvanceWidth() / metrics.getEmSize() * scale;
                width += kerningAdvance(last, glyph, metrics, fontFactory, scale);
            }

            last = glyph;
        }

        return width;
    }

    private static double kerningAdvance(Glyph last, Glyph glyph, GlyphMetrics2 metrics, FontFactory fontFactory, double scale) {
        return last == null ? 0.0 : fontFactory.getLayoutMetrics().getKerning(last, glyph) / metrics.getEmSize() * scale;
    }

    /**
     * Searches after start and returns the run count when no later space exists, so the last word
     * is measured to the end.
     */
    private static int findNextRunIndex(int start, PdfResource resource, Glyph space) {
        for(int index = start + 1; index < resource.getRunCount(); ++index) {
            if (resource.getRun(index).getGlyph() == space) {
                return index;
            }
        }

        return resource.getRunCount();
    }

    /**
     * Returns text.length() when no later character maps to the space glyph.
     */
    private static int findNextCharIndex(int start, String text, Glyph space, FontFactory fontFactory) {
        for(int index = start + 1; index < text.length(); ++index) {
            Glyph glyph = fontFactory.getGlyphMap().getGlyph(text.charAt(index));
            if (glyph != null && glyph == space) {
                return index;
            }
        }

        return text.length();
    }

    /**
     * Chooses whether spacingValue in render is added as pixels or taken as a percentage of the em
     * height.
     */
    static enum SpacingUnit {
        Pixels,
        PercentOfFontHeight;
    }

    /**
     * Turns PathConsumer callbacks into GraphicsPath2 segments. The current point is kept in state
     * because addLine and addBezier need an explicit start point.
     */
    static class PathSink implements PathConsumer {
        private GraphicsPath2 path;
        private PointF2 state = new PointF2();

        public PathSink(GraphicsPath2 path) {
            this.path = path;
        }

        @Override
        public void moveTo(MutablePoint point) {
            // Closes any open figure before starting a new one; the move itself only records the
            // new start point.
            this.path.closeIfNonEmpty();
            this.state.setX((float)point.getX());
            this.state.setY((float)point.getY());
        }

        @Override
        public void lineTo(PathPoint point) {
            float x = (float)point.getCoordX();
            float y = (float)point.getCoordY();
            this.path.addLine(this.state.getX(), this.state.getY(), x, y);
            this.state.setX(x);
            this.state.setY(y);
        }

        @Override
        public void curveTo(CurveSegment segment) {
            float x = (float)segment.getX3();
            float y = (float)segment.getY3();
            // Adds a cubic Bézier from the current point through both control points to the end
            // point, which becomes the new current point.
            this.path.addBezier(this.state.getX(), this.state.getY(), (float)segment.getX1(), (float)segment.getY1(), (float)segment.getX2(), (float)segment.getY2(), x, y);
            this.state.setX(x);
            this.state.setY(y);
        }

        @Override
        public void closePath() {
            this.path.closeIfNonEmpty();
        }
    }
}
