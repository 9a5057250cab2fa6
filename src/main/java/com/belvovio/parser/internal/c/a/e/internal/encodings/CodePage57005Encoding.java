/*
 * Registers code page 57005 with the base class and creates a new mode-switching decoder or
 * encoder per call, each constructed with the byte 'E'.
 */
package com.belvovio.parser.internal.c.a.e.internal.encodings;

import com.belvovio.parser.internal.ported.dotnet.core.internal.text.Decoder;
import com.belvovio.parser.internal.encoding.Encoder;

public class CodePage57005Encoding extends CodePageEncodingBase {
    public CodePage57005Encoding() {
        super(57005);
    }

    @Override
    public Decoder getDecoder() {
        return new ModeSwitchingDecoder((byte) 'E');
    }

    @Override
    public Encoder getEncoder() {
        return new ModeSwitchingEncoder((byte) 'E');
    }

}
