/*
 * Passes code page 57003 to the shared base, and each getDecoder or getEncoder call builds a fresh
 * mode-switching instance parameterized by the byte 'C'.
 */
package com.belvovio.parser.internal.c.a.e.internal.encodings;

import com.belvovio.parser.internal.ported.dotnet.core.internal.text.Decoder;
import com.belvovio.parser.internal.encoding.Encoder;

public class CodePage57003Encoding extends CodePageEncodingBase {
    public CodePage57003Encoding() {
        super(57003);
    }

    @Override
    public Decoder getDecoder() {
        return new ModeSwitchingDecoder((byte) 'C');
    }

    @Override
    public Encoder getEncoder() {
        return new ModeSwitchingEncoder((byte) 'C');
    }

}
