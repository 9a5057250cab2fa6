/*
 * Writes the fixed SWF file header: signature, version, length field, frame rectangle, frame rate
 * and frame count.
 */
package com.belvovio.parser.internal.c.a.s.internal.htmlviewer;

public class UiBuilder extends BaseWriter {
    public UiBuilder(PdfDocumentWriter treeBuilder) {
        super(treeBuilder);
    }

    public final void writeHeader(boolean isCompressed, int pageWidth, int pageHeight) {
        // The first signature byte is 'C' for compressed output and 'F' otherwise.
        getWriter().writeByte((byte)(isCompressed ? 'C' : 'F') & 0xff);
        getWriter().writeByte('W');
        getWriter().writeByte('S');
        getWriter().writeByte(11);
        // File length written as a zero placeholder.
        getWriter().writeInt(0);
        getWriter().writeQuad(0, pageWidth, 0, pageHeight);
        // Frame rate in 8.8 fixed point: fraction byte 0, whole byte 24, giving 24 frames per
        // second.
        getWriter().writeByte(0);
        getWriter().writeByte(24);
        getWriter().writeShort(1); // frame count
    }
}
