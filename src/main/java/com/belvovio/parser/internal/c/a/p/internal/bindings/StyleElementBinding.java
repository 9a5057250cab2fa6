/*
 * Exposes an HTMLStyleElement's disabled, media and type properties through getter/setter pairs
 * registered in a PropertyRegistry, in the same pattern as the script binding above. Getters wrap
 * the element's Java value with the inherited toScriptValue; setters run the incoming ScriptValue
 * through Convert2.changeType to the element's Java type before writing it. disabled is the one
 * boolean property and takes extra TypeHelper steps on both read and write, while media and type
 * are plain strings.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.delegates.Getter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.Setter;
import com.belvovio.parser.internal.c.a.p.internal.engine.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLStyleElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;

public class StyleElementBinding extends ElementBinding2<HTMLStyleElement> {
    public StyleElementBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getName() {
        return "HTMLStyleElement";
    }

    @Override
    public String getBaseTypeName() {
        // Reports HTMLElement as its base type name; only the style-specific properties are
        // registered here.
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry propertyRegistry) {
        // All three properties use the same flag value 3 and get both a getter and a setter; the
        // anonymous classes only forward to the private helpers.
        propertyRegistry.defineProperty("disabled", 3, new Getter<HTMLStyleElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLStyleElement htmlStyleElement) {
                return getDisabled(htmlStyleElement);
            }
        }, new Setter<HTMLStyleElement, ScriptValue>() {
            @Override
            public void set(HTMLStyleElement htmlStyleElement, ScriptValue value) {
                setDisabled(htmlStyleElement, value);
            }
        });

        propertyRegistry.defineProperty("media", 3, new Getter<HTMLStyleElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLStyleElement htmlStyleElement) {
                return getMedia(htmlStyleElement);
            }
        }, new Setter<HTMLStyleElement, ScriptValue>() {
            @Override
            public void set(HTMLStyleElement htmlStyleElement, ScriptValue value) {
                setMedia(htmlStyleElement, value);
            }
        });

        propertyRegistry.defineProperty("type", 3, new Getter<HTMLStyleElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLStyleElement htmlStyleElement) {
                return getType(htmlStyleElement);
            }
        }, new Setter<HTMLStyleElement, ScriptValue>() {
            @Override
            public void set(HTMLStyleElement htmlStyleElement, ScriptValue value) {
                setType(htmlStyleElement, value);
            }
        });
    }

    private ScriptValue getDisabled(HTMLStyleElement arg) {
        // The boolean goes through TypeHelper.toScriptValue first and then through the inherited
        // toScriptValue.
        return toScriptValue(TypeHelper.toScriptValue(arg.getDisabled()));
    }

    private void setDisabled(HTMLStyleElement arg, ScriptValue value) {
        // Converts to boolean and passes the result through TypeHelper.cast before unboxing; a
        // null result throws NullPointerException at the (boolean) cast, and a null value fails
        // earlier at getValue.
        arg.setDisabled((boolean) TypeHelper.cast(Convert2.changeType(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class));
    }

    private ScriptValue getMedia(HTMLStyleElement arg) {
        // The (Object) cast pins overload resolution to a toScriptValue accepting Object.
        return toScriptValue((Object) arg.getMedia());
    }

    private void setMedia(HTMLStyleElement arg, ScriptValue value) {
        // Converts to String and casts; a non-String conversion result throws ClassCastException.
        arg.setMedia((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getType(HTMLStyleElement arg) {
        return toScriptValue((Object) arg.getType());
    }

    private void setType(HTMLStyleElement arg, ScriptValue value) {
        // Same string conversion as setMedia.
        arg.setType((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
