/*
 * Gives scripts read-only access to the public and system identifiers of an XmlNotation. execute
 * registers publicId and systemId as properties, and executeScript answers their get_ forms by
 * calling the matching getter and wrapping the string. getHost names XmlNode as a further type,
 * while createEngine reports XmlNotation.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom2;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNotation;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;

public class ExternalIdProxy extends ScriptEngineHost {
    private final static RuntimeType classRef = ObjectCasts.typeOf(XmlNotation.class);
    private final static NameTable memberNames = new NameTable(
            "get_publicId",
            "get_systemId"
    );

    @Override
    public void execute() {
        // Only get_ entries exist in memberNames for these two properties, so a set_ name reaches
        // the unknown-function throw.
        setIntProperty("publicId", 1);
        setIntProperty("systemId", 1);
    }

    @Override
    public RuntimeType createEngine() {
        return classRef;
    }

    @Override
    protected ScriptValue executeScript(String funcName, ScriptValue This,
                                        ScriptValue[] args) {
        XmlNotation instance = (XmlNotation) This.getHostObject();
        switch (memberNames.indexOf(funcName)) {
            case 0:
                // No argument is read in either branch, so any argument count is accepted.
                return wrapString(instance.getPublicId());
            case 1:
                return wrapString(instance.getSystemId());
        }
        throw new ScriptException("unknown function");
    }

    @Override
    protected RuntimeType getHost() {
        return ObjectCasts.typeOf(XmlNode.class);
    }
}
