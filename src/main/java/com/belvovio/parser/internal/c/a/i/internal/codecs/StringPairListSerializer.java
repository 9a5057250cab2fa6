/*
 * Serializes an Attributes collection as a presence flag, an int count, and then one name string
 * and one value string per pair, both written through the String serializer from
 * SerializerFactory. readObject reads the count and rebuilds a new Attributes by adding each pair
 * in stored order.
 */
package com.belvovio.parser.internal.c.a.i.internal.codecs;

import com.belvovio.parser.internal.c.a.i.internal.serializer.ISerializer;
import com.belvovio.parser.internal.c.a.i.internal.serializer.SerializerFactory;
import com.belvovio.parser.internal.c.a.i.internal.elements.Attributes;
import com.belvovio.parser.internal.c.a.i.internal.elements.NameValuePair;
import com.belvovio.parser.internal.c.a.i.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.i.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.c.a.i.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.i.system.IDisposable;

import java.util.Iterator;

public class StringPairListSerializer implements ISerializer {

    @Override
    public final void writeObject(Object obj, StreamWriter2 writer) {
        writer.writeBoolean(obj != null);
        if (obj == null)
            return;
        ISerializer ref = SerializerFactory.getSerializer(TypeUtils.typeOf(String.class));
        Attributes attrs = (Attributes) obj;
        // The count comes first so the reader knows how many name/value pairs follow.
        writer.writeInt(attrs.getCount());
        Iterator enumerator = attrs.iterator();
        try {
            while (enumerator.hasNext()) {
                NameValuePair pair = (NameValuePair) enumerator.next();
                ref.writeObject(pair.getName(), writer);
                ref.writeObject(pair.getValue(), writer);
            }
        } finally {
            // The iterator is disposed when it supports it, even if writing a pair throws.
            if (TypeUtils.isInstanceOf(enumerator, IDisposable.class)) {
                ((IDisposable) enumerator).dispose();
            }
        }
    }

    @Override
    public final Object readObject(StreamReader2 reader) {
        if (!reader.readBoolean())
            return null;
        ISerializer ref = SerializerFactory.getSerializer(TypeUtils.typeOf(String.class));
        Attributes attrs = new Attributes(null);
        // Counts down from the stored count, so a count of zero or less gives an empty collection.
        for (int i = reader.readInt(); i-- > 0;) {
            // Java evaluates arguments left to right, so the name is read before the value,
            // matching the write order.
            attrs.add((String) ref.readObject(reader), (String) ref.readObject(reader));
        }
        return attrs;
    }
}
