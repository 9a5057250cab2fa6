/*
 * Parses a composites section as a ParserBase with a single TextLineReader child. Every line the
 * child passes to accept becomes a StackEntry of type 0, named by the line's text, and is appended
 * to the segments of an AfmWriter. reset replaces that writer, so entries gathered before a reset
 * no longer appear in getComposites.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;

public class CompositesParser extends ParserBase {

    private AfmWriter composites;

    public final AfmWriter getComposites() {
        return composites;
    }

    public CompositesParser(StreamState input, ParserBase parent) {
        super(input, parent);
        endBytes = new byte[][] { AsciiEncoding.getInstance().getBytes("StartComposites") };
        // The end marker is listed with CRLF, CR and LF endings, so a section closed by any of the
        // three line endings is recognised.
        startBytes = new byte[][] { AsciiEncoding.getInstance().getBytes("EndComposites\r\n"), AsciiEncoding.getInstance().getBytes("EndComposites\r"), AsciiEncoding.getInstance().getBytes("EndComposites\n") };
        super.setChildren(new MatchNode[] { new TextLineReader(input, this) });
    }

    @Override
    public void reset() {
        composites = new AfmWriter();
        super.reset();
    }

    @Override
    protected void onStep(int value) {
        super.onStep(value);
    }

    @Override
    public void accept(Object value) {
        TextLineReader text = ObjectCasts.castTo(value, TextLineReader.class);
        // Only a non-null cast result, meaning a line reader, adds an entry. Every value still
        // goes on to the base accept.
        if (text != null) {
            StackEntry composite = new StackEntry();
            composite.setName(text.linkChildren());
            composite.setType(0);
            getComposites().getSegments().add(composite);
        }
        super.accept(value);
    }
}
