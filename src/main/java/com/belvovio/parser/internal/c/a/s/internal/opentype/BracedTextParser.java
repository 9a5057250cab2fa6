package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.text.TextBuilder;

/// <summary>
/// A simple parse for text inside braces { [text] }
/// </summary>
public class BracedTextParser extends MatchNode {
    private String text;
    private TextBuilder builder;
    private int depth;

    /// <summary>
    /// Initializes a new instance of the <see cref="BracedTextParser"/> class.
    /// </summary>
    /// <param name="parent">The parent node.</param>
    /// <param name="input">The input byte array to parse.</param>
    public BracedTextParser(MatchNode parent, byte[] input) {
        super(parent, input);
        setLast(true);
        this.startBytes = new byte[][]{AsciiEncoding.getInstance().getBytes("{")};
        this.endBytes = new byte[][]{AsciiEncoding.getInstance().getBytes("}")};
        builder = new TextBuilder();
    }

    /// <summary>
    /// Return parsed text inside the braces.
    /// </summary>
    public final String getText() {
        return text;
    }

    /// <summary>
    /// Resets this instance.
    /// </summary>
    @Override
    public void reset() {
        text = null;
        builder = new TextBuilder();
        // Depth restarts at zero so a new match does not inherit braces left open by the last one.
        depth = 0;
        super.reset();
    }

    /// <summary>
    /// Finds the match ending.
    /// </summary>
    /// <param name="position">The beginning of a possible ending.</param>
    /// <param name="outParam">Receives the position of the ending, or -1.</param>
    /// <returns>A buffer containing the ending.</returns>
    @Override
    protected byte[] findMatch(int position, int[] outParam) {
        byte[] bytes;

        outParam[0] = -1;
        bytes = AsciiEncoding.getInstance().getBytes("}");
        // A closing brace ends the match only at depth zero, that is, once every brace opened
        // inside the text has been closed again.
        if (ByteArrays.matchesAt(input, position, bytes) && depth == 0) {
            outParam[0] = position;
            return bytes;
        }
        return null;
    }

    /// <summary>
    /// Steps the specified position.
    /// </summary>
    /// <param name="position">The position.</param>
    @Override
    protected void onStep(int position) {
        // 0x7B is '{' and 0x7D is '}'; every stepped byte, braces included, is then appended to
        // the text as ASCII.
        if ((input[position] & 0xFF) == 0x7B)
            depth++;
        else if ((input[position] & 0xFF) == 0x7D)
            depth--;
        builder.append(AsciiEncoding.getInstance().getString(new byte[]{input[position]}));
        super.onStep(position);
    }

    @Override
    protected void onExit() {
        // The text is only set on exit, so getText returns null while a match is still running.
        text = builder.toString();
        super.onExit();
    }
}
