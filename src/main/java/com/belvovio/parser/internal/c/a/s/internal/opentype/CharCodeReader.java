/*
 * Collects raw text for a ParserBase subclass, which is given line-break start sequences, "C" and
 * "CH" end sequences and no child matchers. reset clears the result and makes a fresh buffer. Each
 * onStep turns the stepped byte into one ASCII character and appends it. onExit saves the buffer
 * as the text that linkChildren returns.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class CharCodeReader extends ParserBase {
    private String text;

    /**
     * Accumulates matched text.
     */
    private TextBuilder2 buffer;

    /**
     * Initializes new parser.
     *
     * @param state  Stream state.
     * @param parent Parent stream.
     */
    public CharCodeReader(StreamState state, ParserBase parent) {
        super(state, parent);
        this.endBytes = new byte[][]{AsciiEncoding.getInstance().getBytes("C"), AsciiEncoding.getInstance().getBytes("CH")};
        this.startBytes = new byte[][]{AsciiEncoding.getInstance().getBytes("\r\n"),
                AsciiEncoding.getInstance().getBytes("\r"), AsciiEncoding.getInstance().getBytes("\n")};
        super.setChildren(new MatchNode[]{});
    }

    /**
     * Returns null from reset until onExit runs, then the text collected since that reset.
     */
    public final String linkChildren() {
        return this.text;
    }

    @Override
    public void reset() {
        this.text = null;
        // This is the only place the buffer is created, so reset must run before the first onStep,
        // or the append meets a null buffer.
        this.buffer = new TextBuilder2();
        super.reset();
    }

    @Override
    protected void onStep(int index) {
        // Each byte is decoded alone into a one-character string, so a multi-byte sequence is
        // never joined into one character.
        buffer.append(AsciiEncoding.getInstance().getString(new byte[]{this.input[index]}));
        super.onStep(index);
    }

    @Override
    public void accept(Object stream) {
        super.accept(stream);
    }

    @Override
    protected void onExit() {
        this.text = buffer.toString();
        super.onExit();
    }
}
