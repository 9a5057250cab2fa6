/*
 * Context over exactly one node. position is 0 before moveNext and 1 after, count is always 1, and
 * current returns the node at any position.
 */
package com.belvovio.parser.internal.c.a.b.internal.xpath;

import com.belvovio.parser.internal.c.a.b.internal.navigation.ExpressionContext;
import com.belvovio.parser.internal.c.a.b.internal.navigation.ResultNode;

public class SingleNodeIterator extends NodeIterator
{
    private ResultNode node;
    private int position;

    public SingleNodeIterator(ResultNode node)
    {
        this.node = node;
    }

    public SingleNodeIterator(ResultNode node, boolean initialize)
    {
        this(node);
        if (initialize) {
            // Starting at 1 treats the node as already visited, so moveNext returns false until
            // reset.
            position = 1;
        }
    }

    public SingleNodeIterator(SingleNodeIterator iterator)
    {
        // Takes node.copy() instead of the same reference, and keeps the position.
        this.node = iterator.node.copy();
        this.position = iterator.position;
    }

    @Override
    public ExpressionContext copy()
    {
        return new SingleNodeIterator(this);
    }

    @Override
    public ResultNode current()
    {
        return node;
    }

    @Override
    public int position()
    {
        return position;
    }

    @Override
    public int count()
    {
        return 1;
    }

    @Override
    public boolean moveNext()
    {
        if (position == 0) {
            position = 1;
            return true;
        }
        return false;
    }

    @Override
    public void reset()
    {
        position = 0;
    }

    @Override
    public Object deepClone()
    {
        return copy();
    }
}
