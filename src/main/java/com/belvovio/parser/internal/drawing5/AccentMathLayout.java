/*
 * Lays out a math accent: the base element is the only child layout, and an accent glyph built for
 * the base's width is drawn above it. measure must run before render, because it creates the glyph
 * cache and the horizontal offset that render uses. During measure the wider of base and glyph
 * sets the box width, the narrower one is centered, and the base is pushed down by the glyph
 * height.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

final class AccentMathLayout extends BlockLayout {
    private final ParagraphFormatValues accentFormatValues = new ParagraphFormatValues();
    private GlyphCache<BoxMetrics> glyphCache;
    private float centerOffset;

    public AccentMathLayout(MathAccent accent, LayoutContext2 layoutContext, ParagraphFormatValues formatValues) {
        super(accent, layoutContext);
        // The accent keeps its own copy of the format values for the glyph font, and the base
        // child is given a separate copy.
        formatValues.copyTo(accentFormatValues);
        addChildLayout(accent.getBase(), formatValues.copy());
    }

    public final MathAccent getAccent() {
        return (MathAccent) element;
    }

    @Override
    public void render(DrawParams drawParams) {
        GraphicsContext graphics = drawParams.graphics;
        Paint2[] styleParam = new Paint2[1];
        // The brush comes from the context for this accent and its base when it has one; otherwise
        // the brush passed in is used.
        if (!getContext().tryGetBrush(getAccent(), children.get_Item(0), styleParam)) {
            styleParam[0] = drawParams.brush;
        }
        IDisposable scope = new LayoutScope(graphics);
        try {
            graphics.setOffset(centerOffset, 0.0f);
            glyphCache.draw(graphics, styleParam[0]);
        } finally {
            // Disposed in finally, so the scope ends even if drawing the glyph throws, and before
            // the children are rendered.
            scope.dispose();
        }
        super.render(drawParams.copy());
    }

    @Override
    protected LayoutBox measure(PointF2 availableSize) {
        BlockLayout blockLayout = children.get_Item(0);
        LayoutBox childBox = blockLayout.getMeasurement().getBox();
        glyphCache = getContext().getGlyphFactory().createGlyph(getAccent().getCharacter(), accentFormatValues.fontInfo,
                childBox.width);
        BoxMetrics boxMetrics = glyphCache.getGlyph().getBounds();
        float newRight = MathHelper.max(childBox.width, boxMetrics.width);
        // Example: base width 10 and glyph width 6 give newRight 10, so the glyph starts at 2 and
        // the base is not moved; base 10 and glyph 14 give glyph offset 0 and move the base right
        // by 2.
        centerOffset = (newRight - boxMetrics.width) / 2.0f;
        float yOffset = boxMetrics.height;
        blockLayout.moveBy((newRight - childBox.width) / 2.0f, yOffset);
        LayoutBox result = childBox.copy();
        // The baseline moves down by the glyph height because the base itself was moved down by
        // that amount.
        result.baseline.y += yOffset;
        result.width = newRight;
        return result;
    }
}
