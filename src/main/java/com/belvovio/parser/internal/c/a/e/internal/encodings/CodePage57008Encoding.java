/*
 * Code page 57008 goes to the shared base, and decoders and encoders are fresh mode-switching
 * instances per call, both parameterized by the byte 'H'.
 */
package com.belvovio.parser.internal.c.a.e.internal.encodings;

import com.belvovio.parser.internal.ported.dotnet.core.internal.text.Decoder;
import com.belvovio.parser.internal.encoding.Encoder;

public class CodePage57008Encoding extends CodePageEncodingBase {
    public CodePage57008Encoding() {
        super(57008);
    }

    @Override
    public Decoder getDecoder() {
        return new ModeSwitchingDecoder((byte) 'H');
    }

    @Override
    public Encoder getEncoder() {
        return new ModeSwitchingEncoder((byte) 'H');
    }
}
