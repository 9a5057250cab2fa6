/*
 * Exposes HTMLButtonElement to script as "HTMLButtonElement", naming "HTMLElement" as its parent
 * class. defineProperties registers form as read-only, with flag 1 and a null setter, and the rest
 * with flag 3 plus a getter and setter; each anonymous callback forwards to a private helper.
 * Getters turn element values into ScriptValues, wrapping the form through DOMObjectWrapper.
 * Setters first convert the incoming script value with Convert.changeType to the type the
 * element's setter takes, then cast it.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.core.engine.markup.internal.functions.ValueGetter;
import com.belvovio.parser.internal.core.engine.markup.internal.functions.ValueSetter;
import com.belvovio.parser.internal.core.engine.markup.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLButtonElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.core.engine.markup.internal.ms.System.Convert;
import com.belvovio.parser.internal.core.engine.markup.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.core.engine.markup.internal.wrappers.DOMObjectWrapper;

public class HTMLButtonElementBinding extends ElementBinding2<HTMLButtonElement> {
    public HTMLButtonElementBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "HTMLButtonElement";
    }

    @Override
    public String getParentClassName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // form has no setter, so script can only read it. Its getter calls getForm on every read,
        // so nothing is cached in this binding.
        registry.addProperty("form", 1,
                new ValueGetter<HTMLButtonElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(HTMLButtonElement value) {
                        return getForm(value);
                    }
                }, null);
        // The remaining six properties share one shape: the getter reads the element field, and
        // the setter converts the value before assigning it. Adding a property means registering
        // both callbacks and writing the matching pair of helpers.
        registry.addProperty("accessKey", 3,
                new ValueGetter<HTMLButtonElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(HTMLButtonElement value) {
                        return getAccessKey(value);
                    }
                },
                new ValueSetter<HTMLButtonElement, ScriptValue>() {
                    @Override
                    public void set(HTMLButtonElement thisObject, ScriptValue value) {
                        setAccessKey(thisObject, value);
                    }
                });
        registry.addProperty("disabled", 3,
                new ValueGetter<HTMLButtonElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(HTMLButtonElement value) {
                        return getDisabled(value);
                    }
                },
                new ValueSetter<HTMLButtonElement, ScriptValue>() {
                    @Override
                    public void set(HTMLButtonElement thisObject, ScriptValue value) {
                        setDisabled(thisObject, value);
                    }
                });
        registry.addProperty("name", 3,
                new ValueGetter<HTMLButtonElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(HTMLButtonElement value) {
                        return getName(value);
                    }
                },
                new ValueSetter<HTMLButtonElement, ScriptValue>() {
                    @Override
                    public void set(HTMLButtonElement thisObject, ScriptValue value) {
                        setName(thisObject, value);
                    }
                });
        registry.addProperty("tabIndex", 3,
                new ValueGetter<HTMLButtonElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(HTMLButtonElement value) {
                        return getTabIndex(value);
                    }
                },
                new ValueSetter<HTMLButtonElement, ScriptValue>() {
                    @Override
                    public void set(HTMLButtonElement thisObject, ScriptValue value) {
                        setTabIndex(thisObject, value);
                    }
                });
        registry.addProperty("type", 3,
                new ValueGetter<HTMLButtonElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(HTMLButtonElement value) {
                        return getType(value);
                    }
                },
                new ValueSetter<HTMLButtonElement, ScriptValue>() {
                    @Override
                    public void set(HTMLButtonElement thisObject, ScriptValue value) {
                        setType(thisObject, value);
                    }
                });
        registry.addProperty("value", 3,
                new ValueGetter<HTMLButtonElement, ScriptValue>() {
                    @Override
                    public ScriptValue get(HTMLButtonElement value) {
                        return getValue(value);
                    }
                },
                new ValueSetter<HTMLButtonElement, ScriptValue>() {
                    @Override
                    public void set(HTMLButtonElement thisObject, ScriptValue value) {
                        setValue(thisObject, value);
                    }
                });
    }

    private ScriptValue getForm(HTMLButtonElement value) {
        // When TypeHelper.asType yields null for what getForm returns, script reads null.
        // Otherwise the form is wrapped with this binding's context.
        DOMObject obj = TypeHelper.asType(value.getForm(), DOMObject.class);
        return obj != null ? DOMObjectWrapper.wrap(obj, getContext()).getScriptValue() : null;
    }

    private ScriptValue getAccessKey(HTMLButtonElement value) {
        return toScriptValue((Object) value.getAccessKey());
    }

    private void setAccessKey(HTMLButtonElement value, ScriptValue scriptValue) {
        // Conversion to String happens before the cast, so the cast only sees what
        // Convert.changeType produced. The same pattern holds for name, type and value below.
        Object convertedValue = Convert.changeType(scriptValue.getValueObject(), TypeHelper.typeOf(String.class));
        value.setAccessKey((String) convertedValue);
    }

    private ScriptValue getDisabled(HTMLButtonElement value) {
        // The primitive boolean passes through TypeHelper.wrap before toScriptValue, mirroring how
        // the setter below unboxes with TypeHelper.cast.
        return toScriptValue(TypeHelper.wrap(value.getDisabled()));
    }

    private void setDisabled(HTMLButtonElement value, ScriptValue scriptValue) {
        // The script value is converted to boolean first, and TypeHelper.cast then yields the
        // primitive passed to setDisabled.
        Object convertedValue = Convert.changeType(scriptValue.getValueObject(), TypeHelper.typeOf(boolean.class));
        value.setDisabled(TypeHelper.cast(convertedValue, boolean.class));
    }

    private ScriptValue getName(HTMLButtonElement value) {
        return toScriptValue((Object) value.getName());
    }

    private void setName(HTMLButtonElement value, ScriptValue scriptValue) {
        Object convertedValue = Convert.changeType(scriptValue.getValueObject(), TypeHelper.typeOf(String.class));
        value.setName((String) convertedValue);
    }

    private ScriptValue getTabIndex(HTMLButtonElement value) {
        // tabIndex is an int on the element and goes through TypeHelper.wrap like the boolean
        // getters.
        return toScriptValue(TypeHelper.wrap(value.getTabIndex()));
    }

    private void setTabIndex(HTMLButtonElement value, ScriptValue scriptValue) {
        // Assignments to tabIndex are converted to int before the cast, so the element's setter
        // always receives a primitive int taken from the Convert.changeType result.
        Object convertedValue = Convert.changeType(scriptValue.getValueObject(), TypeHelper.typeOf(int.class));
        value.setTabIndex(TypeHelper.cast(convertedValue, int.class));
    }

    private ScriptValue getType(HTMLButtonElement value) {
        // type and value are plain strings. The Object cast binds the call to the Object-taking
        // toScriptValue variant, as in getAccessKey.
        return toScriptValue((Object) value.getType());
    }

    private void setType(HTMLButtonElement value, ScriptValue scriptValue) {
        Object convertedValue = Convert.changeType(scriptValue.getValueObject(), TypeHelper.typeOf(String.class));
        value.setType((String) convertedValue);
    }

    private ScriptValue getValue(HTMLButtonElement value) {
        return toScriptValue((Object) value.getValue());
    }

    private void setValue(HTMLButtonElement value, ScriptValue scriptValue) {
        // Like every other setter here, this only changes the element and returns nothing to the
        // script.
        Object convertedValue = Convert.changeType(scriptValue.getValueObject(), TypeHelper.typeOf(String.class));
        value.setValue((String) convertedValue);
    }

}
