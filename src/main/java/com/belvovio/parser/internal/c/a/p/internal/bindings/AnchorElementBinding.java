/*
 * Exposes an HTMLAnchorElement to scripts under the type name HTMLAnchorElement, with HTMLElement
 * as its parent. It registers twelve properties and the two methods blur and focus with a
 * PropertyRegistry. registerProperties wires each name to an anonymous getter and setter that only
 * forward to the private helpers further down. Getters read the element and wrap the result with
 * toJSValue. Setters unwrap the script value, convert it with Convert2.changeType to the Java type
 * the element's setter takes, and pass it on. The blur and focus methods reuse the setter
 * interface with an argument array and call straight into the element.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLAnchorElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

/**
 * Holds no state of its own: the context goes to the superclass constructor, and each element is
 * handed in on every getter, setter or method call.
 */
public class AnchorElementBinding extends ElementBinding2<HTMLAnchorElement> {

    public AnchorElementBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getTypeName() {
        return "HTMLAnchorElement";
    }

    @Override
    public String getParentTypeName() {
        // Returned as a literal string, so changing it changes the parent type the binding
        // reports, while the Java superclass stays ElementBinding2 regardless.
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Every property in this method is registered with the same second argument, 3, plus a
        // getter and setter pair. The pair objects hold no logic; all conversion lives in the
        // matching private helper, so changing a property's behaviour means editing only that
        // helper.
        registry.defineProperty("accessKey", 3, new ValueGetter<HTMLAnchorElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLAnchorElement object) {
                return getAccessKey(object);
            }
        }, new ValueSetter<HTMLAnchorElement, ScriptValue>() {
            @Override
            public void set(HTMLAnchorElement object, ScriptValue value) {
                setAccessKey(object, value);
            }
        });
        registry.defineProperty("charset", 3, new ValueGetter<HTMLAnchorElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLAnchorElement object) {
                return getCharset(object);
            }
        }, new ValueSetter<HTMLAnchorElement, ScriptValue>() {
            @Override
            public void set(HTMLAnchorElement object, ScriptValue value) {
                setCharset(object, value);
            }
        });
        registry.defineProperty("coords", 3, new ValueGetter<HTMLAnchorElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLAnchorElement object) {
                return getCoords(object);
            }
        }, new ValueSetter<HTMLAnchorElement, ScriptValue>() {
            @Override
            public void set(HTMLAnchorElement object, ScriptValue value) {
                setCoords(object, value);
            }
        });
        registry.defineProperty("href", 3, new ValueGetter<HTMLAnchorElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLAnchorElement object) {
                return getHref(object);
            }
        }, new ValueSetter<HTMLAnchorElement, ScriptValue>() {
            @Override
            public void set(HTMLAnchorElement object, ScriptValue value) {
                setHref(object, value);
            }
        });
        registry.defineProperty("hreflang", 3, new ValueGetter<HTMLAnchorElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLAnchorElement object) {
                return getHreflang(object);
            }
        }, new ValueSetter<HTMLAnchorElement, ScriptValue>() {
            @Override
            public void set(HTMLAnchorElement object, ScriptValue value) {
                setHreflang(object, value);
            }
        });
        registry.defineProperty("name", 3, new ValueGetter<HTMLAnchorElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLAnchorElement object) {
                return getName(object);
            }
        }, new ValueSetter<HTMLAnchorElement, ScriptValue>() {
            @Override
            public void set(HTMLAnchorElement object, ScriptValue value) {
                setName(object, value);
            }
        });
        registry.defineProperty("rel", 3, new ValueGetter<HTMLAnchorElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLAnchorElement object) {
                return getRel(object);
            }
        }, new ValueSetter<HTMLAnchorElement, ScriptValue>() {
            @Override
            public void set(HTMLAnchorElement object, ScriptValue value) {
                setRel(object, value);
            }
        });
        registry.defineProperty("rev", 3, new ValueGetter<HTMLAnchorElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLAnchorElement object) {
                return getRev(object);
            }
        }, new ValueSetter<HTMLAnchorElement, ScriptValue>() {
            @Override
            public void set(HTMLAnchorElement object, ScriptValue value) {
                setRev(object, value);
            }
        });
        registry.defineProperty("shape", 3, new ValueGetter<HTMLAnchorElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLAnchorElement object) {
                return getShape(object);
            }
        }, new ValueSetter<HTMLAnchorElement, ScriptValue>() {
            @Override
            public void set(HTMLAnchorElement object, ScriptValue value) {
                setShape(object, value);
            }
        });
        // tabIndex is the only integer property in this binding. Its helpers box and unbox an int
        // instead of casting to String as the other eleven do.
        registry.defineProperty("tabIndex", 3, new ValueGetter<HTMLAnchorElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLAnchorElement object) {
                return getTabIndex(object);
            }
        }, new ValueSetter<HTMLAnchorElement, ScriptValue>() {
            @Override
            public void set(HTMLAnchorElement object, ScriptValue value) {
                setTabIndex(object, value);
            }
        });
        registry.defineProperty("target", 3, new ValueGetter<HTMLAnchorElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLAnchorElement object) {
                return getTarget(object);
            }
        }, new ValueSetter<HTMLAnchorElement, ScriptValue>() {
            @Override
            public void set(HTMLAnchorElement object, ScriptValue value) {
                setTarget(object, value);
            }
        });
        registry.defineProperty("type", 3, new ValueGetter<HTMLAnchorElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLAnchorElement object) {
                return getType(object);
            }
        }, new ValueSetter<HTMLAnchorElement, ScriptValue>() {
            @Override
            public void set(HTMLAnchorElement object, ScriptValue value) {
                setType(object, value);
            }
        });
        // Methods are registered through the setter interface, with the script call's arguments
        // arriving as the value array. Nothing the element method does is handed back as a return
        // value along this path.
        registry.defineMethod("blur", new ValueSetter<HTMLAnchorElement, ScriptValue[]>() {
            @Override
            public void set(HTMLAnchorElement object, ScriptValue[] value) {
                invokeBlur(object, value);
            }
        });
        registry.defineMethod("focus", new ValueSetter<HTMLAnchorElement, ScriptValue[]>() {
            @Override
            public void set(HTMLAnchorElement object, ScriptValue[] value) {
                invokeFocus(object, value);
            }
        });
    }

    /**
     * The (Object) cast makes the call resolve to a toJSValue overload that accepts Object,
     * whatever the getter's declared return type. Every string getter below repeats this pattern.
     */
    private ScriptValue getAccessKey(HTMLAnchorElement object) {
        return toJSValue((Object) object.getAccessKey());
    }

    /**
     * Conversion runs in three steps: value.toObject() unwraps the script value,
     * Convert2.changeType is asked for the String type, and the result is cast. value must be
     * non-null because toObject is called on it. A result from changeType that is not a String
     * fails the cast with ClassCastException before the element is touched. Every string setter
     * below follows the same sequence.
     */
    private void setAccessKey(HTMLAnchorElement object, ScriptValue value) {
        object.setAccessKey((String)Convert2.changeType(value.toObject(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getCharset(HTMLAnchorElement object) {
        return toJSValue((Object) object.getCharset());
    }

    private void setCharset(HTMLAnchorElement object, ScriptValue value) {
        object.setCharset((String)Convert2.changeType(value.toObject(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getCoords(HTMLAnchorElement object) {
        return toJSValue((Object) object.getCoords());
    }

    private void setCoords(HTMLAnchorElement object, ScriptValue value) {
        object.setCoords((String)Convert2.changeType(value.toObject(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getHref(HTMLAnchorElement object) {
        return toJSValue((Object) object.getHref());
    }

    private void setHref(HTMLAnchorElement object, ScriptValue value) {
        object.setHref((String)Convert2.changeType(value.toObject(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getHreflang(HTMLAnchorElement object) {
        return toJSValue((Object) object.getHreflang());
    }

    private void setHreflang(HTMLAnchorElement object, ScriptValue value) {
        object.setHreflang((String)Convert2.changeType(value.toObject(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getName(HTMLAnchorElement object) {
        return toJSValue((Object) object.getName());
    }

    private void setName(HTMLAnchorElement object, ScriptValue value) {
        object.setName((String)Convert2.changeType(value.toObject(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getRel(HTMLAnchorElement object) {
        return toJSValue((Object) object.getRel());
    }

    private void setRel(HTMLAnchorElement object, ScriptValue value) {
        object.setRel((String)Convert2.changeType(value.toObject(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getRev(HTMLAnchorElement object) {
        return toJSValue((Object) object.getRev());
    }

    private void setRev(HTMLAnchorElement object, ScriptValue value) {
        object.setRev((String)Convert2.changeType(value.toObject(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getShape(HTMLAnchorElement object) {
        return toJSValue((Object) object.getShape());
    }

    private void setShape(HTMLAnchorElement object, ScriptValue value) {
        object.setShape((String)Convert2.changeType(value.toObject(), TypeHelper.typeOf(String.class)));
    }

    /**
     * The primitive is boxed by Integer.valueOf and then passed through TypeHelper.box before
     * wrapping. For a tab index of 2, the chain is int 2, then Integer 2, then the TypeHelper.box
     * result, then the script value from toJSValue.
     */
    private ScriptValue getTabIndex(HTMLAnchorElement object) {
        return toJSValue(TypeHelper.box(Integer.valueOf(object.getTabIndex())));
    }

    private void setTabIndex(HTMLAnchorElement object, ScriptValue value) {
        // Converts toward int's type, unboxes with int.class as the target, and calls intValue to
        // reach the primitive the element expects. If unbox returned null, intValue would throw
        // NullPointerException, and setTabIndex would not be called.
        object.setTabIndex(TypeHelper.unbox(Convert2.changeType(value.toObject(), TypeHelper.typeOf(int.class)), int.class).intValue());
    }

    private ScriptValue getTarget(HTMLAnchorElement object) {
        return toJSValue((Object) object.getTarget());
    }

    private void setTarget(HTMLAnchorElement object, ScriptValue value) {
        object.setTarget((String)Convert2.changeType(value.toObject(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getType(HTMLAnchorElement object) {
        return toJSValue((Object) object.getType());
    }

    private void setType(HTMLAnchorElement object, ScriptValue value) {
        object.setType((String)Convert2.changeType(value.toObject(), TypeHelper.typeOf(String.class)));
    }

    /**
     * The parameters array is ignored, so any arguments a script passes to blur() have no effect;
     * only the element's own blur runs.
     */
    private void invokeBlur(HTMLAnchorElement object, ScriptValue[] parameters) {
        object.blur();
    }

    /**
     * As with blur, the script's arguments are accepted but unused.
     */
    private void invokeFocus(HTMLAnchorElement object, ScriptValue[] parameters) {
        object.focus();
    }
}
