/*
 * Exposes an HTMLBodyElement to scripts as the HTMLBodyElement interface, with HTMLElement
 * declared as its base, through six string properties that can be both read and written.
 * defineProperties registers each name with an anonymous getter and setter. Each of these only
 * forwards to the matching private helper pair below, so that call is where a script name and a
 * Java accessor are tied together. Getters hand the element's value to toScriptValue. Setters
 * first turn the incoming script value into a Java String.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HTMLBodyElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class HTMLBodyElementBinding extends ElementBinding2<HTMLBodyElement> {
    public HTMLBodyElementBinding(HtmlContext context) {
        super(context);
    }
    @Override
    public String getInterfaceName(){return "HTMLBodyElement";}
    @Override
    public String getBaseName(){return "HTMLElement";}
    /**
     * Every property here uses the flag value 3, where the getter-only File properties use 1. A
     * new property needs its own getter and setter wrappers pointing at a new pair of helpers.
     */
    @Override
    protected void defineProperties(PropertyRegistry registry) {
        registry.defineProperties("aLink", 3,
                new ValueGetter<HTMLBodyElement, ScriptValue>() { @Override public ScriptValue getValue(HTMLBodyElement  element) { return getALink(element); } },
                new ValueSetter<HTMLBodyElement, ScriptValue>() { @Override public void setValue(HTMLBodyElement  element, ScriptValue value) { setALink(element, value); } });
        registry.defineProperties("background", 3,
                new ValueGetter<HTMLBodyElement, ScriptValue>() { @Override public ScriptValue getValue(HTMLBodyElement  element) { return getBackground(element); } },
                new ValueSetter<HTMLBodyElement, ScriptValue>() { @Override public void setValue(HTMLBodyElement  element, ScriptValue value) { setBackground(element, value); } });
        registry.defineProperties("bgColor", 3,
                new ValueGetter<HTMLBodyElement, ScriptValue>() { @Override public ScriptValue getValue(HTMLBodyElement  element) { return getBgColor(element); } },
                new ValueSetter<HTMLBodyElement, ScriptValue>() { @Override public void setValue(HTMLBodyElement  element, ScriptValue value) { setBgColor(element, value); } });
        registry.defineProperties("link", 3,
                new ValueGetter<HTMLBodyElement, ScriptValue>() { @Override public ScriptValue getValue(HTMLBodyElement  element) { return getLink(element); } },
                new ValueSetter<HTMLBodyElement, ScriptValue>() { @Override public void setValue(HTMLBodyElement  element, ScriptValue value) { setLink(element, value); } });
        registry.defineProperties("text", 3,
                new ValueGetter<HTMLBodyElement, ScriptValue>() { @Override public ScriptValue getValue(HTMLBodyElement  element) { return getText(element); } },
                new ValueSetter<HTMLBodyElement, ScriptValue>() { @Override public void setValue(HTMLBodyElement  element, ScriptValue value) { setText(element, value); } });
        registry.defineProperties("vLink", 3,
                new ValueGetter<HTMLBodyElement, ScriptValue>() { @Override public ScriptValue getValue(HTMLBodyElement  element) { return getVLink(element); } },
                new ValueSetter<HTMLBodyElement, ScriptValue>() { @Override public void setValue(HTMLBodyElement  element, ScriptValue value) { setVLink(element, value); } });
    }
    /**
     * The Object cast fixes at compile time which toScriptValue overload receives the String
     * returned by the element.
     */
    private ScriptValue getALink(HTMLBodyElement element) { return toScriptValue((Object) element.getALink()); }
    /**
     * value.toObject() unwraps the script value, and Convert2.changeType converts it to the type
     * TypeHelper resolves for String. The result is then cast to String. A null value argument
     * fails at toObject, and a converted result that is not a String fails at the cast with
     * ClassCastException.
     */
    private void setALink(HTMLBodyElement element, ScriptValue value) { element.setALink((String) Convert2.changeType(value.toObject(), TypeHelper.resolveType(String.class))); }
    private ScriptValue getBackground(HTMLBodyElement element) { return toScriptValue((Object) element.getBackground()); }
    /**
     * Uses the same conversion path as setALink, and the converted string is stored with no
     * checking in this binding.
     */
    private void setBackground(HTMLBodyElement element, ScriptValue value) { element.setBackground((String) Convert2.changeType(value.toObject(), TypeHelper.resolveType(String.class))); }
    private ScriptValue getBgColor(HTMLBodyElement element) { return toScriptValue((Object) element.getBgColor()); }
    /**
     * The colour is passed through as a plain String, and this binding does no colour parsing or
     * validation.
     */
    private void setBgColor(HTMLBodyElement element, ScriptValue value) { element.setBgColor((String) Convert2.changeType(value.toObject(), TypeHelper.resolveType(String.class))); }
    private ScriptValue getLink(HTMLBodyElement element) { return toScriptValue((Object) element.getLink()); }
    /**
     * Each setter repeats the conversion call rather than sharing a helper, so a change to how
     * strings are converted must be made in all six.
     */
    private void setLink(HTMLBodyElement element, ScriptValue value) { element.setLink((String) Convert2.changeType(value.toObject(), TypeHelper.resolveType(String.class))); }
    private ScriptValue getText(HTMLBodyElement element) { return toScriptValue((Object) element.getText()); }
    /**
     * Follows the same unwrap, convert and cast sequence as the other setters.
     */
    private void setText(HTMLBodyElement element, ScriptValue value) { element.setText((String) Convert2.changeType(value.toObject(), TypeHelper.resolveType(String.class))); }
    private ScriptValue getVLink(HTMLBodyElement element) { return toScriptValue((Object) element.getVLink()); }
    /**
     * Follows the same conversion, so a non-String result fails here just as it does for aLink.
     */
    private void setVLink(HTMLBodyElement element, ScriptValue value) { element.setVLink((String) Convert2.changeType(value.toObject(), TypeHelper.resolveType(String.class))); }
}
