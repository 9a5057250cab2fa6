package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;

/// <summary>
/// Builds a growing byte array one byte at a time.
/// </summary>
class ByteArrayBuilder {
    /// <summary>
    /// The number of bytes written
    /// </summary>
    protected int length = 0;

    /// <summary>
    /// Gets the buffer.
    /// </summary>
    /// <value>
    /// The buffer.
    /// </value>
    protected byte[] buffer;

    /// <summary>
    /// Initializes a new instance of the <see cref="ByteArrayBuilder"/> class.
    /// </summary>
    public ByteArrayBuilder() {
        this.buffer = new byte[16];
    }

    public final void reset() {
        this.length = 0;
    }

    public int getLength() {
        return length;
    }

    /// <summary>
    /// Writes a supplied byte as part of the byte stream.
    /// </summary>
    /// <param name="value">The byte value.</param>
    public final void writeByte(byte value) {
        ensureCapacity(length + 1);
        this.buffer[length] = value;
        length++;
    }

    /// <summary>
    /// Decodes the byte array to string by the given encoding.
    /// </summary>
    /// <param name="encoding">The encoding to use.</param>
    /// <returns>The string representation of the given byte array, that was written using the
    /// class functions.</returns>
    public final String decode(TextEncoding encoding) {
        if (encoding == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        if (length > 0) {
            return encoding.decode(buffer, 0, length);
        }
        return "";
    }

    /// <summary>
    /// Ensures the capacity.
    /// </summary>
    /// <param name="capacity">The capacity.</param>
    protected final void ensureCapacity(int capacity) {
        if (capacity <= buffer.length)
            return;
        if (capacity < TypeHelper.toInt(buffer.length * 1.5, 14))
            capacity = TypeHelper.toInt(buffer.length * 1.5, 14);
        byte[] newBuffer = new byte[capacity];
        ArrayCopier.copy(
                Array.boxing(buffer), 0,
                Array.boxing(newBuffer), 0,
                buffer.length);
        buffer = newBuffer;
    }
}
