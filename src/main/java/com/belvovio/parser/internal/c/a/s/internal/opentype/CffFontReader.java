/*
 * Parses a compact font from an offset stream into a GlyphFont, filling the font's cmap object
 * step by step. It reads a four-byte header whose third byte is the header size, seeks to that
 * size, then reads four indexes with the shared IndexWriter and no seek between them, so their
 * order must be kept. The first strings entry is decoded into the default metrics. That outline
 * supplies the absolute offsets used by later seeks. Symbolic fonts then read an FD array, one
 * outline per entry, and a select record, while non-symbolic fonts read a cmap subtable. Finally a
 * subroutine bias derived from the charset count is stored on the header.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class CffFontReader {
    private OffsetStreamReader reader;
    private GlyphFont font;
    private byte headerSize;
    private IndexWriter indexWriter;
    private CharStringsReader charStringsReader;
    private GlyphIndexDecoder glyphIndexDecoder;
    private CmapFormatReader cmapFormatReader;
    private RecordFiller recordFiller;

    public CffFontReader(OffsetStreamReader stream, GlyphFont font) {
        this.reader = stream;
        this.font = font;
        this.indexWriter = new IndexWriter(stream);
        this.charStringsReader = new CharStringsReader(this, stream);
        this.glyphIndexDecoder = new GlyphIndexDecoder(font, stream);
        this.cmapFormatReader = new CmapFormatReader(font, stream);
        this.recordFiller = new RecordFiller(font, stream);
    }

    public final GlyphFont read() {
        // Only the third header byte is kept; the other three are read just to advance the stream.
        this.reader.readSByte();
        this.reader.readSByte();
        this.headerSize = this.reader.readSByte();
        this.reader.readByte();

        // Seeking to the header size skips any header bytes beyond the four just read.
        this.reader.seek(ObjectCasts.toInt64(this.headerSize, 6));

        this.font.getCmap().getHeader().convert(ObjectCasts.toInt32(this.headerSize, 6));
        this.indexWriter.writeTo(this.font.getCmap().getTopDict());
        this.indexWriter.writeTo(this.font.getCmap().getStrings());
        this.indexWriter.writeTo(this.font.getCmap().getGlobalSubrs());
        this.indexWriter.writeTo(this.font.getCmap().getCharset());

        this.font.setCmapTableWithLine(new GlyphOutline(true));
        // One-element arrays serve as out-parameters through which readEntry returns an entry's
        // start and end.
        int[] startHolder = { 0 };
        int[] endHolder = { 0 };
        this.font.getCmap().getStrings().readEntry(0, startHolder, endHolder);
        int entryStart = startHolder[0];
        int entryEnd = endHolder[0];
        this.charStringsReader.readCharStrings(this.font.getDefaultMetrics(),
                this.font.getCmap().getStrings().getOffset(), entryStart, entryEnd);

        // This offset comes from the default outline filled by readCharStrings above, so that call
        // must come first.
        this.reader.seek(this.font.getDefaultMetrics().getOutline().charStringsOffset);
        this.indexWriter.writeTo(this.font.getCmap().getEncoding());
        this.glyphIndexDecoder.decode(this.font.getCmap().getGlyphIdMap());

        if (!this.font.isSymbolic()) {
            this.cmapFormatReader.readCmapSubtable(this.font.getCmap().getCharStrings());
        }

        if (this.font.isSymbolic()) {
            this.reader.seek(this.font.getDefaultMetrics().getOutline().fdArrayOffset);
            this.indexWriter.writeTo(this.font.getCmap().getFdArray());
            this.font.setMetrics(new GlyphOutline[this.font.getCmap().getFdArray().getCount()]);
            // The holders are reset to the last bounds before each readEntry call and then carry
            // the bounds of entry i into its own outline.
            for (int i = 0; i < this.font.getCmap().getFdArray().getCount(); i++) {
                this.font.getMetrics()[i] = new GlyphOutline(false);
                startHolder[0] = entryStart;
                endHolder[0] = entryEnd;
                this.font.getCmap().getFdArray().readEntry(i, startHolder, endHolder);
                entryStart = startHolder[0];
                entryEnd = endHolder[0];
                this.charStringsReader.readCharStrings(this.font.getMetrics()[i],
                        this.font.getCmap().getFdArray().getOffset(), entryStart, entryEnd);
            }

            this.recordFiller.fillRecord(this.font.getCmap().getFdSelect());
        }

        this.font.getCmap().getHeader().setWriter(
                this.getSubroutineBias(ObjectCasts.toUInt16(this.font.getCmap().getCharset().getCount(), 9)));
        return this.font;
    }

    /**
     * Chooses the bias from the charstring type and count. Type 1 gives 0. Otherwise a count below
     * 1240 gives 107, below 33900 gives 1131, and anything larger gives 32768; for example, a
     * count of 2000 yields 1131.
     */
    final int getSubroutineBias(int charStringCount) {
        int bias;
        if (this.font.getDefaultMetrics().getOutline().charStringType == 1) {
            bias = 0;
        } else if (ObjectCasts.toUInt16(charStringCount, 8) < 1240) {
            bias = 107;
        } else if (ObjectCasts.toUInt16(charStringCount, 8) < 33900) {
            bias = 1131;
        } else {
            bias = 32768;
        }

        return bias;
    }
}
