/*
 * Reads the optional part of an image brush body: a transform matrix when flag bit 0x02 is set,
 * then an image object if more than 24 bytes of the given size remain.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.graphics3.ImageBrushData;
import com.belvovio.parser.internal.graphics3.ImageObject;
import com.belvovio.parser.internal.c.a.s.internal.records.MatrixData;
import com.belvovio.parser.internal.graphics3.RecordBase;

public class OptionalPropertiesReader extends RecordReader {
    private final long flags;
    /**
     * Byte budget of this optional section; the bytes read for the matrix count against it.
     */
    private final int size;
    public OptionalPropertiesReader(long flags, int size) {
        this.flags = flags;
        this.size = size;
    }

    public RecordBase read(BinaryReader dataStream) {
        final long startPos = dataStream.getBaseStream().getPosition();
        ImageBrushData result = new ImageBrushData();
        // The matrix is read first, so it reduces what is left; for example, size 24 with no
        // matrix leaves exactly 24 and no image is read, while size 25 reads one.
        if ((flags & 0x02L) > 0)
            result.setTransformMatrix((MatrixData)new MatrixReader().read(dataStream));
        // an image object is read only when enough of the record is left
        if ((size - (int)(dataStream.getBaseStream().getPosition() - startPos)) > 24)
            result.setImageObject((ImageObject)new ImageReader().read(dataStream));

        return result;
    }
}
