/*
 * Exposes an is-index element to scripts through two properties. The first is a read-only form
 * reference and the second is a prompt string that can be read and written. The form getter
 * returns a DOMObjectWrapper script value, built with this binding's context, only when the
 * element's form is a DOMObject. The prompt accessors use the same string conversion as the other
 * element bindings.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HTMLIsIndexElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert;

public class IsIndexElementBinding extends ElementBinding2<HTMLIsIndexElement> {

    public IsIndexElementBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getTypeName() {
        return "HTMLIsIndexElement";
    }

    @Override
    public String getParentTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry propertyRegistry) {
        // form is registered with 1 and a null setter, unlike the prompt entry, which passes 3 and
        // both accessors. This binding defines no way for a script to assign form.
        propertyRegistry.register("form", 1, new ValueGetter<HTMLIsIndexElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLIsIndexElement element) {
                return IsIndexElementBinding.this.getForm(element);
            }
        }, null);
        propertyRegistry.register("prompt", 3, new ValueGetter<HTMLIsIndexElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLIsIndexElement element) {
                return IsIndexElementBinding.this.getPrompt(element);
            }
        }, new ValueSetter<HTMLIsIndexElement, ScriptValue>() {
            @Override
            public void set(HTMLIsIndexElement element, ScriptValue scriptValue) {
                IsIndexElementBinding.this.setPrompt(element, scriptValue);
            }
        });
    }

    private ScriptValue getForm(HTMLIsIndexElement element) {
        // The form is exposed only when it is a DOM object; otherwise the property is null.
        DOMObject domObject = TypeHelper.safeCast(element.getForm(), DOMObject.class);
        // The wrapper is obtained through getOrCreate with getBindingContext(), and its
        // asScriptValue result is returned. A form that is not a DOMObject yields a Java null, not
        // a wrapped value.
        return domObject != null ? DOMObjectWrapper.getOrCreate(domObject, getBindingContext()).asScriptValue() : null;
    }

    private ScriptValue getPrompt(HTMLIsIndexElement element) {
        return toScriptValue((Object) element.getPrompt());
    }

    private void setPrompt(HTMLIsIndexElement element, ScriptValue scriptValue) {
        // The prompt setter follows the same unwrap, convert, cast order as the setters in the
        // other element bindings.
        element.setPrompt((String) Convert.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }
}
