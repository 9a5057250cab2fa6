/*
 * Exposes four DomImplementation methods to scripts. execute registers each name with print, and
 * createEngine reports DomImplementation as the wrapped type. executeScript casts the script's
 * this value to DomImplementation and dispatches on the name's position in memberNames. Each
 * branch checks the argument count, converts arguments with toString or getObject, and wraps the
 * Java result back as a ScriptValue.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom2;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.DomImplementation;
import com.belvovio.parser.internal.c.a.s.internal.dom.DocumentType2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;

public class DomImplementationProxy extends ScriptEngineHost {
    private final static RuntimeType classRef = ObjectCasts.typeOf(DomImplementation.class);
    /**
     * Case numbers in executeScript are positions in this table, so reordering or inserting a name
     * shifts every branch after it.
     */
    private final static NameTable memberNames = new NameTable(
            "hasFeature",
            "createDocumentType",
            "createDocument",
            "getFeature"
    );

    @Override
    public void execute() {
        print("hasFeature");
        print("createDocumentType");
        print("createDocument");
        print("getFeature");
    }

    @Override
    public RuntimeType createEngine() {
        return classRef;
    }

    @Override
    protected ScriptValue executeScript(String funcName, ScriptValue This,
                                        ScriptValue[] args) {
        // A host object of any other class fails this cast with a ClassCastException before the
        // name is even looked up.
        DomImplementation instance = (DomImplementation) This.getHostObject();
        switch (memberNames.indexOf(funcName)) {
            case 0:
                if (args.length != 2)
                    throw new ScriptException("invalid arguments count.");
                return wrapBoolean(instance.hasFeature(args[0].toString(), args[1].toString()));
            case 1:
                if (args.length != 3)
                    throw new ScriptException("invalid arguments count.");
                // The new document type is wrapped under the fixed DocumentType2 type rather than
                // its runtime class.
                return wrapTyped(
                        instance.createDocumentType(args[0].toString(), args[1].toString(), args[2].toString()),
                        ObjectCasts.typeOf(DocumentType2.class)
                );
            case 2:
                if (args.length != 3)
                    throw new ScriptException("invalid arguments count.");
                // The third argument must hold a DocumentType2 or null; any other object fails the
                // cast, and a null passes through to createDocument.
                return wrapTyped(
                        instance.createDocument(args[0].toString(), args[1].toString(), (DocumentType2) args[2].getObject()),
                        ObjectCasts.typeOf(XmlDocument2.class)
                );
            case 3:
                if (args.length != 2)
                    throw new ScriptException("invalid arguments count.");
                return wrapObject(instance.getFeature(args[0].toString(), args[1].toString()));
        }
        // Reached for any name whose index has no case above, including every name absent from
        // memberNames.
        throw new ScriptException("unknown function");
    }
}
