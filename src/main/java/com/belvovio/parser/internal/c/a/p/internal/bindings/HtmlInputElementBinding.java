/*
 * Exposes the properties of an HTML input element to scripts. In defineProperties it registers one
 * named property per attribute, with a getter and usually a setter. Each accessor is an anonymous
 * class that forwards to a private method of this binding. Getters turn the element's Java value
 * into a ScriptValue, and setters convert the incoming ScriptValue through Convert2 to the String,
 * boolean or int the element expects. The form and files getters instead wrap the element's
 * DOMObject with DOMObjectWrapper, using the script context the base class supplies. The binding
 * declares no fields of its own; all state comes through the constructor's call to
 * ElementBinding2.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLFormElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLInputElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.core.engine.markup.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.core.engine.markup.internal.accessors.ValueGetter;
import com.belvovio.parser.internal.core.engine.markup.internal.accessors.ValueSetter;
import com.belvovio.parser.internal.core.engine.markup.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.core.engine.markup.internal.types.TypeHelper;
import com.belvovio.parser.internal.core.engine.markup.internal.ms.System.Convert2;

/**
 * Typed on HTMLInputElement, so every getter and setter registered below receives the element
 * already as that type and needs no cast of its own.
 */
public class HtmlInputElementBinding extends ElementBinding2<HTMLInputElement> {
    /**
     * The context goes only to ElementBinding2; getScriptContext(), which getForm and getFiles use
     * when wrapping, is inherited rather than read from a field here.
     */
    public HtmlInputElementBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    /**
     * Script-facing interface name for this binding; getBaseTagName below names its base.
     */
    @Override
    public String getTagName() {
        return "HTMLInputElement";
    }

    /**
     * Base interface name paired with getTagName; changing it alters the name reported as the
     * base, not which Java class this binding extends.
     */
    @Override
    public String getBaseTagName() {
        return "HTMLElement";
    }

