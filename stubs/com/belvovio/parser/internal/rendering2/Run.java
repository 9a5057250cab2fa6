package com.belvovio.parser.internal.rendering2;

/** Stand-in for the word-processing engine's run of text with one formatting. */
public class Run extends Node
{
    private final String text;
    private final Font font;
    // part of a field's code, which is not shown
    final boolean fieldCode;

    Run(String text, boolean bold, boolean italic, boolean fieldCode)
    {
        this.text = text;
        this.font = new Font(bold, italic);
        this.fieldCode = fieldCode;
    }

    @Override
    public int getNodeType()
    {
        return 21;
    }

    @Override
    public String getText()
    {
        return text;
    }

    public Font getFont()
    {
        return font;
    }

    @Override
    int acceptNode(DocumentVisitor visitor)
    {
        return visitor.visitRun(this) == 2 ? 2 : 0;
    }
}
