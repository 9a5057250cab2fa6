/*
 * Parses a PostScript array definition that opens with "array" and closes at def, readonly def, or
 * ND or |- followed by a line end. The parser is nested and has a ForTokenizer and a
 * Type1CharStringParser as children. Each result they hand back through accept is appended, in
 * arrival order, to a PsArrayBuilder that linkChildren exposes. reset replaces the builder, so
 * each array starts empty.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;

/// <summary>
/// Parses an array definition.
/// </summary>
public class PostScriptArrayParser extends ParserBase {
    private PsArrayBuilder result;

    public PostScriptArrayParser(StreamState context, ParserBase parent) {
        super(context, parent);
        setNested(true);
        this.startTokens = new byte[][]{
                AsciiEncoding.getInstance().getBytes("array")
        };
        this.endTokens = new byte[][]{
                AsciiEncoding.getInstance().getBytes("def"),
                AsciiEncoding.getInstance().getBytes("readonly def"),
                AsciiEncoding.getInstance().getBytes("ND\r"),
                AsciiEncoding.getInstance().getBytes("ND\n"),
                AsciiEncoding.getInstance().getBytes("|-\r"),
                AsciiEncoding.getInstance().getBytes("|-\n")
        };
        // The ForTokenizer must stay first, because accept reaches it as child 0 in order to
        // switch it off.
        super.setChildren(new MatchNode[]{
                new ForTokenizer(context, this), new Type1CharStringParser(context, this)
        });
    }

    /// <summary>
    /// Gets the parsed result.
    /// </summary>
    public final PsArrayBuilder linkChildren() {
        return result;
    }

    @Override
    public void reset() {
        this.result = new PsArrayBuilder();
        super.reset();
    }

    @Override
    protected void onStep(int index) {
        super.onStep(index);
    }

    @Override
    public void accept(Object item) {
        Type1CharStringParser t1c = null;
        if ((t1c = ObjectCasts.tryCast(item, Type1CharStringParser.class)) != null) {
            ((ForTokenizer) super.getChildren()[0]).setEnabled(false);
            this.result.getItems().add(t1c.linkChildren());
        } else {
            ForTokenizer forTokenizer = null;
            if ((forTokenizer = ObjectCasts.tryCast(item, ForTokenizer.class)) != null) {
                this.result.getItems().add(forTokenizer.linkChildren());
            }
        }

        // The base class still receives every item after it has been recorded.
        super.accept(item);
    }
}
