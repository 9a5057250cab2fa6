/*
 * Exposes a NameValueNode to script with a read-only target property and a readable, writable data
 * property. get_target, get_data and set_data map to cases 0, 1 and 2 of executeScript by their
 * position in propertyNames. Reads wrap the node's value, a write converts its single argument to
 * a string and hands it to the node, and unknown names throw ScriptException.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom2;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.NameValueNode;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;

public class ProcessingInstructionBridge extends ScriptEngineHost {
    private static final RuntimeType nodeType = ObjectCasts.typeOf(NameValueNode.class);
    private static final NameTable propertyNames = new NameTable("get_target", "get_data", "set_data");

    @Override
    public void initialize() {
        this.setIntProperty("target", 1);
        this.setIntProperty("data", 3);
    }

    @Override
    public RuntimeType getNodeType() {
        return nodeType;
    }

    @Override
    protected ScriptValue executeScript(String functionName, ScriptValue thisValue, ScriptValue[] args) {
        // A receiver that is not a NameValueNode fails this cast with ClassCastException before
        // any lookup.
        NameValueNode instruction = (NameValueNode) thisValue.unwrap();
        switch(propertyNames.indexOf(functionName)) {
        case 0:
            return this.toScriptValue(instruction.getTarget());
        case 1:
            return this.toScriptValue(instruction.getData());
        case 2:
            // A write needs exactly one argument. The node call's return value is discarded, and
            // the script always receives undefined.
            if (args.length != 1) {
                throw new ScriptException("invalid arguments count.");
            } else {
                instruction.indexOfAttribute(args[0].toString());
                return this.undefinedValue();
            }
        default:
            throw new ScriptException("unknown function");
        }
    }

    @Override
    protected RuntimeType getHost() {
        return ObjectCasts.typeOf(XmlNode.class);
    }
}
