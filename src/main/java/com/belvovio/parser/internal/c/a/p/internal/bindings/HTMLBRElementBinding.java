/*
 * Exposes HTMLBRElement to script as "HTMLBRElement", with "HTMLElement" as its parent class name.
 * It adds one property, clear, that script can both read and write through the two private helpers
 * below.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.core.engine.markup.internal.functions.ValueGetter;
import com.belvovio.parser.internal.core.engine.markup.internal.functions.ValueSetter;
import com.belvovio.parser.internal.core.engine.markup.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLBRElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.core.engine.markup.internal.ms.System.Convert;
import com.belvovio.parser.internal.core.engine.markup.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;

public class HTMLBRElementBinding extends ElementBinding2<HTMLBRElement> {
    public HTMLBRElementBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "HTMLBRElement";
    }

    @Override
    public String getParentClassName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {

        // Flag 3 is paired here with a non-null setter, whereas the read-only properties in the
        // event binding use flag 1 and a null setter.
        registry.addProperty("clear", 3, new ValueGetter<HTMLBRElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLBRElement value) {
                return getClear(value);
            }
        }, new ValueSetter<HTMLBRElement, ScriptValue>() {
            @Override
            public void set(HTMLBRElement thisObject, ScriptValue value) {
                setClear(thisObject, value);
            }
        });

    }

    private ScriptValue getClear(HTMLBRElement value) {
        return toScriptValue((Object) value.getClear());
    }

    private void setClear(HTMLBRElement value, ScriptValue scriptValue) {
        // The script value is converted to String by Convert.changeType before the cast. This way
        // setClear always receives the result of that conversion rather than the raw script value.
        Object convertedValue = Convert.changeType(scriptValue.getValueObject(), TypeHelper.typeOf(String.class));
        value.setClear((String) convertedValue);
    }

}
