package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.imaging.io.MemoryStream2;

/**
 * Class implements deep clone functionality. Be carefully - clones the only serializable objects
 */
public class ObjectCloner {

    /**
     * Makes deep clone of serializable object.
     *
     * @param cloningObject Object to clone.
     * @return Deep clone of the object.
     */
    public static Object deepClone(Object cloningObject) {
        ArgumentGuard.checkNotNull(cloningObject, "cloningObject");
        com.belvovio.parser.internal.c.a.s.internal.serialization.ObjectSerializer serializer = new com.belvovio.parser.internal.c.a.s.internal.serialization.ObjectSerializer();

        MemoryStream2 stream = new MemoryStream2();

        try {
            // The copy is made by serializing into memory and reading back, so only objects the
            // serializer supports can be cloned.
            serializer.serialize(stream, cloningObject);
            // The stream is rewound so deserialization reads from the first byte written.
            stream.seek(0L, 0);
            return serializer.deserialize(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

}
