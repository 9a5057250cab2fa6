package com.belvovio.parser.internal.pdfsyntax;

import com.belvovio.parser.internal.ported.shared.core.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.ported.shared.core.internal.util.Base64;
import com.belvovio.parser.internal.ported.shared.core.internal.util.StringUtils;

public class ByteReader {

    /**
     * Contains the bytes this reader can read
     */
    private byte[] data;
    /**
     * Contains the current position inside the reader
     */
    private long position;

    /**
     * The constructor of the reader
     *
     * @param data This is a byte array that the reader can read from
     */
    public ByteReader(byte[] data) {
        this.data = data;
        this.position = 0;
    }

    /**
     * This is a property of the reader that reports how many bytes remains
     *
     * @return Returns the remaining bytes as long
     */
    public long remaining() {
        // Goes negative only if position ever runs past data.length. Nothing in this class
        // advances it beyond the end, because checkPosition runs first.
        return data.length - position;
    }

    /**
     * This is a property that reports if the reader has any remaining bytes
     *
     * @return If there are remaining bytes this is true else it is false
     */
    public boolean hasRemaining() {
        return remaining() > 0;
    }

    /**
     * Peeks an unsigned byte at the current position
     *
     * @return Returns an unsigned byte as int (0..255)
     */
    public int peekUnsigned() {
        checkPosition();
        // The bounds check lets the cast to int index safely; the mask turns the signed byte into
        // 0..255.
        int val = (int) (data[(int) position]);
        return val & 0xFF;
    }

    /**
     * Advances one byte position
     *
     * @return Returns the byte read
     */
    public byte readByte() {
        checkPosition();

        byte val = data[(int) position++];

        return val;
    }

    /**
     * This will advance the position allowing a new char to be read
     *
     * @return It will return one char
     */
    public char readChar() {
        checkPosition();
        // The byte is converted through Base64.toChar rather than a plain cast, unlike readChars.
        return Base64.toChar(Byte.valueOf(data[(int) (position++)]));
    }
    

    /**
     * Copies the amount of bytes specified by 'length' into an array without advancing the position
     *
     * @param length The amount of bytes to read
     * @return a char array filled with the read bytes
     */
    public char[] readChars(int length) {
        // Throws when no bytes are left, even if length is 0, so it fails at end of input.
        checkPosition();
        if (length > remaining()) {
            throw new IndexOutOfRangeException(StringUtils.format("Can not take {0} bytes from source", new Object[]{Integer.valueOf(length)}));
        }
        char[] retVal = new char[length];
        int i = 0;
        int from = ((int) position);
        int to = ((int) (position + length));
        for (int x = from; x < to; x++, i++) {
            // A plain cast sign-extends, so bytes 0x80..0xFF become chars 0xFF80..0xFFFF.
            retVal[i] = (char)data[x];
        }
        return retVal;
    }

    private void checkPosition() {
        if (position < 0 || position >= data.length) {
            throw new IndexOutOfRangeException("Can not peek data. Out of bounds");
        }
    }
}
