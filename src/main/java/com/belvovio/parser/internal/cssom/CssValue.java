/*
 * Binds a Value to scripts as a CSS value, with a read-write cssText, a read-only cssValueType and
 * four CSS_ value type constants on the prototype. Property reads and writes arrive in
 * executeScript as get_ and set_ names and are dispatched by index. onValueReady defines the
 * constants and then hands the prototype to the base class. CssPrimitiveValue and CssValueList
 * both name Value in their getHost overrides.
 */
package com.belvovio.parser.internal.cssom;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class CssValue extends ScriptEngineHost {
    
    private static final RuntimeType type = ObjectCasts.typeOf(Value.class);
    
    private static final NameTable methodNames = new NameTable("get_cssText", "set_cssText", "get_cssValueType");
    
    @Override
    public void execute() {
        this.setIntProperty("cssText", 3);
        // cssText gets 3 because it has a set_ entry; cssValueType is read-only and gets 1.
        this.setIntProperty("cssValueType", 1);
    }
    
    @Override
    public RuntimeType createEngine() {
        return type;
    }
    
    @Override
    protected ScriptValue executeScript(String functionName, ScriptValue scriptthis, ScriptValue[] scriptargs) {
        Value value = (Value)scriptthis.unwrapHost();
        switch (methodNames.indexOf(functionName)) {
        case 0:
            return this.wrapString(value.getText());
        case 1:
            if (scriptargs.length != 1)
                throw new ScriptException("invalid arguments count.");
            // The single argument is stringified before setText, so any script value becomes text.
            value.setText(scriptargs[0].toString());
            return undefinedValue();
        case 2:
            // The number comes from getTypeCode and can be compared against the constants defined
            // below.
            return this.wrapNumber(value.getTypeCode());
        default:
            throw new ScriptException("unknown function");
        }
    }
    
    @Override
    protected void onValueReady(ScriptValue prototype) {
        // The values 0 to 3 let a script test value.cssValueType == value.CSS_VALUE_LIST, which
        // compares against 2. They are set before the base class receives the prototype.
        this.defineProperty(prototype, "CSS_INHERIT", this.wrapNumber(0D));
        this.defineProperty(prototype, "CSS_PRIMITIVE_VALUE", this.wrapNumber(1D));
        this.defineProperty(prototype, "CSS_VALUE_LIST", this.wrapNumber(2D));
        this.defineProperty(prototype, "CSS_CUSTOM", this.wrapNumber(3D));
        super.onValueReady(prototype);
    }
}
