/*
 * Builds a base key by joining the salt and the UTF-16LE password bytes and passing them through
 * the transform. Each block key is then derived by appending a block counter to that base key and
 * transforming again. headerSize is the key length in bits and sets how many bytes of each derived
 * key are kept, and createStream wraps one derived key in a HashCipher. The transform is shared by
 * every call and released by dispose, so no key can be derived after dispose.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.crypto.CryptoTransform;
import com.belvovio.parser.internal.c.a.s.internal.crypto.ICryptoTransform;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposeHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import java.nio.charset.StandardCharsets;

/**
 * Derives a key from salt plus UTF-16LE password bytes and makes per-block keys from it and a
 * counter.
 */
public class EncryptionHandler implements IDisposable {
    public EncryptionHandler(String pWord, byte[] salt, long headerSize) {
        nameBytes = pWord.getBytes(StandardCharsets.UTF_16LE);


        byte[] baseKey = new byte[salt.length + nameBytes.length];
        ArrayHelper2.copy(ArrayHelper2.wrap(salt), ArrayHelper2.wrap(baseKey), salt.length);
        ArrayHelper2.copy(ArrayHelper2.wrap(nameBytes), 0, ArrayHelper2.wrap(baseKey), salt.length, nameBytes.length);

        // key length in bytes; a 40-bit length uses 16 bytes
        long blockSize = ((headerSize & 0xFFFFFFFFL) / 8) & 0xFFFFFFFFL;
        if ((headerSize & 0xFFFFFFFFL) == 0x28) {
            blockSize = 16;
        }
        this.blockSize = blockSize;
        this.headerSize = headerSize;

        cipher = new CryptoTransform();
        key = cipher.transform(baseKey);
    }

    private ICryptoTransform cipher;
    private final byte[] key;
    private final long blockSize;
    private final long headerSize;
    private final byte[] nameBytes;
    private boolean disposed;

    public final HashCipher createStream(long streamPos) {
        byte[] blockKey = encryptCounter(streamPos);
        return new HashCipher(blockKey);
    }

    public final byte[] encryptCounter(long blockCounter) {
        byte[] blockCounterBytes = BitConverter2.GetBytes3(blockCounter);
        // The buffer leaves four bytes after the base key for the counter bytes.
        byte[] resultBytes = new byte[key.length + 4];
        ArrayHelper2.copy(ArrayHelper2.wrap(key), ArrayHelper2.wrap(resultBytes), key.length);
        ArrayHelper2.copy(ArrayHelper2.wrap(blockCounterBytes), 0, ArrayHelper2.wrap(resultBytes), key.length, blockCounterBytes.length);
        byte[] result = cipher.transform(resultBytes);
        byte[] toResult = new byte[((int) (blockSize))];
        ArrayHelper2.copy(ArrayHelper2.wrap(result), ArrayHelper2.wrap(toResult), blockSize & 0xFFFFFFFFL);
        // For a 40-bit key only the first 5 bytes (40 bits) of the 16 are kept, and bytes 5 to 15
        // are zeroed.
        if ((headerSize & 0xFFFFFFFFL) == 0x28) {
            for (int i = 5; i < toResult.length; i++) {
                toResult[i] = 0;
            }
        }
        return toResult;
    }

    @Override
    public final void dispose() {
        disposeResources(true);
        DisposeHelper.suppressFinalize(this);
        }

    protected void disposeResources(boolean disposing) {
        if (!disposed) {
            if (disposing) {
                // The transform is cast to IDisposable and released only on an explicit dispose.
                // The disposed flag makes any later call do nothing.
                ObjectCasts.as(cipher, IDisposable.class).dispose();
                cipher = null;
                }

            disposed = true;
            }
        }
}
