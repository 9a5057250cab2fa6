/*
 * Walks a layout tree with the inherited walker and gathers, in walk order, the nodes whose type
 * id is in a given set and that pass accept, which subclasses can override to filter further.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;
import com.belvovio.parser.internal.core.document.words.internal.*;

class NodeCollector extends NodeWalker {
    private IdSet<Integer> nodeTypes;
    private ArrayList<Node> nodes;

    static ArrayList<Node> collectNodes(LayoutSource root, int... nodeTypes) {
        NodeCollector builder = new NodeCollector(root, nodeTypes);
        try {
            return builder.collect();
        } finally {
        }
    }

    final ArrayList<Node> collect() {
        // Clearing the list and resetting the walker first lets the same collector be run more
        // than once without old results or a used walk position.
        nodes.clear();
        reset();
        while (moveNext()) {
            if (nodeTypes.contains(getCurrentNode().getNodeType()) && accept()) nodes.add(getCurrentNode());
        }
        return ListHelper.copyOf(nodes);
    }

    protected NodeCollector(LayoutSource root, int... nodeTypes) {
        super(root);
        // The set is sized to the number of type ids passed in; with no ids given, collect returns
        // no nodes.
        this.nodeTypes = new IdSet<Integer>(nodeTypes.length);
        for (int nodeType : nodeTypes) this.nodeTypes.add(nodeType);
        nodes = new ArrayList<Node>();
    }

    protected boolean accept() { return true; }

}
