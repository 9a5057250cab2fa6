/*
 * Serializes each range of an outline into a CharString and packs all of them into one subtable.
 * For every index, getRange yields two values that bound a ByteSegmentStack over the outline data;
 * a TextValueWriter then drives a CharStringEncoder configured with the glyph metrics. The
 * encoder's stream bytes are collected and finally written through SubtableWriter into a memory
 * stream, whose bytes are returned.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.imaging.io.MemoryStream2;

class CharStringSerializer {
    public CharStringSerializer() {}

    public final byte[] serialize(GlyphMetrics3 metrics, OutlineData outline) {
        int deltaX = 0;
        int deltaY = 0;
        ByteArrayCollector charBuffer = new ByteArrayCollector(outline.getCapacity());
        for (int i = 0; i < outline.getCount(); i++) {
            // One-element arrays act as out parameters for getRange; the previous iteration's
            // values are passed in.
            int[] ref_deltaX = new int[]{deltaX};
            int[] ref_deltaY = new int[]{deltaY};
            outline.getRange(i, ref_deltaX, ref_deltaY);
            deltaX = ref_deltaX[0];
            deltaY = ref_deltaY[0];
            TextValueWriter position = new TextValueWriter();
            CharStringEncoder writer = new CharStringEncoder(position, new FontMetricsState(), true);
            writer.setMetrics(metrics);
            // The writer and the encoder refer to each other, so setEncoder must be called before
            // write.
            position.setEncoder(writer);
            position.write(new ByteSegmentStack(outline.getData(), deltaX, deltaY));
            writer.getStream().seek(0L, 0);
            writer.getStream().close();
            charBuffer.add(writer.getStream().toArray());
        }
        MemoryStream2 stream = new MemoryStream2();
        try {
            BinaryOutputWriter hostWriter = new BinaryOutputWriter(stream);
            (new SubtableWriter(hostWriter)).writeSubtable(charBuffer.getItems());
            stream.close();
            return stream.toArray();
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }
}
