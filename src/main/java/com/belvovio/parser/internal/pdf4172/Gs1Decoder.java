/*
 * Writes "(01)" to builders[0], then the digits a NumericDecoder reads from codes, then a check
 * digit that Ean13Generator computes over a zero-padded copy of those digits. pos[0] is left
 * wherever the numeric decode leaves it, and null is returned.
 */
package com.belvovio.parser.internal.pdf4172;

import com.belvovio.parser.internal.barcode.checksum.Ean13Generator;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.core.StringUtils;

public class Gs1Decoder implements Decoder2
{
    private LatchMode mode;
    private Decoder2 next;

    public Gs1Decoder(LatchMode mode, Decoder2 next)
    {
        this.mode = mode;
        this.next = next;
    }

    @Override
    public Decoder2 decode(IntList codes, int[] pos, StringBuilder[] builders)
    {
        StringBuilder nums = new StringBuilder();
        builders[0].append("(01)");
        StringBuilder[] arg1Postamble = new StringBuilder[]{new StringBuilder()};
        NumericDecoder decoder = new NumericDecoder(LatchMode.Latch, null);
        decoder.decode(codes, pos, arg1Postamble);
        builders[0].append(arg1Postamble[0]);
        String input = StringUtils.repeat('0', 17 - arg1Postamble.length) + arg1Postamble[0];
        Ean13Generator recognizer = new Ean13Generator(input);
        builders[0].append(recognizer.getChecksum());
        return null;
    }
}
