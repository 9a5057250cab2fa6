/*
 * Exposes an HTMLModElement to script as HTMLModElement, child of HTMLElement, with read-write
 * cite and dateTime properties. Each property gets a getter and a setter adapter that forward to
 * private helpers here. The helpers pass the element's String values to toScriptValue and convert
 * incoming script values to String with Convert2 before writing them back.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HTMLModElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class ModElementPrototype extends ElementBinding2<HTMLModElement> {
    public ModElementPrototype(HtmlContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "HTMLModElement";
    }

    @Override
    public String getParentName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        registry.defineProperty("cite", 3, new ValueGetter<HTMLModElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLModElement target) {
                return getCite(target);
            }
        }, new ValueSetter<HTMLModElement, ScriptValue>() {
            @Override
            public void set(HTMLModElement target, ScriptValue value) {
                setCite(target, value);
            }
        });
        // dateTime is handled as a plain String: the setter converts only to String, so this
        // binding does no date parsing or format check.
        registry.defineProperty("dateTime", 3, new ValueGetter<HTMLModElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLModElement target) {
                return getDateTime(target);
            }
        }, new ValueSetter<HTMLModElement, ScriptValue>() {
            @Override
            public void set(HTMLModElement target, ScriptValue value) {
                setDateTime(target, value);
            }
        });
    }

    private ScriptValue getCite(HTMLModElement target) {
        return toScriptValue((java.lang.Object) target.getCite());
    }

    private void setCite(HTMLModElement target, ScriptValue value) {
        // Any script value is first converted to String by Convert2, so a number given for cite
        // reaches setCite in its String form.
        target.setCite((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getDateTime(HTMLModElement target) {
        // Returns the stored dateTime String as it is, without reformatting.
        return toScriptValue((java.lang.Object) target.getDateTime());
    }

    private void setDateTime(HTMLModElement target, ScriptValue value) {
        target.setDateTime((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
