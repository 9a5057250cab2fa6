/*
 * Builds and runs the path that a routed event takes through an XML node tree. The constructor
 * collects the target and its ancestors that have listeners for the event, ordered from target to
 * root. dispatch then runs a root-to-target phase, a target-to-root phase, or both, depending on
 * routingMode. Each node's handlers for the current phase are called in turn, with the event's
 * source set to that node first. A handler can end the whole route through stop(), which the route
 * checks after every handler call; setHandled only records a flag that callers read through
 * isHandled.
 */
package com.belvovio.parser.internal.c.a.s.internal.events;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericCollection;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.c.a.s.internal.eventmodel.EventHandler;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class EventRoute {
    /**
     * Nodes in target-first order; only nodes that reported a listener when the route was built
     * are kept.
     */
    private final List<XmlNode> routeNodes = new List<>();
    private final XmlNode target;
    private final RoutedEvent routedEvent;
    private final int routingMode;
    private boolean stopped;
    private boolean handled;

    /**
     * The route is fixed at construction: listeners added to other nodes afterwards are not picked
     * up by this instance.
     */
    public EventRoute(XmlNode target, RoutedEvent routedEvent, int routingMode) {
        if (target == null) {
            throw new ArgumentNullException("target");
        } else if (routedEvent == null) {
            throw new ArgumentNullException("event");
        } else {
            this.target = target;
            this.routedEvent = routedEvent;
            this.routingMode = routingMode;
            this.buildRoute();
        }
    }

    /**
     * Never reset, so once set every later invokeHandler returns false, even in a second phase or
     * a later dispatch call.
     */
    public final void stop() {
        this.stopped = true;
    }

    public final void setHandled() {
        this.handled = true;
    }

    public final boolean isHandled() {
        return this.handled;
    }

    // Mode 1 runs the root-to-target phase, mode 0 the target-to-root phase, mode 2 both.
    public final boolean dispatch() {
        if ((this.routingMode == 2 || this.routingMode == 1) && !this.invokeListeners(1)) {
            return false;
        }
        // Example with mode 2: if a handler calls stop during the root-to-target phase, the check
        // above returns false and the target-to-root phase never runs. Any other mode value (for
        // example 3) runs neither phase and returns true.
        return !(this.routingMode == 2 || this.routingMode == 0) || this.invokeListeners(0);
    }

    private boolean invokeListeners(int phase) {
        // Phase 1 reverses a copy so that routeNodes keeps its target-first order for phase 0.
        List<XmlNode> nodesInOrder = phase == 1 ? new List<>(this.routeNodes) : this.routeNodes;
        if (phase == 1) {
            nodesInOrder.reverse();
        }

        Iterator<XmlNode> nodeIterator = nodesInOrder.iterator();
        try {
            while(nodeIterator.hasNext()) {
                XmlNode node = nodeIterator.next();
                IGenericCollection<EventHandler> handlers = node.getListeners(this.routedEvent, phase);
                // The source changes only when this node has handlers, so a node without handlers
                // for this phase leaves the previous node as source.
                if (handlers.size() > 0) {
                    this.routedEvent.setSource(node);
                }

                Iterator<EventHandler> handlerIterator = handlers.iterator();

                try {
                    while(handlerIterator.hasNext()) {
                        EventHandler handler = handlerIterator.next();
                        if (!this.invokeHandler(handler)) {
                            // Returning here stops the remaining handlers on this node and all
                            // later nodes; the finally blocks still dispose both iterators.
                            return false;
                        }
                    }
                } finally {
                    if (ObjectCasts.isDisposable(handlerIterator, IDisposable.class)) {
                        IDisposable disposableHandlers = (IDisposable)handlerIterator;
                        disposableHandlers.dispose();
                    }

                }
            }

            return true;
        } finally {
            if (ObjectCasts.isDisposable(nodeIterator, IDisposable.class)) {
                IDisposable disposableNodes = (IDisposable)nodeIterator;
                disposableNodes.dispose();
            }

        }
    }

    /**
     * Calls the handler, then reports whether routing may go on; a stop() made inside the handler
     * takes effect right after it returns.
     */
    public final boolean invokeHandler(EventHandler handler) {
        handler.invoke(this.routedEvent);
        return !this.stopped;
    }

    private void buildRoute() {
        this.addIfListening(this.target);
        // Walks up through getParent3 until it returns null, so the last entry is the top-most
        // ancestor that has a listener.
        for(XmlNode node = this.target.getParent3(); node != null; node = node.getParent3()) {
            this.addIfListening(node);
        }

    }

    private void addIfListening(XmlNode node) {
        if (node.hasListener(this.routedEvent)) {
            this.routeNodes.addItem(node);
        }

    }
}
