/*
 * Copies an object by writing it with BinarySerializer into an in-memory stream and reading it
 * back; the class is a static holder that cannot be instantiated.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing;

import com.belvovio.parser.internal.core.engine.platform.internal.io.MemoryStream2;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.serialization.BinarySerializer;

public final class ObjectCloner 
{
    private ObjectCloner()
    {
    }

    /**
     * Creates a deep copy of the object.
     *
     * @param cloningObject object to clone
     * @return a clone of the object
     */
    public static Object deepCopy(Object cloningObject)
    {
        ArgumentChecks.requireNotNull(cloningObject, "cloningObject");

        Object copy;

       BinarySerializer serializer = new BinarySerializer();
       MemoryStream2 memoryStream = new MemoryStream2();

       try
       {
           serializer.writeObject(memoryStream, cloningObject);
           // Rewinds to the start so readObject sees the bytes just written.
           memoryStream.seek(0L, 0);

           copy = serializer.readObject(memoryStream);
       }
       finally
       {
           // Runs whether or not serialization fails; a failure propagates and no copy is
           // returned.
           memoryStream.dispose();
       }

        return copy;
    }
}
