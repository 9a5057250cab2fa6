/*
 * Reads and writes an object graph on a seekable stream, framing it with a fixed header of one
 * byte and four 32-bit integers. serialize writes the header, using its third field to record
 * whether a headers array was supplied, then hands the graph to an ObjectWriter and flushes.
 * deserialize reads the same header, takes the next byte as the first record code, rejects codes
 * 21 and 22, and lets an ObjectReader rebuild the graph. Results come back through one-element
 * arrays that act as out parameters. ObjectWriter and ObjectReader are both given this formatter
 * itself.
 */
package com.belvovio.parser.internal.c.a.s.internal.tq;

import com.belvovio.parser.internal.core.rendering.shared.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.rendering.shared.exceptions.NotImplementedException;
import com.belvovio.parser.internal.core.rendering.shared.exceptions.SerializationException;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.drawing5.internal.io.StreamReader2;
import com.belvovio.parser.internal.drawing5.internal.io.StreamWriter2;
import com.belvovio.parser.internal.core.rendering.shared.internal.serialization.SerializationBinder;
import com.belvovio.parser.internal.core.rendering.shared.internal.serialization.StreamingContext;
import com.belvovio.parser.internal.core.rendering.shared.internal.serialization.SurrogateSelector;

public final class BinaryFormatter {
    private int rootId = 0;
    private SerializationBinder objectMap;
    private StreamingContext idMap = new StreamingContext();
    private SurrogateSelector typeTable;
    private int majorVersion = 1;
    private int minorVersion = 3;
    private static SurrogateSelector defaultTypeTable = null;

    public BinaryFormatter(){
        this.typeTable = getDefaultTypeTable();
        this.idMap = new StreamingContext(255);
    }

    static SurrogateSelector getDefaultTypeTable() {
        return defaultTypeTable;
    }

     public int getRootId() {
         return rootId;
     }

     public SerializationBinder getObjectMap() {
         return objectMap;
     }

     public StreamingContext getIdMap() {
         return idMap;
     }

     public SurrogateSelector getTypeTable() {
         return typeTable;
     }

     public int getMajorVersion() {
         return majorVersion;
     }

    public Object deserialize(SeekableStream stream) {
        return readObject(stream, null);
    }

    private Object readObject(SeekableStream serializationStream, Object ultimateResult){
        Object result;
        if (serializationStream == null) {
            throw (new ArgumentNullException("serializationStream"));
        }
        // A stream that cannot seek skips this check, because its length is only asked for when
        // canSeek is true.
        if (serializationStream.canSeek() && serializationStream.getLength() == 0) {
            throw (new SerializationException("serializationStream supports seeking, but its length is 0"));
        }
        StreamReader2 reader = new StreamReader2(serializationStream);
        int nr;
        // readHeader reports the outside-references flag through this one-element array. The flag
        // is turned into 0 or 1 in nr and back into a boolean for readObjectGraph.
        boolean[] boolArray = new boolean[1];
        boolArray[0] = false;
        this.readHeader(reader, boolArray);
        nr =  boolArray[0]?1:0;
        // The byte right after the 17-byte header is read as the first record code and passed to
        // readObjectGraph.
        byte code = (byte) reader.read();
        // these record types are not supported
        if (code == 21) {
            throw (new NotImplementedException());
        }
        if (code == 22) {
            throw (new NotImplementedException());
        }
        ObjectReader deserializer = new ObjectReader(this);
        Object value = null;
        Object[] internalRefs = null;
        // After readObjectGraph returns, the root object is taken from refs[0] and the internal
        // references from o[0]. The locals value and internalRefs only seed those slots.
        Object[] refs = new Object[] {value};
        Object[][] o = new Object[][] {internalRefs};
        deserializer.readObjectGraph(code, reader, 0 != nr, refs, o);
        internalRefs =  o[0];

        // deserialize always passes null, so this throw is never reached through deserialize.
        if (ultimateResult != null) {
            throw (new NotImplementedException());
        }
        result = refs[0];
        return result;
    }

    public void serialize(SeekableStream serializationStream, Object graph) {
        this.serialize(serializationStream, graph, null);
    }
    public void serialize(SeekableStream serializationStream, Object graph, Object[] headers) {
        if (serializationStream == null) {
            throw (new ArgumentNullException("serializationStream"));
        }

        StreamWriter2 writer = new StreamWriter2(serializationStream);
        // The header is written before the graph because readObject reads it before the first
        // record code.
        this.writeHeader(writer, headers != null);
        ObjectWriter serializer = new ObjectWriter(this);
        serializer.writeObjectGraph(writer, graph, headers);
        writer.flush();
    }

    private void writeHeader(StreamWriter2 writer, boolean outsideRefs) {
        // Layout: a zero byte, then the integers 1, then 2 or -1, then 1 and 0. The value 2
        // records that a headers array was given and -1 that it was not.
        writer.writeByte((byte) 0);
        writer.writeInt32(1);
        if (outsideRefs) {
            writer.writeInt32(2);
        } else {
            writer.writeInt32(-1);
        }
        writer.writeInt32(1);
        writer.writeInt32(0);
    }
    private void readHeader(StreamReader2 reader, boolean[] outsideRefs) {
        // Only the third integer is kept, and only as the outside-references flag when it equals
        // 2. The other fields are read and discarded so the reader lands on the first record code.
        reader.readByte();
        reader.readInt32();
        outsideRefs[0] = (reader.readInt32() == 2);
        reader.readInt32();
        reader.readInt32();
    }
}
