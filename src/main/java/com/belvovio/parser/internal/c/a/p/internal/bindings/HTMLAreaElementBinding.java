/*
 * Exposes eight properties of an area element to scripts. Each property is registered by name with
 * a getter and a setter. The getter wraps the element's current value in a ScriptValue. The setter
 * converts the incoming script value to the Java type the element's setter takes, then stores it.
 * String properties go through Convert2.changeType and a cast. The boolean and int properties also
 * pass through TypeHelper.convert and are then unboxed. The class declares no fields, so every
 * call works only on the element instance the registry passes in.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HTMLAreaElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

/**
 * Binds the area element type for scripts, reporting HTMLAreaElement as its class name and
 * HTMLElement as its parent name.
 */
public class HTMLAreaElementBinding extends ElementBinding2<HTMLAreaElement> {

    public HTMLAreaElementBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getClassName() {
        return "HTMLAreaElement";
    }

    @Override
    public String getSuperClassName() {
        return "HTMLElement";
    }

    /**
     * Each registration pairs an anonymous getter and setter that only forward to a private helper
     * below. The per-property conversion therefore lives in one place, and adding a property means
     * one register call plus one helper pair.
     */
    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // All eight properties are registered with the same value 3 and with both a getter and a
        // setter. A new property that should behave like these needs the same arguments.
        registry.register("accessKey", 3, new ValueGetter<HTMLAreaElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLAreaElement instance) {
                return getAccessKey(instance);
            }
        }, new ValueSetter<HTMLAreaElement, ScriptValue>() {
            @Override
            public void setValue(HTMLAreaElement instance, ScriptValue value) {
                setAccessKey(instance, value);
            }
        });
        registry.register("alt", 3, new ValueGetter<HTMLAreaElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLAreaElement instance) {
                return getAlt(instance);
            }
        }, new ValueSetter<HTMLAreaElement, ScriptValue>() {
            @Override
            public void setValue(HTMLAreaElement instance, ScriptValue value) {
                setAlt(instance, value);
            }
        });
        registry.register("coords", 3, new ValueGetter<HTMLAreaElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLAreaElement instance) {
                return getCoords(instance);
            }
        }, new ValueSetter<HTMLAreaElement, ScriptValue>() {
            @Override
            public void setValue(HTMLAreaElement instance, ScriptValue value) {
                setCoords(instance, value);
            }
        });
        registry.register("href", 3, new ValueGetter<HTMLAreaElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLAreaElement instance) {
                return getHref(instance);
            }
        }, new ValueSetter<HTMLAreaElement, ScriptValue>() {
            @Override
            public void setValue(HTMLAreaElement instance, ScriptValue value) {
                setHref(instance, value);
            }
        });
        // noHref is the only boolean property here, so its helpers use the boolean conversion path
        // instead of the String cast.
        registry.register("noHref", 3, new ValueGetter<HTMLAreaElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLAreaElement instance) {
                return getNoHref(instance);
            }
        }, new ValueSetter<HTMLAreaElement, ScriptValue>() {
            @Override
            public void setValue(HTMLAreaElement instance, ScriptValue value) {
                setNoHref(instance, value);
            }
        });
        registry.register("shape", 3, new ValueGetter<HTMLAreaElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLAreaElement instance) {
                return getShape(instance);
            }
        }, new ValueSetter<HTMLAreaElement, ScriptValue>() {
            @Override
            public void setValue(HTMLAreaElement instance, ScriptValue value) {
                setShape(instance, value);
            }
        });
        // tabIndex is the only int property here, so its helpers convert through int rather than
        // String.
        registry.register("tabIndex", 3, new ValueGetter<HTMLAreaElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLAreaElement instance) {
                return getTabIndex(instance);
            }
        }, new ValueSetter<HTMLAreaElement, ScriptValue>() {
            @Override
            public void setValue(HTMLAreaElement instance, ScriptValue value) {
                setTabIndex(instance, value);
            }
        });
        registry.register("target", 3, new ValueGetter<HTMLAreaElement, ScriptValue>() {
            @Override
            public ScriptValue getValue(HTMLAreaElement instance) {
                return getTarget(instance);
            }
        }, new ValueSetter<HTMLAreaElement, ScriptValue>() {
            @Override
            public void setValue(HTMLAreaElement instance, ScriptValue value) {
                setTarget(instance, value);
            }
        });
    }

    private ScriptValue getAccessKey(HTMLAreaElement instance) {
        // The cast fixes the argument's static type as Object, so overload resolution picks the
        // toScriptValue that accepts Object for this String result.
        return toScriptValue((Object) instance.getAccessKey());
    }

    private void setAccessKey(HTMLAreaElement instance, ScriptValue value) {
        // The script value is unwrapped first and then converted to the String type. The cast
        // relies on changeType returning a String or null for that target type.
        instance.setAccessKey((String) Convert2.changeType(value.getValue(),
                TypeHelper.getType(String.class)));
    }

    private ScriptValue getAlt(HTMLAreaElement instance) {
        return toScriptValue((Object) instance.getAlt());
    }

    private void setAlt(HTMLAreaElement instance, ScriptValue value) {
        instance.setAlt((String) Convert2.changeType(value.getValue(),
                TypeHelper.getType(String.class)));
    }

    private ScriptValue getCoords(HTMLAreaElement instance) {
        return toScriptValue((Object) instance.getCoords());
    }

    private void setCoords(HTMLAreaElement instance, ScriptValue value) {
        instance.setCoords((String) Convert2.changeType(value.getValue(),
                TypeHelper.getType(String.class)));
    }

    private ScriptValue getHref(HTMLAreaElement instance) {
        return toScriptValue((Object) instance.getHref());
    }

    private void setHref(HTMLAreaElement instance, ScriptValue value) {
        instance.setHref((String) Convert2.changeType(value.getValue(),
                TypeHelper.getType(String.class)));
    }

    /**
     * The element returns a primitive here, so it is boxed through TypeHelper.toObject before
     * being wrapped, unlike the String getters, which only cast.
     */
    private ScriptValue getNoHref(HTMLAreaElement instance) {
        return toScriptValue(TypeHelper.toObject(instance.getNoHref()));
    }

    private void setNoHref(HTMLAreaElement instance, ScriptValue value) {
        // Conversion takes two steps. First, changeType produces an Object for the boolean type.
        // Then TypeHelper.convert types it as Boolean, and booleanValue() unboxes it for the
        // element's primitive setter.
        instance.setNoHref(
                TypeHelper.<Boolean>convert(Convert2.changeType(value.getValue(),
                        TypeHelper.getType(boolean.class)),
                        boolean.class).booleanValue());
    }

    private ScriptValue getShape(HTMLAreaElement instance) {
        return toScriptValue((Object) instance.getShape());
    }

    private void setShape(HTMLAreaElement instance, ScriptValue value) {
        instance.setShape((String) Convert2.changeType(value.getValue(),
                TypeHelper.getType(String.class)));
    }

    /**
     * Like noHref, the primitive int is boxed through TypeHelper.toObject before it reaches
     * toScriptValue.
     */
    private ScriptValue getTabIndex(HTMLAreaElement instance) {
        return toScriptValue(TypeHelper.toObject(instance.getTabIndex()));
    }

    private void setTabIndex(HTMLAreaElement instance, ScriptValue value) {
        // This follows the same two-step path as setNoHref with int. For example, a script value
        // that changeType turns into the integer 2 is typed as Integer by convert and passed on as
        // 2 by intValue().
        instance.setTabIndex(
                TypeHelper.<Integer>convert(Convert2.changeType(value.getValue(),
                        TypeHelper.getType(int.class)),
                        int.class).intValue());
    }

    /**
     * target follows the plain String pattern, with no conversion on read beyond wrapping.
     */
    private ScriptValue getTarget(HTMLAreaElement instance) {
        return toScriptValue((Object) instance.getTarget());
    }

    private void setTarget(HTMLAreaElement instance, ScriptValue value) {
        // This is the same String conversion as the other text setters. Whatever changeType yields
        // for the String type is cast and handed to the element unchanged.
        instance.setTarget((String) Convert2.changeType(value.getValue(),
                TypeHelper.getType(String.class)));
    }

}
