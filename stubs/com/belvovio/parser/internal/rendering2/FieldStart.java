package com.belvovio.parser.internal.rendering2;

/** Stand-in for the word-processing engine's field start mark; the runs after it hold the field code. */
public class FieldStart extends Node
{
    Field field;

    @Override
    public int getNodeType()
    {
        return 22;
    }

    public Field getField()
    {
        return field;
    }

    @Override
    int acceptNode(DocumentVisitor visitor)
    {
        return visitor.visitFieldStart(this) == 2 ? 2 : 0;
    }
}
