/*
 * Splits a font file into font definitions, one per face. It reads a four-character tag. Unless
 * the tag is ttcf, the whole file is loaded as one face at offset 0. Otherwise the collection
 * header's face count and offset table are read, and each face is loaded from its offset. Every
 * face gets its own copy of the context, so loading it does not move the reader that is still
 * walking the offset table.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class FontCollectionLoader implements FontDefinitionSource {
    private FormatContext context;

    public FontCollectionLoader(FormatContext ctx) {
        this.context = ctx;
    }

    public FontCollectionLoader(String fontFile) {
        this.context = new FileFormatContext(fontFile);
    }


    /**
     * FontLoadingException is rethrown unchanged. Any other runtime failure, including a failed
     * cast to TrueTypeFont, is wrapped in FontParsingException.
     */
    @Override
    public final FontDefinition[] loadFonts() {
        try {
            List<FontDefinition> fontList = new List<FontDefinition>();

            BigEndianReader reader = new BigEndianReader(context);
            try {
                if (StringHelper.compare(reader.readString(4, "us-ascii"), "ttcf", true) != 0) {
                    // Rewinds the shared context before it is copied for the single face.
                    reader.seek(0L);

                    FormatContext ctxCopy = (FormatContext) this.context.copy();

                    FontStreamInfo fd = new FontStreamInfo(0, FontFileKind.single(), ctxCopy, 0l);
                    FontDefinition fdd = new FontDefinition(0, fd);

                    TrueTypeFont font = (TrueTypeFont) new FontLoader().load(fdd);

                    fontList.addItem(new FontDefinition(font.getCmapTable(), font.getGlyphTable(), 0, fd));
                } else {
                    // Skips the collection version, then reads the face count as an unsigned
                    // 32-bit value.
                    reader.readFixed();
                    long count = reader.readUInt32() & 0xFFFFFFFFl;
                    for (int i = 0; i < count; i++) {
                        long offset = reader.readUInt32();

                        FormatContext ctxCopy = (FormatContext) this.context.copy();
                        // Offsets are masked to their unsigned 32-bit value before being used as
                        // positions.
                        ctxCopy.setPosition(offset & 0xFFFFFFFFl);

                        FontStreamInfo fd = new FontStreamInfo(i, FontFileKind.collection(), ctxCopy, offset & 0xFFFFFFFFl);
                        FontDefinition fdd = new FontDefinition(0, fd);

                        TrueTypeFont font = (TrueTypeFont) new FontLoader().load(fdd);

                        fontList.addItem(new FontDefinition(font.getCmapTable(), font.getGlyphTable(), 0, fd));
                    }
                }

            } finally {
                if (reader != null)
                    reader.dispose();
            }
            return fontList.toArray(new FontDefinition[0]);

        } catch (FontLoadingException exc) {
            throw exc;
        } catch (RuntimeException exx) {
            throw new FontParsingException("Unexpected font parsing exception", exx);
        }
    }
}
