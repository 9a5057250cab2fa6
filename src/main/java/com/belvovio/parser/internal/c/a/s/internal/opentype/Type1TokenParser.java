/*
 * Collects one token of text from the input: each stepped byte is appended as an ASCII character,
 * and the finished string is available through getText after onExit. There are no start markers,
 * and a single space is the only end marker.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;

public class Type1TokenParser extends MatchNode
{
    public Type1TokenParser(MatchNode parent, byte[] input)
    {
        super(parent, input);
        startBytes = new byte[0][];
        endBytes = new byte[][]
        {
            AsciiEncoding.getInstance().getBytes(" ")
        };
        buffer = new TextBuilder2();
    }

    private String text;

    public final String getText()
    {
        return text;
    }

    @Override
    public void reset()
    {
        // Dropping the old text and buffer keeps a new token from being joined to the previous
        // one.
        text = null;
        buffer = new TextBuilder2();
        super.reset();
    }

    private TextBuilder2 buffer;

    @Override
    protected boolean matchAt(int index, byte[][] bytes, int[] match)
    {
        // A single ASCII letter at this index is reported as a zero-length match here, and any
        // other byte falls back to the base class check.
        if (wordPattern.isMatch(AsciiEncoding.getInstance().getString(new byte[] {input[index]})))
        {
            match[0] = index;
            bytes[0] = new byte[0];
            return true;
        }
        else
        {
            return super.matchAt(index, bytes, match);
        }
    }

    @Override
    protected void onStep(int index)
    {
        buffer.append(AsciiEncoding.getInstance().getString(new byte[] {input[index]}));
        super.onStep(index);
    }

    @Override
    protected void onExit()
    {
        text = buffer.toString();
        super.onExit();
    }

    private static final RegexSplitter wordPattern = new RegexSplitter("[a-zA-Z]", 0);
}
