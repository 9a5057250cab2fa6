/*
 * Turns the bytes of an eexec section into a byte array as the base parser steps over the input
 * one index at a time. Hex-encoded input is paired into bytes, while binary input is read as
 * segments, each led by a six-byte header whose length says how many data bytes follow. Each data
 * byte is passed through the cipher and appended to a growing buffer. onExit copies the used part
 * of that buffer into the result returned by getDecryptedBytes, and reset recreates the cipher and
 * clears the segment counter and buffer.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class EexecDecryptor extends ParserBase
{
    public EexecDecryptor(StreamState input, ParserBase parent)
    {
        super(input, parent);
        // The start markers are the same text with each of the three line endings, and the header
        // list holds the up to six bytes of one segment header.
        startBytes = new byte[][]
        {
            AsciiEncoding.getInstance().getBytes("currentfile eexec\n"), AsciiEncoding.getInstance().getBytes("currentfile eexec\r\n"), AsciiEncoding.getInstance().getBytes("currentfile eexec\r")
        };
        endBytes = new byte[][]
        {
            AsciiEncoding.getInstance().getBytes("0000000000000000000")
        };
        header = new List<Byte>(6);
    }

    private byte[] decryptedBytes;

    public final byte[] getDecryptedBytes()
    {
        return decryptedBytes;
    }

    @Override
    public void reset()
    {
        tokenizer = new CharStringCipher(0);
        remaining = 0;
        output = null;
        super.reset();
    }

    private CharStringCipher tokenizer;
    private ByteArrayBuilder output;
    private int remaining;
    private byte[] hexPair = new byte[2];
    private int hexCount = 0;
    private List<Byte> header;

    @Override
    protected void onExit()
    {
        // Only the used length of the builder is copied, so the result has no spare capacity.
        decryptedBytes = new byte[output.getLength()];
        ArrayHelper2.copy(ArrayHelper2.wrap(output.getBuffer()), 0, ArrayHelper2.wrap(decryptedBytes), 0, output.getLength());
        output = null;
        super.onExit();
    }

    @Override
    protected void onStep(int index)
    {
        byte b = input[index];
        boolean ready = false;
        // The buffer is created lazily on the first step and sized from the input that remains
        // after this index.
        if (output == null)
        {
            if (getInput().isHexEncoded())
            {
                output = new ByteArrayBuilder(super.input.length - (index / 2));
            }
            else
            {
                output = new ByteArrayBuilder(super.input.length - index);
            }
        }

        if (getInput().isHexEncoded())
        {
            // two hex digits make up one encrypted byte
            byte[] data = new byte[]{0};
            boolean parsed = EexecDecryptor.parseHexDigit(super.input[index], data);
            byte digit = data[0];
            // A byte that is not a hex digit is skipped without changing hexCount, so whitespace
            // between digits does not split a pair.
            if (parsed)
            {
                hexPair[hexCount++] = digit;
                if (hexCount >= 2)
                {
                    // The first digit is the high nibble: 'A' then '3' gives 10 * 16 + 3 = 163.
                    b = (byte)((16 * (hexPair[0] & 0xFF)) + (hexPair[1] & 0xFF));
                    ready = true;
                    hexCount = 0;
                }
            }
        }
        else
        {
            // remaining counts the data bytes left in the current segment; at zero, the next bytes
            // are read as a new header.
            if (remaining <= 0)
            {
                // segment header: 0x80, segment type, then a 4-byte little-endian length
                if ((header.size() == 0 && ((super.input[index] & 0xFF) != 0x80)) || (((header.size() == 1) && ((super.input[index] & 0xFF) != 0x02)) && ((super.input[index] & 0xFF) != 0x01)))
                {
                    // A first byte other than 0x80, or a second byte other than 0x01 or 0x02,
                    // means the input has no segment headers, so this byte and the rest of the
                    // input are taken as data.
                    remaining = Integer.MAX_VALUE;
                    ready = true;
                }
                // Header bytes are collected here and never appended to the output.
                header.addItem(super.input[index]);
                if (header.size() == 6)
                {
                    // Bytes 2 to 5 hold the length with the least significant byte first: 0x10,
                    // 0x00, 0x00, 0x00 gives remaining 16.
                    remaining =  (header.get_Item(5).byteValue() & 0xFF) << 24;
                    remaining += (header.get_Item(4).byteValue() & 0xFF) << 16;
                    remaining += (header.get_Item(3).byteValue() & 0xFF) << 8;
                    remaining += (header.get_Item(2).byteValue() & 0xFF);
                    // Clearing the list lets the next segment header be collected once this
                    // segment's bytes run out.
                    header.clear();
                }
            }
            else
            {
                ready = true;
            }
        }

        if (ready)
        {
            // Each ready byte goes through the cipher, and its result is appended in input order.
            output.append(tokenizer.encrypt(b));
            if (!getInput().isHexEncoded())
            {
                // Hex mode does not use remaining, so only binary input counts it down.
                remaining--;
            }
        }

        super.onStep(index);
    }

    /**
     * Stores the digit's value in d[0] and returns true for 0-9, A-F or a-f; for any other byte it
     * returns false and leaves d[0] as the input byte.
     */
    private static boolean parseHexDigit(byte input, byte[] d)
    {
        d[0] = input;
        if ((d[0] & 0xFF) >= '0' && (d[0] & 0xFF) <= '9')
        {
            d[0] = (byte)((d[0] & 0xFF) - '0');
            return true;
        }
        else if ((d[0] & 0xFF) >= 'A' && (d[0] & 0xFF) <= 'F')
        {
            d[0] = (byte)((d[0] & 0xFF) - ('A' - 10));
            return true;
        }
        else if ((d[0] & 0xFF) >= 'a' && (d[0] & 0xFF) <= 'f')
        {
            d[0] = (byte)((d[0] & 0xFF) - ('a' - 10));
            return true;
        }
        else
        {
            return false;
        }
    }
}
