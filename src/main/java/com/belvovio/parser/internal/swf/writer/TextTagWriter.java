/*
 * Writes one DefineText tag for a run of glyphs: id, bounds and a translation matrix in twips,
 * then a single text record whose entries come from the font's glyph index map held by the tag
 * stream. Each character yields one glyph index and one advance; their bit widths are computed
 * first because every entry is packed with them.
 */
package com.belvovio.parser.internal.swf.writer;

import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.font2.Font2;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.c.a.p.internal.support.UnitConverter;

public class TextTagWriter extends SwfWriterBase
{
    public TextTagWriter(TagStream tagStream)
    {
        super(tagStream);
    }

    public void writeText(Glyphs glyphs, short id)
    {
        TagHeaderWriter tagHeader = new TagHeaderWriter(getTagStream());
        tagHeader.beginTag();
        getWriter().writeUInt16(id);
        getWriter().write(
            UnitConverter.pointsToTwips(glyphs.getRectangle().getLeft()),
            UnitConverter.pointsToTwips(glyphs.getRectangle().getTop()),
            UnitConverter.pointsToTwips(glyphs.getRectangle().getRight()),
            UnitConverter.pointsToTwips(glyphs.getRectangle().getBottom()));

        Matrix2 matrix = new Matrix2();
        matrix.setTranslation(
            UnitConverter.pointsToTwips(glyphs.getOrigin().getX()),
            UnitConverter.pointsToTwips(glyphs.getOrigin().getY()), 0);
        getWriter().write(matrix);

        Font2 font = glyphs.getFont().getFont();
        GlyphIndexMap glyphIndexMap = getTagStream().getGlyphIndexMap(font);

        // Both arrays have one slot per char of the text, so a surrogate pair is looked up as two
        // separate chars.
        int[] glyphIndexes = new int[glyphs.getText().length()];
        int[] glyphAdvances = new int[glyphs.getText().length()];
        for (int i = 0; i < glyphs.getText().length(); i++)
        {
            glyphIndexes[i] = glyphIndexMap.getGlyphIndex(glyphs.getText().charAt(i));
            glyphAdvances[i] = glyphIndexMap.getGlyphAdvance(glyphs.getText().charAt(i), glyphs.getFont().getFontSize());
        }

        int indexBits = BitWidth.bitsFor(glyphIndexes);
        int advanceBits = BitWidth.bitsFor(glyphAdvances);

        getWriter().write((byte)indexBits & 0xFF);
        getWriter().write((byte)advanceBits & 0xFF);

        // text record style flags
        getWriter().writeBits(1, 1, false);
        getWriter().writeBits(0, 3, false);
        getWriter().writeBits(1, 1, false);
        getWriter().writeBits(1, 1, false);
        getWriter().writeBits(0, 1, false);
        getWriter().writeBits(0, 1, false);

        // After the flags come the font id, the glyph font data, the font size in twips and the
        // glyph count, in that order.
        getWriter().writeUInt16(getTagStream().getFontId(font));
        getWriter().write(glyphs.getGlyphFont());
        getWriter().writeUInt16((short)UnitConverter.pointsToTwips(glyphs.getFont().getFontSize()));
        // The cast binds before the mask, so the count written is an int from 0 to 255.
        getWriter().write((byte)glyphIndexes.length & 0xFF);

        for (int i = 0; i < glyphIndexes.length; i++)
        {
            getWriter().writeBits(glyphIndexes[i], indexBits, false);
            getWriter().write(glyphAdvances[i], advanceBits, false);
        }

        getWriter().writeBits(0, 8, false);
        // flush comes before endTag, which measures the tag length from the current stream
        // position.
        getWriter().flush();

        tagHeader.endTag(TagCode.DefineText);
    }
}
