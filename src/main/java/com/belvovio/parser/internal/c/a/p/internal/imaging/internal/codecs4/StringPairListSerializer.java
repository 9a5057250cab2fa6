/*
 * Converts an ImageAttributes2, treated as a list of key/value string pairs, to and from a binary
 * stream. write() emits a presence flag and an int32 count, then each pair's key and value through
 * the String serializer. read() reads the count and adds that many pairs to a new instance.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs4;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ImageAttributes2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.StringPair;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.Serializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.lifecycle.Disposable;

import java.util.Iterator;

public class StringPairListSerializer implements ObjectSerializer {
    @Override
    public final void write(Object obj, BinaryWriter w) {
        w.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }
        ObjectSerializer s = Serializer.forType(TypeUtils.typeOf(String.class));
        ImageAttributes2 pgsl = (ImageAttributes2) obj;
        // The count is written before the pairs are iterated. If it differs from the number of
        // pairs the iterator returns, read() will take the wrong number of strings and lose
        // alignment with the data that follows.
        w.writeInt32(pgsl.getCount());
        StringPair entry;
        Iterator<StringPair> iterator = pgsl.iterator();
        // The finally block disposes the iterator even when a write throws partway through the
        // pairs.
        try {
            while (iterator.hasNext()) {
                entry = iterator.next();
                s.write(entry.getKey(), w);
                s.write(entry.getValue(), w);
            }
        } finally {
            // The iterator may hold resources of its own.
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public final Object read(BinaryReader r) {
        if (!r.readBoolean()) {
            return null;
        }
        ObjectSerializer s = Serializer.forType(TypeUtils.typeOf(String.class));
        // A new, empty instance is created with a null argument and filled only through add().
        ImageAttributes2 pgsl = new ImageAttributes2(null);
        // Count-prefixed list of key/value string pairs.
        int size = r.readInt32();
        // A count of zero or less gives an empty list. A count of 2, for example, runs the body
        // twice and reads four strings.
        while (size-- > 0) {
            // Java evaluates arguments from left to right, so the key is read before the value,
            // which matches write().
            pgsl.add((String) s.read(r), (String) s.read(r));
        }
        return pgsl;
    }
}
