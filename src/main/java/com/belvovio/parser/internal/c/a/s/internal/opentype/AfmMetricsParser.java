package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;

/// <summary>
/// A basic parser for glyph metrics.
/// </summary>
public class AfmMetricsParser extends ParserBase {
    private AfmWriter writer;

    /// <summary>
    /// Initializes a new instance of the <see cref="AfmMetricsParser"/> class.
    /// </summary>
    /// <param name="state">The stream state object.</param>
    /// <param name="parent">The parent node.</param>
    public AfmMetricsParser(StreamState state, ParserBase parent) {
        super(state, parent);
        // Parsing of this node begins at the "StartCharMetrics" keyword.
        this.startBytes = new byte[][]{AsciiEncoding.getInstance().getBytes("StartCharMetrics")};
        // The closing keyword is accepted with a CRLF, CR or LF line ending.
        this.endBytes = new byte[][]{AsciiEncoding.getInstance().getBytes("EndCharMetrics\r\n"), AsciiEncoding.getInstance().getBytes("EndCharMetrics\r"), AsciiEncoding.getInstance().getBytes("EndCharMetrics\n")};
        super.setChildren(new MatchNode[]{new CharCodeReader(state, this)});
    }

    /// <summary>
    /// Gets this object as a sequence for gathering stream of metric object.
    /// </summary>
    public final AfmWriter getWriter() {
        return writer;
    }

    /// <summary>
    /// Resets this instance.
    /// </summary>
    @Override
    public void reset() {
        // A new writer on every reset keeps entries of an earlier run out of the next one;
        // getWriter returns null until reset has run once.
        writer = new AfmWriter();
        super.reset();
    }

    /// <summary>
    /// Called one step further.
    /// </summary>
    /// <param name="position">The bytes position.</param>
    @Override
    protected void onStep(int position) {
        super.onStep(position);
    }

    /// <summary>
    /// Accept a byte code for Afm glyph metrics.
    /// </summary>
    /// <param name="node">The code node.</param>
    @Override
    public void accept(Object node) {
        CharCodeReader reader;
        StackEntry entry;

        // Only CharCodeReader nodes add an entry, holding the reader's code at index 0; every
        // node, matched or not, is still passed on to the base class.
        if ((reader = ObjectCasts.castTo(node, CharCodeReader.class)) != null) {
            entry = new StackEntry();
            entry.setValue((Object) reader.getCode());
            entry.setIndex(0);
            getWriter().getEntries().add(entry);
        }
        super.accept(node);
    }
}
