/*
 * Binds an observable property to a node and, through the third constructor, turns each value
 * passed to subscribers into a named DOM event. That constructor always passes notify as true.
 * Only for a non-empty name does it subscribe a callback that builds a generic event and sets it
 * up as non-bubbling and non-cancelable. The callback then dispatches it on the node's owning
 * document rather than on the node.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.dom;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.Event;
import com.belvovio.parser.internal.c.a.p.internal.observables.Observable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

public class NodeEventBinding<T> extends Observable<T, Node> {
    public NodeEventBinding(Node target, String property) {
        super(target, property);
    }

    public NodeEventBinding(Node target, String property, boolean notify) {
        super(target, property, notify);
    }

    public NodeEventBinding(final Node target, String property, final String name) {
        super(target, property, true);

        // A null or empty name leaves the binding with no event side effect.
        if (!StringHelper.isNullOrEmpty(name)) {
            subscribe(com.belvovio.parser.internal.c.a.p.internal.observables.ListenerAdapter.adapt(new com.belvovio.parser.internal.c.a.p.internal.ms.System.Callback<T>() {
                @Override
                public void accept(T arg) {
                    Event evt = target.nodeDocument.createEvent("EVENT");
                    evt.initEvent(name, false, false);
                    target.nodeDocument.dispatchEvent(evt);
                }
            }));
        }
    }
}
