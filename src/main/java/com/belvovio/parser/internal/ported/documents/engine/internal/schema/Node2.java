package com.belvovio.parser.internal.ported.documents.engine.internal.schema;

/**
 * Base of the schema nodes. The kind is fixed at construction and takes an ElementKind value.
 */
abstract class Node2
{
    private int kind;

    /**
     Initializes a new instance of the Node2 class.

     @param kind The kind of element.
     */
    protected Node2(int kind)
    {
        this.setKind(kind);
    }

    /**
     Gets the kind of element.
     */
    public final int getKind()
    {
        return this.kind;
    }

    /**
     Sets the kind of element.
     */
    private void setKind(int value)
    {
        this.kind = value;
    }
}
