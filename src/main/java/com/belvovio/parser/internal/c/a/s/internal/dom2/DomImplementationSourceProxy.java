/*
 * Exposes a NodeSet to scripts as a source of implementations, with two methods and no properties.
 * executeScript unwraps the NodeSet and requires exactly one argument for either call. It answers
 * getDOMImplementation with findNode wrapped as DomImplementation, and getDOMImplementationList
 * with selectNodes wrapped as NodeList2.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom2;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.DomImplementation;
import com.belvovio.parser.internal.c.a.s.internal.dom.NodeList2;
import com.belvovio.parser.internal.c.a.s.internal.dom.NodeSet;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class DomImplementationSourceProxy extends ScriptEngineHost {
    private static final RuntimeType type = ObjectCasts.typeOf(NodeSet.class);
    private static final NameTable functionNames = new NameTable("getDOMImplementation", "getDOMImplementationList");

    @Override
    public void execute() {
        print("getDOMImplementation");
        print("getDOMImplementationList");
    }

    @Override
    public RuntimeType createEngine() {
        return type;
    }

    @Override
    protected ScriptValue executeScript(String name, ScriptValue scriptValue, ScriptValue[] args) {
        // The cast throws ClassCastException when the receiver wraps anything but a NodeSet.
        NodeSet set = (NodeSet) scriptValue.unwrap();
        switch (functionNames.indexOf(name)) {
            case 0:
                if (args.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                // The argument's string form is the lookup key, so getDOMImplementation("Core")
                // calls findNode("Core"). The result is always wrapped with the DomImplementation
                // type.
                return wrapTyped(set.findNode(args[0].toString()), ObjectCasts.typeOf(DomImplementation.class));
            case 1:
                if (args.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                return wrapTyped(set.selectNodes(args[0].toString()), ObjectCasts.typeOf(NodeList2.class));
        }
        // Reached when functionNames.indexOf gives neither 0 nor 1.
        throw new ScriptException("unknown function");
    }
}
