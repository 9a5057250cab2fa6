/*
 * Collects the input bytes that a ParserBase match steps over into a string, decoding each byte as
 * ASCII. reset starts a fresh buffer and clears the text, onStep appends the byte at the given
 * input index, and onExit publishes the buffer. getText therefore returns null from a reset until
 * the match exits.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class TextLineReader extends ParserBase {
    private String text;
    private TextBuilder2 buffer;

    public TextLineReader(StreamState streamState, ParserBase parent) {
        super(streamState, parent);
        // Starts on any of three line-break forms and ends on the two bytes of "CC"; it has no
        // child matchers.
        this.endBytes = new byte[][]{AsciiEncoding.getInstance().getBytes("CC")};
        this.startBytes = new byte[][]{AsciiEncoding.getInstance().getBytes("\r\n"), AsciiEncoding.getInstance().getBytes("\r"), AsciiEncoding.getInstance().getBytes("\n")};
        super.setChildren(new MatchNode[0]);
    }

    public final String getText() {
        return text;
    }

    @Override
    public void reset() {
        text = null;
        buffer = new TextBuilder2();
        super.reset();
    }

    @Override
    protected void onStep(int value) {
        // Each step adds one character for the byte at input[value].
        buffer.append(AsciiEncoding.getInstance().getString(new byte[]{input[value]}));
        super.onStep(value);
    }

    @Override
    public void accept(Object result) {
        super.accept(result);
    }

    @Override
    protected void onExit() {
        text = buffer.toString();
        super.onExit();
    }
}
