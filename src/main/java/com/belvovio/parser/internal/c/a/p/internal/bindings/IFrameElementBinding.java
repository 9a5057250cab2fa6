/*
 * Exposes ten attributes of an inline frame element to scripts as string properties that can be
 * read and written. defineProperties registers one getter and setter pair per name, each a pair of
 * anonymous objects that forward to a matching private method below. Every getter reads the
 * element's value and wraps it with the inherited toScriptValue. Every setter unwraps the script
 * value and turns it into a String with Convert.changeType before handing it to the element.
 * Adding a property means adding a registration and a matching pair of private methods that keep
 * the same shape.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HTMLIFrameElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert;

/**
 * The pattern is the same as for the heading binding, applied to more attributes, and it keeps no
 * state of its own beyond what the superclass holds.
 */
public class IFrameElementBinding extends ElementBinding2<HTMLIFrameElement> {

    public IFrameElementBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getTypeName() {
        return "HTMLIFrameElement";
    }

    @Override
    public String getParentTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry propertyRegistry) {
        // Every entry in this method passes 3 together with both a getter and a setter. The name
        // string is the key scripts use, so it must match the attribute the private methods read
        // and write.
        propertyRegistry.register("align", 3, new ValueGetter<HTMLIFrameElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLIFrameElement element) {
                return IFrameElementBinding.this.getAlign(element);
            }
        }, new ValueSetter<HTMLIFrameElement, ScriptValue>() {
            @Override
            public void set(HTMLIFrameElement element, ScriptValue scriptValue) {
                IFrameElementBinding.this.setAlign(element, scriptValue);
            }
        });
        // frameBorder keeps its mixed case in the registered name, so a script lookup has to use
        // that exact spelling.
        propertyRegistry.register("frameBorder", 3, new ValueGetter<HTMLIFrameElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLIFrameElement element) {
                return IFrameElementBinding.this.getFrameBorder(element);
            }
        }, new ValueSetter<HTMLIFrameElement, ScriptValue>() {
            @Override
            public void set(HTMLIFrameElement element, ScriptValue scriptValue) {
                IFrameElementBinding.this.setFrameBorder(element, scriptValue);
            }
        });
        // Height and width are handled as strings like every other property here, so a numeric
        // value set from a script reaches the element as whatever String Convert.changeType makes
        // of it.
        propertyRegistry.register("height", 3, new ValueGetter<HTMLIFrameElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLIFrameElement element) {
                return IFrameElementBinding.this.getHeight(element);
            }
        }, new ValueSetter<HTMLIFrameElement, ScriptValue>() {
            @Override
            public void set(HTMLIFrameElement element, ScriptValue scriptValue) {
                IFrameElementBinding.this.setHeight(element, scriptValue);
            }
        });
        propertyRegistry.register("longDesc", 3, new ValueGetter<HTMLIFrameElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLIFrameElement element) {
                return IFrameElementBinding.this.getLongDesc(element);
            }
        }, new ValueSetter<HTMLIFrameElement, ScriptValue>() {
            @Override
            public void set(HTMLIFrameElement element, ScriptValue scriptValue) {
                IFrameElementBinding.this.setLongDesc(element, scriptValue);
            }
        });
        // The two margin properties are registered separately and map to separate element fields,
        // so setting one leaves the other unchanged.
        propertyRegistry.register("marginHeight", 3, new ValueGetter<HTMLIFrameElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLIFrameElement element) {
                return IFrameElementBinding.this.getMarginHeight(element);
            }
        }, new ValueSetter<HTMLIFrameElement, ScriptValue>() {
            @Override
            public void set(HTMLIFrameElement element, ScriptValue scriptValue) {
                IFrameElementBinding.this.setMarginHeight(element, scriptValue);
            }
        });
        propertyRegistry.register("marginWidth", 3, new ValueGetter<HTMLIFrameElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLIFrameElement element) {
                return IFrameElementBinding.this.getMarginWidth(element);
            }
        }, new ValueSetter<HTMLIFrameElement, ScriptValue>() {
            @Override
            public void set(HTMLIFrameElement element, ScriptValue scriptValue) {
                IFrameElementBinding.this.setMarginWidth(element, scriptValue);
            }
        });
        // name goes through the same string conversion as the layout attributes; nothing here
        // checks it for uniqueness or format.
        propertyRegistry.register("name", 3, new ValueGetter<HTMLIFrameElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLIFrameElement element) {
                return IFrameElementBinding.this.getName(element);
            }
        }, new ValueSetter<HTMLIFrameElement, ScriptValue>() {
            @Override
            public void set(HTMLIFrameElement element, ScriptValue scriptValue) {
                IFrameElementBinding.this.setName(element, scriptValue);
            }
        });
        propertyRegistry.register("scrolling", 3, new ValueGetter<HTMLIFrameElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLIFrameElement element) {
                return IFrameElementBinding.this.getScrolling(element);
            }
        }, new ValueSetter<HTMLIFrameElement, ScriptValue>() {
            @Override
            public void set(HTMLIFrameElement element, ScriptValue scriptValue) {
                IFrameElementBinding.this.setScrolling(element, scriptValue);
            }
        });
        // src is passed on unchanged after conversion; this binding does no URL resolution or
        // validation, and whatever the element does with the new value happens inside setSrc.
        propertyRegistry.register("src", 3, new ValueGetter<HTMLIFrameElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLIFrameElement element) {
                return IFrameElementBinding.this.getSrc(element);
            }
        }, new ValueSetter<HTMLIFrameElement, ScriptValue>() {
            @Override
            public void set(HTMLIFrameElement element, ScriptValue scriptValue) {
                IFrameElementBinding.this.setSrc(element, scriptValue);
            }
        });
        propertyRegistry.register("width", 3, new ValueGetter<HTMLIFrameElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLIFrameElement element) {
                return IFrameElementBinding.this.getWidth(element);
            }
        }, new ValueSetter<HTMLIFrameElement, ScriptValue>() {
            @Override
            public void set(HTMLIFrameElement element, ScriptValue scriptValue) {
                IFrameElementBinding.this.setWidth(element, scriptValue);
            }
        });
    }

    /**
     * The cast to Object makes the call go to the toScriptValue that accepts an Object, whatever
     * the element getter's declared return type is. Each getter below relies on the same cast.
     */
    private ScriptValue getAlign(HTMLIFrameElement element) {
        return toScriptValue((Object) element.getAlign());
    }

    /**
     * Each setter calls scriptValue.getValue() first to get the raw value and then converts it to
     * String. A failed conversion or cast throws before the element is touched, so the old value
     * stays in place.
     */
    private void setAlign(HTMLIFrameElement element, ScriptValue scriptValue) {
        element.setAlign((String) Convert.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getFrameBorder(HTMLIFrameElement element) {
        return toScriptValue((Object) element.getFrameBorder());
    }

    private void setFrameBorder(HTMLIFrameElement element, ScriptValue scriptValue) {
        element.setFrameBorder((String) Convert.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getHeight(HTMLIFrameElement element) {
        return toScriptValue((Object) element.getHeight());
    }

    private void setHeight(HTMLIFrameElement element, ScriptValue scriptValue) {
        // A height given as a number, for example 100, is stored only in the String form that the
        // conversion returns.
        element.setHeight((String) Convert.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getLongDesc(HTMLIFrameElement element) {
        return toScriptValue((Object) element.getLongDesc());
    }

    private void setLongDesc(HTMLIFrameElement element, ScriptValue scriptValue) {
        element.setLongDesc((String) Convert.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getMarginHeight(HTMLIFrameElement element) {
        return toScriptValue((Object) element.getMarginHeight());
    }

    private void setMarginHeight(HTMLIFrameElement element, ScriptValue scriptValue) {
        // The margin setters convert to String as well, so no numeric range check is done at this
        // layer.
        element.setMarginHeight((String) Convert.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getMarginWidth(HTMLIFrameElement element) {
        return toScriptValue((Object) element.getMarginWidth());
    }

    private void setMarginWidth(HTMLIFrameElement element, ScriptValue scriptValue) {
        element.setMarginWidth((String) Convert.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getName(HTMLIFrameElement element) {
        return toScriptValue((Object) element.getName());
    }

    private void setName(HTMLIFrameElement element, ScriptValue scriptValue) {
        element.setName((String) Convert.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getScrolling(HTMLIFrameElement element) {
        return toScriptValue((Object) element.getScrolling());
    }

    private void setScrolling(HTMLIFrameElement element, ScriptValue scriptValue) {
        element.setScrolling((String) Convert.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getSrc(HTMLIFrameElement element) {
        return toScriptValue((Object) element.getSrc());
    }

    private void setSrc(HTMLIFrameElement element, ScriptValue scriptValue) {
        // The element receives the converted string directly, with no trimming or normalising.
        element.setSrc((String) Convert.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getWidth(HTMLIFrameElement element) {
        return toScriptValue((Object) element.getWidth());
    }

    private void setWidth(HTMLIFrameElement element, ScriptValue scriptValue) {
        // width is the last of the ten pairs, and it has the same conversion and cast behaviour as
        // height.
        element.setWidth((String) Convert.changeType(scriptValue.getValue(), TypeHelper.typeOf(String.class)));
    }
}
