/*
 * Exposes a DomTypeInfo to scripts with two read-only string properties, typeName and
 * typeNamespace, and one function, isDerivedFrom. executeScript casts the script's this value to
 * DomTypeInfo, looks the name up in memberNames and calls the matching getter or the
 * three-argument derivation check, wrapping the result as a string or a boolean.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom2;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.DomTypeInfo;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;

public class TypeInfoProxy extends ScriptEngineHost {
    private final static RuntimeType classRef = ObjectCasts.typeOf(DomTypeInfo.class);
    /**
     * Names here use the same lower-case property names that execute registers; the switch
     * matches only these exact strings.
     */
    private final static NameTable memberNames = new NameTable(
            "get_typeName",
            "get_typeNamespace",
            "isDerivedFrom"
    );

    @Override
    public void execute() {
        print("isDerivedFrom");
        setIntProperty("typeName", 1);
        setIntProperty("typeNamespace", 1);
    }

    @Override
    public RuntimeType createEngine() {
        return classRef;
    }

    @Override
    protected ScriptValue executeScript(String funcName, ScriptValue This,
                                        ScriptValue[] args) {
        DomTypeInfo instance = (DomTypeInfo) This.getHostObject();
        switch (memberNames.indexOf(funcName)) {
            case 0:
                return wrapString(instance.getTypeName());
            case 1:
                return wrapString(instance.getTypeNamespace());
            case 2:
                // Exactly three arguments are required: two converted with toString and a third
                // read as a number.
                if (args.length != 3)
                    throw new ScriptException("invalid arguments count.");
                return wrapBoolean(
                        instance.isDerivedFrom(
                                args[0].toString(),
                                args[1].toString(),
                                (byte) args[2].toInt()
                        )
                );
        }
        // Names outside the three table entries end here.
        throw new ScriptException("unknown function");
    }
}
