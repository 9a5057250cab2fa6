/*
 * Serializes one OpenType font as a DefineFont3 tag (code 75) inside a DeferredLengthBlock, which
 * fills in the length when the block ends. writeFont writes the id, flag bits, language and name,
 * then calls writeFontTables for glyph data. writeFontTables reserves an offset table with zeros,
 * writes each glyph's shape, then seeks back to patch the real offsets. It then returns to the
 * stream's end and appends codes, metrics, widths, bounds and kerning. The glyph order throughout
 * is the GlyphEncoder's sorted codes, so offsets, codes and widths line up by index.
 */
package com.belvovio.parser.internal.c.a.s.internal.htmlviewer;

import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class FontWriter extends BaseWriter {

    public FontWriter(PdfDocumentWriter treeBuilder) {
        super(treeBuilder);
    }

    public final void writeFont(OpenTypeFont font) {
        //// Write font tag
        DeferredLengthBlock block = new DeferredLengthBlock(getBuilder());
        // Must run before any tag content. endBlock(75) at the end closes the same block.
        block.beginBlock();

        //// ID
        getWriter().writeShort(getBuilder().getFontId(font));
        
        //// Flags
        getWriter().writeBit(true, false);
        // Eight single-bit flags, making one byte ahead of the language byte. Only the last call
        // passes true as the second argument.
        getWriter().writeBit(false, false);
        getWriter().writeBit(true, false);
        getWriter().writeBit(false, false);
        getWriter().writeBit(true, false);
        getWriter().writeBit(true, false);
        getWriter().writeBit(false, false);
        getWriter().writeBit(false, true);
        //// Language
        getWriter().writeByte(0);
        //// Name
        String fontName = StringHelper.concat(new String[]{font.getPostScriptName(), "_AW"});
        // The name's length and each character go out as single bytes, keeping only the low eight
        // bits of each.
        getWriter().writeByte((byte) fontName.length() & 0xff);
        for (int i = 0; i < fontName.length(); i++) {
            getWriter().writeByte((byte) fontName.charAt(i) & 0xff);
        }

        // Write font tables
        writeFontTables(font);

        // Returns to the end of the stream before closing the block. writeFontTables moved the
        // position while patching offsets.
        getWriter().getStream().getBaseStream().seek(0L, 2);
        block.endBlock(75); // DefineFont3
    }

    private void writeFontTables(OpenTypeFont font) {
        GlyphEncoder fontResource = getBuilder().getFontResource(font);

        getWriter().writeShort((short) fontResource.getSortedCodes().length);

        // Start of the offset table; every glyph offset is measured from here.
        long pos = getWriter().getStream().getBaseStream().getPosition();
        int[] positions = new int[fontResource.getSortedCodes().length];
        for (int i = 0; i < positions.length; i++) //reserve place
        {
            getWriter().writeInt(0);
        }

        //reserve last position
        long pos1 = getWriter().getStream().getBaseStream().getPosition();
        getWriter().writeInt(0);

        ContentWriter contentWriter = new ContentWriter(getBuilder());
        for (int i = 0; i < fontResource.getSortedCodes().length; i++) {
            // For example, with 2 glyphs the table takes 3 × 4 = 12 bytes, so the first glyph's
            // offset is 12.
            positions[i] = (int)(getWriter().getStream().getBaseStream().getPosition() - pos);
            int code = fontResource.getSortedCodes()[i];
            // A space character gets empty shape content instead of its glyph outline.
            if (code != (int)' ') {
                contentWriter.writeContent(fontResource.getGlyph(code));
            } else {
                contentWriter.writeEmptyContent();
            }
        }

        int lastPt = (int)(getWriter().getStream().getBaseStream().getPosition() - pos);
        // Back-patching: the final offset goes into the extra slot first, then the per-glyph
        // offsets overwrite the zeros from pos.
        getWriter().getStream().getBaseStream().setPosition(pos1);
        getWriter().writeInt(lastPt);
        getWriter().getStream().getBaseStream().setPosition(pos);
        for (int i = 0; i < positions.length; i++) {
            getWriter().writeInt(positions[i]);
        }
        // Origin 2 seeks relative to the end, so the code table is appended after the glyph data.
        getWriter().getStream().getBaseStream().seek(0L, 2);
        //char codes
        for (int i = 0; i < fontResource.getSortedCodes().length; i++)
        {
            getWriter().writeShort((short) fontResource.getSortedCodes()[i]);
        }

        // Font-wide metrics, followed by one advance width per glyph in sorted-code order.
        getWriter().writeShort(fontResource.getAscent());
        getWriter().writeShort(fontResource.getDescent());
        getWriter().writeShort(fontResource.getLineHeight());
        for (int i = 0; i < fontResource.getSortedCodes().length; i++) {
            short w = fontResource.getWidth(fontResource.getSortedCodes()[i]);
            getWriter().writeShort(w);
        }

        for (int i = 0; i < fontResource.getSortedCodes().length; i++) {
            // One all-zero bounds rectangle per glyph.
            getWriter().writeQuad(0, 0, 0, 0);
        }

        //kerning
        getWriter().writeShort(0);
    }
}
