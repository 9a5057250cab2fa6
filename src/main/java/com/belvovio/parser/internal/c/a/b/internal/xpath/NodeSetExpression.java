/*
 * Evaluates its base expression, offers every node it produces to the inherited extract with the
 * nodes list, and returns itself as the result set. Pattern matching through select is left
 * entirely to the base expression.
 */
package com.belvovio.parser.internal.c.a.b.internal.xpath;

import com.belvovio.parser.internal.engine.runtime.core.internal.navigation.NodeIterator;
import com.belvovio.parser.internal.engine.runtime.core.internal.navigation.NodeNavigator;

public final class NodeSetExpression extends RowExtractor {
    public NodeSetExpression(IConvertible source) {
        super(source);
    }

    private NodeSetExpression(NodeSetExpression other) {
        super(other);
    }

    @Override
    public Object evaluate(NodeIterator context) {
        super.evaluate(context);

        NodeNavigator node;
        while((node = this.base.next()) != null) {
            this.extract(this.nodes, node);
        }

        return this;
    }

    @Override
    public NodeNavigator select(NodeNavigator node) {
        return this.base.select(node);
    }

    @Override
    public NodeIterator clone() {
        return new NodeSetExpression(this);
    }

    @Override
    public Object deepClone() {
        return this.clone();
    }
}
