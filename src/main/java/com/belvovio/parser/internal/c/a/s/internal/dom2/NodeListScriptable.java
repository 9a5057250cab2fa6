/*
 * Lets scripts read a NodeCollection. execute passes item to print and length to setIntProperty,
 * createEngine returns the NodeCollection runtime type, and executeScript maps the call name to a
 * table index and calls item or getLength on the target.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom2;

import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.reflection.NameIndex;
import com.belvovio.parser.internal.c.a.s.internal.reflection.Types;
import com.belvovio.parser.internal.c.a.s.internal.dom.Node;
import com.belvovio.parser.internal.c.a.s.internal.dom.NodeCollection;

public class NodeListScriptable extends ScriptEngineHost {
    private static final RuntimeType nodeListTypeRef = Types.typeOf(NodeCollection.class);
    /**
     * Index 0 is item and index 1 is get_length, and the order must match the cases below.
     */
    private static final NameIndex nodeListMethodNameTable = new NameIndex("item", "get_length");

    @Override
    public void execute() {
        print("item");
        setIntProperty("length", 1);
    }

    @Override
    public RuntimeType createEngine() {
        return nodeListTypeRef;
    }

    @Override
    protected ScriptValue executeScript(String name, ScriptValue engine, ScriptValue[] args) {
        NodeCollection nodeList = (NodeCollection) engine.getTarget();
        switch (nodeListMethodNameTable.indexOf(name)) {
            case 0:
                if (args.length != 1) throw new ScriptException("invalid arguments count.");
                // Unlike the other node scriptables, the result is not null-checked and is always
                // wrapped as Node, whatever its runtime type.
                return wrap(nodeList.item(args[0].toInt()),
                        Types.typeOf(Node.class));
            case 1:
                // Arguments are ignored for length.
                return wrap(nodeList.getLength());
            default:
                throw new ScriptException("unknown function");
        }
    }
}
