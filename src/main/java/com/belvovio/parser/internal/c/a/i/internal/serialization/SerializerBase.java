/*
 * Base serializer that writes an object as a presence flag, a long end position and then a payload
 * produced by a SerializerLookup. The lookup is backed by a SerializerRegistry that subclasses
 * fill through registerSerializer. writeObject patches the end position in after the payload is
 * written. readObject uses it to leave the stream just past the payload.
 */
package com.belvovio.parser.internal.c.a.i.internal.serialization;

import com.belvovio.parser.internal.c.a.i.internal.serializer.ISerializer;
import com.belvovio.parser.internal.c.a.i.internal.registry.Marker;
import com.belvovio.parser.internal.c.a.i.internal.registry.SerializerCallback;
import com.belvovio.parser.internal.c.a.i.internal.registry.SerializerRegistry;
import com.belvovio.parser.internal.c.a.i.internal.lookup.SerializerLookup;
import com.belvovio.parser.internal.c.a.i.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.i.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.c.a.i.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.i.system.io.Stream;

public abstract class SerializerBase implements ISerializer {
    private final SerializerLookup registry = new SerializerLookup();
    private final SerializerRegistry serializers = new SerializerRegistry();

    protected SerializerBase() {
        // Links the lookup to the registry, so types that subclasses register later are visible to
        // serialize and deserialize.
        this.registry.setRegistry(this.serializers);
    }

    @Override
    public final void writeObject(Object obj, StreamWriter2 writer) {
        writer.writeBoolean(obj != null);
        if (obj == null)
            return;
        Stream s = writer.getStream();
        // The position is recorded before the placeholder so that the later patch overwrites
        // exactly that slot.
        long position = s.getPosition();
        // placeholder for the end position, patched once the payload is written
        writer.writeLong(0L);
        this.registry.serialize(s, obj);
        long current = s.getPosition();
        s.setPosition(position);
        // For example, with the placeholder at 100 and the payload ending at 140, the value 140 is
        // written at 100 and the stream returns to 140.
        writer.writeLong(current);
        s.setPosition(current);
    }

    @Override
    public final Object readObject(StreamReader2 reader) {
        if (!reader.readBoolean())
            return null;
        // Holds the absolute end position written by writeObject, not a length.
        long delta = reader.readLong();
        Stream s = reader.getStream();
        try {
            return this.registry.deserialize(s);
        } finally {
            // continue after the stored payload, however much of it was read
            s.setPosition(delta);
        }
    }

    protected final <T> void registerSerializer(Class<T> cls, SerializerCallback cb) {
        // Every registration passes the same Marker argument along with the class's type and its
        // callback.
        this.serializers.register(TypeUtils.typeOf(cls), new Marker(255), cb);
    }
}
