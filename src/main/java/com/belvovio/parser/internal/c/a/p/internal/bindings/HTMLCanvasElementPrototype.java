/*
 * Exposes an HTMLCanvasElement to script under the type name HTMLCanvasElement, with HTMLElement
 * as parent: width and height as read-write numeric properties, and toDataURL and getContext as
 * callable methods. defineMembers registers anonymous delegates that forward to private helpers.
 * Property getters box the element's numeric values before toScriptValue, setters coerce raw
 * script values to long, and methods read positional arguments from the ScriptValue array they
 * receive. getContext wraps its result as a DOM object through DOMObjectWrapper with the binding's
 * context, or returns null.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HTMLCanvasElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.delegates.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class HTMLCanvasElementPrototype extends ElementBinding2<HTMLCanvasElement> {
    public HTMLCanvasElementPrototype(HtmlContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "HTMLCanvasElement";
    }

    @Override
    public String getParentTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void defineMembers(PropertyRegistry registry) {
        registry.define("width", 3, new ValueGetter<HTMLCanvasElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLCanvasElement target) {
                return getWidth(target);
            }
        }, new ValueSetter<HTMLCanvasElement, ScriptValue>() {
            @Override
            public void set(HTMLCanvasElement target, ScriptValue value) {
                setWidth(target, value);
            }
        });
        registry.define("height", 3, new ValueGetter<HTMLCanvasElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLCanvasElement target) {
                return getHeight(target);
            }
        }, new ValueSetter<HTMLCanvasElement, ScriptValue>() {
            @Override
            public void set(HTMLCanvasElement target, ScriptValue value) {
                setHeight(target, value);
            }
        });
        // Methods are registered with neither a flag value nor a setter; each invoker receives the
        // full argument array and its helper decides which indexes to read.
        registry.define("toDataURL", new MethodInvoker<HTMLCanvasElement, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HTMLCanvasElement target, ScriptValue[] argument) {
                return toDataURL(target, argument);
            }
        });
        registry.define("getContext", new MethodInvoker<HTMLCanvasElement, ScriptValue[], ScriptValue>() {
            @Override
            public ScriptValue invoke(HTMLCanvasElement target, ScriptValue[] argument) {
                return getContext(target, argument);
            }
        });
    }

    private ScriptValue getWidth(HTMLCanvasElement target) {
        return toScriptValue(TypeHelper.box(target.getWidth()));
    }

    /**
     * The conversion runs in three steps: Convert2.changeType converts the raw value toward the
     * long type, castToPrimitive yields a boxed Long, and longValue unboxes it for the element's
     * setter.
     */
    private void setWidth(HTMLCanvasElement target, ScriptValue value) {
        target.setWidth(TypeHelper.castToPrimitive(Convert2.changeType(value.getRawValue(), TypeHelper.toType(Long.TYPE)), Long.TYPE).longValue());
    }

    private ScriptValue getHeight(HTMLCanvasElement target) {
        return toScriptValue(TypeHelper.box(target.getHeight()));
    }

    /**
     * Uses the same long conversion as setWidth, applied to the height.
     */
    private void setHeight(HTMLCanvasElement target, ScriptValue value) {
        target.setHeight(TypeHelper.castToPrimitive(Convert2.changeType(value.getRawValue(), TypeHelper.toType(Long.TYPE)), Long.TYPE).longValue());
    }

    /**
     * Reads two positional arguments: the first is cast straight to String with no conversion, and
     * the second is converted to double through Convert2 and unboxed. Both come from getValue,
     * unlike the property setters, which use getRawValue. A call must therefore supply at least
     * two arguments.
     */
    private ScriptValue toDataURL(HTMLCanvasElement target, ScriptValue[] argument) {
        return toScriptValue((Object) target.toDataURL((String) argument[0].getValue(), TypeHelper.castToPrimitive(Convert2.changeType(argument[1].getValue(), TypeHelper.toType(Double.TYPE)), Double.TYPE).doubleValue()));
    }

    /**
     * Only the first argument, cast to String, is required. A second argument is cast to Object[]
     * and passed on, and a one-argument call passes null in its place. Only a non-null DOMObject
     * result is wrapped; otherwise script receives null.
     */
    private ScriptValue getContext(HTMLCanvasElement target, ScriptValue[] argument) {
        DOMObject value = (DOMObject) TypeHelper.tryCast(target.getContext((String) argument[0].getValue(), argument.length > 1 ? (Object[]) TypeHelper.castArray(argument[1].getValue(), Object[].class) : null), DOMObject.class);
        return value != null ? DOMObjectWrapper.wrap(value, getContext()).getScriptValue() : null;
    }
}
