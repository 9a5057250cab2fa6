package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom3.DomNode;
import com.belvovio.parser.internal.c.a.s.internal.dom3.NodeCollection;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Represents a collection of DomNodes.
 */
public class NodeSet {

    private NodeList2 nodes = new NodeList2();
    private HtmlDocumentLoader owner;

    /**
     * Creates a new instance of NodeSet for the provided owner.
     *
     * @param owner The owner to which this set belongs.
     */
    public NodeSet(HtmlDocumentLoader owner) {
        this.owner = owner;
    }

    /**
     * Finds the first node with the requested feature available.
     *
     * @param feature The requested feature.
     * @return Returns the node with the feature (or null).
     */
    public final DomNode findNode(String feature) {
        // The search is in insertion order, so the first node added that has the feature wins. The
        // feature is checked with an empty version.
        final Iterator<DomNode> enumerator = nodes.iterator();

        try {
            while (enumerator.hasNext()) {
                final DomNode node = enumerator.next();

                if (node.hasFeature(feature, StringHelper.EMPTY))
                    return node;
            }
        } finally {
            // The iterator is disposed in a finally block when it implements IDisposable, so it is
            // released even if hasFeature throws or the search returns early.
            if (ObjectCasts.isDisposable(enumerator, IDisposable.class))
                ((IDisposable) enumerator).dispose();
        }

        return null;
    }

    /**
     * Selects all nodes that provided the feature.
     *
     * @param feature The requested feature.
     * @return Returns the list of all nodes with the requested feature.
     */
    public final NodeCollection selectNodes(String feature) {
        // The result is a new list; it is empty when no node matches, never null.
        NodeList2 result = new NodeList2();
        final Iterator<DomNode> enumerator = nodes.iterator();

        try {
            while (enumerator.hasNext()) {
                final DomNode node = enumerator.next();

                if (node.hasFeature(feature, StringHelper.EMPTY))
                    result.add(node);
            }
        } finally {
            if (ObjectCasts.isDisposable(enumerator, IDisposable.class))
                ((IDisposable) enumerator).dispose();
        }

        return (result);
    }

    /**
     * Adds a new DomNode to the set.
     *
     * @param implementation The node to add.
     */
    public final void addImplementation(DomImplementation implementation) {
        // No duplicate check is made, so adding the same implementation twice makes it appear
        // twice in selectNodes.
        nodes.add(implementation);
    }
}
