/*
 * Represents a single run of glyphs within a line, measuring and placing itself from the shared
 * layout context. Its width comes lazily from the line measurer over its own index range, and
 * glyph drawing and outlines are handed to the glyph renderer. Unlike the line, a run folds its
 * horizontal offset into its own position: the offset is added to spacing when rotated and to the
 * baseline otherwise, so it always lands in the first translate or draw coordinate. The owning
 * line calls drawGlyphs and toShape directly and supplies the offset itself.
 */
package com.belvovio.parser.internal.core.drawing.imaging.internal.textlines;

import com.belvovio.parser.internal.c.a.b.internal.text.LineMeasurer;
import com.belvovio.parser.internal.c.a.b.internal.textlayout.GlyphRenderer;
import com.belvovio.parser.internal.graphics.render.FontUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.core.drawing.imaging.internal.numerics.FloatHelper;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.FontWrapper;
import com.belvovio.parser.internal.text.layout.TextLayout2;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

public class TextRun extends TextNode {
    private final GlyphRenderer fontMetrics;
    private final LineMeasurer measurer;
    private final String text;
    private final float offsetX;
    private final float offsetY;
    private final int startIndex;
    private final int endIndex;
    /**
     * Negative values mark width and ascent as not yet measured; each is filled on first use and
     * then reused.
     */
    private float cachedWidth = -1;
    private float cachedAscent = -1;

    public TextRun(
            TextLayout2 context,
            GlyphRenderer fontMetrics,
            LineMeasurer measurer,
            float x, float y,
            int startIndex, int endIndex, String text
    ) {
        super(context);
        this.fontMetrics = fontMetrics;
        this.measurer = measurer;
        this.offsetX = x;
        this.offsetY = y;

        // Without whitespace preservation, trailing whitespace is trimmed and the end index is
        // pulled back by the number of removed characters. For example, ab followed by two spaces
        // at 10..14 becomes ab at 10..12, and the start index is unchanged.
        if (context.getStyle().preservesWhitespace()) {
            this.text = text;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        } else {
            this.text = FontUtils.trimTrailingWhitespace(text);
            this.startIndex = startIndex;
            this.endIndex = endIndex - (text.length() - this.text.length());
        }
    }

    protected String getText() {
        return text;
    }

    protected float getOffsetX() {
        return offsetX;
    }

    public int getStart() {
        return startIndex;
    }

    public int getEnd() {
        return endIndex;
    }

    /**
     * @param start the start offset within the overall text
     * @param end   the end offset within the overall text
     */
    public float getRangeWidth(int start, int end) {
        // Measures whatever range the caller gives, without clipping it to this run's start and
        // end.
        return measurer.getAdvance(start, end);
    }

    public float getLineWidth() {
        if (cachedWidth < 0) {
            // Measured once over the trimmed range, so trailing whitespace that was removed never
            // counts toward the width.
            cachedWidth = measurer.getAdvance(startIndex, endIndex);
        }
        return cachedWidth;
    }

    public float getLineHeight() {
        // The vertical value passed to the constructor is used as the run's height.
        return offsetY;
    }

    private float getAscent2() {
        if (cachedAscent < 0) {
            // Caches the glyph renderer's advance, which spacing and baseline use as the run's
            // extent along the aligned axis.
            cachedAscent = fontMetrics.getAdvance();
        }
        return cachedAscent;
    }

    public float getLineSpacing() {
        if (context.getStyle().isRotated()) {
            float length = context.getHeight();
            if (FloatHelper.isPositiveInfinity(length)) {
                length = 0;
            }
            // Uses the renderer advance in place of a line width, subtracts the line advance for
            // alignment 2, then adds the run offset. For example, height 100, advance 40, offset 5
            // and alignment 1 give 35.
            return (switch (context.getStyle().getAlignment()) {
                case 1 -> (length - getAscent2()) / 2;
                case 2 -> length - getAscent2() - getMiddleOffset();
                default -> getFirstOffset();
            }) + offsetX;
        } else {
            return getLineHeight() + getAscent();
        }
    }

    public float getBaseline() {
        float length = context.getWidth();
        if (FloatHelper.isPositiveInfinity(length)) {
            length = 0;
        }
        if (context.getStyle().isRotated()) {
            if (context.getStyle().isAlignedEnd()) {
                return length - getLineHeight() - getAscent();
            } else if (context.getStyle().isJustified()) {
                // In the justified case only height plus descent is used; trailing space is added
                // only when the style is neither end aligned nor justified.
                return getLineHeight() + getDescent();
            } else {
                return getLineHeight() + getDescent() + getTrailingSpace();
            }
        } else {
            // The run offset is added after alignment, so width 200, advance 60, offset 10 and
            // alignment 1 give 80.
            return (switch (context.getStyle().getAlignment()) {
                case 1 -> (length - getAscent2()) / 2;
                case 2 ->
                        context.getStyle().isAlignedEnd() ? getMiddleOffset() : length - getAscent2() - getFirstOffset();
                default -> context.getStyle().isAlignedEnd() ? length - getAscent2() - getFirstOffset() : getFirstOffset();
            }) + offsetX;
        }
    }

    public Shape getOutline(float originX, float originY) {
        // Cloned so that translating never alters the context's shared rotation.
        AffineTransform matrix = (AffineTransform) context.getRotation().clone();
        if (context.getStyle().isRotated()) {
            matrix.translate(originY + getLineSpacing(), -(originX + getBaseline()));
        } else {
            matrix.translate(originX + getBaseline(), originY + getLineSpacing());
        }
        return toShape(TransformMatrix.wrap(matrix));
    }

    public Shape getOutlineWithFont(float originX, float originY, FontWrapper font) {
        AffineTransform matrix = (AffineTransform) context.getRotation().clone();
        if (context.getStyle().isRotated()) {
            matrix.translate(originY + getLineSpacing(), -(originX + getBaseline()));
        } else {
            matrix.translate(originX + getBaseline(), originY + getLineSpacing());
        }
        // The shear follows the translation and therefore skews the glyphs around the run's placed
        // origin.
        matrix.shear(-0.170000, 0.000000);
        return toShape(TransformMatrix.wrap(matrix));
    }

    public void draw(Canvas canvas, float originX, float originY) {
        if (context.getStyle().isRotated()) {
            // Spacing and baseline already include the run offset, so no further shift is added
            // here.
            drawGlyphs(canvas, originY + getLineSpacing(), -(originX + getBaseline()));
        } else {
            drawGlyphs(canvas, originX + getBaseline(), originY + getLineSpacing());
        }
    }

    /**
     * Called by TextLine with a position that already includes this run's offset.
     */
    void drawGlyphs(Canvas canvas, float originX, float originY) {
        fontMetrics.draw2(canvas, originX, originY);
    }

    Shape toShape(TransformMatrix matrix) {
        return fontMetrics.getOutline2(matrix);
    }
}
