/*
 * Builds and draws the bullet or number text that precedes a list paragraph. The static create
 * method checks the portion, resolves a bullet font, measures the text and packs the text, a
 * line-style origin, the font and an x offset into a new element. applyEffect later draws that
 * text, and applyFill does nothing.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;

class BulletTextElement extends FontFace {
    public static BulletTextElement create(ByteSource portion, PortionFontResolver info,
                                     TextLayoutEngine renderer, float zoomLevel, PointF4 position) {
        // Returns null instead of an element whenever there is nothing to draw: no numbering
        // content, a bullet type of 3, or a null transformed text.
        if (!NumberedListFormatter.hasNumberingContent(portion))
            return null;
        // Only the first portion decides the bullet type, and the cast expects it to be a
        // MathPortionHolder.
        MathPortionHolder line = (MathPortionHolder)portion.getPortions().get_Item(0);
        if (line.portion.getParagraph().getParagraphFormat().getBullet().getType() != 3) {
            TextRunStyle font = info.resolveBulletFont(portion, line, zoomLevel);
            String content = TextIndentHelper.transformText(portion.getText(), portion.properties.getRightToLeft());
            if (content != null) {
                FontDescriptor fontWrapper = font.getFontObject();
                FloatPair pair = new FloatPair();
                FloatPair[] pairs = new FloatPair[] { pair };
                // The measured height feeds the bullet position below, so layout has to run before
                // the indent is computed.
                SizeF2 metrics = renderer.layoutRuns(content, fontWrapper, font, true, Integer.MIN_VALUE, pairs).getSize();
                pairs[0].copyFrom(pair);
                float indent = TextIndentHelper.getBulletPosition(portion, metrics.getHeight());
                float bulletPosition = TextIndentHelper.getEffectiveLeftMargin(portion.properties);
                LayoutSize layoutSize = new LayoutSize(position.x, position.y);
                layoutSize.extent = indent;
                return new BulletTextElement(content, layoutSize.copy(), font, bulletPosition);
            }
        }
        return null;
    }

    public final String text;

    private final TextRunStyle layoutBox;

    private final float baselineOffset;

    public BulletTextElement(String text, LayoutSize lineStyle, TextRunStyle box, float baseline) {
        this.text = text;
        this.layoutBox = box;
        setLineStyle(lineStyle.copy());
        this.baselineOffset = baseline;
    }

    @Override
    public void applyFill(LayoutPoint offset, boolean isOverflowed, float scale) {}

    @Override
    public void applyEffect(PageRenderer renderer) {
        // x is the fill-style x plus the stored left-margin offset, and y is the fill-style y plus
        // the line ascent. The zero-size rectangle serves only as an anchor point.
        renderer.drawText(this.text,
                new RectangleF2(getFillStyle().x + this.baselineOffset, getFillStyle().y + getLineStyle().ascent, 0.0F, 0.0F),
                this.layoutBox);
    }
}
