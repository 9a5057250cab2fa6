/*
 * Deep-copies an object by serializing it with BinaryFormatter into an in-memory stream, rewinding
 * to the start and deserializing it back. Null input is rejected first, and the stream is closed
 * in finally.
 */
package com.belvovio.parser.internal.common.graphics.imaging.internal.images;

import com.belvovio.parser.internal.c.a.b.internal.iiy.BinaryFormatter;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;

public class DecoderThree
{
    public static Object deepClone(Object cloningObject)
    {
        ArgumentChecks.requireNonNull(cloningObject, "cloningObject");
        BinaryFormatter formatter = new BinaryFormatter();
        ByteArrayStream byteStream = new ByteArrayStream();
        try
        {
            formatter.serialize(byteStream, cloningObject);
            byteStream.seek(0l, 0);
            return formatter.deserialize(byteStream);
        }
        finally
        {
            if (byteStream != null)
            {
                byteStream.close();
            }
        }
    }
}
