/*
 * Plays driver-string records, in which each glyph has its own position. Option bits choose
 * vertical formatting, the top setting, single-line layout, and whether glyph values are character
 * codes. Otherwise the glyph values are mapped back to characters through the current font's cmap.
 * The text is then drawn either once at the first position or one character at a time at each
 * glyph position, with every position moved up by the font's ascent offset.
 */
package com.belvovio.parser.internal.c.a.s.internal.painting2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.c.a.s.internal.emfplusdrawing.DriverStringRecordPlayer;
import com.belvovio.parser.internal.emfplus.drawing.DrawingRecordPlayer;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.EmfPlusDrawDriverString;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.PrimitiveArrayReader;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSettings;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.internal.geometry.EmfPointF;
import com.belvovio.parser.internal.c.a.s.internal.playback.PlaybackContext;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class TextPainter extends DriverStringRecordPlayer {
    private final DrawingRecordPlayer handler = new PaintHandler(this);

    /**
     * {@inheritDoc}

     */
    @Override
    public DrawingRecordPlayer getPlayer() {
        return this.handler;
    }

    /**
     * {@inheritDoc}

     */
    @Override
    protected void playDriverString(EmfPlusDrawDriverString record, PlaybackContext g) {
        long options = record.getDriverStringOptions();
        GraphicsContext rage = (GraphicsContext) g.getSurface();
        StringFormat2 format = new StringFormat2(StringFormat2.getGenericDefault());

        // option 2: vertical text
        if ((options & 2L) == 2L) {
            format.setFormatFlags(format.getFormatFlags() | 2);
        }

        // Mode and top are only forced when the resources leave them null. Mode becomes 4 either
        // way, and bit 8 decides whether top is 1 or 0.
        if ((options & 8L) == 8L) {
            if (Nullable2.areEqual(g.getResources().getMode(), null)) {
                rage.setMode(4);
            }

            if (Nullable2.areEqual(g.getResources().getTop(), null)) {
                rage.setTop(1);
            }
        } else {
            if (Nullable2.areEqual(g.getResources().getMode(), null)) {
                rage.setMode(4);
            }

            if (Nullable2.areEqual(g.getResources().getTop(), null)) {
                rage.setTop(0);
            }
        }

        // option 4: the whole text is drawn at the first glyph position
        boolean lineLayout = (options & 4L) == 4L;

        // The record's own matrix is applied only when the unsigned present flag is exactly 1 and
        // a matrix was read.
        if ((record.getMatrixPresent() & 0xffffffffL) == 1L &&
                record.getTransformMatrix() != null)
            rage.setTransformValue(record.getTransformMatrix().toMatrix());

        short[] glyphs = record.getGlyphs();
        EmfPointF[] glyphPositions = record.getGlyphPos();

        String line = "";

        // option 1: glyphs already hold character codes
        if ((options & 1L) == 1L)
            line = PrimitiveArrayReader.encodeUtf16(glyphs);
        else {
            // Glyph values are font indices here, so each one is looked up in the cmap of the font
            // matching the context font's family and style, then cast to a char. For example,
            // three glyphs give a three-character line.
            OpenTypeFont font = FontSettings.getInstance().createFontForName(
                    g.getFont().getFamily().getName(),
                    g.getFont().getStyle(),
                    null);
            char[] charArr = new char[glyphs.length];

            for (int glyphIdx = 0; glyphIdx < glyphs.length; glyphIdx++) {
                charArr[glyphIdx] = (char) font.getCmap().getMapping(glyphs[glyphIdx]).getCode();
            }

            line = StringHelper.newString(charArr);
        }

        float ascentOffset = getAscentOffset(g.getFont());

        if (lineLayout){
            // Requires at least one glyph position. The shift turns a position at y = 100 with an
            // ascent offset of 12 into y = 88.
            PointF2 pos = glyphPositions[0].toPointF().copy();
            pos.setY(pos.getY() - ascentOffset);

            rage.drawStringOnLineLayout(line, g.getFont(), g.getBrush(), pos.copy(), format);
        } else {
            // Drawing one character per position needs both the line and the position array to
            // hold at least getGlyphCount entries; otherwise charAt or the array access throws.
            for (int i = 0; i < record.getGlyphCount(); i++) {
                PointF2 pos = glyphPositions[i].toPointF().copy();
                pos.setY(pos.getY() - ascentOffset);

                char ch = line.charAt(i);
                rage.drawStringOnLineLayout(CharHelper.toString(ch), g.getFont(), g.getBrush(), pos.copy(), format);
            }
        }
    }
}
