/*
 * Reads a font whose descriptor holds an embedded font file stream. Construction reads the file
 * bytes from the descriptor and passes them to the font program parser. It throws IOException when
 * there is no descriptor or no file, and StandardFont relies on that exception to skip the
 * embedded path. Decoding uses the inherited glyph decoder, but only when the descriptor has no
 * FontName.
 */
package com.belvovio.parser.internal.c.a.s.internal.fontmetrics;

import com.belvovio.parser.internal.c.a.s.exceptions.IOException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.pdfobjects.CosObjectWrapper;
import com.belvovio.parser.internal.c.a.s.internal.opentype.FontProgram;
import com.belvovio.parser.internal.c.a.s.internal.opentype.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.internal.opentype.FontParseException;
import com.belvovio.parser.internal.c.a.s.internal.opentype.FontFace;
import com.belvovio.parser.internal.c.a.s.internal.opentype.DrawParams;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;

public class EmbeddedFont extends ByteEncodedFont {

    public EmbeddedFont(PdfDictionary dict) {
        super(dict);
        loadProgram();
    }

    @Override
    public String decodeText(byte[] bytes, int offset, int length) {
        String ch = decodeWithProgram(bytes, offset, length);
        if (ch == null) {
            return null;
        }
        return ch;
    }

    /**
     * Returns null whenever the descriptor names a font, and a caller such as StandardFont then
     * falls back to its own decoding.
     */
    private String decodeWithProgram(byte[] bytes, int offset, int length) {
        String ch = null;
        if (getDescriptor().getFontName() == null) {
            ch = decodeGlyphs(bytes, offset, length);
        }
        return ch;
    }


    /**
     * Runs from the constructor, so an IOException from getFontFileBytes stops the whole object
     * from being built.
     */
    private void loadProgram() {
        byte[] fontFileBytes = getFontFileBytes();
        FontFace _fontFace = new FontFace(2, new DrawParams(fontFileBytes));
        // the parsed program is only checked, not kept
        try {
            FontProgram fontProgram = FontProgram.create(_fontFace);
            // A null result or a program that is not OpenType ends the check early, and a
            // FontParseException is caught. Neither case stops construction.
            if (fontProgram == null || !ObjectCasts.isInstanceOf(fontProgram, OpenTypeFont.class)) {
                return;
            }
        }
        catch (FontParseException ex) {
        }
    }

    /**
     * The descriptor must be a LayoutRecordBase, the type shown here that exposes getFontFile. A
     * descriptor of any other type, or one with no file stream, throws IOException with no
     * message.
     */
    private byte[] getFontFileBytes() {
        byte[] bytes = null;
        FontDescriptor v = getDescriptor();
        if (v == null || !ObjectCasts.isInstanceOf(v, LayoutRecordBase.class)) {
            throw new IOException();
        }

        LayoutRecordBase fd = (LayoutRecordBase)v;
        CosObjectWrapper b = fd.getFontFile();
        if (b != null) {
            bytes = b.getBytes();
        }
        else {
            throw new IOException();
        }

        return bytes;
    }
}
