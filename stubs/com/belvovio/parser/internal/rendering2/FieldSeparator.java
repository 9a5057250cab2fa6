package com.belvovio.parser.internal.rendering2;

/** Stand-in for the word-processing engine's field separator mark; the runs after it hold the field result. */
public class FieldSeparator extends Node
{
    @Override
    public int getNodeType()
    {
        return 23;
    }

    @Override
    int acceptNode(DocumentVisitor visitor)
    {
        return visitor.visitFieldSeparator(this) == 2 ? 2 : 0;
    }
}
