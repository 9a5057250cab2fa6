package com.belvovio.parser.internal.rendering2;

/** Stand-in for the word-processing engine's footnote: its paragraphs, placed at the reference. */
public class Footnote extends CompositeNode
{
    @Override
    public int getNodeType()
    {
        return 20;
    }

    @Override
    int visitStart(DocumentVisitor visitor)
    {
        return visitor.visitFootnoteStart(this);
    }

    @Override
    int visitEnd(DocumentVisitor visitor)
    {
        return visitor.visitFootnoteEnd(this);
    }
}
