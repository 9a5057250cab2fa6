/*
 * Writes the optional data of an image brush: the transform matrix when bit 2 of the flags is set,
 * then the image object, sized to fit what remains of the block.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.ImageBrushData;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class ImageBlockRecordWriter extends GeometryRect {
    private final int size;
    private final long flags;

    public ImageBlockRecordWriter(long flags, int size) {
        this.flags = flags;
        this.size = size;
    }

    public void write(RecordBase record, StreamWriter2 writer) {
        // The start position is taken before anything is written, so the length of the transform
        // can be measured. For example, with size 100 and a 24-byte transform, the image is given
        // 76.
        long startPosition = writer.getStream().getPosition();
        ImageBrushData ibd = (ImageBrushData) record;
        if ((this.flags & 2) > 0) {
            new EventQueue().write(ibd.getTransformMatrix(), writer);
        }
        // the image gets whatever is left of the block after the transform
        int imageSize = this.size - (((int) (writer.getStream().getPosition() - startPosition)));
        // With no image object, only the transform, if any, is written.
        if (ibd.getImageObject() != null) {
            new ImageRecordWriter(null, imageSize, imageSize).write(ibd.getImageObject(), writer);
        }
    }
}
