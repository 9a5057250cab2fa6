/*
 * Lets script call handleEvent on a native IEventListener, registered as an action because it
 * returns nothing to script.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.Event;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.IEventListener;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;

public class EventListenerBinding extends ElementBinding2<IEventListener> {
    public EventListenerBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getTypeName() {
        return "EventListener";
    }

    @Override
    protected void defineMembers(PropertyRegistry propertyRegistry) {
        // defineAction takes a ValueSetter, whose set receives the whole argument array and yields
        // no result.
        propertyRegistry.defineAction("handleEvent", new ValueSetter<IEventListener, ScriptValue[]>() {
            @Override
            public void set(IEventListener target, ScriptValue[] value) {
                invokeHandleEvent(target, value);
            }
        });
    }

    private void invokeHandleEvent(IEventListener target, ScriptValue[] value) {
        // Only the first argument is used, and its Java value must already be an Event; otherwise
        // the cast throws ClassCastException, and an empty array throws
        // ArrayIndexOutOfBoundsException.
        target.handleEvent((Event) value[0].getValue());
    }
}
