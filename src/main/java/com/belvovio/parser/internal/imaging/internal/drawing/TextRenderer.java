/*
 * Draws a text object one character at a time at per-character positions, inside the object's
 * transform with the y axis flipped. Whitespace and control characters are skipped. The union of
 * the drawn characters' measured boxes is reported as the bounds before the context is restored.
 */
package com.belvovio.parser.internal.imaging.internal.drawing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utilities.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utilities.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.converters.TransformConverter;
import com.belvovio.parser.internal.c.a.p.internal.image.Font2;
import com.belvovio.parser.internal.c.a.p.internal.image.Graphics2;
import com.belvovio.parser.internal.c.a.p.internal.image.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.image.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.image.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.RectangleMath;
import com.belvovio.parser.internal.c.a.p.internal.model.TextObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.ObjectRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.RenderContext2;

public class TextRenderer extends ObjectRenderer<TextObject> {
    public TextRenderer(TextObject target) {
        super(target);
    }

    @Override
    public void draw(RenderContext2 rc) {
        String text = target.getText();
        // Null text draws nothing and sets no bounds or transform.
        if (text == null) {
            return;
        }

        Matrix2 m = TransformConverter.convert(target.getTransform());
        m.scale(1,-1, 0);// flip the Y axis
        rc.transform(m);
        Font2 font = target.getFont();
        // The font is looked up from the factory by name, size and style, but measurement below
        // uses the object's own font.
        rc.setFont(FontFactory.getInstance().getFont(font.getName(), font.getSize(), font.getStyle()));
        RectangleF2 bounds = RectangleF2.getEmpty();
        int len = text.length();
        // Positions are indexed by character index, so the array needs an entry for every
        // character, including skipped ones.
        PointF2[] p = target.getPositions();
        for (int i = 0; i < len; ++i) {
            char c = text.charAt(i);
            if (!(CharHelper.isWhiteSpace(c)) && !(CharHelper.isControl(c))) {
                String str = TextRun.substring(text, i, 1);
                // The y value is negated to match the flipped axis set by the transform above.
                PointF2 pos = new PointF2(p[i].getX(), -p[i].getY()); // flip y
                rc.drawString(str, pos);
                SizeF2 size = Graphics2.measureString(font, str);
                // The first drawn character seeds the box, and later ones are merged into it. Text
                // that is empty or all whitespace leaves the bounds empty.
                if (bounds.isEmpty()) {
                    bounds = new RectangleF2(pos, size);
                } else {
                    RectangleMath.union(bounds, new RectangleF2(pos, size)).CloneTo(bounds);
                }
            }
        }
        rc.setBounds(bounds);
        rc.restore();
    }
}
