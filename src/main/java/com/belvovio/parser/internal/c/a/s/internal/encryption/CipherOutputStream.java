/*
 * Encrypts bytes with the Rc4Cipher on their way to a wrapped seekable stream. The constructor
 * keys one cipher from a slice of the given key and never rekeys it. Every write, single-byte
 * writes included, goes through that same instance, so successive writes carry on one cipher run
 * instead of starting over.
 */
package com.belvovio.parser.internal.c.a.s.internal.encryption;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.security.Rc4Cipher;
import com.belvovio.parser.internal.c.a.s.internal.streams.FilterStream;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class CipherOutputStream extends FilterStream {

    private final byte[] singleByte = new byte[1];
    private final Rc4Cipher cipher;

    public CipherOutputStream(SeekableStream stream, byte[] key, int keyOffset, int keyLength) {
        super(stream);
        this.cipher = new Rc4Cipher();
        this.cipher.setKey(key, keyOffset, keyLength);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // Encrypts through a bounded scratch buffer and forwards each chunk
        byte[] encrypted = new byte[MathHelper.min(count, 4192)];
        int remaining = count;
        int position = offset;
        while (remaining > 0) {
            int chunk = MathHelper.min(remaining, encrypted.length);
            // The caller's buffer is only read; the transformed bytes go into the scratch buffer
            // at offset 0.
            this.cipher.transform(buffer, position, chunk, encrypted, 0);
            innerStream.write(encrypted, 0, chunk);
            remaining -= chunk;
            position += chunk;
        }
    }

    @Override
    public void writeByte(byte value) {
        this.singleByte[0] = value;
        write(this.singleByte, 0, 1);
    }
}
