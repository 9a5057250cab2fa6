package com.belvovio.parser.internal.export.html;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the OneNote engine's CompositeNode: a node that holds child nodes (a {@link Document} holds pages, a
 * {@link Page} holds rich texts), filled from what Apache Tika's OneNote parser reads.
 */
public abstract class CompositeNode<T extends INode> implements INode {
    private final List<T> children = new ArrayList<>();

    final void appendChildLast(T node) {
        children.add(node);
    }

    /**
     * The nodes of the given type among all descendants, in document order.
     */
    public <T1 extends INode> List<T1> getChildNodes(Class<T1> type) {
        List<T1> result = new ArrayList<>();
        for (T child : children) {
            if (type.isInstance(child))
                result.add(type.cast(child));
            if (child instanceof CompositeNode)
                result.addAll(((CompositeNode<?>) child).getChildNodes(type));
        }
        return result;
    }
}
