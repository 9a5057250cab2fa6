/*
 * Exposes code page 50225 through CodePageEncodingBase. It supplies only size bounds and a new
 * Iso2022KrEncoder or Iso2022KrDecoder per request.
 */
package com.belvovio.parser.internal.c.a.p.internal.encoding2;

import com.belvovio.parser.internal.c.a.p.internal.encoding.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.encoding.EncoderBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;

/// Encoding for code page 50225 (ISO-2022-KR).
///
public class Iso2022KrEncoding extends CodePageEncodingBase {
    /// Initializes a new instance of the <see cref="Iso2022KrEncoding"/> class
    ///
    public Iso2022KrEncoding() {
        super(50225);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentException("charCount");
        }
        // Matches the encoder's scratch buffer: three bytes per char for SO or SI plus two bytes,
        // with room for the designator and the final SI. For example, 2 chars give 14.
        return charCount * 3 + 8;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentException("byteCount");
        }
        // One char per byte plus three spare, e.g. 10 bytes give 13.
        return byteCount + 3;
    }

    @Override
    public EncoderBase getEncoder() {
        return new Iso2022KrEncoder();
    }

    @Override
    public ByteWriter getDecoder() {
        return new Iso2022KrDecoder();
    }
}
