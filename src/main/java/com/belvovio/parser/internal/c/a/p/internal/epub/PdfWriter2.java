/*
 * Writes PDF objects and the cross-reference table, recording the byte offset where each object
 * begins so the table can point to it. beginObject records the offset and writes the object
 * header, and endObject closes the object. writeXref lists every recorded offset and returns where
 * the table starts, which the trailer needs for startxref.
 */
package com.belvovio.parser.internal.c.a.p.internal.epub;

import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.bitmaps.InvariantNumbers;
import com.belvovio.parser.internal.c.a.p.internal.xml.IndexMap;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

public class PdfWriter2 extends PdfWriter {
    // Object number -> byte offset of the object in the stream.
    private final IndexMap objectOffsets;

    public PdfWriter2(Stream stream) {
        super(stream);
        this.objectOffsets = new IndexMap();
        // Slot 0 holds the head of the free list, so the object count includes it.
        this.objectOffsets.set(0, Integer.valueOf(0));
    }

    public int getObjectCount() {
        return this.objectOffsets.size();
    }

    public void beginObject(PdfResourceBase resource) {
        // The offset is taken before the header is written, so the table points at the "N 0 obj"
        // line itself.
        this.objectOffsets.set(resource.getObjectNumber(), Integer.valueOf((int)this.getStream().getPosition()));
        this.writeFormattedLine("{0} 0 obj", InvariantNumbers.format(resource.getObjectNumber()));
    }

    public void endObject() {
        this.newLine();
        this.writeLine("endobj");
    }

    public int writeXref() {
        int xrefOffset = (int)this.getStream().getPosition();
        this.writeLine("xref");
        // For example, if the map holds slots 0 to 3 its size is 4, so the table reads "0 4", then
        // the free entry, then three in-use entries.
        this.writeFormattedLine("0 {0}", InvariantNumbers.format(this.objectOffsets.size()));
        this.writeLine("0000000000 65535 f");

        for(int i = 1; i < this.objectOffsets.size(); ++i) {
            int offset = TypeHelper.castTo(this.objectOffsets.get(i), int.class).intValue();
            this.writeFormattedLine("{0} 00000 n", InvariantNumbers.formatOffset(offset));
        }

        return xrefOffset;
    }
}
