/*
 * Exposes CSSPrimitiveValue objects to scripts as "CSSPrimitiveValue", with "CSSValue" as the
 * script parent class. It registers a read-only primitiveType property and a set of methods.
 * Setters that return nothing go through defineVoidMethod with a ValueSetter that takes the
 * argument array. Methods that return a value go through defineMethod with a MethodInvoker. Each
 * handler reads its arguments by position from the array, converts them with Convert2 and
 * TypeHelper, and calls the matching method on the value. Object results such as the counter, rect
 * and colour values are wrapped as DOM objects in this binding's HtmlContext.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.DOMObject;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.parser.internal.c.a.p.internal.functions.MethodInvoker;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.functions.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.wrappers.DomObjectWrapper;

public class CSSPrimitiveValueBinding extends ElementBinding2<CSSPrimitiveValue> {
    public CSSPrimitiveValueBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getClassName() {
        return "CSSPrimitiveValue";
    }

    @Override
    public String getSuperClassName() {
        return "CSSValue";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // primitiveType is registered with flag 1 and a null setter, so it has only a read path
        // here.
        registry.defineProperty("primitiveType", 1,
                new ValueGetter<CSSPrimitiveValue, ScriptValue>() {
                    @Override
                    public ScriptValue get(CSSPrimitiveValue obj) {
                        return getPrimitiveTypeValue(obj);
                    }
                },
                null);
        // setFloatValue and setStringValue return nothing to script, which is why they use
        // defineVoidMethod and a ValueSetter over the argument array instead of a MethodInvoker.
        registry.defineVoidMethod("setFloatValue",
                new ValueSetter<CSSPrimitiveValue, ScriptValue[]>() {
                    @Override
                    public void set(CSSPrimitiveValue obj, ScriptValue[] value) {
                        setFloatValueOf(obj, value);
                    }
                });
        registry.defineMethod("getFloatValue",
                new MethodInvoker<CSSPrimitiveValue, ScriptValue[], ScriptValue>() {
                    @Override
                    public ScriptValue invoke(CSSPrimitiveValue obj, ScriptValue[] args) {
                        return getFloatValueOf(obj, args);
                    }
                });
        registry.defineVoidMethod("setStringValue",
                new ValueSetter<CSSPrimitiveValue, ScriptValue[]>() {
                    @Override
                    public void set(CSSPrimitiveValue obj, ScriptValue[] value) {
                        setStringValueOf(obj, value);
                    }
                });
        registry.defineMethod("getStringValue",
                new MethodInvoker<CSSPrimitiveValue, ScriptValue[], ScriptValue>() {
                    @Override
                    public ScriptValue invoke(CSSPrimitiveValue obj, ScriptValue[] args) {
                        return getStringValueOf(obj, args);
                    }
                });
        registry.defineMethod("getCounterValue",
                new MethodInvoker<CSSPrimitiveValue, ScriptValue[], ScriptValue>() {
                    @Override
                    public ScriptValue invoke(CSSPrimitiveValue obj, ScriptValue[] args) {
                        return getCounterValueOf(obj, args);
                    }
                });
        registry.defineMethod("getRectValue",
                new MethodInvoker<CSSPrimitiveValue, ScriptValue[], ScriptValue>() {
                    @Override
                    public ScriptValue invoke(CSSPrimitiveValue obj, ScriptValue[] args) {
                        return getRectValueOf(obj, args);
                    }
                });
        registry.defineMethod("getRGBColorValue",
                new MethodInvoker<CSSPrimitiveValue, ScriptValue[], ScriptValue>() {
                    @Override
                    public ScriptValue invoke(CSSPrimitiveValue obj, ScriptValue[] args) {
                        return getRGBColorValueOf(obj, args);
                    }
                });
    }

    private ScriptValue getPrimitiveTypeValue(CSSPrimitiveValue obj) {
        // The int type code is boxed through TypeHelper before conversion to a script value.
        return toScriptValue(TypeHelper.box(Integer.valueOf(obj.getPrimitiveType())));
    }

    private void setFloatValueOf(CSSPrimitiveValue obj, ScriptValue[] args) {
        // Two arguments are required: args[0] is converted to an int unit type and args[1] to a
        // float. Calling with fewer than two throws ArrayIndexOutOfBoundsException, because the
        // array is indexed directly.
        obj.setFloatValue(
                TypeHelper.unbox(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(int.class)), int.class).intValue(),
                TypeHelper.unbox(Convert2.changeType(args[1].getValue(), TypeHelper.typeOf(float.class)), float.class)
                        .floatValue());
    }

    private ScriptValue getFloatValueOf(CSSPrimitiveValue obj, ScriptValue[] args) {
        // Only args[0] is read, converted to an int unit type. The float that comes back is boxed
        // through TypeHelper before conversion.
        return toScriptValue(TypeHelper.box(
                Float.valueOf(obj.getFloatValue(
                        TypeHelper.unbox(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(int.class)), int.class)
                                .intValue()))));
    }

    private void setStringValueOf(CSSPrimitiveValue obj, ScriptValue[] args) {
        // args[0] goes through the int conversion, but args[1] is cast straight to String with no
        // Convert2 step. A non-String value raises ClassCastException, and a null value passes
        // through as null.
        obj.setStringValue(
                TypeHelper.unbox(Convert2.changeType(args[0].getValue(), TypeHelper.typeOf(int.class)), int.class).intValue(),
                (String) (args[1].getValue()));
    }

    private ScriptValue getStringValueOf(CSSPrimitiveValue obj, ScriptValue[] args) {
        // The argument array is ignored; getStringValue takes no parameters.
        return toScriptValue((Object) obj.getStringValue());
    }

    private ScriptValue getCounterValueOf(CSSPrimitiveValue obj, ScriptValue[] args) {
        DOMObject result;
        // Follows the same pattern as the rect and colour getters below. The result is cast to
        // DOMObject and wrapped in this binding's context, and null is returned when the cast
        // yields null.
        result = TypeHelper.safeCast(obj.getCounterValue(), DOMObject.class);
        return result != null ? DomObjectWrapper.wrap(result, getContext()).getScriptValue() : null;
    }

    private ScriptValue getRectValueOf(CSSPrimitiveValue obj, ScriptValue[] args) {
        DOMObject result;
        // Arguments are ignored, and a null cast result gives a null return.
        result = TypeHelper.safeCast(obj.getRectValue(), DOMObject.class);
        return result != null ? DomObjectWrapper.wrap(result, getContext()).getScriptValue() : null;
    }

    private ScriptValue getRGBColorValueOf(CSSPrimitiveValue obj, ScriptValue[] args) {
        DOMObject result;
        // Arguments are ignored, and a null cast result gives a null return.
        result = TypeHelper.safeCast(obj.getRGBColorValue(), DOMObject.class);
        return result != null ? DomObjectWrapper.wrap(result, getContext()).getScriptValue() : null;
    }
}
