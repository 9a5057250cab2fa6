/*
 * Presents the items of a source enumerator as an indexed node list that is filled lazily. Each
 * source item is converted to an XmlNode, and only non-null results are kept, in order, in a
 * growing cache. getNode pulls just far enough to reach the requested index, while size drains the
 * whole source. Once moveNext fails, the exhausted flag stops any further pulls, so the cache then
 * holds the final list.
 */
package com.belvovio.parser.internal.xml.validation;

import com.belvovio.parser.internal.collections.Enumerator;
import com.belvovio.parser.internal.core.ported.dotnet.internal.generic.ObjectList;
import com.belvovio.parser.internal.core.ported.dotnet.internal.iteration.EnumItem;
import com.belvovio.parser.internal.core.ported.dotnet.internal.iteration.ItemEnumerator;
import java.util.Iterator;

public class NodeCollection extends NodeListBase {
    private ObjectList<XmlNode> nodes;
    private ItemEnumerator iterator;
    /**
     * Becomes true the first time moveNext fails and never goes back, so a spent source is not
     * asked again.
     */
    private boolean exhausted;

    public NodeCollection(ItemEnumerator iterator) {
        this.iterator = iterator;
        nodes = new ObjectList<XmlNode>();
        exhausted = false;
    }

    @Override
    public int size() {
        if (!exhausted) {
            // Integer.MAX_VALUE can never be reached by count, so ensureCount keeps pulling until
            // the source is exhausted.
            ensureCount(Integer.MAX_VALUE);
        }
        return nodes.size();
    }

    private XmlNode castNode(EnumItem node) {
        // Throws ClassCastException if a source item is not a DatabarProcessorBase.
        return ((DatabarProcessorBase) node).toNode();
    }

    // Pulls nodes from the source enumerator until index i is available or the source runs out.
    public final int ensureCount(int i) {
        int count = nodes.size();

        // Loops while count <= i, so on return count exceeds i unless the source ran out. For
        // example, ensureCount(2) on an empty cache pulls until three non-null nodes are cached.
        // Items that convert to null are dropped and not counted, so indices refer to kept nodes
        // only.
        while (!exhausted && count <= i) {
            if (!iterator.moveNext()) {
                exhausted = true;
                break;
            }
            XmlNode node = castNode(iterator.current());
            if (node != null) {
                nodes.addItem(node);
                count++;
            }
        }
        return count;
    }

    @Override
    public XmlNode getNode(int index) {
        // A negative index skips the fill here and gets null below, as does an index past the end
        // of an exhausted source.
        if (nodes.size() <= index) {
            ensureCount(index);
        }
        return index >= 0 && nodes.size() > index ? nodes.getItem(index) : null;
    }

    @Override
    public Enumerator createEnumerator() {
        return new NodeListEnumerator(this);
    }

    @Override
    public Iterator iterator() {
        return createEnumerator();
    }

    private static final Object[] EMPTY = new Object[0];
}
