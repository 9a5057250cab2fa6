/*
 * Exposes the align attribute of a heading element to scripts as a single property that can be
 * read and written. defineProperties registers one getter and one setter, each of which hands off
 * to a private method on the enclosing binding. The getter passes the element's align value
 * through the inherited toScriptValue. The setter converts the incoming script value to a String
 * before storing it.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HTMLHeadingElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert;

/**
 * Only the element type, the two type names and the property set are supplied here; everything
 * else comes from ElementBinding2.
 */
public class HeadingElementBinding extends ElementBinding2<HTMLHeadingElement> {

    public HeadingElementBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getTypeName() {
        return "HTMLHeadingElement";
    }

    @Override
    public String getParentTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry propertyRegistry) {
        // The anonymous accessors call through HeadingElementBinding.this because a bare this
        // inside them would mean the anonymous instance. That qualified form is how they reach the
        // private getAlign and setAlign methods.
        propertyRegistry.register("align", 3, new ValueGetter<HTMLHeadingElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLHeadingElement element) {
                return HeadingElementBinding.this.getAlign(element);
            }
        }, new ValueSetter<HTMLHeadingElement, ScriptValue>() {
            @Override
            public void set(HTMLHeadingElement element, ScriptValue scriptValue) {
                HeadingElementBinding.this.setAlign(element, scriptValue);
            }
        });
    }

    private ScriptValue getAlign(HTMLHeadingElement element) {
        return toScriptValue((Object) element.getAlign());
    }

    private void setAlign(HTMLHeadingElement element, ScriptValue scriptValue) {
        // Convert.changeType returns an Object, so the cast to String throws ClassCastException if
        // the conversion produces some other type.
        element.setAlign((String) Convert.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }
}
