/*
 * Exposes a SourceLocation to scripts as six read-only properties. execute registers the property
 * names, and executeScript answers each get_ name by reading one SourceLocation value and wrapping
 * it as a number, a string or a node.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom2;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.SourceLocation;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;

public class LocatorProxy extends ScriptEngineHost {
    private final static RuntimeType classRef = ObjectCasts.typeOf(SourceLocation.class);
    /**
     * The position in this table picks the SourceLocation getter in executeScript, so the table
     * order and the case numbers must change together.
     */
    private final static NameTable memberNames = new NameTable(
            "get_lineNumber",
            "get_columnNumber",
            "get_byteOffset",
            "get_utf16Offset",
            "get_relatedNode",
            "get_uri"
    );

    @Override
    public void execute() {
        setIntProperty("lineNumber", 1);
        setIntProperty("columnNumber", 1);
        setIntProperty("byteOffset", 1);
        setIntProperty("utf16Offset", 1);
        setIntProperty("relatedNode", 1);
        setIntProperty("uri", 1);
    }

    @Override
    public RuntimeType createEngine() {
        return classRef;
    }

    @Override
    protected ScriptValue executeScript(String funcName, ScriptValue This,
                                        ScriptValue[] args) {
        SourceLocation instance = (SourceLocation) This.getHostObject();
        switch (memberNames.indexOf(funcName)) {
            case 0:
                return wrapNumber(instance.getStart());
            case 1:
                return wrapNumber(instance.getEnd());
            case 2:
                return wrapNumber(instance.getLine());
            case 3:
                return wrapNumber(instance.getColumn());
            case 4: {
                // A location without a node yields undefined instead of a wrapped null.
                Element2 obj = instance.getNode();
                if (obj == null) {
                    return undefinedValue();
                }
                // The node is wrapped under its own runtime class from ObjectUtils.getType, so a
                // subclass of Element2 keeps its specific type.
                return wrapTyped(obj, ObjectUtils.getType(obj));
            }
            case 5:
                return wrapString(instance.getSource());
        }
        // Names outside the table, including any set_ form of these properties, end here.
        throw new ScriptException("unknown function");
    }
}
