/*
 * Exposes an option element's properties to scripts through a property table. registerProperties
 * adds one entry per property to a PropertyRegistry, each pairing a getter callback with either a
 * setter callback or null. Getters read from the HTMLOptionElement and pass the result to the
 * inherited toScriptValue, boxing primitive booleans and ints first. Setters take the script
 * value's object form, convert it with Convert2.changeType to boolean or String, and write it back
 * to the element. The form property instead returns a wrapper built with the context given to the
 * constructor.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLOptionElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.interop.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;

/** Exposes the properties of {@code HTMLOptionElement} to scripts. */
public class OptionElementBridge extends ElementBinding2<HTMLOptionElement> {
    /**
     * The context goes to the base binding, and getForm later reads it back through getContext
     * when wrapping the owning form.
     */
    public OptionElementBridge(HtmlContext htmlContext) {
        super(htmlContext);
    }

    /**
     * Scripts see instances under this interface name.
     */
    @Override
    public String getInterfaceName() {
        return "HTMLOptionElement";
    }

    @Override
    public String getBaseInterfaceName() {
        return "HTMLElement";
    }

    /**
     * Each property passed 1 here has a null setter (form, text, index), while each passed 3 has a
     * setter (defaultSelected, disabled, label, selected, value). The anonymous callbacks only
     * forward to the private methods below, so conversion rules live in those methods.
     */
    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Passing null as the setter leaves form with no write path from this binding.
        registry.addProperty("form", 1, new ValueGetter<HTMLOptionElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLOptionElement element) {
                return getForm(element);
            }
        }, null);
        registry.addProperty("defaultSelected", 3, new ValueGetter<HTMLOptionElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLOptionElement element) {
                return getDefaultSelected(element);
            }
        }, new ValueSetter<HTMLOptionElement, ScriptValue>() {
            @Override
            public void set(HTMLOptionElement element, ScriptValue value) {
                setDefaultSelected(element, value);
            }
        });
        registry.addProperty("text", 1, new ValueGetter<HTMLOptionElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLOptionElement element) {
                return getText(element);
            }
        }, null);
        // index gets only a getter, so scripts can read the option's position but this binding
        // gives no way to change it.
        registry.addProperty("index", 1, new ValueGetter<HTMLOptionElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLOptionElement element) {
                return getIndex(element);
            }
        }, null);
        registry.addProperty("disabled", 3, new ValueGetter<HTMLOptionElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLOptionElement element) {
                return getDisabled(element);
            }
        }, new ValueSetter<HTMLOptionElement, ScriptValue>() {
            @Override
            public void set(HTMLOptionElement element, ScriptValue value) {
                setDisabled(element, value);
            }
        });
        registry.addProperty("label", 3, new ValueGetter<HTMLOptionElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLOptionElement element) {
                return getLabel(element);
            }
        }, new ValueSetter<HTMLOptionElement, ScriptValue>() {
            @Override
            public void set(HTMLOptionElement element, ScriptValue value) {
                setLabel(element, value);
            }
        });
        registry.addProperty("selected", 3, new ValueGetter<HTMLOptionElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLOptionElement element) {
                return getSelected(element);
            }
        }, new ValueSetter<HTMLOptionElement, ScriptValue>() {
            @Override
            public void set(HTMLOptionElement element, ScriptValue value) {
                setSelected(element, value);
            }
        });
        registry.addProperty("value", 3, new ValueGetter<HTMLOptionElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLOptionElement element) {
                return getValue(element);
            }
        }, new ValueSetter<HTMLOptionElement, ScriptValue>() {
            @Override
            public void set(HTMLOptionElement element, ScriptValue value) {
                setValue(element, value);
            }
        });
    }

    /**
     * The form is narrowed to DOMObject first. When asType yields null the property reads as null;
     * otherwise the object is wrapped with this binding's context and the wrapper's script value
     * is returned.
     */
    private ScriptValue getForm(HTMLOptionElement element) {
        DOMObject object = TypeHelper.asType(element.getForm(), DOMObject.class);
        return object != null ? DOMObjectWrapper.wrap(object, getContext()).getScriptValue() : null;
    }

    private ScriptValue getDefaultSelected(HTMLOptionElement element) {
        // The primitive boolean is boxed before toScriptValue, as are the other boolean and int
        // getters.
        return toScriptValue(TypeHelper.box(Boolean.valueOf(element.getDefaultSelected())));
    }

    /**
     * Conversion runs in four steps: take the script value's object, change it to the boolean
     * type, unbox the result as boolean, then call booleanValue. For example, an object of
     * Boolean.TRUE ends as true and sets the flag on the element.
     */
    private void setDefaultSelected(HTMLOptionElement element, ScriptValue property) {
        element.setDefaultSelected(
                TypeHelper.unbox(Convert2.changeType(property.toObject(), TypeHelper.typeOf(boolean.class)),
                        boolean.class).booleanValue());
    }

    private ScriptValue getText(HTMLOptionElement element) {
        return toScriptValue((Object) element.getText());
    }

    /**
     * The element's int index is boxed the same way the boolean getters box their flags.
     */
    private ScriptValue getIndex(HTMLOptionElement element) {
        return toScriptValue(TypeHelper.box(Integer.valueOf(element.getIndex())));
    }

    private ScriptValue getDisabled(HTMLOptionElement element) {
        return toScriptValue(TypeHelper.box(Boolean.valueOf(element.getDisabled())));
    }

    /**
     * Uses the same boolean conversion chain as setDefaultSelected, so both setters treat a given
     * script value identically.
     */
    private void setDisabled(HTMLOptionElement element, ScriptValue property) {
        element.setDisabled(
                TypeHelper.unbox(Convert2.changeType(property.toObject(), TypeHelper.typeOf(boolean.class)),
                        boolean.class).booleanValue());
    }

    private ScriptValue getLabel(HTMLOptionElement element) {
        return toScriptValue((Object) element.getLabel());
    }

    /**
     * The script value's object is changed to the String type and cast, then written to the
     * element with no further checks.
     */
    private void setLabel(HTMLOptionElement element, ScriptValue property) {
        element.setLabel((String) Convert2.changeType(property.toObject(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getSelected(HTMLOptionElement element) {
        return toScriptValue(TypeHelper.box(Boolean.valueOf(element.getSelected())));
    }

    /**
     * Same boolean conversion as the other boolean setters; only the element call differs.
     */
    private void setSelected(HTMLOptionElement element, ScriptValue property) {
        element.setSelected(
                TypeHelper.unbox(Convert2.changeType(property.toObject(), TypeHelper.typeOf(boolean.class)),
                        boolean.class).booleanValue());
    }

    private ScriptValue getValue(HTMLOptionElement element) {
        return toScriptValue((Object) element.getValue());
    }

    /**
     * Mirrors setLabel: the object is converted to String and stored through setValue.
     */
    private void setValue(HTMLOptionElement element, ScriptValue property) {
        element.setValue((String) Convert2.changeType(property.toObject(), TypeHelper.typeOf(String.class)));
    }
}
