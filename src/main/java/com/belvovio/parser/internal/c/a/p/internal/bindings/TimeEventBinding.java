/*
 * Presents a TimeEvent to script with Event as its script supertype, offering view and detail as
 * getter-only properties and initTimeEvent as an action. view wraps the event's view for script
 * when it is a DOMObject. detail is boxed and converted. initTimeEvent unpacks three positional
 * arguments into the native call.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.events.TimeEvent;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.views.IAbstractView;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class TimeEventBinding extends ElementBinding2<TimeEvent> {
    public TimeEventBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getTypeName() {
        return "TimeEvent";
    }

    @Override
    public String getSuperTypeName() {
        return "Event";
    }

    @Override
    protected void defineMembers(PropertyRegistry propertyRegistry) {
        // null in the setter position leaves view without a write handler; detail below is
        // registered the same way.
        propertyRegistry.defineProperty("view", 1, new ValueGetter<TimeEvent, ScriptValue>() {
            @Override
            public ScriptValue get(TimeEvent target) {
                return getView(target);
            }
        }, null);

        propertyRegistry.defineProperty("detail", 1, new ValueGetter<TimeEvent, ScriptValue>() {
            @Override
            public ScriptValue get(TimeEvent target) {
                return getDetail(target);
            }
        }, null);

        propertyRegistry.defineAction("initTimeEvent", new ValueSetter<TimeEvent, ScriptValue[]>() {
            @Override
            public void set(TimeEvent target, ScriptValue[] value) {
                initTimeEvent(target, value);
            }
        });

    }

    private ScriptValue getView(TimeEvent target) {
        DOMObject obj = TypeHelper.castAs(target.getView(), DOMObject.class);
        // When castAs yields null, getView returns Java null rather than a wrapper.
        if (obj != null) {
            return DOMObjectWrapper.wrap(obj, getContext()).getScriptValue();
        }
        return null;
    }

    private ScriptValue getDetail(TimeEvent target) {
        return toScriptValue(TypeHelper.box(target.getDetail()));
    }

    private void initTimeEvent(TimeEvent target, ScriptValue[] arguments) {
        // Argument 0 is cast to String and argument 1 straight to IAbstractView from their Java
        // values. Argument 2 goes through Convert2.changeType to long, so a script number of
        // another type is converted instead of failing the cast. Fewer than three arguments throws
        // ArrayIndexOutOfBoundsException.
        target.initTimeEvent(
            (String) arguments[0].getValue(),
            (IAbstractView) arguments[1].getValue(),
            TypeHelper.unbox(Convert2.changeType(arguments[2].getValue(), TypeHelper.typeOf(long.class)), long.class));
    }
}
