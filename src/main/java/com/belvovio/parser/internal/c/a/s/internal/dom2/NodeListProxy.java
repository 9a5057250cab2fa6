/*
 * Lets scripts index a DomNodeList. execute registers item as a function and length as a property,
 * and executeScript casts the script's this value to DomNodeList and answers either name. item
 * returns the element at a script-supplied index, wrapped under its runtime type, or undefined
 * when the list gives null.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom2;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.DomNodeList;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;

public class NodeListProxy extends ScriptEngineHost {
    private final static RuntimeType classRef = ObjectCasts.typeOf(DomNodeList.class);
    private final static NameTable memberNames = new NameTable(
            "item",
            "get_length"
    );

    @Override
    public void execute() {
        print("item");
        setIntProperty("length", 1);
    }

    @Override
    public RuntimeType createEngine() {
        return classRef;
    }

    @Override
    protected ScriptValue executeScript(String funcName, ScriptValue This,
                                        ScriptValue[] args) {
        DomNodeList instance = (DomNodeList) This.getHostObject();
        switch (memberNames.indexOf(funcName)) {
            case 0: {
                // Exactly one argument is required, so both item() and item(0, 1) throw.
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                // Whatever index toInt yields is passed on unchecked, and range handling is left
                // to item.
                Element2 obj = instance.item(args[0].toInt());
                if (obj == null) {
                    return undefinedValue();
                }
                return wrapTyped(obj, ObjectUtils.getType(obj));
            }
            case 1:
                // The length branch reads no arguments, so extra ones are ignored.
                return wrapNumber(instance.getLength());
        }
        throw new ScriptException("unknown function");
    }
}
