/*
 * Abstract base for page renderers that draw paths, shapes, text and images onto a
 * GraphicsContext, either one it builds over a bitmap or one handed in by the caller. A current
 * transform and a stack of saved transforms are kept together: pushTransform and multiplyTransform
 * save the current matrix, restoreTransform pops it back, and every change goes through
 * setTransform into the subclass's applyTransform. The shape helpers wrap geometry in a temporary
 * GraphicsPath2 and pass it to the subclass's drawPath. layoutText measures text by summing glyph
 * widths, optional kerning and letter spacing, and drawMixedText uses it to place alternating
 * surrogate and non-surrogate runs side by side. dispose first restores a borrowed context's
 * original matrix, then releases what the renderer owns.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.Matrix;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.text.TextShaper;
import com.belvovio.parser.internal.c.a.s.internal.text.TextBuilder;
import com.belvovio.parser.internal.c.a.s.internal.util.ImageFormats;
import com.belvovio.parser.internal.c.a.s.internal.util.MatrixUtils;
import com.belvovio.parser.internal.c.a.s.internal.util.RenderUtils;
import com.belvovio.parser.internal.c.a.s.internal.util.ShapingSync;
import com.belvovio.parser.internal.c.a.s.internal.util.UnicodeUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Callers should call dispose when drawing ends, so that an owned context and bitmap are released
 * and a borrowed context gets its original transform back.
 */
abstract class PageRenderer implements IDisposable {
    /**
     * Holds the matrices saved by pushTransform. Both constructors push one identity matrix, so
     * one more restoreTransform than pushes still finds an entry.
     */
    protected final Stack<Matrix2> transformStack = new Stack<Matrix2>(3);
    /**
     * True only in the bitmap constructor. It decides whether disposeResources disposes the
     * context and whether releaseGraphics writes baseMatrix back.
     */
    protected final boolean ownsGraphics;
    protected final StringFormat2 renderState;
    protected Bitmap2 bitmap;
    /**
     * False only when the caller supplied the bitmap. disposeResources clears the other state only
     * when this is true.
     */
    protected boolean ownsBitmap;
    protected GraphicsContext graphics;
    /**
     * Copy of a borrowed context's transform taken at construction, and null in the bitmap
     * constructor. releaseGraphics writes it back so the caller's context ends as it began.
     */
    protected Matrix baseMatrix;
    /**
     * getTransform hands out copies, but setTransform and restoreTransform store the given
     * reference itself.
     */
    private Matrix2 currentTransform;
    /**
     * Cached unit vector from getDirection. A zero vector means it has not been computed yet.
     */
    private PointF2 direction = new PointF2();
    private ClipRegion clip;
    /**
     * Guards disposeResources so that its body runs at most once.
     */
    private boolean disposed;

    public final ClipRegion getClip() {
        return clip;
    }

    public final void setClip(ClipRegion value) {
        clip = value;
    }

    /**
     * Returns a copy, so translate can change the result without touching the stored matrix.
     * Returns null only after disposeResources has cleared the transform.
     */
    public final Matrix2 getTransform() {
        return currentTransform != null ? currentTransform.copy() : null;
    }

    /**
     * A null value is replaced by a new default Matrix2, so this setter never leaves
     * currentTransform null. applyTransform then lets the subclass push the matrix to its output.
     */
    public final void setTransform(Matrix2 value) {
        if (value == null) {
            value = new Matrix2();
        }

        currentTransform = value;
        applyTransform(value);
    }

