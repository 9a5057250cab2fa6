/*
 * Carries one object's derived key and turns it into encryption. createStream wraps a target
 * stream in a CipherOutputStream keyed with the first keyLength bytes of the key, and encrypt runs
 * a whole array through such a stream into memory.
 */
package com.belvovio.parser.internal.c.a.s.internal.encryption;

import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;

public class EncryptionResult {
    private final byte[] key;
    private final int keyLength;

    public EncryptionResult(byte[] key, int keyLength) {
        this.key = key;
        this.keyLength = keyLength;
    }

    public final CipherOutputStream createStream(SeekableStream stream) {
        return new CipherOutputStream(stream, this.key, 0, this.keyLength);
    }

    public final byte[] encrypt(byte[] data) {
        MemoryStream2 memoryStream = new MemoryStream2();
        try {
            // Each call builds a fresh stream and cipher, so repeated encrypt calls on one result
            // all start from the same key state.
            createStream(memoryStream).write(data, 0, data.length);
            return memoryStream.toArray();
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }
}
