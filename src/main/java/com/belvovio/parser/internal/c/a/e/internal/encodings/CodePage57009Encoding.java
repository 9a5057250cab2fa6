/*
 * Registers code page 57009 with the base and returns a newly built mode-switching decoder or
 * encoder on every call, each given the byte 'I'.
 */
package com.belvovio.parser.internal.c.a.e.internal.encodings;

import com.belvovio.parser.internal.ported.dotnet.core.internal.text.Decoder;
import com.belvovio.parser.internal.encoding.Encoder;

public class CodePage57009Encoding extends CodePageEncodingBase {
    public CodePage57009Encoding() {
        super(57009);
    }

    @Override
    public Decoder getDecoder() {
        return new ModeSwitchingDecoder((byte) 'I');
    }

    @Override
    public Encoder getEncoder() {
        return new ModeSwitchingEncoder((byte) 'I');
    }

}
