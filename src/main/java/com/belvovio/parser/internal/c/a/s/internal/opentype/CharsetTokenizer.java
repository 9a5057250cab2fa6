/*
 * Collects a run of numeric bytes from the input and parses it as a double. matchAt accepts a
 * location where numeric text starts, and findMatch reports the end one byte before the first
 * non-numeric location. onStep appends each visited byte to a text buffer, and onExit parses that
 * buffer into the value. reset restores the initial value and an empty buffer.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class CharsetTokenizer extends MatchNode {
    private double value;
    private TextBuilder2 buffer;

    public CharsetTokenizer(MatchNode node, byte[] source) {
        super(node, source);
        this.leadingTokens = new byte[0][];
        this.trailingTokens = new byte[0][];
        this.buffer = new TextBuilder2();
    }

    public final double getValue() {
        return this.value;
    }

    @Override
    public void reset() {
        // getValue returns -Double.MAX_VALUE until onExit has parsed a buffer.
        this.value = -Double.MAX_VALUE;
        this.buffer = new TextBuilder2();
        super.reset();
    }

    @Override
    protected boolean matchAt(int location, byte[][] result, int[] length) {
        length[0] = -1;
        result[0] = null;

        if (NumericStrings.isNumericAt(this.input, location)) {
            // On success the length out-parameter holds the start location itself, not a count,
            // and the result is an empty byte array.
            length[0] = location;
            result[0] = new byte[0];
            return true;
        }

        return false;
    }

    @Override
    protected byte[] findMatch(int location, int[] length) {
        length[0] = -1;

        if (!NumericStrings.isNumericAt(this.input, location)) {
            // The end is reported as location - 1, the last numeric byte; a null return means the
            // byte at location is still numeric.
            length[0] = location - 1;
            return new byte[0];
        }

        return null;
    }

    @Override
    protected void onStep(int node) {
        // Each byte is decoded as ASCII on its own, so the buffer holds exactly the visited
        // characters in order.
        this.buffer.append(AsciiEncoding.getInstance().getString(new byte[] { this.input[node] }));
        super.onStep(node);
    }

    @Override
    protected void onExit() {
        this.value = NumericStrings.parseDouble(this.buffer.toString());
        super.onExit();
    }
}
