package com.belvovio.parser.internal.rendering2;

/** Stand-in for the word-processing engine's table. */
public class Table extends CompositeNode
{
    @Override
    public int getNodeType()
    {
        return 5;
    }

    public NodeCollection<Row> getRows()
    {
        return new NodeCollection<>(childrenOf(Row.class));
    }

    @Override
    int visitStart(DocumentVisitor visitor)
    {
        return visitor.visitTableStart(this);
    }

    @Override
    int visitEnd(DocumentVisitor visitor)
    {
        return visitor.visitTableEnd(this);
    }
}
