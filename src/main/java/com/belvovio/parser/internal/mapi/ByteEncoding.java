/*
 * Text encoding that only turns bytes into text, one character per byte through
 * ValueConverter.byteToChar. All counting and encoding overrides throw on every call, so callers
 * may use it only through decode. It holds no state, which lets everyone share the single instance
 * field.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;

// Only decoding is supported: every byte becomes one character.
class ByteEncoding extends TextEncoding
{
    public static ByteEncoding instance = new ByteEncoding();

    @Override
    public String decode(byte[] bytes, int index, int count)
    {
        TextBuilder2 result = new TextBuilder2();
        // The end index is clamped to the array's last index, so an overlong count cannot run past
        // the array: with 5 bytes, index 3 and count 10, end is min(4, 12) = 4, and bytes 3 and 4
        // are read. With count 0, end is index - 1, the loop never runs, and an empty string comes
        // back.
        int end = MathHelper.min(bytes.length - 1, index + count - 1);

        for (int i = index; i <= end; i++)
        {
            result.append(ValueConverter.byteToChar(bytes[i]));
        }

        return result.toString();
    }

    /**
     * This and every override below throws instead of computing a result, so no code that needs
     * byte or char counts or encoded bytes can work with this encoding.
     */
    @Override
    public int getByteCount(char[] chars, int index, int count)
    {
        throw new com.belvovio.parser.internal.shaded.email.mapi.system.exceptions.Exception(StringDecoder.decode(new byte[] {}));
    }

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex)
    {
        throw new com.belvovio.parser.internal.shaded.email.mapi.system.exceptions.Exception(StringDecoder.decode(new byte[] {}));
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count)
    {
        throw new com.belvovio.parser.internal.shaded.email.mapi.system.exceptions.Exception(StringDecoder.decode(new byte[] {}));
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
    {
        throw new com.belvovio.parser.internal.shaded.email.mapi.system.exceptions.Exception(StringDecoder.decode(new byte[] {}));
    }

    @Override
    public int getMaxByteCount(int charCount)
    {
        throw new com.belvovio.parser.internal.shaded.email.mapi.system.exceptions.Exception(StringDecoder.decode(new byte[] {}));
    }

    @Override
    public int getMaxCharCount(int byteCount)
    {
        throw new com.belvovio.parser.internal.shaded.email.mapi.system.exceptions.Exception(StringDecoder.decode(new byte[] {}));
    }
}
