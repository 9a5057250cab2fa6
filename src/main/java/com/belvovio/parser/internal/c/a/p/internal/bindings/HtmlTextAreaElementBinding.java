/*
 * Binds an HTMLTextAreaElement's properties for script access under the type name
 * HTMLTextAreaElement, with HTMLElement as its parent name. defineProperties registers one entry
 * per property, and each entry's adapters call private helpers below. form and type are registered
 * with a getter and a null setter. Every other property gets both a getter and a setter. Getters
 * produce ScriptValues through the inherited toScriptValue, except form, which wraps a DOMObject
 * using the browsing context from the base class. Setters convert the incoming script value with
 * Convert2.changeType into the String, int or boolean the element expects.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTextAreaElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DOMObjectWrapper;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class HtmlTextAreaElementBinding extends ElementBinding2<HTMLTextAreaElement>
{
    public HtmlTextAreaElementBinding(HtmlContext context)
    {
        super(context);
    }

    @Override
    public String getTypeName()
    {
        return "HTMLTextAreaElement";
    }

    @Override
    public String getParentName()
    {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry)
    {
        // Every property registered with the flag 3 in this method also gets a setter. Both form
        // and type pass 1 and a null setter, which makes the flag value and the presence of a
        // setter line up across all properties here.
        registry.defineProperty("defaultValue", 3, new ValueGetter<HTMLTextAreaElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLTextAreaElement target) {
                return HtmlTextAreaElementBinding.this.getDefaultValue(target);
            }
        }, new ValueSetter<HTMLTextAreaElement, ScriptValue>() {
            @Override
            public void set(HTMLTextAreaElement target, ScriptValue value) {
                HtmlTextAreaElementBinding.this.setDefaultValue(target, value);
            }
        });

        // Only a getter is supplied for form; the registry receives null in place of a
        // ValueSetter.
        registry.defineProperty("form", 1, new ValueGetter<HTMLTextAreaElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLTextAreaElement target) {
                return HtmlTextAreaElementBinding.this.getForm(target);
            }
        }, null);

        registry.defineProperty("accessKey", 3, new ValueGetter<HTMLTextAreaElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLTextAreaElement target) {
                return HtmlTextAreaElementBinding.this.getAccessKey(target);
            }
        }, new ValueSetter<HTMLTextAreaElement, ScriptValue>() {
            @Override
            public void set(HTMLTextAreaElement target, ScriptValue value) {
                HtmlTextAreaElementBinding.this.setAccessKey(target, value);
            }
        });

        // cols, rows and tabIndex are int-backed, and disabled and readOnly are boolean-backed.
        // Their getters box through TypeHelper.wrap, and their setters convert to the primitive
        // type.
        registry.defineProperty("cols", 3, new ValueGetter<HTMLTextAreaElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLTextAreaElement target) {
                return HtmlTextAreaElementBinding.this.getCols(target);
            }
        }, new ValueSetter<HTMLTextAreaElement, ScriptValue>() {
            @Override
            public void set(HTMLTextAreaElement target, ScriptValue value) {
                HtmlTextAreaElementBinding.this.setCols(target, value);
            }
        });

        registry.defineProperty("disabled", 3, new ValueGetter<HTMLTextAreaElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLTextAreaElement target) {
                return HtmlTextAreaElementBinding.this.getDisabled(target);
            }
        }, new ValueSetter<HTMLTextAreaElement, ScriptValue>() {
            @Override
            public void set(HTMLTextAreaElement target, ScriptValue value) {
                HtmlTextAreaElementBinding.this.setDisabled(target, value);
            }
        });

        registry.defineProperty("name", 3, new ValueGetter<HTMLTextAreaElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLTextAreaElement target) {
                return HtmlTextAreaElementBinding.this.getName(target);
            }
        }, new ValueSetter<HTMLTextAreaElement, ScriptValue>() {
            @Override
            public void set(HTMLTextAreaElement target, ScriptValue value) {
                HtmlTextAreaElementBinding.this.setName(target, value);
            }
        });

        registry.defineProperty("readOnly", 3, new ValueGetter<HTMLTextAreaElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLTextAreaElement target) {
                return HtmlTextAreaElementBinding.this.getReadOnly(target);
            }
        }, new ValueSetter<HTMLTextAreaElement, ScriptValue>() {
            @Override
            public void set(HTMLTextAreaElement target, ScriptValue value) {
                HtmlTextAreaElementBinding.this.setReadOnly(target, value);
            }
        });

        registry.defineProperty("rows", 3, new ValueGetter<HTMLTextAreaElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLTextAreaElement target) {
                return HtmlTextAreaElementBinding.this.getRows(target);
            }
        }, new ValueSetter<HTMLTextAreaElement, ScriptValue>() {
            @Override
            public void set(HTMLTextAreaElement target, ScriptValue value) {
                HtmlTextAreaElementBinding.this.setRows(target, value);
            }
        });

        registry.defineProperty("tabIndex", 3, new ValueGetter<HTMLTextAreaElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLTextAreaElement target) {
                return HtmlTextAreaElementBinding.this.getTabIndex(target);
            }
        }, new ValueSetter<HTMLTextAreaElement, ScriptValue>() {
            @Override
            public void set(HTMLTextAreaElement target, ScriptValue value) {
                HtmlTextAreaElementBinding.this.setTabIndex(target, value);
            }
        });

        // type is registered read-only like form. Its helper returns the element's String through
        // toScriptValue.
        registry.defineProperty("type", 1, new ValueGetter<HTMLTextAreaElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLTextAreaElement target) {
                return HtmlTextAreaElementBinding.this.getType(target);
            }
        }, null);

        // value and defaultValue are separate properties with separate helpers. Writing one calls
        // only its own element setter here.
        registry.defineProperty("value", 3, new ValueGetter<HTMLTextAreaElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLTextAreaElement target) {
                return HtmlTextAreaElementBinding.this.getValue(target);
            }
        }, new ValueSetter<HTMLTextAreaElement, ScriptValue>() {
            @Override
            public void set(HTMLTextAreaElement target, ScriptValue value) {
                HtmlTextAreaElementBinding.this.setValue(target, value);
            }
        });

    }

    private ScriptValue getDefaultValue(HTMLTextAreaElement obj)
    {
        return HtmlTextAreaElementBinding.this.toScriptValue((Object) obj.getDefaultValue());
    }

    private void setDefaultValue(HTMLTextAreaElement obj, ScriptValue value)
    {
        obj.setDefaultValue((String)(Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class))));
    }

    /**
     * Unlike the other getters, form does not use toScriptValue. It turns the element's form into
     * a script object through DOMObjectWrapper, tied to this binding's browsing context.
     */
    private ScriptValue getForm(HTMLTextAreaElement obj)
    {
        // TypeHelper.as is given the element's form and DOMObject as the target type. The
        // following null check covers the case where it yields null.
        DOMObject innerValue = TypeHelper.as(obj.getForm(), DOMObject.class);
        // When innerValue is null, the getter returns a Java null rather than a ScriptValue.
        // Otherwise the wrapper built for the current browsing context supplies the ScriptValue.
        return innerValue != null ? DOMObjectWrapper.wrap(innerValue, this.getBrowsingContext()).getScriptValue() : null;
    }

    private ScriptValue getAccessKey(HTMLTextAreaElement obj)
    {
        return HtmlTextAreaElementBinding.this.toScriptValue((Object) obj.getAccessKey());
    }

    private void setAccessKey(HTMLTextAreaElement obj, ScriptValue value)
    {
        obj.setAccessKey((String)(Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class))));
    }

    private ScriptValue getCols(HTMLTextAreaElement obj)
    {
        return HtmlTextAreaElementBinding.this.toScriptValue(TypeHelper.wrap(obj.getCols()));
    }

    private void setCols(HTMLTextAreaElement obj, ScriptValue value)
    {
        // changeType converts the script value toward int, and TypeHelper.convert then produces
        // the primitive int that setCols takes. rows and tabIndex follow the same two steps.
        obj.setCols(TypeHelper.convert(Convert2.changeType(value.getValue(), TypeHelper.typeOf(int.class)), int.class));
    }

    private ScriptValue getDisabled(HTMLTextAreaElement obj)
    {
        return HtmlTextAreaElementBinding.this.toScriptValue(TypeHelper.wrap(obj.getDisabled()));
    }

    private void setDisabled(HTMLTextAreaElement obj, ScriptValue value)
    {
        // The incoming value is converted to boolean in two steps, changeType then
        // TypeHelper.convert, before setDisabled receives it. setReadOnly converts its value the
        // same way.
        obj.setDisabled(TypeHelper.convert(Convert2.changeType(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class));
    }

    private ScriptValue getName(HTMLTextAreaElement obj)
    {
        return HtmlTextAreaElementBinding.this.toScriptValue((Object) obj.getName());
    }

    private void setName(HTMLTextAreaElement obj, ScriptValue value)
    {
        obj.setName((String)(Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class))));
    }

    private ScriptValue getReadOnly(HTMLTextAreaElement obj)
    {
        return HtmlTextAreaElementBinding.this.toScriptValue(TypeHelper.wrap(obj.getReadOnly()));
    }

    private void setReadOnly(HTMLTextAreaElement obj, ScriptValue value)
    {
        obj.setReadOnly(TypeHelper.convert(Convert2.changeType(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class));
    }

    private ScriptValue getRows(HTMLTextAreaElement obj)
    {
        return HtmlTextAreaElementBinding.this.toScriptValue(TypeHelper.wrap(obj.getRows()));
    }

    private void setRows(HTMLTextAreaElement obj, ScriptValue value)
    {
        obj.setRows(TypeHelper.convert(Convert2.changeType(value.getValue(), TypeHelper.typeOf(int.class)), int.class));
    }

    private ScriptValue getTabIndex(HTMLTextAreaElement obj)
    {
        return HtmlTextAreaElementBinding.this.toScriptValue(TypeHelper.wrap(obj.getTabIndex()));
    }

    private void setTabIndex(HTMLTextAreaElement obj, ScriptValue value)
    {
        obj.setTabIndex(TypeHelper.convert(Convert2.changeType(value.getValue(), TypeHelper.typeOf(int.class)), int.class));
    }

    /**
     * This helper has no matching setter, since type is registered with a null setter.
     */
    private ScriptValue getType(HTMLTextAreaElement obj)
    {
        return HtmlTextAreaElementBinding.this.toScriptValue((Object) obj.getType());
    }

    private ScriptValue getValue(HTMLTextAreaElement obj)
    {
        return HtmlTextAreaElementBinding.this.toScriptValue((Object) obj.getValue());
    }

    private void setValue(HTMLTextAreaElement obj, ScriptValue value)
    {
        // setValue converts and casts like the other String setters, so a converted result that is
        // not a String fails with ClassCastException before setValue is called.
        obj.setValue((String)(Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class))));
    }

}
