/*
 * When the font is a ContextualGlyphRenderer, save first makes sure DEFAULT is among its
 * listeners. It then copies the leading bytes and the cmap range of the first table entry's data
 * into a memory buffer. Next an IndexWriter fills an OutlineData from that reader, and
 * CharStringSerializer serializes it into a GlyphMetrics3. Last, the whole stream of the first
 * entry goes to the output source. Every reader, stream and writer is disposed in a finally block,
 * so an exception still releases them; any other font type writes nothing.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.drawing5.internal.io.StreamReader2;

public class EncodedDataWriter extends FontSaver {
    @Override
    public void save() {
        ContextualGlyphRenderer coGlyphRenderer = ObjectCasts.castTo(this.font, ContextualGlyphRenderer.class);
        // A null cast result skips all output, including creating the writer.
        if (coGlyphRenderer != null) {
            BigEndianWriter3 writer = new BigEndianWriter3(this.source, false);
            try {
                ContextualGlyphRenderer renderer = (ContextualGlyphRenderer) this.font;
                GlyphFont glyphFont = (GlyphFont) coGlyphRenderer.getFontFace();
                // The check comes first so that repeated saves don't add DEFAULT twice.
                if (!renderer.getListeners().contains(GlyphName.DEFAULT)) {
                    renderer.getListeners().add(GlyphName.DEFAULT);
                }
                MemoryStream2 streamContext1 = new MemoryStream2();
                try {
                    OffsetStreamReader reader = new OffsetStreamReader(this.font.getTables().getEntries()[0].getData(), 0L);
                    try {
                        GlyphMetrics3 stringBox = new GlyphMetrics3();
                        // The reader starts at position 0, so this takes every byte before the
                        // cmap header's offset.
                        byte[] bytes = reader.readBytes(glyphFont.getCmap().getHeader().getOffset());
                        streamContext1.write(bytes, 0, bytes.length);
                        // The range is inclusive: start 100 and end 199 give 100 bytes, and the
                        // long difference is narrowed to int.
                        byte[] bytes2 = reader.readBytes((int) (glyphFont.getCmap().getRange().getEnd() - glyphFont.getCmap().getRange().getStart() + 1L));
                        streamContext1.write(bytes2, 0, bytes2.length);
                        IndexWriter indexWriter = new IndexWriter(reader);
                        OutlineData data = new OutlineData();
                        indexWriter.writeTo(data);
                        new CharStringSerializer().serialize(stringBox, data);
                    } finally {
                        if (reader != null) {
                            reader.dispose();
                        }
                    }
                } finally {
                    if (streamContext1 != null) {
                        streamContext1.dispose();
                    }
                }
                StreamReader2 streamReader = new StreamReader2(this.font.getTables().getEntries()[0].getData().getStream());
                byte[] bytes3;
                try {
                    // Reads as many bytes as the stream reports for its length, so the output gets
                    // the first entry's data rather than the bytes buffered above.
                    bytes3 = streamReader.readBytes((int) this.font.getTables().getEntries()[0].getData().getStream().getLength());
                } finally {
                    if (streamReader != null) {
                        streamReader.dispose();
                    }
                }
                writer.writeBytes(bytes3);
            } finally {
                if (writer != null) {
                    writer.dispose();
                }
            }
        }
    }
}
