/*
 * Collects the bytes of a parenthesized string while a match node walks the input, counting nested
 * parentheses so that only a ')' at nesting depth 0 ends the match. The collected text is fixed in
 * onExit and read through linkChildren.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class ParenthesizedStringToken extends MatchNode {
    private String text;
    private TextBuilder2 buffer;
    private int depth;

    public ParenthesizedStringToken(MatchNode parent, byte[] currentData) {
        super(parent, currentData);

        setLast(true);
        endBytes = new byte[][] { AsciiEncoding.getAscii().getBytes("(") };
        startBytes = new byte[][] {};
        buffer = new TextBuilder2();
    }

    public final String linkChildren() {
        return text;
    }

    @Override
    public void reset() {
        // Clearing text, depth and buffer lets the node be reused without carrying over an earlier
        // match; linkChildren returns null until onExit runs again.
        text = null;
        depth = 0;
        buffer = new TextBuilder2();
        super.reset();
    }

    // Matches the closing parenthesis only at nesting depth 0.
    @Override
    protected byte[] findMatch(int dataStart, int[] matchPosition) {
        // matchPosition[0] stays -1 and null is returned when the input at dataStart is not ')' or
        // a nested '(' is still open.
        matchPosition[0] = -1;

        byte[] lp = (AsciiEncoding.getAscii().getBytes(")"));

        if (ByteArrays.matchesAt(input, dataStart, lp) && depth == 0) {
            matchPosition[0] = dataStart;
            return lp;
        } else
            return null;
    }

    @Override
    protected void onStep(int pos) {
        // Each '(' raises depth and each ')' lowers it, and the byte is appended either way, so
        // the text keeps its nested parentheses; in a(b)c the inner pair brings depth back to 0.
        if ((input[pos] & 0xFF) == '(')
            depth++;
        else if ((input[pos] & 0xFF) == ')')
            depth--;

        buffer.append(AsciiEncoding.getAscii().getString(new byte[] { input[pos] }));
        super.onStep(pos);
    }

    @Override
    protected void onExit() {
        text = buffer.toString();
        super.onExit();
    }
}
