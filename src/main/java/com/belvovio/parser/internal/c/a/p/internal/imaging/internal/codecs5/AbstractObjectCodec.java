/*
 * Base class for codecs that hand the payload to a Dispatcher backed by a TypeRegistry, which
 * belongs to each instance and is filled by subclasses through register. Write emits a presence
 * flag, reserves an 8-byte slot, lets the dispatcher write the payload, then patches the slot with
 * the stream position just after the payload. Read takes that absolute end offset and, once the
 * dispatcher returns or throws, seeks to it, so the next field always starts right after the
 * payload.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs5;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.registry.SerializationContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.registry.SerializationHandler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.registry.TypeRegistry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dispatch.Dispatcher;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

public abstract class AbstractObjectCodec implements ObjectSerializer {
    private final Dispatcher dispatcher;
    private final TypeRegistry registry;

    /**
     * The registry is attached to the dispatcher before any subclass registers, and register adds
     * to this same registry, so handlers added later are seen by the dispatcher.
     */
    protected AbstractObjectCodec() {
        this.dispatcher = new Dispatcher();
        this.registry = new TypeRegistry();
        this.dispatcher.setRegistry(this.registry);
    }

    @Override
    public final void write(Object obj, BinaryWriter writer) {
        writer.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }
        DataStream stream = writer.getBaseStream();

        // hold a place for offset.
        final long position = stream.getPosition();
        writer.writeInt64(0);

        dispatcher.write(stream, obj);

        // update offset
        long value = stream.getPosition();
        stream.setPosition(position);
        writer.writeInt64(value);
        stream.setPosition(value);
    }

    @Override
    public final Object read(BinaryReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }
        // Despite its name, this value is the absolute end offset written by write, not a byte
        // count.
        long length = reader.readInt64();
        DataStream stream = reader.getBaseStream();
        try {
            return dispatcher.read(stream);
        } finally {
            // Seeking in finally moves the reader to the end offset even when the dispatcher reads
            // fewer bytes or throws.
            stream.setPosition(length);
        }
    }

    protected final <T> void register(Class<T> type, SerializationHandler handler) {
        // Every registered type gets the same SerializationContext value.
        this.registry.register(TypeUtils.typeOf(type), new SerializationContext(0xff), handler);
    }
}
