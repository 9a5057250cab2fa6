/*
 * Code page 57010 is passed to the base constructor, and each getter builds a new mode-switching
 * decoder or encoder carrying the byte 'J'.
 */
package com.belvovio.parser.internal.c.a.e.internal.encodings;

import com.belvovio.parser.internal.ported.dotnet.core.internal.text.Decoder;
import com.belvovio.parser.internal.encoding.Encoder;

public class CodePage57010Encoding extends CodePageEncodingBase {
    public CodePage57010Encoding() {
        super(57010);
    }

    @Override
    public Decoder getDecoder() {
        return new ModeSwitchingDecoder((byte) 'J');
    }

    @Override
    public Encoder getEncoder() {
        return new ModeSwitchingEncoder((byte) 'J');
    }
}
