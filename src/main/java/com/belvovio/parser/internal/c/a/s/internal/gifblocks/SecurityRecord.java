/*
 * Holds and serializes an extension block made of an 8-byte identifier, a 3-byte tag and a payload
 * written as sub-blocks. The identifier and tag live in fixed arrays that the setters overwrite in
 * place, truncating longer input and clearing unused trailing bytes. Each setter raises the
 * modified flag.
 */
package com.belvovio.parser.internal.c.a.s.internal.gifblocks;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.gif.DataBlocks;
import com.belvovio.parser.internal.c.a.s.internal.gif.GifBlock;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class SecurityRecord extends GifBlock {
    private final byte[] tag = new byte[3];
    private final byte[] identifier = new byte[8];
    private byte[] payload;

    public SecurityRecord() {
    }

    public SecurityRecord(String identifier, byte[] tag, byte[] payload) {
        setIdentifier(identifier);
        setTag(tag);
        setPayload(payload);
        // Each setter above sets the modified flag, so it is cleared last to mark a freshly built
        // record as unmodified.
        setModified(false);
    }

    public void setIdentifier(String value) {
        if (value == null) {
            ArrayHelper.clear(ArrayHelper.asArray(this.identifier), 0, 8);
        } else {
            byte[] array = AsciiEncoding.getInstance().getBytes(value);
            // Copies at most 8 ASCII bytes: for "AB" bytes 0-1 are copied and bytes 2-7 cleared,
            // while a 10-character string loses its last two.
            ArrayHelper.copy(array, 0, this.identifier, 0, MathHelper.min(array.length, 8));
            if (array.length < 8) {
                ArrayHelper.clear(ArrayHelper.asArray(this.identifier), array.length, 8 - array.length);
            }
        }
        setModified(true);
    }

    public void setTag(byte[] value) {
        if (value == null) {
            ArrayHelper.clear(ArrayHelper.asArray(this.tag), 0, 3);
         } else {
            ArrayHelper.copy(value, 0, this.tag, 0, MathHelper.min(value.length, 3));
            if (value.length < 3) {
                ArrayHelper.clear(ArrayHelper.asArray(this.tag), value.length, 3 - value.length);
            }
        }
        setModified(true);
    }

    public void setPayload(byte[] value) {
        // Compares references only, so changing the contents of the same array and passing it
        // again does not mark the record modified.
        if (payload != value) {
            payload = value;
            setModified(true);
        }
    }

    @Override
    public void writeTo(SeekableStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        stream.writeByte((byte) 33);
        stream.writeByte((byte) -1);
        // 11 is the length of the identifier plus tag that follow, 8 + 3.
        stream.writeByte((byte) 11);

        stream.write(identifier, 0, 8);
        stream.write(tag, 0, 3);

        DataBlocks.writeSubBlocks(payload, stream);
    }
}
