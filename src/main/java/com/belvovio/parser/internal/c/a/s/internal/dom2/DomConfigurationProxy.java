/*
 * Exposes an Options object to scripts as a configuration with three methods and a parameterNames
 * property. executeScript unwraps the Options receiver and, after checking the argument count,
 * maps setParameter to set, getParameter to get and canSetParameter to isKnown. The property
 * getter returns getKeys wrapped as a StringCollection2.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom2;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.StringCollection2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Options;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class DomConfigurationProxy extends ScriptEngineHost {
    private static final RuntimeType type = ObjectCasts.typeOf(Options.class);
    private static final NameTable functionNames = new NameTable("setParameter", "getParameter", "canSetParameter", "get_parameterNames");

    @Override
    public void execute() {
        print("setParameter");
        print("getParameter");
        print("canSetParameter");
        setIntProperty("parameterNames", 1);
    }

    @Override
    public RuntimeType createEngine() {
        return type;
    }

    @Override
    protected ScriptValue executeScript(String name, ScriptValue scriptValue, ScriptValue[] args) {
        Options options = (Options) scriptValue.unwrap();
        switch (functionNames.indexOf(name)) {
            case 0:
                if (args.length != 2) {
                    throw new ScriptException("invalid arguments count.");
                }
                // The value goes through toObject rather than toString, so non-string script
                // values are passed as objects instead of their text form.
                options.set(args[0].toString(), args[1].toObject());
                return undefinedValue();
            case 1:
                if (args.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                // wrapObject wraps whatever get returns without naming a fixed type, unlike
                // getKeys below, which is always wrapped as StringCollection2.
                return wrapObject(options.get(args[0].toString()));
            case 2:
                if (args.length != 2) {
                    throw new ScriptException("invalid arguments count.");
                }
                // Takes the same name and value pair as setParameter but only reports the result
                // of isKnown; set is never called here.
                return wrapBoolean(options.isKnown(args[0].toString(), args[1].toObject()));
            case 3:
                return wrapTyped(options.getKeys(), ObjectCasts.typeOf(StringCollection2.class));
        }
        throw new ScriptException("unknown function");
    }
}
