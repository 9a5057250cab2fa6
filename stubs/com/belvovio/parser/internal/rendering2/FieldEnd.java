package com.belvovio.parser.internal.rendering2;

/** Stand-in for the word-processing engine's field end mark. */
public class FieldEnd extends Node
{
    Field field;

    @Override
    public int getNodeType()
    {
        return 24;
    }

    public Field getField()
    {
        return field;
    }

    public int getFieldType()
    {
        return field.getType();
    }

    @Override
    int acceptNode(DocumentVisitor visitor)
    {
        return visitor.visitFieldEnd(this) == 2 ? 2 : 0;
    }
}
