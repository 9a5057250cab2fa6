/*
 * Represents one character drawn with a style and an already opened font. getFrame and
 * buildOutline each look the glyph up through the font's cmap on every call. getFrame derives a
 * width and height from the advance width and ascent, using the style's getOpacity value as the em
 * size. buildOutline has a ShapeVisitor walk the glyph through a PathWriter into a new
 * PathBuilder2, then rescales, flattens and shifts the result to the shape's origin.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.internal.opentype.AffineMatrix2;
import com.belvovio.parser.internal.c.a.s.internal.fonts.FontMetrics;
import com.belvovio.parser.internal.c.a.s.internal.opentype.FontValue2;
import com.belvovio.parser.internal.c.a.s.internal.fonts.GlyphVisitor;
import com.belvovio.parser.internal.c.a.s.internal.opentype.ShapeVisitor;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;

/**
 * A shape associated with a font glyph.
 */
final class GlyphPath extends ShapeBase2 {
    private final char character;
    private final ShapeStyle fontInfo;

    public final ShapeStyle getFontInfo() {
        return fontInfo;
    }

    private FontMetrics fontMetrics;

    /**
     * Constructs a shape based on the specified character and font settings.
     *
     * @param character   An Unicode character repesented by the shape.
     * @param fontInfo    Font settings.
     * @param fontMetrics Opened font metrics.
     */
    public GlyphPath(char character, ShapeStyle fontInfo, FontMetrics fontMetrics) {
        this.character = character;
        this.fontInfo = fontInfo;
        this.fontMetrics = fontMetrics;
    }

    @Override
    public PointD3 getFrame() {
        // The glyph is resolved from the character through the cmap, and its advance width drives
        // the frame width.
        FontValue2 fontValue = fontMetrics.getCmap().lookup(character);

        // The height is the em value minus the ascent at that em value, scaled by
        // getDefaultValue().
        double height = (getFontInfo().getOpacity() - fontMetrics.getMetrics().getAscent(getFontInfo().getOpacity())) * getDefaultValue();
        // The advance width is scaled by the em value and divided by units-per-em. Masking with
        // 0xffffffffL reads units-per-em as an unsigned 32-bit value before the division.
        double width = (fontMetrics.getMetrics().getAdvanceWidth(fontValue) * getFontInfo().getOpacity()) / (fontMetrics.getMetrics().getUnitsPerEm() & 0xffffffffL) * getDefaultValue();

        return new PointD3(width, height);
    }

    /**
     * Constructs an outline of the shape.
     *
     * @return An outline of the shape.
     */
    public PathBuilder2 buildOutline() {
        PathBuilder2 path = new PathBuilder2();

        try {
            // Whitespace returns the empty path without visiting the font, so spaces have no
            // outline.
            if (CharHelper.isWhiteSpace(character))
                return path;

            PathWriter encoder = new PathWriter(path);

            GlyphVisitor visitor = new ShapeVisitor(encoder);


            double emScale = getFontInfo().getOpacity();

            // The negated vertical term flips y, turning the font's upward y axis into the path's
            // downward one while scaling both axes by the em value.
            AffineMatrix2 m = new AffineMatrix2(new double[]{
                    emScale,
                    0,
                    0,
                    -emScale,
                    0,
                    0
            });

            visitor.apply(fontMetrics, fontMetrics.getCmap().lookup(character), m);

            float sX = (float) (getDefaultValue());
            float sY = sX;

            // Curves are flattened while coordinates are four times larger and then scaled by
            // 0.25. The net scale is getDefaultValue(), but the flattening is done at the larger
            // size.
            float scaleX = sX * 4;
            float scaleY = sY * 4;

            path.resetTransform();
            path.setScale(scaleX, scaleY, false);
            path.transform();
            path.flattenCurves();
            path.setScale(0.25, 0.25, false);
            // The origin shift is applied after the 0.25 scale, so the offset itself is not
            // scaled.
            path.moveOrigin(getOrigin().getX(), getOrigin().getY(), false);
            path.transform();
        } catch (RuntimeException ex) {
            // On failure the path is reset before the exception is rethrown, so the partly built
            // outline is cleared.
            path.reset();
            throw ex;
        }

        return path;
    }
}
