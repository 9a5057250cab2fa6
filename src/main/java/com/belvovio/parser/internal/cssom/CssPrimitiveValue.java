/*
 * Binds a TypedValue to scripts as a primitive CSS value, with one read-only primitiveType
 * property, seven callable methods and the CSS_ unit constants on the prototype. execute registers
 * the methods and the property. onValueReady adds the constants before passing the prototype to
 * the base class. executeScript routes each call by its index in methodNames. Unit arguments
 * arrive as script numbers, are truncated with toInt32 and converted with EnumValueConverter
 * before they reach TypedValue.
 */
package com.belvovio.parser.internal.cssom;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssFourSides;
import com.belvovio.parser.internal.c.a.s.internal.css.RgbColor;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedName;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class CssPrimitiveValue extends ScriptEngineHost {
    
    private static final RuntimeType type = ObjectCasts.typeOf(TypedValue.class);
    
    /**
     * The switch depends on this order, with get_primitiveType at 0, setFloatValue at 1 and so on
     * to getRGBColorValue at 7; the last seven are exactly the names registered as methods in
     * execute.
     */
    private static final NameTable methodNames = new NameTable("get_primitiveType", "setFloatValue", "getFloatValue", "setStringValue", "getStringValue", "getCounterValue", "getRectValue", "getRGBColorValue");
    
    @Override
    public void execute() {
        this.registerMethod("setFloatValue");
        this.registerMethod("getFloatValue");
        this.registerMethod("setStringValue");
        this.registerMethod("getStringValue");
        this.registerMethod("getCounterValue");
        this.registerMethod("getRectValue");
        this.registerMethod("getRGBColorValue");
        // primitiveType gets 1 because the table has no set_primitiveType entry.
        this.setIntProperty("primitiveType", 1);
    }
    
    @Override
    public RuntimeType createEngine() {
        return type;
    }
    
    @Override
    protected ScriptValue executeScript(String functionName, ScriptValue scriptthis, ScriptValue[] scriptargs) {
        TypedValue value = (TypedValue)scriptthis.unwrapHost();
        switch (methodNames.indexOf(functionName)) {
        case 0:
            return this.wrapNumber(value.getTypeCode2());
        case 1:
            // setFloatValue needs exactly a unit and a value. For example, (5, 12.5) converts 5
            // through toInt32 and EnumValueConverter and narrows 12.5 to the float 12.5f. The case
            // then breaks to the shared undefined return. Narrowing to float keeps only about
            // seven significant digits.
            if (scriptargs.length != 2)
                throw new ScriptException("invalid arguments count.");
            value.setFloatValue(EnumValueConverter.toEnum(Integer.valueOf(scriptargs[0].toInt32())), (float)(scriptargs[1].toNumber()));
            break;
        case 2:
            if (scriptargs.length != 1)
                throw new ScriptException("invalid arguments count.");
            // getFloatValue takes only the unit, converted the same way, and widens the float
            // result back into a script number.
            return this.wrapNumber(value.getFloatValue(EnumValueConverter.toEnum(Integer.valueOf(scriptargs[0].toInt32()))));
        case 3:
            if (scriptargs.length != 2)
                throw new ScriptException("invalid arguments count.");
            // setStringValue mirrors setFloatValue: the unit is converted the same way and the
            // second argument is stringified.
            value.setStringValue(EnumValueConverter.toEnum(Integer.valueOf(scriptargs[0].toInt32())), scriptargs[1].toString());
            break;
        case 4:
            // This case does no argument count check, so any arguments passed are ignored.
            return this.wrapString(value.getTextValue());
        case 5:
            // The counter, rect and color results are each wrapped with an explicit type, so
            // scripts reach them through the TypedName, CssFourSides and RgbColor bindings.
            return this.wrapTyped(value.getFormat(), ObjectCasts.typeOf(TypedName.class));
        case 6:
            return this.wrapTyped(value.getStyle(), ObjectCasts.typeOf(CssFourSides.class));
        case 7:
            return this.wrapTyped(value.getMetrics(), ObjectCasts.typeOf(RgbColor.class));
        default:
            throw new ScriptException("unknown function");
        }
        // Only the two setters reach this line, by breaking out of the switch; every other case
        // returns or throws.
        return undefinedValue();
    }
    
    @Override
    protected RuntimeType getHost() {
        return ObjectCasts.typeOf(Value.class);
    }
    
    @Override
    protected void onValueReady(ScriptValue prototype) {
        // The constants run 0 to 25 in declaration order, so value.getFloatValue(value.CSS_PX)
        // passes 5 as the unit. All of them are defined before the base class receives the
        // prototype.
        this.defineProperty(prototype, "CSS_UNKNOWN", this.wrapNumber(0D));
        this.defineProperty(prototype, "CSS_NUMBER", this.wrapNumber(1D));
        this.defineProperty(prototype, "CSS_PERCENTAGE", this.wrapNumber(2D));
        this.defineProperty(prototype, "CSS_EMS", this.wrapNumber(3D));
        this.defineProperty(prototype, "CSS_EXS", this.wrapNumber(4D));
        this.defineProperty(prototype, "CSS_PX", this.wrapNumber(5D));
        this.defineProperty(prototype, "CSS_CM", this.wrapNumber(6D));
        this.defineProperty(prototype, "CSS_MM", this.wrapNumber(7D));
        this.defineProperty(prototype, "CSS_IN", this.wrapNumber(8D));
        this.defineProperty(prototype, "CSS_PT", this.wrapNumber(9D));
        this.defineProperty(prototype, "CSS_PC", this.wrapNumber(10D));
        this.defineProperty(prototype, "CSS_DEG", this.wrapNumber(11D));
        this.defineProperty(prototype, "CSS_RAD", this.wrapNumber(12D));
        this.defineProperty(prototype, "CSS_GRAD", this.wrapNumber(13D));
        this.defineProperty(prototype, "CSS_MS", this.wrapNumber(14D));
        this.defineProperty(prototype, "CSS_S", this.wrapNumber(15D));
        this.defineProperty(prototype, "CSS_HZ", this.wrapNumber(16D));
        this.defineProperty(prototype, "CSS_KHZ", this.wrapNumber(17D));
        this.defineProperty(prototype, "CSS_DIMENSION", this.wrapNumber(18D));
        this.defineProperty(prototype, "CSS_STRING", this.wrapNumber(19D));
        this.defineProperty(prototype, "CSS_URI", this.wrapNumber(20D));
        this.defineProperty(prototype, "CSS_IDENT", this.wrapNumber(21D));
        this.defineProperty(prototype, "CSS_ATTR", this.wrapNumber(22D));
        this.defineProperty(prototype, "CSS_COUNTER", this.wrapNumber(23D));
        this.defineProperty(prototype, "CSS_RECT", this.wrapNumber(24D));
        this.defineProperty(prototype, "CSS_RGBCOLOR", this.wrapNumber(25D));
        super.onValueReady(prototype);
    }
}
