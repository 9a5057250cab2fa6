/*
 * Publishes an SVGLength to scripts as eleven unit-type constants, a unitType property with no
 * setter, three readable and writable value properties, and two methods. Getters box the Java
 * primitive or string and pass it to toScriptValue. Setters coerce the incoming script value with
 * Convert.changeType toward float or String, then call the matching SVGLength setter. The two
 * methods are registered as setters over ScriptValue[], so each call arrives as an array that is
 * unpacked by position, converted to int and float, and forwarded to the SVGLength.
 */
package com.belvovio.parser.internal.c.a.p.internal.bindings;

import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueGetter;
import com.belvovio.parser.internal.c.a.p.internal.delegates.ValueSetter;
import com.belvovio.parser.internal.c.a.p.internal.function.ScriptValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGLength;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert;
import com.belvovio.parser.internal.c.a.p.internal.registry.PropertyRegistry;

public class SVGLengthBinding extends ElementBinding2<SVGLength> {
    public SVGLengthBinding(HtmlContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SVGLength";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Codes 0 through 10 are registered in order, one per SVG_LENGTHTYPE name, each built by
        // TypeHelper.createValue with the same second argument 8 and wrapped by toConstantValue.
        registry.register("SVG_LENGTHTYPE_UNKNOWN", toConstantValue(TypeHelper.createValue(0, 8)));
        registry.register("SVG_LENGTHTYPE_NUMBER", toConstantValue(TypeHelper.createValue(1, 8)));
        registry.register("SVG_LENGTHTYPE_PERCENTAGE", toConstantValue(TypeHelper.createValue(2, 8)));
        registry.register("SVG_LENGTHTYPE_EMS", toConstantValue(TypeHelper.createValue(3, 8)));
        registry.register("SVG_LENGTHTYPE_EXS", toConstantValue(TypeHelper.createValue(4, 8)));
        registry.register("SVG_LENGTHTYPE_PX", toConstantValue(TypeHelper.createValue(5, 8)));
        registry.register("SVG_LENGTHTYPE_CM", toConstantValue(TypeHelper.createValue(6, 8)));
        registry.register("SVG_LENGTHTYPE_MM", toConstantValue(TypeHelper.createValue(7, 8)));
        registry.register("SVG_LENGTHTYPE_IN", toConstantValue(TypeHelper.createValue(8, 8)));
        registry.register("SVG_LENGTHTYPE_PT", toConstantValue(TypeHelper.createValue(9, 8)));
        registry.register("SVG_LENGTHTYPE_PC", toConstantValue(TypeHelper.createValue(10, 8)));
        // unitType gets flag 1 and a null setter, unlike the three value properties below, which
        // use flag 3 and supply a setter.
        registry.register("unitType", 1, new ValueGetter<SVGLength, ScriptValue>() {
            @Override
            public ScriptValue get(SVGLength input) {
                return convertUnitType(input);
            }
        }, null);
        registry.register("value", 3, new ValueGetter<SVGLength, ScriptValue>() {
            @Override
            public ScriptValue get(SVGLength input) {
                return convertValue(input);
            }
        }, new ValueSetter<SVGLength, ScriptValue>() {
            @Override
            public void set(SVGLength input, ScriptValue value) {
                setValue(input, value);
            }
        });
        registry.register("valueInSpecifiedUnits", 3, new ValueGetter<SVGLength, ScriptValue>() {
            @Override
            public ScriptValue get(SVGLength input) {
                return convertValueInSpecifiedUnits(input);
            }
        }, new ValueSetter<SVGLength, ScriptValue>() {
            @Override
            public void set(SVGLength input, ScriptValue value) {
                setValueInSpecifiedUnits(input, value);
            }
        });
        registry.register("valueAsString", 3, new ValueGetter<SVGLength, ScriptValue>() {
            @Override
            public ScriptValue get(SVGLength input) {
                return convertValueAsString(input);
            }
        }, new ValueSetter<SVGLength, ScriptValue>() {
            @Override
            public void set(SVGLength input, ScriptValue value) {
                setValueAsString(input, value);
            }
        });
        // This overload takes only a ValueSetter over ScriptValue[]; the invoke methods treat the
        // array's entries as positional arguments.
        registry.register("newValueSpecifiedUnits", new ValueSetter<SVGLength, ScriptValue[]>() {
            @Override
            public void set(SVGLength input, ScriptValue[] value) {
                invokeNewValueSpecifiedUnits(input, value);
            }
        });
        registry.register("convertToSpecifiedUnits", new ValueSetter<SVGLength, ScriptValue[]>() {
            @Override
            public void set(SVGLength input, ScriptValue[] value) {
                invokeConvertToSpecifiedUnits(input, value);
            }
        });
    }

