/*
 * Code page 57004 goes to the base constructor, and decoding and encoding each use a newly built
 * mode-switching object given the byte 'D'.
 */
package com.belvovio.parser.internal.c.a.e.internal.encodings;

import com.belvovio.parser.internal.ported.dotnet.core.internal.text.Decoder;
import com.belvovio.parser.internal.encoding.Encoder;

public class CodePage57004Encoding extends CodePageEncodingBase {
    public CodePage57004Encoding() {
        super(57004);
    }

    @Override
    public Decoder getDecoder() {
        return new ModeSwitchingDecoder((byte) 'D');
    }

    @Override
    public Encoder getEncoder() {
        return new ModeSwitchingEncoder((byte) 'D');
    }
}
