/*
 * Makes the cite string of a quote element readable and writable from scripts under the class name
 * HTMLQuoteElement, declared as a subclass of HTMLElement. registerProperties adds one entry whose
 * anonymous getter and setter forward to the private getCite and setCite, which convert between
 * the element's Java String and ScriptValue.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLQuoteElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.typeutils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;

/**
 * Exposes the properties of HTMLQuoteElement to scripts.
 */
public class QuoteElementBinding extends ElementBinding2<HTMLQuoteElement> {
    public QuoteElementBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getClassName() {
        return "HTMLQuoteElement";
    }

    @Override
    public String getSuperClassName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // The getter and setter here are thin adapters; the conversion work sits in getCite and
        // setCite below.
        registry.register("cite", 3, new ValueGetter<HTMLQuoteElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLQuoteElement instance) {
                return getCite(instance);
            }
        }, new ValueSetter<HTMLQuoteElement, ScriptValue>() {
            @Override
            public void setValue(HTMLQuoteElement instance, ScriptValue value) {
                setCite(instance, value);
            }
        });
    }

    private ScriptValue getCite(HTMLQuoteElement instance) {
        return toScriptValue((Object) instance.getCite());
    }

    private void setCite(HTMLQuoteElement instance, ScriptValue value) {
        // The script value is first turned into its string form, then passed through
        // Convert2.changeType with the String type before the cast, so an assignment such as
        // el.cite = 42 reaches setCite as whatever string toStringValue yields for 42.
        instance.setCite((String)Convert2.changeType(value.toStringValue(), TypeHelper.toType(String.class)));
    }
}
