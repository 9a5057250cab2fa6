/*
 * Exposes the read-only properties of a DocumentType2 to script. initialize registers six property
 * names, and each read reaches executeScript as a get_ name whose position in propertyNames
 * selects the accessor. String values are wrapped directly, entities and notations are wrapped as
 * ElementCollection, and any other name throws ScriptException.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom2;

import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.DocumentType2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ElementCollection;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;

public class DocumentTypeBridge extends ScriptEngineHost {
    private static final RuntimeType nodeType = ObjectCasts.typeOf(DocumentType2.class);
    /**
     * Holds only get_ entries in the order 0 to 5 used by the switch, so no write reaches a case.
     */
    private static final NameTable propertyNames = new NameTable("get_name", "get_entities", "get_notations", "get_publicId", "get_systemId", "get_internalSubset");

    @Override
    public void initialize() {
        this.setIntProperty("name", 1);
        this.setIntProperty("entities", 1);
        this.setIntProperty("notations", 1);
        this.setIntProperty("publicId", 1);
        this.setIntProperty("systemId", 1);
        this.setIntProperty("internalSubset", 1);
    }

    @Override
    public RuntimeType getNodeType() {
        return nodeType;
    }

    @Override
    protected ScriptValue executeScript(String functionName, ScriptValue thisValue, ScriptValue[] args) {
        // An unchecked cast, so a receiver of another type throws ClassCastException before the
        // name lookup.
        DocumentType2 doctype = (DocumentType2) thisValue.unwrap();
        switch(propertyNames.indexOf(functionName)) {
        case 0:
            return this.toScriptValue(doctype.getName());
        case 1:
            // Entities and notations both use the ElementCollection wrapper type instead of the
            // runtime class of the returned object.
            return this.toScriptValue(doctype.getEntities(), ObjectCasts.typeOf(ElementCollection.class));
        case 2:
            return this.toScriptValue(doctype.getNotations(), ObjectCasts.typeOf(ElementCollection.class));
        case 3:
            return this.toScriptValue(doctype.getPublicId());
        case 4:
            return this.toScriptValue(doctype.getSystemId());
        case 5:
            return this.toScriptValue(doctype.getInternalSubset());
        default:
            throw new ScriptException("unknown function");
        }
    }

    @Override
    protected RuntimeType getHost() {
        return ObjectCasts.typeOf(XmlNode.class);
    }
}
