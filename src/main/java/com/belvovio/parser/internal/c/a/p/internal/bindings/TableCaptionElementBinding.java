/*
 * Exposes the single align property of an HTMLTableCaptionElement as a string getter/setter pair,
 * registered under the name HTMLTableCaptionElement with HTMLElement as its base type name.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.delegates.Getter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.Setter;
import com.belvovio.parser.internal.c.a.p.internal.engine.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTableCaptionElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;

public class TableCaptionElementBinding extends ElementBinding2<HTMLTableCaptionElement> {
    public TableCaptionElementBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getName() {
        return "HTMLTableCaptionElement";
    }

    @Override
    public String getBaseTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry propertyRegistry) {
        // Registered with flag value 3 and both accessors, like the properties of the other
        // bindings; the anonymous classes only forward to getAlign and setAlign.
        propertyRegistry.defineProperty("align", 3, new Getter<HTMLTableCaptionElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLTableCaptionElement htmlTableCaptionElement) {
                return getAlign(htmlTableCaptionElement);
            }
        }, new Setter<HTMLTableCaptionElement, ScriptValue>() {
            @Override
            public void set(HTMLTableCaptionElement htmlTableCaptionElement, ScriptValue value) {
                setAlign(htmlTableCaptionElement, value);
            }
        });
    }

    private ScriptValue getAlign(HTMLTableCaptionElement arg) {
        // The (Object) cast pins overload resolution to a toScriptValue accepting Object.
        return toScriptValue((Object) arg.getAlign());
    }

    private void setAlign(HTMLTableCaptionElement arg, ScriptValue value) {
        // value must be non-null since getValue is called on it; the conversion targets String,
        // and a non-String result throws ClassCastException at the cast.
        arg.setAlign((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
