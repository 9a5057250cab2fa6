/*
 * Exposes an HTMLOListElement to script as HTMLOListElement, child of HTMLElement, with three
 * read-write properties of different Java types: compact is a boolean, start an int and type a
 * String. registerProperties attaches getter and setter adapters that forward to private helpers,
 * and each helper picks its conversion by type. Primitives are boxed on the way out, and on the
 * way in they are converted with Convert2 and then unboxed. The String property is passed out as
 * an object and converted to String on write.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.HTMLOListElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class OListElementPrototype extends ElementBinding2<HTMLOListElement> {
    public OListElementPrototype(HtmlContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "HTMLOListElement";
    }

    @Override
    public String getParentName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        registry.defineProperty("compact", 3, new ValueGetter<HTMLOListElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLOListElement target) {
                return getCompact(target);
            }
        }, new ValueSetter<HTMLOListElement, ScriptValue>() {
            @Override
            public void set(HTMLOListElement target, ScriptValue value) {
                setCompact(target, value);
            }
        });
        // start is the only int-valued property in this file, so its helpers below use int.class
        // where compact uses boolean.class.
        registry.defineProperty("start", 3, new ValueGetter<HTMLOListElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLOListElement target) {
                return getStart(target);
            }
        }, new ValueSetter<HTMLOListElement, ScriptValue>() {
            @Override
            public void set(HTMLOListElement target, ScriptValue value) {
                setStart(target, value);
            }
        });
        registry.defineProperty("type", 3, new ValueGetter<HTMLOListElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLOListElement target) {
                return getType(target);
            }
        }, new ValueSetter<HTMLOListElement, ScriptValue>() {
            @Override
            public void set(HTMLOListElement target, ScriptValue value) {
                setType(target, value);
            }
        });
    }

    private ScriptValue getCompact(HTMLOListElement target) {
        return toScriptValue(TypeHelper.box(target.getCompact()));
    }

    private void setCompact(HTMLOListElement target, ScriptValue value) {
        target.setCompact(TypeHelper.unbox(Convert2.changeType(value.getValue(), TypeHelper.typeOf(boolean.class)), boolean.class).booleanValue());
    }

    private ScriptValue getStart(HTMLOListElement target) {
        // The int from getStart is boxed so it travels to toScriptValue as an object.
        return toScriptValue(TypeHelper.box(target.getStart()));
    }

    private void setStart(HTMLOListElement target, ScriptValue value) {
        // Convert2 turns the script value into an int-typed object, unbox returns it as Integer,
        // and intValue gives setStart the primitive it needs.
        target.setStart(TypeHelper.unbox(Convert2.changeType(value.getValue(), TypeHelper.typeOf(int.class)), int.class).intValue());
    }

    private ScriptValue getType(HTMLOListElement target) {
        return toScriptValue((java.lang.Object) target.getType());
    }

    private void setType(HTMLOListElement target, ScriptValue value) {
        // type is converted to String with no check of its value here, so whatever string results
        // is stored on the element.
        target.setType((String) Convert2.changeType(value.getValue(), TypeHelper.typeOf(String.class)));
    }
}
