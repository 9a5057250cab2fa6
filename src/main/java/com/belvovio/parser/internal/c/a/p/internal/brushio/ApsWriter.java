package com.belvovio.parser.internal.c.a.p.internal.brushio;

import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.ChildCollector;

/**
 * Infrastructure. Serializes APS node tree.
 */
public class ApsWriter {
    /**
     * The APS root tag.
     */
    public static final String APS_TAG = "Aps";
    /**
     * Shared output state. It must also implement SerializerRegistry, because writeNode casts it
     * to one.
     */
    private SerializationContext context;

    public ApsWriter(SerializationContext context) {
        this.context = context;
    }

    /**
     * Write the specified root node.
     *
     * @param root The root node.
     */
    public void writeRoot(ApsNode root) {
        // The root tag is opened first. Resources are flushed after the whole tree has been
        // written, so every resource added by a node is included before the root is closed.
        context.getElementWriter().writeStartElement(APS_TAG);
        writeNode(root);
        context.getResources().flush();
        context.getElementWriter().writeEndRoot();
    }

    /**
     * Write the specified node.
     *
     * @param node The node.
     */
    public void writeNode(ApsNode node) {
        (((SerializerRegistry) context).findSerializer(node)).write(node, context);
        // A node that is not a ChildCollector is written without children.
        ChildCollector children = (ChildCollector) TypeHelper.cast(node, ChildCollector.class);
        if (children != null)
            writeChildren(children);
        // Each node's element is closed only after all of its children, so the output nests the
        // same way the tree does.
        context.getElementWriter().writeEndElement();
    }

    private void writeChildren(ChildCollector children) {
        for (int i = 0; i < children.getCount(); i++)
            writeNode(children.getChild(i));
    }

}
