/*
 * Passes code page 57007 to the base class, and each call yields a new mode-switching decoder or
 * encoder constructed with the byte 'G'.
 */
package com.belvovio.parser.internal.c.a.e.internal.encodings;

import com.belvovio.parser.internal.ported.dotnet.core.internal.text.Decoder;
import com.belvovio.parser.internal.encoding.Encoder;

public class CodePage57007Encoding extends CodePageEncodingBase {
    public CodePage57007Encoding() {
        super(57007);
    }

    @Override
    public Decoder getDecoder() {
        return new ModeSwitchingDecoder((byte) 'G');
    }

    @Override
    public Encoder getEncoder() {
        return new ModeSwitchingEncoder((byte) 'G');
    }

}
