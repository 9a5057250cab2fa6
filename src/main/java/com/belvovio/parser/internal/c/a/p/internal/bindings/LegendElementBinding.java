/*
 * Exposes a legend element to script with one read-only property, form, and two read/write string
 * properties, accessKey and align. registerProperties registers an anonymous getter object for
 * each property, plus setter objects for the two writable ones; all of them forward to private
 * accessors. getForm wraps the element's form as a DOMObject in the binding context. The string
 * getters and setters follow the same toScriptValue and Convert.changeType pattern.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLLegendElement;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;

public class LegendElementBinding extends ElementBinding2<HTMLLegendElement> {
    public LegendElementBinding(com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext context) {
        super(context);
    }

    @Override
    public String getTypeName(){
        return "HTMLLegendElement";
    }

    @Override
    public String getParentTypeName(){
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry){
        // form gets argument 1 and a null setter, unlike the writable properties below, which get
        // 3 and a setter object.
        registry.defineProperty("form", 1, new ValueGetter<HTMLLegendElement, ScriptValue>(){
            @Override
            public ScriptValue get(HTMLLegendElement o) {
                return getForm(o);
            }
        }, null);
        registry.defineProperty("accessKey", 3, new ValueGetter<HTMLLegendElement, ScriptValue>(){
            @Override
            public ScriptValue get(HTMLLegendElement o) {
                return getAccessKey(o);
            }
        }, new ValueSetter<HTMLLegendElement, ScriptValue>(){
            @Override
            public void set(HTMLLegendElement o, ScriptValue value) {
                setAccessKey(o, value);
            }
        });
        registry.defineProperty("align", 3, new ValueGetter<HTMLLegendElement, ScriptValue>(){
            @Override
            public ScriptValue get(HTMLLegendElement o) {
                return getAlign(o);
            }
        }, new ValueSetter<HTMLLegendElement, ScriptValue>(){
            @Override
            public void set(HTMLLegendElement o, ScriptValue value) {
                setAlign(o, value);
            }
        });
    }

    private ScriptValue getForm(HTMLLegendElement node) {
        // A null from tryCast yields a Java null result; any other value is wrapped with
        // getContext() before conversion to a ScriptValue.
        com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject form = com.belvovio.parser.internal.c.a.p.internal.runtime.Operators.tryCast(node.getForm(), com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject.class);
        return form != null ? com.belvovio.parser.internal.c.a.p.internal.wrappers.ObjectWrapper.wrap(form, getContext()).toScriptValue() : null;
    }

    private ScriptValue getAccessKey(HTMLLegendElement node) {
        // The Object cast binds the call to the Object-typed toScriptValue overload.
        return toScriptValue((Object) node.getAccessKey());
    }

    private void setAccessKey(HTMLLegendElement node, ScriptValue value) {
        // Calls toNative() on value directly, so value must not be null; the changeType result
        // must be a String or null for the cast to hold.
        node.setAccessKey((String)com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert.changeType(value.toNative(), com.belvovio.parser.internal.c.a.p.internal.runtime.Operators.typeOf(String.class)));
    }

    private ScriptValue getAlign(HTMLLegendElement node) {
        return toScriptValue((Object) node.getAlign());
    }

    private void setAlign(HTMLLegendElement node, ScriptValue value) {
        // Uses the same conversion and null rule as setAccessKey.
        node.setAlign((String)com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert.changeType(value.toNative(), com.belvovio.parser.internal.c.a.p.internal.runtime.Operators.typeOf(String.class)));
    }
}
