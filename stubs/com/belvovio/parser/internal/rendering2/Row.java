package com.belvovio.parser.internal.rendering2;

/** Stand-in for the word-processing engine's table row. */
public class Row extends CompositeNode
{
    @Override
    public int getNodeType()
    {
        return 6;
    }

    public NodeCollection<Cell> getCells()
    {
        return new NodeCollection<>(childrenOf(Cell.class));
    }

    public boolean isLastRow()
    {
        return getNextSibling() == null;
    }

    @Override
    int visitStart(DocumentVisitor visitor)
    {
        return visitor.visitRowStart(this);
    }

    @Override
    int visitEnd(DocumentVisitor visitor)
    {
        return visitor.visitRowEnd(this);
    }
}
