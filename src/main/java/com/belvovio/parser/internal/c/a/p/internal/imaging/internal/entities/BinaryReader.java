/*
 * Reads numbers, bytes, zero-terminated strings and 4x4 matrices from a byte array, moving one
 * shared position past each value it reads. Subclasses override readFields to call the protected
 * readers in the order the data is laid out, so the call order decides which bytes land in which
 * field. After each string the position is rounded up to a 4-byte boundary.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.Matrix3D;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.ByteConverter;
import com.belvovio.parser.internal.imaging.internal.encoding.CursorState;

public class BinaryReader 
{    
    protected byte[] buffer;
    /**
     * Offset of the next unread byte; it starts at 0 and only moves forward.
     */
    protected int position;
    
    public BinaryReader(byte[] buffer)
    {
        this.buffer = buffer;
        this.position = 0;
    }
    
    public final int getHandle()
    {
        return handle;
    }
    
    public final void setHandle(int value)
    {
        handle = value;
    }
    private int handle;

    public void readFields()
    {
    }

    protected final int readInt()
    {
        int val = ByteConverter.toInt32(this.buffer, this.position);
        this.position += 4;
        return val;
    }

    protected final long readLong()
    {
        long val = ByteConverter.toInt64(this.buffer, this.position);
        this.position += 8;
        return val;
    }

    protected final double readDouble()
    {
        double val = ByteConverter.toDouble(this.buffer, this.position);
        this.position += 8;
        return val;
    }

    protected final byte readByte()
    {
        byte val = this.buffer[this.position];
        this.position++;
        return val;
    }

    protected final String readAsciiString(CursorState state)
    {
        // read variable length of ascii/unicode string followed by padding for 4-byte alignment
        int varLength = this.findAsciiLength();
        String val = ByteConverter.toString(this.buffer, this.position, varLength, state, 0);
        // Counts the zero terminator, then pads to a multiple of 4: "ABC" takes 3+1=4 bytes, while
        // "ABCDE" takes 6, padded to 8.
        varLength++;
        int modLen = varLength % 4;
        if (modLen != 0) 
        {
            varLength += 4 - modLen;
        }

        this.position += varLength;
        return val;
    }

    protected final String readUnicodeString(CursorState state)
    {
        // read variable length of ascii/unicode string followed by padding for 4-byte alignment
        int varLength = this.findUnicodeLength();
        String val = ByteConverter.toString(this.buffer, this.position, varLength / 2, state);
        // The length is in bytes and is halved above to give a character count; two characters
        // take 4 bytes, the 2-byte terminator makes 6, and padding makes 8.
        varLength += 2;
        int modLen = varLength % 4;
        if (modLen == 0) 
        {
            this.position += varLength;
        }
        else 
        {
            varLength += 4 - modLen;
            this.position += varLength;
        }
        return val;
    }

    private int findAsciiLength()
    {
        for (int i = this.position; i < this.buffer.length; i++) {
            if ((int)this.buffer[i] == 0) {
                return i - this.position;
            }
        }
        // Reached when no zero byte lies ahead; the caller then reads an empty string but still
        // advances 4 bytes.
        return 0;
    }

    private int findUnicodeLength()
    {
        int end = this.buffer.length - 1;
        // Steps by 2 from the position and stops before the last byte, so buffer[i + 1] stays in
        // range.
        for (int i = this.position; i < end; i += 2) {
            if ((int)this.buffer[i] == 0 && (int)this.buffer[i + 1] == 0) {
                return i - this.position;
            }
        }
        return 0;
    }

    protected final Matrix3D readMatrix4()
    {
        Matrix3D m = new Matrix3D();
        // Fills 16 doubles row by row, which consumes 128 bytes.
        for (int i = 0; i < 4; i++) {
            int row = (int)i;
            for (int n = 0; n < 4; n++) {
                m.getElements()[row][n] = this.readDouble();
            }
        }
        return m;
    }
}
