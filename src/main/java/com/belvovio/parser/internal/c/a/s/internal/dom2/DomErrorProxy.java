/*
 * Exposes NodeToken objects to scripts as error records with six getter properties and no setters.
 * executeScript unwraps the token and maps each get_ name to one NodeToken accessor. No argument
 * from the call is read.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom2;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.NodeToken;
import com.belvovio.parser.internal.c.a.s.internal.dom.SourceLocation;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public class DomErrorProxy extends ScriptEngineHost {
    /**
     * The fully qualified ObjectCasts here names the same class as the import.
     */
    private static final RuntimeType type = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(NodeToken.class);
    private static final NameTable functionNames = new NameTable("get_severity", "get_message", "get_type", "get_relatedException", "get_relatedData", "get_location");

    @Override
    public void execute() {
        setIntProperty("severity", 1);
        setIntProperty("message", 1);
        setIntProperty("type", 1);
        setIntProperty("relatedException", 1);
        setIntProperty("relatedData", 1);
        setIntProperty("location", 1);
    }

    @Override
    public RuntimeType createEngine() {
        return type;
    }

    @Override
    protected ScriptValue executeScript(String name, ScriptValue scriptValue, ScriptValue[] scriptValues) {
        NodeToken token = (NodeToken) scriptValue.unwrap();
        switch (functionNames.indexOf(name)) {
            case 0:
                // severity is exposed as an unsigned byte value
                return wrapNumber(token.getKind() & 0xFF);
            case 1:
                // message, type and relatedException come from getName, getText and getData in
                // that order. relatedException is wrapped as a string, not as an object.
                return wrapString(token.getName());
            case 2:
                return wrapString(token.getText());
            case 3:
                return wrapString(token.getData());
            case 4:
                return wrapObject(token.getExtra());
            case 5:
                return wrapTyped(token.getLocation(), ObjectCasts.typeOf(SourceLocation.class));
        }
        throw new ScriptException("unknown function");
    }
}
