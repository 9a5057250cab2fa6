package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the word-processing engine's node that holds other nodes. */
public abstract class CompositeNode extends Node
{
    final List<Node> children = new ArrayList<>();

    <T extends Node> T add(T node)
    {
        node.parent = this;
        children.add(node);
        return node;
    }

    /** Nodes of the given type (0 = any) among the children, or among all descendants when deep. */
    public NodeCollection<Node> getChildNodes(int nodeType, boolean isDeep)
    {
        List<Node> found = new ArrayList<>();
        collect(this, nodeType, isDeep, found);
        return new NodeCollection<>(found);
    }

    private static void collect(CompositeNode parent, int nodeType, boolean isDeep, List<Node> found)
    {
        for (Node child : parent.children)
        {
            if (nodeType == 0 || child.getNodeType() == nodeType)
                found.add(child);
            if (isDeep && child instanceof CompositeNode)
                collect((CompositeNode) child, nodeType, true, found);
        }
    }

    <T extends Node> List<T> childrenOf(Class<T> type)
    {
        List<T> list = new ArrayList<>();
        for (Node child : children)
            if (type.isInstance(child))
                list.add(type.cast(child));
        return list;
    }

    public int getCount()
    {
        return children.size();
    }

    @Override
    public String getText()
    {
        StringBuilder sb = new StringBuilder();
        for (Node child : children)
            sb.append(child.getText());
        return sb.toString();
    }

    @Override
    int startPage()
    {
        return children.isEmpty() ? page : children.get(0).startPage();
    }

    @Override
    int endPage()
    {
        return children.isEmpty() ? page : children.get(children.size() - 1).endPage();
    }

    int visitStart(DocumentVisitor visitor)
    {
        return 0;
    }

    int visitEnd(DocumentVisitor visitor)
    {
        return 0;
    }

    @Override
    int acceptNode(DocumentVisitor visitor)
    {
        int action = visitStart(visitor);
        if (action != 0)
            return action == 2 ? 2 : 0;
        for (Node child : children)
            if (child.acceptNode(visitor) == 2)
                return 2;
        return visitEnd(visitor) == 2 ? 2 : 0;
    }
}