    /**
     * Registers each property as a name, an int argument, a getter and a setter. Every property
     * here passes 3 with both accessors, except files, which passes 1 and a null setter. Each
     * accessor only forwards to a same-named private method, so a change to how a property
     * converts its value belongs in that method, not in this table.
     */
    @Override
    protected void defineProperties(PropertyRegistry propertyRegistry) {
        // Qualified this reaches the enclosing binding from inside the anonymous class; each
        // getter and setter object keeps a reference to this binding for as long as the registry
        // holds it.
        propertyRegistry.defineProperty("defaultValue", 3, new ValueGetter<HTMLInputElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLInputElement element) {
                return HtmlInputElementBinding.this.getDefaultValue(element);
            }
        }, new ValueSetter<HTMLInputElement, ScriptValue>() {
            @Override
            public void set(HTMLInputElement element, ScriptValue value) {
                HtmlInputElementBinding.this.setDefaultValue(element, value);
            }
        });

        // defaultChecked and checked are registered separately; writing one through this binding
        // never calls the other's setter.
        propertyRegistry.defineProperty("defaultChecked", 3, new ValueGetter<HTMLInputElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLInputElement element) {
                return HtmlInputElementBinding.this.getDefaultChecked(element);
            }
        }, new ValueSetter<HTMLInputElement, ScriptValue>() {
            @Override
            public void set(HTMLInputElement element, ScriptValue value) {
                HtmlInputElementBinding.this.setDefaultChecked(element, value);
            }
        });

        // The form setter takes the script value's host object rather than converting it; see
        // setForm.
        propertyRegistry.defineProperty("form", 3, new ValueGetter<HTMLInputElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLInputElement element) {
                return HtmlInputElementBinding.this.getForm(element);
            }
        }, new ValueSetter<HTMLInputElement, ScriptValue>() {
            @Override
            public void set(HTMLInputElement element, ScriptValue value) {
                HtmlInputElementBinding.this.setForm(element, value);
            }
        });

        // read-only: no setter
        propertyRegistry.defineProperty("files", 1, new ValueGetter<HTMLInputElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLInputElement element) {
                // Unlike form, files gets no setter counterpart, so this getter is the only
                // accessor created for it.
                return HtmlInputElementBinding.this.getFiles(element);
            }
        }, null);

        propertyRegistry.defineProperty("accept", 3, new ValueGetter<HTMLInputElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLInputElement element) {
                return HtmlInputElementBinding.this.getAccept(element);
            }
        }, new ValueSetter<HTMLInputElement, ScriptValue>() {
            @Override
            public void set(HTMLInputElement element, ScriptValue value) {
                HtmlInputElementBinding.this.setAccept(element, value);
            }
        });

        propertyRegistry.defineProperty("accessKey", 3, new ValueGetter<HTMLInputElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLInputElement element) {
                return HtmlInputElementBinding.this.getAccessKey(element);
            }
        }, new ValueSetter<HTMLInputElement, ScriptValue>() {
            @Override
            public void set(HTMLInputElement element, ScriptValue value) {
                HtmlInputElementBinding.this.setAccessKey(element, value);
            }
        });

        propertyRegistry.defineProperty("align", 3, new ValueGetter<HTMLInputElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLInputElement element) {
                return HtmlInputElementBinding.this.getAlign(element);
            }
        }, new ValueSetter<HTMLInputElement, ScriptValue>() {
            @Override
            public void set(HTMLInputElement element, ScriptValue value) {
                HtmlInputElementBinding.this.setAlign(element, value);
            }
        });

        propertyRegistry.defineProperty("alt", 3, new ValueGetter<HTMLInputElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLInputElement element) {
                return HtmlInputElementBinding.this.getAlt(element);
            }
        }, new ValueSetter<HTMLInputElement, ScriptValue>() {
            @Override
            public void set(HTMLInputElement element, ScriptValue value) {
                HtmlInputElementBinding.this.setAlt(element, value);
            }
        });

        propertyRegistry.defineProperty("checked", 3, new ValueGetter<HTMLInputElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLInputElement element) {
                return HtmlInputElementBinding.this.getChecked(element);
            }
        }, new ValueSetter<HTMLInputElement, ScriptValue>() {
            @Override
            public void set(HTMLInputElement element, ScriptValue value) {
                HtmlInputElementBinding.this.setChecked(element, value);
            }
        });

        propertyRegistry.defineProperty("disabled", 3, new ValueGetter<HTMLInputElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLInputElement element) {
                return HtmlInputElementBinding.this.getDisabled(element);
            }
        }, new ValueSetter<HTMLInputElement, ScriptValue>() {
            @Override
            public void set(HTMLInputElement element, ScriptValue value) {
                HtmlInputElementBinding.this.setDisabled(element, value);
            }
        });

        propertyRegistry.defineProperty("list", 3, new ValueGetter<HTMLInputElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLInputElement element) {
                return HtmlInputElementBinding.this.getList(element);
            }
        }, new ValueSetter<HTMLInputElement, ScriptValue>() {
            @Override
            public void set(HTMLInputElement element, ScriptValue value) {
                HtmlInputElementBinding.this.setList(element, value);
            }
        });

        // maxLength, size and tabIndex are the only int-typed properties; their setters go through
        // Convert2 to int before reaching the element.
        propertyRegistry.defineProperty("maxLength", 3, new ValueGetter<HTMLInputElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLInputElement element) {
                return HtmlInputElementBinding.this.getMaxLength(element);
            }
        }, new ValueSetter<HTMLInputElement, ScriptValue>() {
            @Override
            public void set(HTMLInputElement element, ScriptValue value) {
                HtmlInputElementBinding.this.setMaxLength(element, value);
            }
        });

        propertyRegistry.defineProperty("name", 3, new ValueGetter<HTMLInputElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLInputElement element) {
                return HtmlInputElementBinding.this.getName(element);
            }
        }, new ValueSetter<HTMLInputElement, ScriptValue>() {
            @Override
            public void set(HTMLInputElement element, ScriptValue value) {
                HtmlInputElementBinding.this.setName(element, value);
            }
        });

        propertyRegistry.defineProperty("readOnly", 3, new ValueGetter<HTMLInputElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLInputElement element) {
                return HtmlInputElementBinding.this.getReadOnly(element);
            }
        }, new ValueSetter<HTMLInputElement, ScriptValue>() {
            @Override
            public void set(HTMLInputElement element, ScriptValue value) {
                HtmlInputElementBinding.this.setReadOnly(element, value);
            }
        });

        propertyRegistry.defineProperty("size", 3, new ValueGetter<HTMLInputElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLInputElement element) {
                return HtmlInputElementBinding.this.getSize(element);
            }
        }, new ValueSetter<HTMLInputElement, ScriptValue>() {
            @Override
            public void set(HTMLInputElement element, ScriptValue value) {
                HtmlInputElementBinding.this.setSize(element, value);
            }
        });

        propertyRegistry.defineProperty("src", 3, new ValueGetter<HTMLInputElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLInputElement element) {
                return HtmlInputElementBinding.this.getSrc(element);
            }
        }, new ValueSetter<HTMLInputElement, ScriptValue>() {
            @Override
            public void set(HTMLInputElement element, ScriptValue value) {
                HtmlInputElementBinding.this.setSrc(element, value);
            }
        });

        propertyRegistry.defineProperty("tabIndex", 3, new ValueGetter<HTMLInputElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLInputElement element) {
                return HtmlInputElementBinding.this.getTabIndex(element);
            }
        }, new ValueSetter<HTMLInputElement, ScriptValue>() {
            @Override
            public void set(HTMLInputElement element, ScriptValue value) {
                HtmlInputElementBinding.this.setTabIndex(element, value);
            }
        });

        // type is registered like any other string property; nothing here reapplies or reorders
        // other properties when it changes.
        propertyRegistry.defineProperty("type", 3, new ValueGetter<HTMLInputElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLInputElement element) {
                return HtmlInputElementBinding.this.getType(element);
            }
        }, new ValueSetter<HTMLInputElement, ScriptValue>() {
            @Override
            public void set(HTMLInputElement element, ScriptValue value) {
                HtmlInputElementBinding.this.setType(element, value);
            }
        });

        propertyRegistry.defineProperty("useMap", 3, new ValueGetter<HTMLInputElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLInputElement element) {
                return HtmlInputElementBinding.this.getUseMap(element);
            }
        }, new ValueSetter<HTMLInputElement, ScriptValue>() {
            @Override
            public void set(HTMLInputElement element, ScriptValue value) {
                HtmlInputElementBinding.this.setUseMap(element, value);
            }
        });

        // value and defaultValue are likewise independent, each mapped to its own element getter
        // and setter.
        propertyRegistry.defineProperty("value", 3, new ValueGetter<HTMLInputElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLInputElement element) {
                return HtmlInputElementBinding.this.getValue(element);
            }
        }, new ValueSetter<HTMLInputElement, ScriptValue>() {
            @Override
            public void set(HTMLInputElement element, ScriptValue value) {
                HtmlInputElementBinding.this.setValue(element, value);
            }
        });
    }

    /**
     * String-valued getters share this shape: the cast makes the argument's static type Object, so
     * overload resolution for toScriptValue sees an Object rather than a String, and a null string
     * from the element is handed on as is.
     */
    private ScriptValue getDefaultValue(HTMLInputElement htmlInputElement) {
        return toScriptValue((Object) htmlInputElement.getDefaultValue());
    }

    /**
     * String-valued setters share this shape: the script value is unwrapped with toObject,
     * converted by Convert2 to String's type, then cast. If the conversion returns something other
     * than a String or null, the cast throws ClassCastException before the element is touched.
     */
    private void setDefaultValue(HTMLInputElement htmlInputElement, ScriptValue defaultValue) {
        String val = (String) Convert2.changeType(defaultValue.toObject(), TypeHelper.toType(String.class));

        htmlInputElement.setDefaultValue(val);
    }

    private ScriptValue getDefaultChecked(HTMLInputElement htmlInputElement) {
        // Boolean getters box in two steps: Boolean.valueOf turns the primitive into a Boolean,
        // then TypeHelper.boxValue prepares it for toScriptValue. For an input not checked by
        // default, false becomes Boolean.FALSE on the way.
        return toScriptValue(TypeHelper.boxValue(Boolean.valueOf(htmlInputElement.getDefaultChecked())));
    }

    private void setDefaultChecked(HTMLInputElement htmlInputElement, ScriptValue defaultChecked) {
        // Boolean setters convert the raw object to boolean's type, then unbox. If unboxValue
        // yields null, booleanValue() throws NullPointerException and setDefaultChecked is never
        // called.
        Object obj = Convert2.changeType(defaultChecked.toObject(), TypeHelper.toType(boolean.class));
        boolean val = TypeHelper.unboxValue(obj, boolean.class).booleanValue();

        htmlInputElement.setDefaultChecked(val);
    }

    // Wraps the owning form for script access, or returns null when there is none.
    private ScriptValue getForm(HTMLInputElement htmlInputElement) {
        DOMObject domObject = TypeHelper.asType(htmlInputElement.getForm(), DOMObject.class);

        // Wrapping ties the wrapper to the script context obtained from the base class; getFiles
        // below repeats this exact pattern.
        return domObject != null ? DOMObjectWrapper.wrap(domObject, getScriptContext()).asScriptValue() : null;
    }

    private void setForm(HTMLInputElement htmlInputElement, ScriptValue form) {
        // The host object is cast, not converted: a script object backed by an HTMLFormElement
        // passes, a null host object becomes a null form, and any other host type throws
        // ClassCastException before setForm runs.
        HTMLFormElement val = (HTMLFormElement) form.getHostObject();

        htmlInputElement.setForm(val);
    }

    /**
     * Same wrap-or-null path as getForm, applied to the element's files object.
     */
    private ScriptValue getFiles(HTMLInputElement htmlInputElement) {
        DOMObject domObject = TypeHelper.asType(htmlInputElement.getFiles(), DOMObject.class);

        return domObject != null ? DOMObjectWrapper.wrap(domObject, getScriptContext()).asScriptValue() : null;
    }

    private ScriptValue getAccept(HTMLInputElement htmlInputElement) {
        // accept, accessKey, align, alt, list, name, src, type, useMap and value all read through
        // the same Object-cast path as getDefaultValue.
        return toScriptValue((Object) htmlInputElement.getAccept());
    }

    private void setAccept(HTMLInputElement htmlInputElement, ScriptValue accept) {
        String val = (String) Convert2.changeType(accept.toObject(), TypeHelper.toType(String.class));

        htmlInputElement.setAccept(val);
    }

    private ScriptValue getAccessKey(HTMLInputElement htmlInputElement) {
        return toScriptValue((Object) htmlInputElement.getAccessKey());
    }

    private void setAccessKey(HTMLInputElement htmlInputElement, ScriptValue accessKey) {
        String val = (String) Convert2.changeType(accessKey.toObject(), TypeHelper.toType(String.class));

        htmlInputElement.setAccessKey(val);
    }

    private ScriptValue getAlign(HTMLInputElement htmlInputElement) {
        return toScriptValue((Object) htmlInputElement.getAlign());
    }

    private void setAlign(HTMLInputElement htmlInputElement, ScriptValue align) {
        String val = (String) Convert2.changeType(align.toObject(), TypeHelper.toType(String.class));

        htmlInputElement.setAlign(val);
    }

    private ScriptValue getAlt(HTMLInputElement htmlInputElement) {
        return toScriptValue((Object) htmlInputElement.getAlt());
    }

    private void setAlt(HTMLInputElement htmlInputElement, ScriptValue alt) {
        String val = (String) Convert2.changeType(alt.toObject(), TypeHelper.toType(String.class));

        htmlInputElement.setAlt(val);
    }

    /**
     * Example: an element whose getChecked() is true yields Boolean.TRUE, which boxValue and
     * toScriptValue then turn into the script's value for checked.
     */
    private ScriptValue getChecked(HTMLInputElement htmlInputElement) {
        return toScriptValue(TypeHelper.boxValue(Boolean.valueOf(htmlInputElement.getChecked())));
    }

    private void setChecked(HTMLInputElement htmlInputElement, ScriptValue checked) {
        // Mirrors setDefaultChecked: convert, unbox, then write; only the element's checked state
        // is written here.
        Object obj = Convert2.changeType(checked.toObject(), TypeHelper.toType(boolean.class));
        boolean val = TypeHelper.unboxValue(obj, boolean.class).booleanValue();

        htmlInputElement.setChecked(val);
    }

    private ScriptValue getDisabled(HTMLInputElement htmlInputElement) {
        // disabled and readOnly reuse the Boolean getter path unchanged.
        return toScriptValue(TypeHelper.boxValue(Boolean.valueOf(htmlInputElement.getDisabled())));
    }

    private void setDisabled(HTMLInputElement htmlInputElement, ScriptValue disabled) {
        Object obj = Convert2.changeType(disabled.toObject(), TypeHelper.toType(boolean.class));
        boolean val = TypeHelper.unboxValue(obj, boolean.class).booleanValue();

        htmlInputElement.setDisabled(val);
    }

    private ScriptValue getList(HTMLInputElement htmlInputElement) {
        return toScriptValue((Object) htmlInputElement.getList());
    }

    private void setList(HTMLInputElement htmlInputElement, ScriptValue list) {
        String val = (String) Convert2.changeType(list.toObject(), TypeHelper.toType(String.class));

        htmlInputElement.setList(val);
    }

    private ScriptValue getMaxLength(HTMLInputElement htmlInputElement) {
        // Int getters follow the Boolean pattern with Integer.valueOf; for example, a maxLength of
        // 10 becomes Integer 10, is boxed by TypeHelper and is passed to toScriptValue.
        return toScriptValue(TypeHelper.boxValue(Integer.valueOf(htmlInputElement.getMaxLength())));
    }

    private void setMaxLength(HTMLInputElement htmlInputElement, ScriptValue maxLength) {
        // Int setters convert to int's type before unboxing, so Convert2's handling of fractional
        // or text input decides the int that reaches setMaxLength. No range check is applied here,
        // and a negative result is passed on unchanged.
        Object obj = Convert2.changeType(maxLength.toObject(), TypeHelper.toType(int.class));
        int val = TypeHelper.unboxValue(obj, int.class).intValue();

        htmlInputElement.setMaxLength(val);
    }

    private ScriptValue getName(HTMLInputElement htmlInputElement) {
        return toScriptValue((Object) htmlInputElement.getName());
    }

    private void setName(HTMLInputElement htmlInputElement, ScriptValue name) {
        String val = (String) Convert2.changeType(name.toObject(), TypeHelper.toType(String.class));

        htmlInputElement.setName(val);
    }

    private ScriptValue getReadOnly(HTMLInputElement htmlInputElement) {
        return toScriptValue(TypeHelper.boxValue(Boolean.valueOf(htmlInputElement.getReadOnly())));
    }

    private void setReadOnly(HTMLInputElement htmlInputElement, ScriptValue readOnly) {
        Object obj = Convert2.changeType(readOnly.toObject(), TypeHelper.toType(boolean.class));
        boolean val = TypeHelper.unboxValue(obj, boolean.class).booleanValue();

        htmlInputElement.setReadOnly(val);
    }

    private ScriptValue getSize(HTMLInputElement htmlInputElement) {
        return toScriptValue(TypeHelper.boxValue(Integer.valueOf(htmlInputElement.getSize())));
    }

    private void setSize(HTMLInputElement htmlInputElement, ScriptValue size) {
        // size takes the same int path with no bounds check, so zero or negative results reach
        // setSize as converted.
        Object obj = Convert2.changeType(size.toObject(), TypeHelper.toType(int.class));
        int val = TypeHelper.unboxValue(obj, int.class).intValue();

        htmlInputElement.setSize(val);
    }

    private ScriptValue getSrc(HTMLInputElement htmlInputElement) {
        return toScriptValue((Object) htmlInputElement.getSrc());
    }

    private void setSrc(HTMLInputElement htmlInputElement, ScriptValue src) {
        String val = (String) Convert2.changeType(src.toObject(), TypeHelper.toType(String.class));

        htmlInputElement.setSrc(val);
    }

    private ScriptValue getTabIndex(HTMLInputElement htmlInputElement) {
        return toScriptValue(TypeHelper.boxValue(Integer.valueOf(htmlInputElement.getTabIndex())));
    }

    private void setTabIndex(HTMLInputElement htmlInputElement, ScriptValue tabIndex) {
        // tabIndex uses the int path too; the converted value is written without clamping.
        Object obj = Convert2.changeType(tabIndex.toObject(), TypeHelper.toType(int.class));
        int val = TypeHelper.unboxValue(obj, int.class).intValue();

        htmlInputElement.setTabIndex(val);
    }

    private ScriptValue getType(HTMLInputElement htmlInputElement) {
        return toScriptValue((Object) htmlInputElement.getType());
    }

    private void setType(HTMLInputElement htmlInputElement, ScriptValue type) {
        // The string is passed on without checking it against any set of input types; if it is
        // validated, that happens in setType, not here.
        String val = (String) Convert2.changeType(type.toObject(), TypeHelper.toType(String.class));

        htmlInputElement.setType(val);
    }

    private ScriptValue getUseMap(HTMLInputElement htmlInputElement) {
        return toScriptValue((Object) htmlInputElement.getUseMap());
    }

    private void setUseMap(HTMLInputElement htmlInputElement, ScriptValue useMap) {
        String val = (String) Convert2.changeType(useMap.toObject(), TypeHelper.toType(String.class));

        htmlInputElement.setUseMap(val);
    }

    private ScriptValue getValue(HTMLInputElement htmlInputElement) {
        // Reads the element's current value, which this binding keeps apart from defaultValue.
        return toScriptValue((Object) htmlInputElement.getValue());
    }

    private void setValue(HTMLInputElement htmlInputElement, ScriptValue value) {
        // As in the other string setters, setValue is reached only after the conversion and cast
        // succeed, so a failed cast leaves the element's value unchanged.
        String val = (String) Convert2.changeType(value.toObject(), TypeHelper.toType(String.class));

        htmlInputElement.setValue(val);
    }
}
