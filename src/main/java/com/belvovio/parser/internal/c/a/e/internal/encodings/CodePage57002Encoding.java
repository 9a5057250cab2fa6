/*
 * Binds code page 57002 to the shared code-page base and returns a new mode-switching decoder or
 * encoder on each call, both built with the byte 'B'.
 */
package com.belvovio.parser.internal.c.a.e.internal.encodings;

import com.belvovio.parser.internal.ported.dotnet.core.internal.text.Decoder;
import com.belvovio.parser.internal.encoding.Encoder;

public class CodePage57002Encoding extends CodePageEncodingBase {
    public CodePage57002Encoding() {
        super(57002);
    }

    @Override
    public Decoder getDecoder() {
        return new ModeSwitchingDecoder((byte) 'B');
    }

    @Override
    public Encoder getEncoder() {
        return new ModeSwitchingEncoder((byte) 'B');
    }
}
