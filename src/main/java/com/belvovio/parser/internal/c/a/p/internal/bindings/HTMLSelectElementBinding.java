/*
 * Registers eleven script-visible properties for select elements and converts values between the
 * element's Java types and ScriptValue in both directions. Each property pairs an anonymous
 * ValueGetter with either an anonymous ValueSetter or null, and each of these only forwards to a
 * private method of this binding. Getters box primitive results with TypeHelper.boxValue, or pass
 * strings as Object, before calling toScriptValue; form and options are instead wrapped as DOM
 * objects bound to the engine. Setters take the raw script value, convert it with
 * Convert2.changeType to the Java target type, unbox primitives, and assign the result to the
 * element.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HTMLSelectElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

/**
 * Exposes the properties of an HTMLSelectElement to scripts.
 */
public class HTMLSelectElementBinding extends ElementBinding2<HTMLSelectElement> {
    /**
     * The context goes straight to the base constructor; this class keeps no state of its own, so
     * every accessor works only on the instance it is handed.
     */
    public HTMLSelectElementBinding(HtmlContext context) {
        super(context);
    }

    /**
     * Returns the fixed name HTMLSelectElement; getParentTypeName below gives HTMLElement as the
     * parent name, and the two strings are the only type metadata this class supplies.
     */
    @Override
    public String getTypeName() {
        return "HTMLSelectElement";
    }

