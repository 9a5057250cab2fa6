/*
 * Metafile record that creates a font object: read parses the logical font description, and play
 * wraps it in a StyledFont that it registers with the renderer.
 */
package com.belvovio.parser.internal.c.a.s.internal.wmfobjects;

import java.io.IOException;

public final class FontRecord extends com.belvovio.parser.internal.c.a.s.internal.wmfrecords.Record {
    /**
     * Stays null until read runs or the LogFont constructor supplies it.
     */
    com.belvovio.parser.internal.c.a.s.internal.metagraphics.LogFont logFont;

    public FontRecord() {

    }

    public FontRecord(com.belvovio.parser.internal.c.a.s.internal.metagraphics.LogFont logFont) {
        this.logFont = logFont;
    }

    @Override
    public void read(byte[] recordData, int pos, int size) throws com.belvovio.parser.internal.c.a.s.internal.errors.MetafileException, IOException {
        logFont = new com.belvovio.parser.internal.c.a.s.internal.metagraphics.LogFont();
        // Parses the font in its narrow-character form, starting at pos; size is not used.
        logFont.readNarrow(recordData, pos);
    }

    @Override
    public int getType() {
        return 0x2fb;
    }

    @Override
    public void play(com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer renderer, com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2 metafile, int bytesRead) throws com.belvovio.parser.internal.c.a.s.internal.errors.MetafileException {
        renderer.addObject(new com.belvovio.parser.internal.c.a.s.internal.metagraphics.StyledFont(renderer, logFont));

        super.play(renderer, metafile, bytesRead);
    }

    /**
     * Builds a new StyledFont on each call, and returns null while no font has been read or set.
     */
    public String getFamilyName(com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer renderer) {
        if (logFont != null) {
            return new com.belvovio.parser.internal.c.a.s.internal.metagraphics.StyledFont(renderer, logFont).getFamilyName();
        }
        return null;
    }
}
