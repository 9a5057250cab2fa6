/*
 * Exposes a fieldset element to script through one read-only property, form. registerProperties
 * adds it with an anonymous getter that delegates to getForm, and getForm wraps the element's form
 * as a DOMObject using the binding's context.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLFieldSetElement;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;

public class FieldSetElementBinding extends ElementBinding2<HTMLFieldSetElement> {
    public FieldSetElementBinding(com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext context) {
        super(context);
    }

    @Override
    public String getTypeName(){
        return "HTMLFieldSetElement";
    }

    @Override
    public String getParentTypeName(){
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry){
        // Passing null as the setter registers no write path for form, so it can only be read.
        registry.defineProperty("form", 1, new ValueGetter<HTMLFieldSetElement, ScriptValue>(){
            @Override
            public ScriptValue get(HTMLFieldSetElement o) {
                return getForm(o);
            }
        }, null);
    }

    /**
     * The result is Java null when tryCast gives null. Any other value is wrapped with
     * getContext() and then turned into a ScriptValue.
     */
    private ScriptValue getForm(HTMLFieldSetElement node) {
        com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject form = com.belvovio.parser.internal.c.a.p.internal.runtime.Operators.tryCast(node.getForm(), com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject.class);
        return form != null ? com.belvovio.parser.internal.c.a.p.internal.wrappers.ObjectWrapper.wrap(form, getContext()).toScriptValue() : null;
    }
}
