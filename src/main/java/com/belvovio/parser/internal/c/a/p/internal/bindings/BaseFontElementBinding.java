/*
 * Exposes an HTMLBaseFontElement to scripts under the type name HTMLBaseFontElement, with
 * HTMLElement as its parent. It registers three properties: color and face as strings, and size as
 * an integer. Each registered getter and setter forwards to a private helper. Getters wrap the
 * element's value with toJSValue, and setters convert the script value with Convert2.changeType
 * before calling the element's setter.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLBaseFontElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class BaseFontElementBinding  extends ElementBinding2<HTMLBaseFontElement> {

    public BaseFontElementBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getTypeName() {
        return "HTMLBaseFontElement";
    }

    @Override
    public String getParentTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // All three properties pass 3 as the second argument, and each anonymous pair only
        // forwards to the private helper with the matching name.
        registry.defineProperty("color", 3, new ValueGetter<HTMLBaseFontElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLBaseFontElement object) {
                return getColor(object);
            }
        }, new ValueSetter<HTMLBaseFontElement, ScriptValue>() {
            @Override
            public void set(HTMLBaseFontElement object, ScriptValue value) {
                setColor(object, value);
            }
        });
        registry.defineProperty("face", 3, new ValueGetter<HTMLBaseFontElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLBaseFontElement object) {
                return getFace(object);
            }
        }, new ValueSetter<HTMLBaseFontElement, ScriptValue>() {
            @Override
            public void set(HTMLBaseFontElement object, ScriptValue value) {
                setFace(object, value);
            }
        });
        registry.defineProperty("size", 3, new ValueGetter<HTMLBaseFontElement, ScriptValue>() {
            @Override
            public ScriptValue get(HTMLBaseFontElement object) {
                return getSize(object);
            }
        }, new ValueSetter<HTMLBaseFontElement, ScriptValue>() {
            @Override
            public void set(HTMLBaseFontElement object, ScriptValue value) {
                setSize(object, value);
            }
        });
    }

    private ScriptValue getColor(HTMLBaseFontElement object) {
        return toJSValue((Object) object.getColor());
    }

    private void setColor(HTMLBaseFontElement object, ScriptValue value) {
        // The value is unwrapped with toObject, converted toward String and cast. A null value
        // throws before any conversion, and a conversion result that is not a String fails the
        // cast, so setColor is not reached. face uses the same steps.
        object.setColor((String)Convert2.changeType(value.toObject(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getFace(HTMLBaseFontElement object) {
        return toJSValue((Object) object.getFace());
    }

    private void setFace(HTMLBaseFontElement object, ScriptValue value) {
        object.setFace((String)Convert2.changeType(value.toObject(), TypeHelper.typeOf(String.class)));
    }

    private ScriptValue getSize(HTMLBaseFontElement object) {
        // size goes through Integer.valueOf and TypeHelper.box, so an int such as 3 reaches
        // toJSValue in its boxed form rather than as a primitive.
        return toJSValue(TypeHelper.box(Integer.valueOf(object.getSize())));
    }

    private void setSize(HTMLBaseFontElement object, ScriptValue value) {
        // Converted toward int, unboxed with int.class, and reduced to a primitive by intValue. If
        // unbox yields null, intValue throws NullPointerException and the element's size is left
        // unchanged.
        object.setSize(TypeHelper.unbox(Convert2.changeType(value.toObject(), TypeHelper.typeOf(int.class)), int.class).intValue());
    }
}
