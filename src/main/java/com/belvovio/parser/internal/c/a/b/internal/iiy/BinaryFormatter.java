/*
 * Reads and writes object graphs in a binary layout. Every call starts with a fixed header; after
 * that, writing is handed to ZebraPatternTable and reading to RowUpsampler, each given this
 * formatter. The three deserialize entry points all funnel into readObject. The header written by
 * writeHeader must stay in step with what readHeader consumes. The id, selector, headers, context
 * and version fields are plain settings with getters and setters.
 */
package com.belvovio.parser.internal.c.a.b.internal.iiy;

import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.BinaryWriter;
import com.belvovio.parser.internal.io.streams.ContextReader;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SerializationException2;
import com.belvovio.parser.internal.c.a.b.internal.conversion.ByteTransform;
import com.belvovio.parser.internal.c.a.b.internal.conversion.DataBuffer;
import com.belvovio.parser.internal.c.a.b.internal.conversion.Formatter;
import com.belvovio.parser.internal.c.a.b.internal.conversion.SurrogateSelector;

public final class BinaryFormatter implements Formatter
{
    private int objectId = 0;
    private SurrogateSelector selector;
    private DataBuffer headers = new DataBuffer();
    private ByteTransform context;
    /**
     * The version fields are only stored and returned here; writeHeader writes fixed values and
     * does not read them.
     */
    private int majorVersion = 1;
    private int minorVersion = 3;

    /**
     * Shared by every instance and null until setDefaultContext runs. The no-argument constructor
     * takes the value current at construction, so later calls to setDefaultContext leave existing
     * formatters unchanged.
     */
    private static ByteTransform defaultContext;

    public BinaryFormatter()
    {
        this.context = BinaryFormatter.getDefaultContext();
        // Replaces the buffer from the field initializer with one created with the argument 255.
        this.headers = new DataBuffer(255);
    }

    public BinaryFormatter(ByteTransform context, DataBuffer headers)
    {
        this.context = context;
        // Copies the caller's headers into this formatter's own buffer instead of keeping the
        // caller's object.
        headers.copyTo(this.headers);
    }

    static ByteTransform getDefaultContext()
    {
        return BinaryFormatter.defaultContext;
    }

    static void setDefaultContext(ByteTransform value)
    {
        BinaryFormatter.defaultContext = value;
    }

    public int getObjectId()
    {
        return objectId;
    }

    public void setObjectId(int value)
    {
        objectId = value;
    }

    public SurrogateSelector getSelector()
    {
        return selector;
    }

    public void setSelector(SurrogateSelector value)
    {
        selector = value;
    }

    public DataBuffer getHeaders()
    {
        return headers;
    }

    public void copyHeadersTo(DataBuffer buffer)
    {
        // Data flows from buffer into this formatter's headers, the same direction as in the
        // second constructor.
        buffer.copyTo(headers);
    }

    public ByteTransform getContext()
    {
        return context;
    }

    public void setContext(ByteTransform value)
    {
        context = value;
    }

    public int getMajorVersion()
    {
        return majorVersion;
    }

    public void setMajorVersion(int value)
    {
        majorVersion = value;
    }

    public int getMinorVersion()
    {
        return minorVersion;
    }

    public void setMinorVersion(int value)
    {
        minorVersion = value;
    }

    public Object deserialize(AbstractStream serializationStream)
    {
        return readObject(serializationStream, null);
    }

    public Object deserializeInto(AbstractStream serializationStream, Object obj)
    {
        return readObject(serializationStream, obj);
    }

    private Object readObject(AbstractStream serializationStream, Object obj)
    {
        if (serializationStream == null)
        {
            throw new ArgumentNullException2("serializationStream");
        }

        // A non-seekable stream skips this check, since its length is never asked for.
        if (serializationStream.canSeek())
        {
            if (serializationStream.getLength() == 0)
            {
                throw new SerializationException2("serializationStream supports seeking, but its length is 0");
            }
        }

        ContextReader reader = new ContextReader(serializationStream);

        // The one-element array serves as an out parameter for the flag readHeader finds.
        boolean[] onlySimpleObjects = {false};
        readHeader(reader, onlySimpleObjects);

        boolean onlySimpleBoolean = onlySimpleObjects[0];

        // record types 21 and 22 are not supported
        byte byteType = (byte)reader.read();
        if (byteType == 21)
        {
            throw new NotImplementedException2();
        }

        if (byteType == 22)
        {
            throw new NotImplementedException2();
        }

        RowUpsampler deserializer = new RowUpsampler(this);

        Object topObject = null;
        Object[] objectArrayNonSeekableRef = null;

        // Holder arrays let the deserializer hand back both the top object and an object array;
        // only the top object is returned.
        Object[] topObjectHolder = {topObject};
        Object[][] objectArrayHolder = {objectArrayNonSeekableRef};
        deserializer.deserialize(byteType, reader, onlySimpleBoolean, topObjectHolder, objectArrayHolder);
        topObject = topObjectHolder[0];
        objectArrayNonSeekableRef = objectArrayHolder[0];

        // Only a null target is handled; a non-null obj throws after the stream has already been
        // read.
        if (obj != null)
        {
            throw new NotImplementedException2();
        }

        return topObject;
    }

    public void serialize(AbstractStream serializationStream, Object value)
    {
        serializeWith(serializationStream, value, null);
    }

    public void serializeWith(AbstractStream serializationStream, Object value, Object[] members)
    {
        if (serializationStream == null)
        {
            throw new ArgumentNullException2("serializationStream");
        }

        BinaryWriter writer = new BinaryWriter(serializationStream);
        // members != null selects the header variant that readHeader later reports as multiple.
        this.writeHeader(writer, members != null);
        new ZebraPatternTable(this).writeObjectGraph(writer, value, members);
        // Flushes so that any bytes held by the writer reach the stream before this returns.
        writer.flush();
    }

    public Object deserializeWith(AbstractStream serializationStream, Object members)
    {
        return readObject(serializationStream, members);
    }

    private void writeHeader(BinaryWriter writer, boolean multiple)
    {
        // Writes five fields in fixed order, a byte and then four ints. Only the third varies: it
        // is 2 with members and -1 without.
        writer.writeByte((byte) 0);
        writer.writeInt(1);
        if (multiple)
        {
            writer.writeInt(2);
        }
        else
        {
            writer.writeInt(-1);
        }
        writer.writeInt(1);
        writer.writeInt(0);
    }

    private void readHeader(ContextReader reader, boolean[] multiple)
    {
        // Consumes the same five fields writeHeader writes and checks only the third. Serializing
        // with members writes 2, so multiple[0] becomes true, while -1 leaves it false.
        reader.readByte();
        reader.readInt();
        int headerId = reader.readInt();
        multiple[0] = headerId == 2;
        reader.readInt();
        reader.readInt();
    }
}
