/*
 * Binds listener registration, listener removal and event dispatch on an EventTarget to script.
 * addEventListener and removeEventListener share one argument shape: a type string, a listener and
 * an optional capture flag. A listener that is not already an IEventListener comes from the active
 * document's implementation, which must also be an EventListenerFactory, so both calls need the
 * context to have an active document. dispatchEvent returns the target's boolean result, boxed
 * into a script value.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.EventTarget;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.Event;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.events.IEventListener;
import com.belvovio.parser.internal.c.a.p.internal.html.services.EventListenerFactory;
import com.belvovio.parser.internal.c.a.p.internal.delegates.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class EventTargetBinding extends ElementBinding2<EventTarget> {
    public EventTargetBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getTypeName() {
        return "EventTarget";
    }

    @Override
    protected void defineMembers(PropertyRegistry propertyRegistry) {
        propertyRegistry.defineAction("addEventListener", new ValueSetter<EventTarget, ScriptValue[]>() {
            @Override
            public void set(EventTarget target, ScriptValue[] value) {
                addListener(target, value);
            }
        });

        propertyRegistry.defineAction("removeEventListener", new ValueSetter<EventTarget, ScriptValue[]>() {
            @Override
            public void set(EventTarget target, ScriptValue[] value) {
                removeListener(target, value);
            }
        });

        propertyRegistry.defineMethod("dispatchEvent", new MethodInvoker<EventTarget, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(EventTarget target, ScriptValue[] parameters) {
                return dispatchEvent(target, parameters);
            }
        });
    }

    private void addListener(EventTarget eventTarget, ScriptValue[] arguments) {
        String type = (String) arguments[0].getValue();
        // The ScriptValue itself, not its getValue() result, is what is checked for being an
        // IEventListener.
        IEventListener listener = TypeHelper.castAs(arguments[1], IEventListener.class);
        if (listener == null) {
            // Script callbacks that are not native listeners get a listener from the document's implementation
            EventListenerFactory factory = (EventListenerFactory) getContext().getActiveDocument().getImplementation();
            listener = factory.createListener(eventTarget, arguments[1]);
        }

        // The flag is read only when exactly three arguments are given, converted to boolean
        // through Convert2.changeType. With two arguments, or with four or more, capture defaults
        // to false, so ("click", fn, true, x) registers without capture.
        boolean useCapture = arguments.length == 3 ? TypeHelper.unbox(Convert2.changeType(arguments[2].getValue(), TypeHelper.typeOf(boolean.class)), boolean.class) : false;
        eventTarget.addEventListener(type, listener, useCapture);
    }

    private void removeListener(EventTarget eventTarget, ScriptValue[] arguments) {
        IEventListener listener = TypeHelper.castAs(arguments[1], IEventListener.class);
        if (listener == null) {
            // Removal builds its listener the same way addListener does, from the same factory and
            // arguments.
            EventListenerFactory factory = (EventListenerFactory) getContext().getActiveDocument().getImplementation();
            listener = factory.createListener(eventTarget, arguments[1]);
        }

        boolean useCapture = arguments.length == 3 ? TypeHelper.unbox(Convert2.changeType(arguments[2].getValue(), TypeHelper.typeOf(boolean.class)), boolean.class) : false;
        eventTarget.removeEventListener((String) arguments[0].getValue(), listener, useCapture);
    }

    private ScriptValue dispatchEvent(EventTarget eventTarget, ScriptValue[] arguments) {
        // The first ScriptValue must already hold a Java Event; the boolean from dispatchEvent is
        // boxed before conversion.
        return toScriptValue(TypeHelper.box(eventTarget.dispatchEvent((Event) arguments[0].getValue())));
    }
}
