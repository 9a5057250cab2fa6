/*
 * Exposes a DocumentType host object to scripts as six read-only string values. initialize
 * registers six property names, getType reports DocumentType as the wrapped type, and
 * executeScript looks the called name up in the functionNames table and runs one accessor,
 * wrapping its result as a script string. Each registered property name reappears in the table
 * with a get_ prefix, so publicId pairs with get_publicId.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom2;

import com.belvovio.parser.internal.shaded.library.markup.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.shaded.library.markup.internal.dom.DocumentType;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.c.a.s.internal.script.ScriptEngineHost;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptException;
import com.belvovio.parser.internal.c.a.s.internal.stringfunctions.ScriptValue;

public class DocumentTypeProxy extends ScriptEngineHost {
    private static final RuntimeType documentTypeType;
    private static final NameTable functionNames;

    @Override
    public void initialize() {
        this.setIntProperty("publicId", 1);
        this.setIntProperty("systemId", 1);
        this.setIntProperty("notationName", 1);
        this.setIntProperty("inputEncoding", 1);
        this.setIntProperty("xmlEncoding", 1);
        this.setIntProperty("xmlVersion", 1);
    }

    @Override
    public RuntimeType getType() {
        return DocumentTypeProxy.documentTypeType;
    }

    @Override
    protected ScriptValue executeScript(final String s, final ScriptValue scriptValue, final ScriptValue[] array) {
        // The cast throws ClassCastException if the wrapped host object is not a DocumentType. The
        // arguments array is never read, because none of these getters takes arguments.
        final DocumentType documentType = (DocumentType)scriptValue.getHostObject();
        // For example, get_systemId sits at position 1, so it reaches case 1 and returns the
        // wrapped systemId().
        switch (DocumentTypeProxy.functionNames.indexOf(s)) {
            case 0: {
                return this.wrapString(documentType.publicId());
            }
            case 1: {
                return this.wrapString(documentType.systemId());
            }
            case 2: {
                return this.wrapString(documentType.notationName());
            }
            case 3: {
                return this.wrapString(documentType.inputEncoding());
            }
            case 4: {
                return this.wrapString(documentType.xmlEncoding());
            }
            case 5: {
                return this.wrapString(documentType.xmlVersion());
            }
            default: {
                throw new ScriptException("unknown function");
            }
        }
    }

    @Override
    protected RuntimeType getHost() {
        // Returns the type of XmlNode, not the DocumentType type that getType reports.
        return ObjectCasts.typeOf(XmlNode.class);
    }

    
    static {
        documentTypeType = ObjectCasts.typeOf(DocumentType.class);
        // The position of a name in this table selects its case in executeScript.
        functionNames = new NameTable("get_publicId", "get_systemId", "get_notationName", "get_inputEncoding", "get_xmlEncoding", "get_xmlVersion");
    }
}
