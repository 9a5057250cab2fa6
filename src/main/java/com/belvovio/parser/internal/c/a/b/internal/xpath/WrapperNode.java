/*
 * Parse-tree node wrapping one child, which is fixed at construction; it reports kind 5 and arity
 * 3.
 */
package com.belvovio.parser.internal.c.a.b.internal.xpath;

public class WrapperNode extends Node2
{
    private Node2 child;

    public WrapperNode(Node2 child)
    {
        this.child = child;
    }

    @Override
    public int getType()
    {
        return 5;
    }

    @Override
    public int getArity()
    {
        return 3;
    }

    public final Node2 getChild()
    {
        return child;
    }
}
