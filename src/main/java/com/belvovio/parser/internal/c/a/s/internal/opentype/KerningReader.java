/*
 * Collects raw text for a ParserBase subclass, which is given line-break start sequences, a single
 * "TrackKern" end sequence and no child matchers. reset clears the result and makes a new buffer,
 * onStep appends each stepped byte as one ASCII character, and onExit saves the text that
 * linkChildren returns.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class KerningReader extends ParserBase {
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
    public KerningReader(StreamState state, ParserBase parent) {
        super(state, parent);
        this.endBytes = new byte[][]{AsciiEncoding.getInstance().getBytes("TrackKern")};
        this.startBytes = new byte[][]{AsciiEncoding.getInstance().getBytes("\r\n"),
                AsciiEncoding.getInstance().getBytes("\r"), AsciiEncoding.getInstance().getBytes("\n")};
        super.setChildren(new MatchNode[]{});
    }

    /**
     * Null from reset until onExit runs, then the text collected since that reset.
     */
    public final String linkChildren() {
        return this.text;
    }

    @Override
    public void reset() {
        this.text = null;
        // The buffer is made only here, so reset must come before any onStep call.
        this.buffer = new TextBuilder2();
        super.reset();
    }

    @Override
    protected void onStep(int index) {
        // Each byte is decoded alone, so multi-byte sequences are not joined.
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
