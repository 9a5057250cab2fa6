/*
 * Accumulates one line of the shared stream buffer as text. onStep decodes the byte at each
 * position it is given as ASCII and appends it, and onExit stores the result for getText. Start
 * patterns are empty, and matchAt accepts any position with an empty pattern, while endBytes holds
 * CR LF, lone CR and lone LF as terminators.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class LineParser extends ParserBase
{
    private String text;
    private TextBuilder2 builder;

    public LineParser(StreamState input, ParserBase parent)
    {
        super(input, parent);
        setMatched(true);
        
        startBytes = new byte[0][];
        endBytes = new byte[][] {
                AsciiEncoding.getInstance().getBytes("\r\n"),
                AsciiEncoding.getInstance().getBytes("\r"),
                AsciiEncoding.getInstance().getBytes("\n") };

        builder = new TextBuilder2();
    }

    public final String getText()
    {
        return text;
    }

    @Override
    public void reset()
    {
        text = null;
        // A new builder keeps text from a previous line out of the next one.
        builder = new TextBuilder2();
        super.reset();
    }

    @Override
    protected boolean matchAt(int position, byte[][] pattern, int[] patternIndex)
    {
        patternIndex[0] = position;
        pattern[0] = new byte[0];
        return true;
    }

    @Override
    protected void onStep(int position)
    {
        builder.append(AsciiEncoding.getInstance().getString(new byte[] { content[position] }));
        super.onStep(position);
    }

    @Override
    protected void onExit()
    {
        text = builder.toString();
        super.onExit();
    }
}
