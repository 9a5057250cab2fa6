/*
 * Captures the raw text of one KPX line. Parsing starts at the "KPX" token and stops at a CR LF,
 * CR or LF end token. There are no child matchers, so each byte stepped over in between is
 * appended to a buffer as an ASCII character. onExit turns the buffer into the text that
 * linkChildren returns, so the result is null from reset until the entry ends.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

/// <summary>
/// Collects the text of a KPX entry up to the end of its line.
/// </summary>
public class KerningPairParser extends ParserBase {

    private TextBuilder2 buffer;
    private String text;

    public KerningPairParser(StreamState context, ParserBase parent) {
        super(context, parent);
        this.startTokens = new byte[][]{
                AsciiEncoding.getInstance().getBytes("KPX")
        };
        this.endTokens = new byte[][]{
                AsciiEncoding.getInstance().getBytes("\r\n"),
                AsciiEncoding.getInstance().getBytes("\r"),
                AsciiEncoding.getInstance().getBytes("\n")
        };
        super.setChildren(new MatchNode[]{});
    }

    public final String linkChildren() {
        return text;
    }

    @Override
    public void reset() {
        this.text = null;
        // A fresh buffer on each reset keeps the text of a previous KPX entry out of the next one.
        this.buffer = new TextBuilder2();
        super.reset();
    }

    @Override
    protected void onStep(int index) {
        // Bytes are decoded one at a time, so each byte yields exactly one ASCII character.
        this.buffer.append(AsciiEncoding.getInstance().getString(new byte[]{this.data[index]}));
        super.onStep(index);
    }

    @Override
    public void accept(Object item) {
        super.accept(item);
    }

    @Override
    protected void onExit() {
        this.text = this.buffer.toString();
        super.onExit();
    }
}
