/*
 * Lets scripts invoke the single handle operation of a Handler host object. initialize registers
 * the name, and executeScript checks for five arguments, unwraps them and forwards them.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom2;

import com.belvovio.parser.internal.shaded.library.markup.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Handler;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;

public class HandleProxy extends ScriptEngineHost {
    private static final RuntimeType handleType;
    private static final NameTable functionNames;

    @Override
    public void initialize() {
        this.print("handle");
    }

    @Override
    public RuntimeType getType() {
        return HandleProxy.handleType;
    }

    @Override
    protected ScriptValue executeScript(final String s, final ScriptValue scriptValue, final ScriptValue[] array) {
        // The cast throws ClassCastException if the wrapped object is not a Handler.
        final Handler handler = (Handler)scriptValue.getHostObject();
        switch (HandleProxy.functionNames.indexOf(s)) {
            case 0: {
                // Exactly five arguments are required, one for each position the call below reads.
                if (array.length != 5) {
                    throw new ScriptException("invalid arguments count.");
                }
                // Arguments are unwrapped by position. The first must hold a Byte, the second is
                // taken as a string, the third is passed as its raw value, and the last two must
                // hold XmlNode values; otherwise a cast throws ClassCastException.
                handler.handle((Byte)array[0].getValue(), array[1].toString(), array[2].getValue(), (XmlNode)array[3].getValue(), (XmlNode)array[4].getValue());
                // handle gives nothing back to the script, so this case returns undefined.
                return this.undefinedValue();
            }
            default: {
                throw new ScriptException("unknown function");
            }
        }
    }

    
    static {
        handleType = ObjectCasts.typeOf(Handler.class);
        // The position of a name in this table selects its case in executeScript.
        functionNames = new NameTable("handle");
    }
}
