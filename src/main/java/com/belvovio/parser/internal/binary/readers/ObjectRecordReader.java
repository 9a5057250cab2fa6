/*
 * Reads a custom end cap: a declared byte size, then the cap object through TypedObjectReader. It
 * checks that the bytes actually consumed equal the declared size and throws RecordReadException
 * otherwise.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.c.a.s.internal.errors.RecordReadException;
import com.belvovio.parser.internal.imaging.io.BinaryReader;
import com.belvovio.parser.internal.graphics3.CustomEndCapObject;
import com.belvovio.parser.internal.graphics3.CustomLineCap;
import com.belvovio.parser.internal.graphics3.RecordBase;

public class ObjectRecordReader extends RecordReader {
    public RecordBase read(BinaryReader dataStream) {
        CustomEndCapObject result = new CustomEndCapObject();
        result.setCustomEndCapSize(dataStream.readInt32());

        final long startPos = dataStream.getBaseStream().getPosition();
        result.setCustomEndCap((CustomLineCap)(new TypedObjectReader().read(dataStream)));
        // Bytes consumed are the difference of stream positions; for example, declared 32 with
        // positions 100 to 132 passes, while 100 to 128 or 100 to 140 throws.
        final int readBytes = (int)(dataStream.getBaseStream().getPosition() - startPos);

        if (result.getCustomEndCapSize() != readBytes)
            throw new RecordReadException("Readed more bytes than the object size.");
        return result;
    }
}
