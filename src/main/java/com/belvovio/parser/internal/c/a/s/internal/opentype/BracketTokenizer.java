/*
 * Collects the text of a bracketed token as a MatchNode. Each byte stepped over is appended to a
 * text buffer, and a depth counter tracks nested '[' and ']'. The token ends only at a ']' found
 * while the depth is zero. On exit the buffer becomes the value that linkChildren returns. reset
 * clears the value, the buffer and the depth, so the node can be reused for the next token.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class BracketTokenizer extends MatchNode {
    public BracketTokenizer(MatchNode parent, byte[] buffer) {
        super(parent, buffer);
        setLast(true);
        // As the names stand, endBytes holds '[' and startBytes holds ']'. findMatch does its own
        // ']' check.
        endBytes = new byte[][] { AsciiEncoding.getInstance().getBytes("[") };
        startBytes = new byte[][] { AsciiEncoding.getInstance().getBytes("]") };
        this.buffer = new TextBuilder2();
    }
    
    private String value;

    public final String linkChildren() {
        return value;
    }

    private TextBuilder2 buffer;
    // Nesting depth of brackets inside the token.
    private int depth;

    @Override
    public void reset() {
        value = null;
        buffer = new TextBuilder2();
        depth = 0;
        super.reset();
    }

    // Only a closing bracket at nesting depth zero ends the token.
    @Override
    protected byte[] findMatch(int offset, int[] length) {
        // A value of -1 tells the caller there is no match. On a match it holds the offset of the
        // closing bracket.
        length[0] = -1;
        byte[] end = AsciiEncoding.getInstance().getBytes("]");

        // Because of the depth test, a ']' that closes a nested '[' does not end the token. That
        // ']' is stepped over and kept in the text instead.
        if (ByteArrays.matchesAt(input, offset, end) && depth == 0) {
            length[0] = offset;
            return end;
        }
        return null;
    }

    @Override
    protected void onStep(int value) {
        // Masking with 0xff turns the signed byte into 0..255 before it is compared with the ASCII
        // bracket.
        if ((input[value] & 0xff) == '[') {
            depth++;
        } else if ((input[value] & 0xff) == ']') {
            depth--;
        }
        // Each byte is decoded alone as ASCII and appended, so any nested brackets stay in the
        // collected text.
        buffer.append(AsciiEncoding.getInstance().getString(new byte[]{input[value]}));
        super.onStep(value);
    }

    @Override
    protected void onExit() {
        value = buffer.toString();
        super.onExit();
    }
}
