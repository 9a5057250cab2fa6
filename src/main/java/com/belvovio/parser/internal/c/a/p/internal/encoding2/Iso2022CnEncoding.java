/*
 * Exposes code page 50227 through CodePageEncodingBase. It supplies only size bounds and a new
 * Iso2022CnEncoder or Iso2022CnDecoder per request.
 */
package com.belvovio.parser.internal.c.a.p.internal.encoding2;

import com.belvovio.parser.internal.c.a.p.internal.encoding.ByteWriter;
import com.belvovio.parser.internal.c.a.p.internal.encoding.EncoderBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;

/// Encoding for code page 50227 (ISO-2022 Simplified Chinese).
///
public class Iso2022CnEncoding extends CodePageEncodingBase {
    /// Initializes a new instance of the <see cref="Iso2022CnEncoding"/> class
    ///
    public Iso2022CnEncoding() {
        super(50227);
    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0) {
            throw new ArgumentException("charCount");
        }
        // Two bytes per char plus two spare, e.g. 5 chars give 12.
        return charCount * 2 + 2;
    }

    @Override
    public int getMaxCharCount(int byteCount) {
        if (byteCount < 0) {
            throw new ArgumentException("byteCount");
        }
        // One char per byte plus one spare, e.g. 5 bytes give 6.
        return byteCount + 1;
    }

    @Override
    public EncoderBase getEncoder() {
        // A new encoder each call, so separate callers share no state.
        return new Iso2022CnEncoder();
    }

    @Override
    public ByteWriter getDecoder() {
        return new Iso2022CnDecoder();
    }
}
