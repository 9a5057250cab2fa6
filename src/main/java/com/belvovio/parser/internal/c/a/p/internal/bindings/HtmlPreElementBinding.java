/*
 * Exposes the width of a pre element to scripts as a single property backed by the element's int
 * width. defineProperties registers one getter and setter pair whose anonymous delegates forward
 * to two private helpers. The getter boxes the int and wraps it with the inherited toScriptValue.
 * The setter converts the incoming script value to int before storing it on the element.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLPreElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;

public class HtmlPreElementBinding extends ElementBinding2<HTMLPreElement> {
    public HtmlPreElementBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getTypeName() {
        // Reported as this binding's type name, while getSuperTypeName reports HTMLElement as its
        // parent name.
        return "HTMLPreElement";
    }

    @Override
    public String getSuperTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        registry.defineProperty("width", 3, new ValueGetter<HTMLPreElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLPreElement object) {
                return getWidth(object);
            }
        }, new ValueSetter<HTMLPreElement, ScriptValue>() {
            @Override
            public void setValue(HTMLPreElement object, ScriptValue value) {
                setWidth(object, value);
            }
        });
    }

    private ScriptValue getWidth(HTMLPreElement thisArg) {
        // The primitive width is boxed first so toScriptValue receives an object; a width of 80
        // reaches the script as a boxed 80.
        return toScriptValue(TypeHelper.boxValue(thisArg.getWidth()));
    }

    private void setWidth(HTMLPreElement thisArg, ScriptValue propertyValue) {
        // Conversion to the int type runs before unboxing because the element's setter takes a
        // primitive; if either step throws, setWidth is never reached and the element keeps its
        // old width.
        thisArg.setWidth(TypeHelper.unboxValue(Convert2.changeType(propertyValue.getValue(), TypeHelper
                .getType(int.class)), int.class));
    }
}
