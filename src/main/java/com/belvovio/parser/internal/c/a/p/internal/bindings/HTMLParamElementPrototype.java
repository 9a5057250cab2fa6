/*
 * Exposes the name, type, value and valueType properties of an HTMLParamElement to script code,
 * under the class name HTMLParamElement with HTMLElement as its superclass name.
 * registerProperties binds each name to anonymous getter and setter objects that forward to
 * private methods here. The getters hand the element's value to the inherited toScriptValue. The
 * setters extract the raw value from the ScriptValue, coerce it to String with
 * Convert2.changeType, and pass the cast result to the element. All four setters convert to
 * String, so none of them takes the boolean path that the disabled setters use.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLParamElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class HTMLParamElementPrototype extends ElementBinding2<HTMLParamElement> {

    public HTMLParamElementPrototype(HtmlContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "HTMLParamElement";
    }

    @Override
    public String getSuperClassName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Each of the four registrations uses the flag 3 and supplies both accessors.
        registry.register("name", 3, new ValueGetter<HTMLParamElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLParamElement obj) {
                return getName(obj);
            }
        }, new ValueSetter<HTMLParamElement, ScriptValue>() {
            @Override
            public void set(HTMLParamElement obj, ScriptValue value) {
                setName(obj, value);
            }
        });
        registry.register("type", 3, new ValueGetter<HTMLParamElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLParamElement obj) {
                return getType(obj);
            }
        }, new ValueSetter<HTMLParamElement, ScriptValue>() {
            @Override
            public void set(HTMLParamElement obj, ScriptValue value) {
                setType(obj, value);
            }
        });
        registry.register("value", 3, new ValueGetter<HTMLParamElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLParamElement obj) {
                // The private getValue reads the element's value property; it is unrelated to
                // ScriptValue.getValue, which the setters call to extract the raw script value.
                return getValue(obj);
            }
        }, new ValueSetter<HTMLParamElement, ScriptValue>() {
            @Override
            public void set(HTMLParamElement obj, ScriptValue value) {
                setValue(obj, value);
            }
        });
        registry.register("valueType", 3, new ValueGetter<HTMLParamElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLParamElement obj) {
                return getValueType(obj);
            }
        }, new ValueSetter<HTMLParamElement, ScriptValue>() {
            @Override
            public void set(HTMLParamElement obj, ScriptValue value) {
                setValueType(obj, value);
            }
        });
    }

    private ScriptValue getName(HTMLParamElement instance) {
        return toScriptValue((Object) instance.getName());
    }

    private void setName(HTMLParamElement instance, ScriptValue value) {
        instance.setName((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getType(HTMLParamElement instance) {
        return toScriptValue((Object) instance.getType());
    }

    private void setType(HTMLParamElement instance, ScriptValue value) {
        instance.setType((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getValue(HTMLParamElement instance) {
        return toScriptValue((Object) instance.getValue());
    }

    private void setValue(HTMLParamElement instance, ScriptValue value) {
        // value.getValue() is the raw payload of the incoming ScriptValue, converted to String
        // before it reaches the element's setValue.
        instance.setValue((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getValueType(HTMLParamElement instance) {
        return toScriptValue((Object) instance.getValueType());
    }

    private void setValueType(HTMLParamElement instance, ScriptValue value) {
        // valueType is stored as a plain string after conversion, and nothing here limits it to
        // particular keywords.
        instance.setValueType((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
