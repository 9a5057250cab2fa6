/*
 * Binds the single align property of an HTMLParagraphElement for script access, under the class
 * name HTMLParagraphElement with HTMLElement as its superclass name. registerProperties attaches a
 * getter that passes the element's align value through toScriptValue. It also attaches a setter
 * that converts the incoming value to String with Convert2.changeType before calling setAlign.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLParagraphElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class HTMLParagraphElementPrototype extends ElementBinding2<HTMLParagraphElement> {

    public HTMLParagraphElementPrototype(HtmlContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "HTMLParagraphElement";
    }

    @Override
    public String getSuperClassName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        registry.register("align", 3, new ValueGetter<HTMLParagraphElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLParagraphElement obj) {
                return getAlign(obj);
            }
        }, new ValueSetter<HTMLParagraphElement, ScriptValue>() {
            @Override
            public void set(HTMLParagraphElement obj, ScriptValue value) {
                setAlign(obj, value);
            }
        });
    }

    private ScriptValue getAlign(HTMLParagraphElement instance) {
        // Neither direction checks align against allowed keywords; the value passes through
        // unchanged apart from the wrapping and the conversion.
        return toScriptValue((Object) instance.getAlign());
    }

    private void setAlign(HTMLParagraphElement instance, ScriptValue value) {
        instance.setAlign((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
