/*
 * Declares what a concrete engine must supply on top of an XmlNameContext: building a variable
 * from a document string and base URI, compiling a query into an XsltFunction, testing a context
 * segment, comparing two names and reporting streaming support.
 */
package com.belvovio.parser.internal.xslt.runtime;

import com.belvovio.parser.internal.xml.validation.SymbolTable;
import com.belvovio.parser.internal.engine.core.framework.internal.xml.XmlNameContext;
import com.belvovio.parser.internal.engine.core.framework.internal.xpath.Segment;

public abstract class XsltEngineBase extends XmlNameContext {

    protected XsltEngineBase(SymbolTable shared) {
        super(shared);
    }

    /**
     * Gives the engine its own new SymbolTable; the protected overload above lets several engines
     * share one.
     */
    protected XsltEngineBase() {
        super(new SymbolTable());
    }

    /**
     * Passes nothing to the superclass, so no symbol table is supplied here.
     */
    public XsltEngineBase(boolean ignored) {
    }

    public abstract XsltVariable createContext(String doc, String baseUri);

    public abstract XsltFunction compileExpression(String query, String parmName, int[] argTypes);

    public abstract boolean acceptsContext(Segment context);

    public abstract int compareNames(String s1, String s2);

    public abstract boolean supportsStreaming();
}