    private ScriptValue convertUnitType(SVGLength input) {
        return toScriptValue(TypeHelper.box(input.getUnitType()));
    }

    private ScriptValue convertValue(SVGLength input) {
        return toScriptValue(TypeHelper.box(input.getValue()));
    }


    private void setValue(SVGLength instance, ScriptValue value) {
        // Coercion takes two steps: changeType targets the float type kind, then convertTo yields
        // the primitive, so a script number with more precision than a float holds is rounded
        // before it reaches the SVGLength.
        Object argument = Convert.changeType(value.getValue(), TypeHelper.getTypeKind(float.class));
        float valueArg = TypeHelper.convertTo(argument, float.class);
        instance.setValue(valueArg);
    }

    private ScriptValue convertValueInSpecifiedUnits(SVGLength input) {
        return toScriptValue(TypeHelper.box(input.getValueInSpecifiedUnits()));
    }

    private void setValueInSpecifiedUnits(SVGLength instance, ScriptValue value) {
        // Uses the same float coercion as setValue; only the SVGLength setter that receives the
        // result differs.
        Object argument = Convert.changeType(value.getValue(), TypeHelper.getTypeKind(float.class));
        float valueArg = TypeHelper.convertTo(argument, float.class);
        instance.setValueInSpecifiedUnits(valueArg);
    }

    private ScriptValue convertValueAsString(SVGLength input) {
        return toScriptValue((Object) input.getValueAsString());
    }

    private void setValueAsString(SVGLength instance, ScriptValue value) {
        Object argument = Convert.changeType(value.getValue(), TypeHelper.getTypeKind(String.class));
        // The cast assumes changeType produced a String; any other non-null result type throws
        // ClassCastException here.
        instance.setValueAsString((String) argument);
    }

    private void invokeNewValueSpecifiedUnits(SVGLength instance, ScriptValue[] value) {
        // Expects at least two entries, index 0 for the unit type and index 1 for the value; a
        // shorter array throws ArrayIndexOutOfBoundsException before the SVGLength is touched.
        ScriptValue arg1 = value[0];
        // Unlike the property setters, arguments are read through getRawValue before coercion; for
        // example a script 5 becomes int 5, the code registered above as SVG_LENGTHTYPE_PX.
        Object unitTypeArg = Convert.changeType(arg1.getRawValue(), TypeHelper.getTypeKind(int.class));
        int unitType = TypeHelper.convertTo(unitTypeArg, int.class);
        ScriptValue arg2 = value[1];
        Object valueInSpecifiedUnitsArg = Convert.changeType(arg2.getRawValue(), TypeHelper.getTypeKind(float.class));
        float valueInSpecifiedUnits = TypeHelper.convertTo(valueInSpecifiedUnitsArg, float.class);
        instance.newValueSpecifiedUnits(unitType, valueInSpecifiedUnits);
    }

    private void invokeConvertToSpecifiedUnits(SVGLength instance, ScriptValue[] value) {
        // Only the first entry is read, so extra arguments are ignored and an empty array throws
        // ArrayIndexOutOfBoundsException.
        ScriptValue arg = value[0];
        Object unitTypeArg = Convert.changeType(arg.getRawValue(), TypeHelper.getTypeKind(int.class));
        int unitType = TypeHelper.convertTo(unitTypeArg, int.class);
        instance.convertToSpecifiedUnits(unitType);
    }
}
