/*
 * Holds a padding record with an integer cp value, an optional integer len and at most one nested
 * CellContext, read from XML and written back. The reading constructor maps attribute names and
 * child element names through one shared NameTable, so the case numbers in both handlers are
 * positions in that table: cp and len for attributes, context for the child. writeElement mirrors
 * the reading: it always emits cp, emits len only when it is non-zero and nests the context after
 * the attributes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class CellPadding extends OoxmlHelper
{
    private int cellPadding;
    /**
     * Zero stands for no len attribute: it is the value before reading, and writeElement leaves
     * len out while it is 0, so an explicit len="0" reads back the same as a missing one.
     */
    private int length;
    /**
     * At most one context is kept; a second context child in the input replaces the first, while
     * addContext refuses to add one once any is set.
     */
    private CellContext context;
    
    public CellPadding()
    {
        this.resetLength();
    }
    
    private void resetLength()
    {
        this.length = 0;
    }
    
    public CellPadding(final XmlReader2 reader)
    {
        this.resetLength();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(final String s, final String value) {
                switch (CellPadding.attributeNames.indexOf(s)) {
                    case 0: {
                        CellPadding.this.cellPadding = XmlConvert.parseInt(value);
                        return true;
                    }
                    case 1: {
                        CellPadding.this.length = XmlConvert.parseInt(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 xmlReader2) {
                // Matches the child's local name, without prefix, against the shared table; only
                // index 2 hands the reader to CellContext, and a child whose name matches cp or
                // len falls to default.
                switch (CellPadding.attributeNames.indexOf(reader.getLocalName())) {
                    case 2: {
                        CellPadding.this.context = new CellContext(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }
    
    @Override
    public void writeElement(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        transitionalUriWriter.writeStartElement(s, s2, null);
        // cp is written unconditionally, so an instance that never read or set cp emits cp="0".
        transitionalUriWriter.writeMappedAttribute("cp", XmlConvert.toString(this.cellPadding));
        if (this.length != 0) {
            transitionalUriWriter.writeMappedAttribute("len", XmlConvert.toString(this.length));
        }
        if (this.context != null) {
            // The nested context goes after every attribute, written with prefix ac and name
            // context.
            this.context.writeElement("ac", transitionalUriWriter, "context");
        }
        transitionalUriWriter.writeEndElement();
    }
    
    private static final NameTable attributeNames;
    
    /**
     * Creates and stores an empty context only when none exists, including one read from XML;
     * otherwise it throws the package's Exception type, which keeps the single-context rule.
     */
    public final CellContext addContext() {
        if (this.context == null) {
            return this.context = new CellContext();
        }
        throw new Exception("Only one <context> element can be added.");
    }
    
    public final int getCellPadding() {
        return this.cellPadding;
    }
    
    public final void setCellPadding(final int cellPadding) {
        this.cellPadding = cellPadding;
    }
    
    public final int getLength() {
        return this.length;
    }
    
    public final void setLength(final int length) {
        this.length = length;
    }
    
    public final CellContext getContext() {
        return this.context;
    }
    
    static {
        attributeNames = new NameTable(new String[] { "cp", "len", "context" });
    }
}
