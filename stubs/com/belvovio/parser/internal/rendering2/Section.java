package com.belvovio.parser.internal.rendering2;

/** Stand-in for the word-processing engine's section: a body and its page size and margins (points). */
public class Section extends CompositeNode
{
    float pageWidth = 612, pageHeight = 792, marginLeft = 72, marginTop = 72, marginRight = 72;

    @Override
    public int getNodeType()
    {
        return 2;
    }

    public Body getBody()
    {
        return childrenOf(Body.class).get(0);
    }

    @Override
    int visitStart(DocumentVisitor visitor)
    {
        return visitor.visitSectionStart(this);
    }

    @Override
    int visitEnd(DocumentVisitor visitor)
    {
        return visitor.visitSectionEnd(this);
    }
}
