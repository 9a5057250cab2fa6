/*
 * Wraps a FormatEntry as a CSS value list with an item(index) method and a read-only length.
 * execute registers both names. executeScript dispatches on their index in methodNames and returns
 * each entry wrapped as a Value, so list members use the CssValue binding.
 */
package com.belvovio.parser.internal.cssom;

import com.belvovio.parser.internal.c.a.s.internal.css.FormatEntry;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class CssValueList extends ScriptEngineHost {
    
    private static final RuntimeType type = ObjectCasts.typeOf(FormatEntry.class);
    
    /**
     * item is at index 0 and get_length at index 1, matching the case labels.
     */
    private static final NameTable methodNames = new NameTable("item", "get_length");
    
    @Override
    public void execute() {
        this.registerMethod("item");
        this.setIntProperty("length", 1);
    }
    
    @Override
    public RuntimeType createEngine() {
        return type;
    }
    
    @Override
    protected ScriptValue executeScript(String functionName, ScriptValue scriptthis, ScriptValue[] scriptargs) {
        FormatEntry valueList = (FormatEntry)scriptthis.unwrapHost();
        switch (methodNames.indexOf(functionName)) {
        case 0:
            if (scriptargs.length != 1)
                throw new ScriptException("invalid arguments count.");
            // The index is truncated by toInt32, so item(0.8) fetches entry 0; exactly one
            // argument is required.
            return this.wrapTyped(valueList.item(scriptargs[0].toInt32()), ObjectCasts.typeOf(Value.class));
        case 1:
            // length takes no arguments, and its count comes straight from getLength.
            return this.wrapNumber(valueList.getLength());
        default:
            throw new ScriptException("unknown function");
        }
    }
    
    @Override
    protected RuntimeType getHost() {
        // This returns Value, the same host type CssPrimitiveValue names and the type that
        // CssValue wraps.
        return ObjectCasts.typeOf(Value.class);
    }
}
