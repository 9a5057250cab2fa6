/*
 * Code page number 50227 built on DbcsEncoding, overriding only the size limits and the factories,
 * which return a new Iso2022CnEncoder or Iso2022CnDecoder on each call.
 */
package com.belvovio.parser.internal.c.a.n.internal.encoding;

import com.belvovio.parser.internal.encoding2.Decoder2;
import com.belvovio.parser.internal.encoding2.Encoder;
import com.belvovio.parser.internal.ported.runtime.net.system.exceptions.ArgumentOutOfRangeException;

public class Iso2022CnEncoding extends DbcsEncoding {

    public Iso2022CnEncoding() {
        super(50227);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0)
            throw new ArgumentOutOfRangeException("charCount");
        // Two bytes per char plus two: 4 chars give 10, while Iso2022CnEncoder writes at most 8
        // for them.
        return charCount * 2 + 2;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0)
            throw new ArgumentOutOfRangeException("byteCount");
        // One more char than bytes: 6 bytes give 7.
        return byteCount + 1;
    }

    @Override
    public Decoder2 getEncoder() {
        return new Iso2022CnEncoder();
    }

    @Override
    public Encoder getDecoder() {
        return new Iso2022CnDecoder();
    }
}
