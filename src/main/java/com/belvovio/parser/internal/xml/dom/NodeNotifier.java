/*
 * Passes a node-change callback on to every handler held by the owning
 * XmlDocumentFactory.NodeEvent, with the same sender and arguments.
 */
package com.belvovio.parser.internal.xml.dom;

import java.util.Iterator;

class NodeNotifier extends NodeChangedEventHandler {
    final XmlDocumentFactory.NodeEvent outer;

    NodeNotifier(XmlDocumentFactory.NodeEvent event) {
        super();
        outer = event;
    }

    @Override
    public void invoke(Object obj, NodeChangedEventArgs args) {
        // The list is read at call time, and an exception from any handler stops the loop.
        for (Iterator iterator = outer.handlers.iterator(); iterator.hasNext();) {
            NodeChangedEventHandler handler = (NodeChangedEventHandler) iterator.next();
            handler.invoke(obj, args);
        }
    }
}
