/*
 * Exposes six properties of an HTMLScriptElement (text, event, charset, defer, src and type) as
 * getter/setter pairs registered with a PropertyRegistry. Each getter reads the element's Java
 * value and wraps it with the inherited toScriptValue. Each setter unwraps the incoming
 * ScriptValue, converts it with Convert2.changeType to the Java type the element expects, and
 * writes it back. Five of the properties are strings; defer is a boolean and takes an extra
 * TypeHelper step on both read and write.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.delegates.Getter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.Setter;
import com.belvovio.parser.internal.c.a.p.internal.engine.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLScriptElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;

/**
 * Binds HTMLScriptElement instances; the type argument fixes which element class every registered
 * getter and setter receives, and the class declares no fields of its own.
 */
public class ScriptElementBinding extends ElementBinding2<HTMLScriptElement> {
    public ScriptElementBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getName() {
        return "HTMLScriptElement";
    }

    @Override
    public String getBaseTypeName() {
        // The base type name is HTMLElement; defineProperties below registers only the
        // script-specific properties on top of it.
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry propertyRegistry) {
        // Every property here is registered with the same flag value 3 and with both a getter and
        // a setter; the anonymous Getter and Setter only forward to the private helpers further
        // down, so conversion changes belong there, not in these wrappers.
        propertyRegistry.defineProperty("text", 3, new Getter<HTMLScriptElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLScriptElement htmlScriptElement) {
                return getText(htmlScriptElement);
            }
        }, new Setter<HTMLScriptElement, ScriptValue>() {
            @Override
            public void set(HTMLScriptElement htmlScriptElement, ScriptValue value) {
                setText(htmlScriptElement, value);
            }
        });

        propertyRegistry.defineProperty("event", 3, new Getter<HTMLScriptElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLScriptElement htmlScriptElement) {
                return getEvent(htmlScriptElement);
            }
        }, new Setter<HTMLScriptElement, ScriptValue>() {
            @Override
            public void set(HTMLScriptElement htmlScriptElement, ScriptValue value) {
                setEvent(htmlScriptElement, value);
            }
        });

        propertyRegistry.defineProperty("charset", 3, new Getter<HTMLScriptElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLScriptElement htmlScriptElement) {
                return getCharset(htmlScriptElement);
            }
        }, new Setter<HTMLScriptElement, ScriptValue>() {
            @Override
            public void set(HTMLScriptElement htmlScriptElement, ScriptValue value) {
                setCharset(htmlScriptElement, value);
            }
        });

        // defer is the only boolean property of this binding; its helpers differ from the string
        // ones.
        propertyRegistry.defineProperty("defer", 3, new Getter<HTMLScriptElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLScriptElement htmlScriptElement) {
                return getDefer(htmlScriptElement);
            }
        }, new Setter<HTMLScriptElement, ScriptValue>() {
            @Override
            public void set(HTMLScriptElement htmlScriptElement, ScriptValue value) {
                setDefer(htmlScriptElement, value);
            }
        });

        propertyRegistry.defineProperty("src", 3, new Getter<HTMLScriptElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLScriptElement htmlScriptElement) {
                return getSrc(htmlScriptElement);
            }
        }, new Setter<HTMLScriptElement, ScriptValue>() {
            @Override
            public void set(HTMLScriptElement htmlScriptElement, ScriptValue value) {
                setSrc(htmlScriptElement, value);
            }
        });

        propertyRegistry.defineProperty("type", 3, new Getter<HTMLScriptElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLScriptElement htmlScriptElement) {
                return getType(htmlScriptElement);
            }
        }, new Setter<HTMLScriptElement, ScriptValue>() {
            @Override
            public void set(HTMLScriptElement htmlScriptElement, ScriptValue value) {
                setType(htmlScriptElement, value);
            }
        });
    }

    /**
     * The (Object) cast pins overload resolution to a toScriptValue that accepts Object; a null
     * text is passed on as is.
     */
    private ScriptValue getText(HTMLScriptElement arg) {
        return toScriptValue((Object) arg.getText());
    }

    private void setText(HTMLScriptElement arg, ScriptValue value) {
        // value must be non-null because getValue is called on it; the conversion targets String,
        // and the cast throws ClassCastException if changeType returns anything else.
        arg.setText((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getEvent(HTMLScriptElement arg) {
        // Same read path as getText: the string is wrapped through the Object overload.
        return toScriptValue((Object) arg.getEvent());
    }

    private void setEvent(HTMLScriptElement arg, ScriptValue value) {
        // Same conversion as setText: Convert2 to String, then cast.
        arg.setEvent((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getCharset(HTMLScriptElement arg) {
        return toScriptValue((Object) arg.getCharset());
    }

    private void setCharset(HTMLScriptElement arg, ScriptValue value) {
        arg.setCharset((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getDefer(HTMLScriptElement arg) {
        // Unlike the string getters, the boolean is first passed through TypeHelper.toScriptValue,
        // and that result then goes through the inherited toScriptValue.
        return toScriptValue(TypeHelper.toScriptValue(arg.getDefer()));
    }

    private void setDefer(HTMLScriptElement arg, ScriptValue value) {
        // Converts to boolean, passes the result through TypeHelper.cast, then unboxes with the
        // (boolean) cast; a null at that point throws NullPointerException rather than setting
        // false.
        arg.setDefer((boolean) TypeHelper.cast(Convert2.changeType(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class));
    }

    private ScriptValue getSrc(HTMLScriptElement arg) {
        return toScriptValue((Object) arg.getSrc());
    }

    private void setSrc(HTMLScriptElement arg, ScriptValue value) {
        // src is stored exactly as the converted string; nothing here resolves or checks it.
        arg.setSrc((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getType(HTMLScriptElement arg) {
        return toScriptValue((Object) arg.getType());
    }

    private void setType(HTMLScriptElement arg, ScriptValue value) {
        // Mirrors setText; the type string is written without further checks.
        arg.setType((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
