/*
 * Lays out a run of characters as a row of glyph paths. The constructor copies the style, reads
 * its text fill, looks up a matching font and fixes the height from the font metrics. appendChar
 * and removeLastChar keep a running width in step with the text by adding or removing a
 * character's frame width plus its kerning with the previous character. draw then places one glyph
 * child per character using the same advances, so its final pen position equals width.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.opentype.FontValue2;
import com.belvovio.parser.internal.c.a.s.internal.opentype.OpenTypeFont;

final class TextRunLayout extends ShapeContainer {
    private final ShapeStyle owner;
    private final double height;
    private OpenTypeFont font;
    private TextFill textFill;
    private String text;
    private double width;

    public TextRunLayout(ShapeStyle owner, PointD3 size) {
        super();
        this.owner = owner.copy();
        // The text fill must be loaded first because loadFont reads its font name. The font must
        // be loaded before the height is computed from its metrics.
        loadTextFill();
        loadFont();
        width = 0;
        height = (getOwner().getOpacity() - font.getMetrics().getDescent(getOwner().getOpacity())) * getScale();

        text = StringHelper.EMPTY;
    }

    public final ShapeStyle getOwner() {
        return owner;
    }

    public final void draw() {
        double d = 0;
        // Kerning for each pair is added before the glyph is placed, so each glyph after the first
        // starts at the previous glyph's position plus its advance and the kerning.
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (i > 0) {
                d += getKerning(text.charAt(i - 1), ch);
            }

            GlyphPath glyph = new GlyphPath(ch, getOwner(), font);
            glyph.setOrigin(new Point2D2(d, 0));
            addChild(glyph);
            d += (glyph.getFrame().getX());
        }
    }

    /**
     * Gets the size of the visual
     */
    @Override
    public final PointD3 getSize() {
        return new PointD3(width, height);
    }

    public final String getText() {
        return text;
    }

    public final void appendChar(char c) {
        if (text.length() > 0) {
            double d = getKerning(text.charAt(text.length() - 1), c);
            width += d;
        }

        GlyphPath gp = new GlyphPath(c, getOwner(), this.font);
        double w = gp.getFrame().getX();
        // Only the frame width is added for each appended character, matching removeLastChar and
        // the placement in draw.
        width += w;
        text = StringHelper.concat(new Object[]{text, c});
    }

    public final char removeLastChar() {
        // On empty text, charAt throws. A single character has no neighbour, so only its frame
        // width is subtracted.
        char lastChar = text.charAt(text.length() - 1);
        if (text.length() > 1) {
            double d = getKerning(text.charAt(text.length() - 2), lastChar);
            width -= d;
        }

        GlyphPath gp = new GlyphPath(lastChar, getOwner(), font);
        double w = gp.getFrame().getX();
        width -= w;
        text = StringHelper.substring(text, 0, text.length() - 1);
        return lastChar;
    }

    private void loadFont() {
        font = FontRegistry.getInstance().findFont(textFill.getFontName(), getOwner().isBold(), getOwner().isItalic());
    }

    private void loadTextFill() {
        textFill = this.owner.getTextFill();
    }

    /**
     * Returns the kerning adjustment between two adjacent characters, scaled for this run.
     */
    private double getKerning(char c, char c2) {

        FontValue2 item1 = this.font.getCharMap().getGlyph(c);
        FontValue2 item2 = this.font.getCharMap().getGlyph(c2);
        // The mask reads unitsPerEm as an unsigned 32-bit value. With kerning -50, getOpacity 12,
        // 1000 units per em and scale 1, the result is -0.6.
        return this.font.getMetrics().getKerning(item1, item2) * getOwner().getOpacity() / (this.font.getMetrics().getUnitsPerEm() & 4294967295L) * getScale();
    }
}
