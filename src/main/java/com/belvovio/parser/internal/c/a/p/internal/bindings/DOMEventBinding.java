/*
 * Makes DOM Event objects usable from script under the class name "Event". defineProperties fills
 * the registry with phase constants, read-only properties and callable methods. Each of these is
 * backed by a private helper that reads from or acts on the Event passed in. Plain values go
 * through TypeHelper.wrap and toScriptValue, while event targets are wrapped with DOMObjectWrapper
 * against this binding's HtmlContext. construct creates a new Event for script and returns it
 * wrapped the same way.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.core.engine.markup.internal.functions.ValueGetter;
import com.belvovio.parser.internal.core.engine.markup.internal.functions.ValueSetter;
import com.belvovio.parser.internal.core.engine.markup.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.core.engine.markup.internal.html.dom.events.Event;
import com.belvovio.parser.internal.core.engine.markup.internal.ms.System.Convert;
import com.belvovio.parser.internal.core.engine.markup.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.core.engine.markup.internal.wrappers.DOMObjectWrapper;

public class DOMEventBinding extends ElementBinding2<Event> {
    public DOMEventBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "Event";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // The four phase constants take the values 0, 1, 2 and 3, in the order NONE,
        // CAPTURING_PHASE, AT_TARGET, BUBBLING_PHASE. Each goes through TypeHelper.wrapAs with the
        // same second argument 8 before toScriptValue, so all four are built the same way.
        registry.addConstant("NONE", toScriptValue(TypeHelper.wrapAs(0, 8)));
        registry.addConstant("CAPTURING_PHASE", toScriptValue(TypeHelper.wrapAs(1, 8)));
        registry.addConstant("AT_TARGET", toScriptValue(TypeHelper.wrapAs(2, 8)));
        registry.addConstant("BUBBLING_PHASE", toScriptValue(TypeHelper.wrapAs(3, 8)));
        // Every property in this binding is registered with flag 1 and a null setter, so none has
        // a write path here. Each anonymous getter only forwards to the private helper below that
        // reads the same-named Event value.
        registry.addProperty("bubbles", 1,
                new ValueGetter<Event, ScriptValue>() {
                    @Override
                    public ScriptValue get(Event value) {
                        return getBubbles(value);
                    }
                }, null);
        registry.addProperty("cancelable", 1,
                new ValueGetter<Event, ScriptValue>() {
                    @Override
                    public ScriptValue get(Event value) {
                        return getCancelable(value);
                    }
                }, null);
        registry.addProperty("currentTarget", 1,
                new ValueGetter<Event, ScriptValue>() {
                    @Override
                    public ScriptValue get(Event value) {
                        return getCurrentTarget(value);
                    }
                }, null);
        registry.addProperty("eventPhase", 1,
                new ValueGetter<Event, ScriptValue>() {
                    @Override
                    public ScriptValue get(Event value) {
                        return getEventPhase(value);
                    }
                }, null);
        registry.addProperty("target", 1,
                new ValueGetter<Event, ScriptValue>() {
                    @Override
                    public ScriptValue get(Event value) {
                        return getTarget(value);
                    }
                }, null);
        registry.addProperty("timeStamp", 1,
                new ValueGetter<Event, ScriptValue>() {
                    @Override
                    public ScriptValue get(Event value) {
                        return getTimeStamp(value);
                    }
                }, null);
        registry.addProperty("type", 1,
                new ValueGetter<Event, ScriptValue>() {
                    @Override
                    public ScriptValue get(Event value) {
                        return getType(value);
                    }
                }, null);
        registry.addProperty("defaultPrevented", 1,
                new ValueGetter<Event, ScriptValue>() {
                    @Override
                    public ScriptValue get(Event value) {
                        return getDefaultPrevented(value);
                    }
                }, null);
        registry.addProperty("isTrusted", 1,
                new ValueGetter<Event, ScriptValue>() {
                    @Override
                    public ScriptValue get(Event value) {
                        return isTrusted(value);
                    }
                }, null);
        // Methods are registered as ValueSetter callbacks that receive the receiving Event and the
        // full script argument array. Their set methods return nothing to the script side.
        registry.addMethod("initEvent",
                new ValueSetter<Event, ScriptValue[]>() {
                    @Override
                    public void set(Event thisObject, ScriptValue[] value) {
                        invokeInitEvent(thisObject, value);
                    }
                });
        registry.addMethod("preventDefault",
                new ValueSetter<Event, ScriptValue[]>() {
                    @Override
                    public void set(Event thisObject, ScriptValue[] value) {
                        invokePreventDefault(thisObject, value);
                    }
                });
        registry.addMethod("stopPropagation",
                new ValueSetter<Event, ScriptValue[]>() {
                    @Override
                    public void set(Event thisObject, ScriptValue[] value) {
                        invokeStopPropagation(thisObject, value);
                    }
                });
        registry.addMethod("stopImmediatePropagation",
                new ValueSetter<Event, ScriptValue[]>() {
                    @Override
                    public void set(Event thisObject, ScriptValue[] value) {
                        invokeStopImmediatePropagation(thisObject, value);
                    }
                });
    }

    private ScriptValue getBubbles(Event value) {
        return toScriptValue(TypeHelper.wrap(value.getBubbles()));
    }

    private ScriptValue getCancelable(Event value) {
        return toScriptValue(TypeHelper.wrap(value.getCancelable()));
    }

    private ScriptValue getCurrentTarget(Event value) {
        // currentTarget, and target below, return null when TypeHelper.asType yields null for the
        // Java target. Otherwise the DOMObject is wrapped with this binding's context and its
        // ScriptValue is returned.
        DOMObject obj = TypeHelper.asType(value.getCurrentTarget(), DOMObject.class);
        return obj != null ? DOMObjectWrapper.wrap(obj, getContext()).getScriptValue() : null;
    }

    private ScriptValue getEventPhase(Event value) {
        return toScriptValue(TypeHelper.wrap(value.getEventPhase()));
    }

    private ScriptValue getTarget(Event value) {
        DOMObject obj = TypeHelper.asType(value.getTarget(), DOMObject.class);
        return obj != null ? DOMObjectWrapper.wrap(obj, getContext()).getScriptValue() : null;
    }

    private ScriptValue getTimeStamp(Event value) {
        return toScriptValue(TypeHelper.wrap(value.getTimeStamp()));
    }

    private ScriptValue getType(Event value) {
        // The cast to Object makes the call bind to the toScriptValue variant taking an Object,
        // the same pattern used for string values throughout these bindings.
        return toScriptValue((Object) value.getType());
    }

    private ScriptValue getDefaultPrevented(Event value) {
        return toScriptValue(TypeHelper.wrap(value.getDefaultPrevented()));
    }

    private ScriptValue isTrusted(Event value) {
        return toScriptValue(TypeHelper.wrap(value.isTrusted()));
    }

    @Override
    protected ScriptValue construct(ScriptValue[] arguments) {
        Event result = null;
        // The argument count alone picks the path. With zero arguments the active document creates
        // the event via createEvent("EVENT"). With one or more, an Event is built directly from
        // the first argument and the rest are ignored.
        switch (arguments.length) {
            case 0:
                result = getContext().getActiveDocument().createEvent("EVENT");
                break;
            default:
                // The first argument's value must already be a String, or this cast throws
                // ClassCastException. Unlike initEvent, no Convert.changeType step is applied
                // here.
                String type = (String) arguments[0].getValue();
                result = new Event(type);
                break;
        }

        // A null from TypeHelper.asType makes construct return null instead of a wrapped object.
        DOMObject obj = TypeHelper.asType(result, DOMObject.class);
        return obj != null ? DOMObjectWrapper.wrap(obj, getContext()).getScriptValue() : null;}

    /**
     * initEvent reads exactly three arguments, so fewer makes the array indexing throw
     * ArrayIndexOutOfBoundsException, and any extras are ignored. The first is cast straight to
     * String as the type. The second and third are turned into booleans by Convert.changeType,
     * unboxed by TypeHelper.cast, and passed in that order.
     */
    private void invokeInitEvent(Event value,
            ScriptValue[] arguments) {
        value.initEvent((String) arguments[0].getValue(),
                TypeHelper.cast(Convert.changeType(arguments[1].getValue(), TypeHelper.typeOf(boolean.class)), boolean.class),
                TypeHelper.cast(Convert.changeType(arguments[2].getValue(), TypeHelper.typeOf(boolean.class)), boolean.class));
    }

    /**
     * preventDefault, stopPropagation and stopImmediatePropagation all ignore their argument
     * array, so any arguments script passes are dropped.
     */
    private void invokePreventDefault(Event value,
            ScriptValue[] arguments) {
        value.preventDefault();
    }

    private void invokeStopPropagation(Event value,
            ScriptValue[] arguments) {
        value.stopPropagation();
    }

    private void invokeStopImmediatePropagation(Event value,
            ScriptValue[] arguments) {
        value.stopImmediatePropagation();
    }
}
