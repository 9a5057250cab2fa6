/*
 * Exposes a StringCollection2 host object to scripts as a list of strings. initialize registers
 * item, contains and the length property. executeScript casts the host object, finds the called
 * name's position in functionNames, and returns the collection's answer as a script string, number
 * or boolean. It throws ScriptException for a wrong argument count or a position with no case.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom2;

import com.belvovio.parser.internal.shaded.library.markup.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.StringCollection2;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;

public class NodeListProxy2 extends ScriptEngineHost {
    private static final RuntimeType nodeListType;
    private static final NameTable functionNames;

    @Override
    public void initialize() {
        this.print("item");
        this.print("contains");
        this.setIntProperty("length", 1);
    }

    @Override
    public RuntimeType getType() {
        return NodeListProxy2.nodeListType;
    }

    @Override
    protected ScriptValue executeScript(final String s, final ScriptValue scriptValue, final ScriptValue[] args) {
        // The cast throws ClassCastException if the host object is not a StringCollection2.
        final StringCollection2 stringCollection2 = (StringCollection2)scriptValue.getHostObject();
        switch (NodeListProxy2.functionNames.indexOf(s)) {
            case 0: {
                if (args.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                // The index argument is converted with toInt32 before item reads it.
                return this.wrapString(stringCollection2.item(args[0].toInt32()));
            }
            case 1: {
                // get_length ignores any arguments and returns getLength as a script number.
                return this.wrapNumber(stringCollection2.getLength());
            }
            case 2: {
                if (args.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                // Membership is tested on the toString form of the argument.
                return this.wrapBoolean(stringCollection2.contains(args[0].toString()));
            }
            default: {
                throw new ScriptException("unknown function");
            }
        }
    }

    
    static {
        nodeListType = ObjectCasts.typeOf(StringCollection2.class);
        // The position of a name in this table selects its case in executeScript.
        functionNames = new NameTable("item", "get_length", "contains");
    }
}
