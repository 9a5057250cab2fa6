/*
 * Exposes the disabled, charset, href, hreflang, media, rel, rev, target and type properties of an
 * HTMLLinkElement to script code, under the class name HTMLLinkElement with HTMLElement as its
 * superclass name. registerProperties pairs each property name with a getter and a setter. Both
 * are anonymous classes that only forward to a private method of this class. Each private getter
 * reads the element's value and passes it through the inherited toScriptValue. Each private setter
 * takes the raw value out of the incoming ScriptValue, converts it with Convert2.changeType to the
 * type the element's setter expects, and stores it.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLLinkElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

/**
 * Declares no fields of its own; every accessor receives the target element as an argument instead
 * of holding one.
 */
public class HTMLLinkElementPrototype extends ElementBinding2<HTMLLinkElement> {

    public HTMLLinkElementPrototype(HtmlContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        // Both names are string literals, so renaming the Java class does not change the name that
        // script code sees.
        return "HTMLLinkElement";
    }

    @Override
    public String getSuperClassName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // All nine properties are registered with the same flag value 3 and with both a getter and
        // a setter. The anonymous classes only forward to the private methods below, which keeps
        // the conversion code out of this registration block.
        registry.register("disabled", 3, new ValueGetter<HTMLLinkElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLLinkElement obj) {
                return getDisabled(obj);
            }
        }, new ValueSetter<HTMLLinkElement, ScriptValue>() {
            @Override
            public void set(HTMLLinkElement obj, ScriptValue value) {
                setDisabled(obj, value);
            }
        });
        registry.register("charset", 3, new ValueGetter<HTMLLinkElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLLinkElement obj) {
                return getCharset(obj);
            }
        }, new ValueSetter<HTMLLinkElement, ScriptValue>() {
            @Override
            public void set(HTMLLinkElement obj, ScriptValue value) {
                setCharset(obj, value);
            }
        });
        registry.register("href", 3, new ValueGetter<HTMLLinkElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLLinkElement obj) {
                return getHref(obj);
            }
        }, new ValueSetter<HTMLLinkElement, ScriptValue>() {
            @Override
            public void set(HTMLLinkElement obj, ScriptValue value) {
                setHref(obj, value);
            }
        });
        registry.register("hreflang", 3, new ValueGetter<HTMLLinkElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLLinkElement obj) {
                return getHreflang(obj);
            }
        }, new ValueSetter<HTMLLinkElement, ScriptValue>() {
            @Override
            public void set(HTMLLinkElement obj, ScriptValue value) {
                setHreflang(obj, value);
            }
        });
        registry.register("media", 3, new ValueGetter<HTMLLinkElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLLinkElement obj) {
                return getMedia(obj);
            }
        }, new ValueSetter<HTMLLinkElement, ScriptValue>() {
            @Override
            public void set(HTMLLinkElement obj, ScriptValue value) {
                setMedia(obj, value);
            }
        });
        registry.register("rel", 3, new ValueGetter<HTMLLinkElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLLinkElement obj) {
                return getRel(obj);
            }
        }, new ValueSetter<HTMLLinkElement, ScriptValue>() {
            @Override
            public void set(HTMLLinkElement obj, ScriptValue value) {
                setRel(obj, value);
            }
        });
        registry.register("rev", 3, new ValueGetter<HTMLLinkElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLLinkElement obj) {
                return getRev(obj);
            }
        }, new ValueSetter<HTMLLinkElement, ScriptValue>() {
            @Override
            public void set(HTMLLinkElement obj, ScriptValue value) {
                setRev(obj, value);
            }
        });
        registry.register("target", 3, new ValueGetter<HTMLLinkElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLLinkElement obj) {
                return getTarget(obj);
            }
        }, new ValueSetter<HTMLLinkElement, ScriptValue>() {
            @Override
            public void set(HTMLLinkElement obj, ScriptValue value) {
                setTarget(obj, value);
            }
        });
        registry.register("type", 3, new ValueGetter<HTMLLinkElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLLinkElement obj) {
                return getType(obj);
            }
        }, new ValueSetter<HTMLLinkElement, ScriptValue>() {
            @Override
            public void set(HTMLLinkElement obj, ScriptValue value) {
                setType(obj, value);
            }
        });
    }

    private ScriptValue getDisabled(HTMLLinkElement instance) {
        // TypeHelper.wrap is applied to the element's disabled value before toScriptValue, unlike
        // the string getters, which pass their value straight through with an Object cast.
        return toScriptValue(TypeHelper.wrap(instance.getDisabled()));
    }

    private void setDisabled(HTMLLinkElement instance, ScriptValue value) {
        // Converts in three steps: Convert2.changeType coerces the raw script value toward
        // boolean, TypeHelper.unbox turns that result into a Boolean, and booleanValue yields the
        // primitive that setDisabled takes. A null result from unbox would make booleanValue throw
        // NullPointerException.
        instance.setDisabled(TypeHelper.unbox(Convert2.changeType(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue());
    }

    private ScriptValue getCharset(HTMLLinkElement instance) {
        // The (Object) cast binds the call to a toScriptValue that accepts Object, whatever
        // getCharset's declared return type is.
        return toScriptValue((Object) instance.getCharset());
    }

    private void setCharset(HTMLLinkElement instance, ScriptValue value) {
        // Every string setter follows this pattern: the raw value from value.getValue() goes
        // through Convert2.changeType with the String type token, and the Object result is cast to
        // String. A ClassCastException would be thrown here if the conversion returned any other
        // type.
        instance.setCharset((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getHref(HTMLLinkElement instance) {
        return toScriptValue((Object) instance.getHref());
    }

    private void setHref(HTMLLinkElement instance, ScriptValue value) {
        // href is stored as it comes out of the conversion, and this binding does no URL
        // resolution or checking of its own.
        instance.setHref((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getHreflang(HTMLLinkElement instance) {
        return toScriptValue((Object) instance.getHreflang());
    }

    private void setHreflang(HTMLLinkElement instance, ScriptValue value) {
        instance.setHreflang((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getMedia(HTMLLinkElement instance) {
        return toScriptValue((Object) instance.getMedia());
    }

    private void setMedia(HTMLLinkElement instance, ScriptValue value) {
        instance.setMedia((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getRel(HTMLLinkElement instance) {
        return toScriptValue((Object) instance.getRel());
    }

    private void setRel(HTMLLinkElement instance, ScriptValue value) {
        // rel and rev are converted and stored like any other string, with no splitting into
        // tokens in this class.
        instance.setRel((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getRev(HTMLLinkElement instance) {
        return toScriptValue((Object) instance.getRev());
    }

    private void setRev(HTMLLinkElement instance, ScriptValue value) {
        instance.setRev((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getTarget(HTMLLinkElement instance) {
        return toScriptValue((Object) instance.getTarget());
    }

    private void setTarget(HTMLLinkElement instance, ScriptValue value) {
        instance.setTarget((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getType(HTMLLinkElement instance) {
        return toScriptValue((Object) instance.getType());
    }

    private void setType(HTMLLinkElement instance, ScriptValue value) {
        // To add a property, add a register call in registerProperties and a private getter and
        // setter pair like these.
        instance.setType((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
