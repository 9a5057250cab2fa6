/*
 * Exposes ICSSPageRule objects to scripts as "CSSPageRule", with "CSSRule" as the script parent
 * class. selectorText is registered with both a getter and a setter, while style has only a
 * getter. Strings pass straight through toScriptValue, whereas the style object is wrapped as a
 * DOM object in this binding's HtmlContext.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSPageRule;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DomObjectWrapper;

public class CSSPageRuleBinding extends ElementBinding2<ICSSPageRule> {
    public CSSPageRuleBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getClassName() {
        return "CSSPageRule";
    }

    @Override
    public String getSuperClassName() {
        return "CSSRule";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // selectorText is the only property here registered with flag 3 and a non-null setter;
        // style below uses flag 1 and no setter.
        registry.defineProperty("selectorText", 3,
                new ValueGetter<ICSSPageRule, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSSPageRule obj) {
                        return getSelectorTextValue(obj);
                    }
                },
                new ValueSetter<ICSSPageRule, ScriptValue>() {
                    @Override
                    public void set(ICSSPageRule obj, ScriptValue value) {
                        setSelectorTextValue(obj, value);
                    }
                });
        registry.defineProperty("style", 1,
                new ValueGetter<ICSSPageRule, ScriptValue>() {
                    @Override
                    public ScriptValue get(ICSSPageRule obj) {
                        return getStyleValue(obj);
                    }
                },
                null);
    }

    private ScriptValue getSelectorTextValue(ICSSPageRule obj) {
        return toScriptValue((Object) obj.getSelectorText());
    }

    private void setSelectorTextValue(ICSSPageRule obj, ScriptValue value) {
        // The assigned script value is first turned into a Java object, then converted to a String
        // by Convert2. A value of another type is therefore converted rather than rejected before
        // setSelectorText sees it.
        obj.setSelectorText((String) Convert2.changeType(value.toObject(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getStyleValue(ICSSPageRule obj) {
        DOMObject result;
        // When the style cannot be cast to DOMObject, or is null, the getter returns null instead
        // of wrapping anything.
        result = TypeHelper.safeCast(obj.getStyle(), DOMObject.class);
        return result != null ? DomObjectWrapper.wrap(result, getContext()).getScriptValue() : null;
    }
}
