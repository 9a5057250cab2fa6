/*
 * Exposes an SVGAngle object to scripts under the name SVGAngle, with five angle-type constants,
 * four properties and two callable functions. defineProperties registers each member with the
 * PropertyRegistry. Each getter and setter is an anonymous class that forwards to one of the
 * private methods below. Getters box the Java result with TypeHelper and pass it to toScriptValue.
 * Setters take the script value's primitive form, convert it with Convert2.changeType to the Java
 * target type, and unbox it before calling SVGAngle. Functions receive their arguments as a
 * ScriptValue array and read them by position.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAngle;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.accessors.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;

public class SVGAngleBinding extends ElementBinding2<SVGAngle> {

    public SVGAngleBinding(HtmlContext htmlContext) {
        super(htmlContext);
    }

    @Override
    public String getName() {
        return "SVGAngle";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // The codes 0 through 4 follow the unit-type numbering the SVG DOM gives SVGAngle, from
        // unknown up to grads. Each code goes through TypeHelper.convertToTypeCode with the same
        // second argument, 8, before it becomes a constant.
        registry.defineConstant("SVG_ANGLETYPE_UNKNOWN",

                createConstant(TypeHelper.convertToTypeCode(0, 8)));
        registry.defineConstant("SVG_ANGLETYPE_UNSPECIFIED",

                createConstant(TypeHelper.convertToTypeCode(1, 8)));
        registry.defineConstant("SVG_ANGLETYPE_DEG",

                createConstant(TypeHelper.convertToTypeCode(2, 8)));
        registry.defineConstant("SVG_ANGLETYPE_RAD",

                createConstant(TypeHelper.convertToTypeCode(3, 8)));
        registry.defineConstant("SVG_ANGLETYPE_GRAD",

                createConstant(TypeHelper.convertToTypeCode(4, 8)));
        // unitType passes 1 and a null setter, so this binding gives it no write path. The three
        // properties after it pass 3 and supply a setter.
        registry.defineProperty("unitType",

                1,
                new ValueGetter<SVGAngle, ScriptValue>() {
                    @Override
                    public ScriptValue get(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAngle instance) {
                        return getUnitType(instance);
                    }
                },
                null
        );
        // value and valueInSpecifiedUnits follow the same float box/convert/unbox path and differ
        // only in which SVGAngle accessor they call.
        registry.defineProperty("value",

                3,
                new ValueGetter<SVGAngle, ScriptValue>() {
                    @Override
                    public ScriptValue get(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAngle instance) {
                        return getValue(instance);
                    }
                },
                new ValueSetter<SVGAngle, ScriptValue>() {
                    @Override
                    public void set(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAngle instance, ScriptValue value) {
                        setValue(instance, value);
                    }
                }
        );
        registry.defineProperty("valueInSpecifiedUnits",

                3,
                new ValueGetter<SVGAngle, ScriptValue>() {
                    @Override
                    public ScriptValue get(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAngle instance) {
                        return getValueInSpecifiedUnits(instance);
                    }
                },
                new ValueSetter<SVGAngle, ScriptValue>() {
                    @Override
                    public void set(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAngle instance, ScriptValue value) {
                        setValueInSpecifiedUnits(instance, value);
                    }
                }
        );
        // valueAsString uses String instead of float, so its setter casts the converted result
        // rather than unboxing it.
        registry.defineProperty("valueAsString",

                3,
                new ValueGetter<SVGAngle, ScriptValue>() {
                    @Override
                    public ScriptValue get(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAngle instance) {
                        return getValueAsString(instance);
                    }
                },
                new ValueSetter<SVGAngle, ScriptValue>() {
                    @Override
                    public void set(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAngle instance, ScriptValue value) {
                        setValueAsString(instance, value);
                    }
                }
        );
        // Functions are registered with a ValueSetter over a ScriptValue array whose handler
        // returns void, so nothing from SVGAngle is passed back through it. The array holds the
        // call's arguments in order.
        registry.defineFunction(
                "newValueSpecifiedUnits",
                new ValueSetter<SVGAngle, ScriptValue[]>() {
                    @Override
                    public void set(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAngle instance, ScriptValue[] value) {
                        invokeNewValueSpecifiedUnits(instance, value);
                    }
                }
        );
        registry.defineFunction(
                "convertToSpecifiedUnits",
                new ValueSetter<SVGAngle, ScriptValue[]>() {
                    @Override
                    public void set(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAngle instance, ScriptValue[] value) {
                        invokeConvertToSpecifiedUnits(instance, value);
                    }
                }
        );
    }

    private ScriptValue getUnitType(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAngle instance) {
        // The int unit code from SVGAngle is boxed into an object before it is handed to
        // toScriptValue. It uses the same 0 to 4 range as the SVG_ANGLETYPE constants above.
        return toScriptValue(TypeHelper.box(instance.getUnitType()));
    }

    private ScriptValue getValue(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAngle instance) {
        return toScriptValue(TypeHelper.box(instance.getValue()));
    }

    private void setValue(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAngle instance, ScriptValue value) {
        // Conversion runs in two steps: Convert2.changeType turns whatever primitive the script
        // passed into a float-typed object, then unboxAs extracts the float that setValue takes.
        instance.setValue(TypeHelper.unboxAs(
                Convert2.changeType(
                        value.getPrimitiveValue(),
                        TypeHelper.getType(float.class)),
                float.class));
    }

    private ScriptValue getValueInSpecifiedUnits(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAngle instance) {
        return toScriptValue(TypeHelper.box(instance.getValueInSpecifiedUnits()));
    }

    private void setValueInSpecifiedUnits(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAngle instance, ScriptValue value) {
        instance.setValueInSpecifiedUnits(TypeHelper.unboxAs(
                Convert2.changeType(
                        value.getPrimitiveValue(),
                        TypeHelper.getType(float.class)),
                float.class));
    }

    private ScriptValue getValueAsString(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAngle instance) {
        // The String result is cast to Object and handed to toScriptValue without boxing, since it
        // is already a reference type.
        return toScriptValue((Object) instance.getValueAsString());
    }

    private void setValueAsString(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAngle instance, ScriptValue value) {
        // This setter has no unboxing step: the result of changeType with String as the target is
        // cast straight to String and passed to setValueAsString.
        instance.setValueAsString((String) Convert2.changeType(
                value.getPrimitiveValue(),
                TypeHelper.getType(String.class)));
    }

    private void invokeNewValueSpecifiedUnits(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAngle instance, ScriptValue[] value) {
        // Needs at least two arguments. value[0] is converted to the int unit type and value[1] to
        // the float value, so a call like newValueSpecifiedUnits(2, 90) passes 2 and 90.0f. A
        // shorter array throws ArrayIndexOutOfBoundsException before SVGAngle is reached, and
        // extra arguments are ignored. Unlike the property setters, these read getObjectValue
        // rather than getPrimitiveValue.
        instance.newValueSpecifiedUnits(TypeHelper.unboxAs(
                Convert2.changeType(value[0].getObjectValue(),
                        TypeHelper.getType(int.class)),
                int.class), TypeHelper.unboxAs(
                Convert2.changeType(value[1].getObjectValue(),
                        TypeHelper.getType(float.class)),
                float.class));
    }

    private void invokeConvertToSpecifiedUnits(com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGAngle instance, ScriptValue[] value) {
        // Reads only value[0], converted to an int unit code. An empty argument array throws
        // ArrayIndexOutOfBoundsException, and any further arguments are ignored.
        instance.convertToSpecifiedUnits(TypeHelper.unboxAs(
                Convert2.changeType(value[0].getObjectValue(),
                        TypeHelper.getType(int.class)),
                int.class));
    }
}
