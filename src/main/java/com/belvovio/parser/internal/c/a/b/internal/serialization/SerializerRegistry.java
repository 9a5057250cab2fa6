/*
 * Maps record type ids to the NodeWriter that serializes that record type. The constructor fills
 * the map once. serialize looks up the writer for a node's typeId and hands it the node and the
 * DataWriter.
 */
package com.belvovio.parser.internal.c.a.b.internal.serialization;

import com.belvovio.parser.internal.imaging.drawing.core.internal.collections.ObjectMap;
import com.belvovio.parser.internal.imaging.drawing.core.internal.streams.DataWriter;
import com.belvovio.parser.internal.records.Record;

class SerializerRegistry {

    /**
     * Keyed by boxed long type id; registerSerializers replaces this instance with a fresh map.
     */
    protected ObjectMap<Long, NodeWriter> entries = new ObjectMap<Long, NodeWriter>();

    public SerializerRegistry() {
        registerSerializers();
    }

    // Returns null when no serializer is registered for the type id.
    public NodeWriter findSerializer(long typeId) {
        // tryGetValue reports through its return value whether the id was found and places the
        // found writer in this one-element array.
        NodeWriter[] holder = {null};
        boolean found = entries.tryGetValue(typeId, holder);
        NodeWriter result = holder[0];
        return found ? result : null;
    }

    public void serialize(Record node, DataWriter writer) {
        // An unregistered typeId makes findSerializer return null, so this call then throws
        // NullPointerException.
        findSerializer(node.typeId).write(node, writer);
    }

    protected void registerSerializers() {
        // Because it starts from a new map, calling this again rebuilds the 24 entries rather than
        // adding to an existing map.
        entries = new ObjectMap<Long, NodeWriter>();
        entries.put(14L, new RangeSerializer());
        entries.put(1L, new StyleWriter());
        entries.put(39L, new ReferenceSerializer());
        entries.put(37L, new BorderWriter());
        entries.put(38L, new WrapperSerializer());
        entries.put(43L, new GroupWriter());
        entries.put(84L, new StyleSerializer());
        entries.put(108L, new ShapeSerializer());
        entries.put(82L, new ContainerSerializer());
        entries.put(25L, new FontWriter());
        entries.put(18L, new ColorWriter());
        entries.put(22L, new SingleValueSerializer());
        entries.put(24L, new ImageWriter2());
        entries.put(17L, new SizeWriter());
        entries.put(19L, new LinkWriter());
        entries.put(3L, new PathWriter());
        entries.put(4L, new TimestampSerializer());
        entries.put(42L, new FrameWriter());
        entries.put(36L, new PairSerializer());
        entries.put(35L, new BlockSerializer());
        entries.put(95L, new BlobSerializer());
        entries.put(58L, new AngleWriter());
        entries.put(86L, new TableWriter());
        entries.put(87L, new TextWriter2());
    }
}
