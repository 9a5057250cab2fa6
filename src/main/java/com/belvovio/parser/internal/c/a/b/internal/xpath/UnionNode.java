/*
 * Parse-tree node holding the left and right operands of a union. It reports kind 2 and arity 3
 * and exposes only the two operands.
 */
package com.belvovio.parser.internal.c.a.b.internal.xpath;

public class UnionNode extends Node2
{
    private Node2 left;
    private Node2 right;

    public UnionNode(Node2 left, Node2 right)
    {
        this.left = left;
        this.right = right;
    }

    @Override
    public int getType()
    {
        return 2;
    }

    @Override
    public int getArity()
    {
        return 3;
    }

    public final Node2 getLeft()
    {
        return left;
    }


    public final Node2 getRight()
    {
        return right;
    }
}