    @Override
    public String getParentTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Every property registered with a null setter here (type, form, options) is passed the
        // flag 1, and every property given a setter is passed 3, so a new property should keep
        // that pairing.
        registry.addProperty("type", 1, new ValueGetter<HTMLSelectElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLSelectElement instance) {
                return HTMLSelectElementBinding.this.getType(instance);
            }
        }, null);
        // The getter and setter objects are anonymous inner classes, so they call back through
        // HTMLSelectElementBinding.this and reach the private methods below for whichever instance
        // the registry hands them.
        registry.addProperty("selectedIndex", 3, new ValueGetter<HTMLSelectElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLSelectElement instance) {
                return HTMLSelectElementBinding.this.getSelectedIndex(instance);
            }
        }, new ValueSetter<HTMLSelectElement, ScriptValue>() {
            @Override
            public void set(HTMLSelectElement instance, ScriptValue value) {
                HTMLSelectElementBinding.this.setSelectedIndex(instance, value);
            }
        });
        registry.addProperty("value", 3, new ValueGetter<HTMLSelectElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLSelectElement instance) {
                return HTMLSelectElementBinding.this.getValue(instance);
            }
        }, new ValueSetter<HTMLSelectElement, ScriptValue>() {
            @Override
            public void set(HTMLSelectElement instance, ScriptValue value) {
                HTMLSelectElementBinding.this.setValue(instance, value);
            }
        });
        // Unlike type, form and options, length is registered with a setter, so scripts can assign
        // to it and the value reaches the element's setLength as an int.
        registry.addProperty("length", 3, new ValueGetter<HTMLSelectElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLSelectElement instance) {
                return HTMLSelectElementBinding.this.getLength(instance);
            }
        }, new ValueSetter<HTMLSelectElement, ScriptValue>() {
            @Override
            public void set(HTMLSelectElement instance, ScriptValue value) {
                HTMLSelectElementBinding.this.setLength(instance, value);
            }
        });
        // The form property has no setter; only the read path through getForm is wired.
        registry.addProperty("form", 1, new ValueGetter<HTMLSelectElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLSelectElement instance) {
                return HTMLSelectElementBinding.this.getForm(instance);
            }
        }, null);
        registry.addProperty("options", 1, new ValueGetter<HTMLSelectElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLSelectElement instance) {
                return HTMLSelectElementBinding.this.getOptions(instance);
            }
        }, null);
        registry.addProperty("disabled", 3, new ValueGetter<HTMLSelectElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLSelectElement instance) {
                return HTMLSelectElementBinding.this.getDisabled(instance);
            }
        }, new ValueSetter<HTMLSelectElement, ScriptValue>() {
            @Override
            public void set(HTMLSelectElement instance, ScriptValue value) {
                HTMLSelectElementBinding.this.setDisabled(instance, value);
            }
        });
        registry.addProperty("multiple", 3, new ValueGetter<HTMLSelectElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLSelectElement instance) {
                return HTMLSelectElementBinding.this.getMultiple(instance);
            }
        }, new ValueSetter<HTMLSelectElement, ScriptValue>() {
            @Override
            public void set(HTMLSelectElement instance, ScriptValue value) {
                HTMLSelectElementBinding.this.setMultiple(instance, value);
            }
        });
        registry.addProperty("name", 3, new ValueGetter<HTMLSelectElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLSelectElement instance) {
                return HTMLSelectElementBinding.this.getName(instance);
            }
        }, new ValueSetter<HTMLSelectElement, ScriptValue>() {
            @Override
            public void set(HTMLSelectElement instance, ScriptValue value) {
                HTMLSelectElementBinding.this.setName(instance, value);
            }
        });
        registry.addProperty("size", 3, new ValueGetter<HTMLSelectElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLSelectElement instance) {
                return HTMLSelectElementBinding.this.getSize(instance);
            }
        }, new ValueSetter<HTMLSelectElement, ScriptValue>() {
            @Override
            public void set(HTMLSelectElement instance, ScriptValue value) {
                HTMLSelectElementBinding.this.setSize(instance, value);
            }
        });
        registry.addProperty("tabIndex", 3, new ValueGetter<HTMLSelectElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLSelectElement instance) {
                return HTMLSelectElementBinding.this.getTabIndex(instance);
            }
        }, new ValueSetter<HTMLSelectElement, ScriptValue>() {
            @Override
            public void set(HTMLSelectElement instance, ScriptValue value) {
                HTMLSelectElementBinding.this.setTabIndex(instance, value);
            }
        });
    }

    /**
     * The cast makes the compile-time type Object, so the call resolves to a toScriptValue
     * overload that takes Object even if one for String exists; getValue and getName use the same
     * cast.
     */
    private ScriptValue getType(HTMLSelectElement instance) {
        return toScriptValue((Object) instance.getType());
    }

    /**
     * The int from the element is boxed by TypeHelper.boxValue before conversion; length, size and
     * tabIndex follow this same int path, and disabled and multiple do the same with booleans.
     */
    private ScriptValue getSelectedIndex(HTMLSelectElement instance) {
        return toScriptValue(TypeHelper.boxValue(instance.getSelectedIndex()));
    }

    /**
     * Conversion runs in two steps: changeType converts the raw value to the int type, then unbox
     * turns that result into a primitive int. If either step throws, the exception propagates and
     * setSelectedIndex is never called, so the element keeps its old index.
     */
    private void setSelectedIndex(HTMLSelectElement instance, ScriptValue value) {
        instance.setSelectedIndex(TypeHelper.unbox(Convert2.changeType(value.getRawValue(), TypeHelper.typeOf(int.class)), int.class));
    }

    private ScriptValue getValue(HTMLSelectElement instance) {
        return toScriptValue((Object) instance.getValue());
    }

    private void setValue(HTMLSelectElement instance, ScriptValue value) {
        // The result of changeType is cast to String; if changeType yields null, the cast lets it
        // through and setValue receives null.
        instance.setValue((String) Convert2.changeType(value.getRawValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getLength(HTMLSelectElement instance) {
        return toScriptValue(TypeHelper.boxValue(instance.getLength()));
    }

    private void setLength(HTMLSelectElement instance, ScriptValue value) {
        // Assigning length uses the same int conversion as selectedIndex, so a value that cannot
        // become an int stops the assignment before the element is touched.
        instance.setLength(TypeHelper.unbox(Convert2.changeType(value.getRawValue(), TypeHelper.typeOf(int.class)), int.class));
    }

    private ScriptValue getForm(HTMLSelectElement instance) {
        // If asType yields null, the getter returns Java null instead of a wrapped value.
        // Otherwise the object is wrapped with this binding's engine and the wrapper's script
        // value is returned.
        DOMObject domElement = TypeHelper.asType(instance.getForm(), DOMObject.class);
        if (domElement != null) {
            return DOMObjectWrapper.wrap(domElement, getEngine()).getScriptValue();
        }
        return null;
    }

    private ScriptValue getOptions(HTMLSelectElement instance) {
        // Same wrap-or-null logic as getForm, applied to the element's options collection; a
        // change to how DOM objects are wrapped should be made in both places.
        DOMObject domElement = TypeHelper.asType(instance.getOptions(), DOMObject.class);
        if (domElement != null) {
            return DOMObjectWrapper.wrap(domElement, getEngine()).getScriptValue();
        }
        return null;
    }

    private ScriptValue getDisabled(HTMLSelectElement instance) {
        return toScriptValue(TypeHelper.boxValue(instance.getDisabled()));
    }

    private void setDisabled(HTMLSelectElement instance, ScriptValue value) {
        // The raw value goes through changeType to the boolean type and is then unboxed, so
        // setDisabled always receives a primitive boolean once both steps succeed.
        instance.setDisabled(TypeHelper.unbox(Convert2.changeType(value.getRawValue(), TypeHelper.typeOf(boolean.class)), boolean.class));
    }

    private ScriptValue getMultiple(HTMLSelectElement instance) {
        return toScriptValue(TypeHelper.boxValue(instance.getMultiple()));
    }

    private void setMultiple(HTMLSelectElement instance, ScriptValue value) {
        // Uses the same boolean conversion as setDisabled.
        instance.setMultiple(TypeHelper.unbox(Convert2.changeType(value.getRawValue(), TypeHelper.typeOf(boolean.class)), boolean.class));
    }

    private ScriptValue getName(HTMLSelectElement instance) {
        return toScriptValue((Object) instance.getName());
    }

    private void setName(HTMLSelectElement instance, ScriptValue value) {
        // Uses the same String conversion and cast as setValue, including the null case.
        instance.setName((String) Convert2.changeType(value.getRawValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getSize(HTMLSelectElement instance) {
        return toScriptValue(TypeHelper.boxValue(instance.getSize()));
    }

    private void setSize(HTMLSelectElement instance, ScriptValue value) {
        // Uses the same int conversion as setSelectedIndex.
        instance.setSize(TypeHelper.unbox(Convert2.changeType(value.getRawValue(), TypeHelper.typeOf(int.class)), int.class));
    }

    private ScriptValue getTabIndex(HTMLSelectElement instance) {
        return toScriptValue(TypeHelper.boxValue(instance.getTabIndex()));
    }

    private void setTabIndex(HTMLSelectElement instance, ScriptValue value) {
        // Uses the same int conversion as setSelectedIndex and setSize; a failure in changeType or
        // unbox leaves the element's tab index unchanged.
        instance.setTabIndex(TypeHelper.unbox(Convert2.changeType(value.getRawValue(), TypeHelper.typeOf(int.class)), int.class));
    }
}
