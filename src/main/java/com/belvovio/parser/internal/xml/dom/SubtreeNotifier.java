/*
 * Relays a subtree node-change callback to each handler held by the owning
 * XmlDocumentFactory.SubtreeEvent, giving all of them the same sender and arguments.
 */
package com.belvovio.parser.internal.xml.dom;

import java.util.Iterator;

class SubtreeNotifier extends NodeChangedEventHandler {
    final XmlDocumentFactory.SubtreeEvent outer;

    SubtreeNotifier(XmlDocumentFactory.SubtreeEvent event) {
        super();
        outer = event;
    }

    @Override
    public void invoke(Object obj, NodeChangedEventArgs args) {
        // Handlers are called in list order, and an exception from one means the handlers after it
        // are not called.
        for (Iterator iterator = outer.handlers.iterator(); iterator.hasNext();) {
            NodeChangedEventHandler handler = (NodeChangedEventHandler) iterator.next();
            handler.invoke(obj, args);
        }
    }
}
