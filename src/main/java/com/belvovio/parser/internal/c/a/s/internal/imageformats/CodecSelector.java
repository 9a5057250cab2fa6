/*
 * Maps a codec id to a byte-array transformation: 0 encodes the data with DefaultCodec, 1 returns
 * Sha256Hasher's hash of it, and any other id throws ArgumentOutOfRangeException.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.codecs.DefaultCodec;

class CodecSelector {

    static byte[] applyCodec(int codecId, byte[] data) {
        switch (codecId) {
            case 0:
                return new DefaultCodec().encode(data);
            case 1:
                return new Sha256Hasher().computeHash(data);
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

}
