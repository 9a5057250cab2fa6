/*
 * Represents a node set with no members. next and getCurrent give null, position and last are 0,
 * and reset does nothing. Cloning or evaluating returns the same instance, which works because the
 * object holds no state.
 */
package com.belvovio.parser.internal.c.a.b.internal.xpath;

import com.belvovio.parser.internal.engine.runtime.core.internal.navigation.NodeIterator;
import com.belvovio.parser.internal.engine.runtime.core.internal.navigation.NodeNavigator;

public final class EmptyNodeSet extends IConvertible {
    @Override
    public NodeNavigator next() {
        return null;
    }

    @Override
    public NodeIterator clone() {
        return this;
    }

    @Override
    public Object evaluate(NodeIterator context) {
        return this;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getLast() {
        return 0;
    }

    @Override
    public int getFlags() {
        // Fixed flag bits reported for this set.
        return 23;
    }

    @Override
    public int getResultType() {
        return 3;
    }

    @Override
    public void reset() {
    }

    @Override
    public NodeNavigator getCurrent() {
        return null;
    }

    @Override
    public Object deepClone() {
        return this.clone();
    }
}
