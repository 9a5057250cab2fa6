/*
 * Writes a TextStyle as one entry framed by a DeferredLengthBlock. The entry is a byte of flags
 * written bit by bit, then the size and index shorts, then the optional matrix, name and bold size
 * that the flags announce.
 */
package com.belvovio.parser.internal.c.a.s.internal.htmlviewer;

import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;

public class StyleWriter extends BaseWriter {
    public StyleWriter(PdfDocumentWriter writer) {
        super(writer);
    }

    public final void writeEntry(TextStyle style) {
        final boolean hasMatrix = style.getMatrix() != null;
        final boolean writeFontName = ListHelper.hasValue(style.getName());

        DeferredLengthBlock block = new DeferredLengthBlock(getOutput());
        block.beginBlock();

        // Eight flag bits, most significant first: a constant 0, bold, has name, two constant 0s,
        // has matrix, a constant 1 and a constant 0. The last write flushes, so the shorts that
        // follow start on a byte boundary.
        getBitWriter().writeBit(false, false);
        getBitWriter().writeBit(style.isBold(), false);
        getBitWriter().writeBit(writeFontName, false);

        getBitWriter().writeBit(false, false);
        getBitWriter().writeBit(false, false);
        getBitWriter().writeBit(hasMatrix, false);

        getBitWriter().writeBit(true, false);
        getBitWriter().writeBit(false, true);

        getBitWriter().writeShort(style.getSize()); // size
        getBitWriter().writeShort(style.getIndex()); // index
        if (hasMatrix)
            getBitWriter().writeMatrix(style.getMatrix());
        if (writeFontName)
            getBitWriter().writeString(style.getName());
        if (style.isBold())
            getBitWriter().writeShort((short) (style.getSize() + 1)); // bold size

        block.endBlock(26);
    }
}
