package com.belvovio.parser.internal.c.a.e.internal.emfplus;

import com.belvovio.parser.internal.document.model.Descriptor;
import com.belvovio.parser.internal.c.a.e.internal.errors2.GenericException;
import com.belvovio.parser.internal.libs.imaging.metafile.internal.streams.StreamReader2;

/// <summary>
/// Sized object reader
/// </summary>
class SizedObjectReader {

    /// <summary>
    /// Reades next bytes and transforms it into Sized Object Data.
    /// </summary>
    /// <param name="reader">StreamReader where bytes are stored.</param>
    public static Descriptor read(StreamReader2 reader) {
        // The level read first is the expected byte size of the following object.
        Descriptor descriptor = new Descriptor();
        descriptor.setLevel(reader.readInt32());
        // The position is recorded after the level field, so the size check covers only the object
        // body.
        long position = reader.getStream().getPosition();

        descriptor.setInfo(ObjectDispatchReader.read(reader));
        int length = (int) (reader.getStream().getPosition() - position);
        // Any mismatch fails, whether the object read fewer or more bytes than declared.
        if (descriptor.getLevel() != length) {
            throw new GenericException("Readed more bytes than the object size.");
        }

        return descriptor;
    }
}
