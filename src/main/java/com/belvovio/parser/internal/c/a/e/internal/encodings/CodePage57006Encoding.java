/*
 * Code page 57006 is handed to the base constructor, and each getter returns a fresh
 * mode-switching decoder or encoder built with the byte 'F'.
 */
package com.belvovio.parser.internal.c.a.e.internal.encodings;

import com.belvovio.parser.internal.ported.dotnet.core.internal.text.Decoder;
import com.belvovio.parser.internal.encoding.Encoder;

public class CodePage57006Encoding extends CodePageEncodingBase {
    public CodePage57006Encoding() {
        super(57006);
    }

    @Override
    public Decoder getDecoder() {
        return new ModeSwitchingDecoder((byte) 'F');
    }

    @Override
    public Encoder getEncoder() {
        return new ModeSwitchingEncoder((byte) 'F');
    }
}
