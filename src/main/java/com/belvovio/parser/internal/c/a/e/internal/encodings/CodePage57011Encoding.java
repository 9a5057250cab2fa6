/*
 * Passes code page 57011 to the shared base class and creates a fresh mode-switching decoder or
 * encoder per call, both built with the byte 'K'.
 */
package com.belvovio.parser.internal.c.a.e.internal.encodings;

import com.belvovio.parser.internal.ported.dotnet.core.internal.text.Decoder;
import com.belvovio.parser.internal.encoding.Encoder;

public class CodePage57011Encoding extends CodePageEncodingBase {
    public CodePage57011Encoding() {
        super(57011);
    }

    @Override
    public Decoder getDecoder() {
        return new ModeSwitchingDecoder((byte) 'K');
    }

    @Override
    public Encoder getEncoder() {
        return new ModeSwitchingEncoder((byte) 'K');
    }

}
