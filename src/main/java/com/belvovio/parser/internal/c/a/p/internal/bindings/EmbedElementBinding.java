/*
 * Exposes an embed element's src, type, width and height to scripts as readable and writable
 * properties. registerProperties gives the registry one anonymous getter and one anonymous setter
 * per property, and each forwards to a private helper. Getters read the element's current value
 * and pass it to wrapValue. Setters convert the incoming script value toward String before writing
 * it. The class declares no fields, so every read reflects the element as it is at that moment.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import static com.belvovio.parser.internal.shaded.html.engine.internal.helpers.TypeHelper.typeOf;
import static com.belvovio.parser.internal.shaded.html.engine.internal.ms.System.ValueConverter.changeType;

import com.belvovio.parser.internal.shaded.html.engine.internal.functions.ValueGetter;
import com.belvovio.parser.internal.shaded.html.engine.internal.functions.ValueSetter;
import com.belvovio.parser.internal.shaded.html.engine.internal.html.HTMLEmbedElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.shaded.html.engine.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;

/**
 * Binds HTMLEmbedElement under the script class name from getClassName, with HTMLElement reported
 * as the parent name.
 */
public class EmbedElementBinding extends ElementBinding2<HTMLEmbedElement> {
    public EmbedElementBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "HTMLEmbedElement";
    }

    @Override
    public String getSuperClassName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry propertyRegistry) {
        // All four properties use the same flag value 3 and both a getter and a setter; the
        // anonymous classes hold no logic and only call the matching private helper below.
        propertyRegistry.registerProperty("src", 3,
            new ValueGetter<HTMLEmbedElement, ScriptValue>() {
                @Override
                public ScriptValue get(HTMLEmbedElement embedElement) {
                    return getSrc(embedElement);
                }
            }, new ValueSetter<HTMLEmbedElement, ScriptValue>() {
                @Override
                public void set(HTMLEmbedElement embedElement, ScriptValue value) {
                    setSrc(embedElement, value);
                }
            }
        );
        propertyRegistry.registerProperty("type", 3,
            new ValueGetter<HTMLEmbedElement, ScriptValue>() {
                @Override
                public ScriptValue get(HTMLEmbedElement embedElement) {
                    return getType(embedElement);
                }
            }, new ValueSetter<HTMLEmbedElement, ScriptValue>() {
                @Override
                public void set(HTMLEmbedElement embedElement, ScriptValue value) {
                    setType(embedElement, value);
                }
            }
        );
        propertyRegistry.registerProperty("width", 3,
            new ValueGetter<HTMLEmbedElement, ScriptValue>() {
                @Override
                public ScriptValue get(HTMLEmbedElement embedElement) {
                    return getWidth(embedElement);
                }
            }, new ValueSetter<HTMLEmbedElement, ScriptValue>() {
                @Override
                public void set(HTMLEmbedElement embedElement, ScriptValue value) {
                    setWidth(embedElement, value);
                }
            }
        );
        propertyRegistry.registerProperty("height", 3,
            new ValueGetter<HTMLEmbedElement, ScriptValue>() {
                @Override
                public ScriptValue get(HTMLEmbedElement embedElement) {
                    return getHeight(embedElement);
                }
            }, new ValueSetter<HTMLEmbedElement, ScriptValue>() {
                @Override
                public void set(HTMLEmbedElement embedElement, ScriptValue value) {
                    setHeight(embedElement, value);
                }
            }
        );
    }

    private ScriptValue getSrc(HTMLEmbedElement embedElement) {
        // The element's value is handed to wrapValue as a plain Object with no conversion here, so
        // whatever getSrc returns is what scripts see.
        return this.wrapValue((Object) embedElement.getSrc());
    }

    private void setSrc(HTMLEmbedElement embedElement, ScriptValue value) {
        // toObject unwraps the script value and changeType converts it toward String. The cast
        // throws ClassCastException if anything other than a String comes back, and a null value
        // argument fails with NullPointerException before any conversion.
        embedElement.setSrc((String)changeType(value.toObject(), typeOf(String.class)));
    }

    private ScriptValue getType(HTMLEmbedElement embedElement) {
        return this.wrapValue((Object) embedElement.getType());
    }

    private void setType(HTMLEmbedElement embedElement, ScriptValue value) {
        embedElement.setType((String)changeType(value.toObject(), typeOf(String.class)));
    }

    private ScriptValue getWidth(HTMLEmbedElement embedElement) {
        return this.wrapValue((Object) embedElement.getWidth());
    }

    private void setWidth(HTMLEmbedElement embedElement, ScriptValue value) {
        // Width is written as a String, not a number, so a numeric script value such as 100 is
        // first converted toward String by changeType.
        embedElement.setWidth((String)changeType(value.toObject(), typeOf(String.class)));
    }

    private ScriptValue getHeight(HTMLEmbedElement embedElement) {
        return this.wrapValue((Object) embedElement.getHeight());
    }

    private void setHeight(HTMLEmbedElement embedElement, ScriptValue value) {
        embedElement.setHeight((String)changeType(value.toObject(), typeOf(String.class)));
    }
}
