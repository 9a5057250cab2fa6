/*
 * Wraps a RecordStream in a DataStreamWriter. Numbers are byte-swapped by NumericHelper or
 * ShortConverter before they are handed on, while single bytes and byte ranges pass through
 * unchanged.
 */
package com.belvovio.parser.internal.emfplus;

import com.belvovio.parser.internal.conversion.layout.render.system.runtime.io.DataStreamWriter;
import com.belvovio.parser.internal.conversion.layout.render.system.runtime.io.RecordStream;

public class DataWriter
{
    private DataWriter()
    {
    }

    private DataStreamWriter target;

    public DataWriter(RecordStream stream) throws Exception {
        this.target = new DataStreamWriter(stream);
    }

    public RecordStream getResult() throws Exception {
        return this.target.getBaseStream();
    }

    public void writeInt(int value) throws Exception
    {
        this.target.writeInt32(NumericHelper.reverseInt(value));
    }

    public void writeLong(long value) throws Exception
    {
        long result = NumericHelper.reverseLong(value);
        // Only the low 32 bits of the swapped value are kept before writing.
        result &= 0xFFFFFFFFL;
        this.target.write(result);
    }

    public void writeShort(int value) throws Exception
    {
        short s = (short) value;
        this.target.write(ShortConverter.reverseShort(s));
    }

    public void writeUnsignedShort(int value) throws Exception
    {
        int result = NumericHelper.reverseLowShort(value);
        // Masking to 16 bits keeps any higher bits of the swapped value from reaching the writer.
        result &= 0xFFFF;
        this.target.write(result);
    }

    public void writeByte(byte value) throws Exception
    {
        this.target.write(value);
    }

    public void writeBytes(byte[] buffer, int offset, int count) throws Exception
    {
        this.target.write(buffer, offset, count);
    }

    public void flush() throws Exception
    {
        this.target.flush();
    }
}
