/*
 * Base for parsers over a StreamState: it hands the stream's buffer to MatchNode and keeps the
 * stream for getInput. Any RuntimeException thrown while matching is wrapped in a ParsingException
 * that names the parser's class and description and keeps the original as its cause.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public abstract class ParserBase extends MatchNode
{
    private StreamState input2;

    protected ParserBase(StreamState input, ParserBase parent)
    {
        super(parent, input.getBuffer());
        input2 = input;
        // Checked after the superclass constructor has already received the buffer; a null buffer
        // fails construction with the parser's class name in the message.
        if (input.getBuffer() == null)
        {
            throw new ParsingException(StringHelper.format("The parser {0} could not start because parsing content is empty",
                    new Object[] {ObjectUtils.getType(this).getName()}));
        }
	}

    public final StreamState getInput()
    {
        return input2;
    }

    @Override
    public void match(int start, int[] end)
    {
        try
        {
            super.match(start, end);
        }
        catch (RuntimeException e)
        {
            throw new ParsingException(StringHelper.format("Error happened during parsing {0}",
                    new Object[] {StringHelper.concat(new String[] {
                            ObjectUtils.getType(this).getName(),
                            new ParserDescriber().describe(this)})}),
                    e);
        }
    }
}