    /**
     * Draws onto the given bitmap, or onto an owned 32 by 32 bitmap when none is given. In either
     * case the renderer creates and owns the context.
     */
    protected PageRenderer(Bitmap2 surface) {
        this.direction = new PointF2(0.0f, 0.0f);
        // The TextShaper in layoutText is built with this format, including the flag added on the
        // next line.
        this.renderState = new StringFormat2(StringFormat2.defaultFormat());
        this.renderState.setFlags(this.renderState.getFlags() | 0x800);
        if (surface != null) {
            this.bitmap = surface;
            this.ownsBitmap = false;
        } else {
            this.bitmap = new Bitmap2(32, 32);
            this.ownsBitmap = true;
        }

        // Also applied to a caller's bitmap, so the caller's bitmap resolution is changed to 96 by
        // 96.
        this.bitmap.setResolution(96.0F, 96.0F);
        this.graphics = GraphicsContext.fromBitmap(this.bitmap);
        this.transformStack.push(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F));
        this.currentTransform = new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);
        // The same four settings are applied in both constructors. Pen width 4 is the value
        // isActive tests, so every renderer starts out active.
        this.graphics.setOpacity(6);
        this.graphics.setHeight(4);
        this.graphics.setPenWidth(4);
        this.graphics.setMode(4);
        this.ownsGraphics = true;
    }

    /**
     * Draws into a borrowed context that the renderer does not own. baseMatrix saves the context's
     * transform so releaseGraphics can restore it.
     */
    protected PageRenderer(GraphicsContext context) {
        this.direction = new PointF2(0.0f, 0.0f);
        this.renderState = new StringFormat2(StringFormat2.defaultFormat());
        this.renderState.setFlags(this.renderState.getFlags() | 0x800);
        this.graphics = context;
        this.baseMatrix = context.getTransform13().copy();
        // The stack is seeded with identity, but the current transform starts as the context's own
        // six-element matrix. A restoreTransform with no matching push therefore switches to
        // identity, not to the starting matrix.
        this.transformStack.push(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F));
        float[] elements = context.getTransform13().toArray();
        this.currentTransform = new Matrix2(elements[0], elements[1], elements[2], elements[3], elements[4], elements[5]);
        this.graphics.setOpacity(6);
        this.graphics.setHeight(4);
        this.graphics.setPenWidth(4);
        this.graphics.setMode(4);
        // Builds an owned bitmap whose width and height come from the context font's size and
        // height converted to int.
        this.bitmap = new Bitmap2(ObjectCasts.toInt32(Float.valueOf(this.graphics.getFont().getSize()), 13), ObjectCasts.toInt32(Float.valueOf(this.graphics.getFont().getHeight()), 13));
        this.ownsBitmap = true;
        this.ownsGraphics = false;
    }

    /**
     * Shorthand for pushTransform with append, so restoreTransform undoes it.
     */
    public final void multiplyTransform(Matrix2 value) {
        pushTransform(value, true);
    }

    /**
     * Saves the current matrix reference before changing it. With append, the current matrix is
     * multiplied by value through the Matrix conversions; otherwise value replaces it outright.
     * Two pushes followed by two restores return to the starting matrix.
     */
    public final void pushTransform(Matrix2 value, boolean append) {
        this.transformStack.push(this.currentTransform);
        if (append) {
            Matrix m = MatrixUtils.fromGraphicsMatrix(value);
            Matrix newMatrix = MatrixUtils.fromGraphicsMatrix(this.currentTransform);
            newMatrix.multiply(m);
            this.setTransform(MatrixUtils.toGraphicsMatrix(newMatrix));
        } else {
            this.setTransform(value);
        }
    }

    /**
     * Pops the most recent saved matrix and applies it through setTransform. The popped object
     * becomes currentTransform, so changing the returned matrix changes the renderer's state
     * without reaching applyTransform.
     */
    public final Matrix2 restoreTransform() {
        Matrix2 newMatrix = this.transformStack.pop();
        this.setTransform(newMatrix);
        return newMatrix;
    }

    protected abstract Matrix2 getDefaultTransform();

    protected abstract void applyTransform(Matrix2 matrix);

    /**
     * Works on a copy and applies it through setTransform without pushing, so restoreTransform
     * cannot undo a translation. If the transform was cleared, setTransform receives null and
     * installs a default matrix.
     */
    public void translate(float offsetX, float offsetY, int order) {
        Matrix2 m = this.getTransform();
        if (m != null) {
            m.translate(offsetX, offsetY, order);
        }

        this.setTransform(m);
    }

    /**
     * Passes order 0 to the three-argument overload.
     */
    public final void translate(float offsetX, float offsetY) {
        this.translate(offsetX, offsetY, 0);
    }

    /**
     * Zeroing the vector makes the next getDirection call compute it again from the default
     * transform.
     */
    protected void resetDirection() {
        this.direction.setX(0.0f);
        this.direction.setY(0.0f);
    }

    public abstract float getFontScale();

    public abstract float getStrokeWidth();

    public abstract int getPixelWidth();

    public abstract int getPixelHeight();

    public abstract void drawPath(GraphicsPath2 path, OutlineRenderData outline, FillRenderData fill);

    public abstract void drawLine(RasterImage2 image, int x, int y);

    public abstract void drawRectangle(RasterImage2 image, int x, int y, int width, int height);

    public abstract void drawEllipse(RasterImage2 image, float x, float y, float width, float height);

    /**
     * Builds a closed rectangle path for the subclass's drawPath. The finally block disposes the
     * temporary path even when drawPath throws.
     */
    public void drawGeometry(RectangleF2 geometry, OutlineRenderData outline, FillRenderData fill) {
        GraphicsPath2 path = new GraphicsPath2();

        try {
            path.addClosedRectangle(geometry.copy());
            this.drawPath(path, outline, fill);
        } finally {
            if (path != null) {
                path.dispose();
            }

        }

    }

    /**
     * Same as drawGeometry, but for an integer Rectangle2.
     */
    public void drawPathObject(Rectangle2 pathObject, OutlineRenderData outline, FillRenderData fill) {
        GraphicsPath2 path = new GraphicsPath2();

        try {
            path.addClosedRectangle(pathObject.copy());
            this.drawPath(path, outline, fill);
        } finally {
            if (path != null) {
                path.dispose();
            }

        }

    }

    /**
     * Differs from drawGeometry only in using addRectangle instead of addClosedRectangle.
     */
    public void fillGeometry(RectangleF2 geometry, OutlineRenderData outline, FillRenderData fill) {
        GraphicsPath2 path = new GraphicsPath2();

        try {
            path.addRectangle(geometry.copy());
            this.drawPath(path, outline, fill);
        } finally {
            if (path != null) {
                path.dispose();
            }

        }

    }

    /**
     * Passes a null fill, so only the outline of the open polyline is drawn.
     */
    public void drawPolyline(OutlineRenderData outline, PointF2... points) {
        GraphicsPath2 path = new GraphicsPath2();

        try {
            path.addLines(points);
            this.drawPath(path, outline, (FillRenderData) null);
        } finally {
            if (path != null) {
                path.dispose();
            }

        }

    }

    /**
     * Uses the style's own font. Integer.MIN_VALUE as glyphIndex tells computeKerning that no
     * glyph comes before the text.
     */
    public final SizeF2 drawString(String text, TextRenderStyle textStyle) {
        return this.layoutText(text, textStyle.getFontObject(), textStyle, -2147483648);
    }

    /**
     * Returns the measured size of text. Width is the sum of glyph widths, or the shaper's width
     * for complex scripts, plus optional kerning, then either replaced or extended by
     * per-character line height and spacing. Height comes from the font data.
     */
    public final SizeF2 layoutText(String text, RenderFont vtmFont, TextRenderStyle textStyle, int glyphIndex) {
        TextBuilder strippedText = new TextBuilder();

        // Drop directional override marks and control characters before measuring.
        for (int i = 0; i < text.length(); ++i) {
            char currentChar = text.charAt(i);
            if (currentChar != 8237 && currentChar != 8236 && currentChar != 8238 && !UnicodeUtils.isControlChar(currentChar)) {
                strippedText.append(currentChar);
            }
        }

        text = strippedText.toString();
        SizeF2 sizeF = new SizeF2(0.0F, 0.0F);
        // Text that is empty after stripping yields a zero size.
        if (text.length() <= 0) {
            return sizeF;
        } else {
            boolean hasSurrogates = false;
            boolean hasUnsupportedCharacters = false;
            // The font size scaled by four thirds is used both as the measuring size and for the
            // rounding and kerning thresholds, so a 12-point font measures at 16.
            float lineSpacing = vtmFont.getFont().getSize() * 4.0F / 3.0F;
            sizeF.setHeight(vtmFont.getFontData().getFontFile());
            // In writing mode 1, text that starts with a surrogate is measured upper-cased, at a
            // size further scaled by the font's size ratio.
            if (textStyle.getWritingMode() == 1 && CharHelper.isSurrogate(text.charAt(0))) {
                lineSpacing = vtmFont.getFont().getSize() * vtmFont.getSizeRatio() * 4.0F / 3.0F;
                text = StringHelper.toUpperCase(text);
                hasSurrogates = true;
            }

            int codePoint;
            // Steps through code points. A surrogate pair is combined, and i skips its low half.
            for (int i = 0; i < text.length(); ++i) {
                codePoint = text.charAt(i);
                if (UnicodeUtils.isSurrogate(text.charAt(i))) {
                    codePoint = CharHelper.toCodePoint(text.charAt(i), text.charAt(i + 1));
                    ++i;
                    // For text longer than two chars holding a code point that needs shaping, the
                    // shaper measures the whole string. Its width replaces the running total, and
                    // i jumps to the end so the loop stops.
                    if (text.length() > 2 && UnicodeUtils.needsShaping(codePoint)) {
                        TextShaper shaper = new TextShaper(this.graphics, this.renderState);

                        try {
                            // The whole string is measured by the shaper; up to three attempts.
                            synchronized (ShapingSync.getLock()) {
                                for (int attempts = 0; attempts < 3; ++attempts) {
                                    try {
                                        sizeF.setWidth(shaper.shapeText(text, vtmFont.getFont()).getWidth());
                                        i = text.length();
                                        break;
                                    } catch (RuntimeException runtimeException) {
                                        // Failures on the first two attempts are dropped and
                                        // retried. Only the third failure is passed to
                                        // ignoreException, after which i is unchanged and this
                                        // code point is measured glyph by glyph below.
                                        if (attempts == 2) {
                                            RenderUtils.ignoreException(runtimeException);
                                        }
                                    }
                                }
                            }
                        } finally {
                            if (shaper != null) {
                                shaper.dispose();
                            }

                        }

                        // Stops here so the shaped width is not added to again.
                        if (i == text.length()) {
                            break;
                        }
                    }
                }

                // A zero width marks a character the font cannot measure, which triggers
                // resetFields after the loop.
                float glyphWidth = vtmFont.getFontData().getFontObject().measureChar(codePoint, lineSpacing);
                if (glyphWidth == 0.0F) {
                    hasUnsupportedCharacters = true;
                }

                // Widths are rounded to the nearest eighth unless the size is 45 or more, or the
                // text has a space, more than one char and a size under 9. For example, 5.3
                // becomes round(42.4) / 8 = 5.25.
                if (!(lineSpacing >= 45.0F) && (text.length() <= 1 || !StringHelper.contains(text, " ") || !(lineSpacing < 9.0F))) {
                    sizeF.setWidth(sizeF.getWidth() + (float) MathHelper.round(glyphWidth * 8.0F) / 8.0F);
                } else {
                    sizeF.setWidth(sizeF.getWidth() + glyphWidth);
                }
            }

            // Adds the kerning sum, which is usually negative, when hasKerning allows it.
            if (hasKerning(textStyle, lineSpacing, vtmFont.getFontData().getFontObject(), text)) {
                sizeF.setWidth(sizeF.getWidth() + (float) this.computeKerning(vtmFont.getFontData().getFontObject(), lineSpacing, text, glyphIndex));
            }

            if (hasUnsupportedCharacters) {
                vtmFont.getFontData().getFontObject().resetFields();
            }

            // Lower-cases the upper-cased text before the zero-width count below reads it.
            if (hasSurrogates) {
                text = StringHelper.toLowerCase(text);
            }

            // Returns the glyph-based width when spacing is within 0.005 of zero and no line
            // height is cached.
            if (!(MathHelper.abs(textStyle.getSpacingValue()) > 0.005D) && FloatHelper.isNaN(textStyle.getCachedLineHeight())) {
                return sizeF;
            } else {
                // Reuses codePoint as a count of the chars that are not zero-width.
                codePoint = 0;

                for (int i = 0; i < text.length(); ++i) {
                    if (!UnicodeUtils.isZeroWidth(text.charAt(i))) {
                        ++codePoint;
                    }
                }

                // A cached line height replaces the measured width with height times count. For
                // example, 10 with 4 counted chars gives 40.
                if (!FloatHelper.isNaN(textStyle.getCachedLineHeight())) {
                    sizeF.setWidth(textStyle.getCachedLineHeight() * (float) codePoint);
                }

                // Adds spacing once per counted char, so 4 chars with spacing 0.5 add 2.
                sizeF.setWidth(sizeF.getWidth() + (float) codePoint * textStyle.getSpacingValue());
                return sizeF;
            }
        }
    }

    /**
     * Gate for computeKerning. Single-char text and vertical surrogate text never kern. Text with
     * a space kerns only in a symbolic font with zero spacing. The last expression is true exactly
     * when hasMinimalTextSize is true: a format exists, its positive minimum size is reached, and
     * the first char does not have bidi class 2.
     */
    private static boolean hasKerning(TextRenderStyle style, float lineSpacing, OpenTypeFont font, String text) {
        if (text.length() <= 1) {
            return false;
        } else {
            font.loadCmapTables();
            boolean isRTL = UnicodeUtils.getBidiClass(text.charAt(0)) == 2;
            TextRenderFormat format = style.textFormat;
            boolean hasMinimalTextSize = format != null && lineSpacing >= format.getKerningMinimalSize() && !isRTL && format.getKerningMinimalSize() > 0.0F;
            if (style.getWritingMode() == 1 && CharHelper.isSurrogate(text.charAt(0))) {
                return false;
            } else if (StringHelper.contains(text, " ") && (!font.isSymbolic() || style.getSpacingValue() != 0.0F)) {
                return false;
            } else {
                return hasMinimalTextSize && font.getCmapTable() != null || hasMinimalTextSize;
            }
        }
    }

    /**
     * Sums the kerning between neighbouring glyphs, scaled from font units to the measuring size:
     * advance / ascent * lineSpacing. For example, -50 / 1000 * 16 gives -0.8. A non-negative
     * glyphIndex seeds the previous glyph, so the first char also kerns against it.
     */
    private double computeKerning(OpenTypeFont font, double lineSpacing, String text, int glyphIndex) {
        double result = 0.0D;
        if (font != null && font.getCmapTable() != null) {
            int previous;
            if (glyphIndex < 0) {
                previous = -2147483648;
            } else {
                previous = font.getCmap().getGlyph(glyphIndex).getIndex();
            }

            for (int i = 0; i < text.length(); ++i) {
                int codePoint = text.charAt(i);
                if (UnicodeUtils.isSurrogate(text.charAt(i))) {
                    codePoint = CharHelper.toCodePoint(text.charAt(i), text.charAt(i + 1));
                    ++i;
                }

                int current = font.getCmap().getGlyph(codePoint).getIndex();
                if (previous != -2147483648) {
                    // Masking with 4294967295L passes the glyph indexes as unsigned 32-bit values.
                    result += font.getKerningAdvance((long) previous & 4294967295L, (long) current & 4294967295L) / font.getAscent() * lineSpacing;
                }

                previous = current;
            }
        }

        return result;
    }

    public abstract void drawText(String text, RectangleF2 layoutRectangle, TextRenderStyle textStyle);

    /**
     * Hook called once per run by drawMixedText with that run's text, style and font. It does
     * nothing here.
     */
    void beforeTextRun(String text, RectangleF2 layoutRectangle, TextRenderStyle textStyle, RenderFont font) {
    }

    /**
     * Splits text into maximal runs of surrogate and non-surrogate chars. Surrogate runs are
     * upper-cased and use the override style. After each run except the last, the rectangle moves
     * right by that run's measured width. Text must be non-empty, because char 0 is read before
     * the loop.
     */
    protected final void drawMixedText(String text, RectangleF2 layoutRectangle, TextRenderStyle textStyle) {
        RenderFont baseFont = textStyle.getFontObject();
        TextRenderStyle overrideStyle;
        // A NaN size ratio leaves the override style at the original font size.
        if (!FloatHelper.isNaN(baseFont.getSizeRatio())) {
            overrideStyle = textStyle.scaledCopy(textStyle.getFontSize() * baseFont.getSizeRatio());
        } else {
            overrideStyle = textStyle.copy();
        }

        RenderFont overrideFont = overrideStyle.getFontObject();
        TextBuilder buffer = new TextBuilder(text.length());
        boolean isSurrogate = isSurrogatePairAt(text, 0);
        int pairCount = 0;

        while (pairCount < text.length()) {
            // Extends the run until the surrogate state changes. For "ab" followed by a pair and
            // then "c", the runs are "ab", the pair and "c".
            do {
                buffer.append(text.charAt(pairCount++));
            } while (pairCount < text.length() && isSurrogate == isSurrogatePairAt(text, pairCount));

            String finalText;
            TextRenderStyle finalStyle;
            RenderFont finalFont;
            if (isSurrogate) {
                finalText = StringHelper.toUpperInvariant(buffer.toString());
                finalStyle = overrideStyle;
                finalFont = overrideFont;
            } else {
                finalText = buffer.toString();
                finalStyle = textStyle;
                finalFont = baseFont;
            }

            this.beforeTextRun(finalText, layoutRectangle.copy(), finalStyle, finalFont);
            // The last run is neither measured nor cleared, since nothing is placed after it.
            if (pairCount < text.length()) {
                SizeF2 textSize = this.layoutText(finalText, finalFont, finalStyle, -2147483648);
                layoutRectangle.offset(textSize.copy().getWidth(), 0.0F);
                isSurrogate = isSurrogatePairAt(text, pairCount);
                buffer.remove(0, buffer.getLength());
            }
        }

    }

    /**
     * This hook and the others below through reset do nothing here. Subclasses override the ones
     * they need.
     */
    public void addHyperlink(IHyperlink link) {
    }

    public void beginContent() {
    }

    public void endHyperlink(IHyperlink link) {
    }

    public void endContent() {
    }

    public void flush() {
    }

    public void beginGroup() {
    }

    public void endGroup() {
    }

    public void beginElement(String name) {
    }

    public void reset() {
    }

    public abstract void drawImage(IPPImage image, RectangleF2 destinationRect, RectangleF2 sourceRect, ImageRenderOptions options);

    /**
     * Uses the image's whole frame as the source rectangle. img must be a PPImage, or the cast
     * throws ClassCastException.
     */
    public void drawImageScaled(IPPImage img, RectangleF2 rect, ImageRenderOptions drawMode) {
        this.drawImage(img, rect.copy(), RectangleF2.fromRectangle(((PPImage) img).getFrame()).copy(), drawMode);
    }

    /**
     * releaseGraphics runs first, so a borrowed context gets its matrix back before
     * disposeResources runs.
     */
    @Override
    public final void dispose() {
        this.releaseGraphics();
        this.disposeResources(true);
    }

    /**
     * Flattens a copy of path into points and builds the start and end arrowheads into the
     * one-element out arrays, where null means no arrowhead. It then rebuilds the path as lines
     * from the points those steps trimmed.
     */
    protected final GraphicsPath2 computeArrowGeometry(GraphicsPath2 path, OutlineRenderData outline, GraphicsPath2[] preArrowGeometry, GraphicsPath2[] postArrowGeometry) {
        GraphicsPath2 arrowGeometry = new GraphicsPath2(path.getPoints(), path.getPointTypes());
        arrowGeometry.flatten();
        List oPoints = new List(ArrayHelper2.toList(arrowGeometry.getPoints()));
        preArrowGeometry[0] = this.computeStartArrow(oPoints, outline);
        postArrowGeometry[0] = this.computeEndArrow(oPoints, outline);
        arrowGeometry.clear();
        arrowGeometry.addLines((PointF2[]) oPoints.toArray(new PointF2[0]));
        return arrowGeometry;
    }

    /**
     * Style 0 means no start arrowhead, and null is returned.
     */
    private GraphicsPath2 computeStartArrow(List<PointF2> oPoints, OutlineRenderData outline) {
        if (outline.getBeginArrowheadStyle() != 0) {
            float[] headLength = new float[]{0.0F};
            GraphicsPath2 geometry = OutlineRenderData.buildArrowheadGeometry(outline.getBeginArrowheadStyle(), outline.getBeginArrowheadLength(), outline.getBeginArrowheadWidth(), headLength);
            float arrowHeadLength = headLength[0];
            return this.buildArrowhead(oPoints, geometry, outline, outline.getBeginArrowheadStyle());
        } else {
            return null;
        }
    }

    /**
     * Reverses the points so buildArrowhead treats the last point as its origin, then reverses
     * them back. The end of the line is trimmed while the original order is kept.
     */
    private GraphicsPath2 computeEndArrow(List<PointF2> oPoints, OutlineRenderData outline) {
        GraphicsPath2 returnGeometry = null;
        if (outline.getEndArrowheadStyle() != 0) {
            float[] headLength = new float[]{0.0F};
            GraphicsPath2 geometry = OutlineRenderData.buildArrowheadGeometry(outline.getEndArrowheadStyle(), outline.getEndArrowheadLength(), outline.getEndArrowheadWidth(), headLength);
            float arrowHeadLength = headLength[0];
            oPoints.reverse();
            returnGeometry = this.buildArrowhead(oPoints, geometry, outline, outline.getEndArrowheadStyle());
            oPoints.reverse();
        }

        return returnGeometry;
    }

    /**
     * Shortens the line start under the arrowhead and returns the head geometry, changed in place,
     * scaled, rotated and moved to the original first point. A null head geometry returns null and
     * leaves the points untouched.
     */
    private GraphicsPath2 buildArrowhead(List<PointF2> oPoints, GraphicsPath2 arrowHeadGeometry, OutlineRenderData outline, byte arrowHeadStyle) {
        if (arrowHeadGeometry == null) {
            return null;
        } else {
            PointF2 originPoint = oPoints.get_Item(0).copy();
            // Line width sets the scale, with a floor of 2. A 1-wide line still scales the head by
            // 2.
            float scaleFactor = (float) (outline.getWidth() < 2.0D ? 2.0D : outline.getWidth());
            float initialArrowHeadWidth = arrowHeadGeometry.getBounds().getY();
            // With head-bounds Y of 4 and scale 2, the offset is 4 * 2 - 4 / 2 = 6.
            double headOffset = initialArrowHeadWidth * scaleFactor - initialArrowHeadWidth / 2.0F;

            double lineLength = MathHelper.sqrt(MathHelper.pow(MathHelper.abs(oPoints.get_Item(1).getX() - originPoint.getX()), 2.0D) + MathHelper.pow(MathHelper.abs(oPoints.get_Item(1).getY() - originPoint.getY()), 2.0D));
            // Drop the points covered by the arrowhead, then put the origin back in front.
            if (lineLength < headOffset && oPoints.size() > 3) {
                oPoints.removeAt(0);
                for (; lineLength < headOffset && oPoints.size() > 2; lineLength = MathHelper.sqrt(MathHelper.pow(MathHelper.abs(oPoints.get_Item(0).getX() - originPoint.getX()), 2.0D) + MathHelper.pow(MathHelper.abs(oPoints.get_Item(0).getY() - originPoint.getY()), 2.0D))) {
                    oPoints.removeAt(0);
                }

                oPoints.insertItem(0, originPoint.copy());
            }

            // Direction from the origin to the next point, which orients both the shortened start
            // and the head.
            double lineAngle = MathHelper.atan2(oPoints.get_Item(1).getY() - originPoint.getY(), oPoints.get_Item(1).getX() - originPoint.getX());
            PointF2 headPoint = oPoints.get_Item(0).copy();
            // Style 1 moves the line start forward by the full head offset. Other styles move it
            // by only the scale factor.
            if (arrowHeadStyle == 1) {
                headPoint.setX(headPoint.getX() + (float) (headOffset * MathHelper.cos(lineAngle)));
                headPoint.setY(headPoint.getY() + (float) (headOffset * MathHelper.sin(lineAngle)));
            } else {
                headPoint.setX(headPoint.getX() + (float) ((double) scaleFactor * MathHelper.cos(lineAngle)));
                headPoint.setY(headPoint.getY() + (float) ((double) scaleFactor * MathHelper.sin(lineAngle)));
            }

            oPoints.removeAt(0);
            oPoints.insertItem(0, headPoint.copy());
            // Scales by scaleFactor, translates to the origin, then rotates by 90 degrees plus the
            // line angle converted from radians.
            Matrix transform = new Matrix(scaleFactor, 0.0F, 0.0F, scaleFactor, originPoint.getX(), originPoint.getY());
            transform.rotate13(90.0F);
            transform.rotate13((float) (lineAngle * 180.0D / 3.141592653589793D));
            arrowHeadGeometry.transform(transform);
            return arrowHeadGeometry;
        }
    }

    /**
     * Computed lazily and cached. The inverse of the default transform maps (1, 1), and the result
     * is normalized to unit length, so identity gives about (0.7071, 0.7071).
     */
    final PointF2 getDirection() {
        if (MathHelper.abs(this.direction.getX()) + MathHelper.abs(this.direction.getY()) < 1e-05) {
            Matrix2 inverted = MatrixUtils.invert(this.getDefaultTransform().copy());
            PointF2[] directionPoint = new PointF2[]{new PointF2(1.0F, 1.0F)};
            MatrixUtils.transformPoints(inverted, directionPoint);
            double hypot = MathHelper.sqrt(directionPoint[0].getX() * directionPoint[0].getX() + directionPoint[0].getY() * directionPoint[0].getY());
            this.direction = new PointF2((float) (directionPoint[0].getX() / hypot), (float) (directionPoint[0].getY() / hypot));
        }

        return this.direction;
    }

    /**
     * Acts only for a borrowed context, restoring the transform it had at construction.
     */
    final void releaseGraphics() {
        if (!this.ownsGraphics && this.baseMatrix != null) {
            this.graphics.setTransformObject(this.baseMatrix);
        }

    }

    /**
     * The active flag is stored in the context's pen width: 4 means active and 3 means inactive.
     */
    final boolean isActive() {
        return this.graphics.getPenWidth() == 4;
    }

    final void setActive(boolean active) {
        this.graphics.setPenWidth(active ? 4 : 3);
    }

    /**
     * True when any point type has bit 0x80 set, which is what the combined masks reduce to. An
     * empty path gives false.
     */
    protected final boolean hasPixels(GraphicsPath2 geometry) {
        boolean hasPixels = false;
        if (geometry.getPointCount() != 0) {
            for (byte code : geometry.getPointTypes()) {
                if ((code & 255 & -128 & 255) != 0) {
                    hasPixels = true;
                    break;
                }
            }
        }

        return hasPixels;
    }

    /**
     * True only for a four-point path with a fill of type 5, no outline, fill mode 1, non-negative
     * bounds and no rotate-with-shape. A missing fill gives false.
     */
    protected static boolean shouldRasterize(GraphicsPath2 geometry, OutlineRenderData outline, PictureFillRenderer fillRenderer) {
        if (fillRenderer.getFill() == null) {
            return false;
        } else if (geometry.getPointCount() == 4 && fillRenderer.getFill().type == 5) {
            return outline == null && fillRenderer.getFillMode() == 1 && fillRenderer.getBounds().getWidth() >= 0.0F && fillRenderer.getBounds().getHeight() >= 0.0F && !fillRenderer.isRotateWithShape();
        } else {
            return false;
        }
    }

    /**
     * Requires an image with a non-empty frame, no effective image transform, and blob bytes that
     * are PNG, JPEG, GIF, EMF or WMF. TIFF is also accepted, but only when this renderer is an
     * SvgSlideRenderer.
     */
    protected final boolean canDrawPicture(Picture picture) {
        if (picture != null && picture.getImage() != null && !((PPImage) picture.getImage()).getFrame().isEmpty()) {
            if (!PictureState.hasNoEffectiveOperations(picture.getImageTransform())) {
                return false;
            } else {
                byte[] blobBytes = ((PPImage) picture.getImage()).getBlobBytes();
                if (blobBytes == null) {
                    return false;
                } else if (!ImageFormats.isPng(blobBytes) && !ImageFormats.isJpeg(blobBytes) && !ImageFormats.isGif(blobBytes) && !ImageFormats.isEmf(blobBytes) && !ImageFormats.isWmf(blobBytes)) {
                    return ObjectCasts.isInstanceOf(this, SvgSlideRenderer.class) && ImageFormats.isTiff(blobBytes);
                } else {
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Uses the right and bottom edges, not the width and height. For example, x 10 and width 90.4
     * give 100.4, rounded to one digit and then to an int.
     */
    protected static Size2 computeImageSize(RectangleF2 bounds) {
        int pixelWidth = ObjectCasts.toInt32(Double.valueOf(MathHelper.roundWithMode(MathHelper.roundToDigits(bounds.getX() + bounds.getWidth(), 1, (short) 1), (short) 1)), 14);
        int pixelHeight = ObjectCasts.toInt32(Double.valueOf(MathHelper.roundWithMode(MathHelper.roundToDigits(bounds.getY() + bounds.getHeight(), 1, (short) 1), (short) 1)), 14);
        return new Size2(pixelWidth, pixelHeight);
    }

    /**
     * False unless the target is smaller than the texture image in some dimension. Then metafile
     * format 5 always clips, and any other image clips when its size differs from the bounds' X
     * and Y.
     */
    protected static boolean needsClipping(PictureFillRenderer fillRenderer, Size2 imageSize, TextureBrush textureBrush, RectangleF2 bounds) {
        if (imageSize.getWidth() < textureBrush.getImage().getWidth() || imageSize.getHeight() < textureBrush.getImage().getHeight()) {
            RasterImage2 imageInfo = fillRenderer.getFillImageInfo();
            if (ImageFormats.isMetafileType(imageInfo) && fillRenderer.getMetafileFormat() == 5) {
                return true;
            } else {
                return !RenderUtils.sameFloat(imageInfo.getWidth(), bounds.getX()) || !RenderUtils.sameFloat(imageInfo.getHeight(), bounds.getY());
            }
        } else {
            return false;
        }
    }

    /**
     * Tries a 2.35 enlargement. If either scaled side reaches the texture image's size, it returns
     * the image size with factor 1. So bounds of 100 by 50 against a 400 by 300 image give 235 by
     * 117.5 converted to int.
     */
    protected static Size2 scaleToFit(Size2 bounds, TextureBrush textureBrush, float[] scaleFactor) {
        scaleFactor[0] = 2.35F;
        if (bounds.getWidth() * 2.35F >= (float) textureBrush.getImage().getWidth() || bounds.getHeight() * 2.35F >= (float) textureBrush.getImage().getHeight()) {
            scaleFactor[0] = 1.0F;
            return textureBrush.getImage().getSize();
        } else {
            return new Size2(ObjectCasts.toInt32(Float.valueOf(bounds.getWidth() * scaleFactor[0]), 13), ObjectCasts.toInt32(Float.valueOf(bounds.getHeight() * scaleFactor[0]), 13));
        }
    }

    /**
     * Converts the glyph measure from font units to points: measure * size in points / em height,
     * so 1000 with 12 points and an em of 2048 gives about 5.86.
     */
    protected static float computeGlyphAdvance(RenderFont font, GraphicsContext g) {
        Font2 fontFile = font.getFont().getMetrics();
        return font.getFont().measureGlyph(g) * fontFile.getSizeInPoints(font.getStyle()) / fontFile.getEmHeight(font.getStyle());
    }

    static Color2 applyDefaultOpacity(Color2 baseColor) {
        return applyOpacity(baseColor, 157);
    }

    /**
     * New alpha = alpha * (255 - opacity) / 255. Full alpha with opacity 157 gives about 98,
     * opacity 0 keeps alpha, and RGB is unchanged.
     */
    static Color2 applyOpacity(Color2 baseColor, int opacity) {
        return Color2.fromArgb(ObjectCasts.toInt32(Double.valueOf((double) (baseColor.getAlpha() & 255) / 255.0D * (255.0D - (double) opacity) / 255.0D * 255.0D), 14), baseColor.getRed() & 255, baseColor.getGreen() & 255, baseColor.getBlue() & 255);
    }

    /**
     * True for a high surrogate and for a low surrogate that follows one, so both halves of a
     * pair stay in the same run.
     */
    static boolean isSurrogatePairAt(String text, int index) {
        // A low surrogate at index 0 has no preceding char and gives false.
        char lowerChar = text.charAt(index);
        return CharHelper.isSurrogate(lowerChar) && (CharHelper.isHighSurrogate(lowerChar) || index > 0 && CharHelper.isHighSurrogate(text.charAt(index - 1)));
    }

    abstract RectangleF2 getClipBounds();

    abstract void setClipBounds(RectangleF2 bounds);

    public final Bitmap2 getBitmap() {
        return this.bitmap;
    }

    public final GraphicsContext getGraphics() {
        return this.graphics;
    }

    /**
     * Runs its body once. The context is disposed only if owned. The bitmap, transforms, clip,
     * direction, render state and stack are cleared only when the bitmap is owned, after which
     * getTransform returns null. disposed is set even when disposing is false.
     */
    protected void disposeResources(boolean disposing) {
        if (!this.disposed) {
            if (disposing) {
                if (this.ownsGraphics) {
                    this.graphics.dispose();
                    this.graphics = null;
                }

                if (this.ownsBitmap) {
                    this.bitmap.dispose();
                    this.bitmap = null;
                    this.currentTransform = null;
                    this.clip = null;
                    this.direction = null;
                    if (this.baseMatrix != null) {
                        this.baseMatrix.dispose();
                        this.baseMatrix = null;
                    }

                    if (this.renderState != null) {
                        this.renderState.dispose();
                    }

                    if (this.transformStack != null) {
                        this.transformStack.clear();
                    }
                }
            }

            this.disposed = true;
        }

    }
}
