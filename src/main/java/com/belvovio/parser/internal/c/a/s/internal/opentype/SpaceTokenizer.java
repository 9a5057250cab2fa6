/*
 * MatchNode that gathers a token's text. Each byte stepped over is decoded as ASCII and appended
 * to a buffer, and on exit the buffer becomes the value that linkChildren returns. As the names
 * stand, endBytes holds '/' and startBytes holds a space. reset clears the value and the buffer
 * for reuse.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class SpaceTokenizer extends MatchNode {
    public SpaceTokenizer(MatchNode parent, byte[] buffer) {
        super(parent, buffer);
        endBytes = new byte[][] { AsciiEncoding.getInstance().getBytes("/") };
        startBytes = new byte[][] { AsciiEncoding.getInstance().getBytes(" ") };
        this.buffer = new TextBuilder2();
    }

    private String value;

    /**
     * Returns null after a reset until onExit has run.
     */
    public final String linkChildren() {
        return value;
    }

    private TextBuilder2 buffer;

    @Override
    public void reset() {
        value = null;
        buffer = new TextBuilder2();
        super.reset();
    }

    @Override
    protected void onStep(int value) {
        // Each byte is decoded on its own, so every byte maps to one character of the token text.
        buffer.append(AsciiEncoding.getInstance().getString(new byte[]{input[value]}));
        super.onStep(value);
    }

    @Override
    protected void onExit() {
        value = buffer.toString();
        super.onExit();
    }
}
