/*
 * Metafile record that keeps its raw bytes and plays them by passing them to the renderer's glyph
 * layout.
 */
package com.belvovio.parser.internal.c.a.s.internal.wmfobjects;

import java.io.IOException;

public final class RawRecord extends com.belvovio.parser.internal.c.a.s.internal.wmfrecords.Record {
    byte[] data;

    @Override
    public int getType() {
        return 0x0F7;
    }

    @Override
    public void read(byte[] recordData, int pos, int size) throws com.belvovio.parser.internal.c.a.s.internal.errors.MetafileException, IOException {
        // Copies at most the bytes available from pos; with size 10, an array length of 8 and pos
        // 4, it copies 4 bytes, and a pos past the end copies none.
        int count = Math.max(0, Math.min(size, recordData.length - pos));
        data = new byte[count];
        for (int i = 0; i < count; i++) {
            data[i] = recordData[pos + i];
        }
    }

    @Override
    public void play(com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer renderer, com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2 metafile, int bytesRead) throws com.belvovio.parser.internal.c.a.s.internal.errors.MetafileException {
        // Playback before read passes a null array.
        renderer.layoutGlyphs(this.data);

        super.play(renderer, metafile, bytesRead);
    }
}
