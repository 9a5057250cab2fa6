/*
 * Writes compressed image data by copying its image bytes to the output as they are, with no
 * length field before them.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.CompressedImageData;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class ImageBytesRecordWriter extends RecordWriter {
    public void write(RecordBase record, StreamWriter2 output) {
        CompressedImageData obj = (CompressedImageData) record;
        output.writeBytes(obj.getImageBytes());
    }
}
