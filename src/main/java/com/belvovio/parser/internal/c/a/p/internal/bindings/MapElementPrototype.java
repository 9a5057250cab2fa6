/*
 * Exposes an HTMLMapElement to script under the name HTMLMapElement, with HTMLElement as parent,
 * through a read-only areas property and a read-write name property. Each property is registered
 * as an anonymous getter or setter adapter that forwards to a private helper here. The helpers
 * read or write the element and convert between its Java values and ScriptValue.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HTMLMapElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class MapElementPrototype extends ElementBinding2<HTMLMapElement> {
    public MapElementPrototype(HtmlContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "HTMLMapElement";
    }

    @Override
    public String getParentName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // areas passes flag 1 and a null setter, so only a getter is attached; name below passes 3
        // and supplies both adapters.
        registry.defineProperty("areas", 1, new ValueGetter<HTMLMapElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLMapElement target) {
                return getAreas(target);
            }
        }, null);
        registry.defineProperty("name", 3, new ValueGetter<HTMLMapElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLMapElement target) {
                return getName(target);
            }
        }, new ValueSetter<HTMLMapElement, ScriptValue>() {
            @Override
            public void set(HTMLMapElement target, ScriptValue value) {
                setName(target, value);
            }
        });
    }

    private ScriptValue getAreas(HTMLMapElement target) {
        // TypeHelper.as narrows the result of getAreas to DOMObject. When that yields null the
        // getter returns Java null rather than a wrapper; otherwise the object is wrapped with
        // this binding's context and turned into a ScriptValue.
        DOMObject value = TypeHelper.as(target.getAreas(), DOMObject.class);
        return value != null ? DOMObjectWrapper.wrap(value, getContext()).asScriptValue() : null;
    }

    private ScriptValue getName(HTMLMapElement target) {
        return toScriptValue((java.lang.Object) target.getName());
    }

    private void setName(HTMLMapElement target, ScriptValue value) {
        // The raw script value goes through Convert2 with the String type before the cast, so
        // non-string script values reach setName in their String form.
        target.setName((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
