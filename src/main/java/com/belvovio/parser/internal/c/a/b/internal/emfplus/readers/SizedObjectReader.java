/*
 * Reads a length-prefixed image object and checks that parsing the image consumed exactly the
 * number of bytes given in the prefix.
 */
package com.belvovio.parser.internal.c.a.b.internal.emfplus.readers;

import com.belvovio.parser.internal.drawing.model.Section2;
import com.belvovio.parser.internal.io.streams.ContextReader;
import com.belvovio.parser.internal.c.a.b.internal.unsupported.UnsupportedMetafileException;

class SizedObjectReader
{
    // <summary>
    // Reads the sized object from the specified stream.
    // </summary>
    // <param name="reader">The stream reader.</param>
    // <returns>The sized object.</returns>
    public static Section2 read(ContextReader reader)
    {
        Section2 section = new Section2();
        section.setIndex(reader.readInt());
        // The position is taken after the length prefix has been read, so the prefix itself is not
        // counted.
        long start = reader.getStream().getPosition();
        section.setHeader(ImageReader2.readImage(reader));
        int bytesReaded = (int)(reader.getStream().getPosition() - start);
        // Example: a prefix of 24 with an image that consumes 24 bytes returns normally, while
        // consuming 20 or 28 throws. The stream is not moved back in either case.
        if (section.getIndex() != bytesReaded)
        {
            throw new UnsupportedMetafileException("Readed more bytes than the object size.");
        }

        return section;
    }
}
