/*
 * Presents a StyleDeclaration to scripts through the declaration API: cssText is read-write,
 * length and parentRule are read-only, and six methods read, set and remove properties. execute
 * registers these names. Each access or call reaches executeScript, which checks the argument
 * count, converts the arguments to strings or integers and forwards them to the StyleDeclaration.
 * The two setters return undefined, and the getters return wrapped strings, numbers or typed
 * objects.
 */
package com.belvovio.parser.internal.cssom;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRule;
import com.belvovio.parser.internal.c.a.s.internal.css.StyleDeclaration;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class CssStyleDeclaration extends ScriptEngineHost {
    
    private static final RuntimeType type = ObjectCasts.typeOf(StyleDeclaration.class);
    
    /**
     * The ten names sit at indexes 0 to 9, and the case labels in executeScript depend on this
     * order.
     */
    private static final NameTable methodNames = new NameTable("get_cssText", "set_cssText", "getPropertyValue", "getPropertyCSSValue", "removeProperty", "getPropertyPriority", "setProperty", "get_length", "item", "get_parentRule");
    
    @Override
    public void execute() {
        this.registerMethod("getPropertyValue");
        this.registerMethod("getPropertyCSSValue");
        this.registerMethod("removeProperty");
        this.registerMethod("getPropertyPriority");
        this.registerMethod("setProperty");
        this.registerMethod("item");
        // cssText gets 3 because it has both get_ and set_ entries; length and parentRule have
        // only getters and get 1.
        this.setIntProperty("cssText", 3);
        this.setIntProperty("length", 1);
        this.setIntProperty("parentRule", 1);
    }
    
    @Override
    public RuntimeType createEngine() {
        return type;
    }
    
    @Override
    protected ScriptValue executeScript(String functionName, ScriptValue self, ScriptValue[] args) {
        StyleDeclaration style = (StyleDeclaration)self.unwrapHost();
        switch (methodNames.indexOf(functionName)) {
        case 0:
            return this.wrapString(style.getCssText());
        case 1:
            // Every case that takes arguments requires an exact count, so extra arguments raise
            // the same error as missing ones.
            if (args.length != 1)
                throw new ScriptException("invalid arguments count.");
            style.setCssText(args[0].toString());
            break;
        case 2:
            if (args.length != 1)
                throw new ScriptException("invalid arguments count.");
            return this.wrapString(style.getPropertyValue(args[0].toString()));
        case 3:
            if (args.length != 1)
                throw new ScriptException("invalid arguments count.");
            // Unlike getPropertyValue, which returns text, this wraps the result as a Value so
            // that scripts reach the CssValue binding.
            return this.wrapTyped(style.getPropertyCSSValue(args[0].toString()), ObjectCasts.typeOf(Value.class));
        case 4:
            if (args.length != 1)
                throw new ScriptException("invalid arguments count.");
            return this.wrapString(style.removeProperty(args[0].toString()));
        case 5:
            if (args.length != 1)
                throw new ScriptException("invalid arguments count.");
            return this.wrapString(style.getPropertyPriority(args[0].toString()));
        case 6:
            // setProperty needs a name, a value and a priority, all stringified; for example
            // ("color", "red", "") passes three strings.
            if (args.length != 3)
                throw new ScriptException("invalid arguments count.");
            style.setProperty(args[0].toString(), args[1].toString(), args[2].toString());
            break;
        case 7:
            return this.wrapNumber(style.getLength());
        case 8:
            if (args.length != 1)
                throw new ScriptException("invalid arguments count.");
            // The index is truncated by toInt32, so item(1.9) asks for entry 1.
            return this.wrapString(style.item(args[0].toInt32()));
        case 9:
            return this.wrapTyped(style.getParentRule(), ObjectCasts.typeOf(CssRule.class));
        default:
            throw new ScriptException("unknown function");
        }
        // Only set_cssText and setProperty break out of the switch to reach this line.
        return undefinedValue();
    }
}
