package com.belvovio.parser.internal.c.a.b.internal.xpath;

import com.belvovio.parser.internal.c.a.b.internal.navigation.ExpressionContext;

/**
 * The position index starts at -1, meaning before the first node.
 */
public abstract class NodeIterator extends ExpressionContext
{

    // Creates instance and initializes position to -1.
    public NodeIterator()
    {
        super.index = -1;
    }

    // Copy constructor.
    protected NodeIterator(NodeIterator iterator)
    {
        super.index = iterator.index;
    }

    // Resets position value to -1.
    protected final void resetPosition()
    {
        super.index = -1;
    }


    // Resets iterator, so that next call to moveNext() will move to first node.
    public abstract void reset();

    // Moves iterator to desired position
    public boolean moveTo(int position)
    {
        // Rewinds, then calls moveNext once per step from the current position up to the target.
        // Returns false if the nodes run out first.
        reset();

        int length = position();

        for (int i = length; i < position; i++) {
            if (!moveNext()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public abstract int position();

}
