/*
 * Draws a CMX text block one character at a time at the position stored for each character, under
 * the block's matrix with the y axis flipped. Whitespace and control characters are skipped. The
 * bounds set on the context are the union of the measured boxes of the drawn characters, in the
 * flipped space.
 */
package com.belvovio.parser.internal.c.a.i.internal.cmxrender;

import com.belvovio.parser.internal.c.a.i.Font;
import com.belvovio.parser.internal.c.a.i.Graphics;
import com.belvovio.parser.internal.c.a.i.PointF;
import com.belvovio.parser.internal.c.a.i.RectangleF;
import com.belvovio.parser.internal.c.a.i.SizeF;
import com.belvovio.parser.internal.bundled.graphics.imaging.extensions.RectangleExtensions;
import com.belvovio.parser.internal.bundled.graphics.imaging.fileformats.cmx.objectmodel.specs.CmxTextBlockSpec;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.converters.MatrixConverter;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.fonts.FontProvider;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.drawing.Matrix2;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.helpers.CharUtils;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.helpers.StringUtils;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.rendering.CmxElementRenderer;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.rendering.CmxRenderContext;

public class TextBlockRenderer extends CmxElementRenderer<CmxTextBlockSpec> {
    public TextBlockRenderer(final CmxTextBlockSpec spec) {
        super(spec);
    }

    @Override
    public void render(final CmxRenderContext context) {
        // Flip the Y axis so that glyphs are drawn upright
        final Matrix2 m = MatrixConverter.toMatrix(this.element.getMatrix());
        m.scale(1.0f, -1.0f, 0);
        context.pushTransform(m);
        final Font f = this.element.getFont();
        // Drawing uses the font returned by FontProvider, while measuring below uses the element's
        // own font.
        context.setFont(FontProvider.getInstance().getFont(f.getName(), f.getSize(), f.getStyle()));
        RectangleF rect = RectangleF.getEmpty();
        for (int n = this.element.getText().length(), i = 0; i < n; ++i) {
            final char ch = this.element.getText().charAt(i);
            if (!CharUtils.isWhiteSpace(ch)) {
                if (!CharUtils.isControl(ch)) {
                    final String text = StringUtils.substring(this.element.getText(), i, 1);
                    final PointF[] locs = this.element.getCharLocations();
                    // Character locations are indexed like the text, so there must be an entry for
                    // every drawn character. The y is negated to match the flipped axis, so a
                    // location of (5, 12) is drawn at (5, -12).
                    final PointF pos = locs[i].Clone();
                    pos.setY(-pos.getY());
                    context.drawString(text, pos);
                    final SizeF size = Graphics.measureString(f, text);
                    // The first drawn character seeds the rectangle instead of being united with
                    // the empty rectangle. Each later character is united with it, and the result
                    // is copied back into rect.
                    if (rect.isEmpty()) {
                        rect = new RectangleF(pos, size);
                    }
                    else {
                        RectangleExtensions.unionWith(rect, new RectangleF(pos, size)).CloneTo(rect);
                    }
                }
            }
        }
        // Bounds are set before the transform is popped; a text with no drawable characters
        // reports empty bounds.
        context.setBounds(rect);
        context.popTransform();
    }
}
